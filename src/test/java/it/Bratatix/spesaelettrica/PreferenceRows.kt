/*
 * Helpers that find a settings row on a screen by its visible title, for tests that need to click
 * a particular ClickPreference. preferenceRow walks the window's decor view and keeps the first
 * row whose title matches the string resource, and it throws if no row matches.
 */
package it.Bratatix.spesaelettrica

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import preferences.ClickPreference

/** The settings row of a screen whose title is the string titleRes. */
fun preferenceRow(activity: Activity, titleRes: Int): ClickPreference =
    preferenceRows(activity.window.decorView).first { it.titleView.text.toString() == activity.getString(titleRes) }

/**
 * Depth-first collection into one shared list; a ClickPreference is added without searching its
 * children, so a row nested inside another row is not found.
 */
private fun preferenceRows(view: View, out: MutableList<ClickPreference> = ArrayList()): List<ClickPreference> {
    if (view is ClickPreference) out.add(view)
    else if (view is ViewGroup) for (i in 0 until view.childCount) preferenceRows(view.getChildAt(i), out)
    return out
}
