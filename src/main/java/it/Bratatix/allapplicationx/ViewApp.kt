/*
 * A compound card that inflates cardview_app into itself and fills its icon, name and description
 * from the XML attributes of the ViewApp styleable.
 */
package it.Bratatix.allapplicationx

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import it.ettoregallina.spesaelettrica.huawei.R

class ViewApp(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    init {
        val layoutInflater = LayoutInflater.from(context)
        // Inflated with a null root, so the layout params are set by hand, full width and wrapped
        // height, before the view is added.
        val vg = layoutInflater.inflate(R.layout.cardview_app, null)
        vg.setLayoutParams(FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))

        this.addView(vg)

        val imageView = vg.findViewById<ImageView>(R.id.icona_imageview)
        val nomeTextView = vg.findViewById<TextView>(R.id.nome_textview)
        val descrizioneTextView = vg.findViewById<TextView>(R.id.descrizione_textview)

        // Without attributes the inflated layout's defaults stay. recycle runs in finally, so the
        // TypedArray is released even if a setter throws; a missing icona yields resource id 0.
        if (attrs != null) {
            val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.ViewApp, 0, 0)
            try {
                val nome = typedArray.getString(R.styleable.ViewApp_nome)
                nomeTextView.setText(nome)

                val descrizione = typedArray.getString(R.styleable.ViewApp_descrizione)
                descrizioneTextView.setText(descrizione)

                val icona = typedArray.getResourceId(R.styleable.ViewApp_icona, 0)
                imageView.setImageResource(icona)
            } finally {
                typedArray.recycle()
            }
        }
    }
}
