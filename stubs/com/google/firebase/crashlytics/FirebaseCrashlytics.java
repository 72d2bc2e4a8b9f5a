// Stand-in for Firebase's com.google.firebase.crashlytics.FirebaseCrashlytics (the Firebase SDK cannot
// be had here). There is no crash-report service to send to: the custom keys and log lines go to
// logcat, and only while collection is enabled.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    /**
     * Starts off, unlike Firebase Crashlytics, where collection is on by default unless the
     * manifest turns it off.
     */
    private boolean collectionEnabled = false;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void setCustomKey(String key, String value) {
        if (collectionEnabled) Log.d(TAG, key + " = " + value);
    }

    public void setCustomKey(String key, boolean value) {
        if (collectionEnabled) Log.d(TAG, key + " = " + value);
    }

    public void log(String message) {
        if (collectionEnabled) Log.d(TAG, message);
    }
}
