/*
 * Callback that receives the result value passed to onSuccess.
 */
package tasks;

public interface SuccessListener<TResult> {

   void onSuccess(TResult result);
}
