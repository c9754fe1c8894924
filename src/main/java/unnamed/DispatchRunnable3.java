/*
 * Runs one of many unrelated tasks, chosen by kind, so a single Runnable type can be posted to
 * threads and handlers across the app. Each branch casts payload to the type it expects and reads
 * value as an index, threshold, key count, percent or status code, so a kind paired with the wrong
 * payload fails with a ClassCastException. Some branches block on sleeps, rendering or file writes
 * and hand results to the UI thread through runOnUiThread or runOnUi. Others change views, dialogs
 * or toasts directly and so depend on being run on the main thread. Kinds 0 to 21 each have a
 * branch, and every other kind falls to the default.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.foreground.SystemForegroundService;

import com.google.android.gms.internal.play_billing.zzbj;
import com.obletix.MemeGenerator.R;
import com.obletix.ads.ui.MgSubPromoActivity;
import com.obletix.combiner.CombineEditorActivity;
import com.obletix.draw.ui.DrawActivity;
import com.obletix.gif.ui.GifCaptionPanel;
import com.obletix.memegen6source.CaptionPanel;
import com.obletix.memegen6source.DownloadActivity;
import com.obletix.memegen6source.SplashActivity;
import com.obletix.pixabay.ui.PixabaySearchActivity;
import com.obletix.sticker.StickerEraserActivity04;
import com.obletix.ui.EffectsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class DispatchRunnable3 implements Runnable {
    /**
     * Branch selector read once in run; kinds 6 and 11 are fixed by their constructors, and the
     * others are passed in.
     */
    public final int kind;
    /**
     * Its meaning depends on kind: an index, threshold, key count, percent or status, as described
     * at each branch.
     */
    public final int value;
    public final Object payload;

    @Override
    public final void run() {
        int i = 0;
        switch (this.kind) {
            case 0:
                // Each pixel consumes the next float from the mask buffer in row-major order, so
                // the buffer must hold at least width times height floats from its current
                // position. A mask value f is scored as (1 - f) * 255: with f = 0.2 the score is
                // 204, so a threshold of 128 clears that pixel to color 0, which is fully
                // transparent. Bitmap.setPixel requires a mutable bitmap.
                ImageBuffer imageBuffer = (ImageBuffer) this.payload;
                // clear every pixel whose mask value reaches the threshold
                for (int y = 0; y < imageBuffer.height; y++) {
                    for (int x = 0; x < imageBuffer.width; x++) {
                        if ((1.0f - ((ByteBuffer) imageBuffer.maskBuffer).getFloat()) * 255.0f >= this.value) {
                            ((Bitmap) imageBuffer.bitmap).setPixel(x, y, 0);
                        }
                    }
                }
                StickerEraserCallbackHolder stickerEraserCallbackHolder = (StickerEraserCallbackHolder) imageBuffer.callback;
                Bitmap bitmap = (Bitmap) imageBuffer.bitmap;
                StickerEraserActivity04 stickerEraserActivity04 = stickerEraserCallbackHolder.activity;
                int eraserState = StickerEraserActivity04.staticState;
                // The progress indicator is hidden in every case; the result is posted to the UI
                // only when both the editor view and the bitmap exist.
                stickerEraserActivity04.hideProgress();
                if (stickerEraserActivity04.editorView == null || bitmap == null) {
                    return;
                }
                stickerEraserActivity04.runOnUi(new StickerEraserRunnable(11, stickerEraserCallbackHolder, bitmap));
                return;
            case 1:
                FontCallback fontCallback = (FontCallback) this.payload;
                // value is handed through unchanged as the selection; a missing target makes this
                // a no-op.
                int selection = this.value;
                IntentHelper intentHelper = (IntentHelper) fontCallback.target;
                if (intentHelper == null) {
                    return;
                }
                intentHelper.select(selection);
                return;

            case 2:
                // The flag at index value stays set for at least five seconds. An interrupted
                // sleep, or an index outside lockFlags, is printed and swallowed, and the flag
                // stays set.
                try {
                    Thread.sleep(5000L);
                    ((CaptionPanel) this.payload).lockFlags[this.value] = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;

            case 3:
                // value must be a valid index into both categoryLayouts and categories. The
                // adapter and layout manager are built on this thread, and only the posted
                // CategoryLayoutRunnable attaches them.
                int position = this.value;
                CategoryPager categoryPager = (CategoryPager) this.payload;
                ArrayList categoryLayouts = categoryPager.categoryLayouts;
                if (categoryLayouts == null) {
                    return;
                }
                RecyclerView recyclerView = (RecyclerView) ((LinearLayout) categoryLayouts.get(position)).findViewById(R.id.catRecView);
                ArrayList categoryItems = ((CategoryItem) categoryPager.categories.get(position)).items;
                MemeCategoryAdapter memeCategoryAdapter = new MemeCategoryAdapter(categoryPager.activity, categoryItems);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(0, false);
                categoryPager.activity.runOnUiThread(new CategoryLayoutRunnable(this, recyclerView, linearLayoutManager, memeCategoryAdapter, 1));
                return;

            case 4:
                // After a 300 ms pause, the bitmaps stored under keys 0 to value - 1 are recycled.
                // Absent keys return null and are skipped, and keys at or above value are left
                // alone. An interruption only shortens the pause.
                try {
                    Thread.sleep(300L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                while (i < this.value) {
                    BitmapHolder bitmapHolder = (BitmapHolder) ((SparseArray) this.payload).get(i);
                    if (bitmapHolder != null) {
                        Bitmap heldBitmap = bitmapHolder.bitmap;
                        if (heldBitmap != null) {
                            heldBitmap.recycle();
                        }
                    }
                    i++;
                }
                return;

            case 5:
                CombineEditorActivity combineEditorActivity = (CombineEditorActivity) this.payload;
                // A valid index posts the image source to the UI. Any exception, such as an index
                // outside imageSources, posts the SwitchRunnable instead. onImageLoaded runs on
                // this thread in both cases, after the post.
                try {
                    ImageSource imageSource = (ImageSource) combineEditorActivity.imageSources.get(this.value);
                    combineEditorActivity.runOnUiThread(new TaskRunnable4(27, this, imageSource, false));
                } catch (Exception e) {
                    e.printStackTrace();
                    combineEditorActivity.runOnUiThread(new SwitchRunnable(this, 23));
                }
                CombineEditorActivity.onImageLoaded(combineEditorActivity);
                return;

            // value is forwarded unchanged to the navigation callback.
            case 6:
                ((NavigationHolder) this.payload).callback.onNavigationEvent(this.value);
                return;

            case 7:
                // value is a percent. The label always shows it, but the bar moves only for values
                // below 100, so a final 100 changes the text alone. Nothing happens once isActive
                // is false.
                int progress = this.value;
                DownloadActivity downloadActivity = (DownloadActivity) ((BackgroundWorker) this.payload).payload;
                if (downloadActivity.isActive) {
                    downloadActivity.statusText.setText(downloadActivity.statusLabel + " " + progress + "%");
                    if (progress < 100) {
                        downloadActivity.progressBar.setProgress(progress);
                        return;
                    }
                    return;
                }
                return;

            case 8:
                DrawActivity drawActivity = (DrawActivity) this.payload;
                try {
                    Bitmap bitmapForColorPicker = drawActivity.drawView.getBitmapForColorPicker();
                    // The snapshot is turned back by the negative of the activity's rotation, so a
                    // rotation of 90 gives a -90 degree turn. The rotated bitmap replaces the
                    // snapshot, which is recycled.
                    int rotation = drawActivity.rotation;
                    if (rotation != 0) {
                        float angle = -rotation;
                        if (angle != 0.0f) {
                            Matrix matrix = new Matrix();
                            matrix.postRotate(angle);
                            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmapForColorPicker, 0, 0, bitmapForColorPicker.getWidth(), bitmapForColorPicker.getHeight(), matrix, true);
                            bitmapForColorPicker.recycle();
                            bitmapForColorPicker = rotatedBitmap;
                        }
                    }
                    // The output directory is created if missing before a new file name is drawn.
                    // The image is written as JPEG at quality 90, and the stream is closed in
                    // finally even when compress or flush throws.
                    String outputDir = ImageUtils.getDrawDir(drawActivity.context);
                    File outputDirFile = new File(outputDir);
                    outputDirFile.mkdirs();
                    FileHelper.prepareDir(outputDirFile);
                    String fileName = ResultKt.newFileName();
                    File outputFile = new File(outputDir, fileName);
                    FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                    try {
                        bitmapForColorPicker.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                        fileOutputStream.flush();
                    } finally {
                        fileOutputStream.close();
                    }
                    // The bitmap is recycled only after a successful write, and the saved file is
                    // then posted to the UI. Any failure shows the error instead, and hideProgress
                    // runs afterwards in both outcomes.
                    bitmapForColorPicker.recycle();
                    drawActivity.runOnUi(new TaskRunnable(23, this, outputFile));
                } catch (Exception e) {
                    e.printStackTrace();
                    int drawStateOnError = DrawActivity.staticState;
                    drawActivity.showError(false);
                }
                int drawState = DrawActivity.staticState;
                drawActivity.hideProgress();
                return;

            case 9:
                EffectsActivity effectsActivity = (EffectsActivity) this.payload;
                int effectIndex = this.value;
                int effectsState = EffectsActivity.staticState;
                // value selects the effect and also names its cache file, cachePrefix plus the
                // effect's suffix. A cached file that loads is posted to the UI and ends the
                // branch without rendering; a file that fails to load is treated as a miss.
                File cacheDir = new File(ImageUtils.getEffectsCacheDir(effectsActivity.activity));
                cacheDir.mkdirs();
                String cacheName = effectsActivity.cachePrefix + ResultKt.effectSuffix(effectIndex);
                File cacheFile = new File(cacheDir, cacheName);
                Bitmap cachedBitmap = cacheFile.exists() ? ImageUtils.loadBitmap(0, cacheFile.getAbsolutePath()) : null;
                if (cachedBitmap != null) {
                    effectsActivity.activity.runOnUiThread(new UiTaskRunnable(0, this, cachedBitmap));
                    return;
                }
                effectsActivity.activity.runOnUiThread(new UiTaskRunnable2(effectsActivity, false, 0));
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                MultiDelegate multiDelegate = effectsActivity.progressDelegate;
                // The start time stored in renderStartTime acts as a token. A render begun later
                // overwrites it, and the check after rendering then drops this result.
                // deliveryTime is read separately and handed on with the delivered bitmap.
                long currentTimeMillis = System.currentTimeMillis();
                effectsActivity.renderStartTime = currentTimeMillis;
                long deliveryTime = System.currentTimeMillis();
                Bitmap effectBitmap = null;
                // Indexes 0 to 9 map to one effect each. Index 0 is a plain immutable copy of the
                // source, and any other index leaves the result null.
                switch (effectIndex) {
                    case 0:
                        effectBitmap = effectsActivity.sourceBitmap.copy(effectsActivity.sourceBitmap.getConfig(), false);
                        break;
                    case 1:
                        effectBitmap = AppHelpers.applyNoirEffect(effectsActivity.sourceBitmap, false, multiDelegate, currentTimeMillis);
                        break;
                    case 2:
                        effectBitmap = AppHelpers.applyCinematicEffect(effectsActivity.sourceBitmap, false, multiDelegate, currentTimeMillis);
                        break;
                    case 3:
                        effectBitmap = AppHelpers.applyPosterEffect(effectsActivity.sourceBitmap, multiDelegate, currentTimeMillis);
                        break;
                    case 4:
                        effectBitmap = AppHelpers.applyHdrEffect(effectsActivity.sourceBitmap, false, multiDelegate, currentTimeMillis);
                        break;
                    case 5:
                        effectBitmap = AppHelpers.applyDramaticEffect(effectsActivity.sourceBitmap, false, multiDelegate, currentTimeMillis);
                        break;
                    case 6:
                        effectBitmap = AppHelpers.tintRed(effectsActivity.sourceBitmap);
                        break;
                    case 7:
                        effectBitmap = AppHelpers.invertColors(effectsActivity.sourceBitmap);
                        break;
                    case 8:
                        effectBitmap = AppHelpers.toGrayscale(effectsActivity.sourceBitmap);
                        break;
                    case 9:
                        effectBitmap = AppHelpers.applySepia(effectsActivity.sourceBitmap, multiDelegate);
                        break;
                }
                // only the most recent render is delivered and cached
                if (currentTimeMillis == effectsActivity.renderStartTime) {
                    if (effectBitmap != null) {
                        effectsActivity.activity.runOnUiThread(new BitmapDelivery(effectsActivity, effectBitmap, deliveryTime));
                    }
                    File saveDir = new File(ImageUtils.getEffectsCacheDir(effectsActivity.activity));
                    saveDir.mkdirs();
                    String saveName = effectsActivity.cachePrefix + ResultKt.effectSuffix(effectIndex);
                    Log.i("EffectsActivityL", "saveEffectImageToCache " + saveName);
                    File saveFile = new File(saveDir, saveName);
                    if (saveFile.exists()) {
                        // The earlier cache file for this effect is deleted first, so a skipped
                        // write does not keep the old image under this name.
                        saveFile.delete();
                    }
                    // A null result is neither delivered nor written, and the attempt is only
                    // logged. PNG ignores the quality value.
                    try {
                        if (effectBitmap == null) {
                            throw new IllegalStateException("No effect bitmap to cache");
                        }
                        FileOutputStream cacheStream = new FileOutputStream(saveFile);
                        try {
                            if (effectsActivity.savePng) {
                                effectBitmap.compress(Bitmap.CompressFormat.PNG, 90, cacheStream);
                            } else {
                                effectBitmap.compress(Bitmap.CompressFormat.JPEG, 90, cacheStream);
                            }
                            cacheStream.flush();
                        } finally {
                            cacheStream.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Posted after the write attempt whether it succeeded or not, but only for the
                    // current render.
                    effectsActivity.runOnUiThread(new EffectDoneRunnable(effectsActivity, 0));
                    return;
                }
                return;

            case 10:
                // Updates are made while holding the activity's progressLock, so the lazy label
                // setup and the message change happen together for other holders of that lock.
                synchronized (((EffectsActivity) ((MultiDelegate) this.payload).delegate).progressLock) {
                    EffectsActivity progressActivity = (EffectsActivity) ((MultiDelegate) this.payload).delegate;
                    if (progressActivity.progressDialog != null) {
                        if (progressActivity.renderingLabel == null) {
                            progressActivity.renderingLabel = ((EffectsActivity) ((MultiDelegate) this.payload).delegate).activity.getString(R.string.rendering) + " ";
                        }
                        int percent = this.value;
                        // The percent is capped at 99, so the message never shows 100%: a value of
                        // 150 displays the label, 99, % and then progressSuffix. The label is the
                        // rendering string plus a space, built on first use and reused afterwards.
                        if (percent > 99) {
                            percent = 99;
                        }
                        ((EffectsActivity) ((MultiDelegate) this.payload).delegate).progressDialog.setMessage(((EffectsActivity) ((MultiDelegate) this.payload).delegate).renderingLabel + percent + "%" + ((EffectsActivity) ((MultiDelegate) this.payload).delegate).progressSuffix);
                    }
                }
                return;

            case 11:
                // When built by the list constructor, this is a copy, so later changes to the
                // caller's list do not change who is notified. A value of 1 calls onInitialized on
                // every callback in order; any other value calls onFailed on every one.
                ArrayList callbacks = (ArrayList) this.payload;
                int size = callbacks.size();
                if (this.value != 1) {
                    while (i < size) {
                        ((ActionCallback) callbacks.get(i)).onFailed();
                        i++;
                    }
                    return;
                }
                while (i < size) {
                    ((ActionCallback) callbacks.get(i)).onInitialized();
                    i++;
                }
                return;

            case 12:
                // Same timed unlock as branch 2, applied to the GIF caption panel's lockFlags.
                try {
                    Thread.sleep(5000L);
                    ((GifCaptionPanel) this.payload).lockFlags[this.value] = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;

            case 13:
                ((ActivityHolder3) this.payload).recyclerView.m0(this.value);
                return;

            case 14:
                // Handles a manual restore result. Status 2 sets the pro flag, finishes and logs
                // the event, without the AdsPrefs.savePurchase call that branches 15 and 17 make;
                // any other status only shows the no-purchase toast. A Toast duration of 1 is
                // Toast.LENGTH_LONG.
                PurchaseHolder purchaseHolder = (PurchaseHolder) ((MultiTypeHolder2) this.payload).target;
                int manualRestoreState = MgSubPromoActivity.staticState;
                purchaseHolder.activity.hideProgress();
                purchaseHolder.activity.refreshState();
                int restoreStatus = this.value;
                if (restoreStatus == 2) {
                    Toast.makeText(purchaseHolder.activity.context, R.string.purchaseRestored, 1).show();
                    AppPrefs.proPurchased = true;
                    purchaseHolder.activity.finish();
                    CompatUtils2.logEvent(purchaseHolder.activity.activity, "IapManualRestore");
                    return;
                }
                Toast.makeText(purchaseHolder.activity.context, R.string.noPruchaseRestore, 1).show();
                return;

            case 15:
                // The holder's target is a DispatchRunnable3 whose payload carries the promo
                // activity, such as the kind 16 runnable that installs a MultiTypeHolder as the
                // billing listener. value is the restore status.
                DispatchRunnable3 dispatchRunnable3 = (DispatchRunnable3) ((MultiTypeHolder) this.payload).target;
                MgSubPromoActivity promoActivity = (MgSubPromoActivity) ((ActivityCallbacks) dispatchRunnable3.payload).owner;
                int autoRestoreState = MgSubPromoActivity.staticState;
                promoActivity.hideProgress();
                ((MgSubPromoActivity) ((ActivityCallbacks) dispatchRunnable3.payload).owner).refreshState();
                // Status 2 saves the lifetime product, sets the pro flag, finishes the activity
                // and logs the event.
                if (this.value == 2) {
                    Toast.makeText(((MgSubPromoActivity) ((ActivityCallbacks) dispatchRunnable3.payload).owner).context, R.string.purchaseRestored, 1).show();
                    AdsPrefs.savePurchase(((MgSubPromoActivity) ((ActivityCallbacks) dispatchRunnable3.payload).owner).context, false, "mg_pro_lifetime", 0);
                    AppPrefs.proPurchased = true;
                    ((MgSubPromoActivity) ((ActivityCallbacks) dispatchRunnable3.payload).owner).finish();
                    CompatUtils2.logEvent(((MgSubPromoActivity) ((ActivityCallbacks) dispatchRunnable3.payload).owner).activity, "IapAutoRestore");
                    return;
                }
                // nothing to restore: start a new purchase
                MgSubPromoActivity purchaseActivity = (MgSubPromoActivity) ((ActivityCallbacks) dispatchRunnable3.payload).owner;
                // A purchase starts only when the connection check and billing readiness both
                // pass; otherwise the branch returns with no feedback of its own. The listener is
                // replaced first, so this purchase reports to a PurchaseCallbackHolder, the
                // payload type branch 17 expects.
                if (purchaseActivity.checkConnection(true) && purchaseActivity.isBillingReady()) {
                    purchaseActivity.showProgress();
                    purchaseActivity.getBillingManager().listener = new PurchaseCallbackHolder(purchaseActivity, 2);
                    BillingManager billingManager = purchaseActivity.getBillingManager();
                    PageInfo pageInfo = (PageInfo) billingManager.productDetails.get("mg_pro_lifetime");
                    // Without stored product details for the lifetime product, no flow is launched
                    // and status 0 goes straight to the listener just installed.
                    if (pageInfo == null) {
                        BitmapWriter bitmapWriter = billingManager.listener;
                        if (bitmapWriter != null) {
                            bitmapWriter.onResult(0, null);
                        }
                    } else {
                        // The flow parameters wrap the product details, plus the offer token when
                        // the details have one, in a single-item list. The purchase-start event is
                        // logged whether the flow was launched or status 0 was reported.
                        ArrayList paramsList = new ArrayList();
                        TaggedHolder taggedHolder = new TaggedHolder(20, false);
                        taggedHolder.first = pageInfo;
                        if (pageInfo.getOfferDetails() != null) {
                            pageInfo.getOfferDetails().getClass();
                            String offerToken = pageInfo.getOfferDetails().offerToken;
                            if (offerToken != null) {
                                taggedHolder.second = offerToken;
                            }
                        }
                        zzbj.zzc((PageInfo) taggedHolder.first, "ProductDetails is required for constructing ProductDetailsParams.");
                        ParsedEntry parsedEntry = new ParsedEntry(taggedHolder);
                        paramsList.add(parsedEntry);
                        TaggedHolder paramsHolder = new TaggedHolder(19, false);
                        paramsHolder.second = new BillingHelper(4);
                        paramsHolder.first = new ArrayList(paramsList);
                        billingManager.billingClient.launchBillingFlow(billingManager.activity, paramsHolder.buildBillingParams());
                    }
                    CompatUtils2.logEvent(purchaseActivity.activity, "IapPurchaseStart");
                    return;
                }
                return;

            case 16:
                MgSubPromoActivity restoreActivity = (MgSubPromoActivity) ((ActivityCallbacks) this.payload).owner;
                // For any status other than 2, this runnable, wrapped in a MultiTypeHolder,
                // becomes the billing listener, and an asynchronous query of in-app purchases is
                // started to check the lifetime product.
                if (this.value != 2) {
                    restoreActivity.getBillingManager().listener = new MultiTypeHolder(this, 26);
                    BillingManager billingManager2 = restoreActivity.getBillingManager();
                    billingManager2.getClass();
                    Log.i("AppBilling", "checkPurchase skuToCheck: mg_pro_lifetime");
                    BillingClient billingClient = billingManager2.billingClient;
                    QueryParamsBuilder queryParamsBuilder = new QueryParamsBuilder();
                    queryParamsBuilder.productType = "inapp";
                    billingClient.queryPurchasesAsync(queryParamsBuilder.build(), new PurchaseQueryListener(billingManager2));
                    return;
                }
                // Status 2 ends the flow as a restored subscription: it sets the pro flag and
                // finishes.
                int subRestoreState = MgSubPromoActivity.staticState;
                restoreActivity.hideProgress();
                restoreActivity.refreshState();
                Toast.makeText(restoreActivity.context, R.string.subscriptionRestored, 1).show();
                AppPrefs.proPurchased = true;
                restoreActivity.finish();
                CompatUtils2.logEvent(restoreActivity.activity, "SubAutoRestore");
                return;

            case 17:
                MgSubPromoActivity resultActivity = ((PurchaseCallbackHolder) this.payload).activity;
                int purchaseResultState = MgSubPromoActivity.staticState;
                resultActivity.hideProgress();
                resultActivity.refreshState();
                // Statuses 2 and 1 both save the lifetime product, set the pro flag and finish,
                // and differ only in toast and logged event. Status 3 does nothing, 0 shows an
                // error and logs the failure, and other values are ignored.
                int purchaseStatus = this.value;
                if (purchaseStatus == 2) {
                    Toast.makeText(resultActivity.context, R.string.purchaseRestored, 1).show();
                    AdsPrefs.savePurchase(resultActivity.context, false, "mg_pro_lifetime", 0);
                    AppPrefs.proPurchased = true;
                    resultActivity.finish();
                    CompatUtils2.logEvent(resultActivity.activity, "IapAutoRestore");
                    return;
                }
                if (purchaseStatus == 1) {
                    Toast.makeText(resultActivity.context, R.string.purchaseCompleted, 1).show();
                    AdsPrefs.savePurchase(resultActivity.context, false, "mg_pro_lifetime", 0);
                    AppPrefs.proPurchased = true;
                    resultActivity.finish();
                    CompatUtils2.logEvent(resultActivity.activity, "IapPurchaseOk");
                    return;
                }
                if (purchaseStatus == 3) {
                    return;
                }
                if (purchaseStatus == 0) {
                    resultActivity.showError(false);
                    CompatUtils2.logEvent(resultActivity.activity, "IapPurchaseFail");
                    return;
                }
                return;

            case 18:
                PixabaySearchActivity pixabaySearchActivity = (PixabaySearchActivity) ((MultiDelegate) this.payload).delegate;
                // Statuses 2 and 3 show different error toasts, 1 applies the results, and other
                // values do nothing.
                int searchStatus = this.value;
                if (searchStatus == 2) {
                    Log.i("PixabaySearchActivity", "SearchStatus.ERROR");
                    Toast.makeText(pixabaySearchActivity.context, R.string.errorPixabay, Toast.LENGTH_LONG).show();
                    return;
                }
                if (searchStatus == 3) {
                    Toast.makeText(pixabaySearchActivity.context, R.string.somethingWrong, Toast.LENGTH_LONG).show();
                    return;
                }
                if (searchStatus == 1) {
                    Log.i("PixabaySearchActivity", "SearchStatus.OK");
                    if (pixabaySearchActivity.adapter != null) {
                        // The whole list is replaced but only the tail is announced as inserted.
                        // This matches the display only when the new results keep the first
                        // oldSize entries and append the rest. Example: with 20 shown and 40
                        // results, 20 items are announced at position 20.
                        int oldSize = pixabaySearchActivity.images.size();
                        ArrayList results = pixabaySearchActivity.searchHelper.results;
                        int newSize = results.size();
                        pixabaySearchActivity.images.clear();
                        pixabaySearchActivity.images.addAll(results);
                        pixabaySearchActivity.adapter.notifyItemRangeInserted(oldSize, newSize - oldSize);
                        return;
                    }
                    return;
                }
                return;

            case 19:
                SplashActivity splashActivity = (SplashActivity) this.payload;
                // Status 1 continues startup. Statuses 2, 3 and 4 show an error dialog with the
                // same listener, and status 3 adds the stored licence error text when there is
                // one. Any other status does nothing.
                int licenceStatus = this.value;
                boolean splashState = SplashActivity.staticState;
                String message = " Licence Error ";
                ObjectAdapter2 dialogListener = new ObjectAdapter2(splashActivity, 8);
                if (licenceStatus == 1) {
                    splashActivity.continueStartup();
                    return;
                }
                if (licenceStatus == 2) {
                    ArrayUtils.showErrorDialog(splashActivity.activity, dialogListener, "");
                    return;
                }
                if (licenceStatus == 3) {
                    if (SplashActivity.licenceError != null) {
                        message = " Licence Error " + SplashActivity.licenceError;
                    }
                    ArrayUtils.showErrorDialog(splashActivity.activity, dialogListener, message);
                    return;
                }
                if (licenceStatus == 4) {
                    ArrayUtils.showErrorDialog(splashActivity.activity, dialogListener, " Licence Error Timeout");
                    return;
                }
                return;

            // value is the notification id passed to NotificationManager.cancel.
            case 20:
                ((SystemForegroundService) this.payload).mNotificationManager.cancel(this.value);
                return;

            case 21:
                ((RecyclerView) this.payload).m0(this.value);
                return;

            // Any kind outside 0 to 21 lands here, so the payload must be an ActionHolder.
            default:
                ((ActionHolder) this.payload).onAction(this.value);
                return;
        }
    }

    /**
     * Takes value first and payload second; the last constructor takes them the other way round,
     * and both leave kind to the caller.
     */
    public DispatchRunnable3(int value, Object payload, int kind) {
        this.kind = kind;
        this.value = value;
        this.payload = payload;
    }

    /**
     * Fixes kind 6 for navigation callbacks.
     */
    public DispatchRunnable3(int value, NavigationHolder navigationHolder, Bundle bundle) {
        this.kind = 6;
        this.payload = navigationHolder;
        this.value = value;
    }

    /**
     * Fixes kind 11. The list must not be null and is copied, so the callbacks run are those
     * present at construction.
     */
    public DispatchRunnable3(List list, int value, Throwable throwable) {
        this.kind = 11;
        Checks.checkNotNull(list, "initCallbacks cannot be null");
        this.payload = new ArrayList(list);
        this.value = value;
    }

    /**
     * Sets the same fields as the first constructor, with payload before value.
     */
    public DispatchRunnable3(Object payload, int value, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.value = value;
    }
}
