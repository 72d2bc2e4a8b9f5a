/*
 * Manages one top-of-screen notice view for the floating buoy through a shared singleton whose
 * noticeView and noticeParams are state used by all its methods. showNotice removes any earlier
 * view, creates a new one, builds window params from that view's context and adds it hidden.
 * updateNoticePosition later shifts it for notches and the landscape status bar. hideNotice
 * detaches it and clears the reference. Params come from the view's own context, so
 * createNoticeParams and updateNoticePosition work only after showNotice has set noticeView.
 */
package buoy.window;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.buoy.BuoyManager;
import com.huawei.appmarket.component.buoycircle.impl.manager.BuoyCircleConfig;
import display.DisplayUtils;
import floatwindow.NoticeView;
import util.ResourceIdLookup;

public class BuoyAutoHideManager
{
    /**
     * A single shared instance, so all callers operate on the same noticeView and noticeParams.
     */
    public static BuoyAutoHideManager instance = new BuoyAutoHideManager();

    public NoticeView noticeView;
    public WindowManager.LayoutParams noticeParams;

    public void showNotice(Context activity)
    {
        if (activity == null) {
            Log.e("BuoyAutoHideManager", "showNotice error, activity is null!");
            return;
        }

        // Adding a window to a finishing activity is refused up front.
        if ((activity instanceof Activity) && (((Activity)activity).isFinishing())) {
            Log.e("BuoyAutoHideManager", "showNotice error, activity is finishing!");
            return;
        }
        try {
            // An earlier notice is removed first, so it does not stay attached to the window.
            hideNotice(activity);
            // The view must exist before createNoticeParams runs, because that method reads the
            // context from noticeView.
            this.noticeView = new NoticeView(activity);
            WindowManager.LayoutParams params = createNoticeParams();
            // The notice is attached hidden. Making it visible is left to the view or to other
            // callers.
            this.noticeView.setVisibility(View.GONE);
            getWindowManager(activity).addView(this.noticeView, params);
        }
        catch (Exception e) {
            Log.e("BuoyAutoHideManager", "createNotice hide notice meet exception");
            if (this.noticeView != null) {
                this.noticeView.setVisibility(View.GONE);
            }
            hideNotice(activity);
        }
    }

    public void hideNotice(Context activity) {
        if (activity == null) {
            Log.e("BuoyAutoHideManager", "hideNotice error, activity is null!");
            return;
        }

        if (this.noticeView != null) {
            try {
                getWindowManager(activity).removeView(this.noticeView);
            }
            catch (Exception e) {
                Log.e("BuoyAutoHideManager", "removeNotice meet exception");
            } finally {
                // The reference is cleared even when removal throws, so a later call never retries
                // removing a stale view.
                this.noticeView = null;
            }
        }
    }

    /**
     * Stores the params in noticeParams as well as returning them, because updateNoticePosition
     * later edits and reapplies that same object.
     */
    public final WindowManager.LayoutParams createNoticeParams() {
        Context activity = this.noticeView.getContext();
        // Application window inside an activity, otherwise an application overlay window.
        if ((!"com.huawei.hwid".equals(activity.getPackageName()))
                && ((activity instanceof Activity)))
            this.noticeParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        else {
            this.noticeParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 296);
        }
        // The window spans the full width at the top of the screen and is only as tall as its
        // content.
        this.noticeParams.gravity = Gravity.TOP;
        this.noticeParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.noticeParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.noticeParams.format = PixelFormat.TRANSLUCENT;
        this.noticeParams.setTitle("com.huawei.hms.game.circle");
        // Cutout params are applied only when cutout adaptation is enabled and the m flag of
        // BuoyCircleConfig is set.
        if ((BuoyManager.getInstance().isCutoutAdaptEnabled(activity))
                && (BuoyCircleConfig.getInstance().m)) {
            BuoyManager.getInstance().applyCutoutParams(this.noticeParams);
        }

        // The returned object is the same one held in noticeParams, so later changes to it affect
        // the shown window on the next updateViewLayout.
        return this.noticeParams;
    }

    public final WindowManager getWindowManager(Context context)
    {
        return (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    }

    public final void updateNoticePosition()
    {
        // Nothing is done without a shown notice; noticeParams is then only as current as the last
        // createNoticeParams call.
        if (this.noticeView == null) {
            return;
        }
        Context activity = this.noticeView.getContext();
        // With a notch, y becomes the notch height for a full-screen activity with no top inset,
        // or for a non-activity context when the m flag is set. In other notch cases y keeps its
        // previous value.
        if (BuoyManager.getInstance().hasNotch(activity)) {
            if ((activity instanceof Activity)) {
                if ((BuoyManager.getInstance().isFullScreen((Activity)activity)) && (DisplayUtils.getTopInset(activity) <= 0))
                    this.noticeParams.y = BuoyManager.getInstance().getNotchHeight(activity);
            }
            else if (BuoyCircleConfig.getInstance().m)
                this.noticeParams.y = BuoyManager.getInstance().getNotchHeight(activity);
        }
        else {
            this.noticeParams.y = 0;
        }

        Configuration cfg = activity.getResources().getConfiguration();
        // Landscape is the default when no configuration is available, so the status-bar margin
        // can still apply.
        int orientation = Configuration.ORIENTATION_LANDSCAPE;
        if (cfg != null) {
            orientation = cfg.orientation;
        }

        // In landscape on API 29+, move the notice below the status bar.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) && (orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            LinearLayout noticeLayout = (LinearLayout)this.noticeView.findViewById(ResourceIdLookup.getId("top_notice_bg"));
            if ((noticeLayout != null) && ((noticeLayout.getLayoutParams() instanceof FrameLayout.LayoutParams))) {
                FrameLayout.LayoutParams viewGroupLayoutParams = (FrameLayout.LayoutParams)noticeLayout.getLayoutParams();

                // The existing params are copied, so size and gravity are kept while the margins
                // are replaced.
                FrameLayout.LayoutParams layoutParamsN = new FrameLayout.LayoutParams(viewGroupLayoutParams);

                Resources resources = activity.getResources();
                int statusBarHeight;
                if (resources == null) {
                    Log.e("WindowUtil", "getAbsoluteStatusBarHeight fail,resources == null");
                    statusBarHeight = 0;
                } else {
                    // The height comes from the platform's own status_bar_height dimension in the
                    // android package.
                    statusBarHeight = resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen",
                            "android"));
                }

                // Only the top margin is set, and the other margins are zeroed, so the background
                // sits just below the status bar.
                layoutParamsN.setMargins(0, statusBarHeight, 0, 0);
                noticeLayout.setLayoutParams(layoutParamsN);
            }
        }
        // The y offset set above takes effect only through this call, which needs the view to
        // still be attached to the window manager.
        getWindowManager(activity).updateViewLayout(this.noticeView, this.noticeParams);
    }
}
