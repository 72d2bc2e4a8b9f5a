/*
 * Key for an element subtype; topKey follows nested AbstractKey bases down to the first plain key.
 */
package coroutine.context

abstract class AbstractKey<B : CoroutineContext.Element2, E : B>(
    baseKey: CoroutineContext.Key<B>,
    val safeCast: (element: CoroutineContext.Element2) -> E?
) : CoroutineContext.Key<E> {
    val topKey = if(baseKey is AbstractKey<*, *>) baseKey.topKey else baseKey
}
