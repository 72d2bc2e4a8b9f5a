// Stand-in for Google Play services' com.google.android.gms.tasks.OnCompleteListener (the SDK cannot
// be had here): told when a Task finishes, successfully or not.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
