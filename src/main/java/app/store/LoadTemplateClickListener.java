/*
 * Starts loading the template the user tapped: which is the index of the tapped item and selects
 * the bare name in template_names. LoadTemplateTask appends ".xml" itself and runs the load in the
 * background.
 */
package app.store;

import android.content.DialogInterface;

public class LoadTemplateClickListener implements DialogInterface.OnClickListener {

    public final TemplateXmlManager manager;
    public final String[] template_names;

    public LoadTemplateClickListener(TemplateXmlManager manager, String[] template_names) {
        this.manager = manager;
        this.template_names = template_names;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String filename = template_names[which];
        manager.new LoadTemplateTask(null).execute(filename);
    }
}
