/*
 * Lays out a horizontal settings row in code: a 24dp icon, hidden until setIconResources, and a
 * vertical title-and-summary block that takes the remaining width. The icon tint is kept as two
 * colour resource ids, and updateIconColor applies it again whenever the icon, the disabled colour
 * or the enabled state changes. Subclasses append their own widgets with addView after the text
 * block and install their click behaviour; the nested ClickListener is how ListPreference reports
 * a choice.
 */
package preferences

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import utils.DisplayUtils

/**
 * A settings row built in code: icon, title and summary. A click runs the listener set with
 * setOnClickListener. The summary is hidden while it is empty.
 */
open class ClickPreference(context: Context, titleRes: Int?) : LinearLayout(context) {
    val iconView = ImageView(context)
    val titleView = TextView(context)
    val summaryView = TextView(context)
    val textLayout = LinearLayout(context)
    /**
     * 0 means no colour is set; updateIconColor then leaves the current tint alone.
     */
    private var iconColorRes = 0
    private var disabledIconColorRes = 0

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = dp(16)
        setPadding(padding, padding, padding, padding)
        val outValue = TypedValue()
        // The theme's selectableItemBackground gives the row its pressed-state background. When
        // the theme does not resolve it, the row keeps no background.
        if (context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)) {
            setBackgroundResource(outValue.resourceId)
        }
        iconView.visibility = View.GONE
        // The icon's 16dp right margin spaces it from the text only while it is visible; a GONE
        // icon takes no room.
        addView(iconView, LayoutParams(dp(24), dp(24)).apply { rightMargin = dp(16) })

        textLayout.orientation = VERTICAL
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        textLayout.addView(titleView)
        summaryView.visibility = View.GONE
        textLayout.addView(summaryView)
        // A width of 0 with weight 1 makes the text block fill whatever the icon and any widgets
        // added later leave over.
        addView(textLayout, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))

        // With a null titleRes the title stays empty until setTitle is called.
        if (titleRes != null) titleView.setText(titleRes)
    }

    /**
     * Rounded to whole pixels by DisplayUtils; for example, 16 dp at density 2.0 gives 32 px.
     */
    fun dp(value: Int): Int = DisplayUtils.toPixels(context, value)

    fun setTitle(resId: Int) {
        titleView.setText(resId)
    }

    fun setSummary(resId: Int) {
        setSummary(context.getString(resId))
    }

    fun setSummary(text: CharSequence?) {
        summaryView.text = text
        // Both null and "" hide the summary, so the row shrinks to the title line.
        summaryView.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Shows the icon tinted with the colour colorRes.
     */
    fun setIconResources(iconRes: Int, colorRes: Int) {
        iconView.setImageResource(iconRes)
        iconView.visibility = View.VISIBLE
        iconColorRes = colorRes
        updateIconColor()
    }

    /**
     * The icon colour while the row is disabled.
     */
    fun setDisabledIconColor(colorRes: Int) {
        disabledIconColorRes = colorRes
        updateIconColor()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The title and summary are disabled too so they draw greyed; the icon tint is then chosen
        // again for the new state.
        titleView.isEnabled = enabled
        summaryView.isEnabled = enabled
        updateIconColor()
    }

    private fun updateIconColor() {
        // A disabled row uses the disabled colour only when one was set; with disabledIconColorRes
        // at 0 it keeps iconColorRes.
        val colorRes = if (!isEnabled && disabledIconColorRes != 0) disabledIconColorRes else iconColorRes
        // When both ids are 0, no filter is applied, so any tint set earlier on iconView stays.
        if (colorRes != 0) iconView.setColorFilter(ContextCompat.getColor(context, colorRes))
    }

    /**
     * Told when the user picks a new value of a ListPreference; the value is already stored.
     */
    interface ClickListener {
        fun onPreferenceChange(preference: ClickPreference, newValue: String)
    }
}
