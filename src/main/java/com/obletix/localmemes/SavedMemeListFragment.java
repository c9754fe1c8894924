/*
 * Shows the user's saved meme images as a scrollable list, with multi-select for combining them
 * into one image, a sort picker, search and in-house ad rows. The fragment's type argument chooses
 * among three start paths: a full disk scan, a search over the cached list, or reuse of the cached
 * list. The full scan runs on a worker thread and hands the sorted result to
 * backgroundLoadCallBack on the UI thread. The scan also refreshes the static
 * SavedMeme.lastSavedMemeList, which search and return-from-search read and deletions trim, always
 * under a lock on SavedMeme.class. Rows with negative ids are placeholders that getView and the
 * click handlers treat specially: -4 is an ad, -3 a trailing blank row, -2 a "search all" row, and
 * rows with id -1 or higher are memes that can be checked.
 */
package com.obletix.localmemes;

import android.app.Activity;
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
import com.obletix.combiner.CombineEditorActivity;
import com.obletix.data.SavedMeme;
import com.obletix.data.SearchHelper;
import com.obletix.dialogs.BottomSheetSort;
import com.obletix.firebase.FireAnalytics;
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
import com.obletix.help.SingleMediaScanner;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.AppVersion;
import com.obletix.memegen6source.FileSharer;
import com.obletix.memegen6source.MainActHelper;
import com.obletix.memegen6source.MainActivity;
import com.obletix.memegen6source.MemeViewActivity;
import com.obletix.memegen6source.R;
import com.obletix.storage.WorkPaths;
import com.obletix.ui.ZdExtFabHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SavedMemeListFragment extends Fragment implements View.OnClickListener, PermissionsHelper.PermissionFragmentListener, SortableFragment {

    /**
     * Tag for every Log call in this fragment.
     */
    private final static String LOG_TAG = "SavedMemeListFragment";
    /**
     * Argument key for the mode code that onCreate decodes; see the mod-100 and range checks
     * there.
     */
    public static final String ARG_TYPE = "type";
    /**
     * Argument key for the search query; it is only read in search mode and when the "search all"
     * row is tapped.
     */
    public static final String ARG_SEARCH = "search";

    private Activity activity;
    private ListView mListView;

    private int type;
    private boolean isPicker = false;
    private boolean isCombine = false;
    /**
     * Set in onDestroyView and cleared in onCreateView; worker threads check it before touching
     * the list or the views once the layout is gone.
     */
    private boolean destroyed = false;
    private boolean useInternalCombiner = true;
    private String searchString;

    private ProgressDialog progressDialog;

    private BitmapMemoryCache bitmapMemoryCache;

    private static int currentApiVersion = Build.VERSION.SDK_INT;
    private static int currentapiVersion = Build.VERSION.SDK_INT;

    /**
     * Backing list shared with savedMemeAdapter, so it is cleared and refilled in place and never
     * replaced; a new list would leave the adapter showing the old one.
     */
    private ArrayList<SavedMeme> seznamMemes;
    private SavedMemeAdapter savedMemeAdapter;

    private LinearLayout buttonCombineL;
    private LinearLayout buttonSelectAllL;

    private LinearLayout emptyLinear;

    private DbVmesnik dbVmesnik;

    private boolean isSearchMode;
    /**
     * True when the type is 200 or more. onStart then reuses the static cached list instead of
     * rescanning the disk.
     */
    private boolean isReturnFromSearchMode;

    private String gAnaliticsCategory = "SavedScreen";

    /**
     * Drawable resources for the checkbox image in its checked and unchecked states.
     */
    int check_on_v2 = R.drawable.ic_select_gallery;
    int check_off_v2 = R.drawable.ic_unselect_gallery;

    private boolean isFreeVersion;
    private LinearLayout linearBottomButtons;
    private LinearLayout linearLongPress;
    /**
     * While true, getView hides the checkbox on real meme rows.
     */
    private boolean isLongPressShown = false;

    private boolean unlimitedCombine = false;


    /**
     * Lets onStart load only on the first start after each onCreateView, so returning from another
     * screen does not reload.
     */
    private boolean isFirstStart = true;
    /**
     * Sort code handed to SavedMeme.sortData. It is overwritten from settings before each disk
     * scan and saved when the user picks a new sort.
     */
    private int currentSort = 3;

    public SavedMemeListFragment() {

    }

    /**
     * Builds the fragment with its arguments in a Bundle, so the framework can recreate it with
     * the same mode. A null search string is left out of the Bundle and onCreate turns it into an
     * empty string.
     */
    public static SavedMemeListFragment newInstance(int type, String searchString) {
        SavedMemeListFragment fragment = new SavedMemeListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        if (searchString != null) {
            args.putString(ARG_SEARCH, searchString);
        }
        fragment.setArguments(args);
        fragment.destroyed = false;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        bitmapMemoryCache = BitmapMemoryCache.getInstance();

        if (getArguments() != null) {
            type = getArguments().getInt(ARG_TYPE);
            searchString = getArguments().getString(ARG_SEARCH);
        }

        if (searchString == null) {
            searchString = "";
        }

        // Only the last two digits are used here. For example, type 109 gives mod 9 and sets
        // isCombine, and 204 gives mod 4 and clears it. Any other remainder leaves the field at
        // false.
        int mod = type % 100;
        if (mod == 4) {
            isCombine = false;
        } else if (mod == 9) {
            isCombine = true;
        }

        // 100..199 = search mode, 200+ = returning from search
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

        // The picker flag comes from the hosting activity's intent, not from the fragment
        // arguments. It is later passed on to the viewer and combiner screens, which are then
        // started for a result.
        isPicker = getActivity().getIntent().getBooleanExtra("isPicker", false);
        dbVmesnik = new DbVmesnik();

        seznamMemes = new ArrayList<>();

        // In the free version the disk scan inserts ad rows into the list.
        isFreeVersion = AppVersion.isFreeVersion(activity);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreateView");
        View view = inflater.inflate(R.layout.list_view_saved_02, container, false);
        initView(view);
        destroyed = false;
        // Reset so that onStart loads again after the view is recreated.
        isFirstStart = true;

        return view;
    }

    @Override
    public void onDestroyView() {
        Log.i(LOG_TAG, "onDestroyView");

        // Dismissed here so the dialog does not outlive the view it was shown over.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        destroyed = true;
        super.onDestroyView();
    }

    private void initView(View view) {

        // The adapter wraps seznamMemes directly, so every later change to that list only needs
        // notifyDataSetChanged.
        savedMemeAdapter = new SavedMemeAdapter(activity, R.layout.meme_saved_ads, seznamMemes);
        mListView = view.findViewById(android.R.id.list);
        mListView.setAdapter(savedMemeAdapter);

        buttonCombineL = view.findViewById(R.id.buttonCombineL);
        buttonSelectAllL = view.findViewById(R.id.buttonSelectAllL);

        buttonCombineL.setOnClickListener(this);
        buttonSelectAllL.setOnClickListener(this);

        // One composite listener is attached to the list so the extended add button can also react
        // to scrolling.
        CompositeListViewScrollListener sharedScrollListener = new CompositeListViewScrollListener();
        mListView.setOnScrollListener(sharedScrollListener);
        new ZdExtFabHelper(view.findViewById(R.id.extFabAddContent), null, sharedScrollListener, R.string.customMeme, null, 100)
                .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            addContent();
                                        }
                                    }
                );

        emptyLinear = view.findViewById(R.id.emptyLinear);

        TextView combineText = view.findViewById(R.id.combineText);
        Typeface typefaceCode = FontHelper.getCodeBoldFontTypeFace(activity);
        // When the native font is kept, the label is upper-cased instead of being given the
        // bundled bold typeface.
        if (TextHelper.doKeepNativeFont(activity)) {
            combineText.setText(combineText.getText().toString().toUpperCase());
        } else {
            combineText.setTypeface(typefaceCode);
        }

        // In picker mode with the internal combiner turned off, the combine button is hidden.
        if (isPicker && !useInternalCombiner) {
            buttonCombineL.setVisibility(View.GONE);
        }

        linearBottomButtons = view.findViewById(R.id.linearBottomButtons);
        linearLongPress = view.findViewById(R.id.linearLongPress);
    }

    /**
     * Unchecks every row, placeholders included. It runs after each reload, so selections never
     * carry over to the freshly loaded list.
     */
    private void clearAllChecked() {
        for (SavedMeme memeItem : seznamMemes) {
            memeItem.isChecked = false;
        }
    }


    /**
     * Shows a cancelable progress dialog, then scans the folder off the UI thread and posts the
     * result back. Cancelling the dialog asks MainActivity to reset to category 0 but does not
     * stop the worker. The call does nothing once the view is destroyed.
     */
    private void backgroundLoadMemes() {
        if (!destroyed) {
            String statusTitle = activity.getString(R.string.loadingSaved);
            progressDialog = ProgressDialog.show(activity, getString(R.string.pleaseWait), statusTitle, true);
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    ((MainActivity) activity).resetCategory(0);
                }
            });

            // Read here, before the thread starts, so the worker sorts with the stored preference.
            loadSortType();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    final ArrayList<SavedMeme> seznamThread = pripraviSeznam();

                    // Skips the UI post if the view was torn down during the scan; the scan result
                    // is then dropped.
                    if (!destroyed) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                backgroundLoadCallBack(seznamThread);
                            }
                        });
                    }

                }
            }).start();
        }

    }

    /**
     * Search results are built only from the cached list. If no disk scan has run yet, the code
     * falls back to the permission check and a full load instead of searching.
     */
    private void loadSearchMemes() {
        if (SavedMeme.lastSavedMemeList == null) {
            checkStoragePermission();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final ArrayList<SavedMeme> sortedList = getSearchedMemes();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!destroyed) {
                                // Appends rather than replaces, so the search view relies on
                                // seznamMemes being empty when this runs after creation.
                                seznamMemes.addAll(sortedList);
                                addSearchAllItem();
                                savedMemeAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }).start();

        }

    }

    private void loadSortType() {
        currentSort = SettingsHelper.getSavedSort(activity);
    }

    private void storeSortType() {
        SettingsHelper.setSavedSort(activity, currentSort);
    }

    /**
     * Copies the static list under the SavedMeme lock, so sorting and searching never run on a
     * list another thread may be replacing or trimming. The copy is sorted by SavedMeme's natural
     * order and then ranked by SearchHelper. Only results that are SavedMeme instances are kept.
     */
    private ArrayList<SavedMeme> getSearchedMemes() {
        ArrayList<SavedMeme> sortedList = new ArrayList<>();
        synchronized (SavedMeme.class) {
            sortedList.addAll(SavedMeme.lastSavedMemeList);
        }
        Collections.sort(sortedList);

        ArrayList<SearchHelper.SearchableMeme> searchableMemes = new ArrayList<>();
        searchableMemes.addAll(sortedList);

        List<SearchHelper.SearchableMeme> searchResultList = SearchHelper.getWeightedSearchResult(searchableMemes, searchString);

        ArrayList<SavedMeme> resultList = new ArrayList<>();
        for (SearchHelper.SearchableMeme meme : searchResultList) {
            if (meme instanceof SavedMeme) {
                resultList.add((SavedMeme) meme);
            }
        }
        return resultList;
    }

    /**
     * Adds the placeholder with id -2 at the end of the search results; tapping it opens a search
     * across all memes with the same query.
     */
    private void addSearchAllItem() {
        SavedMeme savedMeme = new SavedMeme();
        savedMeme.id = -2;
        savedMeme.name = getString(R.string.searchAllMemes);
        seznamMemes.add(savedMeme);
    }

    /**
     * Adds the placeholder with id -3 at the end of the list. checkShowEmptyText counts on this
     * row: a list of size 1 means no memes.
     */
    private void addLastEmptyItem() {
        SavedMeme savedMeme = new SavedMeme();
        savedMeme.id = -3;
        savedMeme.name = "";
        seznamMemes.add(savedMeme);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(LOG_TAG, "onStart");
        if (isFirstStart) {
            isFirstStart = false;

            if (isSearchMode) {
                loadSearchMemes();
            } else if (isReturnFromSearchMode) {
                // When returning from search, the last scan is shown again without a new disk
                // read. The disk is only read if no scan has happened yet.
                if (SavedMeme.lastSavedMemeList == null) {
                    checkStoragePermission();
                } else {
                    seznamMemes.addAll(SavedMeme.lastSavedMemeList);
                    addLastEmptyItem();
                    savedMemeAdapter.notifyDataSetChanged();
                }
            } else {
                checkStoragePermission();
            }

        }
    }


    /**
     * The unlimited-combine setting is read again on each resume, so changes made elsewhere update
     * the combine button's dimming.
     */
    @Override
    public void onResume() {
        super.onResume();
        unlimitedCombine = SettingsHelper.getUnlimitedCombine(activity);
        checkCombineAvalibility();
    }


    /**
     * Loads at once if storage permission is held. Otherwise it registers this fragment with
     * MainActivity so the permission result reaches processPermisssion.
     */
    private void checkStoragePermission() {
        if (PermissionsHelper.hasStoregePermission(activity)) {
            backgroundLoadMemes();
        } else {
            ((MainActivity)activity).setPermissionCaller(this);
            PermissionsHelper.requestStoragePermission(activity, getString(R.string.storagePermissionSavedMemes), false);
        }
    }

    /**
     * Gets forwarded permission results. It unregisters at once and registers again only when it
     * has to ask again.
     */
    @Override
    public void processPermisssion(int requestCode, String permissions[], int[] grantResults) {
        MainActivity mainActivity = (MainActivity)activity;
        mainActivity.setPermissionCaller(null);
        switch (requestCode) {
            // Only request code 1 is handled; any other code is ignored.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The load or the explanation dialog is posted to the UI thread 200 ms later
                    // from a worker thread, so it runs after this callback has returned.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200);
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
                    }).start();

                } else {
                    // Registers again because the explanation dialog can lead to a new permission
                    // request whose result must come back here.
                    mainActivity.setPermissionCaller(this);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        PermissionsHelper.showPermissionDialog(activity, getString(R.string.storagePermissionSavedMemes), false);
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


    /**
     * Runs on the UI thread with the worker's scan result. A null list means the scan threw, and
     * then only the dialog is dismissed and a centered error toast is shown.
     */
    public void backgroundLoadCallBack(ArrayList<SavedMeme> seznamMemesFromThread) {

        try {
            if (seznamMemesFromThread != null) {
                if (!destroyed) {
                    seznamMemes.clear();
                    seznamMemes.addAll(seznamMemesFromThread);
                    // The trailing blank row is added after the copy, so the list always has at
                    // least one row after a successful load.
                    addLastEmptyItem();

                    clearAllChecked();
                    savedMemeAdapter.notifyDataSetChanged();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast toast = Toast.makeText(activity, getString(R.string.somethingWrong), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            checkShowEmptyText();
        } catch (Exception e) {

        }


    }

    /**
     * Posts the redraw to the UI thread, so it can be called from a worker thread.
     */
    private void refreshList() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                savedMemeAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonCombineL)) {
            goToCombineEditor();
            AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "button", "combine", null);

            FireAnalytics.logCustomEvent(FireAnalytics.getInstanceZombo(activity), "CombineMemes");

        } else if (v.equals(buttonSelectAllL)) {
            selectOrDeselectAll();
        }
    }

    /**
     * Acts as a toggle over rows with id -1 or higher. If any such row is unchecked, all of them
     * become checked; only when every one is already checked are they all cleared. For example,
     * with 3 memes and 2 checked, all 3 end up checked. With no such rows nothing changes.
     */
    private void selectOrDeselectAll() {
        boolean isChecked = false;
        boolean isDeselect = true;
        for (SavedMeme memeItem : seznamMemes) {
            if (memeItem.id >= -1 && !memeItem.isChecked) {
                isDeselect = false;
                break;
            }
        }

        isChecked = !isDeselect;
        for (SavedMeme memeItem : seznamMemes) {
            if (memeItem.id >= -1) {
                memeItem.isChecked = isChecked;
            }
        }

        savedMemeAdapter.notifyDataSetChanged();
        checkCombineAvalibility();
    }

    /**
     * Collects file URIs of the checked rows in list order and passes them to the combine editor.
     * If more than SavedMemeGridFragment.MAX_COMBINE_COUNT are checked and unlimited combine is
     * off, a toast is shown and nothing starts. In picker mode the editor is started for a result
     * with FileSharer.CODE_PICKER.
     */
    private void goToCombineEditor() {
        ArrayList<Uri> myImageList = new ArrayList<Uri>();
        for (SavedMeme memeItem : seznamMemes) {
            if (memeItem.isChecked) {
                String savedMemePath = memeItem.path;
                Uri uri = Uri.fromFile(new File(savedMemePath));
                myImageList.add(uri);
            }
        }

        if (myImageList.size() > SavedMemeGridFragment.MAX_COMBINE_COUNT && !unlimitedCombine) {
            Toast toast = ToastCenter.makeText(activity, R.string.cantCombineMore, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            Intent startIntent = new Intent(activity, CombineEditorActivity.class);
            startIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, myImageList);
            if (isPicker) {
                startIntent.putExtra("isPicker", true);
                activity.startActivityForResult(startIntent, FileSharer.CODE_PICKER);
            } else {
                activity.startActivity(startIntent);
            }
        }

    }

    private void addContent() {
        MainActivity mainActivity = (MainActivity)activity;
        mainActivity.addContent();
    }

    /**
     * For each checked row, deletes the file, removes the row through the iterator so the loop
     * stays valid, removes the matching entry from the static cache by path, and tells the media
     * scanner about the deleted file. The empty-view and combine-button state are then refreshed.
     */
    private void deleteSelectedMemes() {
        ContentResolver contentResolver = activity.getContentResolver();
        boolean isChanged = false;
        Iterator<SavedMeme> iterator = seznamMemes.iterator();
        while (iterator.hasNext()) {
            SavedMeme savedMeme = iterator.next();
            if (savedMeme.isChecked) {
                isChanged = true;
                File myFile = new File(savedMeme.path);
                myFile.delete();
                iterator.remove();
                //delete Last Loaded file
                deleteFromSavedList(savedMeme);
                SingleMediaScanner.deleteFile(activity, myFile);
            }
        }

        if (isChanged) {
            savedMemeAdapter.notifyDataSetChanged();
        }

        checkShowEmptyText();
        checkCombineAvalibility();
    }

    /**
     * Counts checked rows and dims the combine button to half opacity when the count is over the
     * limit and unlimited combine is off. The button stays clickable; goToCombineEditor enforces
     * the limit.
     */
    private void checkCombineAvalibility() {
        int checkCount = 0;
        for (SavedMeme savedMeme: seznamMemes) {
            if (savedMeme.isChecked) {
                checkCount++;
            }
        }

        if (checkCount > SavedMemeGridFragment.MAX_COMBINE_COUNT && !unlimitedCombine) {
            buttonCombineL.setAlpha(0.5f);
        } else {
            buttonCombineL.setAlpha(1f);
        }
    }

    /**
     * Removes only the first cached entry whose path equals the deleted meme's path. It holds the
     * same SavedMeme.class lock as the scan and the search copy.
     */
    private void deleteFromSavedList(SavedMeme deleteMeme) {
        synchronized (SavedMeme.class) {
            if (SavedMeme.lastSavedMemeList != null) {
                Iterator<SavedMeme> iterator = SavedMeme.lastSavedMemeList.iterator();
                while (iterator.hasNext()) {
                    SavedMeme savedMeme = iterator.next();
                    if (savedMeme.path != null && savedMeme.path.equals(deleteMeme.path)) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Chooses the action from the row id: -4 opens the paid store or pro screen, -3 does nothing,
     * -2 starts a search across all memes with the current query. Any other id opens the meme
     * viewer for the row's file path, which in picker mode is started for a result.
     */
    private void processItemClick(int position, SavedMemeListViewHolder viewHolder) {
        SavedMeme savedMeme = seznamMemes.get(position);
        if (savedMeme.id == -4) {
            InHouseAds.launchPaidStoreOrProScreen(activity, InHouseAds.Analytics_param_meme);
        } else if (savedMeme.id == -3) {
            //do nothing
        } else if (savedMeme.id == -2) {
            ((MainActivity) activity).searchAll(searchString);
        } else {
            Intent startIntent = new Intent(activity, MemeViewActivity.class);
            startIntent.putExtra("filePath", savedMeme.path);
            if (isPicker) {
                startIntent.putExtra("isPicker", true);
                activity.startActivityForResult(startIntent, FileSharer.CODE_PICKER);
            } else {
                MainActHelper.launchIntentOrStoreForAd(activity, startIntent);
            }
        }

    }

    /**
     * Unchecking works for any row, but checking is allowed only for rows with id -1 or higher, so
     * placeholders cannot be selected. The icon is changed on this holder right away instead of
     * redrawing the whole list.
     */
    private void switchChecked(int position, SavedMemeListViewHolder viewHolder) {
        SavedMeme savedMeme = seznamMemes.get(position);
        if (savedMeme.isChecked) {
            viewHolder.favButton.setImageResource(check_off_v2);
            savedMeme.isChecked = false;
            checkCombineAvalibility();
        } else if (savedMeme.id >= -1) {
            viewHolder.favButton.setVisibility(View.VISIBLE);
            viewHolder.favButton.setImageResource(check_on_v2);
            savedMeme.isChecked = true;
            checkCombineAvalibility();
        }
    }

    /**
     * Runs on the worker thread. It creates the saved-memes folder if needed, keeps plain files
     * that SavedMeme.isImageFile accepts, reads their modification times and sorts them with
     * currentSort. Checked state is copied over from the previous cached list, ad rows are added
     * in the free version, and a copy is stored as the new cache. Any exception returns null,
     * which backgroundLoadCallBack reports as an error.
     */
    private ArrayList<SavedMeme> pripraviSeznam() {
        ArrayList<SavedMeme> savedMemesSeznam = new ArrayList<SavedMeme>();
        try {
            String path = WorkPaths.getSavedMemes(activity);
            File f = new File(path);
            f.mkdirs();
            File[] files = f.listFiles();
            if (files != null) {
                for (File child : files) {
                    if (child.isFile()) {
                        try {
                            String childPath = child.getAbsolutePath();
                            if (SavedMeme.isImageFile(childPath)) {
                                SavedMeme savedMeme = new SavedMeme();
                                savedMeme.path = childPath;
                                savedMeme.parseName();
                                savedMemesSeznam.add(savedMeme);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

            }

            setModifiedDates(savedMemesSeznam);
            ArrayList<SavedMeme> sortedList = SavedMeme.sortData(savedMemesSeznam, currentSort);

            // Both the read of the old cache for copying checked state and the later swap hold the
            // SavedMeme.class lock, so search and delete never see a half-updated cache.
            synchronized (SavedMeme.class) {
                SavedMeme.setChecked(SavedMeme.lastSavedMemeList, sortedList);
            }

            if (isFreeVersion) {
                int frequency = InHouseAds.getInHouseAdListFrequency(activity);
                if (frequency > 0) {
                    InHouseAds.addSavedMemeAds(sortedList, frequency);
                }
            }

            // The cache gets its own list, so later edits to the returned list do not change it.
            ArrayList<SavedMeme> newSavedList = new ArrayList<>();
            newSavedList.addAll(sortedList);
            synchronized (SavedMeme.class) {
                SavedMeme.lastSavedMemeList = newSavedList;
            }


            return sortedList;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Fills dateModified from the file system; a file that no longer exists keeps its current
     * value. The date also forms part of the thumbnail cache key.
     */
    private void setModifiedDates(ArrayList<SavedMeme> savedMemesSeznamTemp) {
        for (int index = 0; index < savedMemesSeznamTemp.size(); index++) {
            SavedMeme savedMeme = savedMemesSeznamTemp.get(index);
            File file = new File(savedMeme.path);
            if (file.exists()) {
                savedMeme.dateModified = file.lastModified();
            }
        }
    }

    private void checkShowEmptyText() {
        if (seznamMemes != null && emptyLinear != null) {
            // Size 1 means only the trailing blank row remains, so no memes are shown.
            if (seznamMemes.size() == 1) {
                emptyLinear.setVisibility(View.VISIBLE);
            } else {
                emptyLinear.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Opens the sort sheet with the current sort preselected. A choice is saved to settings before
     * reloading, because backgroundLoadMemes reads the sort back from settings.
     */
    @Override
    public void showSortOptions() {

        BottomSheetSort bottomSheetDialogFragment = BottomSheetSort.newInstance(new BottomSheetSort.BottomSheetSortListener() {
            @Override
            public void optionSelected(int selectedSort) {
                currentSort = selectedSort;
                storeSortType();
                backgroundLoadMemes();
            }

        }, currentSort);

        bottomSheetDialogFragment.show(((AppCompatActivity) activity).getSupportFragmentManager(), bottomSheetDialogFragment.getTag());

    }

    /**
     * Binds each SavedMeme to a row that holds three layouts, showing the one for a meme, an ad or
     * the "search all" row. Thumbnails come from the shared memory cache or are decoded on a new
     * thread for each row bind.
     */
    private class SavedMemeAdapter extends ArrayAdapter<SavedMeme> {

        ArrayList<SavedMeme> memeItems;
        Typeface typefaceCode;


        private final int resourceId;

        public SavedMemeAdapter(Context context, int resourceId, ArrayList<SavedMeme> objects) {
            super(context, resourceId, objects);
            typefaceCode = FontHelper.getCodeBoldFontTypeFace(activity);
            this.memeItems = objects;
            this.resourceId = resourceId;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            SavedMemeListViewHolder viewHolder = null;

            if (convertView == null) {
                viewHolder = new SavedMemeListViewHolder();
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent, so the row's own root layout parameters are not applied
                // from a parent.
                convertView = inflater.inflate(resourceId, null);

                viewHolder.textIme = convertView.findViewById(R.id.text_ime);
                viewHolder.iconMeme = convertView.findViewById(R.id.icon_meme);
                viewHolder.favButton = convertView.findViewById(R.id.favButton);
                viewHolder.relativeMemeAd = convertView.findViewById(R.id.relativeMemeAd);
                viewHolder.relativeMemeItem = convertView.findViewById(R.id.relativeMemeItem);
                viewHolder.memeSavedItem = convertView.findViewById(R.id.memeSavedItem);
                viewHolder.relativeMemeSearch = convertView.findViewById(R.id.relativeMemeSearch);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (SavedMemeListViewHolder) convertView.getTag();
            }

            final SavedMeme memeItem = memeItems.get(position);
            if (memeItem.isChecked) {
                viewHolder.favButton.setImageResource(check_on_v2);
            } else {
                viewHolder.favButton.setImageResource(check_off_v2);
            }

            viewHolder.textIme.setTypeface(typefaceCode);
            viewHolder.textIme.setText(memeItem.name);
            // Hidden until a thumbnail is set, so a recycled row does not briefly show the
            // previous meme's image.
            viewHolder.iconMeme.setVisibility(View.INVISIBLE);

            if (memeItem.id == -4) {
                viewHolder.relativeMemeItem.setVisibility(View.GONE);
                viewHolder.relativeMemeAd.setVisibility(View.VISIBLE);
                viewHolder.relativeMemeSearch.setVisibility(View.GONE);
            } else if (memeItem.id == -3) {
                viewHolder.relativeMemeItem.setVisibility(View.GONE);
                viewHolder.relativeMemeAd.setVisibility(View.GONE);
                viewHolder.relativeMemeSearch.setVisibility(View.GONE);

                // Clearing the token stops any thumbnail load still running for this recycled row
                // from drawing onto a placeholder.
                viewHolder.lastThreadId = 0;
            } else if (memeItem.id == -2) {
                viewHolder.relativeMemeItem.setVisibility(View.GONE);
                viewHolder.relativeMemeAd.setVisibility(View.GONE);
                viewHolder.relativeMemeSearch.setVisibility(View.VISIBLE);

                viewHolder.lastThreadId = 0;

            } else {
                viewHolder.relativeMemeItem.setVisibility(View.VISIBLE);
                viewHolder.relativeMemeAd.setVisibility(View.GONE);
                viewHolder.relativeMemeSearch.setVisibility(View.GONE);

                if (isLongPressShown) {
                    viewHolder.favButton.setVisibility(View.GONE);
                } else {
                    viewHolder.favButton.setVisibility(View.VISIBLE);
                }

                Bitmap bitmap = getThumbailFromMemoryCache(memeItem);
                if (bitmap != null) {
                    viewHolder.iconMeme.setImageBitmap(bitmap);
                    viewHolder.iconMeme.setVisibility(View.VISIBLE);
                    viewHolder.lastThreadId = 0;
                } else {
                    // Each bind starts a thread and stores its id in the holder. A finished thread
                    // only sets its bitmap if the holder still has its id, so a row rebound to
                    // another meme ignores late results.
                    final SavedMemeListViewHolder holder = viewHolder;

                    // the holder remembers which thread last loaded for it, so recycled views skip stale results
                    final Thread newThread = new Thread(new Runnable() {
                        public void run() {
                            long myThreadId = Thread.currentThread().getId();
                            try {
                                // Decodes a preview of about 256 pixels, then applies the EXIF
                                // rotation. The unrotated bitmap is recycled once the rotated copy
                                // exists.
                                Bitmap bitmapThumbnail = IntentHelper.getBitmapPreviewFromPath(memeItem.path, 256);
                                int degree = ImageHelper.readExifRoatation(activity, memeItem.path);
                                if (degree != 0 && bitmapThumbnail != null) {
                                    Bitmap newbitmapThumbnail = ImageHelper.rotateBitmap(bitmapThumbnail, degree);
                                    bitmapThumbnail.recycle();
                                    bitmapThumbnail = newbitmapThumbnail;
                                }

                                // Checked on the worker thread to skip the UI post, and again on
                                // the UI thread because the row may be rebound between the two
                                // checks.
                                if (holder.lastThreadId == myThreadId) {
                                    final Bitmap finalBitmap = bitmapThumbnail;
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (holder.lastThreadId == myThreadId) {
                                                holder.iconMeme.setImageBitmap(finalBitmap);
                                                holder.iconMeme.setVisibility(View.VISIBLE);
                                                // Cached only when displayed; dropped results are
                                                // not cached.
                                                addThumbailFromMemoryCache(memeItem, finalBitmap);
                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    viewHolder.lastThreadId = newThread.getId();
                    newThread.start();
                }

                viewHolder.textIme.setTextColor(activity.getResources().getColor(R.color.memeItemText));
            }


            // Listeners are set again on every bind so they capture this bind's position and item
            // rather than those from an earlier use of the recycled row.
            final SavedMemeListViewHolder finalViewHolder = viewHolder;
            viewHolder.memeSavedItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processItemClick(position, finalViewHolder);
                }
            });

            viewHolder.memeSavedItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press toggles selection only for rows with id exactly -1; for any
                    // other row it returns false, so the press is not consumed.
                    if (memeItem.id == -1) {
                        switchChecked(position, finalViewHolder);
                        return true;
                    } else {
                        return false;
                    }

                }
            });

            viewHolder.favButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchChecked(position, finalViewHolder);
                }
            });

            return convertView;
        }

    }


    /**
     * Holds a row's views so findViewById runs only when a row is first inflated.
     */
    private class SavedMemeListViewHolder {
        TextView textIme;
        ImageView iconMeme;
        LinearLayout memeSavedItem;
        ImageView favButton;
        RelativeLayout relativeMemeAd;
        RelativeLayout relativeMemeItem;
        RelativeLayout relativeMemeSearch;
        /**
         * Id of the thread whose thumbnail this row will accept; 0 means none.
         */
        long lastThreadId = 0;

    }

    private void addThumbailFromMemoryCache(SavedMeme meme, Bitmap bitmap) {
        // The key combines file name and modification time, so a file rewritten with a new
        // timestamp gets a new key and is not shown with its old thumbnail.
        String cacheName = "save_" + meme.getFileName() + meme.dateModified;
        bitmapMemoryCache.addBitmapToMemoryCache(cacheName, bitmap);
    }

    /**
     * Uses the same key rule as addThumbailFromMemoryCache. It returns null on a cache miss, and
     * getView then decodes the thumbnail on a thread.
     */
    private Bitmap getThumbailFromMemoryCache(SavedMeme meme) {
        String cacheName = "save_" + meme.getFileName() + meme.dateModified;
        return bitmapMemoryCache.getBitmapFromMemCache(cacheName);
    }

}
