/*
 * Screen for editing the cost bands of one kind, chosen by the TIPO_FASCE_DA_GESTIRE argument that
 * newInstance stores and onCreate reads: 0 for simple slots, 1 for consumption levels.
 * onViewCreated sets the toolbar title, creates the BandManager for that kind and wires the add,
 * delete-all and save buttons to onClick. The add button opens a dialog whose layout and listener
 * depend on the kind, and delete-all asks for confirmation; those listeners receive this fragment.
 * refreshView, called on every onResume, redraws the table from fasceManager and enables
 * delete-all only when bands exist, while the save fab writes the bands and closes the activity.
 */
package it.Bratatix.spesaelettrica.ui.fragment

import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TableLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.google.android.material.floatingactionbutton.FloatingActionButton
import dialogs.AddLevelListener
import it.Bratatix.spesaelettrica.utils.BandManager
import it.ettoregallina.spesaelettrica.huawei.R
import java.util.Locale
import app.ui.SpinnerItemListener
import app.ui.setItems
import uiutils.AddSimpleLevelListener
import app.ui2.CurrencyUtils
import app.ui2.FabScrollListener
import app.ui2.FormatUtils
import update.DialogClickListener

class FragmentConfiguraCosti : GeneralFragment(), View.OnClickListener {
    /**
     * Indexes the two-entry title array and picks the add dialog, so only 0 and 1 are handled.
     */
    private var tipoFasce: Int = 0
    /**
     * Set in onViewCreated, which runs before onResume, so refreshView finds it initialized.
     */
    lateinit var fasceManager: BandManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when the fragment has no arguments, so instances should come
        // from newInstance; a missing key reads as 0.
        tipoFasce = requireArguments().getInt("TIPO_FASCE_DA_GESTIRE")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_configura_costi_kwh, container, false)
    }

    override fun onResume() {
        super.onResume()

        // Redraws on every resume so the table matches fasceManager after returning to the screen.
        refreshView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Configura la toolbar
        val titoliFascia = arrayOf(getString(R.string.slot_semplici), getString(R.string.livelli_di_consumo))
        // E.g. tipoFasce 1 picks the consumption levels title, giving a toolbar like
        // "<configura_costi> (<livelli_di_consumo>)".
        val tipo = titoliFascia[tipoFasce]
        val titolo = String.format("%s (%s)", getString(R.string.configura_costi), tipo)

        // The as? cast gives null under an activity of another type, and the title is then left
        // unset.
        val activity = activity as? AppCompatActivity
        activity?.supportActionBar?.title = titolo

        fasceManager = BandManager.create(requireContext(), tipoFasce)

        // Aggiungi una nuova fascia
        requireView().findViewById<Button>(R.id.aggiungi_button)
                .setOnClickListener(this)

        // Cancella tutte le fasce
        requireView().findViewById<Button>(R.id.cancella_button)
                .setOnClickListener(this)

        // Fab per salvare le fasce
        val fab = requireView().findViewById<FloatingActionButton>(R.id.fab_salva)
        // bringToFront keeps the fab drawn above the scrolling content in their parent.
        fab.bringToFront()
        fab.setOnClickListener(this)

        // Il fab reagisce allo scorrimento della scrollview
        // Solo sulle versioni con OnScrollChangeListener (API >=23)
        val scrollView = requireView().findViewById<ScrollView>(R.id.scrollview)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(FabScrollListener(fab))
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.fab_salva -> {
                // Bands are written only when the fab is tapped, and then the hosting activity
                // closes.
                fasceManager.save()
                activity?.finish()
            }
            R.id.aggiungi_button -> {
                val builder = AlertDialog.Builder(requireContext())
                // Locale.ENGLISH keeps the digits ASCII; the title numbers the next band, e.g.
                // with 2 bands it reads "<fascia> 3".
                val titoloDialog = String.format(Locale.ENGLISH, "%s %d",
                        getString(R.string.fascia), fasceManager.getCount() + 1)
                builder.setTitle(titoloDialog)

                // Only kinds 1 and 0 add a view and an add button; any other kind gets a dialog
                // with just the title and cancel.
                when {
                    tipoFasce == 1 -> {
                        val dialogView = layoutInflater.inflate(R.layout.dialog_aggiungi_livello_consumo, null)
                        val fromEditText = dialogView.findViewById<EditText>(R.id.fromEditText)
                        // The start field is prefilled from fasceManager.getFrom() through
                        // FormatUtils.formatDecimal with 16.
                        fromEditText.setText(FormatUtils.formatDecimal(fasceManager.getFrom(), 16))
                        val toEditText = dialogView.findViewById<EditText>(R.id.toEditText)
                        val costoEditText = dialogView.findViewById<EditText>(R.id.costoEditText)
                        val valutaSpinner = dialogView.findViewById<Spinner>(R.id.valutaSpinner)
                        setupCurrencySpinner(valutaSpinner)

                        builder.setView(dialogView)
                        // The listener gets the three fields and this fragment, so it reads the
                        // values only when the button is tapped.
                        builder.setPositiveButton(R.string.aggiungi_livello,
                                AddLevelListener(fromEditText, toEditText,
                                        costoEditText, this))
                    }
                    tipoFasce == 0 -> {
                        val dialogView = layoutInflater.inflate(R.layout.dialog_aggiungi_livello_semplice, null)
                        val editText = dialogView.findViewById<EditText>(R.id.costoEditText)
                        val valutaSpinner = dialogView.findViewById<Spinner>(R.id.valutaSpinner)
                        setupCurrencySpinner(valutaSpinner)

                        builder.setView(dialogView)
                        builder.setPositiveButton(R.string.aggiungi_livello,
                                AddSimpleLevelListener(editText, this))
                    }
                }

                builder.setNegativeButton(android.R.string.cancel, null)

                val dialog = builder.create()
                dialog.show()
            }
            R.id.cancella_button -> {
                val builder = AlertDialog.Builder(requireContext())
                builder.setTitle(R.string.cancella_tutto)
                builder.setMessage(R.string.cancellare_fasce)

                // Confirmation is handed to DialogClickListener with this fragment; cancel does
                // nothing.
                builder.setPositiveButton(android.R.string.ok, DialogClickListener(this))
                builder.setNegativeButton(android.R.string.cancel, null)

                val dialog = builder.create()
                dialog.show()
            }
        }
    }

    /**
     * Fills a currency spinner, preselects the saved or default symbol and saves each new choice,
     * so both add dialogs share one "valuta" preference.
     */
    internal fun setupCurrencySpinner(valutaSpinner: Spinner) {
        // Si popola lo spinner con le valute disponibili
        val utilsValuta = CurrencyUtils()
        // The same array fills the spinner and is searched below, so an array index is also a
        // spinner position.
        val valute = utilsValuta.allSymbols.toTypedArray()
        valutaSpinner.setItems(* valute)

        // Si seleziona nello spinner la valuta (di default o quella salvata nelle preferenze)
        val sp = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val valuta = sp.getString("valuta", utilsValuta.defaultSymbol)
        // Selects the first symbol equal to the saved one; if none matches, the spinner keeps its
        // initial position.
        for (i in valute.indices) {
            if (valute[i] == valuta) {
                valutaSpinner.setSelection(i)
                break
            }
        }

        // Cliccando sullo spinner si salva nelle preferenze la valuta selezionata
        val spinnerItemListener = SpinnerItemListener(onSelect = {
            val sp2 = PreferenceManager.getDefaultSharedPreferences(requireContext())
            val editor = sp2.edit()
            val valuta2 = valutaSpinner.selectedItem as String
            editor.putString("valuta", valuta2).apply()
        })
        // Set after setSelection; each selection then writes the chosen symbol to the "valuta"
        // preference.
        valutaSpinner.onItemSelectedListener = spinnerItemListener
    }

    internal fun refreshView() {
        // Popola la tabella con le fasce
        val tableLayout = requireView().findViewById<TableLayout>(R.id.costi_tablelayout)
        // fillTable receives the table to fill from the manager's current bands.
        fasceManager.fillTable(tableLayout)

        // Abilita il bottone cancella solo se ci sono fasce da cancellare
        val cancellaButton = requireView().findViewById<Button>(R.id.cancella_button)
        // Delete-all is enabled only when getCount() is above 0, e.g. after all bands are deleted
        // it turns off on the next refresh.
        cancellaButton.isEnabled = fasceManager.getCount() > 0
    }

    companion object {
        /**
         * Stores tipoFascia under the key onCreate reads; a plain constructor call would leave the
         * arguments missing.
         */
        fun newInstance(tipoFascia: Int): FragmentConfiguraCosti {
            val configuraCosti = FragmentConfiguraCosti()

            val args = bundleOf("TIPO_FASCE_DA_GESTIRE" to tipoFascia)
            configuraCosti.arguments = args

            return configuraCosti
        }
    }
}
