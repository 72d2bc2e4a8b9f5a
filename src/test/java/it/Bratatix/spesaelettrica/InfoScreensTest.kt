/*
 * Drives the FAQ and About screens under Robolectric and checks what a user sees and what each tap
 * starts. Each test builds its activity with setup(), which runs create, start and resume. It then
 * reads views by id or through list adapters and inspects the next intent that the shadow
 * application recorded instead of launching it. Dialogs are fetched as the latest one shown, so
 * each such check must follow the click that opens it. The About tests idle the main looper after
 * setup and after each tab selection, so that posted work settles before views are read.
 */
package it.Bratatix.spesaelettrica

import android.content.Intent
import android.content.pm.PackageInfo
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TableLayout
import android.widget.TextView
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager2.widget.ViewPager2
import app.locale.LanguageManager
import app.spans.ActionSpan
import com.google.android.material.tabs.TabLayout
import it.Bratatix.spesaelettrica.ui.activity.ActivityAbout
import it.Bratatix.spesaelettrica.ui.activity.ActivityFaq
import it.Bratatix.spesaelettrica.utils.Lingue
import it.ettoregallina.spesaelettrica.huawei.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * FAQ and About (issue 9): FAQ entries, links and feedback e-mail; about tab; credits; translators; tabs.
 */
@RunWith(RobolectricTestRunner::class)
class InfoScreensTest {

    /**
     * A getter rather than a stored value, so each access returns the application Robolectric set
     * up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Inflates the row at position through the list's own adapter with no recycled view, so an
     * answer can be read without laying out the list.
     */
    private fun answer(list: ListView, position: Int): TextView {
        val row = list.adapter.getView(position, null, list)
        return row.findViewById(R.id.rispostaTextView)
    }

    @Test
    fun faqShowsEnglishEntriesWithLinksAndFeedbackMail() {
        val activity = Robolectric.buildActivity(ActivityFaq::class.java).setup().get()
        // The FAQ list has no id of its own; it is taken as the first child of the content frame.
        val list = activity.findViewById<View>(android.R.id.content).let { (it as android.view.ViewGroup).getChildAt(0) } as ListView
        // Six entries in the default English set; the Italian set checked in the next test has
        // five.
        assertEquals(6, list.adapter.count)

        // The payment methods answer holds a web link
        val payment = answer(list, 1)
        // Collects every URLSpan in the answer's text; the first one is the payment web link.
        val links = (payment.text as Spanned).let { it.getSpans(0, it.length, URLSpan::class.java) }
        links[0].onClick(payment)
        // URLSpan.onClick starts a view intent for its own url, so the recorded intent's data must
        // equal that url.
        assertEquals(links[0].url, shadowOf(app).nextStartedActivity.dataString)

        // The translation entry's underlined address starts the feedback e-mail
        val translate = answer(list, 5)
        val text = translate.text as Spanned
        // Exactly one ActionSpan marks the underlined address, and it is clicked through the
        // ClickableSpan interface like a user tap.
        val action = text.getSpans(0, text.length, ActionSpan::class.java)
        assertEquals(1, action.size)
        (action[0] as ClickableSpan).onClick(translate)
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real mail intent in EXTRA_INTENT, which must be a SENDTO with a
        // mailto address.
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertTrue(mail.dataString!!.startsWith("mailto:"))
        // The subject is cut from the mailto string between "subject=" and "&body" and then
        // percent-decoded, so for an app name X the decoded subject must read "X FREE (v1.0
        // Android)".
        val subject = android.net.Uri.decode(mail.dataString!!.substringAfter("subject=").substringBefore("&body"))
        assertEquals(app.getString(R.string.app_name) + " FREE (v1.0 Android)", subject)
    }

    @Test
    fun faqShowsItalianEntriesForItalian() {
        // the language the settings screen stores when the user chooses Italiano
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString(LanguageManager.LANGUAGE_KEY, "it").commit()
        // The language preference is committed before the activity is built, so the screen already
        // sees Italian when it fills its list.
        val activity = Robolectric.buildActivity(ActivityFaq::class.java).setup().get()
        val list = (activity.findViewById<View>(android.R.id.content) as android.view.ViewGroup).getChildAt(0) as ListView
        assertEquals(5, list.adapter.count)
    }

    @Test
    fun aboutShowsNameVersionChangelogRateAndContact() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.huawei.appmarket" })
        val activity = Robolectric.buildActivity(ActivityAbout::class.java).setup().get()
        // Runs posted main-thread work, so the views filled after setup are read in their final
        // state.
        ShadowLooper.idleMainLooper()
        val appText = activity.findViewById<TextView>(R.id.app_textview)
        assertEquals(app.getString(R.string.app_name) + " v1.0", appText.text.toString())
        assertNotNull(activity.findViewById<ImageView>(R.id.icona_imageview).drawable)
        // The author line must start with the creato_da text followed by a space.
        assertTrue(activity.findViewById<TextView>(R.id.creato_da_textview).text.startsWith(app.getString(R.string.creato_da) + " "))
        val year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)
        // The year comes from the calendar at run time, so the check follows the current year.
        assertTrue(activity.findViewById<TextView>(R.id.copyright_textview).text.startsWith("©$year Copyright"))
        // Only the first character is searched, so the site link must start at the text's
        // beginning.
        assertTrue((activity.findViewById<TextView>(R.id.sito_textview).text as Spanned).getSpans(0, 1, URLSpan::class.java).isNotEmpty())

        activity.findViewById<View>(R.id.changelogButton).performClick()
        // getLatestDialog returns the most recently shown dialog, which here is the changelog
        // opened by the click above.
        val changelog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(changelog.isShowing)
        val message = changelog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        // The changelog text must begin with the 1.0 entry.
        assertTrue(message.startsWith("1.0"))
        // Dismissed so that the contact dialog opened next is the only one showing.
        changelog.dismiss()

        activity.findViewById<View>(R.id.votaButton).performClick()
        val store = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("appmarket://details?id=" + app.packageName, store.dataString)

        activity.findViewById<View>(R.id.contattaButton).performClick()
        val contact = ShadowDialog.getLatestDialog() as AlertDialog
        // The positive button of the contact dialog must lead to the FAQ screen.
        contact.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idled so any start the dialog posts has run before the next intent is read.
        ShadowLooper.idleMainLooper()
        assertEquals(ActivityFaq::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // Update check row hidden in the huawei flavor
        assertEquals(View.GONE, activity.findViewById<View>(R.id.check_update_tablerow).visibility)
    }

    /** Opens the About screen and taps the tab at [position], as a user reaches credits and translators. */
    private fun aboutTab(position: Int): ActivityAbout {
        val activity = Robolectric.buildActivity(ActivityAbout::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        // Three tabs are expected; positions 1 and 2 are credits and translators.
        assertEquals(3, tabs.tabCount)
        tabs.getTabAt(position)!!.select()
        // Selecting a tab moves the pager through posted work, so the looper is idled before
        // currentItem is checked.
        ShadowLooper.idleMainLooper()
        assertEquals(position, activity.findViewById<ViewPager2>(R.id.pager).currentItem)
        return activity
    }

    @Test
    fun creditsTabListsLibrariesAndOpensLicence() {
        val activity = aboutTab(1)
        val rows = activity.findViewById<LinearLayout>(R.id.layout_librerie)
        // Two library rows, in a fixed order: Splash Image first, Appirater-Android second.
        assertEquals(2, rows.childCount)
        assertTrue(rows.getChildAt(0).findViewById<TextView>(R.id.nomeTextView).text.startsWith("Splash Image"))
        assertTrue(rows.getChildAt(1).findViewById<TextView>(R.id.nomeTextView).text.startsWith("Appirater-Android"))
        // Tapping a row's licence text opens a dialog that shows that licence.
        rows.getChildAt(1).findViewById<View>(R.id.licenzaTextView).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // The dialog's custom frame holds the WebView as its first child; the shadow keeps the
        // last HTML passed to loadDataWithBaseURL, which must name the library.
        val web = dialog.findViewById<View>(R.id.custom)!!.let { (it as android.view.ViewGroup).getChildAt(0) } as WebView
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("Appirater-Android"))
    }

    @Test
    fun translatorsTabListsLanguagesInOrder() {
        val activity = aboutTab(2)
        val table = activity.findViewById<TableLayout>(R.id.layout_traduzioni)
        // One table row per entry in Lingue.values.
        assertEquals(Lingue.values.size, table.childCount)
        val names = (0 until table.childCount).map { table.getChildAt(it).findViewById<TextView>(R.id.linguaTextView).text.toString() }
        // Rows are sorted by language name, so comparing with the sorted copy proves the order,
        // with Arabic first.
        assertEquals(names.sorted(), names)
        assertEquals("Arabic", names.first())
    }
}
