package it.Bratatix.androidutilsx.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

import it.ettoregallina.spesaelettrica.huawei.R

import java.util.Calendar

import app.market.ResourceIds
import app.ui2.HtmlUtils

class TopAboutView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    val iconaImageView: ImageView
    val appTextView: TextView
    val creatoDaTextView: TextView
    val copyrightTextView: TextView
    val logoImageView: ImageView
    val sitoTextView: TextView

    /**
     * Nullable, so the primaryColor setter can skip this separator through a safe call if the id
     * is not found.
     */
    val separatore1: SeparatoreSfumato?
    val separatore2: SeparatoreSfumato

    /**
     * Called only when the counter reaches exactly 7, so it runs at most once for each view
     * instance.
     */
    var on7thTouchLogoListener: Runnable? = null

    @DrawableRes
    var resIdIcona: Int = 0
        set(@DrawableRes value) {
            if (value != 0)
                iconaImageView.setImageResource(value)
            field = value
        }

    /**
     * The version comes from PackageManager for this package. If the package lookup fails, the
     * version stays empty. Example: the name "Calc" with version "1.2" shows "Calc v1.2".
     */
    var appName:String? = null
        set(value) {
            val packageManager = context.packageManager
            var versionName = ""

            try {
                val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
                versionName = packageInfo.versionName
            } catch (ignored: PackageManager.NameNotFoundException) { }

            appTextView.text = String.format("%s v%s", value, versionName)
            field = value
        }

    /**
     * A null value clears the text. Otherwise a fixed author name is added after the value.
     */
    var creatoDaText: String? = null
        set(value) {
            if (value != null) {
                creatoDaTextView.text = String.format("%s %s", value, "Mario Rossi")
            } else {
                creatoDaTextView.text = null
            }
            field = value
        }

    /**
     * A year earlier than the current calendar year turns into a range that ends at the current
     * year. The same year, or a later one, shows only the single year. Fixed rights text is then
     * added after it.
     */
    var copyrightYear:Int = 0
        @SuppressLint("SetTextI18n")
        set(value) {
            val currentYear = Calendar.getInstance().get(Calendar.YEAR)

            var copyrightText = "©$value"

            if (value < currentYear) copyrightText += "-$currentYear"

            copyrightText += " Copyright Acme Studio di Mario Rossi.\nAll rights reserved."

            copyrightTextView.text = copyrightText

            field = value
        }

    /**
     * One colour is applied to both separators' gradients and to the app name text.
     */
    var primaryColor = Color.RED
        set(@ColorInt value) {
            separatore1?.color = value
            separatore2.color = value

            appTextView.setTextColor(value)

            field = value
        }

    /**
     * The link colour and the plain text colour are set to the same value, so the link looks like
     * the surrounding text.
     */
    var linkColor = Color.RED
        set(@ColorInt value) {
            sitoTextView.setTextColor(value)
            sitoTextView.setLinkTextColor(value)

            field = value
        }

    /**
     * Property initializers such as Color.RED store their value without running the custom
     * setters. The views are therefore only updated when this block assigns the properties.
     */
    init {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.top_about_view, this, false)

        iconaImageView = view.findViewById(R.id.icona_imageview)
        appTextView = view.findViewById(R.id.app_textview)
        creatoDaTextView = view.findViewById(R.id.creato_da_textview)
        copyrightTextView = view.findViewById(R.id.copyright_textview)
        logoImageView = view.findViewById(R.id.logo_imageview)
        sitoTextView = view.findViewById(R.id.sito_textview)
        separatore1 = view.findViewById(R.id.separatore1)
        separatore2 = view.findViewById(R.id.separatore2)


        // Each attribute is read by its index in ResourceIds.listIds. Missing attributes fall back
        // to 0, null or Color.RED. The order is icon, then name, author, year and colours.
        val typedArray = context.theme.obtainStyledAttributes(
            attrs, ResourceIds.listIds, 0, 0)

        resIdIcona = typedArray.getResourceId(3, 0)
        appName = typedArray.getString(0)
        creatoDaText = typedArray.getString(2)
        copyrightYear = typedArray.getInt(1, 0)
        primaryColor = typedArray.getColor(5, Color.RED)
        linkColor = typedArray.getColor(4, Color.RED)

        typedArray.recycle()


        // Without LinkMovementMethod the HTML anchor would show up but not respond to taps.
        sitoTextView.movementMethod = LinkMovementMethod.getInstance()
        sitoTextView.text = HtmlUtils.fromHtml("<a href=\"https://www.acmestudio.example\">www.acmestudio.example</a>")

        logoImageView.setOnClickListener(ViewClickListener(this))

        // The layout was inflated with attachToRoot set to false, so it is added here only after
        // every child has been configured.
        addView(view)
    }

    /**
     * Esegue on7thTouchLogoListener al settimo tocco sull'immagine del logo.
     */
    private class ViewClickListener internal constructor(
        private val top: TopAboutView
    ) : OnClickListener {

        private var countLogoClick = 0

        /**
         * The counter is never reset, so taps after the seventh do not trigger the listener again.
         */
        override fun onClick(view: View) {
            countLogoClick++

            if (countLogoClick == 7)
                top.on7thTouchLogoListener?.run()
        }

    }

}
