/*
 * Runs a Callable on the shared background executor. It returns a task that CompletionRunnable
 * completes through the scheduler.
 */
package tasks;

import taskimpl.CompletionRunnable;
import taskimpl.TaskScheduler;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class Tasks {

   public static TaskScheduler scheduler = new TaskScheduler();


   /**
    * If the executor refuses the runnable, the exception is stored in the returned task instead of
    * being thrown, so callers always get a task.
    */
   public static <TResult> Task2<TResult> call(Callable<TResult> callable) {
      Executor executor = Executors2.instance.executor;
      TaskCompletionSource2<TResult> completionSource = new TaskCompletionSource2<>();

      try {
         executor.execute(new CompletionRunnable(scheduler, completionSource, callable));
      } catch (Exception e) {
         completionSource.source.setException(e);
      }

      return completionSource.source;
   }
}
