/*
 * Shows a list of saved memes, GIFs or templates, chosen by the list type in the arguments. The
 * list is filled on background threads by MemeLoader in different modes, or copied from the static
 * Meme2.memes cache. The memes list is shared by reference with the adapter, and each Meme2's
 * duplicate flag marks it as selected. Select-all, combine, delete and import act on those flags.
 * onCreate must run before onCreateView, because the adapter wraps the list that onCreate creates.
 * onStart triggers the first load.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.obletix.MemeGenerator.R;
import com.obletix.combiner.CombineEditorActivity;
import com.obletix.memegen6source.FileSharer;
import com.obletix.memegen6source.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class SavedMemeListFragment extends BaseFragment implements View.OnClickListener, SortListener, PermissionCallback2, SearchListener {
    /**
     * These drawables show a row's unselected and selected states in toggleSelection.
     */
    public final int unselectedIconRes;
    public final int selectedIconRes;
    public final boolean showCombine = true;
    public boolean isPicker = false;

    public LinearLayout selectAllButton, combineButton, deleteButton, importButton;
    public ListView listView;
    public LinearLayout emptyLayout;
    public View permissionView;
    public MemeSavedAdapter adapter;
    /**
     * The adapter holds this same list, so changing it in place and calling notifyDataSetChanged
     * refreshes the rows without a new adapter.
     */
    public ArrayList memes;
    /**
     * Values 100 to 199 mean a GIF list and 200 or more a template list; below 100 is neither.
     */
    public int listType;
    /**
     * Set in the constructor and in onCreateView and cleared by onStart, so each newly created
     * view loads once.
     */
    public boolean needsLoad;
    public boolean isGifList;
    public boolean isTemplateList;
    public AppSettings prefs;
    public String searchText;
    /**
     * Set in onCreate from AppHelpers.shouldShowAds for the host activity.
     */
    public boolean hasSearchText;
    /**
     * Reread from the "savedSort" preference in loadMemes and passed to the sort sheet as its
     * initial choice.
     */
    public int savedSort = 3;
    /**
     * When true, the next onResume clears it and calls loadMemes.
     */
    public boolean pendingLoad = false;
    /**
     * After onDestroyView this stops loadMemes from opening a progress dialog for a view that no
     * longer exists.
     */
    public boolean isDestroyed = false;
    public ProgressDialog loadingDialog;
    public ActivityContext2 activity;
    /**
     * Read from the default preferences on each resume. It lifts the limit of 10 memes per
     * combine.
     */
    public boolean unlimitedCombine = false;
    public boolean firstResume = true;

    public SavedMemeListFragment() {
        selectedIconRes = R.drawable.ic_select_gallery;
        unselectedIconRes = R.drawable.ic_unselect_gallery;
        needsLoad = true;
    }
    /**
     * A null search is left out of the bundle, and onCreate then turns it into "".
     */
    public static SavedMemeListFragment newInstance(int listType, String searchText) {
        SavedMemeListFragment member = new SavedMemeListFragment();
        Bundle args = new Bundle();
        args.putInt("type", listType);
        if (searchText != null) {
            args.putString("search", searchText);
        }
        member.setArguments(args);

        member.isDestroyed = false;

        return member;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getHostActivity();
        prefs = AppSettings.getInstance();

        Bundle args = getArguments();
        if (args != null) {
            listType = args.getInt("type");
            searchText = getArguments().getString("search");
        }

        if (searchText == null) {
            searchText = "";
        }

        // For example, type 150 gives a GIF list, 250 a template list, and 5 neither.
        if (listType >= 100 && listType < 200) {
            isGifList = true;
        } else {
            isGifList = false;
        }

        if (listType >= 200) {
            isTemplateList = true;
        } else {
            isTemplateList = false;
        }

        // Picker mode comes from the host activity's intent, not from the fragment arguments.
        isPicker = getHostActivity().getIntent().getBooleanExtra("isPicker", false);
        memes = new ArrayList();
        hasSearchText = AppHelpers.shouldShowAds(activity);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        Log.i("SavedMemeListFragment", "onCreateView");

        View root = inflater.inflate(R.layout.list_view_saved_03, container, false);

        adapter = new MemeSavedAdapter(this, activity, memes);
        listView = root.findViewById(android.R.id.list);
        listView.setAdapter(adapter);

        combineButton = root.findViewById(R.id.buttonCombineL);
        selectAllButton = root.findViewById(R.id.buttonSelectAllL);
        deleteButton = root.findViewById(R.id.buttonDeleteL);
        importButton = root.findViewById(R.id.buttonImportL);
        combineButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        importButton.setOnClickListener(this);
        ScrollStateListener scrollStateListener = new ScrollStateListener();
        listView.setOnScrollListener(scrollStateListener);
        new FabButton(root.findViewById(R.id.extFabAddContent), null, scrollStateListener, R.string.customMeme, null).setAction(new ActionListener(this, 12));
        emptyLayout = root.findViewById(R.id.emptyLinear);
        if (isPicker && !showCombine) {
            combineButton.setVisibility(View.GONE);
        }

        LinearLayout bottomButtonLayout = root.findViewById(R.id.linearBottomButtons);
        LinearLayout longPressLayout = root.findViewById(R.id.linearLongPress);

        permissionView = root.findViewById(R.id.viewPermissionMissing);
        root.findViewById(R.id.buttonAllowPermission).setOnClickListener(
                new ClickHandler(this, 10));

        isDestroyed = false;
        needsLoad = true;
        firstResume = true;
        return root;
    }

    @Override
    public final void onDestroyView() {
        Log.i("SavedMemeListFragment", "onDestroyView");
        // The progress dialog is dismissed so that it does not stay on screen after the list it
        // belongs to is gone.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        isDestroyed = true;
        super.onDestroyView();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Reading the flag on every resume lets a settings change take effect when the user
        // returns, before the button alpha is recomputed.
        unlimitedCombine = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("unlimitedCombine", false);

        updateCombineButton();

        if (pendingLoad) {
            pendingLoad = false;

            loadMemes();
        }

        if (firstResume) {
            firstResume = false;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        Log.i("SavedMemeListFragment", "onStart");
        // A GIF list with a cache runs MemeLoader mode 3, the same mode a search uses. A template
        // list with a cache copies Meme2.memes directly on the UI thread. Every other case does a
        // full loadMemes.
        if (needsLoad) {
            needsLoad = false;
            if (isGifList) {
                if (Meme2.memes == null) {
                    loadMemes();
                } else {
                    Thread th = new Thread(new MemeLoader(this, 3));
                    th.start();
                }
            } else if (!isTemplateList) {
                loadMemes();
            } else if (Meme2.memes == null) {
                loadMemes();
            } else {
                memes.clear();
                memes.addAll(Meme2.memes);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Opens a cancelable, indeterminate progress dialog whose cancel is handled by
     * DialogCancelListener mode 9. It then rereads the sort order and starts MemeLoader mode 2 on
     * a new thread. It does nothing once the view is destroyed.
     */
    public final void loadMemes() {

        if (isDestroyed) {
            return;
        }

        String displayText = activity.getString(R.string.loadingSaved);
        loadingDialog = ProgressDialog.show(activity, getString(R.string.pleaseWait), displayText, true);
        loadingDialog.setCancelable(true);
        loadingDialog.setOnCancelListener(new DialogCancelListener(this, 9));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        savedSort = prefs.getInt("savedSort", 3);
        Thread th = new Thread(new MemeLoader(this, 2));
        th.start();
    }

    /**
     * Counts the memes whose duplicate flag is set. With 11 selected and unlimited off, the alpha
     * is 0.5; the button stays clickable, and onClick then shows a toast instead.
     */
    public final void updateCombineButton() {
        int selectedCount = 0;
        Iterator iterator = memes.iterator();

        while (iterator.hasNext()) {
            Meme2 meme = (Meme2) iterator.next();
            if (meme.duplicate) {
                ++selectedCount;
            }
        }

        // more than 10 selected memes can only be combined with the unlimited option
        if (selectedCount > 10 && !unlimitedCombine) {
            combineButton.setAlpha(0.5F);
        } else {
            combineButton.setAlpha(1.0F);
        }
    }

    public final void updateEmptyView() {
        // Returns early if it is called before onCreate has created the list or onCreateView has
        // found the layout.
        if (memes == null || emptyLayout == null) {
            return;
        }
        if (memes.size() == 1) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public final void showAd() {
        ObjectAdapter2 sortUpdater = new ObjectAdapter2(this, 4);


        View reklamaLayout = getHostActivity().findViewById(R.id.reklamaLayout);
        int adHeight = reklamaLayout.getHeight();
        BottomSheetSortFragment sheetFragment = new BottomSheetSortFragment();
        sheetFragment.sortListener = sortUpdater;
        int initialSort = savedSort;
        sheetFragment.selectedOption = initialSort;
        sheetFragment.yOffset = adHeight;
        sheetFragment.show( ((ActivityContext) activity).getFragmentManager(), sheetFragment.tag);
    }

    @Override
    public final void onRequestPermissionsResult(int[] grantResults, int requestCode) {
        MainActivity act = (MainActivity) activity;
        act.permissionCallback = null;
        int granted = 0;
        if (requestCode != 1) {
            return;
        }

        // granted is both the index of the first result and MemeLoader mode 0.
        if (grantResults.length > 0 && grantResults[granted] == PackageManager.PERMISSION_GRANTED) {
            Thread th = new Thread(new MemeLoader(this, granted));
            th.start();
        } else {
            act.permissionCallback = this;
            Thread th = new Thread(new MemeLoader(this, 1));
            th.start();
        }
    }

    @Override
    public final void onQueryChange(String s) {
        // The new text is stored before loading, so the loader it starts uses it. Without a cache
        // a full load runs; otherwise mode 3 works from the cache.
        searchText = s;
        if (Meme2.memes == null) {
            loadMemes();
        } else {
            Thread th = new Thread(new MemeLoader(this, 3));
            th.start();
        }
    }

    /**
     * Deselecting always works. Selecting works only for memes with index -1 or higher, so a meme
     * with index -2 stays unselected and the button alpha is not recomputed.
     */
    public static void toggleSelection(SavedMemeListFragment fragment, int position, MemeRowHolder holder) {
        Meme2 meme = (Meme2) fragment.memes.get(position);
        if (meme.duplicate) {
            holder.imageView.setImageResource(fragment.unselectedIconRes);
            meme.duplicate = false;
            fragment.updateCombineButton();
        } else if (meme.index >= -1) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setImageResource(fragment.selectedIconRes);
            meme.duplicate = true;
            fragment.updateCombineButton();
        }
    }

    @Override
    public final void onClick(View v) {
        int selectedCount = 0;
        final Intent intent;
        Iterator iterator;
        // Counts the selected memes for the confirmation text. Yes is handled by
        // DialogClickListener3 mode 18; with zero selected, only a toast appears.
        if (v.equals(deleteButton)) {
            iterator = memes.iterator();

            while (iterator.hasNext()) {
                Meme2 meme = (Meme2) iterator.next();
                if (meme.duplicate) {
                    ++selectedCount;
                }
            }

            if (selectedCount > 0) {
                AlertDialog builder = ActivityUtils.createAlertBuilder(activity);
                builder.setMessage(getString(R.string.deleteSavedPart1) + " " + selectedCount + " " + getString(R.string.deleteSavedPart2));
                builder.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.yes), new DialogClickListener3(this, 18));


                builder.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.no), new CancelClickListener(7));
                builder.show();
            } else {
                ConcurrencyUtils.makeCenteredToast(activity, getString(R.string.noMemeSelect)).show();
            }
        } else {

            if (v.equals(combineButton)) {
                // The file URIs follow the list order of the selected memes. The analytics event
                // below is logged even when the limit toast is shown and nothing starts.
                ArrayList selectedUris = new ArrayList();
                iterator = memes.iterator();

                while (iterator.hasNext()) {
                    Meme2 meme = (Meme2) iterator.next();
                    if (meme.duplicate) {
                        String fexistsPath = meme.filePath;
                        selectedUris.add(Uri.fromFile(new File(fexistsPath)));
                    }
                }

                if (selectedUris.size() > 10 && !unlimitedCombine) {
                    ConcurrencyUtils.makeCenteredToastRes(activity, R.string.cantCombineMore, Toast.LENGTH_SHORT).show();
                } else {
                    intent = new Intent(activity, CombineEditorActivity.class);
                    intent.putParcelableArrayListExtra("android.intent.extra.STREAM", selectedUris);
                    // In picker mode the editor starts for a result with request code
                    // FileSharer.CODE_PICKER.
                    if (isPicker) {
                        intent.putExtra("isPicker", true);
                        activity.startActivityForResult(intent, FileSharer.CODE_PICKER);
                    } else {
                        activity.startActivity(intent);
                    }
                }

                CompatUtils2.logEvent(CompatUtils2.getAnalyticsInstance(activity), "CombineMemes");
            } else if (v.equals(selectAllButton)) {
                // If every selectable meme is already selected, all of them are deselected;
                // otherwise all are selected. Memes with index below -1 are skipped in both loops.
                boolean isAllSelected = true;
                for (Object meme : memes) {
                    Meme2 m = (Meme2) meme;
                    if (m.index >= -1 && !m.duplicate) {
                        isAllSelected = false;
                        break;
                    }
                }

                boolean selectState = !isAllSelected;
                for (Object meme : memes) {
                    Meme2 m = (Meme2) meme;
                    if (m.index >= -1) {
                        m.duplicate = selectState;
                    }
                }

                adapter.notifyDataSetChanged();
                updateCombineButton();
            } else if (v.equals(importButton)) {
                // From Android 12 (API S) the storage check is skipped. Both paths store a
                // DialogState in FileHelper.pendingRequest and request code 15.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    FileHelper.pendingRequest = new DialogState(activity, new CallbackAdapter(this));
                    ActivityUtils.requestPermission(activity, 15, true);
                } else if (PermissionUtils.hasStoragePermission(activity)) {

                    FileHelper.pendingRequest = new DialogState(activity, new CallbackAdapter(this));
                    ActivityUtils.requestPermission(activity, 15, true);
                } else {
                    ((MainActivity)activity).permissionCallback = this;
                    PermissionUtils.showPermissionMessage(activity, getString(R.string.storagePermissionSavedMemes), false);
                    listView.setVisibility(View.GONE);
                    permissionView.setVisibility(View.VISIBLE);
                }
            }
        }

    }
}
