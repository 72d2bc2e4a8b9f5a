/*
 * A card that shows one purchasable item: name, price, an optional struck-through original price,
 * and a description, plus selected, sale and loading indicators. The constructor inflates the
 * inner layout, and after that every setter looks up its child view by id on each call. Clicks are
 * handled by the inner relative_layout, not by the card. setOnClickListener stores the listener so
 * that setEnabled can remove it when the card is disabled and attach it again when re-enabled.
 * setEnabled also switches the text colours between theme colours and a grey resource, and changes
 * elevation and alpha.
 */
package it.Bratatix.butils

import android.content.Context
import android.graphics.Paint
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import it.ettoregallina.spesaelettrica.huawei.R

import app.ui2.FormatUtils
import app.ui2.ThemeDialogUtils

class SkuView : CardView {

    /**
     * The default null goes straight to the backing field. Only later assignments reach the
     * TextView, after the constructor has inflated the layout.
     */
    var nomeSku: String? = null
        set(nomeSku) {
            field = nomeSku
            findViewById<TextView>(R.id.nomesku_textview).text = nomeSku
        }

    var prezzoSku: String? = null
        set(prezzoSku) {
            field = prezzoSku
            findViewById<TextView>(R.id.prezzosku_textview).text = prezzoSku
        }

    /**
     * A null value hides the original price completely (GONE). Any non-null value shows it with
     * the strike-through set in the constructor.
     */
    var prezzoOriginaleSku: String? = null
        set(prezzoOriginaleSku) {
            field = prezzoOriginaleSku
            findViewById<TextView>(R.id.prezzo_originale_sku_textview).text = prezzoOriginaleSku
            findViewById<TextView>(R.id.prezzo_originale_sku_textview).visibility =
                    if (prezzoOriginaleSku != null)
                        View.VISIBLE
                    else
                        View.GONE
        }

    var descrizioneSku: String? = null
        set(descrizioneSku) {
            field = descrizioneSku
            findViewById<TextView>(R.id.descrizionesku_textview).text = descrizioneSku
        }
    /**
     * Kept so that setEnabled(true) can attach the listener again after setEnabled(false) has
     * removed it.
     */
    private var clickListener: View.OnClickListener? = null

    /**
     * Inflating with a null parent discards any layout params from the layout file. Explicit
     * MATCH_PARENT params are therefore set so the content fills the card.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.view_sku, null)
        val layoutParams = FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        view.layoutParams = layoutParams
        addView(view)

        // Assigning paintFlags replaces every existing flag with strike-through alone.
        findViewById<TextView>(R.id.prezzo_originale_sku_textview)
            .paintFlags = Paint.STRIKE_THRU_TEXT_FLAG

        findViewById<ImageView>(R.id.selected_imageview).setColorFilter(
            accentColor,
            PorterDuff.Mode.SRC_IN
        )
        findViewById<ImageView>(R.id.sale_imageview).setColorFilter(
            accentColor,
            PorterDuff.Mode.SRC_IN
        )
    }

    /**
     * Resolved from the current theme each time it is read, not cached.
     */
    @get:ColorInt
    private val accentColor: Int
        get() = ThemeDialogUtils.resolveThemeColor(
            context,
            android.R.attr.colorAccent
        )

    /**
     * INVISIBLE keeps the indicator's space in the layout, so toggling it does not move the other
     * views.
     */
    fun setActive(active: Boolean) {
        findViewById<ImageView>(R.id.selected_imageview).visibility =
                if (active) View.VISIBLE else View.INVISIBLE
    }

    fun setSale(sale: Boolean) {
        findViewById<ImageView>(R.id.sale_imageview).visibility =
                if (sale) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Example: when disabled, all three texts turn grey, elevation drops from 2dp to 1dp, alpha
     * becomes 0.9, and the inner layout stops taking clicks or focus.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (enabled) {
            findViewById<TextView>(R.id.prezzosku_textview).setTextColor(accentColor)
            findViewById<TextView>(R.id.nomesku_textview).setTextColor(
                ThemeDialogUtils.resolveThemeColor(
                    context,
                    android.R.attr.textColorPrimary
                )
            )
            findViewById<TextView>(R.id.descrizionesku_textview).setTextColor(
                ThemeDialogUtils.resolveThemeColor(
                    context,
                    android.R.attr.textColorSecondary
                )
            )
        } else {
            val greyColor = ContextCompat.getColor(
                context, R.color.price_color_sku_disabled
            )
            findViewById<TextView>(R.id.prezzosku_textview).setTextColor(greyColor)
            findViewById<TextView>(R.id.nomesku_textview).setTextColor(greyColor)
            findViewById<TextView>(R.id.descrizionesku_textview).setTextColor(greyColor)
        }
        findViewById<RelativeLayout>(R.id.relative_layout).isClickable = enabled
        findViewById<RelativeLayout>(R.id.relative_layout).isFocusable = enabled
        findViewById<RelativeLayout>(R.id.relative_layout).isEnabled = enabled
        findViewById<RelativeLayout>(R.id.relative_layout).setOnClickListener(if (enabled) clickListener else null)
        val elevation = if (enabled) 2 else 1
        setElevation(FormatUtils.dpToPx(context, elevation.toFloat()))
        setAlpha(if (enabled) 1f else 0.9f)
    }

    /**
     * The listener goes on the inner layout, which is the view that receives the clicks.
     */
    override fun setOnClickListener(onClickListener: View.OnClickListener?) {
        clickListener = onClickListener
        findViewById<RelativeLayout>(R.id.relative_layout).setOnClickListener(onClickListener)
    }

    /**
     * While loading, the description is removed from the layout (GONE) and the loading row takes
     * its place.
     */
    fun setLoading(loading: Boolean) {
        findViewById<LinearLayout>(R.id.loading_layout).visibility =
                if (loading) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.descrizionesku_textview).visibility =
                if (loading) View.GONE else View.VISIBLE
    }
}
