// Stand-in for Play Core's com.google.android.play.core.tasks.OnCompleteListener (the library cannot
// be had here): told when a Task finishes, successfully or not.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
