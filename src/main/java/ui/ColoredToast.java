package ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import it.ettoregallina.spesaelettrica.huawei.R;

/**
 * Cambia il colore di sfondo di un toast
 */
public class ColoredToast {
    // METODI PUBBLIC

    public static Toast showToast(Context context, @StringRes int resId,
                                  int durata) {
        // This only builds the toast; the caller must still call show() on the result.
        String testo = context.getString(resId);
        return buildToast(context, testo, durata);
    }

    public static Toast buildToast(Context context, String testo, int durata) {
        // Crea l'elemento Toast.
        Toast toast;

        // Rinchiudi il toast in un try-catch, in quanto non si vuole mostrare
        // in nessun caso l'app crasha!
        try {
            // Prendi il colore di sfondo da un file di configurazione.
            int colore = ContextCompat.getColor(context, R.color.colored_toast_background);

            // Change toast layout
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The context must be an Activity. Any other context fails this cast, and the generic
            // catch below falls back to a plain toast.
            View toastLayout =
                    inflater.inflate(R.layout.colored_toast,
                            (ViewGroup) ((Activity) context).findViewById(R.id.colored_toast_container));
            TextView tvMain = toastLayout.findViewById(R.id.textView);
            tvMain.setText(testo);
            ImageView imageView = toastLayout.findViewById(R.id.imageView);
            // The icon is hidden so only the text appears.
            imageView.setVisibility(View.GONE);

            // Crea un toast vuoto.
            toast = new Toast(context);

            // Posiziona il toast nella posizione voluta.
            int offsetX = 0;
            // Toast offsets are in pixels, so the distance from the bottom does not scale with
            // screen density.
            int offsetY = 70;
            toast.setGravity(Gravity.BOTTOM, offsetX, offsetY);

            // Applica il tempo di visualizzazione.
            toast.setDuration(durata);
            // Applica la vista precedentemente modificata al toast.
            toast.setView(toastLayout);

        } catch (Resources.NotFoundException ignored) {
            // Se c'è qualche errore che comporta Resources.NotFoundException,
            // viene mostrato comunque il toast col messaggio standard.
            toast = Toast.makeText(context, testo, durata);
        } catch (Exception ignored) {
            // Any other failure, such as a missing view in the layout, also falls back to a
            // standard toast, so the caller always gets one.
            toast = Toast.makeText(context, testo, durata);
        }

        // Restituisci il toast.
        return toast;
    }

}
