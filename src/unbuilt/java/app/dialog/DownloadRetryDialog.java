/*
 * Offers to retry a failed download. It gives RetryDialog the retry message and the retry and
 * cancel button resources, and RetryDialog wires retry to onPositive.
 */
package app.dialog;

import resources.ResourceIdLookup;

public class DownloadRetryDialog extends RetryDialog {
    @Override
    public int getMessageResId() {
        return ResourceIdLookup.getResId("c_buoycircle_download_retry");
    }

    @Override
    public int getPositiveButtonResId() {
        return ResourceIdLookup.getResId("c_buoycircle_retry");
    }

    @Override
    public int getNegativeButtonResId() {
        return ResourceIdLookup.getResId("c_buoycircle_cancel");
    }
}
