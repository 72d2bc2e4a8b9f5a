/*
 * Click handler for the load list screen that opens ActivityListCarichi's add-load dialog. Both
 * switch branches call showAddCaricoDialog, so every actionId, 0 or otherwise, gives the same
 * result.
 */
package app.listeners;

import android.view.View;

import it.Bratatix.spesaelettrica.ui.activity.ActivityListCarichi;

public final class CarichiClickListener implements View.OnClickListener {
    public final int actionId;
    public final ActivityListCarichi activity;

    @Override
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                activity.showAddCaricoDialog();
                return;
            default:
                activity.showAddCaricoDialog();
                return;
        }
    }

    public CarichiClickListener(ActivityListCarichi activityListCarichi, int actionId) {
        this.actionId = actionId;
        this.activity = activityListCarichi;
    }
}
