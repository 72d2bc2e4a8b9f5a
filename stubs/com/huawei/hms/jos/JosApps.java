// Stand-in for Huawei's com.huawei.hms.jos.JosApps (the HMS JOS SDK cannot be had here): gives the JOS
// client and the app update client. Its *ForTest methods are hooks that only tests call (nothing in
// the app calls them): offer an update to the next checks, see which update the app asked to show,
// and reset both.
package com.huawei.hms.jos;

import android.app.Activity;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

public final class JosApps {
    /** The update the checks find; null = no update. */
    static ApkUpgradeInfo offeredUpdate;
    /** The update whose dialog the app last asked to show; null = never asked. */
    static ApkUpgradeInfo shownUpdate;

    private JosApps() {
    }

    /** There is no HMS account here; the app passes null for the sign-in. */
    public static JosAppsClient getJosAppsClient(Activity activity, Object signInHuaweiId) {
        return new JosAppsClient();
    }

    public static AppUpdateClient getAppUpdateClient(Activity activity) {
        return new AppUpdateClient();
    }

    /** Test hook: the next update checks find this update. */
    public static void offerUpdateForTest(ApkUpgradeInfo info) {
        offeredUpdate = info;
    }

    /** Test hook: the update whose dialog the app asked to show, or null if it never asked. */
    public static ApkUpgradeInfo updateDialogShownForTest() {
        return shownUpdate;
    }

    /** Test hook: back to no update and no dialog asked. */
    public static void resetForTest() {
        offeredUpdate = null;
        shownUpdate = null;
    }
}
