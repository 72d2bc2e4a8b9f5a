/*
 * Runs the main screen of an electricity cost calculator: a navigation drawer, a cost table of
 * price bands built by BandManager, and a list of CaricoView load rows that all report to one
 * shared ResultsPresenter. onCreate wires the drawer, the buttons, the ad and consent managers,
 * the changelog and rating prompts and the store-specific checks. onStart reloads currency and
 * bands from preferences, pushes them into every row and recomputes results, except right after an
 * activity result or in the screenshots build. buildResultsText gathers the visible text for
 * export (request code 2) or sharing, and request code 1 writes a preset into the selected row.
 * onSaveInstanceState writes the cost table to a temp template that the next onStart loads once
 * and deletes.
 */
package it.Bratatix.spesaelettrica.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.core.content.pm.PackageInfoCompat
import com.google.ads.consent.ConsentInformation
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.huawei.hms.ads.consent.inter.Consent
import com.huawei.hms.jos.JosApps
import app.listeners.BaseActivity
import app.listeners.MainClickListener
import app.listeners.MainDialogClickListener
import app.listeners.RefreshMainIntLambda
import app.listeners.RefreshMainLambda
import app.listeners.ResultsPresenter
import app.store.CostTableManager
import app.store.DeleteTemplatesClickListener
import app.store.LoadTemplateClickListener
import app.store.SaveTemplateClickListener
import app.store.TemplateCheckListener
import app.store.TemplateXmlManager
import app.market.ChangelogManager
import app.market.InAppReviewHelper
import app.market.RateDialogHelper
import app.support.UiRunnable
import app.billing.ConsentIntCallbackAdapter
import app.billing.ConsentManager
import app.billing.ConsentUpdateHandler
import app.billing.HuaweiConsentSettings
import app.billing.UpdateCheckCallback
import app.ui.CaricoView
import app.ui2.CurrencyUtils
import app.ui2.SettingsClickListener
import app.ui2.SettingsHost
import app.ui2.ViewTextCollector
import app.ui2.MiscUtils.createKeyIconText
import app.ui2.FormatUtils.formatDecimal
import app.ui.moveCursorToEnd
import app.actions.DeviceMarket
import ui.ColoredToast
import ads.ConsentFormManager
import ads.ConsentInfoListener
import ads.GoogleConsentSettings
import ads.StringCallbackAdapter
import nativeads.NativeAdManager
import electricity.ElectricalLoad
import electricity.PriceBand
import electricity.TemplateFile
import it.Bratatix.androidutilsx.exceptions.ParametroNonValidoException
import it.Bratatix.spesaelettrica.utils.BandManager
import it.Bratatix.spesaelettrica.utils.Lingue
import it.ettoregallina.spesaelettrica.huawei.BuildConfig
import it.ettoregallina.spesaelettrica.huawei.R
import kotlinx.android.synthetic.main.activity_main.*
import org.json.JSONArray
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

@Suppress(
	"PrivatePropertyName",
	"SameParameterValue",
	"KotlinConstantConditions",
	"UNUSED_VARIABLE"
)
class ActivityMain : BaseActivity() {

    /**
     * Assigned in onCreate before the "Don't keep activities" early return, so onPostCreate,
     * onConfigurationChanged and onOptionsItemSelected can always use it.
     */
    lateinit var drawerToggle: ActionBarDrawerToggle
    /**
     * Currency symbol given to each load row. onStart reads it from the "valuta" preference and
     * replaces null, "Default" or any symbol not in CurrencyUtils.allSymbols with the default
     * symbol.
     */
    @JvmField var valuta: String? = null
    /**
     * Set from the "Temp file" entry of the saved state in onCreate; onStart loads it, deletes the
     * file and resets this to null, so the saved table is applied only once.
     */
    var tempFile: File? = null
    /**
     * Row index in carichi_layout that a request-code-1 result writes into; while it is -1 such a
     * result is logged and dropped.
     */
    @JvmField var selectedCaricoIndex = -1
    var activityResultReceived = false

    /**
     * These managers are created in onCreate only after the "Don't keep activities" check, so they
     * stay null when that check returns early; onDestroy and onStart reach them through safe
     * calls.
     */
    var adManager: NativeAdManager? = null
    var huaweiConsentManager: ConsentManager? = null
    var consentManager: ConsentFormManager? = null
    /**
     * Set only on launches where the changelog was not shown.
     */
    var rateDialogManager: InAppReviewHelper? = null

    /**
     * Looked up from the drawer header in onCreate; onStart writes the app name into it, adding
     * the pro suffix when licensed.
     */
    var navHeaderAppName: TextView? = null
    /**
     * Set in onCreate from whether the inflated layout contains scrollview_2. buildResultsText and
     * onStart branch on it instead of testing the nullable view again.
     */
    var hasScrollView2: Boolean = false
    /**
     * Null until the first normal onStart. A fresh instance is made on every onStart that gets
     * past the early returns, so rows must be handed the new instance each time.
     */
    @JvmField var fasceManager: BandManager? = null

    /**
     * One presenter and one menu listener are shared by every CaricoView, so any row change drives
     * the same results computation that onStart triggers through showResults.
     */
    val onChangeValueListener = ResultsPresenter(this, 1)
    val onMenuButtonClickListener = MainClickListener(this, 3)

    /**
     * The row takes the current fasceManager and valuta when it is created. If either is replaced
     * later, existing rows are updated only by the loop in onStart.
     */
    fun addCaricoView() {
        val caricoView = CaricoView(this)
        caricoView.fasceManager = fasceManager
        caricoView.setOnMenuButtonClickListener(onMenuButtonClickListener)
        caricoView.onChangeValueListener = onChangeValueListener
        caricoView.valuta = valuta
        carichi_layout.addView(caricoView)

        // Per ogni carico aggiunto è possibile rimuovere tutti i carichi con il pulsante cancella_tutto_button
        // che compare/scompare con questo if.

        if (carichi_layout.childCount > 1)
            cancella_tutto_button.visibility = View.VISIBLE
        else
            cancella_tutto_button.visibility = View.GONE
    }

    /**
     * Returns without changes while fasceManager is null. Otherwise adding is allowed only with at
     * least one band, and the start (index 0) and end (index 2) compound drawables are dimmed to
     * alpha 120 out of 255 when it is not. For example, 0 bands gives a disabled button at 120,
     * and 2 bands gives an enabled one at 255. Absent drawables are null, hence the safe calls.
     */
    fun updateAddButtonState() {
	    val manager = fasceManager ?: return
	    val addButtonEnabled = manager.getCount() > 0
	    aggiungi_carico_button.isEnabled = addButtonEnabled
	    val compoundDrawables = aggiungi_carico_button.compoundDrawables
	    val leftDrawable = compoundDrawables[0]
	    val rightDrawable = compoundDrawables[2]
	    val alpha = if (addButtonEnabled) 255 else 120
	    leftDrawable?.alpha = alpha
	    rightDrawable?.alpha = alpha
    }

    /**
     * The app name comes first, followed by two CRLF pairs. Each load row and the three result
     * tables are registered with addLineBreakViews before appendViewText walks root_layout, so the
     * collector already knows them during that walk. Text from the optional second scroll view is
     * then appended.
     */
    fun buildResultsText(): String {

	    // costruisco la stringa per l'invio / esportazione
	    // Costruisco lista viste
	    val textCollector = ViewTextCollector(root_layout)
	    val titoloApp = getString(R.string.app_name)
		titoloApp?.let { textCollector.text.append(it).append("\r\n").append("\r\n") }

	    // carichi
	    val counter = carichi_layout.childCount
	    if (counter > 0) {
		    // lista carichi
		    for (i in 0 until counter) {
			    val view = carichi_layout.getChildAt(i)
			    textCollector.addLineBreakViews(view)
		    }
	    }

	    // risultati
	    textCollector.addLineBreakViews(
		    risultati_fasce_table_layout,
		    risultati_totali_tablelayout,
		    risultati_a_tempo_tablelayout
	    )

	    textCollector.appendViewText(textCollector.rootView)

	    var stringToShare: String = textCollector.text.toString()

	    // Se esiste il secondo scrollView
	    if (hasScrollView2) {
		    // The non-null assertion depends on hasScrollView2, which onCreate sets from this same
		    // view being non-null.
		    val view = scrollview_2!!
		    val collector = ViewTextCollector(view)
		    collector.addLineBreakViews(
			    risultati_fasce_table_layout, risultati_totali_tablelayout, risultati_a_tempo_tablelayout
		    )

		    collector.appendViewText(view)

		    // The second collector's text is joined directly to the first; no separator is added
		    // here.
		    stringToShare += collector.text.toString()
	    }

	    return stringToShare
	}

    fun getCarichiLayout(): LinearLayout {
        return carichi_layout
    }

    /**
     * The flag is set on every result, whatever the request code. While it is set, onStart returns
     * early, once, without rebuilding the views, and clears it. A result arrives after onStart, so
     * onResume clears it too.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        activityResultReceived = true

        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
	        // Request code 1 carries a preset load: "nome carico" becomes the row label, and
	        // "potenza" is an Int (0 when missing) that is shown as a formatted decimal in the
	        // load field. Without extras, the method returns silently.
	        1 -> if ((resultCode == Activity.RESULT_OK) && (data != null)) {
		        val bundle = data.extras ?: return

		        // controllo che la view carico selezionata sia valida
		        if (selectedCaricoIndex == -1) {
			        Log.w("ActivityResult", "La view carico selezionata è null, impossibile scrivere il carico predefinito")
			        return
		        }

		        // valorizzo
		        val caricoView = carichi_layout.getChildAt(selectedCaricoIndex)

                val nomeCarico = bundle.getString("nome carico")
                val potenzaCarico = bundle.getInt("potenza", 0)

		        // valorizzo il testo
		        with(caricoView.findViewById<EditText>(R.id.etichettaEditText)) {
			        setText(nomeCarico)
			        setSelected(true)
			        moveCursorToEnd()
		        }
		        with(caricoView.findViewById<EditText>(R.id.caricoEditText)) {
			        setText(formatDecimal(potenzaCarico.toDouble(), 16))
			        moveCursorToEnd()
		        }

		        // reset 1st spinner
		        caricoView.findViewById<Spinner>(R.id.caricoSpinner).setSelection(0)
	        }
	        // Request code 2 is the document chosen through ACTION_CREATE_DOCUMENT (menu item
	        // 100). The report is built when the result arrives, so it reflects the views as they
	        // are then.
	        2 -> {
		        if ((resultCode == Activity.RESULT_OK) && (data != null) && (data.data != null)) {
			        val uri = data.data ?: return
			        val text = buildResultsText()

			        try {
				        // use closes the stream after the write. An IOException from opening or
				        // writing skips the success toast and shows the failure toast.
				        with(contentResolver.openOutputStream(uri)) {
					        this?.use {
						        val bytes = text.toByteArray(charset("UTF-8"))
				                it.write(bytes, 0, bytes.size)
				            }
				        }
				        ColoredToast.buildToast(this, getString(R.string.file_salvato_con_successo), Toast.LENGTH_LONG).show()
			        } catch (e: IOException) {
				        e.printStackTrace()
				        ColoredToast.buildToast(this, getString(R.string.file_non_salvato), Toast.LENGTH_LONG).show()
			        }

		        }
	        }
	    }
    }

    /**
     * Item 101 for licensed users: the report goes to <external cache or files dir>/<app_name>.txt and
     * is sent with ACTION_SEND through the FileProvider, in a chooser.
     */
    fun shareResults() {
		        // prelevo dati da condividere.
		        val stringToShare = buildResultsText()

		        // costruisco il file
		        try {
			        val fileName = getString(R.string.app_name) + ".txt"
			        // getExternalCacheDir returns null when shared storage is unavailable; the
			        // internal files directory is then used instead.
			        val rootPath = externalCacheDir ?: filesDir
			        val file = File(rootPath, fileName)
			        file.setReadable(true, false)

			        // Each share overwrites the same <app_name>.txt. Kotlin's toByteArray()
			        // encodes as UTF-8, the same as the export path.
			        FileOutputStream(file).use { it.write(stringToShare.toByteArray()) }

			        // crea stringhe
			        val spiegazioneActivity = getString(R.string.condividi_dati)
			        val titoloApp = getString(applicationInfo.labelRes)
			        val attenzione = getString(R.string.attenzione)
			        val impossibileCondividere = getString(R.string.impossibile_condividere)

			        // condivido il file
			        if (file.exists()) {
				        val intentShare = Intent(Intent.ACTION_SEND)
				        // condivisione plain text
				        intentShare.type = "text/*"

				        // The authority must match the FileProvider declared in the manifest for
				        // this package, otherwise no URI can be built for the file.
				        val fileUri = FileProvider.getUriForFile(this, applicationContext.packageName + ".fileprovider", file)

				        // aggiunge l'attachement e altri dettagli
				        intentShare.putExtra(Intent.EXTRA_STREAM, fileUri)
				        intentShare.putExtra(Intent.EXTRA_SUBJECT, titoloApp)
				        intentShare.putExtra(Intent.EXTRA_TEXT, "")
				        // The chooser passes these grants on, so the receiving app can open the
				        // content URI without storage permissions.
				        intentShare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

				        startActivity(Intent.createChooser(intentShare, spiegazioneActivity))
			        } else {
				        val errorMessage = AlertDialog.Builder(this)
				        if (attenzione != null) errorMessage.setTitle(attenzione)
				        errorMessage.setMessage(impossibileCondividere)
				        errorMessage.setPositiveButton(android.R.string.ok, null)

				        errorMessage.create().show()
			        }

		        } catch (e: IOException) {
			        e.printStackTrace()
			        ColoredToast.buildToast(this, getString(R.string.impossibile_condividere), Toast.LENGTH_LONG).show()
		        }
    }

    /**
     * super is not called, so Back never closes the screen on its own. Only the dialog's OK
     * button, handled by MainDialogClickListener with code 0, acts on it; Cancel just closes the
     * dialog.
     */
    override fun onBackPressed() {
        val builder = AlertDialog.Builder(this)
            .setTitle(R.string.attenzione)
            .setMessage(R.string.exit_app)
            .setPositiveButton(android.R.string.ok, MainDialogClickListener(this, 0))
            .setNegativeButton(android.R.string.cancel, null)
        builder.create().show()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        //  Pass any configuration change to the drawer toggle
        drawerToggle.onConfigurationChanged(newConfig)
    }

    /**
     * drawerToggle, the drawer listener and the header are set up before the "Don't keep
     * activities" check. The other lifecycle methods therefore still find them when onCreate
     * returns early.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
	    super.onCreate(savedInstanceState)

	    setActivityTitle(R.string.app_name)

	    setContentView(R.layout.activity_main)

	    supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        // Set up the hamburger icon to open and close the drawer
        drawerToggle = ActionBarDrawerToggle(this, drawer_layout, R.string.app_name, R.string.app_name)
        drawer_layout.addDrawerListener(drawerToggle)

	    // Navigation view
	    navigation_view.setNavigationItemSelectedListener(ResultsPresenter(this, 0))

	    // Header
	    val navHeaderLayout = navigation_view.getHeaderView(0)
	    navHeaderAppName = navHeaderLayout.findViewById(R.id.textview_nome_app)

	    val versionName = navHeaderLayout.findViewById<TextView>(R.id.textview_versione_app)
	    try {
		    // NameNotFoundException is ignored, and the version field keeps its layout text.
		    val version = String.format("v%s", packageManager.getPackageInfo(packageName, 0).versionName)
		    versionName.text = version
	    } catch (e: PackageManager.NameNotFoundException) {
	    }

	    // Must be set before the possible early return, because onStart and buildResultsText read
	    // it either way.
	    hasScrollView2 = scrollview_2 != null

	    val settingsHost = SettingsHost(this, 0)
	    // A value of 1 means the system finishes every activity as soon as it is left. In that
	    // case a dialog is shown and the method returns, skipping the button listeners, the ad and
	    // consent managers, the changelog, the rating prompt and the store checks.
	    val optValue = Settings.System.getInt(
		    settingsHost.activity.applicationContext.contentResolver,
		    Settings.Global.ALWAYS_FINISH_ACTIVITIES,
		    0
	    )

	    val isAlwaysFinishActivitiesOptionEnabled = (optValue == 1)
	    if (isAlwaysFinishActivitiesOptionEnabled) {
		    AlertDialog.Builder(settingsHost.activity).apply {
			    setTitle("Attention!")
			    setMessage("This application is not compatible with the option \"Don't keep activities\".\nPlease disable this option.")
			    setPositiveButton("Developer Options", SettingsClickListener(settingsHost, true))
			    setNegativeButton("Cancel", SettingsClickListener(true, settingsHost))
			    create().show()
		    }
		    return
	    }

	    configura_costi_button.setOnClickListener(MainClickListener(this, 0))
	    aggiungi_carico_button.setOnClickListener(MainClickListener(this, 1))
	    cancella_tutto_button.setOnClickListener(MainClickListener(this, 2))

        // salvo variabili
	    // cerco se esiste il file temporaneo, diché salvo il suo path (e verrà poi scaricato nell'onStart)
	    if (savedInstanceState != null) {
		    val tempFilePath: String? = savedInstanceState.getString("Temp file")
		    if (tempFilePath != null)
			    tempFile = File(tempFilePath)
	    }

	    // Ads
	    GoogleConsentSettings.debugMode = false
	    HuaweiConsentSettings.debugMode = false
	    adManager = NativeAdManager(this)
	    consentManager = ConsentFormManager(this)
	    huaweiConsentManager = ConsentManager(this)

	    // Changelog
	    val changelog = ChangelogManager(this, R.raw.changelog)
	    val currentVersion = changelog.getCurrentVersion()
	    val lastVersion = changelog.prefs.getString("changelog_last_version", null)
	    // On the first run (no stored version), the current version is stored and nothing is
	    // shown. On later runs, the version counts as new when it differs from the stored one
	    // ignoring case, or when the current version is null. For example, stored "1.2" and
	    // current "1.3" gives true. The dialog also needs "changelog_all_avvio", which defaults to
	    // true.
	    val isNewVersion = if (lastVersion == null) {
		    // primo avvio: memorizzo la versione senza mostrare il changelog
		    val editor = changelog.prefs.edit()
		    editor.putString("changelog_last_version", changelog.getCurrentVersion())
		    editor.apply()
		    false
	    } else {
		    currentVersion == null || !currentVersion.equals(lastVersion, ignoreCase = true)
	    }
	    val showChangelog = isNewVersion && prefs.getBoolean("changelog_all_avvio", true)
	    if (showChangelog) {
		    changelog.getDialog(false)?.show()
	    }

	    // Valutazione app (solo se non è stato mostrato il changelog)
	    if (!showChangelog) {
		    val reviewHelper = InAppReviewHelper(this, R.string.app_name, DeviceMarket(this))
		    reviewHelper.forceShow = false
		    // In-app review path: launch_count goes up once per launch that reaches this point,
		    // and date_firstlaunch is written only once. The review is shown when both the launch
		    // threshold and the day threshold are met. For example, daysUntilPrompt = 3 gives 3 ×
		    // 86,400,000 = 259,200,000 ms after the first launch.
		    if (reviewHelper.useInAppReview) {
			    val editor = reviewHelper.prefs.edit()
			    val launchCount = reviewHelper.prefs.getLong("launch_count", 0L) + 1L
			    editor.putLong("launch_count", launchCount)
			    var firstLaunch = reviewHelper.prefs.getLong("date_firstlaunch", 0L)
			    if (firstLaunch == 0L) {
				    firstLaunch = System.currentTimeMillis()
				    editor.putLong("date_firstlaunch", firstLaunch)
			    }
			    val daysUntilPromptMillis = reviewHelper.daysUntilPrompt * 24 * 60 * 60 * 1000L
			    if (launchCount >= reviewHelper.launchesUntilPrompt && System.currentTimeMillis() >= firstLaunch + daysUntilPromptMillis) {
				    reviewHelper.show()
			    }
			    editor.apply()
		    } else {
			    // Fallback dialog path. It is skipped entirely once "dontshow" or "rateclicked" is
			    // set, unless forceShow is true; forceShow is copied from reviewHelper, which was
			    // set to false above.
			    val context = reviewHelper.context
			    val rateHelper = RateDialogHelper(context, reviewHelper.appNameRes, reviewHelper.storeLink)
			    rateHelper.forceShow = reviewHelper.forceShow
			    if (rateHelper.forceShow || (!rateHelper.prefs.getBoolean("dontshow", false) && !rateHelper.prefs.getBoolean("rateclicked", false))) {
				    val editor = rateHelper.prefs.edit()
				    if (rateHelper.forceShow) {
					    rateHelper.show()
				    } else {
					    var launchCount = rateHelper.prefs.getLong("launch_count", 0L)
					    var eventCount = rateHelper.prefs.getLong("event_count", 0L)
					    var firstLaunch = rateHelper.prefs.getLong("date_firstlaunch", 0L)
					    val reminderPressed = rateHelper.prefs.getLong("date_reminder_pressed", 0L)
					    try {
						    // Stays -1 when the package lookup fails. The stored default is 0, so
						    // the first run always counts as a version change: for example, stored
						    // 0 and current 42 resets the counters and stores 42.
						    var versionCode = -1
						    try {
							    versionCode = PackageInfoCompat.getLongVersionCode(
								    context.packageManager.getPackageInfo(context.packageName, 0)
							    ).toInt()
						    } catch (e: PackageManager.NameNotFoundException) {
						    }
						    if (rateHelper.prefs.getInt("versioncode", 0) != versionCode) {
							    // nuova versione: azzero i contatori
							    launchCount = 0L
							    eventCount = 0L
							    editor.putLong("event_count", 0L)
						    }
						    editor.putInt("versioncode", versionCode)
					    } catch (e: Exception) {
					    }
					    launchCount += 1L
					    editor.putLong("launch_count", launchCount)
					    if (firstLaunch == 0L) {
						    firstLaunch = System.currentTimeMillis()
						    editor.putLong("date_firstlaunch", firstLaunch)
					    }
					    val resources = rateHelper.context.resources
					    // Showing needs both conditions. First, launches must reach
					    // appirator_launches_until_prompt. Second, either the day threshold since
					    // first launch must have passed or events must reach
					    // appirator_events_until_prompt. If a reminder was pressed before,
					    // appirator_days_before_reminding must also have passed since that press.
					    if (launchCount >= resources.getInteger(R.integer.appirator_launches_until_prompt)) {
						    val daysUntilPromptMillis = resources.getInteger(R.integer.appirator_days_until_prompt) * 24 * 60 * 60 * 1000L
						    if (System.currentTimeMillis() >= firstLaunch + daysUntilPromptMillis ||
							    eventCount >= resources.getInteger(R.integer.appirator_events_until_prompt)) {
							    if (reminderPressed == 0L) {
								    rateHelper.show()
							    } else {
								    val daysBeforeRemindingMillis = resources.getInteger(R.integer.appirator_days_before_reminding) * 24 * 60 * 60 * 1000L
								    if (System.currentTimeMillis() >= daysBeforeRemindingMillis + reminderPressed) {
									    rateHelper.show()
								    }
							    }
						    }
					    }
					    editor.apply()
				    }
			    }
		    }
		    // Kept so that onDestroy can set reviewRequested on it.
		    rateDialogManager = reviewHelper
	    }

	    // DeviceMarket specific things
        if (BuildConfig.FLAVOR == "huawei") {
            JosApps.getJosAppsClient(this, null).init()
            JosApps.getAppUpdateClient(this).checkAppUpdate(this, UpdateCheckCallback(this))
        }

	    if (BuildConfig.FLAVOR == "google") {
		    val googleApi = GoogleApiAvailability.getInstance()
		    val result = googleApi.isGooglePlayServicesAvailable(this)
		    // The resolution dialog is offered only for errors that GoogleApiAvailability reports
		    // as user-resolvable. Any exception while building or showing it is ignored.
		    if (result != ConnectionResult.SUCCESS) {
			    if (googleApi.isUserResolvableError(result))
			    try {
				    val dialog = googleApi.getErrorDialog(this, result, 2404)
				    dialog?.show()
			    } catch (e: Exception) { }
		    }
        }
    }

	/**
	 * Items 100–102 are the licensed features. Unlicensed users on API 20 or newer see their
	 * labels built by createKeyIconText. All items use order 2, so they appear in the order added.
	 * onStart calls invalidateOptionsMenu, so the labels follow the licence state each time the
	 * screen starts.
	 */
	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		super.onCreateOptionsMenu(menu)

		if (!isLicensed && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			var text = getString(R.string.esporta_dati)
			var spannableString = createKeyIconText(this, text)
			menu.add(0, 100, 2, spannableString)

			text = getString(R.string.condividi_dati)
			spannableString = createKeyIconText(this, text)
			menu.add(0, 101, 2, spannableString)

			text = getString(R.string.salva_modello)
			spannableString = createKeyIconText(this, text)
			menu.add(0, 102, 2, spannableString)
		} else {
			menu.add(0, 100, 2, R.string.esporta_dati)
			menu.add(0, 101, 2, R.string.condividi_dati)
			menu.add(0, 102, 2, R.string.salva_modello)
		}

		menu.add(0, 103, 2, R.string.carica_modello)
		menu.add(0, 104, 2, R.string.elimina_modello)

		return true
	}

    override fun onDestroy() {
        // reset contatore view
        CaricoView.nomeCaricoCounter = 0

        // banner
        adManager?.destroy()

        consentManager?.let {
            // Scompiglia il dialog form ADS Google in modo che non lo apra
            it.canShow = true
            it.consentForm?.dismiss()
        }

        // Mirrors the Google block: the flag is set, then any open consent dialog is dismissed
        // before this activity goes away.
        huaweiConsentManager?.let {
	        it.dialogShown = true
	        it.consentDialog?.dismiss()
        }

	    rateDialogManager?.let {
		    it.reviewRequested = true
	    }

	    super.onDestroy()
    }

    /**
     * The drawer toggle handles the home icon first. A TemplateXmlManager is created for each
     * selection, and all template dialogs below are built on its activity only while that activity
     * is not finishing.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // pass the event to the drawer toggle
        if (drawerToggle.onOptionsItemSelected(item)) return true
        
        val templateManager = TemplateXmlManager(this)

        when (item.itemId) {

	        /* Esporta risultati */
	        100 -> if (isLicensed) {
		        // Suggests "<app_name>.txt" as a plain-text file name. The chosen URI returns to
		        // onActivityResult as request code 2. Without a document picker, a toast is shown
		        // instead.
		        val saveIntent = Intent(Intent.ACTION_CREATE_DOCUMENT)
		        saveIntent.addCategory(Intent.CATEGORY_OPENABLE)
		        saveIntent.type = "text/plain"
		        saveIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name) + ".txt")
		        try {
			        startActivityForResult(saveIntent, 2)
		        } catch (e: ActivityNotFoundException) {
			        ColoredToast.buildToast(this, "File management activity not found", Toast.LENGTH_LONG).show()
		        }
	        } else startBillingActivity()

	        /* Condividi dati */
	        101 -> if (isLicensed) shareResults() else startBillingActivity()

	        /* Salva modello */
	        102 -> if (isLicensed) {
		        // A template can be saved only when at least one band exists. The name typed in
		        // the dialog's EditText is handed to SaveTemplateClickListener when OK is pressed.
		        if ((fasceManager?.getCount() ?: 0) != 0) {
			        val activity = templateManager.activityRef.get()

			        activity?.let { act ->
				        if (!act.isFinishing) {
					        val alert = AlertDialog.Builder(act)
					        alert.setTitle(R.string.nome_modello)

					        val inflater = act.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
					        val dialog_layout = inflater.inflate(R.layout.dialog_nome_modello, null)
					        val input = dialog_layout.findViewById<EditText>(R.id.nomeEditText)
					        alert.setView(dialog_layout)

					        alert.setPositiveButton(android.R.string.ok, SaveTemplateClickListener(templateManager, input))
					        alert.setNegativeButton(android.R.string.cancel, null)

					        val alertDialog = alert.create()
					        alertDialog.show()
				        }
			        }

		        } else {
			        showErrorDialog(R.string.attenzione, R.string.nessuna_fascia_configurata)
		        }
	        } else startBillingActivity()

	        /* Carica modello */
	        103 -> {
		        val activity = templateManager.activityRef.get()

		        activity?.let { act ->
			        if (!act.isFinishing) {
				        // With no templates, a dedicated dialog is shown. Otherwise the same array
				        // is both displayed and given to the listener, so a tapped index maps to
				        // its name.
				        val fileNames = templateManager.listTemplateNames()

				        if (fileNames.isEmpty()) {
					        templateManager.showNoTemplatesDialog()
				        } else {
					        val alert = AlertDialog.Builder(act)
					        alert.setTitle(R.string.carica_modello)

					        val templates = templateManager.listTemplateNames()

					        val items = templates.toTypedArray()
					        alert.setItems(items, LoadTemplateClickListener(templateManager, items))

					        val alertDialog = alert.create()
					        alertDialog.show()
				        }
			        }
		        }
	        }

	        /* Elimina modello */
	        104 -> {
		        val activity = templateManager.activityRef.get()

		        activity?.let { act ->
			        if (!act.isFinishing) {
				        val fileNames = templateManager.listTemplateNames()

				        if (fileNames.isEmpty()) {
					        templateManager.showNoTemplatesDialog()
				        } else {
					        val alert = AlertDialog.Builder(act)
					        alert.setTitle(R.string.elimina_modello)

					        val templates = templateManager.listTemplateNames()

					        val items = templates.toTypedArray()

					        // boolean array per memorizzare i file selezionati
					        templateManager.selected = BooleanArray(items.size)
					        alert.setMultiChoiceItems(items, templateManager.selected, TemplateCheckListener(templateManager))

					        alert.setPositiveButton(android.R.string.ok, DeleteTemplatesClickListener(templateManager, items, fileNames))
					        alert.setNegativeButton(android.R.string.cancel, null)

					        val alertDialog = alert.create()
					        alertDialog.show()
				        }
			        }
		        }
	        }
	        else -> return super.onOptionsItemSelected(item)
        }
        // Every handled id, licensed or not, consumes the event; unknown ids go to super.
        return true
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        
        // Synchronize the state of the drawer indicator/affordance after the drawer's
        // backing state has been restored from a saved instance state.
        drawerToggle.syncState()
    }

    override fun onResume() {
        super.onResume()
        // The start before this result has run already; a later start reloads currency and bands.
        activityResultReceived = false
    }

    /**
     * Reads the current cost table through CostTableManager and saves it as "temp" in
     * filesDir/Templates. If the folder cannot be created, this is only logged. The path goes into
     * the bundle only when the save succeeds, so onCreate finds no "Temp file" after a failed
     * save.
     */
    override fun onSaveInstanceState(outState: Bundle) {

	    // funzione: salvo il tempTemplate per poi valorizzare le view in onStart
	    val costiTemplateManager = CostTableManager(this)
	    val tempTemplate = costiTemplateManager.readTemplate()

	    val xmldir = File(filesDir.toString() + File.separator + "Templates")
	    if (!xmldir.exists()) {
		    if (!xmldir.mkdir()) {
			    Log.w("TemplateXmlManager", "Impossibile creare la cartella template: $xmldir")
		    }
	    }

	    val tempTemplateFile = File(xmldir, "temp")
	    val wasFileSaved = tempTemplate.save(tempTemplateFile)
	    if (wasFileSaved)
		    outState.putString("Temp file", tempTemplateFile.toString())

	    outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE")
	    super.onSaveInstanceState(outState)
    }

	@SuppressLint("SetTextI18n")
	override fun onStart() {
		// The header name, the Crashlytics key, the hidden pro drawer item, the "SETTINGS"
		// preference and the menu refresh all run on every start, before both early returns.
		super.onStart()

		var headerAppName = getString(R.string.app_name)
		if (isLicensed) headerAppName += " " + getString(R.string.pro)
		navHeaderAppName?.text = headerAppName

		// Set a custom key
		FirebaseCrashlytics.getInstance().setCustomKey("App is PRO", isLicensed)

		// nascondo il tasto "pro" se la licenza è stata acquistata
		val navigation_view_menu = navigation_view.menu
		val menuPRO_item = navigation_view_menu.findItem(R.id.pro)
		menuPRO_item.isVisible = !isLicensed

		prefs.edit().putBoolean("SETTINGS", isLicensed).apply()

		invalidateOptionsMenu()

        // Screenshots
        if (BuildConfig.BUILD_TYPE == "screenshots") {
	        // Screenshot data keyed by Locale.toString(), for example "pt_BR". Any other value
	        // falls back to "en", giving "$" and 0.25. A tag that includes a script, such as
	        // "zh_CN_#Hans", is not a key and also falls back. Both maps have the same keys and
	        // include "en", so the throws fire only if the maps are changed to differ.
	        val currencies = mapOf(
		        "en" to "$",
		        "en_US" to "$",
		        "it" to "€",
		        "it_IT" to "€",
		        "es_ES" to "€",
		        "es_MX" to "$",
		        "fr" to "€",
		        "pt_PT" to "€",
		        "pt_BR" to "R$",
		        "ru" to "₽",
		        "zh_CN" to "¥"
	        )

	        val costiKwh = mapOf(
		        "en" to 0.25,
		        "en_US" to 0.25,
		        "it" to 0.21,
		        "it_IT" to 0.21,
		        "es_ES" to 0.19,
		        "es_MX" to 1.68,
		        "fr" to 0.18,
		        "pt_PT" to 0.26,
		        "pt_BR" to 0.78,
		        "ru" to 4.46,
		        "zh_CN" to  0.54
	        )

	        val languages = Lingue.values
	        val listaNomeLingue = languages.map { it.name }
	        val listaCodiceLingue = languages.map { it.localeTag }

	        val devicelocale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		                            resources.configuration.locales[0]
	                           else
		                            resources.configuration.locale

	        val deviceLanguage = devicelocale.toString()

	        // uso la lingua del dispositivo se presente, altrimenti l'inglese
	        val languageString = if (currencies.containsKey(deviceLanguage)) deviceLanguage else "en"

	        // aggiorno variabile valuta
	        valuta = currencies[languageString] ?: throw IllegalArgumentException("Locale non trovato nella map currencies: $languageString")
	        prefs.edit().putString("valuta", valuta).apply()

	        val currentCosto: Double = costiKwh[languageString] ?: throw IllegalArgumentException("Locale non trovato nella map costiKwh: $languageString")

	        // carico fasce e template con nomi
	        val fasceTemplate = TemplateFile()
	        fasceTemplate.bandTypeIndex = 0

	        val fasce = mutableListOf<PriceBand>()

	        try {
		        // preparo le due fasce
		        fasce.add(PriceBand(currentCosto))

		        // The second band costs 30% more than the first; for example, it_IT 0.21 gives
		        // 0.273.
		        val costoMaggiorato = currentCosto * 1.3
		        fasce.add(PriceBand(costoMaggiorato))

	        } catch (e: ParametroNonValidoException) {
		        e.printStackTrace()
	        }

	        // write price bands (JSON)
	        val fasceJsonArray = JSONArray()
	        for (fascia in fasce) {
		        fasceJsonArray.put(fascia.toJson())
	        }
	        fasceTemplate.bandsJson = fasceJsonArray

            // creo carichi e template
            val carichi = ArrayList<ElectricalLoad>()
            var carico = ElectricalLoad()
            
	        carico.label = getString(R.string.boiler)
	        carico.load = "1200"
	        carico.quantity = "1"
	        carico.hoursPerDay = "6"
	        carico.days = "20"
	        carico.voltage = ""
	        carico.cosPhi = "0.9"
	        // spinner
	        carico.loadSpinnerPosition = 0
	        carico.hoursSpinnerPosition = 0
	        carico.timeBandIndex = 0
	        carico.typeSpinnerPosition = 0
	        carichi.add(carico)

	        carico = ElectricalLoad()
	        carico.label = getString(R.string.lampada_led)
	        carico.load = "7"
	        carico.quantity = "16"
	        carico.hoursPerDay = "8"
	        carico.days = "25"
	        carico.voltage = ""
	        carico.cosPhi = "0.9"
	        // spinner
	        carico.loadSpinnerPosition = 0
	        carico.hoursSpinnerPosition = 0
	        carico.timeBandIndex = 0
	        carico.typeSpinnerPosition = 1
	        carichi.add(carico)

	        fasceTemplate.loads = carichi

	        // carico tabella costi
	        val tableManager = CostTableManager(this)
	        // This branch returns below without creating fasceManager, adding rows or loading the
	        // temp template; the table comes only from this sample template.
	        tableManager.showTemplate(fasceTemplate, false)

	        // autoscroll
	        main_scrollview.post(UiRunnable(main_scrollview))
	        scrollview_2?.let { it.post(UiRunnable(it)) }

	        return
        }

        // se si arriva da un result non ricarico le view
        if (activityResultReceived) {
	        activityResultReceived = false
	        return
        }

	    // valuta
	    valuta = prefs.getString("valuta", null)

	    // controlla che la valuta sia impostata correttamente.
	    val currencyUtil = CurrencyUtils()
	    val valueliste = currencyUtil.allSymbols
	    if ((valuta == null) || (valuta == "Default") || (!valueliste.contains(valuta)))
		    valuta = currencyUtil.defaultSymbol

        // Fasce
	    fasceManager = BandManager.create(this, prefs.getInt("tipo_fasce", 0))
        fasceManager!!.fillTable(costi_tablelayout)

	    // Scroll view
	    if (hasScrollView2 && (fasceManager!!.getCount() == 0))
		    scrollview_2?.visibility = ScrollView.GONE
	    else
		    scrollview_2?.visibility = ScrollView.VISIBLE

	    updateAddButtonState()

        // Carichi
	    if ((fasceManager!!.getCount() > 0) && (carichi_layout.childCount == 0))
		    addCaricoView()
        else
            if (carichi_layout.childCount < 2)
                cancella_tutto_button.visibility = View.GONE

        // aggiorno fasce e valuta dei carichi presenti
        val counter = carichi_layout.childCount
        if (counter > 0) {
            var carico: CaricoView

            for (i in 0 until counter) {
                carico = carichi_layout.getChildAt(i) as CaricoView

                carico.fasceManager = fasceManager
                carico.valuta = valuta
            }
        }

        // Calcola risultati
        onChangeValueListener.showResults()

        // carico il template temporaneo salvato in onSaveInstanceState
        if (tempFile != null) {
	        CostTableManager(this).showTemplate(TemplateFile.load(tempFile!!), false)
	        val deleted = tempFile!!.delete()
	        tempFile = null
	        if (!deleted) {
		        Log.w("ActivityMain", "File template temporaneo non cancellato!")
	        }
        }

        // ads manager
        if (!isLicensed) {
	        if (BuildConfig.FLAVOR == "google") {
		        consentManager?.let {
			        val mainRefresh = RefreshMainLambda(this)
			        val consentObtainedListener = StringCallbackAdapter(mainRefresh)

			        // A consent info update is requested only while canShow is false. Once consent
			        // is obtained, RefreshMainLambda is called through StringCallbackAdapter.
			        if (!it.canShow) {
				        val context = it.context
				        if (context != null) {
					        val consentInformation = ConsentInformation.getInstance(context)
					        consentInformation.requestConsentInfoUpdate(
						        arrayOf("pub-0000000000000000"),
						        ConsentInfoListener(it, consentObtainedListener)
					        )
				        }
			        }
		        }
	        } else if (BuildConfig.FLAVOR == "huawei") {
		        huaweiConsentManager?.let {
			        val mainRefresh = RefreshMainIntLambda(this)
			        val consentObtainedListener = ConsentIntCallbackAdapter(mainRefresh)

			        // se provider presenti
			        if (it.providers.isNotEmpty()) {
				        consentObtainedListener.onConsentChanged(it.consentStatus)
			        }
			        else {
				        val consent = Consent.getInstance(it.context)
				        consent.requestConsentUpdate(ConsentUpdateHandler(it, consentObtainedListener))
			        }
		        }
	        }
        }
    }

	companion object {
        /**
         * Loads a native ad only when at least one band is configured. Nothing happens while
         * adManager is null, for example when onCreate returned early.
         */
        fun showAd(main: ActivityMain) {
            if ( (main.fasceManager?.getCount() ?: 0) > 0 ) {

                val gAdUnitID = "ca-app-pub-0000000000000000/0000000000"

                val hAdSlotId_raw = "HUAWEI_AD_SLOT_ID"
                
                main.adManager?.loadAd(main, gAdUnitID, hAdSlotId_raw)
            }
        }
    }
}
