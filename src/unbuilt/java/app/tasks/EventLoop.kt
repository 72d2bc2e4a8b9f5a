/*
 * Base event loop: a coroutine interceptor that runs queued EventTask objects one at a time from a
 * circular ArrayQueue.
 */
package app.tasks

import app.collections.ArrayQueue

@Suppress("PublicApiImplicitType")
abstract class EventLoop : ContextElement() {

    var nanoTime = 0L
    var isScheduled = false
    var queue: ArrayQueue<EventTask<*>>? = null

    /**
     * Takes the next task from [queue] and runs it.
     * Returns `true` if there was a task to run.
     */
    fun processNextTask(): Boolean {
        val queue = this.queue ?: return false
        val head = queue.head
        var task: EventTask<*>? = null
        // head equal to tail means the queue is empty; the slot is nulled so the queue stops
        // holding the task.
        if (head != queue.tail) {
            val elements = queue.elements
            val element = elements[head]
            elements[head] = null
            // Masking with size - 1 wraps the index for power-of-two sizes; for example, size 8
            // and head 7 give 0.
            queue.head = (head + 1) and (elements.size - 1)
            task = element as EventTask<*>
        }
        if (task != null) {
            task.run()
            return true
        }
        return false
    }

    /**
     * Returns 4294967296 for the high word or 1 for the low word of one Long counter.
     */
    fun countIncrement(highWord: Boolean): Long = when (highWord) {
        true -> 1L shl 32
        false -> 1L
    }
}
