/*
 * Stores string values as Base64 of their UTF-8 bytes in the "hms.game.login.info" preferences
 * file and reads them back decoded. Each call opens a fresh PrefsStore. Any exception is logged
 * rather than thrown, so a failed write gives the caller no signal, and a failed read returns
 * whatever value held at that point.
 */
package com.huawei.hms.support.api.game.store;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.support.log.common.Base64;

public class SecretStore {
    private static SecretStore instance = new SecretStore();

    private SecretStore() {
    }

    public static SecretStore getInstance() {
        return instance;
    }

    public void putSecretString(Context context, String key, String value) {
        try {
            // A null value throws here; the catch logs it and nothing is stored.
            String encValue = Base64.encode(value.getBytes("UTF-8"));

            PrefsStore prefsStore = new PrefsStore(context, "hms.game.login.info");
            prefsStore.putString(key, encValue);
        } catch (Exception e) {
            HMSLog.e("HuaweiGameApiImpl", "putSecretString error:" + e.toString());
        }
    }

    public String getSecretString(Context context, String key) {
        String value = null;
        try {
            PrefsStore prefsStore = new PrefsStore(context, "hms.game.login.info");
            value = prefsStore.getString(key);
            // Missing keys come back as "" from PrefsStore and are returned as-is without
            // decoding.
            if (TextUtils.isEmpty(value)) {
                return value;
            }

            // If decoding throws, value still holds the raw stored text, and that text is returned
            // after logging.
            value = new String(Base64.decode(value), "UTF-8");
        } catch (Exception e) {
            HMSLog.e("HuaweiGameApiImpl", "getSecretString error:" + e.toString());
        }
        return value;
    }
}
