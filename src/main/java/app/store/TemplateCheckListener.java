/*
 * Writes each tick or untick of the multi-choice dialog into the manager's shared selected array
 * at the item's index, where DeleteTemplatesClickListener later reads it; the array must have at
 * least one slot per dialog item.
 */
package app.store;

import android.content.DialogInterface;

public class TemplateCheckListener implements DialogInterface.OnMultiChoiceClickListener {

    public final TemplateXmlManager manager;

    public TemplateCheckListener(TemplateXmlManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        manager.selected[which] = isChecked;
    }

}
