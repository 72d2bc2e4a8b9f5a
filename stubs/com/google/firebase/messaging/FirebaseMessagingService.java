// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService (the Firebase SDK
// cannot be had here): a plain Service whose subclasses receive push messages in onMessageReceived.
// Nothing delivers messages in this build; a test can call onMessageReceived with a RemoteMessage.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
