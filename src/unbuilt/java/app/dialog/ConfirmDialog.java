/*
 * Base for single-button alert dialogs. Subclasses give only the message resource, and
 * createDialog adds a confirm button that calls onPositive.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import resources.ResourceIdLookup;

public abstract class ConfirmDialog extends BaseDialog {
    public abstract int getMessageResId();

    @Override
    public AlertDialog createDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext(), getThemeResId());
        dialog.setMessage(getMessageResId());

        // No negative button is set, so confirm is the only button this dialog offers.
        dialog.setPositiveButton(ResourceIdLookup.getResId("c_buoycircle_confirm"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onPositive();
            }
        });

        return dialog.create();
    }
}
