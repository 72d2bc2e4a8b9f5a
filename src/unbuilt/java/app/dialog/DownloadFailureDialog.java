/*
 * Confirm dialog that shows the download failure message through ConfirmDialog's single button.
 */
package app.dialog;

import resources.ResourceIdLookup;

public class DownloadFailureDialog extends ConfirmDialog {
    @Override
    public int getMessageResId() {
        return ResourceIdLookup.getResId("c_buoycircle_download_failure");
    }
}
