/*
 * Forces the dispatcher singletons to initialize when this object is first accessed, and
 * SchedulerConfig picks which default dispatcher that is.
 */
package app.tasks

import app.scheduler.DefaultDispatcherSource
import java.util.Objects

internal object DispatcherHolder {
    val value = 0

    init {
        // Touches the dispatcher singletons so they get initialized.
        if (SchedulerConfig.schedulerEnabled) DefaultDispatcherSource.instance else FallbackDispatcher.instance
        UnconfinedDispatcher.instance
        Objects.requireNonNull(DefaultDispatcherSource.instance)
    }
}
