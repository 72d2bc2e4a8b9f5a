/*
 * Callback that receives a task once it has completed.
 */
package tasks;

public interface CompletionListener<TResult> {

   void onComplete(Task2<TResult> task);
}
