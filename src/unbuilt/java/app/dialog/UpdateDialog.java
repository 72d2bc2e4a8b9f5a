/*
 * Builds the install prompt. The message is a format string filled with appName, the positive
 * button calls onPositive and the cancel button cancels the shown dialog.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import resources.ResourceIdLookup;

public class UpdateDialog extends BaseDialog {
    /**
     * Set when the instance is constructed, so callers can replace it before createDialog runs to
     * change the name shown in the message.
     */
    public String appName = ResourceIdLookup.getResString("c_buoycircle_appmarket_name");

    @Override
    public AlertDialog createDialog() {
        int messageResId = ResourceIdLookup.getResId("c_buoycircle_update_message_new");
        int positiveButtonResId = ResourceIdLookup.getResId("c_buoycircle_install");

        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext(), getThemeResId());
        // Context.getString passes appName as the format argument, so the message resource needs a
        // placeholder for it.
        dialog.setMessage(getContext().getString(messageResId, appName));

        dialog.setPositiveButton(positiveButtonResId, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onPositive();
            }
        });

        dialog.setNegativeButton(ResourceIdLookup.getResId("c_buoycircle_cancel"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The builder and the callback parameter are both named dialog, so the outer field
                // is reached explicitly, and only when it is set.
                if (UpdateDialog.this.dialog != null) {
                    UpdateDialog.this.dialog.cancel();
                }
            }
        });

        return dialog.create();
    }
}
