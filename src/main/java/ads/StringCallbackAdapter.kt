package ads

// Adapter that wraps a lambda function that takes one parameter.
class StringCallbackAdapter(private val callback: (String?) -> Unit) : StringCallback {
    /**
     * Passes the error through unchanged; null still means no error.
     */
    override fun onResult(error: String?) {
        callback(error)
    }
}
