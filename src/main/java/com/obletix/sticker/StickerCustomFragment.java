/*
 * Lists the user's own PNG stickers from the custom sticker folder in a grid, lets the user pick
 * one for the host activity, and offers delete or edit from a per-item popup menu. Loading runs on
 * a worker thread that builds a fresh list and swaps it into customStickerList on the UI thread,
 * where the adapter reads it. Deletion is deferred: the item leaves the list at once, is flagged
 * doDelete and queued, and its file is removed when the undo snackbar closes or the fragment
 * pauses, unless undo cleared the flag first. Each cell loads its thumbnail on its own thread.
 */
package com.obletix.sticker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.obletix.fonts.storage.FontHelper;
import com.obletix.help.AnalitycsHelper;
import com.obletix.help.FileHelper;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.R;
import com.obletix.storage.WorkPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class StickerCustomFragment extends Fragment {
    private Activity activity;
    /**
     * Backing list of the grid adapter; replaced as a whole on the UI thread by loadCustomStickers
     * and edited in place by delete and undo.
     */
    private ArrayList<StickerCustom> customStickerList;
    /**
     * Stickers removed from the grid; kept until onPause, when those still flagged doDelete get
     * their files deleted.
     */
    private ArrayList<StickerCustom> customStickersToDeleteList;

    private CustomStickerGridAdapter customStickerGridAdapter;

    private TextView emptyText;
    private TextView categoryNameText;


    private boolean deleteAllShown = false;
    private static final int deleteAllCount = 3;
    private static final long deleteAllInterval = 60000;
    private RelativeLayout relativeCustomStickerParrent;

    private static final String LOG_TAG = "StickerCustomFragment";

    public static StickerCustomFragment newInstance() {

        StickerCustomFragment stickerCustomFragment = new StickerCustomFragment();

        return stickerCustomFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = getActivity();

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_stickers_custom, container, false);

        relativeCustomStickerParrent = (RelativeLayout) view.findViewById(R.id.relativeCustomStickerParrent);

        GridView stickerGrid = (GridView) view.findViewById(R.id.stickerGrid);
        customStickerList = new ArrayList<StickerCustom>();
        customStickersToDeleteList = new ArrayList<StickerCustom>();

        customStickerGridAdapter = new CustomStickerGridAdapter();
        stickerGrid.setAdapter(customStickerGridAdapter);

        emptyText = (TextView) view.findViewById(R.id.emptyText);
        emptyText.setText(getString(R.string.addCustomStickers));

        categoryNameText = (TextView) view.findViewById(R.id.categoryNameText);

        categoryNameText.setText(getString(R.string.sticker_cat_myStickers));

        Typeface codeBoldFontTypeFace = FontHelper.getCodeBoldFontTypeFace(activity);
        // The bold code font is applied only when the keep-native-font setting is off.
        if (TextHelper.doKeepNativeFont(activity) == false) {
            emptyText.setTypeface(codeBoldFontTypeFace);
            categoryNameText.setTypeface(codeBoldFontTypeFace);
        }

        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
                // The grid position indexes customStickerList directly, so it must match the list
                // the adapter last drew.
                String filePath = customStickerList.get(index).getFilePath();
                // The chosen path is handed over through a static field of StickerCustom, then the
                // host activity is closed.
                StickerCustom.customStickerToAdd = filePath;
                // go back to callingActivity
                activity.finish();
            }
        });

        isFirstStart = true;
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading runs off the UI thread after a 100 ms pause, and it reruns on every onStart, so
        // the grid is rebuilt from the folder each time the fragment starts.
        new Thread(new Runnable() {
            public void run() {

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                loadCustomStickers();
            }
        }).start();
    }

    /**
     * Reads the custom sticker folder, keeps non-directory files whose parsed extension equals
     * png, sorts them with StickerCustomModifiedComparator and publishes the result on the UI
     * thread. A folder holding a.png, b.jpg and a subfolder yields only the a.png entry.
     */
    private void loadCustomStickers() {
        final ArrayList<StickerCustom> customTempList = new ArrayList<StickerCustom>();
        String dataPath = WorkPaths.getCustomStickersPath(activity);

        File customStickerDir = new File(dataPath);
        // mkdirs creates the folder on first use; if it still cannot be listed, listFiles returns
        // null and the loop condition leaves the list empty.
        customStickerDir.mkdirs();

        File[] listFiles = customStickerDir.listFiles();

        for (int i=0;listFiles != null && i<listFiles.length;i++) {
            StickerCustom stickerCustom = new StickerCustom();

            File file = listFiles[i];
            if(!file.isDirectory()) {
                String fileName = file.getName();
                stickerCustom.fileName = fileName;

                boolean accepted = false;
                String[] parseFileExtension = FileHelper.parseFileExtension(fileName);
                if (parseFileExtension != null) {
                    stickerCustom.name = parseFileExtension[0];
                    if (parseFileExtension[1].equals(PNG_EXTENSION)) {
                        accepted = true;
                    }
                }
                if (accepted) {
                    stickerCustom.setFilePath(file.getAbsolutePath());
                    customTempList.add(stickerCustom);
                }
            }
        }

        Collections.sort(customTempList, StickerCustom.StickerCustomModifiedComparator);
        // The list and adapter are touched here only on the UI thread, so the swap and
        // notifyDataSetChanged happen together.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                customStickerList.clear();
                customStickerList.addAll(customTempList);
                customStickerGridAdapter.notifyDataSetChanged();
                checkShowEmptyText();
            }
        });

    }

    /**
     * Does nothing until onCreateView has created the list and the text view.
     */
    private void checkShowEmptyText() {
        if(customStickerList!=null&&emptyText!=null) {
            if (customStickerList.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same load as onStart but without the delay, so other code can reload the grid while the
     * fragment is shown.
     */
    public void refresh() {
        new Thread(new Runnable() {
            public void run() {
                loadCustomStickers();
            }
        }).start();
    }

    boolean isFirstStart = false;

    @Override
    public void onPause() {
        super.onPause();
        Log.i(LOG_TAG, "onPause");
        // Pausing deletes the files of stickers still flagged, so a pending undo no longer
        // restores them after this point.
        deleteStickerMarkedForDeletion();
    }



    /**
     * A failing delete is logged and skipped so the rest are still tried; the queue is emptied
     * afterwards, including items whose undo cleared doDelete.
     */
    private void deleteStickerMarkedForDeletion() {
        for (int i = 0; i <customStickersToDeleteList.size(); i++) {
            try {
                StickerCustom stickerCustom = customStickersToDeleteList.get(i);
                if (stickerCustom.doDelete) {
                    stickerCustom.delete(activity);
                }
            } catch (Exception exe) {
                exe.printStackTrace();
            }
        }
        customStickersToDeleteList.clear();
    }

    /**
     * Per-cell state stored in the view's tag; lastThreadId records the thumbnail thread most
     * recently started for this cell.
     */
    class CustoomStickerViewHolder {
        String filePath;
        ImageView imageview;
        long lastThreadId;

        ImageView deleteStickerButton;
    }

    private static final String PNG_EXTENSION = "png";


    public class CustomStickerGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return customStickerList.size();
        }

        /**
         * Returns the position itself, not the sticker; the sticker is looked up in
         * customStickerList.
         */
        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;


        }

        private final LayoutInflater mInflater;

        public CustomStickerGridAdapter() {
            mInflater = (LayoutInflater) activity.getSystemService(
                    Activity.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            CustoomStickerViewHolder holder;
            // A new cell is inflated only when the grid has none to recycle; otherwise its holder
            // comes back from the tag.
            if (convertView == null) {

                holder = new CustoomStickerViewHolder();

                convertView = mInflater.inflate(
                        R.layout.sticker_custom_item, null);
                holder.imageview = (ImageView) convertView.findViewById(R.id.icon_sticker);

                holder.deleteStickerButton = (ImageView) convertView.findViewById(R.id.deleteStickerButton);

                convertView.setTag(holder);
            }
            else {
                holder = (CustoomStickerViewHolder)convertView.getTag();
            }

            // Captured as final so the menu, undo and snackbar callbacks act on this sticker even
            // after positions shift.
            final StickerCustom stickerCustom = customStickerList.get(position);

            // The listener is set on every bind because a recycled cell may now show a different
            // sticker.
            holder.deleteStickerButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PopupMenu popup = new PopupMenu(activity, holder.deleteStickerButton);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.menu_sticker_item, popup.getMenu());

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            int itemId = item.getItemId();
                            if (itemId == R.id.sticker_delete) {


                                    // The snackbar offers undo; the removal from the grid happens
                                    // right after it is shown.
                                    Snackbar snackbar = Snackbar.make(relativeCustomStickerParrent, R.string.stickerDeleted, Snackbar.LENGTH_LONG);

                                    snackbar.setActionTextColor(activity.getResources().getColor(R.color.undoYellow)).setAction(R.string.undo, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Undo restores the sticker only while isDeleted is
                                            // false.
                                            if (!stickerCustom.isDeleted) {
                                                stickerCustom.doDelete = false;

                                                // The old position is clamped to the current list
                                                // size: position 5 in a list now holding 3 items
                                                // reinserts at index 3, the end.
                                                int index = position;
                                                if (index > customStickerList.size()) {
                                                    index = customStickerList.size();
                                                }

                                                customStickerList.add(index, stickerCustom);
                                                customStickerGridAdapter.notifyDataSetChanged();
                                                checkShowEmptyText();
                                            }
                                        }


                                    });

                                    snackbar.addCallback(new Snackbar.Callback() {
                                        @Override
                                        public void onDismissed(Snackbar snackbar, int event) {
                                            super.onDismissed(snackbar, event);
                                            Log.i(LOG_TAG, "stickerCustom.doDelete: " + stickerCustom.doDelete);
                                            if (stickerCustom.doDelete) {
                                                stickerCustom.delete(activity);
                                            }
                                        }
                                    });
                                    snackbar.show();
                                    // With the flag and the queue entry, the file is deleted by
                                    // the snackbar callback or by onPause, whichever comes first.
                                    stickerCustom.doDelete = true;
                                    // Removes by the position this cell was bound with; the notify
                                    // below rebinds the cells so their positions stay current.
                                    customStickerList.remove(position);
                                    customStickersToDeleteList.add(stickerCustom);

                                    customStickerGridAdapter.notifyDataSetChanged();
                                    checkShowEmptyText();



                            } else if (itemId == R.id.sticker_edit) {

                                    // Editing requires the host activity to be a StickerActivity,
                                    // and it opens the sticker's file in that activity's eraser.
                                    StickerActivity stickerActivity = (StickerActivity) activity;
                                    stickerActivity.goToStickerEraserPublic(Uri.fromFile(new File(stickerCustom.getFilePath())));
                            }
                            return true;
                        }
                    });

                    popup.show();
                    AnalitycsHelper.trackEvent(activity, "StickerScreen", "button", "delete sticker", null);
                }
            });

            // Hidden until its own thumbnail arrives, so a recycled cell does not show the
            // previous sticker's image.
            holder.imageview.setVisibility(View.INVISIBLE);

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Compared with holder.lastThreadId to tell whether the cell has since been
                    // rebound to another thread.
                    final long myId = Thread.currentThread().getId();
                    final Bitmap cachedThumbnail = stickerCustom.getCachedThumbnail(activity);
                    // skip if this view has since been bound to a newer loader thread
                    if (holder.lastThreadId == myId) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Checked again on the UI thread, because the cell may have been
                                // rebound between posting and running.
                                if (holder.lastThreadId == myId) {
                                    holder.imageview.setImageBitmap(cachedThumbnail);
                                    holder.imageview.setVisibility(View.VISIBLE);
                                    stickerCustom.addToPreviewCacheInBackGround(activity, cachedThumbnail);
                                }


                            }
                        });
                    }
                }
            });
            // Set before start so the thread's first check already sees its own id; a later bind
            // of the same cell overwrites it, and this thread then drops its result.
            holder.lastThreadId = thread.getId();
            thread.start();
            return convertView;
        }
    }

}
