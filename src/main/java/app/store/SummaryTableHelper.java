/*
 * Builds the rows of a totals table. addRow inflates either a label-and-result row or, when the
 * result is null, a header row, and appends it to the given table. The constructor sizes
 * bandConsumptions from the band manager's count at that moment, and takes the context and a
 * CurrencyUtils formatter. The daily and total consumption and cost fields and showKeyIcon are
 * public state that callers set and read. formatKwh joins FormatUtils.formatDecimal(value, 2) and
 * the kWh unit string with one space.
 */
package app.store;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.ui2.CurrencyUtils;
import app.ui2.FormatUtils;
import it.Bratatix.spesaelettrica.utils.BandManager;
import it.ettoregallina.spesaelettrica.huawei.R;

import java.util.ArrayList;
import java.util.List;

public class SummaryTableHelper {

    public final LinearLayout rowsLayout;
    public final BandManager fasceManager;
    public final CurrencyUtils formatter;
    public final Context context;
    /**
     * Holds one entry per band, all starting at 0, so indices 0 to getCount() - 1 are valid.
     */
    public final List<Double> bandConsumptions;
    /**
     * When false, rows added with mostraLucchetti set show the grey key drawable in place of their
     * result.
     */
    public boolean showKeyIcon;
    public double dailyConsumption;
    public double dailyCost;
    public double totalConsumption;
    public double totalCost;

    public SummaryTableHelper(LinearLayout l,
                              BandManager fasceManager) {
        this.rowsLayout = l;
        this.fasceManager = fasceManager;
        // calcola costi per ogni fascia
        bandConsumptions = new ArrayList<>(fasceManager.getCount());
        for (int f = 0; f < fasceManager.getCount(); f++) {
            bandConsumptions.add(0d);
        }
        this.context = l.getContext();
        formatter = new CurrencyUtils();
    }

    /**
     * A null risultato selects the header form, which uses only etichetta. Rows are inflated with
     * attachToRoot false and then added explicitly with addView.
     */
    public final void addRow(TableLayout l, String etichetta, String risultato,
                        boolean mostraLucchetti) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        if (risultato != null) {
            TableRow riga = (TableRow) inflater.inflate(
                    R.layout.riga_totale, l, false);
            ((TextView) riga.findViewById(R.id.etichettaTextView))
                    .setText(etichetta);
            TextView risultatoTextView = ((TextView) riga
                    .findViewById(R.id.risultatoTextView));
            // When mostraLucchetti is set and showKeyIcon is false, the result text is never
            // set, and only the drawable is shown.
            if (mostraLucchetti && !showKeyIcon) {
                Drawable d = context.getResources().getDrawable(
                        R.drawable.chiave_grigia);
                if (d != null) {
                    int h = d.getIntrinsicHeight();
                    // setCompoundDrawables draws nothing for a drawable without bounds, so the
                    // bounds are set here to the drawable's intrinsic size.
                    d.setBounds(0, 0, d.getIntrinsicWidth(), h);
                    risultatoTextView.setCompoundDrawables(d, null, null, null);
                }
            } else {
                risultatoTextView.setText(risultato);
            }
            l.addView(riga);
        } else {
            // intestazione
            TextView textView = (TextView) inflater.inflate(
                    R.layout.empty_view, l, false);
            textView.setText(etichetta);
            l.addView(textView);
        }
    }

    /**
     * For example, formatKwh(3.5) gives the result of FormatUtils.formatDecimal(3.5, 2), a space,
     * and then the unit_kilowatt_hour string.
     */
    public final String formatKwh(double val) {
        return String.format("%s %s", FormatUtils.formatDecimal(val, 2),
                context.getString(R.string.unit_kilowatt_hour));
    }

}
