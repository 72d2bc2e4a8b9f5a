/*
 * Maps a completed task to a new result value. It may throw any exception.
 */
package tasks;

public interface Continuation2<TResult, TContinuationResult> {

   TContinuationResult continueWith(Task2<TResult> task) throws Exception;
}
