package app.tasks

/**
 * Reads whether the scheduler is enabled from the "kotlinx.coroutines.scheduler" system property.
 */
internal object SchedulerConfig {
    public val schedulerEnabled: Boolean

    init {
        val value = SystemProperties["kotlinx.coroutines.scheduler"]
        // Unset or empty counts as on. Any other value except off throws, so the object fails to
        // initialize.
        schedulerEnabled = when (value) {
            "on", "", null -> true
            "off" -> false
            else -> throw IllegalStateException(
                "System property 'kotlinx.coroutines.scheduler' has unrecognized value '$value'"
            )
        }
    }
}
