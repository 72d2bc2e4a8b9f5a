/*
 * Receives a map of debug labels to values, as filled by the debug actions.
 */
package app.billing2

interface InfoCallback {
    fun onInfo(info: Map<String, String>)
}
