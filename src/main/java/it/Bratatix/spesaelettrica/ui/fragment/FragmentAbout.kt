/*
 * Builds the about screen: onCreateView inflates the layout, routes every button and social icon
 * to this fragment's onClick, fills the TopAboutView header and turns the privacy policy text into
 * a link. onClick dispatches on the view id, opening web pages through the shared UrlOpener,
 * showing the changelog or contact dialog, opening the store or the translator screen, or starting
 * an update check. The running UpdateChecker is kept in updateTask, so a new check cancels the
 * previous one and onDestroy cancels whatever is still running. onResume sets the header's app
 * name each time the screen returns, adding the pro suffix when ProManager reports pro available.
 */
package it.Bratatix.spesaelettrica.ui.fragment

import app.actions.DeviceMarket
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.pm.PackageInfoCompat
import dialogs.ContactDialogListener
import it.Bratatix.androidutilsx.ui.TopAboutView
import it.Bratatix.translatortoolx.activity.ActivityTranslatorMain
import it.ettoregallina.spesaelettrica.huawei.BuildConfig
import it.ettoregallina.spesaelettrica.huawei.R
import app.market.ChangelogManager
import app.store.ProManager
import app.ui2.HtmlUtils
import app.ui2.UrlOpener
import app.update.UpdateChecker
import java.util.Calendar

class FragmentAbout : GeneralFragment(), View.OnClickListener {
    /**
     * Last update check started from verificaButton; null until the first check and again after
     * onDestroy.
     */
    private var updateTask: UpdateChecker? = null
    private lateinit var topAboutView: TopAboutView
    /**
     * Set in onCreateView, before any click can arrive; onClick reuses it for every web link and
     * reads its context for the Facebook package lookup.
     */
    private lateinit var pageOpener: UrlOpener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_about,
                container, false)
        val privacyPolicyTextView: TextView = view.findViewById(R.id.privacyPolicyTextView)

        // All ten clickable views share this fragment as listener and onClick tells them apart by
        // id, so a new button needs both a line here and a branch there.
        view.findViewById<View>(R.id.changelogButton).setOnClickListener(this)
        view.findViewById<View>(R.id.votaButton).setOnClickListener(this)
        view.findViewById<View>(R.id.contattaButton).setOnClickListener(this)
        view.findViewById<View>(R.id.traduciButton).setOnClickListener(this)
        view.findViewById<View>(R.id.verificaButton).setOnClickListener(this)
        view.findViewById<View>(R.id.facebookImageView).setOnClickListener(this)
        view.findViewById<View>(R.id.twitterImageView).setOnClickListener(this)
        view.findViewById<View>(R.id.linkedinImageView).setOnClickListener(this)
        view.findViewById<View>(R.id.youtubeImageView).setOnClickListener(this)
        view.findViewById<View>(R.id.pinterestImageView).setOnClickListener(this)

        topAboutView = view.findViewById(R.id.top_about_view)
        // TopAboutView reads its attributes by fixed ids that this build's attrs cannot get, so
        // the header's icon, author and copyright year are set here.
        topAboutView.resIdIcona = R.mipmap.ic_launcher
        topAboutView.creatoDaText = getString(R.string.creato_da)
        // The year comes from the device clock each time the view is created, not from the build.
        topAboutView.copyrightYear = Calendar.getInstance().get(Calendar.YEAR)

        pageOpener = UrlOpener(requireContext())

        val urlPp = "https://www.exampleapps.example/privacy-policy/"
        // LinkMovementMethod is what makes the anchor set below respond to taps; without it the
        // text looks like a link but does nothing.
        privacyPolicyTextView.movementMethod = LinkMovementMethod.getInstance()
        privacyPolicyTextView.text = HtmlUtils.fromHtml("<a href=\"$urlPp\">Privacy Policy</a>")

        if (BuildConfig.FLAVOR == "huawei") {
            // Per la versione Huawei nascondi la riga per la ricerca di aggiornamenti
            view.findViewById<View>(R.id.check_update_tablerow).visibility = View.GONE
        }

        return view
    }

    override fun onClick(v: View) {
        // Returns early when the fragment is detached, since the branches below call
        // requireContext or need a context.
        if (context == null) return

        when (v.id) {
            R.id.twitterImageView -> {
                val urlTwitter = "https://twitter.com/example_apps"
                pageOpener.openUrl(urlTwitter)
            }
            R.id.facebookImageView -> {
                var facebookUrl = "https://www.facebook.com/ExampleApps"
                // getPackageInfo throws NameNotFoundException when the Facebook app is not
                // installed; the empty catch then keeps the plain https URL.
                try {
                    val packageInfo = pageOpener.context.packageManager
                            .getPackageInfo("com.facebook.katana", 0)
                    if (PackageInfoCompat.getLongVersionCode(packageInfo).toInt() >= 3002850) {
                        facebookUrl = "fb://facewebmodal/f?href=$facebookUrl"
                    } else {
                        facebookUrl = "fb://page/ExampleApps"
                    }
                } catch (ignore: PackageManager.NameNotFoundException) {
                }
                pageOpener.openUrl(facebookUrl)
            }
            R.id.linkedinImageView -> {
                pageOpener.openUrl("https://www.linkedin.com/company/exampleapps/")
            }
            R.id.youtubeImageView -> {
                pageOpener.openUrl("https://youtu.be/exampleVideo")
            }
            R.id.pinterestImageView -> {
                pageOpener.openUrl("https://www.pinterest.com/exampleapps/")
            }
            R.id.changelogButton -> {
                val dc = ChangelogManager(requireContext(), R.raw.changelog)
                val finestra = dc.getDialog(true)
                // getDialog can return null, and then nothing is shown.
                finestra?.show()
            }
            R.id.votaButton -> {
                val deviceMarket = DeviceMarket(requireContext())
                deviceMarket.openOwnStore()
            }
            R.id.contattaButton -> {
                val builder = AlertDialog.Builder(requireContext())
                builder.setMessage(R.string.contatta_dialog)
                // Both buttons get a ContactDialogListener that differs only by index:
                // DEFAULT_INDEX (0) for the FAQ button and DEFAULT_INDEX + 1 (1) for the contact
                // button.
                builder.setPositiveButton(R.string.faq, ContactDialogListener(this, DEFAULT_INDEX))
                builder.setNeutralButton(R.string.contatta, ContactDialogListener(this,
                        DEFAULT_INDEX + 1))
                builder.setNegativeButton(android.R.string.cancel, null)
                builder.create().show()
            }
            R.id.traduciButton -> {
                val intent = Intent(context, ActivityTranslatorMain::class.java)
                startActivity(intent)
            }
            R.id.verificaButton -> {
                // The build flavor picks the update file, so the huawei build checks its own file.
                val updateUrl: String = if (BuildConfig.FLAVOR == "huawei") {
                    "https://www.exampleapps.example/_dataserver/" +
                            "update_spesa_elettrica_android_huawei.txt"
                } else {
                    "https://www.exampleapps.example/_dataserver/" +
                            "update_spesa_elettrica_android.txt"
                }

                // Cancels a check still running from an earlier tap before the field is replaced
                // by a new one.
                updateTask?.cancel(true)

                // With no activity no check starts and updateTask keeps the cancelled task.
                activity?.let {
                    val deviceMarket = DeviceMarket(it)
                    updateTask = UpdateChecker(it, deviceMarket, updateUrl)
                    updateTask!!.execute()
                }
            }
        }
    }

    override fun onDestroy() {
        // Cancels a running check so it does not outlive the fragment; clearing the field drops
        // the reference.
        updateTask?.cancel(true)
        updateTask = null

        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // With no activity isPro falls back to false and the plain name is shown.
        val isPro = activity?.let {
            val proHelper = ProManager.getInstance(it)
            proHelper.isProAvailable()
        } ?: false

        val appName = if (isPro) {
            // The name and the pro string are joined with one space.
            String.format("%s %s", getString(R.string.app_name), getString(R.string.pro))
        } else {
            getString(R.string.app_name)
        }

        topAboutView.appName = appName
    }

    companion object {
        /**
         * Index of the first contact dialog button; the second uses one more.
         */
        private const val DEFAULT_INDEX = 0
    }
}
