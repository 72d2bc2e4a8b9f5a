/*
 * Parses the raw resource into version blocks each time a dialog is asked for, then joins the
 * blocks to show into one message. It returns an AlertDialog, or null. The short form compares
 * block names with the stored version and then records the current one, so each change set is
 * shown once.
 */
package app.market

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.preference.PreferenceManager
import androidx.annotation.RawRes
import androidx.appcompat.app.AlertDialog
import it.ettoregallina.spesaelettrica.huawei.R

/**
 * The "what's new" dialog, read from a raw text resource: blocks separated by a blank line, the
 * first line of each block is the version name and the other lines are its changes, newest block
 * first. The version last shown is kept in the default preferences under "changelog_last_version".
 */
class ChangelogManager(val context: Context, @RawRes private val resId: Int) {

    val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Null when the package cannot be found.
     */
    fun getCurrentVersion(): String? = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }

    /**
     * With full true every version is listed; otherwise only the versions newer than the one last
     * shown, and the current version is stored as shown. Null when there is nothing to list.
     */
    fun getDialog(full: Boolean): Dialog? {
        val lastVersion = prefs.getString(KEY_LAST_VERSION, null)
        val text = StringBuilder()
        for (block in readBlocks()) {
            // Blocks are read newest first, and the loop stops at the stored version, ignoring
            // case. With blocks 2.1, 2.0 and 1.9 and 2.0 stored, only 2.1 is listed; with no
            // match, every block is listed.
            if (!full && block.first.equals(lastVersion, ignoreCase = true)) break
            if (text.isNotEmpty()) text.append("\n\n")
            text.append(block.first)
            block.second.forEach { text.append("\n").append(it) }
        }
        if (!full) {
            // Stored even when nothing new was found. A null current version clears the key, so
            // the next short call lists every block again.
            prefs.edit().putString(KEY_LAST_VERSION, getCurrentVersion()).apply()
        }
        if (text.isEmpty()) return null
        return AlertDialog.Builder(context)
            .setTitle(R.string.changelog_title)
            .setMessage(text.toString())
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    private fun readBlocks(): List<Pair<String, List<String>>> {
        val lines = try {
            context.resources.openRawResource(resId).bufferedReader().use { it.readLines() }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
        val blocks = mutableListOf<Pair<String, List<String>>>()
        var current: MutableList<String>? = null
        // Lines are trimmed, so a line of spaces also ends a block, and several blank lines in a
        // row start no empty block.
        for (line in lines.map { it.trim() }) {
            if (line.isEmpty()) {
                current = null
            } else if (current == null) {
                current = mutableListOf()
                // The pair holds the same list that later lines of the block are added to.
                blocks.add(line to current)
            } else {
                current.add(line)
            }
        }
        return blocks
    }

    companion object {
        const val KEY_LAST_VERSION = "changelog_last_version"
    }
}
