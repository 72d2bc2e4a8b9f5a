/*
 * Shows a fixed set of app cards and links each card to that app's package on the chosen store.
 * onCreate reads which store to use from the intent and builds a DeviceMarket for it. It then
 * calls bindCard for each card, which either installs a ClickAction or hides a card that has no
 * package for that store. attachBaseContext runs earlier and swaps in a language-wrapped context
 * when the app's language list can be loaded.
 */
package it.Bratatix.allapplicationx

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import app.actions.ClickAction
import app.actions.DeviceMarket
import app.locale.LanguageManager
import app.market.MarketLauncher
import app.locale.Language
import it.ettoregallina.spesaelettrica.huawei.R
import ui.ToolbarActivity

class ActivityAllApps : ToolbarActivity() {
    /**
     * Set from the intent in onCreate before any bindCard call; bindCard reads it to choose
     * between the two package names.
     */
    private var storeIsHuawei = false
    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var storeManager: DeviceMarket

    override fun attachBaseContext(base: Context) {
        var context: Context = base
        try {
            // Trasforma in context con la lingua selezionata
            val lingueClass = Class.forName(context.packageName + ".Lingue")
            // getValues is invoked with a null receiver, so it must be static. Any failure, such
            // as a missing class or method or a failed invoke, is caught, and the unwrapped base
            // context is used instead.
            val getValuesMethod = lingueClass.getMethod("getValues")
            val listaLingue = getValuesMethod.invoke(null) as List<Language>
            context = LanguageManager(context, listaLingue)
                .wrapContext()
        } catch (e: Exception) {
            Log.w("ActivityAllApps", "Impossibile cambiare la lingua!")
            e.printStackTrace()
        }
        super.attachBaseContext(context)
    }

    fun bindCard(viewApp: ViewApp, appPackageGoogle: String?, appPackageHuawei: String?) {
        // Example: on the Huawei store card_eureka gets null and is hidden, while on Google it
        // gets its package and a click listener.
        val packageName = if(storeIsHuawei) appPackageHuawei else appPackageGoogle

        if (packageName != null) {
            val clickableLayout = viewApp.findViewById<View>(R.id.clickable_layout)
            clickableLayout.setOnClickListener(ClickAction(this, packageName))
        } else {
            // Cards are hidden only here; a non-null package never sets a card back to VISIBLE.
            viewApp.visibility = View.GONE
        }

    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_all_apps)
        setToolbarTitle(R.string.altre_app)
        setupToolbar()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        this.storeIsHuawei = intent.getBooleanExtra("store_is_huawei", false)
        val storeType = if(storeIsHuawei) MarketLauncher.StoreType.HUAWEI else MarketLauncher.StoreType.GOOGLE
        storeManager = DeviceMarket(this, storeType)

        this.bindCard(
            this.findViewById(R.id.card_calcoli_elettrici),
            "com.example.dev.calcolielettrici",
            "com.example.devstudio.calcolielettrici.huawei"
        )

        this.bindCard(
            this.findViewById(R.id.card_calcoli_illuminotecnici),
            "com.example.dev.calcoliilluminotecnici",
            "com.example.devstudio.calcoliilluminotecnici.huawei"
        )

        this.bindCard(
            this.findViewById(R.id.card_spesa_elettrica),
            "com.example.dev.spesaelettrica",
            "com.example.devstudio.spesaelettrica.huawei"
        )

        // locales[0] exists from API 24 (N); older versions read the deprecated single locale
        // field.
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) resources.configuration.locales[0] else resources.configuration.locale
        val vg: FrameLayout = this.findViewById<ViewApp>(R.id.card_eureka)
        // Visibility is set before bindCard. On the Google store an Italian locale keeps the card
        // visible, and a non-Italian one hides it, which bindCard leaves as is. On Huawei the null
        // package hides it whatever the language. startsWith("it", true) ignores case.
        vg.setVisibility(if (!locale.language.startsWith("it", true)) View.GONE else View.VISIBLE)
        this.bindCard(
            this.findViewById(R.id.card_eureka),
            "com.example.DevStudio.videocorsiEureka",
            null
        )

        this.bindCard(
            this.findViewById(R.id.card_calcoli_informatici),
            "com.example.dev.calcoliinformatici",
            "com.example.devstudio.calcoliinformatici.huawei"
        )

        this.bindCard(
            this.findViewById(R.id.card_raspcontroller),
            "com.example.dev.raspcontroller",
            "com.example.devstudio.raspcontroller.huawei"
        )

        this.bindCard(
            this.findViewById(R.id.card_arducontroller),
            "com.example.dev.arducontroller",
            "com.example.devstudio.arducontroller.huawei")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar's up button closes the activity instead of navigating to a parent screen.
        if (id == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
