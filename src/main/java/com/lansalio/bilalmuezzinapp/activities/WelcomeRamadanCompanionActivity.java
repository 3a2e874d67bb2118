/*
 * Shows a three-page Ramadan companion introduction in a ViewPager. The pages are built once in
 * onCreate and served by index from an inner FragmentPagerAdapter. Two view handlers move the
 * pager forward, one to the second page and one to the last page.
 */
package com.lansalio.bilalmuezzinapp.activities;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.fragments.ramadancompanion.CompanionStep1Fragment;
import com.lansalio.bilalmuezzinapp.fragments.ramadancompanion.CompanionStep2Fragment;
import com.lansalio.bilalmuezzinapp.fragments.ramadancompanion.CompanionStep3Fragment;

import java.util.List;
import java.util.Vector;

public class WelcomeRamadanCompanionActivity extends FragmentActivity {

    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_welcome_ramdan_companion);

        // Fragment list
        List<Fragment> fragments = new Vector<>();
        // List order fixes the page indexes: step 1 is index 0, step 2 index 1 and step 3 index 2.
        fragments.add(Fragment.instantiate(this, CompanionStep1Fragment.class.getName()));
        fragments.add(Fragment.instantiate(this, CompanionStep2Fragment.class.getName()));
        fragments.add(Fragment.instantiate(this, CompanionStep3Fragment.class.getName()));
        this.pagerAdapter = new WelcomeRamadanCompanionPagerAdapter(super.getSupportFragmentManager(), fragments);

        this.viewPager = super.findViewById(R.id.viewpager);
        this.viewPager.setAdapter(this.pagerAdapter);
    }

    public void jumpToNextScreen(View view) {
        // Index 1 is the second page, CompanionStep2Fragment.
        viewPager.setCurrentItem(1);
    }

    public void jumpToNextLoginScreen(View view){
        // Only three pages exist, so ViewPager clamps index 3 to 2, the third page.
        viewPager.setCurrentItem(3);
    }

    public void singup(View v) {
    }

    /**
     * Serves a fixed list: getCount is its size and getItem returns the fragment already built for
     * that position, so positions run from 0 to 2.
     */
    class WelcomeRamadanCompanionPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments;

        public WelcomeRamadanCompanionPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);

            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

    }
}
