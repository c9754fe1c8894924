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

/**
 * One class serves many unrelated callbacks. Each constructor decides what target is, and each
 * method casts target to the type it needs. Calling a method that belongs to a different kind
 * throws ClassCastException.
 */
public final class EventRelay implements TimeDialogListener, OptionSelectedListener, ContentInfoBuilder, StickerSelectListener, PermissionResultCallback, SearchCollapseListener, MenuCallback, InstanceProvider, PAGNativeAdInteractionListener, SearchExpandListener, AnalyticsEventReceiver, FlingTarget {

    public static EventRelay instance;
    public static final SimpleInfoFactory factory = new SimpleInfoFactory(1);
    public final int kind;

    public final Object target;


    public EventRelay(DeferredValue deferred) {
        kind = 1;
        this.target = new AtomicReference<>();
        deferred.whenAvailable(new DeferredHandler(this, 0));
    }

    public EventRelay(int i) {
        switch (i) {
            case 4 -> {
                kind = 4;
                // Converts the maximum heap size to KiB and keeps one eighth of it. For example, a
                // 256 MiB heap gives 262144 KiB, so the cache gets 32768.
                int memoryClassBytes = (int) (Runtime.getRuntime().maxMemory() / 1024L);
                int cacheSize = memoryClassBytes / 8;
                this.target = new MemoryCache(cacheSize, 0);
            }
            case 5 -> {
                kind = 5;
                char[] chars = CharTable.CHARS;
                this.target = new ArrayDeque<>(0);
            }
            case 11 -> {
                kind = 11;
                Looper looper = Looper.getMainLooper();
                Handler compat;
                // An async Handler is wanted. From API 28 the public factory is used. Below that,
                // the hidden three-argument constructor is reached by reflection with async set to
                // true.
                if (Build.VERSION.SDK_INT >= 28) {
                    compat = AsyncHandlers.createAsync(looper);
                } else {
                    try {
                        Constructor<Handler> constructor = Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, boolean.class);
                        compat = constructor.newInstance(looper, null, true);
                    } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e);
                        // If the constructor cannot be reached, this falls back to an ordinary
                        // synchronous Handler rather than failing.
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
                kind = i;
                ProtoRegistry registry = ProtoRegistry.INSTANCE;
                InfoFactory delegate;
                try {
                    // The descriptor-based factory is looked up by name. If it is absent or fails
                    // for any reason, the shared static factory is used instead.
                    Class<?> forName = Class.forName("androidx.datastore.preferences.protobuf.DescriptorMessageInfoFactory");
                    Method getInstanceMethod = forName.getDeclaredMethod("getInstance");
                    delegate = (InfoFactory) getInstanceMethod.invoke(null);
                } catch (Exception e) {
                    delegate = factory;
                }
                // SimpleInfoFactory.DEFAULT is listed before the delegate.
                InfoFactory[] factoryArray = {SimpleInfoFactory.DEFAULT, delegate};
                CompositeInfoFactory compositeMessageInfoFactory = new CompositeInfoFactory();
                compositeMessageInfoFactory.factories = factoryArray;
                Charset charset = CharsetHolder.CHARSET;
                this.target = compositeMessageInfoFactory;
            }
        }
    }

    /**
     * Creates the kind-4 bitmap cache on the first call and returns that same relay on every later
     * call.
     */
    public static EventRelay getInstance() {
        if (instance == null) {
            instance = new EventRelay(4);
        }
        return instance;
    }

    @Override
    public void logEvent(Bundle bundle) {
        ((AnalyticsSinkImpl) (AnalyticsSink) this.target).logEvent("clx", "_ae", bundle);
    }


    /**
     * Generic form: the caller must pass a target whose type matches the methods that will be
     * called for this kind.
     */
    public EventRelay(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public ContentPayload build() {
        return new ContentPayload(new PlatformContentPayload(((ContentInfo.Builder) target).build()));
    }

    public Bitmap getBitmap(String key) {
        return (Bitmap) ((MemoryCache) this.target).get(key);
    }

    public void cacheBitmap(String str, Bitmap bitmap) {
        // Stores only when the key is not already cached and the bitmap is non-null. An existing
        // entry is never replaced.
        if (getBitmap(str) == null && bitmap != null) {
            ((MemoryCache) this.target).put(str, bitmap);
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
        // Returns the view's compat scroll factor with its sign flipped.
        return -((NestedScrollView) target).getVerticalScrollFactorCompat();
    }

    @Override
    public void onTimeDialogClicked(int i) {
        LogUtil.logValue(i, "onTimeDialogClicked: ", "GifTrimActivity");
        GifTrimActivity gifTrimActivity = (GifTrimActivity) target;
        // Clamps the picked time to the clip duration. The percentage is then position over
        // duration. For example, 1000 of 4000 ms gives 25.
        int i2 = i > gifTrimActivity.durationMs ? gifTrimActivity.durationMs : i;
        String J = TextFormat.formatSeconds(((float) i2) / 1000.0F);
        int i3 = Math.round(((float) ((i2 * 100.0d) / ((double) gifTrimActivity.durationMs))));
        // Keeps the seek-bar value within 0..100.
        if (i3 < 0) {
            i3 = 0;
        }
        if (i3 > 100) {
            i3 = 100;
        }
        int i4 = gifTrimActivity.editMode;
        // Mode 0 moves the start, which may not pass the end. Mode 1 moves the end, which may not
        // fall below the start. Any other mode changes neither, but onTimeChanged still runs.
        if (i4 == 0) {
            if (i2 > gifTrimActivity.endMs) {
                i2 = gifTrimActivity.endMs;
                J = TextFormat.formatSeconds(((float) i2) / 1000.0F);
                i3 = Math.round(((float) ((i2 * 100.0d) / ((double) gifTrimActivity.durationMs))));
            }
            gifTrimActivity.startMs = i2;
            gifTrimActivity.startTimeText.setText(J);
            gifTrimActivity.rangeSeekBar.setSelectedMinValue(i3);
            gifTrimActivity.updateSelection();
        } else if (i4 == 1) {
            if (i2 < gifTrimActivity.startMs) {
                i2 = gifTrimActivity.startMs;
                J = TextFormat.formatSeconds(((float) i2) / 1000.0F);
                i3 = Math.round(((float) ((i2 * 100.0d) / ((double) gifTrimActivity.durationMs))));
            }
            gifTrimActivity.endMs = i2;
            gifTrimActivity.endTimeText.setText(J);
            gifTrimActivity.rangeSeekBar.setSelectedMaxValue(i3);
            gifTrimActivity.updateSelection();
        }
        GifTrimActivity.onTimeChanged(gifTrimActivity, i2, gifTrimActivity.editMode);
    }

    @Override
    public void onOptionSelected(int i) {
        CollageActivity collageActivity = (CollageActivity) target;
        // Option 2 opens meme selection (request 715), 1 the camera, 0 the gallery (714), and 3
        // the Pixabay search (717). Other values do nothing.
        if (i == 2) {
            CollageActivity context = collageActivity.activity;
            collageActivity.startActivityForResult(new Intent(context, MemeSelectTabActivity.class), 715);
        } else if (i == 1) {
            try {
                // The file is kept on the activity before capture starts. Any failure while
                // creating it or starting capture shows a generic error dialog.
                collageActivity.cameraFile = FileUtil.createImageFile(collageActivity.activity);
                File file = collageActivity.cameraFile;
                CollageActivity context2 = collageActivity.activity;
                CaptureHelper.startCapture(context2, file, 2);
            } catch (Exception e) {
                CollageActivity context3 = collageActivity.activity;
                DialogBuilder builder = new DialogBuilder(context3);
                builder.setPositiveButton(R.string.Ok, new DialogClickHandler(3));
                ((DialogParams) builder.params).message = collageActivity.getString(R.string.somethingWrong);
                builder.create().show();
            }
        } else if (i == 0) {
            // From API 31 the gallery opens without checking storage permission. Below that,
            // permission is checked first and requested if missing.
            if (Build.VERSION.SDK_INT >= 31) {
                CollageActivity context4 = collageActivity.activity;
                GalleryPicker.open(context4, 714, false);
            } else if (PermissionUtil.hasStoragePermission(collageActivity.activity)) {
                CollageActivity context5 = collageActivity.activity;
                GalleryPicker.open(context5, 714, false);
            } else {
                PermissionUtil.requestStoragePermission(collageActivity.activity, collageActivity.getString(R.string.storagePermissionImport), false);
            }
        } else if (i == 3) {
            CollageActivity context6 = collageActivity.activity;
            Intent intent = new Intent(context6, PixabaySearchActivity.class);
            collageActivity.activity.startActivityForResult(intent, 717);
        }
    }

    @Override
    public boolean fling(float f) {
        // A zero velocity returns false and leaves any running scroll animation untouched.
        if (f == 0.0f) {
            return false;
        }

        // The current animation is stopped before the new fling starts.
        abortScroll();

        NestedScrollView nestedScrollView = ((NestedScrollView) this.target);
        nestedScrollView.j((int) f);
        return true;
    }

    @Override
    public void setFlags(int i) {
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
    public void onMenuChanged(MenuModel menu, boolean z) {
        ((ActivityDelegate) target).onMenuClosed(menu);
    }

    @Override
    public boolean onMenuOpened(MenuModel menu) {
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
        memeSelectTabActivity.showMemes(0, null);
        memeSelectTabActivity.searchQuery = null;
    }

    @Override
    public void onMenuItemExpand() {
        Log.i("MemeSelectTabActivity", "onMenuItemActionExpand");
        MemeSelectTabActivity memeSelectTabActivity = (MemeSelectTabActivity) target;
        memeSelectTabActivity.showMemes(100, TextFormat.normalize("".toLowerCase()).trim());
    }

    public EventRelay(ClipData data, int i) {
        kind = 9;
        target = ContentInfoHelper.newBuilder(data, i);
    }


    public EventRelay(Uri uri, ClipDescription clipDescription, Uri uri2) {
        kind = 15;
        // API 25 and later wrap the platform input-content object. Older releases use a plain
        // record.
        if (Build.VERSION.SDK_INT >= 25) {
            this.target = new InputContentInfoImpl(uri, clipDescription, uri2);
        } else {
            this.target = new InputContentRecord(4, uri, clipDescription, uri2);
        }
    }

    public PackageInfo getPackageInfo(int i, String str) throws PackageManager.NameNotFoundException {
        return ((Context) this.target).getPackageManager().getPackageInfo(str, i);
    }

    public ApplicationInfo getApplicationInfo(int i, String str) throws PackageManager.NameNotFoundException {
        return ((Context) target).getPackageManager().getApplicationInfo(str, i);
    }

    public boolean isInstantApp() {
        Context context = (Context) target;
        // A call from this app's own uid is checked locally.
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            return InstantAppUtil.isInstantApp(context);
        }
        // For other callers, the package is resolved from the calling uid. This is only possible
        // from Android O. It returns false below O or when the uid has no name.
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
        // Choosing border 0 leaves the checkbox as it is. Any other border unchecks it.
        if (i != 0) {
            shareSaveBorderActivity.borderCheckBox.setChecked(false);
        }
        shareSaveBorderActivity.refreshPreview();
    }

    public void onAdFailedToLoad(AdLoadError error) {
        Log.i("BannerAdHelperV4", "onAdFailedToLoad() loadAdError: " + error.describe());
    }

    @Override
    public void onPermissionsResult(Object obj) {
        FragmentController controller = (FragmentController) target;
        Map map = (Map) obj;
        // Keys and values come from the same map, so they line up by iteration order. True maps to
        // 0 (granted) and false to -1 (denied).
        String[] strArr = (String[]) map.keySet().toArray(new String[0]);
        ArrayList arrayList = new ArrayList(map.values());
        int[] iArr = new int[arrayList.size()];
        for (int i = 0; i < arrayList.size(); i++) {
            iArr[i] = ((Boolean) arrayList.get(i)) ? 0 : -1;
        }
        // Results are matched to the oldest pending request. With no pending request, this logs
        // and returns.
        PermissionRequestInfo pollFirst = (PermissionRequestInfo) controller.pendingPermissionRequests.pollFirst();
        if (pollFirst == null) {
            Log.w("FragmentManager", "No permissions were requested for " + this);
            return;
        }
        String str = pollFirst.who;
        if (controller.fragmentStore.findFragmentByWho(str) == null) {
            Log.w("FragmentManager", "Permission request result delivered for unknown Fragment " + str);
        }
    }

    /**
     * References are cleared before the parser goes back into the pool. Synchronization guards the
     * shared deque.
     */
    public synchronized void recycle(HeaderParser parser) {
        parser.data = null;
        parser.header = null;
        ((ArrayDeque<HeaderParser>) target).offer(parser);
    }

    public EventRelay(BillingWrapper wrapper) {
        kind = 23;
        this.target = (zzbw) wrapper.value;
    }


    public EventRelay(Context context) {
        kind = 16;
        this.target = new ContextHolder(context, 1);
    }

    @Override
    public Object get() {
        // Kind 25 builds the event store helper. Every other kind treats target as a
        // ComponentProvider.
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
        // Does nothing when no callback has been set.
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
