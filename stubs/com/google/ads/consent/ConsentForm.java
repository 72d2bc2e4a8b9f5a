// Stand-in for Google's consent library com.google.ads.consent.ConsentForm (the library cannot be had
// here). There is no consent server to fetch the form from: loading fails, reported to the listener
// on the main looper, so the form is never shown.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {
    private final ConsentFormListener listener;

    private ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentFormError("The consent form is not available in this build");
            }
        });
    }

    /** Nothing to show: the form never loads. */
    public void show() {
    }

    /** Nothing to dismiss: the form is never shown. */
    public void dismiss() {
    }

    public static class Builder {
        private ConsentFormListener listener;

        /**
         * The context, the privacy policy URL and the ad options below are dropped here, while the
         * library builds its form from them.
         */
        public Builder(Context context, URL privacyPolicyUrl) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(listener);
        }
    }
}
