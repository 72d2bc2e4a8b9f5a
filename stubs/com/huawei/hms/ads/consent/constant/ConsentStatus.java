// Stand-in for Huawei's com.huawei.hms.ads.consent.constant.ConsentStatus (the HMS Ads consent SDK
// cannot be had here): the user's answer about personalised ads, with its int value.
package com.huawei.hms.ads.consent.constant;

public enum ConsentStatus {
    PERSONALIZED(0),
    NON_PERSONALIZED(1),
    UNKNOWN(2);

    private final int value;

    ConsentStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
