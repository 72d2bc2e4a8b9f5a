// Stand-in for Huawei's com.huawei.hms.support.log.HMSLog (the HMS SDK cannot be had here): HMS log
// lines, written to logcat.
package com.huawei.hms.support.log;

import android.util.Log;

public final class HMSLog {
    private HMSLog() {
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
