/*
 * Sets the custom locale before inflating, then shows an up button and the credits title. It fills
 * a tabbed ViewPager whose page index is passed straight to CreditsFragment.newInstance. The page
 * count comes from the static pageCount and the tab titles from a fixed two-entry array, so the
 * two have to agree.
 */
package com.obletix.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.R;

/**
 * Credits screen (opened from the settings with no extras): one tab per CreditsFragment type,
 * 0 translations and 1 stickers.
 */
public class CreditsActivity extends AppCompatActivity {
    private static final String LOG_TAG = "CreditsActivityL";

    /**
     * getCount reads this on each call, and getPageTitle indexes a two-entry array by position, so
     * the value must not exceed 2.
     */
    public static int pageCount = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(LOG_TAG, "onCreate");
        // The locale is set before setContentView so that the inflated layout and the strings
        // fetched below use it.
        TextHelper.checkCustomLocale(this);
        setContentView(R.layout.activity_credits);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.credits);
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab);
        final String[] titles = {getString(R.string.translations), getString(R.string.stickers)};
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible tab's fragment is resumed
        // and the other stays started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return CreditsFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return pageCount;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // The tabs take their labels from getPageTitle, and tapping a tab moves the pager to that
        // page.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The action bar's up button acts like Back and closes this screen.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
