/*
 * Animation listener that reports an animation's end to an AnimationEndListener, skipping the call
 * when that listener is null; other callbacks keep the base class behaviour.
 */
package floatwindow;

import android.view.animation.Animation;

public class BadgeAnimationListener extends AnimationHost.BaseAnimationListener {
    public final AnimationHost.AnimationEndListener listener;

    public BadgeAnimationListener(AnimationHost host, AnimationHost.AnimationEndListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (listener != null) {
            listener.onAnimationEnd();
        }
    }
}
