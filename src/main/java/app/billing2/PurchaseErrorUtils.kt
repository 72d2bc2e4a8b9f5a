/*
 * Holds two shared helpers. One writes a collection into a debug map as a bracketed list; the
 * other picks a localized message resource for a purchase error.
 */
package app.billing2

import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.PurchasesErrorCode
import it.ettoregallina.spesaelettrica.huawei.R

internal object PurchaseErrorUtils {
    fun putJoined(map: LinkedHashMap<String, String>, key: String, items: Collection<String>) {
        // For example, ["a","b"] is stored as "[a, b]" and an empty collection as "[]"; an
        // existing key is overwritten.
        map[key] = items.joinToString(", ", "[", "]")
    }

    fun messageResIdFor(error: PurchasesError?): Int {
        // A null error, or any code not listed, gets the generic message.
        return when (error?.code) {
            PurchasesErrorCode.PurchaseCancelledError -> R.string.butils_acquisto_annullato
            PurchasesErrorCode.PaymentPendingError -> R.string.butils_acquisto_in_attesa
            PurchasesErrorCode.InvalidReceiptError -> R.string.butils_validazione_acquisto_fallita
            PurchasesErrorCode.NetworkError -> R.string.butils_network_error
            PurchasesErrorCode.PurchaseNotAllowedError -> R.string.butils_dispositivo_non_supporta_acquisti
            else -> R.string.butils_impossibile_gestire_acquisti
        }
    }
}
