/*
 * Subclasses supply the tab count, the titles and the page fragments. The base inflates a layout
 * holding a ViewPager2 and a TabLayout, then installs an adapter that asks the subclass for pages
 * and a mediator that asks it for titles. The subclass methods are called only after the view
 * exists.
 */
package it.Bratatix.spesaelettrica.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import it.ettoregallina.spesaelettrica.huawei.R

/**
 * Frammento generale utile per l'implementazione delle schede.
 */
abstract class GeneralFragmentTab : GeneralFragment() {

    companion object {
        const val FIRST_PAGE = 0
    }

    /**
     * This value is the pager's item count, so getTabTitle and createFragment receive positions
     * from 0 up to one less than it.
     */
    abstract fun getTabCount(): Int

    abstract fun getTabTitle(position: Int): String

    abstract fun createFragment(position: Int): Fragment


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_tab, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val tabPagerAdapter = TabPagerAdapter(this)

        // Keeps up to two pages on each side of the visible one alive, so their fragments are not
        // recreated on every swipe.
        requireView().findViewById<ViewPager2>(R.id.pager).apply {
            adapter = tabPagerAdapter
            offscreenPageLimit = 2
        }

        val tabLayout = requireView().findViewById<TabLayout>(R.id.tab_layout)
        // attach has to come after the adapter is set, because the mediator reads the adapter on
        // attach and throws if none is set.
        TabLayoutMediator(tabLayout,
                          requireView().findViewById<ViewPager2>(R.id.pager),
                          TabTitleStrategy(this)).attach()
    }


    class TabTitleStrategy(private val fragment: GeneralFragmentTab) :
            TabLayoutMediator.TabConfigurationStrategy {

        override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
            tab.text = fragment.getTabTitle(position)
        }
    }


    class TabPagerAdapter(private val fragment: GeneralFragmentTab) :
            FragmentStateAdapter(fragment) {

        override fun getItemCount(): Int = fragment.getTabCount()

        override fun createFragment(position: Int): Fragment = fragment.createFragment(position)
    }
}
