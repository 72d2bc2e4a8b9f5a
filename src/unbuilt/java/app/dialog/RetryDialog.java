/*
 * Base for two-button alert dialogs. Subclasses supply the message and both button resource ids,
 * and createDialog reads them once while building. The positive button calls onPositive and the
 * negative button cancels the shown dialog.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

public abstract class RetryDialog extends BaseDialog {

    public abstract int getMessageResId();
    public abstract int getPositiveButtonResId();
    public abstract int getNegativeButtonResId();

    @Override
    public AlertDialog createDialog() {
        // The local builder is named dialog, so the outer field has to be reached as
        // RetryDialog.this.dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext(), getThemeResId());
        dialog.setMessage(getMessageResId());

        dialog.setPositiveButton(getPositiveButtonResId(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onPositive();
            }
        });

        dialog.setNegativeButton(getNegativeButtonResId(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Uses the outer class's field rather than the callback parameter that shadows it.
                // The null check skips the cancel when that field is unset.
                if (RetryDialog.this.dialog != null) {
                    RetryDialog.this.dialog.cancel();
                }
            }
        });

        return dialog.create();
    }
}
