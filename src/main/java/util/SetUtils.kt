/*
 * first() throws NoSuchElementException on an empty array; LicenseInfo always passes its two
 * names.
 */
package util

object SetUtils {
    /**
     * The first of the pro-key package names, whose package holds the pro-key app's classes.
     */
    @JvmStatic
    fun lookup(names: Array<String>): String = names.first()
}
