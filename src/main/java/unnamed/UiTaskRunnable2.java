/*
 * Runs one of nine UI or state actions chosen by mode: cases 0 to 7, plus a default branch that
 * the EventLogger constructor selects with mode 8. flag is the only extra input, and its meaning
 * differs per mode. It hides a Cancel button, makes a dialog cancelable, picks success or failure,
 * or sets the data-collection default. target is cast to the type the chosen case needs.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.obletix.MemeGenerator.R;
import com.obletix.export.ui.ExportActivityEmpty;
import com.obletix.export.ui.ExportActivityUnified;
import com.obletix.localmemes.MemeSelectTabActivity;
import com.obletix.stickerV3.ui.StickerActivity03;
import com.obletix.ui.EffectsActivity;

public final class UiTaskRunnable2 implements Runnable {
    public final int mode;
    public final Object target;
    public final boolean flag;

    public UiTaskRunnable2(Object target, boolean flag, int mode) {
        this.mode = mode;
        this.target = target;
        this.flag = flag;
    }

    public UiTaskRunnable2(EventLogger target, boolean flag) {
        this.mode = 8;
        this.flag = flag;
        this.target = target;
    }

    @Override
    public final void run() {
        switch(this.mode) {
            case 0: {
                EffectsActivity effects = (EffectsActivity)this.target;
                // The dialog is created only once; later runs return without changes.
                if(effects.progressDialog == null) {
                    effects.progressDialog = new ProgressDialog(((EffectsActivity)this.target).activity);
                    effects.progressDialog.setCancelable(false);
                    effects.progressDialog.setOnDismissListener(new DialogDismissHandler(this, 1));
                    // Reset so the first message is just the rendering label.
                    effects.progressText = "";
                    String rendering = effects.getString(R.string.rendering);
                    effects.progressDialog.setTitle(effects.getString(R.string.pleaseWait));
                    // flag true leaves the dialog without a Cancel button.
                    if(!this.flag) {
                        effects.progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, ((EffectsActivity)this.target).activity.getString(R.string.cancel), new DialogClickListener3(this, 8));
                    }

                    effects.progressDialog.setMessage(ArrayFactory.newBuilder(rendering).append(effects.progressText).toString());
                    effects.progressDialog.show();
                    return;
                }

                return;
            }
            case 1: {
                // Creation is serialized on dialogLock so two runs cannot create two dialogs. flag
                // true leaves the dialog cancelable; false blocks cancel.
                synchronized(((ExportActivityEmpty)this.target).dialogLock) {
                    ExportActivityEmpty export = (ExportActivityEmpty)this.target;
                    if(export.progressDialog == null) {
                        export.progressDialog = new ProgressDialog(((ExportActivityEmpty)this.target).activity);
                        if(!this.flag) {
                            ((ExportActivityEmpty)this.target).progressDialog.setCancelable(false);
                        }

                        ((ExportActivityEmpty)this.target).progressDialog.setMessage(((ExportActivityEmpty)this.target).getString(R.string.pleaseWait));
                        ((ExportActivityEmpty)this.target).progressDialog.show();
                    }

                    return;
                }
            }
            case 2: {
                // target here is an ExportHolder, and flag picks the success or failure toast.
                ExportActivityUnified export = ((ExportHolder)this.target).owner;
                if(this.flag) {
                    ConcurrencyUtils.makeCenteredToastRes(export.activity, R.string.exportSuccessful, 1).show();
                    return;
                }

                ConcurrencyUtils.makeCenteredToastRes(export.activity, R.string.somethingWrong, 1).show();
                return;
            }
            case 3: {
                // Same as mode 1, but for the unified export screen and its own lock.
                synchronized(((ExportActivityUnified)this.target).dialogLock) {
                    ExportActivityUnified export = (ExportActivityUnified)this.target;
                    if(export.progressDialog == null) {
                        export.progressDialog = new ProgressDialog(((ExportActivityUnified)this.target).activity);
                        if(!this.flag) {
                            ((ExportActivityUnified)this.target).progressDialog.setCancelable(false);
                        }

                        ((ExportActivityUnified)this.target).progressDialog.setMessage(((ExportActivityUnified)this.target).getString(R.string.pleaseWait));
                        ((ExportActivityUnified)this.target).progressDialog.show();
                    }

                    return;
                }
            }
            case 4: {
                MemeSelectTabActivity select = (MemeSelectTabActivity)this.target;
                // flag true returns the selected meme index with RESULT_OK and finishes. false
                // asks whether to try the download again, and Yes runs DialogClickListener3 mode
                // 14.
                if(this.flag) {
                    if(select.downloadDialog != null) {
                        // The listener and field are cleared so a later run finds no dialog to
                        // close.
                        select.downloadDialog.setOnCancelListener(null);
                        select.downloadDialog.dismiss();
                        select.downloadDialog = null;
                    }

                    int memeIndex = select.selectedMeme.index;
                    Intent result = new Intent();
                    result.putExtra("memeIndex", memeIndex);
                    select.setResult(Activity.RESULT_OK, result);
                    select.finish();
                    return;
                }

                if(select.downloadDialog != null) {
                    select.downloadDialog.setOnCancelListener(null);
                    select.downloadDialog.dismiss();
                    select.downloadDialog = null;
                }

                AlertBuilder builder = new AlertBuilder(((MemeSelectTabActivity)this.target).activity);
                String message = ((MemeSelectTabActivity)this.target).getString(R.string.downloadTryAgain);
                ((AlertParams)builder.params).message = message;
                builder.setPositiveButton(R.string.yes, new DialogClickListener3(this, 14));
                builder.setNegativeButton(R.string.no, new CancelClickListener(1));
                builder.create().show();
                return;
            }
            case 5: {
                ProgressController controller = (ProgressController)this.target;
                boolean active = this.flag;
                // Main thread only. setLoading is called only when the state changes, so a second
                // run with the same flag does nothing.
                ThreadChecks.assertMainThread();
                DialogState state = (DialogState)controller.state;
                boolean previous = state.active;
                state.active = active;
                if(previous != active) {
                    ((LoadingOverlay)state.target).setLoading(active);
                }

                return;
            }
            case 6: {
                TaggedHolder holder = new TaggedHolder(((StickerActivity03)this.target).activity, 5);
                // Drops the shared instance and reloads while holding the shared lock.
                synchronized(TaggedHolder.LOCK) {
                    TaggedHolder.instance = null;
                    holder.getPageList();
                }

                ((StickerActivity03)this.target).activity.runOnUiThread(new DelayedUiTask(this, 23));
                return;
            }
            case 7: {
                AlertBuilder builder = new AlertBuilder(((Activity)this.target));
                builder.setMessage(R.string.somethingWrong);
                builder.setPositiveButton(R.string.Ok, new OkClickListener(this, 1));
                // flag true makes the error alert impossible to cancel with Back or an outside
                // tap.
                if(this.flag) {
                    ((AlertParams)builder.params).cancelable = false;
                }

                builder.show();
                return;
            }
            default: {
                EventLogger eventLogger = (EventLogger)this.target;
                AppMeasurementImpl measurement = (AppMeasurementImpl)eventLogger.owner;
                boolean wasEnabled = measurement.isEnabled();
                // A null default counts as false. So setting false when nothing was set logs
                // "already set".
                boolean previous = measurement.defaultDataCollection != null && measurement.defaultDataCollection.booleanValue();
                boolean value = this.flag;
                measurement.defaultDataCollection = Boolean.valueOf(value);
                if(previous == value) {
                    MeasurementLogger logger = measurement.logger;
                    AppMeasurementImpl.checkLogger(logger);
                    logger.verbose.logValue(value, "Default data collection state already set to");
                }

                // Warns when the enabled state did not change, or when it does not match the new
                // default.
                if(measurement.isEnabled() == wasEnabled || measurement.isEnabled() != (measurement.defaultDataCollection != null && measurement.defaultDataCollection.booleanValue())) {
                    MeasurementLogger logger = measurement.logger;
                    AppMeasurementImpl.checkLogger(logger);
                    logger.warning.logValues("Default data collection is different than actual status", value, wasEnabled);
                }

                // Runs in every case, whatever was logged above.
                eventLogger.applyDataCollectionState();
            }
        }
    }
}
