/*
 * Context with no elements: get returns null, fold returns the initial value and minusKey returns
 * itself. PlusHelper and CombineFunction detect it by identity.
 */
package coroutine.context

import java.io.Serializable

/**
 * An empty coroutine context.
 */
object EmptyContext : CoroutineContext, Serializable {
    @Suppress("UNCHECKED_CAST")
    override fun <E : CoroutineContext.Element2> get(key: CoroutineContext.Key<E>): E? = null

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element2) -> R): R = initial

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = this

    override fun hashCode(): Int = 0

    override fun toString(): String = "EmptyCoroutineContext"
}
