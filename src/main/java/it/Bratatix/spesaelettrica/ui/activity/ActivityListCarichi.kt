/*
 * Shows the list of electrical loads: built-in CaricoPredefinito entries first, then the custom
 * rows read from the "carichi" table, with a count for each group and their total. onCreate
 * appends the custom loads after the built-in ones, so every index from predefinitiCount on is a
 * custom load, and the delete menu relies on that split. Taps on the list, the fab and the add
 * button are handed to outside listeners. The add dialog passes its inflated view to
 * DialogClickListener. finish() reports RESULT_OK only once extras have been put into
 * resultIntent.
 */
package it.Bratatix.spesaelettrica.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteException
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.google.android.material.floatingactionbutton.FloatingActionButton

import app.listeners.BaseActivity
import app.listeners.CarichiClickListener
import app.listeners.ListItemClickListener
import helpers.DialogClickListener
import app.ui2.ScrollFabController
import handlers.DeleteCaricoClickListener
import model.DatabaseHelper
import model.CaricoPredefinito
import nativeads.NativeAdManager

import it.ettoregallina.spesaelettrica.huawei.BuildConfig
import it.ettoregallina.spesaelettrica.huawei.R

import java.util.Locale

class ActivityListCarichi : BaseActivity() {
    lateinit var adapter: CarichiAdapter
    /**
     * Built-in loads come first and custom ones start at index predefinitiCount; the adapter holds
     * this same list object.
     */
    lateinit var carichi: MutableList<Carico>
    /**
     * Stays without extras until other code fills it; finish() picks the result code from that.
     */
    val resultIntent = Intent()
    lateinit var nativeAdsManager: NativeAdManager
    /**
     * Fixed at the number of enum constants and used as the index where the custom loads begin.
     */
    val predefinitiCount = CaricoPredefinito.values().size
    /**
     * Counts the custom rows read in onCreate and is shown by updateCounters.
     */
    var personalizzatiCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        titleRes = R.string.carichi_predefiniti
        setContentView(R.layout.activity_lista_carichi)

        nativeAdsManager = NativeAdManager(this)

        // Carichi predefiniti
        val carichiPredefiniti = CaricoPredefinito.values().map {
            // Built-in loads take their name from a string resource and get id 0.
            val nome = getString(it.resIdNome)
            Carico(nome, it.iconRes, it.potenza, 0)
        }.toMutableList()

        val databaseHelper = DatabaseHelper(this)
        try {
            databaseHelper.open()
            // Reads every row and column with no ordering, so custom loads appear in the order
            // SQLite returns them.
            val cursore = databaseHelper.database.query("carichi", null, null, null, null, null, null)
            while (cursore.moveToNext()) {
                val nome = cursore.getString(cursore.getColumnIndex("nome"))
                val potenza = cursore.getInt(cursore.getColumnIndex("potenza"))
                val id = cursore.getLong(cursore.getColumnIndex("_id"))

                // Each custom row gets the generic user icon and keeps its _id.
                carichiPredefiniti.add(Carico(nome, R.drawable.predef_user, potenza, id))
                personalizzatiCount++
            }
            cursore.close()
        } catch (e: SQLiteException) {
            e.printStackTrace()
        } finally {
            // Closed in finally, so the database is released whether the query worked or not.
            databaseHelper.database.close()
        }

        carichi = carichiPredefiniti

        val fab = findViewById<FloatingActionButton>(R.id.fab)
        fab?.apply {
            bringToFront()
            // The fab and the add button share CarichiClickListener and differ only in the second
            // argument (0 here, 1 below).
            setOnClickListener(CarichiClickListener(this@ActivityListCarichi, 0))
            val listview = this@ActivityListCarichi.findViewById<ListView>(R.id.listview)
            listview.setOnScrollListener(ScrollFabController(this))
        }

        val button = findViewById<Button>(R.id.aggiungi_carico_button)
        button?.setOnClickListener(CarichiClickListener(this, 1))

        // The adapter wraps the carichi list itself, so a change made to carichi shows up once the
        // adapter is notified.
        adapter = CarichiAdapter(this, carichi)
        findViewById<ListView>(R.id.listview).adapter = adapter
        findViewById<ListView>(R.id.listview).onItemClickListener = ListItemClickListener(this)

        updateCounters()

        // Nella build per gli screenshot mostro 12 carichi personalizzati
        if (BuildConfig.BUILD_TYPE == "screenshots") {
            // The screenshots build shows 12 custom loads in the counters whatever was read; the
            // list itself is not changed.
            personalizzatiCount = 12
            updateCounters()
        }
    }

    override fun finish() {
        // Extras are null when nothing was added to resultIntent, which gives RESULT_CANCELED.
        if (resultIntent.extras != null) {
            setResult(Activity.RESULT_OK, resultIntent)
        } else {
            setResult(Activity.RESULT_CANCELED)
        }
        super.finish()
    }

    /**
     * The OK button gives the dialog view to DialogClickListener, which reads the fields from it;
     * Cancel only dismisses.
     */
    fun showAddCaricoDialog() {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_aggiungi_carico, null)

        val builder = AlertDialog.Builder(this).apply {
            setTitle(R.string.aggiungi_carico)
            setView(dialogView)
            setPositiveButton(android.R.string.ok, DialogClickListener(dialogView, this@ActivityListCarichi))
            setNegativeButton(android.R.string.cancel, null)
        }

        builder.create().show()
    }

    /** Aggiorno i contatori della lista  */
    fun updateCounters() {
        findViewById<TextView>(R.id.num_carichi_predefiniti_textview)?.text =
            predefinitiCount.toString()
        findViewById<TextView>(R.id.num_carichi_personalizzati_textview)?.text =
            personalizzatiCount.toString()
        findViewById<TextView>(R.id.num_totale_carichi_textview)?.text =
            (predefinitiCount + personalizzatiCount).toString()
    }

    override fun onStart() {
        super.onStart()
        // Ads load only without a licence, and again every time the activity starts.
        if (!isLicensed) {
            nativeAdsManager.loadAd(
                this,
                "ca-app-pub-0000000000000000/0000000000",
                "AD_SLOT_ID_PLACEHOLDER"
            )
        }
    }

    @SuppressLint("InlinedApi")
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)

        // Bottone per eliminare i carichi personalizzati
        menu.add(0, 2, 0, R.string.elimina)
        menu.findItem(2).setIcon(R.drawable.cancella)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val item = menu.findItem(2)
        // Enabled only when carichi is longer than the built-in part, meaning at least one custom
        // load exists.
        item.isEnabled = carichi.size != predefinitiCount
        return super.onPrepareOptionsMenu(menu)
    }

    @SuppressLint("InflateParams")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            2 -> {
                val builder = AlertDialog.Builder(this)
                var n = 0
                // Sized to the number of custom loads. n starts at 0 while i starts at
                // predefinitiCount, so array[n] matches carichi[predefinitiCount + n].
                val array = Array<String>(carichi.size - predefinitiCount) { "" }
                for (i in predefinitiCount until carichi.size) {
                    val carico = carichi[i]
                    val nome = carico.nome

                    val stringaPot =
                        carico.potenza.toString() + getString(R.string.unit_watt)
                    // Shows the name, then the power and the unit in brackets with no space
                    // between them, unlike the rows in the adapter.
                    val stringa = "$nome [$stringaPot]"
                    array[n] = stringa
                    n++
                }

                builder.apply {
                    setTitle(R.string.elimina)
                    // Positions in this dialog count from the first custom load, not from the top
                    // of carichi.
                    setItems(array, DeleteCaricoClickListener(this@ActivityListCarichi))
                }
                builder.create().show()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // The ad manager is released before the activity is torn down.
        nativeAdsManager.destroy()
        super.onDestroy()
    }

    /**
     * Caches a row's child views in its tag so recycled rows skip findViewById.
     */
    class CaricoViewHolder(
        val icon: ImageView,
        val nome: TextView,
        val potenza: TextView
    )

    /**
     * id is 0 for built-in loads and the table's _id for custom ones; potenza is shown with the
     * watt unit.
     */
    class Carico(val nome: String, val iconRes: Int, val potenza: Int, val id: Long)

    /**
     * getCount and getItem read items directly, so giving items a new list changes what is shown
     * once the adapter is notified.
     */
    class CarichiAdapter(
        context: Context,
        var items: List<Carico>
    ) : ArrayAdapter<Carico>(context, R.layout.riga_list_carichi, items) {

        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): Carico {
            return items[position]
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val viewHolder: CaricoViewHolder
            val view: View

            // A new row is inflated only when none is recycled; a recycled row reuses the holder
            // stored in its tag.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.riga_list_carichi, parent, false)
                viewHolder = CaricoViewHolder(
                    icon = view.findViewById(R.id.icona_imageview),
                    nome = view.findViewById(R.id.nomeCaricoTextView),
                    potenza = view.findViewById(R.id.potenzaCaricoTextView)
                )
                view.tag = viewHolder
            } else {
                view = convertView
                viewHolder = view.tag as CaricoViewHolder
            }

            viewHolder.icon.setImageResource(items[position].iconRes)
            viewHolder.nome.text = items[position].nome

            // Locale.ENGLISH keeps ASCII digits on any device; 1500 becomes "1500 " followed by
            // the unit string.
            val potenzaText = String.format(
                Locale.ENGLISH,
                "%d %s",
                items[position].potenza,
                context.getString(R.string.unit_watt)
            )
            viewHolder.potenza.text = potenzaText

            return view
        }

        /**
         * The item id is just the position, not the database _id.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
    }

    companion object
}
