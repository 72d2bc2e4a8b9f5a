/*
 * Tab host for the about section with three pages; getTabCount, getTabTitle and createFragment
 * must agree on the positions: 0 about, 1 credits, 2 translations.
 */
package it.Bratatix.spesaelettrica.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import it.ettoregallina.spesaelettrica.huawei.R

class FragmentTabAbout : GeneralFragmentTab() {
    override fun getTabCount(): Int {
        return 3
    }

    override fun getTabTitle(position: Int): String {
        return when (position) {
            0 -> getString(R.string.about)
            1 -> getString(R.string.crediti)
            2 -> getString(R.string.traduzioni)
            else -> {
                // Positions outside 0..2 throw, so raising the tab count needs a new branch here
                // and in createFragment.
                throw IllegalArgumentException("Posizione tab non valida: $position")
            }
        }
    }

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> FragmentAbout()
            1 -> FragmentCrediti()
            2 -> FragmentTraduzioni()
            else -> {
                throw IllegalArgumentException("Posizione tab non valida: $position")
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Sets the action bar elevation to 0, removing its shadow, each time this view is created.
        generalActivity.supportActionBar?.elevation = 0f

        return inflater.inflate(R.layout.fragment_tab, container, false)
    }
}
