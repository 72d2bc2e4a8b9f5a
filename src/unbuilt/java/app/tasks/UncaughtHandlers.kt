/*
 * Reports uncaught coroutine exceptions. Each CoroutineExceptionHandler found through
 * ServiceLoader gets the exception, and afterwards the current thread's uncaught-exception handler
 * always receives it too.
 */
package app.tasks

import app.billing.DebugStrings
import kotlinx.coroutines.CoroutineExceptionHandler
import java.util.ServiceLoader
import kotlin.coroutines.CoroutineContext

/*
 * Internal helpers for exception handling for coroutines
 */

internal object UncaughtHandlers {
    /**
     * Loaded once, when the object initializes, using the handler interface's own class loader.
     */
    val handlers = DebugStrings.toReadOnlyList(ServiceLoader.load(
        CoroutineExceptionHandler::class.java,
        CoroutineExceptionHandler::class.java.classLoader).iterator().asSequence()
        .toCollection(ArrayList<CoroutineExceptionHandler>()))

    fun handleUncaught(context: CoroutineContext, exception: Throwable) {
        for (handler in handlers) {
            try {
                handler.handleException(context, exception)
            } catch (t: Throwable) {
                val currentThread = Thread.currentThread()
                currentThread.uncaughtExceptionHandler.uncaughtException(currentThread,
                    if (exception === t) exception else RuntimeException(
                        "Exception while trying to handle coroutine exception", t
                    ).apply{DebugStrings.addSuppressed(this, exception)  })
            }
        }

        val currentThread = Thread.currentThread()
        currentThread.uncaughtExceptionHandler.uncaughtException(currentThread, exception)
    }
}
