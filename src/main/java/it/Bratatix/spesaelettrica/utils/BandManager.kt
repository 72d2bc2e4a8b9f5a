/*
 * Keeps the price bands of one type in memory and stores them as a JSON string in the default
 * preferences, under a key built from the type. create(context, type) reads that string and hands
 * the parsed array to create(context, json, type), which builds the manager. add and the public
 * bands list change memory only; save or refresh writes them back. fillTable draws the bands in
 * memory into a table, one inflated row each, with the currency symbol stored under "valuta".
 */
package it.Bratatix.spesaelettrica.utils

import android.content.Context
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.widget.TableLayout
import android.widget.TextView
import app.ui2.CurrencyUtils
import app.ui2.FormatUtils
import electricity.PriceBand
import it.ettoregallina.spesaelettrica.huawei.R
import org.json.JSONArray
import java.util.Locale

/**
 * The price bands of one type (0 = flat price slots, 1 = consumption tiers from-to kWh), saved
 * per type in the default preferences as a JSON array of PriceBand.toJson.
 */
class BandManager(val context: Context, @JvmField val type: Int) {

    /**
     * Exposed to Java as a plain mutable field. Edits made to it directly reach storage only
     * through save or refresh.
     */
    @JvmField
    val bands = ArrayList<PriceBand>()

    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    fun add(band: PriceBand) {
        bands.add(band)
    }

    fun getCount() = bands.size

    /**
     * i must be in 0 until getCount(); any other index makes the ArrayList throw
     * IndexOutOfBoundsException.
     */
    fun getPricePerKwh(i: Int) = bands[i].cost

    /**
     * Where the next consumption tier starts: the end of the last one, 0 when there is none.
     */
    fun getFrom() = bands.lastOrNull()?.to ?: 0

    /**
     * The highest consumption the tiers cover.
     */
    fun getTotalLimit() = bands.maxOfOrNull { it.to } ?: 0

    /**
     * Bands are written in list order, and create reads the array from index 0 upward, so a save
     * and reload keeps their order and numbering.
     */
    fun getBandsJson(): JSONArray {
        val json = JSONArray()
        for (band in bands) json.put(band.toJson())
        return json
    }

    fun save() {
        // apply() updates the in-memory preferences at once and writes to disk later, so a
        // create(context, type) that follows in the same process already reads this array.
        prefs.edit().putString(key(type), getBandsJson().toString()).apply()
    }

    /**
     * Makes these bands, and their type, the current ones.
     */
    fun refresh() {
        // The array is stored before the type, so by the time "tipo_fasce" names this type its key
        // holds these bands.
        save()
        prefs.edit().putInt("tipo_fasce", type).apply()
    }

    /**
     * One row per band: its number (and range for tiers), then its price per kWh.
     */
    fun fillTable(table: TableLayout) {
        table.removeAllViews()
        // The stored currency, or null when none is stored, picks the one symbol used on every
        // row.
        val symbol = CurrencyUtils(prefs.getString("valuta", null)).symbol
        val kwh = context.getString(R.string.unit_kilowatt_hour)
        bands.forEachIndexed { i, band ->
            val row = LayoutInflater.from(context).inflate(R.layout.riga_totale, table, false)
            // Locale.ENGLISH keeps the band number in ASCII digits on every device; for example,
            // the second band reads as the fascia string followed by " 2".
            var label = String.format(Locale.ENGLISH, "%s %d", context.getString(R.string.fascia), i + 1)
            // Only consumption tiers (type 1) add their kWh range after the number; flat slots
            // show the number alone.
            if (type == 1) label += " (${band.getLabel(context)})"
            row.findViewById<TextView>(R.id.etichettaTextView).text = "$label:"
            row.findViewById<TextView>(R.id.risultatoTextView).text =
                String.format("%s %s/%s", FormatUtils.formatDecimal(band.cost, 6), symbol, kwh)
            table.addView(row)
        }
    }

    companion object {
        /**
         * Each type gets its own key, so flat slots and tiers are stored apart; for example, type
         * 1 lives under "json_costi_fasce_1".
         */
        private fun key(type: Int) = "json_costi_fasce_$type"

        /**
         * The bands of this type saved in the preferences.
         */
        @JvmStatic
        fun create(context: Context, type: Int): BandManager {
            val saved = PreferenceManager.getDefaultSharedPreferences(context).getString(key(type), null)
            // With nothing saved, an empty array yields a manager with no bands. A stored string
            // that is not a JSON array makes the org.json constructor throw JSONException.
            return create(context, if (saved == null) JSONArray() else JSONArray(saved), type)
        }

        /**
         * The bands of a JSON array of PriceBand.toJson; entries that are not valid bands are left
         * out.
         */
        @JvmStatic
        fun create(context: Context, json: JSONArray?, type: Int): BandManager {
            val manager = BandManager(context, type)
            if (json != null) {
                for (i in 0 until json.length()) {
                    // Entries that are not objects give null from optJSONObject and are skipped;
                    // the bands that remain keep their array order.
                    json.optJSONObject(i)?.let(PriceBand::fromJson)?.let(manager::add)
                }
            }
            return manager
        }
    }
}
