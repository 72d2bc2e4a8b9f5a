// Stand-in for Huawei's com.huawei.hms.ads.consent.inter.Consent (the HMS Ads consent SDK cannot be had
// here). There is no consent server to ask: an update answers, on the main looper, that consent is
// not required, with no ad providers, and the status last set by the app (UNKNOWN until then).
package com.huawei.hms.ads.consent.inter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.ads.consent.bean.AdProvider;
import com.huawei.hms.ads.consent.constant.ConsentStatus;

import java.util.ArrayList;

public class Consent {
    private static Consent instance;

    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;

    private Consent() {
    }

    public static synchronized Consent getInstance(Context context) {
        if (instance == null) {
            instance = new Consent();
        }
        return instance;
    }

    public void setConsentStatus(ConsentStatus status) {
        consentStatus = status;
    }

    public void requestConsentUpdate(final ConsentUpdateListener listener) {
        final ConsentStatus status = consentStatus;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(status, false, new ArrayList<AdProvider>());
            }
        });
    }
}
