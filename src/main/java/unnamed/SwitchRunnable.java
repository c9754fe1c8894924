/*
 * Packs many small jobs into one Runnable: taskId picks a switch branch, and payload is cast to
 * the object that branch needs. Many branches act on an activity reached through the payload,
 * showing an error toast, dismissing progress, asking for storage permission or refreshing views.
 * Branch 0 drains a reference queue without end, branch 3 steps an auto-scroll and reposts itself
 * each animation frame, and branches 2 and 21 sleep before they work.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.obletix.MemeGenerator.R;
import com.obletix.breakingnews.ui.BreakingNewsActivity02;
import com.obletix.breakingnews.ui.NewsGeneratorView02;
import com.obletix.captionpresets.ui.CaptionPresetActivityV2;
import com.obletix.collage.ui.CollageActivity;
import com.obletix.colorpick.ui.ColorPickActivity;
import com.obletix.combiner.CombineEditorActivity;
import com.obletix.combiner.CombineImageActivity;

import java.lang.ref.ReferenceQueue;
import java.util.WeakHashMap;

public final class SwitchRunnable implements Runnable {
    /**
     * Cast inside run to the type the chosen branch expects, so a taskId paired with the wrong
     * payload type fails with ClassCastException only when run executes.
     */
    public final Object payload;
    /**
     * Values 0 to 28 select their own branch, and every other value, including negatives, falls to
     * the default branch.
     */
    public final int taskId;

    public SwitchRunnable(Object payload, int taskId) {
        this.taskId = taskId;
        this.payload = payload;
    }

    /**
     * Each branch ends with return except branch 0, whose loops end only through an unchecked
     * exception, so no branch falls through into the next.
     */
    @Override
    public final void run() {
        final int taskId = this.taskId;
        final Object payload = this.payload;

        switch (taskId) {
            // ReferenceQueue.remove blocks until a reference is enqueued, so the running thread
            // sits idle between entries and passes each one to cleanupEntry in the order it
            // arrives; the cast assumes only ReferenceEntry objects reach registry.secondary.
            case 0: {
                final ServiceRegistry registry = (ServiceRegistry) payload;
                while (true) {
                    try {
                        for ( ReferenceEntry reference=  (ReferenceEntry) ((ReferenceQueue) registry.secondary).remove();
                              ;
                              reference=(ReferenceEntry)((ReferenceQueue)registry.secondary).remove())
                            registry.cleanupEntry(reference);
                    } catch (InterruptedException e) {
                        // The interrupt is consumed here and the loop keeps draining the queue
                        // instead of leaving.
                        continue;
                    }
                }
            }
            // The registry must hold an Activity in quaternary and a View in tertiary, because
            // both are cast from Object here.
            case 1: {
                final ServiceRegistry registry = (ServiceRegistry) payload;
                // Skips the view change once the activity is destroyed.
                if (!((Activity) registry.quaternary).isDestroyed()) {
                    ((View) registry.tertiary).setVisibility(View.VISIBLE);
                }
                return;
            }
            // Blocks the calling thread for 10000 ms and then reports false to the restore helper;
            // an interrupt during the wait throws, and the callback is then never made.
            case 2: {
                try {
                    Thread.sleep(10000L);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }

                Log.i("AutoProRestore", "startMaxTimeTimer returnCallBack");
                final ProRestoreHelper restoreHelper = (ProRestoreHelper) payload;
                restoreHelper.returnCallBack(false);
                return;
            }
            // One frame of auto-scroll that does nothing unless running is set. On the first frame
            // after starting it stamps start and last times and clears stopTime, then scrolls by a
            // delta based on time.
            case 3: {
                final AutoScrollHelper scrollHelper = (AutoScrollHelper) payload;
                final RecyclerScrollView recyclerScrollView = scrollHelper.scrollView;
                final FlingScroller scroller = scrollHelper.scroller;
                if (scrollHelper.running) {
                    if (scrollHelper.starting) {
                        scrollHelper.starting = false;
                        long start = AnimationUtils.currentAnimationTimeMillis();
                        scroller.startTime = start;
                        scroller.stopTime = -1L;
                        scroller.lastTime = start;
                        scroller.decay = 0.5F;
                    }

                    // A stopTime at or below zero means no stop has been requested; once one is
                    // set, frames continue for duration more milliseconds, so stopTime 1000 and
                    // duration 500 keep going until 1500.
                    if (scroller.stopTime <= 0L || AnimationUtils.currentAnimationTimeMillis() <= scroller.stopTime + (long) scroller.duration) {
                        if (!scrollHelper.canContinue()) {
                            scrollHelper.running = false;
                            return;
                        }

                        // A pending cancel is sent once to the view's onTouchEvent as an
                        // ACTION_CANCEL event at 0,0 before the programmatic scroll, and the event
                        // is recycled afterward.
                        if (scrollHelper.touchCancelPending) {
                            scrollHelper.touchCancelPending = false;
                            long now = SystemClock.uptimeMillis();
                            MotionEvent cancel = MotionEvent.obtain(now, now, 3, 0.0F, 0.0F, 0);
                            recyclerScrollView.onTouchEvent(cancel);
                            cancel.recycle();
                        }

                        // lastTime is stamped in the starting block, so zero here means timing
                        // never began, and that is reported as an error rather than giving a delta
                        // measured from zero.
                        if (scroller.lastTime == 0L) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }

                        long tm = AnimationUtils.currentAnimationTimeMillis();
                        float t = scroller.interpolate(tm);
                        long elapsed = tm - scroller.lastTime;
                        scroller.lastTime = tm;
                        // 4t(1 - t) is 0 at t = 0 and 1 at t = 0.5; for example t = 0.25 gives
                        // 0.75, so 16 ms elapsed with a deltaScale of 2 scrolls by 24, and the int
                        // cast truncates any fraction.
                        float velocityFactor = t * t * -4.0F + t * 4.0F;
                        int delta = (int) ((float) elapsed * velocityFactor * scroller.deltaScale);
                        scrollHelper.listView.scrollListBy(delta);
                        // Reading this field makes sure the helper class is initialized.
                        WeakHashMap viewMap = ViewCompatHelper.viewMap;
                        // Reposting is the only way the loop continues, so each return above, and
                        // the else branch, ends the auto-scroll.
                        recyclerScrollView.postOnAnimation(this);
                    } else {
                        scrollHelper.running = false;
                    }
                }
                return;
            }
            case 4: {
                final ErrorCallback errorCallback = (ErrorCallback) payload;
                // The other error toasts use the same length and gravity.
                Toast toast = Toast.makeText(errorCallback.activity.context, R.string.somethingWrong, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            case 5: {
                final PopupLoader loader = (PopupLoader) payload;

                loader.dialog.dismiss();
                return;
            }
            // Clears pending before acting. While the behavior's drag helper reports dragging,
            // settle is called again with the same target; otherwise the target goes to the
            // behavior only when its N field equals 2.
            case 6: {

                final checkDensity settleTask = (checkDensity) payload;
                settleTask.pending = false;
                final DragHelper dragHelper = ((BottomSheetBehavior) settleTask.behavior).O;

                if (dragHelper != null && dragHelper.isDragging()) {
                    settleTask.settle(settleTask.target);

                } else if (((BottomSheetBehavior) settleTask.behavior).N == 2) {
                    ((BottomSheetBehavior) settleTask.behavior).D(settleTask.target);
                }

                return;
            }
            // The same error toast as branches 8, 13 and 14, shown after the activity's progress
            // is dismissed.
            case 7: {
                final BreakingNewsCallback newsCallback = (BreakingNewsCallback) payload;
                BreakingNewsActivity02.dismissProgress(newsCallback.activity);
                Toast toast = Toast.makeText(newsCallback.activity.context, R.string.somethingWrong, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            // Branches 8, 13 and 14 are identical and only show the long error toast in the center
            // of the screen.
            case 8: {
                final BreakingNewsCallback newsCallback = (BreakingNewsCallback) payload;
                Toast toast = Toast.makeText(newsCallback.activity.context, R.string.somethingWrong, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            // On a failed save, progress is dismissed first, and the cantSave02 text is then shown
            // as a message dialog instead of a toast.
            case 9: {
                final BreakingNewsSaveCallback saveCallback = (BreakingNewsSaveCallback) payload;
                BreakingNewsActivity02.dismissProgress(saveCallback.activity);
                String text = saveCallback.activity.getString(R.string.cantSave02);
                ActivityUtils.showMessageDialog(saveCallback.activity.context, text);
                return;
            }
            // Hands control back to the activity's continueAfterPermission; branch 24 does the
            // same for the combine editor.
            case 10: {
                final BreakingNewsCallback newsCallback = (BreakingNewsCallback) payload;
                newsCallback.activity.continueAfterPermission();
                return;
            }
            // A permissionRequestType of 2 swaps the save/share text for the import text. The
            // rationale dialog is shown when shouldShowRationale is true, otherwise the plain
            // permission dialog; branches 19 and 26 follow this pattern with the import text
            // fixed.
            case 11: {
                final BreakingNewsCallback newsCallback = (BreakingNewsCallback) payload;
                String sdText = newsCallback.activity.getString(R.string.storagePermissionSaveShare);
                if (newsCallback.activity.permissionRequestType == 2) {
                    sdText = newsCallback.activity.getString(R.string.storagePermissionImport);
                }

                if (PermissionUtils.shouldShowRationale(newsCallback.activity.context)) {
                    PermissionUtils.showRationaleDialog(newsCallback.activity.context, sdText, false);
                } else {
                    PermissionUtils.showPermissionDialog(newsCallback.activity.context, sdText, null);
                }

                return;
            }
            // second must be the BreakingNewsActivity02, and progress is dismissed before
            // finishProcessing runs.
            case 12: {
                final TaskRunnable4 newsTask = (TaskRunnable4) payload;
                BreakingNewsActivity02.dismissProgress((BreakingNewsActivity02) newsTask.second);
                BreakingNewsActivity02.finishProcessing((BreakingNewsActivity02) newsTask.second);
                return;
            }
            case 13: {
                final BreakingNewsCallback newsCallback = (BreakingNewsCallback) payload;
                Toast toast = Toast.makeText(newsCallback.activity.context, R.string.somethingWrong, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            case 14: {
                final BreakingNewsCallback newsCallback = (BreakingNewsCallback) payload;
                Toast toast = Toast.makeText(newsCallback.activity.context, R.string.somethingWrong, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            // TaskRunnable4 carries the template in first and the activity in second; the template
            // is applied to that activity's news view.
            case 15: {
                final TaskRunnable4 newsTask = (TaskRunnable4) payload;
                ((BreakingNewsActivity02) newsTask.second).newsView.setBrNewsTemplate((NewsTemplate) newsTask.first);
                return;
            }
            // Copies the current headline and subtitle text into the news view's fields;
            // invalidate then requests a redraw, without which the view would keep drawing the old
            // text.
            case 16: {
                final BreakingNewsEditor newsEditor = (BreakingNewsEditor) payload;
                BreakingNewsActivity02 activity = (BreakingNewsActivity02) newsEditor.activity;
                String headText = activity.headlineEdit.getText().toString();
                String subtitleText = activity.subtitleEdit.getText().toString();
                NewsGeneratorView02 breakingNewsView = activity.newsView;
                breakingNewsView.headline = headText;
                breakingNewsView.subtitle = subtitleText;
                breakingNewsView.invalidate();
                return;
            }
            // Writes the default color list under the file name recentColorsText.data, taking the
            // context from the caption preset activity the helper holds.
            case 17: {
                ToastHelper toastHelper = (ToastHelper) payload;
                FileStorage.saveObject(((CaptionPresetActivityV2) toastHelper.activity).context, "recentColorsText.data", ColorPickerDialogFragment.DEFAULT_COLORS);
                return;
            }
            // The three seek bars get the preset's text size, stroke width and shadow size before
            // they are made visible, so they first appear already at those values.
            case 18: {
                final CaptionPresetActivityV2 captionPresetActivityV2 = (CaptionPresetActivityV2) payload;
                captionPresetActivityV2.textSizeSeekBar.setProgress(captionPresetActivityV2.preset.textSize);
                captionPresetActivityV2.strokeSeekBar.setProgress(captionPresetActivityV2.preset.strokeWidth);
                captionPresetActivityV2.shadowSeekBar.setProgress(captionPresetActivityV2.preset.shadowSize);
                captionPresetActivityV2.textSizeSeekBar.setVisibility(View.VISIBLE);
                captionPresetActivityV2.strokeSeekBar.setVisibility(View.VISIBLE);
                captionPresetActivityV2.shadowSeekBar.setVisibility(View.VISIBLE);
                return;
            }
            case 19: {
                final CollageHolder collageHolder = (CollageHolder) payload;

                if (PermissionUtils.shouldShowRationale(collageHolder.activity.context)) {
                    CollageActivity activity = collageHolder.activity;
                    PermissionUtils.showRationaleDialog(activity.context, activity.getString(R.string.storagePermissionImport), false);
                } else {
                    CollageActivity activity = collageHolder.activity;
                    PermissionUtils.showPermissionDialog(activity.context, activity.getString(R.string.storagePermissionImport), null);
                }
                return;
            }
            // Passes 714 and false; branch 25 makes the same call with true.
            case 20: {
                final CollageHolder collageHolder = (CollageHolder) payload;
                ActivityUtils.requestStoragePermission(collageHolder.activity.context, 714, false);
                return;
            }
            // Sleeps 200 ms, decodes the image at imageUri through decodeSampledBitmap with 1024,
            // and reads its EXIF rotation. A rotation of 0 or a null bitmap skips rotating, and a
            // null bitmap is passed on as it is.
            case 21: {
                final ColorPickActivity colorPickActivity = (ColorPickActivity) payload;
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                Bitmap bitmap = ImageUtils.decodeSampledBitmap(1024, colorPickActivity.context, colorPickActivity.imageUri);
                final int exifRotation = ImageUtils.getExifRotation(colorPickActivity.context, colorPickActivity.imageUri);
                if (exifRotation != 0) {
                    if (bitmap != null) {
                        // The original is recycled only after the rotated copy has been obtained.
                        Bitmap rotated = ImageUtils.rotateBitmap(bitmap, exifRotation);
                        bitmap.recycle();
                        bitmap = rotated;
                    }
                }
                // The bitmap, possibly null, is handed to the activity inside a TaskRunnable4 that
                // wraps this runnable, and finishLoading runs after that hand-off.
                colorPickActivity.runOnMainThread(new TaskRunnable4(25, this, bitmap, false));
                colorPickActivity.finishLoading();
                return;
            }
            // Hides progress and then, only if MemeUtils2 holds a stored intent, replays it with
            // the stored count and flags through onImageResult.
            case 22: {
                final CombineEditorCallback editorCallback = (CombineEditorCallback) payload;
                CombineEditorActivity.hideProgress(editorCallback.activity);

                Intent pendingIntent = MemeUtils2.lastIntent;
                if (pendingIntent != null) {
                    editorCallback.activity.onImageResult(MemeUtils2.pendingCount, MemeUtils2.pendingFlags, pendingIntent);
                    return;
                }
                return;
            }
            // The holder's payload must be a CombineEditorActivity, which here only supplies the
            // context for the error toast.
            case 23: {
                final PayloadHolder payloadHolder = (PayloadHolder) payload;
                Object payload2 = payloadHolder.payload;
                CombineEditorActivity activity = (CombineEditorActivity) payload2;
                Toast toast = Toast.makeText(activity.context, R.string.somethingWrong, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            case 24: {
                final CombineEditorCallback editorCallback = (CombineEditorCallback) payload;
                editorCallback.activity.continueAfterPermission();
                return;
            }
            case 25: {
                final CombineEditorCallback editorCallback = (CombineEditorCallback) payload;
                ActivityUtils.requestStoragePermission(editorCallback.activity.context, 714, true);
                return;
            }
            case 26: {
                final CombineEditorCallback editorCallback = (CombineEditorCallback) payload;
                if (PermissionUtils.shouldShowRationale(editorCallback.activity.context)) {
                    CombineEditorActivity activity = editorCallback.activity;
                    PermissionUtils.showRationaleDialog(activity.context, activity.getString(R.string.storagePermissionImport), false);
                } else {
                    CombineEditorActivity activity = editorCallback.activity;
                    PermissionUtils.showPermissionDialog(activity.context, activity.getString(R.string.storagePermissionImport), null);
                }
                return;
            }
            // second must be the CombineImageActivity whose context shows the cantSave02 message
            // dialog.
            case 27: {
                final TaskRunnable4 combineTask = (TaskRunnable4) payload;
                CombineImageActivity imageActivity = (CombineImageActivity) combineTask.second;
                String text = imageActivity.getString(R.string.cantSave02);
                ActivityUtils.showMessageDialog(imageActivity.context, text);
                return;
            }
            case 28: {
                final CombineImageCallback imageCallback = (CombineImageCallback) payload;
                CombineImageActivity.hideProgress(imageCallback.activity);
                imageCallback.activity.onSaveComplete();
                return;
            }
            // Reached by 29 and every unlisted taskId, and the payload must then be a
            // CombineImageCallback.
            default: {
                final CombineImageCallback imageCallback = (CombineImageCallback) payload;
                Toast toast = Toast.makeText(imageCallback.activity.context, R.string.somethingWrong, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
        }
    }
}
