/*
 * Builds a license settings screen out of click preferences, checks whether a pro key package is
 * installed and shows the user's current plan. onCreate looks up the pro key packages, creates
 * every preference and fills the lateinit fields that onStart, onActivityResult and
 * showActivePlans rely on, so it must run before them. onStart compares values returned by the
 * native library against 4.2 and may warn with a dialog. It then fills the plan summary, either
 * from the pro key or from purchase data kept in the default shared preferences, which is decoded
 * into ProductEntry items and passed to showActivePlans. showActivePlans writes the plan text and
 * calls updateInfoSummary to pick which bullet lines the info preference shows.
 */
package it.Bratatix.spesaelettrica.ui.activity

import app.actions.DeviceMarket
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Base64
import androidx.appcompat.app.AlertDialog
import app.billing2.ContextStringResolver
import app.billing2.EntitlementCheckAction
import app.billing2.ErrorMessageCallback
import app.billing2.ProductEntry
import com.huawei.hms.iap.entity.InAppPurchaseData
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getPurchaserInfoWith
import it.Bratatix.androidutilsx.jni.AndroidUtilsNativeLib
import it.ettoregallina.spesaelettrica.huawei.R
import app.listeners.BaseActivity
import app.listeners.LicenseClickListener
import app.listeners.LicenseDescriptionLambda
import org.json.JSONArray
import org.json.JSONException
import preferences.ClickPreference
import preferences.PreferenceCategory
import preferences.PreferenceScreen
import prokey.LicenseInfo
import app.ui2.ThemeDialogUtils
import app.update.DialogClickListener
import java.util.Calendar

class ActivityLicenza : BaseActivity() {
    /**
     * Provides the list of pro key package names and the context whose package manager checks for
     * them.
     */
    lateinit var prokeyUtils: LicenseInfo
    /**
     * Always created in onCreate but added to the screen only with a pro key present;
     * onActivityResult changes its title and listener.
     */
    private lateinit var preferenceProKey: ClickPreference
    private lateinit var preferencePianoCorrente: ClickPreference
    lateinit var preferenceRipristinoSottoscrizioni: ClickPreference
    private lateinit var preferenceInfoVarie: ClickPreference

    /**
     * Set once in onCreate and read in onStart and when building the screen; it stays false until
     * onCreate runs its lookup.
     */
    private var prokeyInstalled = false

    /**
     * Joins string resources into a bulleted list: the separator starts each later item on a new
     * line and the prefix bullets the first. With two ids A and B the summary is " • A\n • B".
     * With hasSubscription true, the two detail lines come first, followed by the three
     * subscription lines.
     */
    private fun updateInfoSummary(hasSubscription: Boolean) {
        val sharedPart = listOf(
            R.string.butils_rinnovo_automatico,
            R.string.butils_possibilita_cambio_annullamento,
            R.string.butils_annullamento_prelifetime
        )

        val detailsList = listOf(
            R.string.butils_disponibilita_stesso_account,
            R.string.butils_passaggio_piano_android_ios
        )

        val details = if (hasSubscription) detailsList + sharedPart else detailsList

        preferenceInfoVarie.setSummary(
            details.joinToString("\n \u2022 ", " \u2022 ",
                transform = ContextStringResolver(this)
            )
        )
    }

    /**
     * Request code 1 carries the pro key icon state. Codes 2 and 3 only ask the user to restart.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> if (resultCode == Activity.RESULT_OK) {
                // A missing extra reads as false, which selects the "show icon" variant; if data
                // is null nothing changes.
                data?.getBooleanExtra("key_stato_icona", false)?.let {
                    // The title always names the opposite action to the current state, and the
                    // listener code follows it: 2 when the icon is visible, 3 when it is hidden.
                    if (it) {
                        preferenceProKey.setTitle(R.string.nascondi_icona_prokey)
                        preferenceProKey.setOnClickListener(LicenseClickListener(this, 2))
                    } else {
                        preferenceProKey.setTitle(R.string.mostra_icona_prokey)
                        preferenceProKey.setOnClickListener(LicenseClickListener(this, 3))
                    }
                }
            }

            2, 3 -> if (resultCode == Activity.RESULT_OK) {
                val builder = AlertDialog.Builder(this)
                builder.setMessage(R.string.riavvia_per_applicare)
                // DialogClickListener handles the OK press of the restart prompt.
                builder.setPositiveButton(android.R.string.ok, DialogClickListener(this))
                val dialog = builder.create()
                dialog.show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(R.string.licenza)
        // Created first because the package checks below go through its package list and context.
        prokeyUtils = LicenseInfo(this)

        // The pro key is considered installed if any of its packages is found
        prokeyInstalled = prokeyUtils.prokeyPackages().any { pkg ->
            try {
                // Throws NameNotFoundException when the package is absent, which the catch turns
                // into false.
                prokeyUtils.context.packageManager.getPackageInfo(pkg, 1)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                false
            }
        }

        val preferenceScreen = PreferenceScreen(this)
        val preferenceCategory = PreferenceCategory(this, null)

        preferencePianoCorrente = ClickPreference(this, R.string.butils_piano_corrente).apply {
            setIconResources(
                R.drawable.pref_subscriptions,
                R.color.material_preferences_icons_color
            )

            // With a pro key installed this preference gets no click listener here, so tapping it
            // does nothing.
            if (!prokeyInstalled) {
                setOnClickListener(LicenseClickListener(this@ActivityLicenza, NONE))
            }
        }
        preferenceCategory.addView(preferencePianoCorrente)

        preferenceRipristinoSottoscrizioni =
            ClickPreference(this, R.string.butils_ripristina_sottoscrizione).apply {
                setIconResources(
                    R.drawable.pref_ripristina_acquisti,
                    R.color.material_preferences_icons_color
                )
                // The disabled color matters because onStart disables this preference when
                // isLicensed is true.
                setDisabledIconColor(R.color.material_preferences_icons_color_disabled)
                setSummary(R.string.butils_ripristina_sottoscrizione_descrizione)
                setOnClickListener(LicenseClickListener(this@ActivityLicenza, 6))
            }
        preferenceCategory.addView(preferenceRipristinoSottoscrizioni)

        if ("huawei" == "google" && !isLicensed && !prokeyInstalled) {
            val preferenceRipristinoAcquistoProKey =
                ClickPreference(this, R.string.butils_ripristina_pro_key)
            preferenceRipristinoAcquistoProKey.setIconResources(
                R.drawable.pref_ripristina_acquisti,
                R.color.material_preferences_icons_color
            )
            preferenceRipristinoAcquistoProKey.setSummary(R.string.butils_ripristina_pro_key_descrizione)
            preferenceRipristinoAcquistoProKey.setOnClickListener(
                LicenseClickListener(
                    this,
                    4
                )
            )
            preferenceCategory.addView(preferenceRipristinoAcquistoProKey)
        }

        val preferenceGestisciSottoscrizioni =
            ClickPreference(this, R.string.butils_gestisci_sottoscrizioni).apply {
                setIconResources(
                    R.drawable.pref_configura,
                    R.color.material_preferences_icons_color
                )
                setOnClickListener(LicenseClickListener(this@ActivityLicenza, 5))
            }
        preferenceCategory.addView(preferenceGestisciSottoscrizioni)

        // Built even without a pro key so the lateinit field is always set before onActivityResult
        // can touch it.
        preferenceProKey = ClickPreference(this, R.string.mostra_icona_prokey).apply {
            setIconResources(R.drawable.pref_mostra_key, R.color.material_preferences_icons_color)
            setDisabledIconColor(R.color.material_preferences_icons_color_disabled)
        }
        if (prokeyInstalled) {
            preferenceCategory.addView(preferenceProKey)
            for (pkg in prokeyUtils.prokeyPackages()) {
                // The 1 passed here matches the request code handled in the first branch of
                // onActivityResult.
                prokeyUtils.requestIconState(pkg, 1)
            }
        }

        val preference = ClickPreference(this, R.string.faq).apply {
            setIconResources(R.drawable.pref_faq, R.color.material_preferences_icons_color)
            setOnClickListener(LicenseClickListener(this@ActivityLicenza, 1))
        }
        preferenceCategory.addView(preference)

        // Has no title; its summary is filled later through updateInfoSummary.
        preferenceInfoVarie = ClickPreference(this, null)
        preferenceCategory.addView(preferenceInfoVarie)

        preferenceScreen.container.addView(preferenceCategory)
        setContentView(preferenceScreen)
    }

    /**
     * Runs each time the activity becomes visible, so the warning dialog and the plan lookup
     * repeat on every return.
     */
    override fun onStart() {
        super.onStart()

        // A value below 4.2 from the native call marks the store as not allowed.
        val storeNotAllowed = AndroidUtilsNativeLib.b874rdFromJNI(this, "huawei") < 4.2f

        var deprecatedMinVersion = false

        if (prokeyInstalled) {
            val prokeyPkgs: MutableList<String> = ArrayList()
            prokeyPkgs.add(getString(R.string.pkgsek))
            prokeyPkgs.add(getString(R.string.pkgsek_h))

            // Deprecated only if no pro key package reaches the required value
            deprecatedMinVersion = true
            for (prokeyPkg in prokeyPkgs) {
                val marketVerProKey =
                    AndroidUtilsNativeLib.bs2olhFromJNI(this, prokeyPkg, "huawei")
                if (marketVerProKey >= 4.2f) {
                    deprecatedMinVersion = false
                    break
                }
            }
        }

        if (storeNotAllowed || deprecatedMinVersion) {
            val currentMarket = DeviceMarket(this).store.displayName
            // The message has two parts, or three when a pro key is installed, separated by blank
            // lines.
            val message = StringBuilder()
            message.append(getString(R.string.butils_store_non_consentito_part1))

            message.append("\n\n")
            message.append(getString(R.string.butils_store_non_consentito_part2, currentMarket))

            if (prokeyInstalled) {
                message.append("\n\n")
                message.append(getString(R.string.butils_store_non_consentito_part3))
            }

            ThemeDialogUtils.showMessageDialog(
                this,
                getString(R.string.attenzione),
                message.toString()
            )
        }

        // Shows a loading text until one of the branches below replaces it.
        preferencePianoCorrente.setSummary(R.string.butils_caricamento)

        if (prokeyInstalled) {
            preferencePianoCorrente.setSummary(R.string.butils_pro_key)
            // A pro key user gets only the two detail lines, without the subscription lines.
            updateInfoSummary(false)
        } else if ("huawei" == "google") {
            val queryActivePlansListener: (List<ProductEntry>?, Boolean, String?) -> Unit =
                { planList, hasTrial, summary -> showActivePlans(planList, hasTrial, summary) }
            Purchases.sharedInstance.getPurchaserInfoWith(
                ErrorMessageCallback(this, queryActivePlansListener),
                EntitlementCheckAction(queryActivePlansListener)
            )
        } else if ("huawei" == "huawei") {
            val queryActivePlansListener: (List<ProductEntry>?, Boolean) -> Unit =
                { planList, hasTrial -> showActivePlans(planList, hasTrial, null) }
            val purchaseDataJSON =
                PreferenceManager.getDefaultSharedPreferences(this).getString("hlpc", null)
            // The stored value carries a 22-character prefix before the Base64 JSON array
            val receiptSignature = purchaseDataJSON?.substring(22)?.let {
                String(
                    Base64.decode(it, Base64.DEFAULT),
                    Charsets.UTF_8
                )
            }
            // A JSON parse failure yields a null receipt, which later falls through to the free
            // plan summary.
            val receipt: MutableList<String?>? = receiptSignature?.let { signature ->
                try {
                    val signaturesArrayJSON = JSONArray(signature)
                    val array: MutableList<String?> = ArrayList()
                    for (i in 0 until signaturesArrayJSON.length()) {
                        array.add(signaturesArrayJSON.getString(i))
                    }
                    array
                } catch (e: JSONException) {
                    e.printStackTrace()
                    null
                }
            }

            // Each receipt string is parsed on its own, so one malformed entry is dropped without
            // discarding the rest.
            val purchases = receipt?.mapNotNull {
                try {
                    InAppPurchaseData(it)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    null
                }
            }
            val subscriptions = purchases?.filter { it.isSubValid }
            val lifetime =
                purchases?.firstOrNull { it.kind == 1 && it.purchaseState == 0 }

            if (subscriptions.isNullOrEmpty() && lifetime == null) {
                // No valid subscription and no lifetime purchase gives a null plan list, which
                // showActivePlans renders as the free plan.
                queryActivePlansListener(null, false)
            } else {
                val activePurchases =
                    mutableListOf<InAppPurchaseData>().apply { subscriptions?.let { addAll(it) }; lifetime?.let { add(it) }}
                val hasTrial =
                    activePurchases.any { it.kind == 2 && it.trialFlag != 0 }

                val activePlans = activePurchases.map {
                    val cal = Calendar.getInstance()
                    cal.timeInMillis = it.expirationDate
                    val subscription = it.kind == 2
                    // Only subscriptions (kind 2) carry their expiration date. For example, a kind
                    // 2 entry becomes ProductEntry(name, id, expiry, false), while a kind 1 entry
                    // becomes ProductEntry(name, id, null, true).
                    val date = if (subscription) cal.time else null

                    ProductEntry(it.productName, it.productId, date, !subscription)
                }

                queryActivePlansListener(activePlans, hasTrial)
            }
        }

        // Restoring is offered only while isLicensed, inherited from BaseActivity, is false.
        preferenceRipristinoSottoscrizioni.isEnabled = !isLicensed
    }

    companion object {
        /**
         * Passed as the listener code for the current plan preference.
         */
        const val NONE = 0

        /**
         * Writes the plan descriptions separated by blank lines, adds a bracketed trial tag when
         * hasTrial is true, and sets the info bullets. Subscription lines appear only if some plan
         * is active. A null plan list shows defaultSummary, or the free plan text when that is
         * null, together with the subscription lines.
         */
        private fun ActivityLicenza.showActivePlans(
            activePlans: List<ProductEntry>?,
            hasTrial: Boolean,
            defaultSummary: String? = null
        ) {
            if (activePlans != null) {
                preferencePianoCorrente.setSummary(StringBuilder().apply {
                    append(activePlans.joinToString("\n\n", transform = LicenseDescriptionLambda(this@showActivePlans)))

                    if (hasTrial) {
                        append("\n\n")
                        append("[")
                        append(getString(R.string.butils_trial))
                        append("]")
                    }
                }.toString())

                updateInfoSummary(activePlans.any { it.isActive })
            } else {
                val thisDefaultSummary =
                    defaultSummary ?: getString(R.string.butils_piano_free)
                preferencePianoCorrente.setSummary(thisDefaultSummary)
                updateInfoSummary(true)
            }
        }
    }
}
