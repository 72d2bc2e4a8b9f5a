package app.billing

object TextUtils2 {
    /**
     * The object's identity hash code in hex, as Object.toString shows it.
     */
    fun hexAddress(obj: Any): String = Integer.toHexString(System.identityHashCode(obj))
}
