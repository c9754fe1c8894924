/*
 * Bundles many small behaviours behind one class: a kind code plus two untyped slots, first and
 * second, which each constructor fills and each method casts to the types it needs. A method
 * therefore works only on an instance built by its matching constructor. The methods cover AES key
 * parameters, billing parameters, bitmap encoding, checkerboard drawing, progress-bar drawable
 * conversion, PNG page listing, license-string decryption, action-mode callbacks, font and
 * purchase results, the consent step of the splash screen, and soft-referenced per-class caches.
 * The PNG page list is a static cache guarded by a static lock and shared by every instance.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Choreographer;
import android.view.Menu;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AbsSeekBar;
import android.widget.EditText;

import androidx.cardview.widget.CardView;

import com.google.android.gms.internal.play_billing.zzbw;
import com.obletix.MemeGenerator.R;
import com.obletix.categories.ui.CategoryActivity;
import com.obletix.memegen6source.SplashActivity;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

/**
 * Methods that serve several kinds, such as applyStyle and onCallback, branch on kind. The others
 * assume the slot layout of one constructor.
 */
public class TaggedHolder implements Invoker, BitmapWriter, EventSink3, Emitter, ActionCallback2, DrawableFactory, ResultExecutor {
    /**
     * Fixed at construction. It is read by applyStyle (2 or other) and onCallback (16 or other).
     */
    public final int kind;
    /**
     * Untyped slot whose meaning depends on kind. For example, it holds the key size for
     * buildParameters, the ArrayList of entries for buildBillingParams, or the factory for the
     * cache kinds 28 and 29.
     */
    public Object first;
    /**
     * Untyped slot paired with first. Methods that clear it (finishSplash) or set it lazily
     * (convertDrawable) use null as "not yet" or "already done".
     */
    public Object second;

    /**
     * Stores obj into second and obj2 into first, the reverse of the four-argument constructor's
     * order.
     */
    public TaggedHolder(int type, Object obj, Object obj2) {
        this.kind = type;
        this.second = obj;
        this.first = obj2;
    }

    /**
     * Appends one file to the shared pageCache and re-sorts it with the same comparator as
     * getPageList, so getPageList must have filled pageCache first. Files whose name
     * FileHelper.splitFileExtension cannot split are ignored. The extension is not checked here.
     */
    public static void addPageFromFile(File file) {
        PageSelectorStrip.FileInfo fileInfo = new PageSelectorStrip.FileInfo();
        String name = file.getName();
        fileInfo.name = name;
        String[] parts = FileHelper.splitFileExtension(name);
        if (parts != null) {
            fileInfo.baseName = parts[0];
            fileInfo.setPath(file.getAbsolutePath());
            PageSelectorStrip.PageEntry pageEntry = new PageSelectorStrip.PageEntry();
            pageEntry.info = fileInfo;
            pageCache.add(pageEntry);
            Collections.sort(pageCache, IntentHelper.handlerPool);
        }
    }

    /**
     * The ResourceSource goes into second and the cipher built from its key goes into first,
     * following the three-argument constructor's reversed order.
     */
    public static TaggedHolder wrap(ResourceSource src) {
        return new TaggedHolder(0, src, CipherFactory.create(src.getKey()));
    }

    /**
     * Needs a key size in first (see setKeySize) and a variant in second. Either one missing
     * throws GeneralSecurityException before KeyParameters is built.
     */
    public KeyParameters buildParameters() throws GeneralSecurityException {
        Integer keySize = (Integer)this.first;
        if (keySize == null) {
            throw new GeneralSecurityException("Key size is not set");
        } else if (this.second == null) {
            throw new GeneralSecurityException("Variant is not set");
        } else {
            return new KeyParameters((Integer)this.first, (ClosedSentinel)this.second);
        }
    }

    /**
     * Ignores the options and always reports format code 2.
     */
    @Override
    public int getFormat(CompressOptions outputOptions) {
        return 2;
    }

    /**
     * DecodeOptions receives the sample size, target width and options during decoding. Any result
     * other than AnimatedImageDrawable is rejected with an IOException that names the drawable.
     */
    public static AnimatedDrawableWrapper decodeAnimated(ImageDecoder.Source src, int inSampleSize, int resizedWidth, CompressOptions outputOptions) throws IOException {
        Drawable drawable = null;
        drawable = ImageDecoder.decodeDrawable(src, new DecodeOptions(inSampleSize, resizedWidth, outputOptions));
        if (!(drawable instanceof AnimatedImageDrawable)) {
            throw new IOException("Received unexpected drawable type for animated image, failing: " + drawable);
        } else {
            return new AnimatedDrawableWrapper((AnimatedImageDrawable)drawable, 0);
        }
    }

    /**
     * Expects first to be a non-empty ArrayList of ParsedEntry and second a BillingHelper. An
     * empty or null list, or any null element, throws IllegalArgumentException before the result
     * object is built.
     */
    public dr buildBillingParams() {
        boolean hasProducts = true;
        ArrayList productDetailsParams = (ArrayList)this.first;
        if (((productDetailsParams == null || productDetailsParams.isEmpty()) ? 0 : 1) == 0) {
            hasProducts = false;
        }

        if (!hasProducts) {
            throw new IllegalArgumentException("Details of the products must be provided.");
        } else {
            ArrayList allProducts = (ArrayList)this.first;
            if (allProducts != null) {
                Iterator iterator = allProducts.iterator();

                while (iterator.hasNext()) {
                    ParsedEntry productParams = (ParsedEntry)iterator.next();
                    if (productParams == null) {
                        throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
                    }
                }
            }

            dr result = new dr();
            // Field a is true only when the first entry's label JSON has a non-empty packageName
            // string; a missing key reads as empty through optString.
            result.a = hasProducts && !((ParsedEntry)((ArrayList)this.first).get(0)).handle.label.optString("packageName").isEmpty();
            BillingHelper params = (BillingHelper)this.second;
            params.getClass();
            boolean hasOp = false | (!TextUtils.isEmpty((CharSequence)null) || !TextUtils.isEmpty((CharSequence)null));
            boolean hasOp1 = !TextUtils.isEmpty((CharSequence)null);
            if (hasOp && hasOp1) {
                throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
            } else {
                // The result gets a new builder, an empty list in d, and c built by zzbw from the
                // product list.
                result.b = new ParamsBuilder(5);
                result.d = new ArrayList();
                ArrayList allProducts2 = (ArrayList)this.first;
                result.c = allProducts2 != null ? zzbw.zzj(allProducts2) : zzbw.zzk();
                return result;
            }
        }
    }

    /**
     * The target must yield a BitmapDrawable. Its bitmap is paired with the sr held in first and
     * encoded by the ImageEncoder in second into outFile, and the encoder's success flag is
     * returned.
     */
    @Override
    public boolean writeBitmap(Object target, File outFile, CompressOptions outputOptions) {
        Bitmap bitmap = ((BitmapDrawable)((BitmapSource)target).get()).getBitmap();
        return ((ImageEncoder)this.second).encode(new PooledBitmap((sr)this.first, bitmap), outFile, outputOptions);
    }

    /**
     * Grid size comes from the canvas, not from bounds. For a 100-px-wide canvas and 30-px cells,
     * 100/30+1 = 4 columns are tried, with cells offset from bounds.left and bounds.top.
     */
    public void drawCheckerboard(Canvas canvas, Rect bounds, int cellSizePx) {
        int height = canvas.getHeight();
        int width = canvas.getWidth();
        int drawn_right = width / cellSizePx + 1;
        int drawn_down = height / cellSizePx + 1;

        for(int i = 0; i < drawn_right; ++i) {
            int j;
            for(j = 0; j < drawn_down; ++j) {
                float x1 = cellSizePx * i + bounds.left;
                float y1 = cellSizePx * j + bounds.top;
                float x2 = x1 + (float)cellSizePx;
                float y2 = y1 + (float)cellSizePx;
                // A cell that starts past the right or bottom edge ends the inner row loop for
                // this column. The outer loop still visits the remaining columns.
                if (x1 > (float)bounds.right) {
                    break;
                }

                if (y1 > (float)bounds.bottom) {
                    break;
                }

                // Cells that overlap the edge are trimmed. With bounds.right = 100, a cell from 90
                // to 120 is drawn from 90 to 100.
                if (x2 > (float)bounds.right) {
                    x2 = (float)bounds.right;
                }

                if (y2 > (float)bounds.bottom) {
                    y2 = (float)bounds.bottom;
                }

                // Alternates the two paints like a chessboard. Cells where i+j is even use second,
                // which holds secondColor when built by the two-int constructor.
                canvas.drawRect(x1, y1, x2, y2, (i + j) % 2 == 0 ? (Paint)this.second : (Paint)this.first);
            }
        }

    }

    /**
     * NumberKeyListener instances and already-wrapped listeners come back unchanged, so repeated
     * calls never wrap twice. Null stays null.
     */
    public KeyListener wrapKeyListener(KeyListener listener) {
        if (listener instanceof NumberKeyListener) {
            return listener;
        } else {
            ((TextBinding)((TaggedDelegate)this.second).target).getClass();
            if (listener instanceof KeyListenerWrapper) {
                return listener;
            } else if (listener == null) {
                return null;
            } else {
                return listener instanceof NumberKeyListener ? listener : new KeyListenerWrapper(listener);
            }
        }
    }

    /**
     * Builds the static pageCache once, under the static lock, from the directory in second. Later
     * calls from any instance return that same list, which only addPageFromFile extends.
     */
    public ArrayList getPageList() {
        synchronized (lock) {
            if (pageCache == null) {
                ArrayList pages = new ArrayList();
                ArrayList files = this.listPngFiles();

                for(int i = 0; i < files.size(); ++i) {
                    PageSelectorStrip.PageEntry entry = new PageSelectorStrip.PageEntry();
                    entry.info = (PageSelectorStrip.FileInfo)files.get(i);
                    pages.add(entry);
                }

                Collections.sort(pages, IntentHelper.handlerPool);
                pageCache = pages;
            }
        }

        // Read after leaving the synchronized block; after the first build the reference no longer
        // changes here.
        return pageCache;
    }

    // Placeholder salt
    public static final byte[] salt = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Expects a Cipher in second. The Base64 input is decrypted, read as UTF-8, and must begin
     * with a fixed prefix followed by packageName.
     */
    public String decrypt(String base64Data, String packageName) throws LicenseException {
        try {
            String result = new String(((Cipher)this.second).doFinal(Base642.decode(base64Data)), "UTF-8");
            // Length of prefix plus package name. For example, with package "a.b" the result is
            // cut 3 characters after the end of the prefix.
            int lengthHeader = "com.google.android.vending.licensing.AESObfuscator-1|".length() + packageName.length();
            // indexOf must be exactly 0, so the header has to start the plaintext. Finding it
            // later in the string, or not at all, is rejected.
            if (result.indexOf("com.google.android.vending.licensing.AESObfuscator-1|".concat(packageName)) != 0) {
                throw new LicenseException("Header not found (invalid data or key):".concat(base64Data));
            } else {
                return result.substring(lengthHeader, result.length());
            }
        } catch (CryptoException e) {
            // Each crypto failure becomes a LicenseException whose message ends with ":" and the
            // original Base64 input.
            throw new LicenseException(e.getMessage() + ":" + base64Data);
        } catch (IllegalBlockSizeException e) {
            throw new LicenseException(e.getMessage() + ":" + base64Data);
        } catch (BadPaddingException e) {
            throw new LicenseException(e.getMessage() + ":" + base64Data);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required on every Java platform, so this branch signals a broken
            // runtime rather than bad data.
            throw new RuntimeException("Invalid environment", e);
        }
    }

    /**
     * Kind 2 restyles the seek bar in first; every other kind treats first as an EditText and
     * feeds a boolean attribute into setEnabled.
     */
    public void applyStyle(AttributeSet attributeSet, int defStyleAttr) {
        switch (this.kind) {
            case 2:
                AbsSeekBar seekBar = (AbsSeekBar)this.first;
                Context context = seekBar.getContext();
                // Index 0 of progressAttrs is the indeterminate drawable and index 1 the progress
                // drawable, matching the getDrawable calls below.
                MemeAdapter a = MemeAdapter.obtainStyled(context, attributeSet, progressAttrs, defStyleAttr);
                Drawable drawable = a.getDrawable(0);
                if (drawable != null) {
                    // An animated indeterminate drawable is rebuilt frame by frame so each frame
                    // passes through convertDrawable. Timing and one-shot mode are kept.
                    if (drawable instanceof AnimationDrawable) {
                        AnimationDrawable background = (AnimationDrawable)drawable;
                        int N = background.getNumberOfFrames();
                        AnimationDrawable newBg = new AnimationDrawable();
                        newBg.setOneShot(background.isOneShot());

                        for(int i = 0; i < N; ++i) {
                            Drawable frame = convertDrawable(background.getFrame(i), true);
                            // 10000 is the maximum drawable level, so clipped frames render fully
                            // filled.
                            frame.setLevel(10000);
                            newBg.addFrame(frame, background.getDuration(i));
                        }

                        newBg.setLevel(10000);
                        drawable = newBg;
                    }

                    seekBar.setIndeterminateDrawable(drawable);
                }

                // The progress drawable starts with tiled false. Inside a LayerDrawable, only the
                // progress and secondaryProgress layers get clipped.
                Drawable drawablex = a.getDrawable(1);
                if (drawablex != null) {
                    seekBar.setProgressDrawable(convertDrawable(drawablex, false));
                }

                // Recycled once both drawables have been read; the TypedArray must not be used
                // after this.
                a.recycle();
                break;
            default:
                Context context2 = ((EditText)this.first).getContext();
                TypedArray a2 = context2.obtainStyledAttributes(attributeSet, TextStyleables.textView, defStyleAttr, 0);
                boolean singleLine = true;

                try {
                    // The attribute at index 14 defaults to true when absent. The finally block
                    // recycles the array even if reading throws.
                    if (a2.hasValue(14)) {
                        singleLine = a2.getBoolean(14, true);
                    }
                } finally {
                    a2.recycle();
                }

                this.setEnabled(singleLine);
        }

    }

    /**
     * Lists files, not directories, in the directory held in second whose extension is exactly
     * "png". The check is case-sensitive, so "a.PNG" is skipped.
     */
    public ArrayList listPngFiles() {
        ArrayList list = new ArrayList();
        // listFiles returns null when the path is not a readable directory, and an empty list is
        // returned in that case.
        File[] filelist = ((File)this.second).listFiles();
        if (filelist == null) {
            return list;
        }

        for(int i = 0; i < filelist.length; ++i) {
            PageSelectorStrip.FileInfo info = new PageSelectorStrip.FileInfo();
            File f = filelist[i];
            if (!f.isDirectory()) {
                info.name = f.getName();
                String[] parts = FileHelper.splitFileExtension(info.name);
                if (parts != null) {
                    info.baseName = parts[0];
                    if (parts[1].equals("png")) {
                        info.setPath(f.getAbsolutePath());
                        list.add(info);
                    }
                }
            }
        }

        return list;
    }

    /**
     * Static, so it is shared by every instance. It stays null until getPageList first runs.
     */
    public static ArrayList pageCache = null;
    /**
     * Guards the lazy build of pageCache in getPageList.
     */
    public static final Object lock = new Object();

    /**
     * In both branches the stored callback on the purchase helper is cleared before the error code
     * is forwarded, so the helper no longer holds it when the listener runs.
     */
    @Override
    public void onCallback(int errorCode, String debugMessage) {
        switch (this.kind) {
            case 16:
                SplashActivity activity = (SplashActivity)((TaggedHolder)this.second).first;
                activity.getPurchaseHelper().iapCallback = null;
                ((TaggedDelegate)this.first).onIapPurchaseState(errorCode);
                break;
            default:
                ((SplashActivity)((TaggedHolder)this.second).first).getPurchaseHelper().purchaseCallback = null;
                ((MultiTypeHolder2)this.first).onPurchaseStateChanged(errorCode);
        }

    }

    /**
     * The order sets the indexes that applyStyle reads: 0 for indeterminateDrawable, 1 for
     * progressDrawable.
     */
    public static final int[] progressAttrs = new int[]{android.R.attr.indeterminateDrawable, android.R.attr.progressDrawable};

    /**
     * A LayerDrawable is rebuilt with converted layers and a BitmapDrawable becomes a rounded
     * shaded shape. Every other type, including ProgressDrawable, is returned unchanged.
     */
    public Drawable convertDrawable(Drawable drawable, boolean tiled) {
        if (drawable instanceof ProgressDrawable) {
            ((ProgressLayer)(ProgressDrawable)drawable).getClass();
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable orig = (LayerDrawable)drawable;
            int N = orig.getNumberOfLayers();
            Drawable[] outs = new Drawable[N];

            int newLP;
            for(newLP = 0; newLP < N; ++newLP) {
                int id = orig.getId(newLP);
                Drawable dr = orig.getDrawable(newLP);
                // Only the progress and secondaryProgress layers are clipped, so they grow with
                // the level while the background stays whole.
                boolean clipChild = id == android.R.id.progress || id == android.R.id.secondaryProgress;
                outs[newLP] = this.convertDrawable(dr, clipChild);
            }

            // A LayerDrawable built from an array starts with default layer settings, so the loop
            // below copies id, gravity, size and insets from the original.
            LayerDrawable outDrawable = new LayerDrawable(outs);

            for(newLP = 0; newLP < N; ++newLP) {
                outDrawable.setId(newLP, orig.getId(newLP));
                outDrawable.setLayerGravity(newLP, orig.getLayerGravity(newLP));
                outDrawable.setLayerWidth(newLP, orig.getLayerWidth(newLP));
                outDrawable.setLayerHeight(newLP, orig.getLayerHeight(newLP));
                outDrawable.setLayerInsetLeft(newLP, orig.getLayerInsetLeft(newLP));
                outDrawable.setLayerInsetRight(newLP, orig.getLayerInsetRight(newLP));
                outDrawable.setLayerInsetTop(newLP, orig.getLayerInsetTop(newLP));
                outDrawable.setLayerInsetBottom(newLP, orig.getLayerInsetBottom(newLP));
                outDrawable.setLayerInsetStart(newLP, orig.getLayerInsetStart(newLP));
                outDrawable.setLayerInsetEnd(newLP, orig.getLayerInsetEnd(newLP));
            }

            return outDrawable;
        } else if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
            Bitmap tileBitmap = bitmapDrawable.getBitmap();
            // Keeps the first bitmap seen in second; later bitmaps never replace it.
            if (this.second == null) {
                this.second = tileBitmap;
            }

            float radius = 5.0F;
            // All eight corner radii are 5 px; null inner values give a solid rounded rectangle.
            RoundRectShape roundRect = new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, null, null);
            ShapeDrawable shapeDrawable = new ShapeDrawable(roundRect);
            // Repeats the bitmap horizontally and stretches its edge pixels vertically. The
            // original colour filter is carried over.
            BitmapShader bitmapShader = new BitmapShader(tileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            shapeDrawable.getPaint().setShader(bitmapShader);
            shapeDrawable.getPaint().setColorFilter(bitmapDrawable.getPaint().getColorFilter());
            // Gravity 3 is Gravity.LEFT and orientation 1 is ClipDrawable.HORIZONTAL, so the fill
            // grows from the left as the level rises.
            return (Drawable)(tiled ? new ClipDrawable(shapeDrawable, 3, 1) : shapeDrawable);
        }

        return drawable;
    }

    /**
     * Passes the MemeItem in first to the CategoryActivity in second and returns whether it was
     * handled.
     */
    @Override
    public boolean handleResult() {
        return ((CategoryActivity)this.second).onItemPicked((MemeItem)this.first);
    }

    /**
     * The wrapped callback is told first, then the pending hide runnable is cancelled, the action
     * view fades to alpha 0, and the mode state is cleared and insets re-applied.
     */
    public void destroyActionMode(ActionModeHandle actionModeHandle) {
        ((ActionMode.Callback)((ServiceRegistry)this.first).quaternary).onDestroyActionMode(((ServiceRegistry)this.first).getActionModeWrapper(actionModeHandle));
        ActionBarDelegate delegate = (ActionBarDelegate)this.second;
        // The hide runnable is only removed when postedFlag shows one was posted.
        if (delegate.postedFlag != null) {
            delegate.window.getDecorView().removeCallbacks(delegate.hideRunnable);
        }

        if (delegate.actionView != null) {
            ViewAnimator currentAnimator = delegate.currentAnimator;
            if (currentAnimator != null) {
                currentAnimator.cancel();
            }

            // Any running animation is cancelled first so two fades never compete for
            // currentAnimator.
            currentAnimator = mx3.a(delegate.actionView);
            currentAnimator.alpha(0.0F);
            delegate.currentAnimator = currentAnimator;
            currentAnimator.setListener(new Action2(this, 2));
        }

        // Cleared after the callback above has received its wrapper, and before onModeFinished
        // runs.
        delegate.actionMode = null;
        WindowInsetsUtils.requestApplyInsets(delegate.decorContainer);
        delegate.onModeFinished();
    }

    /**
     * Insets are requested first, then the platform menu is wrapped and the call is handed to the
     * wrapped callback.
     */
    public boolean prepareActionMode(ActionModeHandle actionModeHandle, Menu menu) {
        WindowInsetsUtils.requestApplyInsets(((ActionBarDelegate)this.second).decorContainer);
        ServiceRegistry wrapper = (ServiceRegistry)this.first;
        ActionMode.Callback callback = (ActionMode.Callback)wrapper.quaternary;
        ActionModeHolder actionModeWrap = wrapper.getActionModeWrapper(actionModeHandle);
        WeakMap menuMap = (WeakMap)wrapper.tertiary;
        // Menu wrappers are cached per platform menu in the WeakMap, so repeated prepare calls
        // reuse one wrapper.
        Menu menuWrap = (Menu)menuMap.get(menu);
        if (menuWrap == null) {
            menuWrap = new MenuWrapper((Context)wrapper.primary, (MenuHost)menu);
            menuMap.put(menu, menuWrap);
        }

        return callback.onPrepareActionMode(actionModeWrap, (Menu)menuWrap);
    }

    /**
     * Returns null for a null connection. Otherwise the connection is wrapped in an mv0 bound to
     * the EditText, unless it already is one.
     */
    public mv0 wrapInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
        TaggedDelegate helper = (TaggedDelegate)this.second;
        InputConnection inputConnectionReturn = null;
        if (inputConnection == null) {
            helper.getClass();
        } else {
            TextBinding binding = (TextBinding)helper.target;
            binding.getClass();
            if (!(inputConnection instanceof mv0)) {
                EditText v = (EditText)binding.editText;
                inputConnection = new mv0(v, inputConnection, editorInfo);
            }

            inputConnectionReturn = (InputConnection)inputConnection;
        }

        return (mv0)inputConnectionReturn;
    }

    /**
     * Status 0 means success and posts the typeface; any other status posts the code. Both reach
     * the callback on the handler's thread, not the caller's.
     */
    public void onFontRetrieved(FontResult fontResult) {
        Handler handler = (Handler)this.second;
        FontCallback callback = (FontCallback)this.first;
        if (fontResult.status == 0) {
            Typeface typeface = fontResult.typeface;
            handler.post(new TaskRunnable4(18, callback, typeface));
        } else {
            int status = fontResult.status;
            handler.post(new DispatchRunnable3(callback, status, 1));
        }

    }

    /**
     * Synchronized, and second is cleared at the end, so only the first call acts and later calls
     * return without doing anything.
     */
    public synchronized void finishSplash(boolean afterConsent) {
        if (this.second != null) {
            SplashActivity activity = (SplashActivity)((AppSettings)this.second).activity;
            if (afterConsent) {
                activity.proceedAfterConsent();
            } else {
                // Without consent yet, consent info is requested with the activity's stored
                // parameters instead of proceeding.
                new ActivityCallbacks(new Callback3(activity, 6), 21).requestConsentInfo(activity.consentParams, false);
            }

            this.second = null;
        }

    }

    /**
     * Does nothing when the state is unchanged. Otherwise any registered callback is removed from
     * the Initializer under its write lock before the flag changes.
     */
    public void setEnabled(boolean enabled) {
        InitState initState = (InitState)((TextBinding)((TaggedDelegate)this.second).target).initState;
        if (initState.enabled != enabled) {
            if (initState.callback != null) {
                Initializer initializer = Initializer.getInstance();
                InitCallback callback = initState.callback;
                initializer.getClass();
                Checks.checkNotNullWithMessage(callback, "initCallback cannot be null");

                ((ReadWriteLock)initializer.lock).writeLock().lock();

                try {
                    initializer.callbacks.remove(callback);
                } finally {
                    ((ReadWriteLock)initializer.lock).writeLock().unlock();
                }
            }

            initState.enabled = enabled;
            if (initState.enabled) {
                // Only enabling starts initialization; disabling just leaves the callback
                // unregistered.
                InitState.initialize(initState.context, Initializer.getInstance().getConfig());
            }
        }

    }

    /**
     * Each class key has a HolderBox holding a SoftReference. A cleared or empty reference is
     * rebuilt once under a lock on the box, with the re-check inside preventing two threads from
     * both creating an entry.
     */
    @Override
    public DefaultProvider getOrCreate(CacheKey2 type) {
        Object cacheObject = ((ObjectCache)this.second).get(FontUtils.toJavaClass(type));
        HolderBox cacheWrappedObject = (HolderBox)cacheObject;
        Object entry = cacheWrappedObject._ref.get();
        if (entry == null) {
            synchronized(cacheWrappedObject) {
                entry = cacheWrappedObject._ref.get();
                if (entry == null) {
                    // The factory in first runs only on a cache miss, including after the garbage
                    // collector frees the soft entry.
                    entry = new CacheEntry((DefaultProvider)((Action)this.first).invoke(type));
                    cacheWrappedObject._ref = new SoftReference(entry);
                }
            }
        }

        return ((CacheEntry)entry).value;
    }

    /**
     * Two-level cache: a per-class bucket held softly, then a ConcurrentHashMap keyed by the
     * argument list with each item wrapped.
     */
    @Override
    public Object execute(CacheKey2 type, ArrayList args) {
        Object cacheObject = ((ObjectCache)this.second).get(FontUtils.toJavaClass(type));
        HolderBox cacheWrappedObject = (HolderBox)cacheObject;
        Object cache = cacheWrappedObject._ref.get();
        if (cache == null) {
            synchronized(cacheWrappedObject) {
                cache = cacheWrappedObject._ref.get();
                if (cache == null) {
                    cache = new CacheBucket();
                    cacheWrappedObject._ref = new SoftReference(cache);
                }
            }
        }

        CacheBucket arrayWrappers = (CacheBucket)cache;
        // Sized from args, with 10 as the fallback that collectionSizeOrDefault uses.
        ArrayList wrappedList = new ArrayList(CollectionUtils.collectionSizeOrDefault(args, 10));
        Iterator iterator = args.iterator();

        while(iterator.hasNext()) {
            TypeDescriptor item = (TypeDescriptor)iterator.next();
            wrappedList.add(new PurchaseWrapper(item));
        }

        ConcurrentHashMap cache_ = arrayWrappers.map;
        Object resInner = cache_.get(wrappedList);
        if (resInner == null) {
            Object res;

            try {
                xa1 factory = (xa1)this.first;
                res = (DefaultProvider)factory.invoke(type, args);
            } catch (Throwable e) {
                // A throwing factory does not propagate here; cy0.w turns the Throwable into a
                // value that is cached like a normal result.
                res = cy0.w(e);
            }

            NullabilityUtils res_ = new NullabilityUtils(res);
            // putIfAbsent keeps whichever result was stored first when two threads compute at
            // once, and both callers then return that same value.
            resInner = cache_.putIfAbsent(wrappedList, res_);
            if (resInner == null) {
                resInner = res_;
            }
        }

        return ((NullabilityUtils)resInner).value;
    }

    /**
     * Only AES key sizes 16 and 32 bytes are accepted. For example, 24 throws
     * InvalidAlgorithmParameterException and first is left unchanged.
     */
    public void setKeySize(int keySize) throws InvalidAlgorithmParameterException {
        if (keySize != 16 && keySize != 32) {
            throw new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte and 32-byte AES keys are supported", keySize));
        } else {
            this.first = keySize;
        }
    }

    /**
     * The given values become the shadow bounds, and the card padding is set to them plus the
     * content padding. For example, left 4 with content left 8 gives 12.
     */
    public void setCardPadding(int left, int top, int right, int bottom) {
        CardView cview = (CardView)this.second;
        cview.mShadowBounds.set(left, top, right, bottom);
        Rect mContentPadding = cview.mContentPadding;
        CardView.a(cview, left + mContentPadding.left, top + mContentPadding.top, right + mContentPadding.right, bottom + mContentPadding.bottom);
    }

    public static final SizedArray defaultValue = new SizedArray(13);

    /**
     * Every event is stored in the ValueHolder first, then routed by type; events of other types
     * are only stored.
     */
    public void dispatchEvent(CompatUtils2 event) {
        EventDispatcher dispatcher = (EventDispatcher)this.second;
        ((ValueHolder)this.first).store(event);

        if (event instanceof DefaultEvent) {
            dispatcher.dispatchDefault((DefaultEvent)event);
        } else if (event instanceof PayloadEvent) {
            dispatcher.dispatchPayload(((PayloadEvent)event).payload);
        }
    }

    public static final DefaultEvent defaultEvent = new DefaultEvent();
    public static final DefaultListener defaultListener = new DefaultListener();

    public TaggedHolder(int type, Object obj, Object obj2, boolean flag) {
        this.kind = type;
        this.first = obj;
        this.second = obj2;
    }

    /**
     * Only kind is set; both slots stay null.
     */
    public TaggedHolder(int type, boolean flag) {
        this.kind = type;
    }

    /**
     * Only second is filled; first stays null.
     */
    public TaggedHolder(Object obj, int type) {
        this.kind = type;
        this.second = obj;
    }

    /**
     * Kind 27 holds two fill paints for drawCheckerboard: firstColor in first and secondColor in
     * second.
     */
    public TaggedHolder(int firstColor, int secondColor) {
        this.kind = 27;
        Paint paint = new Paint();
        this.first = paint;
        Paint.Style style = Paint.Style.FILL;
        paint.setStyle(style);
        paint.setColor(firstColor);
        Paint paint2 = new Paint();
        this.second = paint2;
        paint2.setStyle(style);
        paint2.setColor(secondColor);
    }

    /**
     * Kind 23 reads the calendar style. Only the styles at indexes 9 and 10 are kept; the other
     * DayStyle results and the new Paint are discarded. Other kinds store the context and its
     * wrapped resolved value.
     */
    public TaggedHolder(Context context, int type) {
        this.kind = type;
        switch (type) {
            case 23:
                TypedArray array = context.obtainStyledAttributes(ThemeAttrs.resolveOrThrow(context, R.attr.materialCalendarStyle,
                        CalendarPicker.class.getCanonicalName()).data, CalendarStyleables.calendar);
                DayStyle.create(array.getResourceId(4, 0), context);
                DayStyle.create(array.getResourceId(2, 0), context);
                DayStyle.create(array.getResourceId(3, 0), context);
                DayStyle.create(array.getResourceId(5, 0), context);
                ColorStateList colors = ColorResources.getColorStateList(context, array, 7);
                this.first = DayStyle.create(array.getResourceId(9, 0), context);
                DayStyle.create(array.getResourceId(8, 0), context);
                this.second = DayStyle.create(array.getResourceId(10, 0), context);
                new Paint().setColor(colors.getDefaultColor());
                array.recycle();
                return;
            default:
                this.first = context;
                this.second = ValueWrapper.wrap(ContextResolver.resolve(context));
                return;
        }
    }

    /**
     * Kind 3 stores the source alongside the static defaultValue, which every such instance
     * shares.
     */
    public TaggedHolder(ConfigSource source) {
        this.kind = 3;
        this.first = source;
        this.second = defaultValue;
    }

    public TaggedHolder(int type) {
        this.kind = type;
        switch (type) {
            case 9:
                this.first = Choreographer.getInstance();
                // Looper.myLooper returns null when the current thread has no looper.
                this.second = Looper.myLooper();
                return;
            case 10:
                this.first = new Rect();
                this.second = new Rect();
                return;
            default:
                this.first = new ValueHolder();
                this.second = new EventDispatcher();
                // Records defaultListener as the initial event through the same path as later
                // events.
                dispatchEvent(defaultListener);
                return;
        }
    }

    /**
     * Kind 28 backs getOrCreate: a one-argument factory and an empty per-class cache.
     */
    public TaggedHolder(Action factory) {
        this.kind = 28;
        this.first = factory;
        this.second = new ObjectCache();
    }

    /**
     * Kind 2, used by applyStyle; second stays null until convertDrawable stores a bitmap.
     */
    public TaggedHolder(AbsSeekBar seekBar) {
        this.kind = 2;
        this.first = seekBar;
    }

    public TaggedHolder(EditText editText) {
        this.kind = 12;
        this.first = editText;
        this.second = new TaggedDelegate(editText);
    }

    /**
     * Kind 29 backs execute: a factory taking the type and argument list, and an empty cache.
     */
    public TaggedHolder(xa1 factory) {
        this.kind = 29;
        this.first = factory;
        this.second = new ObjectCache();
    }
}
