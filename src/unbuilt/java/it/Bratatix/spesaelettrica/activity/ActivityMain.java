/*
 * Main screen of an electricity cost calculator: the user stacks load views (CargoView) in
 * loadsLayout, and every value change runs changeListener, which sums the loads and rebuilds three
 * result tables by the band type of the current CostMigrator. Type 0 prices each load's
 * consumption by its assigned band. Type 1 fills consumption tiers in order from the total.
 * onStart rereads the currency and band setup from preferences on each full start, rebinds every
 * load to them, recomputes, and reapplies any snapshot that onSaveInstanceState wrote to a
 * temporary template file. The options menu, gated in part by isPro, exports or shares the results
 * as text and saves, loads or deletes templates; onCreate also runs the changelog, rating prompt
 * and interstitial ad setup.
 */
package it.Bratatix.spesaelettrica.activity;

import app.core.logic.CargoData;
import app.core.logic.CostMigrator;
import app.core.logic.CostTier;
import app.core.logic.TemplateXmlManager;
import app.core.logic.StoreInfoImpl;
import app.core.logic.TemplateStorage;
import app.core.logic.LoadModelListener;
import app.core.logic.DeleteModelCheckListener;
import app.core.logic.DeleteModelsListener;
import app.core.logic.ModelMenuHandler;
import app.core.logic.CostCalculator;
import app.core.logic.CargoView;
import app.core.logic.ConfirmDialogHelper;
import app.core.logic.SaveModelListener;
import app.core.logic.activity.BaseActivity;
import app.core.logic.activity.ExportListener;
import app.core.utils.AppiratorBoolIds;
import app.core.utils.AppiratorIntIds;
import app.core.utils.CurrencyList;
import app.core.utils.PackageUtils;
import app.core.utils.ExportTextBuilder;
import app.core.utils.Appirater;
import app.core.utils.ChangelogDialog;
import app.core.utils.HexFormatter;
import app.core.filechooser.FileChooserDialog;
import app.core.ads.InterstitialAdManager;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;

import it.ettoregallina.spesaelettrica.huawei.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ActivityMain extends BaseActivity
{
    /**
     * Kept as a field so the anonymous listeners below can pass the activity where their own this
     * would be the listener.
     */
    public final Context context = this;
    public LinearLayout loadsLayout;
    public Button addLoadButton;
    public Button clearAllButton;
    public TableLayout costsKwhTable;
    public TableLayout bandResultsTable;
    public TableLayout totalResultsTable;
    public TableLayout timeResultsTable;
    /**
     * Set in onCreate; onStart reads "valuta" and "tipo_fasce" from it, so it must exist before
     * the first start.
     */
    public SharedPreferences preferences;
    /**
     * Taken once in onCreate; it decides which menu items exist, whether export, share and save
     * run or show the pro dialog, and whether ads are shown.
     */
    public boolean isPro = false;
    /**
     * Built in onCreate before any early return there, because onStart calls loadAd on it every
     * time without a null check.
     */
    public InterstitialAdManager interstitialManager;

    /**
     * Chosen in onStart and pushed both to each load view and to each calculator's currency
     * formatter.
     */
    public String currency;
    /**
     * Null until the first onStart, which replaces it on every full start; a band count above zero
     * is what enables the results and the add button.
     */
    public CostMigrator fasceManager;

    /**
     * Written each time a load's menu button is tapped; the delete action and onActivityResult
     * both use it to pick the load view to act on, and -1 means no menu has been opened yet.
     */
    public int selectedLoadIndex = -1;

    /**
     * Set by onActivityResult so that onStart skips its reload once; onResume clears it.
     */
    public boolean activityResultPending = false;
    /**
     * Holds the snapshot file path restored in onCreate; onStart applies the file, deletes it and
     * sets this back to null, so a snapshot is applied at most once.
     */
    public File tempFile;

    /**
     * Recomputes every result from scratch: each call builds a new CostCalculator over the current
     * load views and accumulates into its fields. Load views call it on each edit, and it is also
     * called after a delete and at the end of onStart.
     */
    public final CargoView.OnChangeValueListener changeListener = new CargoView.OnChangeValueListener()
    {
        @Override
        public void onChangeValue()
        {
            // With no bands configured nothing is computed and the three result tables are hidden
            // instead.
            if(fasceManager.getBandCount() > 0)
            {
                CostCalculator calculator = new CostCalculator(loadsLayout, fasceManager);
                calculator.currencyFormatter.currency = currency;
                calculator.timeMode = true;

                TableLayout bandTable = bandResultsTable;
                TableLayout totalTable = totalResultsTable;
                TableLayout timeTable = timeResultsTable;

                // Somma dei consumi dei carichi
                for(int i = 0; i < calculator.loadsLayout.getChildCount(); i++)
                {
                    // Total and daily consumption are summed for both band types; only the
                    // per-band split and the daily cost depend on the type.
                    CargoData cargoData = ((CargoView) calculator.loadsLayout.getChildAt(i)).getPowerUsage();
                    // A load with no data is skipped; the loads after it still count in every total.
                    if(cargoData == null || calculator.fasceManager.getBandCount() == 0)
                        continue;

                    calculator.totalConsumption += cargoData.getConsumption();
                    calculator.dailyConsumption += cargoData.getDailyConsumption();

                    switch(calculator.fasceManager.bandType)
                    {
                        case 0:
                        {
                            // The load's band number is used directly as an index into
                            // bandConsumptions, so it must lie within that list.
                            int band = cargoData.band;
                            calculator.bandConsumptions.set(band, calculator.bandConsumptions.get(band) + cargoData.getConsumption());
                            if(cargoData.dailyConsumption == 0.0)
                                cargoData.getDailyConsumption();
                            // For band type 0 the daily cost uses each load's own kwhCost.
                            // Example: 2 kWh a day at 0.25 adds 0.50 to the daily cost.
                            calculator.dailyCost += cargoData.dailyConsumption * cargoData.kwhCost;
                            break;
                        }
                        // Tiered pricing needs only the grand total, so nothing is recorded per
                        // load here.
                        case 1:
                            break;
                        default:
                            // Only band types 0 and 1 are handled; any other value throws here and
                            // in each of the three switches below.
                            throw new IllegalArgumentException("Tipo fascia non gestito: " + calculator.fasceManager.bandType);
                    }
                }

                // Risultati per fascia
                bandTable.setVisibility(View.VISIBLE);
                // Rows are rebuilt on every call, so the old ones are removed first to keep them
                // from piling up.
                bandTable.removeAllViews();
                switch(calculator.fasceManager.bandType)
                {
                    case 0:
                    {
                        // Two rows per band, a consumption and a spend. Example: band index 1 with
                        // 40 kWh at a price of 0.20 gives the labels for band 2 and a spend of
                        // 8.00. Locale.ENGLISH keeps the band number in ASCII digits.
                        for(int i = 0; i < calculator.bandConsumptions.size(); i++)
                        {
                            int numFascia = i + 1;
                            String consumoLabel = String.format(Locale.ENGLISH, "%s %s %d:", calculator.context.getString(R.string.consumo),
                                    calculator.context.getString(R.string.fascia), numFascia);
                            calculator.addRow(bandTable, consumoLabel, calculator.formatConsumption(calculator.bandConsumptions.get(i)), false);

                            String spesaLabel = String.format(Locale.ENGLISH, "%s %s %d:", calculator.context.getString(R.string.spesa),
                                    calculator.context.getString(R.string.fascia), numFascia);
                            double spesa = calculator.bandConsumptions.get(i) * calculator.fasceManager.getPrice(i);
                            calculator.addRow(bandTable, spesaLabel, calculator.currencyFormatter.format(spesa), false);
                        }
                        break;
                    }
                    case 1:
                    {
                        // A total above the highest tier gets a single message row with no value,
                        // and no tier cost is added, so the total spend is whatever totalCost
                        // already holds.
                        if(calculator.totalConsumption > calculator.fasceManager.getMaxConsumption())
                        {
                            calculator.addRow(bandTable, calculator.context.getString(R.string.totale_non_gestito_dalle_fasce), null, false);
                        }
                        else
                        {
                            // Fills tiers in list order, using only each tier's width, so the
                            // tiers are treated as back to back. Example: tiers 0–100 at 0.20 and
                            // 100–200 at 0.30 with 150 kWh. The first width 100 fits, costs 20.00
                            // and leaves 50. The second takes the remaining 50 for 15.00 and
                            // leaves -50. The loop then ends at the tier count, with a total of
                            // 35.00.
                            double remaining = calculator.totalConsumption;
                            int i = 0;
                            while(i < calculator.fasceManager.getBandCount())
                            {
                                CostTier tier = calculator.fasceManager.tiers.get(i);
                                double tierWidth = tier.maxKwh - tier.minKwh;
                                double tierCost;
                                if(remaining >= tierWidth)
                                    tierCost = tier.cost * tierWidth;
                                else tierCost = tier.cost * remaining;

                                // The tier cost is already computed, but it is dropped once
                                // nothing remains, so exhausted tiers get no row. A total of 0
                                // adds no rows at all, and the table is then hidden below.
                                if(remaining <= 0.0)
                                    break;

                                remaining -= tierWidth;
                                calculator.totalCost += tierCost;
                                // Incremented before the label is built, so the labels count tiers
                                // from 1.
                                i++;
                                String label = String.format(Locale.ENGLISH, "%s %s %d (%s):", calculator.context.getString(R.string.spesa),
                                        calculator.context.getString(R.string.fascia), i, tier.getDescription(calculator.context));
                                calculator.addRow(bandTable, label, calculator.currencyFormatter.format(tierCost), false);
                            }
                        }
                        break;
                    }
                    default:
                        throw new IllegalArgumentException("Tipo fascia non gestito: " + calculator.fasceManager.bandType);
                }
                // Empty only when no row was added, for example a tiered total of 0.
                if(bandTable.getChildCount() == 0)
                    bandTable.setVisibility(View.GONE);

                // Risultati totali
                totalTable.setVisibility(View.VISIBLE);
                totalTable.removeAllViews();
                // For type 0 the total is recomputed from the band buckets times their prices,
                // matching the sum of the band spend rows; for type 1 it is the cost gathered in
                // the tier loop.
                double spesaTotale;
                switch(calculator.fasceManager.bandType)
                {
                    case 0:
                    {
                        spesaTotale = 0.0;
                        for(int i = 0; i < calculator.bandConsumptions.size(); i++)
                            spesaTotale += calculator.bandConsumptions.get(i) * calculator.fasceManager.getPrice(i);
                        break;
                    }
                    case 1:
                        spesaTotale = calculator.totalCost;
                        break;
                    default:
                        throw new IllegalArgumentException("Tipo fascia non gestito: " + calculator.fasceManager.bandType);
                }
                calculator.addRow(totalTable, calculator.context.getString(R.string.consumo_totale), calculator.formatConsumption(calculator.totalConsumption), false);
                calculator.addRow(totalTable, calculator.context.getString(R.string.spesa_totale), calculator.currencyFormatter.format(spesaTotale), false);
                if(totalTable.getChildCount() == 0)
                    totalTable.setVisibility(View.GONE);

                // Risultati nel tempo
                timeTable.setVisibility(View.VISIBLE);
                timeTable.removeAllViews();
                double costoGiornaliero;
                switch(calculator.fasceManager.bandType)
                {
                    case 0:
                        costoGiornaliero = calculator.dailyCost;
                        break;
                    case 1:
                        // For tiers the daily cost uses the average price per kWh. Example: 35
                        // spent on 150 kWh is about 0.233 per kWh, so 5 kWh a day costs about 1.17
                        // a day. With no consumption it is 0.
                        costoGiornaliero = calculator.totalConsumption == 0 ? 0 : calculator.dailyConsumption * (calculator.totalCost / calculator.totalConsumption);
                        break;
                    default:
                        throw new IllegalArgumentException("Tipo fascia non gestito: " + calculator.fasceManager.bandType);
                }
                // Longer periods are the daily figures times 7, 30 and 365. Example: 5 kWh a day
                // gives 35, 150 and 1825 kWh.
                calculator.addRow(timeTable, calculator.context.getString(R.string.consumo_giornaliero), calculator.formatConsumption(calculator.dailyConsumption), true);
                calculator.addRow(timeTable, calculator.context.getString(R.string.costo_giornaliero), calculator.currencyFormatter.format(costoGiornaliero), true);
                calculator.addRow(timeTable, calculator.context.getString(R.string.consumo_settimanale), calculator.formatConsumption(calculator.dailyConsumption * 7.0), true);
                calculator.addRow(timeTable, calculator.context.getString(R.string.costo_settimanale), calculator.currencyFormatter.format(7.0 * costoGiornaliero), true);
                calculator.addRow(timeTable, calculator.context.getString(R.string.consumo_mensile), calculator.formatConsumption(calculator.dailyConsumption * 30.0), true);
                calculator.addRow(timeTable, calculator.context.getString(R.string.costo_mensile), calculator.currencyFormatter.format(30.0 * costoGiornaliero), true);
                calculator.addRow(timeTable, calculator.context.getString(R.string.consumo_annuo), calculator.formatConsumption(calculator.dailyConsumption * 365.0), true);
                calculator.addRow(timeTable, calculator.context.getString(R.string.costo_annuo), calculator.currencyFormatter.format(costoGiornaliero * 365.0), true);
                if(timeTable.getChildCount() == 0)
                    timeTable.setVisibility(View.GONE);
            }
            else
            {
                bandResultsTable.setVisibility(View.GONE);
                totalResultsTable.setVisibility(View.GONE);
                timeResultsTable.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Shared by every load view. It finds which load owns the tapped button and remembers its
     * index, then offers delete and, when allowed, a list of predefined loads.
     */
    public final View.OnClickListener menuButtonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            for(int i = 0; i<loadsLayout.getChildCount(); i++)
            {
                View child = loadsLayout.getChildAt(i);
                ImageView closeButton = child.findViewById(R.id.closeButton);

                // View does not override equals here, so this matches the exact button instance;
                // if no load matches, the previously stored index is kept.
                if(closeButton.equals(view))
                {
                    selectedLoadIndex = i;
                    break;
                }
            }

            PopupMenu menu = new PopupMenu(context, view);
            Menu innerMenu = menu.getMenu();

            innerMenu.add(Menu.NONE, 1, 1, getString(R.string.elimina));
            // The predefined-loads entry exists only for isPro or on platform versions below API
            // 20.
            if(isPro || android.os.Build.VERSION.SDK_INT < 20)
                innerMenu.add(Menu.NONE, 2, 2, R.string.carichi_predefiniti);

            menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
            {
                @Override
                public boolean onMenuItemClick(MenuItem item)
                {
                    switch(item.getItemId())
                    {
                        case 1:
                        {
                            // Removes the load at the index captured when the menu was opened,
                            // then recomputes the results without it.
                            loadsLayout.removeViewAt(selectedLoadIndex);
                            changeListener.onChangeValue();

                            // The clear-all button is shown only with two or more loads, the same
                            // rule addLoadView applies.
                            if(loadsLayout.getChildCount() < 2)
                                clearAllButton.setVisibility(View.GONE);

                            return true;
                        }
                        case 2:
                        {
                            // Request code 1 is the one onActivityResult handles; the chosen
                            // load's name and power are written into the load at
                            // selectedLoadIndex.
                            Intent i = new Intent(context, ActivityListCarichi.class);
                            i.putExtra("SETTINGS", isProVersion());
                            startActivityForResult(i, 1);

                            return true;
                        }
                    }

                    return false;
                }
            });

            menu.show();
        }
    };

    public LinearLayout getLoadsLayout()
    {
        return this.loadsLayout;
    }

    public CostMigrator getFasceManager()
    {
        return fasceManager;
    }

    public TableLayout getCostsKwhTable()
    {
        return costsKwhTable;
    }

    /**
     * Only replaces the field: existing load views keep their own reference until onStart rebinds
     * them, and onStart overwrites this field on each full start.
     */
    public void setFasceManager(CostMigrator costMigrator)
    {
        this.fasceManager = costMigrator;
    }

    /**
     * Builds one load view wired to the current bands, menu listener, change listener and
     * currency, then appends it. With one load the clear-all button is hidden; from two loads it
     * is shown.
     */
    public void addLoadView()
    {
        CargoView v = new CargoView(this.context);
        v.setFasceManager(fasceManager);
        v.setOnMenuButtonClickListener(menuButtonClickListener);
        v.setOnChangeValueListener(changeListener);
        v.setValuta(currency);
        loadsLayout.addView(v);

        if(loadsLayout.getChildCount() > 1)
            clearAllButton.setVisibility(View.VISIBLE);

        else clearAllButton.setVisibility(View.GONE);
    }

    /**
     * The add button is enabled only when at least one band is configured; before the first
     * onStart the field is null and the button is left as it is.
     */
    public void updateAddButton()
    {
        if (fasceManager != null)
        {
            addLoadButton.setEnabled(fasceManager.getBandCount() > 0);
        }
    }

    /**
     * Collects the share text. The app name and a blank CRLF line start it, then each load view
     * followed by the three result tables is queued on the builder before it walks from the root
     * view. The result is the builder's text afterwards.
     */
    private String buildShareText()
    {
        View rootView = findViewById(R.id.rootLayout);
        final ExportTextBuilder builder = new ExportTextBuilder(rootView);

        String appName = getString(R.string.app_name);
        if(appName != null)
            builder.text = appName + "\r\n" + "\r\n";

        for(int i = 0; i<loadsLayout.getChildCount(); i++)
        {
            View loadView = loadsLayout.getChildAt(i);
            builder.views.addAll(Arrays.asList(loadView));
        }

        builder.views.addAll(Arrays.asList(bandResultsTable, totalResultsTable, timeResultsTable));
        builder.appendView(builder.rootView);

        return builder.text;
    }

    /**
     * Any result sets the pending flag before the request code is checked, so onStart skips its
     * reload while the flag is set.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        activityResultPending = true;
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result from the predefined-loads list, request code 1, is handled.
        if(resultCode == RESULT_OK && requestCode == 1)
        {
            if(data != null)
            {
                Bundle extras = data.getExtras();
                // A "show_dialog" extra means the list asked for the pro dialog instead of
                // returning a load.
                if(data.hasExtra("show_dialog"))
                {
                    ActivityMain.this.showProDialog();
                }
                else
                {
                    // -1 means no load menu was ever opened, so there is no target load to fill.
                    if(selectedLoadIndex == -1)
                    {
                        Log.w("ActivityResult", "La view carico selezionata è null, impossibile scrivere il carico predefinito");
                        return;
                    }

                    // The child at the stored index is searched for its label, power and spinner
                    // fields; the index must still be valid for the current list of loads.
                    LinearLayout loadView = (LinearLayout) loadsLayout.getChildAt(selectedLoadIndex);

                    // The power falls back to 0 when the "potenza" extra is absent.
                    String nomeCarico = extras.getString("nome carico");
                    int carico = extras.getInt("potenza", 0);

                    EditText etichettaEditText = loadView.findViewById(R.id.etichettaEditText);
                    etichettaEditText.setText(nomeCarico);
                    etichettaEditText.setSelected(true);
                    setCursorToEnd(new EditText[]{etichettaEditText});

                    EditText caricoEditText = loadView.findViewById(R.id.caricoEditText);
                    caricoEditText.setText(HexFormatter.format(carico, 16));
                    setCursorToEnd(new EditText[]{caricoEditText});

                    Spinner caricoSpinner = loadView.findViewById(R.id.caricoSpinner);
                    // The spinner goes back to its first entry along with the new power value.
                    caricoSpinner.setSelection(0);
                }
            }
        }
    }

    /**
     * Back never leaves directly: OK finishes the activity and Cancel just closes the dialog.
     */
    @Override
    public void onBackPressed()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.attenzione);
        builder.setMessage(R.string.exit_app);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                ActivityMain.this.finish();
            }
        });

        builder.setNegativeButton(android.R.string.cancel, null);
        builder.create().show();
    }

    /**
     * Finds the views and reads the pro state, records it for crash reports and settings, sets up
     * ads, and then either stops at the "Don't keep activities" warning or goes on to the
     * changelog, rating prompt, button listeners and restored snapshot path.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(false);

        loadsLayout = findViewById(R.id.carichiLayout);
        addLoadButton = findViewById(R.id.aggiungiCaricoButton);
        clearAllButton = findViewById(R.id.cancellaTuttoButton);
        LinearLayout keyLayout = findViewById(R.id.keyLayout);
        Button configuraCostiButton = findViewById(R.id.configuraCostiButton);
        costsKwhTable = findViewById(R.id.costiKwhTableView);

        bandResultsTable = findViewById(R.id.risultatiFasceTableLayout);
        totalResultsTable = findViewById(R.id.risultatiTotaliTableLayout);
        timeResultsTable = findViewById(R.id.risultatiATempoTableLayout);

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        isPro = isProVersion();

        if(isPro)
        {
            keyLayout.setVisibility(View.GONE);
            // With isPro the title becomes the app name followed by the pro label.
            setTitle(String.format("%s %s", getString(R.string.app_name), getString(R.string.pro)));
        }

        keyLayout.setVisibility(View.GONE);

        // Crashlytics
        // Crashlytics has to be initialized before this screen is created.
        if(Crashlytics.getInstance() == null)
            throw new IllegalStateException("Crashlytics must be initialized by calling Fabric.with(Context) prior to calling Crashlytics.getInstance()");
        Crashlytics.getInstance().core.setBool("App is PRO", isPro);

        // The same boolean is also stored under "SETTINGS" in the settings preferences, the key
        // that is passed as an extra to the predefined-loads list.
        getSettingsPreferences().edit().putBoolean("SETTINGS", isPro).apply();

        // Inizializzazione AdMob
        interstitialManager = new InterstitialAdManager(this, "ca-app-pub-0000000000000000/0000000000", isPro);
        interstitialManager.minInterval = 4 * 60 * 1000; // Tra un annuncio e il successivo devono passare 4 minuti

        // Gestione opzione "Non conservare attività"
        int alwaysFinishActivities = Settings.System.getInt(getApplicationContext().getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES, 0);

        // When the developer option is on, both buttons finish the activity. Returning here skips
        // the changelog, the rating prompt, every button listener and the restore of the snapshot
        // path.
        if(alwaysFinishActivities == 1)
        {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setTitle(R.string.attenzione);
            alertDialog.setMessage("This application is not compatible with the option \"Don't keep activities\".\nPlease disable this option.");

            alertDialog.setPositiveButton("Developer Options", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    try
                    {
                        // Falls back to the general settings screen when no activity handles the
                        // developer settings action.
                        ActivityMain.this.startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                    }
                    catch (ActivityNotFoundException e)
                    {
                        ActivityMain.this.startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }
                    ActivityMain.this.finish();
                }
            });

            alertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) { ActivityMain.this.finish(); }
            });

            alertDialog.create().show();
            return;
        }

        // Controllo e mostra le novità se sono presenti
        ChangelogDialog changelog = new ChangelogDialog(this, R.raw.changelog);
        // The changelog dialog and the rating prompt depend on the same hasNews check, so a launch
        // shows at most one of them.
        if(changelog.hasNews())
        {
            Dialog changelogDialog = changelog.createDialog(false);
            if(changelogDialog != null)
                changelogDialog.show();
        }

        // Richiesta di valutazione dell'app
        if(!changelog.hasNews())
        {
            Appirater appirater = new Appirater(ActivityMain.this, R.string.app_name, new StoreInfoImpl(ActivityMain.this));
            boolean testMode = appirater.context.getResources().getBoolean(AppiratorBoolIds.appirator_test_mode);
            SharedPreferences appiraterPrefs = appirater.context.getSharedPreferences("appirater_prefs", Context.MODE_PRIVATE);
            // The && binds first: test mode always passes, and otherwise the prompt needs neither
            // "dontshow" nor "rateclicked" to be set.
            if(testMode || !appiraterPrefs.getBoolean("dontshow", false) && !appiraterPrefs.getBoolean("rateclicked", false))
            {
                appirater.editor = appiraterPrefs.edit();
                // In test mode the dialog opens on every launch, and the counters are neither
                // updated nor applied.
                if(testMode)
                {
                    appirater.showRateDialog();
                }
                else
                {
                    long launchCount = appiraterPrefs.getLong("launch_count", 0L);
                    long eventCount = appiraterPrefs.getLong("event_count", 0L);
                    long firstLaunch = appiraterPrefs.getLong("date_firstlaunch", 0L);
                    long reminderPressed = appiraterPrefs.getLong("date_reminder_pressed", 0L);

                    try
                    {
                        Context appiraterContext = appirater.context;
                        PackageManager packageManager = appiraterContext.getPackageManager();
                        int versionCode;
                        try
                        {
                            PackageInfo packageInfo = packageManager.getPackageInfo(appiraterContext.getPackageName(), 0);
                            // On API 28 and later the long version code is read and cast to int;
                            // if the package is not found the value is -1.
                            versionCode = (int) (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode);
                        }
                        catch (PackageManager.NameNotFoundException e)
                        {
                            versionCode = -1;
                        }

                        // Nuova versione dell'app: i contatori ripartono da zero
                        if(appiraterPrefs.getInt("versioncode", 0) != versionCode)
                        {
                            eventCount = 0L;
                            launchCount = 0L;
                            appirater.editor.putLong("event_count", 0L);
                        }
                        appirater.editor.putInt("versioncode", versionCode);
                    }
                    catch (Exception e)
                    {
                        // Errore ignorato: si proseguono i conteggi già letti
                    }

                    launchCount++;
                    appirater.editor.putLong("launch_count", launchCount);
                    if(firstLaunch == 0L)
                    {
                        firstLaunch = System.currentTimeMillis();
                        appirater.editor.putLong("date_firstlaunch", firstLaunch);
                    }

                    if(launchCount >= appirater.context.getResources().getInteger(AppiratorIntIds.appirator_launches_until_prompt))
                    {
                        // Days are turned into milliseconds. Example: 3 days is 3 × 86,400,000 =
                        // 259,200,000 ms.
                        long millisUntilPrompt = appirater.context.getResources().getInteger(AppiratorIntIds.appirator_days_until_prompt) * 24 * 60 * 60
                                * 1000L;
                        // Once enough launches have passed, either the elapsed time since the
                        // first launch or the event count can trigger the prompt.
                        if(System.currentTimeMillis() >= firstLaunch + millisUntilPrompt
                                || eventCount >= appirater.context.getResources().getInteger(AppiratorIntIds.appirator_events_until_prompt))
                        {
                            // If the reminder was never pressed, the prompt shows at once;
                            // otherwise it waits the configured days counted from that press.
                            if(reminderPressed == 0L)
                            {
                                appirater.showRateDialog();
                            }
                            else
                            {
                                long millisBeforeReminding = appirater.context.getResources().getInteger(AppiratorIntIds.appirator_days_before_reminding) * 24 * 60
                                        * 60 * 1000L;
                                if(System.currentTimeMillis() >= millisBeforeReminding + reminderPressed)
                                    appirater.showRateDialog();
                            }
                        }
                    }

                    // All counter and date edits of this launch are written together here.
                    appirater.editor.apply();
                }
            }
        }

        // Click listener
        configuraCostiButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(ActivityMain.this, ActivitySceltaTipoFasciaCosto.class);
                startActivity(intent);
            }
        });

        addLoadButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Mostra l'annuncio se è trascorso l'intervallo minimo ed è già caricato
                InterstitialAdManager adManager = interstitialManager;
                // The ad shows only when the user is not pro, more than minInterval ms have passed
                // since the "ultimo_interstitial" time, and the ad is loaded. saveShowTime then
                // records the new time, and the load is added either way.
                if(!adManager.isPro)
                {
                    long lastShown = adManager.prefs.getLong("ultimo_interstitial", 0L);
                    if(System.currentTimeMillis() - lastShown > adManager.minInterval && adManager.interstitialAd.isLoaded())
                    {
                        adManager.interstitialAd.show();
                        adManager.saveShowTime();
                    }
                }
                ActivityMain.this.addLoadView();
            }
        });

        clearAllButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.attenzione);
                builder.setMessage(R.string.cancella_tutto_messaggio);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // After confirmation every load is removed and one empty load is added
                        // back, so the list is never left empty.
                        loadsLayout.removeAllViews();
                        ActivityMain.this.addLoadView();

                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton(android.R.string.cancel, null);
                builder.create().show();
            }
        });

        keyLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ConfirmDialogHelper dialogHelper = new ConfirmDialogHelper(ActivityMain.this);
                dialogHelper.show(ActivityMain.this);
            }
        });

        // Se necessario recupero lo stato precedente
        if(savedInstanceState != null)
        {
            String tempFilePath = savedInstanceState.getString("Temp file");
            if(tempFilePath != null)
                tempFile = new File(tempFilePath);
        }
    }

    /**
     * Ids 100 to 104 are the ones onOptionsItemSelected handles. Export, share and save are added
     * only for isPro or below API 20, while load and delete are always added.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);

        if(this.isPro || android.os.Build.VERSION.SDK_INT < 20)
        {
            menu.add(Menu.NONE, 100, 2, R.string.esporta_dati);
            menu.add(Menu.NONE, 101, 2, R.string.condividi_dati);
            menu.add(Menu.NONE, 102, 2, R.string.salva_modello);
        }

        menu.add(Menu.NONE, 103, 2, R.string.carica_modello);
        menu.add(Menu.NONE, 104, 2, R.string.elimina_modello);

        // The menu set up by the superclass must contain R.id.faq, because the item is used
        // without a null check.
        menu.findItem(R.id.faq).setVisible(false);

        return true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The static counter on CargoView is shared by all load views, so it is reset when this
        // screen is destroyed.
        CargoView.viewCount = 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // A new handler per selection; each template action first checks that its activity
        // reference is still set and not finishing before it opens a dialog.
        ModelMenuHandler menuHandler = new ModelMenuHandler(this);

        switch(item.getItemId())
        {
            case 100:
            {
                if(isPro)
                {
                    // Without the storage permission it is requested with code 2. When it is
                    // already held, onRequestPermissionsResult is called directly with a granted
                    // result, so both paths reach the same folder chooser.
                    if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED)
                    {
                        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    }
                    else
                    {
                        int[] grantResults = {PackageManager.PERMISSION_GRANTED};
                        onRequestPermissionsResult(2, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, grantResults);
                    }
                }
                else showProDialog();

                return true;
            }
            case 101:
            {
                if(this.isPro)
                {
                    String testo = buildShareText();

                    try
                    {
                        // Scrittura del testo in un file da condividere
                        String fileName = getString(R.string.app_name) + ".txt";
                        // The external cache directory is used when available, otherwise internal
                        // files; the file named after the app is truncated and rewritten on each
                        // share, using the platform default charset.
                        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getFilesDir();
                        File file = new File(dir, fileName);
                        file.setReadable(true, false);
                        try(FileOutputStream stream = new FileOutputStream(file))
                        {
                            stream.write(testo.getBytes());
                        }

                        String chooserTitle = context.getString(R.string.condividi_dati);
                        String subject = context.getString(context.getApplicationInfo().labelRes);
                        String errorTitle = context.getString(R.string.attenzione);
                        String errorMessage = context.getString(R.string.impossibile_condividere);
                        if(file.exists())
                        {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/*");
                            // The file is shared through a content URI from PackageUtils with read
                            // and write grants, and an empty EXTRA_TEXT.
                            intent.putExtra(Intent.EXTRA_STREAM, PackageUtils.getUriForFile(context, file));
                            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                            intent.putExtra(Intent.EXTRA_TEXT, "");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            context.startActivity(Intent.createChooser(intent, chooserTitle));
                        }
                        else
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            if(errorTitle != null)
                                builder.setTitle(errorTitle);
                            builder.setMessage(errorMessage);
                            builder.setNeutralButton(android.R.string.ok, null);
                            builder.create().show();
                        }
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        Toast.makeText(context, R.string.impossibile_condividere, Toast.LENGTH_LONG).show();
                    }
                }
                else showProDialog();

                return true;
            }
            case 102:
            {
                if(this.isPro)
                {
                    // Saving needs at least one configured band; otherwise a warning dialog is
                    // shown instead of the name dialog.
                    if(fasceManager.getBandCount() != 0)
                    {
                        if(menuHandler.activityRef.get() != null && !menuHandler.activityRef.get().isFinishing())
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(menuHandler.activityRef.get());
                            builder.setTitle(R.string.nome_modello);
                            View view = ((LayoutInflater) menuHandler.activityRef.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                    .inflate(R.layout.nome_modello, null);
                            EditText nomeEditText = view.findViewById(R.id.nomeEditText);
                            builder.setView(view);
                            // SaveModelListener receives the name field itself and reads it only
                            // when OK is pressed.
                            builder.setPositiveButton(android.R.string.ok, new SaveModelListener(menuHandler, nomeEditText));
                            builder.setNegativeButton(android.R.string.cancel, null);
                            builder.create().show();
                        }
                    }

                    else
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(R.string.attenzione);
                        builder.setMessage(R.string.nessuna_fascia_configurata);
                        builder.setNeutralButton(android.R.string.ok, null);
                        builder.create().show();
                    }
                }
                else showProDialog();

                return true;
            }
            case 103:
            {
                if(menuHandler.activityRef.get() != null && !menuHandler.activityRef.get().isFinishing())
                {
                    List<String> templateNames = menuHandler.getTemplateNames();
                    if(templateNames.isEmpty())
                    {
                        menuHandler.showNoTemplatesDialog();
                    }
                    else
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(menuHandler.activityRef.get());
                        builder.setTitle(R.string.carica_modello);
                        // The names are fetched again but sized by the first list;
                        // LoadModelListener maps the tapped position back to a template name
                        // through this array.
                        String[] names = menuHandler.getTemplateNames().toArray(new String[templateNames.size()]);
                        builder.setItems(names, new LoadModelListener(menuHandler, names));
                        builder.create().show();
                    }
                }
                return true;
            }
            case 104:
            {
                if(menuHandler.activityRef.get() != null && !menuHandler.activityRef.get().isFinishing())
                {
                    List<String> templateNames = menuHandler.getTemplateNames();
                    if(templateNames.isEmpty())
                    {
                        menuHandler.showNoTemplatesDialog();
                    }
                    else
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(menuHandler.activityRef.get());
                        builder.setTitle(R.string.elimina_modello);
                        String[] names = menuHandler.getTemplateNames().toArray(new String[templateNames.size()]);
                        // A fresh all-false array for each dialog; DeleteModelCheckListener
                        // updates it as boxes are ticked, and DeleteModelsListener reads it on OK
                        // together with both name collections.
                        menuHandler.checkedItems = new boolean[names.length];
                        for(int i = 0; i < names.length; i++)
                            menuHandler.checkedItems[i] = false;
                        builder.setMultiChoiceItems(names, menuHandler.checkedItems, new DeleteModelCheckListener(menuHandler));
                        builder.setPositiveButton(android.R.string.ok, new DeleteModelsListener(menuHandler, names, templateNames));
                        builder.setNegativeButton(android.R.string.cancel, null);
                        builder.create().show();
                    }
                }
                return true;
            }
        }

        // Any other item, such as those added by the superclass, is passed up.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A result arrives after onStart, so its flag has nothing left to skip: cleared here, a
        // later start reloads currency and bands.
        activityResultPending = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // The folder chooser opens only when the storage permission was granted.
        if(requestCode == 2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            // Opens a folder chooser in save mode at the external storage root, with the app name
            // plus ".txt" as the default file name; ExportListener handles the choice.
            FileChooserDialog fileChooser = new FileChooserDialog(this, FileChooserDialog.FileChooserMode.SAVE);
            fileChooser.titleResId = R.string.seleziona_cartella;
            File dir = Environment.getExternalStorageDirectory();
            fileChooser.setStartFolder(dir);
            fileChooser.setFileName(getString(R.string.app_name) + ".txt");
            fileChooser.show(new ExportListener(this));
        }
    }

    /**
     * Snapshots the screen as a template in Templates/temp under the internal files directory. The
     * path goes into the state only when writeTo succeeds, so a failed write restores nothing. If
     * the folder cannot be created the failure is only logged.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        TemplateXmlManager templateManager = new TemplateXmlManager(this);
        TemplateStorage storage = templateManager.buildTemplate();

        File templateFolder = new File(getFilesDir() + File.separator + "Templates");
        if(!templateFolder.exists() && !templateFolder.mkdir())
            Log.w("TemplateXmlManager", "Impossibile creare la cartella template: " + templateFolder.toString());
        // A local variable that shadows the field; the field is set only when onCreate restores
        // the path.
        File tempFile = new File(templateFolder, "temp");

        if (storage.writeTo(tempFile)) {
            outState.putString("Temp file", tempFile.toString());
        }

        // Workaround per il bug 19917
        String workaround_for_bug_19917_key = "WORKAROUND_FOR_BUG_19917_KEY";
        String workaround_for_bug_19917_value = "WORKAROUND_FOR_BUG_19917_VALUE";
        outState.putString(workaround_for_bug_19917_key, workaround_for_bug_19917_value);

        super.onSaveInstanceState(outState);
    }

    /**
     * Runs on each start. After loading an ad, it returns early if a result is pending. Otherwise
     * it reloads the currency and bands, rebinds the loads, recomputes, and finally applies any
     * snapshot over the rebuilt screen.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        interstitialManager.loadAd();

        if(activityResultPending)
        {
            activityResultPending = false;
            return;
        }

        currency = preferences.getString("valuta", null);
        CurrencyList currencyList = new CurrencyList();
        Set<String> values = currencyList.getCurrencies();
        // A missing value, "Default" or a currency not in the known list all fall back to the
        // list's default.
        if(currency == null || currency.equals("Default") || !values.contains(currency))
            currency = currencyList.getDefaultCurrency();

        int tipoFascia = preferences.getInt("tipo_fasce", 0);

        // A new band manager replaces the old one on each full start, using band type 0 when none
        // is stored.
        fasceManager = CostMigrator.create(this, tipoFascia);
        fasceManager.fillTable(costsKwhTable);
        updateAddButton();

        // Se sono presenti fasce e non ci sono carichi, aggiungo un carico
        if(fasceManager.getBandCount() > 0 && loadsLayout.getChildCount() == 0)
            ActivityMain.this.addLoadView();

        // altrimenti, se ci sono meno di due carichi, nascondo il pulsante cancella tutto
        else if(loadsLayout.getChildCount() < 2)
            clearAllButton.setVisibility(View.GONE);

        // Aggiorno i carichi e ricalcolo le spese
        for (int i = 0; i<loadsLayout.getChildCount(); i++)
        {
            CargoView v = (CargoView) loadsLayout.getChildAt(i);
            v.setFasceManager(fasceManager);
            v.setValuta(currency);
        }

        changeListener.onChangeValue();

        // Applied after the recompute, so the restored values replace what the fresh setup just
        // produced.
        if(tempFile != null)
        {
            TemplateXmlManager xmlManager = new TemplateXmlManager(this);
            TemplateStorage storage = TemplateStorage.readFrom(tempFile);

            xmlManager.applyTemplate(storage, false);

            // A failed delete is only logged; the field is cleared anyway, so the same snapshot is
            // not applied again.
            if(!tempFile.delete())
                Log.w("ActivityMain", "File template temporaneo non cancellato!");

            tempFile = null;
        }
    }
}
