/*
 * Marks a Continuation of T as a task element and adds no members of its own.
 */
package app.tasks

import kotlin.coroutines.Continuation

public interface TaskElement<T> : Continuation<T>
