/*
 * Wraps one named SharedPreferences file opened in multi-process mode, returning "" for missing
 * keys and writing each value synchronously.
 */
package com.huawei.hms.support.api.game.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Objects;

public class PrefsStore {
    public SharedPreferences prefs;

    public PrefsStore(Context context, String name) {
        // Fails fast with a NullPointerException carrying this message, rather than failing later
        // inside getSharedPreferences.
        Objects.requireNonNull(context, "context is null!");

        prefs = context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }

    public String getString(String key) {
        if (prefs != null) {
            // A key that was never written yields "" rather than null, so callers test with
            // isEmpty.
            return prefs.getString(key, "");
        }

        return "";
    }

    public boolean putString(String key, String value) {
        if (prefs == null) {
            return false;
        }

        SharedPreferences.Editor editor = prefs.edit();
        if (editor != null) {
            // commit writes before returning and reports whether the write succeeded.
            return editor.putString(key, value).commit();
        }

        return false;
    }
}
