/*
 * Copies the cost screen between the activity's views and a TemplateFile, in both directions.
 * readTemplate walks the rows of the activity's loads layout and reads each row's text fields and
 * spinner positions into an ElectricalLoad, together with the activity's current band settings.
 * showTemplate does the reverse: it rebuilds the band table and then one row per stored load. Both
 * use the same view ids, and both use position 2 of the load-unit spinner to decide whether the
 * voltage, current-type and cosPhi fields apply. The activity passed at construction supplies the
 * layouts and the band manager for the object's whole life.
 */
package app.store;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import app.ui.CaricoView;
import electricity.ElectricalLoad;
import electricity.TemplateFile;
import it.Bratatix.spesaelettrica.ui.activity.ActivityMain;
import it.Bratatix.spesaelettrica.utils.BandManager;
import it.ettoregallina.spesaelettrica.huawei.R;

import java.util.ArrayList;

public class CostTableManager {

    public final ActivityMain activity;

    public CostTableManager(ActivityMain activityMain) {
        this.activity = activityMain;
    }

    /**
     * Returns the selected index, not the item text, so a stored value only keeps its meaning
     * while the spinner's item order stays the same; when nothing is selected it returns
     * AdapterView.INVALID_POSITION (-1).
     */
    public final int getSpinnerValue(LinearLayout row, int id) {
        return ((Spinner) row.findViewById(id)).getSelectedItemPosition();
    }

    /**
     * Casting to TextView also covers EditText fields, since EditText extends TextView.
     */
    public final String getEditTextValue(LinearLayout row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The position is applied only when it lies inside the adapter's range, so -1 or a stale index
     * leaves the current selection as it was; with a 3-item adapter, for example, val 3 and val -1
     * both do nothing. The same listener object is put back after setSelection.
     */
    public final void setSpinnerValue(LinearLayout row, int id, int val) {
        Spinner spinner = (Spinner) row
                .findViewById(id);
        if (val >= 0 && spinner.getAdapter() != null
                && val < spinner.getAdapter().getCount()) {
            AdapterView.OnItemSelectedListener listener = spinner
                    .getOnItemSelectedListener();
            spinner.setOnItemSelectedListener(null);
            spinner.setSelection(val);
            spinner.setOnItemSelectedListener(listener);
        }
    }

    public final void setEditTextValue(LinearLayout row, int id, String text) {
        ((TextView) row.findViewById(id)).setText(text);
    }

    /**
     * Loads are read in display order, so list index i matches row i; showTemplate relies on this
     * when it rebuilds the rows.
     */
    public TemplateFile readTemplate() {
        TemplateFile template = new TemplateFile();
        BandManager fasceManager = activity.fasceManager;
        template.bandTypeIndex = fasceManager.type;
        template.bandsJson = fasceManager.getBandsJson();
        // The row count comes from the layout, and every child is cast to CaricoView.
        int nCarichi = activity.getCarichiLayout().getChildCount();
        ArrayList<ElectricalLoad> loads = new ArrayList<>(
                nCarichi);
        for (int i = 0; i < nCarichi; i++) {
            ElectricalLoad carico = new ElectricalLoad();
            CaricoView layout = (CaricoView) activity
                    .getCarichiLayout().getChildAt(i);
            carico.label = getEditTextValue(layout,
                    R.id.etichettaEditText);
            carico.load = getEditTextValue(layout,
                    R.id.caricoEditText);
            carico.loadSpinnerPosition = getSpinnerValue(layout,
                    R.id.caricoSpinner);
            // Only unit 2 (A) stores voltage, current type and cosPhi; other units leave those
            // fields unset. showTemplate makes the same check.
            if (carico.loadSpinnerPosition == 2) {
                carico.voltage = getEditTextValue(layout,
                        R.id.tensioneEditText);
                carico.typeSpinnerPosition = getSpinnerValue(layout,
                        R.id.tipoCorrenteSpinner);
                carico.cosPhi = getEditTextValue(layout,
                        R.id.cosPhiEditText);
            }
            carico.quantity = getEditTextValue(layout,
                    R.id.quantitaEditText);
            carico.hoursPerDay = getEditTextValue(layout,
                    R.id.tempoEditText);
            carico.hoursSpinnerPosition = getSpinnerValue(layout,
                    R.id.tempoSpinner);
            carico.days = getEditTextValue(layout,
                    R.id.giorniEditText);
            carico.timeBandIndex = getSpinnerValue(layout,
                    R.id.fasciaOrariaSpinner);
            loads.add(carico);
        }
        template.loads = loads;
        return template;
    }

    /**
     * A null template returns with nothing changed. Otherwise the band manager is replaced before
     * any row is rebuilt, and aggiorna only decides whether refresh runs on the new manager before
     * it fills the cost table.
     */
    public void showTemplate(TemplateFile modello,
                             boolean aggiorna) {
        if (modello == null)
            return;

        // Built from the template's own JSON and type rather than from the activity's current
        // manager, so loading replaces the band settings as well as the loads.
        BandManager fasceManager = BandManager.create(activity,
                modello.bandsJson, modello.bandTypeIndex);
        if (aggiorna) {
            fasceManager.refresh();
        }
        TableLayout l = activity.findViewById(R.id.costi_tablelayout);
        fasceManager.fillTable(l);
        activity.fasceManager = fasceManager;
        // ricarica carichi
        final int nCarichi = modello.loads.size();
        // Starting from an empty layout is what makes getChildAt(i) below return the row that
        // addCaricoView has just added for load i.
        activity.getCarichiLayout().removeAllViews();
        for (int i = 0; i < nCarichi; i++) {
            activity.addCaricoView();
            final CaricoView layout = (CaricoView) activity
                    .getCarichiLayout().getChildAt(i);
            ElectricalLoad carico = modello.loads.get(i);
            setEditTextValue(layout,
                    R.id.etichettaEditText, carico.label);
            setEditTextValue(layout,
                    R.id.caricoEditText, carico.load);
            setSpinnerValue(layout,
                    R.id.caricoSpinner, carico.loadSpinnerPosition);
            // Visibility is set in both branches, so each row matches its stored unit whatever the
            // layout's default is. For positions other than 2, the stored voltage, type and cosPhi
            // are not written back, which matches readTemplate leaving them unset.
            if (carico.loadSpinnerPosition != 2) {
                // rendi non visibili righe corrente e tensione
                int[] ids = new int[] { R.id.tensioneTableRow, R.id.tipoTableRow, R.id.cosPhiTableRow };
                for (int id : ids)
                    layout.findViewById(id).setVisibility(View.GONE);
            } else {
                int[] ids = new int[] { R.id.tensioneTableRow, R.id.tipoTableRow, R.id.cosPhiTableRow };
                for (int id : ids)
                    layout.findViewById(id).setVisibility(View.VISIBLE);
                setEditTextValue(layout,
                        R.id.cosPhiEditText, carico.cosPhi);
                setEditTextValue(layout,
                        R.id.tensioneEditText, carico.voltage);
                setSpinnerValue(layout,
                        R.id.tipoCorrenteSpinner, carico.typeSpinnerPosition);
            }
            setEditTextValue(layout,
                    R.id.quantitaEditText, carico.quantity);
            setEditTextValue(layout,
                    R.id.tempoEditText, carico.hoursPerDay);
            setSpinnerValue(layout,
                    R.id.tempoSpinner, carico.hoursSpinnerPosition);
            setEditTextValue(layout,
                    R.id.giorniEditText, carico.days);
            setSpinnerValue(layout,
                    R.id.fasciaOrariaSpinner, carico.timeBandIndex);
        }
        // Runs once, after the final set of rows exists.
        activity.updateAddButtonState();
    }

}
