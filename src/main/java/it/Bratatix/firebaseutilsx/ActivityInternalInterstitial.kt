/*
 * Shows a full-screen promotion read from a serialized InternalInterstitial extra and puts its
 * name and description into the layout's text views. onCreate binds the views, reads the extra and
 * picks a store type from its URL. It then routes every view's clicks to the single onClick and
 * starts a Timer that runs an InterstitialTimerTask at once and then every second. The close
 * button starts disabled, and it is the only view whose click does anything. onDestroy cancels the
 * timer so the task stops with the activity.
 */
package it.Bratatix.firebaseutilsx

import ads.InternalInterstitial
import ads.InterstitialTimerTask
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import it.ettoregallina.spesaelettrica.huawei.R
import java.util.Timer
import app.market.MarketLauncher

class ActivityInternalInterstitial : AppCompatActivity(), View.OnClickListener {

    lateinit var bannerImageView: ImageView
    lateinit var iconImageView: ImageView
    lateinit var appNameTextView: TextView
    lateinit var appDescriptionTextView: TextView
    lateinit var fabLayout: LinearLayout
    lateinit var fab: FloatingActionButton
    lateinit var closeButton: Button

    /**
     * Null when the intent has no "INTERNAL_INTERSTITIAL" extra or holds another type, so every
     * later use goes through ?.
     */
    var interstitial: InternalInterstitial? = null
    var delaySeconds = 5
    /**
     * Kept in a field so onDestroy can cancel the same Timer that onCreate started.
     */
    private var timer: Timer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_internal_interstitial)

        bannerImageView = findViewById(R.id.banner_imageview)
        iconImageView = findViewById(R.id.icon_imageview)
        appNameTextView = findViewById(R.id.appname_textview)
        appDescriptionTextView = findViewById(R.id.description_textview)
        closeButton = findViewById(R.id.close_button)
        fab = findViewById(R.id.install_fab)
        fabLayout = findViewById(R.id.fab_layout)

        // The as? cast gives null instead of throwing a ClassCastException when the extra is
        // missing or of another type.
        interstitial = intent.getSerializableExtra("INTERNAL_INTERSTITIAL") as? InternalInterstitial

        // A URL containing ".huawei" selects HUAWEI. With a null interstitial the test becomes
        // null == true, which is false, so GOOGLE is chosen.
        val storeType = when {
            interstitial?.let { it.url.contains(".huawei") } == true -> MarketLauncher.StoreType.HUAWEI
            else -> MarketLauncher.StoreType.GOOGLE
        }

        // The launcher gets the chosen store, but GoogleStoreSource.resolveStore returns GOOGLE
        // whatever storeOverride is. The text fields are filled only when an interstitial was
        // received; otherwise the layout's own text stays.
        GoogleStoreSource(this, storeType).apply {
            interstitial?.let {
                // A resource id of 0 clears any drawable the layout had set on the image views.
                bannerImageView.setImageResource(0)
                iconImageView.setImageResource(0)
                appNameTextView.text = it.name
                appDescriptionTextView.text = it.description
            }
        }

        // While disabled, the button ignores taps, so finish() cannot run from it until something
        // enables it again.
        closeButton.isEnabled = false

        bannerImageView.setOnClickListener(this)
        iconImageView.setOnClickListener(this)
        appNameTextView.setOnClickListener(this)
        appDescriptionTextView.setOnClickListener(this)
        fabLayout.setOnClickListener(this)
        fab.setOnClickListener(this)
        closeButton.setOnClickListener(this)

        // Zero delay with a 1000 ms period runs the task at once and then once per second on the
        // Timer's own thread, until cancel() is called.
        timer = Timer().apply { schedule(InterstitialTimerTask(this@ActivityInternalInterstitial), 0, 1000) }
    }

    /**
     * All seven views share this listener. The ad views fall into an empty branch, so only the
     * close button acts, by finishing the activity.
     */
    override fun onClick(v: View) {
        when (v.id) {
            bannerImageView.id,
            iconImageView.id,
            appNameTextView.id,
            appDescriptionTextView.id,
            fabLayout.id,
            fab.id -> {
                //Nessuna azione sugli elementi dell'annuncio
            }
            closeButton.id -> finish()
        }
    }

    override fun onDestroy() {
        // Cancelling before super.onDestroy stops any further ticks. Without it, the Timer thread
        // would keep calling the task after the activity is gone.
        timer?.cancel()
        super.onDestroy()
    }

    /**
     * MarketLauncher subclass whose store resolution is fixed to GOOGLE.
     */
    class GoogleStoreSource(context: Context, storeOverride: MarketLauncher.StoreType)
        : MarketLauncher(context, storeOverride) {
        override fun resolveStore(): MarketLauncher.StoreType {
            return MarketLauncher.StoreType.GOOGLE
        }
    }

}
