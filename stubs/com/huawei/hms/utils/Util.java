// Stand-in for Huawei's com.huawei.hms.utils.Util (the HMS SDK cannot be had here): the app's HMS app
// id, read from the application's manifest meta-data "com.huawei.hms.client.appid"; "" when the
// manifest has none.
package com.huawei.hms.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class Util {
    private Util() {
    }

    @SuppressWarnings("deprecation") // the app id may be stored as a number or a string
    public static String getAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object appId = info.metaData.get("com.huawei.hms.client.appid");
                if (appId != null) return String.valueOf(appId);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not installed: no app id
        }
        return "";
    }
}
