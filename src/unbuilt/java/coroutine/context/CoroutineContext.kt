package coroutine.context

interface CoroutineContext {

    /**
     * Returns the element with the given [key] from this context
     * or `null`.
     */
    operator fun <E : Element2> get(key: Key<E>): E?

    /**
     * Accumulates entries of this context starting with [initial] value and applying [operation]
     * from left to right to current accumulator value and each element of this context.
     */
    fun <R> fold(initial: R, operation: (R, Element2) -> R): R

    /**
     * Returns a context containing elements from this context, but without an element with  [key].
     */
    fun minusKey(key: Key<*>): CoroutineContext

    /**
     * Key for the elements of [CoroutineContext]. [E] is a type of element with this key.
     */
    interface Key<E : Element2>

    /**
     * An element of the [CoroutineContext]. An element of the coroutine context is a singleton context
     * by itself.
     */
    interface Element2 : CoroutineContext {
        /**
         * A key of this coroutine context element.
         */
        val key: Key<*>

        /**
         * Returns this element if it has the same key or `null` otherwise.
         */
        override operator fun <E : Element2> get(key: Key<E>): E?

        object PlusHelper {
            @Suppress("NOTHING_TO_INLINE")
            fun combine(element: Element2, context: CoroutineContext): CoroutineContext {
                // Adding an empty context yields the element itself, with no wrapper.
                return if (context !== EmptyContext) {
                    // Folds context's elements onto element from left to right, so an element of
                    // context replaces one with the same key.
                    context.fold(element, CombineFunction)
                } else {
                    element
                }
            }
        }
    }
}
