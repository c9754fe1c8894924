/*
 * One class serves as many unrelated callback types. Each instance holds an owner object and a
 * kind number, and each interface method casts owner to the type it needs before acting on it, so
 * an instance must only receive the callbacks that match its owner. Methods that switch on kind,
 * for window insets and failures, pick their branch from it, and the int-only constructor creates
 * the owner itself for a few kinds. A handler stored by registerAnalyticsReceiver is later used by
 * logEvent, which turns events into JSON through toEventJson. A latch built for kind 10 is
 * released by whichever of the success, failure or cancel callbacks fires first.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.work.impl.WorkDatabase;

import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.google.android.gms.internal.consent_sdk.zza;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.obletix.MemeGenerator.R;
import com.obletix.ads.ui.MgSubPromoActivity;
import com.obletix.breakingnews.ui.BreakingNewsActivity02;
import com.obletix.collage.ui.CollageActivity;
import com.obletix.gif.ui.GifGeneratorActivity;
import com.obletix.gif.ui.GifTrimActivity;
import com.obletix.memegen6source.FileSharer;
import com.obletix.memegen6source.GeneratorActivity;
import com.obletix.memegen6source.MainActivity;
import com.obletix.pixabay.ui.PixabaySearchActivity;
import com.obletix.sticker.StickerEraserActivity04;

import java.io.Closeable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.logging.Level;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCallbacks implements ThumbnailQuery, ViewRecycler, AnalyticsReceiver, OnFailureListener, InsetsCallback, DismissListener, ComponentProvider, CloseSuppressor, OnSuccessListener, OnCanceledListener, ColorSelectionListener, MediaViewListener, ActivityResultHandler, PageChangeListener, ItemSelectionListener, ValueCallback, CallbackHost, EventLogger {
    /**
     * Single MediaStore column, "_data", which holds the file path; queryVideoThumbnail asks only
     * for this column.
     */
    public static final String[] PROJECTION = {"_data"};
    /**
     * Chooses the branch in methods that switch on it: 6 selects inset padding and 5 the sticker
     * eraser failure path, and other values take each switch's default; the three-argument
     * constructor fixes it at 14.
     */
    public final int kind;
    /**
     * Cast to a different type by each callback method, so a wrong pairing fails with
     * ClassCastException. It is not final because registerAnalyticsReceiver replaces it, and the
     * int constructor leaves it null for kinds other than 10, 13 and 22.
     */
    public Object owner;

    public ActivityCallbacks(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Copies each bundle entry into a nested object and wraps it with the name, e.g. name "Alert"
     * and a bundle holding AlertType=dismiss give
     * {"name":"Alert","parameters":{"AlertType":"dismiss"}}; org.json throws JSONException for
     * values it rejects, such as non-finite numbers.
     */
    public static String toEventJson(Bundle params, String name) throws JSONException {
        JSONObject event = new JSONObject();
        JSONObject parameters = new JSONObject();

        for (String key : params.keySet()) {
            parameters.put(key, params.get(key));
        }

        event.put("name", name);
        event.put("parameters", parameters);
        return event.toString();
    }

    /**
     * Returns true as soon as any provider on the toolbar reports that it handles clicks, and
     * false when no listener is set or none do; the menu and item arguments are not consulted.
     */
    @Override
    public boolean onMenuItemClicked(MenuHost menu, MenuItem item) {
        MenuItemClickHandler listener = ((ActionMenuView) this.owner).z;
        if (listener != null) {
            for (ConfigHolder holder : (CopyOnWriteArrayList<ConfigHolder>) ((Toolbar) ((Callback3) listener).toolbar).G.providers) {
                if (holder.config.handlesClick()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Dispatches on the ordinal of settings.mode: 0 exports, 1 saves the image, 2 reopens the
     * generator with fresh custom settings, and any other ordinal does nothing. In each of the
     * three branches, inBackground swaps the foreground action for a task run on a new thread.
     */
    @Override
    public void onSaveAction(ScaleInfo settings, boolean inBackground) {
        GeneratorActivity activity = (GeneratorActivity) this.owner;
        int marker = GeneratorActivity.initMarker;
        int action = ArrayFactory.ordinalOf(settings.mode);
        if (action != 0) {
            if (action != 1) {
                if (action != 2) {
                    return;
                }

                if (inBackground) {
                    (new Thread(new SettingsSaveTask(activity, settings, 1))).start();
                } else {
                    // -1 means no original id was passed. A non-negative id alone identifies the
                    // meme for the relaunch; otherwise the custom flag, scale and a path are sent.
                    int originalId = activity.getIntent().getIntExtra("EXTRA_ORIGINAL_ID", -1);
                    Intent intent = new Intent(activity.activity, GeneratorActivity.class);
                    intent.putExtra("share_source", ErrorReporter.describe(activity.shareSource));
                    if (originalId >= 0) {
                        intent.putExtra("zaporedni", originalId);
                    } else {
                        intent.putExtra("custom", activity.isCustom);
                        intent.putExtra("exportScale", activity.exportScale);
                        // The edited file wins over the source image, so the relaunch opens the
                        // edited version.
                        String editedPath = activity.editedPath;
                        if (editedPath != null) {
                            intent.putExtra("path", editedPath);
                        } else {
                            intent.putExtra("path", activity.imagePath);
                        }
                    }

                    ScaleInfo customSettings = new ScaleInfo();
                    customSettings.mode = 3;
                    intent.putExtra("EEXTRA_CUSTOM_SETTINGS", customSettings);
                    if (activity.noBorder) {
                        intent.putExtra("EXTRA_NO_BORDER", true);
                    }

                    // In picker mode the result must return to the caller, so this activity stays
                    // and waits under FileSharer.CODE_PICKER; otherwise it finishes once the new
                    // generator has started.
                    if (activity.isPicker) {
                        intent.putExtra("isPicker", true);
                        activity.startActivityForResult(intent, FileSharer.CODE_PICKER);
                    } else {
                        activity.startActivity(intent);
                        activity.activity.finish();
                    }

                    // commit writes synchronously; the flag is reset only on this foreground
                    // relaunch, not by the background task.
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity.activity).edit();
                    editor.putBoolean("lastCustomMemeModern", false);
                    editor.commit();
                }
            } else {
                // The checked flag is forwarded to every save route. Precedence is background
                // first, then custom memes (task 1), then temporary images (task 2), and only
                // otherwise a direct save of imageFile on the calling thread.
                boolean checked = settings.checked;
                if (inBackground) {
                    // Runs on the calling thread before the thread starts, so its effects are
                    // visible to export task 3.
                    activity.prepareExport();
                    (new Thread(new ImageExportTask(activity, checked, 3))).start();
                } else if (activity.isCustom) {
                    (new Thread(new ImageExportTask(activity, checked, 1))).start();
                } else if (activity.useTempImage) {
                    (new Thread(new ImageExportTask(activity, checked, 2))).start();
                } else {
                    activity.saveImage(activity.imageFile.getAbsolutePath(), checked, false);
                }
            }

        } else {
            // For ordinal 0 the background path saves settings with task kind 0 instead of
            // exporting.
            if (inBackground) {
                (new Thread(new SettingsSaveTask(activity, settings, 0))).start();
            } else {
                activity.exportImage();
            }

        }
    }

    /**
     * Copies mode and checked into the settings object held by the trim state rather than
     * replacing it, and ignores label. It then opens the GIF generator with an intent that carries
     * only the picker flag; picker mode waits for a result under FileSharer.CODE_PICKER.
     */
    @Override
    public void onGifSelected(ScaleInfo settings, String label) {
        GifTrimActivity trimActivity = (GifTrimActivity) this.owner;
        ScaleInfo current = trimActivity.trimState.settings;
        current.mode = settings.mode;
        current.checked = settings.checked;
        GifTrimActivity activity = trimActivity.activity;
        boolean isPicker = trimActivity.isPicker;
        Intent intent = new Intent(activity, GifGeneratorActivity.class);
        if (isPicker) {
            intent.putExtra("isPicker", true);
            activity.startActivityForResult(intent, FileSharer.CODE_PICKER);
        } else {
            activity.startActivity(intent);
        }

    }

    /**
     * owner is a reflective Method invoked on thrown with suppressed as its argument. The case
     * where both are the same object is skipped, and if the reflective call throws for any reason,
     * the suppressed exception is logged at WARNING instead.
     */
    @Override
    public void closeSuppressed(Closeable closeable, Throwable thrown, Throwable suppressed) {
        if (thrown == suppressed) {
            return;
        }

        try {
            ((Method) this.owner).invoke(thrown, suppressed);
        } catch (Throwable error) {
            SuppressionLogger.logger.log(Level.WARNING, "Suppressing exception thrown when closing " + closeable, suppressed);
        }

    }

    /**
     * Pairs the result with the oldest launched request (pollFirst), then routes it with that
     * request's code to the fragment found by its who key. The request is consumed even when no
     * fragment matches, and both misses only log a warning, dropping the result.
     */
    @Override
    public void deliverIntentSenderResult(Object value) {
        ActivityResultData result = (ActivityResultData) value;
        Controller controller = (Controller) this.owner;
        LaunchedRequest request = (LaunchedRequest) controller.pendingIntentSenders.pollFirst();
        if (request == null) {
            Log.w("FragmentManager", "No IntentSenders were started for " + this);
        } else {
            String who = request.who;
            int requestCode = request.requestCode;
            FragmentEntry fragment = controller.fragmentStore.findByWho(who);
            if (fragment == null) {
                Log.w("FragmentManager", "Intent Sender result delivered for unknown Fragment " + who);
            } else {
                fragment.dispatchActivityResult(requestCode, result.resultCode, result.data);
            }
        }
    }

    /**
     * Replaces owner with the handler so later logEvent calls reach it; the debug line is written
     * only when the FirebaseCrashlytics tag is loggable at DEBUG.
     */
    @Override
    public void registerAnalyticsReceiver(BreadcrumbHandler handler) {
        this.owner = handler;
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null);
        }
    }

    /**
     * Logs an AlertNewVersion event with AlertType set to dismiss, using the analytics instance
     * obtained from owner, which must be an Activity.
     */
    @Override
    public void trackAlertDismiss() {
        CompatUtils2.logEventWithStringParam(CompatUtils2.getAnalyticsInstance((Activity) this.owner), "AlertNewVersion", "AlertType", "dismiss");
    }

    /**
     * Hands the seven parts of the Provider2 owner to ComposedState in slot order: the first four
     * as state sources, the next two as mappers and the last as the service locator. Reordering
     * the slots changes which argument each part lands in.
     */
    @Override
    public Object buildState() {
        Provider2 parts = (Provider2) this.owner;
        Object first = parts.first;
        return new ComposedState((StateSource) first, (StateSource) parts.second, (StateSource) parts.third, (StateSource) parts.fourth, (StateMapper) parts.fifth, (StateMapper) parts.sixth, (ServiceLocator) parts.seventh);
    }

    @Override
    public void onIndexChanged(int index) {
    }

    /**
     * Stores the color and refreshes the context before recording the color as a recent color of
     * type 1. It then starts DispatchRunnable4 with code 2 on a new thread, so the refresh is done
     * before that thread begins.
     */
    @Override
    public void applyStatus(int color) {
        RenderContext context = (RenderContext) this.owner;
        context.color = color;
        context.refresh();
        ConcurrencyUtils.addRecentColorForType(color, 1);
        (new Thread(new DispatchRunnable4(context, 2))).start();
    }

    /**
     * Wraps the position together with this callback in DispatchRunnable3 (code 16) and leaves
     * running it to runWithBilling on the promo screen.
     */
    @Override
    public void onItemAction(int position) {
        AnalyticsSource screen = (MgSubPromoActivity) this.owner;
        DispatchRunnable3 task = new DispatchRunnable3(this, position, 16);
        int marker = MgSubPromoActivity.initMarker;
        screen.runWithBilling(task);
    }

    /**
     * Drops the event when no handler has been registered. Otherwise the event JSON is prefixed
     * with "$A$:" and stamped with the milliseconds since the controller's start time, e.g. a
     * start at 1000 and a current time of 4500 give 3500. The result is queued as a BreadcrumbTask
     * on the controller's common queue; a JSONException logs a warning and the event is lost.
     */
    @Override
    public void logEvent(Bundle params, String name) {
        BreadcrumbHandler handler = (BreadcrumbHandler) this.owner;
        if (handler != null) {
            try {
                String json = toEventJson(params, name);
                String breadcrumb = "$A$:" + json;
                CrashReportController controller = handler.controller;
                long elapsed = System.currentTimeMillis() - controller.startTime;
                SerialTaskQueue queue = (SerialTaskQueue) controller.executors.commonQueue;
                BreadcrumbTask task = new BreadcrumbTask(controller, elapsed, breadcrumb, 0);
                queue.submit(task);
            } catch (JSONException e) {
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null);
            }
        }
    }

    /**
     * Uses the uri's last path segment as the video id, e.g. .../video/media/42 gives video_id 42,
     * and filters to kind 1, MediaStore's MINI_KIND thumbnails. The resolver may return null, and
     * the caller owns and must close any cursor.
     */
    @Override
    public Cursor queryVideoThumbnail(Uri uri) {
        String[] selectionArgs = new String[]{uri.getLastPathSegment()};
        return ((ContentResolver) this.owner).query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, PROJECTION, "kind = 1 AND video_id = ?", selectionArgs, null);
    }

    /**
     * Forwards menu preparation to the hub when one is set; otherwise nothing happens.
     */
    @Override
    public void onMenuPrepared(MenuHost menu) {
        CallbackHub hub = ((ActionMenuView) this.owner).u;
        if (hub != null) {
            hub.dispatchRefresh(menu);
        }
    }

    /**
     * Kind 6 copies insets into the padding helper, and every other kind treats owner as a
     * CoordinatorLayout. Both paths return the insets unconsumed.
     */
    @Override
    public InsetsSnapshot onApplyWindowInsets(View view, InsetsSnapshot insets) {
        switch (this.kind) {
            default:
                InsetsImpl impl = insets.impl;
                CoordinatorLayout layout = (CoordinatorLayout) this.owner;
                // Insets equal to those stored by a previous call return at once, skipping the
                // draw flags and the layout request.
                if (Objects.equals(layout.n, insets)) {
                    return insets;
                }

                layout.n = insets;
                boolean drawBackground;
                // A status-bar background is drawn only for a positive top inset, e.g. 24 gives
                // true and 0 gives false.
                if (insets.getTopInset() > 0) {
                    drawBackground = true;
                } else {
                    drawBackground = false;
                }

                layout.o = drawBackground;
                boolean willNotDraw;
                // The layout skips drawing only when it has neither that status background nor a
                // background of its own.
                if (!drawBackground && layout.getBackground() == null) {
                    willNotDraw = true;
                } else {
                    willNotDraw = false;
                }

                layout.setWillNotDraw(willNotDraw);
                if (!impl.isConsumed()) {
                    int childCount = layout.getChildCount();

                    for (int i = 0; i < childCount; ++i) {
                        View child = layout.getChildAt(i);
                        WeakHashMap entries = ViewRegistry.entries;
                        if (child.getFitsSystemWindows()) {
                            ChildLayoutParams params = (ChildLayoutParams) child.getLayoutParams();
                            if (params.behavior != null) {
                                if (impl.isConsumed()) {
                                    break;
                                }
                            }
                        }
                    }
                }

                // A layout pass is requested for every changed inset, whether it was consumed or
                // not.
                layout.requestLayout();
                return insets;
            case 6:
                // The top inset is not copied; only left, right and bottom reach the helper before
                // applyInsets uses them.
                InsetPaddingHelper helper = (InsetPaddingHelper) this.owner;
                helper.leftInset = insets.getLeftInset();
                helper.rightInset = insets.getRightInset();
                helper.bottomInset = insets.getBottomInset();
                helper.applyInsets();
                return insets;
        }
    }

    /**
     * Shares the latch with onSuccess and the default onFailure path, so a waiter wakes on any
     * outcome; with the count of 1 set for kind 10, the first of them releases it.
     */
    @Override
    public void onCanceled() {
        ((CountDownLatch) this.owner).countDown();
    }

    /**
     * Forwards completion to the video callbacks if they are set; the other MediaView events below
     * are ignored.
     */
    @Override
    public void onComplete(MediaView view) {
        dramerex.bw1 callbacks = ((MediaEventForwarder) this.owner).videoCallbacks;
        if (callbacks != null) {
            callbacks.onVideoComplete();
        }
    }

    @Override
    public void onEnterFullscreen(MediaView view) {
    }

    @Override
    public void onExitFullscreen(MediaView view) {
    }

    /**
     * Kind 5 ends the sticker eraser's busy state and hides its progress when a listener is
     * attached, without inspecting the exception; other kinds count down the latch, as onSuccess
     * does.
     */
    @Override
    public void onFailure(Exception e) {
        switch (this.kind) {
            case 5:
                StickerEraserCallbackHolder holder = (StickerEraserCallbackHolder) ((ImageBuffer) this.owner).listener;
                if (holder != null) {
                    AnalyticsSource screen = holder.screen;
                    int marker = StickerEraserActivity04.initMarker;
                    screen.setBusy(false);
                    screen.hideProgress();
                }
                return;
            default:
                ((CountDownLatch) this.owner).countDown();
        }
    }

    @Override
    public void onFullscreenBackground(MediaView view) {
    }

    @Override
    public void onFullscreenForeground(MediaView view) {
    }

    @Override
    public void onPause(MediaView view) {
    }

    @Override
    public void onPlay(MediaView view) {
    }

    @Override
    public void onSuccess(Object result) {
        ((CountDownLatch) this.owner).countDown();
    }

    @Override
    public void onVolumeChange(MediaView view, float volume) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float offset) {
    }

    /**
     * Reads the raw cell value through its field updater and maps the stored null marker back to
     * null; getClass acts as the null check on owner.
     */
    public IntHolder2 getCurrentState() {
        StateCell cell = (StateCell) this.owner;
        cell.getClass();
        ClosedSentinel sentinel = FontUtils.nullMarker;
        Object value = StateCell.updater.get(cell);
        IntHolder2 state;
        if (value == sentinel) {
            state = (IntHolder2) null;
        } else {
            state = (IntHolder2) value;
        }

        return state;
    }

    /**
     * Applies the preset at position to the collage view and puts its progress on the bar, then
     * scrolls the layout list.
     */
    public void selectCollageLayout(int position) {
        CollageLayout layout = (CollageLayout) MediaUtils.getPresets().get(position);
        CollageActivity activity = (CollageActivity) this.owner;
        activity.collageView.setCollageLayout(layout);
        activity.progressBar.setProgress(layout.progress);
        LinearLayoutManager layoutManager = (LinearLayoutManager) activity.layoutList.getLayoutManager();
        if (layoutManager != null) {
            int itemWidth = activity.layoutList.getChildAt(0).getWidth();
            int halfListWidth = activity.layoutList.getWidth() / 2;
            // scroll so that the selected item ends up centered in the list
            int target = itemWidth / 2 + (position * itemWidth - halfListWidth);
            // Example: items 100 wide, a list 600 wide and position 5 give target = 50 + (500 -
            // 300) = 250, the content offset that centres item 5. With item 2 first visible,
            // subtracting 200 gives 50, the distance passed to l0 measured from the first visible
            // item. No scroll happens when no item is visible.
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            if (firstVisible != -1) {
                target -= firstVisible * itemWidth;
                activity.layoutList.l0(target, 0, false);
            }
        }

    }

    /**
     * The class-wide lock serialises callers across all instances in the process. The stored
     * counter (0 if absent) is read and advanced by one, wrapping Integer.MAX_VALUE to 0, between
     * c() and h(); f() sits in finally so it runs even when reading or saving throws.
     */
    public int allocateJobId(int maxId) {
        synchronized (ActivityCallbacks.class) {
            WorkDatabase database = (WorkDatabase) this.owner;
            database.c();

            int current;
            try {
                Long stored = database.j().readLong("next_job_scheduler_id");
                if (stored != null) {
                    current = stored.intValue();
                } else {
                    current = 0;
                }

                int next;
                if (current == Integer.MAX_VALUE) {
                    next = 0;
                } else {
                    next = current + 1;
                }

                database.j().save(new PreferenceEntry("next_job_scheduler_id", next));
                database.h();
            } finally {
                database.f();
            }

            // out-of-range ids restart the counter
            int jobId;
            // Example with maxId 5: stored 3 returns 3 and leaves 4 stored; stored 7 returns 0 and
            // overwrites the 8 just saved with 1, so the next call gets 1.
            if (current >= 0 && current <= maxId) {
                jobId = current;
            } else {
                jobId = 0;
                ((WorkDatabase) this.owner).j().save(new PreferenceEntry("next_job_scheduler_id", 1));
            }

            return jobId;
        }
    }

    /**
     * Maps sources 0 to 7 to gallery, camera, Tenor, breaking news, collage, poster, blank canvas
     * and Pixabay, logging a CustomMemeSelect event with the matching type after each launch;
     * other values do nothing. The gallery uses request code 11.
     */
    public void onSourceSelected(int source) {
        MainActivity mainActivity = (MainActivity) this.owner;
        if (source == 0) {
            ActivityUtils.openGallery(mainActivity.activity, 11, false);
            CompatUtils2.logEventWithStringParam(mainActivity.analytics, "CustomMemeSelect", "type", "gallery");
        } else if (source == 1) {
            try {
                // The capture file is created and kept on the activity before the camera starts
                // with request code 12. Any failure prints the trace, shows the generic error and
                // logs no event.
                mainActivity.cameraFile = FileHelper.createCameraImageFile(mainActivity.activity);
                IntentHelper.startCameraCapture(mainActivity.activity, mainActivity.cameraFile, 12);
                CompatUtils2.logEventWithStringParam(mainActivity.analytics, "CustomMemeSelect", "type", "camera");
            } catch (Exception e) {
                e.printStackTrace();
                ActivityUtils.showMessage(mainActivity.activity, mainActivity.getString(R.string.somethingWrong));
            }
        } else if (source == 2) {
            AppHelper.openTenorPicker(mainActivity.activity);
            CompatUtils2.logEventWithStringParam(mainActivity.analytics, "CustomMemeSelect", "type", "tenor");
        } else if (source == 3) {
            String tag = MainActivity.TAG;
            boolean isPicker = mainActivity.isPicker;
            Intent intent = new Intent(mainActivity.activity, BreakingNewsActivity02.class);
            // Picker mode both flags the intent and starts it for a result under
            // FileSharer.CODE_PICKER through mainActivity; otherwise the plain activity starts it.
            if (isPicker) {
                intent.putExtra("isPicker", true);
            }

            if (mainActivity.isPicker) {
                mainActivity.startActivityForResult(intent, FileSharer.CODE_PICKER);
            } else {
                mainActivity.activity.startActivity(intent);
            }

            CompatUtils2.logEventWithStringParam(mainActivity.analytics, "CustomMemeSelect", "type", "brNews");
        } else if (source == 4) {
            KotlinIntrinsics.openCollage(mainActivity.activity, null, 0);
            CompatUtils2.logEventWithStringParam(mainActivity.analytics, "CustomMemeSelect", "type", "collage");
        } else if (source == 5) {
            ArrayUtils.openPosterEditor(mainActivity.activity, null, 0);
            CompatUtils2.logEventWithStringParam(mainActivity.analytics, "CustomMemeSelect", "type", "dePoster");
        } else if (source == 6) {
            // Passes a copy of the recent colors of type 2 to the blank canvas.
            CanvasLauncher.openBlankCanvas(mainActivity.activity, ConcurrencyUtils.copyRecentColors(2));
            CompatUtils2.logEventWithStringParam(mainActivity.analytics, "CustomMemeSelect", "type", "blankCanvas");
        } else if (source == 7) {
            String tag = MainActivity.TAG;
            Intent intent = new Intent(mainActivity.activity, PixabaySearchActivity.class);
            // Pixabay results come back under request code 715.
            mainActivity.activity.startActivityForResult(intent, 715);
            CompatUtils2.logEventWithStringParam(mainActivity.analytics, "CustomMemeSelect", "type", "pixabay");
        }

    }

    /**
     * With subscribe true, queries the billing client for the single subscription product
     * mg_pro_sub of type subs, using a DialogDismisser that wraps the handler as the listener.
     * With false it only updates the screen and makes no billing call.
     */
    public void startSubscription(boolean subscribe) {
        AnalyticsSource screen = ((PurchaseCallbackHolder) this.owner).screen;
        if (subscribe) {
            MultiTypeHolder callback = new MultiTypeHolder(this, 25);
            int marker = MgSubPromoActivity.initMarker;
            BillingHelper billing = screen.getBillingHelper();
            MultiRoleHolder handler = new MultiRoleHolder(17, screen, callback);
            billing.getClass();
            ArrayList products = new ArrayList();
            ProductQuery query = new ProductQuery();
            query.productId = "mg_pro_sub";
            query.productType = "subs";
            products.add(query.build());
            MultiDelegate params = new MultiDelegate();
            params.setProducts(products);
            AppSettings request = params.build();
            DialogDismisser listener = new DialogDismisser(27, billing, handler, false);
            billing.client.queryProducts(request, listener);
        } else {
            int marker = MgSubPromoActivity.initMarker;
            screen.hideProgress();
            screen.updateViews();
            screen.setBusy(true);
        }

    }

    /**
     * Requests a consent info update with a default config. Success goes to a TaskResult (code 3)
     * that carries the activity and showForm, and failure goes to a MultiTypeHolder (code 20) on
     * this callback.
     */
    public void requestConsentInfo(Activity activity, boolean showForm) {
        ConsentRequestConfig config = new ConsentRequestConfig();
        zza.zza(activity).zzb().requestConsentInfoUpdate(activity, config, new TaskResult(3, this, activity, showForm), new MultiTypeHolder(this, 20));
    }

    /**
     * Swaps the cell's state with compareAndSet, retrying after any concurrent change.
     * FailureResult or IdleState is replaced by newState, and a TypedValue2 keeps the larger
     * value: current 3 and new 5 store the new state, while current 5 and new 3 write the same
     * state back. A CancelledMarker is kept, and any other state throws UnexpectedStateException.
     */
    public void setState(IntHolder2 newState) {
        KotlinIntrinsics.checkParameterNotNull(newState, "newState");
        StateCell cell = (StateCell) this.owner;
        Object sentinel;
        Object expected;
        Object update;
        // retry until the state is swapped without a concurrent change
        do {
            cell.getClass();
            sentinel = FontUtils.nullMarker;
            expected = StateCell.updater.get(cell);
            if (expected == sentinel) {
                expected = null;
            }

            IntHolder2 next = (IntHolder2) expected;
            if (!(next instanceof FailureResult) && !KotlinIntrinsics.areEqual(next, IdleState.instance)) {
                if (next instanceof TypedValue2) {
                    if (newState.value > next.value) {
                        next = newState;
                    }
                } else {
                    if (!(next instanceof CancelledMarker)) {
                        throw new UnexpectedStateException(0, 0);
                    }
                }
            } else {
                next = newState;
            }

            // Null is stored as the marker, so both expected and update are converted back before
            // compareAndSet compares raw stored values.
            if (expected == null) {
                expected = sentinel;
            }

            if (next == null) {
                update = sentinel;
            } else {
                update = next;
            }
        } while (!cell.compareAndSet(expected, update));
    }

    /**
     * Builds its own owner for three kinds: 10 gets a latch of count 1 for the success, failure
     * and cancel callbacks, 13 a state cell starting idle for getCurrentState and setState, and 22
     * an empty HashMap. Other kinds keep owner null.
     */
    public ActivityCallbacks(int kind) {
        this.kind = kind;
        switch (kind) {
            case 10:
                this.owner = new CountDownLatch(1);
                return;
            case 13:
                this.owner = new StateCell(IdleState.instance);
                return;
            case 22:
                this.owner = new HashMap<>();
                new HashMap<>();
                return;
            default:
                return;
        }
    }

    /**
     * Always kind 14 with the executor as owner; appCheck and scheduler are not stored.
     */
    public ActivityCallbacks(FirebaseAppCheckImpl appCheck, Executor executor, ScheduledExecutorService scheduler) {
        this.kind = 14;
        this.owner = executor;
    }
}
