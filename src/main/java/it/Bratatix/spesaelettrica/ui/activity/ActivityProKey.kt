/*
 * Screen for restoring a pro key: it shows the activity_pro_key layout, sets the title and passes
 * taps on the prokey button to ViewClickListener.
 */
package it.Bratatix.spesaelettrica.ui.activity

import android.os.Bundle
import android.widget.Button

import app.listeners.BaseActivity
import ui.ViewClickListener

import it.ettoregallina.spesaelettrica.huawei.R

class ActivityProKey : BaseActivity() {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pro_key)
        titleRes = R.string.butils_ripristina_pro_key

        findViewById<Button>(R.id.prokey_button).setOnClickListener(ViewClickListener(this))
    }
}
