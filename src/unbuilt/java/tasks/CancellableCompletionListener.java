/*
 * Completion callback that receives the finished task and can also be cancelled.
 */
package tasks;

public interface CancellableCompletionListener<TResult> {

   void cancel();

   void onComplete(Task2<TResult> task);
}
