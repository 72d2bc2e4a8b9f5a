/*
 * When the dialog button is pressed, deletes every template whose flag is true in the manager's
 * shared selected array, which TemplateCheckListener fills as the user ticks items. Flag i goes
 * with name i in templateFilenames, and ".xml" is appended to rebuild the file name inside the
 * manager's directory. Each failed deletion shows its own error toast, so three failures give
 * three toasts.
 */
package app.store;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import ui.ColoredToast;

public class DeleteTemplatesClickListener implements DialogInterface.OnClickListener {

    public final TemplateXmlManager manager;
    public final String[] filenames;
    public final List templateFilenames;

    public DeleteTemplatesClickListener(TemplateXmlManager manager, String[] filenames,
                                        List templateFilenames) {
        this.manager = manager;
        this.filenames = filenames;
        this.templateFilenames = templateFilenames;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        for (int i = 0; i < filenames.length; i++) {
            boolean deleteCase = manager.selected[i];
            if (deleteCase) {
                String templateFile = (String) templateFilenames.get(i);
                File file = new File(manager.directory, templateFile + ".xml");
                boolean b = file.delete();
                if (!b)
                    ColoredToast.buildToast(manager.activityRef.get(), "Error", Toast.LENGTH_LONG).show();
            }
        }
    }
}
