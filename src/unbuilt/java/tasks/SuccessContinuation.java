/*
 * Turns a successful result into a further task. It may throw any exception.
 */
package tasks;

public interface SuccessContinuation<TResult, TContinuationResult> {

   Task2<TContinuationResult> then(TResult result) throws Exception;
}
