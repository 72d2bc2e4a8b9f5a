/*
 * Handles list-item taps for two screens, and which constructor was used decides the behaviour. On
 * the load list, the tapped load's name and power are returned to the caller. On the tariff-type
 * list, the tapped position is stored as a preference and its cost configuration is shown, either
 * in a detail pane or in a new activity.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import it.Bratatix.spesaelettrica.ui.activity.ActivityContainerConfiguraCosti;
import it.Bratatix.spesaelettrica.ui.activity.ActivityListCarichi;
import it.Bratatix.spesaelettrica.ui.activity.ActivitySceltaTipoFasciaCosto;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ListItemClickListener implements AdapterView.OnItemClickListener {
    public final int actionId;
    /**
     * Holds either an ActivityListCarichi or an ActivitySceltaTipoFasciaCosto. The constructors
     * pair each type with its actionId, so the casts in onItemClick match.
     */
    public final Object target;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (this.actionId) {
            case 0:
                ActivityListCarichi listActivity = (ActivityListCarichi) this.target;
                // The chosen load's name and power are written into the activity's result intent
                // before it finishes. position must be a valid index into carichi.
                Intent intent = listActivity.getResultIntent();

                List<ActivityListCarichi.Carico> list = listActivity.carichi;
                // carichi is read twice, once for the name and once for the power. If it is null
                // at either point, UninitializedPropertyAccessException is thrown instead of a
                // result being returned.
                if (list != null) {
                    intent.putExtra("nome carico", list.get(position).getNome());
                    List<ActivityListCarichi.Carico> list2 = listActivity.carichi;
                    if (list2 != null) {
                        intent.putExtra("potenza", list2.get(position).getPotenza());
                        listActivity.finish();
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("carichi");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("carichi");
                throw null;
            default:
                final ActivitySceltaTipoFasciaCosto sceltaActivity = (ActivitySceltaTipoFasciaCosto) this.target;
                // The row index itself becomes the tipo_fasce value, so tapping the third row
                // stores 2. apply() writes asynchronously and does not block the click.
                sceltaActivity.getPrefs().edit().putInt("tipo_fasce", position).apply();
                ArrayAdapter<String> arrayAdapter = sceltaActivity.listAdapter;
                if (arrayAdapter != null) {
                    // The adapter is refreshed so that rows depending on the stored choice redraw.
                    // A null adapter throws before anything else happens.
                    arrayAdapter.notifyDataSetChanged();
                    // With a detail container, the fragment for the position is shown in place and
                    // this screen stays open.
                    if (sceltaActivity.getHasDetailContainer()) {
                        sceltaActivity.showFragment(position);
                        return;
                    }
                    // Without a detail pane, the same position (2 in the example) is passed as
                    // TIPO_FASCE_DA_GESTIRE, and this activity finishes so Back does not return to
                    // it.
                    Intent intent2 = new Intent(sceltaActivity, ActivityContainerConfiguraCosti.class).putExtra("TIPO_FASCE_DA_GESTIRE", position);
                    sceltaActivity.startActivity(intent2);
                    sceltaActivity.finish();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("listAdapter");
                throw null;
        }
    }

    /**
     * Load-list variant. actionId 0 routes taps to the return-result branch.
     */
    public ListItemClickListener(ActivityListCarichi activityListCarichi) {
        this.actionId = 0;
        this.target = activityListCarichi;
    }

    /**
     * Tariff-type variant. actionId 1 reaches the default branch.
     */
    public ListItemClickListener(ActivitySceltaTipoFasciaCosto activitySceltaTipoFasciaCosto) {
        this.actionId = 1;
        this.target = activitySceltaTipoFasciaCosto;
    }
}
