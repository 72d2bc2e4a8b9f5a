/*
 * Responds to an HMS app update check by showing the update dialog when the result intent carries
 * upgrade info. Store errors and market install info are ignored.
 */
package app.billing

import android.app.Activity
import android.content.Intent
import com.huawei.hms.jos.JosApps
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack

class UpdateCheckCallback(private val activity: Activity) :
        CheckUpdateCallBack {

    override fun onMarketInstallInfo(intent: Intent?) {}

    override fun onUpdateInfo(intent: Intent?) {
        if (intent != null) {
            val info = intent.getSerializableExtra("updatesdk_update_info")
            // A null intent, or an extra that is missing or of another type, shows nothing.
            if (info is ApkUpgradeInfo) {
                val appUpdateClient = JosApps.getAppUpdateClient(activity)
                appUpdateClient.showUpdateDialog(activity, info, false)
            }
        }
    }

    override fun onMarketStoreError(responseCode: Int) {}

    override fun onUpdateStoreError(responseCode: Int) {}
}
