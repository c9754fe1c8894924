/*
 * Shows the image files in the custom-meme folder as a selectable list, lets the user delete,
 * search or pick them, and hands picks and adds to the hosting MainActivity. The arguments set the
 * mode. On the first onStart after a view is created, the fragment either checks storage
 * permission and scans storage on a worker thread, or reuses the static
 * SavedMeme.lastCustomMemeList from the last scan for search and return-from-search. Each scan
 * ends in backgroundLoadCallBack, which refills seznamMemes, the list the adapter shows. Negative
 * ids mark sentinel rows: -4 an ad, -2 search-all and -3 a trailing filler. Deletions remove a row
 * from both the shown list and the static cache.
 */
package com.obletix.localmemes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.obletix.adsclassic.InHouseAds;
import com.obletix.data.SavedMeme;
import com.obletix.data.SearchHelper;
import com.obletix.dialogs.BottomSheetSort;
import com.obletix.dialogs.DialogHelper;
import com.obletix.export.ExportHelper;
import com.obletix.fonts.storage.FontHelper;
import com.obletix.graphics.ImageHelper;
import com.obletix.graphics.ToastCenter;
import com.obletix.help.AnalitycsHelper;
import com.obletix.help.BitmapMemoryCache;
import com.obletix.help.CompositeListViewScrollListener;
import com.obletix.help.DbVmesnik;
import com.obletix.help.IntentHelper;
import com.obletix.help.PermissionsHelper;
import com.obletix.help.SettingsHelper;
import com.obletix.help.SyncHelper;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.AppVersion;
import com.obletix.memegen6source.MainActivity;
import com.obletix.memegen6source.R;
import com.obletix.memegen6source.StartChecker;
import com.obletix.storage.WorkPaths;
import com.obletix.ui.ZdExtFabHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Several paths cast the host activity to MainActivity, so this fragment must be hosted by
 * MainActivity or those paths throw ClassCastException.
 */
public class CustomMemeListFragment extends Fragment implements View.OnClickListener, PermissionsHelper.PermissionFragmentListener, SortableFragment {
    private static final String LOG_TAG = "CustomMemeListFragment";
    public static final String ARG_TYPE = "type";
    public static final String ARG_SEARCH = "search";
    private static int currentApiVersion = Build.VERSION.SDK_INT;
    private DbVmesnik dbVmesnik;

    /**
     * Mode code from ARG_TYPE. The last two digits choose saved (4) or custom (5), and the
     * hundreds choose normal (0xx), search (1xx) or return-from-search (2xx and up).
     */
    private int type;
    private String searchString;

    private boolean doSavedMemes = false;
    private boolean isPicker = false;
    /**
     * Set in onCreateView and cleared by the first onStart, so the list loads once per created
     * view rather than on every restart.
     */
    private boolean isFirstStart;
    /**
     * Raised in onDestroyView; background loaders check it before touching the list, so results
     * that arrive after the view is gone are dropped.
     */
    private boolean destroyed = false;
    private boolean isSearchMode;
    private boolean isReturnFromSearchMode;
    private boolean importing = false;
    private boolean isFreeVersion;
    private String gAnaliticsCategory = "CustomScreen";
    private static int currentapiVersion = android.os.Build.VERSION.SDK_INT;
    /**
     * Rows shown by the adapter, which holds this same list object. Real memes are mixed with
     * sentinel rows (id -4 ad, -2 search-all, -3 trailing filler), and only ids of -1 or more can
     * be selected.
     */
    private ArrayList<SavedMeme> seznamMemes;
    private ListView mListView;
    private LinearLayout buttonDeleteL;
    private LinearLayout buttonSelectAllL;
    private LinearLayout emptyLinear;
    private LinearLayout linearBottomButtons;
    /**
     * Checkbox icons for checked and unchecked rows, set both in getView and directly in
     * switchChecked.
     */
    int check_on_v2 = R.drawable.ic_select_gallery;
    int check_off_v2 = R.drawable.ic_unselect_gallery;
    private SavedMemeAdapter savedMemeAdapter;
    private ProgressDialog progressDialog;
    private LinearLayout linearLongPress;
    private BitmapMemoryCache bitmapMemoryCache;
    private boolean isLongPressShown = false;
    private Activity activity;
    /**
     * Sort code passed to SavedMeme.sortData; the default 3 is replaced by the stored setting in
     * loadSortType before every background scan.
     */
    private int currentSort = 3;

    public CustomMemeListFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment CustomMemeListFragment.
     */
    public static CustomMemeListFragment newInstance(int type, String search) {
        // The search string is stored only when non-null; onCreate turns a missing one into an
        // empty string.
        CustomMemeListFragment fragment = new CustomMemeListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        if (search != null) {
            args.putString(ARG_SEARCH, search);
        }
        fragment.setArguments(args);
        fragment.destroyed = false;
        fragment.importing = false;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cached because worker threads and the adapter use it later; onCreate runs before
        // onCreateView, so the adapter built in initView sees it set.
        activity = getActivity();
        bitmapMemoryCache = BitmapMemoryCache.getInstance();
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_TYPE);
            searchString = getArguments().getString(ARG_SEARCH);
        }
        if (searchString == null) {
            searchString = "";
        }

        // Example: type 104 gives doSavedMemes true plus search mode; 205 gives false plus
        // return-from-search; any other remainder leaves doSavedMemes at its false default.
        if (type%100 == 4) {
            doSavedMemes = true;
        } else if (type%100 == 5) {
            doSavedMemes = false;
        }
        if (type >= 100 && type < 200) {
            isSearchMode = true;
        } else {
            isSearchMode = false;
        }

        if (type >= 200) {
            isReturnFromSearchMode = true;
        } else {
            isReturnFromSearchMode = false;
        }

        // The picker flag comes from the host activity's launch intent, not from the fragment
        // arguments.
        Intent oIntent = getActivity().getIntent();
        isPicker = oIntent.getBooleanExtra("isPicker", false);

        dbVmesnik = new DbVmesnik();


        seznamMemes = new ArrayList<>();


        isFreeVersion = AppVersion.isFreeVersion(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreateView");
        View v = inflater.inflate(R.layout.list_view_custom, container, false);

        initView(v);

        // Reset here so a fragment whose view was destroyed and then recreated accepts background
        // results again.
        destroyed = false;
        isFirstStart = true;
        return v;
    }

    public void onDestroyView() {
        Log.i(LOG_TAG, "onDestroyView");

        // Closes a wait dialog left open by a load that is still running, so it does not outlive
        // the view.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        destroyed = true;

        super.onDestroyView();
    }

    private void initView(View v) {
        // The adapter wraps seznamMemes itself, so later changes to that list need only
        // notifyDataSetChanged.
        savedMemeAdapter = new SavedMemeAdapter(activity, R.layout.meme_saved_ads, seznamMemes);
        mListView = (ListView) v.findViewById(android.R.id.list);
        mListView.setAdapter(savedMemeAdapter);
        buttonDeleteL = (LinearLayout) v.findViewById(R.id.buttonDeleteL);
        buttonSelectAllL = (LinearLayout) v.findViewById(R.id.buttonSelectAllL);

        TextView deleteText = (TextView) v.findViewById(R.id.deleteText);
        TextView selectAllText = (TextView) v.findViewById(R.id.selectAllText);

        // One scroll listener is installed on the list and also handed to the extended FAB helper
        // below.
        CompositeListViewScrollListener listener = new CompositeListViewScrollListener();
        mListView.setOnScrollListener(listener);

        ZdExtFabHelper fabHelperAdd = new ZdExtFabHelper(v.findViewById(R.id.extFabAddContent), null, listener, R.string.customMeme, null, 100);
        fabHelperAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addContent();
            }
        });


        emptyLinear = (LinearLayout) v.findViewById(R.id.emptyLinear);

        Typeface codeBoldFont = FontHelper.getCodeBoldFontTypeFace(activity);


        // With the native font kept, only the delete label is upper-cased; otherwise both labels
        // get the bold code font.
        if (TextHelper.doKeepNativeFont(activity)) {
            deleteText.setText(deleteText.getText().toString().toUpperCase());
        } else {
            deleteText.setTypeface(codeBoldFont);
            selectAllText.setTypeface(codeBoldFont);
        }

        buttonDeleteL.setOnClickListener(this);
        buttonSelectAllL.setOnClickListener(this);


        linearBottomButtons = (LinearLayout) v.findViewById(R.id.linearBottomButtons);


        linearLongPress = (LinearLayout) v.findViewById(R.id.linearLongPress);
    }

    /**
     * Unchecks every row, sentinels included; each successful load calls it, so a freshly shown
     * list starts with nothing selected.
     */
    private void clearAllChecked() {
        for (SavedMeme savedMeme: seznamMemes) {
            savedMeme.isChecked = false;
        }
    }

    /**
     * Shows a cancellable wait dialog, then builds the list on a worker thread with pripraviSeznam
     * and delivers it to backgroundLoadCallBack on the UI thread.
     */
    private void backgroundLoadMemes() {
        String loadingCustomText = getString(R.string.loadingCustom);
        String text = loadingCustomText;
        if (doSavedMemes) {
            text = getString(R.string.loadingSaved);
        }
        progressDialog = ProgressDialog.show(activity, getString(R.string.pleaseWait), text, true);
        progressDialog.setCancelable(true);
        // Cancelling the wait makes MainActivity reset to category 0 instead of waiting for the
        // scan.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                ((MainActivity) activity).resetCategory(0);
            }
        });

        // Must run before the thread starts so that pripraviSeznam sorts by the stored setting.
        loadSortType();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<SavedMeme> seznamTemp = pripraviSeznam();
                // Skips posting when the view is already gone; the callback checks again because
                // destruction can happen between posting and running.
                if (!destroyed) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            backgroundLoadCallBack(seznamTemp);
                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * Search mode filters the cached result of the last full scan. When no cache exists yet, it
     * falls back to the permission check and full scan used in normal mode.
     */
    private void loadSearchMemes() {

        if (SavedMeme.lastCustomMemeList == null) {
            checkStoragePermission();
        } else {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    final ArrayList<SavedMeme> sortedMemes = getSearchedMemes();
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // Matches are appended first, then the search-all row, so that row
                            // always comes after every match.
                            seznamMemes.addAll(sortedMemes);
                            addSearchAllItem();
                            savedMemeAdapter.notifyDataSetChanged();
                        }
                    });
                }
            });
            thread.start();
        }
    }

    private void loadSortType() {
        currentSort = SettingsHelper.getCustomSort(activity);
    }

    private void storeSortType() {
        SettingsHelper.setCustomSort(activity, currentSort);
    }

    /**
     * Works on a sorted copy, so the shared static list keeps its order. SearchHelper ranks the
     * copy against searchString, and only results that are SavedMeme objects are returned.
     */
    private ArrayList<SavedMeme> getSearchedMemes() {
        List<SearchHelper.SearchableMeme> searchableMemes;
        ArrayList<SavedMeme> sortedMemes = new ArrayList<>();
        sortedMemes.addAll(SavedMeme.lastCustomMemeList);
        Collections.sort(sortedMemes);

        ArrayList<SearchHelper.SearchableMeme> copyItems = new ArrayList<>();
        copyItems.addAll(sortedMemes);

        searchableMemes = SearchHelper.getWeightedSearchResult(copyItems, searchString);

        ArrayList<SavedMeme> savedMemes = new ArrayList<>();

        for (SearchHelper.SearchableMeme searchableMeme : searchableMemes) {
            if (searchableMeme instanceof SavedMeme) {
                savedMemes.add((SavedMeme) searchableMeme);
            }
        }

        return savedMemes;
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.i(LOG_TAG, "onStart");

        // Only the first onStart after onCreateView loads anything; later starts keep the rows
        // already shown.
        if (isFirstStart) {
            isFirstStart = false;

            if (isSearchMode) {
                loadSearchMemes();
            } else if (isReturnFromSearchMode) {
                // Return-from-search reuses the last scan as it is, including any ad rows it
                // holds, and appends the filler row; with no cache it rescans instead.
                if (SavedMeme.lastCustomMemeList == null) {
                    checkStoragePermission();
                } else {
                    seznamMemes.addAll(SavedMeme.lastCustomMemeList);
                    addLastEmptyItem();
                    savedMemeAdapter.notifyDataSetChanged();
                }
            } else {
                checkStoragePermission();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but checkImport acts at most once per install because it clears
        // the fresh-install flag.
        checkImport();
    }

    private void checkImport() {
        // Only the non-free build offers to import from an installed free build.
        if (!AppVersion.isFreeVersion(activity)) { //HIDE WHEN ITS FREE VERSION

            boolean freshInstall = SettingsHelper.getFreshInstall(activity);
            // The flag is cleared before the dialog is shown, so the offer appears at most once
            // even if the user dismisses it.
            if (freshInstall) {
                SettingsHelper.setFreshInstall(activity, false);
                if (SyncHelper.isFreeVersionInstalled(activity)) {
                    ExportHelper.showImportDialog(activity, true);
                }
            }
        }
    }

    /**
     * Sentinel row with id -2; tapping it passes the same search string to MainActivity.searchAll.
     */
    private void addSearchAllItem() {
        SavedMeme savedMeme = new SavedMeme();
        savedMeme.id = -2;
        savedMeme.name = getString(R.string.searchAllMemes);
        seznamMemes.add(savedMeme);
    }

    /**
     * Sentinel row with id -3; getView hides all its sections and processItemClick ignores taps on
     * it.
     */
    private void addLastEmptyItem() {
        SavedMeme savedMeme = new SavedMeme();
        savedMeme.id = -3;
        savedMeme.name = "";
        seznamMemes.add(savedMeme);
    }

    /**
     * Internal storage needs no permission. Otherwise this fragment registers as MainActivity's
     * permission caller, and the load waits for processPermisssion.
     */
    private void checkStoragePermission() {
        if (StartChecker.useInternalCustomMemes) {
            backgroundLoadMemes();
        } else if (PermissionsHelper.hasStoregePermission(activity)) {
            backgroundLoadMemes();
        } else {
            ((MainActivity) activity).setPermissionCaller(this);

            PermissionsHelper.requestStoragePermission(activity, getString(R.string.storagePermissionCustomMemes), false);
        }
    }

    @Override
    public void processPermisssion(int requestCode, final String[] permissions, int[] grantResults) {
        // Clears the caller first so MainActivity stops forwarding results here. Only request code
        // 1 is handled; any other code returns without action.
        final MainActivity mainActivity = (MainActivity) activity;
        mainActivity.setPermissionCaller(null);
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On grant, a worker thread waits 200 ms and then starts the load on the UI
                    // thread.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200L);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        backgroundLoadMemes();
                                    }
                                });
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    thread.start();
                } else {
                    // On denial, re-registers as caller so the outcome of the explanation dialog
                    // returns here, then shows that dialog after the same 200 ms wait.
                    mainActivity.setPermissionCaller(this);
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200L);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        PermissionsHelper.showPermissionDialog(activity, getString(R.string.storagePermissionCustomMemes), false);
                                    }
                                });
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    thread.start();
                }
                return;
            }
        }
    }

    /**
     * A null list means pripraviSeznam failed; the dialog is then closed and an error toast shown,
     * and the rows already displayed stay as they were.
     */
    public void backgroundLoadCallBack(ArrayList<SavedMeme> seznamMemesFromThread) {

        try {
            if (seznamMemesFromThread != null) {
                if (!destroyed) {

                    // Replaces rather than appends, so reloads after a sort change do not
                    // duplicate rows; the filler row is appended last.
                    seznamMemes.clear();
                    seznamMemes.addAll(seznamMemesFromThread);
                    addLastEmptyItem();

                    clearAllChecked();
                    savedMemeAdapter.notifyDataSetChanged();

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            } else {//... NEKI JE NARO!!! - obvestim uporabnika v primernem sloganu :)

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                Toast toast = Toast.makeText(activity, getString(R.string.somethingWrong), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            }

            // Runs on success and failure alike; exceptions thrown anywhere in this body are
            // ignored by the surrounding catch.
            checkShowEmptyText();

        } catch (Exception e) { }
    }

    @Override
    public void onClick(View v) {

        // Counts rows currently marked checked to decide between the confirm dialog and the
        // nothing-selected toast.
        if (v.equals(buttonDeleteL)) {
            int countS = 0;
            for (SavedMeme savedMeme : seznamMemes) {
                if (savedMeme.isChecked) {
                    countS++;
                }
            }

            if (countS > 0) {
                AlertDialog alert = DialogHelper.getDarkDialog(activity);

                String part1 = getString(R.string.deleteSavedPart1);
                String part2 = getString(R.string.deleteSavedPart2);
                // Example: with 3 rows checked, the message is part1, a space, 3, a space, then
                // part2.
                String message = part1 + " " + countS + " " + part2;

                alert.setMessage(message);
                // Deletion runs only on yes; the no button just closes the dialog.
                alert.setButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteSelectedMemes();
                    }
                });
                alert.setButton2(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {

                    }
                });
                alert.show();
            } else {
                ToastCenter.makeText(activity, getString(R.string.noMemeSelect), Toast.LENGTH_SHORT).show();
            }

            // The event is tracked on every delete tap, whether or not anything was selected.
            AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "button", "delete", null);
        } else if (v.equals(buttonSelectAllL)) {

            selectOrDeselectAll();
        }
    }

    /**
     * If every selectable row (id -1 or more) is checked, all of them are unchecked; otherwise all
     * are checked. Example: two of three checked gives three checked, and a list with no
     * selectable rows is left unchanged.
     */
    private void selectOrDeselectAll() {
        boolean newChecked;

        boolean isEveryChecked = true;

        for (SavedMeme savedMeme : seznamMemes) {
            if (savedMeme.id >= -1) {
                if (!savedMeme.isChecked) {
                    isEveryChecked = false;
                    break;
                }
            }
        }

        if (isEveryChecked) {
            newChecked = false;
        } else {
            newChecked = true;
        }

        for (SavedMeme savedMeme : seznamMemes) {
            if (savedMeme.id >= -1) {
                savedMeme.isChecked = newChecked;
            }
        }
        savedMemeAdapter.notifyDataSetChanged();
    }

    private void addContent() {
        ((MainActivity) activity).addContent();
    }

    /**
     * Walks with an iterator so rows can be removed during the loop. For each checked row, its
     * file is deleted, the row is dropped, and the matching cache entry is removed so search and
     * return-from-search no longer list it.
     */
    private void deleteSelectedMemes() {
        ContentResolver cr = activity.getContentResolver();
        boolean somethingDeleted = false;
        Iterator<SavedMeme> iterator = seznamMemes.iterator();
        while (iterator.hasNext()) {
            SavedMeme savedMeme = iterator.next();
            if (savedMeme.isChecked) {
                somethingDeleted = true;
                File fdel = new File(savedMeme.path);
                fdel.delete();

                iterator.remove();

                deleteFromSavedList(savedMeme);
            }
        }

        if (somethingDeleted) {
            savedMemeAdapter.notifyDataSetChanged();
        }

        // Called even when nothing was deleted; in that case it only refreshes which view is
        // visible.
        checkShowEmptyText();
    }

    /**
     * Matches on path and removes only the first match; cache entries whose path is null are
     * skipped.
     */
    private void deleteFromSavedList(SavedMeme savedMeme) {
        if (SavedMeme.lastCustomMemeList != null) {
            Iterator<SavedMeme> iterator = SavedMeme.lastCustomMemeList.iterator();
            while (iterator.hasNext()) {
                SavedMeme savedMemeCompare = iterator.next();
                if (savedMemeCompare.path != null) {
                    if (savedMemeCompare.path.equals(savedMeme.path)) {
                        iterator.remove();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Dispatches on the row id. The ad row opens the paid store or pro screen, the filler does
     * nothing, search-all forwards searchString, and a meme row passes its path and image quality
     * options to MainActivity.
     */
    private void processItemClick(int position, SavedMemeListViewHolder holder) {

        SavedMeme savedMeme = seznamMemes.get(position);
        if (savedMeme.id == -4) {
            InHouseAds.launchPaidStoreOrProScreen(activity, InHouseAds.Analytics_param_meme);
        } else if (savedMeme.id == -3) {
            //nothing
        } else if (savedMeme.id == -2) {
            ((MainActivity) activity).searchAll(searchString);
        } else {
            String path = savedMeme.path;
            try {
                File imageFile = new File(path);
                Uri uriImage = Uri.fromFile(imageFile);
                // Quality options are read from a file URI of the image; any exception is printed
                // and the tap then has no further effect.
                int[] imageParams = IntentHelper.getQualityOptions3(uriImage, activity);

                ((MainActivity) activity).processCustomMemeFromFragment(path, imageParams);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the holder's icon directly, so the toggle shows without a full refresh. A checked row
     * of any id can be unchecked, but only ids of -1 or more can become checked.
     */
    private void switchChecked(int position, SavedMemeListViewHolder holder) {
        SavedMeme savedMeme = seznamMemes.get(position);

        if (savedMeme.isChecked) {
            holder.favButton.setImageResource(check_off_v2);
            savedMeme.isChecked = false;
        } else if (savedMeme.id >= -1) {

            holder.favButton.setVisibility(View.VISIBLE);
            holder.favButton.setImageResource(check_on_v2);
            savedMeme.isChecked = true;
        }

    }

    /**
     * Runs on a worker thread. It collects the image files from the custom-meme folder, stamps
     * their modification times, sorts them by currentSort, passes them with the previous cache to
     * SavedMeme.setChecked and, in the free build, inserts ad rows; the result then becomes the
     * static cache. Returns null if any step throws.
     */
    private ArrayList<SavedMeme> pripraviSeznam() {

        ArrayList<SavedMeme> savedMemesSeznamTemp = null;
        try {
            File dir;

            // Chooses internal storage or the hidden external folder, creating the latter if
            // missing; listFiles returns null for an unreadable folder, which yields an empty
            // list.
            if (StartChecker.useInternalCustomMemes) {
                dir = WorkPaths.getInternalCustomMemesImagesDir(activity);
            } else {
                String customHiddenMemes = WorkPaths.getCustomHiddenMemes(activity);

                dir = new File(customHiddenMemes);
                dir.mkdirs();
            }

            ArrayList<SavedMeme> savedMemesSeznam = new ArrayList<SavedMeme>();
            try {
                File[] listFile = dir.listFiles();

                if (listFile != null) {
                    for (File file : listFile) {
                        // Subfolders and non-image files are skipped; a failure on one file is
                        // printed and the scan continues with the next.
                        if (file.isFile()) {
                            try {
                                String path = file.getAbsolutePath();
                                if (SavedMeme.isImageFile(path)) {
                                    SavedMeme savedMeme = getFromPath(path);
                                    savedMemesSeznam.add(savedMeme);
                                }
                            } catch (Exception io) {
                                io.printStackTrace();
                            }
                        }
                    }
                }

                //GET LAST MODIFIED DATES (so always reflect current values)
                setModifiedDates(savedMemesSeznam);

                savedMemesSeznamTemp = SavedMeme.sortData(savedMemesSeznam, currentSort);

                // Reads the previous cache, so it must run before the cache is replaced below.
                SavedMeme.setChecked(SavedMeme.lastCustomMemeList, savedMemesSeznamTemp);

                // Ads are added only in the free build and only for a positive frequency; a
                // frequency of 0 adds none.
                if (isFreeVersion) {
                    int newFrequency = InHouseAds.getInHouseAdListFrequency(activity);
                    if (newFrequency > 0) {
                        InHouseAds.addSavedMemeAds(savedMemesSeznamTemp, newFrequency);
                    }
                }

                // A separate copy becomes the static cache, so later changes to seznamMemes, such
                // as the filler row added in the callback, do not reach it.
                SavedMeme.lastCustomMemeList = new ArrayList<>();
                SavedMeme.lastCustomMemeList.addAll(savedMemesSeznamTemp);
            } catch (Exception e) {
                savedMemesSeznamTemp = null;
            }

        } catch (Exception io) {
        }

        return savedMemesSeznamTemp;
    }

    /**
     * The path is set before parseName, which derives the row's name.
     */
    private SavedMeme getFromPath(String path) {
        SavedMeme savedMeme = new SavedMeme();
        savedMeme.path = path;
        savedMeme.parseName();

        return savedMeme;
    }

    /**
     * Reads each file's last-modified time on every scan; files that no longer exist keep their
     * old value. The time feeds sorting and the thumbnail cache key.
     */
    private void setModifiedDates(ArrayList<SavedMeme> savedMemesSeznamTemp) {
        for (int i = 0; i < savedMemesSeznamTemp.size(); i++) {
            SavedMeme savedMeme = savedMemesSeznamTemp.get(i);

            File file = new File(savedMeme.path);

            if (file.exists()) {
                savedMeme.dateModified = file.lastModified();
            }
        }
    }

    //EMPTY HANDLING *******************************************************************
    private void checkShowEmptyText() {
        // One row or fewer counts as empty, because a completed load appends a sentinel row, so a
        // single row means there are no memes to show.
        if (seznamMemes != null && emptyLinear != null) {
            if (seznamMemes.size() <=  1) {
                emptyLinear.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            } else {
                emptyLinear.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showSortOptions() {

        // Choosing a sort stores it and rescans storage, because sorting happens in pripraviSeznam
        // rather than on the rows already shown.
        BottomSheetSort.BottomSheetSortListener bottomSheetSortListener = new BottomSheetSort.BottomSheetSortListener() {
            @Override
            public void optionSelected(int sort) {
                currentSort = sort;
                storeSortType();
                backgroundLoadMemes();
            }
        };

        BottomSheetSort bottomSheetSort = BottomSheetSort.newInstance(bottomSheetSortListener, currentSort);
        bottomSheetSort.show(((AppCompatActivity) activity).getSupportFragmentManager(), bottomSheetSort.getTag());

    }

    //ADAPTER FOR SAVED MEMES **********************************************************************************************************************
    private class SavedMemeAdapter extends ArrayAdapter<SavedMeme> {
        /**
         * Row layout id, inflated only for new row views; recycled rows arrive through
         * convertView.
         */
        private final int resourceId;
        /**
         * Initialised when the adapter is built, so activity must already be set, which onCreate
         * does before initView runs.
         */
        Typeface fontCode = FontHelper.getCodeBoldFontTypeFace(activity);

        /**
         * The same list object as seznamMemes, so getView reads whatever the fragment has put
         * there.
         */
        ArrayList<SavedMeme> memeItems;
        public SavedMemeAdapter(Context context, int resourceId, ArrayList<SavedMeme> memeItems) {
            super(context, resourceId, memeItems);
            this.memeItems = memeItems;
            this.resourceId = resourceId;
        }

        /**
         * Binds one row. It reuses the holder of a recycled view, shows one section chosen by
         * sentinel id, and for meme rows shows a cached thumbnail or starts a thread to load one.
         */
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SavedMemeListViewHolder holder;
            View v = convertView;

            // A new row view gets a holder that stores its children, kept as the view's tag for
            // later reuse.
            if (convertView == null) {
                holder = new SavedMemeListViewHolder();
                LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = li.inflate(resourceId, null);
                holder.textIme = (TextView) v.findViewById(R.id.text_ime);
                holder.iconMeme = (ImageView) v.findViewById(R.id.icon_meme);
                holder.favButton = (ImageView) v.findViewById(R.id.favButton);
                holder.relativeMemeAd = (RelativeLayout) v.findViewById(R.id.relativeMemeAd);
                holder.relativeMemeItem = (RelativeLayout) v.findViewById(R.id.relativeMemeItem);
                holder.memeSavedItem = (LinearLayout) v.findViewById(R.id.memeSavedItem);
                holder.relativeMemeSearch = (RelativeLayout) v.findViewById(R.id.relativeMemeSearch);

                v.setTag(holder);
            } else {
                holder = (SavedMemeListViewHolder) v.getTag();
            }

            final SavedMeme savedMeme = memeItems.get(position);

            if (savedMeme.isChecked) {
                holder.favButton.setImageResource(check_on_v2);
            } else {
                holder.favButton.setImageResource(check_off_v2);
            }

            holder.textIme.setTypeface(fontCode);
            holder.textIme.setText(savedMeme.name);
            // Hidden until a thumbnail is set, so a recycled row does not briefly show its
            // previous image.
            holder.iconMeme.setVisibility(View.INVISIBLE);

            if (savedMeme.id == -4) {
                holder.relativeMemeItem.setVisibility(View.GONE);
                holder.relativeMemeAd.setVisibility(View.VISIBLE);
                holder.relativeMemeSearch.setVisibility(View.GONE);
            } else if (savedMeme.id == -3) {
                holder.relativeMemeItem.setVisibility(View.GONE);
                holder.relativeMemeAd.setVisibility(View.GONE);
                holder.relativeMemeSearch.setVisibility(View.GONE);
                // Setting lastThreadId to 0 makes any loader still running for this recycled row
                // discard its bitmap.
                holder.lastThreadId = 0;
            } else if (savedMeme.id == -2) {
                holder.relativeMemeItem.setVisibility(View.GONE);
                holder.relativeMemeAd.setVisibility(View.GONE);
                holder.relativeMemeSearch.setVisibility(View.VISIBLE);
                holder.lastThreadId = 0;
            } else {
                holder.relativeMemeItem.setVisibility(View.VISIBLE);
                holder.relativeMemeAd.setVisibility(View.GONE);
                holder.relativeMemeSearch.setVisibility(View.GONE);

                if (isLongPressShown) {
                    holder.favButton.setVisibility(View.GONE);
                } else {
                    holder.favButton.setVisibility(View.VISIBLE);
                }

                // The key is the file name plus the modification time, so a changed file misses
                // the cache and is loaded again.
                Bitmap thumbnail = getThumbailFromMemoryCache(savedMeme);
                if (thumbnail != null) {
                    holder.iconMeme.setImageBitmap(thumbnail);
                    holder.iconMeme.setVisibility(View.VISIBLE);
                    holder.lastThreadId = 0;
                } else {
                    holder.iconMeme.setVisibility(View.INVISIBLE);
                    // Loads a 256-pixel preview off the UI thread and rotates it by the EXIF
                    // angle; once a rotated copy exists, the unrotated bitmap is recycled.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final long myId = Thread.currentThread().getId();
                            try {
                                final Bitmap thumbnail = IntentHelper.getBitmapPreviewFromPath(savedMeme.path, 256);

                                int exifRotation = ImageHelper.readExifRoatation(activity, savedMeme.path);

                                final Bitmap finalThumbnail = exifRotation != 0 && thumbnail != null ? ImageHelper.rotateBitmap(thumbnail, exifRotation) : thumbnail;
                                if (exifRotation != 0 && thumbnail != null) {
                                    thumbnail.recycle();
                                }

                                // Checked on the worker and again on the UI thread. If the holder
                                // was rebound in between, its lastThreadId no longer matches and
                                // the bitmap is dropped rather than shown on the wrong row.
                                if (holder.lastThreadId == myId) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (holder.lastThreadId == myId) {
                                                holder.iconMeme.setImageBitmap(finalThumbnail);
                                                holder.iconMeme.setVisibility(View.VISIBLE);

                                                // Only bitmaps that are actually shown get cached.
                                                addThumbailFromMemoryCache(savedMeme, finalThumbnail);
                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Recorded before start, so the worker's first check already sees its own id.
                    holder.lastThreadId = thread.getId();
                    thread.start();
                }

                holder.textIme.setTextColor(activity.getResources().getColor(R.color.memeItemText));
            }

            final SavedMemeListViewHolder finalHolder = holder;
            // Listeners are rebound on every call and capture this position and meme, so a
            // recycled view acts on its current row.
            holder.memeSavedItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    processItemClick(position, finalHolder);
                }
            });
            holder.memeSavedItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Toggles only rows whose id is exactly -1; otherwise it returns false so the
                    // long press is not consumed.
                    if (savedMeme.id == -1) {
                        switchChecked(position, finalHolder);
                        return true;
                    }
                    return false;
                }
            });
            holder.favButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switchChecked(position, finalHolder);
                }
            });


            return v;
        }
    }

    /**
     * Holds the child views of one row and lastThreadId, the id of the only thumbnail thread
     * allowed to fill it; 0 means no thread.
     */
    private class SavedMemeListViewHolder {
        TextView textIme;
        ImageView iconMeme;
        ImageView favButton;
        RelativeLayout relativeMemeAd;
        RelativeLayout relativeMemeSearch;
        RelativeLayout relativeMemeItem;
        LinearLayout memeSavedItem;
        long lastThreadId = 0;
    }

    /**
     * Uses the same key format as getThumbailFromMemoryCache, so the two must change together or
     * cached thumbnails are never found.
     */
    private void addThumbailFromMemoryCache(SavedMeme savedMeme, Bitmap thumbnail) {
        String key = "custom_" + savedMeme.getFileName() + savedMeme.dateModified;
        bitmapMemoryCache.addBitmapToMemoryCache(key, thumbnail);
    }

    /**
     * getView treats a null result as a miss and starts a loader thread.
     */
    private Bitmap getThumbailFromMemoryCache(SavedMeme savedMeme) {
        String key = "custom_" + savedMeme.getFileName() + savedMeme.dateModified;
        return bitmapMemoryCache.getBitmapFromMemCache(key);
    }
}
