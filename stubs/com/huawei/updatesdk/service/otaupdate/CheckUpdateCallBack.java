// Stand-in for Huawei's com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack (the HMS update SDK
// cannot be had here): told the outcome of an app update check.
package com.huawei.updatesdk.service.otaupdate;

import android.content.Intent;

public interface CheckUpdateCallBack {
    void onUpdateInfo(Intent intent);

    void onMarketInstallInfo(Intent intent);

    void onMarketStoreError(int responseCode);

    void onUpdateStoreError(int responseCode);
}
