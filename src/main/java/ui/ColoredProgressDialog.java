/*
 * Dialog showing progress over a window background tinted from a color resource. createAndShow
 * builds, configures and shows one in a single call and returns it for later updates or dismissal.
 */
package ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import it.ettoregallina.spesaelettrica.huawei.R;

public class ColoredProgressDialog extends ProgressDialog {
    // COSTRUTTORI

    public ColoredProgressDialog(@NonNull Context context) {
        super(context);
        // A missing color resource is swallowed here, leaving the default window background
        // instead of failing construction.
        try {
            int colore = ContextCompat.getColor(getContext(), R.color.colored_progress_dialog_background);
            Drawable drawable = new ColorDrawable(colore);
            getWindow().setBackgroundDrawable(drawable);
        } catch (Resources.NotFoundException ignored) {
        }
    }

    // METODI PUBBLICI

    public static ColoredProgressDialog createAndShow(Context context, CharSequence title, CharSequence message) {
        ColoredProgressDialog dialog = new ColoredProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(false);
        dialog.setCancelable(true);
        // No cancel listener is set, so cancelling only closes the dialog with no callback.
        dialog.setOnCancelListener(null);
        dialog.show();
        return dialog;
    }

    @Override
    public void setProgressStyle(int style) {
        super.setProgressStyle(style);
    }

    @Override
    public void show() {
        super.show();
    }
}
