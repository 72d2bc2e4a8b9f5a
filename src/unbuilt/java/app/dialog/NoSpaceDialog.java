/*
 * Confirm dialog showing the no-space download message through ConfirmDialog.
 */
package app.dialog;

import resources.ResourceIdLookup;

public class NoSpaceDialog extends ConfirmDialog {
    @Override
    public int getMessageResId() {
        return ResourceIdLookup.getResId("c_buoycircle_download_no_space");
    }
}
