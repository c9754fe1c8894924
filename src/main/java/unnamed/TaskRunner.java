/*
 * Packs many small, unrelated jobs into one Runnable and picks the job by the integer kind given
 * at construction; run switches on that kind and casts target and payload to the types that branch
 * expects. Many branches are UI callbacks that take the result of earlier work (an import count, a
 * loaded list, a saved file, billing prices) and update the screen or launch the next activity.
 * Other branches do the work themselves and post a follow-up back through a runOnUi-style call;
 * for example, kind 27 copies a Uri and posts kind 26 with the new file, and the default branch
 * does the same with kind 28. Kinds 15 and 16 turn the runner into a serial-executor worker that
 * drains a queue through runTasks, and toString reports that worker's state.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.obletix.MemeGenerator.R;
import com.obletix.ads.ui.MgSubPromoActivity;
import com.obletix.ads.ui.ZomboTermsActivity;
import com.obletix.breakingnews.ui.BreakingNewsActivity02;
import com.obletix.breakingnews.ui.ShareToBreakingNews;
import com.obletix.collage.ui.ShareToCollage;
import com.obletix.gif.ui.GifTrimActivity;
import com.obletix.memegen6source.FileSharer;
import com.obletix.memegen6source.GeneratorActivity;
import com.obletix.memegen6source.MainActivity;
import com.obletix.memegen6source.SettingsActivity2;
import com.obletix.savedmemes.ui.SavedMemeViewActivity;
import com.obletix.ui.ShareSaveBorderActivity;
import com.obletix.ui.ShareSavePngActivity;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.logging.Level;

public final class TaskRunner implements Runnable {
    /**
     * Selects the branch in run, runTasks and toString. Any value that run does not list falls
     * into its default collage-copy branch, and any value other than 15 takes the
     * SerialWorkExecutor loop in runTasks.
     */
    public final int kind;
    /**
     * Per-kind input such as a count, path, Uri, Intent, list or callback. For kinds 15 and 16,
     * runTasks overwrites it with the task being run and nulls it afterwards, which is why it is
     * not final.
     */
    public Object payload;
    /**
     * The object each branch acts on: usually an activity, fragment or holder wrapping one, and
     * for kinds 15 and 16 the executor whose queue is drained.
     */
    public final Object target;

    /**
     * The common form: kind, then the object acted on, then the per-kind value. Kinds 26 and 28
     * are built this way with the copying runner as target and the copied file as payload.
     */
    public TaskRunner(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Used for executor workers. payload starts null, so toString shows the executor state until
     * runTasks begins a task.
     */
    public TaskRunner(Executor executor, int kind) {
        this.kind = kind;
        this.target = executor;
    }

    // Takes payload and target in the reverse order of the three-argument constructor.
    public TaskRunner(int kind, Object payload, Object target, boolean swapped) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Only the runnable and the name are kept, with the name stored as payload; the file argument
     * is not stored.
     */
    public TaskRunner(Runnable runnable, File file, String name, int kind) {
        this.kind = kind;
        this.target = runnable;
        this.payload = name;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        // index starts at 0 and serves two branches: it is the CancelClickListener argument in
        // kind 0 and the ClipData item counter in kind 11.
        int index = 0;
        switch (kind) {
            // Reports an editable-meme import: payload is the imported count, and null leaves the
            // generic somethingWrong text as the message.
            case 0:
                FileSaveTask fileSaveTask = (FileSaveTask) this.target;
                MainActivity mainActivity = (MainActivity) fileSaveTask.owner;
                mainActivity.hideProgressDialog();
                String string = mainActivity.getString(R.string.somethingWrong);
                Integer importedCount = (Integer) this.payload;
                if (importedCount != null) {
                    // With a count of 3 the message is the first resource text, a space, 3, a
                    // space, then the second resource text.
                    StringBuilder message = new StringBuilder(mainActivity.getString(R.string.imporetdEditableMemesMsg01));
                    message.append(" ");
                    message.append(importedCount);
                    message.append(" ");
                    message.append(mainActivity.getString(R.string.imporetdEditableMemesMsg02));
                    string = message.toString();
                }
                AlertBuilder alertBuilder = new AlertBuilder(mainActivity);
                alertBuilder.setPositiveButton("Ok", new CancelClickListener(index));
                ((AlertParams) alertBuilder.params).message = string;
                alertBuilder.create().show();
                // After the alert is shown, page 5 is re-shown only when it is the current page;
                // other pages are left untouched.
                MainActivity pageActivity = (MainActivity) ((TaggedDelegate) fileSaveTask.delegate).target;
                if (pageActivity.currentPage == 5) {
                    pageActivity.showPage(5, null, true);
                    return;
                }
                return;
            // Handles the path of an added file. A null path shows the not-added message; in
            // picker mode the path is handed back through AppHelper; otherwise GifTrimActivity
            // opens with the path as EXTRA_FILEPATH.
            case 1:
                MainActivity pickerActivity = ((MainActivityRef) this.target).activity;
                pickerActivity.hideProgressDialog();
                String filePath = (String) this.payload;
                if (filePath == null) {
                    String notAddedMessage = pickerActivity.getString(R.string.customMemeNotAdded);
                    ActivityUtils.showMessage(pickerActivity.activity, notAddedMessage);
                } else if (pickerActivity.isPicker) {
                    AppHelper.returnPickedFile(pickerActivity.activity, filePath, true);
                } else {
                    Intent gifIntent = new Intent(pickerActivity.activity, GifTrimActivity.class);
                    gifIntent.putExtra("EXTRA_FILEPATH", filePath);
                    pickerActivity.activity.startActivity(gifIntent);
                }
                return;
            // Imports the request's source into FileHelper.pendingPath, then posts an
            // ImportResultTask with the success flag and resulting path through runOnUi. An
            // exception from the import is logged and turned into success false with a null path.
            case 2:
                MainActivity importActivity = (MainActivity) this.target;
                String importedPath;
                boolean success;
                try {
                    importedPath = MainActivity.importFile(importActivity, ((ImportRequest) this.payload).source, FileHelper.pendingPath);
                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                    importedPath = null;
                }
                // The shared static path is cleared whether or not the import worked, so the next
                // import does not start from this one's target.
                FileHelper.pendingPath = null;
                try {
                    // Waits 200 ms before posting the result. An interruption only logs the stack
                    // trace, clears the interrupt flag as sleep does, and the result is still
                    // posted.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // This runner is passed along with the outcome so the result task can reach back
                // to it.
                importActivity.runOnUi(new ImportResultTask(this, success, importedPath));
                return;
            // Opens GeneratorActivity for a custom image, passing the task's export scale and
            // scale settings under the extras the generator reads.
            case 3:
                CustomMemeTask customMemeTask = (CustomMemeTask) this.target;
                MainActivity memeActivity = customMemeTask.activity;
                int exportScale = customMemeTask.exportScale;
                ScaleInfo scaleInfo = customMemeTask.settings;
                String customPath = (String) this.payload;
                boolean noBorder = customMemeTask.noBorder;
                try {
                    Intent generatorIntent = new Intent(memeActivity, GeneratorActivity.class);
                    generatorIntent.putExtra("custom", true);
                    generatorIntent.putExtra("path", customPath);
                    generatorIntent.putExtra("exportScale", exportScale);
                    generatorIntent.putExtra("EEXTRA_CUSTOM_SETTINGS", scaleInfo);
                    // EXTRA_NO_BORDER is sent only when the settings mode is not 2, so in mode 2
                    // the generator gets no border flag at all.
                    if (scaleInfo.mode != 2) {
                        generatorIntent.putExtra("EXTRA_NO_BORDER", noBorder);
                    }
                    generatorIntent.putExtra("share_source", ShareSources.nameOf(FileHelper.shareSource));
                    // In picker mode the generator starts for a result with FileSharer.CODE_PICKER
                    // and the isPicker extra; otherwise it is a plain start from the activity
                    // field.
                    if (memeActivity.isPicker) {
                        generatorIntent.putExtra("isPicker", true);
                        memeActivity.startActivityForResult(generatorIntent, FileSharer.CODE_PICKER);
                        return;
                    }
                    memeActivity.activity.startActivity(generatorIntent);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    ActivityUtils.showMessage(memeActivity, memeActivity.getString(R.string.customMemeNotAdded));
                    return;
                }
            // Replaces the meme grid's list with the loaded list, then tells the adapter the whole
            // data set changed and updates the empty-state view.
            case 4:
                MemeGridFragment memeGridFragment = (MemeGridFragment) ((ActionRunnable) this.target).target;
                memeGridFragment.memes.clear();
                memeGridFragment.memes.addAll((ArrayList) this.payload);
                memeGridFragment.adapter.notifyDataSetChanged();
                memeGridFragment.updateEmptyState();
                return;
            // Same list swap for the selection grid, with no empty-state update.
            case 5:
                MemeSelectGridFragment memeSelectGridFragment = (MemeSelectGridFragment) ((ActionRunnable) this.target).target;
                memeSelectGridFragment.items.clear();
                memeSelectGridFragment.items.addAll((ArrayList) this.payload);
                memeSelectGridFragment.adapter.notifyDataSetChanged();
                return;
            // Fills the subscription price labels from the billing product list. A monthly match
            // sets its price text; a yearly match sets its price, a savings percentage and, when
            // enabled, an approximate monthly equivalent. Each match also stores its formatted
            // first-phase price in ZomboTermsActivity's static fields.
            case 6:
                MgSubPromoActivity mgSubPromoActivity = (MgSubPromoActivity) ((MultiRoleHolder) this.target).secondary;
                ArrayList products = (ArrayList) this.payload;
                for (Object item : products) {
                    ProductInfo product = (ProductInfo) item;
                    if (product.productId.equals(mgSubPromoActivity.monthlySku)) {
                        PricePhase monthlyPhase = (PricePhase) product.pricing.phases.get(0);
                        String monthlyText = monthlyPhase.formattedPrice + " / " + mgSubPromoActivity.getString(R.string.month);
                        mgSubPromoActivity.monthlyPlan.priceText.setText(monthlyText);
                        ZomboTermsActivity.monthlyPrice = monthlyPhase.formattedPrice;
                    } else if (product.productId.equals(mgSubPromoActivity.yearlySku)) {
                        // Re-scans the whole list for both first-phase prices in micros. If either
                        // product is missing, its default stays: 12 for yearly and 1 for monthly.
                        Iterator it = products.iterator();
                        double yearlyMicros = 12.0d;
                        double monthlyMicros = 1.0d;
                        while (it.hasNext()) {
                            ProductInfo other = (ProductInfo) it.next();
                            if (other.productId.equals(mgSubPromoActivity.monthlySku)) {
                                monthlyMicros = (double) ((PricePhase) other.pricing.phases.get(0)).priceMicros;
                            } else if (other.productId.equals(mgSubPromoActivity.yearlySku)) {
                                yearlyMicros = (double) ((PricePhase) other.pricing.phases.get(0)).priceMicros;
                            }
                        }
                        // Example: monthly 4,990,000 and yearly 39,990,000 micros give 39.99 /
                        // 59.88 = 0.6678, so 1 - 0.6678 = 0.3322, which rounds to 33 percent.
                        int savingsPercent = (int) Math.round((1.0d - (yearlyMicros / (monthlyMicros * 12.0d))) * 100.0d);
                        MgSubPromoActivity promoActivity = mgSubPromoActivity.activity;
                        boolean showSavings;
                        // The show-savings flag is computed the first time it is needed and stored
                        // in a static field under the DeviceUtils class lock; later runs reuse the
                        // stored value, including a false caused by an exception.
                        synchronized (DeviceUtils.class) {
                            if (DeviceUtils.showYearlySavings == null) {
                                boolean enabled;
                                try {
                                    // The permission check runs first on every computation. The
                                    // flag is true only when that check passes, this is a Google
                                    // Play build, and the remote showYearlySavingsSubs setting is
                                    // on.
                                    boolean listed = PermissionUtils.hasAny(promoActivity, CommonUtils.listOf(PermissionUtils.firstEntry, PermissionUtils.secondEntry, PermissionUtils.thirdEntry, PermissionUtils.fourthEntry, PermissionUtils.fifthEntry));
                                    if ((FileHelper.isGooglePlayBuild(promoActivity) ? RemoteSettings.getInstance().getBoolean("showYearlySavingsSubs") : false) && listed) {
                                        enabled = true;
                                    } else {
                                        enabled = false;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    enabled = false;
                                }
                                DeviceUtils.showYearlySavings = enabled;
                            }
                            showSavings = DeviceUtils.showYearlySavings;
                        }
                        // Stays null unless savings are enabled, so by default the yearly label
                        // shows only its price.
                        String monthlyEquivalent = null;
                        if (showSavings) {
                            Iterator priceIterator = products.iterator();
                            String currencyCode = "";
                            double yearlyAmount = 12.0d;
                            while (priceIterator.hasNext()) {
                                ProductInfo priced = (ProductInfo) priceIterator.next();
                                if (priced.productId.equals(mgSubPromoActivity.monthlySku)) {
                                    long monthlyAmount = ((PricePhase) priced.pricing.phases.get(0)).priceMicros;
                                } else if (priced.productId.equals(mgSubPromoActivity.yearlySku)) {
                                    yearlyAmount = (double) ((PricePhase) priced.pricing.phases.get(0)).priceMicros;
                                    currencyCode = ((PricePhase) priced.pricing.phases.get(0)).currencyCode;
                                }
                            }
                            Currency currency = Currency.getInstance(currencyCode);
                            // The formatter uses only the default language, with no country, and
                            // the currency comes from the yearly product's code rather than the
                            // locale.
                            Locale locale = new Locale(Locale.getDefault().getLanguage());
                            NumberFormat currencyInstance = NumberFormat.getCurrencyInstance(locale);
                            currencyInstance.setCurrency(currency);
                            // Converts the yearly micros to a per-month amount. For example,
                            // 39,990,000 micros / 12 / 1,000,000 = 3.3325, which a two-decimal
                            // currency shows as 3.33.
                            monthlyEquivalent = currencyInstance.format((yearlyAmount / 12.0d) / 1000000.0d);
                        }
                        PricePhase yearlyPhase = (PricePhase) product.pricing.phases.get(0);
                        String yearlyText = yearlyPhase.formattedPrice + " / " + mgSubPromoActivity.getString(R.string.year);
                        // With a monthly equivalent, the yearly label becomes: price / year (about
                        // X / month), with the words taken from string resources.
                        if (monthlyEquivalent != null) {
                            StringBuilder details = StringUtils.concat(yearlyText, " (");
                            details.append(mgSubPromoActivity.getString(R.string.aboutLowwer));
                            details.append(" ");
                            details.append(monthlyEquivalent);
                            details.append(" / ");
                            details.append(mgSubPromoActivity.getString(R.string.month));
                            details.append(")");
                            yearlyText = details.toString();
                        }
                        mgSubPromoActivity.yearlyPlan.priceText.setText(yearlyText);
                        // The savings label is the saveMoneyValue text, a space and the percent,
                        // for example "... 33%".
                        String savingsText = mgSubPromoActivity.getString(R.string.saveMoneyValue) + " " + savingsPercent + "%";
                        mgSubPromoActivity.yearlyPlan.savingsText.setText(savingsText);
                        ZomboTermsActivity.yearlyPrice = yearlyPhase.formattedPrice;
                    }
                }
                return;
            // Shows the lifetime price read from the payload map under the mg_pro_lifetime key,
            // followed by the payOnceUseForever02 text.
            case 7:
                MgSubPromoActivity lifetimeActivity = (MgSubPromoActivity) ((MultiRoleHolder) this.target).secondary;
                HashMap prices = (HashMap) this.payload;
                String lifetimePrice = (String) prices.get("mg_pro_lifetime");
                StringBuilder lifetimeText = StringUtils.concat(lifetimePrice, " / ");
                lifetimeText.append(lifetimeActivity.getString(R.string.payOnceUseForever02));
                lifetimeActivity.lifetimePlan.priceText.setText(lifetimeText.toString());
                return;
            // Completes the callback held in payload, handing it the target and
            // UnitValue.INSTANCE.
            case 8:
                ResultCallback resultCallback = (ResultCallback) this.payload;
                ((SuspendCallHolder) resultCallback).complete((CallTarget) this.target, UnitValue.INSTANCE);
                return;
            // Passes the target to the consumer held in payload.
            case 9:
                ((ValueConsumer) this.payload).accept(this.target);
                return;
            // Asks the pending resume in target to continue on the dispatcher held in payload.
            case 10:
                ((PendingResume) this.target).resumeOn((ExecutorDispatcher) this.payload);
                return;
            // Collects Uris from a picker result Intent into the dialog state, then notifies the
            // listener.
            case 11:
                DialogState dialogState = (DialogState) this.target;
                PickResultListener listener = (PickResultListener) dialogState.listener;
                Intent resultIntent = (Intent) this.payload;
                ClipData clipData = resultIntent.getClipData();
                if (clipData != null) {
                    int itemCount = clipData.getItemCount();
                    // Each ClipData item's Uri is added while the dialog state stays active. The
                    // loop stops at the first item that finds it inactive, and the listener is
                    // still told the work is complete.
                    while (index < itemCount) {
                        Uri uri = clipData.getItemAt(index).getUri();
                        if (dialogState.active) {
                            dialogState.addUri(uri);
                            index++;
                        } else {
                            break;
                        }
                    }
                    listener.onComplete();
                    return;
                }
                // Without ClipData, the single data Uri is added; getData can be null, and that
                // value is passed on as is.
                dialogState.addUri(resultIntent.getData());
                listener.onComplete();
                return;
            case 12:
                // Handles the result of loading saved memes, with the list as payload.
                SavedMemeListFragment savedMemeListFragment = ((SavedMemesHolder) this.target).fragment;
                ArrayList loadedMemes = (ArrayList) this.payload;
                try {
                    // A null list means loading failed. The dialog is dismissed and a short toast
                    // is centered.
                    if (loadedMemes != null) {
                        // A destroyed fragment skips the list update, but updateEmptyView below
                        // still runs.
                        if (!savedMemeListFragment.isDestroyed) {
                            savedMemeListFragment.memes.clear();
                            savedMemeListFragment.memes.addAll(loadedMemes);
                            // A trailing entry with index -3 and an empty title is appended. Then
                            // every entry, that one included, has its duplicate flag reset to
                            // false before the adapter refreshes.
                            Meme2 footer = new Meme2();
                            footer.index = -3;
                            footer.title = "";
                            savedMemeListFragment.memes.add(footer);
                            Iterator memeIterator = savedMemeListFragment.memes.iterator();
                            while (memeIterator.hasNext()) {
                                ((Meme2) memeIterator.next()).duplicate = false;
                            }
                            savedMemeListFragment.adapter.notifyDataSetChanged();
                            Dialog dialog = savedMemeListFragment.loadingDialog;
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    } else {
                        Dialog loadingDialog = savedMemeListFragment.loadingDialog;
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        Context context = savedMemeListFragment.activity;
                        Toast makeText = Toast.makeText(context, savedMemeListFragment.stringOf(R.string.somethingWrong), Toast.LENGTH_SHORT);
                        makeText.setGravity(Gravity.CENTER, 0, 0);
                        makeText.show();
                    }
                    savedMemeListFragment.updateEmptyView();
                    return;
                } catch (Exception ignored) {
                    return;
                }
            // Search results replace the list, followed by an entry with index -2 titled from
            // searchAllMemes. Nothing changes once the fragment is destroyed, and no empty-view
            // update runs here.
            case 13:
                SavedMemeListFragment searchFragment = ((SavedMemesHolder) this.target).fragment;
                if (!searchFragment.isDestroyed) {
                    searchFragment.memes.clear();
                    searchFragment.memes.addAll((ArrayList) this.payload);
                    Meme2 searchFooter = new Meme2();
                    searchFooter.index = -2;
                    searchFooter.title = searchFragment.stringOf(R.string.searchAllMemes);
                    searchFragment.memes.add(searchFooter);
                    searchFragment.adapter.notifyDataSetChanged();
                    return;
                }
                return;
            // With the saved file, either returns its name as the result and finishes, or marks
            // the activity shared and opens the image. Only the file name, not the full path, is
            // passed in both cases.
            case 14:
                File savedFile = (File) this.payload;
                SavedMemeViewActivity savedMemeViewActivity = ((SavedMemeTask) this.target).activity;
                try {
                    if (savedMemeViewActivity.returnResult) {
                        ImageUtils.setResultImageAndFinish(savedMemeViewActivity.context, savedFile.getName());
                    } else {
                        savedMemeViewActivity.shared = true;
                        ActivityUtils.openSavedImage(savedMemeViewActivity.context, savedFile.getName());
                    }
                } catch (Exception e) {
                    Context context = savedMemeViewActivity.context;
                    Toast.makeText(context, context.getString(R.string.somethingWrong), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                return;
            // Worker for SerialTaskExecutor. RuntimeExceptions are caught inside runTasks, so only
            // an Error reaches this catch; the executor state is then set to 1 (IDLE in toString)
            // under the queue lock, and the Error is rethrown.
            case 15:
                try {
                    runTasks();
                    return;
                } catch (Error e) {
                    synchronized (((SerialTaskExecutor) this.target).queue) {
                        ((SerialTaskExecutor) this.target).state = 1;
                        throw e;
                    }
                }
            // Same worker handling for SerialWorkExecutor.
            case 16:
                try {
                    runTasks();
                    return;
                } catch (Error e) {
                    synchronized (((SerialWorkExecutor) this.target).queue) {
                        ((SerialWorkExecutor) this.target).state = 1;
                        throw e;
                    }
                }
            // Runs the runnable held in target; the finally block signals completion even when
            // that runnable throws.
            case 17:
                CompletionSignal completionSignal = (CompletionSignal) this.payload;
                try {
                    ((Runnable) this.target).run();
                    return;
                } finally {
                    completionSignal.signal();
                }
            // Posts SettingsTask kind 4 to the UI thread, then builds and shows the editable-meme
            // import alert directly, with the same message rules as kind 0.
            case 18:
                SettingsActivity2 settingsActivity = ((SettingsImportTask) this.target).activity;
                settingsActivity.runOnUiThread(new SettingsTask(settingsActivity, 4));
                String memesMessage = settingsActivity.activity.getString(R.string.somethingWrong);
                Integer importedMemes = (Integer) this.payload;
                if (importedMemes != null) {
                    StringBuilder memesText = new StringBuilder(settingsActivity.activity.getString(R.string.imporetdEditableMemesMsg01));
                    memesText.append(" ");
                    memesText.append(importedMemes);
                    memesText.append(" ");
                    memesText.append(settingsActivity.activity.getString(R.string.imporetdEditableMemesMsg02));
                    memesMessage = memesText.toString();
                }
                AlertBuilder memesAlert = new AlertBuilder(settingsActivity.activity);
                memesAlert.setPositiveButton("Ok", new CancelClickListener(8));
                ((AlertParams) memesAlert.params).message = memesMessage;
                memesAlert.create().show();
                return;
            // Sticker-import variant: the failure text is mgImportFailedStickers, and a count is
            // wrapped in the custom-sticker message strings.
            case 19:
                SettingsActivity2 stickerSettings = ((SettingsImportTask) this.target).activity;
                stickerSettings.runOnUiThread(new SettingsTask(stickerSettings, 4));
                String stickerMessage = stickerSettings.activity.getString(R.string.mgImportFailedStickers);
                Integer importedStickers = (Integer) this.payload;
                if (importedStickers != null) {
                    StringBuilder stickersText = new StringBuilder(stickerSettings.activity.getString(R.string.imporetdCustomStickersMsg01));
                    stickersText.append(" ");
                    stickersText.append(importedStickers);
                    stickersText.append(" ");
                    stickersText.append(stickerSettings.activity.getString(R.string.imporetdCustomStickersMsg02));
                    stickerMessage = stickersText.toString();
                }
                AlertBuilder stickersAlert = new AlertBuilder(stickerSettings.activity);
                stickersAlert.setPositiveButton("Ok", new CancelClickListener(9));
                ((AlertParams) stickersAlert.params).message = stickerMessage;
                stickersAlert.create().show();
                return;
            // Finishes a bordered save: after System.gc and hiding progress, the payload path is
            // either returned as the result or opened after marking the activity shared.
            case 20:
                String savedPath = (String) this.payload;
                System.gc();
                ShareSaveBorderActivity shareSaveBorderActivity = ((BitmapSaveTask) this.target).activity;
                shareSaveBorderActivity.hideProgress();
                if (shareSaveBorderActivity.returnResult) {
                    ImageUtils.setResultImageAndFinish(shareSaveBorderActivity.context, savedPath);
                    return;
                }
                shareSaveBorderActivity.shared = true;
                ActivityUtils.openSavedImage(shareSaveBorderActivity.context, savedPath);
                return;
            // The new bitmap is set on the preview before the old holder's recycle call, and then
            // the new holder replaces it as currentImage.
            case 21:
                ShareSaveBorderActivity previewActivity = (ShareSaveBorderActivity) this.target;
                BitmapHolder bitmapHolder = (BitmapHolder) this.payload;
                previewActivity.preview.setImageBitmap(bitmapHolder.bitmap);
                previewActivity.currentImage.recycle();
                previewActivity.currentImage = bitmapHolder;
                return;
            // Shows progress, then starts a new thread that runs BorderTask kind 1 with the border
            // path.
            case 22:
                ShareSaveBorderActivity borderActivity = (ShareSaveBorderActivity) ((DelegateHolder) this.target).target;
                String borderPath = (String) this.payload;
                new Paint();
                borderActivity.showProgress();
                new Thread(new BorderTask(borderActivity, borderPath, 1)).start();
                return;
            // Shows the payload bitmap in the share activity's image view.
            case 23:
                ((ShareActivityHolder) this.target).activity.imageView.setImageBitmap((Bitmap) this.payload);
                return;
            // Opens the saved image at the payload path.
            case 24:
                ActivityUtils.openSavedImage(((ShareActivityHolder) this.target).activity.context, (String) this.payload);
                return;
            // Copies the activity's image Uri into a Meme stickers folder under the public
            // Pictures directory, using the payload as the file name.
            case 25:
                ShareSavePngActivity shareSavePngActivity = (ShareSavePngActivity) this.target;
                try {
                    File stickerDir = FileUtils.directoryFor(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Meme stickers/");
                    stickerDir.mkdirs();
                    File stickerFile = new File(stickerDir, (String) this.payload);
                    FileHelper.copyUriToFile(shareSavePngActivity.imageUri, stickerFile, shareSavePngActivity.context);
                    shareSavePngActivity.hideProgress();
                    // hideProgress is called before the UI post on both paths. Success passes the
                    // new file and its folder to DispatchRunnable5 kind 6; any exception posts
                    // DelayedUiTask kind 3 instead.
                    shareSavePngActivity.runOnUiThread(new DispatchRunnable5(6, this, stickerFile, stickerDir));
                } catch (Exception e) {
                    e.printStackTrace();
                    shareSavePngActivity.hideProgress();
                    shareSavePngActivity.runOnUiThread(new DelayedUiTask(this, 3));
                }
                return;
            // Runs on the UI after kind 27: target is that runner, whose own target is the share
            // activity. The branch dismisses and clears any progress dialog, marks the share
            // handled, opens BreakingNewsActivity02 with the file Uri and a read grant, then
            // finishes the share activity.
            case 26:
                ShareToBreakingNews shareToBreakingNews = (ShareToBreakingNews) ((TaskRunner) this.target).target;
                Log.i("ShareToBreakingNews", "hideProgressDialog");
                if (shareToBreakingNews.progressDialog != null) {
                    Log.i("ShareToBreakingNews", "progressDialog != null");
                    shareToBreakingNews.progressDialog.dismiss();
                    shareToBreakingNews.progressDialog = null;
                } else {
                    Log.i("ShareToBreakingNews", "progressDialog == null");
                }
                Uri newsUri = Uri.fromFile((File) this.payload);
                AppHelpers.shareHandled = true;
                Activity activity = shareToBreakingNews.activity;
                Intent newsIntent = new Intent(activity, BreakingNewsActivity02.class);
                if (newsUri != null) {
                    newsIntent.putExtra("EXTRA_URI", newsUri);
                    // The read grant lets the receiver read the file Uri.
                    newsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                newsIntent.putExtra("share_source", "BR_NEWS_SHARE_TO");
                activity.startActivity(newsIntent);
                shareToBreakingNews.finish();
                return;
            // Prepares the working directory, deletes old files there, and copies the incoming Uri
            // to a newly named file. It then posts kind 26 with this runner as target and the file
            // as payload, or DelayedUiTask kind 8 on failure.
            case 27:
                ShareToBreakingNews breakingNewsSource = (ShareToBreakingNews) this.target;
                String newsWorkingDir = ImageUtils.getWorkingDir(breakingNewsSource.activity);
                File newsDir = new File(newsWorkingDir);
                newsDir.mkdirs();
                FileHelper.deleteOldFiles(newsDir);
                File newsFile = new File(newsDir, CommonUtils.newFileName());
                try {
                    FileHelper.copyUriToFile((Uri) this.payload, newsFile, breakingNewsSource.activity);
                    breakingNewsSource.runOnUi(new TaskRunner(26, this, newsFile));
                } catch (Exception e) {
                    e.printStackTrace();
                    breakingNewsSource.runOnUi(new DelayedUiTask(this, 8));
                }
                return;
            // Collage counterpart of kind 26: it clears the progress dialog, marks the share
            // handled, opens the collage screen with the file Uri and the value 21, then finishes.
            case 28:
                ShareToCollage shareToCollage = (ShareToCollage) ((TaskRunner) this.target).target;
                Log.i("ShareToCollage", "hideProgressDialog");
                if (shareToCollage.progressDialog != null) {
                    Log.i("ShareToCollage", "progressDialog != null");
                    shareToCollage.progressDialog.dismiss();
                    shareToCollage.progressDialog = null;
                } else {
                    Log.i("ShareToCollage", "progressDialog == null");
                }
                Uri collageUri = Uri.fromFile((File) this.payload);
                AppHelpers.shareHandled = true;
                KotlinIntrinsics.openCollage(shareToCollage.activity, collageUri, 21);
                shareToCollage.finish();
                return;
            // Any kind not listed above lands here and treats target as a ShareToCollage. The
            // branch copies the Uri like kind 27 and posts kind 28, or DelayedUiTask kind 11 on
            // failure.
            default:
                ShareToCollage collageSource = (ShareToCollage) this.target;
                String collageWorkingDir = ImageUtils.getWorkingDir(collageSource.activity);
                File collageDir = new File(collageWorkingDir);
                collageDir.mkdirs();
                FileHelper.deleteOldFiles(collageDir);
                File collageFile = new File(collageDir, CommonUtils.newFileName());
                try {
                    FileHelper.copyUriToFile((Uri) this.payload, collageFile, collageSource.activity);
                    collageSource.runOnUi(new TaskRunner(28, this, collageFile));
                } catch (Exception e) {
                    e.printStackTrace();
                    collageSource.runOnUi(new DelayedUiTask(this, 11));
                }
                return;
        }
    }

    // Drains the executor's queue on this worker until it is empty or another worker is already running.
    public void runTasks() {
        switch (this.kind) {
            // Both branches run the same loop; only the executor type and its logger differ.
            case 15: {
                boolean started = false;
                boolean interrupted = false;
                try {
                    while (true) {
                        SerialTaskExecutor executor = (SerialTaskExecutor) this.target;
                        synchronized (executor.queue) {
                            // Only the first pass claims the queue. If the state is already 4
                            // (RUNNING), another worker owns the queue and this one leaves;
                            // otherwise it counts the run and sets state 4.
                            if (!started) {
                                if (executor.state == 4) {
                                    return;
                                }
                                executor.runCount++;
                                executor.state = 4;
                                started = true;
                            }
                            // The poll and the switch to state 1 on an empty queue happen under
                            // the same lock, so checking for emptiness and going idle form a
                            // single step.
                            Runnable runnable = (Runnable) executor.queue.poll();
                            this.payload = runnable;
                            if (runnable == null) {
                                executor.state = 1;
                                return;
                            }
                        }
                        // Clearing the interrupt flag before each task keeps one task's interrupt
                        // from reaching the next. The flags are ORed so the final restore still
                        // sees any earlier interrupt.
                        interrupted |= Thread.interrupted();
                        try {
                            ((Runnable) this.payload).run();
                        } catch (RuntimeException e) {
                            // A RuntimeException is logged, and the loop moves on to the next
                            // task. An Error escapes to run, which resets the state.
                            SerialTaskExecutor.logger.log(Level.SEVERE, "Exception while executing runnable " + ((Runnable) this.payload), e);
                        } finally {
                            this.payload = null;
                        }
                    }
                } finally {
                    // Restores the interrupt flag cleared while the tasks ran.
                    if (interrupted) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
            // Any kind other than 15 uses the SerialWorkExecutor loop.
            default: {
                boolean started = false;
                boolean interrupted = false;
                try {
                    while (true) {
                        SerialWorkExecutor executor = (SerialWorkExecutor) this.target;
                        synchronized (executor.queue) {
                            if (!started) {
                                if (executor.state == 4) {
                                    return;
                                }
                                executor.runCount++;
                                executor.state = 4;
                                started = true;
                            }
                            Runnable runnable = (Runnable) executor.queue.poll();
                            this.payload = runnable;
                            if (runnable == null) {
                                executor.state = 1;
                                return;
                            }
                        }
                        interrupted |= Thread.interrupted();
                        try {
                            ((Runnable) this.payload).run();
                        } catch (RuntimeException e) {
                            SerialWorkExecutor.logger.log(Level.SEVERE, "Exception while executing runnable " + ((Runnable) this.payload), e);
                        } finally {
                            this.payload = null;
                        }
                    }
                } finally {
                    // Restores the interrupt flag cleared while the tasks ran.
                    if (interrupted) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        // While a task runs, the string names that task. Otherwise it names the executor state: 1
        // IDLE, 2 QUEUING, 3 QUEUED, 4 RUNNING, and any other value null.
        switch (this.kind) {
            case 15:
                Runnable runnable = (Runnable) this.payload;
                if (runnable != null) {
                    return "SequentialExecutorWorker{running=" + runnable + "}";
                }
                StringBuilder sb = new StringBuilder("SequentialExecutorWorker");
                sb.append("{");
                sb.append("state=");
                Object taskExecutor = this.target;
                int state = ((SerialTaskExecutor) taskExecutor).state;
                // Example: state 3 with no running task gives
                // SequentialExecutorWorker{state=QUEUED}.
                sb.append(state != 1 ? state != 2 ? state != 3 ? state != 4 ? "null" : "RUNNING" : "QUEUED" : "QUEUING" : "IDLE");
                sb.append("}");
                return sb.toString();
            case 16:
                Runnable workRunnable = (Runnable) this.payload;
                if (workRunnable != null) {
                    return "SequentialExecutorWorker{running=" + workRunnable + "}";
                }
                StringBuilder workBuilder = new StringBuilder("SequentialExecutorWorker");
                workBuilder.append("{");
                workBuilder.append("state=");
                Object workExecutor = this.target;
                int workState = ((SerialWorkExecutor) workExecutor).state;
                workBuilder.append(workState != 1 ? workState != 2 ? workState != 3 ? workState != 4 ? "null" : "RUNNING" : "QUEUED" : "QUEUING" : "IDLE");
                workBuilder.append("}");
                return workBuilder.toString();
            default:
                return super.toString();
        }
    }
}
