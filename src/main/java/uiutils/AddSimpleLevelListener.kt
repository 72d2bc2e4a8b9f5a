package uiutils

import android.content.DialogInterface
import android.widget.EditText
import app.ui.readDouble
import dialogs.showWarning
import electricity.PriceBand
import it.Bratatix.androidutilsx.exceptions.NessunParametroException
import it.Bratatix.androidutilsx.exceptions.ParametroNonValidoException
import it.Bratatix.spesaelettrica.ui.fragment.FragmentConfiguraCosti
import it.ettoregallina.spesaelettrica.huawei.R

/**
 * OK of the flat slot dialog: adds a band with the typed cost and redraws the table. An invalid
 * cost or an empty field shows a warning and adds nothing.
 */
class AddSimpleLevelListener(
    private val costoEditText: EditText,
    private val fragment: FragmentConfiguraCosti
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val message = try {
            fragment.fasceManager.add(PriceBand(costoEditText.readDouble()))
            fragment.refreshView()
            return
        } catch (e: ParametroNonValidoException) {
            e.formatMessage(fragment.requireContext())
        } catch (e: NessunParametroException) {
            fragment.getString(R.string.inserisci_tutti_parametri)
        }
        showWarning(fragment, message)
    }
}
