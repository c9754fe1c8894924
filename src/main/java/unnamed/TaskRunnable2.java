/*
 * Runs one of about thirty small jobs, chosen by the integer kind, each reading up to three
 * untyped argument slots and casting them to the types its branch expects. Most jobs belong to a
 * few families: finishing an image save with a media scan and a toast, adding a sticker to a
 * caption panel, loading a bitmap off the UI thread and posting it back only if a recorded thread
 * id still matches, copying a picked image into a downsized temp file, and relaying permission
 * results. Other kinds toggle constraint proxy receivers, step an app bar fling animation, guard
 * inline execution on one thread, and send crash reports with an exponential delay. A caller must
 * pair each kind with the slot types that branch casts, or run() fails with a ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.OverScroller;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.work.impl.background.systemalarm.ConstraintProxy$BatteryChargingProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$BatteryNotLowProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$NetworkStateProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$StorageNotLowProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxyUpdateReceiver;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.appbar.AppBarLayout;
import com.obletix.MemeGenerator.R;
import com.obletix.breakingnews.ui.BreakingNewsActivity02;
import com.obletix.combiner.CombineImageActivity;
import com.obletix.demotivateposter.ui.DemotivatePosterActivity;
import com.obletix.fonts.ui.FontEditorActivityV2;
import com.obletix.gif.ui.GifCaptionPanel;
import com.obletix.gif.ui.GifGeneratorActivity;
import com.obletix.gif.ui.GifPreviewActivity;
import com.obletix.gif.ui.GifViewActivity;
import com.obletix.memegen6source.CaptionPanel;
import com.obletix.memegen6source.DownloadActivity;
import com.obletix.memegen6source.GeneratorActivity;
import com.obletix.memegen6source.MainActivity;
import com.obletix.ui.EffectsActivity;

import java.io.File;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import org.chromium.net.InlineExecutionProhibitedException;

/**
 * A single mutable runnable whose behaviour is set once by kind at construction, while the three
 * public slots can be changed before or during run.
 */
public final class TaskRunnable2 implements Runnable {
    /**
     * Selects the switch branch in run(); any value not matched by cases 0 to 28 falls into the
     * crash report branch.
     */
    public final int kind;
    /**
     * Argument slot whose type depends on kind; case 19 also overwrites it with an exception
     * instead of reading it.
     */
    public Object first;
    /**
     * Second argument slot, often the saved File, a BitmapLoader or a wrapped Runnable, depending
     * on kind.
     */
    public Object second;
    /**
     * Third argument slot, often a File used for the path toast, a task state carrying a thread
     * id, a Uri or a Thread.
     */
    public Object third;

    @Override // java.lang.Runnable
    public final void run() {
        // The fields are copied into locals once, so most branches work on the values seen at
        // entry; cases 19 to 24 read the fields directly instead.
        int kind = this.kind;
        Object thirdArg = this.third;
        Object secondArg = this.second;
        Object firstArg = this.first;
        switch (kind) {
            case 0:
                // Cases 0, 7, 9 and 11 all finish a save the same way: hide the progress, scan the
                // file in second, then toast the path built from third. The toast is short (also
                // in 4, 16 and 17), or long and centred in cases 9 and 11.
                System.gc();
                // The holder's activity supplies the context for the media scan and for the toast,
                // and it is also the activity whose progress is hidden.
                BreakingNewsSaveTask breakingNewsSaveTask = (BreakingNewsSaveTask) firstArg;
                BreakingNewsActivity02.hideProgress(breakingNewsSaveTask.activity);
                // The scanner is created for the saved file in second; the object is not kept, so
                // whatever scanning it does starts from its constructor.
                new MediaScanner(breakingNewsSaveTask.activity.context, (File) secondArg);
                StringBuilder breakingBuilder = StringBuilderUtil.newBuilder(breakingNewsSaveTask.activity.getString(R.string.savedToPath) + " ");
                Toast.makeText(breakingNewsSaveTask.activity.context, SavedPathFormatter.appendPath((File) thirdArg, breakingBuilder), Toast.LENGTH_SHORT).show();
                return;
            case 1:
                // Adds the Bitmap in second as a new sticker on the caption panel and applies that
                // sticker's data to the StickerView in third.
                CaptionHolder captionHolder = (CaptionHolder) firstArg;
                CaptionPanel captionPanel = captionHolder.panel;
                // The current item is deselected both in the panel and through its listener before
                // the sticker is added, so the later selection lands on the new sticker id alone.
                captionPanel.setItemSelected(captionPanel.currentItem, false);
                captionPanel.listener.onItemSelected(captionPanel.currentItem, false);
                long stickerId = captionPanel.addSticker((Bitmap) secondArg, false);
                StickerData sticker = captionPanel.getSticker(captionPanel.stickers);
                // getSticker is given the panel's own sticker collection, and its result is copied
                // into the view in third before the new id is marked selected.
                StickerUtils.apply((StickerView) thirdArg, sticker);
                captionPanel.setSelectedStickerId(stickerId);
                captionPanel.setStickerMode(true);
                captionPanel.listener.onStickersChanged(captionPanel.stickers);
                // After sticker mode is switched on and listeners are told about the new sticker
                // list, invalidate asks the drawing view to redraw with the new sticker.
                captionPanel.drawingView.invalidate();
                return;
            case 2:
                // The id is read on the worker thread that runs this job, before the slow load, so
                // it can be compared against the task state afterwards.
                long id = Thread.currentThread().getId();
                BitmapLoader bitmapLoader = (BitmapLoader) secondArg;
                PhotoHolder photoHolder = (PhotoHolder) firstArg;
                Activity activity = photoHolder.activity;
                Bitmap photoBitmap = bitmapLoader.load(activity);
                // The bitmap is posted to the UI thread only when the state's threadId equals this
                // thread's id; otherwise the loaded bitmap is dropped and nothing is posted. The
                // final argument of BitmapUiUpdate tells it which branch produced the result, here
                // 0.
                if (((PhotoTaskState) thirdArg).threadId == id) {
                    activity.runOnUiThread(new BitmapUiUpdate(this, id, photoBitmap, 0));
                    return;
                }
                return;
            case 3:
                long photoThreadId = Thread.currentThread().getId();
                BitmapLoader photoLoader = (BitmapLoader) secondArg;
                PhotoHolderF photoHolderF = (PhotoHolderF) firstArg;
                Activity photoActivity = photoHolderF.activity;
                Bitmap loadedBitmap = photoLoader.load(photoActivity);
                if (((PhotoTaskState2) thirdArg).threadId == photoThreadId) {
                    photoActivity.runOnUiThread(new BitmapUiUpdate(this, photoThreadId, loadedBitmap, 1));
                    return;
                }
                return;
            case 4:
                // Same save finish as case 0 but with no garbage collection request and no
                // progress to hide; onSaved(null) runs after the toast is queued.
                CombineHolder combineHolder = (CombineHolder) firstArg;
                CombineImageActivity combineImageActivity = (CombineImageActivity) combineHolder.activity;
                new MediaScanner(combineImageActivity.context, (File) secondArg);
                StringBuilder combineBuilder = StringBuilderUtil.newBuilder(combineImageActivity.getString(R.string.savedToPath) + " ");
                Toast.makeText(combineImageActivity.context, SavedPathFormatter.appendPath((File) thirdArg, combineBuilder), Toast.LENGTH_SHORT).show();
                combineImageActivity.onSaved(null);
                return;
            case 5:
                // Reads four boolean extras from the Intent in second and turns each matching
                // constraint proxy receiver on or off in the Context in third.
                BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) firstArg;
                Context context = (Context) thirdArg;
                Intent intent = (Intent) secondArg;
                try {
                    // A missing extra reads as false, so an Intent without one of these keys
                    // passes false for that proxy.
                    boolean batteryNotLow = intent.getBooleanExtra("KEY_BATTERY_NOT_LOW_PROXY_ENABLED", false);
                    boolean batteryCharging = intent.getBooleanExtra("KEY_BATTERY_CHARGING_PROXY_ENABLED", false);
                    boolean storageNotLow = intent.getBooleanExtra("KEY_STORAGE_NOT_LOW_PROXY_ENABLED", false);
                    boolean networkState = intent.getBooleanExtra("KEY_NETWORK_STATE_PROXY_ENABLED", false);
                    Logs.get().debug(ConstraintProxyUpdateReceiver.a, "Updating proxies: BatteryNotLowProxy enabled (" + batteryNotLow + "), BatteryChargingProxy enabled (" + batteryCharging + "), StorageNotLowProxy (" + storageNotLow + "), NetworkStateProxy enabled (" + networkState + ")");
                    ProxyToggler.setComponentEnabled(context, ConstraintProxy$BatteryNotLowProxy.class, batteryNotLow);
                    ProxyToggler.setComponentEnabled(context, ConstraintProxy$BatteryChargingProxy.class, batteryCharging);
                    ProxyToggler.setComponentEnabled(context, ConstraintProxy$StorageNotLowProxy.class, storageNotLow);
                    ProxyToggler.setComponentEnabled(context, ConstraintProxy$NetworkStateProxy.class, networkState);
                    return;
                } finally {
                    // The finally block calls finish on the pending broadcast result even when a
                    // toggle throws, which releases the broadcast the receiver kept open for this
                    // background work.
                    pendingResult.finish();
                }
            case 6:
                // Builds a thumbnail for the path in the ThumbnailRequest on the worker thread and
                // posts it with result code 3.
                ThumbnailHolder thumbnailHolder = (ThumbnailHolder) firstArg;
                ThumbnailRequest thumbnailRequest = (ThumbnailRequest) secondArg;
                long thumbnailThreadId = Thread.currentThread().getId();
                try {
                    // The decode and the rotation lookup both use the request's path; a null
                    // bitmap skips the rotation step and is still posted if the thread id matches.
                    Bitmap thumbnail = BitmapDecoder.decode(256, thumbnailRequest.path);
                    int rotation = ViewUtils.getRotation(thumbnailRequest.path);
                    // When the image carries a nonzero rotation, the rotated copy replaces the
                    // decoded bitmap and the unrotated one is recycled so only one bitmap stays in
                    // memory.
                    if (rotation != 0 && thumbnail != null) {
                        Bitmap rotated = ViewUtils.rotate(thumbnail, rotation);
                        thumbnail.recycle();
                        thumbnail = rotated;
                    }
                    // The thread id guard works as in case 2; the host's activity is used for
                    // runOnUiThread.
                    if (((ThumbnailTask) thirdArg).threadId == thumbnailThreadId) {
                        ((ThumbnailHost) thumbnailHolder.host).activity.runOnUiThread(new BitmapUiUpdate(this, thumbnailThreadId, thumbnail, 3));
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 7:
                DemotivateHolder demotivateHolder = (DemotivateHolder) firstArg;
                System.gc();
                DemotivatePosterActivity demotivatePosterActivity = demotivateHolder.activity;
                DemotivatePosterActivity.hideProgress(demotivatePosterActivity);
                new MediaScanner(demotivatePosterActivity.posterContext, (File) secondArg);
                StringBuilder posterBuilder = StringBuilderUtil.newBuilder(demotivatePosterActivity.getString(R.string.savedToPath) + " ");
                Toast.makeText(demotivatePosterActivity.posterContext, SavedPathFormatter.appendPath((File) thirdArg, posterBuilder), Toast.LENGTH_SHORT).show();
                return;
            case 8:
                DownloadActivity downloadActivity = (DownloadActivity) firstArg;
                // Tries up to three rounds; in each round the path in second is checked first,
                // then the path in third, each with the same test file name appended.
                for (int attempt = 0; attempt < 3; attempt++) {
                    // A hit on the second path posts DownloadCallback code 0, a hit on the third
                    // posts code 1, and returning right away stops the loop at the first hit.
                    if (DownloadActivity.isFileAvailable(downloadActivity, ((String) secondArg).concat("missingmemestestfile.txt"))) {
                        downloadActivity.runOnUiThread(new DownloadCallback(this, 0));
                        return;
                    } else if (DownloadActivity.isFileAvailable(downloadActivity, ((String) thirdArg).concat("missingmemestestfile.txt"))) {
                        downloadActivity.runOnUiThread(new DownloadCallback(this, 1));
                        return;
                    }
                }
                // Reached only when all three rounds found neither file, and posts code 2.
                downloadActivity.runOnUiThread(new DownloadCallback(this, 2));
                return;
            case 9:
                System.gc();
                EffectsHolder effectsHolder = (EffectsHolder) firstArg;
                EffectsActivity effectsActivity = effectsHolder.activity;
                EffectsActivity.hideProgress(effectsActivity);
                new MediaScanner(effectsActivity.context, (File) secondArg);
                StringBuilder effectsBuilder = StringBuilderUtil.newBuilder(effectsActivity.getString(R.string.savedToPath) + " ");
                Toast effectsToast = Toast.makeText(effectsActivity.context, SavedPathFormatter.appendPath((File) thirdArg, effectsBuilder), Toast.LENGTH_LONG);
                effectsToast.setGravity(Gravity.CENTER, 0, 0);
                effectsToast.show();
                return;
            case 10:
                FontEditorActivityV2 fontEditorActivityV2 = (FontEditorActivityV2) firstArg;
                FontEditorActivityV2 fontEditorContext = fontEditorActivityV2.context;
                // The static counter is advanced and the new font gets the advanced value; for a
                // counter of 4, fontId is 4, the counter becomes 5 and the FontItem gets 5.
                int fontId = FontRegistry.counter;
                FontRegistry.counter = fontId + 1;
                // Wraps the name in second and the Typeface in third, registers it through the
                // editor's context and then tells the editor about it.
                FontItem fontItem = new FontItem((String) secondArg, (Typeface) thirdArg, fontId + 1);
                FontRegistry.addFont(fontEditorContext, fontItem);
                fontEditorActivityV2.onFontAdded(fontItem);
                return;
            case 11:
                System.gc();
                GeneratorHolder generatorHolder = (GeneratorHolder) firstArg;
                GeneratorActivity generatorActivity = generatorHolder.activity;
                GeneratorActivity.hideProgress(generatorActivity);
                new MediaScanner(generatorActivity.context, (File) secondArg);
                StringBuilder generatorBuilder = StringBuilderUtil.newBuilder(generatorActivity.getString(R.string.savedToPath) + " ");
                Toast generatorToast = Toast.makeText(generatorActivity.context, SavedPathFormatter.appendPath((File) thirdArg, generatorBuilder), Toast.LENGTH_LONG);
                generatorToast.setGravity(Gravity.CENTER, 0, 0);
                generatorToast.show();
                return;
            case 12:
                // Replaces the GeneratorActivity's bitmap with the one in third, matched to the
                // size of the one in second.
                GeneratorActivity targetActivity = (GeneratorActivity) firstArg;
                Bitmap newBitmap = (Bitmap) thirdArg;
                Bitmap sourceBitmap = (Bitmap) secondArg;
                // If either bitmap is null nothing happens.
                if (sourceBitmap != null && newBitmap != null) {
                    // With a 1080 by 1080 source and a 720 by 720 new bitmap, the new one is
                    // scaled to 1080 by 1080 and applied with the flag true.
                    if (!ViewUtils.sameSize(sourceBitmap, newBitmap)) {
                        GeneratorActivity.applyBitmap(targetActivity, ViewUtils.scale(newBitmap, sourceBitmap.getWidth(), sourceBitmap.getHeight()), true);
                        return;
                    } else {
                        // Same size needs no scaling, so the new bitmap is applied as is with the
                        // flag false.
                        GeneratorActivity.applyBitmap(targetActivity, newBitmap, false);
                        return;
                    }
                }
                return;
            case 13:
                Uri uri = (Uri) thirdArg;
                File sourceFile = (File) secondArg;
                GeneratorActivity cropActivity = (GeneratorActivity) firstArg;
                // The image at the Uri in third is copied into the File in second first; if the
                // copy reports failure, the permission callback with code 29 is posted instead of
                // any decode.
                if (ImageCopier.copy(uri, sourceFile, cropActivity.context)) {
                    try {
                        // pick the decode size from the device tier
                        int level = DeviceTier.level();
                        int maxSize;
                        // Resulting limits: level 1 gives 512, or 1024 on a high-end device; level
                        // 2 gives 1024, or 2048 on high end; level 3 or more gives 4096 on high
                        // end; every other case gives 2048, so level 0 yields 2048 whatever the
                        // device.
                        if (level != 1) {
                            if (level == 2) {
                                if (!DeviceCheck.isHighEnd(cropActivity.context)) {
                                    maxSize = 1024;
                                } else {
                                    maxSize = 2048;
                                }
                            } else if (level >= 3 && DeviceCheck.isHighEnd(cropActivity.context)) {
                                maxSize = 4096;
                            } else {
                                maxSize = 2048;
                            }
                        } else if (!DeviceCheck.isHighEnd(cropActivity.context)) {
                            maxSize = 512;
                        } else {
                            maxSize = 1024;
                        }
                        Log.i("GeneratorActivity", "resizeImageForCrop maxSize " + maxSize);
                        // Decodes the copied file no larger than maxSize, then reads its rotation
                        // from the same path.
                        Bitmap decoded = ViewUtils.decodeSampled(0, maxSize, sourceFile.getAbsolutePath());
                        int cropRotation = ViewUtils.getRotation(sourceFile.getAbsolutePath());
                        if (cropRotation != 0 && decoded != null) {
                            Bitmap rotatedCrop = ViewUtils.rotate(decoded, cropRotation);
                            decoded.recycle();
                            decoded = rotatedCrop;
                        }
                        // If the decode returned null, this call throws and the catch below posts
                        // the error callback with code 15.
                        boolean hasAlpha = decoded.hasAlpha();
                        Log.i("GeneratorActivity", "hasAlpha: " + hasAlpha);
                        // The temp directory is created if needed and prepared before a new file
                        // is named in it.
                        String tempDirPath = ViewUtils.getTempDir(cropActivity.context);
                        File tempDir = new File(tempDirPath);
                        tempDir.mkdirs();
                        DirectoryUtils.prepareDirectory(tempDir);
                        // A random UUID with its dashes stripped gives a 32-character hex name, so
                        // repeated crops get distinct files.
                        File outputFile = new File(tempDirPath, UUID.randomUUID().toString().replace("-", ""));
                        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
                        // The bitmap is recycled only after it has been written, and only the
                        // output file and the alpha flag are handed to the UI callback.
                        ViewUtils.saveBitmap(decoded, outputFile);
                        decoded.recycle();
                        // ResultCallback with code 0 receives the temp file and whether the image
                        // has alpha.
                        cropActivity.runOnUi(new ResultCallback(cropActivity, outputFile, hasAlpha, 0));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        cropActivity.runOnUi(new GeneratorErrorCallback(cropActivity, 15));
                        return;
                    }
                }
                cropActivity.runOnUi(new GeneratorPermissionCallback(this, 29));
                return;
            case 14:
                // The GIF caption panel version of case 1, with the same deselect, add, apply,
                // select and redraw order; addSticker here takes no second argument.
                GifCaptionHolder gifCaptionHolder = (GifCaptionHolder) firstArg;
                GifCaptionPanel gifCaptionPanel = gifCaptionHolder.panel;
                gifCaptionPanel.setItemSelected(gifCaptionPanel.currentItem, false);
                gifCaptionPanel.listener.onItemSelected(gifCaptionPanel.currentItem, false);
                long gifStickerId = gifCaptionPanel.addSticker((Bitmap) secondArg);
                StickerData gifSticker = gifCaptionPanel.getSticker(gifCaptionPanel.stickers);
                StickerUtils.apply((StickerView) thirdArg, gifSticker);
                gifCaptionPanel.setSelectedStickerId(gifStickerId);
                gifCaptionPanel.setStickerMode(true);
                gifCaptionPanel.listener.onStickersChanged(gifCaptionPanel.stickers);
                gifCaptionPanel.drawingView.invalidate();
                return;
            case 15:
                // Same copy, downsize and temp save steps as case 13, for the GIF generator; the
                // callback codes are 9 for success, 3 for a failed decode or save, and 7 when the
                // copy fails.
                Uri gifUri = (Uri) thirdArg;
                File gifSource = (File) secondArg;
                GifGeneratorActivity gifGeneratorActivity = (GifGeneratorActivity) firstArg;
                if (ImageCopier.copy(gifUri, gifSource, gifGeneratorActivity.context)) {
                    try {
                        // pick the decode size from the device tier
                        int gifLevel = DeviceTier.level();
                        int gifMaxSize;
                        // This size table is identical to the one in case 13, so the same level
                        // and device give the same limit.
                        if (gifLevel != 1) {
                            if (gifLevel == 2) {
                                if (!DeviceCheck.isHighEnd(gifGeneratorActivity.context)) {
                                    gifMaxSize = 1024;
                                } else {
                                    gifMaxSize = 2048;
                                }
                            } else if (gifLevel >= 3 && DeviceCheck.isHighEnd(gifGeneratorActivity.context)) {
                                gifMaxSize = 4096;
                            } else {
                                gifMaxSize = 2048;
                            }
                        } else if (!DeviceCheck.isHighEnd(gifGeneratorActivity.context)) {
                            gifMaxSize = 512;
                        } else {
                            gifMaxSize = 1024;
                        }
                        Log.i("GifGeneratorActivity", "resizeImageForCrop maxSize " + gifMaxSize);
                        Bitmap gifDecoded = ViewUtils.decodeSampled(0, gifMaxSize, gifSource.getAbsolutePath());
                        int gifCropRotation = ViewUtils.getRotation(gifSource.getAbsolutePath());
                        if (gifCropRotation != 0 && gifDecoded != null) {
                            Bitmap gifRotated = ViewUtils.rotate(gifDecoded, gifCropRotation);
                            gifDecoded.recycle();
                            gifDecoded = gifRotated;
                        }
                        boolean gifHasAlpha = gifDecoded.hasAlpha();
                        Log.i("GifGeneratorActivity", "hasAlpha: " + gifHasAlpha);
                        String gifTempDirPath = ViewUtils.getTempDir(gifGeneratorActivity.context);
                        File gifTempDir = new File(gifTempDirPath);
                        gifTempDir.mkdirs();
                        DirectoryUtils.prepareDirectory(gifTempDir);
                        File gifOutputFile = new File(gifTempDirPath, UUID.randomUUID().toString().replace("-", ""));
                        Bitmap.CompressFormat gifFormat = Bitmap.CompressFormat.PNG;
                        ViewUtils.saveBitmap(gifDecoded, gifOutputFile);
                        gifDecoded.recycle();
                        // The result code 9 lets ResultCallback tell this GIF result apart from
                        // the code 0 crop result.
                        gifGeneratorActivity.runOnUi(new ResultCallback(gifGeneratorActivity, gifOutputFile, gifHasAlpha, 9));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        gifGeneratorActivity.runOnUi(new GifErrorCallback(gifGeneratorActivity, 3));
                        return;
                    }
                }
                // Posted when the copy from the Uri reports failure.
                gifGeneratorActivity.runOnUi(new GifPermissionCallback(this, 7));
                return;
            case 16:
                ResultCallback previewCallback = (ResultCallback) firstArg;
                // The owner of the ResultCallback in first is cast to GifPreviewActivity here and
                // to GifViewActivity in case 17; the save finish then matches case 4.
                new MediaScanner(((GifPreviewActivity) previewCallback.owner).context, (File) secondArg);
                StringBuilder previewBuilder = StringBuilderUtil.newBuilder(((GifPreviewActivity) previewCallback.owner).getString(R.string.savedToPath) + " ");
                Toast.makeText(((GifPreviewActivity) previewCallback.owner).context, SavedPathFormatter.appendPath((File) thirdArg, previewBuilder), Toast.LENGTH_SHORT).show();
                ((GifPreviewActivity) previewCallback.owner).onSaved(null);
                return;
            case 17:
                ResultCallback viewCallback = (ResultCallback) firstArg;
                new MediaScanner(((GifViewActivity) viewCallback.owner).context, (File) secondArg);
                StringBuilder viewBuilder = StringBuilderUtil.newBuilder(((GifViewActivity) viewCallback.owner).getString(R.string.savedToPath) + " ");
                Toast.makeText(((GifViewActivity) viewCallback.owner).context, SavedPathFormatter.appendPath((File) thirdArg, viewBuilder), Toast.LENGTH_SHORT).show();
                ((GifViewActivity) viewCallback.owner).onSaved(null);
                return;
            case 18:
                // Steps a fling animation: the CoordinatorLayout is in second, the behavior in
                // first and the animated view in third.
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) secondArg;
                CoordinatorBehavior coordinatorBehavior = (CoordinatorBehavior) firstArg;
                View view = (View) thirdArg;
                // A null view or a null scroller ends the animation without any more frames.
                if (view != null) {
                    OverScroller overScroller = coordinatorBehavior.scroller;
                    if (overScroller == null) {
                        return;
                    }
                    // While the scroller still has offset to compute, its current Y is applied as
                    // the top and bottom offset and this same runnable is posted for the next
                    // animation frame, so it keeps running once per frame.
                    if (overScroller.computeScrollOffset()) {
                        coordinatorBehavior.setTopBottomOffset(coordinatorLayout, view, coordinatorBehavior.scroller.getCurrY());
                        view.postOnAnimation(this);
                        return;
                    } else {
                        // Once the scroller has finished, the behavior and view are assumed to be
                        // an AppBarLayout behavior and an AppBarLayout, and the casts fail
                        // otherwise.
                        AppBarLayout.BaseBehavior baseBehavior = (AppBarLayout.BaseBehavior) coordinatorBehavior;
                        AppBarLayout appBarLayout = (AppBarLayout) view;
                        baseBehavior.C(coordinatorLayout, appBarLayout);
                        if (appBarLayout.k) {
                            appBarLayout.e(appBarLayout.f(AppBarLayout.BaseBehavior.z(coordinatorLayout)));
                            return;
                        }
                        return;
                    }
                }
                return;
            case 19:
                // inline execution on the owning thread is refused and recorded
                if (Thread.currentThread() == ((Thread) thirdArg)) {
                    // The exception is stored in first and not thrown, so the wrapped runnable is
                    // skipped and run() returns normally.
                    this.first = new InlineExecutionProhibitedException();
                    return;
                } else {
                    ((Runnable) this.second).run();
                    return;
                }
            case 20:
                // The Intent in third is parsed on the current thread and only the result is
                // posted to the main activity's UI thread.
                MainActivity mainActivity = (MainActivity) this.second;
                mainActivity.runOnUiThread(new ActivityIntentCallback(0, this, IntentParser.parse(mainActivity, (Intent) this.third)));
                return;
            case 21:
                // Cases 21 to 23 dismiss the progress before passing the permission string and
                // grant results to MainActivity's handler.
                MainPermissionHolder mainPermissionHolder = (MainPermissionHolder) this.first;
                mainPermissionHolder.activity.dismissProgress();
                MainActivity.onPermissionResult(mainPermissionHolder.activity, (String) this.second, (int[]) this.third);
                return;
            case 22:
                MainPermissionHolderB mainPermissionHolderB = (MainPermissionHolderB) this.first;
                mainPermissionHolderB.activity.dismissProgress();
                MainActivity.onPermissionResult(mainPermissionHolderB.activity, (String) this.second, (int[]) this.third);
                return;
            case 23:
                MainPermissionHolder repeatHolder = (MainPermissionHolder) this.first;
                repeatHolder.activity.dismissProgress();
                MainActivity.onPermissionResult(repeatHolder.activity, (String) this.second, (int[]) this.third);
                return;
            case 24:
                // The static root path is set before the callback is posted, so MainPathCallback
                // code 1 runs after the new path is in place.
                DirectoryUtils.rootPath = DirectoryUtils.resolvePath((String) this.second);
                BaseActivity baseActivity = (MainActivity) this.first;
                MainPathCallback mainPathCallback = new MainPathCallback(this, 1);
                String mainTag = MainActivity.TAG;
                baseActivity.runOnUi(mainPathCallback);
                return;
            case 25:
                // Cases 25 to 27 repeat the load and thread id check of case 2, posting
                // BitmapUiUpdate with codes 5, 6 and 7.
                long holderThreadId = Thread.currentThread().getId();
                BitmapLoader holderLoader = (BitmapLoader) secondArg;
                BitmapState bitmapState = (BitmapState) thirdArg;
                Activity holderActivity = ((BitmapHolder) firstArg).activity;
                Bitmap holderBitmap = holderLoader.load(holderActivity);
                // A mismatching threadId drops the loaded bitmap without touching the UI.
                if (bitmapState.threadId == holderThreadId) {
                    holderActivity.runOnUiThread(new BitmapUiUpdate(this, holderThreadId, holderBitmap, 5));
                    return;
                }
                return;
            case 26:
                long hostThreadId = Thread.currentThread().getId();
                BitmapLoader hostLoader = (BitmapLoader) secondArg;
                BitmapHolder2 bitmapHolder2 = (BitmapHolder2) firstArg;
                BitmapHost bitmapHost = bitmapHolder2.host;
                Bitmap hostBitmap = hostLoader.load(bitmapHost.activity);
                BitmapState2 bitmapState2 = (BitmapState2) thirdArg;
                if (bitmapState2.threadId == hostThreadId) {
                    bitmapHost.activity.runOnUiThread(new BitmapUiUpdate(this, hostThreadId, hostBitmap, 6));
                    return;
                }
                return;
            case 27:
                long holder3ThreadId = Thread.currentThread().getId();
                BitmapLoader holder3Loader = (BitmapLoader) secondArg;
                BitmapState holder3State = (BitmapState) thirdArg;
                // The host is cast to Activity directly, so it must be an Activity for the load
                // and the post to work.
                Activity holder3Activity = (Activity) ((BitmapHolder3) firstArg).host;
                Bitmap holder3Bitmap = holder3Loader.load(holder3Activity);
                if (holder3State.threadId == holder3ThreadId) {
                    holder3Activity.runOnUiThread(new BitmapUiUpdate(this, holder3ThreadId, holder3Bitmap, 7));
                    return;
                }
                return;
            case 28:
                // The default of true is kept when the wait is interrupted or the future fails, so
                // the callback always receives a value.
                boolean result = true;
                try {
                    // get() blocks this thread until the future in first completes.
                    result = (Boolean) ((ResultFuture) firstArg).get();
                } catch (InterruptedException | ExecutionException ignored) {
                }
                ((CallbackHolder) secondArg).onResult((String) thirdArg, result);
                return;
            default:
                // Sends the crash report through the scheduler, resets the dropped count to 0,
                // then blocks this thread for a delay that grows with the scheduler's exponent.
                ReportScheduler reportScheduler = (ReportScheduler) firstArg;
                CrashReport crashReport = (CrashReport) secondArg;
                reportScheduler.sendReport(crashReport, (TaskCompletionSource) thirdArg);
                ((AtomicInteger) reportScheduler.onDemandCounter.droppedCount).set(0);
                // back off before the next report, capped at one hour
                double baseDelay = 60000.0d / reportScheduler.ratePerMinute;
                // baseDelay is 60000 divided by ratePerMinute in milliseconds; with 10 per minute
                // it is 6000, and with backoffBase 2 and exponent 3 the delay is 8 times 6000, or
                // 48000 ms, logged as 48.00 s. Results above 3600000 ms are cut to that value, and
                // a ratePerMinute of 0 makes baseDelay infinite, so the cap decides whenever the
                // power is positive.
                double min = Math.min(3600000.0d, Math.pow(reportScheduler.backoffBase, reportScheduler.delayExponent()) * baseDelay);
                // Locale.US keeps the decimal point as a dot whatever the device locale.
                String delayMessage = "Delay for: " + String.format(Locale.US, "%.2f", Double.valueOf(min / 1000.0d)) + " s for report: " + crashReport.sessionId;
                // The message is built either way but only written when debug logging is enabled
                // for that tag.
                if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                    Log.d("FirebaseCrashlytics", delayMessage, null);
                }
                try {
                    // The sleep holds this runnable's thread for the whole delay; the cast to long
                    // drops the fractional milliseconds.
                    Thread.sleep((long) min);
                    return;
                } catch (InterruptedException ignored) {
                    // An interrupt ends the wait early and the job returns without rethrowing.
                    return;
                }
        }
    }

    /**
     * Builds the kind 19 guard: the runnable goes in second, the thread in third, and first stays
     * null until run() may store an exception there.
     */
    public TaskRunnable2(Thread thread, Runnable runnable) {
        this.kind = 19;
        this.second = runnable;
        this.third = thread;
    }

    /**
     * Kind 28 starts with all three slots null; first and second must be set before run(), since
     * both are cast and called on there.
     */
    public TaskRunnable2() {
        this.kind = 28;
    }

    /**
     * Stores the activity in first, the file in second and the Uri in third, the layout that cases
     * 13 and 15 read for their copy from the Uri into the file.
     */
    public TaskRunnable2(BaseActivity baseActivity, Uri uri, File file, int kind) {
        this.kind = kind;
        this.first = baseActivity;
        this.third = uri;
        this.second = file;
    }

    /**
     * General form with the arguments stored in slot order.
     */
    public TaskRunnable2(int kind, Object first, Object second, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * The arguments arrive in the order second, third, first and are each stored in their matching
     * slot.
     */
    public TaskRunnable2(int kind, Object second, Object third, Object first, boolean flag) {
        this.kind = kind;
        this.second = second;
        this.third = third;
        this.first = first;
    }
}
