/*
 * Deletes a user load chosen in the dialog from both the database and the list on screen, then
 * updates the counts.
 */
package handlers

import android.content.DialogInterface
import it.Bratatix.spesaelettrica.ui.activity.ActivityListCarichi
import model.DatabaseHelper

/**
 * A choice in the delete dialog: item "which" is the user load at predefinitiCount + which; it is
 * removed from the "carichi" table and from the list.
 */
class DeleteCaricoClickListener(private val activity: ActivityListCarichi) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The dialog lists only user loads, which follow the predefined ones: with 5 predefined,
        // which 0 is position 5.
        val position = activity.predefinitiCount + which
        val db = DatabaseHelper(activity)
        db.open()
        // The row is matched by the id kept on the load.
        db.database.delete("carichi", "_id=?", arrayOf(activity.carichi[position].id.toString()))
        db.database.close()

        // The list is changed after the delete, so position still points at the deleted load when
        // its id is read.
        activity.carichi.removeAt(position)
        activity.personalizzatiCount--
        activity.adapter.notifyDataSetChanged()
        activity.updateCounters()
    }
}
