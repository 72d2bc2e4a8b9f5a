/*
 * Callback notified when work finishes, with or without file-event details.
 */
package callbacks;

public interface EventCallback {

    void onFinishedWith(FileCallback callback, EventInfo info);

    void onFinished();
}
