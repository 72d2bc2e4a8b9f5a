/*
 * Lets the user choose between two cost-slot types and marks the choice saved under "tipo_fasce"
 * with a check icon. A tap saves the new index, opens ActivityConfiguraCosti with that same index,
 * and closes this screen. The adapter reads the preference on every getView, and onResume
 * refreshes the list so the mark always follows the stored value.
 */
package it.Bratatix.spesaelettrica.activity;

import utils.android.app.ui.BaseActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import it.ettoregallina.spesaelettrica.huawei.R;

public class ActivitySceltaTipoFasciaCosto extends BaseActivity {

    public ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActivityTitle(R.string.tipo_fascia_costo);

        ListView listView = new ListView(this);

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The order matters, because positions 0 and 1 are the values stored in "tipo_fasce" and
        // passed as "tipo fasce da gestire".
        String[] voci = {getString(R.string.slot_semplici),
                getString(R.string.livelli_di_consumo)};
        adapter = new ArrayAdapter<String>(this, R.layout.riga_tipo_fasce_costo, voci) {
            @Override
            public View getView(int p, View view, ViewGroup parent) {
                TipoViewHolder holder;
                if (view == null) {
                    LayoutInflater inflater = LayoutInflater.from(ActivitySceltaTipoFasciaCosto.this);
                    view = inflater.inflate(R.layout.riga_tipo_fasce_costo, parent, false);

                    holder = new TipoViewHolder();
                    holder.icon = view.findViewById(R.id.spuntaImageView);
                    holder.label = view.findViewById(R.id.textView);

                    view.setTag(holder);
                } else {
                    holder = (TipoViewHolder) view.getTag();
                }

                // With no saved value the default 0 marks the first entry; every other row gets
                // the empty icon so a recycled view never keeps an old check.
                if (preferences.getInt("tipo_fasce", 0) == p) {
                    holder.icon.setImageResource(R.drawable.ic_done_white_24dp);
                } else {
                    holder.icon.setImageResource(R.drawable.icona_vuota);
                }
                holder.label.setText(getItem(p));
                return view;
            }

            public class TipoViewHolder {
                public ImageView icon;
                public TextView label;
            }
        };

        listView.setAdapter(adapter);
        setContentView(listView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // apply writes to disk in the background, but the in-memory preferences already
                // hold the new index when the next screen reads them.
                preferences.edit().putInt("tipo_fasce", position).apply();

                Intent intent = new Intent(ActivitySceltaTipoFasciaCosto.this, ActivityConfiguraCosti.class);
                intent.putExtra("tipo fasce da gestire", position);
                startActivity(intent);

                // Closing here means going back from the cost configuration screen does not return
                // to this list.
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows so the check follows the preference when the user comes back to this
        // screen.
        adapter.notifyDataSetChanged();
    }
}
