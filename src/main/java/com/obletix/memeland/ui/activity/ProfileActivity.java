/*
 * Shows a profile screen with a subscribe toggle, a subscriptions link, three tabs in a ViewPager
 * and a banner ad. If app data isn't loaded, onCreate shows a blocking progress dialog and loads
 * essential, meme and sticker data on a worker thread. Back on the UI thread it then runs the
 * deferred setup in lifecycle order: onCreateCountinue, onStartContinue and, if the activity is
 * already resumed, onResumeContinue. Every lifecycle callback checks appDataLoaded, so none of
 * them touches views or the ad helper before that setup. The pager is built only once, on the
 * first start after setup, guarded by firstOnStartEvent.
 */
package com.obletix.memeland.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obletix.adsclassic.AdDataV3;
import com.obletix.adsclassic.BannerAdHelper;
import com.obletix.firebase.FireAnalytics;
import com.obletix.fonts.storage.FontHelper;
import com.obletix.help.ActivityHelper;
import com.obletix.help.SettingsHelper;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.R;
import com.obletix.memeland.ui.fragment.ProfileFragment;
import com.obletix.memeland.ui.fragment.ProfileUploadGridFragment;
import com.obletix.storage.LoadHelper;

import java.util.ArrayList;
import java.util.List;

public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String LOG_TAG = "ProfileActivity";

    private static int currentapiVersion = Build.VERSION.SDK_INT;

    private Activity activity;
    private boolean appDataLoaded;
    private FirebaseAnalytics firebaseAnalytics;
    private BannerAdHelper bannerAdHelper;
    private long onResumeTime;

    private ProgressDialog progressDialog;

    private ActionBar actionBar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ViewPagerAdapter viewPagerAdapter;
    private Typeface fontOpenSans;
    private ImageView iconSubscribe;
    private TextView textSubscribe;
    private LinearLayout buttonSubscribeL;
    private LinearLayout linearSubscriptions;

    private boolean isSubcribed;
    /**
     * Last tab index reported by the tab listener; it starts at 0, which matches the first page
     * shown.
     */
    private int lastPosition = 0;

    /**
     * True until the first onStartContinue, so the pager and tab listener are wired only once even
     * though onStart repeats each time the screen returns.
     */
    private boolean firstOnStartEvent = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseAnalytics = FireAnalytics.getInstanceZombo(this);
        activity = this;

        appDataLoaded = ActivityHelper.isAppDataLoaded();

        if (appDataLoaded) {
            onCreateCountinue();
        } else {
            showProgressDialogDialog();

            // Loading runs off the UI thread so the dialog can keep drawing. The activity may be
            // destroyed before the thread ends, which the DESTROYED check below handles.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    Log.i(LOG_TAG, "Load Data");
                    LoadHelper.loadEssentialData(activity);
                    LoadHelper.loadMemeData(activity);
                    LoadHelper.loadStickerData(activity);

                    // Sets the shared flag that ActivityHelper.isAppDataLoaded reports, once all
                    // three loads have returned.
                    ActivityHelper.setAppDataLoaded(true);

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // data is loaded in background, continue setting up the screen on the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If the activity was destroyed during loading, nothing is set up;
                            // onDestroy has already dismissed the dialog.
                            if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                                return;
                            }
                            // Set first so that later lifecycle callbacks such as onPause do their
                            // normal work.
                            appDataLoaded = true;

                            onCreateCountinue();
                            // onStart already ran while appDataLoaded was false and skipped its
                            // work, so it is replayed here. If onStart has not run yet, its later
                            // call finds firstOnStartEvent false and does nothing. onResume is
                            // replayed only if the activity has reached RESUMED; otherwise the
                            // real onResume handles it.
                            onStartContinue();
                            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                                onResumeContinue();
                            }

                            hideProgressDialog();
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Must run before onStartContinue, because it inflates the layout and finds the pager and tabs
     * that onStartContinue wires up.
     */
    private void onCreateCountinue() {

        TextHelper.checkCustomLocale(this);
        if (SettingsHelper.getFullScreenMode(activity)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        setContentView(R.layout.activity_profile);

        initVars();
        initView();
        initBannerAd();

    }

    private void initVars() {
        isSubcribed = false;
        // Reset here so that onStartContinue builds the pager after this setup.
        firstOnStartEvent = true;
    }

    /**
     * Replaces the plain title with a custom view that shows the profile label, sets the fonts and
     * wires the click handlers. It needs the layout set by onCreateCountinue and a non-null action
     * bar.
     */
    private void initView() {
        fontOpenSans = FontHelper.getOpenSansTypeFace(activity);

        actionBar.setTitle(null);

        LayoutInflater inflater = getLayoutInflater();
        View viewCustomTitle = inflater.inflate(R.layout.actionbar_textview, null);

        TextView txtDesc = (TextView) viewCustomTitle.findViewById(R.id.actionBarText);
        txtDesc.setText(R.string.profile);

        actionBar.setCustomView(viewCustomTitle);
        actionBar.setDisplayShowCustomEnabled(true);

        setTextViewFont();

        iconSubscribe = (ImageView) findViewById(R.id.iconSubscribe);
        textSubscribe = (TextView) findViewById(R.id.textSubscribe);
        buttonSubscribeL = (LinearLayout) findViewById(R.id.buttonSubscribeL);

        // TODO: get current status for subscribe button here

        buttonSubscribeL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchSubscribe();
            }
        });

        linearSubscriptions = (LinearLayout) findViewById(R.id.linearSubscriptions);
        linearSubscriptions.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tab);
    }

    /**
     * Flips isSubcribed and restyles the button: the subscribed state shows a white oval with the
     * subscribed icon and text, and the unsubscribed state shows a red oval. Only the in-memory
     * flag and the views change.
     */
    private void switchSubscribe() {
        if (isSubcribed) {
            isSubcribed = false;
            textSubscribe.setText(R.string.subscribe);
            textSubscribe.setTextColor(activity.getResources().getColor(R.color.Bela));
            buttonSubscribeL.setBackgroundResource(R.drawable.back_oval_red_01);
            iconSubscribe.setImageResource(R.drawable.icon_subscribe);

        } else {
            isSubcribed = true;
            textSubscribe.setText(R.string.subscribed);
            textSubscribe.setTextColor(activity.getResources().getColor(R.color.pictureDialogText));
            buttonSubscribeL.setBackgroundResource(R.drawable.back_oval_white);
            iconSubscribe.setImageResource(R.drawable.icon_subscribed);
        }

    }

    /**
     * Applies the OpenSans typeface to the profile text views, using bold for the two counters. It
     * must run after setContentView and after fontOpenSans is loaded.
     */
    private void setTextViewFont() {
        TextView t_textSubscribers = (TextView) findViewById(R.id.textSubscribers);
        t_textSubscribers.setTypeface(fontOpenSans);

        TextView t_textSubscriptions = (TextView) findViewById(R.id.textSubscriptions);
        t_textSubscriptions.setTypeface(fontOpenSans);

        TextView t_textSubscribe = (TextView) findViewById(R.id.textSubscribe);
        t_textSubscribe.setTypeface(fontOpenSans);

        TextView t_textName = (TextView) findViewById(R.id.textName);
        t_textName.setTypeface(fontOpenSans);

        TextView t_textRank = (TextView) findViewById(R.id.textRank);
        t_textRank.setTypeface(fontOpenSans);

        TextView t_textSubscribersCount = (TextView) findViewById(R.id.textSubscribersCount);
        t_textSubscribersCount.setTypeface(fontOpenSans, Typeface.BOLD);

        TextView t_textSubscriptionsCount = (TextView) findViewById(R.id.textSubscriptionsCount);
        t_textSubscriptionsCount.setTypeface(fontOpenSans, Typeface.BOLD);

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (appDataLoaded) {
            onStartContinue();
        }
    }

    /**
     * Builds the pager before attaching the tabs, so setupWithViewPager creates one tab per page
     * title.
     */
    private void onStartContinue() {
        if (firstOnStartEvent) {
            firstOnStartEvent = false;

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
    }

    /**
     * The fragments are created up front in tab order: uploads, activity, achievements.
     */
    private void setupViewPager(ViewPager viewPager) {
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        FragmentWithTitle fragmentWithTitle = preprareFragmentWithTitle(0);
        viewPagerAdapter.addFragment(fragmentWithTitle.fragment, fragmentWithTitle.title);

        fragmentWithTitle = preprareFragmentWithTitle(1);
        viewPagerAdapter.addFragment(fragmentWithTitle.fragment, fragmentWithTitle.title);

        fragmentWithTitle = preprareFragmentWithTitle(2);
        viewPagerAdapter.addFragment(fragmentWithTitle.fragment, fragmentWithTitle.title);
        viewPager.setAdapter(viewPagerAdapter);

    }

    /**
     * Maps a tab index to its title and fragment. Indexes 1 and 2 both use ProfileFragment, and
     * any index outside 0 to 2 leaves both fields null.
     */
    private FragmentWithTitle preprareFragmentWithTitle(int positionInList) {
        FragmentWithTitle fragmentWithTitle = new FragmentWithTitle();

        switch (positionInList) {
            case 0:
                fragmentWithTitle.title = getString(R.string.uploads);
                fragmentWithTitle.fragment = ProfileUploadGridFragment.newInstance();
                break;
            case 1:
                fragmentWithTitle.title = getString(R.string.activity);
                fragmentWithTitle.fragment = ProfileFragment.newInstance();
                break;
            case 2:
                fragmentWithTitle.title = getString(R.string.achievements);
                fragmentWithTitle.fragment = ProfileFragment.newInstance();
                break;
        }
        return fragmentWithTitle;
    }

    @Override
    public void onClick(View v) {
        // Only linearSubscriptions uses this listener; the subscribe button has its own anonymous
        // listener.
        if (v.equals(linearSubscriptions)) {
            startActivity(new Intent(activity, SubscriptionsActivity.class));
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_viewer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    private void initBannerAd() {
        bannerAdHelper = new BannerAdHelper(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (appDataLoaded) {
            onResumeContinue();
        }
    }

    /**
     * Records when the screen became visible, which onPause passes to AdDataV3.storeUseTime, and
     * resumes the banner.
     */
    private void onResumeContinue() {
        onResumeTime = System.currentTimeMillis();
        bannerAdHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Skipped while data is still loading, because the banner helper doesn't exist yet.
        if (appDataLoaded) {
            AdDataV3.isBackToMain = true;
            AdDataV3.storeUseTime(this, onResumeTime);

            bannerAdHelper.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (appDataLoaded) {
            Log.i(LOG_TAG, "onDestroy");
            if (bannerAdHelper != null) {
                bannerAdHelper.cleanUpBannerAd();
            }
        }
        // Called whether or not loading finished, so a dialog shown during loading doesn't outlive
        // the activity.
        hideProgressDialog();
        super.onDestroy();

    }

    /**
     * Pairs a page with its tab title, as returned by preprareFragmentWithTitle.
     */
    private class FragmentWithTitle {
        Fragment fragment;
        String title;
    }


    /**
     * Holds the fragment instances created in setupViewPager; the page count is the number of
     * fragments added.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> fragmentList = new ArrayList<>();
        List<String> fragmentTitles = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitles.get(position);
        }

        /**
         * Adds to both lists together, so index i in each list refers to the same page.
         */
        public void addFragment(Fragment fragment, String title) {

            fragmentList.add(fragment);
            fragmentTitles.add(title);
        }

        /**
         * Returns null instead of throwing when the position is out of range.
         */
        public Fragment getFragment(int position) {
            Fragment f = null;
            try {
                f = fragmentList.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return f;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page.
            return POSITION_NONE;
        }
    }

    /**
     * Clears the reference after dismissing, so repeated calls do nothing. Exceptions from dismiss
     * are logged instead of propagating.
     */
    private void hideProgressDialog() {
        try {

            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates and shows the dialog only if none exists. It can't be cancelled, so it stays until
     * hideProgressDialog runs.
     */
    private void showProgressDialogDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.pleaseWait));
            progressDialog.show();
        }
    }

    // index of the currently selected tab
    public int getDisplayedTabIndex() {
        // Updated only by the tab listener, so this returns 0 until a tab selection event fires.
        return lastPosition;
    }




}
