/*
 * A single class that implements many unrelated callback interfaces. Every method casts the one
 * delegate field to whatever type it needs: a menu popup, a map, a coded output, several
 * activities, an adapter, a resource holder, an InputStream, a security provider source and more.
 * Which methods can be used therefore depends on what the delegate holds, and calling a method
 * meant for another role fails with ClassCastException. The int constructor builds the delegate
 * itself for a few roles, while the Object constructor takes it from the caller. setProductList
 * and build work as a builder pair, and getInstance hands out one shared, lazily created instance
 * whose delegate is null.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;

import com.bytedance.sdk.openadsdk.api.init.PAGBidCallback;
import com.bytedance.sdk.openadsdk.api.init.PAGBidError;
import com.google.android.gms.internal.play_billing.zzbw;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.obletix.MemeGenerator.R;
import com.obletix.combiner.CombineImageActivity;
import com.obletix.demotivateposter.ui.DemotivatePosterActivity;
import com.obletix.draw.ui.DrawActivity;
import com.obletix.gif.ui.GifGeneratorActivity;
import com.obletix.gif.ui.GifTrimActivity;
import com.obletix.localmemes.MemeSelectTabActivity;
import com.obletix.pixabay.ui.PixabaySearchActivity;
import com.obletix.ui.EffectsActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * This class implements various multi-interface delegate methods. It acts as
 * the primary implementer for several listener interfaces, delegating actual
 * logic to a wrapped object or returning default values.
 */
public class MultiDelegate implements ConnectionListener, ActionCallback, UpdateCallback, InsetsListener, HoverListener, ScrollListener, SuccessContinuation, IResponseListener, ValueCallback, IntCallback, ProgressListener, LifecycleObserver, ColorChangeCallback, SizeListener, ResultCallback, PAGBidCallback {
    /**
     * Built once from all-zero and all-false arguments; no method in this class reads it.
     */
    public static final AdSizeParcel defaultOptions;
    /**
     * Used by the int constructor when the reflective lookup of DescriptorMessageInfoFactory
     * throws.
     */
    public static final BasicInfoFactory fallbackFactory;
    /**
     * Created by getInstance through the no-argument constructor, so its delegate is null.
     */
    public static MultiDelegate instance;
    /**
     * The single object that each callback method casts and works on; setProductList replaces it
     * with the value built from the product list.
     */
    public Object delegate;

    static {
        defaultOptions = new AdSizeParcel(0, false, false, 0, 0);
        fallbackFactory = new BasicInfoFactory(1);
    }

    public MultiDelegate(Object delegate) {
        this.delegate = delegate;
    }

    /**
     * The synchronized modifier and the inner block both lock MultiDelegate.class, so the null
     * check and the creation run together under that lock.
     */
    public static synchronized MultiDelegate getInstance() {
        MultiDelegate result;
        synchronized (MultiDelegate.class) {
            if (instance == null) {
                instance = new MultiDelegate();
            }
            result = instance;
        }
        return result;
    }

    /**
     * Removes every callback and message on the popup's handler that was posted with this menu as
     * token, including the delayed runnable that scheduleNext posts.
     */
    @Override
    public void cancelPending(MenuHost menu, MenuItem menuItem) {
        ((MenuPopup) this.delegate).handler.removeCallbacksAndMessages(menu);
    }

    /**
     * Both arguments are checked before the put, which returns the element previously stored under
     * key, or null if there was none.
     */
    public BaseElement putElement(String key, Element element) {
        Checks.checkNotNullParam(key, "key");
        Checks.checkNotNullParam(element, "element");
        return (BaseElement) ((LinkedHashMap) this.delegate).put(key, element);
    }

    /**
     * Appends values to the collection stored under key in the BackingMap. A null key throws
     * NullPointerException with the values in the message: key null with values 1 and 2 gives
     * "null key in entry: null=[1, 2]".
     */
    public void putValues(Object key, Object... values) {
        Iterable iterable = (List) Arrays.asList(values);
        BackingMap map = (BackingMap) this.delegate;
        if (key == null) {
            StringBuilder builder = new StringBuilder("null key in entry: null=");
            Iterator iterator = iterable.iterator();
            StringBuilder joined = new StringBuilder("[");
            // Acts as a first-element flag, so no separator is written before the first value.
            int first = 1;
            while (iterator.hasNext()) {
                if (first == 0) {
                    joined.append(", ");
                }
                joined.append(iterator.next());
                first = 0;
            }
            String message = builder.append(joined.append(']').toString()).toString();
            throw new NullPointerException(message);
        }
        // An existing collection is filled one value at a time, so if the check fails partway, the
        // values added before it stay in the collection.
        Collection collection = (Collection) map.get(key);
        if (collection != null) {
            for (Object value : iterable) {
                EntryChecks.checkEntryNotNull(key, value);
                collection.add(value);
            }
        } else {
            // A new collection is created only when at least one value is given, and it goes into
            // the map only after every value has passed the check. An empty call therefore never
            // adds an entry, and a failing value leaves the map unchanged.
            Iterator iterator = iterable.iterator();
            if (iterator.hasNext()) {
                ValueCollection created = ValueCollection.create();
                while (iterator.hasNext()) {
                    Object value = iterator.next();
                    EntryChecks.checkEntryNotNull(key, value);
                    created.add(value);
                }
                map.put(key, created);
            }
        }
    }

    /**
     * Rejects an empty list, and rejects a list whose product types, ignoring "play_pass_subs",
     * include more than one distinct value. For example, [subs, play_pass_subs, subs] passes while
     * [subs, inapp] throws. On success the delegate becomes the value returned by zzbw.zzj(list),
     * which build then checks for.
     */
    public void setProductList(ArrayList list) {
        if (list.isEmpty()) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        }
        HashSet set = new HashSet<>();
        int size = list.size();
        int i = 0;
        while (i < size) {
            Object item = list.get(i);
            i++;
            ProductEntry entry = (ProductEntry) item;
            if (!"play_pass_subs".equals(entry.productType)) {
                set.add(entry.productType);
            }
        }
        if (set.size() > 1) {
            throw new IllegalArgumentException("All products should be of the same product type.");
        }
        this.delegate = zzbw.zzj(list);
    }

    /**
     * Writes the message as a protobuf group: a start-group tag (wire type 3), the body through
     * the schema, then an end-group tag (wire type 4). Both tags use the same field number so that
     * readers can match the end to the start.
     */
    public void writeMessage(int fieldNumber, Object value, MessageSchema schema) throws IOException {
        CodedOutput output = (CodedOutput) this.delegate;
        MessageBase message = (MessageBase) value;
        output.writeTag(fieldNumber, 3);
        schema.writeTo(message, output.writer);
        output.writeTag(fieldNumber, 4);
    }

    /**
     * Maps the chosen option on the poster screen to an action. 0 goes to storage access, 1 takes
     * a camera photo, 2 opens the local meme picker with request code 715, 3 opens the image
     * search with request code 717, and any other value does nothing.
     */
    @Override
    public void onOptionSelected(int i) {
        DemotivatePosterActivity demotivatePosterActivity = (DemotivatePosterActivity) this.delegate;
        if (i == 2) {
            int i2 = DemotivatePosterActivity.staticMarker;
            demotivatePosterActivity.startActivityForResult(new Intent(demotivatePosterActivity.hostActivity, MemeSelectTabActivity.class), 715);
        } else if (i == 1) {
            int i3 = DemotivatePosterActivity.staticMarker;
            try {
                // The created file is kept on the activity as cameraFile before capture starts.
                // Any exception from creating it or starting the capture shows an alert with the
                // somethingWrong message and an OK button.
                File createCameraImageFile = FileHelper.createCameraImageFile(demotivatePosterActivity.hostActivity);
                demotivatePosterActivity.cameraFile = createCameraImageFile;
                IntentHelper.startCameraCapture(demotivatePosterActivity.hostActivity, createCameraImageFile, 2);
            } catch (Exception unused) {
                DemotivatePosterActivity demotivatePosterActivity2 =
                        demotivatePosterActivity.hostActivity;
                AlertBuilder alertBuilder = new AlertBuilder(demotivatePosterActivity2);
                alertBuilder.setPositiveButton(R.string.Ok, new SimpleClickListener(10));
                String string = demotivatePosterActivity.getString(R.string.somethingWrong);
                AlertParams params = (AlertParams) alertBuilder.params;
                params.message = string;
                alertBuilder.create().show();
            }
        } else if (i == 0) {
            // requestMode is set before the checks, so the message choice below sees mode 2 and
            // uses the import text. From API 31 (Android 12) on, storage access goes ahead with no
            // permission check.
            demotivatePosterActivity.requestMode = 2;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                demotivatePosterActivity.proceedWithStorage();
            } else if (PermissionUtils.hasStoragePermission(demotivatePosterActivity.hostActivity)) {
                demotivatePosterActivity.proceedWithStorage();
            } else {
                String string2 = demotivatePosterActivity.getString(R.string.storagePermissionSaveShare);
                if (demotivatePosterActivity.requestMode == 2) {
                    string2 = demotivatePosterActivity.getString(R.string.storagePermissionImport);
                }
                PermissionUtils.requestStoragePermission(demotivatePosterActivity.hostActivity, string2, false);
            }
        } else if (i == 3) {
            int i4 = DemotivatePosterActivity.staticMarker;
            demotivatePosterActivity.hostActivity.startActivityForResult(new Intent(demotivatePosterActivity.hostActivity, PixabaySearchActivity.class), 717);
        }
    }

    @Override
    public void onValue(int i) {
        ((DrawActivity) this.delegate).seekBar.setProgress(i);
    }

    /**
     * Only a false state initializes ads and shows the banner; true does nothing.
     */
    @Override
    public void onConnectionState(boolean z) {
        BannerAdHelper bannerAdHelper = (BannerAdHelper) this.delegate;
        if (!z) {
            bannerAdHelper.initAds();
            bannerAdHelper.showBanner();
        }
    }

    /**
     * This and the next three overrides forward RecyclerView change events unchanged to the
     * MediaSearchAdapter's matching notify methods.
     */
    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        ((MediaSearchAdapter) this.delegate).notifyItemRangeChanged(positionStart, itemCount, payload);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        ((MediaSearchAdapter) this.delegate).notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        ((MediaSearchAdapter) this.delegate).notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        ((MediaSearchAdapter) this.delegate).notifyItemRangeRemoved(positionStart, itemCount);
    }

    @Override
    public boolean isSelectedId(long j) {
        return j == ((EffectsActivity) this.delegate).selectedId;
    }

    /**
     * Posts DispatchRunnable3, carrying this object and the value, to the effects activity's UI
     * thread.
     */
    @Override
    public void postOnUi(int i) {
        ((EffectsActivity) this.delegate).hostActivity.runOnUiThread(new DispatchRunnable3(this, i, 10));
    }

    /**
     * Finds the open popup entry whose menu is the given one and posts a CategoryLayoutRunnable
     * with the entry after it, using menu as the token. For open menus [A, B, C] and menu B, the
     * runnable gets C and runs 200 ms after the current uptime. For C it gets null. If the menu is
     * not open, nothing is scheduled.
     */
    @Override
    public void scheduleNext(MenuHost menu, MenuEntry entry) {
        MenuPopup menuPopup = (MenuPopup) this.delegate;
        Handler handler = menuPopup.handler;
        // Passing null clears every pending callback and message on this handler, not only those
        // posted for this menu.
        handler.removeCallbacksAndMessages(null);
        ArrayList list = menuPopup.openMenus;
        int size = list.size();
        int i = 0;
        while (true) {
            if (i >= size) {
                i = -1;
                break;
            } else if (menu == ((TransitionRequest) list.get(i)).menu) {
                break;
            } else {
                i++;
            }
        }
        if (i != -1) {
            int next = i + 1;
            TransitionRequest request = next < list.size() ? (TransitionRequest) list.get(next) : null;
            CategoryLayoutRunnable categoryLayoutRunnable = new CategoryLayoutRunnable(this, request, entry, menu, 0);
            handler.postAtTime(categoryLayoutRunnable, menu, SystemClock.uptimeMillis() + 200);
        }
    }

    /**
     * Logs the file name, runs CombineImageHolder on the UI thread and starts a new thread with
     * TaskRunnable4 for the given file name. That task receives false whatever z is.
     */
    @Override
    public void saveImage(String fileName, boolean z) {
        CombineImageActivity combineImageActivity = (CombineImageActivity) this.delegate;
        int i = CombineImageActivity.staticMarker;
        new Paint();
        Log.i("CombineImageActivity", "doSave() " + fileName);
        combineImageActivity.runOnUiThread(new CombineImageHolder(combineImageActivity, 1));
        new Thread(new TaskRunnable4(28, combineImageActivity, fileName, false)).start();
    }

    /**
     * Wraps a non-null source in a PooledBitmap built with the delegate's Resources; a null source
     * returns null, and options are not used.
     */
    @Override
    public BitmapSource onApplyInsets(BitmapSource source, CompressOptions options) {
        Resources resources = (Resources) this.delegate;
        if (source == null) {
            return null;
        }
        return new PooledBitmap(resources, source);
    }

    @Override
    public void onBiddingTokenCollected(String biddingToken) {
        ((dramerex.g93) (SignalCallback) this.delegate).onSuccess(biddingToken);
    }

    /**
     * Copies the error's code and message into an AdErrorInfo, with an empty third argument,
     * before reporting the failure.
     */
    @Override
    public void onBiddingTokenFailed(PAGBidError bidError) {
        SignalCallback callback = (SignalCallback) this.delegate;
        AdErrorInfo error = new AdErrorInfo(bidError.getCode(), bidError.getMessage(), "");
        ((dramerex.g93) callback).onFailure(error);
    }

    @Override
    public void onReset() {
    }

    /**
     * Resets the GIF screen first, then stores the new selection and starts GifTaskRunnable on a
     * new thread.
     */
    @Override
    public void onSelection(SelectionInfo info) {
        GifGeneratorActivity gifGeneratorActivity = (GifGeneratorActivity) this.delegate;
        int i = GifGeneratorActivity.staticMarker;
        gifGeneratorActivity.resetState();
        gifGeneratorActivity.selection = info;
        new Thread(new GifTaskRunnable(gifGeneratorActivity, 5)).start();
    }

    /**
     * Reports every extra event as not handled.
     */
    public boolean onExtraEvent(int i, int i2, Bundle bundle) {
        return false;
    }

    public void releaseResources() {
        ((ResourceOwner) this.delegate).resource.release();
    }

    /**
     * Reads big-endian, with the first byte as the high byte: bytes 0x01 then 0x02 give 0x0102,
     * which is 258. readShort returns values from 0 to 255, so no sign bits reach the result.
     */
    @Override
    public int readUnsignedShort() throws IOException {
        return (readShort() << 8) | readShort();
    }

    // Reads up to the requested length; throws only if the stream ended before any byte was read.
    @Override
    public int readFully(int length, byte[] buffer) throws IOException {
        int total = 0;
        int read = 0;
        // Loops because InputStream.read may return fewer bytes than requested. With length 10,
        // reads of 4 and 6 return 10, while 4 followed by end of stream returns 4.
        for (; total < length; total += read) {
            read = ((InputStream) this.delegate).read(buffer, total, length - total);
            if (read == -1) {
                break;
            }
        }
        // A length of 0 skips the loop with read still 0, so it returns 0 instead of throwing.
        if (total == 0 && read == -1) {
            throw new EndOfStreamException();
        }
        return total;
    }

    /**
     * Works out which thumb of the trim range bar moved by comparing the new values with the
     * stored rangeMin and rangeMax. It converts that thumb's percent into milliseconds of
     * durationMs, updates the matching start or end time and label, and then seeks the preview.
     * When both thumbs changed, the max thumb's update is the one applied.
     */
    @Override
    public void onRangeChanged(Number minValue, Number maxValue) {
        GifTrimActivity gifTrimActivity = (GifTrimActivity) this.delegate;
        int i = GifTrimActivity.staticMarker;
        int minPercent = ((Integer) minValue).intValue();
        int maxPercent = ((Integer) maxValue).intValue();
        Log.i("GifTrimActivity", "onRangeSeekBarValuesChanged min: " + minPercent);
        Log.i("GifTrimActivity", "onRangeSeekBarValuesChanged max: " + maxPercent);
        int oldMin = gifTrimActivity.rangeMin;
        int changedThumb = 0;
        if (oldMin != minPercent) {
            gifTrimActivity.rangeMin = minPercent;
            gifTrimActivity.activeThumb = 0;
        } else {
            // With min unchanged, minPercent is zeroed; if max is also unchanged, timeMs then
            // comes out as 0 and neither update branch below runs.
            changedThumb = -1;
            minPercent = 0;
        }
        if (gifTrimActivity.rangeMax != maxPercent) {
            gifTrimActivity.rangeMax = maxPercent;
            gifTrimActivity.activeThumb = 1;
            changedThumb = 1;
        } else {
            // With max unchanged, maxPercent carries the min value into the shared time formula
            // below.
            maxPercent = minPercent;
        }
        // For example, durationMs 4000 and 25 percent give 4000 / 100 * 25 = 1000 ms, which is
        // formatted as 1.0 seconds.
        float timeMs = gifTrimActivity.durationMs / 100.0f * maxPercent;
        String label = ResultKt.formatSeconds(timeMs / 1000.0f);
        if (changedThumb == 0) {
            gifTrimActivity.startMs = (int) timeMs;
            gifTrimActivity.startLabel.setText(label);
            gifTrimActivity.rangeView.invalidate();
            gifTrimActivity.activeThumb = changedThumb;
            gifTrimActivity.updatePreview();
        } else if (changedThumb == 1) {
            gifTrimActivity.endMs = (int) timeMs;
            gifTrimActivity.endLabel.setText(label);
            gifTrimActivity.rangeView.invalidate();
            gifTrimActivity.activeThumb = changedThumb;
            gifTrimActivity.updatePreview();
        }
        // Runs even when nothing changed, seeking with the activeThumb, startMs and endMs left by
        // earlier calls.
        int activeThumb = gifTrimActivity.activeThumb;
        if (activeThumb == 0) {
            GifTrimActivity.seekPreview(gifTrimActivity, gifTrimActivity.startMs, activeThumb);
        } else if (activeThumb == 1) {
            GifTrimActivity.seekPreview(gifTrimActivity, gifTrimActivity.endMs, activeThumb);
        }
    }

    /**
     * Returns one byte as a value from 0 to 255; end of stream throws EndOfStreamException instead
     * of returning -1.
     */
    @Override
    public short readShort() throws IOException {
        int read = ((InputStream) this.delegate).read();
        if (read != -1) {
            return (short) read;
        }
        throw new EndOfStreamException();
    }

    /**
     * A negative count skips nothing. When InputStream.skip makes no progress, one byte is read to
     * tell a stall from end of stream, and that byte counts as skipped. The result is the number
     * of bytes actually passed: asking for 10 with 6 left gives 6.
     */
    @Override
    public long skip(long count) throws IOException {
        InputStream inputStream = (InputStream) this.delegate;
        if (count < 0) {
            return 0L;
        }
        long remaining = count;
        while (remaining > 0) {
            long skip = inputStream.skip(remaining);
            if (skip <= 0) {
                if (inputStream.read() == -1) {
                    break;
                }
                skip = 1;
            }
            remaining -= skip;
        }
        return count - remaining;
    }

    /**
     * Startup continuation for Crashlytics. With null settings it logs a warning; otherwise it
     * prepares the controller, uploads reports on the controller's executor and completes
     * unsentReportsTask. Both paths return a completed task holding null.
     */
    @Override
    public Task then(Object result) {
        SettingsSnapshot settings = (SettingsSnapshot) result;
        TextBinding textBinding = (TextBinding) this.delegate;
        if (settings == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", null);
            return Tasks.forResult(null);
        }
        CrashController controller = (CrashController) textBinding.target;
        CrashController.prepareSend(controller);
        controller.reportUploader.uploadReports(null, (ReportExecutor) controller.executorRef.value);
        controller.unsentReportsTask.trySetResult(null);
        return Tasks.forResult(null);
    }

    /**
     * Needs a non-null delegate, which setProductList supplies; a null one throws
     * IllegalArgumentException. The new AppSettings receives this builder.
     */
    public AppSettings build() {
        if (((zzbw) this.delegate) != null) {
            return new AppSettings(this);
        }
        throw new IllegalArgumentException("Product list must be set to a non empty list.");
    }

    /**
     * Both slot factories return null for every id.
     */
    public NodeInfo createSlot(int i) {
        return null;
    }

    public NodeInfo createFallbackSlot(int i) {
        return null;
    }

    // Tries each preferred security provider in turn and keeps the first failure as the cause.
    @Override
    public Object resolve(String algorithm) throws GeneralSecurityException {
        String[] providerNames = {"GmsCore_OpenSSL", "AndroidOpenSSL", "Conscrypt"};
        ArrayList list = new ArrayList<>();
        int index = 0;
        // Providers not installed on the device are skipped, and the rest keep this order of
        // preference.
        for (int i = 0; i < 3; i++) {
            Provider provider = Security.getProvider(providerNames[i]);
            if (provider != null) {
                list.add(provider);
            }
        }
        int size = list.size();
        Exception cause = null;
        // Returns the first successful creation. If no provider is installed, the loop never runs
        // and the thrown exception has no cause.
        while (index < size) {
            Object item = list.get(index);
            index++;
            Provider provider = (Provider) item;
            try {
                return ((ProviderSource) this.delegate).createWithProvider(algorithm, provider);
            } catch (Exception e) {
                if (cause == null) {
                    cause = e;
                }
            }
        }
        throw new GeneralSecurityException("No good Provider found.", cause);
    }

    /**
     * Builds the delegate from a role code. 2 gives NodeProviderApi26 on API 26 and later, or
     * NodeProviderLegacy below that. 23 gives a BackingMap, 24 a LinkedHashMap, and any other
     * value a composite message-info factory.
     */
    public MultiDelegate(int i) {
        if (i == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.delegate = new NodeProviderApi26(this);
                return;
            }
            this.delegate = new NodeProviderLegacy(this);
        } else if (i == 23) {
            this.delegate = BackingMap.create();
        } else if (i != 24) {
            InfoFactory factory;
            try {
                // Looks up DescriptorMessageInfoFactory by reflection, so it is used only when
                // that class is on the classpath; any exception falls back to fallbackFactory.
                factory = (InfoFactory) Class.forName("com.google.protobuf.DescriptorMessageInfoFactory").getDeclaredMethod("getInstance", null).invoke(null, null);
            } catch (Exception unused) {
                factory = MultiDelegate.fallbackFactory;
            }
            // BasicInfoFactory.shared comes first in the array, followed by the looked-up or
            // fallback factory.
            InfoFactory[] factories = {BasicInfoFactory.shared, factory};
            CompositeInfoFactory composite = new CompositeInfoFactory();
            composite.factories = factories;
            Charset charset = ProtoCharsets.charset;
            this.delegate = composite;
        } else {
            this.delegate = new LinkedHashMap();
        }
    }

    /**
     * Leaves delegate null; this is the form that getInstance creates.
     */
    public MultiDelegate() {
    }
}
