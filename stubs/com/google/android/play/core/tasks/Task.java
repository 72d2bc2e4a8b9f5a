// Stand-in for Play Core's com.google.android.play.core.tasks.Task (the library cannot be had here): a
// small task that the other stand-ins create already finished; completion listeners are called on the
// main looper, as the real tasks call them. Only failed tasks are needed here (forException).
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

public final class Task<ResultT> {
    private final Exception exception;

    private Task(Exception exception) {
        this.exception = exception;
    }

    /** A task that failed with the given exception (for the other stand-ins). */
    public static <ResultT> Task<ResultT> forException(Exception exception) {
        return new Task<>(exception);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /** The result of a successful task; a failed task has none. */
    public ResultT getResult() {
        // Always null, even for a failed task, where Play Core's getResult throws a
        // RuntimeExecutionException instead.
        return null;
    }

    public Exception getException() {
        return exception;
    }

    public Task<ResultT> addOnCompleteListener(final OnCompleteListener<ResultT> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
