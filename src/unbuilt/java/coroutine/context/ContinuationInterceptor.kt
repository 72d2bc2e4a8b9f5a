/*
 * Context element type whose Key object CombineFunction uses to keep it last.
 */
package coroutine.context

interface ContinuationInterceptor : CoroutineContext.Element2 {
    object Key : CoroutineContext.Key<ContinuationInterceptor>

}
