// Stand-in for Huawei's com.huawei.hms.support.log.common.Base64 (the HMS SDK cannot be had here):
// Base64 text of bytes and back, done with android.util.Base64.
package com.huawei.hms.support.log.common;

public final class Base64 {
    private Base64() {
    }

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
