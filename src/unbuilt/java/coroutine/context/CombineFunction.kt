/*
 * Fold step used by PlusHelper to add one element to an accumulated context. It replaces any
 * element with the same key and keeps a ContinuationInterceptor outermost.
 */
package coroutine.context

object CombineFunction : Function2<CoroutineContext, CoroutineContext.Element2, CoroutineContext> {
    override fun invoke(acc: CoroutineContext, element: CoroutineContext.Element2): CoroutineContext {
        var newElement: CoroutineContext = element

        val removed: CoroutineContext = acc.minusKey(element.key)

        // When acc held only this key, the element alone is the result.
        if (removed !== EmptyContext) {
            // make sure interceptor is always last in the context (and thus is fast to get when present)
            val interceptor = removed[ContinuationInterceptor.Key]
            newElement = if (interceptor == null) {
                CombinedContext(removed, element)
            } else {
                val left = removed.minusKey(ContinuationInterceptor.Key)
                if (left === EmptyContext) {
                    CombinedContext(newElement, interceptor)
                } else {
                    // E.g. acc holding A and interceptor I, plus B: left is A, giving
                    // CombinedContext(CombinedContext(A, B), I).
                    CombinedContext(CombinedContext(left, element), interceptor)
                }
            }
        }

        return newElement
    }
}
