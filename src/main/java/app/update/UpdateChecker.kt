/*
 * Checks a remote JSON file for the newest published version and tells the user how it compares
 * with the installed one. Following the AsyncTask order, onPreExecute shows a progress dialog on
 * the UI thread, doInBackground downloads and parses the file off it, and onPostExecute or
 * onCancelled dismisses the dialog, with only onPostExecute going on to show the outcome. Besides
 * the progress dialog, the callbacks share only the weakly held activity and the installed version
 * read at construction.
 */
package app.update

import android.app.Activity
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.util.Log
import androidx.appcompat.app.AlertDialog
import app.market.MarketLauncher
import it.ettoregallina.spesaelettrica.huawei.R
import ui.ColoredProgressDialog
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import java.net.MalformedURLException
import java.net.URL
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

internal class UpdateChecker(activity: Activity, val market: MarketLauncher, private val jsonUrl: String) : AsyncTask<Void, Void, String?>() {

    /**
     * Held weakly so a running check does not keep a closed activity alive; every callback
     * re-reads it and gives up when it is gone.
     */
    private val activityRef: WeakReference<Activity> = WeakReference<Activity>(activity)

    private var progressDialog: ColoredProgressDialog? = null

    /**
     * Read once at construction; it falls back to an empty string when the package cannot be
     * found.
     */
    private val currentVersion: String =
        try {
            activity.packageManager.getPackageInfo(activity.getPackageName(), 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }

    override fun onPreExecute() {
        // The dialog is created only while the activity still exists, so progressDialog can stay
        // null and later callbacks check for that.
        val activity = activityRef.get()
        if (activity != null) {
            progressDialog = ColoredProgressDialog.createAndShow(activity, null, activity.getString(R.string.verifica_aggiornamento))
        }
    }

    // Downloads the JSON file at jsonUrl and returns the latest version it declares, or null on failure
    protected override fun doInBackground(vararg params: Void): String? {
        val activity = activityRef.get()
        var latestVersion: String? = null
        // Skips the download entirely when the activity is gone or finishing or the task was
        // cancelled, so null is returned.
        if (activity != null && !activity.isFinishing && !isCancelled) {
            var bufferedReader: BufferedReader? = null
            var jsonObject: JSONObject? = null
            var readLine: String? = null
            var builder: StringBuilder? = null
            try {
                bufferedReader = BufferedReader(InputStreamReader(URL(jsonUrl).openStream()))
                builder = StringBuilder()
                // Lines are appended without separators, so the text is parsed as one line, which
                // JSON allows because line breaks there are only whitespace.
                while (bufferedReader.readLine().also { readLine = it } != null) {
                    builder.append(readLine)
                }
                jsonObject = JSONObject(builder.toString())
            } catch (e: MalformedURLException) {
                Log.w(UpdateChecker::class.java.simpleName, "jsonFileUrl non valido: $jsonUrl")
            } catch (e: IOException) {
                Log.w(UpdateChecker::class.java.simpleName, "Errore di lettura file di testo. File non trovato sul server o connessione assente")
            } catch (e: JSONException) {
                Log.w(UpdateChecker::class.java.simpleName, "Errore creazione oggetto json dalla stringa: $builder")
                e.printStackTrace()
            } catch (e: Exception) {
                Log.w(UpdateChecker::class.java.simpleName, "Errore generico")
                e.printStackTrace()
            } finally {
                // Closing in finally releases the stream on every path; a failure to close is
                // ignored because the result is already decided.
                try {
                    bufferedReader?.close()
                } catch (e: IOException) {
                }
            }
            // Cancellation is checked again because the download may have taken long.
            if (!isCancelled && jsonObject != null) {
                try {
                    // A missing key throws here and leaves latestVersion null.
                    latestVersion = jsonObject.getString(versionKey)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return latestVersion
    }

    override fun onPostExecute(latestVersion: String?) {
        // Dismissing can throw IllegalArgumentException once the dialog's window is detached; it
        // is swallowed so the result handling still runs.
        try {
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        } catch (e: IllegalArgumentException) {
        }
        progressDialog = null
        if (!isCancelled) {
            val activity = activityRef.get()
            if (activity != null && !activity.isFinishing) {
                if (latestVersion != null) {
                    // Strips "-h" from the installed version before comparing, so installed
                    // "2.5-h" and latest "2.5" count as equal.
                    val actualVersion = currentVersion.replace("-h", "", false)
                    val msg: String
                    val builder: AlertDialog.Builder

                    // Any installed version containing "beta" only reports both versions, with no
                    // equality check and no update offer.
                    if (currentVersion.lowercase(Locale.ENGLISH).contains("beta", false)) {
                        msg = String.format(
                            "%s %s\n%s %s", activity.getString(R.string.stai_usando_versione), currentVersion,
                            activity.getString(R.string.versione_disponibile), latestVersion
                        )
                        showDialog(activity, msg)
                    } else {
                        // Versions are compared as exact strings, so "2.5" against "2.5.0" counts
                        // as different and an update is offered.
                        if (actualVersion == latestVersion) {
                            msg = activity.getString(R.string.versione_gia_aggiornata)
                            showDialog(activity, msg)
                        } else {
                            msg = String.format(
                                "%s %s\n%s %s\n%s", activity.getString(R.string.stai_usando_versione), currentVersion,
                                activity.getString(R.string.versione_disponibile), latestVersion, activity.getString(R.string.vuoi_aggiornarla)
                            )
                            builder = AlertDialog.Builder(activity)
                            builder.setTitle(R.string.verifica_aggiornamento)
                            builder.setMessage(msg)
                            // The only branch that offers an update; the yes button is handled by
                            // DialogClickListener, which receives this task.
                            builder.setPositiveButton(android.R.string.yes, DialogClickListener(this))
                            builder.setNegativeButton(android.R.string.no, null)
                            builder.create().show()
                        }
                    }
                } else {
                    // Null stands for every failure in doInBackground: bad URL, no connection,
                    // invalid JSON or a missing key.
                    val msg = activity.getString(R.string.impossibile_verificare)
                    showDialog(activity, msg)
                }
            }
        }
    }

    /**
     * Runs instead of onPostExecute after cancellation, so the progress dialog has to be dismissed
     * here as well.
     */
    override fun onCancelled() {
        super.onCancelled()
        try {
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        } catch (e: IllegalArgumentException) {
        }
        progressDialog = null
    }

    /**
     * Used for outcomes that need no answer: a single OK button that only closes the dialog.
     */
    private fun showDialog(activity: Activity, msg: String?) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.verifica_aggiornamento)
        builder.setMessage(msg)
        builder.setPositiveButton(android.R.string.ok, null)
        builder.create().show()
    }

    companion object {
        /**
         * Key in the downloaded JSON object whose value is read as the latest version.
         */
        private const val versionKey = "ultima_versione"
    }
}
