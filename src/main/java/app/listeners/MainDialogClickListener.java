package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.LinearLayout;

import it.Bratatix.spesaelettrica.ui.activity.ActivityMain;
import it.ettoregallina.spesaelettrica.huawei.R;

/**
 * actionId 0 closes the main screen; any other id resets the load list.
 */
public final class MainDialogClickListener implements DialogInterface.OnClickListener {
    public final int actionId;
    public final ActivityMain activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.actionId) {
            case 0:
                Activity activity0 = this.activity;
                ActivityMain.Companion companion = ActivityMain.Companion;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity0, "this$0");
                activity0.finish();
                return;
            default:
                ActivityMain mainActivity = this.activity;
                ActivityMain.Companion companion2 = ActivityMain.Companion;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                ((LinearLayout) mainActivity.findViewById(R.id.carichi_layout)).removeAllViews();
                mainActivity.addCaricoView();
                dialog.dismiss();
                return;
        }
    }

    public MainDialogClickListener(ActivityMain activityMain, int i) {
        this.actionId = i;
        this.activity = activityMain;
    }
}
