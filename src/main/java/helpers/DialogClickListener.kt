/*
 * Saves a new user load from the dialog fields into the database and appends it to the screen's
 * list.
 */
package helpers

import android.content.ContentValues
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import it.Bratatix.spesaelettrica.ui.activity.ActivityListCarichi
import it.ettoregallina.spesaelettrica.huawei.R
import model.DatabaseHelper

/**
 * OK of the add-load dialog: stores the load in the "carichi" table and appends it to the list.
 * A power that does not parse is stored as 0.
 */
class DialogClickListener(private val dialogView: View, private val activity: ActivityListCarichi) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val nomeCarico = dialogView.findViewById<EditText>(R.id.nomeCaricoEditText).text.toString()
        // Text that is empty, not a number or outside the Int range gives 0.
        val potenza = dialogView.findViewById<EditText>(R.id.potenzaEditText).text.toString().toIntOrNull() ?: 0

        val db = DatabaseHelper(activity)
        db.open()
        val values = ContentValues()
        values.put("nome", nomeCarico)
        values.put("potenza", potenza)
        // The new row id is kept so that the load can be deleted later
        val id = db.database.insert("carichi", null, values)
        db.database.close()

        // The load gets the user icon and the row id that insert returned.
        activity.carichi.add(ActivityListCarichi.Carico(nomeCarico, R.drawable.predef_user, potenza, id))
        // The counter and the list change together, so updateCounters sees the new load.
        activity.personalizzatiCount++
        activity.adapter.notifyDataSetChanged()
        activity.updateCounters()
    }
}
