/*
 * Fills a LinearLayout with one inflated row per ProductOption, showing its sku text and toggling
 * two icons. Rows are appended, so calling it twice on the same layout duplicates them.
 */
package app.billing2

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui2.RtlUtils
import it.ettoregallina.spesaelettrica.huawei.R

object FeatureRowRenderer {
    /**
     * Gravity.RIGHT rather than END is set, and only when RtlUtils reports a right-to-left
     * context, which is why the lint check is suppressed.
     */
    @SuppressLint("RtlHardcoded")
    fun populateFeatures(features: List<ProductOption>, layout: LinearLayout) {
        val inflater = LayoutInflater.from(layout.context)
        val rtl = RtlUtils.isRtl(layout.context)
        features.forEach { feature ->
            val view = inflater.inflate(R.layout.row_app_features, layout, false)
            view.findViewById<TextView>(R.id.nome_funzione_textview).apply {
                text = feature.sku
                if (rtl) gravity = Gravity.RIGHT
            }
            // INVISIBLE rather than GONE keeps each icon's space, so the icon columns stay aligned
            // across rows.
            view.findViewById<ImageView>(R.id.free_imageview).visibility =
                if (feature.isPro) View.VISIBLE else View.INVISIBLE
            view.findViewById<ImageView>(R.id.pro_imageview).visibility =
                if (feature.isIntroductory) View.VISIBLE else View.INVISIBLE
            layout.addView(view)
        }
    }
}
