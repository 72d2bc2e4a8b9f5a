// Stand-in for Huawei's com.huawei.hms.ads.AdListener (the HMS Ads SDK cannot be had here): told when an
// ad fails to load, with an error code.
package com.huawei.hms.ads;

public class AdListener {
    public void onAdFailed(int errorCode) {
    }
}
