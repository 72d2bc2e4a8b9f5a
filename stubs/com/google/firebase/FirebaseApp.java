// Stand-in for Firebase's com.google.firebase.FirebaseApp (the Firebase SDK cannot be had here). There
// is no Firebase project to connect to: initializeApp only records that the app was initialised.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        // Never null here, where Firebase returns null when no project options can be found.
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
