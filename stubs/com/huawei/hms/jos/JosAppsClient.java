// Stand-in for Huawei's com.huawei.hms.jos.JosAppsClient (the HMS JOS SDK cannot be had here). There is
// no HMS here to register with: init does nothing.
package com.huawei.hms.jos;

public class JosAppsClient {
    JosAppsClient() {
    }

    public void init() {
    }
}
