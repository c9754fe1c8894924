/*
 * Static helpers for a meme editor. The largest group stores caption style presets as XML
 * Properties files in the caption presets directory and reads them back. It also caches them, with
 * the built-in styles appended, in the static savedMemes list. The rest cover file and byte
 * handling (little-endian fields, zlib deflate and inflate), filling transparent images, decoding
 * bitmaps that carry a gainmap, RecyclerView scrollbar metrics, JSON parsing wrappers, conversion
 * of enrollment records, and the release of pooling listeners on views. Beyond savedMemes and
 * defaultAlignment the methods share no mutable state, and no call order is needed except that the
 * first loadMemeTemplates call fixes the cached list.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Gainmap;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.customview.poolingcontainer.PoolingContainerListener;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.firebase_auth_api.zzahy;
import com.google.android.gms.internal.firebase_auth_api.zzaiz;
import com.obletix.MemeGenerator.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

public abstract class MemeUtils {
    /**
     * Built on the first loadMemeTemplates call and then returned as the same object on every
     * later call; savePresetFile writes files only and does not add to this list.
     */
    public static ArrayList savedMemes;
    public static StyleHolder currentStyle;
    public static int counter;
    /**
     * The key strings are the on-disk format, so renaming one stops existing preset files from
     * loading. Index 0 is only read, and its value is doubled; index 9 is what savePresetFile
     * writes for the font size, and index 8 holds 0 or 1 for upper case.
     */
    public static final String[] propertyKeys = {"fontSize", "outlineSize", "fontType", "alignment", "maxLines", "width", "colorIn", "colorOut", "userUperCase", "fontSizeNew", "lineHeight"};
    public static final String[] presetKeys = {"presetName"};
    public static final StyleHolder emptyStyle = new StyleHolder(null, null, null);
    public static final Scheduler sharedPool = new Scheduler(2);
    public static final LockFactory sharedBuffer = new LockFactory(4);

    /**
     * Shows a dialog whose text field is prefilled with presetName. The positive button passes
     * that field, the activity, the settings and the listener to SavePresetClickListener, and the
     * negative button passes the field to CancelClickListener, so any saving happens in those
     * listeners rather than here.
     */
    public static void showSavePresetDialog(final Activity activity, final SettingsModel settings, String presetName, SettingsCallback settingsListener) {
        AlertBuilder2 builder = ActivityUtils.newDialogBuilder(activity);

        builder.setTitle(activity.getString(R.string.presetName));
        builder.setMessage(activity.getString(R.string.savePresetDialog));

        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflating with a null parent means layout parameters on the layout's root are not
        // applied; the view is then handed to the builder as its custom view.
        View dialogView = inflater.inflate(R.layout.dialog_save_dark, null);

        final EditText presetInput = (EditText) dialogView.findViewById(R.id.editInput);
        presetInput.setText(presetName);

        builder.setCustomView(dialogView);

        builder.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.Ok), new SavePresetClickListener(presetInput, activity, settings, settingsListener, 1));
        builder.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.cancel), new CancelClickListener(activity, presetInput, 0));
        builder.show();
    }

    /**
     * Treats a missing ConnectivityManager, a missing active network and a network that is present
     * but not connected the same way: each of them shows the long, centred error toast. When the
     * device is connected nothing happens.
     */
    public static void toastIfOffline(ActivityContext activityContext) {
        ConnectivityManager connMgr = (ConnectivityManager) activityContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        boolean isConnected = false;
        if (connMgr != null) {
            networkInfo = connMgr.getActiveNetworkInfo();
        }
        if (networkInfo != null) {
            isConnected = networkInfo.isConnected();
        }
        if (!isConnected) {
            Toast toast = Toast.makeText(
                    activityContext,
                    R.string.tenor_errorGiphy,
                    Toast.LENGTH_LONG
            );
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Serialises one style to an XML Properties file and returns the file name used. The font is
     * saved as its fontId from FontUtils.fonts, not as the list index, and loadMemeFromFile maps
     * it back with indexOfFontId. Every value is turned into a String first. memeTitle must not be
     * null, because Properties is a Hashtable and rejects null values with NullPointerException.
     */
    public static String savePresetFile(Context context, String memeTitle, String imagePath, SettingsModel settings) throws IOException {
        File captionPresetsDir = ImageUtils.captionPresetsDir(context);

        int androidFontId = ((FontInfo) FontUtils.fonts.get(settings.fontIndex)).fontId;
        Properties settingsProperties = new Properties();
        settingsProperties.put(propertyKeys[9], settings.fontSize + "");
        settingsProperties.put(propertyKeys[1], settings.outlineSize + "");
        settingsProperties.put(propertyKeys[2], androidFontId + "");
        settingsProperties.put(propertyKeys[3], settings.alignment + "");
        settingsProperties.put(propertyKeys[4], settings.maxLines + "");
        // The width is rounded to a whole number because loadMemeFromFile reads it back with
        // Integer.parseInt, which would reject text such as "66.5".
        settingsProperties.put(propertyKeys[5], Math.round(settings.width) + "");
        settingsProperties.put(propertyKeys[6], settings.colorIn + "");
        settingsProperties.put(propertyKeys[7], settings.colorOut + "");
        settingsProperties.put(propertyKeys[10], settings.lineHeight + "");

        int convUperCase = (settings.upperCase ? 1 : 0);
        settingsProperties.put(propertyKeys[8], convUperCase + "");

        settingsProperties.put(presetKeys[0], memeTitle);

        // A null name means a new preset that gets a fresh unique ".data" name. A name that is
        // passed in, such as a fileName from loadMemeFromFile, overwrites that preset in place.
        if (imagePath == null) {
            imagePath = MiscUtils.uniqueId() + ".data";
        }

        File file = new File(captionPresetsDir, imagePath);
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            settingsProperties.storeToXML(fileOutputStream, null);
            fileOutputStream.flush();
        } finally {
            fileOutputStream.close();
        }

        return imagePath;
    }

    /**
     * Writes the low byteCount bytes of value, least significant first. For example value 0x1234
     * with byteCount 2 writes 0x34 then 0x12. Counts of 1 to 8 are meaningful, because Java masks
     * long shift distances to six bits.
     */
    public static void writeLittleEndian(ByteArrayOutputStream out, long value, int byteCount) throws IOException {
        byte[] bytes = new byte[byteCount];
        for (int i = 0; i < byteCount; i++) {
            bytes[i] = (byte) ((value >> 8 * i) & 0xFF);
        }
        out.write(bytes);
    }

    /**
     * Keeps only the low 16 bits; for example 70000 (0x11170) is written as 0x70, 0x11.
     */
    public static void writeShortLittleEndian(ByteArrayOutputStream out, int value) throws IOException {
        writeLittleEndian(out, value, 2);
    }

    /**
     * Returns null for null input. A non-empty zze() takes precedence and gives a PhoneMfaInfo;
     * otherwise a non-null zzb() gives a TotpMfaInfo, and a record with neither gives null. The
     * two constructors take their arguments in different orders, with zza() first for the phone
     * variant and third for the TOTP one.
     */
    public static MfaInfo toMfaInfo(zzahy enrollment) {
        if (enrollment == null) {
            return null;
        }
        if (!TextUtils.isEmpty(enrollment.zze())) {
            String enrollmentId = enrollment.zzd();
            String displayName = enrollment.zzc();
            long enrolledAt = enrollment.zza();
            String phoneNumber = enrollment.zze();
            FontUtils.checkNotEmpty(phoneNumber);
            return new PhoneMfaInfo(enrolledAt, enrollmentId, displayName, phoneNumber);
        } else if (enrollment.zzb() != null) {
            String enrollmentId = enrollment.zzd();
            String displayName = enrollment.zzc();
            long enrolledAt = enrollment.zza();
            zzaiz totpInfo = enrollment.zzb();
            FontUtils.checkNotNull(totpInfo, "totpInfo cannot be null.");
            return new TotpMfaInfo(enrollmentId, displayName, enrolledAt, totpInfo);
        } else {
            return null;
        }
    }

    /**
     * Always returns a new, mutable list, including for null or empty input. Elements that convert
     * to null are dropped, so the result can be shorter than the input, and every element must be
     * a zzahy or the cast throws ClassCastException.
     */
    public static ArrayList toMfaInfoList(List list) {
        if (list == null || list.isEmpty()) {
            return new ArrayList();
        }
        ArrayList arrayList = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            MfaInfo mfaInfo = toMfaInfo((zzahy) it.next());
            if (mfaInfo != null) {
                arrayList.add(mfaInfo);
            }
        }
        return arrayList;
    }

    public static int hashKeyName(String key, int nameCode) {
        return HashUtils.combine(nameCode, 31, key);
    }

    /**
     * Returns null unless both names are non-empty. Otherwise it creates dirName under file, with
     * any missing parents, and returns the path of fileName inside it without creating that file.
     * If file is null, dirName is resolved against the working directory.
     */
    public static File resolveFile(String dirName, String fileName, File file) {
        if (TextUtils.isEmpty(dirName) || TextUtils.isEmpty(fileName)) {
            return null;
        }
        File dir = null;
        if (!TextUtils.isEmpty(dirName)) {
            dir = new File(file, dirName);
            ensureDirectory(dir, false);
        }
        return new File(dir, fileName);
    }

    /**
     * When deleteIfFile is false and a plain file already sits at the path, nothing is created.
     * Results of delete and mkdirs are ignored, so callers that depend on the directory should
     * check isDirectory.
     */
    public static void ensureDirectory(File file, boolean deleteIfFile) {
        if (deleteIfFile && file.exists() && !file.isDirectory()) {
            file.delete();
        }
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Deletes depth-first, because a directory can only be removed once it is empty. A path that
     * does not exist counts as success. The loop keeps going after a failure so that as much as
     * possible is removed, and the result is true only if every child and the path itself were
     * deleted.
     */
    public static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return true;
        }
        boolean allDeleted = true;
        File[] lsSubs = file.listFiles();
        if (lsSubs != null) {

            // For example, in a directory of two files where one cannot be deleted, the other is
            // still removed; the directory delete then fails because the directory is not empty,
            // and false is returned.
            for (File sub : lsSubs) {
                if (sub != null
                        && deleteRecursively(sub)
                        && allDeleted) {
                    allDeleted = true;
                } else {
                    allDeleted = false;
                }
            }
        }
        if (file.delete() && allDeleted) {
            allDeleted = true;
        } else {
            allDeleted = false;
        }
        return allDeleted;
    }

    /**
     * For each view yielded by the sequence built from view, it makes sure a PoolingTagHolder tag
     * exists and then calls onRelease on its listeners. Views visited without a holder get an
     * empty one attached as a side effect, and the listeners stay registered after being released.
     */
    public static final void poolViewTags(View view) {
        KotlinChecks.checkNotNullParameter(view, "<this>");

        SequenceIterator views = CombineState.iterator(new ViewSequenceBuilder(view, null));
        while (views.hasNext()) {
            View view2 = (View) views.next();

            PoolingTagHolder poolingTagHolder = (PoolingTagHolder) view2.getTag(R.id.pooling_container_listener_holder_tag);
            if (poolingTagHolder == null) {
                poolingTagHolder = new PoolingTagHolder();
                view2.setTag(R.id.pooling_container_listener_holder_tag, poolingTagHolder);
            }
            ArrayList arrayList = poolingTagHolder.listeners;
            int i = ListUtils.lastIndex(arrayList);
            // Counts down from the last index to 0, so listeners are released in the reverse of
            // their list order.
            for (; -1 < i; i--) {
                ((PoolingContainerListener) arrayList.get(i)).onRelease();
            }
        }
    }

    /**
     * Does work only when mode is 2 and applyBackgroundFill is true; otherwise the path comes back
     * unchanged. The image is drawn over an opaque rectangle of white or black, which replaces
     * transparent pixels with that colour, and the result is saved as a new timestamp-named PNG.
     * The original path is also returned when decoding or saving fails.
     */
    public static String fillBackgroundImage(AnalyticsSource activity, String imagePath, ScaleInfo orientationAdapter, boolean applyBackgroundFill) {
        if (orientationAdapter.mode == 2 && applyBackgroundFill) {
            int fillColor;
            if (orientationAdapter.lightBackground) {
                fillColor = Color.WHITE;
            } else {
                fillColor = Color.BLACK;
            }

            File customImagesDir = ImageUtils.customImageDir(activity);
            FileHelper.prepareDirectory(customImagesDir);

            File photoFile = null;


            Bitmap upperBitmap = ImageUtils.decodeUri(activity, Uri.fromFile(new File(imagePath)));

            if (upperBitmap == null) {
                return imagePath;
            }

            // The new bitmap matches the decoded size, so the fill covers the image exactly. The
            // source is recycled right after it is drawn and is not used again.
            Bitmap preview = Bitmap.createBitmap(upperBitmap.getWidth(), upperBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(preview);

            Paint paint = new Paint();
            paint.setColor(fillColor);
            canvas.drawRect(0, 0, upperBitmap.getWidth(), upperBitmap.getHeight(), paint);

            canvas.drawBitmap(upperBitmap, 0, 0, paint);

            upperBitmap.recycle();

            String photoFileName = MiscUtils.timestampId() + ".png";

            photoFile = new File(customImagesDir, photoFileName);
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;

            if (ImageUtils.saveBitmapAsPng(preview, photoFile)) {
                String imagePath2 = photoFile.getAbsolutePath();
                return imagePath2;
            }
        }
        return imagePath;
    }

    /**
     * Returns true only when every byte was written and flushed, and false on any IOException. The
     * stream is closed quietly in every case.
     */
    public static boolean writeBytesToFile(File outputFile, byte[] content) {
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(outputFile);
            // From API 34 the file is marked read-only after the stream is already open.
            // Permissions are checked when a file is opened, so the write that follows still
            // succeeds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                outputFile.setReadOnly();
            }
            fos.write(content);
            fos.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            StreamUtils.closeQuietly(fos);
        }
    }

    /**
     * Compresses at BEST_SPEED into zlib format, with the default header and checksum, which the
     * default Inflater in readInflated expects.
     */
    public static byte[] compressDeflate(byte[] input) throws IOException {
        Deflater deflater = new Deflater(Deflater.BEST_SPEED);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Closing the stream through try-with-resources writes the final deflate block before baos
        // is read. The stream does not end a Deflater that was passed in to it, so the finally
        // block ends it to free native memory.
        try (DeflaterOutputStream dos = new DeflaterOutputStream(baos, deflater)) {
            dos.write(input);
        } finally {
            deflater.end();
        }
        return baos.toByteArray();
    }

    /**
     * Returns 0 when there are no children, no items, or either view is null. Without smooth
     * scrolling the result is an inclusive count of positions, for example 3 and 7 give 5. With
     * smooth scrolling it is the pixel span from view's start to pane's end, capped at the total
     * space, for example 20 to 1220 with 1000 of space gives 1000.
     */
    public static int computeScrollExtent(ItemCountState recyclerViewState, LayoutOrientationHelper orientationHelper, View view, View pane, RecyclerView.LayoutManager layoutManager, boolean smoothScrollbar) {
        if (layoutManager.getChildCount() == 0 || recyclerViewState.getItemCount() == 0 || view == null || pane == null) {
            return 0;
        }
        if (!smoothScrollbar) {
            return Math.abs(layoutManager.getPosition(view) - layoutManager.getPosition(pane)) + 1;
        }
        return Math.min(orientationHelper.getTotalSpace(), orientationHelper.getDecoratedEnd(pane) - orientationHelper.getDecoratedStart(view));
    }

    /**
     * The item offset is the number of items before the lower position, or, with reverseLayout,
     * the number after the higher one. For example, with 50 items and positions 10 to 14 it is 10,
     * or 50 - 14 - 1 = 35 when reversed.
     */
    public static int computeScrollOffset(ItemCountState recyclerViewState, LayoutOrientationHelper orientationHelper, View view, View pane, RecyclerView.LayoutManager layoutManager, boolean smoothScrollbar, boolean reverseLayout) {
        if (layoutManager.getChildCount() == 0 || recyclerViewState.getItemCount() == 0 || view == null || pane == null) {
            return 0;
        }
        int min = Math.min(layoutManager.getPosition(view), layoutManager.getPosition(pane));
        int max = Math.max(layoutManager.getPosition(view), layoutManager.getPosition(pane));
        int computeScrollRange = reverseLayout ? Math.max(0, (recyclerViewState.getItemCount() - max) - 1) : Math.max(0, min);
        if (!smoothScrollbar) {
            return computeScrollRange;
        }
        // Scales the item offset by the average pixel size of the visible items and adds how far
        // view starts before the padded start. For example, 500 px over 5 items gives 100 each; 10
        // items times 100, plus 0 - (-30), gives 1030.
        return Math.round((computeScrollRange * ((float) Math.abs(orientationHelper.getDecoratedEnd(pane) - orientationHelper.getDecoratedStart(view)) / (Math.abs(layoutManager.getPosition(view) - layoutManager.getPosition(pane)) + 1))) + (orientationHelper.getStartAfterPadding() - orientationHelper.getDecoratedStart(view)));
    }

    /**
     * Without smooth scrolling this is just the item count. With it, the average visible item size
     * is multiplied by the count, for example 100 px times 50 items gives 5000, and then truncated
     * by the int cast rather than rounded.
     */
    public static int computeScrollRange(ItemCountState recyclerViewState, LayoutOrientationHelper orientationHelper, View view, View pane, RecyclerView.LayoutManager layoutManager, boolean smoothScrollbar) {
        if (layoutManager.getChildCount() == 0 || recyclerViewState.getItemCount() == 0 || view == null || pane == null) {
            return 0;
        }
        if (!smoothScrollbar) {
            return recyclerViewState.getItemCount();
        }
        return (int) (((float) (orientationHelper.getDecoratedEnd(pane) - orientationHelper.getDecoratedStart(view)) / (Math.abs(layoutManager.getPosition(view) - layoutManager.getPosition(pane)) + 1)) * recyclerViewState.getItemCount());
    }

    /**
     * Takes the special path only on exactly API 34, for a hardware config and a probe that
     * reports a gainmap; every other case is a plain decode. In the special path the options are
     * changed to ARGB_8888 for the decode and restored to HARDWARE in finally, so the caller's
     * options object comes back as it went in. The software bitmap is recycled once its hardware
     * copy exists.
     */
    public static Bitmap decodeBitmapWithGainmap(InputStream raw, BitmapFactory.Options opts, MemeAdapter gainmap) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
                MiscUtils.isHardwareConfig(opts) &&
                isLikelyGainmap(gainmap)) {
            // Decode into a software bitmap first, then copy it to a hardware bitmap that keeps the gainmap.
            boolean isHWBitmap =
                    opts.inPreferredConfig == Bitmap.Config.HARDWARE;

            // The swap below assumes the requested config is exactly HARDWARE; requireArgument
            // fails otherwise.
            KotlinIntrinsics.requireArgument("", isHWBitmap);

            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeStream(raw, null, opts);
                // A failed decode returns null straight away, and the finally block still restores
                // the options.
                if (bitmap == null) return null;

                return MemeUtils.copyWithGainmap(bitmap);
            } finally {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                opts.inPreferredConfig =
                        Bitmap.Config.HARDWARE;
            }
        }

        return BitmapFactory.decodeStream(raw, null, opts);
    }

    /**
     * Falls back to 0 while defaultAlignment has not been assigned.
     */
    public static Integer getDefaultAlignment() {
        return defaultAlignment != null ? defaultAlignment : 0;
    }

    /**
     * Null until it is assigned; it is read through getDefaultAlignment by the two modern built-in
     * styles.
     */
    public static Integer defaultAlignment;

    /**
     * Selection 1 picks pair[0] and selection 2 picks pair[1], or pair[0] when the array holds one
     * element, so {4} with selection 2 gives 4. Any other selection returns the constant 1 rather
     * than an element, and an empty array throws when pair[0] is read.
     */
    public static int selectFromPair(int[] pair, ScaleInfo orientationAdapter) {
        int first = pair[0];
        int second = pair[pair.length >= 2 ? 1 : 0];

        return (orientationAdapter.selection == 1)
                ? first
                : (orientationAdapter.selection == 2)
                ? second
                : 1;
    }

    /**
     * On the first call the user presets are loaded in the order listFiles gives, which File does
     * not guarantee; subdirectories and unreadable files are skipped, and the built-in styles are
     * appended last. Later calls ignore context and return the cached list.
     */
    public static ArrayList loadMemeTemplates(Context context) {
        if (savedMemes == null) {
            savedMemes = new ArrayList();
            File memePresetDir = ImageUtils.captionPresetsDir(context);
            File[] lstFiles = memePresetDir.listFiles();

            File estSubdir;

            for (int i = 0; i < lstFiles.length; i++) {
                estSubdir = lstFiles[i];
                if (!estSubdir.isDirectory()) {
                    CustomFontEntry meme = loadMemeFromFile(estSubdir);
                    if (meme != null) {
                        savedMemes.add(meme);
                    }
                }
            }
            savedMemes.addAll(getDefaultMemes(context));
        }

        return savedMemes;
    }

    /**
     * Builds one style entry from a preset file, or returns null on IOException, which includes
     * malformed XML, since InvalidPropertiesFormatException is an IOException. A required key that
     * is missing or not numeric makes Integer.parseInt throw NumberFormatException, which is not
     * caught here and passes on through loadMemeTemplates.
     */
    public static CustomFontEntry loadMemeFromFile(File file) {
        String fileName = file.getName();
        String fontSize = null;
        String fontSizeNew = null;
        String outlineWidth = null;
        int fontId = 1;
        String alignment = null;
        int maxLines = 1;
        String width = null;
        String colorIn = null;
        String colorOut = null;
        boolean isAllCaps = false;
        String lineHeight = "1";

        CustomFontEntry meme = new CustomFontEntry();
        SettingsModel settings = new SettingsModel();

        try {
            FileInputStream fileInput = new FileInputStream(file);
            Properties settingsProperties = new Properties();
            settingsProperties.loadFromXML(fileInput);

            fontSize = settingsProperties.getProperty(propertyKeys[0]);
            fontSizeNew = settingsProperties.getProperty(propertyKeys[9]);
            // Both size keys may exist. The older key is doubled first and the newer one overrides
            // it, so a file with only fontSize "3" gives 6, while a file with both uses
            // fontSizeNew.
            if (fontSize != null) {
                settings.fontSize = Integer.parseInt(fontSize) * 2;
            }
            if (fontSizeNew != null) {
                settings.fontSize = Integer.parseInt(fontSizeNew);
            }

            int oldFontId = Integer.parseInt(settingsProperties.getProperty(propertyKeys[2]));
            // The stored value is a font id, not a list position, and is mapped to the current
            // index without a context.
            fontId = FontUtils.indexOfFontId(oldFontId, null);

            outlineWidth = settingsProperties.getProperty(propertyKeys[1]);
            int outlineSizeInt = Integer.parseInt(outlineWidth);
            settings.outlineSize = outlineSizeInt;
            settings.fontIndex = fontId;
            alignment = settingsProperties.getProperty(propertyKeys[3]);
            settings.alignment = Integer.parseInt(alignment);
            String maxLinesString = settingsProperties.getProperty(propertyKeys[4]);
            maxLines = Integer.parseInt(maxLinesString);

            settings.maxLines = maxLines;

            width = settingsProperties.getProperty(propertyKeys[5]);

            settings.width = Integer.parseInt(width);

            colorIn = settingsProperties.getProperty(propertyKeys[6]);
            colorOut = settingsProperties.getProperty(propertyKeys[7]);
            settings.colorIn = Integer.parseInt(colorIn);
            settings.colorOut = Integer.parseInt(colorOut);

            lineHeight = settingsProperties.getProperty(propertyKeys[10]);
            // Files without lineHeight still load and get 1.
            if (lineHeight != null) {
                settings.lineHeight = Integer.parseInt(lineHeight);
            } else {
                settings.lineHeight = 1;
            }

            int convUperCase = Integer.parseInt(settingsProperties.getProperty(propertyKeys[8]));
            // Any non-zero value turns on upper case, not just 1.
            if (convUperCase == 0) {
                isAllCaps = false;
            } else {
                isAllCaps = true;
            }
            settings.upperCase = isAllCaps;

            meme.addStyle(settings);
            String memeTitle = settingsProperties.getProperty(presetKeys[0]);
            meme.name = memeTitle;
            // The bare file name is kept so it can be passed back to savePresetFile as imagePath
            // to overwrite this preset.
            meme.fileName = fileName;

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return meme;
    }

    /**
     * Builds the seven built-in styles, each marked isDefault, with names taken from string
     * resources so that they follow the locale. The first keeps every SettingsModel default. The
     * other six come in pairs or close variants that differ mainly by swapping colorIn and
     * colorOut, with fonts resolved through indexOfFontId using the context.
     */
    private static ArrayList getDefaultMemes(Context context) {
        ArrayList memes = new ArrayList();

        CustomFontEntry standardMeme = new CustomFontEntry();
        standardMeme.isDefault = true;

        SettingsModel settings = new SettingsModel();
        standardMeme.addStyle(settings);
        standardMeme.name = context.getString(R.string.standardMeme);
        memes.add(standardMeme);

        CustomFontEntry modernMeme = new CustomFontEntry();
        modernMeme.isDefault = true;

        settings = new SettingsModel();
        settings.alignment = getDefaultAlignment();
        settings.fontSize = 3;
        settings.outlineSize = 0;
        settings.colorIn = Color.BLACK;
        settings.colorOut = Color.WHITE;
        settings.fontIndex = FontUtils.indexOfFontId(53, context);
        settings.upperCase = false;
        settings.maxLines = 3;
        settings.width = 91;
        settings.lineHeight = 1;

        modernMeme.addStyle(settings);
        modernMeme.name = context.getString(R.string.modernMeme);
        memes.add(modernMeme);

        CustomFontEntry darkModernMeme = new CustomFontEntry();
        darkModernMeme.isDefault = true;

        settings = new SettingsModel();
        settings.alignment = getDefaultAlignment();
        settings.fontSize = 3;
        settings.outlineSize = 0;
        settings.colorIn = Color.WHITE;
        settings.colorOut = Color.BLACK;
        settings.fontIndex = FontUtils.indexOfFontId(53, context);
        settings.upperCase = false;
        settings.maxLines = 3;
        settings.width = 91;
        settings.lineHeight = 1;

        darkModernMeme.addStyle(settings);
        darkModernMeme.name = context.getString(R.string.darkModernMeme);
        memes.add(darkModernMeme);

        CustomFontEntry textLabelWhite = new CustomFontEntry();
        textLabelWhite.isDefault = true;

        settings = new SettingsModel();
        settings.alignment = 1;
        settings.fontSize = 3;
        settings.outlineSize = 1;
        settings.colorIn = Color.BLACK;
        settings.colorOut = Color.WHITE;
        settings.fontIndex = FontUtils.indexOfFontId(27, context);
        settings.upperCase = false;
        settings.maxLines = 4;
        settings.width = 66;
        settings.lineHeight = 1;

        textLabelWhite.addStyle(settings);
        textLabelWhite.name = context.getString(R.string.objectLabelWhite);
        memes.add(textLabelWhite);

        CustomFontEntry textLabelBlack = new CustomFontEntry();
        textLabelBlack.isDefault = true;

        settings = new SettingsModel();
        settings.alignment = 1;
        settings.fontSize = 3;
        settings.outlineSize = 1;
        settings.colorIn = Color.WHITE;
        settings.colorOut = Color.BLACK;
        settings.fontIndex = FontUtils.indexOfFontId(27, context);
        settings.upperCase = false;
        settings.maxLines = 4;
        settings.width = 66;
        settings.lineHeight = 1;

        textLabelBlack.addStyle(settings);
        textLabelBlack.name = context.getString(R.string.objectLabelBlack);
        memes.add(textLabelBlack);

        CustomFontEntry yellowSubtitles = new CustomFontEntry();
        yellowSubtitles.isDefault = true;

        settings = new SettingsModel();
        settings.alignment = 1;
        settings.fontSize = 2;
        settings.outlineSize = 2;
        settings.colorIn = Color.parseColor("#FFE400");
        // 0xff000000 is opaque black, the same value as Color.BLACK; it is reused for the
        // caption-free style below.
        int black = 0xff000000;
        settings.colorOut = black;
        settings.fontIndex = FontUtils.indexOfFontId(53, context);
        settings.upperCase = false;
        settings.maxLines = 2;
        settings.width = 90;
        settings.lineHeight = 1;

        yellowSubtitles.addStyle(settings);
        yellowSubtitles.name = context.getString(R.string.yellowSubtitles);
        memes.add(yellowSubtitles);

        CustomFontEntry captionFreeMeme = new CustomFontEntry();
        captionFreeMeme.isDefault = true;

        settings = new SettingsModel();
        settings.alignment = 1;
        settings.fontSize = 3;
        settings.outlineSize = 2;
        settings.colorIn = Color.WHITE;
        settings.colorOut = black;
        settings.fontIndex = FontUtils.indexOfFontId(27, context);
        settings.upperCase = false;
        settings.maxLines = 0;
        settings.width = 60;
        settings.lineHeight = 1;

        captionFreeMeme.addStyle(settings);
        captionFreeMeme.name = context.getString(R.string.captionFreeMeme);
        memes.add(captionFreeMeme);

        return memes;
    }

    /**
     * Any IOException from the probe counts as no gainmap, so decoding falls back to the plain
     * path.
     */
    public static boolean isLikelyGainmap(MemeAdapter gainmap) {
        boolean result;
        try {
            boolean likelyToReadGainMap = gainmap.hasGainmap();
            // The isLoggable check skips building the message unless verbose logging is enabled
            // for this tag.
            if (Log.isLoggable("GlideBitmapFactory", Log.VERBOSE)) {
                Log.v("GlideBitmapFactory", "isLikelyToContainGainmap=" + likelyToReadGainMap);
            }

            result = likelyToReadGainMap;
        } catch (IOException e) {
            if (Log.isLoggable("GlideBitmapFactory", Log.VERBOSE)) {
                Log.v("GlideBitmapFactory", "isLikelyToContainGainmap failed", e);
            }

            result = false;
        }

        return result;
    }

    // Converts an ALPHA_8 gainmap to ARGB_8888 before copying the bitmap to hardware memory.
    public static Bitmap copyWithGainmap(Bitmap src) {
        Gainmap srcGainmap = src.getGainmap();
        Gainmap resultGainmap;
        if (srcGainmap != null) {
            // Only an ALPHA_8 gainmap is rewritten; a bitmap with no gainmap or another config
            // goes straight to the hardware copy.
            if (srcGainmap.getGainmapContents().getConfig() == Bitmap.Config.ALPHA_8) {
                ColorMatrixColorFilter alphaFilter = ColorFilters.alphaMatrixFilter;
                Bitmap alphaContents = srcGainmap.getGainmapContents();
                if (alphaContents.getConfig() == Bitmap.Config.ALPHA_8) {
                    KotlinIntrinsics.requireArgument("", alphaContents.getConfig() == Bitmap.Config.ALPHA_8);
                    // The single-channel contents are drawn through alphaMatrixFilter onto a new
                    // ARGB_8888 bitmap of the same size.
                    Bitmap argbContents = Bitmap.createBitmap(alphaContents.getWidth(), alphaContents.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(argbContents);
                    Paint paint = new Paint();
                    paint.setColorFilter(ColorFilters.alphaMatrixFilter);
                    canvas.drawBitmap(alphaContents, 0.0F, 0.0F, paint);
                    // Detaches the canvas so it no longer refers to the new bitmap.
                    canvas.setBitmap(null);
                    Gainmap converted = GainmapHelper.createGainmap(argbContents);
                    // Each getter returns a three-channel array, and every field is copied so the
                    // converted gainmap is applied with the same ratios, gamma, epsilons and
                    // display ratios as the original.
                    float[] ratioMin = srcGainmap.getRatioMin();
                    converted.setRatioMin(ratioMin[0], ratioMin[1], ratioMin[2]);
                    ratioMin = srcGainmap.getRatioMax();
                    converted.setRatioMax(ratioMin[0], ratioMin[1], ratioMin[2]);
                    ratioMin = srcGainmap.getGamma();
                    converted.setGamma(ratioMin[0], ratioMin[1], ratioMin[2]);
                    ratioMin = srcGainmap.getEpsilonSdr();
                    converted.setEpsilonSdr(ratioMin[0], ratioMin[1], ratioMin[2]);
                    ratioMin = srcGainmap.getEpsilonHdr();
                    converted.setEpsilonHdr(ratioMin[0], ratioMin[1], ratioMin[2]);
                    converted.setDisplayRatioForFullHdr(srcGainmap.getDisplayRatioForFullHdr());
                    converted.setMinDisplayRatioForHdrTransition(
                            srcGainmap.getMinDisplayRatioForHdrTransition()
                    );
                    resultGainmap = converted;
                } else {
                    resultGainmap = srcGainmap;
                }

                src.setGainmap(resultGainmap);
            }
        }

        // The copy is immutable and src is left as it is, so the caller must recycle it, as the
        // finally block in decodeBitmapWithGainmap does. Bitmap.copy returns null when the
        // conversion is not supported.
        return src.copy(Bitmap.Config.HARDWARE, false);
    }

    /**
     * While parsing, a peeked value of 2 is set to 1, and the original value is restored in
     * finally whatever the outcome. Only StackOverflowError and OutOfMemoryError are wrapped, in
     * JsonSourceException with the reader's text; other exceptions pass through unchanged.
     */
    public static JsonValueNode readJsonElement(JsonReader reader) {
        int originalPeek = reader.peeked;
        if (originalPeek == 2) {
            reader.peeked = 1;
        }
        try {
            return CommonUtils.parseJsonElement(reader);
        } catch (StackOverflowError | OutOfMemoryError e) {
            throw new JsonSourceException("Failed parsing JSON source: " + reader + " to Json", e);
        } finally {
            reader.restorePeeked(originalPeek);
        }
    }

    public static JsonValueNode parseJsonString(String json) {
        JsonValueNode readJsonElement;
        Reader stringReader = new StringReader(json);
        try {
            if (false) {
                throw (JsonParseException) null;
            }
            JsonReader parseJsonData = new JsonReader(stringReader);
            readJsonElement = readJsonElement(parseJsonData);
            // Unless the result is a JsonContainerNode, the reader must report 10 from peek()
            // after parsing, and anything else is rejected as trailing content.
            if (!(readJsonElement instanceof JsonContainerNode) && parseJsonData.peek() != 10) {
                throw new JsonStructureException("Did not consume the entire document.");
            }
        } catch (JsonParseException | NumberFormatException e) {
            throw new JsonStructureException(e);
        } catch (IOException e2) {
            throw new JsonIoException(e2);
        }

        return readJsonElement;
    }

    /**
     * Loops because InputStream.read can return fewer bytes than asked for. It throws
     * IllegalStateException if the stream ends first, returns an empty array without reading when
     * byteCount is 0, and throws NegativeArraySizeException when byteCount is negative.
     */
    public static byte[] readBytes(InputStream in, int byteCount) throws IOException {
        byte[] bytes = new byte[byteCount];
        int read;
        for (int offset = 0; offset < byteCount; offset += read) {
            read = in.read(bytes, offset, byteCount - offset);
            if (read < 0) {
                String message = Messages.withValue(byteCount, "Not enough bytes to read: ");
                throw new IllegalStateException(message);
            }
        }
        return bytes;
    }

    /**
     * Reads exactly compressedSize bytes from in, at most 2048 at a time, and inflates each chunk
     * into result at the running offset, leaving the stream just past the block. It throws
     * IllegalStateException if the stream ends early, the data is malformed, a dictionary is
     * needed, or the inflater has not finished when the loop ends. Data that inflates to fewer
     * than uncompressedSize bytes leaves the tail of result as zeros.
     */
    public static byte[] readInflated(FileInputStream in, int compressedSize, int uncompressedSize) throws IOException {
        Inflater inflater = new Inflater();
        byte[] result;
        try {
            result = new byte[uncompressedSize];
            byte[] buffer = new byte[2048];
            int totalRead = 0;
            int totalInflated = 0;
            while (!inflater.finished() && !inflater.needsDictionary() && totalRead < compressedSize) {
                int read = in.read(buffer, 0, Math.min(buffer.length, compressedSize - totalRead));
                if (read < 0) {
                    String message = "Invalid zip data. Stream ended after $totalBytesRead bytes. Expected " + compressedSize + " bytes";
                    throw new IllegalStateException(message);
                }
                inflater.setInput(buffer, 0, read);
                int remaining = uncompressedSize - totalInflated;
                try {
                    totalInflated += inflater.inflate(result, totalInflated, remaining);
                    totalRead += read;
                } catch (DataFormatException e) {
                    String message = e.getMessage();
                    throw new IllegalStateException(message);
                }
            }
            if (totalRead != compressedSize) {
                String message = "Didn't read enough bytes during decompression. expected=" + compressedSize + " actual=" + totalRead;
                throw new IllegalStateException(message);
            }
            if (!inflater.finished()) {
                throw new IllegalStateException("Inflater did not finish");
            }
        } finally {
            // Ending the inflater in finally frees its native memory on both the success and the
            // exception paths.
            inflater.end();
        }
        return result;
    }

    /**
     * Reverses writeLittleEndian: bytes 0x34, 0x12 give 0x1234. Masking with 0xFF stops negative
     * bytes from sign-extending, although 8 bytes with the top bit set still give a negative long.
     */
    public static long readLittleEndian(InputStream in, int byteCount) throws IOException {
        byte[] bytes = readBytes(in, byteCount);
        long value = 0L;
        for (int i = 0; i < byteCount; i++) {
            value += (long) (bytes[i] & 0xFF) << i * 8;
        }
        return value;
    }

    /**
     * Includes all four edges, unlike RectF.contains, which leaves out the right and bottom edges;
     * for a 0,0,10,10 rectangle the point (10, 5) gives true. An inverted rectangle, with left
     * greater than right or top greater than bottom, never contains a point.
     */
    public static boolean containsPoint(RectF rectF, float pointX, float pointY) {
        boolean x;
        boolean y;
        if ((rectF.left > pointX || rectF.right < pointX) == true) {
            x = false;
        } else {
            x = true;
        }
        if ((rectF.top > pointY || rectF.bottom < pointY) == true) {
            y = false;
        } else {
            y = true;
        }

        if (x == true && y == true) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * These two abstract methods are the only instance members; everything else here is static and
     * needs no instance.
     */
    public abstract void collect(TargetNode node, Set set);

    public abstract int measure(TargetNode node);
}
