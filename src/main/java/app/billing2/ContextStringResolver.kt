/*
 * Wraps a Context as a function that turns a string resource ID into text.
 */
package app.billing2

import android.content.Context

internal class ContextStringResolver(private val context: Context) : (Int) -> String {
    override fun invoke(resId: Int): String = context.getString(resId)
}
