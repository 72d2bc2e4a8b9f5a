/*
 * Holds one process-wide mutable flag, debugMode, which starts false.
 */
package app.billing

/**
 * Settings of the HMS ads consent flow.
 */
object HuaweiConsentSettings {
    var debugMode = false
}
