package app.listeners;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.ui.CaricoView;
import app.store.SummaryTableHelper;
import com.google.android.material.navigation.NavigationView;
import electricity.PowerUsage;
import electricity.PriceBand;
import it.Bratatix.allapplicationx.ActivityAllApps;
import it.Bratatix.spesaelettrica.ui.activity.ActivityAbout;
import it.Bratatix.spesaelettrica.ui.activity.ActivityFaq;
import it.Bratatix.spesaelettrica.ui.activity.ActivityListCarichi;
import it.Bratatix.spesaelettrica.ui.activity.ActivityMain;
import it.Bratatix.spesaelettrica.utils.BandManager;
import it.ettoregallina.spesaelettrica.huawei.BuildConfig;
import it.ettoregallina.spesaelettrica.huawei.R;

import java.util.List;
import java.util.Locale;

/**
 * Fills the per-band, total and per-period result tables from the load rows under carichi_layout.
 * The constructor's int argument is ignored.
 */
public final class ResultsPresenter implements NavigationView.OnNavigationItemSelectedListener, CaricoView.OnChangeValueListener, PopupMenu.OnMenuItemClickListener {

	public final ActivityMain activity;

	public ResultsPresenter(ActivityMain activity, int i) {
		this.activity=activity;
	}

	/**
	 * Drawer menu: "pro" opens the billing screen, the others the about, FAQ and other apps
	 * screens. The drawer closes after the choice.
	 */
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.pro) {
			activity.startBillingActivity();
		} else if (id == R.id.about) {
			activity.startActivity(new Intent(activity, ActivityAbout.class));
		} else if (id == R.id.faq) {
			activity.startActivity(new Intent(activity, ActivityFaq.class));
		} else if (id == R.id.altre_app) {
			activity.startActivity(new Intent(activity, ActivityAllApps.class).putExtra("store_is_huawei", BuildConfig.FLAVOR.equals("huawei")));
		}
		((DrawerLayout) activity.findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
		return true;
	}

	/**
	 * Menu of a load (its index is selectedCaricoIndex): item 1 deletes the load, item 2 opens the
	 * predefined loads, whose choice comes back to onActivityResult as request 1.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		LinearLayout carichiLayout = activity.getCarichiLayout();
		switch (item.getItemId()) {
			case 1:
				carichiLayout.removeViewAt(activity.selectedCaricoIndex);
				if (carichiLayout.getChildCount() < 2) {
					activity.findViewById(R.id.cancella_tutto_button).setVisibility(View.GONE);
				}
				showResults();
				return true;
			case 2:
				activity.startActivityForResult(new Intent(activity, ActivityListCarichi.class), 1);
				return true;
			default:
				return false;
		}
	}

	/**
	 * Needs a non-null fasceManager with at least one band. Otherwise all three result tables are
	 * hidden.
	 */
	public void showResults() {
		BandManager fasceManager = activity.fasceManager;
		if ((fasceManager == null ? 0 : fasceManager.getCount()) > 0) {
			SummaryTableHelper helper = new SummaryTableHelper(activity.findViewById(R.id.carichi_layout), activity.fasceManager);

			helper.formatter.currency = activity.valuta;
			helper.showKeyIcon = true;
			TableLayout fasceLayout = activity.findViewById(R.id.risultati_fasce_table_layout);
			TableLayout totalLayout = activity.findViewById(R.id.risultati_totali_tablelayout);
			TableLayout timeLayout = activity.findViewById(R.id.risultati_a_tempo_tablelayout);


			// Calcola i risultati
			for (int i = 0; i<helper.rowsLayout.getChildCount();i++) {
				final View childAt = helper.rowsLayout.getChildAt(i);
				PowerUsage dataLoad = ((CaricoView) childAt).getPowerUsage();
				// A row with no data or with band -1 is skipped; the rows after it are still summed.
				if (dataLoad == null || helper.fasceManager.getCount() == 0 || dataLoad.band == -1) {
					continue;
				}
				helper.totalConsumption += dataLoad.getConsumption();
				// Hours passed are minutes / 60 + hoursPerDay, e.g. 90 minutes with hoursPerDay 1
				// gives 2.5. The result is stored and also added to dailyConsumption.
				helper.dailyConsumption += (dataLoad.dailyConsumption = dataLoad.calculateConsumption(dataLoad.minutes / 60.0 + dataLoad.hoursPerDay));
				int type = helper.fasceManager.type;
				if (type == 0) {
					int band = dataLoad.band;
					// An out-of-range band index is counted in band 0 instead of failing.
					if (band >= helper.bandConsumptions.size()) {
						band = 0;
					}
					List<Double> values = helper.bandConsumptions;
					values.set(band, values.get(band) + dataLoad.getConsumption());
					// Ricalcola il consumo solo se non è già stato calcolato
					if (dataLoad.dailyConsumption == 0.0) {
						dataLoad.dailyConsumption = dataLoad.calculateConsumption(dataLoad.minutes / 60.0 + dataLoad.hoursPerDay);
					}
					helper.dailyCost += dataLoad.dailyConsumption * dataLoad.pricePerKwh;
				} else if (type != 1) {
					// Only band types 0 and 1 are supported; any other type throws.
					throw new IllegalArgumentException("Tipo fascia non gestito: " + helper.fasceManager.type);
				}
			}


			// Rendi visibile la tabella che mostra i risultati di ciascuna fascia
			fasceLayout.setVisibility(View.VISIBLE);
			fasceLayout.removeAllViews();

			double costoTotale = 0.0;
			int type2 = helper.fasceManager.type;
			// Type 1 fills bands in order up to each band's width. For example, bands 0–100 at 0.2
			// and 100–200 at 0.3 with 150 kWh give 20 + 15, so totalCost is 35. Above getTotalLimit
			// only a notice row is added and totalCost stays 0.
			if (type2 != 0) {
				if (type2 != 1) {
					throw new IllegalArgumentException("Tipo fascia non gestito: " + helper.fasceManager.type);
				}

				if (helper.totalConsumption > helper.fasceManager.getTotalLimit()) {
					helper.addRow(fasceLayout, helper.context.getString(R.string.totale_non_gestito_dalle_fasce), null, false);
				} else {
					double remainingEnergy = helper.totalConsumption;

					for (int i = 0; i < helper.fasceManager.getCount(); i++) {
						final PriceBand band = helper.fasceManager.bands.get(i);
						double bandWidth = band.to - band.from;
						double bandCost;
						if (remainingEnergy >= bandWidth) {
							bandCost = band.cost * bandWidth;
						} else {
							bandCost = band.cost * remainingEnergy;
						}
						// Tested after bandCost is computed, so a band is charged only while energy
						// remains. With zero energy no rows are added.
						if (remainingEnergy <= 0.0d) {
							break;
						}
						remainingEnergy -= bandWidth;
						helper.totalCost += bandCost;
						helper.addRow(fasceLayout, String.format(Locale.ENGLISH, "%s %s %d (%s):", helper.context.getString(R.string.spesa), helper.context.getString(R.string.fascia), i + 1, band.getLabel(helper.context)), helper.formatter.formatCurrency(bandCost), false);
					}
				}
			} else {
				// Type 0 adds two rows per band: the kWh, then kWh × that band's price.
				for (int i = 0; i < helper.bandConsumptions.size(); i++) {
					helper.addRow(fasceLayout, String.format(Locale.ENGLISH, "%s %s %d:", helper.context.getString(R.string.consumo), helper.context.getString(R.string.fascia), i + 1), helper.formatKwh(helper.bandConsumptions.get(i)), false);
					double bandCost = helper.bandConsumptions.get(i) * helper.fasceManager.getPricePerKwh(i);
					helper.addRow(fasceLayout, String.format(Locale.ENGLISH, "%s %s %d:", helper.context.getString(R.string.spesa), helper.context.getString(R.string.fascia), i + 1), helper.formatter.formatCurrency(bandCost), false);
				}
			}
			// Tables that end up with no rows are hidden again.
			if (fasceLayout.getChildCount() == 0) {
				fasceLayout.setVisibility(View.GONE);
			}


			// Rendi visibile la tabella che mostra il totale di tutte le fasce
			totalLayout.setVisibility(View.VISIBLE);
			totalLayout.removeAllViews();

			int type3 = helper.fasceManager.type;
			if (type3 == 0) {
				double grandTotal = 0.0d;
				for (int i = 0; i < helper.bandConsumptions.size(); i++) {
					double pricePerKwh = helper.fasceManager.getPricePerKwh(i);
					grandTotal += helper.bandConsumptions.get(i) * pricePerKwh;
				}
				costoTotale = grandTotal;
			} else if (type3 != 1) {
				throw new IllegalArgumentException("Tipo fascia non gestito: " + helper.fasceManager.type);
			} else {
				costoTotale = helper.totalCost;
			}
			helper.addRow(totalLayout, helper.context.getString(R.string.consumo_totale), helper.formatKwh(helper.totalConsumption), false);
			helper.addRow(totalLayout, helper.context.getString(R.string.spesa_totale), helper.formatter.formatCurrency(costoTotale), false);
			if (totalLayout.getChildCount() == 0) {
				totalLayout.setVisibility(View.GONE);
			}


			// Rendi visibile la tabella che mostra la spesa a tempo
			timeLayout.setVisibility(View.VISIBLE);
			timeLayout.removeAllViews();

			double dailySpend;
			int type4 = helper.fasceManager.type;
			if (type4 == 0) {
				dailySpend = helper.dailyCost;
			} else if (type4 != 1) {
				throw new IllegalArgumentException("Tipo fascia non gestito: " + helper.fasceManager.type);
			} else {
				// Scales dailyConsumption by the average price totalCost / totalConsumption. With no
				// energy the daily spend is 0.
				dailySpend = helper.totalConsumption == 0.0 ? 0.0 : (helper.totalCost / helper.totalConsumption) * helper.dailyConsumption;
			}

			// Periods use fixed day counts of 7, 30 and 365, e.g. a daily 2 kWh shows 14, 60 and
			// 730.
			helper.addRow(timeLayout, helper.context.getString(R.string.consumo_giornaliero), helper.formatKwh(helper.dailyConsumption), true);
			helper.addRow(timeLayout, helper.context.getString(R.string.costo_giornaliero), helper.formatter.formatCurrency(dailySpend), true);
			helper.addRow(timeLayout, helper.context.getString(R.string.consumo_settimanale), helper.formatKwh(helper.dailyConsumption * 7), true);
			helper.addRow(timeLayout, helper.context.getString(R.string.costo_settimanale), helper.formatter.formatCurrency(dailySpend * 7), true);
			helper.addRow(timeLayout, helper.context.getString(R.string.consumo_mensile), helper.formatKwh(helper.dailyConsumption * 30), true);
			helper.addRow(timeLayout, helper.context.getString(R.string.costo_mensile), helper.formatter.formatCurrency(dailySpend * 30), true);
			helper.addRow(timeLayout, helper.context.getString(R.string.consumo_annuo), helper.formatKwh(helper.dailyConsumption * 365), true);
			helper.addRow(timeLayout, helper.context.getString(R.string.costo_annuo), helper.formatter.formatCurrency(dailySpend * 365), true);
			if (timeLayout.getChildCount() == 0) {
				timeLayout.setVisibility(View.GONE);
			}
			return;
		}
		activity.findViewById(R.id.risultati_fasce_table_layout).setVisibility(View.GONE);
		activity.findViewById(R.id.risultati_totali_tablelayout).setVisibility(View.GONE);
		activity.findViewById(R.id.risultati_a_tempo_tablelayout).setVisibility(View.GONE);
	}
}
