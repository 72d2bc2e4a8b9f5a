/*
 * Writes the app's settings and data files into a zip and restores them from one. writeBackup puts
 * a JSON manifest first, then one JSON entry per file in preferenceFiles, then the raw bytes of
 * each file in dataFiles. restoreBackup reads the entries in zip order, skips the manifest, passes
 * preference entries to restorePreferences and copies every other entry to the same relative path
 * under the data directory. Both lists start empty and the caller must fill them before
 * writeBackup, which otherwise writes only the manifest. Any failure in either direction prints
 * the stack trace and shows a toast instead of throwing.
 */
package app.ui2

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.core.content.pm.PackageInfoCompat
import it.ettoregallina.spesaelettrica.huawei.R
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

/**
 * Settings backup as a zip: "manifest.json", the preference files ("shared_prefs/<name>.json",
 * less the keys of preferencesMap) and the data files (templates, loads database) under their path
 * in the app's data directory. The licence keys of the app's preferences are never written nor
 * restored.
 */
class BackupManager(val activity: Activity) {
    /**
     * The parent of filesDir is the root that data entries are named relative to, so writing and
     * restoring resolve the same paths.
     */
    private val dataDir: File = activity.filesDir.parentFile!!
    val preferencesDir = File(dataDir, "shared_prefs")
    val templatesDir: File = activity.filesDir
    val loadsDir: File = activity.getDatabasePath("carichi_predefiniti").parentFile!!
    /**
     * Preference files are named "<name>.xml"; the name without the suffix is what
     * getSharedPreferences opens.
     */
    val preferenceFiles = mutableListOf<File>()
    val dataFiles = mutableListOf<File>()

    /**
     * Keys left out of the backup and of the restore, by preference file name.
     */
    val preferencesMap = mutableMapOf<String, Set<String>>(
        activity.packageName + "_preferences" to setOf("vf", "vfk", "SETTINGS", "SETTINGS_TYPE")
    )

    /**
     * The last segment of a zip entry path, that is its file name; default when it is empty.
     */
    fun lastSegment(path: String, default: String): String = path.substringAfterLast('/').ifEmpty { default }

    /**
     * A null stream is turned into an IOException so that it ends in the same toast as any other
     * failure.
     */
    fun writeBackup(outputStream: OutputStream?) {
        try {
            ZipOutputStream(outputStream ?: throw IOException("No output stream")).use { zip ->
                val packageInfo = activity.packageManager.getPackageInfo(activity.packageName, 0)
                val manifest = JSONObject()
                manifest.put("Package", activity.packageName)
                manifest.put("Manifest version", 1)
                manifest.put("App version", packageInfo.versionName ?: "")
                // getLongVersionCode returns a Long; toInt keeps only its low 32 bits.
                manifest.put("App build", PackageInfoCompat.getLongVersionCode(packageInfo).toInt())
                // Milliseconds since the epoch.
                manifest.put("Date", System.currentTimeMillis())
                zip.putNextEntry(ZipEntry("manifest.json"))
                zip.write(manifest.toString().toByteArray(Charsets.UTF_8))
                zip.closeEntry()

                for (file in preferenceFiles) {
                    // For example "settings.xml" gives "settings", read through
                    // getSharedPreferences and written as "shared_prefs/settings.json".
                    val name = file.name.removeSuffix(".xml")
                    // A file with no entry in preferencesMap keeps every key.
                    val excluded = preferencesMap[name] ?: emptySet()
                    val json = JSONObject()
                    for ((key, value) in activity.getSharedPreferences(name, Context.MODE_PRIVATE).all) {
                        if (key in excluded || value == null) continue
                        // The type is kept with the value, so that it is restored as the same type
                        val typed = JSONArray().put(value.javaClass.simpleName)
                        // An Int 3 becomes ["Integer",3]. A string set becomes its class name
                        // followed by a JSON array, and restorePreferences reads any type name it
                        // does not know as such an array.
                        typed.put(if (value is Set<*>) JSONArray(value) else value)
                        json.put(key, typed)
                    }
                    zip.putNextEntry(ZipEntry("shared_prefs/$name.json"))
                    zip.write(json.toString().toByteArray(Charsets.UTF_8))
                    zip.closeEntry()
                }

                for (file in dataFiles) {
                    // invariantSeparatorsPath always uses '/', so a file at files/a.json under the
                    // data directory is stored as "files/a.json" whatever the platform.
                    zip.putNextEntry(ZipEntry(file.relativeTo(dataDir).invariantSeparatorsPath))
                    // copyTo leaves the zip stream open; only the input file is closed.
                    file.inputStream().use { it.copyTo(zip) }
                    zip.closeEntry()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(activity, R.string.errore_creazione_backup, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Writes back the preferences, the templates and the database of the zip.
     */
    fun restoreBackup(inputStream: InputStream) {
        try {
            // use closes the zip, and so the caller's stream, even when a step throws.
            ZipInputStream(inputStream).use { zip ->
                var entry = zip.nextEntry
                while (entry != null) {
                    val path = entry.name
                    // Directory entries are skipped because each file's parent folders are created
                    // when it is written.
                    if (!entry.isDirectory && path != "manifest.json") {
                        if (path.startsWith("shared_prefs/") && path.endsWith(".json")) {
                            // "shared_prefs/settings.json" gives "settings". readBytes stops at
                            // the end of the current entry, not at the end of the zip.
                            restorePreferences(lastSegment(path, "").removeSuffix(".json"),
                                JSONObject(zip.readBytes().toString(Charsets.UTF_8)))
                        } else {
                            // Any other entry overwrites the file at the same relative path,
                            // replacing its whole content.
                            val file = File(dataDir, path)
                            file.parentFile?.mkdirs()
                            file.outputStream().use { zip.copyTo(it) }
                        }
                    }
                    zip.closeEntry()
                    entry = zip.nextEntry
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(activity, R.string.errore_ripristino_backup, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The same exclusions as in writeBackup apply, so excluded keys already on the device keep
     * their values even when the backup holds them.
     */
    private fun restorePreferences(name: String, json: JSONObject) {
        val excluded = preferencesMap[name] ?: emptySet()
        val editor = activity.getSharedPreferences(name, Context.MODE_PRIVATE).edit()
        for (key in json.keys()) {
            if (key in excluded) continue
            val typed = json.getJSONArray(key)
            // The names match the simpleName values that writeBackup stores. A float comes back
            // through getDouble because JSON numbers are parsed as doubles.
            when (typed.getString(0)) {
                "Boolean" -> editor.putBoolean(key, typed.getBoolean(1))
                "Integer" -> editor.putInt(key, typed.getInt(1))
                "Long" -> editor.putLong(key, typed.getLong(1))
                "Float" -> editor.putFloat(key, typed.getDouble(1).toFloat())
                "String" -> editor.putString(key, typed.getString(1))
                else -> {
                    val array = typed.getJSONArray(1)
                    editor.putStringSet(key, (0 until array.length()).map { array.getString(it) }.toSet())
                }
            }
        }
        // commit writes synchronously. Keys that are on the device but not in the backup stay as
        // they are.
        editor.commit()
    }
}
