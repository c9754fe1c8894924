/*
 * Multiplexes many unrelated callbacks and helper roles onto one object: each constructor stores a
 * single target and a kind tag, and each method casts that target to the type it expects before
 * forwarding or acting. The roles include a bitmap memory cache, a parser pool, a main-thread
 * asynchronous Handler, a composite message-info factory, a ContentInfo builder, scroll and fling
 * control, GIF trim time edits, collage source picking, menu, search, permission and ad callbacks,
 * and package queries. Nothing checks that the target matches the method, so a method called on a
 * relay built for another role throws ClassCastException.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ContentInfo;
import android.view.Window;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener;
import com.google.android.gms.internal.play_billing.zzbw;
import com.obletix.MemeGenerator.R;
import com.obletix.collage.ui.CollageActivity;
import com.obletix.gif.ui.GifTrimActivity;
import com.obletix.localmemes.MemeSelectTabActivity;
import com.obletix.pixabay.ui.PixabaySearchActivity;
import com.obletix.stickerV3.ui.StickerActivity03;
import com.obletix.ui.ShareSaveBorderActivity;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public final class EventRelay implements TimeDialogListener, OptionSelectedListener, ContentInfoBuilder, StickerSelectListener, PermissionResultCallback, SearchCollapseListener, MenuCallback, InstanceProvider, PAGNativeAdInteractionListener, SearchExpandListener, AnalyticsEventReceiver, FlingTarget {

    /**
     * Created on the first getInstance call as a kind-4 bitmap cache and reused after that.
     */
    public static EventRelay instance;
    /**
     * Fallback delegate for the composite factory when the reflective lookup in the default branch
     * fails.
     */
    public static final SimpleInfoFactory factory = new SimpleInfoFactory(1);
    /**
     * Set by every constructor; get() switches on it, and the constructors that take a kind store
     * it as given.
     */
    public final int kind;

    /**
     * The single wrapped object every method works on; its runtime type depends on which
     * constructor built this relay.
     */
    public final Object target;


    /**
     * Starts with an empty AtomicReference and hands a DeferredHandler built from this relay to
     * the deferred value's whenAvailable.
     */
    public EventRelay(DeferredValue deferred) {
        kind = 1;
        this.target = new AtomicReference<>();
        deferred.whenAvailable(new DeferredHandler(this, 0));
    }

    /**
     * Kinds 4, 5 and 11 build specific targets; every other value keeps the requested kind and
     * builds the composite factory.
     */
    public EventRelay(int requestedKind) {
        switch (requestedKind) {
            case 4 -> {
                kind = 4;
                // maxMemory is in bytes, so dividing by 1024 gives kilobytes despite the name; a
                // 256 MiB heap gives 262144, and the cache gets an eighth, 32768.
                int memoryClassBytes = (int) (Runtime.getRuntime().maxMemory() / 1024L);
                int cacheSize = memoryClassBytes / 8;
                this.target = new MemoryCache(cacheSize, 0);
            }
            case 5 -> {
                kind = 5;
                char[] chars = CharTable.CHARS;
                // Empty deque that recycle() fills with cleared HeaderParser instances.
                this.target = new ArrayDeque<>(0);
            }
            case 11 -> {
                kind = 11;
                Looper looper = Looper.getMainLooper();
                Handler compat;
                // From API 28 the platform can create an asynchronous Handler directly; older
                // versions reach the hidden three-argument constructor by reflection with async
                // set to true.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    compat = AsyncHandlers.createAsync(looper);
                } else {
                    try {
                        Constructor<Handler> constructor = Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, boolean.class);
                        compat = constructor.newInstance(looper, null, true);
                    } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e);
                        compat = new Handler(looper);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException) cause;
                        }
                        if (cause instanceof Error) {
                            throw (Error) cause;
                        }
                        throw new RuntimeException(cause);
                    }
                }
                this.target = compat;
            }
            default -> {
                kind = requestedKind;
                ProtoRegistry registry = ProtoRegistry.INSTANCE;
                InfoFactory delegate;
                try {
                    // Looks up the descriptor-based factory by name so no compile-time dependency
                    // is needed; any failure, such as a missing class or method, an invocation
                    // error or a failed cast, falls back to the static factory.
                    Class<?> forName = Class.forName("androidx.datastore.preferences.protobuf.DescriptorMessageInfoFactory");
                    Method getInstanceMethod = forName.getDeclaredMethod("getInstance");
                    delegate = (InfoFactory) getInstanceMethod.invoke(null);
                } catch (Exception e) {
                    delegate = factory;
                }
                // DEFAULT comes first in the array and the found or fallback delegate second.
                InfoFactory[] factoryArray = {SimpleInfoFactory.DEFAULT, delegate};
                CompositeInfoFactory compositeMessageInfoFactory = new CompositeInfoFactory();
                compositeMessageInfoFactory.factories = factoryArray;
                Charset charset = CharsetHolder.CHARSET;
                this.target = compositeMessageInfoFactory;
            }
        }
    }

    public static EventRelay getInstance() {
        if (instance == null) {
            instance = new EventRelay(4);
        }
        return instance;
    }

    /**
     * Target must be an AnalyticsSinkImpl; the bundle is forwarded with two fixed string
     * arguments.
     */
    @Override
    public void logEvent(Bundle bundle) {
        ((AnalyticsSinkImpl) (AnalyticsSink) this.target).logEvent("clx", "_ae", bundle);
    }


    /**
     * General constructor; the caller is responsible for pairing a target with the kind whose
     * methods will be used.
     */
    public EventRelay(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public ContentPayload build() {
        // Requires a target from the ClipData constructor (a ContentInfo.Builder); the built
        // platform ContentInfo is wrapped twice before it is returned.
        return new ContentPayload(new PlatformContentPayload(((ContentInfo.Builder) target).build()));
    }

    public Bitmap getBitmap(String key) {
        return (Bitmap) ((MemoryCache) this.target).get(key);
    }

    /**
     * An existing entry is never replaced and a null bitmap is ignored, so the first bitmap cached
     * under a key stays until the cache evicts it.
     */
    public void cacheBitmap(String key, Bitmap bitmap) {
        if (getBitmap(key) == null && bitmap != null) {
            ((MemoryCache) this.target).put(key, bitmap);
        }
    }

    @Override
    public void abortScroll() {
        ((NestedScrollView) target).d.abortAnimation();
    }

    @Override
    public void onAdDismissed() {
    }

    @Override
    public float getVerticalScrollFactor() {
        // Returns the negated scroll factor of the wrapped NestedScrollView.
        return -((NestedScrollView) target).getVerticalScrollFactorCompat();
    }

    @Override
    public void onTimeDialogClicked(int timeMs) {
        LogUtil.logValue(timeMs, "onTimeDialogClicked: ", "GifTrimActivity");
        GifTrimActivity gifTrimActivity = (GifTrimActivity) target;
        // Caps the chosen time at the clip duration. With durationMs 4000 and timeMs 1500, the
        // percent is 37.5, which rounds to 38. With durationMs 0 the value is at most 0, and both
        // the NaN and the negative-infinity quotient end up as 0 after rounding and the clamp
        // below.
        int clampedMs = timeMs > gifTrimActivity.durationMs ? gifTrimActivity.durationMs : timeMs;
        String timeText = TextFormat.formatSeconds(((float) clampedMs) / 1000.0F);
        int percent = Math.round(((float) ((clampedMs * 100.0d) / ((double) gifTrimActivity.durationMs))));
        // Clamps the percent to the seek bar range 0..100, which matters for negative input.
        if (percent < 0) {
            percent = 0;
        }
        if (percent > 100) {
            percent = 100;
        }
        int editMode = gifTrimActivity.editMode;
        // Mode 0 edits the start and cannot pass endMs; mode 1 edits the end and cannot fall below
        // startMs. For example, startMs 2000 with timeMs 1500 in mode 1 becomes 2000 at 50% of a
        // 4000 ms clip. Text and percent are recomputed whenever the value is pulled back.
        if (editMode == 0) {
            if (clampedMs > gifTrimActivity.endMs) {
                clampedMs = gifTrimActivity.endMs;
                timeText = TextFormat.formatSeconds(((float) clampedMs) / 1000.0F);
                percent = Math.round(((float) ((clampedMs * 100.0d) / ((double) gifTrimActivity.durationMs))));
            }
            gifTrimActivity.startMs = clampedMs;
            gifTrimActivity.startTimeText.setText(timeText);
            gifTrimActivity.rangeSeekBar.setSelectedMinValue(percent);
            gifTrimActivity.updateSelection();
        } else if (editMode == 1) {
            if (clampedMs < gifTrimActivity.startMs) {
                clampedMs = gifTrimActivity.startMs;
                timeText = TextFormat.formatSeconds(((float) clampedMs) / 1000.0F);
                percent = Math.round(((float) ((clampedMs * 100.0d) / ((double) gifTrimActivity.durationMs))));
            }
            gifTrimActivity.endMs = clampedMs;
            gifTrimActivity.endTimeText.setText(timeText);
            gifTrimActivity.rangeSeekBar.setSelectedMaxValue(percent);
            gifTrimActivity.updateSelection();
        }
        // Runs for every edit mode, including ones that changed nothing above, with the final
        // clamped time.
        GifTrimActivity.onTimeChanged(gifTrimActivity, clampedMs, gifTrimActivity.editMode);
    }

    @Override
    public void onOptionSelected(int i) {
        CollageActivity collageActivity = (CollageActivity) target;
        // Option codes: 2 picks local memes (request 715), 1 takes a camera photo, 0 opens the
        // gallery (714), and 3 searches Pixabay (717); any other value does nothing.
        if (i == 2) {
            CollageActivity context = collageActivity.activity;
            collageActivity.startActivityForResult(new Intent(context, MemeSelectTabActivity.class), 715);
        } else if (i == 1) {
            try {
                // The capture target file is stored in cameraFile before the capture starts; any
                // exception from creating it or starting the capture shows an error dialog
                // instead.
                collageActivity.cameraFile = FileUtil.createImageFile(collageActivity.activity);
                File file = collageActivity.cameraFile;
                CollageActivity context = collageActivity.activity;
                CaptureHelper.startCapture(context, file, 2);
            } catch (Exception e) {
                CollageActivity context = collageActivity.activity;
                DialogBuilder builder = new DialogBuilder(context);
                builder.setPositiveButton(R.string.Ok, new DialogClickHandler(3));
                ((DialogParams) builder.params).message = collageActivity.getString(R.string.somethingWrong);
                builder.create().show();
            }
        } else if (i == 0) {
            // From API 31 the gallery opens without the storage permission check; older versions
            // open it only when the permission is held and otherwise request it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                CollageActivity context = collageActivity.activity;
                GalleryPicker.open(context, 714, false);
            } else if (PermissionUtil.hasStoragePermission(collageActivity.activity)) {
                CollageActivity context = collageActivity.activity;
                GalleryPicker.open(context, 714, false);
            } else {
                PermissionUtil.requestStoragePermission(collageActivity.activity, collageActivity.getString(R.string.storagePermissionImport), false);
            }
        } else if (i == 3) {
            CollageActivity context = collageActivity.activity;
            Intent intent = new Intent(context, PixabaySearchActivity.class);
            collageActivity.activity.startActivityForResult(intent, 717);
        }
    }

    @Override
    public boolean fling(float velocity) {
        // A zero velocity leaves any running scroll untouched and reports that no fling happened.
        if (velocity == 0.0f) {
            return false;
        }

        // Stops the current scroll animation first, then starts the fling with the velocity
        // truncated to an int.
        abortScroll();

        NestedScrollView nestedScrollView = ((NestedScrollView) this.target);
        nestedScrollView.j((int) velocity);
        return true;
    }

    @Override
    public void setFlags(int i) {
        // These three setters pass straight through to the ContentInfo.Builder held by the
        // ClipData constructor.
        ContentInfoHelper.setFlags((ContentInfo.Builder) target, i);
    }

    @Override
    public void setExtras(Bundle bundle) {
        ContentInfoHelper.setExtras((ContentInfo.Builder) target, bundle);
    }

    @Override
    public void setLinkUri(Uri uri) {
        ContentInfoHelper.setLinkUri((ContentInfo.Builder) target, uri);
    }

    @Override
    public void onMenuChanged(MenuModel menu, boolean allMenusAreClosing) {
        ((ActivityDelegate) target).onMenuClosed(menu);
    }

    @Override
    public boolean onMenuOpened(MenuModel menu) {
        // Reports true even when the window has no callback to notify.
        Window.Callback callback = ((ActivityDelegate) this.target).window.getCallback();
        if (callback != null) {
            callback.onMenuOpened(108, menu);
        }
        return true;
    }

    @Override
    public void onStickerSelected(Uri uri, boolean z) {
        StickerActivity03 sticker03 = (StickerActivity03) target;
        sticker03.onStickerPicked(uri, z);
    }

    @Override
    public void onMenuItemCollapse() {
        Log.i("MemeSelectTabActivity", "onMenuItemActionCollapse");
        MemeSelectTabActivity memeSelectTabActivity = (MemeSelectTabActivity) target;
        // Collapsing resets the list with mode 0 and no query, then clears the stored search
        // query.
        memeSelectTabActivity.showMemes(0, null);
        memeSelectTabActivity.searchQuery = null;
    }

    @Override
    public void onMenuItemExpand() {
        Log.i("MemeSelectTabActivity", "onMenuItemActionExpand");
        MemeSelectTabActivity memeSelectTabActivity = (MemeSelectTabActivity) target;
        // Expanding shows memes with mode 100 and a query normalized from an empty string.
        memeSelectTabActivity.showMemes(100, TextFormat.normalize("".toLowerCase()).trim());
    }

    public EventRelay(ClipData data, int source) {
        kind = 9;
        target = ContentInfoHelper.newBuilder(data, source);
    }


    public EventRelay(Uri uri, ClipDescription clipDescription, Uri linkUri) {
        kind = 15;
        // From API 25 a platform-backed implementation is used; older versions store the same
        // three values in a record tagged 4.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            this.target = new InputContentInfoImpl(uri, clipDescription, linkUri);
        } else {
            this.target = new InputContentRecord(4, uri, clipDescription, linkUri);
        }
    }

    /**
     * The parameter order is flags first, the reverse of PackageManager.getPackageInfo.
     */
    public PackageInfo getPackageInfo(int flags, String packageName) throws PackageManager.NameNotFoundException {
        return ((Context) this.target).getPackageManager().getPackageInfo(packageName, flags);
    }

    public ApplicationInfo getApplicationInfo(int flags, String packageName) throws PackageManager.NameNotFoundException {
        return ((Context) target).getPackageManager().getApplicationInfo(packageName, flags);
    }

    public boolean isInstantApp() {
        Context context = (Context) target;
        // A call from this app's own uid is checked locally. Any other caller is resolved to a
        // package name on API 26 and up; an unresolved uid or an older version answers false.
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            return InstantAppUtil.isInstantApp(context);
        }
        if (SdkChecks.isAtLeastO()) {
            String nameForUid = context.getPackageManager().getNameForUid(Binder.getCallingUid());
            if (nameForUid != null) {
                return context.getPackageManager().isInstantApp(nameForUid);
            }
        }
        return false;
    }

    public void onCarouselItemSelected(int i) {
        LogUtil.logValue(i, "CarouselAdvListener itemSelected:", "ShareSaveBorderActivity");
        ShareSaveBorderActivity shareSaveBorderActivity = (ShareSaveBorderActivity) target;
        shareSaveBorderActivity.selectedBorder = i;
        // Border 0 leaves the checkbox as it is; any other border unchecks it, and the preview
        // refreshes in both cases.
        if (i != 0) {
            shareSaveBorderActivity.borderCheckBox.setChecked(false);
        }
        shareSaveBorderActivity.refreshPreview();
    }

    public void onAdFailedToLoad(AdLoadError error) {
        Log.i("BannerAdHelperV4", "onAdFailedToLoad() loadAdError: " + error.describe());
    }

    @Override
    public void onPermissionsResult(Object result) {
        FragmentController controller = (FragmentController) target;
        // The map goes from permission name to granted flag; the arrays depend on keySet and
        // values iterating in the same order.
        Map map = (Map) result;
        String[] permissions = (String[]) map.keySet().toArray(new String[0]);
        ArrayList arrayList = new ArrayList(map.values());
        int[] grantResults = new int[arrayList.size()];
        for (int i = 0; i < arrayList.size(); i++) {
            // Granted maps to 0 and denied to -1, matching PackageManager.PERMISSION_GRANTED and
            // PERMISSION_DENIED.
            grantResults[i] = ((Boolean) arrayList.get(i)) ? 0 : -1;
        }
        // Results are matched first-in, first-out against pending requests; with an empty queue,
        // or a fragment that no longer exists, the result is logged and dropped.
        PermissionRequestInfo request = (PermissionRequestInfo) controller.pendingPermissionRequests.pollFirst();
        if (request == null) {
            Log.w("FragmentManager", "No permissions were requested for " + this);
            return;
        }
        String who = request.who;
        int requestCode = request.requestCode;
        Fragment fragment = controller.fragmentStore.findFragmentByWho(who);
        if (fragment == null) {
            Log.w("FragmentManager", "Permission request result delivered for unknown Fragment " + who);
            return;
        }
        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Clears the parser's references before pooling it so idle parsers do not keep old buffers
     * alive; synchronized because the pool deque is shared, and the pool has no size limit.
     */
    public synchronized void recycle(HeaderParser parser) {
        parser.data = null;
        parser.header = null;
        ((ArrayDeque<HeaderParser>) target).offer(parser);
    }

    public EventRelay(BillingWrapper wrapper) {
        kind = 23;
        // The wrapper's value must be a zzbw, or the cast throws.
        this.target = (zzbw) wrapper.value;
    }


    public EventRelay(Context context) {
        kind = 16;
        this.target = new ContextHolder(context, 1);
    }

    @Override
    public Object get() {
        // Kind 25 builds an event store helper on the provided context with a fixed database name
        // and schema version; every other kind treats the target as a ComponentProvider.
        return switch (kind) {
            case 25 -> {
                Context context = (Context) ((ContextProvider) this.target).get();
                Integer versionCode = Integer.valueOf(EventStoreHelper.SCHEMA_VERSION);
                yield new EventStoreHelper(context, "com.google.android.datatransport.events", versionCode);
            }

            default -> {
                Component url = (Component) ((ComponentProvider) this.target).get();
                yield new ComponentWrapper(url);
            }
        };
    }

    @Override
    public void onAdShowed() {
        // With no adCallback registered, the impression and click events below are not reported.
        NativeAdCallback callback = ((NativeAdLoader) target).adCallback;
        if (callback != null) {
            callback.reportAdImpression();
        }
    }

    @Override
    public void onAdClicked() {
        NativeAdCallback callback = ((NativeAdLoader) target).adCallback;
        if (callback != null) {
            callback.reportAdClicked();
        }
    }
}
