// Stand-in for Huawei's com.huawei.hms.ads.AdParam (the HMS Ads SDK cannot be had here): the
// parameters of one ad request; the app uses the defaults.
package com.huawei.hms.ads;

public class AdParam {
    private AdParam() {
    }

    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
