/*
 * Builds and runs the settings screen: onCreate assembles four categories of preference views in
 * code (general, pro key, backup, debug) and wires each item to an action. Reset, backup and
 * restore work through dialogs and a file chooser. Backup and restore first check permissions and,
 * if these are missing, request them with codes 56 and 57, which onRequestPermissionsResult maps
 * back to createBackup or restoreBackup. onActivityResult retitles and rewires the shared
 * prokeyItem for request code 1 and asks for a restart for codes 2 or 3. buildAppInfo bundles
 * settings, integer preferences and pro-key data into an AppInfo, which the debug command line
 * uses and which is also used when the starting intent carries a "kbisdi" extra.
 */
package it.Bratatix.spesaelettrica.activity;

import library.common.app.AppProKeyManager;
import library.common.app.activity.BaseActivity;
import library.common.debug.AppInfo;
import library.common.debug.DebugCommandLine;
import library.common.debug.DebugIds;
import library.common.debug.DebugLayouts;
import library.common.debug.DebugStrings;
import library.common.debug.ExecuteCommandListener;
import library.common.filechooser.FileChooser;
import library.common.preferences.ListPreferenceView;
import library.common.preferences.PreferenceCategoryView;
import library.common.preferences.PreferenceItemView;
import library.common.preferences.PreferenceScreenView;
import library.common.utils.AppDataCleaner;
import library.common.utils.CurrencyList;
import library.common.utils.PermissionsManager;
import library.common.utils.ProKeyManager;
import library.common.utils.RestoreBackupClickListener;
import library.common.utils.SettingsBackup;
import library.common.utils.Strings;
import library.common.utils.language.LanguageList;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import it.Bratatix.androidutilsx.jni.AndroidUtilsNativeLib;
import it.Bratatix.debugutilsx.ActivityInfoDevice;
import it.Bratatix.spesaelettrica.Lingue;
import it.Bratatix.translatortoolx.activity.ActivityTranslatorMain;
import it.ettoregallina.spesaelettrica.huawei.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityImpostazioni extends BaseActivity {

    /**
     * The activity itself, kept as a Context for lambdas and dialogs; the restart dialog in
     * onActivityResult casts it back to Activity so it can call finish.
     */
    public final Context context = this;
    /**
     * Set in onCreate before any view or listener is built; buildAppInfo and every pro-key click
     * listener read it, so it must be assigned before they can run.
     */
    public AppProKeyManager proKeyManager;
    /**
     * Created in onCreate with no click listener; only onActivityResult (request code 1) gives it
     * a listener and a new title.
     */
    public PreferenceItemView prokeyItem;

    /**
     * Shows a confirmation dialog. On OK it empties every SharedPreferences file, deletes
     * everything in the app data directory except the "lib" entry, and then calls completeReset.
     * Cancel just dismisses.
     */
    public final void resetApp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.reset_app_titolo);
        builder.setMessage(R.string.reset_app_messaggio);

        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            AppDataCleaner cancellazioneDatiApplicazione = new AppDataCleaner(context);
            File cache = cancellazioneDatiApplicazione.context.getCacheDir();
            // The app data directory is taken as the parent of the cache directory.
            File appDir = new File(cache.getParent());
            if (appDir.exists()) {
                // rimozione delle preferenze
                String filesPath = cancellazioneDatiApplicazione.context.getFilesDir().getParent() + "/shared_prefs/";
                // Each name here is a file such as "x.xml", which the loop turns into the
                // preference name "x".
                String[] tutteLePreferenze = new File(filesPath).list();
                for (String preferenza : tutteLePreferenze) {
                    // Clearing through the SharedPreferences API empties the in-process cached
                    // instances as well as the files. commit writes synchronously, so it finishes
                    // before the directory deletion below.
                    cancellazioneDatiApplicazione.context.getSharedPreferences(preferenza.replace(".xml", ""), Context.MODE_PRIVATE)
                            .edit()
                            .clear()
                            .commit();
                }
                // cancellazione di altri file nella directory dell'applicazione
                String[] children = appDir.list();
                for (String file : children) {
                    // The "lib" entry is the only one kept.
                    if (!file.equals("lib")) {
                        cancellazioneDatiApplicazione.deleteRecursive(new File(appDir, file));
                    }
                }
            }
            // Runs after the deletions, and also when the data directory does not exist.
            cancellazioneDatiApplicazione.completeReset();
        });
        builder.setNegativeButton(android.R.string.cancel, null);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Decodes one value per pro-key package through the native call, in the same order as
     * proKeyPackages, so decodedKeys[i] belongs to proKeyPackages[i]. An empty package list gives
     * an empty array.
     */
    public final AppInfo buildAppInfo() {
        String[] chiaviPro = new String[proKeyManager.getPackageNames().length];
        for (int i = 0; i < chiaviPro.length; i++) {
            chiaviPro[i] = AndroidUtilsNativeLib.dejcr6FromJNI(ActivityImpostazioni.this, proKeyManager.getPackageNames()[i]);
        }
        AppInfo appInfo = new AppInfo();
        appInfo.settings = getSettings();
        appInfo.proKeyPackages = proKeyManager.getPackageNames();
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing "vf" reads as 0, so vfEven is true. With vf 3, 3 % 2 is 1 and vfEven is false.
        // With -3, Java gives -1, so vfEven is also false.
        int vf = defaultSharedPreferences.getInt("vf", 0);
        appInfo.vfEven = vf % 2 == 0;
        appInfo.vf = vf;
        appInfo.vfk = defaultSharedPreferences.getInt("vfk", 0);
        // Always set to true here, whatever the stored values are.
        appInfo.enabled = true;
        appInfo.store = "huawei";
        appInfo.nativeInfo = AndroidUtilsNativeLib.j74fijFromJNI(this);
        appInfo.decodedKeys = chiaviPro;
        return appInfo;
    }

    /**
     * Opens a chooser in the public Downloads folder limited to ".zip" files. The selected file is
     * accepted only if its backup info names this app's package. In that case a details dialog
     * offers the restore; otherwise a toast reports the error.
     */
    public final void restoreBackup() {
        FileChooser fileChooser = new FileChooser(this, FileChooser.Mode.SELECT_FILE);
        fileChooser.titleRes = R.string.seleziona_file;
        fileChooser.setStartDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
        fileChooser.extensions = new String[]{".zip"};
        fileChooser.show(new FileChooser.Listener() {
            @Override
            public void onFileSelected(File backupFile) {
                SettingsBackup backup = new SettingsBackup(ActivityImpostazioni.this);
                // prova ad aprire un file json con le informazioni del backup
                JSONObject jsonDati;
                try {
                    // This stream is used only to read the backup info. If the file cannot be
                    // opened, jsonDati stays null and the error toast below is shown.
                    jsonDati = backup.readBackupInfo(new FileInputStream(backupFile));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    jsonDati = null;
                }
                if (jsonDati != null) {
                    FileInputStream is;
                    // A separate stream is opened for the restore itself. It is handed to
                    // RestoreBackupClickListener, or closed on cancel, on a package mismatch or on
                    // a JSON error.
                    try {
                        is = new FileInputStream(backupFile);
                    } catch (FileNotFoundException e) {
                        // The file was just opened successfully a moment ago, so this path is not
                        // expected. If it happens, the checked exception escapes unwrapped through
                        // rethrow.
                        throw rethrow(e);
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(backup.context);
                    try {
                        // Any missing or mistyped key, for example no "App build" integer, throws
                        // JSONException. That exception lands in the catch below, which closes the
                        // stream and shows the error toast.
                        if (jsonDati.getString("Package").equals(backup.context.getPackageName())) {
                            String message = "\n" +
                                    "Package:  " + jsonDati.getString("Package") + "\n" +
                                    "Manifest version:  " + jsonDati.getInt("Manifest version") + "\n" +
                                    "App version:  " + jsonDati.getString("App version") + "\n" +
                                    "App build:  " + jsonDati.getInt("App build") + "\n" +
                                    "Date:  " + DateFormat.getDateTimeInstance().format(jsonDati.getLong("Date")) + "\n";
                            builder.setMessage(message);
                            builder.setTitle(Strings.ripristina_backup_impostazioni);
                            builder.setPositiveButton(Strings.ripristina_backup, new RestoreBackupClickListener(backup, is));
                            builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                                try { is.close(); } catch (IOException ignored) { }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        } else {
                            try { is.close(); } catch (IOException ignored) { }
                            Toast.makeText(backup.context, Strings.errore_ripristino_backup, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        try { is.close(); } catch (IOException ignored) { }
                        Toast.makeText(backup.context, Strings.errore_ripristino_backup, Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(backup.context, Strings.errore_ripristino_backup, Toast.LENGTH_LONG).show();
                }
            }

            // Dismissing the chooser without a choice does nothing.
            @Override
            public void onCancel() {

            }

            // rilancia l'eccezione senza doverla dichiarare
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // The cast to T is erased at run time, so the original checked exception is thrown
                // without a wrapper. The RuntimeException return type lets callers write "throw
                // rethrow(e)", so Java's flow rules treat the variable as assigned after the try.
                throw (T) thrown;
            }
        });
    }

    /**
     * Only RESULT_OK results matter. For code 1, a true "key_stato_icona" extra makes the item
     * hide the pro-key icon; a false or missing extra makes it show the icon. Codes 2 and 3 ask
     * for a restart. Anything else is left to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            // The hide action disables the launcher component of every listed pro-key package, not
            // only the installed ones.
            if (data.getBooleanExtra("key_stato_icona", false) == true) {
                prokeyItem.setTitle(R.string.nascondi_icona_prokey);
                prokeyItem.setOnClickListener(view -> {
                    ProKeyManager prokeyManager = this.proKeyManager;
                    for (String chiave : prokeyManager.getPackageNames()) {
                        prokeyManager.setComponentState(chiave, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
                    }
                });
            } else {
                prokeyItem.setTitle(R.string.mostra_icona_prokey);
                prokeyItem.setOnClickListener(view -> this.proKeyManager.showIcon());
            }
        } else if (resultCode == RESULT_OK && (requestCode == 2 || requestCode == 3)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.riavvia_per_applicare);
            // OK closes this activity so the change can be applied on the next start.
            builder.setNeutralButton(android.R.string.ok, (dialog, which) -> ((Activity) context).finish());
            builder.create().show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The "kbisdi" branch below calls finish, but finish does not return from onCreate, so the
        // whole screen is still built afterwards.
        super.onCreate(savedInstanceState);

        setActivityTitle(R.string.impostazioni);
        this.proKeyManager = new AppProKeyManager(this);

        // apre l'ActivityInfoDevice

        if (getIntent().getStringExtra("kbisdi") != null) {

            // Passes theme id 0 and the AppInfo to ActivityInfoDevice, then closes this activity.
            AppInfo appInfo = buildAppInfo();

            Intent intent = new Intent(this, ActivityInfoDevice.class);
            intent.putExtra("res_id_theme", 0);
            intent.putExtra("bundle_dati_applicazione", appInfo);
            startActivity(intent);
            finish();
        }

        PreferenceScreenView screen = new PreferenceScreenView(this);
        LinearLayout layoutGenerale = new PreferenceCategoryView(this, R.string.impostazioni_generali);
        LinearLayout layoutProKey = new PreferenceCategoryView(this, R.string.pro_key);
        LinearLayout layoutBackup = new PreferenceCategoryView(this, R.string.backup);
        LinearLayout layoutDebug = new PreferenceCategoryView(this, R.string.debug);

        // scelta della lingua
        ListPreferenceView languagePreference = new ListPreferenceView(this, R.string.lingua, getSettingsPreferences(), "language");
        // Entries and values come from the Lingue values. The current selection is preselected by
        // its language code.
        LanguageList languageList = new LanguageList(this, Lingue.getValues());
        languagePreference.setEntries(languageList.names);
        languagePreference.setEntryValues(languageList.values);
        languagePreference.setValue(languageList.getSelectedLanguage().code);

        // quando viene cambiata la lingua si riavvia l'applicazione
        languagePreference.setPreferenceChangeListener((preference, newValue) -> {
            // Changing the language relaunches ActivityMain with the current settings and
            // FLAG_ACTIVITY_CLEAR_TOP, so the activities above it are cleared. The listener
            // returns false to the preference view.
            Intent intent = new Intent(this, ActivityMain.class);
            intent.putExtra("SETTINGS", ActivityImpostazioni.this.getSettings());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return false;
        });

        languagePreference.update();
        layoutGenerale.addView(languagePreference);

        // scelta di valuta
        ListPreferenceView listPreference = new ListPreferenceView(this, R.string.valuta, getSettingsPreferences(), "valuta");

        Set<String> currencies = new CurrencyList().getCurrencies();
        // The capacity allows for the extra "Default" entry. The LinkedHashSet keeps "Default"
        // first, then the currencies in their own order, and drops any duplicate.
        Set<String> entries = new LinkedHashSet<>(currencies.size() + 1);
        entries.add("Default");
        entries.addAll(currencies);
        listPreference.setEntries(entries.toArray(new String[0]));

        String currency = (String) listPreference.getSettedValue();
        // A stored value that is null or not in the list falls back to index 0. For example, a
        // stored "XYZ" that is no longer listed shows as "Default".
        if (currency == null || !entries.contains(currency)) {
            listPreference.setDefaultIndex(0);
        }
        listPreference.update();
        layoutGenerale.addView(listPreference);

        LinearLayout layoutConfiguraCosti = new PreferenceItemView(this, R.string.configura_costi);
        layoutConfiguraCosti.setOnClickListener(view -> {
            // Opens cost configuration and closes the settings screen.
            startActivity(new Intent(this, ActivitySceltaTipoFasciaCosto.class));
            finish();
        });
        layoutGenerale.addView(layoutConfiguraCosti);

        LinearLayout layoutTranslator = new PreferenceItemView(this, R.string.tr_translator_tool);
        layoutTranslator.setOnClickListener(view -> startActivity(new Intent(context, ActivityTranslatorMain.class)));
        layoutGenerale.addView(layoutTranslator);

        LinearLayout layoutResetApp = new PreferenceItemView(this, R.string.reset_app_titolo);
        layoutResetApp.setOnClickListener(view -> resetApp());
        layoutGenerale.addView(layoutResetApp);

        // Starts with the "show icon" title. It has no click action until onActivityResult with
        // code 1 sets one.
        prokeyItem = new PreferenceItemView(this, R.string.mostra_icona_prokey);
        layoutProKey.addView(prokeyItem);
        context.getPackageManager();
        // verifica se almeno una pro key è installata
        boolean proKeyInstallata = false;
        // Stops at the first package that resolves. NameNotFoundException means that package is
        // not installed, so the loop tries the next one.
        for (String pacchetto : this.proKeyManager.getPackageNames()) {
            PackageManager packageManager = this.proKeyManager.context.getPackageManager();
            try {
                packageManager.getPackageInfo(pacchetto, PackageManager.GET_ACTIVITIES);
                proKeyInstallata = true;
                break;
            } catch (PackageManager.NameNotFoundException e) {
                // pacchetto non installato
            }
        }
        // With no pro key installed, the item is disabled. Otherwise the component of every listed
        // package is set enabled, including packages that were not found.
        if (!proKeyInstallata) {
            prokeyItem.setEnabled(false);
        } else {
            ProKeyManager prokeyManager = this.proKeyManager;
            for (String chiave : prokeyManager.getPackageNames()) {
                prokeyManager.setComponentState(chiave, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
            }
        }

        LinearLayout layoutEffettuaBackup = new PreferenceItemView(this, R.string.effettua_backup_impostazioni);
        layoutBackup.addView(layoutEffettuaBackup);

        // One manager is shared by both items. The request codes 56 (backup) and 57 (restore) are
        // the ones onRequestPermissionsResult switches on.
        final PermissionsManager permessi = new PermissionsManager(this);
        layoutEffettuaBackup.setOnClickListener(view -> {
            if (permessi.hasPermissions()) {
                createBackup();
            } else {
                permessi.requestPermissions(56);
            }
        });

        LinearLayout layoutRipristinaBackup = new PreferenceItemView(this, R.string.ripristina_backup_impostazioni);
        layoutBackup.addView(layoutRipristinaBackup);

        layoutRipristinaBackup.setOnClickListener(view -> {
            if (permessi.hasPermissions()) {
                restoreBackup();
            } else {
                permessi.requestPermissions(57);
            }
        });

        // Debug

        LinearLayout layoutCommandLineDebug = new PreferenceItemView(this, R.string.command_line);
        // Builds fresh AppInfo on every tap, so the command line sees the current preferences. The
        // typed command is run by ExecuteCommandListener when OK is pressed.
        layoutCommandLineDebug.setOnClickListener(view -> {
            // Command line debug
            AppInfo appInfo = buildAppInfo();

            DebugCommandLine commandLine = new DebugCommandLine(this, appInfo);
            AlertDialog.Builder builder = new AlertDialog.Builder(commandLine.context);
            String dialogTitle = commandLine.context.getString(DebugStrings.command_line);
            builder.setTitle(String.format("%s:", dialogTitle));

            LayoutInflater inflater = (LayoutInflater) commandLine.context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(DebugLayouts.debug_input_dialog, null);
            EditText commandEditText = dialogView.findViewById(DebugIds.commandEditText);
            builder.setView(dialogView);

            builder.setPositiveButton(android.R.string.ok, new ExecuteCommandListener(commandLine, commandEditText));

            builder.setNegativeButton(android.R.string.cancel, null);

            Dialog alertDialog = builder.create();
            // getWindow is called after create and before show, so the soft keyboard opens with
            // the dialog.
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            alertDialog.show();
        });

        layoutDebug.addView(layoutCommandLineDebug);

        // The categories appear on screen in this order.
        screen.container.addView(layoutGenerale);
        screen.container.addView(layoutProKey);
        screen.container.addView(layoutBackup);
        screen.container.addView(layoutDebug);

        setContentView(screen);
    }

    /**
     * Adds a reset item (id 100), shown as an action when there is room. It also removes the
     * inherited settings item, so this screen does not link to itself.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        menu.add(0, 100, 0, R.string.reset_app_titolo);
        MenuItem resetItem = menu.findItem(100);
        resetItem.setIcon(R.drawable.ic_delete_white_24dp);
        resetItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        // rimozione dell'impostazione che puntava a questa activity
        menu.removeItem(R.id.impostazioni);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Id 100 is the reset item added in onCreateOptionsMenu. Every other id goes to the base
        // class.
        int id = item.getItemId();
        if (id == 100) {
            resetApp();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Only the first grant result is checked. An empty array, as from an interrupted request,
     * counts as a denial and nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 56:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createBackup();
                }
                break;
            case 57:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    restoreBackup();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Opens a save-mode chooser in Downloads with a default name built from "Electrical Cost". On
     * selection it collects three preference files, saved ".xml" templates and the
     * "carichi_predefiniti" database into the backup, then writes it. Any missing file is logged
     * and skipped rather than failing the backup.
     */
    public final void createBackup() {
        FileChooser fileChooser = new FileChooser(this, FileChooser.Mode.SAVE);
        fileChooser.titleRes = R.string.seleziona_cartella;
        fileChooser.setStartDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
        fileChooser.defaultFileName = SettingsBackup.Companion.buildFileName("Electrical Cost");
        fileChooser.show(new FileChooser.Listener() {
            @Override
            public void onFileSelected(File destinationFile) {
                SettingsBackup backup = new SettingsBackup(ActivityImpostazioni.this);
                // file delle preferenze
                for (String nomePreferenze : new String[]{backup.getDefaultPreferencesName(), "appirater_prefs", "TranslateTool"}) {
                    File file = new File(backup.sharedPrefsDir, nomePreferenze + ".xml");
                    if (file.exists()) {
                        backup.preferenceFiles.add(file);
                    } else {
                        Log.w("a.a.c.g", "File \"" + file.getAbsolutePath() + "\" non trovato!");
                    }
                }
                // template salvati; with no "Templates" folder yet there are none
                File[] templates = new File(ActivityImpostazioni.this.getFilesDir(), "Templates").listFiles();
                // Templates are listed from getFilesDir, but each path is rebuilt under
                // backup.filesDir. A template is added only if it also exists there.
                for (File template : templates != null ? templates : new File[0]) {
                    if (template.getName().endsWith(".xml")) {
                        File file = new File(backup.filesDir, "Templates/" + template.getName());
                        if (file.exists()) {
                            backup.otherFiles.add(file);
                        } else {
                            Log.w("a.a.c.g", "File \"" + file.getAbsolutePath() + "\" non trovato!");
                        }
                    }
                }
                for (String nomeFile : new String[]{"carichi_predefiniti"}) {
                    File file = new File(backup.databaseDir, nomeFile);
                    if (file.exists()) {
                        backup.otherFiles.add(file);
                    } else {
                        Log.w("a.a.c.g", "File \"" + file.getAbsolutePath() + "\" non trovato!");
                    }
                }
                // chiavi delle preferenze principali da escludere dal backup
                String nomePreferenze = backup.getDefaultPreferencesName();
                String[] chiaviEscluse = {"vf", "vfk", "SETTINGS"};
                Set<String> chiaviPresenti = backup.excludedKeys.get(nomePreferenze);
                LinkedHashSet<String> chiavi = chiaviPresenti != null ? new LinkedHashSet<>(chiaviPresenti) : null;
                if (chiavi == null) {
                    chiavi = new LinkedHashSet<>();
                }
                Collections.addAll(chiavi, chiaviEscluse);
                backup.excludedKeys.put(nomePreferenze, chiavi);
                try {
                    // A destination that cannot be opened gives the error toast. Any other outcome
                    // is left to writeBackup.
                    backup.writeBackup(new FileOutputStream(destinationFile));
                } catch (FileNotFoundException e) {
                    Toast.makeText(backup.context, Strings.errore_creazione_backup, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

}
