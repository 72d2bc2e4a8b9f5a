// Stand-in for Google Play services' com.google.android.gms.tasks.Task (the SDK cannot be had here): a
// small task that the other stand-ins create already finished; completion listeners are called on
// the main looper, as the real tasks call them. Only failed tasks are needed here (forException).
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public final class Task<TResult> {
    private final Exception exception;

    private Task(Exception exception) {
        this.exception = exception;
    }

    /** A task that failed with the given exception (for the other stand-ins). */
    public static <TResult> Task<TResult> forException(Exception exception) {
        return new Task<>(exception);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
