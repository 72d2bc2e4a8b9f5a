/*
 * Dialog button handler for the main screen. actionId 0 closes ActivityMain, and any other id
 * resets the load rows in carichi_layout.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.LinearLayout;

import it.Bratatix.spesaelettrica.ui.activity.ActivityMain;
import it.ettoregallina.spesaelettrica.huawei.R;

public final class MainDialogClickListener implements DialogInterface.OnClickListener {
    public final int actionId;
    public final ActivityMain activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.actionId) {
            case 0:
                activity.finish();
                return;
            // All existing load rows are removed, exactly one fresh row is added through
            // addCaricoView, and then the dialog is dismissed.
            default:
                ((LinearLayout) activity.findViewById(R.id.carichi_layout)).removeAllViews();
                activity.addCaricoView();
                dialog.dismiss();
                return;
        }
    }

    public MainDialogClickListener(ActivityMain activityMain, int actionId) {
        this.actionId = actionId;
        this.activity = activityMain;
    }
}
