// Stand-in for Huawei's com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo (the HMS update SDK
// cannot be had here): an available update of the app, handed over as a Serializable intent extra.
// Only a test creates one (see JosApps.offerUpdateForTest).
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

/**
 * Empty, unlike the update SDK's class, which carries the update's version details.
 */
public class ApkUpgradeInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
