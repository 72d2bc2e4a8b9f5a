/*
 * Base for an element that is itself a one-element context: get and minusKey test only its own
 * key, and fold applies the operation once. plus delegates merging to PlusHelper.
 */
package coroutine.context

abstract class AbstractElement(override val key: CoroutineContext.Key<*>) : CoroutineContext.Element2 {

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element2) -> R): R {
        return operation(initial, this)
    }

    @Suppress("UNCHECKED_CAST")
    override operator fun <E : CoroutineContext.Element2> get(key: CoroutineContext.Key<E>): E? {
        // The unchecked cast relies on each key being tied to a single element type.
        return if (this.key == key) this as E else null
    }

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        return if (this.key == key) EmptyContext else this
    }

    /**
     * Returns the context containing `this` element and the other [context].
     */
    inline operator fun plus(context: CoroutineContext): CoroutineContext {
        return CoroutineContext.Element2.PlusHelper.combine(this, context);
    }
}
