package it.Bratatix.spesaelettrica.ui.fragment

import android.content.Context
import android.os.Bundle
import app.listeners.BaseActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import it.Bratatix.androidutilsx.ui.MyFragment

/**
 * Base for the app's fragments: records each attach in the Crashlytics log and keeps the hosting
 * activity.
 */
open class GeneralFragment : MyFragment() {
    lateinit var generalActivity: BaseActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)

        FirebaseCrashlytics.getInstance().log("Fragment: ${this.javaClass.simpleName}")
        // Throws ClassCastException if the hosting activity is not a BaseActivity; generalActivity is unset
        // until onAttach runs.
        generalActivity = context as BaseActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every subclass receives options-menu callbacks.
        setHasOptionsMenu(true)

    }
}
