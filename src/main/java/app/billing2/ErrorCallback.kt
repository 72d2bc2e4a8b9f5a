/*
 * Callback interface that receives an error message, which may be null.
 */
package app.billing2

interface ErrorCallback {
    fun onError(msg: String?)
}
