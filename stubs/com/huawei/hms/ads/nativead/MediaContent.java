// Stand-in for Huawei's com.huawei.hms.ads.nativead.MediaContent (the HMS Ads SDK cannot be had here):
// the media (image or video) of a native ad.
package com.huawei.hms.ads.nativead;

public interface MediaContent {
}
