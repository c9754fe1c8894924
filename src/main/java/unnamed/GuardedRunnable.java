/*
 * Runs one of ten unrelated actions chosen by switchId. Each case reads receiver, intArg and arg
 * with its own casts, so a caller must pass the types that case expects or run() throws
 * ClassCastException. The actions cover setting a typeface, loading a bitmap into a drawing view,
 * fetching a GIF frame, starting a subscription purchase, handling purchase results, starting
 * selfie segmentation on an eraser bitmap, intent processing, passing a notification to a
 * foreground service, and updating a button's label and icon. The three constructors differ only
 * in parameter order and store the same four values.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.work.impl.foreground.SystemForegroundService;

import com.google.android.gms.internal.mlkit_vision_common.zzms;
import com.google.android.gms.internal.mlkit_vision_common.zzmu;
import com.google.android.gms.internal.mlkit_vision_segmentation_bundled.zzoa;
import com.google.android.gms.internal.mlkit_vision_segmentation_bundled.zztr;
import com.google.android.gms.internal.play_billing.zzbj;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.obletix.MemeGenerator.R;
import com.obletix.ads.ui.MgSubPromoActivity;
import com.obletix.draw.ui.DrawActivity;
import com.obletix.draw.ui.DrawView;
import com.obletix.gif.ui.GifGeneratorActivity;
import com.obletix.sticker.StickerEraserActivity04;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public final class GuardedRunnable implements Runnable {

    /**
     * Values 0 to 8 select a case; any other value runs the label-and-icon update.
     */
    public final int switchId;

    /**
     * The main object the case acts on; its type depends on switchId.
     */
    public final Object receiver;

    /**
     * A case-specific integer: a typeface style, image mode, frame index, purchase result code,
     * notification id or string resource id.
     */
    public final int intArg;

    /**
     * The secondary object, such as a text view, bitmap, purchase string, helper or icon resource;
     * it may be null in the default case.
     */
    public final Object arg;

    public GuardedRunnable(Object receiver, int intArg, Object arg, int switchId) {
        this.switchId = switchId;
        this.receiver = receiver;
        this.intArg = intArg;
        this.arg = arg;
    }

    @Override
    public final void run() {
        Object arg = this.arg;
        Object receiver = this.receiver;
        int intArg = this.intArg;
        switch (this.switchId) {
            case 0:
                ((TextView) arg).setTypeface((Typeface) receiver, intArg);
                return;
            case 1:
                ((BottomSheetBehavior) receiver).F((View) arg, intArg, false);
                return;
            case 2: {
                DrawCallback drawCallback = (DrawCallback) receiver;
                DrawActivity drawActivity = drawCallback.activity;
                DrawView drawView = drawActivity.drawView;
                Bitmap bitmap = (Bitmap) arg;
                int rotation = drawActivity.rotation;
                String imagePath = drawActivity.imagePath;
                // The fields are swapped under the view's lock, so code that synchronizes on the
                // same lock never sees a new bitmap paired with an old path or rotation.
                synchronized (drawView.lock) {
                    drawView.bitmap = bitmap;
                    drawView.imageMode = intArg;
                    drawView.imagePath = imagePath;
                    drawView.rotation = rotation;
                    // For a non-zero rotation, the view shows a rotated copy, and a separate
                    // thread is started with the unrotated bitmap.
                    if (rotation != 0) {
                        drawView.bitmap = BitmapUtils.rotate(bitmap, rotation);
                        new Thread(new BitmapTask(bitmap, 1)).start();
                    }
                }
                // The redraw and the hiding of the progress indicator happen only after the lock
                // is released.
                drawCallback.activity.drawView.invalidate();
                drawCallback.activity.showProgress(false);
                DrawActivity drawActivity2 = drawCallback.activity;
                // Restores the last drawing colour; the default -16777216 is 0xFF000000, which is
                // opaque black as an ARGB int.
                drawActivity2.currentColor = PreferenceManager.getDefaultSharedPreferences(drawActivity2.context).getInt("drawLastColor", -16777216);
                drawActivity2.colorView.setColor(drawActivity2.currentColor);
                drawActivity2.refreshColorViews();
                return;
            }
            case 3: {
                GifGeneratorActivity gifGeneratorActivity = (GifGeneratorActivity) receiver;
                // Frame number intArg is fetched at the configured frame size on the calling
                // thread, then handed to the UI thread through runOnUi.
                Bitmap frame = gifGeneratorActivity.frameStore.getFrame(intArg, gifGeneratorActivity.settings.frameSize);
                gifGeneratorActivity.runOnUi(new UiTask(11, this, frame));
                return;
            }
            case 4: {
                CompletionListener completionListener = (CompletionListener) receiver;
                MgSubPromoActivity promoActivity = (MgSubPromoActivity) completionListener.target;
                int variant = MgSubPromoActivity.promoVariant;
                promoActivity.hideLoading();
                promoActivity.refreshViews();
                // intArg 2 takes the restore branch below; every other value starts a new
                // purchase.
                if (intArg != 2) {
                    // Code 1 picks the secondary product and any other code picks the primary; the
                    // first offer with a matching productId wins.
                    String productId = completionListener.code == 1 ? promoActivity.secondaryProductId : promoActivity.primaryProductId;
                    ArrayList products = promoActivity.products;
                    int size = products.size();
                    SubscriptionOffer offer = null;
                    for (int index = 0; index < size; index++) {
                        SubscriptionOffer candidate = (SubscriptionOffer) products.get(index);
                        if (candidate.productId.equals(productId)) {
                            offer = candidate;
                            break;
                        }
                    }
                    // If there is no matching offer, purchasing is not allowed, or billing is not
                    // ready, the case stops here with the loading view already hidden.
                    if (offer == null || !promoActivity.canPurchase(true) || !promoActivity.isBillingReady()) {
                        return;
                    }
                    promoActivity.showLoading();
                    // The purchase listener is installed before the flow launches, so the result
                    // of this purchase reaches this activity.
                    promoActivity.getBillingManager().purchaseListener = new PurchaseListener(promoActivity, 0);
                    BillingManager billingManager = promoActivity.getBillingManager();
                    ProductDetails productDetails = promoActivity.productDetails;
                    ArrayList paramsList = new ArrayList<>();
                    ParamsBuilder detailsBuilder = new ParamsBuilder(20, false);
                    detailsBuilder.target = productDetails;
                    if (productDetails.getOneTimeOffer() != null) {
                        String oneTimeOfferToken = productDetails.getOneTimeOffer().offerToken;
                        if (oneTimeOfferToken != null) {
                            detailsBuilder.extra = oneTimeOfferToken;
                        }
                    }
                    String offerToken = offer.offerToken;
                    // TextUtils.isEmpty rejects both null and empty tokens, and the exception
                    // propagates out of run().
                    if (TextUtils.isEmpty(offerToken)) {
                        throw new IllegalArgumentException("offerToken can not be empty");
                    }
                    detailsBuilder.extra = offerToken;
                    zzbj.zzc((ProductDetails) detailsBuilder.target, "ProductDetails is required for constructing ProductDetailsParams.");
                    paramsList.add(new ProductDetailsParams(detailsBuilder));
                    // The flow parameters wrap a copy of the single-entry product list.
                    ParamsBuilder flowBuilder = new ParamsBuilder(19, false);
                    flowBuilder.extra = new SubscriptionUpdateParams(4);
                    flowBuilder.target = new ArrayList<>(paramsList);
                    BillingFlowParams flowParams = flowBuilder.buildFlowParams();
                    billingManager.client.launchBillingFlow(billingManager.activity, flowParams);
                    AnalyticsHelper.logEvent(promoActivity.analytics, "SubPurchaseStart");
                    return;
                } else {
                    Toast.makeText(promoActivity.context, R.string.purchaseRestored, 1).show();
                    // arg carries the purchase data string that is stored with the ad-free state.
                    AdsPrefs.saveAdsState(promoActivity.context, false, (String) arg, 1);
                    AppPrefs.premiumActive = true;
                    promoActivity.finish();
                    AnalyticsHelper.logEvent(promoActivity.analytics, "SubAutoRestore");
                    return;
                }
            }
            case 5: {
                String purchaseInfo = (String) arg;
                MgSubPromoActivity promoActivity = ((PurchaseListener) receiver).activity;
                int variant = MgSubPromoActivity.promoVariant;
                // Loading is hidden and the views are refreshed for every result code before
                // branching.
                promoActivity.hideLoading();
                promoActivity.refreshViews();
                // Code 2 (restored) and code 1 (completed) both persist premium state and finish
                // the screen; code 0 reports failure and leaves the screen open; code 3 and any
                // other code do nothing more.
                if (intArg == 2) {
                    Toast.makeText(promoActivity.context, promoActivity.context.getString(R.string.subscriptionRestored), 1).show();
                    AdsPrefs.saveAdsState(promoActivity.context, false, purchaseInfo, 1);
                    AppPrefs.premiumActive = true;
                    promoActivity.finish();
                    AnalyticsHelper.logEvent(promoActivity.analytics, "SubAutoRestore");
                    return;
                } else if (intArg != 1) {
                    if (intArg == 3) {
                        return;
                    }
                    if (intArg == 0) {
                        promoActivity.updateUi(false);
                        AnalyticsHelper.logEvent(promoActivity.analytics, "SubPurchaseFail");
                        return;
                    }
                    return;
                } else {
                    Toast.makeText(promoActivity.context, R.string.purchaseCompleted, 1).show();
                    AdsPrefs.saveAdsState(promoActivity.context, false, purchaseInfo, 1);
                    AppPrefs.premiumActive = true;
                    promoActivity.finish();
                    AnalyticsHelper.logEvent(promoActivity.analytics, "SubPurchaseOk");
                    return;
                }
            }
            case 6: {
                // A null export bitmap means there is nothing to segment, so the case returns
                // without creating a segmenter.
                Bitmap bitmapForExport = ((StickerEraserActivity04) receiver).eraserView.getBitmapForExport();
                if (bitmapForExport != null) {
                    SegmentationHelper helper = (SegmentationHelper) arg;
                    SegmenterOptionsBuilder optionsBuilder = new SegmenterOptionsBuilder();
                    optionsBuilder.mode = 1;
                    optionsBuilder.mode = 2;
                    SegmenterOptions options = new SegmenterOptions(optionsBuilder);
                    MlKitContext mlKitContext = MlKitContext.getInstance();
                    // The segmenter is built from the options through components obtained from
                    // MlKitContext, and it is stored on the helper.
                    SelfieSegmenter selfieSegmenter = new SelfieSegmenter(
                            (SegmenterDelegate) ((SegmenterCache) mlKitContext.get(SegmenterCache.class)).get(options),
                            (Executor) ((ExecutorSelector) mlKitContext.get(ExecutorSelector.class)).executorProvider.get());
                    zztr.zzb("segmentation-selfie").zzf(new SegmenterLogEvent(options, 15), zzoa.ON_DEVICE_SEGMENTATION_CREATE);
                    helper.segmenter = selfieSegmenter;
                    // Bitmap.copy returns a new mutable ARGB_8888 bitmap, so the source kept on
                    // the helper does not share pixels with the eraser view.
                    Bitmap bitmap = bitmapForExport.copy(Bitmap.Config.ARGB_8888, true);
                    helper.sourceBitmap = bitmap;
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    InputImage inputImage = new InputImage(bitmap);
                    int height = bitmap.getHeight();
                    int width = bitmap.getWidth();
                    int allocationByteCount = bitmap.getAllocationByteCount();
                    zzmu.zza(zzms.zzb("vision-common"), -1, 1, elapsedRealtime, height, width, allocationByteCount, 0);
                    SelfieSegmenter activeSegmenter = (SelfieSegmenter) helper.segmenter;
                    Task task;
                    // The closed check and the submit happen under the segmenter's monitor. A
                    // closed segmenter or an undersized input yields an already-failed task
                    // instead of throwing; for example, a 20x100 image fails the 32-pixel minimum.
                    synchronized (activeSegmenter) {
                        if (activeSegmenter.closed.get()) {
                            task = Tasks.forException(new MlKitException("This detector is already closed!"));
                        } else if (inputImage.width >= 32 && inputImage.height >= 32) {
                            task = activeSegmenter.taskQueue.submit(activeSegmenter.executor,
                                    new SegmentationCall(activeSegmenter, inputImage),
                                    activeSegmenter.cancellationSource.getToken());
                        } else {
                            task = Tasks.forException(new MlKitException("InputImage width and height should be at least 32!"));
                        }
                    }
                    // Both outcomes, including the pre-failed tasks above, reach these listeners,
                    // and the completion listener also receives intArg.
                    task.addOnCompleteListener(new CompletionListener(helper, intArg, 1)).addOnFailureListener(new FailureListener(helper, 5));
                }
                return;
            }
            case 7:
                ((IntentProcessor) arg).process((Intent) receiver, intArg);
                return;
            case 8:
                ((SystemForegroundService) receiver).e.notify(intArg, (Notification) arg);
                return;
            // Sets the label from string resource intArg; a null icon in arg leaves the current
            // icon unchanged.
            default: {
                FabButton fabButton = (FabButton) receiver;
                TextView textView = (TextView) fabButton.labelView;
                String string = ((Context) fabButton.context).getString(intArg);
                textView.setText(string);
                Integer iconRes = (Integer) arg;
                if (iconRes != null) {
                    ((ImageView) fabButton.iconView).setImageResource(iconRes.intValue());
                    return;
                }
                return;
            }
        }
    }

    public GuardedRunnable(Object arg, Object receiver, int intArg, int switchId) {
        this.switchId = switchId;
        this.arg = arg;
        this.receiver = receiver;
        this.intArg = intArg;
    }

    public GuardedRunnable(Object receiver, Object arg, int intArg, int switchId, boolean flag) {
        this.switchId = switchId;
        this.receiver = receiver;
        this.arg = arg;
        this.intArg = intArg;
    }
}
