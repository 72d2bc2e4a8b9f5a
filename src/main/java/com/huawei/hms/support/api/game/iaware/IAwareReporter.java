/*
 * Formats a game event into a "&&"-joined string, writes it after two fixed header values into a
 * pooled Parcel, logs a handling result and recycles the parcel.
 */
package com.huawei.hms.support.api.game.iaware;

import android.os.Parcel;

import com.huawei.hms.support.log.HMSLog;

public class IAwareReporter {
    private static int version = 1;

    /**
     * Cached process id, where 0 means not yet read, so the first reportData call fills it and
     * later calls reuse it.
     */
    private int pid = 0;

    public void reportData(String gameId, String message) {
        HMSLog.i("IAwareGameSdkAdapter", "reportData package:" + message);
        Parcel data = Parcel.obtain();

        if (this.pid == 0) {
            this.pid = android.os.Process.myPid();
        }
        // For version 1, message "start", pid 1234 and gameId "g1" this yields
        // "1&&start&&1234&&g1".
        String event = version + "&&" + message + "&&" + this.pid + "&&" + gameId;
        data.writeInt(3005);
        data.writeLong(0L);
        data.writeString(event);

        boolean ret = false;
        HMSLog.i("IAwareGameSdkAdapter", "IAwareSdkCore.handleEvent result is :" + ret);
        data.recycle();
    }
}
