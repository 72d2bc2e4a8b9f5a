/*
 * Builds an about-screen header by inflating a layout, keeping its children and exposing
 * properties whose setters push each value straight into them. The constructor must find every
 * child before reading the styleable attributes, because those assignments run setters that touch
 * the views. It also turns the site text into a clickable link and calls on7thTouchLogoListener on
 * every seventh logo tap.
 */
package it.Bratatix.androidutilsx

import lib.androidutils.core.R
import lib.androidutils.core.VersionHelper

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import app.ui2.HtmlUtils

import java.util.Calendar

class TopAboutView : FrameLayout {
    var resIdIcona = 0
        set(value) {
            // A zero id means no icon attribute was given, so the layout's own image is left in
            // place.
            if (value != 0) iconaImageView.setImageResource(value)
            field = value
        }

    var appName: String? = null
        set(value) {
            // The version name is looked up again on every assignment and placed after a "v".
            appTextView.text = "%s v%s".format(value, VersionHelper(context).versionName())
            field = value
        }

    var creatoDaText: String? = null
        set(value) {
            if (value != null)
                // A non-null prefix is followed by a fixed name; null clears the text rather than
                // showing the name alone.
                creatoDaTextView.text = "%s %s".format(value, "Marco Verdi")
            else
                creatoDaTextView.text = null
            field = value
        }

    var copyrightYear = 0
        @SuppressLint("SetTextI18n")
        set(value) {
            // The year is read only when the setter runs, so the text does not refresh itself
            // later. A start year Y earlier than the current year C gives "©Y-C"; Y equal to or
            // later than C gives just "©Y".
            val currentYear = Calendar.getInstance().get(Calendar.YEAR)
            val dataCopyrightString =
                if (value < currentYear) "©$value-$currentYear" else "©$value"
            copyrightTextView.text =
                "$dataCopyrightString Copyright Example Soft di Marco Verdi.\nAll rights reserved."

            field = value
        }

    var primaryColor = 0
        set(value) {
            // separatore1 is nullable, so this step is skipped when the layout has no view with
            // that id.
            separatore1?.color = value

            separatore2.color = value

            appTextView.setTextColor(value)

            field = value
        }

    var linkColor = 0
        set(value) {
            // Both colors are set so the anchor text does not keep the default link color.
            sitoTextView.setTextColor(value)
            sitoTextView.setLinkTextColor(value)

            field = value
        }

    var on7thTouchLogoListener: Runnable? = null
    private var touchCount = 0

    val iconaImageView: ImageView
    val appTextView: TextView
    val creatoDaTextView: TextView
    val copyrightTextView: TextView
    val logoImageView: ImageView
    val sitoTextView: TextView
    val separatore1: SeparatoreSfumato?
    val separatore2: SeparatoreSfumato

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.top_about_view, this, false)
        // Find the child views
        iconaImageView = view.findViewById(R.id.icona_imageview)
        appTextView = view.findViewById(R.id.app_textview)
        creatoDaTextView = view.findViewById(R.id.creato_da_textview)
        copyrightTextView = view.findViewById(R.id.copyright_textview)
        logoImageView = view.findViewById(R.id.logo_imageview)
        sitoTextView = view.findViewById(R.id.sito_textview)
        separatore1 = view.findViewById(R.id.separatore1)
        separatore2 = view.findViewById(R.id.separatore2)

        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.TopAboutView, 0, 0)

        // These assignments run the setters above, so they must stay after the findViewById calls.
        resIdIcona = array.getResourceId(R.styleable.TopAboutView_icon, 0)
        appName = array.getString(R.styleable.TopAboutView_app_name)
        creatoDaText = array.getString(R.styleable.TopAboutView_creato_da)
        copyrightYear = array.getInt(R.styleable.TopAboutView_copyright_year, 0)
        primaryColor = array.getColor(R.styleable.TopAboutView_primary_color, Color.RED)
        linkColor = array.getColor(R.styleable.TopAboutView_link_color, Color.RED)

        array.recycle()

        // Without LinkMovementMethod the anchor would render but not respond to taps.
        sitoTextView.movementMethod = LinkMovementMethod.getInstance()
        val testoSito = "<a href=\"https://www.app-author.example\">www.app-author.example</a>"
        sitoTextView.text = HtmlUtils.fromHtml(testoSito)

        logoImageView.setOnClickListener {
            // The counter resets on the seventh click, so the listener fires on clicks 7, 14, 21
            // and so on; a null listener still resets it.
            when (++touchCount) {
                7 -> {
                    touchCount = 0
                    on7thTouchLogoListener?.run()
                }
            }
        }

        addView(view)
    }

}
