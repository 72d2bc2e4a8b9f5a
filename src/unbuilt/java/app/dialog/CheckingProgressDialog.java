/*
 * Builds a progress dialog that shows the checking message, using the base dialog's context and
 * theme.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import resources.ResourceIdLookup;

public class CheckingProgressDialog extends BaseDialog {
    @Override
    public AlertDialog createDialog() {
        ProgressDialog dialog = new ProgressDialog(getContext(), getThemeResId());
        dialog.setMessage(ResourceIdLookup.getResString("c_buoycircle_checking"));
        // Tapping outside the dialog does not dismiss it while the check is shown.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
