/*
 * Subscribes to or unsubscribes from the Firebase Messaging topic "free". The constructor flag
 * chooses the direction, and the network call is skipped when the flag stored in the private
 * "topic" preferences already matches it. The request completes asynchronously, and
 * TopicSubscribeListener writes the new flag back through prefs. So a second sync call made before
 * completion sends the request again.
 */
package ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

public class TopicSubscriber {
    public final boolean subscribing;
    public final SharedPreferences prefs;

    public TopicSubscriber(Context context, boolean subscribing) {
        this.subscribing = subscribing;
        this.prefs = context.getSharedPreferences("topic", Context.MODE_PRIVATE);
    }

    public void sync() {
        // A missing key reads as false, so the first sync with subscribing set always subscribes.
        boolean subscribed = prefs.getBoolean("subscribed", false);

        if (subscribing) {
            if (subscribed) {
                Log.d("m", "Topic \"free\" già sottoscritto");
            } else {
                try {
                    FirebaseMessaging.getInstance()
                            .subscribeToTopic("free")
                            .addOnCompleteListener(new TopicSubscribeListener(this, TopicSubscribeListener.SUBSCRIBE));
                } catch (Exception e) {
                    // If the request fails to start, the error is only printed and the stored flag
                    // is left unchanged, so the next sync tries again.
                    e.printStackTrace();
                }
            }
        } else {
            if (!subscribed) {
                Log.d("m", "Iscrizione al topic \"free\" già annullata");
            } else {
                try {
                    FirebaseMessaging.getInstance()
                            .unsubscribeFromTopic("free")
                            .addOnCompleteListener(new TopicSubscribeListener(this, TopicSubscribeListener.UNSUBSCRIBE));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
