/*
 * Hosts three Quran tabs, verse by verse, streaming and mushaf, in a ViewPager linked to a
 * TabLayout. It opens on the tab stored in UiDataModel and tells each fragment when the user
 * selects it. The fragment array and the title array are read by the same position, so their
 * orders must match.
 */
package com.lansalio.bilalmuezzinapp.components.quran;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.BaseActivity;
import com.lansalio.bilalmuezzinapp.components.quran.duo.DuoFragment;
import com.lansalio.bilalmuezzinapp.components.quran.pdf.QuranPdfFragment;
import com.lansalio.bilalmuezzinapp.components.quran.stream.StreamingFragment;
import com.lansalio.bilalmuezzinapp.uidata.UiDataModel;

/**
 * The Quran screen: the verse-by-verse, streaming and mushaf tabs, opened on the tab last chosen.
 */
public class QuranActivity extends BaseActivity {

    /**
     * Tab titles by pager position, in the same order as the fragments array below.
     */
    private static final int[] TAB_TITLES = {R.string.quran_tab_duo, R.string.quran_tab_streaming, R.string.quran_tab_mushaf};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quran_activity);

        setSupportActionBar(findViewById(R.id.toolbar));
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(R.string.quran_title);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // Created again on each onCreate. The pager adapter returns these instances by position.
        final QuranFragment[] tabs = {new DuoFragment(), new StreamingFragment(), new QuranPdfFragment()};
        ViewPager viewPager = findViewById(R.id.viewpager);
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
        // The enum ordinal is used as the page index, so the enum order must match the order of
        // the tabs array.
        viewPager.setCurrentItem(UiDataModel.getUiDataModel().getSelectedQuranTab().ordinal());
        // The listener is added after setCurrentItem, so the opening tab does not trigger
        // selectTab. Only later changes do.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabs[position].selectTab();
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }
}
