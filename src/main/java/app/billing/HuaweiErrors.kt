/*
 * Maps billing errors to string resource ids for user messages, and declares the two single-method
 * callbacks used to report a message or a map of values.
 */
package app.billing

import it.ettoregallina.spesaelettrica.huawei.R

object HuaweiErrors {

    /**
     * Null and any unlisted result fall back to the generic message.
     */
    fun resIdMessageFromError(error: BillingResult?): Int = when (error) {
        BillingResult.NETWORK -> R.string.butils_network_error
        BillingResult.NOT_LOGIN -> R.string.butils_login_error
        BillingResult.AREA_NOT_SUPPORTED -> R.string.butils_area_non_disponibile
        BillingResult.ORDER_CANCELED -> R.string.butils_acquisto_annullato
        BillingResult.INVALID_TOKEN -> R.string.butils_validazione_acquisto_fallita
        BillingResult.PAY_FAILED -> R.string.butils_impossibile_completare_acquisto
        else -> R.string.butils_impossibile_gestire_acquisti
    }

    fun interface StringCallback {
        fun onMessage(message: String?)
    }

    fun interface MapCallback {
        fun onValues(values: Map<String, String>)
    }
}
