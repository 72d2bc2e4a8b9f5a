/*
 * Single-button confirm dialog showing the check failure message, built by ConfirmDialog.
 */
package app.dialog;

import resources.ResourceIdLookup;

public class CheckFailureDialog extends ConfirmDialog {
    @Override
    public int getMessageResId() {
        return ResourceIdLookup.getResId("c_buoycircle_check_failure");
    }
}
