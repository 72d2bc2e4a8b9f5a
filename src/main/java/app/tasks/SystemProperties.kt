/*
 * Used as SystemProperties[name]; only a SecurityException is caught, and any other exception
 * propagates.
 */
package app.tasks

/**
 * Read access to the JVM system properties; null when a property is not set or cannot be read.
 */
internal object SystemProperties {
    operator fun get(name: String): String? = try {
        System.getProperty(name)
    } catch (e: SecurityException) {
        null
    }
}
