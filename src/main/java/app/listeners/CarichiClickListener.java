package app.listeners;

import android.view.View;

import it.Bratatix.spesaelettrica.ui.activity.ActivityListCarichi;

import kotlin.jvm.internal.Intrinsics;

/**
 * Every actionId, known or not, opens the same add-load dialog, so the two cases behave
 * identically.
 */
public final class CarichiClickListener implements View.OnClickListener {
    public final int actionId;
    public final ActivityListCarichi activity;

    @Override
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                ActivityListCarichi activityListCarichi = this.activity;
                ActivityListCarichi.Companion companion = ActivityListCarichi.Companion;
                Intrinsics.checkNotNullParameter(activityListCarichi, "this$0");
                activityListCarichi.showAddCaricoDialog();
                return;
            default:
                ActivityListCarichi activityListCarichi2 = this.activity;
                ActivityListCarichi.Companion companion2 = ActivityListCarichi.Companion;
                Intrinsics.checkNotNullParameter(activityListCarichi2, "this$0");
                activityListCarichi2.showAddCaricoDialog();
                return;
        }
    }

    public CarichiClickListener(ActivityListCarichi activityListCarichi, int i) {
        this.actionId = i;
        this.activity = activityListCarichi;
    }
}
