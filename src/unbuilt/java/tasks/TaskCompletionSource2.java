/*
 * Holds the TaskSource that a producer completes and that Tasks.call returns.
 */
package tasks;

import taskimpl.TaskSource;

public class TaskCompletionSource2<TResult> {

   public final TaskSource<TResult> source = new TaskSource<>();


}
