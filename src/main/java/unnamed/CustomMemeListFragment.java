/*
 * Shows a list of custom or saved memes, picks how to fill it from an integer type argument, and
 * lets the user multi-select entries to delete. onCreate decodes type and search from the
 * arguments, and onCreateView builds the adapter over the shared items list and sets needsLoad.
 * onStart then starts a LoadTask thread (mode 0 through loadCustomMemes with a progress dialog, or
 * mode 1) or copies the static Meme2.selectedMemes list directly. Each Meme2's duplicate flag
 * holds its selection state, which onClick and toggleSelection read and write.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obletix.MemeGenerator.R;

import java.util.ArrayList;

public class CustomMemeListFragment extends BaseFragment implements View.OnClickListener, PermissionCallback2, SearchListener {
    public LinearLayout deleteButtonLayout;
    public LinearLayout selectAllButtonLayout;
    public ProgressDialog progressDialog;
    public AppSettings settings;
    /**
     * Set true when type % 100 is 4 and false when it is 5; any other value leaves it false. It
     * only picks the progress message.
     */
    public boolean isSavedList = false;
    /**
     * True only for types 100 to 199, which load through a LoadTask thread once
     * Meme2.selectedMemes exists.
     */
    public boolean isAsyncLoad;
    /**
     * True for type 200 and above, which copy Meme2.selectedMemes straight into items on the main
     * thread.
     */
    public boolean useCachedList;
    public MemeSavedAdapter adapter;
    public ListView listView;
    public LinearLayout emptyLayout;
    public ArrayList<Meme2> items;
    /**
     * Set by onCreateView and cleared by onStart, so each newly created view triggers exactly one
     * load.
     */
    public boolean needsLoad;
    public boolean viewDestroyed = false;
    public ActivityContext2 activity;
    /**
     * The hundreds part picks the load strategy and the last two digits pick saved or custom, e.g.
     * 104 gives isAsyncLoad true and isSavedList true.
     */
    public int type;
    public String search;
    public boolean hasPermission;
    public final int selectIconRes = R.drawable.ic_select_gallery;
    public final int unselectIconRes = R.drawable.ic_unselect_gallery;
    /**
     * Default 3 until loadCustomMemes reads the "customSort" preference; showSortDialog passes it
     * as the preselected option.
     */
    public int sortOrder = 3;

    /**
     * A null searchText is not stored, and onCreate then turns the missing value into "".
     */
    public static CustomMemeListFragment newInstance(int type, String searchText) {
        CustomMemeListFragment listFragment = new CustomMemeListFragment();

        Bundle args = new Bundle();
        args.putInt("type", type);
        if (searchText != null)
            args.putString("search", searchText);
        listFragment.setArguments(args);
        listFragment.viewDestroyed = false;
        return listFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        settings = AppSettings.getInstance();
        if (this.getArguments() != null) {
            type = this.getArguments().getInt("type");
            search = this.getArguments().getString("search");
        }
        // getString returns null for a missing "search" key, so search is normalised here to keep
        // it non-null.
        if (search == null) {
            search = "";
        }

        if (type % 100 == 4)
            isSavedList = true;
        else if (type % 100 == 5)
            isSavedList = false;

        if (type >= 100 && type < 200) {
            isAsyncLoad = true;
        } else {
            isAsyncLoad = false;
        }

        if (type >= 200) {
            useCachedList = true;
        } else {
            useCachedList = false;
        }

        getActivity().getIntent().getBooleanExtra("isPicker", false);
        items = new ArrayList<Meme2>();

        hasPermission = AppHelpers.shouldShowAds(activity);
    }

    /**
     * Builds the view with adapter, for the listView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        Log.i("CustomMemeListFragment", "onCreateView");
        View rootView = inflater.inflate(R.layout.list_view_custom, container, false);

        // The adapter holds this same items instance, so changes to items become visible after
        // notifyDataSetChanged.
        adapter = new MemeSavedAdapter(this, activity, items);
        listView = (ListView) rootView.findViewById(android.R.id.list);
        listView.setAdapter(adapter);

        deleteButtonLayout = (LinearLayout) rootView.findViewById(R.id.buttonDeleteL);
        selectAllButtonLayout = (LinearLayout) rootView.findViewById(R.id.buttonSelectAllL);

        TextView deleteText = (TextView) rootView.findViewById(R.id.deleteText);
        TextView selectAllText = (TextView) rootView.findViewById(R.id.selectAllText);

        ScrollStateListener scrollStateListener = new ScrollStateListener();
        listView.setOnScrollListener(scrollStateListener);

        View fabView = rootView.findViewById(R.id.extFabAddContent);
        FabButton fabButton = new FabButton(fabView, null, scrollStateListener, R.string.customMeme, null);
        fabButton.setActionListener(new ActionListener() {
            @Override
            public void onActionClicked(ActionType actionType) {
                activity.loadExternalCustomMeme();
            }
        });

        emptyLayout = (LinearLayout) rootView.findViewById(R.id.emptyLinear);

        Typeface font = FontUtils.getOpenSansTypeface(activity);
        deleteText.setTypeface(font);
        selectAllText.setTypeface(font);

        deleteButtonLayout.setOnClickListener(this);
        selectAllButtonLayout.setOnClickListener(this);

        LinearLayout linearBottomButtons = (LinearLayout) rootView.findViewById(R.id.linearBottomButtons);
        LinearLayout linearLongPress = (LinearLayout) rootView.findViewById(R.id.linearLongPress);

        // Resetting both flags here makes a recreated view load again on its next onStart.
        viewDestroyed = false;
        needsLoad = true;
        return rootView;
    }

    /**
     * Load depending on type of grid.
     */
    @Override
    public void onStart() {
        super.onStart();

        Log.i("CustomMemeListFragment", "onStart");
        // For example, type 150 with selectedMemes set runs mode 1 on a thread, type 250 with
        // selectedMemes set copies the list with no dialog, and any type below 100 always does a
        // full load.
        if (needsLoad) {
            needsLoad = false;


            if (isAsyncLoad) {

                if (Meme2.selectedMemes == null) {
                    loadCustomMemes();
                } else {
                    // mode 1 works on the memes that are already loaded
                    Thread t = new Thread(new LoadTask(this, 1));
                    t.start();
                }
            } else {

                if (useCachedList) {
                    if (Meme2.selectedMemes == null) {
                        loadCustomMemes();
                    } else {
                        // Clearing and refilling keeps the list object the adapter already wraps
                        // instead of replacing it.
                        items.clear();
                        items.addAll(Meme2.selectedMemes);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    loadCustomMemes();
                }
            }
        }

    }

    @Override
    public void onDestroyView() {
        Log.i("CustomMemeListFragment", "onDestroyView");
        // The dialog is dismissed so it does not outlive the view it was shown for.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        viewDestroyed = true;

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The fresh-install flag is cleared before the check, so the import dialog is offered at
        // most once and only when the install check passes.
        if (!AppHelpers.isFreeVersion(activity) && PrefsHelper.isFreshInstall(activity)) {
            PrefsHelper.clearFreshInstall(activity);
            if (MemeUtils2.isMemeGeneratorInstalled(activity))
                AppHelper2.showImportFromFreeDialog(activity, true);
        }
    }

    /**
     * Load all saved memes async, with a thread and progress dialog.
     */
    public void loadCustomMemes() {
        // The message depends on isSavedList, which onCreate derived from type.
        String loadBoth = getString(R.string.loadingCustom);
        if (isSavedList) loadBoth = getString(R.string.loadingSaved);
        progressDialog = ProgressDialog.show(activity,
                getString(R.string.pleaseWait), loadBoth, true);
        progressDialog.setCancelable(true);
        // Cancelling the dialog finishes the whole activity, not just the load.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                activity.finish();
            }
        });


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        int defaultValue = 3;
        // Read before the thread starts, falling back to 3 when no value is stored.
        sortOrder = prefs.getInt("customSort", defaultValue);

        // mode 0 loads the memes from scratch
        Thread t = new Thread(new LoadTask(this, 0));
        t.start();
    }

    public void updateEmptyView() {
        // Does nothing until both items and the view's emptyLayout exist. At most one entry in
        // items counts as an empty list.
        if (items != null && emptyLayout != null) {
            if (items.size() <= 1) {
                //Visa att listan är tom
                emptyLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showSortDialog() {
        MultiTypeHolder2 sortListener = new MultiTypeHolder2(this, 11);
        int preSelected = sortOrder;
        // The sheet is offset by the measured height of the reklamaLayout view in the activity,
        // which is 0 if that view has not been laid out yet.
        int offset = getActivity().findViewById(R.id.reklamaLayout).getHeight();
        BottomSheetSortFragment bottomSheetSortFragment = new BottomSheetSortFragment();
        bottomSheetSortFragment.sortListener = sortListener;
        bottomSheetSortFragment.selectedOption = preSelected;
        bottomSheetSortFragment.yOffset = offset;
        bottomSheetSortFragment.show(((AppActivity) activity).getSupportFragmentManager(), bottomSheetSortFragment.tag);
    }

    @Override
    public void onSearch(String searchText) {
        search = searchText;

        // Same rule as the async branch of onStart: a full load when no cached list exists,
        // otherwise mode 1 on a new thread.
        if (Meme2.selectedMemes == null) {
            loadCustomMemes();
        }
        else {
            Thread t = new Thread(new LoadTask(this, 1));
            t.start();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(deleteButtonLayout)) {
            // Counts the entries whose duplicate flag is set, i.e. the selected ones. With 3
            // selected, the message reads part1, " 3 ", part2.
            int count = 0;
            for (Meme2 i : items) {
                if (i.duplicate)
                    count++;
            }
            if (count > 0) {
                AlertDialog adb = ActivityUtils.createAlertBuilder(activity);
                String message = getString(R.string.deleteSavedPart1) + " " + count + " " + getString(R.string.deleteSavedPart2);
                adb.setMessage(message);
                adb.setButton(Dialog.BUTTON_POSITIVE, activity.getString(R.string.yes), new DialogClickListener3(this, 3));
                adb.setButton(Dialog.BUTTON_NEGATIVE, activity.getString(R.string.no), new NoListener(9));
                adb.show();
            } else {
                ToastHelper.makeText(activity, getString(R.string.noMemeSelect)).show();
            }
        } else if (v.equals(selectAllButtonLayout)) {
            // Entries with index below -1 are ignored. If every remaining entry is already
            // selected, all are cleared; otherwise all are selected. An empty list keeps
            // isAllSelected true, so nothing is selected.
            boolean isAllSelected = true;
            for (Meme2 meme : items) {
                if (meme.index < -1) {
                    continue;
                }
                else if (meme.duplicate) {
                    continue;
                }
                isAllSelected = false;
                break;
            }
            boolean selectAll = !isAllSelected;

            // This pass again skips entries with index below -1, so their flags stay as they were.
            for (Meme2 meme : items) {
                if (meme.index < -1) {
                    continue;
                }
                meme.duplicate = selectAll;
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A selected item is always deselected and its icon swapped. An unselected item becomes
     * selected, with its icon made visible, only if its index is at least -1.
     */
    public static void toggleSelection(CustomMemeListFragment fragment, int position, ViewHolder holder) {
        Meme2 item = fragment.items.get(position);
        if (item.duplicate) {
            holder.actionIcon.setImageResource(fragment.unselectIconRes);
            item.duplicate = false;
        }
        else if (item.index >= -1) {
            holder.actionIcon.setVisibility(View.VISIBLE);
            holder.actionIcon.setImageResource(fragment.selectIconRes);
            item.duplicate = true;
        }
    }
}
