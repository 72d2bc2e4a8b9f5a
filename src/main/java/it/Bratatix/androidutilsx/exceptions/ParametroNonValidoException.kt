/*
 * Holds an invalid parameter value and an optional label string resource, and turns them into a
 * user-facing error text. There are two ways to build the text. formatMessage needs a Context so
 * it can resolve string resources, and it puts the generic invalid-parameter string in front. The
 * message property has no Context, so it only gives back the raw value text or a label supplied as
 * a plain string. Both check the same things in the same order: first resIdMessage, then whether a
 * value is present, then which kind of label is available. Both read the value through
 * getValoreText.
 */
package it.Bratatix.androidutilsx.exceptions

import android.content.Context

import it.ettoregallina.spesaelettrica.huawei.R

import app.market.StringResourceParser

import app.ui2.FormatUtils

class ParametroNonValidoException: Exception {

    /**
     * Stays null when the no-argument constructor is used, so both texts fall through to their
     * no-value branch.
     */
    private var valore: Any? = null
    private var etichettaParametro: String? = null
    private var resIdEtichettaParametro: Int = 0
    /**
     * When this is non-zero it wins over everything else: formatMessage returns this string, and
     * message returns an empty string.
     */
    var resIdMessage: Int = 0

    constructor() : super()

    constructor(parametroNonValido: Any, resIdEtichettaParametro: Int) : this() {
        this.valore = parametroNonValido
        this.resIdEtichettaParametro = resIdEtichettaParametro
    }

    /**
     * Example: a value of 3.5 with a label resource gives the generic string, a newline, then
     * "label = 3.5", where the label has been passed through removeColons. With no label at all,
     * the result is the generic string and the value separated by a space.
     */
    fun formatMessage(context: Context): String {
        return if (resIdMessage != 0) {
            context.getString(resIdMessage)
        } else if (getValoreText() != null) {
            if (etichettaParametro != null) {
                String.format(
                    "%s\n%s = %s",
                    context.getString(R.string.parametro_non_valido),
                    StringResourceParser.removeColons(etichettaParametro!!), getValoreText()
                )
            } else if (resIdEtichettaParametro != 0) {
                String.format(
                    "%s\n%s = %s",
                    context.getString(R.string.parametro_non_valido),
                    StringResourceParser.removeColons(context.getString(resIdEtichettaParametro)),
                    getValoreText()
                )
            } else {
                String.format(
                    "%s %s",
                    context.getString(R.string.parametro_non_valido),
                    getValoreText()
                )
            }
        } else {
            StringResourceParser.removeColons(context.getString(R.string.parametro_non_valido))
        }
    }

    /**
     * A label given as a resource id cannot be resolved without a Context, so that branch gives
     * back only the value text.
     */
    override val message: String
        get() {
            return if (resIdMessage != 0) {
                ""
            } else if (getValoreText() != null) {
                if (etichettaParametro != null) {
                    String.format(
                        "%s = %s",
                        StringResourceParser.removeColons(etichettaParametro!!),
                        getValoreText()
                    )
                } else if (resIdEtichettaParametro != 0) {
                    getValoreText() as String
                } else {
                    getValoreText() as String
                }
            } else {
                ""
            }
        }

    /**
     * Strings are passed through unchanged. Doubles go through FormatUtils.formatDecimal with 10.
     * Any other type uses toString(). A null value stays null.
     */
    private fun getValoreText(): String? {
        return valore?.let {
            if (it is String)
                it
            else if (it is Double)
                FormatUtils.formatDecimal(it, 10)
            else
                it.toString()
        }
    }

}
