/*
 * Adapts a plain (String?) -> Unit lambda to ErrorCallback, passing the message on unchanged.
 */
package app.billing2

internal class StringCallbackAdapter(private val callback: (String?) -> Unit) : ErrorCallback {
    override fun onError(message: String?) {
        callback(message)
    }
}
