/*
 * Shows a three-tab screen holding the about, credits and translators fragments in that order. The
 * tab strip is bound to a pager whose adapter supplies both pages and labels, and the options menu
 * drops its about entry.
 */
package it.Bratatix.spesaelettrica.activity;

import app.shared.core.ui.AboutFragment;
import app.shared.core.ui.BaseActivity;
import app.shared.core.ui.CreditsFragment;
import app.shared.core.ui.TranslatorsFragment;
import app.shared.utils.SectionsPagerAdapter;

import android.os.Bundle;
import android.view.Menu;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import it.ettoregallina.spesaelettrica.huawei.R;

public class ActivityAbout extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab);
		setActionBarTitle(R.string.about);

		ViewPager pager = findViewById(R.id.pager);
		TabLayout tabLayout = findViewById(R.id.tab_layout);

		SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());

		AboutFragment aboutFragment = new AboutFragment();
		// The fragments and titles lists are matched by index, so each fragment must be added
		// together with its own title to keep tab labels aligned with their pages.
		adapter.fragments.add(aboutFragment);
		adapter.titles.add(getString(R.string.about));

		CreditsFragment creditsFragment = new CreditsFragment();
		adapter.fragments.add(creditsFragment);
		adapter.titles.add(getString(R.string.crediti));

		TranslatorsFragment translatorsFragment = new TranslatorsFragment();
		adapter.fragments.add(translatorsFragment);
		adapter.titles.add(getString(R.string.traduzioni));

		pager.setAdapter(adapter);
		// setupWithViewPager builds the tabs from the adapter's page titles, so it has to run
		// after setAdapter.
		tabLayout.setupWithViewPager(pager);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The menu_about entry built by the base class is removed here, and returning true keeps
		// the rest of the menu displayed.
		menu.removeItem(R.id.menu_about);
		return true;
	}
}
