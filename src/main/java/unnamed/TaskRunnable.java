/*
 * Carries out one deferred step per instance: run casts target and payload to whatever the chosen
 * branch expects and acts on them. Many branches come in pairs. One does the file, import or
 * download work, then posts a new TaskRunnable of a lower type through runOnUiThread or runOnUi,
 * passing itself as target, as in 1→0, 4→3, 7→6, 14→13, 17→16, 23→22 and 25→24. The follow-up
 * reaches the original target and payload through self.target and self.payload. Branches also
 * write shared static state such as StickerStore.items, StickerFile.resultPath and the lastTaskId
 * download guard, and any type without its own case goes to the default branch.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import com.obletix.MemeGenerator.R;
import com.obletix.demotivateposter.ui.ShareToDemotivatePoster;
import com.obletix.memegen6source.ShareToMemeGen;
import com.obletix.sticker.StickerEraserActivity04;
import com.obletix.stickerV3.ui.StickerActivity03;
import com.obletix.tenor.TenorSearchActivity;
import com.obletix.tenor.TenorSearchResultsActivity;
import com.obletix.tenor.dto.TenorItem;
import com.obletix.ui.ShareSavePngActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

// Runs one of several deferred tasks, selected by type.
public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run; types 0 to 28 have their own case, and every other value reaches
     * default, which expects an yh0 target and an a90 payload.
     */
    public final int type;
    /**
     * Cast differently by each branch, so type and target must be chosen together; a mismatch
     * throws ClassCastException when run executes. In follow-up branches this is the earlier
     * TaskRunnable rather than the screen itself.
     */
    public final Object target;
    /**
     * Also cast per branch; follow-up branches read the earlier task's payload through this field,
     * as case 22 does to recover the TenorItem once its own payload holds the download path.
     */
    public final Object payload;

    public TaskRunnable(int type, Object target, Object payload) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Shortcut for type 16, which case 17 posts once the rendered preview file is written.
     */
    public TaskRunnable(File payload, StickerActivity03 target) {
        this.type = 16;
        this.payload = payload;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (type) {
            // Follow-up to case 1: target is the case-1 task, whose target is the activity, and
            // payload is the file case 1 copied into.
            case 0: {
                TaskRunnable self = ((TaskRunnable) target);
                ShareToDemotivatePoster activity = (ShareToDemotivatePoster) self.target;
                Log.i("ShareToDem", "hideProgressDialog");
                if (activity.progressDialog != null) {
                    Log.i("ShareToDem", "progressDialog != null");
                    activity.progressDialog.dismiss();
                    activity.progressDialog = null;
                } else {
                    Log.i("ShareToDem", "progressDialog == null");
                }
                Uri uri = Uri.fromFile((File) payload);
                // Set before openImage runs with 19, so the flag is already in place when the
                // editor opens.
                GlobalFlags.openedFromShare = true;
                EditorLauncher.openImage(activity.context, uri, 19);
                activity.finish();
                break;
            }

            // Copies the shared Uri into a freshly named file in the share directory. The mkdirs
            // result is not checked, so a missing directory surfaces only as an exception from the
            // copy, which then posts CallbackRunnable(this, 14) instead of case 0.
            case 1: {
                ShareToDemotivatePoster activity = (ShareToDemotivatePoster) target;
                String targetDir = AppPaths.getShareDir(activity.context);
                File dir = new File(targetDir);
                dir.mkdirs();
                FileHelper.createNoMedia(dir);
                String filename = FileNames.newShareName();
                File out = new File(dir, filename);
                try {
                    Uri imgUri = (Uri) payload;
                    FileHelper.copyUriToFile(imgUri, out, activity.context);
                    TaskRunnable nextTask = new TaskRunnable(0, this, out);
                    activity.runOnUi(nextTask);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Runnable retryTask = new CallbackRunnable(this, 14);
                    activity.runOnUi(retryTask);
                }
                break;
            }

            case 2: {
                MemeImportTask handler = (MemeImportTask) target;
                ShareToMemeGen activity = handler.activity;
                activity.hideProgressDialog();
                String result = (String) payload;
                // A null result is treated as a failed import and shows the customMemeNotAdded
                // error instead of opening the meme.
                if (result != null) {
                    CustomMemeHelper.openCustomMeme(activity.context, result, false);
                } else {
                    String error = activity.getString(R.string.customMemeNotAdded);
                    MessageHelper.showError(activity.context, error);
                }
                break;
            }

            // Follow-up to case 4; payload is the count returned by importStickers, and null keeps
            // the failure text. For a count of 3 the message is the msg01 text, then " 3 ", then
            // the msg02 text.
            case 3: {
                TaskRunnable self = (TaskRunnable) target;
                StickerActivity03 activity = (StickerActivity03) self.target;
                activity.hideProgress();
                // Stickers are reloaded whether or not the import succeeded.
                activity.reloadStickers(false);
                String message = activity.host.getString(R.string.mgImportFailedStickers);
                Integer importedCount = (Integer) payload;
                if (importedCount != null) {
                    message = activity.host.getString(R.string.imporetdCustomStickersMsg01) + " "
                            + importedCount + " "
                            + activity.host.getString(R.string.imporetdCustomStickersMsg02);
                }
                ba builder = new ba(activity.host);
                builder.m(R.string.Ok, new DialogListener(this, 25));
                ((x9) builder.c).f = message;
                builder.d().show();
                break;
            }

            case 4: {
                StickerActivity03 activity = (StickerActivity03) target;
                Intent intent = (Intent) payload;
                // The import itself runs on whichever thread called run; only the UI update is
                // posted, as type 3 with this as target.
                Integer count = StickerImporter.importStickers(activity.host, intent);
                activity.host.runOnUiThread(new TaskRunnable(3, this, count));
                break;
            }

            // Copies the temporary image named by payload into the sticker directory under a new
            // name ending in .png. A StickerItem is added to the shared StickerStore.items list
            // only when splitFileName returns non-null, and the list is then re-sorted with
            // StickerState.comparator. Success below depends only on the copy, since the output
            // path is recorded even when no item is added.
            case 5: {
                StickerActivity03 activity = (StickerActivity03) target;
                String tmpImgFilename = (String) payload;
                File subDir = FileUtil.ensureDir(AppPaths.getStickerDir(activity.host));
                String tmpFile = FileNames.newStickerName() + ".png";
                String tmpImgFilenameoutPath = null;
                try {
                    File inFile = new File(tmpImgFilename);
                    File outFile = new File(subDir, tmpFile);
                    FileUtil.copyFile(inFile, outFile);
                    FileUtil.ensureDir(AppPaths.getStickerDir(activity.host));

                    StickerFile uf = new StickerFile();
                    uf.fileName = outFile.getName();
                    String[] fnames = FileHelper.splitFileName(uf.fileName);
                    if (fnames != null) {
                        uf.name = fnames[0];
                        uf.setPath(outFile.getAbsolutePath());
                        StickerItem usb = new StickerItem();
                        usb.file = uf;
                        StickerStore.items.add(usb);
                        Collections.sort(StickerStore.items, StickerState.comparator);
                    }
                    tmpImgFilenameoutPath = outFile.getAbsolutePath();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Any exception leaves the path null and reports onStickerSaved(false). On success
                // a stayOpen activity reloads its list; otherwise the path is handed back through
                // the static StickerFile.resultPath before finishing.
                if (tmpImgFilenameoutPath != null) {
                    if (activity.stayOpen) {
                        activity.reloadStickers(true);
                    } else {
                        StickerFile.resultPath = tmpImgFilenameoutPath;
                        activity.finish();
                    }
                } else {
                    activity.onStickerSaved(false);
                }
                break;
            }

            case 6: {
                // Follow-up to case 7; payload is the exported file name, shown as a message.
                StickerExportFragment pgActivity = (StickerExportFragment) ((TaskRunnable) target).target;
                String message = (String) payload;
                MessageHelper.showMessage(pgActivity.activity, message);
                break;
            }

            // Exports one sticker by copying its file into the export directory under the same
            // file name, deleting any existing file of that name first; an item with no file does
            // nothing.
            case 7: {
                StickerExportFragment pgActivity = (StickerExportFragment) target;
                File parent = FileUtil.ensureDir(AppPaths.getExportDir(pgActivity.activity));
                FileHelper.createNoMedia(parent);
                StickerItem usb = (StickerItem) payload;
                if (usb.file != null) {
                    String key = usb.file.fileName;
                    File outFile = new File(parent, key);
                    if (outFile.exists()) {
                        outFile.delete();
                    }
                    File inFile = new File(usb.file.path);
                    try {
                        FileUtil.copyFile(inFile, outFile);
                        // Success is posted as case 6 only while the activity is not destroyed;
                        // the failure path instead checks the fragment's closed flag before
                        // posting ExportTask(pgActivity, 0).
                        if (!pgActivity.activity.isDestroyed()) {
                            pgActivity.activity.runOnUiThread(new TaskRunnable(6, this, key));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        if (!pgActivity.closed) {
                            pgActivity.activity.runOnUiThread(new ExportTask(pgActivity, 0));
                        }
                    }
                }
                break;
            }

            case 8: {
                y81 activity = ((ShareFilesTask) target).fragment.activity;
                ArrayList<File> files = (ArrayList<File>) payload;
                am2 shareCompat = new am2(activity.getApplicationContext(), 11);
                ((Intent) shareCompat.b).setType("image/*");
                for (int i = 0; i < files.size(); i++) {
                    Uri uri = AppPaths.getShareUri(activity, files.get(i));
                    if (shareCompat.c == null) {
                        shareCompat.c = new ArrayList<>();
                    }
                    ((ArrayList) shareCompat.c).add(uri);
                }
                activity.startActivity(shareCompat.i());
                break;
            }

            case 9: {
                StickerExportFragment pgActivity = ((ExportTask) target).fragment;
                ArrayList<StickerItem> imgList = (ArrayList<StickerItem>) payload;
                // Payload replaces the list, then four placeholder items are appended after the
                // real ones, so 10 results give 14 entries.
                pgActivity.items.clear();
                pgActivity.items.addAll(imgList);
                for (int i = 0; i < 4; i++) {
                    StickerItem pstub = new StickerItem();
                    pstub.placeholder = true;
                    pgActivity.items.add(pstub);
                }
                pgActivity.adapter.notifyDataSetChanged();
                pgActivity.updateEmptyState();
                pgActivity.updateButtons();
                break;
            }

            case 10: {
                StickerEraserActivity04 activity = (StickerEraserActivity04) ((BitmapLoadTask) target).activity;
                Bitmap thumbnail = (Bitmap) payload;
                activity.eraserView.setOriginalBitmap(thumbnail);
                activity.eraserView.invalidate();
                // Restores four eraser settings from the default SharedPreferences. Each key
                // stores a slider progress, not the setting itself; a missing key reads as -1, and
                // any negative value is replaced by the progress SliderMath.toProgress derives
                // from the view's current setting. That progress is mapped back through
                // SliderMath.fromProgress, rounded, applied to the view and shown on the matching
                // bar.
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity.context);
                // Ranges used: size 1 to 100, offset 0 to 150, blur 0 to 10 and magic-wand
                // tolerance 5 to 40, with each toProgress and fromProgress pair given the same
                // range.
                int sliderVal = sp.getInt("ereserSliderSize", -1);
                if (sliderVal < 0) {
                    sliderVal = SliderMath.toProgress(1.0F, 100.0F, activity.eraserView.getmRevealSizeSet());
                }
                activity.eraserView.setmRevealSizeSet(Math.round(SliderMath.fromProgress(sliderVal, 1.0F, 100.0F)));
                activity.sizeBar.setProgress(sliderVal);

                sliderVal = sp.getInt("ereserSliderOffset", -1);
                if (sliderVal < 0) {
                    sliderVal = SliderMath.toProgress(0.0F, 150.0F, activity.eraserView.getDeleteOffsetYDp());
                }
                activity.eraserView.setDeleteOffsetYDp(Math.round(SliderMath.fromProgress(sliderVal, 0.0F, 150.0F)));
                activity.offsetBar.setProgress(sliderVal);

                sliderVal = sp.getInt("ereserSliderBlur", -1);
                if (sliderVal < 0) {
                    sliderVal = SliderMath.toProgress(0.0F, 10.0F, activity.eraserView.getmSmoothEdgeSize());
                }
                activity.eraserView.setmSmoothEdgeSize(Math.round(SliderMath.fromProgress(sliderVal, 0.0F, 10.0F)));
                activity.blurBar.setProgress(sliderVal);

                sliderVal = sp.getInt("eraserMagicWand", -1);
                if (sliderVal < 0) {
                    sliderVal = SliderMath.toProgress(5.0F, 40.0F, activity.eraserView.getMagicWandTolerance());
                }
                activity.eraserView.setMagicWandTolerance(Math.round(SliderMath.fromProgress(sliderVal, 5.0F, 40.0F)));
                activity.toleranceBar.setProgress(sliderVal);

                // Redrawn again after all four settings are applied, since the first invalidate
                // ran before them.
                activity.eraserView.invalidate();

                break;
            }

            case 11: {
                EraserBitmapTask sActivity = (EraserBitmapTask) target;
                Bitmap thumbnail = (Bitmap) payload;
                sActivity.activity.eraserView.setPreviewBitmap(thumbnail);
                sActivity.activity.eraserView.invalidate();
                break;
            }

            case 12: {
                // Posts EraserTask(activity, 1) through runOnUi first, then records the saved file
                // as the result: selectedIndex resets to 0, the path goes into
                // StickerFile.resultPath and RefreshFlags.stickersChanged is raised before
                // finishing.
                StickerEraserActivity04 activity = ((EraserTask) target).activity;
                Runnable finishTask = new EraserTask(activity, 1);
                activity.runOnUi(finishTask);

                File outFile = (File) payload;
                StickerState.selectedIndex = 0;
                StickerFile.resultPath = outFile.getAbsolutePath();
                RefreshFlags.stickersChanged = true;
                activity.finish();
                break;
            }

            case 13: {
                // Follow-up to case 14: target is the case-14 task, whose target is a GifCallback
                // whose owner is the fragment; the written PNG is handed to ShareSavePngActivity
                // as EXTRA_URI.
                GifStickerFragment shActivity = (GifStickerFragment) ((GifCallback) ((TaskRunnable) target).target).owner;
                String fileName = ((File) payload).getAbsolutePath();
                Uri uri = Uri.fromFile(new File(fileName));
                Intent intent = new Intent(shActivity.activity, ShareSavePngActivity.class);
                intent.putExtra("EXTRA_URI", uri);
                shActivity.activity.startActivity(intent);
                break;
            }

            // Renders the payload to a bitmap with a limit of 512, or 256 when
            // DeviceInfo.getPerformanceClass() is 1 or lower; animated sources use renderAnimated.
            case 14: {
                GifStickerFragment gActivity = (GifStickerFragment) ((GifCallback) target).owner;
                StickerSource gifItem = (StickerSource) payload;
                int maxGifSize = 512;
                if (DeviceInfo.getPerformanceClass() <= 1) {
                    maxGifSize = 256;
                }

                Bitmap thumbnail;
                if (gifItem.animated) {
                    thumbnail = gifItem.renderAnimated(maxGifSize, gActivity.activity);
                } else {
                    thumbnail = gifItem.render(maxGifSize, gActivity.activity);
                }

                String targetDir = AppPaths.getPreviewDir(gActivity.activity);
                File dir = new File(targetDir);
                dir.mkdirs();
                FileHelper.createNoMedia(dir);

                String filename = FileNames.newPreviewName() + ".png";
                File out = new File(dir, filename);

                // The finally block closes the stream and recycles the bitmap even when compress
                // or flush throws, so the bitmap is unusable afterwards. Only IOException is
                // caught here; other exceptions leave run.
                try {
                    FileOutputStream fos = new FileOutputStream(out);
                    try {
                        thumbnail.compress(Bitmap.CompressFormat.PNG, 90, fos);
                        fos.flush();
                    } finally {
                        fos.close();
                        thumbnail.recycle();
                    }
                    // The result is posted as case 13 only while the activity is not destroyed.
                    if (!gActivity.activity.isDestroyed()) {
                        gActivity.activity.runOnUiThread(new TaskRunnable(13, this, out));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                break;
            }

            case 15: {
                CallbackRunnable taActivity = (CallbackRunnable) target;
                // Same refill as case 9 but with six placeholders and no empty-state or button
                // update, so 10 results give 16 entries.
                ArrayList<StickerItem> imgList = (ArrayList<StickerItem>) payload;
                ((GifStickerFragment) taActivity.owner).items.clear();
                ((GifStickerFragment) taActivity.owner).items.addAll(imgList);

                GifStickerFragment pgActivity = (GifStickerFragment) taActivity.owner;
                for (int i = 0; i < 6; i++) {
                    StickerItem pstub = new StickerItem();
                    pstub.placeholder = true;
                    pgActivity.items.add(pstub);
                }
                ((GifStickerFragment) taActivity.owner).adapter.notifyDataSetChanged();

                break;
            }

            // Built by the two-argument constructor; nothing is opened while the activity is
            // paused.
            case 16: {
                File gifFile = (File) payload;
                Uri mContentUri = Uri.fromFile(gifFile);

                StickerActivity03 stickerActivity03 = ((StickerActivity03) target);
                if (!stickerActivity03.paused) {
                    stickerActivity03.openSticker(mContentUri, false);
                }

                break;
            }

            // Like case 14, but with a fixed limit of 512 and FileNames.newGifStickerName. The
            // whole step sits in a try that catches any exception, so a failed render, write or
            // cast only prints a trace. The activity must be a StickerActivity03, because the
            // result is posted as type 16 through the two-argument constructor.
            case 17: {
                Activity activity = ((StickerSaveTask) target).activity;
                try {
                    StickerSource previewImage = (StickerSource) payload;

                    int maxGifSize = 512;

                    Bitmap thumbnail;
                    if (previewImage.animated) {
                        thumbnail = previewImage.renderAnimated(maxGifSize, activity);
                    } else {
                        thumbnail = previewImage.render(maxGifSize, activity);
                    }

                    String targetDir = AppPaths.getPreviewDir(activity);
                    File dir = new File(targetDir);
                    dir.mkdirs();
                    FileHelper.createNoMedia(dir);

                    String filename = FileNames.newGifStickerName() + ".png";
                    File out = new File(targetDir, filename);

                    FileOutputStream fos = new FileOutputStream(out);
                    try {
                        thumbnail.compress(Bitmap.CompressFormat.PNG, 90, fos);
                        fos.flush();
                    } finally {
                        fos.close();
                        thumbnail.recycle();
                    }

                    StickerActivity03 stickerActivity03 = (StickerActivity03) activity;
                    TaskRunnable showsticker = new TaskRunnable(out, stickerActivity03);
                    stickerActivity03.runOnUiThread(showsticker);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
            }

            case 18: {
                ActivityMessageTask zActivity = (ActivityMessageTask) target;
                String message = (String) payload;
                MessageHelper.showMessage((Activity) zActivity.activity, message);
                break;
            }

            case 19: {
                GifOpenTask dActivity = (GifOpenTask) target;
                GifHandler mainActivity = (GifHandler) dActivity.handler;
                String message = (String) payload;

                // Starts a GifDownloadTask for the payload string, with a new GifCallback wrapping
                // the handler.
                GifCallback callback = new GifCallback(mainActivity);
                GifDownloadTask task = new GifDownloadTask(mainActivity.activity, callback, null, message, false, false);
                task.start();

                break;
            }

            case 20: {
                TenorUiTask sjpActivity = (TenorUiTask) target;
                // Same download as case 19, reaching the GifOpenTask through the TenorUiTask's
                // owner.
                GifOpenTask dActivity = (GifOpenTask) sjpActivity.owner;
                GifHandler mainActivity = (GifHandler) dActivity.handler;
                String message = (String) payload;

                GifCallback callback = new GifCallback(mainActivity);
                GifDownloadTask task = new GifDownloadTask(mainActivity.activity, callback, null, message, false, false);
                task.start();

                break;
            }

            case 21: {
                TenorUiTask stjpActivity = (TenorUiTask) target;
                ArrayList imgList = (ArrayList) payload;
                // Empty result lists are ignored, so the adapter is notified only when something
                // was appended.
                if (imgList.size() > 0) {
                    ((GifResultsFragment) stjpActivity.owner).items.addAll(imgList);
                    ((GifResultsFragment) stjpActivity.owner).adapter.notifyDataSetChanged();
                }
                break;
            }

            // Follow-up to case 23: self.target is the activity and self.payload the TenorItem
            // case 23 received, while this payload is the saved GIF path or null.
            // TenorUiTask(mainActivity, 3) is posted first, before the path is checked, while the
            // activity is not destroyed.
            case 22: {
                TaskRunnable self = (TaskRunnable) target;
                TenorSearchActivity mainActivity = (TenorSearchActivity) self.target;
                if (!mainActivity.isDestroyed()) {
                    mainActivity.runOnUiThread(new TenorUiTask(mainActivity, 3));
                }

                String path = (String) payload;
                if (path != null) {
                    TenorItem tenorItem = (TenorItem) self.payload;

                    // Both pickMode branches register the share through restService with
                    // IgnoredCallback(19) before handing on the path; they differ only in whether
                    // xj0.p or openGifViewActivity receives it.
                    if (mainActivity.pickMode) {
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mainActivity);
                        String id1 = preferences.getString("tenor_UserAnonId", null);
                        if (!TextUtils.isEmpty(id1)) {
                            id1 = id1.trim();
                            if (id1.length() > 0) {
                            }
                        }

                        mainActivity.restService.getRegisterShare(
                                TenorConfig.apiKey, tenorItem.getSearchQuery(), tenorItem.getId(), null)
                                .enqueue(new IgnoredCallback(19));

                        xj0.p(mainActivity, path);
                    } else {
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mainActivity);
                        String id1 = preferences.getString("tenor_UserAnonId", null);
                        if (!TextUtils.isEmpty(id1)) {
                            id1 = id1.trim();
                            if (id1.length() > 0) {
                            }
                        }

                        mainActivity.restService.getRegisterShare(
                                TenorConfig.apiKey, tenorItem.getSearchQuery(), tenorItem.getId(), null)
                                .enqueue(new IgnoredCallback(19));

                        mainActivity.actListener.openGifViewActivity(mainActivity, path);
                    }

                } else {
                    // A null path means saveGif returned no file in case 23.
                    TenorSearchActivity.showError(mainActivity);
                }

                break;
            }

            case 23: {
                TenorSearchActivity mainActivity = (TenorSearchActivity) target;
                try {

                    TenorItem tenorItem = (TenorItem) payload;

                    // The start time in milliseconds serves as the task id and is stored before
                    // saveGif runs. If one task starts at 1000 and another at 1500 while the first
                    // is still saving, lastTaskId becomes 1500, so the first finds 1000 != 1500 on
                    // return and never posts its path.
                    long thisTaskId = System.currentTimeMillis();
                    mainActivity.lastTaskId = thisTaskId;
                    String path = GifFiles.saveGif(mainActivity, tenorItem);

                    // Only the most recent download may deliver its result
                    if (!mainActivity.isDestroyed() && thisTaskId == mainActivity.lastTaskId) {
                        if (path != null) {
                            // waitForAd is called only for a successful save, before case 22 is
                            // posted.
                            mainActivity.actListener.waitForAd(mainActivity);
                        }
                        TaskRunnable task = new TaskRunnable(22, this, path);
                        mainActivity.runOnUiThread(task);
                    }

                } catch (Exception ex) {
                    // An exception during the save posts TenorUiTask(this, 2) instead of case 22
                    // while the activity is not destroyed; the task-id check is not applied on
                    // this path.
                    ex.printStackTrace();
                    if (!mainActivity.isDestroyed()) {
                        mainActivity.runOnUiThread(new TenorUiTask(this, 2));
                    }
                }

                break;
            }

            case 24: {
                TaskRunnable self = (TaskRunnable) target;
                // Mirrors case 22 for the results screen, posting TenorUiTask(mainActivity, 5)
                // first.
                TenorSearchResultsActivity mainActivity = (TenorSearchResultsActivity) self.target;
                if (!mainActivity.isDestroyed()) {
                    mainActivity.runOnUiThread(new TenorUiTask(mainActivity, 5));
                }

                String path = (String) payload;
                if (path != null) {
                    TenorItem tenorItem = (TenorItem) self.payload;
                    if (mainActivity.pickMode) {
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mainActivity);
                        String id1 = preferences.getString("tenor_UserAnonId", null);
                        if (!TextUtils.isEmpty(id1)) {
                            id1 = id1.trim();
                            if (id1.length() > 0) {
                            }
                        }

                        mainActivity.restService.getRegisterShare(
                                TenorConfig.apiKey, tenorItem.getSearchQuery(), tenorItem.getId(), null)
                                .enqueue(new IgnoredCallback(19));

                        xj0.p(mainActivity, path);
                    } else {
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mainActivity);
                        String id1 = preferences.getString("tenor_UserAnonId", null);
                        if (!TextUtils.isEmpty(id1)) {
                            id1 = id1.trim();
                            if (id1.length() > 0) {
                            }
                        }

                        mainActivity.restService.getRegisterShare(
                                TenorConfig.apiKey, tenorItem.getSearchQuery(), tenorItem.getId(), null)
                                .enqueue(new IgnoredCallback(19));

                        mainActivity.actListener.openGifViewActivity(mainActivity, path);
                    }

                } else {
                    TenorSearchResultsActivity.showError(mainActivity);
                }

                break;
            }

            case 25: {
                // Mirrors case 23 with its own lastTaskId guard, posting case 24 on completion and
                // TenorUiTask(this, 4) on an exception.
                TenorSearchResultsActivity mainActivity = (TenorSearchResultsActivity) target;
                try {

                    TenorItem tenorItem = (TenorItem) payload;

                    long thisTaskId = System.currentTimeMillis();
                    mainActivity.lastTaskId = thisTaskId;
                    String path = GifFiles.saveGif(mainActivity, tenorItem);

                    // Only the most recent download may deliver its result
                    if (!mainActivity.isDestroyed() && thisTaskId == mainActivity.lastTaskId) {
                        if (path != null) {
                            mainActivity.actListener.waitForAd(mainActivity);
                        }
                        TaskRunnable task = new TaskRunnable(24, this, path);
                        mainActivity.runOnUiThread(task);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (!mainActivity.isDestroyed()) {
                        mainActivity.runOnUiThread(new TenorUiTask(this, 4));
                    }
                }

                break;
            }

            case 26: {
                // Cases 26 to 28 share one pattern: mo4.ra runs on the target, then, if mo4.fi
                // returns non-null, the payload is sent as the object of a message coded 111, 110
                // or 107 respectively. When fi returns null the payload is dropped.
                mo4 mp = (mo4) target;
                mo4.ra(mp);
                if (mo4.fi(mp) != null) {
                    mo4.fi(mp)
                            .obtainMessage(111, (SurfaceTexture) payload)
                            .sendToTarget();
                }
                break;
            }

            case 27: {
                mo4 mp = (mo4) target;
                mo4.ra(mp);
                if (mo4.fi(mp) != null) {
                    mo4.fi(mp)
                            .obtainMessage(110, (SurfaceHolder) payload)
                            .sendToTarget();
                }
                break;
            }

            case 28: {
                mo4 mp = (mo4) target;
                mo4.ra(mp);
                if (mo4.fi(mp) != null) {
                    mo4.fi(mp)
                            .obtainMessage(107, (lm4) payload)
                            .sendToTarget();
                }
                break;
            }

            // Reached by any type above 28 and any negative type. Looks up the connection stored
            // under task.c in manager.j and does nothing if none is found; a nonzero result.e is
            // passed straight to connection.m.
            default: {
                yh0 task = (yh0) target;
                a90 result = (a90) payload;
                ig1 manager = (ig1) task.f;
                rc client = (rc) task.b;
                vr4 connection = (vr4) manager.j.get((bd) task.c);
                if (connection != null) {
                    if (result.e != 0) {
                        connection.m(result, null);
                    } else {
                        // On a zero result task.a is set, then the remote service is requested one
                        // of two ways. When sign-in is required, it uses the account accessor
                        // task.d and scope set task.e, but only if task.d is non-null; otherwise
                        // it uses no accessor and the client's connectionless scopes.
                        task.a = true;
                        if (client.requiresSignIn()) {
                            if (task.a) {
                                lj1 accountAccessor = (lj1) task.d;
                                if (accountAccessor != null) {
                                    client.getRemoteService(accountAccessor, (Set) task.e);
                                }
                            }
                        } else {
                            try {
                                client.getRemoteService(null, client.getScopesForConnectionlessNonSignIn());
                            } catch (SecurityException ex) {
                                Log.e("GoogleApiManager", "Failed to get service from broker. ", ex);
                                client.disconnect("Failed to get service from broker.");
                                connection.m(new a90(10, null, null), null);
                            }
                        }
                    }
                }
            }
        }
    }
}
