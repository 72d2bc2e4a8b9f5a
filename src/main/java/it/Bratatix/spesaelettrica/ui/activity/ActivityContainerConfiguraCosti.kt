/*
 * Hosts FragmentConfiguraCosti for the band type given by the intent's "TIPO_FASCE_DA_GESTIRE"
 * extra, with an up arrow in the action bar.
 */
package it.Bratatix.spesaelettrica.ui.activity

import android.os.Bundle
import app.listeners.BaseActivity
import it.Bratatix.spesaelettrica.ui.fragment.FragmentConfiguraCosti
import it.ettoregallina.spesaelettrica.huawei.R

class ActivityContainerConfiguraCosti : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container_configura_costi)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        //Carica la fragment richiesta solo se la view è stata creata
        // per la prima volta, altrimenti carica l'ultima fragment
        if (savedInstanceState == null) {
            // When the extra is absent, 0 is passed to newInstance.
            val tipoFasce = intent.getIntExtra("TIPO_FASCE_DA_GESTIRE", 0)

            val fragmentFasce = FragmentConfiguraCosti.newInstance(tipoFasce)
            val transaction = supportFragmentManager.beginTransaction()
            // Lets the fragment manager merge and reorder operations inside this transaction.
            transaction.setReorderingAllowed(true)
            // The current time in milliseconds gives the fragment a tag distinct from earlier
            // ones.
            val fragmentTag = System.currentTimeMillis().toString()

            // add is used when the container holds no fragment yet, and replace when one is
            // already attached.
            if (supportFragmentManager.fragments.isEmpty())
                transaction.add(R.id.detail_fragment_container, fragmentFasce, fragmentTag)
            else
                transaction.replace(R.id.detail_fragment_container, fragmentFasce, fragmentTag)
            transaction.commit()
        }
    }

}
