/*
 * Shows one list of electrical loads and returns the tapped load's name and power to the caller
 * through resultIntent. The LoadPreset values come first, followed by the user's rows from the
 * "carichi" table. onCreate puts the presets at indices below predefinedCount and the database
 * rows after them. The options menu adds rows, inserting them into the table and appending them to
 * loads, and deletes rows from both the table and the list. LoadAdapter draws straight from loads
 * after each notifyDataSetChanged, and finish picks the result code from whether a tap put any
 * extra in resultIntent.
 */
package it.Bratatix.spesaelettrica.activity;

import utils.android.app.ui.BaseActivity;
import utils.android.app.DatabaseHelper;
import utils.android.app.LoadPreset;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import it.ettoregallina.spesaelettrica.huawei.R;

import java.util.ArrayList;
import java.util.Locale;

public class ActivityListCarichi extends BaseActivity {

    public Context context;
    /**
     * Holds presets at indices 0 to predefinedCount - 1 and database loads after them. The delete
     * code relies on this split to map dialog rows back to list indices.
     */
    public ArrayList<LoadEntry> loads;
    public ListView listView;
    /**
     * Number of leading preset entries. They keep id 0 and are never written to or deleted from
     * the database.
     */
    public int predefinedCount;
    /**
     * Filled by the item click listener and read in finish to decide the result code.
     */
    public Intent resultIntent;

    public LoadAdapter adapter;

    /**
     * One row of the list. id is the "_id" of the database row, or 0 for presets built with the
     * no-argument constructor.
     */
    public class LoadEntry {
        public String name;
        public int power;
        public long id;

        public LoadEntry() {
            this.id = 0;
        }

        public LoadEntry(String name, int power, long id) {
            this.name = name;
            this.power = power;
            this.id = id;
        }
    }

    @Override
    public void finish() {
        if (resultIntent.getExtras() != null)
            setResult(RESULT_OK, resultIntent);
        else
            setResult(RESULT_CANCELED);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        setActivityTitle(R.string.carichi_predefiniti);

        listView = new ListView(this);
        resultIntent = new Intent();

        if (!isProVersion()) {
            applyFreeVersionLimits();
        }

        LoadPreset[] presets = LoadPreset.values();
        // Recorded before reading the database so that later code can tell presets from user loads
        // by index alone.
        predefinedCount = presets.length;
        loads = new ArrayList<>(presets.length);

        for (LoadPreset loadPreset : presets) {
            LoadEntry e = new LoadEntry();
            e.name = getString(loadPreset.nameRes);
            e.power = loadPreset.power;
            loads.add(e);
        }

        // Appends every row of "carichi" after the presets. An SQLiteException is printed, and the
        // list keeps the presets plus any rows read before the failure.
        DatabaseHelper db = new DatabaseHelper(context);
        try {
            db.open();
            Cursor cursor = db.database.query("carichi", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                LoadEntry e = new LoadEntry();
                e.name = cursor.getString(cursor.getColumnIndex("nome"));
                e.power = cursor.getInt(cursor.getColumnIndex("potenza"));
                e.id = cursor.getLong(cursor.getColumnIndex("_id"));
                loads.add(e);
            }
            cursor.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            // Closes the database whether or not the query succeeded.
            db.database.close();
        }

        adapter = new LoadAdapter(this, loads);

        listView.setAdapter(adapter);
        setContentView(listView);

        // In the free version only positions 0 and 1 return a load. Any later position, preset or
        // user row, returns only "show_dialog" = true, so tapping position 2 sends no name or
        // power.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                //nella versione gratuita sono selezionabili solo i primi due carichi
                if (!isProVersion() && position >= 2) {
                    resultIntent.putExtra("show_dialog", true);
                } else {
                    resultIntent.putExtra("nome carico", loads.get(position).name);
                    resultIntent.putExtra("potenza", loads.get(position).power);
                }
                // Ends the activity here so that finish delivers the extras just set.
                finish();
            }
        });
    }

    @Override
    @SuppressLint("InlinedApi")
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Ids 1 (add) and 2 (delete) are the values switched on in onOptionsItemSelected and
        // looked up in onPrepareOptionsMenu.
        menu.add(0, 1, 0, R.string.aggiungi_carico);
        menu.add(0, 2, 0, R.string.elimina);

        MenuItem item = menu.findItem(2);
        item.setIcon(R.drawable.cancella);

        item = menu.findItem(1);
        item.setIcon(R.drawable.aggiungi);
        // Only the add item is requested as an action-bar button; delete stays in the overflow.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return true;
    }

    @Override
    @SuppressLint("InflateParams")
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Shows a dialog with a name field and a power field. On OK the row is inserted,
            // appended at the end of loads, and the list scrolls to it.
            case 1:
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View dialogView = inflater.inflate(R.layout.dialog_aggiungi_carico, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.aggiungi_carico);
                builder.setView(dialogView);

                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EditText mNomeCarico = dialogView.findViewById(R.id.nomeCaricoEditText);
                        EditText mPotenza = dialogView.findViewById(R.id.potenzaEditText);

                        String nomeCarico = mNomeCarico.getText().toString();
                        // A blank or non-numeric power leaves potenza at 0, so "abc" is stored as
                        // a 0 W load. The name is stored exactly as typed, even if empty.
                        int potenza = 0;
                        try {
                            potenza = Integer.parseInt(mPotenza.getText().toString());
                        } catch (NumberFormatException e) {
                        }

                        DatabaseHelper db = new DatabaseHelper(context);
                        db.open();
                        ContentValues values = new ContentValues();
                        values.put("nome", nomeCarico);
                        values.put("potenza", potenza);
                        // insert returns the new row id, or -1 on failure. The id is kept in the
                        // LoadEntry so the row can be deleted later.
                        long id = db.database.insert("carichi", null, values);
                        db.database.close();

                        loads.add(new LoadEntry(nomeCarico, potenza, id));
                        adapter.notifyDataSetChanged();
                        listView.setSelection(adapter.getCount() - 1);
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, null);

                AlertDialog alert = builder.create();
                alert.show();

                return true;
            // Lists only the user loads, so dialog row i maps to loads index predefinedCount + i.
            case 2:
                AlertDialog.Builder dbuilder = new AlertDialog.Builder(context);

                // Example: with 5 presets and 8 entries in loads the array has 3 slots, j runs
                // 5..7 while i runs 0..2, and each label reads name plus power and the watt string
                // in brackets.
                String[] listaCarichi = new String[loads.size() - predefinedCount];

                for (int i = 0, j = predefinedCount; j < loads.size(); i++, j++) {
                    LoadEntry e = loads.get(j);
                    listaCarichi[i] = e.name + " [" + e.power + getString(R.string.unit_watt) + "]";
                }

                dbuilder.setTitle(R.string.elimina);
                dbuilder.setItems(listaCarichi, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Example: with predefinedCount 5, which = 1 picks loads index 6. Its id
                        // deletes the matching database row, and the same index is then removed
                        // from the list so both stay in step.
                        long id = loads.get(predefinedCount + which).id;
                        DatabaseHelper db = new DatabaseHelper(ActivityListCarichi.this.context);
                        db.open();
                        db.database.delete("carichi", "_id=" + id, null);
                        db.database.close();

                        loads.remove(predefinedCount + which);
                        adapter.notifyDataSetChanged();
                        listView.setSelection(adapter.getCount() - 1);
                    }
                });
                AlertDialog alert2 = dbuilder.create();
                alert2.show();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(2);
        // Disables delete when loads holds only presets, which also keeps case 2 from building an
        // empty dialog.
        item.setEnabled(loads.size() != predefinedCount);

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Caches the two TextViews of a row so recycled views skip findViewById.
     */
    public static class LoadViewHolder {
        public TextView nameView;
        public TextView powerView;

        public LoadViewHolder() {
        }
    }

    public class LoadAdapter extends ArrayAdapter<LoadEntry> {
        public LoadAdapter(Context context, ArrayList<LoadEntry> loads) {
            super(context, R.layout.riga_list_carichi, loads);
        }

        @Override
        public int getCount() {
            // Counts the activity's loads list, the same list the add and delete code change.
            return loads.size();
        }

        @Override
        public View getView(int p, View view, ViewGroup parent) {
            LoadViewHolder holder;

            // Inflates and tags a new row only when no recycled view is passed in; otherwise the
            // cached holder is reused.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                view = inflater.inflate(R.layout.riga_list_carichi, parent, false);

                holder = new LoadViewHolder();

                holder.nameView = view.findViewById(R.id.nomeCaricoTextView);
                holder.powerView = view.findViewById(R.id.potenzaCaricoTextView);

                view.setTag(holder);
            } else {
                holder = (LoadViewHolder) view.getTag();
            }

            holder.nameView.setText(loads.get(p).name);
            // Mirrors the click rule: the free version shows power only for the first two rows and
            // "***" for the rest. Locale.ENGLISH keeps the digits plain, so a 1500 W load shows
            // "1500 " followed by the watt string.
            if (isProVersion() || p < 2) {
                holder.powerView.setText(String.format(Locale.ENGLISH, "%d %s", loads.get(p).power, getString(R.string.unit_watt)));
            } else {
                holder.powerView.setText("***");
            }
            return view;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }
}
