/*
 * Binds sticker items to grid cells and handles tapping, long-press menus and locked stickers.
 * Thumbnails come from a memory cache or load asynchronously through the host activity's loader.
 * Tapping an unlocked sticker stores it in StickerV2Helper.stickerToAdd and finishes the activity,
 * so the chosen sticker is handed over through that static field. Locked stickers open
 * StickerLockDialog, whose listener here can unlock one sticker a single time before opening the
 * paid store. Editing renders the sticker to a PNG in the crop cache on a worker thread, then
 * passes its file URI to the activity's eraser screen, so the adapter requires a StickerActivity
 * host.
 */
package com.obletix.stickerV3.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.obletix.adsclassic.InHouseAds;
import com.obletix.dialogs.DialogHelper;
import com.obletix.dialogs.StickerLockDialog;
import com.obletix.graphics.ImageHelper;
import com.obletix.help.BitmapMemoryCache;
import com.obletix.help.FileHelper;
import com.obletix.help.SettingsHelper;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.AppVersion;
import com.obletix.memegen6source.R;
import com.obletix.sticker.StickerActivity;
import com.obletix.stickerV3.data.StickerV3;
import com.obletix.stickerV3.data.StickerV3Helper;
import com.obletix.stickerV3.storage.StickerLockedStorage;
import com.obletix.stickerv2.data.StickerThumbnailLoader;
import com.obletix.stickerv2.data.StickerV2;
import com.obletix.stickerv2.data.StickerV2Helper;
import com.obletix.storage.WorkPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class StickerGridAdapter03 extends RecyclerView.Adapter<StickerGridAdapter03.StickerGridViewHolder> {
    private StickerThumbnailLoader stickerThumbnailLoader;
    private Activity activity;
    private ArrayList<StickerV3> stickerArrayList;
    /**
     * When false, the edit entry is hidden from the long-press menu.
     */
    private final boolean showEdit;
    private final BitmapMemoryCache bitmapMemoryCache;

    private static final String LOG_TAG = "StickerGridAdapter03";

    int check_on_v2 = R.drawable.ic_select_gallery;
    int check_off_v2 = R.drawable.ic_unselect_gallery;


    private final Boolean isFreeVersion;

    public StickerGridAdapter03(ArrayList<StickerV3> stickerArrayList, Activity activity, boolean showEdit) {
        this.stickerArrayList = stickerArrayList;
        this.activity = activity;
        this.showEdit = showEdit;

        isFreeVersion = AppVersion.isFreeVersion(activity);
        bitmapMemoryCache = BitmapMemoryCache.getInstance();
        getThumbLoader();
    }

    @Override
    public StickerGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_grid, null);
        StickerGridViewHolder holder = new StickerGridViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(StickerGridViewHolder holder, int position) {
        StickerV3 stickerV3 = stickerArrayList.get(position);
        if (stickerV3 != null) {
            // Placeholders are made invisible rather than gone so they still take up a grid cell.
            if (stickerV3.isEmpty) {
                holder.relativeSticker.setVisibility(View.INVISIBLE);
            } else {
                holder.relativeSticker.setVisibility(View.VISIBLE);
                bindSticker(holder, position);
            }
        }
    }

    private void bindSticker(StickerGridViewHolder holder, int position) {
        // The favourite button is always hidden in this grid.
        holder.favButtonGrid.setVisibility(View.GONE);

        StickerV2 stickerV2 = stickerArrayList.get(position).stickerStandard;

        if (stickerV2.isNew) {
            holder.imageNewSticker.setVisibility(View.VISIBLE);
        } else {
            holder.imageNewSticker.setVisibility(View.GONE);
        }

        // Thumbnails are cached under the sticker's thumb file name, the same key used when a
        // freshly loaded thumbnail is stored below.
        Bitmap cachedThumb = bitmapMemoryCache.getBitmapFromMemCache(stickerV2.getThumbFileName());
        if (ImageHelper.isBitmapOk(cachedThumb)) {
            holder.iconSticker.setImageBitmap(cachedThumb);
            holder.iconSticker.setVisibility(View.VISIBLE);
            // Zero marks the holder as having no pending load, so a late callback from an earlier
            // binding no longer matches and is dropped.
            holder.uniqeId = 0;
        } else {
            holder.iconSticker.setVisibility(View.INVISIBLE);
            // Each load gets a new id stored on the holder; if the holder is rebound before the
            // load finishes, its id changes and the late bitmap is discarded. The icon stays
            // invisible until a matching bitmap arrives.
            holder.uniqeId = StickerThumbnailLoader.getNextId();
            stickerThumbnailLoader.loadSticker(stickerV2, holder.uniqeId, new StickerThumbnailLoader.ThubmnailListener() {
                @Override
                public void stickerLoaded(final Bitmap thumnail, long loadId) {
                    // Checked first on the loader's callback thread to avoid posting work for a
                    // holder that has moved on.
                    if (holder.uniqeId == loadId) {
                        if (ImageHelper.isBitmapOk(thumnail)) {
                            Runnable updateRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again on the UI thread because the holder may have
                                    // been rebound between posting and running; only a
                                    // still-wanted bitmap is shown, saved to the disk cache and
                                    // added to the memory cache.
                                    if (holder.uniqeId == loadId) {
                                        holder.iconSticker.setImageBitmap(thumnail);
                                        holder.iconSticker.setVisibility(View.VISIBLE);
                                        stickerV2.addThumnbailToCacheBackground(activity, thumnail);
                                        bitmapMemoryCache.addBitmapToMemoryCache(stickerV2.getThumbFileName(), thumnail);
                                    }
                                }
                            };
                            activity.runOnUiThread(updateRunnable);
                        }
                    }
                }
            });
        }

        holder.relativeSticker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passing the sticker lets the dialog's pro action unlock this sticker.
                if (stickerV2.isLocked) {
                    StickerLockDialog.makeStickerLockDialog(activity, stickerLockDialogListener, stickerV2);
                } else {
                    // The chosen sticker is handed back through a static field before the activity
                    // closes.
                    StickerV2Helper.stickerToAdd = stickerV2;
                    activity.finish();
                }
            }
        });

        // Without this flag no long-click listener is set, so there is no share, add or edit menu.
        if (StickerV3Helper.areStickersShareable) {
            holder.relativeSticker.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {


                    if (stickerV2.isLocked) {
                        // A null sticker makes getProClicked skip the one-time unlock and only
                        // open the store.
                        StickerLockDialog.makeStickerLockDialog(activity, stickerLockDialogListener, null);
                    } else {


                        PopupMenu popup = new PopupMenu(activity, holder.relativeSticker);
                        //Inflating the Popup using xml file
                        popup.getMenuInflater().inflate(R.menu.menu_sticker_item_v3, popup.getMenu());

                        //Rename share menu if user should go to store
                        Menu menu = popup.getMenu();
                        // While sharing is locked, the share item stays visible but its title gets
                        // the pro label in parentheses, and choosing it opens the lock dialog
                        // instead.
                        if (StickerLockedStorage.isStickerShareLocked(activity)) {
                            String proText = activity.getString(R.string.pro);
                            String proShare = activity.getString(R.string.share) + " (" + proText + ")";
                            menu.findItem(R.id.action_sticker_share).setTitle(proShare);
                        }

                        if (!showEdit) {
                            menu.findItem(R.id.action_sticker_edit).setVisible(false);
                        }

                        //registering popup with OnMenuItemClickListener
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {

                                int id = item.getItemId();
                                if (id == R.id.action_sticker_share) {
                                    if (StickerLockedStorage.isStickerShareLocked(activity)) {
                                        StickerLockDialog.makeStickerLockDialog(activity, stickerLockDialogListener, null);
                                    } else {
                                        StickerV3Helper.shareInternalSticker(activity, stickerV2, new StickerV3Helper.ShareFailListener() {
                                            @Override
                                            public void onShareFailed() {
                                                // The failure callback may arrive after the activity
                                                // is gone, so the error dialog is shown only while
                                                // it still exists and is posted to the UI thread.
                                                if (!activity.isDestroyed()) {
                                                    activity.runOnUiThread(new Runnable() {
                                                        public void run() {
                                                            DialogHelper.showSomethingWentWrong(activity);
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    }

                                } else if (id == R.id.action_sticker_add) {
                                    StickerV2Helper.stickerToAdd = stickerV2;
                                    activity.finish();

                                } else if (id == R.id.action_sticker_edit) {
                                    prepareForEdit(stickerV2);
                                }
                                // Returning true marks every menu click as handled, including
                                // unmatched ids.
                                return true;
                            }
                        });
                        popup.show();
                    }

                    // Returning true consumes the long press so the click listener does not also
                    // fire.
                    return true;
                }
            });

        }

    }

    /**
     * Runs on a new thread because it renders a bitmap and writes a file; any exception is only
     * printed, and the eraser screen is then not opened.
     */
    private void prepareForEdit(StickerV2 stickerV2) {
        Runnable updateRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = stickerV2.getStickerBitmap(activity, 512);

                    String temppath = WorkPaths.getCropCachePath(activity);
                    File tempImageDir = new File(temppath);
                    tempImageDir.mkdirs();

                    // Older files in the crop cache directory are removed before the new image is
                    // written.
                    FileHelper.deleteOldFilesInDir(tempImageDir);

                    // The timestamp gives each edit image a fresh file name.
                    String outfile = TextHelper.makeTimeStamp() +".png";
                    File imageFile = new File(temppath, outfile);

                    FileOutputStream fos = new FileOutputStream(imageFile);

                    // The stream is closed and the bitmap recycled even if compress or flush
                    // fails; the bitmap is not used after this block.
                    try {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                        fos.flush();
                    } finally {
                        fos.close();
                        bitmap.recycle();
                    }

                    final StickerActivity stickerActivity = (StickerActivity)activity;
                    // Navigation is posted to the UI thread because this code runs on the worker
                    // thread.
                    stickerActivity.runOnUiThread(new java.lang.Runnable() {
                        public void run() {
                            Uri imageUri = Uri.fromFile(imageFile);
                            stickerActivity.goToStickerEraserPublic(imageUri);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                }
        };

        Thread t = new Thread(updateRunnable);
        t.start();

    }

    private void getThumbLoader() {
        // The loader is owned by the host activity, which must be a StickerActivity.
        stickerThumbnailLoader = ((StickerActivity) activity).getStickerThumbnailLoader();
    }

    @Override
    public int getItemCount() {
        return stickerArrayList.size();
    }

    class StickerGridViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeSticker;
        ImageView iconSticker;
        ImageView favButtonGrid;
        ImageView imageNewSticker;

        /**
         * Id of the thumbnail load this holder is waiting for; 0 means none.
         */
        long uniqeId = 0;

        public StickerGridViewHolder(View view) {
            super(view);
            relativeSticker = (RelativeLayout) view.findViewById(R.id.relativeSticker);
            iconSticker = (ImageView) view.findViewById(R.id.iconSticker);
            favButtonGrid = (ImageView) view.findViewById(R.id.favButtonGrid);
            imageNewSticker = (ImageView) view.findViewById(R.id.imageNewSticker);
        }

    }

    /**
     * Shared by every lock dialog this adapter opens.
     */
    private StickerLockDialog.StickerLockDialogListener stickerLockDialogListener = new StickerLockDialog.StickerLockDialogListener() {
        @Override
        public void getProClicked(final StickerV2 stickerV2) {

            if (stickerV2 != null ) {
                // The unlock happens only once: the setting is stored first, so later pro clicks
                // go straight to the store.
                if (!SettingsHelper.getShareLockProOpened(activity)) {
                    SettingsHelper.setShareLockProOpened(activity, true);
                    // The sticker is unlocked in memory and the grid refreshed at once, while the
                    // stored unlock is written on a background thread.
                    stickerV2.isLocked = false;
                    notifyDataSetChanged();

                    final Runnable updateRunnable = new Runnable() {
                        @Override
                        public void run() {
                            StickerLockedStorage.unlockSticker(activity, stickerV2);
                        }
                    };
                    Thread t = new Thread(updateRunnable);
                    t.start();
                }
            }

            // Reached on every pro click, whether or not a sticker was unlocked.
            InHouseAds.launchPaidStore(activity);

        }

        // Ad watching is delegated to the host StickerActivity.
        @Override
        public void watchAdClicked() {
            ((StickerActivity)activity).watchAdClicked();
        }
    };

}
