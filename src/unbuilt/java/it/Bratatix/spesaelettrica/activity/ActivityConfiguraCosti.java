/*
 * Lets the user build a list of cost tiers of the kind chosen by an intent extra. Kind 0 holds
 * plain tiers with only a cost, and kind 1 holds consumption levels with a from/to range and a
 * cost. Add and clear-all dialogs change the CostMigrator obtained in onCreate and then call
 * refreshTable, which redraws the table from it. The finish button calls save and closes the
 * activity. The currency spinner in each add dialog stores its selection in shared preferences.
 */
package it.Bratatix.spesaelettrica.activity;

import app.shared.core.ui.BaseActivity;
import app.shared.core.CostMigrator;
import app.shared.core.CostTier;
import app.shared.utils.Currencies;
import app.shared.utils.NumberFormatter;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;

import androidx.appcompat.app.AlertDialog;

import it.Bratatix.androidutilsx.exceptions.NessunParametroException;
import it.Bratatix.androidutilsx.exceptions.ParametroNonValidoException;
import it.ettoregallina.spesaelettrica.huawei.R;

import java.util.Locale;
import java.util.Set;

public class ActivityConfiguraCosti extends BaseActivity implements View.OnClickListener {
	public CostMigrator gestoreFasce;
	public TableLayout tabellaCosti;
	public Button cancellaButton;
	public SharedPreferences preferences;
	public int tipoFasce;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configura_costi_kwh);
		setActionBarTitle(R.string.configura_costi);

		// Tipo di fasce da gestire
		Intent intent = getIntent();
		// The extra defaults to 0 when missing. It indexes nomiTipoFasce below, so any value other
		// than 0 or 1 throws ArrayIndexOutOfBoundsException when the title is built.
		tipoFasce = intent.getIntExtra("tipo fasce da gestire", 0);
		String[] nomiTipoFasce = {getString(R.string.slot_semplici), getString(R.string.livelli_di_consumo)};
		String title = String.format("%s (%s)", getString(R.string.configura_costi), nomiTipoFasce[tipoFasce]);
		setActionBarTitleText(title);

		// Widget
		tabellaCosti = findViewById(R.id.costiKwhTableView);
		Button aggiungiButton = findViewById(R.id.aggiungiButton);
		cancellaButton = findViewById(R.id.cancellaButton);
		Button fineButton = findViewById(R.id.fineButton);
		aggiungiButton.setOnClickListener(this);
		cancellaButton.setOnClickListener(this);
		fineButton.setOnClickListener(this);

		// Preferences
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// onResume runs after onCreate and immediately uses gestoreFasce, tabellaCosti and
		// cancellaButton, so all three must already be set here.
		gestoreFasce = CostMigrator.getInstance(this, tipoFasce);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The table is redrawn on every resume so it always shows the manager's current tiers.
		refreshTable();
	}

	/**
	 * Aggiorna la tabella dei costi/fasce a video.
	 */
	public final void refreshTable() {
		gestoreFasce.populateTable(tabellaCosti);
		// With zero tiers the clear-all button is disabled, because there is nothing to delete.
		cancellaButton.setEnabled(gestoreFasce.getCount() > 0);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.aggiungiButton: {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// The title numbers the tier being added as count plus one, so with 2 existing
				// tiers it reads "<fascia> 3". Locale.ENGLISH keeps the digits ASCII.
				String title = String.format(Locale.ENGLISH,
						"%s %d", getString(R.string.fascia), gestoreFasce.getCount() + 1);
				builder.setTitle(title);
				LayoutInflater inflater = LayoutInflater.from(this);

				if (tipoFasce == 1) {
					// Aggiungi livello di consumo da/a
					View layout = inflater.inflate(R.layout.aggiungi_livello_consumo, null);

					// Input
					final EditText fromEditText = layout.findViewById(R.id.fromEditText);
					// The lower bound is prefilled with the manager's getNextFrom value, so the
					// user normally only has to type the upper bound and the cost.
					fromEditText.setText(NumberFormatter.format(gestoreFasce.getNextFrom(), 16));
					final EditText toEditText = layout.findViewById(R.id.toEditText);
					final EditText costoEditText = layout.findViewById(R.id.costoEditText);
					setupValutaSpinner(layout.findViewById(R.id.valutaSpinner));

					builder.setView(layout);
					builder.setPositiveButton(R.string.aggiungi_livello, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// An invalid or empty field makes readDouble throw into one of the two
							// catches, which shows an alert. The tier is then not added, and the
							// dialog has already closed.
							try {
								// The bounds are read as doubles and then cast to int, which
								// truncates toward zero, so 150.7 becomes 150.
								int from = (int) readDouble(fromEditText);
								int to = (int) readDouble(toEditText);
								double costo = readDouble(costoEditText);
								CostTier fascia = new CostTier(from, to, costo);
								gestoreFasce.addTier(fascia);
								refreshTable();
							} catch (ParametroNonValidoException e) {
								showAlert(getString(R.string.attenzione), e.getErrorMessage(ActivityConfiguraCosti.this));
							} catch (NessunParametroException e) {
								showAlertRes(R.string.attenzione, R.string.inserisci_tutti_parametri);
							}
						}
					});
				} else if (tipoFasce == 0) {
					// Aggiungi fascia
					View layout = inflater.inflate(R.layout.aggiungi_livello_semplice, null);

					// Input
					final EditText costoEditText = layout.findViewById(R.id.costoEditText);
					setupValutaSpinner(layout.findViewById(R.id.valutaSpinner));

					builder.setView(layout);
					builder.setPositiveButton(R.string.aggiungi_livello, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								double costo = readDouble(costoEditText);
								CostTier fascia = new CostTier(costo);
								gestoreFasce.addTier(fascia);
								refreshTable();
							} catch (ParametroNonValidoException e) {
								showAlert(getString(R.string.attenzione), e.getErrorMessage(ActivityConfiguraCosti.this));
							} catch (NessunParametroException e) {
								showAlertRes(R.string.attenzione, R.string.inserisci_tutti_parametri);
							}
						}
					});
				}

				// A null listener means Cancel only dismisses the dialog and changes nothing.
				builder.setNegativeButton(android.R.string.cancel, null);

				builder.create().show();
				break;
			}
			case R.id.cancellaButton: {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.cancella_tutto);
				builder.setMessage(R.string.cancellare_fasce);
				builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// The manager's tier list is emptied directly. The empty list is written
						// to storage by the save call in the finish branch.
						gestoreFasce.fasce.clear();
						refreshTable();
					}
				});
				builder.setNegativeButton(android.R.string.cancel, null);
				builder.create().show();
				break;
			}
			case R.id.fineButton: {
				// Saving happens before finish so edits are written before the activity closes.
				// Leaving the screen any other way does not reach this call.
				gestoreFasce.save();
				finish();
				break;
			}
		}
	}

	/**
	 * Fills a currency spinner and preselects the currency stored under "valuta", or the default
	 * currency when none is stored. It then keeps that preference updated as the user picks
	 * another currency.
	 */
	public final void setupValutaSpinner(Spinner valutaSpinner) {
		// Inizializza lo spinner delle valute
		Currencies currencies = new Currencies();
		Set<String> valute = currencies.getCurrencies();
		// The spinner and the search loop below use this same array, so a match index found in the
		// loop is the matching spinner position.
		String[] arrayValute = valute.toArray(new String[valute.size()]);
		populateSpinner(valutaSpinner, arrayValute);

		// Recupera la valuta precedentemente salvata
		String valuta = preferences.getString("valuta", currencies.getDefaultCurrency());
		// If the saved currency is not in the list, no selection is made and the spinner keeps its
		// initial position.
		for (int i = 0; i < arrayValute.length; i++) {
			if (arrayValute[i].equals(valuta)) {
				valutaSpinner.setSelection(i);
				break;
			}
		}

		// Salva la valuta modificata
		valutaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				SharedPreferences.Editor editor = preferences.edit();
				// apply writes in the background, so the new currency is also what the next
				// setupValutaSpinner call will preselect.
				editor.putString("valuta", (String) valutaSpinner.getSelectedItem());
				editor.apply();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
	}
}
