/*
 * Runs one of many unrelated actions, picked by the integer kind passed to the constructor,
 * against a single target object whose expected type depends on that kind. Each case first casts
 * target to that type, so a kind paired with the wrong object fails with ClassCastException when
 * run() is called. Kinds 0 to 28 have their own cases, and every other value falls to the default
 * branch. Most cases show toasts or dialogs or change views, so they must run on a thread that may
 * touch the UI. Kind 13 sleeps, so it suits a background thread.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.work.WorkerParameters;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.theartofdev.edmodo.cropper.CropOverlayView;
import com.obletix.MemeGenerator.R;
import com.obletix.demotivateposter.ui.DemotivatePosterActivity;
import com.obletix.demotivateposter.ui.DemotivatePosterView;
import com.obletix.draw.ui.DrawActivity;
import com.obletix.export.ui.ExportActivityEmpty;
import com.obletix.export.ui.ExportActivityUnified;
import com.obletix.ui.EffectsActivity;

import java.util.Collections;
import java.util.Date;

public final class DispatchRunnable implements Runnable {

    /**
     * Selects the switch case in run(). It is fixed at construction, so one instance always
     * performs the same action.
     */
    public final int kind;
    /**
     * Object the chosen case acts on. Its required type differs per kind: for example,
     * CombineImageHolder for kind 0 and RealtimeStreamClient for kind 1.
     */
    public final Object target;

    /**
     * Note the argument order: the target comes first and the kind second.
     */
    public DispatchRunnable(Object input, int status) {
        this.kind = status;
        this.target = input;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                CombineImageHolder holder = (CombineImageHolder) target;
                Toast toast = Toast.makeText(holder.activity.thisActivity, R.string.somethingWrong, Toast.LENGTH_LONG);
                // Gravity.CENTER with zero x and y offsets shows the toast in the middle of the
                // screen. The same centered long toast recurs in several cases below.
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            }
            break;
            case 1: {
                RealtimeStreamClient promoController = (RealtimeStreamClient) target;
                boolean canShow;
                // The canConnect check and the setting of connectionRunning happen under one lock
                // on the client, so two runnables cannot both pass the check and start overlapping
                // connections. The inner synchronized on the same object is reentrant and does not
                // block.
                synchronized (promoController) {
                    canShow = promoController.canConnect();
                    if (canShow) {
                        synchronized (promoController) {
                            promoController.connectionRunning = true;
                        }
                    }
                }
                // The rest runs after the lock is released and uses the canShow value captured
                // inside it.
                if (canShow) {
                    BackoffState expirationEntry = promoController.metadataStore.loadBackoff();
                    promoController.clock.getClass();
                    Date currentDate = new Date(System.currentTimeMillis());
                    // While the stored backoff end time is still in the future, no fetch is
                    // started, and the client is asked to retry after the backoff instead.
                    if (currentDate.before(expirationEntry.endTime)) {
                        promoController.retryAfterBackoff();
                    } else {
                        IdProvider idProvider = (IdProvider) promoController.idProvider;
                        // Both tasks are requested up front, before the combined continuation is
                        // attached, so neither waits for the other to start.
                        Task expTask = idProvider.idTask();
                        Task freshTask = idProvider.tokenTask();
                        Task[] array = new Task[1];
                        // whenAllComplete finishes once both tasks are done, whether each
                        // succeeded or failed. The ContinuationDispatcher of kind 2 then runs on
                        // the client's executor with both tasks to inspect.
                        Task wrappedTask = Tasks.whenAllComplete(expTask, freshTask).continueWithTask(promoController.executor, new ContinuationDispatcher(2, promoController, expTask, freshTask));
                        array[0] = wrappedTask;
                        // Wrapping wrappedTask in another whenAllComplete yields a task that
                        // succeeds even when wrappedTask fails. The CompletionDispatcher of kind 7
                        // therefore still runs and reads wrappedTask's outcome itself.
                        Task resultTask = Tasks.whenAllComplete(array);
                        resultTask.continueWith(promoController.executor, new CompletionDispatcher(7, promoController, wrappedTask));
                    }
                }

            }
            break;
            case 2: {
                ConstraintTrackingWorker worker = (ConstraintTrackingWorker) target;
                // The delegate class name is read from the input data under this key. A missing
                // value or a value that is not a String leaves className null.
                Object argument = worker.b.b.a.get("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME");
                String className = null;
                if (argument instanceof String) {
                    className = (String) argument;
                }
                // TextUtils.isEmpty covers both a null and an empty name. Either one ends the work
                // as failed without creating any worker.
                if (TextUtils.isEmpty(className)) {
                    LogFactory.get().error(ConstraintTrackingWorker.k, "No worker to delegate to.");
                    worker.i.h(new FailedWorkResult());
                } else {
                    DelegateWorkerFactory factory = worker.b.d;
                    Context context = worker.a;
                    WorkerParameters workerParameters = worker.f;
                    factory.getClass();
                    // The factory builds the delegate from the class name using this worker's
                    // context and parameters. The result is stored in j, which the later steps
                    // use.
                    worker.j = DelegateWorkerFactory.createWorker(context, className, workerParameters);
                    // A null delegate from the factory is reported as a failure, the same as a
                    // missing name.
                    if (worker.j == null) {
                        LogFactory.get().debug(ConstraintTrackingWorker.k, "No worker to delegate to.");
                        worker.i.h(new FailedWorkResult());
                    } else {
                        WorkRuntime runtime = WorkRuntime.getInstance(worker.a);

                        // The work spec is looked up by this worker's id string. When it is
                        // absent, the work fails before any constraint is checked.
                        WorkSpec workSpec =
                                runtime.database.workSpecDao().getWorkSpec(worker.b.a.toString());
                        if (workSpec == null) {
                            worker.i.h(new FailedWorkResult());
                        } else {
                            // The checker is given only this one spec, so constraintsMet below
                            // answers for this work alone.
                            ConstraintChecker workConstraintsTracker = new ConstraintChecker(worker.a, runtime.taskExecutor, worker);
                            workConstraintsTracker.replace(Collections.singletonList(workSpec));
                            String generatedId = worker.b.a.toString();
                            // Unmet constraints give an UnfinishedWorkResult, which asks for a
                            // retry instead of failing the work.
                            if (!workConstraintsTracker.constraintsMet(generatedId)) {
                                // The class name is put in by plain string replacement of the
                                // placeholder, not by String.format.
                                LogFactory.get().debug(ConstraintTrackingWorker.k, "Constraints not met for delegate %1$s. Requesting retry.".replace("%1$s", className));
                                worker.i.h(new UnfinishedWorkResult());
                            } else {
                                LogFactory.get().debug(ConstraintTrackingWorker.k, "Constraints met for delegate %1$s".replace("%1$s", className));
                                try {
                                    // The delegate's start call may throw. A TaskRunnable of kind
                                    // 4 listens on the returned future and runs on the executor
                                    // held in worker.b.c.
                                    ResultFuture innerFuture = worker.j.c();
                                    innerFuture.addListener(new TaskRunnable(4, worker, innerFuture), worker.b.c);
                                } catch (Throwable th) {
                                    Throwable[] thArr = {th};
                                    LogFactory logger = LogFactory.get();
                                    String tag = ConstraintTrackingWorker.k;
                                    logger.debug(tag, "Delegated worker %1$s threw exception in startWork.".replace("%1$s", className), thArr);
                                    synchronized (worker.g) {
                                        // When h is set, the logged reason is unmet constraints
                                        // and the result is a retry. Otherwise the work fails.
                                        if (worker.h) {
                                            LogFactory.get().debug(tag, "Constraints were unmet, Retrying.");
                                            worker.i.h(new UnfinishedWorkResult());
                                        } else {
                                            worker.i.h(new FailedWorkResult());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break;
            case 3: {
                CropOverlayView view = (CropOverlayView) target;
                view.q = view.r;
            }
            break;
            case 4: {

                TaskRunnable target2 = (TaskRunnable) target;

                DemotivatePosterActivity act1 = (DemotivatePosterActivity) target2.owner;
                // The progress indicator is dismissed before onPosterReady is called on the same
                // owner activity.
                DemotivatePosterActivity.dismissProgress(act1);
                DemotivatePosterActivity act = (DemotivatePosterActivity) target2.owner;
                DemotivatePosterActivity.onPosterReady(act);

            }
            break;

            // Reports a failure by hiding the progress indicator and then showing the centered
            // error toast. Kinds 6, 10 and 11 show the same toast without touching progress.
            case 5: {
                DemotivateHolder curHolder1 = (DemotivateHolder) target;
                DemotivatePosterActivity dialog = curHolder1.activity;

                DemotivatePosterActivity.dismissProgress(dialog);
                Toast toast = Toast.makeText(dialog.thisActivity, R.string.somethingWrong, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            break;
            case 6: {
                DemotivateHolder curHolder = (DemotivateHolder) target;
                Toast toast = Toast.makeText(curHolder.activity.thisActivity, R.string.somethingWrong, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            break;
            case 7: {

                PosterSaveHolder holder = (PosterSaveHolder) target;
                DemotivatePosterActivity sdialog = holder.activity;
                // A failed save dismisses progress and then shows an alert with the cantSave02
                // text.
                DemotivatePosterActivity.dismissProgress(sdialog);
                String title = sdialog.getString(R.string.cantSave02);
                ActivityUtils.showAlert(sdialog.thisActivity, title);

            }
            break;
            // Kind 8 only hands control back to the activity through continuePendingAction.
            case 8: {
                DemotivateHolder curHolder2 = (DemotivateHolder) target;
                DemotivatePosterActivity dialog6 = curHolder2.activity;
                int REQUEST_PERMISSION_WRITE = DemotivatePosterActivity.REQUEST_PERMISSION_WRITE;
                dialog6.continuePendingAction();
            }
            break;
            case 9: {
                DemotivateHolder curHolder2 = (DemotivateHolder) target;
                DemotivatePosterActivity dialog6 = curHolder2.activity;

                String message = dialog6.getString(R.string.storagePermissionSaveShare);
                // The save-or-share message is the default, and a pendingAction of 2 switches to
                // the import message. For example, pendingAction 0 keeps
                // storagePermissionSaveShare.
                if (dialog6.pendingAction == 2) {
                    message = dialog6.getString(R.string.storagePermissionImport);
                }
                // When a rationale should be shown, a rationale dialog with this message appears.
                // Otherwise the message goes to a settings dialog.
                if (PermissionUtils.shouldShowRationale(dialog6.thisActivity)) {
                    PermissionUtils.showRationaleDialog(dialog6.thisActivity, message, false);
                } else {
                    PermissionUtils.showSettingsDialog(dialog6.thisActivity, message, null);
                }

            }
            break;
            case 10: {
                DemotivateHolder curHolder2 = (DemotivateHolder) target;
                Toast toast = Toast.makeText(curHolder2.activity.thisActivity, R.string.somethingWrong, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            break;
            case 11: {
                DemotivateHolder curHolder2 = (DemotivateHolder) target;
                Toast toast = Toast.makeText(curHolder2.activity.thisActivity, R.string.somethingWrong, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            break;

            case 12: {
                EditorHolder holder = (EditorHolder) target;
                // The holder's owner is cast to the poster activity before updatePoster runs, so
                // the holder must belong to that activity.
                DemotivatePosterActivity activity = (DemotivatePosterActivity) holder.owner;
                DemotivatePosterActivity.updatePoster(activity);
            }
            break;
            case 13: {
                DemotivatePosterView demotivatePosterView = (DemotivatePosterView) target;
                try {
                    // The 200 ms sleep blocks the calling thread, so this kind belongs off the UI
                    // thread. An interruption is printed, and the bitmap is still released.
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The null check, together with the null assignment after recycle, keeps a second
                // run from recycling the same bitmap twice.
                if (demotivatePosterView.posterBitmap != null) {
                    demotivatePosterView.posterBitmap.recycle();
                    demotivatePosterView.posterBitmap = null;
                }

            }
            break;

            case 14: {
                DialogFragmentBase dialog3 = (DialogFragmentBase) target;
                // Forwards the fragment's own dialog to its stored dismiss listener, so
                // dismissListener must be set before this runs.
                dialog3.dismissListener.onDismiss(dialog3.dialog);
            }
            break;

            case 15: {
                DrawActivityTask task2 = (DrawActivityTask) target;
                DrawActivity task = task2.activity;
                Context context = task.thisActivity;

                AlertBuilder builder = new AlertBuilder(context);
                String sTempTitle = task.getString(R.string.drawingIsBlank);
                // The message is written straight into the builder's params instead of through a
                // setter.
                AlertParams P = (AlertParams) builder.params;
                P.message = sTempTitle;

                // A null listener means the OK button only closes the dialog.
                builder.setPositiveButton(R.string.Ok, null);

                builder.create().show();
            }
            break;

            case 16: {
                MemeData task = (MemeData) target;
                // Shows a generic error alert using the context kept in the meme data.
                String message = task.context.getString(R.string.somethingWrong);
                ActivityUtils.showAlert(task.context, message);
            }
            break;
            case 17: {
                DrawerDragCallback task = (DrawerDragCallback) target;
                View drawerView;
                DrawerLayout drawerLayout = task.drawerLayout;
                // edgeSize from the drag helper is the number of pixels of the drawer that stay
                // visible while it peeks.
                int openDrawerMarginLeft = task.dragHelper.edgeSize;
                int openDrawer = task.gravity;

                // Any gravity other than Gravity.LEFT is treated as the right side. e is called
                // with 3 or 5, the values of Gravity.LEFT and Gravity.RIGHT.
                boolean leftDrawer = openDrawer == Gravity.LEFT;
                int leftEdge, offsetX;
                if (leftDrawer) {
                    View leftView = drawerLayout.e(3);
                    // The left peek position is the drawer's negative width plus the edge. For
                    // example, width 300 and edgeSize 20 give -280, leaving 20 px on screen. With
                    // no drawer it is just edgeSize.
                    offsetX = (leftView != null ? -leftView.getWidth() : 0) + openDrawerMarginLeft;
                    drawerView = leftView;
                    leftEdge = offsetX;
                } else { // Right drawer
                    drawerView = drawerLayout.e(5);
                    // The right peek position depends only on the layout width. For example, a
                    // width of 1080 with edgeSize 20 gives 1060.
                    offsetX = drawerLayout.getWidth() - openDrawerMarginLeft;
                    leftEdge = offsetX;
                }

                boolean shouldPeek;
                // Peeking happens only when a drawer exists and sits further off screen than the
                // peek position, so a drawer already at or past that position is not moved back.
                shouldPeek = drawerView != null
                        && ((leftDrawer && drawerView.getLeft() < leftEdge) || (!leftDrawer && drawerView.getLeft() > leftEdge));
                // The slide also requires drawerLayout.g to return 0 for this drawer.
                if (shouldPeek && drawerLayout.g(drawerView) == 0) {
                    DrawerLayoutParams lp = (DrawerLayoutParams) drawerView.getLayoutParams();
                    // The drawer slides to the peek position while keeping its current top, and
                    // peeking is flagged in its layout params.
                    task.dragHelper.smoothSlideTo(drawerView, leftEdge, drawerView.getTop());
                    lp.peeking = true;
                    drawerLayout.invalidate();

                    // The drawer on the opposite side, when present, is passed to b with true.
                    if (openDrawer == Gravity.LEFT) {
                        View rightDrawer = drawerLayout.e(5);
                        if (rightDrawer != null) {
                            drawerLayout.b(rightDrawer, true);
                        }
                    } else {
                        View leftDrawer2 = drawerLayout.e(3);
                        if (leftDrawer2 != null) {
                            drawerLayout.b(leftDrawer2, true);
                        }
                    }
                    // The cancel is sent only while r is false, and r is set afterwards, so
                    // repeated peeks do not resend it.
                    if (!drawerLayout.r) {
                        // Cancel any touch in progress on the children
                        long now = SystemClock.uptimeMillis();
                        // A cancel event stamped with the current uptime goes to every child, so
                        // touches already in progress in them stop.
                        MotionEvent cancelEvent = MotionEvent.obtain(now, now,
                                MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                        int childCount = drawerLayout.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            drawerLayout.getChildAt(i).dispatchTouchEvent(cancelEvent);
                        }
                        // The event is returned to the MotionEvent pool once every child has
                        // received it, and it must not be used after that.
                        cancelEvent.recycle();
                        drawerLayout.r = true;
                    }
                }

            }
            break;
            case 18: {
                RecyclerScrollView task0 = (RecyclerScrollView) target;
                // The pending-state runnable reference is cleared before the drawable state is
                // refreshed.
                task0.pendingStateRunnable = null;
                task0.drawableStateChanged();

            }
            break;
            case 19: {
                FragmentTask task = (FragmentTask) target;
                MemeListFragment frag = task.fragment;
                // With a search active, the search is cleared and the items are reloaded.
                // Otherwise the items are only refreshed.
                if (frag.searchActive) {
                    frag.clearSearch();
                    frag.reloadItems();
                } else {
                    frag.refreshItems();
                }

            }
            break;
            case 20: {
                EffectDoneRunnable target2 = (EffectDoneRunnable) target;

                // Thumbnail 0 gets the original bitmap, while the large preview shows the effect
                // result.
                target2.activity.thumbnailList.getThumbnail(0).setImageBitmap(target2.activity.originalBitmap);
                target2.activity.previewImage.setImageBitmap(target2.activity.effectBitmap);
            }
            break;
            case 21: {
                EffectDoneRunnable target2 = (EffectDoneRunnable) target;

                final EffectsActivity activity = target2.activity;
                final EffectsActivity effectsActivity = (EffectsActivity) activity.thisActivity;
                // The banner is detached first, whatever the pending action.
                ArrayUtils.detach(activity.bannerContainer, effectsActivity);


                // pendingAction 0 saves the image at once. pendingAction 1 starts an
                // EffectDoneRunnable of kind 6 on a new thread behind a progress indicator. Any
                // other value does nothing after the banner step.
                if (activity.pendingAction == 0) {
                    activity.closeMenu();

                    // File type 1 is used for still images and 6 when the source is a GIF.
                    int filetype = 1;
                    if (activity.isGif) {
                        filetype = 6;
                    }

                    // The name is built by FileCopier with the "PicMaker " prefix and an empty
                    // suffix.
                    String filename = FileCopier.buildFileName(activity.thisActivity, "PicMaker ", "");
                    EffectsActivity myact2 = (EffectsActivity) activity.thisActivity;
                    // The MultiTypeHolder of kind 15 is handed to the save task together with the
                    // name and type.
                    SaveImageTask task = new SaveImageTask(myact2, filename, filetype, true,
                            new MultiTypeHolder(activity, 15));
                    task.start();

                    // Resetting pendingAction to -1 after starting the save keeps a later run of
                    // this case from saving again.
                    activity.pendingAction = -1;
                    ActivityUtils.notifySaveStarted(activity.thisActivity);
                } else if (activity.pendingAction == 1) {
                    activity.showProgress();

                    EffectDoneRunnable holder = new EffectDoneRunnable(activity, 6);
                    // The work of kind 6 runs on a fresh thread, not on the caller's thread.
                    new Thread(holder).start();
                    ActivityUtils.notifySaveStarted(activity.thisActivity);
                    activity.closeMenu();
                }


            }
            break;
            case 22: {
                EffectDoneRunnable target2 = (EffectDoneRunnable) target;

                String message;
                // Both branches use the storagePermissionSaveShare text; only the dialog differs.
                if (PermissionUtils.shouldShowRationale(target2.activity.thisActivity)) {
                    message = target2.activity.getString(R.string.storagePermissionSaveShare);
                    PermissionUtils.showRationaleDialog(target2.activity.thisActivity, message, false);
                } else {
                    message = target2.activity.getString(R.string.storagePermissionSaveShare);
                    PermissionUtils.showSettingsDialog(target2.activity.thisActivity, message, null);
                }
            }
            break;
            case 23: {
                EffectDoneRunnable target2 = (EffectDoneRunnable) target;
                Toast toast = Toast.makeText(target2.activity.thisActivity, R.string.somethingWrong, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            break;
            // A save failure on the effects screen hides progress and then shows the cantSave02
            // alert. Kind 25 hides progress and shows the error toast instead.
            case 24: {
                EffectSaveHolder target2 = (EffectSaveHolder) target;
                EffectsActivity.hideProgress(target2.activity);
                String message = target2.activity.getString(R.string.cantSave02);
                ActivityUtils.showAlert(target2.activity.thisActivity, message);

            }
            break;
            case 25: {
                EffectDoneRunnable target2 = (EffectDoneRunnable) target;
                EffectsActivity activity = target2.activity;

                EffectsActivity.hideProgress(activity);
                Toast toast = Toast.makeText(activity.thisActivity, R.string.somethingWrong, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            break;
            // Kind 26 calls exportData directly. Kind 28 instead wraps an ExportTask of kind 3 in
            // runWithPermission.
            case 26: {
                ExportTask target2 = (ExportTask) target;
                ExportActivityEmpty activity = target2.activity;
                int requestCode = ExportActivityEmpty.PERMISSION_REQUEST_CODE;
                activity.exportData();
            }
            break;
            case 27: {
                ExportTask target2 = (ExportTask) target;
                ExportActivityEmpty activity = target2.activity;
                // Shows the rationale with the export/import permission text.
                PermissionUtils.showRationaleDialog(activity.thisActivity, activity.getString(R.string.storagePermissionExportImport), false);
            }
            break;
            case 28: {
                ExportResultHolder target2 = (ExportResultHolder) target;
                ExportActivityEmpty activity = target2.activity;
                int requestCode = ExportActivityEmpty.PERMISSION_REQUEST_CODE;

                // The permission wrapper is given a new ExportTask of kind 3, and the UI is
                // updated right after, without waiting for that task.
                activity.runWithPermission(new ExportTask(activity, 3));
                activity.updateUi();
            }
            break;
            default: {
                // In the default branch, target must be a UiTaskRunnable whose own target is an
                // ExportActivityUnified.
                Object target2 = ((UiTaskRunnable) target).target;
                final ExportActivityUnified act = (ExportActivityUnified) target2;
                // With no content to export, an alert is shown instead of opening the document
                // picker.
                if (act.exportContent != null) {
                    // The default name is "PicMk_" followed by FileNameUtils.timestamp() and
                    // ".zip".
                    String defaultFileName = "PicMk_" + FileNameUtils.timestamp() + ".zip";

                    // ACTION_CREATE_DOCUMENT lets the user pick where to create the zip.
                    // CATEGORY_OPENABLE limits the result to URIs that can be opened as streams.
                    Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("application/zip");
                    intent.putExtra(Intent.EXTRA_TITLE, defaultFileName);

                    // The activity's onActivityResult must match request code 1003 to receive the
                    // chosen document URI.
                    act.startActivityForResult(intent, 1003);
                } else {
                    String title = act.getString(R.string.noContentToExport);
                    ActivityUtils.showAlert(act.thisActivity, title);
                }

            }
            break;

        }
    }
}
