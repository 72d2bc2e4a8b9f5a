/*
 * Retry-style dialog that asks whether to abort. It supplies the message, abort and no button
 * resources, and RetryDialog builds and wires the buttons.
 */
package app.dialog;

import resources.ResourceIdLookup;

public class AbortDialog extends RetryDialog {
    @Override
    public int getMessageResId() {
        return ResourceIdLookup.getResId("c_buoycircle_abort_message");
    }

    @Override
    public int getPositiveButtonResId() {
        return ResourceIdLookup.getResId("c_buoycircle_abort");
    }

    @Override
    public int getNegativeButtonResId() {
        return ResourceIdLookup.getResId("c_buoycircle_no");
    }
}
