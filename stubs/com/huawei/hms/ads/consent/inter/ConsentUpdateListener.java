// Stand-in for Huawei's com.huawei.hms.ads.consent.inter.ConsentUpdateListener (the HMS Ads consent SDK
// cannot be had here): told the consent status, whether consent is required and the ad providers, or
// why the update failed.
package com.huawei.hms.ads.consent.inter;

import com.huawei.hms.ads.consent.bean.AdProvider;
import com.huawei.hms.ads.consent.constant.ConsentStatus;

import java.util.List;

public interface ConsentUpdateListener {
    void onSuccess(ConsentStatus consentStatus, boolean isNeedConsent, List<AdProvider> adProviders);

    void onFail(String errorDescription);
}
