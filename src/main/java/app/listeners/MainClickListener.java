/*
 * Handles clicks on the main screen, and the action code fixed at construction picks the response:
 * 0 opens the band-type screen, 1 adds a load view, and 2 asks for confirmation before clearing
 * everything. Any other code treats the clicked view as a load's close button. It records that
 * load's position in selectedCaricoIndex and shows a popup handled by ResultsPresenter, which
 * reads that index.
 */
package app.listeners;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import it.Bratatix.spesaelettrica.ui.activity.ActivityMain;
import it.Bratatix.spesaelettrica.ui.activity.ActivitySceltaTipoFasciaCosto;
import it.ettoregallina.spesaelettrica.huawei.R;

public final class MainClickListener implements View.OnClickListener {

	public final int action;

	public final ActivityMain activity;

	public MainClickListener(ActivityMain activityMain, int action) {
		this.action = action;
		this.activity = activityMain;
	}

	@Override
	public final void onClick(View view) {
		switch (action) {
			case 0:
				activity.startActivity(new Intent(activity, ActivitySceltaTipoFasciaCosto.class));
				return;
			case 1:
				activity.addCaricoView();
				return;
			case 2:
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);

				builder.setTitle(R.string.attenzione);
				builder.setMessage(R.string.cancella_tutto_messaggio);
				// OK goes to MainDialogClickListener with code 1, and the null cancel listener
				// simply dismisses the dialog.
				builder.setPositiveButton(android.R.string.ok, new MainDialogClickListener(activity, 1));
				builder.setNegativeButton(android.R.string.cancel, null);
				builder.create().show();
				return;
			default:
				// Definisco l'indice del carico tramite la view di chiusura
				final int childCount = ((LinearLayout)activity.findViewById(R.id.carichi_layout)).getChildCount();
				// Skips an empty layout; the scan stops after the last child, so with no match
				// selectedCaricoIndex keeps its previous value.
				if(childCount > 0) {
					for(int i = 0; ; i++) {
						final View childAt = ((LinearLayout)activity.findViewById(R.id.carichi_layout)).getChildAt(i);
						if(childAt.findViewById(R.id.closeButton) == view) {
							activity.selectedCaricoIndex = i;
							break;
						}
						else if(i + 1 >= childCount)
							break;
					}
				}
				final PopupMenu popupMenu = new PopupMenu(activity, view);
				final Menu menu = popupMenu.getMenu();
				// Ids 1 and 2 are the ones ResultsPresenter.onMenuItemClick switches on: 1 deletes
				// the selected load and 2 opens the predefined loads.
				menu.add(0, 1, 1, activity.getString(R.string.elimina));
				menu.add(0, 2, 2, R.string.carichi_predefiniti);
				popupMenu.setOnMenuItemClickListener(new ResultsPresenter(activity, 2));
				popupMenu.show();
				return;
		}
	}
}
