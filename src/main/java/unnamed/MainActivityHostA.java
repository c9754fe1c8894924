/*
 * Fragment that shows a four-column grid of Meme2 items in one of two modes, chosen from the
 * "type" argument. Saved mode adds combine and import buttons; the other mode shows a different
 * empty screen. Loading runs on a background thread started by loadMemes behind a cancellable
 * progress dialog. It fires once on the first onStart after each view creation, or on the next
 * onResume when loadPending is set. The full list lives in memes while the adapter draws
 * visibleMemes, so a change to memes must be copied across and the adapter notified. The bottom
 * buttons act on the selected flags in memes: delete confirms first, combine opens the combine
 * editor with the selected files, select all toggles selection, and import opens an image picker
 * or first asks for storage permission.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obletix.MemeGenerator.R;
import com.obletix.combiner.CombineEditorActivity;
import com.obletix.memegen6source.FileSharer;
import com.obletix.memegen6source.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class MainActivityHostA extends BaseFragment implements View.OnClickListener, SortListener, PermissionCallback2 {
    public HostActivity activity;
    public RecyclerView gridView;
    public LinearLayout emptyLayout;
    public ImageView emptyImage;
    /**
     * Full list of Meme2 items. Selection counts, combine and select all read this list, not
     * visibleMemes.
     */
    public ArrayList memes;
    /**
     * Only the remainder modulo 100 is used, to pick the mode in onCreate.
     */
    public int memeType;
    public ProgressDialog loadingDialog;
    public boolean pickerMode;
    public boolean savedMode;
    public MemeGridAdapter2 gridAdapter;
    public LinearLayout buttonDelete;
    public LinearLayout buttonCombine;
    public LinearLayout buttonSelectAll;
    public LinearLayout buttonImport;
    /**
     * Read from preferences on every resume. When true, the combine limit of 10 selected items no
     * longer applies.
     */
    public boolean unlimitedCombine = false;
    public boolean storageAllowed;
    public View permissionMissingView;
    /**
     * The list the grid adapter draws from. Select all refills it from memes.
     */
    public ArrayList visibleMemes;
    /**
     * Current sort choice handed to the sort sheet. loadMemes reloads it from the "savedSort" or
     * "customSort" preference, defaulting to 3.
     */
    public int sortOrder = 3;
    /**
     * Set in onDestroyView and cleared in onCreateView. While it is true, loadMemes does nothing,
     * so no dialog is shown without a view.
     */
    public boolean viewDestroyed;
    /**
     * Consumed by onResume, which clears it and reloads.
     */
    public boolean loadPending = false;
    public final CallbackHub memeClickListener = new CallbackHub(this, 3);
    /**
     * Reset to true in onCreateView so the first onStart after every view creation loads again.
     */
    public boolean loadOnStart = true;
    public boolean firstResume = true;

    /**
     * Type is always stored, but search only when non-null, so a missing search leaves the key
     * absent from the arguments.
     */
    public static MainActivityHostA newInstance(int type, String search) {
        MainActivityHostA fragment = new MainActivityHostA();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        if (search != null)
            bundle.putString("search", search);
        fragment.setArguments(bundle);
        fragment.viewDestroyed = false;
        return fragment;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.i("SavedGridFragment", "onCreate");
        this.activity = getHostActivity();
        // Picker mode comes from the host activity's intent, not from the fragment arguments.
        this.pickerMode = this.activity.getIntent().getBooleanExtra("isPicker", false);
        BaseBundle args = this.arguments;
        if (args != null) {
            this.memeType = args.getInt("type");
            String string = this.arguments.getString("search");
        }
        this.memes = new ArrayList();
        this.visibleMemes = new ArrayList();
        // Example: type 104 gives 4 and turns saved mode on, while 105 or 109 turn it off. Any
        // other remainder leaves savedMode as it was, which is false on a new instance.
        int i = this.memeType % 100;
        if (i == 4) {
            this.savedMode = true;
        }
        if (i == 5) {
            this.savedMode = false;
        } else if (i == 9) {
            this.savedMode = false;
        }
        // Read once per fragment creation from AppSettings.
        this.storageAllowed = AppSettings.isStorageAllowed(this.activity);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Log.i("SavedGridFragment", "onCreateView");
        View inflate = layoutInflater.inflate(R.layout.grid_view_saved_02, viewGroup, false);
        this.activity = getHostActivity();
        // Resetting these flags makes a recreated view behave like a fresh one: it reloads on
        // start and accepts loads again.
        this.loadOnStart = true;
        this.viewDestroyed = false;
        this.firstResume = true;
        this.buttonDelete = (LinearLayout) inflate.findViewById(R.id.buttonDeleteL);
        this.buttonCombine = (LinearLayout) inflate.findViewById(R.id.buttonCombineL);
        this.buttonSelectAll = (LinearLayout) inflate.findViewById(R.id.buttonSelectAllL);
        this.buttonImport = (LinearLayout) inflate.findViewById(R.id.buttonImportL);
        this.buttonDelete.setOnClickListener(this);
        this.buttonCombine.setOnClickListener(this);
        this.buttonSelectAll.setOnClickListener(this);
        this.buttonImport.setOnClickListener(this);
        this.emptyLayout = (LinearLayout) inflate.findViewById(R.id.emptyLinear);
        this.emptyImage = (ImageView) inflate.findViewById(R.id.imageEmpty);
        View findViewById = inflate.findViewById(R.id.savedDivider01);
        View findViewById2 = inflate.findViewById(R.id.savedDivider02);
        View findViewById3 = inflate.findViewById(R.id.savedDivider03);
        TextView textView = (TextView) inflate.findViewById(R.id.textEmptySubTitle);
        int i;
        // Saved mode shows combine, import and the first and third dividers, with a 200 dp empty
        // image. The other mode hides them and uses 140 dp.
        if (this.savedMode) {
            textView.setText(getString(R.string.emptySaved));
            this.emptyImage.setImageResource(R.drawable.empty_saved);
            i = ImageUtils.dpToIntPixels(200, this.activity);
            findViewById.setVisibility(View.VISIBLE);
            this.buttonCombine.setVisibility(View.VISIBLE);
            this.buttonImport.setVisibility(View.VISIBLE);
            findViewById3.setVisibility(View.VISIBLE);
        } else {
            textView.setText(R.string.emptyCustom);
            this.emptyImage.setImageResource(R.drawable.empty_custom);
            findViewById.setVisibility(View.GONE);
            this.buttonCombine.setVisibility(View.GONE);
            this.buttonImport.setVisibility(View.GONE);
            findViewById3.setVisibility(View.GONE);
            i = ImageUtils.dpToIntPixels(140, this.activity);
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.emptyImage.getLayoutParams();
        layoutParams.height = i;
        this.emptyImage.setLayoutParams(layoutParams);
        this.gridView = (RecyclerView) inflate.findViewById(R.id.memeStaggeredGrid);
        new FabButton(inflate.findViewById(R.id.extFabAddContent), this.gridView, null, R.string.customMeme, null).setClickAction(new ActionListener(this, 11));
        // The adapter is given visibleMemes, so edits to memes show only after they are copied
        // there and notifyDataSetChanged runs.
        MemeGridAdapter2 memeGridAdapter2 = new MemeGridAdapter2(this.visibleMemes, this.savedMode, getHostActivity(), this.memeClickListener);
        this.gridAdapter = memeGridAdapter2;
        this.gridView.setAdapter(memeGridAdapter2);
        // Checked after the mode branch, so picker mode hides combine even in saved mode.
        if (this.pickerMode) {
            this.buttonCombine.setVisibility(View.GONE);
        }
        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.linearBottomButtons);
        LinearLayout linearLayout2 = (LinearLayout) inflate.findViewById(R.id.linearLongPress);
        this.gridView.setLayoutManager(new GridLayoutManager(this.activity, 4));
        this.permissionMissingView = inflate.findViewById(R.id.viewPermissionMissing);
        inflate.findViewById(R.id.buttonAllowPermission).setOnClickListener(new ClickHandler(this, 9));
        return inflate;
    }

    @Override
    public final void onDestroyView() {
        Log.i("SavedGridFragment", "onDestroyView");
        // Dismissing here keeps the progress dialog from outliving the view. These overrides set
        // called themselves instead of calling super.
        Dialog dialog = this.loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        this.viewDestroyed = true;
        this.called = true;
    }

    @Override
    public final void onResume() {
        this.called = true;
        // Reread on every resume so a preference change takes effect without recreating the
        // fragment. The combine button alpha is then refreshed to match.
        this.unlimitedCombine = PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("unlimitedCombine", false);
        updateCombineButton();
        // Runs only outside saved mode, for non-pro users, when PromptTracker says a prompt is
        // due. The prompt is marked shown before the interstitial check, so a blocked interstitial
        // still counts as shown.
        if (!this.savedMode && !AppSettings.isProVersion(this.activity) && PromptTracker.isDue(this.activity)) {
            PromptTracker.markShown(this.activity);
            if (AdConditions.canShowInterstitial(this.activity)) {
                InterstitialHelper.showInterstitial(this.activity, true);
            }
        }
        // A load requested while the fragment was paused runs here, once.
        if (this.loadPending) {
            this.loadPending = false;
            loadMemes();
        }
        if (firstResume) {
            firstResume = false;
        }
    }

    @Override
    public final void onStart() {
        this.called = true;
        Log.i("SavedGridFragment", "onStart");
        // Only the first start after onCreateView loads. Later starts, such as returning from
        // another activity, keep the current list.
        if (this.loadOnStart) {
            this.loadOnStart = false;
            loadMemes();
        }
    }

    public final void loadMemes() {
        Log.i("SavedGridFragment", "backgroundLoadMemes");
        // Skipped entirely after onDestroyView, so no dialog is attached to a dead view.
        if (!this.viewDestroyed) {
            String string = this.activity.getString(R.string.loadingSaved);
            HostActivity hostActivity = this.activity;
            // The dialog is shown on the calling thread before the worker starts. Cancelling it
            // goes to DialogCancelListener.
            this.loadingDialog = ProgressDialog.show(hostActivity, getString(R.string.pleaseWait), string, true);
            this.loadingDialog.setCancelable(true);
            this.loadingDialog.setOnCancelListener(new DialogCancelListener(this, 8));
            // Saved and custom grids keep separate sort preferences, both defaulting to 3. The
            // value is read before the worker thread starts, so the worker sees the current order.
            if (this.savedMode) {
                this.sortOrder = PreferenceManager.getDefaultSharedPreferences(this.activity).getInt("savedSort", 3);
            } else {
                this.sortOrder = PreferenceManager.getDefaultSharedPreferences(this.activity).getInt("customSort", 3);
            }
            new Thread(new MemeLoadTask(this, 0)).start();
        }
    }

    /**
     * Counts selected items across memes. Example: 11 selected with unlimitedCombine false gives
     * alpha 0.5, and 10 selected gives 1.0. The button stays clickable either way; onClick
     * enforces the same limit with a toast.
     */
    public final void updateCombineButton() {
        Iterator it = this.memes.iterator();
        int i = 0;
        while (it.hasNext()) {
            if (((Meme2) it.next()).selected) {
                i++;
            }
        }
        if (i <= 10 || this.unlimitedCombine) {
            this.buttonCombine.setAlpha(1.0f);
        } else {
            this.buttonCombine.setAlpha(0.5f);
        }
    }

    /**
     * Does nothing until both memes and the view exist. Example: 4 items show the empty layout and
     * hide the grid, while 5 items show the grid.
     */
    public final void updateEmptyView() {
        ArrayList arrayList = this.memes;
        if (arrayList != null && this.emptyLayout != null) {
            if (arrayList.size() <= 4) {
                this.emptyLayout.setVisibility(View.VISIBLE);
                this.gridView.setVisibility(View.GONE);
                return;
            }
            this.emptyLayout.setVisibility(View.GONE);
            this.gridView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The sheet gets the current sort order and a bottom margin equal to the height of the host's
     * R.id.reklamaLayout, so it sits above that layout. The choice comes back through Callback3.
     */
    @Override
    public final void showSortDialog() {
        Callback3 callback3 = new Callback3(this, 2);
        int i = this.sortOrder;
        int height = getHostActivity().findViewById(R.id.reklamaLayout).getHeight();
        BottomSheetSortFragment bottomSheetSortFragment = new BottomSheetSortFragment();
        bottomSheetSortFragment.callback = callback3;
        bottomSheetSortFragment.currentSort = i;
        bottomSheetSortFragment.bottomMargin = height;
        bottomSheetSortFragment.show(((ActivityContext)this.activity).getSupportFragmentManager(), bottomSheetSortFragment.tag);
    }

    /**
     * The host's permissionCallback is cleared first, and only request code 1 is handled.
     */
    @Override
    public final void onPermissionsResult(int[] iArr, int i) {
        ((MainActivity)this.activity).permissionCallback = null;
        if (i == 1) {
            // No results, or a first result other than 0 (PERMISSION_GRANTED), counts as denied:
            // the fragment registers again as the host's callback and starts MemeLoadTask variant
            // 2. A grant starts variant 1.
            if (iArr.length <= 0 || iArr[0] != 0) {
                ((MainActivity)this.activity).permissionCallback = this;
                new Thread(new MemeLoadTask(this, 2)).start();
                return;
            }
            new Thread(new MemeLoadTask(this, 1)).start();
        }
    }

    @Override
    public final void onClick(View view) {
        int i = 0;
        if (view.equals(this.buttonDelete)) {
            // Counts selected items in memes by the same rule as updateCombineButton.
            Iterator it = this.memes.iterator();
            int selectedCount = 0;
            while (it.hasNext()) {
                if (((Meme2) it.next()).selected) {
                    selectedCount++;
                }
            }
            // With nothing selected only a toast appears. Otherwise the message reads part1,
            // count, part2, e.g. "... 3 ...". Yes is the positive button, No the negative.
            if (selectedCount > 0) {
                AlertDialog dialog = ActivityUtils.createDialog(this.activity);
                dialog.setMessage(getString(R.string.deleteSavedPart1) + " " + selectedCount + " " + getString(R.string.deleteSavedPart2));
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, this.activity.getString(R.string.yes), new DialogClickListener3(this, 17));
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, this.activity.getString(R.string.no), new CancelClickListener(6));
                dialog.show();
            } else {
                ConcurrencyUtils.makeCenteredToast(this.activity, getString(R.string.noMemeSelect)).show();
            }
        } else if (view.equals(this.buttonCombine)) {
            // File Uris of the selected items, in list order. Example: 12 selected without
            // unlimitedCombine shows the toast and opens nothing.
            ArrayList uris = new ArrayList();
            Iterator it = this.memes.iterator();
            while (it.hasNext()) {
                Meme2 meme = (Meme2) it.next();
                if (meme.selected) {
                    uris.add(Uri.fromFile(new File(meme.path)));
                }
            }
            if (uris.size() > 10 && !this.unlimitedCombine) {
                ConcurrencyUtils.makeCenteredToastRes(this.activity, (int) R.string.cantCombineMore, Toast.LENGTH_SHORT).show();
            } else {
                // Selected files go as a file Uri list in EXTRA_STREAM. In picker mode the host
                // activity, not this fragment, receives the result for FileSharer.CODE_PICKER.
                Intent intent = new Intent(this.activity, CombineEditorActivity.class);
                intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
                if (this.pickerMode) {
                    intent.putExtra("isPicker", true);
                    this.activity.startActivityForResult(intent, FileSharer.CODE_PICKER);
                } else {
                    this.activity.startActivity(intent);
                }
            }
            // Logged after either branch, so attempts blocked by the limit are counted too.
            CompatUtils2.logEvent(CompatUtils2.getAnalyticsInstance(this.activity), "CombineMemes");
        } else if (view.equals(this.buttonSelectAll)) {
            // Only items with an id of -1 or above take part in selection
            boolean allSelected = true;
            // Stops at the first eligible unselected item. If there is none, allSelected stays
            // true.
            Iterator it = this.memes.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Meme2 meme = (Meme2) it.next();
                if (meme.id >= -1 && !meme.selected) {
                    allSelected = false;
                    break;
                }
            }
            // Toggles selection: if every eligible item was selected, all are cleared, otherwise
            // all are selected. Example: with 2 of 3 eligible items selected, select is true. An
            // empty list leaves allSelected true and changes nothing.
            boolean select = allSelected ^ true;
            Iterator iterator = this.memes.iterator();
            while (iterator.hasNext()) {
                Meme2 meme = (Meme2) iterator.next();
                if (meme.id >= -1) {
                    meme.selected = select;
                }
            }
            // visibleMemes is replaced by the whole memes list so the adapter sees the new flags.
            this.visibleMemes.clear();
            this.visibleMemes.addAll(this.memes);
            this.gridAdapter.notifyDataSetChanged();
            updateCombineButton();
        } else if (view.equals(this.buttonImport)) {
            // From Android 12 the picker opens without the storage check; below that, storage
            // permission is required. ImportCallback is wrapped in a DelegateHolder and stored in
            // the static FileHelper.pendingPicker before the picker opens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                HostActivity hostActivity = this.activity;
                FileHelper.pendingPicker = new DelegateHolder(hostActivity, new ImportCallback(this, 1));
                ActivityUtils.pickImages(hostActivity, 15, true);
            } else if (ReceiverUtils.hasStoragePermission(this.activity)) {
                HostActivity hostActivity = this.activity;
                FileHelper.pendingPicker = new DelegateHolder(hostActivity, new ImportCallback(this, 1));
                ActivityUtils.pickImages(hostActivity, 15, true);
            } else {
                ((MainActivity)this.activity).permissionCallback = this;
                // Without permission, the fragment registers as the host's callback, requests
                // permission and swaps the grid for the permission-missing view. The answer
                // arrives in onPermissionsResult.
                ReceiverUtils.requestStoragePermission(this.activity, getString(R.string.storagePermissionSavedMemes), false);
                this.gridView.setVisibility(View.GONE);
                this.permissionMissingView.setVisibility(View.VISIBLE);
            }
        }
    }

}
