/*
 * Seeds an older "preferences" file from the legacyPrices property, resolves the launcher activity
 * and starts it. It then follows each activity the app starts within its own package, giving each
 * one second of main-looper time, until none is started. At the end it prints the last activity,
 * ProManager's isProAvailable and every visible non-blank text found by walking the view tree.
 */
package it.Bratatix.spesaelettrica

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.store.ProManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Starts the app as the launcher does (`mvn -B test -Dtest=AppStart`): resolves the manifest's launcher activity,
 * starts it, runs the main looper past the splash, then prints the activity that is showing and its visible texts.
 * `-DlegacyPrices=0.20,0.30` starts it as an update of an older version that kept those prices.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // With checkActivities(true), starting an activity that the manifest does not declare
        // fails instead of being silently recorded.
        shadowOf(app).checkActivities(true)
        // -DlegacyPrices=0.20,0.30 leaves the prices of an older version in its "preferences" file
        val legacy = System.getProperty("legacyPrices", "").split(",").filter { it.isNotBlank() }
        val old = app.getSharedPreferences("preferences", android.content.Context.MODE_PRIVATE).edit()
        // The first price goes to "costo_kwh" and later ones get their position as suffix; for
        // example, "0.20,0.30" stores costo_kwh=0.20 and costo_kwh2=0.30.
        legacy.forEachIndexed { i, price -> old.putString(if (i == 0) "costo_kwh" else "costo_kwh${i + 1}", price.trim()) }
        // commit writes synchronously, so the values are in place before the first activity reads
        // them.
        old.commit()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // The !! fails the test when no launcher activity in this package resolves.
        val info = app.packageManager.resolveActivity(launch, 0)!!.activityInfo
        launch.setClassName(info.packageName, info.name)
        println("Launcher activity: ${info.name}")
        var activity: Activity = Robolectric.buildActivity(Class.forName(info.name) as Class<Activity>, launch).setup().get()
        // Runs the main-looper tasks due within one second, such as delayed posts made while the
        // splash is shown.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        var next = shadowOf(app).nextStartedActivity
        // The loop stops at an intent with no component or one aimed at another package, so only
        // the app's own screens are built.
        while (next != null && next.component != null && next.component!!.packageName == app.packageName) {
            println("Started: ${next.component!!.className}")
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
            next = shadowOf(app).nextStartedActivity
        }
        println("Showing: ${activity.javaClass.name}")
        println("Licensed: ${ProManager.getInstance(app).isProAvailable}")
        val texts = ArrayList<String>()
        collect(activity.window.decorView, texts)
        texts.forEach { println("  text: $it") }
    }

    private fun collect(view: View, out: MutableList<String>) {
        // A hidden or gone view skips its whole subtree, so visible children of an invisible
        // parent are not collected.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
    }
}
