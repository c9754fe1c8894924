/*
 * Shows the stored editable memes in a four-column grid or a one-column list. They are loaded
 * through EditableMemeStorage on a background thread and posted back to the UI thread. The
 * fragment and its adapter share memeList, which holds meme entries followed by blank padding
 * entries, a search-all entry in search mode, and in the free version ad entries added by
 * InHouseAds. Setup happens in onActivityCreated. onStart then runs either a full sorted load or,
 * when a search string was passed, a search over the list that the last full load cached in
 * lastEditableMemeList. Deleting, re-sorting and the reloadEditableMemes flag all end in a full
 * reload, and isDestroyed keeps background results off the views after onDestroyView.
 */
package com.obletix.editablememes.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obletix.adsclassic.InHouseAds;
import com.obletix.data.SearchHelper;
import com.obletix.dialogs.BottomSheetSort;
import com.obletix.dialogs.DialogHelper;
import com.obletix.editablememes.data.EditableMeme;
import com.obletix.editablememes.data.EditableMemeHelper;
import com.obletix.editablememes.data.EditableMemeUiWrapper;
import com.obletix.editablememes.storage.EditableMemeStorage;
import com.obletix.export.ExportHelper;
import com.obletix.graphics.ToastCenter;
import com.obletix.help.SettingsHelper;
import com.obletix.help.SyncHelper;
import com.obletix.localmemes.SortableFragment;
import com.obletix.memegen6source.AppVersion;
import com.obletix.memegen6source.MainActivity;
import com.obletix.memegen6source.R;
import com.obletix.ui.ZdExtFabHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditableMemeFragment extends Fragment implements SortableFragment {
    private static final String LOG_TAG = "EditableMemeFragment";


    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_SEARCH = "search";
    private static final String ARG_GRID = "isGrid";

    private Activity activity;
    private Context context;

    private String searchString;

    private RecyclerView memeStaggeredGrid;
    private RecyclerView.Adapter rcAdapter;

    private ArrayList<EditableMemeUiWrapper> memeList;

    /**
     * Only read in onStart to decide whether to load; initVars sets it to true.
     */
    boolean isFirstStart = true;

    boolean isGridMode = true;

    /**
     * Replaced by the saved sort in loadSortType before every full load.
     */
    private int currentSort = 3;

    private EditableMemeStorage editableMemeStorage;

    private boolean isFreeVersion;

    private boolean isPicker;

    /**
     * Set in onDestroyView and read by background threads before they post results to the UI
     * thread.
     */
    private boolean isDestroyed;

    private ProgressDialog progressDialog;

    private LinearLayout emptyLinear;
    private LinearLayout buttonDeleteL;
    private LinearLayout buttonCombineL;
    private LinearLayout buttonSelectAllL;

    private boolean isSearchMode = false;

    /**
     * Number of blank entries appended after the content: 4 in grid mode, one row of the 4
     * columns, and 1 in list mode. checkShowEmptyText also uses it as the threshold.
     */
    private int emptyItemCount = 1;

    private ZdExtFabHelper zdMainFabHelper;

    /**
     * A null search leaves the key out, so onCreate reads null and search mode stays off.
     */
    public static EditableMemeFragment newInstance(String searchP, boolean isGridP) {
        EditableMemeFragment fragment = new EditableMemeFragment();
        Bundle args = new Bundle();
        if (searchP != null) {
            args.putString(ARG_SEARCH, searchP);
        }
        args.putBoolean(ARG_GRID, isGridP);
        fragment.setArguments(args);
        return fragment;
    }

    public EditableMemeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(LOG_TAG, "onCreate");
        if (getArguments() != null) {
            searchString = getArguments().getString(ARG_SEARCH);
            isGridMode = getArguments().getBoolean(ARG_GRID);
        }
    }

    private View fragmentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreateView");

        fragmentView = inflater.inflate(R.layout.recylcer_view_editable, container, false);

        return fragmentView;
    }

    /**
     * initVars must run before initView, because the adapters are built on memeList and activity,
     * which initVars sets.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initVars();
        initView(fragmentView);
    }

    private void initVars() {
        activity = getActivity();
        isFirstStart = true;


        // The flag comes from the host activity's intent and defaults to false.
        Intent intent = activity.getIntent();
        isPicker = intent.getBooleanExtra("isPicker", false);

        isFreeVersion = AppVersion.isFreeVersion(activity);

        isDestroyed = false;

        memeList = new ArrayList<>();

        if (searchString != null) {
            isSearchMode = true;
        }
    }

    private void initView(View rootView) {
        buttonDeleteL = (LinearLayout) rootView.findViewById(R.id.buttonDeleteL);
        buttonDeleteL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected01();
            }
        });

        buttonCombineL = (LinearLayout) rootView.findViewById(R.id.buttonCombineL);

        buttonSelectAllL = (LinearLayout) rootView.findViewById(R.id.buttonSelectAllL);
        buttonSelectAllL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOrDeselectAll();
            }
        });

        emptyLinear = (LinearLayout) rootView.findViewById(R.id.emptyLinear);

        memeStaggeredGrid = (RecyclerView) rootView.findViewById(R.id.memeStaggeredGrid);

        // The click handler casts the host to MainActivity, so this fragment must live in that
        // activity.
        zdMainFabHelper = new ZdExtFabHelper(
                rootView.findViewById(R.id.extFabAddContent),
                memeStaggeredGrid,
                null,
                R.string.customMeme,
                null,
                100);
        zdMainFabHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) activity).addContent();
            }
        });

        // The grid adapter gets no search string, but the list adapter does.
        if (isGridMode) {
            emptyItemCount = 4;

            rcAdapter = new EditableMemeGridAdapter(activity, memeList);
            memeStaggeredGrid.setAdapter(rcAdapter);

            final int numberGridColumns = 4;

            GridLayoutManager mgrid = new GridLayoutManager(getActivity(), numberGridColumns);
            memeStaggeredGrid.setLayoutManager(mgrid);
        } else {
            emptyItemCount = 1;

            rcAdapter = new EditableMemeListAdapter(activity, memeList, searchString);
            memeStaggeredGrid.setAdapter(rcAdapter);
            LinearLayoutManager llm = new LinearLayoutManager(activity);
            memeStaggeredGrid.setLayoutManager(llm);
        }

        // The divider and combine button are hidden, and combine gets no click listener here.
        View savedDivider01 = rootView.findViewById(R.id.savedDivider01);
        savedDivider01.setVisibility(View.GONE);
        buttonCombineL.setVisibility(View.GONE);
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.i(LOG_TAG, "onStart");
        if (isFirstStart) {
            if (isSearchMode) {
                loadSearchedMemes();
            } else {
                backgroundLoadMemes();

                //memes are being loaded now, no extra reload needed on resume
                EditableMemeHelper.reloadEditableMemes = false;
            }
        }
    }

    /**
     * Runs only on data already cached in lastEditableMemeList by a full load; it does not read
     * storage itself.
     */
    private void loadSearchedMemes() {
        showProgressDialog();

        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<EditableMemeUiWrapper> sortedList = new ArrayList<>();
                // Copied so that sorting does not reorder the shared static list.
                sortedList.addAll(EditableMemeUiWrapper.lastEditableMemeList);

                Collections.sort(sortedList);

                ArrayList<SearchHelper.SearchableMeme> forSearch = new ArrayList<>();
                forSearch.addAll(sortedList);

                List<SearchHelper.SearchableMeme> sortedSearch = SearchHelper.getWeightedSearchResult(forSearch, searchString);

                final ArrayList<EditableMemeUiWrapper> sortedMemes = new ArrayList<>();
                for (SearchHelper.SearchableMeme searchableMeme : sortedSearch) {
                    // The search helper works on the SearchableMeme type, so results are narrowed
                    // back to wrappers.
                    if (searchableMeme instanceof EditableMemeUiWrapper) {
                        EditableMemeUiWrapper localMemeUiWrapper = (EditableMemeUiWrapper) searchableMeme;
                        sortedMemes.add(localMemeUiWrapper);
                    }
                }


                // Checked once on the background thread before posting; the posted block does not
                // check again.
                if (!isDestroyed) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            memeList.clear();
                            memeList.addAll(sortedMemes);
                            // The search-all entry comes before the blank padding, which keeps it
                            // right after the results.
                            addSearchAllItem();
                            addLastEmptyItem();
                            rcAdapter.notifyDataSetChanged();
                            checkShowEmptyText();
                            hideProgressDialog();
                        }
                    });
                }
            }
        }).start();
    }

    private void backgroundLoadMemes() {
        showProgressDialog();
        // Read on the UI thread before the thread starts, so the thread sorts with the saved
        // value.
        loadSortType();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // A fresh storage object still shares the static cache, so disk changes made
                // elsewhere appear only after reloadEditableMemes.
                editableMemeStorage = new EditableMemeStorage(activity);
                ArrayList<EditableMeme> editableMemes = editableMemeStorage.getEditableMemes();

                ArrayList<EditableMemeUiWrapper> savedList = new ArrayList<>();
                for (int i = 0; i < editableMemes.size(); i++) {
                    EditableMeme editableMeme = editableMemes.get(i);
                    long lastModified = editableMemeStorage.getDateModified(editableMeme);
                    // item type 0: meme item
                    EditableMemeUiWrapper wrapper = new EditableMemeUiWrapper(editableMeme, 0, lastModified);
                    savedList.add(wrapper);
                }

                // sortData orders by currentSort; wrappers carry the data file's modification
                // time, or 0 when it is missing, for date sorting.
                final ArrayList<EditableMemeUiWrapper> finalList = EditableMemeUiWrapper.sortData(savedList, currentSort);
                // Must run before the next line replaces lastEditableMemeList, since it receives
                // the previous list together with the new one.
                EditableMemeUiWrapper.setChecked(EditableMemeUiWrapper.lastEditableMemeList, finalList);
                // addAll copies the references now, so the ad entries inserted into finalList
                // below never reach the list that search uses.
                EditableMemeUiWrapper.lastEditableMemeList = new ArrayList<>();
                EditableMemeUiWrapper.lastEditableMemeList.addAll(finalList);

                //add ads
                if (isFreeVersion) {
                    int adFrequency;
                    if (isGridMode) {
                        adFrequency = InHouseAds.getInHouseAdGridFrequency(activity);
                    } else {
                        adFrequency = InHouseAds.getInHouseAdListFrequency(activity);
                    }
                    InHouseAds.addEditableMemeAds(finalList, adFrequency);
                }

                if (!isDestroyed) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            memeList.clear();
                            memeList.addAll(finalList);
                            addLastEmptyItem();
                            rcAdapter.notifyDataSetChanged();
                            checkShowEmptyText();
                            hideProgressDialog();
                        }
                    });
                }
            }
        }).start();

    }


    @Override
    public void showSortOptions() {
        BottomSheetSort.BottomSheetSortListener listener = new BottomSheetSort.BottomSheetSortListener() {
            @Override
            public void optionSelected(int sort) {
                // The choice is saved and a full reload is run, so search mode switches to the
                // full list after sorting.
                currentSort = sort;
                storeSortType();
                backgroundLoadMemes();
            }
        };
        BottomSheetSort bs = BottomSheetSort.newInstance(listener, currentSort);
        bs.show(((AppCompatActivity) activity).getSupportFragmentManager(), bs.getTag());
    }



    private void loadSortType() {
        currentSort = SettingsHelper.getSavedSort(activity);
    }

    private void storeSortType() {
        SettingsHelper.setSavedSort(activity, currentSort);
    }

    /**
     * Blank entries are type 1 with no meme and a timestamp of 0.
     */
    private void addLastEmptyItem() {
        for (int i = 0; i < this.emptyItemCount; i++) {
            // item type 1: blank item
            EditableMemeUiWrapper lastEmpty = new EditableMemeUiWrapper(null, 1, 0);
            memeList.add(lastEmpty);
        }
    }

    private void addSearchAllItem() {
        // item type 2: search all item
        EditableMemeUiWrapper lastEmpty = new EditableMemeUiWrapper(null, 2, 0);
        memeList.add(lastEmpty);
    }

    /**
     * Counts checked entries for the confirmation text. For example, 3 checked gives part1, 3 and
     * part2 joined by spaces. With none checked, only a toast is shown.
     */
    private void deleteSelected01() {
        int countChecked = 0;
        for (EditableMemeUiWrapper wrapper : memeList) {
            if (wrapper.isChecked) {
                countChecked++;
            }
        }

        if (countChecked > 0) {
            AlertDialog.Builder dialogBuilder = DialogHelper.getDarkDialogBuilder(activity);
            String message = getString(R.string.deleteSavedPart1) + " " + countChecked + " " + getString(R.string.deleteSavedPart2);
            dialogBuilder.setMessage(message);
            dialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteSelected02();
                }
            });
            dialogBuilder.setNegativeButton(R.string.no, null);
            dialogBuilder.create().show();
        } else {
            String message = getString(R.string.noMemeSelect);
            ToastCenter.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only entries with a meme take part. Example: 5 memes with 2 checked leave shouldCheck false,
     * which is negated to true, so all are checked. All 5 checked end as false, so all are
     * cleared. With no memes nothing changes.
     */
    private void selectOrDeselectAll() {
        boolean shouldCheck = true;
        for (EditableMemeUiWrapper wrapper : memeList) {
            if (wrapper.getEditableMeme() != null) { //is meme item
                if (!wrapper.isChecked) {
                    shouldCheck = false;
                    break;
                }
            }
        }

        //shouldCheck = true if every meme was already selected
        shouldCheck = !shouldCheck; //if all were selected, deselect all, if some were selected, select all

        for (EditableMemeUiWrapper wrapper : memeList) {
            if (wrapper.getEditableMeme() != null) { //is meme item
                wrapper.isChecked = shouldCheck;
            }
        }

        rcAdapter.notifyDataSetChanged();
    }

    /**
     * Deletes from storage off the UI thread, then reloads everything rather than editing memeList
     * in place. It uses the editableMemeStorage created by backgroundLoadMemes, or a new one in
     * search mode, where none was created.
     */
    private void deleteSelected02() {
        showProgressDialog();

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (editableMemeStorage == null) {
                    editableMemeStorage = new EditableMemeStorage(activity);
                }
                // Wrappers are read on this background thread; only meme entries get checked by
                // selectOrDeselectAll.
                for (EditableMemeUiWrapper wrapper : memeList) {
                    if (wrapper.isChecked) {
                        EditableMeme editableMeme = wrapper.getEditableMeme();
                        editableMemeStorage.removeMeme(editableMeme);
                    }
                }

                if (!isDestroyed) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Posted to the UI thread because backgroundLoadMemes shows a progress
                            // dialog.
                            backgroundLoadMemes();
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * The flag is set by EditableMemeStorage.importEditableMemes. It is cleared before reloading
     * so the reload runs only once per import.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (EditableMemeHelper.reloadEditableMemes) {
            EditableMemeHelper.reloadEditableMemes = false;
            backgroundLoadMemes();
        }
        checkImportEditableNew();
    }

    /**
     * Paid version only. The fresh-install flag is cleared before checking for the free app, so
     * this check runs once whether or not a dialog appears.
     */
    private void checkImportEditableNew() {
        if (!AppVersion.isFreeVersion(activity)) {
            boolean isFirstInstall = SettingsHelper.getFreshInstall(activity);
            if (isFirstInstall) {
                SettingsHelper.setFreshInstall(activity, false);
                if (SyncHelper.isFreeVersionInstalled(activity)) {
                    ExportHelper.showImportDialog(activity, true);
                }
            }
        }
    }

    /**
     * The count goes up only when the dialog is shown, so with askCount below 1 the user is asked
     * at most once.
     */
    private void checkImportEditableOld() {
        if (!isFreeVersion) {
            int askCount = SettingsHelper.getAskImportEditableCount(activity);
            if (askCount < 1) {
                if (SyncHelper.isCompatibleFreeVersionInstalled(activity, 4567)) {
                    SyncHelper.showImportDialogEditable(activity);
                    askCount++;
                    SettingsHelper.setAskImportEditableCount(activity, askCount);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        Log.i(LOG_TAG, "onDestroyView");
        // The dialog is dismissed and isDestroyed is set before super, so background threads
        // finishing later do not post UI updates.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        isDestroyed = true;
        super.onDestroyView();
    }

    /**
     * Example: grid mode with no memes holds 4 blanks, and 4 <= 4 shows the empty view. A search
     * with no hits adds the search-all entry, so 5 entries keep the list visible.
     */
    private void checkShowEmptyText() {
        if (memeList != null && emptyLinear != null) {
            if (memeList.size() <= emptyItemCount) {
                emptyLinear.setVisibility(View.VISIBLE);
                memeStaggeredGrid.setVisibility(View.GONE);
            } else {
                emptyLinear.setVisibility(View.GONE);
                memeStaggeredGrid.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Cleared to null so the next showProgressDialog creates a new dialog.
     */
    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * While a dialog is showing, further calls do nothing, so overlapping loads share one dialog.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(getString(R.string.pleaseWait));
            progressDialog.show();
        }
    }

}
