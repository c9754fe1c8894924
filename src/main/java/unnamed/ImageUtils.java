/*
 * Static helpers for bitmaps, storage directories, image sharing, range coercion, runtime type
 * checks and a packed-array hash table, plus a set of abstract instance methods left to
 * subclasses. Bitmaps are decoded from files or content URIs in two passes (bounds first, then a
 * sampled decode), then optionally rotated by the EXIF angle, scaled, trimmed or rounded. Sharing
 * resolves a file inside the meme images directory to a FileProvider URI and wraps it in an intent
 * or activity result. The hash helpers cooperate: createPackedArray builds bucket heads,
 * findIndexInTable walks and unlinks chains, and getPackedElement, setPackedElement and
 * bitwiseSelect read and splice links. isTraceEnabled caches its reflective lookup in two static
 * fields.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.VectorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Trace;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.RandomAccess;

public abstract class ImageUtils {
    public static final BackoffPolicy pool = new BackoffPolicy(10);
    public static final Variant stateReg = new Variant("STATE_REG", 5);
    public static final Variant stateCompleted = new Variant("STATE_COMPLETED", 5);
    public static final Variant stateCancelled = new Variant("STATE_CANCELLED", 5);
    public static final Variant noResult = new Variant("NO_RESULT", 5);
    public static final Variant paramClause0 = new Variant("PARAM_CLAUSE_0", 5);
    public static final Sentinel sentinel = new Sentinel();
    /**
     * Both key arrays hold 15 entries each; nothing in this class reads them.
     */
    public static final String[] firebaseReservedKeys = new String[]{"firebase_last_notification", "first_open_time", "first_visit_time", "last_deep_link_referrer", "user_id", "last_advertising_id_reset", "first_open_after_install", "lifetime_user_engagement", "session_user_engagement", "non_personalized_ads", "ga_session_number", "ga_session_id", "last_gclid", "session_number", "session_id"};
    public static final String[] gaReservedKeys = new String[]{"_ln", "_fot", "_fvt", "_ldl", "_id", "_lair", "_fi", "_lte", "_se", "_npa", "_sno", "_sid", "_lgclid", "_sno", "_sid"};
    /**
     * Cached by isTraceEnabled on first reflective use; while it stays null, that method tries
     * Trace.isEnabled() first.
     */
    public static Method isTagEnabledMethod;
    /**
     * Value of Trace.TRACE_TAG_APP, read by reflection together with isTagEnabledMethod and passed
     * to it on each call.
     */
    public static long traceTagApp;

    /**
     * The abstract methods below have no body here; every concrete subclass must supply them.
     */
    public abstract boolean canScrollPast(View view, float f);

    public abstract int getScrollRange();

    public abstract int getViewOffset(View child);

    public abstract boolean isViewDraggable(View view);

    public abstract int getHeaderHeight(CoordinatorLayout layout);

    public abstract float getFractionForOffset(int offset);

    public abstract void layoutChildMargins(ViewGroup.MarginLayoutParams params, int top, int bottom);

    public abstract boolean isOffsetInRange(float offset, float threshold);

    public abstract boolean isFlingAllowed(float velocityY);

    public abstract int getTopInset();

    public abstract int getMarginTotal(ViewGroup.MarginLayoutParams layoutParams);

    public abstract int getMinOffset();

    public abstract int getMaxOffset();

    public abstract int getCurrentOffset();

    public static List asMutableList(Object obj) {
        // An EntryLike that is not also a MutableEntryLike is rejected with a ClassCastException
        // that names the mutable list type, even though a plain cast might succeed.
        if (obj instanceof EntryLike && !(obj instanceof MutableEntryLike)) {
            throwClassCast(obj, "kotlin.collections.MutableList");
            // throwClassCast always throws, so this statement only tells the compiler the branch
            // ends.
            throw null;
        } else {
            try {
                return ((List) obj);
            } catch (ClassCastException e) {
                // The stack trace is trimmed via KotlinChecks before the original exception is
                // rethrown, so the caller still receives a ClassCastException.
                KotlinChecks.sanitizeStackTrace(e, ImageUtils.class.getName());
                throw e;
            }
        }
    }

    /**
     * Builds a "<class> cannot be cast to <target>" message, using "null" for a null source, and
     * always throws; it never returns normally.
     */
    public static void throwClassCast(Object from, String to) {
        String fromName;
        if (from == null) {
            fromName = "null";
        } else {
            Class<?> targetClass = from.getClass();
            fromName = targetClass.getName();
        }
        ClassCastException e = new ClassCastException(StringUtils.joinThree(fromName, " cannot be cast to ", to));
        KotlinChecks.sanitizeStackTrace(e, ImageUtils.class.getName());
        throw e;
    }

    /**
     * Reads a slot as an unsigned value from whichever array type createPackedArray chose. The
     * masks undo sign extension, so a stored byte 0xC8 reads back as 200, not -56.
     */
    public static int getPackedElement(int index, Object packed) {
        if (packed instanceof byte[]) {
            byte[] array = (byte[]) packed;
            return array[index] & 0xff;
        } else if (packed instanceof short[]) {
            short[] array = (short[]) packed;
            return array[index] & 0xffff;
        } else {
            int[] array = (int[]) packed;
            return array[index];
        }
    }

    /**
     * Rounds maxSize + 1 up to a power of two, at least 4. Example: maxSize 5 gives capacity 6,
     * highestOneBit 4, and 6 > 4 doubles it to 8. maxSize 0 gives capacity 2, which is already a
     * power of two, and the floor then raises it to 4.
     */
    public static int tableSizeFor(int maxSize) {
        int capacity = Math.max(maxSize + 1, 2);
        int tableSize = Integer.highestOneBit(capacity);
        if (capacity > (int) (1.0 * tableSize)) {
            tableSize <<= 1;
            // Doubling 1 << 30 wraps to a negative int, so the size is capped at 1 << 30.
            if (tableSize <= 0) {
                tableSize = 1 << 30;
            }
        }
        return Math.max(4, tableSize);
    }

    /**
     * Picks the narrowest element type able to hold 1-based slot indices for the table size. For
     * 256 slots a byte[] suffices, since values up to 255 are read back unsigned. 512 slots need a
     * short[], and 131072 or more need an int[]. Sizes that are not powers of two, or that fall
     * outside 2 to 2^30, are rejected.
     */
    public static Object createPackedArray(int size) {
        if (size >= 2 && size <= 1073741824 && Integer.highestOneBit(size) == size) {
            Object object;
            if (size <= 256) {
                object = new byte[size];
            } else if (size <= 65536) {
                object = new short[size];
            } else {
                object = new int[size];
            }
            return object;
        } else {
            throw new IllegalArgumentException(StringConcat.concatWithInt(size, "must be power of 2 between 2^1 and 2^30: "));
        }
    }

    /**
     * Narrowing casts store the low bits; getPackedElement restores the unsigned value, so byte
     * and short slots keep values up to 255 and 65535.
     */
    public static void setPackedElement(int index, int value, Object packed) {
        if (packed instanceof byte[]) {
            byte[] array = (byte[]) packed;
            array[index] = (byte) value;
        } else if (packed instanceof short[]) {
            short[] array = (short[]) packed;
            array[index] = (short) value;
        } else {
            int[] array = (int[]) packed;
            array[index] = value;
        }

    }

    /**
     * Finds an entry equal to keyObject, and to valueObject as well when optionalEntries is given,
     * and unlinks it from its bucket chain, returning its 0-based index or -1. Each keys[i] packs
     * two fields. The bits outside mask hold the upper hash bits, and the bits inside mask hold
     * the next entry's 1-based index, with 0 ending the chain.
     */
    public static int findIndexInTable(Object keyObject, Object valueObject, int mask, Object array, int[] keys, Object[] entries, Object[] optionalEntries) {
        int hash = CommonUtils2.hashOf(keyObject);
        // Bucket heads store 1-based indices, so 0 means an empty bucket. Example: with mask 7 and
        // hash 0x2B, the bucket is 3, and stored keys are compared on 0x28, the hash with the mask
        // bits cleared.
        int index = getPackedElement(hash & mask, array);

        if (index != 0) {
            int keyMask = mask ^ (-1);
            int setHash = hash & keyMask;
            int previousIndex = -1;
            do {
                int i = index - 1;
                int key = keys[i];
                // The cheap hash-bit test runs first, so areEqual is only called on candidates
                // whose upper hash bits match.
                if ((key & keyMask) == setHash
                        && AppPrefs.areEqual(keyObject, entries[i])
                        && (optionalEntries == null || AppPrefs.areEqual(valueObject, optionalEntries[i]))) {
                    int nextIndex = key & mask;
                    // When the match is the chain head, the bucket slot is pointed at the
                    // successor. Otherwise the predecessor's link bits are rewritten and its hash
                    // bits are kept.
                    if (previousIndex == -1) {
                        setPackedElement(hash & mask, nextIndex, array);
                    } else {
                        keys[previousIndex] = bitwiseSelect(keys[previousIndex], nextIndex, mask);
                    }
                    return i;
                }
                int nextIndex = key & mask;
                if (nextIndex == 0) {
                    break;
                }
                previousIndex = i;
                index = nextIndex;
            } while (true);
        }

        return -1;
    }

    /**
     * Keeps the bits of former outside mask and takes the bits of latter inside it. Example:
     * former 0b10100011, latter 5 and mask 7 give 0b10100101.
     */
    public static int bitwiseSelect(int former, int latter, int mask) {
        return former & (~mask) | (latter & mask);
    }

    /**
     * Sizes get four slots per element below 32 and two from there on. Example: maxSize 10 gives
     * 44, and maxSize 32 gives 66.
     */
    public static int hashBucketCapacity(int maxSize) {
        int factor = maxSize < 32 ? 4 : 2;
        return (maxSize + 1) * factor;
    }

    @NonNull
    public static IntProgression withStep(int step, @NonNull IntRange intRange) {
        KotlinChecks.checkNotNullParameter(intRange, "<this>");
        if (step > 0) {
            return new IntProgression(
                    intRange.first,
                    intRange.last,
                    intRange.step > 0 ? step : -step
            );
        }
        throw new IllegalArgumentException("Step must be positive, was: " + step + ".");
    }

    /**
     * Clamps valueF into 0..maxF. Example: (5, 3) gives 3 and (-1, 3) gives 0. A negative maxF
     * describes an empty range and throws.
     */
    public static float clampFloat(float valueF, float maxF) {
        if (0.0f <= maxF) {
            if (valueF < 0.0f) {
                return 0.0f;
            } else {
                return valueF > maxF ? maxF : valueF;
            }
        }
        throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maxF + " is less than minimum 0.0.");
    }

    /**
     * Despite its name, minI is the upper bound: the result lies in 0..minI, so (12, 10) gives 10
     * and (-4, 10) gives 0. A negative bound throws.
     */
    public static int clampInt(int valueI, int minI) {
        if (minI < 0) {
            throw new IllegalArgumentException(StringJoin.joinWithNumber(minI, "Cannot coerce value to an empty range: maximum ", " is less than minimum 0."));
        }

        if (valueI < 0) {
            return 0;
        } else return Math.min(valueI, minI);
    }

    /**
     * Clamps symmetrically to plus or minus 4611686018427387903; values inside that band are
     * returned unchanged.
     */
    public static long clampLong(long minL) {
        if (minL < -4611686018427387903L) {
            return -4611686018427387903L;
        } else {
            return minL > 4611686018427387903L ? 4611686018427387903L : minL;
        }
    }

    /**
     * Returns first if i is below the range, last if above, and otherwise i. Example: 15 with
     * range 0..10 gives 10. An empty range throws instead of picking a bound.
     */
    public static int coerceInIntRange(int i, @NonNull IntRange intRange) {
        KotlinChecks.checkNotNullParameter(intRange, "range");
        if (intRange.isEmpty()) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: " + intRange + '.');
        } else {
            Integer range = (intRange.last);
            Integer i1 = (intRange.first);
            if (i < i1) {
                return (i1);
            } else {
                return i > range ? (range) : i;
            }
        }
    }

    /**
     * Long counterpart of coerceInIntRange, with the same order of checks and the same exception
     * for an empty range.
     */
    public static long coerceInLongRange(long l, @NonNull LongRange r) {
        long last = r.last;
        long first = r.first;
        if (r.isEmpty()) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: " + r + '.');
        } else {
            Long bound;
            if (l < (bound = (first))) {
                return bound;
            } else {
                return l > (bound = (Long.valueOf(last))) ? bound.longValue() : l;
            }
        }
    }

    @NonNull
    public static IntRange rangeUntil(int start, int endExclusive) {
        IntRange range;
        if (endExclusive <= -2147483648) {
            range = IntRange.EMPTY;
        } else {
            range = new IntRange(start, endExclusive - 1, 1);
        }
        return range;
    }

    public static boolean isValidBitmap(Bitmap bitmap) {
        // False for null and for any bitmap with a zero dimension.
        return bitmap == null ? false : bitmap.getHeight() > 0 && bitmap.getWidth() > 0;
    }

    /**
     * Decodes the whole file at full size. When a rotation is applied, the decoded original is
     * recycled and only the rotated copy survives, so callers must not keep the first bitmap.
     */
    public static Bitmap decodeFileRotated(int rotation, String file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file);
        if (rotation != 0 && bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate((float) rotation);
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            return rotatedBitmap;
        } else {
            return bitmap;
        }
    }

    /**
     * Stretches each axis independently, so the aspect ratio changes unless maxW/maxH match w/h.
     * Same-size input still yields a separate immutable copy rather than the argument itself, so
     * the caller may recycle the source.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxW, int maxH) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleW = (float) maxW / (float) w;
        float scaleH = (float) maxH / (float) h;
        matrix.postScale(scaleW, scaleH);

        if (w != maxW || h != maxH) {
            return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
        } else {
            return bitmap.copy(bitmap.getConfig(), false);
        }
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees. Flipped or transposed orientations, a
     * missing tag and any read failure all give 0.
     */
    public static int getExifRotationFromPath(String imgPath) {
        try {
            int orientation = (new ExifReader(imgPath)).getOrientation();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            } else {
                return orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Finds the bounding box of every pixel with non-zero alpha, crops to it, and reports the crop
     * as absolute sizes and as fractions of the original. Example: in a 10x10 image with visible
     * pixels only at (2,3) and (5,7), the box is x 2..5 and y 3..7. That gives width 4 and height
     * 5, with ratios 0.2, 0.3, 0.4 and 0.5. The scan calls getPixel once per pixel, so cost grows
     * with the full area.
     */
    public static ImageSizeCallback trimTransparentWithInfo(Bitmap orig) {
        int w = orig.getWidth();
        int h = orig.getHeight();
        int xMin = w;
        int xMax = -1;
        int yMin = h;
        int yMax = -1;

        for (int y = 0; y < orig.getHeight(); ++y) {
            for (int x = 0; x < orig.getWidth(); ++x) {
                // Shifting right by 24 and masking with 255 extracts the alpha channel of the ARGB
                // int.
                if ((orig.getPixel(x, y) >> 24 & 255) > 0) {
                    if (x < xMin) {
                        xMin = x;
                    }

                    if (x > xMax) {
                        xMax = x;
                    }

                    if (y < yMin) {
                        yMin = y;
                    }

                    if (y > yMax) {
                        yMax = y;
                    }
                }
            }
        }

        ImageSizeCallback result = new ImageSizeCallback(10);
        CropMetrics cropMetrics = new CropMetrics();
        // The -1 values mark the result as empty; they survive only when no pixel is visible, and
        // then bitmap stays null.
        cropMetrics.top = -1;
        cropMetrics.width = -1;
        cropMetrics.height = -1;
        cropMetrics.leftRatio = -1.0F;
        cropMetrics.topRatio = -1.0F;
        cropMetrics.widthRatio = -1.0F;
        cropMetrics.heightRatio = -1.0F;
        result.metrics = cropMetrics;
        result.bitmap = null;
        // xMax stays -1 and yMax stays -1 when every pixel is fully transparent, which makes this
        // test false.
        if (xMax >= xMin && yMax >= yMin) {
            cropMetrics.top = yMin;
            cropMetrics.width = xMax - xMin + 1;
            cropMetrics.height = yMax - yMin + 1;
            cropMetrics.leftRatio = (float) xMin / (float) orig.getWidth();
            cropMetrics.topRatio = (float) cropMetrics.top / (float) orig.getHeight();
            cropMetrics.widthRatio = (float) cropMetrics.width / (float) orig.getWidth();
            cropMetrics.heightRatio = (float) cropMetrics.height / (float) orig.getHeight();
            result.bitmap = Bitmap.createBitmap(orig, xMin, yMin, cropMetrics.width, cropMetrics.height);
        }

        return result;
    }

    /**
     * Same scan as trimTransparentWithInfo without the metrics; returns null for a fully
     * transparent image.
     */
    public static Bitmap trimTransparentBorders(Bitmap orig) {
        int w = orig.getWidth();
        int h = orig.getHeight();
        int xMin = w;
        int xMax = -1;
        int yMin = h;
        int yMax = -1;

        for (int y = 0; y < orig.getHeight(); ++y) {
            for (int x = 0; x < orig.getWidth(); ++x) {
                if ((orig.getPixel(x, y) >> 24 & 255) > 0) {
                    if (x < xMin) {
                        xMin = x;
                    }

                    if (x > xMax) {
                        xMax = x;
                    }

                    if (y < yMin) {
                        yMin = y;
                    }

                    if (y > yMax) {
                        yMax = y;
                    }
                }
            }
        }

        if (xMax < xMin || yMax < yMin) {
            return null;
        }
        return Bitmap.createBitmap(orig, xMin, yMin, xMax - xMin + 1, yMax - yMin + 1);
    }

    public static String breakingNewsCacheDir(@NonNull AnalyticsSource source) {
        // Lives under the cache directory, which the system may clear, so its contents must be
        // recreatable.
        return source.getCacheDir().getAbsolutePath() + "/breakingNews";
    }

    public static String effectsBitmapCacheDir(@NonNull Context context) {
        return context.getCacheDir().getAbsolutePath() + "/effectsBitmapCache";
    }

    /**
     * getCacheDir() is concatenated directly, so the File's own toString, its path, forms the
     * prefix.
     */
    public static File cacheImportDir(@NonNull Context context) {
        String s = context.getCacheDir() + "/cacheImport";
        return IntentUtils.fileFromPath(s);
    }

    public static File savedMemesDir(Context context) {
        String s = context.getFilesDir().getAbsolutePath() + "/savedMemes";
        return IntentUtils.fileFromPath(s);
    }

    /**
     * From API 31 on, the build fingerprint and hardware name are checked; earlier releases only
     * check the device name prefix.
     */
    public static boolean isEmulator() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            String s = android.os.Build.FINGERPRINT;
            return s.contains("generic")
                    || s.contains("emulator")
                    || Build.HARDWARE.contains("ranchu");
        } else {
            return android.os.Build.DEVICE.startsWith("generic");
        }
    }

    /**
     * Radius is 5% of the shorter side, so a 200x100 bitmap gets corners of radius 5. The opaque
     * rounded rectangle is drawn first; SRC_IN then keeps source pixels only where it was painted,
     * leaving the corners transparent in the ARGB_8888 output.
     */
    public static Bitmap roundCorners(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        float height = (float) bitmap.getHeight();
        float width = (float) bitmap.getWidth();

        float radius;
        if (width < height) {
            radius = 5 / 100.0f * width;
        } else {
            radius = 5 / 100.0f * height;
        }

        final int defColor = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(defColor);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Returns true from inside the try after flushing; the finally block still closes the stream
     * before the method returns. Any failure is printed and reported as false. PNG is lossless, so
     * the quality argument of 90 has no effect on the output.
     */
    public static boolean saveBitmapAsPng(Bitmap bitmap, File file) {
        FileOutputStream out = null;

        boolean saved;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            saved = false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return saved;
    }

    public static int dpToIntPixels(int dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Adding 0.5 before truncating rounds to the nearest pixel. Example: 10 dp at density 2.75
        // is 27.5, which becomes 28.
        return (int) (dp * metrics.density + 0.5);
    }

    /**
     * Prefers the public Trace.isEnabled() while no reflective method has been cached. If that
     * call is missing at runtime, it falls back to looking up isTagEnabled and TRACE_TAG_APP by
     * reflection and caches both. Failures inside the invoked method are rethrown unchecked.
     * Lookup failures are logged and return false.
     */
    public static boolean isTraceEnabled() {
        try {
            if (isTagEnabledMethod == null) {
                return Trace.isEnabled();
            }
        } catch (NoSuchMethodError | NoClassDefFoundError e) {
            // do-nothing
        }

        boolean isEnabled = false;
        try {
            if (isTagEnabledMethod == null) {
                Field field = Trace.class.getField("TRACE_TAG_APP");
                traceTagApp = field.getLong(null);

                Class[] paramTypes = new Class[]{long.class};
                isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", paramTypes);
            }
            isEnabled = (Boolean) isTagEnabledMethod.invoke(null, traceTagApp);
        } catch (Exception e) {
            if (e instanceof InvocationTargetException) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new RuntimeException(cause);
            } else {
                Log.v("Trace", "Unable to call isTagEnabled via reflection", e);
            }
        }
        return isEnabled;
    }

    /**
     * Unlike dpToIntPixels, this returns an unrounded float.
     */
    public static float dipToPixels(Context context, float dipValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
                context.getResources().getDisplayMetrics());
    }

    /**
     * A null argument makes a getter throw; the exception is printed and the result is false.
     */
    public static boolean sameSize(Bitmap first, Bitmap second) {
        try {
            if (first.getWidth() == second.getWidth()) {
                if (first.getHeight() == second.getHeight()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @NonNull
    public static File customFontsDir(@NonNull Context context) {
        return IntentUtils.fileFromPath(context.getFilesDir().getAbsolutePath() + "/customFonts");
    }

    @NonNull
    public static String memeImagesDir(@NonNull Context context) {
        return context.getFilesDir().getAbsolutePath() + "/memeimages/";
    }

    @NonNull
    public static String memesDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Memes/";
    }

    /**
     * True when either pixel dimension exceeds 1600, regardless of density or orientation; false
     * if the display metrics cannot be read.
     */
    public static boolean isLargeScreen(Context context) {
        boolean isLargeScreen = false;
        int screenWidth, screenHeight;
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
            return isLargeScreen;
        }

        int THRESHOLD = 1600;
        if (screenWidth > THRESHOLD) {
            return true;
        }
        return screenHeight > THRESHOLD;
    }

    /**
     * Only the first size slots are checked, and the first null found throws with its index in the
     * message.
     */
    public static void checkNotNullElements(int size, @NonNull Object[] elements) {
        for (int i = 0; i < size; ++i) {
            if (elements[i] == null) {
                throw new NullPointerException(StringConcat.concatWithInt(i, "at index "));
            }
        }

    }

    /**
     * Masks Configuration.screenLayout with the size mask, 15, then maps the size classes. Small
     * gives 1, normal gives 2, and large or any larger class collapses to 3. An undefined size
     * gives 0.
     */
    public static int screenLayoutCategory(@NonNull Context context) {
        if (((context.getResources().getConfiguration()).screenLayout & 15) == 3) {
            return 3;
        } else if (((context.getResources().getConfiguration()).screenLayout & 15) == 2) {
            return 2;
        } else if (((context.getResources().getConfiguration()).screenLayout & 15) == 1) {
            return 1;
        } else if (((context.getResources().getConfiguration()).screenLayout & 15) > 3) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * Chooses the FileProvider authority from four SettingsLock checks. The first two pick one of
     * four defaults; then the third check and after it the fourth overwrite the result. When both
     * are true, the fourth check's authority wins.
     */
    public static String getFileProviderAuthority(Activity activity) {
        boolean isAmazon = SettingsLock.isAmazonVersion(activity);
        boolean isFree = SettingsLock.isFreeVersion(activity);
        boolean isMgTool = SettingsLock.isMgtoolVersion(activity);
        boolean isHuawei = SettingsLock.isHuaweiVersion(activity);

        String authority = isFree ? (isAmazon
                        ? "com.example.memegeneratoramaz.fileprovider"
                        : "com.example.memegenerator.fileprovider")
                : (isAmazon
                        ? "com.example.memegeneratorfull.fileprovider"
                        : "com.example.memegeneratorfullgplay.fileprovider");

        if (isMgTool) {
            authority = "com.example.memegen6tool.fileprovider";
        }

        if (isHuawei) {
            authority = "com.example.MemeGeneratorFreeHuawei.huawei.fileprovider";
        }

        return authority;
    }

    /**
     * Reads EXIF through the content resolver, so it works for content URIs that have no file
     * path. Unknown tags and read failures leave the rotation at 0, and the stream is closed in
     * every case.
     */
    public static int getExifRotation(Context context, Uri uri) {
        int rotation = 0;
        InputStream is = null;

        try {
            is = context.getContentResolver().openInputStream(uri);
            ExifReader ef = new ExifReader(is);
            switch (ef.getOrientation()) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return rotation;
    }

    /**
     * Shares a file from the meme images directory. In the manufacturer branch, the MIME type
     * comes from the content resolver. setFlags replaces any earlier flags with read permission,
     * and a ClipData carrying the URI is attached. Read access is also granted explicitly to every
     * package whose activity matches the intent.
     */
    public static Intent buildSendImageIntent(Activity activity, String imgName, boolean isAmazonVersion) {
        String imagesPath = memeImagesDir(activity);
        File imageFile = new File(imagesPath, imgName);

        boolean isAmazon = SettingsLock.isAmazonManufacturer();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");

        Uri uri = getUriForFile(activity, imageFile);

        if (isAmazon) {
            String type = activity.getContentResolver().getType(uri);
            shareIntent.setType(type);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            ClipData clipData = ClipData.newRawUri(null, uri);
            shareIntent.setClipData(clipData);

            // Grant every app that can receive the share access to the shared uri.
            PackageManager pm = activity.getPackageManager();
            // The query runs after the type and extras are set, so only activities accepting this
            // exact intent receive a grant.
            List<ResolveInfo> targets = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);

            for (ResolveInfo target : targets) {
                String pack = target.activityInfo.packageName;
                activity.grantUriPermission(pack, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } else {
            shareIntent.setType("image/*");
            Log.i("FileSharer", "uri: " + uri.toString());
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        return shareIntent;
    }

    /**
     * Builds the share intent through DialogDismisser; a null URI leaves its uri list null rather
     * than empty.
     */
    public static Intent buildImageShareIntent(Activity activity, String imgName, boolean isAmazonVersion) {
        String imagesPath = memeImagesDir(activity);
        File imageFile = new File(imagesPath, imgName);
        Uri uri = getUriForFile(activity, imageFile);
        DialogDismisser builder = new DialogDismisser(activity.getApplicationContext(), 11);
        Intent intent = (Intent) builder.intent;
        intent.setType("image/*");
        builder.uris = null;
        if (uri != null) {
            ArrayList uris = new ArrayList();
            builder.uris = uris;
            uris.add(uri);
        }
        return builder.build();
    }

    /**
     * With a path, copies that file into the meme images directory under a fresh name, and returns
     * null if the copy fails. Without one, it uses fileName there as given. Either way the result
     * is a FileProvider URI for the file in that directory.
     */
    public static Uri shareImageUri(Activity activity, String path, String fileName) {
        String imagesPath = memeImagesDir(activity);
        String chosenPath;
        if (path != null) {
            String memeDir = memeImagesDir(activity);
            File memeDirF = new File(memeDir);
            memeDirF.mkdirs();
            File tempTagFile = new File(path);
            DateTimePrefixedName.prepare();
            String extension = DateTimePrefixedName.extensionOf(tempTagFile.getName());
            if (extension == null) {
                extension = "";
            }
            // The static counter is advanced before it is read, so each call yields the next
            // number after the name prefix.
            DateTimePrefixedName.counter++;
            String prefix = DateTimePrefixedName.namePrefix();
            int counter = DateTimePrefixedName.counter;
            // English digits with grouping turned off keep the name free of separators, so 1234
            // becomes "1234" rather than "1,234".
            NumberFormat numberFormat = NumberFormat.getInstance(Locale.ENGLISH);
            numberFormat.setGroupingUsed(false);
            String newFileName = prefix + numberFormat.format(counter);
            // A source with no extension still gets the dot, giving a name that ends in ".".
            newFileName = newFileName + "." + extension;
            File newFile;
            try {
                newFile = new File(memeDirF, newFileName);
                // Old files are cleared before copying, so the new copy itself is not among the
                // files removed.
                FileUtils.deleteOldFiles(memeDirF);
                FileUtils.copyFile(tempTagFile, newFile);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            newFile = new File(imagesPath, newFileName);
            chosenPath = newFile.getAbsolutePath();
        } else {
            File newFile = new File(imagesPath, fileName);
            chosenPath = newFile.getAbsolutePath();
        }
        return getUriForFile(activity, new File(chosenPath));
    }

    /**
     * FileProvider throws IllegalArgumentException when the file lies outside the roots configured
     * for the chosen authority.
     */
    public static Uri getUriForFile(Activity activity, File file) {
        String authority = getFileProviderAuthority(activity);
        return FileProvider.getUriForFile(activity.getApplicationContext(), authority, file);
    }

    /**
     * Decodes in two passes: a bounds-only decode to get dimensions, then a full decode with the
     * computed power-of-two sample size. The sample size is returned alongside the bitmap. The
     * bitmap may be null on failure, and the sample size stays 1 if the bounds pass failed.
     */
    public static BitmapResult decodeSampledWithSize(int reqSize, Context context, Uri uri) {
        InputStream is = null;
        Bitmap bitmap = null;
        int inSampleSize = 1;

        try {
            InputStream boundsStream = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(boundsStream, null, options);
            inSampleSize = calculateInSampleSize(options, reqSize);
            boundsStream.close();
            is = context.getContentResolver().openInputStream(uri);
            // The same Options object is reused, so inJustDecodeBounds must be switched off or the
            // second decode would again return no pixels.
            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return new BitmapResult(inSampleSize, bitmap);
    }

    /**
     * Same two-pass decode as decodeSampledWithSize, returning only the bitmap, or null when
     * opening or decoding fails.
     */
    public static Bitmap decodeSampledBitmap(int reqSize, Context activity, Uri imgUri) {
        InputStream is = null;
        Bitmap bitmap = null;

        try {
            InputStream boundsStream = activity.getContentResolver().openInputStream(imgUri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(boundsStream, null, options);
            int inSampleSize = calculateInSampleSize(options, reqSize);
            boundsStream.close();
            is = activity.getContentResolver().openInputStream(imgUri);
            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return bitmap;
    }

    /**
     * Halves both dimensions until each is at most reqSize, doubling the sample size each time.
     * Example: 4000x3000 with reqSize 1024 goes to 2000x1500 and then 1000x750, giving 4. Failed
     * bounds report -1 sizes, which pass at once for any non-negative reqSize and give 1. A
     * negative reqSize never passes, so the attempt cap returns 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqSize) {
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        int attempts = 1;

        do {
            if (attempts > 100) {
                return 1;
            }

            if (width <= reqSize && height <= reqSize) {
                return inSampleSize;
            }

            width /= 2;
            height /= 2;
            inSampleSize *= 2;
            ++attempts;
        } while (true);
    }

    // Send intent with file
    public static void setResultImageAndFinish(Activity act, String imgName) {
        Intent newIntent = new Intent();
        boolean isAmazon = SettingsLock.isAmazonManufacturer();
        String imagesPath = memeImagesDir(act);
        File imageFile = new File(imagesPath, imgName);
        Uri uri = getUriForFile(act, imageFile);

        Log.i("FileSharer", "uri: " + uri.toString());

        if (isAmazon) {
            // Grant the app that receives the result access to the shared uri.
            String pack = act.getCallingPackage();
            if (pack != null) {
                act.grantUriPermission(pack, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            String type = act.getContentResolver().getType(uri);
            newIntent.setType(type);
            newIntent.putExtra(Intent.EXTRA_STREAM, uri);
            newIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            ClipData clipData = ClipData.newRawUri(null, uri);
            newIntent.setClipData(clipData);
        } else {
            newIntent.setData(uri);
            newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // The key is spelled "isAttachement" as written; the receiving side must use the same
        // spelling.
        newIntent.putExtra("isAttachement", true);
        act.setResult(Activity.RESULT_OK, newIntent);
        // finish() runs last, so the result must be fully set beforehand; nothing after this call
        // should touch the activity's UI.
        act.finish();
    }

    /**
     * Path-based variant of the sampled decode: it sizes with calculateInSampleSize, then rotates
     * and recycles the decoded original as decodeFileRotated does. Returns null if the file cannot
     * be decoded.
     */
    public static Bitmap decodeScaledRotated(int rotation, int reqSize, String mCurrentPhotoPath) {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mCurrentPhotoPath, options);

        int inSampleSize = calculateInSampleSize(options, reqSize);

        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, options);

        Bitmap roatetedBitmap;
        if (rotation != 0 && bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            roatetedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();

            return roatetedBitmap;
        }

        return bitmap;
    }

    /**
     * Unwraps lists that are already wrappers of the known kinds and otherwise wraps once. Plain
     * RandomAccess lists get RandomAccessListWrapper, and all other lists get ListWrapper.
     */
    public static List toRandomAccessList(List list) {
        if (list instanceof UnmodifiableList) {
            return ((UnmodifiableList) list).unwrapList();
        } else if (list instanceof ListWrapper) {
            return ((ListWrapper) list).delegate;
        } else if (list instanceof RandomAccess) {
            return new RandomAccessListWrapper(list);
        } else {
            return new ListWrapper(list);
        }
    }

    /**
     * Requires the FunctionMarker type first. FunctionBase reports its own arity, while Function0,
     * Action, Function2 and FunctionN map to fixed counts, and anything else gets -1.
     */
    public static boolean isFunctionOfArity(int arity, Object any) {
        if (any instanceof FunctionMarker) {
            Integer functionArity;
            if (any instanceof FunctionBase) {
                FunctionBase function = (FunctionBase) any;
                functionArity = function.getArity();
            } else if (any instanceof Function0) {
                functionArity = 0;
            } else if (any instanceof Action) {
                functionArity = 1;
            } else if (any instanceof Function2) {
                functionArity = 2;
            } else {
                functionArity = any instanceof FunctionN ? 3 : -1;
            }

            if (functionArity == arity) {
                return true;
            }
        }

        return false;
    }

    public static void checkFunctionType(int arity, Object from) {
        // A null reference passes the check, as a cast of null would.
        if (from != null && !isFunctionOfArity(arity, from)) {
            throwClassCast(from, "kotlin.jvm.functions.Function" + arity);
            throw null;
        }
    }

    /**
     * Integer division by scaleFactor shrinks the intrinsic size; for example, 96x96 with factor 3
     * gives 32x32. A factor of 0 throws ArithmeticException, and a result of 0 in either dimension
     * makes createBitmap throw. The drawable must really be a VectorDrawable or the cast fails.
     */
    public static Bitmap vectorToBitmap(Context context, int drawableId, int scaleFactor) {
        VectorDrawable vectorDrawable = (VectorDrawable) DrawableResources.getDrawable(context, drawableId);
        int w = vectorDrawable.getIntrinsicWidth();
        int h = vectorDrawable.getIntrinsicHeight();

        w /= scaleFactor;
        h /= scaleFactor;

        final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);

        return bitmap;
    }

    public static void recycleSafely(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * Mirrors left to right around the centre, so the output keeps the same size and position;
     * null input returns null.
     */
    public static Bitmap flipHorizontal(Bitmap bitmap) {
        if (bitmap != null) {
            Matrix m = new Matrix();
            m.postScale(-1, 1, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        } else {
            return null;
        }
    }

    public static File editableMemesDataDir(Context context) {
        String s = context.getFilesDir().getAbsolutePath() + "/editableMemesData";
        return IntentUtils.fileFromPath(s);
    }

    public static File editableMemesStickersDir(Context context) {
        String s = context.getFilesDir().getAbsolutePath() + "/editableMemesStickers";
        return IntentUtils.fileFromPath(s);
    }

    public static File editableMemesImagesDir(Context context) {
        String s = context.getFilesDir().getAbsolutePath() + "/editableMemesImages";
        return IntentUtils.fileFromPath(s);
    }

    public static File tempImagesDir(Context context) {
        String s = context.getFilesDir().getAbsolutePath() + "/tempImages/";
        return IntentUtils.fileFromPath(s);
    }

    public static String customStickersDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/customStickers/";
    }

    public static File gifTrimFramesDir(Context context) {
        String s = context.getFilesDir().getAbsolutePath() + "/gifTrimFrames/";
        return IntentUtils.fileFromPath(s);
    }

    public static String stickerThumbnailsCacheDir(Context context) {
        return context.getCacheDir().getAbsolutePath() + "/stickerThumbnailsV2";
    }

    /**
     * Only positive angles rotate. Zero or negative angles return the same instance, so recycling
     * the result would also recycle the source.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        if (angle > 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }

        return source;
    }

    public static File customImageDir(Context context) {
        String s = context.getCacheDir().getAbsolutePath() + "/customImage";
        return IntentUtils.fileFromPath(s);
    }

    public static String cropCacheDir(Context context) {
        return context.getCacheDir().getAbsolutePath() + "/cropCache";
    }

    public static File customMemeImagesDir(Context context) {
        String s = context.getFilesDir().getAbsolutePath() + "/customMemeImages";
        return IntentUtils.fileFromPath(s);
    }

    public static File gifMemesDir() {
        String s = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/GIF Memes/";
        return IntentUtils.fileFromPath(s);
    }

    public static String customStickersThumbnailsDir(Context context) {
        return context.getCacheDir().getAbsolutePath() + "/customStickersThumbnails";
    }

    /**
     * Only checks that value is non-null, reporting paramName on failure; the config itself is
     * built from source and flag alone.
     */
    public static dramerex.AdRequestConfig createAdRequestConfig(AdValue value, String paramName, AdValue source, boolean flag) {
        KotlinChecks.checkNotNullParameter(value, paramName);
        return new dramerex.AdRequestConfig(source, flag);
    }

    public static File captionPresetsDir(Context context) {
        String s = context.getFilesDir().getAbsolutePath() + "/captionPresetsV2/";
        return IntentUtils.fileFromPath(s);
    }

    /**
     * Full-resolution decode with no sampling; returns null if the URI cannot be opened or
     * decoded.
     */
    public static Bitmap decodeUri(Context context, Uri imgUri) {
        InputStream is = null;
        Bitmap bitmap = null;

        try {
            is = context.getContentResolver().openInputStream(imgUri);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return bitmap;
    }

    /**
     * Fits the longer side to reqSize and keeps the aspect ratio, with square images using the
     * height. Example: 4000x3000 with reqSize 1000 gives scale 0.25 and 1000x750.
     */
    public static Bitmap scaleBitmapToSize(int reqSize, Bitmap bitmap) {
        float originalWidth = bitmap.getWidth();
        float originalHeight = bitmap.getHeight();

        float scale;
        if (originalWidth > originalHeight) {
            scale = reqSize / originalWidth;
        } else {
            scale = reqSize / originalHeight;
        }

        int newWidth = Math.round(originalWidth * scale);
        int newHeight = Math.round(originalHeight * scale);
        return scaleBitmap(bitmap, newWidth, newHeight);
    }
}
