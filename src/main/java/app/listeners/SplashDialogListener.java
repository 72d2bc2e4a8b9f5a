/*
 * Splash-screen dialog handler that, for any button pressed, asks the activity to open after a
 * minimum delay chosen by the action code given at construction: 0 passes 1579 and every other
 * code passes 5793.
 */
package app.listeners;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

import it.Bratatix.spesaelettrica.ui.activity.ActivitySplash;

public final class SplashDialogListener implements DialogInterface.OnClickListener {

	public final int action;

	public final ActivitySplash activity;

	public SplashDialogListener(ActivitySplash activitySplash, int i) {
		this.action = i;
		this.activity = activitySplash;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		switch (action) {
			case 0:
				ActivitySplash tmpActivity = this.activity;
				// Throws at once if the activity reference is null.
				Intrinsics.checkNotNullParameter(tmpActivity, "this$0");

				tmpActivity.openAfterMinimumDelay(1579);
				return;
			default:
				ActivitySplash tmpActivity2 = this.activity;
				Intrinsics.checkNotNullParameter(tmpActivity2, "this$0");
				tmpActivity2.openAfterMinimumDelay(5793);
				return;
		}
	}
}
