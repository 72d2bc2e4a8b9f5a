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
import logs.LogMessages;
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
		ActivityMain tmpActivity = this.activity;
		ActivityMain.Companion companion = ActivityMain.Companion;
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tmpActivity, "this$0");
		BandManager fasceManager = tmpActivity.fasceManager;
		if ((fasceManager == null ? 0 : fasceManager.getCount()) > 0) {
			SummaryTableHelper helper = new SummaryTableHelper((LinearLayout) tmpActivity.findViewById(R.id.carichi_layout), tmpActivity.fasceManager);

			String str = tmpActivity.valuta;

			helper.formatter.currency = str;
			helper.showKeyIcon = true;
			TableLayout fasceLayout = (TableLayout) tmpActivity.findViewById(R.id.risultati_fasce_table_layout);
			TableLayout totalLayout = (TableLayout) tmpActivity.findViewById(R.id.risultati_totali_tablelayout);
			TableLayout timeLayout = (TableLayout) tmpActivity.findViewById(R.id.risultati_a_tempo_tablelayout);


			// Calcola i risultati
			for (int i = 0; i<helper.rowsLayout.getChildCount();i++) {
				final View childAt = helper.rowsLayout.getChildAt(i);
				PowerUsage dataLoad = ((CaricoView) childAt).getPowerUsage();
				// A row with no data or with band -1 is skipped; the rows after it are still summed.
				if (dataLoad == null || helper.utils.getCount() == 0 || dataLoad.band == -1) {
					continue;
				}
				helper.energySum += dataLoad.getConsumption();
				// Hours passed are minutes / 60 + hoursPerDay, e.g. 90 minutes with hoursPerDay 1
				// gives 2.5. The result is stored and also added to costSum.
				helper.costSum += (dataLoad.dailyConsumption = dataLoad.calculateConsumption(dataLoad.minutes / 60.0 + dataLoad.hoursPerDay));
				int type = helper.utils.type;
				if (type == 0) {
					int band = dataLoad.band;
					// An out-of-range band index is counted in band 0 instead of failing.
					if (band >= helper.values.size()) {
						band = 0;
					}
					List<Double> values = helper.values;
					values.set(band, Double.valueOf(values.get(band).doubleValue() + dataLoad.getConsumption()));
					// Ricalcola il consumo solo se non è già stato calcolato
					if (dataLoad.dailyConsumption == 0.0) {
						dataLoad.dailyConsumption = dataLoad.calculateConsumption(dataLoad.minutes / 60.0 + dataLoad.hoursPerDay);
					}
					helper.powerSum += dataLoad.dailyConsumption * dataLoad.pricePerKwh;
				} else if (type != 1) {
					// Only band types 0 and 1 are supported; any other type throws.
					throw new IllegalArgumentException(LogMessages.newBuilder("Tipo fascia non gestito: ").append(helper.utils.type).toString());
				}
			}


			// Rendi visibile la tabella che mostra i risultati di ciascuna fascia
			fasceLayout.setVisibility(View.VISIBLE);
			fasceLayout.removeAllViews();

			double costoTotale = 0.0;
			int type2 = helper.utils.type;
			// Type 1 fills bands in order up to each band's width. For example, bands 0–100 at 0.2
			// and 100–200 at 0.3 with 150 kWh give 20 + 15, so loadSum is 35. Above getTotalLimit
			// only a notice row is added and loadSum stays 0.
			if (type2 != 0) {
				if (type2 != 1) {
					throw new IllegalArgumentException(LogMessages.newBuilder("Tipo fascia non gestito: ").append(helper.utils.type).toString());
				}

				SummaryTableHelper summaryTableHelper = helper;
				if (summaryTableHelper.energySum > summaryTableHelper.utils.getTotalLimit()) {
					summaryTableHelper.addRow(fasceLayout, summaryTableHelper.context.getString(R.string.totale_non_gestito_dalle_fasce), null, false);
				} else {
					double remainingEnergy = summaryTableHelper.energySum;

					for (int i2 = 0; i2 < summaryTableHelper.utils.getCount(); i2++) {
						final PriceBand band = summaryTableHelper.utils.bands.get(i2);
						double d3 = band.to - band.from;
						double d4;
						if (remainingEnergy >= d3) {
							d4 = band.cost * d3;
						} else {
							d4 = band.cost * remainingEnergy;
						}
						// Tested after d4 is computed, so a band is charged only while energy
						// remains. With zero energy no rows are added.
						if (remainingEnergy <= 0.0d) {
							break;
						}
						remainingEnergy -= d3;
						summaryTableHelper.loadSum += d4;
						summaryTableHelper.addRow(fasceLayout, String.format(Locale.ENGLISH, "%s %s %d (%s):", summaryTableHelper.context.getString(R.string.spesa), summaryTableHelper.context.getString(R.string.fascia), Integer.valueOf(i2 + 1), band.getLabel(summaryTableHelper.context)), summaryTableHelper.formatter.formatCurrency(d4), false);
					}
				}
			} else {
				BandManager fasceManager2 = helper.utils;
				SummaryTableHelper summaryTableHelper2 = helper;
				// Type 0 adds two rows per band: the kWh, then kWh × that band's price.
				for (int i3 = 0; i3 < summaryTableHelper2.values.size(); i3++) {
					helper.addRow(fasceLayout, String.format(Locale.ENGLISH, "%s %s %d:", summaryTableHelper2.context.getString(R.string.consumo), summaryTableHelper2.context.getString(R.string.fascia), Integer.valueOf(i3 + 1)), summaryTableHelper2.formatKwh(summaryTableHelper2.values.get(i3).doubleValue()), false);
					double doubleValue = summaryTableHelper2.values.get(i3).doubleValue() * fasceManager2.getPricePerKwh(i3);
					summaryTableHelper2.addRow(fasceLayout, String.format(Locale.ENGLISH, "%s %s %d:", summaryTableHelper2.context.getString(R.string.spesa), summaryTableHelper2.context.getString(R.string.fascia), Integer.valueOf(i3 + 1)), summaryTableHelper2.formatter.formatCurrency(doubleValue), false);
				}
			}
			// Tables that end up with no rows are hidden again.
			if (fasceLayout.getChildCount() == 0) {
				fasceLayout.setVisibility(View.GONE);
			}


			// Rendi visibile la tabella che mostra il totale di tutte le fasce
			totalLayout.setVisibility(View.VISIBLE);
			totalLayout.removeAllViews();

			int type3 = helper.utils.type;
			if (type3 == 0) {
				double grandTotal = 0.0d;
				for (int i4 = 0; i4 < helper.values.size(); i4++) {
					double pricePerKwh = helper.utils.getPricePerKwh(i4);
					grandTotal += helper.values.get(i4).doubleValue() * pricePerKwh;
				}
				costoTotale = grandTotal;
			} else if (type3 != 1) {
				throw new IllegalArgumentException(LogMessages.newBuilder("Tipo fascia non gestito: ").append(helper.utils.type).toString());
			} else {
				costoTotale = helper.loadSum;
			}
			SummaryTableHelper summarytableHelper = helper;
			summarytableHelper.addRow(totalLayout, summarytableHelper.context.getString(R.string.consumo_totale), summarytableHelper.formatKwh(summarytableHelper.energySum), false);
			summarytableHelper.addRow(totalLayout, summarytableHelper.context.getString(R.string.spesa_totale), summarytableHelper.formatter.formatCurrency(costoTotale), false);
			if (totalLayout.getChildCount() == 0) {
				totalLayout.setVisibility(View.GONE);
			}


			// Rendi visibile la tabella che mostra la spesa a tempo
			timeLayout.setVisibility(View.VISIBLE);
			timeLayout.removeAllViews();

			double dailySpend;
			int type4 = helper.utils.type;
			if (type4 == 0) {
				dailySpend = helper.powerSum;
			} else if (type4 != 1) {
				throw new IllegalArgumentException(LogMessages.newBuilder("Tipo fascia non gestito: ").append(helper.utils.type).toString());
			} else {
				// Scales costSum by the average price loadSum / energySum. With no energy the daily
				// spend is 0.
				dailySpend = helper.energySum == 0.0 ? 0.0 : (helper.loadSum / helper.energySum) * helper.costSum;
			}

			final SummaryTableHelper helper2 = helper;
			// Periods use fixed day counts of 7, 30 and 365, e.g. a daily 2 kWh shows 14, 60 and
			// 730.
			helper2.addRow(timeLayout, helper2.context.getString(R.string.consumo_giornaliero), helper2.formatKwh(helper2.costSum), true);
			helper2.addRow(timeLayout, helper2.context.getString(R.string.costo_giornaliero), helper2.formatter.formatCurrency(dailySpend), true);
			helper2.addRow(timeLayout, helper2.context.getString(R.string.consumo_settimanale), helper2.formatKwh(helper2.costSum * 7), true);
			helper2.addRow(timeLayout, helper2.context.getString(R.string.costo_settimanale), helper2.formatter.formatCurrency(dailySpend * 7), true);
			helper2.addRow(timeLayout, helper2.context.getString(R.string.consumo_mensile), helper2.formatKwh(helper2.costSum * 30), true);
			helper2.addRow(timeLayout, helper2.context.getString(R.string.costo_mensile), helper2.formatter.formatCurrency(dailySpend * 30), true);
			helper2.addRow(timeLayout, helper2.context.getString(R.string.consumo_annuo), helper2.formatKwh(helper2.costSum * 365), true);
			helper2.addRow(timeLayout, helper2.context.getString(R.string.costo_annuo), helper2.formatter.formatCurrency(dailySpend * 365), true);
			if (timeLayout.getChildCount() == 0) {
				timeLayout.setVisibility(View.GONE);
			}
			return;
		}
		((TableLayout)tmpActivity.findViewById(R.id.risultati_fasce_table_layout)).setVisibility(View.GONE);
		((TableLayout)tmpActivity.findViewById(R.id.risultati_totali_tablelayout)).setVisibility(View.GONE);
		((TableLayout)tmpActivity.findViewById(R.id.risultati_a_tempo_tablelayout)).setVisibility(View.GONE);
	}
}
