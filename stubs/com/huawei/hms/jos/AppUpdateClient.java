// Stand-in for Huawei's com.huawei.hms.jos.AppUpdateClient (the HMS JOS SDK cannot be had here). An
// update check answers "no update" on the main looper: the callback gets an intent without
// "updatesdk_update_info", unless a test offered one (JosApps.offerUpdateForTest). Showing the update
// dialog records which update was asked for (JosApps.updateDialogShownForTest); there is no store
// dialog in this build.
package com.huawei.hms.jos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    AppUpdateClient() {
    }

    public void checkAppUpdate(Context context, final CheckUpdateCallBack callback) {
        final Intent intent = new Intent();
        if (JosApps.offeredUpdate != null) {
            intent.putExtra("updatesdk_update_info", JosApps.offeredUpdate);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onUpdateInfo(intent);
            }
        });
    }

    public void showUpdateDialog(Activity activity, ApkUpgradeInfo info, boolean forceUpdate) {
        JosApps.shownUpdate = info;
    }
}
