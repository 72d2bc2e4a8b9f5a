/*
 * Formats values for debug output; its only member is hexAddress.
 */
package app.billing

object DebugStrings {
    /**
     * The object's identity hash code in hex, as Object.toString shows it.
     */
    fun hexAddress(obj: Any): String = Integer.toHexString(System.identityHashCode(obj))
}
