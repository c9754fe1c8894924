/*
 * Hosts the Memeland feed screen: a tab strip bound to a ViewPager with three pages, a banner ad
 * and an options menu. The first page is a PostFragment and the other two are PostListFragments.
 * onCreate builds the UI only when app data is already loaded; otherwise it restarts the app. The
 * appDataLoaded flag then keeps onResume, onPause and onDestroy from touching the ad helper, which
 * was never created. On destroy it drops DummyPost's cached long-post list, so the next visit
 * reshuffles it.
 */
package com.obletix.memeland.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obletix.adsclassic.AdDataV3;
import com.obletix.adsclassic.BannerAdHelper;
import com.obletix.firebase.FireAnalytics;
import com.obletix.graphics.ToastCenter;
import com.obletix.help.ActivityHelper;
import com.obletix.help.SettingsHelper;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.R;
import com.obletix.memeland.data.DummyPost;
import com.obletix.memeland.ui.fragment.PostFragment;
import com.obletix.memeland.ui.fragment.PostListFragment;

import java.util.ArrayList;
import java.util.List;

public class MemelandActivity extends AppCompatActivity {
    private static final String LOG_TAG = "MemelandActivityL";

    private Activity activity;
    private boolean appDataLoaded = false;
    private FirebaseAnalytics firebaseAnalytics;
    private BannerAdHelper bannerAdHelper;
    private long onResumeTime;

    private ActionBar actionBar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ViewPagerAdapter viewPagerAdapter;

    /**
     * Index of the last tab reported by the tab listener; it stays -1 until the first selection
     * event.
     */
    private int lastPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(LOG_TAG, "onCreate");
        firebaseAnalytics = FireAnalytics.getInstanceZombo(this);
        activity = this;

        if (SettingsHelper.getFullScreenMode(MemelandActivity.this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        TextHelper.checkCustomLocale(this);

        setContentView(R.layout.activity_memeland);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setElevation(0.0f);
            actionBar.setTitle(R.string.memeland);
        }

        // Without loaded data the screen is not built and restartApp is called instead. No views
        // or ad helper exist in that case, which is why the lifecycle methods below check
        // appDataLoaded.
        appDataLoaded = ActivityHelper.isAppDataLoaded();
        if (appDataLoaded) {
            initVars();
            initView();
            initBannerAd();
        } else {
            ActivityHelper.restartApp(this);
        }
    }

    private void initVars() {
        lastPosition = -1;
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tab);

        // The adapter must be attached before setupWithViewPager, because the tabs are created
        // from the adapter's page titles.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                Log.i(LOG_TAG, "onTabSelected " + pos);
                lastPosition = pos;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.i(LOG_TAG, "onTabUnselected");
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.i(LOG_TAG, "onTabReselected");

            }
        });
    }

    /**
     * The page count comes from the number of titles added, so these three calls produce three
     * tabs in this order.
     */
    private void setupViewPager(ViewPager viewPager) {
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPagerAdapter.addFragment(getString(R.string.new2));
        viewPagerAdapter.addFragment(getString(R.string.popular2));
        viewPagerAdapter.addFragment(getString(R.string.top2));
        viewPager.setAdapter(viewPagerAdapter);
    }

    private void initBannerAd() {
        bannerAdHelper = new BannerAdHelper(activity);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_memeland, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The up arrow behaves like back and returns to the previous screen.
            onBackPressed();
            return true;
        }

        if (id == R.id.menu_upload_meme) {
            goToMemeUpload();
            return true;
        }

        if (id == R.id.menu_change_lang) {
            changeLanguage();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // TODO: upload meme
    private void goToMemeUpload() {
    }

    private void changeLanguage() {
        // TODO: change language
        ToastCenter.makeText(activity, R.string.language, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (appDataLoaded) {
            // Marks the start of the visible period; onPause passes this value to
            // AdDataV3.storeUseTime.
            onResumeTime = System.currentTimeMillis();
            bannerAdHelper.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (appDataLoaded) {
            AdDataV3.isBackToMain = true;
            AdDataV3.storeUseTime(this, onResumeTime);

            bannerAdHelper.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Skipped when onCreate restarted the app, since nothing was set up then.
        if (appDataLoaded) {
            Log.i(LOG_TAG, "onDestroy");
            if (bannerAdHelper != null) {
                bannerAdHelper.cleanUpBannerAd();
            }

            // Clears only the long-post cache; DummyPost's shuffled meme list survives across
            // visits.
            DummyPost.clean();
        }
        super.onDestroy();
    }


    /**
     * Creates pages on demand from their position instead of storing fragment instances; it holds
     * only the titles.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        List<String> fragmentTitles = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gets a PostFragment and every other position gets a PostListFragment;
            // each is given its own index.
            if (position == 0) {
                return PostFragment.newInstance(position);
            }

            return PostListFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return fragmentTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitles.get(position);
        }

        public void addFragment(String title) {
            fragmentTitles.add(title);
        }

        /**
         * Returning POSITION_NONE makes every notifyDataSetChanged treat all pages as removed, so
         * they are rebuilt.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
