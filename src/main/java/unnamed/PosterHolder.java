/*
 * Routes many unrelated callback interfaces through one object, where kind (fixed by the
 * constructor) and target (usually an activity, fragment or helper) decide what each call does.
 * Most callbacks cast target to the one type they serve and call into it: editor screens start
 * worker threads or activities, the main screen's drawer and search state are restored, ad layout
 * calls are forwarded, and ad, billing and crash-report events are passed on. The Context and
 * output constructors also do setup: sign-in storage is read, and the output gets a back-reference
 * to this holder. A holder should only receive callbacks that match its target's type, because the
 * casts fail at run time on any other type.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.facebook.ads.internal.api.AdComponentFrameLayout;
import com.facebook.ads.internal.api.AdComponentViewParentApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.obletix.MemeGenerator.R;
import com.obletix.ads.ui.MgSubPromoActivity;
import com.obletix.breakingnews.ui.BreakingNewsActivity02;
import com.obletix.combiner.CombineEditorActivity;
import com.obletix.demotivateposter.ui.DemotivatePosterActivity;
import com.obletix.draw.ui.DrawActivity;
import com.obletix.gif.ui.GifGeneratorActivity;
import com.obletix.gif.ui.GifPreviewActivity;
import com.obletix.localmemes.MemeSelectTabActivity;
import com.obletix.memegen6source.FileSharer;
import com.obletix.memegen6source.GeneratorActivity;
import com.obletix.memegen6source.MainActivity;
import com.obletix.memegen6source.SplashActivity;
import com.obletix.pixabay.ui.PixabaySearchActivity;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;

/**
 * Multi-purpose callback; the behaviour of each callback depends on {@code kind}
 * and on the type of {@code target}.
 */
public final class PosterHolder implements AdComponentViewParentApi, InsetsCallback, LoaderFactory, AssetSourceFactory, CallbackHost, SuccessContinuation, ValueProvider, SearchToggleListener, IntCallback, KeyResolver2,
        ProgressListener, ValueCallback, ColorChangeCallback, EventSink, PromptListener, RadioSelectionListener, PromoListener, PAGInterstitialAdInteractionListener {
    /**
     * Set once per constructor: the Context form uses 0, the output form 8, the crash-task form
     * 10, and the others take it as an argument. The switches in onPathSelected, onChoiceSelected,
     * get and onPurchaseStateChanged branch on it.
     */
    public final int kind;
    /**
     * The type this must have depends on the callback invoked. It is left null for kind 6, and for
     * kinds 27, 21 and 13 it holds the cache, map or deque created in the int constructor.
     */
    public Object target;

    /**
     * Shared kind-0 holder handed out by getInstance. It is null until the first call.
     */
    public static PosterHolder instance;

    /**
     * Builds the holder from the application context on the first call and returns the same object
     * afterwards. Creation happens while the class monitor is held, so concurrent first calls
     * still produce a single instance.
     */
    public static synchronized PosterHolder getInstance(final Context context) {
        final Context applicationContext = context.getApplicationContext();
        synchronized (PosterHolder.class) {
            PosterHolder instance = PosterHolder.instance;
            if (instance == null) {
                instance = new PosterHolder(applicationContext);
                PosterHolder.instance = instance;
            }
            return instance;
        }
    }

    /**
     * Fallback message-info source for the default branch of the int constructor, used when the
     * reflective lookup of the descriptor-based factory fails.
     */
    public static final BasicInfoFactory defaultFactory;
    static {
        defaultFactory = new BasicInfoFactory(1);
    }

    /**
     * Forwards the name to the ProviderSource target with a null second argument. The two checked
     * exceptions come from that engine lookup.
     */
    @Override
    public Object resolve(final String message) throws NoSuchAlgorithmException, NoSuchPaddingException {
        return ((ProviderSource) target).getEngine(message, null);
    }

    /**
     * The registry is not consulted. The loader reads through the AssetManager held in target and
     * receives this holder as its third argument.
     */
    @Override
    public DataLoader createLoader(ServiceRegistry registry) {
        return new AssetLoader(0, (AssetManager) target, this);
    }

    /**
     * The option is stored on the activity before the worker thread starts, so GifTask mode 5
     * already has the chosen option when it begins running.
     */
    @Override
    public void onOptionChosen(final GifOption option) {
        final GifGeneratorActivity gifGeneratorActivity = (GifGeneratorActivity) this.target;
        int state = GifGeneratorActivity.sharedState;
        gifGeneratorActivity.showLoading();
        gifGeneratorActivity.chosenOption = option;
        new Thread(new GifTask(gifGeneratorActivity, 5)).start();
    }

    /**
     * Kind 12 saves a poster to the chosen path. Every other kind treats target as a GIF preview
     * screen.
     */
    @Override
    public void onPathSelected(String path, boolean alsoSave) {
        switch (this.kind) {
            case 12:
                DemotivatePosterActivity demotivatePosterActivity = (DemotivatePosterActivity) this.target;
                int posterState = DemotivatePosterActivity.sharedState;
                // The progress indicator is shown before the save thread starts, and the
                // also-save-to-gallery flag is stored whether or not it is set.
                demotivatePosterActivity.showProgress();
                new Thread(new PosterSaveTask(demotivatePosterActivity, path, 0)).start();
                PrefsHelper.setAlsoSaveGallery(demotivatePosterActivity.activity, alsoSave);
                if (alsoSave) {
                    // When a gallery copy is requested, TaskRunnable mode 15 is posted to the UI
                    // handler with the same path, 100 ms after the save thread was started.
                    demotivatePosterActivity.uiHandler.postDelayed(new TaskRunnable(15, this, path), 100L);
                }
                break;
            default:
                // Hands the path to BackgroundTask mode 16 on a new thread, so the write happens
                // off the calling thread.
                GifPreviewActivity gifPreviewActivity = (GifPreviewActivity) this.target;
                int previewState = GifPreviewActivity.sharedState;
                new Paint();
                new Thread(new BackgroundTask(16, gifPreviewActivity, path)).start();
        }
    }

    /**
     * Encodes value as a JSON string using the encoder tables and the null-skipping flag from the
     * JsonEncoderConfig target. finish and the flush of the inner JSON writer must both run before
     * toString, otherwise buffered text never reaches the StringWriter. An IOException is
     * swallowed, and whatever was already written (possibly an empty string) is returned.
     */
    public String serializeToJson(Object value) {
        final StringWriter serializeListener = new StringWriter();
        try {
            final JsonEncoderConfig config = (JsonEncoderConfig) target;
            JsonObjectWriter writer = new JsonObjectWriter(serializeListener, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNulls);
            writer.write(value);
            writer.finish();
            writer.jsonWriter.flush();
        }
        catch (IOException ex) {}
        return serializeListener.toString();
    }

    public PosterHolder(final int kind) {
        this.kind = kind;
        switch (kind) {
            // Kinds 27, 21 and 13 only create the container that get() later returns as target.
            // Kind 6 leaves target null.
            case 27:
                target = new TimedCache(500L);
                return;
            case 21:
                target = new HashMap<>();
                return;
            case 13:
                target = new ArrayDeque<>();
                return;
            case 6:
                return;
            // Every other kind builds a composite protobuf message-info source and stores it as
            // target.
            default:
                final SchemaCache entry = SchemaCache.shared;
                MessageInfoSource descriptorMessageInfoFactory;
                try {
                    // Looks up the shaded protobuf descriptor-based factory by reflection through
                    // its static getInstance. Any failure (missing class, missing method or a
                    // failed call) falls back to defaultFactory, so construction never throws from
                    // this step.
                    descriptorMessageInfoFactory = (MessageInfoSource) Class.forName("com.google.crypto.tink.shaded.protobuf.DescriptorMessageInfoFactory").getDeclaredMethod("getInstance").invoke(null);
                }
                catch (Exception ex) {
                    descriptorMessageInfoFactory = defaultFactory;
                }
                // The generated-message source sits first in the array and the descriptor or
                // fallback source second, and the composite keeps that order.
                final MessageInfoSource[] array = {BasicInfoFactory.generated, descriptorMessageInfoFactory};
                final CompositeInfoSource consistencyInfoBuilder = new CompositeInfoSource();
                consistencyInfoBuilder.sources = array;
                final Charset utf_8 = ProtoCharsets.UTF_8;
                target = consistencyInfoBuilder;
                return;
        }
    }

    /**
     * Kind 0 holder wrapping the sign-in storage. The saved default account id is read, and if it
     * is non-empty the options JSON stored for that account is parsed, with malformed JSON
     * ignored.
     */
    public PosterHolder(final Context context) {
        this.kind = 0;
        final SignInStorage storage = SignInStorage.getInstance(context);
        this.target = storage;
        storage.getSavedAccount();
        final String accountId = storage.readValue("defaultGoogleSignInAccount");
        if (!TextUtils.isEmpty(accountId)) {
            // Options live under a key derived from the account id by keyFor, so each account has
            // its own entry. A missing entry reads as null and skips parsing.
            final String optionsJson = storage.readValue(SignInStorage.keyFor("googleSignInOptions", accountId));
            if (optionsJson != null) {
                try {
                    GoogleSignInOptions.a(optionsJson);
                }
                catch (JSONException ex) {}
            }
        }
    }

    /**
     * Kind 8 links the holder and the output both ways. The output is null-checked before it is
     * stored, and its writer field is pointed back here, which is the writer writeMessage passes
     * to nested schemas.
     */
    public PosterHolder(final ProtoOutput outputStreamNanoPbOutputStream) {
        this.kind = 8;
        ProtoChecks.checkNotNull(outputStreamNanoPbOutputStream, "output");
        this.target = outputStreamNanoPbOutputStream;
        outputStreamNanoPbOutputStream.writer = this;
    }

    /**
     * Kind 10 keeps the crash-handling task that then() reads its controller from. The string
     * argument is not stored.
     */
    public PosterHolder(final CrashHandlingTask target, final String s) {
        this.kind = 10;
        this.target = target;
    }

    /**
     * This override and the other AdComponentViewParentApi overrides below each forward straight
     * to a static accessor of the target AdComponentFrameLayout, so target must be that layout.
     */
    @Override
    public void bringChildToFront(final View child) {
        AdComponentFrameLayout.access$501((AdComponentFrameLayout) target, child);
    }

    /**
     * Handles a choice from a dialog list. The default kind and kind 11 persist a sort order and
     * reload a list, while kinds 7 and 9 act on an image-source menu of an editor screen. Choices
     * a kind does not handle do nothing.
     */
    @Override
    public void onChoiceSelected(int choice) {
        switch (kind) {
            default:
                MemeListFragment memeListFragment = (MemeListFragment) this.target;
                // The order is set on the fragment and saved under savedSort before reloading.
                // commit writes synchronously, so the preference is stored by the time loadMemes
                // runs.
                memeListFragment.sortOrder = choice;
                final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(memeListFragment.activity).edit();
                edit.putInt("savedSort", choice);
                edit.commit();
                memeListFragment.loadMemes();
                break;
            case 7:
                BreakingNewsActivity02 breakingNewsActivity02 = (BreakingNewsActivity02) this.target;
                // Choice 2 opens the meme picker with request code 715, which the activity's
                // result handling receives.
                if (choice == 2) {
                    int state = BreakingNewsActivity02.sharedState;
                    breakingNewsActivity02.startActivityForResult(new Intent(breakingNewsActivity02.activity, MemeSelectTabActivity.class), 715);
                }
                else if (choice == 1) {
                    int state = BreakingNewsActivity02.sharedState;
                    try {
                        // The camera file is kept in photoFile while the capture intent writes
                        // into it. If creating the file or launching the camera throws, an OK-only
                        // error dialog is shown instead.
                        final File photo = breakingNewsActivity02.photoFile = FileHelper.createCameraImageFile(breakingNewsActivity02.activity);
                        IntentHelper.startCameraCapture(breakingNewsActivity02.activity, photo, 2);
                    }
                    catch (Exception ex) {
                        final Context context = breakingNewsActivity02.activity;
                        final AlertBuilder alertBuilder = new AlertBuilder(context);
                        alertBuilder.setPositive(R.string.Ok, new NoListener(0));
                        final String message = breakingNewsActivity02.getString(R.string.somethingWrong);
                        ((AlertParams) alertBuilder.params).message = message;
                        alertBuilder.create().show();
                    }
                }
                else {
                    if (choice == 0) {
                        // pendingAction is set to 2 first, so the rationale text chosen below and
                        // any later permission result refer to the import action.
                        breakingNewsActivity02.pendingAction = 2;
                        // From API 31 the picker opens without any storage-permission check. Below
                        // that level it opens only when permission is already granted, and
                        // otherwise permission is requested.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            breakingNewsActivity02.pickImage();
                            return;
                        }
                        if (PermissionUtils.hasStoragePermission(breakingNewsActivity02.activity)) {
                            breakingNewsActivity02.pickImage();
                            return;
                        }
                        final String string = breakingNewsActivity02.getString(R.string.storagePermissionSaveShare);
                        // Because pendingAction was just set to 2, this always selects the import
                        // message and the save/share text is never used.
                        final String s = (breakingNewsActivity02.pendingAction == 2) ? breakingNewsActivity02.getString(R.string.storagePermissionImport) : string;
                        PermissionUtils.requestStoragePermission(breakingNewsActivity02.activity, s, false);
                        return;
                    }
                    // Choice 3 opens the store listing for the app id through a market link. If no
                    // handler accepts it, the exception is caught and the web listing is opened
                    // instead.
                    if (choice == 3) {
                        final BreakingNewsActivity02 activity = breakingNewsActivity02.activity;
                        String storeUrl = "market://details?id=com.obletix.brnewsmemes";
                        try {
                            KotlinIntrinsics.openMarket(activity, storeUrl);
                        }
                        catch (Exception ex2) {
                            storeUrl = "https://play.google.com/store/apps/details?id=com.obletix.brnewsmemes";
                            KotlinIntrinsics.openUrl(activity, storeUrl);
                        }
                    }
                    else if (choice == 4) {
                        final int state = BreakingNewsActivity02.sharedState;
                        final Intent intent = new Intent(breakingNewsActivity02.activity, PixabaySearchActivity.class);
                        final BreakingNewsActivity02 host = breakingNewsActivity02.activity;
                        host.startActivityForResult(intent, 717);
                        return;
                    }
                }
                break;
            case 11:
                // Same flow as the default kind, but the order is saved under customSort and the
                // custom-meme list is reloaded.
                final CustomMemeListFragment customMemeListFragment = (CustomMemeListFragment) this.target;
                customMemeListFragment.sortOrder = choice;
                final SharedPreferences.Editor edit2 = PreferenceManager.getDefaultSharedPreferences(customMemeListFragment.activity).edit();
                edit2.putInt("customSort", choice);
                edit2.commit();
                customMemeListFragment.loadCustomMemes();
                break;
            case 9:
                // Same camera, gallery and search actions as kind 7, mapped to choices 1, 0 and 3.
                // Choices 2 and 4 do nothing here, and the gallery picker opens directly with
                // request code 714 instead of through pickImage.
                final CombineEditorActivity combineEditorActivity = (CombineEditorActivity) this.target;
                if (choice == 1) {
                    int state = CombineEditorActivity.sharedState;
                    try {
                        final File photo = combineEditorActivity.photoFile = FileHelper.createCameraImageFile(combineEditorActivity.activity);
                        IntentHelper.startCameraCapture(combineEditorActivity.activity, photo, 2);
                    }
                    catch (Exception ex3) {
                        final Context context2 = combineEditorActivity.activity;
                        final AlertBuilder alertBuilder2 = new AlertBuilder(context2);
                        alertBuilder2.setPositive(R.string.Ok, new NoListener(7));
                        final String string2 = combineEditorActivity.getString(R.string.somethingWrong);
                        ((AlertParams) alertBuilder2.params).message = string2;
                        alertBuilder2.create().show();
                    }
                }
                else if (choice == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        int state = CombineEditorActivity.sharedState;
                        final int n = 714;
                        ActivityUtils.openImagePicker(combineEditorActivity.activity, n, true);
                    }
                    else {
                        if (PermissionUtils.hasStoragePermission(combineEditorActivity.activity)) {
                            ActivityUtils.openImagePicker(combineEditorActivity.activity, 714, true);
                            return;
                        }
                        PermissionUtils.requestStoragePermission(combineEditorActivity.activity, combineEditorActivity.getString(R.string.storagePermissionImport), false);
                    }
                }
                else if (choice == 3) {
                    int state = CombineEditorActivity.sharedState;
                    final int n2 = 717;
                    final Intent intent2 = new Intent(combineEditorActivity.activity, PixabaySearchActivity.class);
                    final CombineEditorActivity host = combineEditorActivity.activity;
                    host.startActivityForResult(intent2, n2);
                }
                break;
        }
    }

    /**
     * Acts only while search is active, and clears the flag first. Sections 4, 5 and 9 are
     * restored through codes 204, 205 and 209 with drawer rows for items 4, 5 and 15. Any other
     * section is shown under its own number and highlights the row for item 0; for example,
     * section 2 calls showSection(2) and checks itemIndexFor(0).
     */
    @Override
    public void onSearchCollapsed() {
        Log.i("MainActivityL", "onMenuItemActionCollapse");
        final MainActivity mainActivity = (MainActivity) this.target;
        if (mainActivity.searchActive) {
            mainActivity.searchActive = false;
            int index = mainActivity.itemIndexFor(0);
            final int section = mainActivity.currentSection;
            if (section == 4) {
                mainActivity.showSection(204, null, false);
                index = mainActivity.itemIndexFor(4);
            }
            else if (section == 5) {
                mainActivity.showSection(205, null, false);
                index = mainActivity.itemIndexFor(5);
            }
            else if (section == 9) {
                mainActivity.showSection(209, null, false);
                index = mainActivity.itemIndexFor(15);
            }
            else {
                mainActivity.showSection(section, null, false);
            }
            // Checking the row, setting the title from the same drawer item and updating the
            // adapter's selectedIndex keep the highlight consistent with the restored section. The
            // query is cleared last.
            mainActivity.drawerList.setItemChecked(index, true);
            mainActivity.titleView.setText(((DrawerItem) mainActivity.drawerItems.get(index)).title);
            final DrawerAdapter adapter = mainActivity.drawerAdapter;
            adapter.selectedIndex = index;
            adapter.notifyDataSetChanged();
            mainActivity.searchQuery = null;
        }
    }

    @Override
    public void setMeasuredDimension(final int n, final int n2) {
        AdComponentFrameLayout.access$401((AdComponentFrameLayout) target, n, n2);
    }

    /**
     * Does nothing when no ad callback is attached to the adapter.
     */
    @Override
    public void onAdClicked() {
        dramerex.zv1 callback = ((InterstitialAdapter) target).callback;
        if (callback != null) {
            callback.reportAdClicked();
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        AdComponentFrameLayout.access$001((AdComponentFrameLayout) target, params);
    }

    /**
     * General constructor: target is stored as given, and the callbacks later cast it according to
     * kind.
     */
    public PosterHolder(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Guarded by searchActive, so a repeated expand event does not restart the search. It enters
     * search mode, clears pending filter and sort, runs an empty-query search, and rebuilds the
     * options menu.
     */
    @Override
    public void onSearchExpanded() {
        Log.i("MainActivityL", "onMenuItemActionExpand");
        final MainActivity mainActivity = (MainActivity) this.target;
        if (!mainActivity.searchActive) {
            mainActivity.searchActive = true;
            mainActivity.setSearchMode(true);
            mainActivity.filterPending = false;
            mainActivity.sortPending = false;
            mainActivity.runSearch("", true);
            mainActivity.invalidateOptionsMenu();
        }
    }

    /**
     * Starts the generator for a custom background image with export scale 1. In picker mode it is
     * started for a result with FileSharer.CODE_PICKER and isPicker set; otherwise it is started
     * normally.
     */
    @Override
    public void launchGenerator(final ScaleInfo scaleInfo, final String path) {
        final RenderContext renderContext = (RenderContext) this.target;
        final int state = RenderContext.sharedState;
        final Intent intent = new Intent(renderContext.activity, GeneratorActivity.class);
        intent.putExtra("custom", true);
        intent.putExtra("path", path);
        intent.putExtra("exportScale", 1);
        intent.putExtra("EEXTRA_CUSTOM_SETTINGS", scaleInfo);
        intent.putExtra("share_source", "CUSTOM_BACK_GRID");
        if (renderContext.isPicker) {
            intent.putExtra("isPicker", true);
            renderContext.activity.startActivityForResult(intent, FileSharer.CODE_PICKER);
            return;
        }
        renderContext.activity.startActivity(intent);
    }

    /**
     * Dismissal is passed on only when both the adapter callback and the listener it yields are
     * non-null. The follow-up work is run through runBlocking.
     */
    @Override
    public void onAdDismissed() {
        dramerex.zv1 callback = ((InterstitialAdapter) target).callback;
        if (callback != null) {
            dramerex.gp3 listener = callback.a.a();
            if (listener != null) {
                IntentHelper.runBlocking(new dramerex.ap3(listener, null, 1));
            }
        }
    }

    @Override
    public void onMeasure(final int n, final int n2) {
        AdComponentFrameLayout.access$101((AdComponentFrameLayout) target, n, n2);
    }

    @Override
    public void onEmptyCallback() {

    }

    /**
     * Copies the value onto the drawing screen's seek bar.
     */
    @Override
    public void onValue(final int progress) {
        ((DrawActivity) target).seekBar.setProgress(progress);
    }

    @Override
    public void addView(final View view, final int n, final ViewGroup.LayoutParams layoutParams) {
        AdComponentFrameLayout.access$801((AdComponentFrameLayout) target, view, n, layoutParams);
    }

    @Override
    public void addView(final View view) {
        AdComponentFrameLayout.access$901((AdComponentFrameLayout) target, view);
    }

    @Override
    public void addView(final View view, final int n) {
        AdComponentFrameLayout.access$1001((AdComponentFrameLayout) target, view, n);
    }

    @Override
    public void addView(final View view, final ViewGroup.LayoutParams layoutParams) {
        AdComponentFrameLayout.access$1101((AdComponentFrameLayout) target, view, layoutParams);
    }

    @Override
    public void addView(final View view, final int n, final int n2) {
        AdComponentFrameLayout.access$1201((AdComponentFrameLayout) target, view, n, n2);
    }

    /**
     * Kind 17 returns the services for the app held by the InstanceSupplier target, and
     * checkNotNull fails if that app is null. Every other kind returns target itself, for example
     * the map made for kind 21.
     */
    @Override
    public Object get() {
        switch (this.kind) {
            case 17: {
                final AppInstance app = (AppInstance) ((InstanceSupplier) target).instance;
                KotlinIntrinsics.checkNotNull(app, "firebaseApp");
                final AppServices services = AppServices.INSTANCE;
                return AppServices.forApp(app);
            }
            default:
                return target;
        }
    }

    /**
     * Continuation on the settings task for kind 10. Null settings log a warning and give an
     * already-completed task with a null result. Otherwise the returned task completes only when
     * both the app-exception logging and the report sending on the background worker's executor
     * have finished.
     */
    @Override
    public Task then(final Object o) {
        final AppSettings settings = (AppSettings) o;
        final CrashController controller = ((CrashHandlingTask) target).controller;
        if (settings == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.", (Throwable) null);
            return Tasks.forResult((Object) null);
        }
        return Tasks.whenAll(CrashController.logAppExceptionEvents(controller), controller.reportCoordinator.sendReports(null, (WorkerExecutor) controller.backgroundWorker.executor));
    }

    /**
     * Refreshes the promo screen by calling updatePromo with 0.
     */
    @Override
    public void refreshPromo() {
        final MgSubPromoActivity mgSubPromoActivity = (MgSubPromoActivity) this.target;
        final int state = MgSubPromoActivity.sharedState;
        mgSubPromoActivity.updatePromo(0);
    }

    @Override
    public void onVisibilityChanged(final View view, final int n) {
        AdComponentFrameLayout.access$701((AdComponentFrameLayout) target, view, n);
    }

    @Override
    public void onWindowFocusChanged(final boolean b) {
        AdComponentFrameLayout.access$601((AdComponentFrameLayout) target, b);
    }

    /**
     * Places the action mode view below the top system inset and manages a status guard view that
     * fills the strip above it. If the guard exists and action mode does not overlay, the top
     * inset is passed on as 0, since the guard already covers it.
     */
    @Override
    public WindowInsetsInfo onApplyWindowInsets(final View view, final WindowInsetsInfo insets) {
        final int originalTop = insets.getTop();
        final DecorDelegate delegate = (DecorDelegate) this.target;
        final Context context = delegate.context;
        int newTop = insets.getTop();
        final View actionModeView = delegate.actionModeView;
        final int hiddenVisibility = View.GONE;
        int guardShown;
        // Only an action mode view with margin layout params is adjusted. Without one, the guard
        // is hidden and the insets pass through unchanged.
        if (actionModeView != null && actionModeView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) delegate.actionModeView.getLayoutParams();
            final boolean shown = delegate.actionModeView.isShown();
            int layoutChanged = 1;
            if (shown) {
                // Scratch rects are created once on the delegate and reused on later inset passes.
                if (delegate.tempRect == null) {
                    delegate.tempRect = new Rect();
                    delegate.tempRect2 = new Rect();
                }
                final Rect insetRect = delegate.tempRect;
                final Rect resultRect = delegate.tempRect2;
                insetRect.set(insets.getLeft(), insets.getTop(), insets.getRight(), insets.getBottom());
                final ViewGroup subDecor = delegate.subDecor;
                // On API 29 and above, FitWindowsApi29 computes the fit. Older levels call
                // View.computeFitSystemWindows by reflection; if the method is missing or the call
                // throws, insetRect keeps the raw inset values.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    final boolean initialized = ViewUtilsCompat.initialized;
                    FitWindowsApi29.compute(subDecor, insetRect, resultRect);
                }
                else {
                    // The flag is set before the lookup, so a failed lookup is not retried on
                    // every pass.
                    if (!ViewUtilsCompat.initialized) {
                        ViewUtilsCompat.initialized = true;
                        try {
                            final Class[] types = {Rect.class, Rect.class};
                            ViewUtilsCompat.computeFitMethod = View.class.getDeclaredMethod("computeFitSystemWindows", types);
                            if (!ViewUtilsCompat.computeFitMethod.isAccessible()) {
                                ViewUtilsCompat.computeFitMethod.setAccessible(true);
                            }
                        }
                        catch (NoSuchMethodException ex) {
                            Log.d("ViewUtils", "Could not find method computeFitSystemWindows. Oh well.");
                        }
                    }
                    final Method computeFit = ViewUtilsCompat.computeFitMethod;
                    if (computeFit != null) {
                        try {
                            computeFit.invoke(subDecor, insetRect, resultRect);
                        }
                        catch (Exception ex2) {
                            Log.d("ViewUtils", "Could not invoke computeFitSystemWindows", ex2);
                        }
                    }
                }
                // The fitted rect gives the new margins. For example, a fitted top of 63 makes
                // topMargin 63, and a newly created guard is 63 high.
                final int top = insetRect.top;
                final int left = insetRect.left;
                final int right = insetRect.right;
                final ViewGroup decor = delegate.subDecor;
                final WeakHashMap viewMap = ViewCompatHelper.viewMap;
                // The root view's left and right insets become the guard's side margins, or 0 when
                // no root insets are available.
                final WindowInsetsInfo rootInsets = RootInsetsHelper.getRootInsets(decor);
                int rootLeft;
                if (rootInsets == null) {
                    rootLeft = 0;
                }
                else {
                    rootLeft = rootInsets.getLeft();
                }
                int rootRight;
                if (rootInsets == null) {
                    rootRight = 0;
                }
                else {
                    rootRight = rootInsets.getRight();
                }
                int marginsChanged;
                // Margins are written only when they differ, and marginsChanged decides whether
                // setLayoutParams runs on the action mode view below.
                if (layoutParams.topMargin == top && layoutParams.leftMargin == left && layoutParams.rightMargin == right) {
                    marginsChanged = 0;
                }
                else {
                    layoutParams.topMargin = top;
                    layoutParams.leftMargin = left;
                    layoutParams.rightMargin = right;
                    marginsChanged = 1;
                }
                // The guard is created hidden the first time the top margin is positive, and added
                // at the top of the sub decor. On later passes it is only resized when its height
                // or side margins differ, including shrinking to height 0 when top drops to 0.
                if (top > 0 && delegate.statusGuard == null) {
                    (delegate.statusGuard = new View(context)).setVisibility(View.GONE);
                    final FrameLayout.LayoutParams guardParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutParams.topMargin, Gravity.TOP | Gravity.LEFT);
                    guardParams.leftMargin = rootLeft;
                    guardParams.rightMargin = rootRight;
                    delegate.subDecor.addView(delegate.statusGuard, -1, guardParams);
                }
                else {
                    final View guard = delegate.statusGuard;
                    if (guard != null) {
                        final ViewGroup.MarginLayoutParams guardParams = (ViewGroup.MarginLayoutParams) guard.getLayoutParams();
                        final int height = guardParams.height;
                        final int topMargin = layoutParams.topMargin;
                        if (height != topMargin || guardParams.leftMargin != rootLeft || guardParams.rightMargin != rootRight) {
                            guardParams.height = topMargin;
                            guardParams.leftMargin = rootLeft;
                            guardParams.rightMargin = rootRight;
                            delegate.statusGuard.setLayoutParams(guardParams);
                        }
                    }
                }
                final View guard = delegate.statusGuard;
                guardShown = guard != null ? 1 : 0;
                // The colour is set only while the guard is not yet visible. The light variant is
                // chosen when the window requests a light status bar.
                if (guardShown != 0 && guard.getVisibility() != View.VISIBLE) {
                    final View statusGuard = delegate.statusGuard;
                    statusGuard.setBackgroundColor((statusGuard.getWindowSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0
                            ? ColorCompat.getColor(context, R.color.abc_decor_view_status_guard_light)
                            : ColorCompat.getColor(context, R.color.abc_decor_view_status_guard));
                }
                if (!delegate.overlayActionMode && guardShown != 0) {
                    newTop = 0;
                }
                layoutChanged = marginsChanged;
            }
            else if (layoutParams.topMargin != 0) {
                layoutParams.topMargin = 0;
                guardShown = 0;
            }
            else {
                guardShown = 0;
                layoutChanged = 0;
            }
            if (layoutChanged != 0) {
                delegate.actionModeView.setLayoutParams(layoutParams);
            }
        }
        else {
            guardShown = 0;
        }
        // Guard visibility is set on every pass, so the guard is hidden whenever the action mode
        // view is absent or not shown.
        final View statusGuard = delegate.statusGuard;
        if (statusGuard != null) {
            statusGuard.setVisibility(guardShown != 0 ? View.VISIBLE : hiddenVisibility);
        }
        // A new insets object is built only when the top value changed, for example 63 becoming 0.
        // Otherwise the incoming insets are passed on as is.
        return ViewCompatHelper.applyInsets(view, originalTop != newTop ? insets.withSystemInsets(insets.getLeft(), newTop, insets.getRight(), insets.getBottom()) : insets);
    }

    @Override
    public void onAdShowed() {
        InterstitialAdapter adapter = (InterstitialAdapter) target;
        dramerex.zv1 callback = adapter.callback;
        if (callback != null) {
            // Opening is reported before the impression.
            callback.onAdOpened();
            adapter.callback.reportAdImpression();
        }
    }

    @Override
    public void onAttachedToWindow() {
        AdComponentFrameLayout.access$201((AdComponentFrameLayout) target);
    }

    @Override
    public void onDetachedFromWindow() {
        AdComponentFrameLayout.access$301((AdComponentFrameLayout) target);
    }

    @Override
    public void onPurchaseStateChanged(int purchaseState) {
        switch (this.kind) {
            // Any kind other than 5 sends the purchase state to the main thread as
            // DispatchRunnable3 mode 14, built around this holder.
            default: {
                final PurchaseHolder purchaseHolder = (PurchaseHolder) this.target;
                final AnalyticsSource host = purchaseHolder.host;
                final DispatchRunnable3 dispatchRunnable3 = new DispatchRunnable3(this, purchaseState, 14);
                final int state = MgSubPromoActivity.sharedState;
                host.runOnMain(dispatchRunnable3);
                break;
            }
            case 5: {
                // Splash restore check. State 2 is logged as a restored subscription, so pro
                // status is applied and the splash finishes with true. Any other state installs a
                // new billing listener that wraps this holder and starts billing again.
                final TaggedHolder taggedHolder = (TaggedHolder) this.target;
                final AnalyticsSource target = (SplashActivity) taggedHolder.owner;
                ArrayFactory.logValue(purchaseState, "checkRestoreSub purchaseState: ", "AutoProRestore");
                if (purchaseState == 2) {
                    Log.i("AutoProRestore", "Sub restored");
                    target.applyProStatus();
                    taggedHolder.finishSplash(true);
                }
                else {
                    final TaggedDelegate delegate = new TaggedDelegate(this, 4);
                    target.getBilling().listener = new TaggedHolder(16, taggedHolder, delegate);
                    target.getBilling().start();
                    break;
                }
                break;
            }
        }
    }

    /**
     * Records the update notification bar as already shown, using a synchronous commit, and logs
     * an AlertNotificationPerm event with AlertType set to no.
     */
    @Override
    public void dismissUpdateNotification() {
        final Activity activity = (Activity) this.target;
        final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        edit.putBoolean("updateNotificationBarShown", true);
        edit.commit();
        CompatUtils2.logEventWithStringParam(CompatUtils2.getAnalyticsInstance(activity), "AlertNotificationPerm", "AlertType", "no");
    }

    /**
     * Typeface sources read the asset path through AssetFetcher mode 1.
     */
    @Override
    public Fetcher newTypefaceSource(final AssetManager assetManager, final String path) {
        return new AssetFetcher(assetManager, path, 1);
    }

    /**
     * Clears every stored sign-in value while holding both this holder's monitor and the storage's
     * own lock, so it cannot interleave with other code that takes that lock. apply writes the
     * cleared preferences in the background.
     */
    public synchronized void clearPreferences() {
        final SignInStorage storage = (SignInStorage) this.target;
        final ReentrantLock lock = storage.lock;
        lock.lock();
        try {
            storage.prefs.edit().clear().apply();
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * Writes a nested message in protobuf group encoding: a start-group tag (wire type 3), the
     * body through the schema using the writer set by the output constructor, then an end-group
     * tag (wire type 4) with the same field number. With protobuf's tag layout, field 5 gives tags
     * (5<<3)|3 = 43 and (5<<3)|4 = 44.
     */
    public void writeMessage(final int fieldNumber, final Object o, final MessageSchema schema) throws IOException {
        final ProtoOutput output = (ProtoOutput) this.target;
        final ProtoMessage message = (ProtoMessage) o;
        output.writeTag(fieldNumber, 3);
        schema.writeTo(message, output.writer);
        output.writeTag(fieldNumber, 4);
    }
}
