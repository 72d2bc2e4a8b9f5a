/*
 * Callback carrying a context that receives its result through resumeWith.
 */
package coroutine.context

interface Continuation2<in T> {
    val context: CoroutineContext

    fun resumeWith(result: Any?)
}
