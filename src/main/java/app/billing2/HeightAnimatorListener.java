/*
 * Grows a view's layout height with a running ValueAnimator: on each frame it sets the height to
 * the animator's progress fraction times the target height, then reapplies the layout params so
 * the view is laid out again.
 */
package app.billing2;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public final class HeightAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
   public final View view;
   public final int height;

   public HeightAnimatorListener(View view, int height) {
      this.view = view;
      this.height = height;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator animator) {
      ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
      // The int cast truncates: with a height of 200, a fraction of 0.5 gives 100 and 0.999 gives
      // 199.
      layoutParams.height = (int)(animator.getAnimatedFraction() * height);
      view.setLayoutParams(layoutParams);
   }
}
