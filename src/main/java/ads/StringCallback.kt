package ads

/**
 * A null error means success; any string describes what failed.
 */
interface StringCallback {
    /**
     * Callback once the consent flow has ended.
     * Errors encountered while loading or showing the form will be returned as
     * a string.
     *
     * @param error Error encountered while showing the form. Null if no errors
     * were encountered.
     */
    fun onResult(error: String?)
}
