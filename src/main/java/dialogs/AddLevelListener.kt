/*
 * Adds a price band read from a dialog to the cost configuration screen and redraws the table.
 * Errors become a warning dialog instead of exceptions.
 */
package dialogs

import android.content.DialogInterface
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.ui.readDouble
import app.ui.readInt
import electricity.PriceBand
import it.Bratatix.androidutilsx.exceptions.NessunParametroException
import it.Bratatix.androidutilsx.exceptions.ParametroNonValidoException
import it.Bratatix.spesaelettrica.ui.fragment.FragmentConfiguraCosti
import it.ettoregallina.spesaelettrica.huawei.R

/**
 * OK of the consumption level dialog: adds the from-to level with its cost and redraws the table.
 * An invalid value or an empty field shows a warning and adds nothing.
 */
class AddLevelListener(
    private val fromEditText: EditText,
    private val toEditText: EditText,
    private val costoEditText: EditText,
    private val fragment: FragmentConfiguraCosti
) : DialogInterface.OnClickListener {

    /**
     * The fields are read inside the lambda, so their parse errors are raised within
     * addBandOrWarn's try.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) =
        addBandOrWarn(fragment) { PriceBand(fromEditText.readInt(), toEditText.readInt(), costoEditText.readDouble()) }
}

/**
 * Adds the band that makeBand reads from a dialog and redraws the table. An invalid value or an
 * empty field shows its message in a dialog titled "attenzione" and adds nothing.
 */
fun addBandOrWarn(fragment: FragmentConfiguraCosti, makeBand: () -> PriceBand) {
    // On success the function returns before the dialog, so message is set only by a caught
    // exception.
    val message = try {
        // When add throws, refreshView is skipped and the table stays as it was.
        fragment.fasceManager.add(makeBand())
        fragment.refreshView()
        return
    } catch (e: ParametroNonValidoException) {
        e.formatMessage(fragment.requireContext())
    } catch (e: NessunParametroException) {
        fragment.getString(R.string.inserisci_tutti_parametri)
    }
    // The OK button has no listener and only closes the warning.
    AlertDialog.Builder(fragment.requireContext())
        .setTitle(R.string.attenzione)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, null)
        .create()
        .show()
}
