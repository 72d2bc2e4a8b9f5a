package app.listeners

import android.widget.Toast
import it.Bratatix.spesaelettrica.ui.activity.ActivityImpostazioni
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import ui.ColoredToast

/**
 * Classe listener per la visualizzazione di un messaggio.
 */
class ShowMessageLambda(private val activity: ActivityImpostazioni)
    : Lambda<Unit>(1), Function1<String?, Unit> {
    override operator fun invoke(message: String?) {
        // A null message shows nothing; any non-null string, even an empty one, is shown as a long
        // colored toast over the settings activity.
        if (message != null) {
            ColoredToast.buildToast(activity, message, Toast.LENGTH_LONG).show()
        }
    }
}
