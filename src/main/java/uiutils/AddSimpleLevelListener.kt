/*
 * The band is built inside the lambda, so the cost is read from costoEditText only when
 * addBandOrWarn runs it. which is not looked at, so only the button this listener is attached to
 * matters.
 */
package uiutils

import android.content.DialogInterface
import android.widget.EditText
import app.ui.readDouble
import dialogs.addBandOrWarn
import electricity.PriceBand
import it.Bratatix.spesaelettrica.ui.fragment.FragmentConfiguraCosti

/**
 * OK of the flat slot dialog: adds a band with the typed cost and redraws the table. An invalid
 * cost or an empty field shows a warning and adds nothing.
 */
class AddSimpleLevelListener(
    private val costoEditText: EditText,
    private val fragment: FragmentConfiguraCosti
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) =
        addBandOrWarn(fragment) { PriceBand(costoEditText.readDouble()) }
}
