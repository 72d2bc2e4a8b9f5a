// Stand-in for Huawei's com.huawei.hms.ads.RequestOptions (the HMS Ads SDK cannot be had here): the
// global ad request options that the consent sets (under-age tag, non-personalised ads).
package com.huawei.hms.ads;

public class RequestOptions {
    private final Integer tagForUnderAgeOfPromise;
    private final Integer nonPersonalizedAd;

    public RequestOptions() {
        this(null, null);
    }

    private RequestOptions(Integer tagForUnderAgeOfPromise, Integer nonPersonalizedAd) {
        this.tagForUnderAgeOfPromise = tagForUnderAgeOfPromise;
        this.nonPersonalizedAd = nonPersonalizedAd;
    }

    public Builder toBuilder() {
        return new Builder(tagForUnderAgeOfPromise, nonPersonalizedAd);
    }

    /**
     * This builder only carries the under-age tag and the non-personalised-ad flag, unlike the HMS
     * one, which also sets child protection and ad content classification.
     */
    public static class Builder {
        private Integer tagForUnderAgeOfPromise;
        private Integer nonPersonalizedAd;

        private Builder(Integer tagForUnderAgeOfPromise, Integer nonPersonalizedAd) {
            this.tagForUnderAgeOfPromise = tagForUnderAgeOfPromise;
            this.nonPersonalizedAd = nonPersonalizedAd;
        }

        public Builder setTagForUnderAgeOfPromise(Integer tag) {
            tagForUnderAgeOfPromise = tag;
            return this;
        }

        public Builder setNonPersonalizedAd(Integer nonPersonalized) {
            nonPersonalizedAd = nonPersonalized;
            return this;
        }

        public RequestOptions build() {
            return new RequestOptions(tagForUnderAgeOfPromise, nonPersonalizedAd);
        }
    }
}
