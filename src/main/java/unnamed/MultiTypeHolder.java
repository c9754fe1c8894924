/*
 * Serves many callback and provider interfaces through one class. The int type, fixed by the
 * constructor, records what target holds, and each method casts target to the class it expects.
 * Only cancelLoad, onItemChecked, get, load, isSelectable and toString branch on type; the other
 * methods assume a particular target class and fail with ClassCastException on any other. The
 * constructors decide the pairing: a ServiceClient gives type 7, a ContentInfo 13, a Registrar 4,
 * a marked stream 21 and a ChunkReader 22. The int constructor creates an empty collection or
 * counter. load and cancelLoad work on the stream or buffer that the stream constructors wrap.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContentInfo;
import android.view.Window;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.google.ads.mediation.pangle.PangleMediationAdapter;
import com.obletix.ads.ui.MgSubPromoActivity;
import com.obletix.gif.ui.GifTrimActivity;
import com.obletix.ui.EffectsActivity;

import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class MultiTypeHolder implements
        Callback1,
        SelectionListener,
        Callback2,
        Callback3,
        Loader,
        Callback4,
        Callback5,
        EventSink,
        Callback6,
        Callback7,
        Callback8,
        Callback9,
        BitmapWriter,
        Callback10,
        PAGRewardedAdInteractionListener {
    public static volatile MultiTypeHolder instance;

    /**
     * Its runtime class depends on type; see the constructors for which pairs are built here.
     */
    public Object target;

    private final void clearState() {
    }

    public final int type;

    public MultiTypeHolder(Object target, int i) {
        this.type = i;
        this.target = target;
    }

    public MultiTypeHolder(ServiceClient serviceClient) {
        this.type = 7;
        // getClass() here, and in the ContentInfo constructor, acts as a null check: it throws
        // NullPointerException before target is set.
        serviceClient.getClass();
        this.target = serviceClient;
    }

    /**
     * Single-column projection used by queryThumbnail.
     */
    public static final String[] PROJECTION = new String[]{"_data"};

    @Override
    public void retryLoad(int i, String str) {
        // target must be a DispatchRunnable3 whose payload is ActivityCallbacks owned by an
        // MgSubPromoActivity. The purchase listener is cleared before the retry, given code i and
        // mode 15, is posted to the UI thread.
        ActivityCallbacks callbacks = (ActivityCallbacks) ((DispatchRunnable3) this.target).payload;
        ((MgSubPromoActivity) callbacks.owner).getPurchaseManager().listener = null;
        ((MgSubPromoActivity) callbacks.owner).runOnUi(new DispatchRunnable3(this, i, 15));
    }

    @Override
    public void cancelLoad() {
        // Type 9 has nothing to release. Every other type assumes target is a MarkableStream.
        switch (this.type) {
            case 9:
                break;
            default:
                ((MarkableStream) target).release();
                break;
        }
    }

    @Override
    public void onItemChecked(ViewState viewState, boolean checked) {
        switch (this.type) {
            // Type 3 unchecks the root of a SelectableItem, then forwards the event to the image
            // holder's listener when one is set.
            case 3:
                if (viewState instanceof SelectableItem)
                    ((SelectableItem) viewState).state.getRoot().setChecked(false);
                ImageHolder imageHolder = (ImageHolder) target;
                SelectionListener selectionListener = imageHolder.listener;
                if (selectionListener != null)
                    selectionListener.onItemChecked(viewState, checked);
                return;
        }
        // Otherwise the event is matched against the action-bar menu items by root view state. A
        // nested state is swapped for its root before the search.
        ActionBarDelegate delegate = (ActionBarDelegate) target;
        ViewState root = viewState.getRoot();
        boolean viewStateUsed = false;
        if (root != viewState) {
            viewStateUsed = true;
        }
        if (viewStateUsed)
            viewState = root;
        MenuItem[] menuItems = delegate.menuItems;
        int count = menuItems != null ? menuItems.length : 0;
        MenuItem menuItem = null;
        // Linear search that stops at the first match; a null menuItems array counts as empty.
        for (int i = 0; i < count; i++) {
            MenuItem item = menuItems[i];
            if (item != null && item.viewState == viewState) {
                menuItem = item;
                break;
            }
        }
        // When a nested state matched, the item is replaced with the root and forced selected; for
        // a root state, the checked value is applied as given.
        if (menuItem != null) {
            if (viewStateUsed) {
                (delegate).replaceItem(menuItem.index, menuItem, root);
                (delegate).setItemSelected(menuItem, true);
            } else {
                (delegate).setItemSelected(menuItem, checked);
            }
        }
    }

    @Override
    public Object get() {
        switch (this.type) {
            // Type 14 builds a fresh ServiceLocator on each call, from the poster holder's
            // context.
            case 14:
                Object holderObject = this.target;
                PosterHolder posterHolder = (PosterHolder) holderObject;
                Context context = (Context) posterHolder.target;
                ParamsBuilder paramsBuilder = new ParamsBuilder(21);
                BillingHelper billingHelper = new BillingHelper(19);
                return new ServiceLocator(false, context, paramsBuilder, billingHelper);
            default:
                Object providerObject = this.target;
                ContextProvider contextProvider = (ContextProvider) providerObject;
                Object contextObject = contextProvider.get();
                Context context2 = (Context) contextObject;
                String packageName = context2.getPackageName();
                // The provider contract forbids null, so a missing package name fails here.
                if (packageName == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
                }
                return packageName;
        }
    }

    @Override
    public Object load() {
        switch (this.type) {
            // Type 9 rewinds the ByteBuffer to position 0. Other types reset the stream to its
            // mark, which only works within the read limit set when it was marked.
            case 9:
                ((Buffer) target).position(0);
                return (ByteBuffer) target;
            default:
                MarkableStream markableStream = (MarkableStream) target;
                markableStream.reset();
                return (MarkableStream) target;
        }
    }

    @Override
    public void onConnectionFailed2(ConnectionResult connectionResult) {
        ServiceClient client = (ServiceClient) target;
        // Error code 0 means success, so the remote service is requested with the client's scopes.
        // Any other code is passed to the connection listener, if one exists.
        if (connectionResult.errorCode == 0) {
            Set scopes = client.getScopes();
            client.getRemoteService(null, scopes);
            return;
        }
        if (client.getConnectionListener() != null) {
            ConnectionListener listener = client.getConnectionListener();
            listener.onConnectionFailed(connectionResult);
        }

    }

    @Override
    public ClipData getClip2() {
        return ((ContentInfo) target).getClip();
    }

    @Override
    public int getFlags2() {
        return ((ContentInfo) target).getFlags();
    }

    @Override
    public int getSource2() {
        return ((ContentInfo) target).getSource();
    }

    @Override
    public Object createWrapper() {
        // target holds the arguments; the ModuleBinding is built from its target and extra fields.
        BindingArgs args = (BindingArgs) this.target;
        return new ModuleBinding((BindingSource) args.target, (ServiceLocator) args.extra);
    }

    @Override
    public void onActivityResult(Object arg) {
        ActivityResult result = (ActivityResult) arg;
        FragmentManagerImpl fm = (FragmentManagerImpl) this.target;
        // pollLast takes the most recently queued pending result. With none queued, the result is
        // logged and dropped.
        PendingResult pendingData = (PendingResult) fm.pendingResults.pollLast();
        if (pendingData == null) {
            Log.w("FragmentManager", "No Activities were started for result for " + this);
            return;
        }

        final String who = pendingData.who;
        int index = pendingData.requestCode;

        // The fragment is found by its stored who id and gets the request code saved with it, plus
        // the result code and data.
        Fragment frag = fm.fragmentManager.findFragment(who);
        if (frag == null) {
            Log.w("FragmentManager", "Activity result delivered for unknown Fragment " + who);
        } else {
            frag.onFragmentResult(index, result.resultCode, result.data);
        }
    }

    @Override
    public ContentInfo getContentInfo2() {
        return (ContentInfo) this.target;
    }

    @Override
    public Cursor queryThumbnail(Uri imageUri) {
        // The last path segment of the image URI serves as the image id, bound through the
        // placeholder. The returned Cursor belongs to the caller, who must close it.
        String imageId = imageUri.getLastPathSegment();
        String[] selectionArgs = {imageId};
        String selectionClause = "kind = 1 AND image_id = ?";

        ContentResolver resolver2 = (ContentResolver) target;
        return resolver2.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, PROJECTION, selectionClause, selectionArgs, null);
    }

    public void recycleBuffer() {
        ChunkReader buffer = (ChunkReader) target;
        BytePool pool = BytePools.pool;
        ByteBuffer byteBuffer = buffer.byteBuffer;
        byte[] sourceArr = byteBuffer.array();
        // Hand the array back to the shared pool while the pool stays under its size limit
        synchronized (pool) {
            // The read and update of totalSize both happen under the pool's lock, so concurrent
            // returns do not interleave.
            int totalSize = pool.totalSize;
            if (sourceArr.length + totalSize < PoolLimits.MAX_SIZE) {
                pool.totalSize = totalSize + sourceArr.length / 2;
                ((ByteArrayQueue) pool.arrays).addLast(sourceArr);
            }
        }
    }

    @Override
    public void applyEffect(String dialogTitle, boolean shouldSaveSelectedToGallery) {
        EffectsActivity effectsActivity = (EffectsActivity) target;
        // The progress dialog is shown before the save thread starts, so it is up while the work
        // runs.
        effectsActivity.showProgressDialog();
        new Thread(new EffectSaveTask(effectsActivity, dialogTitle, 0)).start();
        // The gallery choice is stored each time, whichever way it is set.
        PrefsHelper.setAlsoSaveGallery(effectsActivity.appContext, shouldSaveSelectedToGallery);
        if (shouldSaveSelectedToGallery) {
            // Only when saving to the gallery, a second task is posted 100 ms later on the
            // activity's handler.
            effectsActivity.handler.postDelayed(new UiTaskRunnable(2, this, dialogTitle), 100L);
        }
    }

    @Override
    public void onAdClicked() {
        // The ad event is forwarded only when a callback is attached.
        RewardedAdCallback adCallback = ((AdHost) target).adCallback;
        if (adCallback != null) {
            dramerex.dw1 callback = (dramerex.dw1) adCallback;
            callback.reportAdClicked();
        }
    }

    @Override
    public void showUpdateAlert() {
        Object obj = target;
        Activity activity = (Activity) obj;
        // Fails fast if target is not a non-null Activity, then logs "AlertNewVersion" with
        // parameter AlertType = "update".
        KotlinIntrinsics.checkNotNullActivity(activity);
        AnalyticsEventLogger eventLogger = CompatUtils2.getAnalyticsInstance(activity);
        String eventName = "AlertNewVersion";
        CompatUtils2.logEventWithStringParam(eventLogger, eventName, "AlertType", "update");
    }

    @Override
    public void onAdDismissed() {
        RewardedAdCallback adCallback = ((AdHost) target).adCallback;
        if (adCallback != null) {
            // A coroutine is launched only when the callback yields a non-null source.
            dramerex.gp3 eventSource = ((dramerex.dw1) adCallback).a.a();
            if (eventSource != null) {
                CoroutineHelper.launch(new dramerex.ap3(eventSource, null, 1));
            }
        }
    }

    @Override
    public void onAdShowed() {
        AdHost adHost = (AdHost) target;
        RewardedAdCallback adCallback = adHost.adCallback;
        if (adCallback != null) {
            dramerex.dw1 callback = (dramerex.dw1) adHost.adCallback;
            // The opened event goes out before the impression is reported.
            callback.onAdOpened();
            dramerex.dw1 callback2 = (dramerex.dw1) adHost.adCallback;
            callback2.reportAdImpression();
        }
    }

    @Override
    public void dismissDialog() {
        BorderSettingsDialog dialog = (BorderSettingsDialog) target;
        // Settings are applied before the dialog is dismissed.
        BorderSettingsDialog.applySettings(dialog);
        dialog.dialog.dismiss();
    }

    @Override
    public void onConsentInfoUpdateFailure(ConsentError consentError) {
        ActivityCallbacks activityCallbacks = (ActivityCallbacks) target;
        MainActivity mainActivity = (MainActivity) activityCallbacks.owner;
        // A consent update failure still ends the consent step, passing true.
        mainActivity.onConsentFinished(true);
    }

    @Override
    public void onUserEarnedReward(PAGRewardItem pAGRewardItem) {
        AdHost adHost = (AdHost) target;
        RewardedAdCallback adCallback = adHost.adCallback;
        if (adCallback != null) {
            dramerex.dw1 callback = (dramerex.dw1) adCallback;
            callback.onUserEarnedReward();
        }
    }

    @Override
    public void onUserEarnedRewardFail(int errorCode, String errorMsg) {
        // A failed reward is only logged, with the message prefixed and the domain
        // "com.pangle.ads"; no callback is told.
        errorMsg = StringConcat.joinTwo("Failed to reward user: ", errorMsg);
        RewardError rewardError = new RewardError(errorCode, errorMsg, "com.pangle.ads");
        Log.d(PangleMediationAdapter.TAG, rewardError.toString());
    }

    @Override
    public boolean isSelectable(ViewState viewState) {
        switch (this.type) {
            // Type 3 refuses the current view state and asks the image holder's listener about any
            // other. It returns false when no listener is set. The getClass() calls throw if the
            // item or holder is null.
            case 3:
                ImageHolder imageHolder = (ImageHolder) target;
                ViewState current = imageHolder.current;
                if (viewState != current) {
                    ((SelectableItem) viewState).item.getClass();
                    imageHolder.getClass();
                    SelectionListener listener = imageHolder.listener;
                    if (listener != null) {
                        return listener.isSelectable(viewState);
                    }
                }
                return false;
        }
        ActionBarDelegate delegate = (ActionBarDelegate) target;
        // For a root state with the menu enabled, the window callback is told the menu opened,
        // with feature id 108, unless a menu is already opening. This path always returns true.
        if (viewState == viewState.getRoot()
                && delegate.menuEnabled) {
            Window w = delegate.window;
            Window.Callback cb = w.getCallback();
            if (cb != null && !delegate.menuOpening) {
                cb.onMenuOpened(108, viewState);
            }
        }
        return true;
    }

    public OffsetSource applyOffset(OffsetSource offsetSource) {
        // A ZeroOffset passes through unchanged; any other source is wrapped with the negated
        // corner value from the ButtonCornerState target.
        if (!(offsetSource instanceof ZeroOffset))
            return new ScaledOffset(-((ButtonCornerState)target).getCorner(), offsetSource);
        return offsetSource;
    }

    public void showAt(int i) {
        GifTrimActivity gifTrimActivity = (GifTrimActivity) target;
        // Posts a callback with position i and mode 1 to the GifTrimActivity's UI thread.
        GifTrimCallback gifTrimCallback = new GifTrimCallback(this, i, 1);
        gifTrimActivity.runOnUi(gifTrimCallback);
    }

    public void setProgressVisible(boolean enable) {
        PurchaseCallbackHolder holder = (PurchaseCallbackHolder) ((ActivityCallbacks) target).owner;
        // true marks the activity as subscribed and refreshes it. false refreshes it and shows the
        // error view. Both paths hide the progress view.
        if (enable) {
            holder.activity.subscribed = true;
            holder.activity.hideProgress();
            holder.activity.updateViews();
        } else {
            MgSubPromoActivity mgSubPromoActivity = holder.activity;
            mgSubPromoActivity.hideProgress();
            holder.activity.updateViews();
            holder.activity.setErrorVisible(true);
        }
    }

    @Override
    public String toString() {
        int i = this.type;
        switch (i) {
            default:
                return super.toString();

            // Only type 13 gets a readable form that wraps the ContentInfo.
            case 13:
                ContentInfo info = (ContentInfo) target;
                return "ContentInfoCompat{" + info + "}";
        }
    }

    public MultiTypeHolder(InputStream is, ImageBuffer2 buffer) {
        this.type = 21;
        MarkableStream bis = new MarkableStream(is, buffer);
        this.target = bis;
        // Marks 5242880 bytes (5 MiB) so that load() can reset the stream to its start after
        // reading up to that much.
        bis.mark(5242880);
    }

    public MultiTypeHolder(int i) {
        this.type = i;
        // 1 gives a HashMap, 6 an AtomicInteger at 0, 10 an ArrayList, and any other value a
        // HashSet.
        switch (i) {
            case 1:
                this.target = new HashMap<>();
                return;
            case 6:
                this.target = new AtomicInteger(0);
                return;
            case 10:
                this.target = new ArrayList();
                return;
            default:
                this.target = new HashSet<>();
                return;

        }
    }

    public MultiTypeHolder(Registrar registrar) {
        this.type = 4;
        // Starts with an empty reference and subscribes a RetryCallback, with mode 1, to the
        // registrar.
        this.target = new AtomicReference(null);
        registrar.subscribe(new RetryCallback(this, 1));
    }

    public MultiTypeHolder(InputStream is) {
        this.type = 22;
        // recycleBuffer expects this ChunkReader target, built here with the default read config.
        ChunkReader buffer = new ChunkReader(is, ReadConfig.DEFAULT);
        this.target = buffer;
    }

    public MultiTypeHolder(ContentInfo o) {
        this.type = 13;
        o.getClass();
        this.target = (ContentInfo) o;
    }

    public static final ParcelOrBufferFactory sharedPool = new ParcelOrBufferFactory(1);
}
