// Stand-in for Huawei's com.huawei.hms.ads.consent.bean.AdProvider (the HMS Ads consent SDK cannot be
// had here): an ad technology provider listed in the consent dialog. The consent stand-in lists none.
package com.huawei.hms.ads.consent.bean;

public class AdProvider {
    private final String name;

    public AdProvider(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
