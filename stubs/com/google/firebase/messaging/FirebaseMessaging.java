// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessaging (the Firebase SDK cannot be
// had here). There is no messaging server to reach: a topic (un)subscription task fails, so the
// caller keeps its stored state and tries again later.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        return Task.forException(new UnsupportedOperationException(
                "Firebase Messaging is not available in this build (topic " + topic + ")"));
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return Task.forException(new UnsupportedOperationException(
                "Firebase Messaging is not available in this build (topic " + topic + ")"));
    }
}
