/*
 * Robolectric tests for three features that reach outside the main screen: push messages, the
 * other-apps screen and the internal interstitial. A Firebase message is fed straight into the
 * messaging service, and the posted notification and its pending intent are checked. The
 * other-apps screen is opened with the intent that the main drawer starts, and its cards and store
 * link are checked. The interstitial's close button is watched in real time as it counts down
 * before it becomes enabled.
 */
package it.Bratatix.spesaelettrica

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import ads.InternalInterstitial
import app.actions.DeviceMarket
import com.google.android.material.navigation.NavigationView
import com.google.firebase.messaging.RemoteMessage
import it.Bratatix.allapplicationx.ActivityAllApps
import it.Bratatix.firebaseutilsx.ActivityInternalInterstitial
import it.Bratatix.spesaelettrica.ui.activity.ActivityMain
import it.ettoregallina.spesaelettrica.huawei.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Push message, other apps screen, internal interstitial (issue 12).
 */
@RunWith(RobolectricTestRunner::class)
class PushAppsInterstitialTest {

    /**
     * A getter, so each use reads the current test application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun pushMessageWithNotificationPostsItWithStoreIntent() {
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // A message with data but no notification part posts nothing.
        service.onMessageReceived(RemoteMessage(mapOf("other" to "x")))
        assertEquals(0, shadowOf(manager).allNotifications.size)

        // With azione set to store and a notification part, exactly one notification is posted,
        // carrying the title and body on the FCM channel id.
        service.onMessageReceived(RemoteMessage(mapOf("azione" to "store"), RemoteMessage.Notification("Title", "Body")))
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("Title", shadowOf(notification).contentTitle.toString())
        assertEquals("Body", shadowOf(notification).contentText.toString())
        assertEquals("firebase_cm_channel_id", notification.channelId)
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // Its content intent must carry the same store URI that DeviceMarket builds for this
        // package.
        assertEquals(DeviceMarket(app).buildIntent(app.packageName).data, intent.data)
    }

    @Test
    fun otherAppsShowsHuaweiCardsAndOpensStore() {
        // the intent that the main screen's drawer item starts
        val main = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        // Going through the drawer item tests the same intent that a user's tap sends, extras
        // included.
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.altre_app, 0)
        val intent = shadowOf(main).nextStartedActivity
        val activity = Robolectric.buildActivity(ActivityAllApps::class.java, intent).setup().get()
        val card = activity.findViewById<View>(R.id.card_spesa_elettrica)
        assertEquals(View.VISIBLE, card.visibility)
        assertEquals("Electricity cost", card.findViewById<TextView>(R.id.nome_textview).text.toString())
        // The Italian-only card has no Huawei package: hidden
        assertEquals(View.GONE, activity.findViewById<View>(R.id.card_eureka).visibility)
        card.findViewById<View>(R.id.clickable_layout).performClick()
        val store = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // AppGallery is not installed and this package has no AppGallery id: the AppGallery web address
        assertEquals("https://appgallery.huawei.com/", store.dataString)
    }

    @Test
    fun interstitialCloseButtonCountsDown() {
        val intent = Intent(app, ActivityInternalInterstitial::class.java)
            .putExtra("INTERNAL_INTERSTITIAL", InternalInterstitial("Some app", "Its description", "https://example.com/app.huawei"))
        val controller = Robolectric.buildActivity(ActivityInternalInterstitial::class.java, intent).setup()
        val activity = controller.get()
        assertEquals("Some app", activity.findViewById<TextView>(R.id.appname_textview).text.toString())
        assertEquals("Its description", activity.findViewById<TextView>(R.id.description_textview).text.toString())
        val close = activity.findViewById<Button>(R.id.close_button)
        val label = app.getString(R.string.internal_interstitial_close)
        val seen = LinkedHashSet<String>()
        // The countdown advances in real time, so the loop sleeps 50 ms, drains the main looper so
        // the queued ticks run, records the label, and gives up after 8 seconds.
        val end = System.currentTimeMillis() + 8000
        while (!close.isEnabled && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
            seen.add(close.text.toString())
            // The first label seen must belong to a disabled button, so the button cannot be
            // closed at the start.
            if (seen.size == 1) assertFalse(close.isEnabled)
        }
        assertTrue(close.isEnabled)
        // The labels seen must run from "close   5" down to at least "close   1", and at the end
        // the plain label is left on an enabled button.
        assertEquals("$label   5", seen.first())
        assertTrue(seen.contains("$label   1"))
        assertEquals(label, close.text.toString())
        // Once enabled, the button finishes the interstitial.
        close.performClick()
        assertTrue(activity.isFinishing)
        controller.destroy()
    }
}
