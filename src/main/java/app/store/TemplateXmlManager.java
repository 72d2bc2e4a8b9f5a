/*
 * Keeps templates as ".xml" files in a "Templates" folder under the app's private files directory,
 * and runs load and save as AsyncTasks that show a non-cancelable progress dialog while they work.
 * The dialog listeners share three fields with it: selected, directory and activityRef. The
 * activity is held through a WeakReference, so a pending task does not keep it alive, and the
 * tasks check that it is still present and not finishing before touching the UI. Loading passes
 * the parsed TemplateFile to CostTableManager.showTemplate, and saving reads the current screen
 * through CostTableManager.readTemplate.
 */
package app.store;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import electricity.TemplateFile;
import it.Bratatix.spesaelettrica.ui.activity.ActivityMain;
import it.ettoregallina.spesaelettrica.huawei.R;
import ui.ColoredProgressDialog;
import ui.ColoredToast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Manages loading, saving and deleting of templates.
 */
public class TemplateXmlManager {

    /**
     * One flag per item of the delete dialog, with the same indices as the dialog's items; it is
     * never assigned in this class, TemplateCheckListener writes it and
     * DeleteTemplatesClickListener reads it.
     */
    public boolean[] selected;
    public final WeakReference<ActivityMain> activityRef;
    public final File directory;

    public TemplateXmlManager(ActivityMain activityMain) {
        this.activityRef = new WeakReference<>(activityMain);
        // mkdir creates only the last folder, under the directory returned by getFilesDir. A
        // failure is only logged, and construction still completes.
        directory = new File(activityMain.getFilesDir() + File.separator + "Templates");
        if (!directory.exists()) {
            // crea cartella
            boolean successo = directory.mkdir();
            if (!successo)
                Log.w("TemplateXmlManager",
                        "Impossibile creare la cartella template: " + directory);
        }
    }

    /**
     * Mostra un messaggio per avvisare l'utente che non ci sono template
     * salvati
     */
    public final void showNoTemplatesDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get());
        builder.setTitle(R.string.attenzione);
        builder.setMessage(R.string.nessun_modello);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.create().show();
    }

    /**
     * Restituisce la lista dei modelli salvati.
     *
     * @return la lista dei nomi dei file dei modelli salvati
     */
    public List<String> listTemplateNames() {
        // Keeps only names ending in ".xml" and strips those 4 characters, so "casa.xml" becomes
        // "casa" and "notes.txt" is skipped. The order is whatever File.list returns, which is not
        // guaranteed to be sorted.
        String[] files = directory.list();
        ArrayList<String> filenames = new ArrayList<>();
        for (String file : files) {
            if (file.endsWith(".xml")) {
                file = file.substring(0,
                        file.length() - 4);
                filenames.add(file);
            }
        }
        return filenames;
    }


    /**
     * The file is parsed in doInBackground and applied to the screen in onPostExecute, which runs
     * on the UI thread.
     */
    public class LoadTemplateTask extends AsyncTask<String, Void, TemplateFile> {

        public ColoredProgressDialog progressDialog;

        public LoadTemplateTask(SaveTemplateClickListener listener) {
        }

        @Override
        public void onPreExecute() {
            // When the activity is gone or finishing, no dialog is created and progressDialog
            // stays null; the null check in onPostExecute covers that case.
            if (activityRef.get() == null
                    || activityRef.get().isFinishing())
                return;
            progressDialog = ColoredProgressDialog.createAndShow(activityRef.get(),
                    null,
                    activityRef.get().getString(R.string.caricamento_modello));
            progressDialog.setCancelable(false);
        }

        @Override
        public TemplateFile doInBackground(String... params) {
            String nomeFile = params[0];
            // Expects a bare name: ".xml" is added here, and a null result from TemplateFile.load
            // is reported in onPostExecute with an error toast.
            File file = new File(directory, nomeFile + ".xml");
            return TemplateFile.load(file);
        }

        @Override
        public void onPostExecute(TemplateFile modello) {
            if (activityRef.get() != null
                    && !activityRef.get().isFinishing()) {
                if (modello != null) {
                    new CostTableManager(activityRef.get()).showTemplate(modello, true);
                    ColoredToast.showToast(activityRef.get(), R.string.modello_caricato, Toast.LENGTH_LONG).show();
                } else {
                    ColoredToast.buildToast(activityRef.get(), "Error", Toast.LENGTH_LONG).show();
                }
            }
            // IllegalArgumentException from dismiss is ignored, and the finally block clears the
            // reference so the finished task no longer holds the dialog.
            try {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            } catch (IllegalArgumentException ignored) {
            } finally {
                progressDialog = null;
            }
        }
    }

    public class SaveTemplateTask extends AsyncTask<String, Void, Boolean> {

        public ColoredProgressDialog progressDialog;

        public SaveTemplateTask(SaveTemplateClickListener listener) {
        }

        @Override
        public void onPreExecute() {
            if (activityRef.get() == null
                    || activityRef.get().isFinishing())
                return;
            progressDialog = ColoredProgressDialog.createAndShow(activityRef.get(),
                    null,
                    activityRef.get().getString(R.string.salvataggio_modello));
            progressDialog.setCancelable(false);
        }

        @Override
        public Boolean doInBackground(String... params) {
            // When the activity is gone or finishing, returns false without saving; onPostExecute
            // then also exits before showing any toast.
            if (activityRef.get() == null
                    || activityRef.get().isFinishing())
                return false;
            String nomeModello = params[0];
            TemplateFile modello = new CostTableManager(activityRef.get())
                    .readTemplate();
            // params[0] is used as the complete file name, so callers pass it with ".xml" already
            // added, as SaveTemplateClickListener does.
            return modello.save(new File(directory, nomeModello));
        }

        @Override
        public void onPostExecute(final Boolean result) {
            try {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            } catch (IllegalArgumentException ignored) {
            } finally {
                progressDialog = null;
            }
            // The dialog is dismissed before this check, so it closes even when no feedback toast
            // can be shown.
            if (activityRef.get() == null
                    || activityRef.get().isFinishing())
                return;
            if (result) {
                ColoredToast.showToast(activityRef.get(),
                        R.string.modello_salvato, Toast.LENGTH_LONG).show();
            } else {
                ColoredToast.buildToast(activityRef.get(), "Error", Toast.LENGTH_LONG).show();
            }
        }
    }

}
