/*
 * Shows a blocking code on the current screen and passes taps on it to a ClickAction built from
 * this launcher and the target class. context, prefs and clickCount are public fields: they are
 * the state that ClickAction gets along with the launcher.
 */
package launcher;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import app.actions.ClickAction;
import it.ettoregallina.spesaelettrica.huawei.R;

/**
 * Stops the start on the splash when the copy is modified or runs on an emulator: the screen
 * shows the code, and seven taps on it open the given activity.
 */
public final class ActivityLauncher {

    public final Activity context;

    public final SharedPreferences prefs;

    // Taps counted by ClickAction
    public int clickCount;

    public ActivityLauncher(Activity activity) {
        this.context = activity;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    public void launch(int code, Class<?> cls) {
        // The current layout must contain codice_textview; otherwise textView is null and the
        // setText call that follows throws NullPointerException.
        TextView textView = context.findViewById(R.id.codice_textview);
        // The code is formatted into the avvio_bloccato string. The view is made visible only
        // after its text is set.
        textView.setText(context.getString(R.string.avvio_bloccato, code));
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(new ClickAction(this, cls));
    }
}
