// Stand-in for Huawei's com.huawei.hms.support.hianalytics.HiAnalyticsUtil (the HMS SDK cannot be had
// here). There is no analytics service in this build, so it reports an error and events are dropped.
package com.huawei.hms.support.hianalytics;

import android.content.Context;

public final class HiAnalyticsUtil {
    private static final HiAnalyticsUtil instance = new HiAnalyticsUtil();

    private HiAnalyticsUtil() {
    }

    public static HiAnalyticsUtil getInstance() {
        return instance;
    }

    public boolean hasError() {
        return true;
    }

    public void onEvent2(Context context, String eventId, String message) {
    }
}
