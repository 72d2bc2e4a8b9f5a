package it.Bratatix.spesaelettrica

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TableLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager2.widget.ViewPager2
import app.spans.ActionSpan
import com.google.android.material.tabs.TabLayout
import it.Bratatix.spesaelettrica.ui.activity.ActivityAbout
import it.Bratatix.spesaelettrica.ui.activity.ActivityFaq
import it.Bratatix.spesaelettrica.ui.fragment.FragmentCrediti
import it.Bratatix.spesaelettrica.ui.fragment.FragmentTraduzioni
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * FAQ and About (issue 9): FAQ entries, links and feedback e-mail; about tab; credits; translators; tabs.
 */
@RunWith(RobolectricTestRunner::class)
class InfoScreensTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun answer(list: ListView, position: Int): TextView {
        val row = list.adapter.getView(position, null, list)
        return row.findViewById(R.id.rispostaTextView)
    }

    @Test
    fun faqShowsEnglishEntriesWithLinksAndFeedbackMail() {
        val activity = Robolectric.buildActivity(ActivityFaq::class.java).setup().get()
        val list = activity.findViewById<View>(android.R.id.content).let { (it as android.view.ViewGroup).getChildAt(0) } as ListView
        assertEquals(6, list.adapter.count)

        // The payment methods answer holds a web link
        val links = (answer(list, 1).text as Spanned).let { it.getSpans(0, it.length, URLSpan::class.java) }
        assertTrue(links.isNotEmpty())

        // The translation entry's underlined address starts the feedback e-mail
        val translate = answer(list, 5)
        val text = translate.text as Spanned
        val action = text.getSpans(0, text.length, ActionSpan::class.java)
        assertEquals(1, action.size)
        (action[0] as ClickableSpan).onClick(translate)
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertTrue(mail.dataString!!.startsWith("mailto:"))
        val subject = android.net.Uri.decode(mail.dataString!!.substringAfter("subject=").substringBefore("&body"))
        assertEquals(app.getString(R.string.app_name) + " FREE (v1.0 Android)", subject)
    }

    @Test
    @Config(qualifiers = "it")
    fun faqShowsItalianEntriesForItalian() {
        val activity = Robolectric.buildActivity(ActivityFaq::class.java).setup().get()
        val list = (activity.findViewById<View>(android.R.id.content) as android.view.ViewGroup).getChildAt(0) as ListView
        assertEquals(5, list.adapter.count)
    }

    @Test
    fun aboutShowsNameVersionChangelogRateAndContact() {
        val activity = Robolectric.buildActivity(ActivityAbout::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val appText = activity.findViewById<TextView>(R.id.app_textview)
        assertEquals(app.getString(R.string.app_name) + " v1.0", appText.text.toString())

        activity.findViewById<View>(R.id.changelogButton).performClick()
        val changelog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(changelog.isShowing)
        val message = changelog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertTrue(message.startsWith("1.0"))
        changelog.dismiss()

        activity.findViewById<View>(R.id.votaButton).performClick()
        val store = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)

        activity.findViewById<View>(R.id.contattaButton).performClick()
        val contact = ShadowDialog.getLatestDialog() as AlertDialog
        contact.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(ActivityFaq::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // Update check row hidden in the huawei flavor
        assertEquals(View.GONE, activity.findViewById<View>(R.id.check_update_tablerow).visibility)
    }

    @Test
    fun creditsListLibrariesAndOpenLicence() {
        val activity = Robolectric.buildActivity(ActivityAbout::class.java).setup().get()
        val fragment = FragmentCrediti()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val rows = fragment.requireView().findViewById<LinearLayout>(R.id.layout_librerie)
        assertEquals(2, rows.childCount)
        assertTrue(rows.getChildAt(0).findViewById<TextView>(R.id.nomeTextView).text.startsWith("Splash Image"))
        assertTrue(rows.getChildAt(1).findViewById<TextView>(R.id.nomeTextView).text.startsWith("Appirater-Android"))
        rows.getChildAt(1).findViewById<View>(R.id.licenzaTextView).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull(dialog)
        assertTrue(dialog.isShowing)
    }

    @Test
    fun translatorsListLanguagesInOrder() {
        val activity = Robolectric.buildActivity(ActivityAbout::class.java).setup().get()
        val fragment = FragmentTraduzioni()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val table = fragment.requireView().findViewById<TableLayout>(R.id.layout_traduzioni)
        assertEquals(Lingue.values.size, table.childCount)
        val names = (0 until table.childCount).map { table.getChildAt(it).findViewById<TextView>(R.id.linguaTextView).text.toString() }
        assertEquals(names.sorted(), names)
        assertEquals("Arabic", names.first())
    }

    @Test
    fun tabsSwitch() {
        val activity = Robolectric.buildActivity(ActivityAbout::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(3, tabs.tabCount)
        assertEquals(app.getString(R.string.crediti), tabs.getTabAt(1)!!.text)
        tabs.getTabAt(2)!!.select()
        ShadowLooper.idleMainLooper()
        assertEquals(2, activity.findViewById<ViewPager2>(R.id.pager).currentItem)
    }
}
