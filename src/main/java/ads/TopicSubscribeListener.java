/*
 * Records the outcome of a Firebase Messaging topic subscribe or unsubscribe task in the owner's
 * shared preferences, so that TopicSubscriber.sync can skip a repeat request. TopicSubscriber
 * creates one instance per request, gives it a mode and attaches it to the returned task.
 * onComplete then logs the result and writes the "subscribed" flag.
 */
package ads;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class TopicSubscribeListener implements OnCompleteListener {
    static final int SUBSCRIBE = 0;
    static final int UNSUBSCRIBE = 1;

    public final int mode;
    public final TopicSubscriber owner;

    public TopicSubscribeListener(TopicSubscriber owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onComplete(Task task) {
        switch (this.mode) {
            case SUBSCRIBE: {
                boolean success = task.isSuccessful();

                if (success) {
                    Log.d("m", "Topic \"free\" sottoscritto correttamente");
                } else {
                    Log.d("m", "Sottoscrizione topic \"free\" non andata a buon fine");
                }

                owner.prefs.edit().putBoolean("subscribed", success).apply();
                break;
            }
            // Any mode other than SUBSCRIBE, not only UNSUBSCRIBE, takes this unsubscribe path.
            default: {
                boolean success = task.isSuccessful();

                if (success) {
                    Log.d("m", "Iscrizione al topic \"free\" annullata");
                } else {
                    Log.d("m", "Annullamento sottoscrizione topic \"free\" non andata a buon fine");
                }

                // A failed unsubscribe stores true, because the device still counts as subscribed.
                // A successful one stores false.
                owner.prefs.edit().putBoolean("subscribed", !success).apply();
                break;
            }
        }
    }
}
