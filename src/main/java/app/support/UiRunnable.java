/*
 * Runs one of three UI actions: scrolling a ScrollView back to its top, advancing an
 * interstitial's close-button countdown by one step, or leaving the splash screen for the main
 * activity. Each constructor overload stores its target with a type code, and run() dispatches on
 * that code.
 */
package app.support;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ScrollView;

import it.Bratatix.firebaseutilsx.ActivityInternalInterstitial;
import it.Bratatix.spesaelettrica.ui.activity.ActivityMain;
import it.Bratatix.spesaelettrica.ui.activity.ActivitySplash;
import it.ettoregallina.spesaelettrica.huawei.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Runnable whose type, fixed by the constructor, picks one of three actions. run() casts target to
 * the class that constructor took.
 */
public final class UiRunnable implements Runnable {
    /**
     * Set to 2, 3 or 4; 4 has no case of its own and is served by default.
     */
    public final int type;
    public final Object target;

    @Override
    public final void run() {
        switch (this.type) {
            case 2: {
                final ScrollView scrollView = (ScrollView)this.target;
                scrollView.smoothScrollTo(0, 0);
                return;
            }
            case 3: {
                // one tick of the close button countdown
                final ActivityInternalInterstitial interstitial = (ActivityInternalInterstitial)this.target;
                // Each run is one tick: with a delay of 3, three runs show the label followed by
                // 3, 2 and 1, and the fourth restores the bare label and enables the button.
                if (interstitial.getDelaySeconds() > 0) {
                    final Button closeButton = interstitial.closeButton;
                    if (closeButton == null) {
                        // A closeButton still unset when the countdown runs throws Kotlin's
                        // uninitialized-property exception instead of a NullPointerException.
                        Intrinsics.throwUninitializedPropertyAccessException("closeButton");
                        throw null;
                    }
                    final String text = String.format("%s   %d",
                            interstitial.getString(R.string.internal_interstitial_close),
                            interstitial.getDelaySeconds());
                    closeButton.setText(text);
                    // Decrements after showing, so the number shown is the value before this tick.
                    interstitial.setDelaySeconds(interstitial.getDelaySeconds() - 1);
                } else {
                    final Button closeButton = interstitial.closeButton;
                    if (closeButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("closeButton");
                        throw null;
                    }
                    closeButton.setText(R.string.internal_interstitial_close);
                    final Button enabledButton = interstitial.closeButton;
                    if (enabledButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("closeButton");
                        throw null;
                    }
                    enabledButton.setEnabled(true);
                }
                return;
            }
            default: {
                final Activity splash = (ActivitySplash)this.target;
                splash.startActivity(new Intent(splash, ActivityMain.class));
                // Finishing after the start removes the splash from the back stack, so Back from
                // the main screen does not return to it.
                splash.finish();
                return;
            }
        }
    }

    public UiRunnable(final ScrollView scrollView) {
        this.type = 2;
        this.target = scrollView;
    }

    public UiRunnable(final ActivityInternalInterstitial interstitial) {
        this.type = 3;
        this.target = interstitial;
    }

    public UiRunnable(final ActivitySplash splash) {
        this.type = 4;
        this.target = splash;
    }
}
