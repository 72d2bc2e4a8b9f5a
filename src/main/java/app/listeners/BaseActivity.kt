package app.listeners

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import app.locale.LanguageManager
import app.store.ProManager
import it.Bratatix.spesaelettrica.ui.activity.ActivityBilling
import it.Bratatix.spesaelettrica.ui.activity.ActivityMain
import it.Bratatix.spesaelettrica.utils.Lingue
import ui.ThemedActivity

/**
 * A base activity that applies the app's language and shows the Up button in the action bar.
 */
abstract class BaseActivity : ThemedActivity() {

    companion object {
        /**
         * The native library is loaded once, when this class is first initialized.
         */
        init {
            System.loadLibrary("androidutils-native-lib")
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // Correct the language before the activity is created.
        val list = Lingue.values
        // The context is wrapped before super.attachBaseContext, so the activity's resources use
        // the language chosen from Lingue.values.
        val baseContextWrapped = LanguageManager(newBase, list).wrapContext()
        super.attachBaseContext(baseContextWrapped)

        // On API 25 and below, the configuration of the wrapped context, with the chosen language,
        // is also applied as an override.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            applyOverrideConfiguration(baseContextWrapped.resources.configuration)
        }
    }

    /**
     * Return true if PRO features are available.
     */
    val isLicensed: Boolean
        get() = ProManager.getInstance(this).isProAvailable

    /**
     * Open the app's billing screen.
     */
    fun startBillingActivity() {
        val intent = Intent(this, ActivityBilling::class.java)
        startActivity(intent)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setup() runs after super.onCreate and before the action bar is read.
        setup()

        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up closes this screen and returns to ActivityMain. CLEAR_TOP removes activities above
        // it, and SINGLE_TOP reuses an existing instance instead of creating another.
        return if (item.itemId == android.R.id.home) {
            finish()
            startActivity(Intent(this, ActivityMain::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            })
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
