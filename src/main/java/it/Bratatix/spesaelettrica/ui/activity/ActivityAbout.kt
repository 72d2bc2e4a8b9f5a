/*
 * Static about screen: loads its layout and sets the toolbar title.
 */
package it.Bratatix.spesaelettrica.ui.activity

import android.os.Bundle
import app.listeners.BaseActivity
import it.ettoregallina.spesaelettrica.huawei.R

class ActivityAbout : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        setToolbarTitle(R.string.about)
    }

}
