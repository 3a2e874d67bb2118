/*
 * Sets up a two-page ViewPager whose pages and tab titles come from two parallel arrays. It
 * reopens on the page whose Tab ordinal was saved in UiDataModel and saves the new tab each time
 * the user changes page. The tab bar takes its labels from the adapter. The toolbar menu holds a
 * SearchView set up with SearchableActivity's searchable information.
 */
package com.lansalio.bilalmuezzinapp.components.duas;

import android.app.SearchManager;
import android.content.ComponentName;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.BaseActivity;
import com.lansalio.bilalmuezzinapp.uidata.UiDataModel;

/**
 * The duas screen: the sub-categories tab and the favourites tab, opened on the tab last chosen,
 * and a search of the duas in the toolbar.
 */
public class DuasActivity extends BaseActivity {

    /**
     * Indexed like the tabs array: position 0 is sub-categories, 1 is favourites.
     */
    private static final int[] TAB_TITLES = {R.string.duas_tab_subcategories, R.string.duas_tab_favorites};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.duas_activity);

        setSupportActionBar(findViewById(R.id.toolbar));
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(R.string.duas_title);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // The adapter always returns these same two instances, and their order must match the Tab
        // enum because a saved tab is restored through its ordinal.
        final DuasFragment[] tabs = {new DuasFragment2(), new DuasFragment3()};
        ViewPager viewPager = findViewById(R.id.viewpager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen is resumed; the
        // other one is at most started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return tabs[position];
            }

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TAB_TITLES[position]);
            }
        });
        // Set before the page listener is added, so restoring the saved tab does not save it
        // again.
        viewPager.setCurrentItem(UiDataModel.getUiDataModel().getSelectedTab().ordinal());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Saves the tab just shown, so the next opening of this screen starts on it.
                tabs[position].selectTab();
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    /**
     * A query typed in the search view opens SearchableActivity.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.duas_menu, menu);
        // getSearchableInfo reads the searchable configuration declared for SearchableActivity, so
        // a submitted query is sent there as a search intent.
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(new ComponentName(this, SearchableActivity.class)));
        // Returning true makes the menu show.
        return true;
    }
}
