/*
 * Handles the confirm button of the save dialog. It takes the typed template name, or a timestamp
 * when the field is empty, appends ".xml" and starts a TemplateXmlManager.SaveTemplateTask with
 * that file name. If a file with that name already exists in the manager's directory, an overwrite
 * warning is shown first: the task starts only on OK, and Cancel closes the warning without
 * saving.
 */
package app.store;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import it.ettoregallina.spesaelettrica.huawei.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SaveTemplateClickListener implements DialogInterface.OnClickListener {

    public final TemplateXmlManager manager;

    public final EditText nomeModelloEditText;

    public SaveTemplateClickListener(TemplateXmlManager manager,
                                  EditText nomeModelloEditText) {
        this.manager = manager;
        this.nomeModelloEditText = nomeModelloEditText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String nomeModello = nomeModelloEditText.getText().toString();
        // An empty name is replaced by the current local time. HH gives 24-hour hours, and the
        // separators are hyphens and one underscore, so the name has no colons or spaces.
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
        if (nomeModello.isEmpty()) {
            Date now = new Date();
            final SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd_HH-mm-ss", Locale.ENGLISH);
            nomeModello = sdf.format(now);
        }
        // The full name with its extension is passed on. SaveTemplateTask uses it unchanged, while
        // LoadTemplateTask and the delete listener add ".xml" to a bare name.
        final String fileName = nomeModello + ".xml";
        File f = new File(manager.directory, fileName);
        if (f.exists()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(manager.activityRef.get());
            builder.setTitle(R.string.attenzione);
            builder.setMessage(R.string.modello_esistente);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    manager.new SaveTemplateTask(null).execute(fileName);
                }
            });
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.create().show();
        } else {
            manager.new SaveTemplateTask(null).execute(fileName);
        }
    }
}
