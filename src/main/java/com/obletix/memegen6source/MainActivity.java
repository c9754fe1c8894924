/*
 * Runs the app's home screen: a navigation drawer picks a category, and pripraviFragmentTip swaps
 * the matching list, grid or tab fragment into R.id.mainContainer while the action bar's search,
 * grid and sort items follow that state. Startup data may load on a worker thread, and until
 * appDataLoaded is true the onCreate, onResume and onActivityResult work waits and is replayed
 * when loading ends. New custom memes come in through a bottom sheet with gallery, camera and
 * other sources. Picked images are copied into the custom memes folder off the UI thread, then go
 * through a settings dialog into GeneratorActivity. Lifecycle callbacks also drive the ad helpers,
 * a launch counter with pop-ups and a data-consent check, and in picker mode results are handed
 * back to the calling app.
 */
package com.obletix.memegen6source;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.Lifecycle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obletix.data.SearchHelper;
import com.obletix.adsclassic.AdDataV3;
import com.obletix.adsclassic.BannerAdHelper;
import com.obletix.adsclassic.InHouseAds;
import com.obletix.adsclassic.InterstitialAdHelper;
import com.obletix.adsclassic.NativeAdHelper;
import com.obletix.dataprotection.EuDetector;
import com.obletix.dialogs.BottomSheetMain;
import com.obletix.help.PromoHelper;
import com.obletix.dialogs.DialogHelper;
import com.obletix.firebase.FireAnalytics;
import com.obletix.firebase.EmergencyBroadcastV2;
import com.obletix.graphics.CustomMemeSettingsDialog;
import com.obletix.help.ActivityHelper;
import com.obletix.help.AnalitycsHelper;
import com.obletix.help.DpiHelper;
import com.obletix.help.FileHelper;
import com.obletix.help.FontHelper;
import com.obletix.help.GraficniHelper;
import com.obletix.help.IntentHelper;
import com.obletix.help.NastavitveHelper;
import com.obletix.help.PermissionsHelper;
import com.obletix.help.SyncHelper;
import com.obletix.help.TextHelper;
import com.obletix.localmemes.CustomMemeListFragment;
import com.obletix.localmemes.MemeListFragment;
import com.obletix.localmemes.LocalMemesHelper;
import com.obletix.localmemes.MemeTabFragment;
import com.obletix.localmemes.TabType;
import com.obletix.localmemes.SavedMemeGridFragment;
import com.obletix.localmemes.SavedMemeListFragment;
import com.obletix.localmemes.SortableFragment;
import com.obletix.memeland.help.MemeLandHelper;
import com.obletix.memeland.ui.activity.MemelandActivity;
import com.obletix.memeland.ui.activity.ProfileActivity;
import com.obletix.memeland.ui.activity.SubscriptionsActivity;
import com.obletix.memeland.ui.activity.UploadActivity;
import com.obletix.storage.LoadHelper;
import com.obletix.ui.BreakingNewsActivity;
import com.obletix.breakingnews.data.BrNewsHelper;
import com.obletix.collage.data.CollageHelper;
import com.obletix.gif.data.GifHelper;
import com.obletix.ui.GetProActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import com.obletix.storage.WorkPaths;

public class MainActivity extends AppCompatActivity implements CustomMemeSettingsDialog.CustomMemeSettingsListener {

    private final static String LOG_TAG = "MainActivityL";

    /**
     * Request codes for the gallery and camera intents; onActivityResultContinue branches on them.
     * REQUEST_CODE_BACKGROUND is public and handled there too, sending the returned path to
     * goToGeneratorCustom.
     */
    private static final int REQUEST_CODE_GALLERY = 1;
    private static final int REQUEST_CODE_CAMERA = 2;
    public static final int REQUEST_CODE_BACKGROUND = 3;

    private ActionBar actionBar;


    /**
     * Bundle key under which onSaveInstanceState keeps the pending camera file path and
     * onRestoreInstanceState reads it back.
     */
    public static final String STATE_CAMERA_FILE = "CameraFile";

    private static int currentapiVersion = Build.VERSION.SDK_INT;

    private static boolean isGridView = false;
    /**
     * Static, so it outlives this instance; onStart consumes it by setting it back to false, which
     * skips the launch pop-ups exactly once.
     */
    public static boolean skipPopUpsThisTime = false;


    /**
     * Boxed flags filled in onCreateCountinue, so they stay null until startup data is loaded;
     * unboxing them before that would throw a NullPointerException.
     */
    private Boolean isFreeVersion;
    private Boolean isAmazonVersion;
    private boolean isFullScreen;
    private boolean isFbMsgVersion;
    private Boolean isHuaweiVersion;


    private Activity activity;


    //Drawer
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Drawer rows in display order. A row's position depends on isMemeLandEnabled and
     * isHuaweiVersion, so code that needs a specific row finds it by id through
     * getPositionInDrawer.
     */
    private ArrayList<MgDrawerItem> drawerCategories;
    private RelativeLayout drawerContainer;
    private MgDrawerAdapter mgDrawerAdapter;


    // MainActivity
    public static final String gAnaliticsCategory = "MainScreen";
    private boolean isSearchMode = false;
    /**
     * Caches fragments under their full type number, so returning to the tabbed meme screen or
     * type 8 reuses one instance; saved, custom, combine and search screens are built fresh on
     * each call.
     */
    private HashMap<Integer, Fragment> fragmentMap = null;

    private MenuItem searchItem;
    private Menu mMenu;
    private BannerAdHelper bannerAdHelper;

    /**
     * initVars sets it true again; onStart uses it so the launch counter and pop-ups run only once
     * per activity instance.
     */
    private boolean firstOnStartEvent = true;

    /**
     * True when started with the "isPicker" extra; breaking news and GeneratorActivity are then
     * started for a result under FileSharer.CODE_PICKER, and that result is passed back to the
     * caller.
     */
    private boolean isPicker = false;
    /**
     * Target file of the current camera capture; it survives recreation through STATE_CAMERA_FILE
     * and is deleted when a capture fails or is cancelled.
     */
    private File cameraFile;

    /**
     * isGridIconDisplayed decides whether the grid/list and sort items show, isGridMode picks the
     * grid item's icon, and areMemeTabsDisplayed marks the tabbed meme screen, which can switch
     * layout but has no sort item.
     */
    private boolean isGridIconDisplayed = false;
    private boolean isGridMode = false;
    private boolean areMemeTabsDisplayed;
    private TextView titleText;
    /**
     * Category type of the last drawer row chosen, without any search offset; search submit,
     * search collapse, layout checks and refreshes branch on its values 4, 5 and 9.
     */
    private int zadnjiType = 0;

    private boolean doGridRefresh = false;

    private FirebaseAnalytics firebaseAnalytics;
    private boolean isDestroyed = false;

    /**
     * Wall-clock time of the last onResumeContinue; onPause passes it to AdDataV3.storeUseTime and
     * checkTimeToShowInterstitialAd adds the seconds elapsed since it.
     */
    private long onResumeTime = 0;

    /**
     * Decor view height in pixels, read again by measureWindowHeight each time the search
     * drop-down needs a capped height.
     */
    private int windowsHeight = 0;

    //Ads
    private boolean showMoreAppsPopUp = false;
    /**
     * Set for 10 seconds by disableOtherDialogsForShortTime while an imported image is processed,
     * and cleared at once when goToGeneratorCustom runs.
     */
    public boolean disableOtherDialogs = false;


    /**
     * The exit dialog holding the native ad, kept so closeNativeAd can dismiss it from the Cancel
     * button.
     */
    private AlertDialog nativeAdDialog;
    private NativeAdHelper nativeExitAd;

    /**
     * Fragment that asked for a permission; while it is set, onRequestPermissionsResult forwards
     * every result to it instead of handling the storage request here.
     */
    private PermissionsHelper.PermissionFragmentListener fragmentWaitingForPermisssion;


    /**
     * Shared by the startup loading dialog and the image loading dialogs; hideProgressDialog nulls
     * it so showProgressDialogDialog can create a new one.
     */
    private ProgressDialog progressDialog;

    /**
     * appDataLoaded gates the lifecycle work; isResultStored marks that onActivityResult arrived
     * during loading, with its arguments parked in MainActHelper's static fields.
     */
    private boolean appDataLoaded = false;
    private boolean isResultStored = false;

    private SearchView.SearchAutoComplete searchAutoComplete;

    private String lastSearchString = null;

    /**
     * Read in initVars; when true the drawer gains an explore section of a heading, three rows and
     * a spacer, 5 rows in all, which pushes every later row down by 5.
     */
    private boolean isMemeLandEnabled = false;

    /**
     * consentDialogShown records that the consent screen was opened, and hasDataConsent is then
     * set false so a later resume can notice a changed answer and restart.
     */
    private boolean consentDialogShown = false;
    private boolean hasDataConsent = true;

    /**
     * Save folder seen on the previous resume; null until the first check, which only records it.
     */
    private String lastSaveLocation = null;

    /**
     * Divisors for showPopUps: a pop-up is due when the launch counter is an exact multiple, e.g.
     * launch 28 is a multiple of 4 and 7 but not of 9.
     */
    private int pogostostPaidAndPromo_normal = 4;
    private int pogostostSocialPopUp_normal = 7;
    private int pogostostMoreApps_normal = 9;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(LOG_TAG, "onCreate");
        // Analytics instance also used by the bottom sheet's camera and gallery events.
        firebaseAnalytics = FireAnalytics.getInstanceZombo(this);

        activity = this;

        // Cleared on creation so the first resume of this instance is not taken as a return to the
        // main screen; onResumeContinue only considers ads and emergency messages when the flag is
        // set.
        AdDataV3.isBackToMain = false;

        // Read before any view is built, because picker mode changes drawer actions, bottom sheet
        // actions and whether results are handed back.
        isPicker = activity.getIntent().getBooleanExtra("isPicker", false);

        //Fullscreen mode
        isFullScreen = false;
        // Applied before setContentView so the first layout already uses a full-screen window;
        // switchFullScreenMode keeps the flags in step on later resumes.
        if (NastavitveHelper.getFullScreenMode(this)) {
            isFullScreen = true;
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Runs before setContentView, so the layout is inflated after any locale change it makes.
        TextHelper.checkCustomLocale(this);

        setContentView(R.layout.activity_main);

        // When the shared data is already loaded, setup runs right away; otherwise a
        // non-cancelable dialog blocks the screen while a worker thread loads essential, meme and
        // sticker data in that order.
        appDataLoaded = ActivityHelper.isAppDataLoaded();
        if (appDataLoaded) {
            onCreateCountinue();
        } else {
            showProgressDialogDialog();

            new Thread(new Runnable() {
                public void run() {
                    Log.i(LOG_TAG, "Load Data");

                    // Load Data
                    LoadHelper.loadEssentialData(activity);
                    LoadHelper.loadMemeData(activity);
                    LoadHelper.loadStickerData(activity);

                    // Marked as loaded only after all three loads have returned, before control
                    // goes back to the UI thread.
                    ActivityHelper.setAppDataLoaded(true);

                    // Keeps the loading dialog up one more second after loading; an interrupt only
                    // cuts the wait short.
                    try {
                        // Wait here a moment
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    runOnUiThread(new Runnable() {

                        public void run() {
                            // The activity can be destroyed while loading runs, for example by
                            // rotation or by leaving it; no setup is done for a destroyed
                            // instance.
                            if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                                return;
                            }
                            appDataLoaded = true;
                            onCreateCountinue();
                            // onResume already ran and skipped its work while appDataLoaded was
                            // false, so it is replayed here if the activity is resumed; if it is
                            // only started, the coming onResume call does it.
                            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                                onResumeContinue();
                            }
                            hideProgressDialog();
                            // Replays an activity result that arrived while the data was loading.
                            if (isResultStored) {
                                isResultStored = false;
                                onActivityResultContinue(MainActHelper.requestCodeStored, MainActHelper.resultcodeStored, MainActHelper.intentStored);
                            }

                        }
                    });
                }
            }).start();
        }
    }



    /**
     * Second half of onCreate, run only once the shared data exists. The order matters: the build
     * flags and initVars must be set before setDrawer reads isFreeVersion, isHuaweiVersion and
     * isMemeLandEnabled, and initView must have set up the action bar and titleText that the
     * drawer's first selection updates.
     */
    private void onCreateCountinue() {

        Log.i(LOG_TAG, "onCreateCountinue");

        isFreeVersion = AppVersion.isFreeVersion(this);
        isAmazonVersion = AppVersion.isAmazonversion(this);
        isFbMsgVersion = AppVersion.isFbMsgVersion(this);
        isHuaweiVersion = AppVersion.isHuaweiVersion(this);


        initVars();

        initView();
        setDrawer();

        initBannerAd();

        // Paid builds create no interstitial or native helpers, so nativeExitAd stays null; every
        // use of it below is behind an isFreeVersion check.
        if (isFreeVersion) {
            if (!isFbMsgVersion) {
                initInterstitialAd();
            }

            initNativeAds();

        }


    }

    /**
     * Resets per-instance state; the consent pair starts as not shown with consent assumed, so the
     * first onResumeContinue runs the consent check.
     */
    private void initVars() {

        isDestroyed = false;
        showMoreAppsPopUp = false;
        disableOtherDialogs = false;
        firstOnStartEvent = true;
        isGridIconDisplayed = false;
        consentDialogShown = false;
        hasDataConsent = true;

        isMemeLandEnabled = MemeLandHelper.isMemeLandEnabled(this);
    }

    /**
     * Replaces the action bar title with an inflated custom view; its header text view is kept in
     * titleText and updated on each category switch, and a tap anywhere on the view toggles the
     * drawer.
     */
    private void initView() {

        actionBar = super.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setElevation(0);

        View viewControl = getLayoutInflater().inflate(R.layout.actionbar_spinner_light, null);

        titleText = (TextView) viewControl.findViewById(R.id.spinner_list_item_selected_header);

        TextView selectedText = (TextView) viewControl.findViewById(R.id.spinner_list_item_selected_text);

        if (!TextHelper.doKeepNativeFont(activity)) {
            FontHelper.getCodeBoldFontTypeFace(activity);
        }

        actionBar.setCustomView(viewControl);

        actionBar.setDisplayShowCustomEnabled(true);

        viewControl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                switchDrawer();
            }
        });

    }

    private void initBannerAd() {

        bannerAdHelper = new BannerAdHelper(activity);
    }

    /**
     * Gets the shared interstitial helper once at setup; later code reaches the same helper
     * through getAdHelper for isAdLoaded and showAd.
     */
    private void initInterstitialAd() {

        InterstitialAdHelper adHelper = InterstitialAdHelper.getAdHelper(activity);
    }

    private void initNativeAds() {

        if (isFreeVersion) {
            nativeExitAd = new NativeAdHelper(this, 0);
        }

    }




    /**
     * Builds the drawer rows, wires adapter, click listener and toggle, then selects the starting
     * category through setDefaultCategory. It must run after initView, since it configures the
     * same action bar and the first selection writes to titleText.
     */
    private void setDrawer() {

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_drawer_light);

        // Id -2 rows are section headings and id -1 rows blank spacers, and selectItem ignores
        // both; other ids are either actions handled in openItemFromDrawer or categories whose
        // meme type comes from MgDrawerItem.getMemeCategoryIndex.
        drawerCategories = new ArrayList<>();

        if (isMemeLandEnabled) {

            drawerCategories.add(new MgDrawerItem(getString(R.string.exploreMemes), -2, false));

            drawerCategories.add(new MgDrawerItem(getString(R.string.memeland), 17, false));
            drawerCategories.add(new MgDrawerItem(getString(R.string.profile), 18, false));
            drawerCategories.add(new MgDrawerItem(getString(R.string.subscriptions), 19, false));

            drawerCategories.add(new MgDrawerItem("", -1, false));
        }

        drawerCategories.add(new MgDrawerItem(getString(R.string.createMemes), -2, false));

        drawerCategories.add(new MgDrawerItem(getString(R.string.memes), 0, false));
        drawerCategories.add(new MgDrawerItem(getString(R.string.savedS), 4, false));
        drawerCategories.add(new MgDrawerItem(getString(R.string.customS), 5, false));
        // Rows left out here move every later row up one position, which is why rows are looked up
        // by id rather than by a fixed index.
        if (!isHuaweiVersion) {
            drawerCategories.add(new MgDrawerItem(getString(R.string.videoAndGif), 6, false));
        }
        drawerCategories.add(new MgDrawerItem(getString(R.string.backgroundsAndGrids), 7, false));
        drawerCategories.add(new MgDrawerItem(getString(R.string.combineMemes), 15, false));
        drawerCategories.add(new MgDrawerItem(getString(R.string.breakingNews), 20, false));


        drawerCategories.add(new MgDrawerItem("", -1, false));

        drawerCategories.add(new MgDrawerItem(getString(R.string.other), -2, false));
        drawerCategories.add(new MgDrawerItem(getString(R.string.settings), 9, false));
        drawerCategories.add(new MgDrawerItem(getString(R.string.followUs), 10, false));
        drawerCategories.add(new MgDrawerItem(getString(R.string.email), 11, false));
        if (!isHuaweiVersion) {
            drawerCategories.add(new MgDrawerItem(getString(R.string.rateApp), 12, false));
            drawerCategories.add(new MgDrawerItem(getString(R.string.moreApps), 13, false));
        }
        drawerCategories.add(new MgDrawerItem(getString(R.string.about), 14, false));

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        mDrawerList = (ListView) findViewById(R.id.left_drawer);

        drawerContainer = (RelativeLayout) findViewById(R.id.drawer_container);

        mgDrawerAdapter = new MgDrawerAdapter(this);
        mgDrawerAdapter.setDrawerList(drawerCategories);

        mDrawerList.setAdapter(mgDrawerAdapter);

        // Paid builds hide the drawer footer; free builds make its promo area open GetProActivity.
        RelativeLayout drawerFooter = (RelativeLayout) findViewById(R.id.mg_drawer_footer);
        if (!isFreeVersion) {
            drawerFooter.setVisibility(View.GONE);
        } else {
            RelativeLayout promoLayout = (RelativeLayout) findViewById(R.id.mg_drawer_promo);
            promoLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(activity, GetProActivity.class);
                    startActivity(intent);
                }
            });
        }

        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        // Besides linking the drawer to the home indicator, the toggle logs an analytics event
        // each time the drawer fully opens or closes.
        mDrawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                R.string.drawer_open,  /* "open drawer" description for accessibility */
                R.string.drawer_close  /* "close drawer" description for accessibility */
        ) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                FireAnalytics.logCustomEventWithStringParam(FireAnalytics.getInstanceZombo(activity), "DrawerToggle", "type", "close");
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                FireAnalytics.logCustomEventWithStringParam(FireAnalytics.getInstanceZombo(activity), "DrawerToggle", "type", "open");
            }
        };

        // Registering the toggle as listener is what makes the open and close callbacks above run.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        setMemeLandDrawer();

        setDefaultCategory();
    }

    /**
     * A tap on the drawer header only closes the drawer. The profile, notification, name, rank and
     * upload views are made visible only when isMemeLandEnabled; otherwise they keep the layout's
     * own visibility and the upload view gets no click handler.
     */
    private void setMemeLandDrawer() {

        View mgDrawerHeader = findViewById(R.id.mg_drawer_header);
        mgDrawerHeader.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                closeDrawer();
            }
        });

        ImageView drawerImage = (ImageView) findViewById(R.id.mg_drawer_image);
        ImageView profileImage = (ImageView) findViewById(R.id.imageDrawerProfile);
        ImageView notificationImage = (ImageView) findViewById(R.id.imageDrawerNotification);
        TextView drawerName = (TextView) findViewById(R.id.textDrawerName);
        TextView drawerRank = (TextView) findViewById(R.id.textDrawerRank);
        RelativeLayout uploadButtonLayout = (RelativeLayout) findViewById(R.id.relativeDrawerUpload);

        if (isMemeLandEnabled) {
            drawerImage.setImageResource(R.drawable.drawer_memeland_back);
            profileImage.setVisibility(View.VISIBLE);
            notificationImage.setVisibility(View.VISIBLE);
            drawerName.setVisibility(View.VISIBLE);
            drawerRank.setVisibility(View.VISIBLE);
            uploadButtonLayout.setVisibility(View.VISIBLE);

            // Opens the upload screen with "mode_share" false.
            uploadButtonLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent intent = new Intent(activity, UploadActivity.class);
                    intent.putExtra("mode_share", false);
                    startActivity(intent);
                }
            });

        }

    }

    /**
     * Turns the saved default category into a drawer position. It relies on the fixed order at the
     * top of the list: isHuaweiVersion only removes rows after Custom, so these positions hold in
     * every build. Without MemeLand, category 4 gives 4 - 2 + 0 = 2, the Saved row, and category 0
     * gives position 1, the Memes row.
     */
    private void setDefaultCategory() {

        int offset = isMemeLandEnabled ? 5 : 0;  // offset for the "Explore Memes" section

        int category = NastavitveHelper.getDefaultCategory(this);

        // Categories shown as the Memes row's tabs (below 4, 6 Random and 7 Categories) open that
        // row at offset + 1, whose tabs pick the starting one. Saved (4) and Custom (5) map to
        // position category - 2 + offset: category 5 gives 3 (Custom), with MemeLand 8.
        if (category < 4 || category > 5) {
            selectItem(offset + 1);
        } else {
            category -= 2;
            selectItem(category + offset);
        }
    }

    /**
     * Linear search returning the first position whose id matches, or -1. The callers here pass 0,
     * 4, 5 and 15, and setDrawer adds rows with those ids in every build.
     */
    private int getPositionInDrawer(int categoryId) {
        for (int i = 0; i < drawerCategories.size(); ++i) {

            if (drawerCategories.get(i).getId() == categoryId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Takes a drawer position, since the value goes straight to selectItem.
     */
    public void resetCategory(int category) {
        selectItem(category);
    }

    public void resetCurrentCategory() {
        selectItem(zadnjiType);
    }


    /**
     * Heading and spacer rows only close the drawer; any other row runs its action or switches
     * category, and the drawer is closed in every case.
     */
    private void selectItem(int position) {

        Log.i(LOG_TAG, "selectItem " + position);

        MgDrawerItem item = drawerCategories.get(position);

        boolean isLabel = (item.getId() == -1 || item.getId() == -2);

        if (!isLabel) {
            openItemFromDrawer(position);
        }
        mDrawerLayout.closeDrawers();
    }

    /**
     * Maps a category type to an analytics label; any value not listed, such as 15 or a 200-range
     * type, keeps the initial "All".
     */
    public void logDrawerCategory(int zadnjiType) {

        String name = "All";
        switch (zadnjiType) {
            case 0:
                name = "All";
                break;
            case 1:
                name = "New";
                break;
            case 2:
                name = "Popular";
                break;
            case 3:
                name = "Favorite";
                break;
            case 4:
                name = "Saved";
                break;
            case 5:
                name = "Custom";
                break;
            case 6:
                name = "Video Gif";
                break;
            case 7:
                name = "Random";
                break;
            case 8:
                name = "Blank Templates";
                break;
            case 9:
                name = "Combine";
                break;
            case 100:
                name = "Search All";
                break;
        }

        AnalitycsHelper.trackEvent(activity, "Drawer", "Category", name, null);
        Log.i(LOG_TAG, "logDrawerCategory " + name);

    }

    /**
     * Action rows, ids 9 to 14 and 16 to 20, start activities or dialogs and leave the current
     * category, title and highlighted row unchanged; every other id, including 15, goes on to
     * switchCategoryFromDrawer.
     */
    private void openItemFromDrawer(int position) {

        int itemId = drawerCategories.get(position).getId();

        if (itemId == 9) {

            startActivity(new Intent(this, SettingsActivity2.class));

            AnalitycsHelper.trackEvent(activity, "Drawer", "Other", "Settings", null);

        } else if (itemId == 10) {
            GraficniHelper.alertSocialMedia(this, false);

            AnalitycsHelper.trackEvent(activity, "Drawer", "Other", "Social", null);

        } else if (itemId == 16) {

            Intent intent = new Intent(this, GetProActivity.class);
            startActivity(intent);

            AnalitycsHelper.trackEvent(activity, "Drawer", "Other", "Remove Ads", null);

        } else if (itemId == 11) {

            PromoHelper.sendEmail03(this, PromoHelper.string_ZombodDroidEmail);
            AnalitycsHelper.trackEvent(activity, "Drawer", "Other", "Email", null);

        } else if (itemId == 12) {
            PromoHelper.openRateApp(this);

            AnalitycsHelper.trackEvent(activity, "Drawer", "Other", "Rate App", null);

        } else if (itemId == 13) {
            GraficniHelper.alertMoreApps(this, false);

            AnalitycsHelper.trackEvent(activity, "Drawer", "Other", "More Apps", null);

        } else if (itemId == 14) {

            // Picks the about dialog from the build flags; newVersionInfo makes the same choice.
            if (isFreeVersion) {
                if (isFbMsgVersion) {
                    GraficniHelper.alertAboutFbMsg(this);
                } else {
                    if (isHuaweiVersion) {
                        GraficniHelper.alertAboutHuawei(this);
                    } else {
                        GraficniHelper.alertAboutFree(this);
                    }
                }
            } else {
                GraficniHelper.alertAbout(this);
            }

            AnalitycsHelper.trackEvent(activity, "Drawer", "Other", "About", null);

        } else if (itemId == 17) {

            Intent intent = new Intent(activity, MemelandActivity.class);
            startActivity(intent);

            AnalitycsHelper.trackEvent(activity, "Drawer", "Other", "Memeland", null);

        } else if (itemId == 18) {

            Intent intent = new Intent(activity, ProfileActivity.class);
            startActivity(intent);

            AnalitycsHelper.trackEvent(activity, "Drawer", "Other", "Profile", null);


        } else if (itemId == 19) {

            startActivity(new Intent(activity, SubscriptionsActivity.class));

        } else if (itemId == 20) {

            // Breaking News
            Intent intent = new Intent(activity, BreakingNewsActivity.class);
            // In picker mode the breaking news result comes back under FileSharer.CODE_PICKER,
            // where onActivityResultContinue can pass it to the calling app.
            if (isPicker) {
                intent.putExtra("isPicker", true);
                startActivityForResult(intent, FileSharer.CODE_PICKER);
            } else {
                startActivity(intent);
            }



        } else {

            switchCategoryFromDrawer(position);
        }
    }

    /**
     * Logs only the ids listed here; headings, spacers and the 16 to 19 rows leave categoryString
     * null, and TextUtils.isEmpty then skips the event.
     */
    private void logDrawerItemFirebase(int position) {

        String categoryString = null;

        int itemId = drawerCategories.get(position).getId();
        if (itemId == 0) {
            categoryString = "Memes";
        } else if (itemId == 4) {
            categoryString = "Saved";
        } else if (itemId == 5) {
            categoryString = "Custom";
        } else if (itemId == 6) {
            categoryString = "Video Gif";
        } else if (itemId == 7) {
            categoryString = "Blank Templates";
        } else if (itemId == 9) {
            categoryString = "Settings";
        } else if (itemId == 10) {
            categoryString = "Social";
        } else if (itemId == 11) {
            categoryString = "Email";
        } else if (itemId == 12) {
            categoryString = "Rate App";
        } else if (itemId == 13) {
            categoryString = "More Apps";
        } else if (itemId == 14) {
            categoryString = "About";
        } else if (itemId == 15) {
            categoryString = "Combine";
        } else if (itemId == 20) {
            categoryString = "Breaking News";
        }

        if (!TextUtils.isEmpty(categoryString)) {
            Log.i(LOG_TAG, "logCategoryFirebase " + categoryString);
            FireAnalytics.logCustomEventWithStringParam(FireAnalytics.getInstanceZombo(activity), "DrawerSelect", "item", categoryString);
        }
    }

    /**
     * Stores the row's category type in zadnjiType, which search, layout checks and refreshes read
     * later, builds the screen for it and then updates the title and the highlighted row.
     */
    private void switchCategoryFromDrawer(int position) {

        MgDrawerItem item = drawerCategories.get(position);

        zadnjiType = item.getMemeCategoryIndex();

        pripraviFragmentTip(zadnjiType, null, false);

        titleText.setText(item.getName());

        mgDrawerAdapter.setIndexSelected(position);
        mgDrawerAdapter.notifyDataSetChanged();


        // Types below 4 are not logged from here.
        if (zadnjiType >= 4) {
            logDrawerCategory(zadnjiType);
        }
    }

    /**
     * Central screen switch; the type number encodes category and mode. 100 to 199 searches within
     * category type % 100, 200 and up rebuilds a plain screen after search closes, and below 100
     * is a plain category. For example, 105 gives CustomMemeListFragment with the query, while 205
     * gives the custom grid or list by that category's saved setting, with the grid icon enabled.
     */
    private void pripraviFragmentTip(int type, String searchQuery, boolean layoutChanged) {

        Log.i(LOG_TAG, "pripraviFragmentTip " + type);

        boolean gridIconAvailable = false;
        areMemeTabsDisplayed = false;
        Fragment fragment = null;

        // search types are 100..199
        if (type >= 100 && type < 200) {
            isSearchMode = true;
        } else {
            isSearchMode = false;
        }

        if (fragmentMap == null) {
            fragmentMap = new HashMap<>();
        }

        // Grid mode is read per category from the saved setting, so 4, 104 and 204 share one
        // setting.
        int typeMod100 = type % 100;
        isGridMode = MainActHelper.getShowGrid(activity, typeMod100);
        Log.i(LOG_TAG, "typeMod100 "+typeMod100);

        // Saved memes use a grid only outside search; search results are always a list and never
        // offer the grid item.
        if (typeMod100 == 4) {

            if (isGridMode && !isSearchMode) {
                fragment = SavedMemeGridFragment.newInstance(type, searchQuery);
            } else {
                fragment = SavedMemeListFragment.newInstance(type, searchQuery);
            }

            if (!isSearchMode) {
                gridIconAvailable = true;
            }

        } else if (typeMod100 == 5) {

            if (isGridMode && !isSearchMode) {
                fragment = SavedMemeGridFragment.newInstance(type, searchQuery);
            } else {
                fragment = CustomMemeListFragment.newInstance(type, searchQuery);
            }

            if (!isSearchMode) {
                gridIconAvailable = true;
            }

        } else if (typeMod100 == 6) {

            // This screen has no grid or sort items, since gridIconAvailable stays false.
            fragment = new VgmPromoFragment();

        } else if (typeMod100 == 9) {
            if (isGridMode && !isSearchMode) {
                fragment = SavedMemeGridFragment.newInstance(type, searchQuery);
            } else {
                fragment = SavedMemeListFragment.newInstance(type, searchQuery);
            }

            if (!isSearchMode) {
                gridIconAvailable = true;
            }

        } else if (typeMod100 == 8) {

            // Cached under its full type, so the same instance is shown again on each visit.
            fragment = fragmentMap.get(type);
            if (fragment == null) {
                fragment = BackgroundAndGridFragment.newInstance();
                fragmentMap.put(type, fragment);
            }

        } else {

            // Every other type, such as 0 to 3 and 7, shows the tabbed meme screen cached under
            // its type; in search mode a new search list is built each time and not cached.
            fragment = fragmentMap.get(type);

            if (!isSearchMode) {

                if (fragment == null) {
                    fragment = MemeTabFragment.newInstance(null);
                    fragmentMap.put(type, fragment);

                } else {
                    // After a layout switch the cached tab fragment is removed in its own
                    // transaction and rebuilt on the same tab, so its lists are created again with
                    // the new grid setting.
                    if (layoutChanged) {
                        // Reset - layout type changed
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentMap.remove(type);
                        fragmentTransaction.remove(fragment).commit();
                        fragment = MemeTabFragment.newInstance(((MemeTabFragment) fragment).getDisplayedTabIndex());
                        fragmentMap.put(type, fragment);
                    }
                }
                areMemeTabsDisplayed = true;
                gridIconAvailable = true;
            } else {

                fragment = MemeListFragment.newInstance(TabType.SEARCH, searchQuery);
            }
        }

        // commitAllowingStateLoss lets this run from callbacks posted by worker threads even after
        // the state has been saved, accepting that such a change can be lost on restore.
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.mainContainer, fragment);
            fragmentTransaction.commitAllowingStateLoss();
        }

        // Type 3 also offers the one-time favorites import in paid builds.
        if (type == 3) {

            checkForImport();
        }

        // The grid icon flag is set last, and the menu is then invalidated so
        // onPrepareOptionsPanel reads the new values.
        isGridIconDisplayed = gridIconAvailable;

        fixActionBarIconAndSearch();
    }


    /**
     * Skipped in search mode; the menu was already refreshed when the search view expanded.
     */
    private void fixActionBarIconAndSearch() {

        if (!isSearchMode) {
            invalidateOptionsMenu();
        }
    }

    /**
     * Only updates the flag and the menu icon; the shown fragment is not rebuilt.
     */
    public void switchGridView(boolean showGrid) {

        isGridMode = showGrid;

        invalidateOptionsMenu();


    }

    /**
     * Inflates the search menu and wires the SearchView: suggestions come from SearchAdapter,
     * submit runs a search screen, and expanding or collapsing switches between the search and
     * normal screens.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        mMenu = menu;

        getMenuInflater().inflate(R.menu.menu_search_02, menu);
        searchItem = menu.findItem(R.id.menu_main_search);

        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        // A failure here, such as the private cursor field not existing on the running platform,
        // is only printed and search keeps its default cursor.
        try {

            searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
            // Suggestions appear after a single typed character.
            searchAutoComplete.setThreshold(1);

            // Set a custom cursor drawable through reflection
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchAutoComplete, R.drawable.cursor);

        } catch (Exception e) {
            e.printStackTrace();
        }

        SearchAdapter mAdapter = new SearchAdapter(this);
        // Gives SearchAdapter a static reference to this activity.
        SearchAdapter.mainActivity = this;
        searchView.setSuggestionsAdapter(mAdapter);

        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {

            public boolean onSuggestionSelect(int position) {
                return false;
            }

            public boolean onSuggestionClick(int position) {
                // Suggestions clicked
                String searchText = SearchAdapter.getResult(position);
                // Passing true submits the query, so a chosen suggestion goes through
                // onQueryTextSubmit like typed text.
                searchView.setQuery(searchText, true);
                searchView.clearFocus();
                return true;
            }
        });


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

                Log.i(LOG_TAG, "onQueryTextSubmit");

                try {
                    // Hides the keyboard; getCurrentFocus can return null, and the catch absorbs
                    // the resulting exception.
                    InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The cleaned string is what gets searched and kept in history; if cleaning
                // changed it, the field shows the cleaned form with the cursor at its end.
                String searchString = SearchHelper.cleanSerchString(s);
                SearchAdapter.addSearchString(activity, searchString);

                if (!searchString.equals(s)) {

                    searchAutoComplete.setText(searchString);
                    searchAutoComplete.setSelection(searchString.length());
                }

                // get tip
                if (zadnjiType == 4) {
                    // Saved, custom and combine searches stay in their category by adding 100 to
                    // the type; any other category searches all memes as type 100 and is logged as
                    // such.
                    pripraviFragmentTip(104, searchString, false);
                } else if (zadnjiType == 5) {
                    pripraviFragmentTip(105, searchString, false);
                } else if (zadnjiType == 9) {
                    pripraviFragmentTip(109, searchString, false);
                } else {
                    pripraviFragmentTip(100, searchString, false);
                    logDrawerCategory(100);
                }

                searchView.clearFocus();

                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                Log.i(LOG_TAG, "onQueryTextChange");

                return false;
            }


        });


        // The item collapses back to an icon when search ends, which triggers the collapse handler
        // below.
        searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                Log.i(LOG_TAG, "onMenuItemActionExpand");

                // Expanding search closes the drawer and hides the grid and sort items by clearing
                // isGridIconDisplayed before the menu is refreshed.
                closeDrawer();

                isGridIconDisplayed = false;
                invalidateOptionsMenu();

                AnalitycsHelper.trackEvent(activity, MainActivity.gAnaliticsCategory, "button", "search", null);

                return true; // Return true to expand action view
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {

                Log.i(LOG_TAG, "onMenuItemActionCollapse");

                // Collapsing rebuilds the non-search screen, using the 200-range type for saved,
                // custom and combine so grid mode follows that category's setting, then highlights
                // the matching drawer row. Type 9 maps to the row with id 15; any other zadnjiType
                // rebuilds its own screen and highlights the Memes row, id 0.
                int positionInDrawer = getPositionInDrawer(0);

                if (zadnjiType == 4) {
                    pripraviFragmentTip(204, null, false);
                    positionInDrawer = getPositionInDrawer(4);
                } else if (zadnjiType == 5) {
                    pripraviFragmentTip(205, null, false);
                    positionInDrawer = getPositionInDrawer(5);
                } else if (zadnjiType == 9) {
                    pripraviFragmentTip(209, null, false);
                    positionInDrawer = getPositionInDrawer(15);
                } else {
                    pripraviFragmentTip(zadnjiType, null, false);
                }

                mDrawerList.setItemChecked(positionInDrawer, true);
                titleText.setText(drawerCategories.get(positionInDrawer).getName());
                mgDrawerAdapter.setIndexSelected(positionInDrawer);
                mgDrawerAdapter.notifyDataSetChanged();

                return true; // Return true to collapse action view
            }
        });

        return true;
    }


    /**
     * Runs after each invalidateOptionsMenu; the grid item shows only when the current screen
     * supports it, with the icon of the layout it would switch to, so grid mode shows the list
     * icon.
     */
    @SuppressLint("RestrictedApi")
    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        super.onPrepareOptionsPanel(view, menu);

        Log.i(LOG_TAG, "onPrepareOptionsPanel isGridMode " + isGridMode);

        MenuItem sortItem = menu.findItem(R.id.menu_main_sort);
        if (sortItem != null) {
            // Saved, custom and editable memes can be sorted, the template tabs can't.
            sortItem.setVisible(isGridIconDisplayed && !areMemeTabsDisplayed);
        }

        MenuItem gridItem = menu.findItem(R.id.menu_main_grid);
        if (gridItem != null) {

            gridItem.setVisible(isGridIconDisplayed);

            if (isGridIconDisplayed) {
                if (isGridMode) {


                    gridItem.setIcon(R.drawable.ic_list_view);
                } else {
                    gridItem.setIcon(R.drawable.ic_grid_view);
                }
            }
        }

        return true;
    }

    /**
     * Can be called from any thread, hence runOnUiThread. With 5 or more suggestions the drop-down
     * is capped at 40% of the window height: a 1920 px window gives 1920*4/10 = 768 px; with fewer
     * it wraps its content.
     */
    public void fixSearchDropDownHeight(final int sliceSize) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (sliceSize >= 5) {
                    measureWindowHeight();
                    int dropDownHeight = (windowsHeight*4)/10;

                    searchAutoComplete.setDropDownHeight(dropDownHeight);
                } else {
                    searchAutoComplete.setDropDownHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
                }
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle your other action bar items...

        int itemId = item.getItemId();

        // The home button toggles the drawer instead of going up.
        if (itemId == android.R.id.home) {

            switchDrawer();
            return true;

        } else if (itemId == R.id.menu_main_grid) {

            switchGridListLayout();
            return true;

        } else if (itemId == R.id.menu_main_sort) {

            // Sorting is left to the shown fragment, and only when it implements SortableFragment.
            Fragment shown = getSupportFragmentManager().findFragmentById(R.id.mainContainer);
            if (shown instanceof SortableFragment) {
                ((SortableFragment) shown).showSortOptions();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Flips the saved grid setting of what is shown and rebuilds with layoutChanged true, so
     * cached tabs are recreated. For example, on Saved (zadnjiType 4) in list mode, setting 4
     * becomes grid and type 4 is rebuilt as SavedMemeGridFragment. Screens without the grid icon
     * get a toast instead, and the button press is logged either way.
     */
    public void switchGridListLayout() {

        if (isGridIconDisplayed) {

            if (areMemeTabsDisplayed) {

                // Meme tabs are cached under type 0. The grid setting is stored per meme tab, read
                // the way MemeTabFragment reads it (tab 0 is categories).
                Fragment memeTabs = fragmentMap.get(0);

                if (memeTabs != null) {
                    int displayedTabIndex = ((MemeTabFragment) memeTabs).getDisplayedTabIndex();
                    int gridSettingIndex = LocalMemesHelper.getShowGridValueForMemeTabs(displayedTabIndex - 1);
                    boolean isGrid = MainActHelper.getShowGrid(activity, gridSettingIndex);
                    MainActHelper.setShowGrid(activity, gridSettingIndex, !isGrid);
                    pripraviFragmentTip(0, null, true);
                }

            } else {
                boolean isGrid = MainActHelper.getShowGrid(activity, zadnjiType);
                MainActHelper.setShowGrid(activity, zadnjiType, !isGrid);
                pripraviFragmentTip(zadnjiType, null, true);
            }

        } else {
            Toast.makeText(activity, "Can't switch this category", Toast.LENGTH_SHORT).show();
        }

        MainActHelper.logMainScreenButtonFirebase(activity, "GridLayout");
    }

    /**
     * Sets zadnjiType to 0 first, so closing the search returns to the Memes row rather than to
     * the previous category.
     */
    public void searchAll(String searchString) {
        zadnjiType = 0;
        pripraviFragmentTip(100, searchString, false);
        logDrawerCategory(100);
    }

    private void switchDrawer() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    /**
     * Returns whether it closed an open drawer; onBackPressed uses that to consume the back press.
     */
    private boolean closeDrawer() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
            return true;
        }
        return false;
    }

    /**
     * Runs the row's action first, then logs the choice to analytics.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {

            selectItem(position);

            logDrawerItemFirebase(position);

        }
    }


    /**
     * Re-reads the setting on each resume and changes window flags only when it differs from
     * isFullScreen; leaving full screen adds FORCE_NOT_FULLSCREEN so the window shows the status
     * bar again.
     */
    private void switchFullScreenMode() {

        if (NastavitveHelper.getFullScreenMode(this)) {
            if (!isFullScreen) {
                isFullScreen = true;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            }
        } else {
            if (isFullScreen) {
                isFullScreen = false;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }


    /**
     * Before data is loaded this does nothing; the loader in onCreate replays onResumeContinue
     * once it is done.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Log.i(LOG_TAG, "onResume");

        if (appDataLoaded) {
            onResumeContinue();
        }
    }

    /**
     * Runs on each resume after data is loaded. It first updates state that may have changed while
     * away (full screen, new memes, search history, layout, save folder), then handles a return to
     * the main screen (emergency message, interstitial, more-apps pop-up), the ad helpers and the
     * consent check.
     */
    private void onResumeContinue() {

        Log.i(LOG_TAG, "onResumeContinue");

        onResumeTime = System.currentTimeMillis();

        // AdDataV3.isBackToMain is a static flag consumed here; only a resume where it was set can
        // show an emergency message, an interstitial or the more-apps pop-up.
        boolean isBackToMain = AdDataV3.isBackToMain;
        if (isBackToMain) {
            Log.i(LOG_TAG, "isBackToMain TRUE");
            AdDataV3.isBackToMain = false;
        }

        switchFullScreenMode();
        // Both consume static flags from MainActHelper and refresh only when the matching category
        // is shown.
        checkNewSavedMemes();
        checkNewCustomMemes();


        checkSearchHistory();

        checkLayoutType();

        checkSaveLocationChange();

        // Check emergency messages
        boolean emergencyShown = false;
        // A shown emergency message blocks the interstitial and the more-apps pop-up on this
        // resume.
        if (isBackToMain) {
            emergencyShown = checkEmergencyMsg();
        }

        if (isFreeVersion && !isFbMsgVersion) {

            boolean ad_interstitial_loaded = false;
            boolean isTimeToShowFullScreenAd = false;
            if (!emergencyShown && isBackToMain) {

                ad_interstitial_loaded = InterstitialAdHelper.getAdHelper(activity).isAdLoaded();
                // The ad is shown only when it is loaded and checkTimeToShowInterstitialAd says it
                // is due.
                isTimeToShowFullScreenAd = checkTimeToShowInterstitialAd();

                if (ad_interstitial_loaded && isTimeToShowFullScreenAd) {
                    showFsAdWithDelay();
                }
                if (showMoreAppsPopUp) {
                    showMoreAppsPopUp = false;
                    GraficniHelper.alertMoreApps(activity, false);
                }
            }
        }

        if (isFreeVersion) {
            nativeExitAd.checkAdStatus();
        }


        MemeCensorship.checkForStoring(activity);

        AppConfigRemote.checkReadTime(activity);

        bannerAdHelper.onResume();
        System.gc();

        // On the first pass the consent screen may open, which records hasDataConsent as false. On
        // a later resume, if EuDetector.hasConsent now returns true, the two differ and the
        // activity restarts with the stored last version set to 0; picker mode never restarts.
        if (consentDialogShown) {
            boolean currentEuResult = EuDetector.hasConsent(activity);
            if (hasDataConsent != currentEuResult) {
                // restart the app

                if (!isPicker) {
                    Log.i(LOG_TAG, "eu restartActivity");
                    NastavitveHelper.setLastVersion(activity, 0);
                    ActivityHelper.restartActivity(activity);
                }

            }
        } else {
            consentDialogShown = EuDetector.checkAndOpenConsentActivity(activity, false);
            if (consentDialogShown) {
                hasDataConsent = false;
            }
        }

    }

    /**
     * The first call only records the folder; on later calls a different folder restarts the
     * activity so every list reloads from the new location.
     */
    private void checkSaveLocationChange() {
        String currentSaveLocation = WorkPaths.getSavedMemes(activity);

        if (lastSaveLocation != null && !lastSaveLocation.equals(currentSaveLocation)) {
            // restart
            ActivityHelper.restartActivity(activity);
        }
        lastSaveLocation = currentSaveLocation;
    }


    /**
     * Rebuilds the saved, custom or combine screen when its saved grid setting no longer matches
     * isGridMode, i.e. it was changed while this screen was away.
     */
    private void checkLayoutType() {

        boolean hasChanged = false;

        // Saved, custom and combine lists can switch between grid and list layout
        if (zadnjiType == 4 || zadnjiType == 5 || zadnjiType == 9) {

            boolean currentGridMode = MainActHelper.getShowGrid(this, zadnjiType);

            if (currentGridMode != isGridMode) {

                pripraviFragmentTip(zadnjiType, null, false);
            }

        }

        Log.i(LOG_TAG, "checkLayoutType hasChanged: "+hasChanged);

    }

    /**
     * Due once the counter from getShareSaveCounter reaches 4, or when stored use time plus the
     * seconds since onResumeTime reaches 200. Example: 190 stored plus 15 elapsed gives 205, so it
     * is due. Called from onResumeContinue, the elapsed part is near zero since onResumeTime was
     * just set.
     */
    private boolean checkTimeToShowInterstitialAd() {
        int stShare = NastavitveHelper.getShareSaveCounter(this);
        long useTime = NastavitveHelper.getUseTime(this);

        useTime += (System.currentTimeMillis() - onResumeTime) / 1000L;

        if (stShare >= 4) {
            return true;
        } else if (useTime >= 200) {
            return true;
        }
        return false;
    }


    private void measureWindowHeight() {
        windowsHeight = getWindow().getDecorView().getHeight();
        Log.i(LOG_TAG, "measureWindowHeight: "+windowsHeight);
    }


    private void checkSearchHistory() {
        SearchAdapter.isSearchHistoryEnabled = NastavitveHelper.getSearchHistory(activity);

    }


    /**
     * Posts the work to the UI thread from a new thread, so the ad shows on a later pass of the
     * main loop rather than inside the current resume; the interstitial counters are reset just
     * before showing.
     */
    public void showFsAdWithDelay() {

        new Thread(new Runnable() {
            public void run() {
                try {
                    runOnUiThread(new Runnable() {

                        public void run() {
                            // Show FS Ad
                            AdDataV3.resetInterstitalAdCounters(activity);

                            InterstitialAdHelper adHelper = InterstitialAdHelper.getAdHelper(activity);
                            adHelper.showAd();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }


    private boolean checkEmergencyMsg() {

        boolean shown = EmergencyBroadcastV2.checkShowEmergencyDialog(activity);
        return shown;
    }

    /**
     * The flag is cleared even when Saved is not shown, since type 4 is not cached and the next
     * visit builds a new list anyway; the refresh waits 200 ms on a worker thread before posting.
     */
    private void checkNewSavedMemes() {

        boolean newSavedMemes = MainActHelper.newSavedMemes;

        if (newSavedMemes) {

            MainActHelper.newSavedMemes = false;

            if (zadnjiType == 4) {

                new Thread(new Runnable() {
                    public void run() {
                        try {
                            // short delay before refreshing the list
                            Thread.sleep(200);
                            runOnUiThread(new Runnable() {

                                public void run() {
                                    pripraviFragmentTip(4, null, false);

                                }

                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }).start();

            }
        }

    }

    /**
     * Same pattern as checkNewSavedMemes, for the Custom category, type 5.
     */
    private void checkNewCustomMemes() {

        boolean newCustomMemes = MainActHelper.newCustomMemes;

        if (newCustomMemes) {

            MainActHelper.newCustomMemes = false;

            if (zadnjiType == 5) {

                new Thread(new Runnable() {
                    public void run() {
                        try {
                            // short delay before refreshing the list
                            Thread.sleep(200);
                            runOnUiThread(new Runnable() {

                                public void run() {
                                    pripraviFragmentTip(5, null, false);

                                }

                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }).start();

            }
        }

    }


    /**
     * Guarded because bannerAdHelper and onResumeTime are only set once data is loaded.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.i(LOG_TAG, "onPause");


        if (appDataLoaded) {
            AdDataV3.storeUseTime(this, onResumeTime);

            bannerAdHelper.onPause();
        }
    }

    /**
     * Once per instance, and only after data is loaded: increments the launch counter and, outside
     * picker mode, either skips the pop-ups once, shows them, or on a new version resets the
     * counter to 1 without pop-ups.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.i(LOG_TAG, "onStart");

        if (appDataLoaded) {

            if (firstOnStartEvent) {
                firstOnStartEvent = false;

                NastavitveHelper.setStZagonov(NastavitveHelper.getStZagonov(this) + 1, this);

                if (!isPicker) {

                    if (skipPopUpsThisTime) {
                        skipPopUpsThisTime = false;
                    } else if (!AppVersion.isNewVersion(activity)) {
                        showPopUps();
                    } else {
                        NastavitveHelper.setStZagonov(1, this);
                    }
                }


            }
        }
    }


    /**
     * Shows the about dialog that fits the build flags when AppVersion reports a new version, and
     * returns whether it did.
     */
    private boolean newVersionInfo() {
        if (AppVersion.isNewVersion(this)) {
            if (isFreeVersion) {
                if (isFbMsgVersion) {
                    GraficniHelper.alertAboutFbMsg(this);
                } else {
                    if (isHuaweiVersion) {
                        GraficniHelper.alertAboutHuawei(this);
                    } else {
                        GraficniHelper.alertAboutFree(this);
                    }
                }
            } else {
                GraficniHelper.alertAbout(this);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Paid builds only, and only the first time this runs after a fresh install; the flag is
     * cleared before checking, so the import dialog is offered at most once even when no
     * compatible free version is found.
     */
    private void checkForImport() {
        if (!isFreeVersion) {
            boolean newInstall = NastavitveHelper.getFreshInstall(this);
            if (newInstall) {
                NastavitveHelper.setFreshInstall(this, false);
                boolean freeVersionInstalled = SyncHelper.isCompatibleFreeVersionInstalled(this, 0);
                if (freeVersionInstalled) {
                    SyncHelper.showImportDialogFavoritesSettings(this);
                }
            }
        }
    }


    /**
     * Free builds: on launch 28, a multiple of 4 and 7, the paid alert wins when allowed,
     * otherwise the social alert shows; on launch 36, a multiple of 4 and 9, the more-apps flag is
     * also set for onResumeContinue. Paid builds use divisor 4 for more apps, shown at once, with
     * the social alert as fallback.
     */
    private void showPopUps() {

        int counterMmgstart_normal = NastavitveHelper.getStZagonov(this);
        boolean isSocialAlertActive = DialogHelper.doShowSocialDialog(this);
        boolean moreAppsStatus = DialogHelper.doShowMoreAppsDialog(this);


        if (isFreeVersion) {

            // The paid alert needs the due count, the stored status, InHouseAds.showPaidPopUp
            // agreeing, and neither isHuaweiVersion nor isFbMsgVersion set.
            boolean paidPopUpDue = (counterMmgstart_normal % pogostostPaidAndPromo_normal) == 0;
            boolean moreAppsPopUpDue = (counterMmgstart_normal % pogostostMoreApps_normal) == 0;
            boolean paidAlertVisible = NastavitveHelper.getPaidAlertStatus(this);

            boolean paidPopUpVisible = InHouseAds.showPaidPopUp(activity);
            if (!paidPopUpVisible) paidAlertVisible = false;

            if (paidPopUpDue && paidAlertVisible && !isHuaweiVersion && !isFbMsgVersion) {

                GraficniHelper.alertPaidVersion(this, true);

            } else if (counterMmgstart_normal % pogostostSocialPopUp_normal == 0 && isSocialAlertActive) {

                GraficniHelper.alertSocialMedia(this, true);

            }

            if (moreAppsPopUpDue && moreAppsStatus) {
                showMoreAppsPopUp = true;
            }

        } else {

            boolean moreAppsPopUpDue = (counterMmgstart_normal % pogostostPaidAndPromo_normal) == 0;

            if (moreAppsPopUpDue && moreAppsStatus) {

                GraficniHelper.alertMoreApps(this, true);

            } else if (counterMmgstart_normal % pogostostSocialPopUp_normal == 0 && isSocialAlertActive) {

                GraficniHelper.alertSocialMedia(this, true);
            }
        }
    }



    @Override
    protected void onStop() {
        super.onStop();
        Log.i(LOG_TAG, "onStop");

    }


    /**
     * Asks for storage permission first; the bottom sheet opens here only when it is already
     * granted, otherwise after the grant in onRequestPermissionsResult.
     */
    public void addContent() {

        checkStoragePermissionForCustomMemeImport();

        AnalitycsHelper.trackEvent(activity, MainActivity.gAnaliticsCategory, "button", "add content", null);
    }


    /**
     * Collapses an open search before the sheet is shown.
     */
    public void addContentBottomSheet() {
        closeSearchView();
        showImportDialog2();

    }

    /**
     * Bottom sheet indices: 0 gallery, 1 camera, 2 GIF, 3 breaking news, 4 collage. Gallery and
     * camera results come back through onActivityResult under their request codes; the others open
     * their own screens.
     */
    private void showImportDialog2() {


        // show choose menu
        BottomSheetMain bottomSheet = BottomSheetMain.newInstance(isPicker, new BottomSheetMain.BottomSheetMainListener() {

            public void optionSelected(int selectedIndex) {

                if (selectedIndex == 1) {
                    // camera
                    try {

                        // From Lollipop on, the capture file is created for a FileProvider and
                        // later copied into the custom memes folder; on older versions the camera
                        // writes through external storage and the file is used where it is.
                        if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
                            cameraFile = FileHelper.createCameraImageFileProvider(activity);
                        } else {
                            cameraFile = FileHelper.createCameraImageFile(false);
                        }


                        if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
                            IntentHelper.sendCameraIntentFileProvider(activity, cameraFile, REQUEST_CODE_CAMERA);
                        } else {
                            IntentHelper.sendCameraIntentExtStorage(activity, cameraFile, REQUEST_CODE_CAMERA);
                        }

                        AnalitycsHelper.trackEvent(activity, MainActivity.gAnaliticsCategory, "custom meme", "camera", null);
                        FireAnalytics.logCustomEventWithStringParam(firebaseAnalytics, "CustomMemeSelect", "type", "camera");
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure creating the file or starting the camera shows a generic
                        // error instead of the camera.
                        GraficniHelper.alertOk(getString(R.string.somethingWrong), activity);
                    }

                } else if (selectedIndex == 0) {
                    // gallery
                    IntentHelper.sendPhotoPickerIntent(activity, REQUEST_CODE_GALLERY);

                    AnalitycsHelper.trackEvent(activity, MainActivity.gAnaliticsCategory, "custom meme", "gallery", null);
                    FireAnalytics.logCustomEventWithStringParam(firebaseAnalytics, "CustomMemeSelect", "type", "gallery");

                } else if (selectedIndex == 2) {
                    GifHelper.prepareAndOpenTenor(activity);
                } else if (selectedIndex == 3) {
                    // breaking news; in picker mode its result comes back under 811
                    if (isPicker) {
                        startActivityForResult(BrNewsHelper.getBrNewsIntent(activity, null, true), FileSharer.CODE_PICKER);
                    } else {
                        BrNewsHelper.openBrNewsActivity(activity, null, false);
                    }
                } else if (selectedIndex == 4) {
                    CollageHelper.openCollageActivity(activity, null, true);
                }
            }

        });
        bottomSheet.show(getSupportFragmentManager(), bottomSheet.getTag());


    }


    /**
     * Collapsing the action view runs the collapse handler, which restores the non-search screen.
     */
    private void closeSearchView() {
        if (isSearchMode) {
            MenuItemCompat.collapseActionView(searchItem);
        }
    }


    public void setPermissionCaller(PermissionsHelper.PermissionFragmentListener callerFragment) {
        fragmentWaitingForPermisssion = callerFragment;
    }


    /**
     * With no fragment waiting, only the storage request is handled: a grant continues the import,
     * a denial shows an explanation dialog. Both wait 200 ms on a worker thread and post through
     * runOnUiSafeThread, which skips the post after destruction.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        Log.i(LOG_TAG, "onRequestPermissionsResult");

        if (fragmentWaitingForPermisssion != null) {

            // return to caller fragment
            fragmentWaitingForPermisssion.processPermisssion(requestCode, permissions, grantResults);

        } else {
            if (requestCode == PermissionsHelper.REQUEST_WRITE_EXTERNAL_STORAGE) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission granted - continue with the import

                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                Thread.sleep(200);
                                runOnUiSafeThread(new Runnable() {

                                    public void run() {
                                        if (!isDestroyed) {

                                            addContentBottomSheet();

                                        }
                                    }
                                });
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                } else {
                    // Permission was denied - show dialog to enable permission
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                Thread.sleep(200);

                                runOnUiSafeThread(new Runnable() {

                                    public void run() {
                                        PermissionsHelper.showPermissionDialog(activity, getString(R.string.storagePermissionImport), false);
                                    }
                                });
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        }
    }


    private void checkStoragePermissionForCustomMemeImport() {
        boolean hasPermission = PermissionsHelper.hasStoregePermission(activity);
        if (hasPermission) {
            addContentBottomSheet();
        } else {
            PermissionsHelper.requestStoragePermission(activity, getString(R.string.storagePermissionImport), false);
        }

    }


    /**
     * Results can arrive before the data loader is done, for example after the activity was
     * recreated; they are parked in MainActHelper's static fields and replayed by the loader in
     * onCreate.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultcode, final Intent intent) {

        Log.i(LOG_TAG, "onActivityResult requestCode "+requestCode);

        if (appDataLoaded) {
            onActivityResultContinue(requestCode, resultcode, intent);
        } else {
            MainActHelper.intentStored = intent;
            MainActHelper.requestCodeStored = requestCode;
            MainActHelper.resultcodeStored = resultcode;
            isResultStored = true;
        }

    }

    /**
     * Picker results go back to the calling app; all others are dispatched by request code.
     * Gallery and camera work runs on a worker thread under a cancelable progress dialog, then
     * returns to the UI thread to open the custom meme settings dialog.
     */
    protected void onActivityResultContinue(final int requestCode, final int resultcode, final Intent intentChanged) {

        // The stored intent is cleared first.
        MainActHelper.intentStored = null;

        Log.i(LOG_TAG, "onActivityResultContinue requestCode "+requestCode);
        Log.i(LOG_TAG, "onActivityResultContinue resultcode "+resultcode);


        if (requestCode == FileSharer.CODE_PICKER) {

            // result from picker setResult(RESULT_OK, returnIntent);
            try {

                // A null intent throws here and is only printed, and the activity then stays open.
                Boolean isAttachement = Boolean.valueOf(intentChanged.getBooleanExtra("isAttachement", false));

                if (isAttachement) {
                    Log.i(LOG_TAG, "setResult()");
                    setResult(RESULT_OK, intentChanged);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {

            if (requestCode == REQUEST_CODE_GALLERY) {
                if (resultcode == RESULT_OK) {
                    try {

                        // Blocks other dialogs while the image is being loaded.
                        disableOtherDialogsForShortTime();

                        progressDialog = ProgressDialog.show(activity, getString(R.string.pleaseWait), getString(R.string.loadingImage), true);
                        progressDialog.setCancelable(true);

                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    // Dimensions are read from the source URI; the copy's path is
                                    // what the next screens receive.
                                    int[] imageDimensions = IntentHelper.getQualityOptions3(intentChanged.getData(), activity);
                                    String imagePath = copyImageToCustomMemes(intentChanged.getData());
                                    // a GIF goes to the GIF maker's trim screen with its copy
                                    final boolean isGif = GifHelper.isImageGif(activity, intentChanged.getData());

                                    // Keeps the progress dialog up at least 200 ms after the copy.
                                    Thread.sleep(200);
                                    Log.i(LOG_TAG, "onActivityResultContinue REQUEST_CODE_GALLERY Thread.sleep");

                                    final String imagePathFinal = imagePath;

                                    runOnUiThread(new Runnable() {

                                        public void run() {
                                            hideProgressDialog();

                                            if (isGif) {
                                                GifHelper.openGifTrimActivity(activity, imagePathFinal, isPicker);
                                            } else {
                                                processCustomMemeResult(imagePathFinal, imageDimensions);
                                            }

                                        }
                                    });

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {

                                        public void run() {
                                            hideProgressDialog();

                                            GraficniHelper.alertOk(getString(R.string.customMemeNotAdded), activity);
                                            Log.i(LOG_TAG, "customMemeNotAdded 01");
                                        }
                                    });
                                }


                            }
                        }).start();


                    } catch (Exception e) {
                        // Catches failures while showing the dialog or starting the thread.
                        e.printStackTrace();
                        hideProgressDialog();
                        GraficniHelper.alertOk(getString(R.string.customMemeNotAdded), this);
                        Log.i(LOG_TAG, "customMemeNotAdded 02");
                    }

                } else {
                    GraficniHelper.alertOk(getString(R.string.customMemeNotAdded), this);
                    Log.i(LOG_TAG, "customMemeNotAdded 03");
                }


            } else if (requestCode == REQUEST_CODE_CAMERA) {

                if (resultcode == RESULT_OK) {

                    disableOtherDialogsForShortTime();

                    progressDialog = ProgressDialog.show(activity, getString(R.string.pleaseWait), getString(R.string.loadingImage), true);
                    progressDialog.setCancelable(true);

                    new Thread(new Runnable() {
                        public void run() {
                            try {

                                String imagePath = null;

                                // cameraFile is the file created when the capture started,
                                // restored from the saved state if the activity was recreated
                                // meanwhile.
                                Uri uriPublicCamera = Uri.fromFile(cameraFile);
                                int[] imageDimensions = IntentHelper.getQualityOptions3(uriPublicCamera, activity);


                                if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
                                    imagePath = copyImageToCustomMemes(uriPublicCamera);
                                } else {
                                    imagePath = cameraFile.getAbsolutePath();
                                }

                                Thread.sleep(200);

                                final String imagePathFinal = imagePath;
                                runOnUiThread(new Runnable() {

                                    public void run() {
                                        hideProgressDialog();
                                        processCustomMemeResult(imagePathFinal, imageDimensions);

                                    }
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        hideProgressDialog();
                                        GraficniHelper.alertOk(getString(R.string.customMemeNotAdded), activity);
                                        Log.i(LOG_TAG, "customMemeNotAdded 04");
                                    }
                                });
                                // A failed import also deletes the capture file.
                                deleteCameraFile();
                            }
                        }
                    }).start();


                } else {
                    GraficniHelper.alertOk(getString(R.string.customMemeNotAdded), this);
                    Log.i(LOG_TAG, "customMemeNotAdded 05");
                    deleteCameraFile();
                }

            } else if (requestCode == SyncHelper.REQUEST_IMPORT_DATA) {

                SyncHelper.handleImportResult(resultcode, intentChanged, activity);
            } else if (requestCode == MainActivity.REQUEST_CODE_BACKGROUND) {

                if (resultcode == RESULT_OK) {

                    // A picked background opens the generator at scale 1 without share mode, using
                    // the returned URI's path.
                    goToGeneratorCustom(1, false, intentChanged.getData().getPath());
                }
            }
        }
    }



    /**
     * Chooses the internal or the external custom memes folder by
     * StartChecker.useInternalCustomMemes, creates it if needed and copies the image stream there,
     * returning the copy's path. When the source resolves to a path under /Memes/.hidenCustom/,
     * that path is returned instead. Any exception reaches the caller's catch.
     */
    private String copyImageToCustomMemes(Uri uriCurrent) throws Exception {

        String path = StartChecker.useInternalCustomMemes
                ? WorkPaths.getInternalCustomMemesImagesDir(activity).getAbsolutePath() : WorkPaths.getCustomHiddenMemes(activity);
        File dir = new File(path);
        dir.mkdirs();

        String fullPath = IntentHelper.getLocalPath2(uriCurrent, activity);

        boolean copyFile = true;
        if (fullPath != null && fullPath.contains("/Memes/.hidenCustom/")) {
            copyFile = false;
        }

        String imagePathNew = FileHelper.copyImageStream(uriCurrent, path, activity);
        if (!copyFile) {
            imagePathNew = fullPath;
        }

        // Return file location
        Log.i(LOG_TAG, "copyImageToCustomMemes return "+imagePathNew);

        return imagePathNew;

    }

    /**
     * Raises the flag at once and clears it from a worker thread after 10 seconds; each call
     * starts its own timer, so the first timer to finish clears it.
     */
    private void disableOtherDialogsForShortTime() {
        // disable other dialogs for short time
        disableOtherDialogs = true;
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(10000);
                    disableOtherDialogs = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Nulling the field lets showProgressDialogDialog create a new dialog; an exception from
     * dismiss is only printed.
     */
    void hideProgressDialog() {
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
     * Creates the dialog only when none is showing, and it can't be cancelled, so the screen stays
     * blocked until hideProgressDialog runs.
     */
    void showProgressDialogDialog() {
        if (progressDialog == null) {

            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.pleaseWait));

            progressDialog.show();
        }
    }




    /**
     * The field is nulled only when an existing file was deleted.
     */
    private void deleteCameraFile() {

        try {
            if (cameraFile != null && cameraFile.exists()) {
                cameraFile.delete();
                cameraFile = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }




    /**
     * Refreshes the Custom list when it is shown, then opens the settings dialog, which calls
     * customMemeSettingsChanged on this activity to continue into the generator.
     */
    private void processCustomMemeResult(String imagePath, int[] imageDimensions) {
        Log.i(LOG_TAG, "processCustomMemeResult "+imagePath);

        if (zadnjiType == 5) {
            pripraviFragmentTip(5, null, false);
        }

        CustomMemeSettingsDialog.showCustomMemeSettingsDialog(activity, imagePath, imageDimensions, this, null);

    }

    /**
     * Same dialog as processCustomMemeResult, without the list refresh.
     */
    public void processCustomMemeFromFragment(String imagePath, int[] imageDimensions) {

        CustomMemeSettingsDialog.showCustomMemeSettingsDialog(activity, imagePath, imageDimensions, this, null);

    }


    
    /**
     * Clears disableOtherDialogs and opens GeneratorActivity in custom mode with the image path,
     * export scale and share flag; in picker mode it starts it for a result under
     * FileSharer.CODE_PICKER so the finished meme can go back to the caller. A failure to start
     * shows the not-added alert.
     */
    public void goToGeneratorCustom(int scale, boolean modeShare, String path) {

        Log.i(LOG_TAG, "goToGeneratorCustom " + path);

        disableOtherDialogs = false;
        try {
            Intent generatorIntent = new Intent(this, GeneratorActivity.class);
            generatorIntent.putExtra("custom", true);
            generatorIntent.putExtra("path", path);
            generatorIntent.putExtra("exportScale", scale);
            generatorIntent.putExtra("EXTRA_MODE_SHARE", modeShare);

            if (isPicker) {
                Log.i(LOG_TAG, "goToCustomGenerator isPicker TRUE");

                generatorIntent.putExtra("isPicker", true);
                startActivityForResult(generatorIntent, FileSharer.CODE_PICKER);
            } else {
                Log.i(LOG_TAG, "goToCustomGenerator isPicker FALSE");
                startActivity(generatorIntent);
            }


        } catch (Exception e) {
            e.printStackTrace();
            GraficniHelper.alertOk(getString(R.string.customMemeNotAdded), this);
            Log.i(LOG_TAG, "customMemeNotAdded 06");
        }
    }

    /**
     * Settings dialog callback; passes the chosen scale, share mode and path straight to the
     * generator.
     */
    @Override
    public void customMemeSettingsChanged(int selectedScale, boolean selectedModeShare, String path) {

        goToGeneratorCustom(selectedScale, selectedModeShare, path);

    }

    /**
     * isDestroyed stops runOnUiSafeThread posts; the progress dialog is dismissed before super so
     * it is not left attached to a destroyed window.
     */
    @Override
    protected void onDestroy() {
        if (appDataLoaded) {
            isDestroyed = true;

            if (bannerAdHelper != null) bannerAdHelper.cleanUpBannerAd();
            InterstitialAdHelper.destroy();
        }
        hideProgressDialog();

        super.onDestroy();
    }


    /**
     * An open drawer takes the back press first. Otherwise, with the ask-on-exit setting, free
     * builds with a loaded native ad show it in the exit dialog and others get a plain
     * confirmation; without the setting the activity closes at once.
     */
    @Override
    public void onBackPressed() {

        if (!closeDrawer()) {

           boolean askOnExit = NastavitveHelper.getAskOnExit(this);

            if (askOnExit) {

                if(isFreeVersion && nativeExitAd.isAdLoaded()) {
                    showNativeExitAd();
                } else {
                    showExitDialog();
                }

            } else {
                super.onBackPressed();
            }
            AnalitycsHelper.trackEvent(activity, MainActivity.gAnaliticsCategory, "button", "back", null);
        }

    }


    /**
     * Builds a dialog titled with the app name and version, puts the native ad into its container,
     * and keeps the dialog so closeNativeAd can dismiss it; any dismissal tells the ad helper the
     * ad was closed.
     */
    private void showNativeExitAd() {

        final AlertDialog dialog = new AlertDialog.Builder(activity).create();

        String title = activity.getString(R.string.app_name) + " v" + TextHelper.getVersionName(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        final View vDialog = inflater.inflate(R.layout.dialog_exit_ad, null);


        LinearLayout linearNativeAd = (LinearLayout) vDialog.findViewById(R.id.linearNativeAd);
        nativeExitAd.addExitAd(linearNativeAd);

        Button buttonExit = (Button) vDialog.findViewById(R.id.buttonExit);
        buttonExit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Calls the superclass handler directly, bypassing this override, so leaving does
                // not show the exit dialog again.
                MainActivity.super.onBackPressed();
            }
        });

        Button buttonCancel = (Button) vDialog.findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                closeNativeAd();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                Log.i(LOG_TAG, "exitAd dismiss");
                nativeExitAd.adClosed();

            }
        });

        // Adds 10 dp of top padding around the custom view.
        dialog.setView(vDialog, 0, DpiHelper.dpToPx(activity, 10), 0, 0);

        dialog.show();
        linearNativeAd.invalidate();
        
        nativeAdDialog = dialog;
    }


    /**
     * Yes leaves through the superclass back handler; No only closes the dialog.
     */
    private void showExitDialog() {


        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setMessage(getString(R.string.exitApp));
        adb.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                MainActivity.super.onBackPressed();
            }
        });

        adb.setNegativeButton(R.string.no, null);

        AlertDialog alert = adb.create();
        alert.show();

        GraficniHelper.setRedButtonsForLoliPop(activity, alert, false);
    }

    public void closeNativeAd() {

        if (nativeAdDialog != null) {
            nativeAdDialog.dismiss();
            nativeAdDialog = null;
        }
    }

    /**
     * Keeps the camera file path so a capture result that arrives after the activity is recreated
     * still finds its file.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onSaveInstanceState");

        if (cameraFile != null) {
            savedInstanceState.putString(STATE_CAMERA_FILE, cameraFile.getAbsolutePath());
        }


        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Restores cameraFile before onActivityResult can use it for a pending camera result.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        Log.i(LOG_TAG, "onRestoreInstanceState");

        super.onRestoreInstanceState(savedInstanceState);

        String cameraFileStringPath = null;
        cameraFileStringPath = savedInstanceState.getString(STATE_CAMERA_FILE);
        if (cameraFileStringPath != null) {
            cameraFile = new File(cameraFileStringPath);
        }
    }

    /**
     * Drops the runnable once onDestroy has set isDestroyed, so work from worker threads does not
     * touch a destroyed activity.
     */
    private void runOnUiSafeThread(Runnable runnable) {
        if (!isDestroyed) {
            runOnUiThread(runnable);
        }
    }

}
