/*
 * Safe cast used by Key, so elements that are not a ContextElement map to null.
 */
package app.tasks

import kotlin.coroutines.CoroutineContext

internal val ElementCaster = { element: CoroutineContext.Element ->
    element as? ContextElement
}
