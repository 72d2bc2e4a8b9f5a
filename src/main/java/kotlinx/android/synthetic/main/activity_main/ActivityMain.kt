/*
 * Defines extension properties on Activity that find the views of layout activity_main by id.
 * Nothing is cached: each read calls findViewById again, so a view used many times is looked up
 * each time. The properties only find something on an activity whose content view holds these ids.
 */
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TableLayout
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import it.ettoregallina.spesaelettrica.huawei.R

// The views of layout activity_main, looked up by id.

val Activity.drawer_layout: DrawerLayout get() = findViewById(R.id.drawer_layout)
val Activity.navigation_view: NavigationView get() = findViewById(R.id.navigation_view)
val Activity.main_scrollview: ScrollView get() = findViewById(R.id.main_scrollview)
val Activity.root_layout: LinearLayout get() = findViewById(R.id.root_layout)
/**
 * The tests read the band price rows drawn by BandManager.fillTable from this table, for example a
 * fascia label followed by "1: 0.2 €/" and the kWh unit.
 */
val Activity.costi_tablelayout: TableLayout get() = findViewById(R.id.costi_tablelayout)
val Activity.configura_costi_button: Button get() = findViewById(R.id.configura_costi_button)
val Activity.carichi_layout: LinearLayout get() = findViewById(R.id.carichi_layout)
val Activity.aggiungi_carico_button: Button get() = findViewById(R.id.aggiungi_carico_button)
val Activity.cancella_tutto_button: Button get() = findViewById(R.id.cancella_tutto_button)
val Activity.risultati_fasce_table_layout: TableLayout get() = findViewById(R.id.risultati_fasce_table_layout)
val Activity.risultati_totali_tablelayout: TableLayout get() = findViewById(R.id.risultati_totali_tablelayout)
val Activity.risultati_a_tempo_tablelayout: TableLayout get() = findViewById(R.id.risultati_a_tempo_tablelayout)

/** Present only in two-pane layouts: null otherwise. */
val Activity.scrollview_2: ScrollView? get() = findViewById(R.id.scrollview_2)
