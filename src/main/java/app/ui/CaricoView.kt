/*
 * Collects the data of one electrical load and shows its consumption as the user types. Every
 * field or spinner change first recolors the edited field when it is out of range, then calls
 * updateResult. updateResult reads all fields into a new PowerUsage, computes the kWh, writes the
 * text and notifies the listener. Nothing is computed until fasceManager is set, and its setter
 * also fills the band spinner, so it must be assigned before any result appears. valuta only
 * changes how a cost is formatted, and setting it triggers a recompute.
 */
package app.ui

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TableRow
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import electricity.PowerUsage
import app.ui2.CurrencyUtils
import app.ui2.FormatUtils
import it.Bratatix.androidutilsx.exceptions.ParametroNonValidoException
import it.Bratatix.spesaelettrica.utils.BandManager
import it.ettoregallina.spesaelettrica.huawei.R
import app.listeners.ResultsPresenter
import java.util.Locale

/**
 * View che permette di inserire i dati di un carico
 */
class CaricoView @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1) constructor(context: Context) : LinearLayout(context), TextWatcher {

    /**
     * Shared by every instance: the counter numbers the default labels across all loads, and the
     * single dialog reference lets a new error replace one already showing.
     */
    companion object {
        /**
         * This class only increments it, so the default labels keep counting up for the life of
         * the process.
         */
        var nomeCaricoCounter = 0
        private var alertDialog: AlertDialog? = null
    }

    /**
     * A marker with no methods; callbacks go through ResultsPresenter instead.
     */
    interface OnChangeValueListener

    // Componenti grafici
    val caricoEditText: EditText
    val tensioneEditText: EditText
    val cosPhiEditText: EditText
    val quantitaEditText: EditText
    val tempoEditText: EditText
    val giorniEditText: EditText
    val etichettaEditText: EditText
    val caricoSpinner: Spinner
    val tempoSpinner: Spinner
    val fasciaOrariaSpinner: Spinner
    /**
     * Voltage, type and cos phi rows, shown only while the load is given in amperes.
     */
    val tensioneTableRow: TableRow
    val tipoTableRow: TableRow
    val cosPhiTableRow: TableRow
    val tipoCorrenteSpinner: Spinner
    val closeButton: ImageView
    /**
     * Receives the result text: the kWh alone, or the kWh and the cost when the band manager is of
     * type 0.
     */
    val kwhTextView: TextView
    private val defaultTextColor: Int
    var onChangeValueListener: OnChangeValueListener? = null
    var fasceManager: BandManager? = null
        set(value) {
            // Assigned before any check, so an empty manager or one of unsupported type is still
            // kept and used by updateResult.
            field = value
            if (value == null) return

            // Configura lo spinner con le fasce orarie
            if (value.getCount() == 0) {
                // With no bands, the error dialog is shown and the spinner keeps its old entries.
                showError(context.getString(R.string.nessuna_fascia_configurata))
                return
            }

            // Type 0 gives one numbered entry per band, so 3 bands give "1", "2", "3". Type 1
            // gives a single entry. Any other type throws after the field is already set.
            val spinnerElements = when (value.type) {
                // Fasce orarie: un elemento numerato per ogni fascia
                0 -> {
                    val numeroFasce = value.getCount()
                    require(numeroFasce > 0) { "stopNumber <= startNumber" }
                    val elements = Array(numeroFasce) { "${it + 1}" }
                    // Enabled again because an earlier type 1 manager may have disabled it.
                    fasciaOrariaSpinner.isEnabled = true
                    elements
                }
                // Monorario: fascia selezionata automaticamente
                1 -> {
                    val elements = arrayOf(context.getString(R.string.automatico))
                    // Disabled because the only entry leaves nothing to choose.
                    fasciaOrariaSpinner.isEnabled = false
                    elements
                }
                else -> throw IllegalArgumentException("Tipo di fascia non gestito: ${value.type}")
            }

            // Remember the selection before refilling so it survives a new band manager. It is
            // restored only if the index still exists, e.g. position 2 is dropped when the new
            // manager has 2 bands.
            val selectedPosition = fasciaOrariaSpinner.selectedItemPosition
            fillSpinner(
                    fasciaOrariaSpinner,
                    spinnerElements,
                    R.layout.myspinner_centrato
            )
            if (selectedPosition in spinnerElements.indices) {
                fasciaOrariaSpinner.setSelection(selectedPosition, true)
            }
        }
    var valuta: String? = null
        set(value) {
            // A null currency is ignored and the previous one is kept.
            if (value == null) return
            field = value
            // Recomputed at once so the shown cost uses the new currency.
            updateResult()
        }
    /**
     * The last computed load, null until updateResult first runs with a band manager; each call
     * replaces it as a whole.
     */
    var powerUsage: PowerUsage? = null
        private set

    /**
     * Shared by the band and phase spinners, which need no validation, only a new result.
     */
    private val onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            updateResult()
        }

        override fun onNothingSelected(parent: AdapterView<*>?) { }

    }

    init {
        // Inflates the layout into this view, so the findViewById calls below search its children.
        inflate(context, R.layout.dati_carico, this)

        closeButton = findViewById(R.id.closeButton)
        caricoEditText = findViewById(R.id.caricoEditText)
        tensioneEditText = findViewById(R.id.tensioneEditText)
        cosPhiEditText = findViewById(R.id.cosPhiEditText)
        quantitaEditText = findViewById(R.id.quantitaEditText)
        tempoEditText = findViewById(R.id.tempoEditText)
        giorniEditText = findViewById(R.id.giorniEditText)
        etichettaEditText = findViewById(R.id.etichettaEditText)
        caricoSpinner = findViewById(R.id.caricoSpinner)
        tempoSpinner = findViewById(R.id.tempoSpinner)
        fasciaOrariaSpinner = findViewById(R.id.fasciaOrariaSpinner)
        tensioneTableRow = findViewById(R.id.tensioneTableRow)
        tipoTableRow = findViewById(R.id.tipoTableRow)
        cosPhiTableRow = findViewById(R.id.cosPhiTableRow)
        tipoCorrenteSpinner = findViewById(R.id.tipoCorrenteSpinner)
        kwhTextView = findViewById(R.id.kwhTextView)

        // Captured before any validation recolors the text, so valid input can be restored to the
        // original color.
        defaultTextColor = etichettaEditText.currentTextColor

        // Inizializza spinner
        val caricoUnits = intArrayOf(R.string.unit_watt, R.string.unit_kilowatt, R.string.unit_ampere)
                .map { caricoSpinner.context.getString(it) }
                .toTypedArray()
        // The order W, kW, A fixes the positions 0, 1 and 2 that updateResult and the spinner
        // listener switch on.
        fillSpinner(caricoSpinner, caricoUnits, R.layout.myspinner)
        // Hours at position 0 and minutes at 1, matching the time validation and updateResult.
        tempoSpinner.setItems(
                context.getString(R.string.unit_time_abbreviated_hours),
                context.getString(R.string.unit_time_abbreviated_minutes)
        )
        val tipiCorrente = intArrayOf(R.string.monofase, R.string.trifase)
                .map { tipoCorrenteSpinner.context.getString(it) }
                .toTypedArray()
        fillSpinner(tipoCorrenteSpinner, tipiCorrente, R.layout.myspinner_centrato)

        // Inizila layout
        setupListeners()
        // Runs after setupListeners, but it sets only the label, which has no watcher, so no
        // result is computed during init.
        fillEditTexts()
    }


    private fun setupListeners() {
        caricoEditText.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(editable: Editable?) {
                // Only a positive value keeps the default color; "0" or "-3" turn red, though
                // readValue still returns them as typed.
                validateRange(caricoEditText, 0.0, Double.POSITIVE_INFINITY)
                updateResult()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

        })
        tensioneEditText.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(editable: Editable?) {
                // Voltage must be positive; it is read only when the load is given in amperes.
                validateRange(tensioneEditText, 0.0, Double.POSITIVE_INFINITY)
                updateResult()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

        })
        cosPhiEditText.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(editable: Editable?) {
                // cos phi must be above 0 and at most 1, so 0.8 passes and 1.2 turns red.
                validateRange(cosPhiEditText, 0.0, 1.0)
                updateResult()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

        })
        quantitaEditText.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(editable: Editable?) {
                // Quantity and days must be positive; both are truncated to whole numbers when
                // read.
                validateRange(quantitaEditText, 0.0, Double.POSITIVE_INFINITY)
                updateResult()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

        })
        giorniEditText.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(editable: Editable?) {
                validateRange(giorniEditText, 0.0, Double.POSITIVE_INFINITY)
                updateResult()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

        })
        tempoEditText.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(editable: Editable?) {
                // Any other position skips the check but still recomputes.
                if (tempoSpinner.selectedItemPosition == 0) {
                    // Hours are capped at 24, and minutes at 60 × 24 = 1440, both one day.
                    validateRange(tempoEditText, 0.0, 24.0)
                } else if (tempoSpinner.selectedItemPosition == 1) {
                    validateRange(tempoEditText, 0.0, 60.0 * 24.0)
                }
                updateResult()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

        })

        caricoSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Positions 0 (W) and 1 (kW) need no voltage, phase or cos phi. Only position 2
                // (A) shows those rows, so this relies on the order of caricoUnits.
                if (caricoSpinner.selectedItemPosition < 2) {
                    hideAmpereRows()
                } else {
                    showAmpereRows()
                }
                updateResult()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) { }

        }
        tempoSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            // The allowed range depends on the unit, so the time field is checked again when the
            // unit changes.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (tempoSpinner.selectedItemPosition == 0) {
                    validateRange(tempoEditText, 0.0, 24.0)
                } else if (tempoSpinner.selectedItemPosition == 1) {
                    validateRange(tempoEditText, 0.0, 60.0 * 24.0)
                }
                updateResult()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) { }

        }
        fasciaOrariaSpinner.onItemSelectedListener = onItemSelectedListener
        tipoCorrenteSpinner.onItemSelectedListener = onItemSelectedListener
    }

    private fun fillEditTexts() {
        // The counter is incremented before use, so the first load is labelled "<nome_carico> 1".
        // Locale.ENGLISH keeps the digits ASCII.
        etichettaEditText.setText(String.format(Locale.ENGLISH, "%s %s",
                context.getString(R.string.nome_carico), ++nomeCaricoCounter))
        etichettaEditText.moveCursorToEnd()
        caricoEditText.moveCursorToEnd()
        cosPhiEditText.moveCursorToEnd()
        quantitaEditText.moveCursorToEnd()
        tempoEditText.moveCursorToEnd()
        giorniEditText.moveCursorToEnd()

        // The days field is the last input, so the keyboard shows Done instead of Next.
        giorniEditText.imeOptions = EditorInfo.IME_ACTION_DONE
    }

    private fun hideAmpereRows() {
        try {
            tensioneTableRow.visibility = View.GONE
            tipoTableRow.visibility = View.GONE
            cosPhiTableRow.visibility = View.GONE
        } catch (e: Exception) { }
    }

    private fun showAmpereRows() {
        try {
            tensioneTableRow.visibility = View.VISIBLE
            tipoTableRow.visibility = View.VISIBLE
            cosPhiTableRow.visibility = View.VISIBLE
        } catch (e: Exception) { }
    }

    /**
     * Positions must match the order of tipiCorrente: 0 is single-phase, 1 is three-phase.
     */
    private val tipologiaCorrente: PowerUsage.Phase?
        get() = when (tipoCorrenteSpinner.selectedItemPosition) {
            0 -> PowerUsage.Phase.MONOFASE
            1 -> PowerUsage.Phase.TRIFASE
            else -> {
                // An empty spinner reports -1, AdapterView.INVALID_POSITION, which lands here.
                Log.w("CaricoView", "Posizione spinner tipo corrente non valida: ${tipoCorrenteSpinner.selectedItemPosition}")
                null
            }
        }

    fun updateResult() {
        // Nothing is computed until a band manager is set, so kwhTextView stays unchanged before
        // then.
        val fascheManager = fasceManager
        if (fascheManager == null) {
            return
        }

        // A new PowerUsage is built on every call. powerUsage is replaced only at the end, so a
        // throw on an unsupported band type leaves the previous one.
        val dati = PowerUsage()

        // Etichetta
        val etichetta =  etichettaEditText.text.toString()

        // Dati relativi al carico
        when (caricoSpinner.selectedItemPosition) {
            0 -> dati.powerWatts = readValue(caricoEditText)
            // Kilowatts times 1000 gives the same unit as position 0, e.g. 1.5 kW becomes 1500.0.
            1 -> dati.powerWatts = readValue(caricoEditText) * 1000.0
            2 -> {
                // In the ampere branch the load field feeds current and the tensione field feeds
                // voltage, truncated to Int.
                dati.current = readValue(caricoEditText)
                // For example, "230.9" V becomes 230.
                dati.voltage = readValue(tensioneEditText).toInt()
                // May be null when the phase spinner has no valid selection.
                dati.phase = tipologiaCorrente
                try {
                    // An empty field reads as 0.0, which lies inside 0 to 1, so a blank cos phi
                    // raises no dialog.
                    val cosphi = readValue(cosPhiEditText)
                    // An out-of-range cos phi only raises the dialog; dati.cosPhi keeps its
                    // default and the result is still computed and shown.
                    if (cosphi < 0.0 || cosphi > 1.0) {
                        throw ParametroNonValidoException().apply {
                            resIdMessage = R.string.cosphi_non_valido
                        }
                    }
                    dati.cosPhi = cosphi
                } catch (e: ParametroNonValidoException) {
                    // The message is built from the resource id set on the exception.
                    showError(e.formatMessage(context))
                }
            }
        }

        // Dati relativi all'uso del carico
        dati.quantity = readValue(quantitaEditText).toInt()
        // Imposta le ore
        when (tempoSpinner.selectedItemPosition) {
            // Only the field for the chosen unit is set; the other keeps the PowerUsage default.
            // Minutes are truncated, so "90.5" becomes 90.
            0 -> dati.hoursPerDay = readValue(tempoEditText)
            1 -> dati.minutes = readValue(tempoEditText).toInt()
        }
        // Days are truncated the same way.
        dati.days = readValue(giorniEditText).toInt()

        // Imposta dati relativi alla fascia
        val fasciaSelezionata = fasciaOrariaSpinner.selectedItemPosition
        // With type 1 the spinner holds a single "automatic" entry, so the position is always 0.
        dati.pricePerKwh = fascheManager.getPricePerKwh(fasciaSelezionata)
        // The band index is stored along with its price.
        dati.band = fasciaSelezionata

        // kwh is what is shown. The cost below uses dati.consumption times the band price, so 12.5
        // × 0.20 gives 2.5 before formatting.
        val kwh = dati.computeConsumption()

        val currencyUtils = CurrencyUtils(valuta)
        val text = when (fascheManager.type) {
            // Fasce orarie: mostra anche il costo
            0 -> {
                val costo = currencyUtils.formatCurrency(dati.consumption * dati.pricePerKwh)
                val kwhLabel = context.getString(R.string.unit_kilowatt_hour)
                // The kWh number is formatted to two decimals by FormatUtils.
                String.format("%s %s - %s", FormatUtils.formatDecimal(kwh, 2), kwhLabel, costo)
            }
            // Monorario: mostra solo i kWh
            1 -> {
                val kwhLabel = context.getString(R.string.unit_kilowatt_hour)
                String.format("%s %s", FormatUtils.formatDecimal(kwh, 2), kwhLabel)
            }
            else -> throw IllegalArgumentException("Tipo di fascia non gestito: ${fascheManager.type}")
        }
        kwhTextView.text = text

        // Stored only after the text is built, so the listener reads the values just shown.
        this.powerUsage = dati

        val listener = onChangeValueListener
        // Whatever is assigned to onChangeValueListener must also implement ResultsPresenter, or
        // this cast throws ClassCastException.
        if (listener != null) {
            (listener as ResultsPresenter).showResults()
        }
    }

    fun validateRange(editText: EditText, min: Double, max: Double) {
        try {
            val value = editText.text.toString().toDouble()
            // The lower bound is exclusive and the upper inclusive, so 0 is flagged as invalid
            // while a cos phi of 1.0 is accepted.
            if (value <= min || value > max) {
                // Thrown only to share the error-color path with a parse failure.
                throw Exception()
            } else {
                // A valid value restores the color captured in init.
                editText.setTextColor(defaultTextColor)
            }
        } catch (e: Exception) {
            editText.setTextColor(ContextCompat.getColor(context, R.color.errato))
        }
    }

    /**
     * Empty or unparsable text reads as 0.0, so a blank field counts as zero in the result instead
     * of stopping the calculation.
     */
    fun readValue(editText: EditText): Double {
        var value = 0.0
        try {
            // Only NumberFormatException is caught, so both "" and "abc" give 0.0.
            value = editText.text.toString().toDouble()
        } catch (e: NumberFormatException) { /* Ignora l'eccezione */ }
        return value
    }

    private fun showError(message: String) {
        // Dismiss the previous dialog first, so errors fired on successive keystrokes don't stack.
        if (alertDialog != null && alertDialog!!.isShowing) {
            alertDialog!!.dismiss()
        }
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.attenzione)
        builder.setMessage(message)
        builder.setPositiveButton(android.R.string.ok, null)
        // Cleared on dismissal, so the shared reference does not keep the dialog and its screen.
        builder.setOnDismissListener { if (alertDialog === it) alertDialog = null }
        alertDialog = builder.create()
        alertDialog!!.show()
    }

    fun setOnMenuButtonClickListener(onClickListener: View.OnClickListener) {
        // Attaches the handler to closeButton.
        closeButton.setOnClickListener(onClickListener)
    }

    /**
     * This is the view's own TextWatcher, which recomputes on every edit of any field it is
     * attached to.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Recomputes without validating, unlike the per-field watchers set in setupListeners.
        updateResult()
    }

    override fun afterTextChanged(s: Editable?) { /* Non usato */ }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { /* Non usato */ }

}
