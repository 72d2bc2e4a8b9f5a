/*
 * Holds one process-wide mutable flag, debugMode, which starts false.
 */
package ads

/**
 * Settings of the Google ads consent flow.
 */
object GoogleConsentSettings {
    var debugMode = false
}
