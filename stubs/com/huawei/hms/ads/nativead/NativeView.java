// Stand-in for Huawei's com.huawei.hms.ads.nativead.NativeView (the HMS Ads SDK cannot be had here): a
// FrameLayout that is told which of its child views show which asset of a NativeAd.
package com.huawei.hms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeView extends FrameLayout {
    private View titleView;
    private MediaView mediaView;
    private View adSourceView;
    private View callToActionView;
    private NativeAd nativeAd;

    public NativeView(Context context) {
        super(context);
    }

    public NativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getTitleView() { return titleView; }
    public void setTitleView(View view) { titleView = view; }

    public MediaView getMediaView() { return mediaView; }
    public void setMediaView(MediaView view) { mediaView = view; }

    public View getAdSourceView() { return adSourceView; }
    public void setAdSourceView(View view) { adSourceView = view; }

    public View getCallToActionView() { return callToActionView; }
    public void setCallToActionView(View view) { callToActionView = view; }

    /**
     * Only stores the ad, where HMS registers the asset views for impression and click tracking.
     */
    public void setNativeAd(NativeAd ad) { nativeAd = ad; }
}
