/*
 * Lets the user choose between two cost-slot types, simple slots and consumption levels, stored as
 * an index in the "tipo_fasce" preference. The adapter reads that index again on every getView and
 * ticks the matching row; onResume refreshes the rows so a value saved elsewhere shows. When the
 * layout has a detail container, FragmentConfiguraCosti for the stored type is shown beside the
 * list on first creation. Taps on the list go to ListItemClickListener.
 */
package it.Bratatix.spesaelettrica.ui.activity

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentContainerView

import it.ettoregallina.spesaelettrica.huawei.R

import app.listeners.BaseActivity
import app.listeners.ListItemClickListener

import it.Bratatix.spesaelettrica.ui.fragment.FragmentConfiguraCosti

class ActivitySceltaTipoFasciaCosto : BaseActivity() {
    lateinit var listAdapter: ArrayAdapter<String>
    var hasDetailContainer = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scelta_tipo_fascia_costo)
        titleRes = R.string.tipo_fascia_costo

        // True only when the current layout includes the detail container (the two-pane layout).
        hasDetailContainer = findViewById<FragmentContainerView>(R.id.detail_fragment_container) != null

        // Falls back to 0, the first entry, when the preference was never saved.
        val tipoFasce = settings()
            .getInt("tipo_fasce", 0)

        // The order matters: each list position equals the stored "tipo_fasce" value.
        val tipiFasce = listOf(
            getString(R.string.slot_semplici),
            getString(R.string.livelli_di_consumo)
        )
        listAdapter = TipoFasciaAdapter(this, tipiFasce)

        val listView = findViewById<ListView>(R.id.listview)
        listView.apply {
            divider = ContextCompat.getDrawable(
                this@ActivitySceltaTipoFasciaCosto,
                R.drawable.colored_list_separator
            )
            // Sets a 1dp divider in pixels; a density of 2.75 gives 2.75, which toInt truncates to
            // 2 px.
            val dividerHeight = this@ActivitySceltaTipoFasciaCosto.resources.displayMetrics.density * 1
            setDividerHeight(dividerHeight.toInt())
            adapter = listAdapter
            onItemClickListener = ListItemClickListener(this@ActivitySceltaTipoFasciaCosto)
        }

        // Skipped on recreation because the fragment manager restores the earlier fragment, and
        // adding another would stack a second one.
        if (hasDetailContainer && savedInstanceState == null) {
            showFragment(tipoFasce)
        }
    }

    override fun onResume() {
        super.onResume()
        listAdapter.notifyDataSetChanged()
    }

    /**
     * Needs the detail container; it builds the fragment for the given type and adds or replaces
     * it there.
     */
    fun showFragment(tipoFascia: Int) {
        val fragment = FragmentConfiguraCosti.newInstance(tipoFascia)
        val fragmentTransaction = supportFragmentManager
            .beginTransaction()

        fragmentTransaction.setReorderingAllowed(true)
        fragmentTransaction.setCustomAnimations(
            R.anim.slide_in,
            R.anim.fade_out,
            R.anim.fade_in,
            R.anim.slide_out
        )

        // The current time gives each fragment its own tag.
        val tag = System.currentTimeMillis().toString()

        // Adds the first fragment and replaces it after that, so the container holds one at a
        // time.
        if (supportFragmentManager.fragments.isEmpty()) {
            fragmentTransaction.add(R.id.detail_fragment_container, fragment, tag)
        } else {
            fragmentTransaction.replace(R.id.detail_fragment_container, fragment, tag)
        }

        fragmentTransaction.commit()
    }

    class TipoFasciaAdapter(
        context: Context,
        items: List<String>
    ) : ArrayAdapter<String>(context, R.layout.riga_tipo_fasce_costo, items) {

        /**
         * Read on each getView, so the tick follows the latest saved value.
         */
        val sp: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val viewHolder: TipoFasciaViewHolder
            var rowView = convertView

            if (rowView == null) {
                rowView = LayoutInflater.from(context).inflate(
                    R.layout.riga_tipo_fasce_costo,
                    parent,
                    false
                )
                viewHolder = TipoFasciaViewHolder(
                    icon = rowView.findViewById(R.id.spuntaImageView),
                    text = rowView.findViewById(R.id.textView)
                )
                rowView.tag = viewHolder
            } else {
                viewHolder = rowView.tag as TipoFasciaViewHolder
            }

            val tipoFasce = sp.getInt("tipo_fasce", 0)

            // Mostro se l'opzione è quella selezionata o no
            if (tipoFasce == position) {
                viewHolder.icon.setImageResource(R.drawable.ic_done_white_24dp)
            } else {
                viewHolder.icon.setImageResource(R.drawable.icona_vuota)
            }
            viewHolder.text.text = getItem(position)

            // rowView is non-null here because it was either recycled or just inflated.
            return rowView!!
        }

        inner class TipoFasciaViewHolder(
            val icon: ImageView,
            val text: TextView
        )
    }

    companion object
}
