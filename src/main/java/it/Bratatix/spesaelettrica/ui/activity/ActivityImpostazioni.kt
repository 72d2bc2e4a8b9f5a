/*
 * Builds the app's settings screen in code and handles the results of backup export and restore.
 * onCreate creates each preference row, wires it to a shared SettingsClickListener (told apart by
 * an integer code) or another handler, and adds the rows to three categories on one
 * PreferenceScreen. onActivityResult takes the document Uri returned for one of the two request
 * codes: on restore it reads the zip once to find and show its manifest, then reopens the Uri for
 * the actual restore; on export it fills a BackupManager with preference and data files before
 * writing. onStart shows or hides the ad consent row each time the screen becomes visible, and
 * onDestroy dismisses any consent dialogs still open. The lateinit fields are set in onCreate and
 * read later by onStart and onDestroy.
 */
package it.Bratatix.spesaelettrica.ui.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.actions.ClickAction
import ads.ConsentFormManager
import app.purchase.PurchaseChecker
import app.ui2.BackupManager
import app.ui2.CurrencyUtils
import app.ui2.DialogClickListener
import app.callbacks.MultiCallback
import com.google.ads.consent.ConsentInformation
import app.listeners.BaseActivity
import app.listeners.SettingsClickListener
import app.billing.ConsentManager
import it.Bratatix.debugutilsx.ActivityInfoDevice
import it.Bratatix.spesaelettrica.utils.Lingue
import it.ettoregallina.spesaelettrica.huawei.BuildConfig
import it.ettoregallina.spesaelettrica.huawei.R
import app.locale.LanguageManager
import org.json.JSONException
import org.json.JSONObject
import preferences.CheckBoxPreference
import preferences.ClickPreference
import preferences.ListPreference
import preferences.PreferenceCategory
import preferences.PreferenceScreen
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import java.text.DateFormat
import java.util.Collections
import java.util.Currency
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.Locale
import java.util.TreeSet
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

class ActivityImpostazioni : BaseActivity() {

    /**
     * Kept as a field, not a local, because onStart changes its visibility every time the activity
     * is started.
     */
    lateinit var preferenceAdConsent: ClickPreference
    /**
     * Assigned in onCreate; onStart reads its context, and onDestroy dismisses its consentForm.
     */
    lateinit var admobConsentManager: ConsentFormManager
    /**
     * Assigned in onCreate; only onDestroy uses it, to dismiss its consentDialog.
     */
    lateinit var huaweiAdsConsent: ConsentManager
    /**
     * Kept as a field so onDestroy can set its finished flag after checkPurchases has been
     * started.
     */
    lateinit var bundleDatiApplicazioneGenerator: PurchaseChecker


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(R.string.impostazioni)

        // All three helpers must be created before the lateinit fields are read in onStart or
        // onDestroy; onStart always runs after onCreate.
        admobConsentManager = ConsentFormManager(this)
        huaweiAdsConsent = ConsentManager(this)

        bundleDatiApplicazioneGenerator = PurchaseChecker(this)

        // With the "kbisdi" extra, open the device info screen directly
        if (intent.getStringExtra("kbisdi") != null) {
            // The callback receives a Bundle, passes it to ActivityInfoDevice as
            // "bundle_dati_applicazione" and then finishes this activity, so the back button does
            // not return here.
            bundleDatiApplicazioneGenerator
                .checkPurchases { bundle ->
                    val intent = Intent(this@ActivityImpostazioni, ActivityInfoDevice::class.java)
                    intent.putExtra("res_id_theme", 0)
                    intent.putExtra("bundle_dati_applicazione", bundle)
                    startActivity(intent)
                    finish()
                }
        }

        // Add PreferenceScreen
        val preferenceScreen =
            PreferenceScreen(this)

        // Setup the general Category
        val categoryGeneral = PreferenceCategory(this, R.string.impostazioni_generali)

        // Setup the Backup Category
        val categoryBackup = PreferenceCategory(this, R.string.backup)

        // Setup the debug category
        val categoryDebug = PreferenceCategory(this, R.string.debug)

        // Language
        val languagePref: ListPreference = ListPreference(
            this,
            R.string.lingua, sharedPreferences(), "language"
        )
        // Every row uses the same tint colour resource, so all icons share one colour.
        languagePref.setIconResources(
            R.drawable.pref_lingua,
            R.color.material_preferences_icons_color
        )
        val languages = Lingue.values
        // languageNames and languageCodes are handed over as two parallel arrays, so an entry's
        // display name and its stored code have the same index.
        val languagesManager = LanguageManager(this, languages)
        languagePref.setEntries(languagesManager.languageNames)
        languagePref.setEntryValues(languagesManager.languageCodes)
        // Preselects the saved language, or the default that LanguageManager picks, through its
        // localeTag.
        languagePref.value =
            languagesManager.findLanguageOrDefault().localeTag
        languagePref.setPreferenceChangeListener(
            MultiCallback(this)
        )
        // build() is called after all setters, so the entries, value and listener are set before
        // the row goes into the category.
        languagePref.build()
        categoryGeneral.addView(languagePref)

        // Currency
        val currencyPref: ListPreference = ListPreference(
            this,
            R.string.valuta, sharedPreferences(), "valuta"
        )
        currencyPref.setIconResources(
            R.drawable.pref_valuta,
            R.color.material_preferences_icons_color
        )
        // The LinkedHashSet keeps insertion order and drops duplicates, so the known symbols
        // always come first in the list.
        val currenciesSet: MutableSet<String> = LinkedHashSet(
            CurrencyUtils.knownSymbols.toList()
        )
        val localeCurrencies = HashSet<Currency>()
        // Currency.getInstance throws for locales with no country part, such as a bare language;
        // those are skipped so the loop continues.
        for (locale in Locale.getAvailableLocales()) {
            try {
                localeCurrencies.add(Currency.getInstance(locale))
            } catch (ignored: Exception) {
            }
        }
        // The TreeSet sorts the locale symbols and removes duplicates before they are added after
        // the known ones.
        val simpleCurrencies: MutableSet<String> = TreeSet()
        for (currency in localeCurrencies) {
            simpleCurrencies.add(currency.symbol)
        }
        // A symbol that already appears among the known symbols keeps its earlier position; addAll
        // does not move it or add it again.
        currenciesSet.addAll(simpleCurrencies)
        currenciesSet.addAll(
            CurrencyUtils.additionalSymbols.toList()
        )
        // The extra slot leaves room for the "Default" entry added below.
        val currencies: MutableSet<String> =
            LinkedHashSet(currenciesSet.size + 1)
        // "Default" goes in first, so it is always at index 0. Example: known symbols [A, B] and
        // locale symbols {B, C} give [Default, A, B, C].
        currencies.add("Default")
        currencies.addAll(currenciesSet)
        currencyPref.setEntries(currencies.toTypedArray())
        val currentValue = currencyPref.settedValue
        // A saved value that is not a String, or a symbol not in the current list, makes the row
        // fall back to index 0, the "Default" entry.
        if (currentValue is String) {
            if (!currencies.contains(currentValue)) {
                currencyPref.setDefaultIndex(0)
            }
        } else {
            currencyPref.setDefaultIndex(0)
        }
        currencyPref.build()
        categoryGeneral.addView(currencyPref)

        // Costs
        val costsConfigPref = ClickPreference(
            this,
            R.string.configura_costi
        )
        costsConfigPref.setIconResources(
            R.drawable.pref_configura_costi, R.color
                .material_preferences_icons_color
        )
        // Each SettingsClickListener gets this activity and an integer code; the listener uses the
        // code to choose the action for this row.
        costsConfigPref.setOnClickListener(
            SettingsClickListener(
                this,
                2
            )
        )
        categoryGeneral.addView(costsConfigPref)

        // Changelog start
        val changelogPref =
            CheckBoxPreference(
                this,
                R.string.changelog_avvio, sharedPreferences(), "changelog_all_avvio"
            )
        changelogPref.setIconResources(
            R.drawable.pref_changelog, R.color.material_preferences_icons_color
        )
        changelogPref.setSummary(R.string.changelog_avvio_descr)
        // With no saved value, the checkbox starts checked.
        changelogPref.setDefaultChecked(true)
        categoryGeneral.addView(changelogPref)

        // License
        val licensePref = ClickPreference(
            this,
            R.string.licenza
        )
        licensePref.setIconResources(
            R.drawable.pref_licenza, R.color
                .material_preferences_icons_color
        )
        licensePref.setOnClickListener(
            SettingsClickListener(
                this,
                6
            )
        )
        categoryGeneral.addView(licensePref)

        // Traslator tool
        val translatorPref = ClickPreference(
            this,
            R.string.tr_translator_tool
        )
        translatorPref.setIconResources(
            R.drawable.pref_translator_tool, R.color
                .material_preferences_icons_color
        )
        translatorPref.setOnClickListener(
            SettingsClickListener(
                this,
                0
            )
        )
        categoryGeneral.addView(translatorPref)

        // App reset
        val resetPref = ClickPreference(
            this,
            R.string.reset_app_titolo
        )
        resetPref.setIconResources(
            R.drawable.pref_reset_app, R.color
                .material_preferences_icons_color
        )
        resetPref.setOnClickListener(
            SettingsClickListener(
                this,
                1
            )
        )
        categoryGeneral.addView(resetPref)

        // Ad Consent
        preferenceAdConsent = ClickPreference(
            this,
            R.string.consenso_annunci_personalizzati
        )
        preferenceAdConsent.setIconResources(
            R.drawable.pref_ad, R.color.material_preferences_icons_color
        )
        preferenceAdConsent.setSummary(R.string.consenso_annunci_personalizzati_descr)
        // The row is created visible here; onStart decides whether it stays shown.
        preferenceAdConsent.setOnClickListener(
            SettingsClickListener(
                this,
                5
            )
        )
        categoryGeneral.addView(preferenceAdConsent)

        // Backup
        val backupPref = ClickPreference(
            this,
            R.string.effettua_backup_impostazioni
        )
        backupPref.setIconResources(
            R.drawable.pref_backup_impostazioni,
            R.color.material_preferences_icons_color
        )
        backupPref.setOnClickListener(
            SettingsClickListener(
                this,
                3
            )
        )
        categoryBackup.addView(backupPref)

        // Backup restore
        val backupRestorePref = ClickPreference(
            this,
            R.string.ripristina_backup_impostazioni
        )
        backupRestorePref.setIconResources(
            R.drawable.pref_ripristina_backup,
            R.color.material_preferences_icons_color
        )
        backupRestorePref.setOnClickListener(
            SettingsClickListener(
                this,
                4
            )
        )
        categoryBackup.addView(backupRestorePref)

        // Debug mode
        val debugPref = ClickPreference(this, R.string.command_line)
        debugPref.setIconResources(R.drawable.pref_debug, R.color.material_preferences_icons_color)
        // This row uses ClickAction and gets the preference itself, unlike the rows above that use
        // SettingsClickListener.
        debugPref.setOnClickListener(
            ClickAction(
                debugPref,
                this
            )
        )
        categoryDebug.addView(debugPref)

        // Add the categoies to the parent layout
        preferenceScreen.container.addView(categoryGeneral)
        // Categories appear in the order they are added: general, backup, then debug.
        preferenceScreen.container.addView(categoryBackup)
        preferenceScreen.container.addView(categoryDebug)

        // Show the content view
        setContentView(preferenceScreen)
    }


    /**
     * Removes the settings entry from the menu set up by the superclass; removeItem does nothing
     * if that id is not present. Returning true shows the menu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menu.removeItem(R.id.impostazioni)
        return true
    }

    /**
     * Handles only RESULT_OK with non-null data for the two request codes in the companion object;
     * any other result falls through both branches and does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Restore backup
        if (resultCode == RESULT_OK && requestCode == ID_INTENT_RICHIEDI_ZIP && data != null) {
            // The Uri of the zip the user picked; every failure below ends with the same restore
            // error toast.
            val path = data.data
            val backupManager =
                BackupManager(this)

            if (path == null) {
                Toast.makeText(
                    backupManager.activity,
                    R.string.errore_ripristino_backup,
                    Toast.LENGTH_LONG
                ).show()
            } else {
                // A FileNotFoundException from openInputStream ends the method at once with the
                // error toast.
                var manifestInputStream: InputStream? = null
                try {
                    manifestInputStream = backupManager.activity.contentResolver
                        .openInputStream(path)
                } catch (e: FileNotFoundException) {
                    Toast.makeText(
                        backupManager.activity,
                        R.string.errore_ripristino_backup,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }

                // Read the manifest file completely
                var manifestObj: JSONObject? = null
                // Any exception while unzipping or parsing is printed and swallowed, leaving
                // manifestObj null, and that leads to the error toast below.
                if (manifestInputStream != null) {
                    var zis: ZipInputStream? = null
                    try {
                        zis = ZipInputStream(manifestInputStream)
                        var ze: ZipEntry? = null
                        // Walks every entry. If several names end with "manifest.json", the last
                        // one read replaces the earlier ones in manifestObj.
                        while (zis.nextEntry.also { ze = it } != null) {
                            // Iterate all zip files
                            val filename = backupManager.lastSegment(ze!!.name, ".")
                            if (filename.endsWith("manifest.json")) {
                                val sb = StringBuilder()
                                val buffer = ByteArray(1024)
                                var len: Int
                                // Reads the entry in 1024-byte chunks until read returns -1 at the
                                // end of that entry, then parses the collected text as JSON.
                                while ((zis.read(buffer)).also { len = it } != -1) {
                                    sb.append(String(buffer, 0, len, Charsets.UTF_8))
                                }
                                manifestObj = JSONObject(sb.toString())
                            }
                            // Closing the entry moves the stream on, so the next nextEntry call
                            // returns the following entry.
                            zis.closeEntry()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        try {
                            // Closing the ZipInputStream also closes the manifest stream it wraps,
                            // so that stream cannot be reused.
                            zis?.close()
                        } catch (ignored: Exception) {
                        }
                    }
                }

                // Re-open the backup stream for the restore
                var zipInputStream: InputStream? = null
                // A second stream is opened because the first was read through and closed; the
                // restore needs the zip again from its first byte.
                try {
                    zipInputStream = backupManager.activity.contentResolver
                        .openInputStream(path)
                } catch (e: FileNotFoundException) {
                }
                // Both the manifest and the new stream are needed; the stream is closed here if it
                // opened while the manifest failed.
                if (manifestObj == null || zipInputStream == null) {
                    zipInputStream?.close()
                    Toast.makeText(
                        backupManager.activity,
                        R.string.errore_ripristino_backup,
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    val builder = AlertDialog.Builder(
                        backupManager.activity
                    )

                    // Try read the package name. If this name is different from the package
                    // name of this app, do not allow to restore the settings
                    var restore = ""
                    try {
                        // getString throws JSONException when "Package" is missing, and the catch
                        // below handles that.
                        if (manifestObj.getString("Package") == backupManager.activity
                                .packageName
                        ) {
                            // The dialog lists the package, manifest version, app version, build
                            // and date; "Date" is read as a long and formatted by DateFormat as
                            // milliseconds since the epoch. A missing or wrongly typed key throws
                            // JSONException.
                            restore = "\nPackage:  " + manifestObj.getString("Package") +
                                    "\nManifest version:  " + manifestObj.getInt("Manifest version") +
                                    "\nApp version:  " + manifestObj.getString("App version") +
                                    "\nApp build:  " + manifestObj.getInt("App build") +
                                    "\nDate:  " + DateFormat.getDateTimeInstance().format(
                                        manifestObj.getLong("Date")
                                    ) + "\n"
                            builder.setMessage(restore)
                            builder.setTitle(R.string.ripristina_backup_impostazioni)
                            // The restore itself runs only when the user presses the positive
                            // button. Cancelling closes zipInputStream unread.
                            builder.setPositiveButton(
                                R.string.ripristina_backup,
                                DialogClickListener(backupManager, zipInputStream)
                            )
                            // Cancelling closes the stream here, because the positive listener,
                            // which would use it, never runs.
                            builder.setNegativeButton(android.R.string.cancel) { _, _ -> zipInputStream.close() }
                            builder.create().show()
                        } else {
                            // A backup from another package is rejected with the same error toast,
                            // and its stream is closed.
                            zipInputStream.close()
                            Toast.makeText(
                                backupManager.activity,
                                R.string.errore_ripristino_backup, Toast.LENGTH_LONG
                            )
                                .show()
                        }
                    } catch (e: JSONException) {
                        // Closes the still-open restore stream before the error toast is shown,
                        // since no dialog will take it.
                        zipInputStream.close()
                        Toast.makeText(
                            backupManager.activity,
                            R.string.errore_ripristino_backup,
                            Toast.LENGTH_LONG
                        ).show()
                        e.printStackTrace()
                    }
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == ID_INTENT_CREA_ZIP &&
            data != null
        ) {
            // The export Uri is checked for null only after the file lists are built; if it is
            // null the lists go unused and the creation error toast is shown.
            val path = data.data

            // Add all filse to export
            val backupManager =
                BackupManager(this)

            // Add the xml preference files of this app to the backup
            for (s in arrayOf(
                backupManager.activity.packageName + "_preferences",
                "appirater_prefs",
                // Preferenze dell' InAppReviewSystem
                "review_in_app_prefs",
                // Preferenze del Translator Tool
                "TranslateTool"
            )) {
                // Each name gets ".xml" added and is looked up in the preferences directory;
                // missing files are logged as warnings and left out, so the export still goes
                // ahead.
                val file = File(
                    backupManager.preferencesDir, s + ".xml"
                )
                if (file.exists()) {
                    backupManager.preferenceFiles.add(file)
                } else {
                    Log.w(
                        "b", "File \"" + file.absolutePath + "\" " +
                                "non trovato!"
                    )
                }
            }

            // Add all templates to the backup
            val templatesDir =
                File(filesDir, "Templates")
            // listFiles returns null if the directory does not exist or cannot be read; then no
            // templates are added.
            val templatesFiles =
                templatesDir.listFiles()
            if (templatesFiles != null) {
                for (tf in templatesFiles) {
                    val name = tf.name
                    if (name.endsWith(".xml")) {
                        // The file to back up is resolved against backupManager.templatesDir with
                        // a "Templates/" prefix, not taken from the listed File itself.
                        for (s in arrayOf("Templates/" + tf.name)) {
                            val file = File(
                                backupManager.templatesDir, s
                            )
                            if (file.exists()) {
                                backupManager.dataFiles.add(file)
                            } else {
                                Log.w(
                                    "b", "File \"" + file.absolutePath + "\" non trovato!"
                                )
                            }
                        }
                    }
                }
            }

            // Add all loads to the backup
            for (s in arrayOf(
                "carichi_predefiniti"
            )) {
                // A fixed set of data files from loadsDir; each is added only if it exists.
                val file = File(backupManager.loadsDir, s)
                if (file.exists()) {
                    backupManager.dataFiles.add(file)
                } else {
                    Log.w(
                        "b", "File \"" + file.absolutePath + "\" non trovato!"
                    )
                }
            }

            // Keep the licence keys out of the backup
            val appPreferencesKey: String =
                backupManager.activity.packageName + "_preferences"
            val pref: Set<String>? =
                backupManager.preferencesMap
                    .get(appPreferencesKey)
            // Copies the existing set into a mutable one, or starts empty, so entries already
            // there are kept and the four keys are added to them.
            val new_pref: MutableSet<String> =
                if (pref == null) LinkedHashSet() else pref.toMutableSet()
            Collections.addAll(
                new_pref, "vf",
                "vfk", "SETTINGS", "SETTINGS_TYPE"
            )
            // Written back before writeBackup so the updated set is in place when the backup is
            // written.
            backupManager.preferencesMap
                .put(appPreferencesKey, new_pref)
            if (path == null) {
                Toast.makeText(
                    backupManager.activity,
                    R.string.errore_creazione_backup,
                    Toast.LENGTH_LONG
                ).show()
            } else {
                try {
                    // A FileNotFoundException from openOutputStream shows the creation error
                    // toast; no other exception is caught here.
                    backupManager.writeBackup(backupManager.activity.contentResolver.openOutputStream(path))
                } catch (e: FileNotFoundException) {
                    Toast.makeText(
                        backupManager.activity,
                        R.string.errore_creazione_backup,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    /**
     * Runs on every start, so the row's visibility follows changes in licence or consent state
     * after the first display.
     */
    override fun onStart() {
        super.onStart()

        // A licensed user never sees the row, whatever the build flavor. If the flavor matches
        // neither string below, the visibility set in onCreate stays.
        if (isLicensed) {
            preferenceAdConsent.setVisibility(
                View.GONE
            )
        } else if (BuildConfig.FLAVOR == "google") {
            val context = admobConsentManager.context
            // The row is shown only when the context is non-null and the consent SDK reports the
            // user as in the EEA or at an unknown location.
            if (context != null && ConsentInformation.getInstance(
                    context
                ).isRequestLocationInEeaOrUnknown
            ) {
                preferenceAdConsent.setVisibility(
                    View.VISIBLE
                )
            } else {
                preferenceAdConsent.setVisibility(
                    View.GONE
                )
            }
        } else if (BuildConfig.FLAVOR == "huawei") {
            // Only a value of exactly true shows the row; any other value hides it.
            if (ConsentManager.consentRequired == true) {
                preferenceAdConsent.setVisibility(
                    View.VISIBLE
                )
            } else {
                preferenceAdConsent.setVisibility(
                    View.GONE
                )
            }
        }
    }

    override fun onDestroy() {
        // Release the consent helpers and dismiss their dialogs (avoid context leak)
        admobConsentManager.canShow = true
        // The safe calls make the dismissals do nothing when no form or dialog was ever created.
        admobConsentManager.consentForm?.dismiss()
        huaweiAdsConsent.dialogShown = true
        huaweiAdsConsent.consentDialog?.dismiss()
        // The finished flag is set before super.onDestroy, while this activity is still valid.
        bundleDatiApplicazioneGenerator.finished = true
        super.onDestroy()
    }

    companion object {
        /**
         * The two request codes are only compared in onActivityResult, so they must stay
         * different: 59 picks the restore branch and 58 the export branch.
         */
        private const val ID_INTENT_RICHIEDI_ZIP = 59
        private const val ID_INTENT_CREA_ZIP = 58
    }
}
