/*
 * setToolbarTitle only resolves and keeps the text. setupToolbar applies it to the window and the
 * action bar, so it must run afterwards, and it does nothing if no title was set.
 */
package ui

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity

/**
 * An activity whose action bar shows the title set with setToolbarTitle once setupToolbar runs.
 */
open class ToolbarActivity : AppCompatActivity() {
    private var toolbarTitle: CharSequence? = null

    fun setToolbarTitle(@StringRes resId: Int) {
        toolbarTitle = getString(resId)
    }

    fun setupToolbar() {
        toolbarTitle?.let {
            title = it
            supportActionBar?.title = it
        }
    }
}
