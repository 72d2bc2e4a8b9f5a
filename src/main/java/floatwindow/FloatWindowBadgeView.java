/*
 * TextView that shows a badge string on top of another view. setTargetView must run before the
 * gravity and margin methods. It wraps the target in a new FrameLayout placed at the target's old
 * index with the target's old layout params, which gives the badge the FrameLayout.LayoutParams
 * those methods cast to and edit. setBadgeLayoutParams converts each margin with
 * DisplayUtils.toPixels before applying it.
 */
package floatwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import utils.DisplayUtils;

public class FloatWindowBadgeView extends TextView {
    public FloatWindowBadgeView(Context context) {
        super(context, null, android.R.attr.textViewStyle);
    }

    public void setBadgeCount(String count) {
        setText(count);
    }

    public int getBadgeGravity() {
        // Before setTargetView has placed the badge in a FrameLayout, the params are null or of
        // another type, so this line throws.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        return params.gravity;
    }

    public void setBadgeGravity(int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.gravity = gravity;
        setLayoutParams(params);
    }

    public void setBadgeLayoutParams(FloatWindowBadgeParams params) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        if (lp != null && params != null) {
            lp.rightMargin = DisplayUtils.toPixels(getContext(), params.rightMargin);
            lp.leftMargin = DisplayUtils.toPixels(getContext(), params.leftMargin);
            lp.topMargin = DisplayUtils.toPixels(getContext(), params.topMargin);
            lp.bottomMargin = DisplayUtils.toPixels(getContext(), params.bottomMargin);
            setLayoutParams(lp);
        }
    }

    public void setTargetView(View target) {
        // Detaching first lets the same badge move to a new target, and a null target only removes
        // it.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null) {
            return;
        }
        if (target.getParent() instanceof ViewGroup) {
            ViewGroup parentContainer = (ViewGroup) target.getParent();
            int targetIndex = parentContainer.indexOfChild(target);
            parentContainer.removeView(target);
            FrameLayout wrapper = new FrameLayout(getContext());
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            wrapper.setLayoutParams(lp);
            // The target fills the wrapper, so the wrapper takes over the target's old size and
            // position in the original parent.
            target.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parentContainer.addView(wrapper, targetIndex, lp);
            wrapper.addView(target);
            wrapper.addView(this);
        }
    }
}
