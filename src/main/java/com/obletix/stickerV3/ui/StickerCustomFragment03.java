/*
 * Shows the user's custom stickers in a four-column grid and lets them select, delete, edit and
 * share them. At the first onStart after each view creation, the sticker list is read from
 * StickerCustomStorageV3 on a worker thread and swapped in on the UI thread, followed by four
 * empty placeholder items. The adapter works on the same list object and calls back on every
 * selection change, so the fragment can dim or brighten the edit and share buttons. Deletes update
 * the list at once and update storage in the background. Shares copy files into the file-provider
 * directory off the main thread, then hand them to FileSharer on the UI thread.
 */
package com.obletix.stickerV3.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obletix.adsclassic.InHouseAds;
import com.obletix.dialogs.DialogHelper;
import com.obletix.dialogs.StickerLockDialog;
import com.obletix.help.FileHelper;
import com.obletix.help.FileHelperV2;
import com.obletix.memegen6source.AppVersion;
import com.obletix.memegen6source.FileSharer;
import com.obletix.memegen6source.R;
import com.obletix.sticker.StickerActivity;
import com.obletix.stickerV3.data.StickerV3;
import com.obletix.stickerV3.data.StickerV3Helper;
import com.obletix.stickerV3.storage.StickerCustomStorageV3;
import com.obletix.stickerV3.storage.StickerLockedStorage;
import com.obletix.stickerv2.data.StickerV2;
import com.obletix.storage.WorkPaths;
import com.obletix.ui.ZdExtFabHelper;

import java.io.File;
import java.util.ArrayList;

public class StickerCustomFragment03 extends Fragment implements View.OnClickListener, StickerTabListener {

    private static final String LOG_TAG = "StickerCustomFL";
    /**
     * Because this is true, onClick always sends share taps to shareMultiSelected, and
     * shareSelected is never reached.
     */
    private static final boolean doMultiShare = true;

    private Activity activity;
    private FrameLayout frameBottom;

    private RecyclerView stickerGrid;
    private StickerCustomGridAdapter03 rcAdapter;
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place and never
     * reassigned. After each fill it ends with emptyItemCount placeholder items (isEmpty true),
     * and every scan below skips them.
     */
    private ArrayList<StickerV3> stickerArrayList;

    private LinearLayout buttonDeleteL;
    private LinearLayout buttonSelectAllL;
    private LinearLayout buttonEditL;
    private ImageView editButtonIcon;
    private TextView editText;
    private LinearLayout emptyLinear;
    private Boolean isFreeVersion;

    private View savedDivider03;
    private LinearLayout buttonShareL;
    private ImageView shareButtonIcon;
    private TextView shareText;

    private int stickerCategoryIndex;
    /**
     * Set true again in initVars on each view creation, so onStart reloads the data once per view
     * and not on every start.
     */
    private boolean isFirstStart;

    private StickerCustomStorageV3 stickerCustomStorageV3;
    /**
     * Starts true, so refresh before the first onCreateView does nothing. It is cleared in
     * initVars and set again in onDestroyView, and it guards refresh, showSomethingWrong and
     * notifyLockedStateChanged.
     */
    private boolean isViewDestroyed = true;
    /**
     * Used both as the number of placeholders appended and as the empty threshold: a list of size
     * 4 or less holds no real stickers.
     */
    private final int emptyItemCount = 4;


    public static StickerCustomFragment03 newInstance() {
        StickerCustomFragment03 fragment = new StickerCustomFragment03();
        return fragment;
    }

    public StickerCustomFragment03() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(LOG_TAG, "onCreate");

        activity =  getActivity();
        // Created once per fragment instance and reused when the view is recreated; initVars
        // clears it.
        stickerArrayList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreateView");
        activity =  getActivity();
        View view = inflater.inflate(R.layout.fragment_sticker_custom_03, container, false);
        // initVars must run before initView, because initView builds the adapter on
        // stickerArrayList and reads isFreeVersion and activity.
        initVars();
        initView(view);
        return view;
    }

    private void initVars() {
        isFirstStart = true;
        isViewDestroyed = false;
        stickerCustomStorageV3 = new StickerCustomStorageV3(activity);
        isFreeVersion = AppVersion.isFreeVersion(activity);
        // A newly created view starts with placeholders only until loadStickerData replaces the
        // contents.
        stickerArrayList.clear();
        addLastEmptyItem();
    }

    private void initView(View view) {



        stickerGrid = view.findViewById(R.id.stickerGrid);
        // Every selection toggle in the grid ends up in checkEditAvalibility, which keeps the
        // button alpha in step.
        rcAdapter = new StickerCustomGridAdapter03(stickerArrayList, activity, new StickerCustomGridAdapter03.StickerSelectListener() {
            @Override
            public void selectedChange() {
                checkEditAvalibility();
            }
        });
        stickerGrid.setAdapter(rcAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        stickerGrid.setLayoutManager(layoutManager);

        frameBottom = view.findViewById(R.id.frameBottom);
        frameBottom.setVisibility(View.VISIBLE);


        // The host activity is cast to StickerActivity here and in other handlers, so this
        // fragment assumes it is hosted by one.
        ZdExtFabHelper extFabEffects = new ZdExtFabHelper(view.findViewById(R.id.extFabAddContent), stickerGrid, null, R.string.createSticker, R.drawable.ic_create_sticker, 100);
        extFabEffects.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StickerActivity)activity).showImportDialog2();
            }
        });

        buttonDeleteL = (LinearLayout) view.findViewById(R.id.buttonDeleteL);
        buttonSelectAllL = (LinearLayout) view.findViewById(R.id.buttonSelectAllL);
        buttonEditL = (LinearLayout) view.findViewById(R.id.buttonEditL);

        buttonDeleteL.setOnClickListener(this);
        buttonSelectAllL.setOnClickListener(this);
        buttonEditL.setOnClickListener(this);

        editButtonIcon = (ImageView) view.findViewById(R.id.editButtonIcon);
        editText = (TextView) view.findViewById(R.id.editText);
        emptyLinear = (LinearLayout) view.findViewById(R.id.emptyLinear);

        savedDivider03 = view.findViewById(R.id.savedDivider03);
        buttonShareL = (LinearLayout) view.findViewById(R.id.buttonShareL);
        shareButtonIcon = (ImageView) view.findViewById(R.id.shareButtonIcon);
        shareText = (TextView) view.findViewById(R.id.shareText);
        buttonShareL.setOnClickListener(this);

        // With sharing enabled, a free version whose share is locked shows the share resource text
        // followed by the pro text in brackets. With sharing disabled, the share button and its
        // divider are hidden.
        if (StickerV3Helper.areStickersShareable) {
            if (isFreeVersion && StickerLockedStorage.isStickerShareLocked(activity)) {
                String pro = activity.getString(R.string.pro);
                String shareText = activity.getString(R.string.share);
                // This local String shadows the TextView field, which is why the next line goes
                // through this.shareText.
                shareText = shareText + " (" + pro + ")";
                this.shareText.setText(shareText);
            }
        } else {
            savedDivider03.setVisibility(View.GONE);
            buttonShareL.setVisibility(View.GONE);
        }
    }


    //---------------------------Button Events---------------------------

    @Override
    public void onClick(View v) {
        // Compares the clicked view against the stored button references. All four buttons stay
        // clickable even when dimmed, so each handler checks the selection itself.
        if (v.equals(buttonDeleteL)) {
            checkDelete();
        } else if (v.equals(buttonSelectAllL)) {
            selectOrDeselectAll();
        } else if (v.equals(buttonEditL)) {
            editSelected();
        } else if (v.equals(buttonShareL)) {
            if (doMultiShare) {
                shareMultiSelected();
            } else {
                shareSelected();
            }
        }
    }

    /**
     * Does nothing when no real sticker is selected. Otherwise it asks for confirmation with the
     * count placed between two message parts: for example, 3 selected gives part1 + " 3 " + part2.
     */
    private void checkDelete() {

        // Captured by the Yes listener, so the stickers deleted are the ones selected when the
        // dialog opened.
        final ArrayList<StickerV3> stickersToDelete = new ArrayList();

        for (int i=0; i<stickerArrayList.size(); i++) {
            StickerV3 sticker = stickerArrayList.get(i);
            if (!sticker.isEmpty && sticker.isSelected) {
                stickersToDelete.add(sticker);
            }
        }

        int selected = stickersToDelete.size();
        if (selected > 0) {
            AlertDialog.Builder builder = DialogHelper.getDarkDialogBuilder(activity);
            builder.setMessage(getString(R.string.deleteStickerPart1)+ " " + selected + " " + getString(R.string.deleteStickerPart2));

            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    deleteSelected(stickersToDelete);
                    checkEditAvalibility();
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // ignore
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Removes the entries from the in-memory list first (ArrayList.remove matches by equals), then
     * refreshes the grid and the empty view. Only after that does it delete from storage on a
     * separate thread, so the UI changes before storage has finished.
     */
    private void deleteSelected(final ArrayList<StickerV3> stickersToDelete) {
        for (int i=0; i<stickersToDelete.size(); i++) {
            StickerV3 st = stickersToDelete.get(i);
            stickerArrayList.remove(st);
        }
        rcAdapter.notifyDataSetChanged();

        checkShowEmptyText();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                stickerCustomStorageV3.removeStickers(stickersToDelete);
            }
        });
        t.start();
    }

    /**
     * If every real sticker is already selected, all are deselected; otherwise all are selected.
     * Example: with 3 real stickers and 2 selected, allWereSelected becomes false, so newChecked
     * is true and all 3 become selected. With no real stickers, allWereSelected stays true and
     * nothing changes.
     */
    private void selectOrDeselectAll() {
        boolean allWereSelected = true;
        for (int i=0; i<stickerArrayList.size() && allWereSelected; i++) {
            StickerV3 st = stickerArrayList.get(i);
            if (!st.isEmpty && !st.isSelected) {
                allWereSelected = false;
            }
        }

        boolean newChecked = !allWereSelected;
        for (StickerV3 st : stickerArrayList) {
            if (!st.isEmpty) {
                st.isSelected = newChecked;
            }
        }

        rcAdapter.notifyDataSetChanged();
        checkEditAvalibility();
    }

    /**
     * Returns a sticker only when exactly one is selected, and null for zero or two or more. The
     * scan stops at the second match because that already rules out a single selection.
     */
    private StickerV3 returnOneSelectedSticker() {
        int count = 0;
        StickerV3 one = null;
        for (int i=0; i< stickerArrayList.size(); i++) {
            StickerV3 st = stickerArrayList.get(i);
            if (!st.isEmpty && st.isSelected) {
                count++;
                one = st;
                if (count >= 2) {
                    break;
                }
            }
        }

        if (count == 1) {
            return one;
        } else {
            return null;
        }
    }

    /**
     * Returns the selected real stickers in grid order; the list is empty when none are selected.
     */
    private ArrayList<StickerV3> returnMultiSelectedStickers() {
        ArrayList<StickerV3> multiStickers = new ArrayList<>();
        for (int i=0; i< stickerArrayList.size(); i++) {
            StickerV3 st = stickerArrayList.get(i);
            if (!st.isEmpty && st.isSelected) {
                multiStickers.add(st);
            }
        }

        return multiStickers;
    }


    /**
     * Acts only with exactly one selection and otherwise does nothing. It passes a file Uri of the
     * sticker's image to the host's eraser screen.
     */
    private void editSelected() {
        StickerV3 editsticker = returnOneSelectedSticker();
        if (editsticker != null) {

            Uri imageUri = Uri.fromFile(new File(editsticker.stickerCustom.getFilePath()));
            ((StickerActivity)activity).goToStickerEraserPublic(imageUri);
        }
    }


    /**
     * Single-sticker share path, used only when doMultiShare is false. Free builds with a locked
     * share get the lock dialog instead.
     */
    private void shareSelected() {
        StickerV3 shareSticker = returnOneSelectedSticker();
        if (shareSticker != null) {
            if (isFreeVersion) {
                if (StickerLockedStorage.isStickerShareLocked(activity)) {
                    StickerLockDialog.makeStickerLockDialog(activity, stickerLockDialogListener, null);
                } else {
                    shareSelectedSticker(shareSticker);
                }
            } else {
                shareSelectedSticker(shareSticker);
            }
        }
    }

    /**
     * On a worker thread, it clears old files from the provider directory, then copies the sticker
     * file there under its fileName, replacing any copy already present. If the activity still
     * exists, it shares the copy by name on the UI thread. A copy failure shows the error dialog;
     * a null stickerCustom does nothing.
     */
    private void shareSelectedSticker(final StickerV3 sticker) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                File copiedFileForShare;
                File saveDir = WorkPaths.getFileProviderDir(activity);
                FileHelper.deleteOldFilesInDir(saveDir);
                if (sticker.stickerCustom != null) {
                    final String shareName = sticker.stickerCustom.fileName;
                    copiedFileForShare = new File(saveDir, shareName);
                    if (copiedFileForShare.exists()) {
                        copiedFileForShare.delete();
                    }

                    File stickerFile = new File(sticker.stickerCustom.getFilePath());
                    try {
                        FileHelperV2.copyFile(stickerFile, copiedFileForShare);
                        boolean isActDestroyed = activity.isDestroyed();
                        if (!isActDestroyed) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    FileSharer.sharePictureInProviderDir(activity, shareName);
                                }
                            });
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        showSomethingWrong();
                    }

                }
            }
        });
        t.start();
    }


    /**
     * Copies every selected sticker before sharing anything, skipping entries without
     * stickerCustom. An exception on any copy aborts the whole batch, so nothing is shared and the
     * error dialog appears.
     */
    private void shareMultiSelectedStickers(final ArrayList<StickerV3> stickers) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File saveDir = WorkPaths.getFileProviderDir(activity);
                    FileHelper.deleteOldFilesInDir(saveDir);
                    final ArrayList<File> filesToShare = new ArrayList<>();
                    for (int i=0; i<stickers.size(); i++) {
                        StickerV3 sticker = stickers.get(i);
                        if (sticker.stickerCustom != null) {
                            final String shareName = sticker.stickerCustom.fileName;
                            File copiedFileForShare = new File(saveDir, shareName);
                            if (copiedFileForShare.exists()) {
                                copiedFileForShare.delete();
                            }
                            File stickerFile = new File(sticker.stickerCustom.getFilePath());
                            FileHelperV2.copyFile(stickerFile, copiedFileForShare);
                            filesToShare.add(copiedFileForShare);
                        }
                    }
                    boolean isActDestroyed = activity.isDestroyed();
                    if (!isActDestroyed) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                FileSharer.shareMultiPictureInProviderDir(activity, filesToShare);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showSomethingWrong();
                }

            }
        });
        t.start();
    }

    /**
     * With no selection it does nothing. A free build with a locked share gets the lock dialog and
     * no share. Otherwise, exactly one selected uses the single-file share and more uses the
     * multi-file share; for example, 2 selected in a paid build goes to
     * shareMultiSelectedStickers.
     */
    private void shareMultiSelected() {
        ArrayList<StickerV3> shareStickers = returnMultiSelectedStickers();
        boolean canShare = false;
        if (shareStickers.size() > 0) {
            canShare = true;
        }
        boolean canShareMulti = canShare;
        if (canShare && isFreeVersion) {
            if (StickerLockedStorage.isStickerShareLocked(activity)) {
                StickerLockDialog.makeStickerLockDialog(activity, stickerLockDialogListener, null);
                canShareMulti = false;
            }
        }

        if (canShareMulti) {
            if (shareStickers.size() == 1) {
                shareSelectedSticker(shareStickers.get(0));
            } else {
                shareMultiSelectedStickers(shareStickers);
            }
        }
    }



    /**
     * Counts selected real stickers but stops at 2, since only 0, 1 or more matter. Edit is
     * brightened only at exactly 1, and share at 1 or more. Example: 3 selected stops at count 2,
     * so edit is dimmed to 0.5 and share stays at 1.
     */
    private void checkEditAvalibility() {
        int count = 0;
        for (int i=0; i< stickerArrayList.size() && count < 2; i++) {
            StickerV3 st = stickerArrayList.get(i);
            if (!st.isEmpty && st.isSelected) {
                count++;
            }
        }
        boolean edit = false;
        boolean share = false;
        if (count == 1) {
            edit = true;
            share = true;
        }
        if (count >= 1) {
            share = true;
        }
        if (edit) {
            editButtonIcon.setAlpha(1f);
            editText.setAlpha(1f);
        } else {
            editButtonIcon.setAlpha(0.5f);
            editText.setAlpha(0.5f);
        }
        if (share) {
            shareButtonIcon.setAlpha(1f);
            shareText.setAlpha(1f);
        } else {
            shareButtonIcon.setAlpha(0.5f);
            shareText.setAlpha(0.5f);
        }
    }

    /**
     * A size of emptyItemCount or less means the list holds only placeholders, so the empty view
     * replaces the grid.
     */
    private void checkShowEmptyText() {
        if (stickerArrayList != null  && emptyLinear != null) {
            if (stickerArrayList.size() <= emptyItemCount) {
                emptyLinear.setVisibility(View.VISIBLE);
                stickerGrid.setVisibility(View.GONE);
            } else {
                emptyLinear.setVisibility(View.GONE);
                stickerGrid.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Called after every refill or clear, so the placeholders always sit at the end of the list.
     */
    private void addLastEmptyItem() {
        int count = emptyItemCount;
        for (int i=0; i < count; i++) {
            StickerV3 s = new StickerV3();
            s.isEmpty = true;
            stickerArrayList.add(s);
        }
    }


    @Override
    public void onStart() {
        super.onStart();

        // Later starts, such as returning from another screen, do not reload the data; refresh()
        // is the way to reload it.
        if (isFirstStart) {
            isFirstStart = false;

            loadStickerData();
        }
    }

    private void loadStickerData() {
        Log.i(LOG_TAG, "loadStickerData");
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Storage is read off the main thread, while the shared list is changed only
                // inside the UI-thread block, where the adapter also reads it.
                final ArrayList<StickerV3> tempList = stickerCustomStorageV3.getStickerV3List();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clears and refills in place rather than assigning a new list, because
                        // the adapter keeps a reference to this object.
                        stickerArrayList.clear();
                        stickerArrayList.addAll(tempList);
                        addLastEmptyItem();
                        rcAdapter.notifyDataSetChanged();
                        checkEditAvalibility();
                        checkShowEmptyText();
                    }
                });
            }
        });
        t.start();
    }

    /**
     * Called from worker threads, so the dialog is posted to the UI thread. It is skipped once the
     * view is gone.
     */
    private void showSomethingWrong() {
        if (!isViewDestroyed) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.showSomethingWentWrong(activity);
                }
            });
        }
    }

    //----------Fragment changes---------
    public void refresh() {
        // Reloads only while a view exists; before onCreateView or after onDestroyView the call is
        // ignored.
        if (!isViewDestroyed) {
            loadStickerData();
        }
    }

    @Override
    public void onDestroyView() {
        // The flag is set before super.onDestroyView so that guarded callbacks stop touching the
        // old views.
        isViewDestroyed = true;
        super.onDestroyView();
    }

    /**
     * Given to the lock dialog. Choosing pro opens the paid store, and choosing to watch an ad is
     * forwarded to the host activity.
     */
    private StickerLockDialog.StickerLockDialogListener stickerLockDialogListener = new StickerLockDialog.StickerLockDialogListener()  {
        @Override
        public void getProClicked(StickerV2 sticker) {
            InHouseAds.launchPaidStore(activity);
        }

        @Override
        public void watchAdClicked() {
            ((StickerActivity)activity).watchAdClicked();
        }
    };

    @Override
    public void notifyLockedStateChanged() {
        // Resets the share label to plain share text, removing the pro suffix set in initView. It
        // does not check the lock state itself and only runs while the view is alive in a free
        // build.
        if (StickerV3Helper.areStickersShareable) {
            if (!isViewDestroyed) {
                if (isFreeVersion) {
                    this.shareText.setText(R.string.share);
                }
            }
        }
    }
}
