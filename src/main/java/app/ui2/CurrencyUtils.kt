/*
 * Chooses the currency symbol shown next to costs and lists the symbols offered in the settings.
 * symbol falls back to defaultSymbol, the default locale's currency, or "¤" when that locale has
 * none. formatCurrency puts the amount, with at most two decimals, before the symbol: 12.5 with
 * "€" gives "12.5 €".
 */
package app.ui2

import java.util.Currency
import java.util.Locale
import java.util.TreeSet

/**
 * Currency symbols for the costs. A missing, empty or "Default" currency means the symbol of the
 * device locale.
 */
class CurrencyUtils @JvmOverloads constructor(@JvmField var currency: String? = null) {

    /**
     * The symbols offered in the settings: the known ones, then those of every locale (sorted),
     * then the additional ones, each once.
     */
    val allSymbols: List<String>
        get() {
            // A LinkedHashSet keeps the insertion order and drops repeats, so a locale symbol
            // equal to a known one stays in its first place.
            val symbols = LinkedHashSet(knownSymbols.toList())
            // A TreeSet sorts the locale symbols and keeps each only once.
            val localeSymbols = TreeSet<String>()
            for (locale in Locale.getAvailableLocales()) {
                try {
                    localeSymbols.add(Currency.getInstance(locale).symbol)
                } catch (ignored: Exception) {
                    // locale senza paese
                }
            }
            symbols.addAll(localeSymbols)
            symbols.addAll(additionalSymbols)
            return symbols.toList()
        }

    val defaultSymbol: String
        get() = try {
            Currency.getInstance(Locale.getDefault()).symbol
        } catch (e: Exception) {
            "¤"
        }

    /**
     * The chosen currency, or the locale's when it is missing, empty or "Default".
     */
    val symbol: String
        get() {
            val valuta = currency
            return if (valuta.isNullOrEmpty() || valuta == "Default") defaultSymbol else valuta
        }

    fun formatCurrency(value: Double): String = String.format("%s %s", FormatUtils.formatDecimal(value, 2), symbol)

    companion object {
        val knownSymbols = arrayOf("€", "$", "£", "¥", "₽", "R$", "₹", "CHF")
        val additionalSymbols = arrayOf("kr", "zł", "Kč", "Ft", "lei", "₺", "₴", "₩", "₪", "฿")
    }
}
