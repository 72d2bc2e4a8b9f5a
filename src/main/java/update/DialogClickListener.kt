/*
 * Clears the list in place instead of replacing it, so whatever else holds that list sees it
 * empty, and then the view is redrawn. clearAllThenBackKeepsTheSavedBands expects the saved bands
 * to remain when leaving afterwards.
 */
package update

import android.content.DialogInterface
import it.Bratatix.spesaelettrica.ui.fragment.FragmentConfiguraCosti

/**
 * OK of "clear all": empties the bands in memory and redraws the table. Nothing is stored until
 * the save button.
 */
class DialogClickListener(private val fragment: FragmentConfiguraCosti) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        fragment.fasceManager.bands.clear()
        fragment.refreshView()
    }
}
