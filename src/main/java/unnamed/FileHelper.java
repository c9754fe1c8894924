/*
 * Static helpers for bringing images into app storage and managing them there. copyGifToCache
 * prunes a tempGif folder and then calls copyUriToDir, which picks a file name through
 * sanitizeFileName, getFileNameFromPath, hasImageExtension and uniqueFileName before streaming the
 * content URI into the target directory. Other groups stand alone: an HTTP download, per-view-mode
 * grid preferences, drawable and bitmap conversion, a time picker dialog, a JSON click-config
 * parser, and buildGlide, which fills a Glide Registry with decoders, encoders, model loaders and
 * transcoders. The class also holds public static fields for shared app state and declares two
 * abstract members that subclasses implement.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ColorStateListDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.obletix.MemeGenerator.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.InvalidKeyException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Executor;

public abstract class FileHelper {

    /**
     * Returns the text after the last '/', or the whole string when there is none, since
     * lastIndexOf gives -1 and -1 + 1 = 0. For example, "a/b/c.jpg" gives "c.jpg" and "a/" gives
     * an empty string; null input gives null.
     */
    public static String getFileNameFromPath(String sFile) {
        try {
            if (sFile != null) {
                int posStart = sFile.lastIndexOf("/") + 1;
                int posEnd = sFile.length();
                return sFile.substring(posStart, posEnd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the absolute path of the copy, or null when copying throws. The file lands under
     * filesDir/tempGif, and that folder is pruned first so it does not keep growing.
     */
    public static String copyGifToCache(AnalyticsSource activity, android.net.Uri photoUri) {
        String fileName = null;
        String folderName = "tempGif";

        // The tempGif folder sits under the app's private files directory and is created if it is
        // missing.
        File newDir = StorageUtils.makeDirs(activity.getFilesDir().getAbsolutePath() + "/" + folderName);
        long currTime = System.currentTimeMillis();
        if (newDir.isDirectory()) {
            String[] children = newDir.list();
            for (int i = 0; i < children.length; i++) {
                try {
                    File tempFile = new File(newDir, children[i]);
                    long diffTime = currTime - tempFile.lastModified();
                    // 1000 * 60 * 60 * 24 = 86,400,000 ms, so only files last modified more than a
                    // day before currTime are deleted. A failure on one entry is logged and the
                    // loop moves on to the next.
                    if (diffTime > 1000 * 60 * 60 * 24) {
                        tempFile.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // The exception is caught here, so fileName stays null on failure and the caller sees
            // null rather than an IOException.
            fileName = copyUriToDir(photoUri, newDir, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fileName;
    }

    /**
     * Strips any directory part so a supplied display name cannot point outside the target folder.
     * For example, "../../x.jpg" becomes "x.jpg".
     */
    public static String sanitizeFileName(String input) {
        if (input == null) {
            return null;
        }
        String sanitized = new File(input).getName();
        // Names that are empty or refer to the current or parent directory are rejected with null,
        // so the caller falls back to another name source.
        if ("..".equals(sanitized) || ".".equals(sanitized) || sanitized.isEmpty()) {
            return null;
        }
        return sanitized;
    }

    /**
     * Downloads the URL into folderName/fileName and returns true only when the whole body was
     * written. Any exception, including a non-200 status, is logged and gives false.
     */
    public static boolean downloadFile(
            String fileURLAddress,
            String folderName,
            String fileName,
            String userAgent) {
        boolean success = false;
        InputStream input = null;
        FileOutputStream output = null;
        HttpURLConnection conn = null;
        try {
            File newDir = new File(folderName);
            if (!newDir.exists()) {
                newDir.mkdirs();
            }

            File outputFile = new File(newDir, fileName);
            // An existing file with the target name is deleted before the request. On failure
            // there may therefore be no file at all, or a partial file if the read broke off
            // mid-stream.
            if (outputFile.exists()) {
                outputFile.delete();
                outputFile = new File(newDir, fileName);
            }

            URL url = new URL(fileURLAddress);
            conn = (HttpURLConnection) url.openConnection();
            // The connect timeout is 10 s and the read timeout is 30 s. The User-Agent header is
            // sent only when the caller provides one.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            if (userAgent != null) {
                conn.setRequestProperty("User-Agent", userAgent);
            }
            conn.connect();
            // Any status other than 200, including other 2xx codes, throws. The outer catch turns
            // that into a false return without writing a file.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new HttpStatusException("HTTP resonse code " + conn.getResponseCode());
            }
            input = conn.getInputStream();
            output = new FileOutputStream(outputFile);

            byte[] data = new byte[1024];
            int count = 0;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
            // This is reached only after read returns -1, meaning the body was read to the end.
            success = true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Output is flushed and closed before the input is closed, and the connection is
            // disconnected last. Each close has its own try, so one failure does not skip the
            // rest.
            try {
                if (output != null) {
                    output.flush();
                    output.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return success;
    }

    /**
     * Stores the grid checkbox state under a preference key chosen by view mode. Modes 4 and 9
     * share "showGridCheckSaved", and modes 6, 8 and any other value write nothing. commit()
     * writes synchronously before returning.
     */
    public static void setGridCheck(Context ctx, int viewMode, boolean gridCheck) {
        if (viewMode == 0) {
            SharedPreferences.Editor sPrefs = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
            sPrefs.putBoolean("showGridCheck", gridCheck);
            sPrefs.commit();
        } else if (viewMode == 1) {
            SharedPreferences.Editor sPrefs = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
            sPrefs.putBoolean("showGridCheckNew", gridCheck);
            sPrefs.commit();
        } else if (viewMode == 2) {
            SharedPreferences.Editor sPrefs = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
            sPrefs.putBoolean("showGridCheckPop", gridCheck);
            sPrefs.commit();
        } else if (viewMode == 3) {
            SharedPreferences.Editor sPrefs = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
            sPrefs.putBoolean("showGridCheckFav", gridCheck);
            sPrefs.commit();
        } else if (viewMode == 4
                || viewMode == 9) {
            SharedPreferences.Editor sPrefs = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
            sPrefs.putBoolean("showGridCheckSaved", gridCheck);
            sPrefs.commit();
        } else if (viewMode == 5) {
            SharedPreferences.Editor sPrefs = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
            sPrefs.putBoolean("showGridCheckCustom", gridCheck);
            sPrefs.commit();
        } else if (viewMode == 7) {
            SharedPreferences.Editor sPrefs = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
            sPrefs.putBoolean("showGridCheckRandom", gridCheck);
            sPrefs.commit();
        }
    }

    /**
     * Reads the flag that setGridCheck writes for the same mode. Every key defaults to false
     * except mode 7's "showGridCheckRandom", which defaults to true; unlisted modes return false.
     */
    public static boolean getGridCheck(int viewMode, Context ctx) {
        boolean gridCheck = false;
        if (viewMode == 0) {
            gridCheck = PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("showGridCheck",
                    false);
        } else if (viewMode == 1) {
            gridCheck = PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("showGridCheckNew",
                    false);
        } else if (viewMode == 2) {
            gridCheck = PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("showGridCheckPop",
                    false);
        } else if (viewMode == 3) {
            gridCheck = PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("showGridCheckFav",
                    false);
        } else if (viewMode == 4
                || viewMode == 9) {
            gridCheck = PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("showGridCheckSaved",
                    false);
        } else if (viewMode == 5) {
            gridCheck = PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("showGridCheckCustom",
                    false);
        } else if (viewMode == 7) {
            gridCheck = PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("showGridCheckRandom",
                    true);
        }

        return gridCheck;
    }

    /**
     * Builds a click configuration from JSON: an optional enum auto-play start time, an optional
     * url_mapping with a click URL and a list of interaction types, and required_screen_hold_sec.
     * Every failure, checked or not, is rethrown unchanged through sneakyThrow.
     */
    public static dramerex.qm3 parseClickConfig(JsonObjectReader json) {
        try {
            dramerex.qb3 autoPlayStart;
            if (json.fields.containsKey("video_auto_play_start_time")) {
                String value = json.getValue("video_auto_play_start_time").asString();
                try {
                    // The value is upper-cased with Locale.ROOT so that locale rules, such as
                    // Turkish dotted i, cannot change the enum name. For example, "on_load" would
                    // be looked up as "ON_LOAD".
                    String upperValue = value.toUpperCase(Locale.ROOT);
                    autoPlayStart = Enum.valueOf(dramerex.qb3.class, upperValue);
                } catch (IllegalArgumentException e) {
                    throw new Exception(
                            RuntimeHelpers.concat("Invalid for value enum ", FileHelper.class.getName(), ": ", value), e);
                }
            } else {
                autoPlayStart = null;
            }
            JsonObjectReader urlMapping = dramerex.ds1.a(json, "url_mapping", (JsonObjectReader) null);
            // clickUrl stays null when url_mapping is absent.
            String clickUrl = urlMapping != null ? dramerex.ds1.a(urlMapping, "click_url", "") : null;
            ArrayList interactionTypes = new ArrayList<>();
            if (urlMapping != null) {
                JsonArrayValue types = dramerex.ds1.e(urlMapping, "interaction_types");
                if (types != null) {
                    ArrayList elements = types.elements;
                    int size = elements.size();
                    for (int index = 0; index < size; index++) {
                        JsonValue element = (JsonValue) elements.get(index);
                        String type = element.asString();
                        // Elements whose asString() returns null are skipped, so the list holds
                        // only non-null strings.
                        if (type != null) {
                            interactionTypes.add(type);
                        }
                    }
                }
            }
            return new dramerex.qm3(
                    dramerex.ds1.a(json, "required_screen_hold_sec", 0),
                    autoPlayStart,
                    clickUrl,
                    interactionTypes);
        } catch (Throwable thrown) {
            // sneakyThrow never returns; writing it as a throw only tells the compiler that this
            // path ends.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Each subclass supplies this; the class itself holds no positioning state.
     */
    public abstract void setPosition(PositionTarget target, float focusX, float focusY);

    /**
     * Handles OMID attestation URLs.
     */
    public static void handleOmidUrl(Uri uri) {
        // Only a URI whose "method" query parameter is "attest" triggers any work. A missing or
        // empty method returns at once, and other values fall into the empty default branch.
        try {
            final String method = uri.getQueryParameter("method");
            if (TextUtils.isEmpty(method)) {
                uri.toString();
                return;
            }

            switch (method) {
                case "attest" -> {
                    Map<String, String> qp = new HashMap<>();
                    // All query parameters are copied into a map. For a repeated key,
                    // getQueryParameter returns only the first value, so later duplicates are
                    // lost.
                    for (String passedKey : uri.getQueryParameterNames()) {
                        qp.put(passedKey, uri.getQueryParameter(passedKey));
                    }
                    // The inner catch gives attestation failures their own log message. The outer
                    // catch at the end covers errors while reading the URI itself.
                    try {
                        AttestationHandler.runAttestation(
                                dramerex.wh1.b.a.getApplicationContext(),
                                qp.get("mechanism"),
                                new dramerex.fa(qp));
                    } catch (Exception e) {
                        android.util.Log.e(
                                "OMIDLIB",
                                "Error processing attestation request in OmidNativeUrlHandler", e);
                    }
                }
                default -> {
                }
            }
        } catch (Exception e) {
            android.util.Log.e(
                    "OMIDLIB", "OmidNativeUrlHandler failed to handle url [" + uri.toString() + "]", e);
        }
    }

    /**
     * Returns true only when the build identifier string contains "gplay" and AppFlags.isEnabled
     * also returns true.
     */
    public static boolean isGplayEnabled(Context context) {
        // The identifier check runs once and is cached in the static AppFlags.isGplayBuild. Later
        // calls reuse the cached Boolean even if passed a different context.
        if (AppFlags.isGplayBuild == null) {
            if (context.getString(R.string.appVersionIdentifier).contains("gplay")) {
                AppFlags.isGplayBuild = Boolean.TRUE;
            } else {
                AppFlags.isGplayBuild = Boolean.FALSE;
            }
        }
        boolean isGplay = AppFlags.isGplayBuild;
        boolean enabled = AppFlags.isEnabled(context);
        synchronized (FileUtils.class) {
        }
        return isGplay && enabled;
    }

    /**
     * Public mutable static state shared across the app. These fields are written and read by
     * callers elsewhere; none of the methods here touch them.
     */
    public static int viewMode;
    public static int sortMode;
    public static ScaleInfo adManager = null;
    public static String pendingPath = null;
    public static Intent pendingIntent = null;

    public static boolean isGooglePlay = false;
    public static boolean hasPermission = false;
    public static boolean isLoading = false;

    public static int primaryOption = 1;
    public static SharedHolder sharedHolder;
    public static boolean isReady;
    public static int secondaryOption = 2;

    public static Executor workExecutor;

    /**
     * Being static final, this monitor object never changes identity, so all code that
     * synchronizes on it shares one lock.
     */
    public static final Object lock = new Object();
    public static final LimitedCache cache = new LimitedCache(20);

    /**
     * Copies the content behind uri into dir and returns the new file's absolute path. It throws
     * IOException when the stream cannot be opened or written.
     */
    public static String copyUriToDir(android.net.Uri uri, File dir, Activity activity)
            throws IOException {
        String fileName = null;
        OutputStream out = null;
        String name = null;
        String path = null;
        boolean pathExists = false;
        // A failed path lookup is only logged and leaves path null. That is common for content
        // URIs without a backing file.
        try {
            path = FileUtils.getPath(activity, uri);
        } catch (Exception e) {
            Log.i("FileHelper", "FileUtils.getPath->NULL");
        }
        if (path != null) {
            File oldFile = new File(path);
            if (oldFile.exists()) {
                pathExists = true;
            }
        }

        boolean isPng = false;
        // The resolver's MIME type comes first. The type is guessed from the file path only when
        // the resolver gives none and the path names an existing file.
        String mimeType = activity.getContentResolver().getType(uri);

        if (pathExists) {
            FileNameUtils.getExtension(path);
            if (mimeType == null) {
                mimeType = FileNameUtils.getMimeType(path);
            }
        }

        // The check is a substring match on "png" or "PNG", so "image/png" selects the png
        // extension. Every other type, or no type, defaults to jpg.
        if (mimeType != null) {
            isPng = mimeType.contains("png") || mimeType.contains("png".toUpperCase());
        }

        // The provider's display name is the first choice of file name. It passes through
        // sanitizeFileName, so a name with directory parts keeps only its last segment, and an
        // unusable one becomes null.
        Cursor cursor =
                activity.getContentResolver().query(uri, null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {

                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                String realName = sanitizeFileName(cursor.getString(nameIndex));
                Log.i("getFileNameFromStream", "realName1: " + realName);
                name = realName;
            }
        } catch (Exception e) {
            Log.i("getFileNameFromStream", "real name failed with etContentResolver().query()");
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // The path is looked up again here and its last segment becomes the second name
            // candidate.
            path = FileUtils.getPath(activity, uri);
        } catch (Exception e) {
            Log.i("FileHelper", "FileUtils.getPath->NULL");
        }
        String name2 = getFileNameFromPath(path);

        String ext = "jpg";
        if (isPng) {
            ext = "png";
        }
        // The display name wins unless it lacks an image extension and a path name exists; then
        // the path name is used. Without a display name, the path name is used directly.
        if (name != null) {
            if (name2 != null) {
                boolean nameHasExtension = hasImageExtension(name);
                hasImageExtension(name2);
                if (nameHasExtension == false) {
                    name = name2;
                }
            }
        } else {
            name = name2;
        }

        // When neither source gives a name, FileNameUtils.generateFileName supplies one.
        if (name == null) {
            name = FileNameUtils.generateFileName();
        }

        // The extension is appended only when no image extension is present. For example, display
        // name "photo" with MIME type "image/png" becomes "photo.png".
        if (hasImageExtension(name) != true) {
            name = ErrorReporter.join(name, ".", ext);
        }
        File newFile = new File(dir, name);
        // An existing file is never overwritten; uniqueFileName picks a free variant such as
        // "photo(1).png".
        if (newFile.exists()) {
            name = uniqueFileName(dir, name);
            newFile = new File(dir, name);
        }
        InputStream in = activity.getContentResolver().openInputStream(uri);
        try {
            out = new FileOutputStream(newFile);
            byte[] buffer = new byte[1024];
            int read;
            // The loop stops once read returns -1 at end of stream. The nested finally closes out
            // even if closing in throws.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }

        fileName = newFile.getAbsolutePath();

        return fileName;
    }

    /**
     * Lower-case extensions that hasImageExtension tests as suffixes, each checked in lower and
     * upper case.
     */
    public static final String[] imageExtensions = {"jpg", "jpeg", "png", "gif", "webp"};

    /**
     * Matches a name that ends with an extension in all lower or all upper case. "x.JPEG" matches,
     * "x.Jpg" does not, and neither does null. The test is a plain suffix check with no dot, so
     * "mygif" also matches.
     */
    public static boolean hasImageExtension(String filenameToCheck) {
        if (filenameToCheck != null) {
            // The loop bound of 5 equals the length of imageExtensions; adding an entry there
            // requires raising this bound too.
            final int MAX_EXTENSIONS = 5;
            for (int i = 0; i < MAX_EXTENSIONS; i++) {
                String ext = imageExtensions[i];
                String extUp = ext.toUpperCase();
                if (filenameToCheck.endsWith(ext)) {
                    return true;
                }
                if (filenameToCheck.endsWith(extUp)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the suggestion unchanged when dir has no file of that name. Otherwise it tries
     * front(1).back through front(99).back and returns the first free one. For example, with
     * "cat.png" and "cat(1).png" present, it returns "cat(2).png".
     */
    public static final String uniqueFileName(File dir, String fileNameSuggestion) {
        File newFile = new File(dir, fileNameSuggestion);
        if (newFile.exists()) {
            String[] frontAndBack = splitFileExtension(fileNameSuggestion);
            String front = frontAndBack[0];
            String back = frontAndBack[1];
            for (int i = 1; i < 100; i++) {
                fileNameSuggestion = front + "(" + i + ")." + back;
                newFile = new File(dir, fileNameSuggestion);
                if (newFile.exists() == false) {
                    break;
                }
            }

            // This is reached only when every numbered variant up to (99) exists. The name then
            // becomes "image" plus FileNameUtils.generateSuffix() with the original extension.
            if (newFile.exists()) {
                fileNameSuggestion = "image" + FileNameUtils.generateSuffix() + "." + back;
            }
        }

        return fileNameSuggestion;
    }

    /**
     * Splits at the last dot into the base name and the extension without its dot. "a.b.jpg" gives
     * ["a.b", "jpg"], ".png" gives ["", "png"], and a name without a dot gives null.
     */
    public static final String[] splitFileExtension(String filename) {
        int pos = filename.lastIndexOf(".");
        if (pos > -1) {
            String[] parts = {filename.substring(0, pos), filename.substring(pos + 1)};
            return parts;
        }
        return null;
    }

    /**
     * Streams the content behind cloudURI into toFile, replacing its contents. Both streams are
     * closed in nested finally blocks, so output still closes if closing the input throws.
     */
    public static void copyUriToFile(
            Uri cloudURI, File toFile, Context ctx)
            throws IOException {
        InputStream in = ctx.getContentResolver().openInputStream(cloudURI);
        OutputStream output = null;
        try {
            output = new FileOutputStream(toFile);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                output.write(buffer, 0, read);
            }
            output.flush();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } finally {
                if (output != null) {
                    output.close();
                }
            }
        }
    }

    /**
     * Copies input to the end of the stream into toFile and closes only the output. The caller
     * opened input and must close it.
     */
    public static void writeStreamToFile(
            File toFile, InputStream input)
            throws IOException {
        OutputStream output = new FileOutputStream(toFile);
        try {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = input.read(buffer)) > 0) {
                output.write(buffer, 0, read);
            }

            output.flush();
        } finally {
            output.close();
        }
    }

    /**
     * Copies src into dst through FileChannel.transferFrom for src's full size. Opening a
     * FileOutputStream truncates any existing dst, so the result is an exact copy.
     */
    public static void copyFile(File src, File dst)
            throws IOException {
        if (!dst.exists()) {
            dst.createNewFile();
        }
        FileChannel inChannel = null;
        FileChannel outChannel = null;

        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            // transferFrom moves at most the requested count in one call, starting at position 0
            // of dst.
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            // Closing each channel also closes the file stream it came from.
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    /**
     * Returns a File in the meme images folder named "Camera_" plus a yyyyMMdd_HHmmss timestamp
     * and ".jpg". Only the folder is created here; the caller must create the file itself.
     */
    public static File createCameraImageFile(Context ctx) {
        String saveDirStr = ImageUtils.memeImagesDir(ctx);

        try {
            File baseDir = new File(saveDirStr);
            // Files in the folder older than 24 hours are pruned first. A failure is logged and
            // does not stop the path from being returned.
            deleteOldFiles(baseDir);
        } catch (Exception e) {
            e.printStackTrace();
        }

        File saveDir = new File(saveDirStr);
        saveDir.mkdirs();
        // The format has one-second resolution, so two calls within the same second produce the
        // same file name.
        String timeStamp =
                new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "Camera_" + timeStamp + ".jpg";

        return new File(saveDirStr, imageFileName);
    }

    /**
     * Deletes depth-first, children before their directory, because File.delete fails on a
     * directory that is not empty. Failures are ignored.
     */
    public static void deleteRecursively(File target) {
        if (target.isDirectory()) {
            String[] children = target.list();
            for (int i = 0; i < children.length; i++) {
                deleteRecursively(new File(target, children[i]));
            }
        }

        target.delete();
    }

    /**
     * Empties dir but keeps dir itself, clearing each subdirectory before deleting it. The walk
     * keeps going after a failure, and the result is false if any delete failed.
     */
    public static boolean deleteContents(File dir) {
        Log.e("deleteContents", "delete: " + dir.getAbsolutePath());
        File[] files = dir.listFiles();
        boolean success = true;
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    success &= deleteContents(file);
                }
                if (!file.delete()) {
                    Log.e("deleteContents", "Failed to delete " + file);
                    success = false;
                }
            }
        }
        return success;
    }

    // delete files older than 24 hours
    public static void deleteOldFiles(File target) {
        // Entries are judged by lastModified. A subdirectory is removed only when it is already
        // empty, since File.delete cannot remove a non-empty one.
        long currTime = System.currentTimeMillis();
        if (target.isDirectory()) {
            String[] children = target.list();
            for (int i = 0; i < children.length; i++) {
                try {
                    File tempFile = new File(target, children[i]);
                    long diffTime = currTime - tempFile.lastModified();
                    if (diffTime > 1000 * 60 * 60 * 24) {
                        tempFile.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Draws the given Drawable into a Bitmap. BitmapDrawables return their own bitmap.
     *
     * @param drawable Drawable that will be drawn into a Bitmap.
     * @return A Bitmap instance with the given drawable drawn into
     * it.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is returned directly, not a copy, so changes to it affect
        // the drawable.
        if (drawable instanceof BitmapDrawable)
            return ((BitmapDrawable) drawable).getBitmap();

        int intrinsicWidth = 0;
        // Existing bounds take priority over the intrinsic size.
        if (drawable.getBounds().isEmpty() == false) {
            intrinsicWidth = drawable.getBounds().width();
        } else {
            intrinsicWidth = drawable.getIntrinsicWidth();
        }

        int intrinsicHeight = 0;
        if (drawable.getBounds().isEmpty() == false) {
            intrinsicHeight = drawable.getBounds().height();
        } else {
            intrinsicHeight = drawable.getIntrinsicHeight();
        }

        // Drawables with no intrinsic size report -1, as ColorDrawable does; they are drawn into a
        // 1x1 bitmap so createBitmap never gets a zero or negative size.
        if (intrinsicWidth <= 0) {
            intrinsicWidth = 1;
        }
        if (intrinsicHeight <= 0) {
            intrinsicHeight = 1;
        }

        Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // This changes the drawable's own bounds to the bitmap size, and the change persists after
        // the call.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Returns a single-color list for a ColorDrawable, or the drawable's own list for a
     * ColorStateListDrawable on API 29 and up. Every other drawable gives null.
     */
    public static ColorStateList getColorStateList(Drawable drawable) {
        if (drawable instanceof ColorDrawable) {
            return ColorStateList.valueOf(((ColorDrawable) drawable).getColor());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && drawable instanceof ColorStateListDrawable) {
            return ((ColorStateListDrawable) drawable).getColorStateList();
        }
        return null;
    }

    public static boolean hasTransparency(String imagePath) {
        // The image is decoded through ImageUtils.decodeScaledRotated, with 2048 passed as its
        // second argument.
        Bitmap smallBmp = ImageUtils.decodeScaledRotated(0, 2048, imagePath);

        boolean isTransparent = false;

        for (int y = 0; y < smallBmp.getHeight(); y++) {
            for (int x = 0; x < smallBmp.getWidth(); x++) {
                int color = smallBmp.getPixel(x, y);
                // Takes the alpha byte of the ARGB pixel. For 0x80FF0000 it is 0x80 = 128, not
                // 255, so the image counts as transparent and scanning stops at that first pixel.
                if (((color >> 24) & 0xff) != 255) {
                    isTransparent = true;
                    break;
                }
            }
            if (isTransparent == true) {
                break;
            }
        }

        // The decoded bitmap is recycled here, since this method owns it.
        smallBmp.recycle();
        smallBmp = null;

        return isTransparent;
    }

    /**
     * Returns a copy of original whose weight is shifted by the system font weight adjustment. It
     * returns null below API 31, when no adjustment is set, or when original is null, and the
     * caller keeps the original then.
     */
    public static android.graphics.Typeface createAdjustedTypeface(
            android.content.res.Configuration configuration,
            android.graphics.Typeface original) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S) {
            return null;
        }

        if (configuration.fontWeightAdjustment != android.content.res.Configuration
                .FONT_WEIGHT_ADJUSTMENT_UNDEFINED && configuration.fontWeightAdjustment != 0 && original != null) {
            // The new weight is clamped to FontStyle's 1..1000 range. For example, 400 + 300 gives
            // 700, and 900 + 300 is clamped to 1000.
            int newWeight =
                    ZGraphicHelper.clamp(
                            original.getWeight() + configuration.fontWeightAdjustment,
                            android.graphics.fonts.FontStyle.FONT_WEIGHT_MIN,
                            android.graphics.fonts.FontStyle.FONT_WEIGHT_MAX);
            return android.graphics.Typeface.create(original, newWeight, original.isItalic());
        }

        return null;
    }

    /**
     * Compares the current thread with the thread of the main Looper.
     */
    public static boolean isMainThread() {
        return (Thread.currentThread() == Looper.getMainLooper().getThread());
    }

    /**
     * Splits totalMilliSeconds into hours, minutes, seconds and hundredths to prefill the pickers.
     * The OK button hands the pickers to TimePickerListener together with the callback.
     */
    public static void showTimePickerDialog(
            final AnalyticsSource activity,
            final TimePickerCallback listener,
            final int totalMilliSeconds,
            boolean showHours) {
        AlertDialog ad2 = ActivityUtils.newAlertBuilder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_time_picker, null);

        // Hundredths are rounded, not truncated. For example, 3,725,995 ms gives 995 / 10 = 99.5,
        // which rounds to 100; that carries into the seconds as 0 hundredths and 3726 s. 3726 s is
        // 62 min 6 s, and with showHours it becomes 1 h 2 min 6 s.
        int hundredthOfSone = Math.round((totalMilliSeconds % 1000) / 10f);
        int totalSeconds = totalMilliSeconds / 1000;
        if (hundredthOfSone >= 100) {
            hundredthOfSone -= 100;
            totalSeconds++;
        }
        int minutes = 0;
        if (totalSeconds >= 60) {
            minutes = totalSeconds / 60;
            totalSeconds -= minutes * 60;
        }

        int hours = 0;
        // Minutes are folded into hours only when showHours is true. Otherwise the full minute
        // count is passed to the minute picker.
        if (showHours && minutes >= 60) {
            hours = minutes / 60;
            minutes -= hours * 60;
        }

        NumberPicker pickerHours = (NumberPicker) view.findViewById(R.id.pickerHours);
        pickerHours.setMinValue(0);
        pickerHours.setMaxValue(23);
        pickerHours.setValue(hours);

        NumberPicker pickerMinute = (NumberPicker) view.findViewById(R.id.pickerMinute);
        pickerMinute.setMinValue(0);
        pickerMinute.setMaxValue(59);
        pickerMinute.setValue(minutes);

        NumberPicker pickerSecond = (NumberPicker) view.findViewById(R.id.pickerSecond);
        pickerSecond.setMinValue(0);
        pickerSecond.setMaxValue(59);
        pickerSecond.setValue(totalSeconds);

        NumberPicker pickerHundredth = (NumberPicker) view.findViewById(R.id.pickerHundredth);
        pickerHundredth.setMinValue(0);
        pickerHundredth.setMaxValue(99);
        pickerHundredth.setValue(hundredthOfSone);

        LinearLayout hundredthLayout = (LinearLayout) view.findViewById(R.id.linearHundredth);
        LinearLayout hourLayout = (LinearLayout) view.findViewById(R.id.linearHours);
        // Showing hours hides the hundredths column and the reverse, so the dialog shows either
        // h:m:s or m:s.hh.
        if (showHours == true) {
            hundredthLayout.setVisibility(View.GONE);
            hourLayout.setVisibility(View.VISIBLE);
        } else {
            hundredthLayout.setVisibility(View.VISIBLE);
            hourLayout.setVisibility(View.GONE);
        }
        ad2.setView(view);

        ad2.setButton(
                AlertDialog.BUTTON_POSITIVE,
                activity.getString(R.string.Ok),
                new TimePickerListener(pickerHours, pickerMinute, pickerSecond, pickerHundredth, listener, 1));
        // The negative button only receives a CancelClickListener built with 21; no picker values
        // go back to the caller on cancel.
        ad2.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.cancel), new CancelClickListener(21));
        ad2.show();
    }

    /**
     * Builds a new Glide Registry from the glide instance's bitmap pool, array pool and context.
     * Entries are appended in order, and Glide tries entries registered for the same model and
     * data types in that order. The method throws if modules holds any element, so callers pass an
     * empty list.
     */
    public static Registry buildGlide(
            com.bumptech.glide.Glide glide,
            ArrayList modules) {
        BitmapPool bitmapPool = glide.a;
        ArrayPool arrayPool = glide.d;
        GlideContext glideContext = glide.c;
        Context applicationContext = glideContext.getApplicationContext();
        GlideExperiments experiments = glideContext.experiments;
        Registry registry = new Registry();
        Class byteArrayClass = byte[].class;
        DefaultHeaderParser defaultHeaderParser = new DefaultHeaderParser();
        // Header parsers are added under the list's own lock; the default parser is added first
        // and the EXIF parser only on API 27 and up.
        HeaderParserList headerParserList = registry.headerParsers;
        synchronized (headerParserList) {
            headerParserList.items.add(defaultHeaderParser);
        }
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.O_MR1) {
            ExifHeaderParser exifHeaderParser = new ExifHeaderParser();
            HeaderParserList exifParserList = registry.headerParsers;
            synchronized (exifParserList) {
                exifParserList.items.add(exifHeaderParser);
            }
        }
        Resources resources = applicationContext.getResources();
        ArrayList headerParsers = registry.getHeaderParsers();
        GifBufferDecoder gifBufferDecoder = new GifBufferDecoder(applicationContext, headerParsers, bitmapPool, arrayPool);
        VideoDecoder parcelVideoDecoder = new VideoDecoder(bitmapPool, new RegistryComponent(20));
        Downsampler downsampler = new Downsampler(
                registry.getHeaderParsers(), resources.getDisplayMetrics(), bitmapPool, arrayPool);
        ResourceDecoder streamBitmapDecoder;
        ResourceDecoder byteBufferBitmapDecoder;
        // On API 28 and up, with the matching experiment flag, stream and ByteBuffer bitmap
        // decoding use ImageDecoderComponent. Otherwise both decoders are built on the shared
        // Downsampler.
        if (sdkInt >= Build.VERSION_CODES.P && experiments.flags.containsKey(AnimatedDecoderExperiment.class)) {
            ImageDecoderComponent streamImageDecoder = new ImageDecoderComponent(1);
            byteBufferBitmapDecoder = new ImageDecoderComponent(0);
            streamBitmapDecoder = streamImageDecoder;
        } else {
            DownsamplerDecoder bufferDownsamplerDecoder = new DownsamplerDecoder(downsampler, 0);
            streamBitmapDecoder = new DecoderAdapter(2, downsampler, arrayPool);
            byteBufferBitmapDecoder = bufferDownsamplerDecoder;
        }
        // Animated image decoders for streams and buffers are registered only on API 28 and up,
        // ahead of the GIF decoders appended later.
        if (sdkInt >= Build.VERSION_CODES.P) {
            registry.append("Animation", InputStream.class, Drawable.class,
                    new AnimatedImageDecoder(new MultiComponent(7, headerParsers, arrayPool, false), 1));
            registry.append("Animation", ByteBuffer.class, Drawable.class,
                    new AnimatedImageDecoder(new MultiComponent(7, headerParsers, arrayPool, false), 0));
        }
        ResourceDrawableDecoder resourceDrawableDecoder = new ResourceDrawableDecoder(applicationContext);
        BitmapEncoder bitmapEncoder = new BitmapEncoder(arrayPool);
        BitmapBytesTranscoder bitmapBytesTranscoder = new BitmapBytesTranscoder();
        TranscoderComponent gifBytesTranscoder = new TranscoderComponent(12);
        ContentResolver contentResolver = applicationContext.getContentResolver();
        registry.appendEncoder(ByteBuffer.class, new RegistryComponent(5));
        registry.appendEncoder(InputStream.class, new StreamComponent(arrayPool, 11));
        registry.append("Bitmap", ByteBuffer.class, Bitmap.class, byteBufferBitmapDecoder);
        registry.append("Bitmap", InputStream.class, Bitmap.class, streamBitmapDecoder);
        String fingerprint = Build.FINGERPRINT;
        // Under Robolectric, where Build.FINGERPRINT is "robolectric", the ParcelFileDescriptor
        // bitmap decoder is skipped, as is one rewinder further down.
        if (!"robolectric".equals(fingerprint)) {
            registry.append("Bitmap", ParcelFileDescriptor.class, Bitmap.class, new DownsamplerDecoder(downsampler, 1));
        }
        registry.append("Bitmap", AssetFileDescriptor.class, Bitmap.class,
                new VideoDecoder(bitmapPool, new LoaderComponent(20)));
        registry.append("Bitmap", ParcelFileDescriptor.class, Bitmap.class, parcelVideoDecoder);
        PassThroughComponent unitLoaderFactory = PassThroughComponent.INSTANCE;
        registry.appendModelLoader(Bitmap.class, Bitmap.class, unitLoaderFactory);
        registry.append("Bitmap", Bitmap.class, Bitmap.class, new UnitDecoderComponent(1));
        registry.appendResourceEncoder(Bitmap.class, bitmapEncoder);
        registry.append("BitmapDrawable", ByteBuffer.class, BitmapDrawable.class,
                new DecoderAdapter(resources, byteBufferBitmapDecoder));
        registry.append("BitmapDrawable", InputStream.class, BitmapDrawable.class,
                new DecoderAdapter(resources, streamBitmapDecoder));
        registry.append("BitmapDrawable", ParcelFileDescriptor.class, BitmapDrawable.class,
                new DecoderAdapter(resources, parcelVideoDecoder));
        registry.appendResourceEncoder(BitmapDrawable.class, new MultiComponent(21, bitmapPool, bitmapEncoder, false));
        registry.append("Animation", InputStream.class, GifDrawable.class,
                new StreamGifDecoder(headerParsers, gifBufferDecoder, arrayPool));
        registry.append("Animation", ByteBuffer.class, GifDrawable.class, gifBufferDecoder);
        registry.appendResourceEncoder(GifDrawable.class, new GifEncoderComponent(12));
        registry.appendModelLoader(GifFrameDecoder.class, GifFrameDecoder.class, unitLoaderFactory);
        registry.append("Bitmap", GifFrameDecoder.class, Bitmap.class, new GifFrameBitmapDecoder(bitmapPool));
        registry.append("legacy_append", Uri.class, Drawable.class, resourceDrawableDecoder);
        registry.append("legacy_append", Uri.class, Bitmap.class,
                new DecoderAdapter(1, resourceDrawableDecoder, bitmapPool));
        registry.registerRewinder(new RewinderComponent(0));
        registry.appendModelLoader(File.class, ByteBuffer.class, new ByteBufferLoaderComponent(5));
        registry.appendModelLoader(File.class, InputStream.class, new FileLoaderFactory(new FileOpenerComponent(11)));
        registry.append("legacy_append", File.class, File.class, new UnitDecoderComponent(0));
        registry.appendModelLoader(File.class, ParcelFileDescriptor.class,
                new FileLoaderFactory(new DescriptorOpenerComponent(10)));
        registry.appendModelLoader(File.class, File.class, unitLoaderFactory);
        registry.registerRewinder(new StreamRewinderFactory(arrayPool));
        if (!"robolectric".equals(fingerprint)) {
            registry.registerRewinder(new RewinderComponent(2));
        }
        ContextLoaderFactory resourceStreamLoader = new ContextLoaderFactory(applicationContext, 0);
        AssetDescriptorLoaderFactory resourceDescriptorLoader = new AssetDescriptorLoaderFactory(applicationContext);
        DrawableLoaderFactory drawableLoader = new DrawableLoaderFactory(applicationContext, 0);
        Class<Integer> intClass = int.class;
        // Resource IDs are registered for both the primitive int class and Integer, so either form
        // of model resolves to the same loaders.
        registry.appendModelLoader(intClass, InputStream.class, resourceStreamLoader);
        registry.appendModelLoader(Integer.class, InputStream.class, resourceStreamLoader);
        registry.appendModelLoader(intClass, AssetFileDescriptor.class, resourceDescriptorLoader);
        registry.appendModelLoader(Integer.class, AssetFileDescriptor.class, resourceDescriptorLoader);
        registry.appendModelLoader(intClass, Drawable.class, drawableLoader);
        registry.appendModelLoader(Integer.class, Drawable.class, drawableLoader);
        registry.appendModelLoader(Uri.class, InputStream.class, new UriLoaderFactory(applicationContext, 3));
        registry.appendModelLoader(Uri.class, AssetFileDescriptor.class, new MediaStoreLoaderFactory(applicationContext, 1));
        ResourceUriLoaderFactory resourceUriLoader = new ResourceUriLoaderFactory(resources, 0);
        ResourceDescriptorLoaderFactory resourceFileDescriptorLoader = new ResourceDescriptorLoaderFactory(resources, 1);
        StreamComponent resourceInputStreamLoader = new StreamComponent(resources, 2);
        registry.appendModelLoader(Integer.class, Uri.class, resourceUriLoader);
        registry.appendModelLoader(intClass, Uri.class, resourceUriLoader);
        registry.appendModelLoader(Integer.class, AssetFileDescriptor.class, resourceFileDescriptorLoader);
        registry.appendModelLoader(intClass, AssetFileDescriptor.class, resourceFileDescriptorLoader);
        registry.appendModelLoader(Integer.class, InputStream.class, resourceInputStreamLoader);
        registry.appendModelLoader(intClass, InputStream.class, resourceInputStreamLoader);
        registry.appendModelLoader(String.class, InputStream.class, new StreamLoaderComponent(13));
        registry.appendModelLoader(Uri.class, InputStream.class, new StreamLoaderComponent(13));
        registry.appendModelLoader(String.class, InputStream.class, new LoaderComponent(18));
        registry.appendModelLoader(String.class, ParcelFileDescriptor.class, new GifEncoderComponent(18));
        registry.appendModelLoader(String.class, AssetFileDescriptor.class, new TranscoderComponent(18));
        registry.appendModelLoader(Uri.class, InputStream.class, new AssetLoaderFactory(applicationContext.getAssets(), 4));
        registry.appendModelLoader(Uri.class, AssetFileDescriptor.class,
                new StreamLoaderComponent(applicationContext.getAssets(), 3));
        registry.appendModelLoader(Uri.class, InputStream.class, new MediaStoreLoaderFactory(applicationContext, 0));
        registry.appendModelLoader(Uri.class, InputStream.class, new UriLoaderFactory(applicationContext, 2));
        // Loaders for scoped media URIs are added only on API 29 and up.
        if (sdkInt >= Build.VERSION_CODES.Q) {
            registry.appendModelLoader(Uri.class, InputStream.class,
                    new ScopedMediaLoaderFactory(applicationContext, InputStream.class));
            registry.appendModelLoader(Uri.class, ParcelFileDescriptor.class,
                    new ScopedMediaLoaderFactory(applicationContext, ParcelFileDescriptor.class));
        }
        // The content-resolver loaders for stream, file descriptor and asset descriptor share one
        // flag, read from the media store experiment.
        boolean mediaStoreFlag = experiments.flags.containsKey(MediaStoreExperiment.class);
        registry.appendModelLoader(Uri.class, InputStream.class, new ContentLoaderFactory(contentResolver, mediaStoreFlag, 2));
        registry.appendModelLoader(Uri.class, ParcelFileDescriptor.class,
                new ContentLoaderFactory(contentResolver, mediaStoreFlag, 1));
        registry.appendModelLoader(Uri.class, AssetFileDescriptor.class,
                new ContentLoaderFactory(contentResolver, mediaStoreFlag, 0));
        registry.appendModelLoader(Uri.class, InputStream.class, new TranscoderComponent(20));
        registry.appendModelLoader(URL.class, InputStream.class, new FileOpenerComponent(20));
        registry.appendModelLoader(Uri.class, File.class, new ContextLoaderFactory(applicationContext, 1));
        registry.appendModelLoader(UrlModel.class, InputStream.class, new StreamLoaderComponent(22));
        registry.appendModelLoader(byteArrayClass, ByteBuffer.class, new LoaderComponent(5));
        registry.appendModelLoader(byteArrayClass, InputStream.class, new ByteArrayLoaderComponent(5));
        registry.appendModelLoader(Uri.class, Uri.class, unitLoaderFactory);
        registry.appendModelLoader(Drawable.class, Drawable.class, unitLoaderFactory);
        registry.append("legacy_append", Drawable.class, Drawable.class, new UnitDecoderComponent(2));
        // Transcoders turn decoded Bitmaps, Drawables and GifDrawables into BitmapDrawables or
        // byte arrays. The Drawable transcoder reuses the bitmap and GIF byte transcoders.
        registry.registerTranscoder(Bitmap.class, BitmapDrawable.class, new BitmapDrawableTranscoder(resources));
        registry.registerTranscoder(Bitmap.class, byteArrayClass, bitmapBytesTranscoder);
        registry.registerTranscoder(Drawable.class, byteArrayClass,
                new DrawableBytesTranscoder(bitmapPool, bitmapBytesTranscoder, gifBytesTranscoder));
        registry.registerTranscoder(GifDrawable.class, byteArrayClass, gifBytesTranscoder);
        VideoDecoder byteBufferVideoDecoder = new VideoDecoder(bitmapPool, new PassThroughComponent(20));
        registry.append("legacy_append", ByteBuffer.class, Bitmap.class, byteBufferVideoDecoder);
        registry.append("legacy_append", ByteBuffer.class, BitmapDrawable.class,
                new DecoderAdapter(resources, byteBufferVideoDecoder));
        // The modules list is only checked to be empty here; the first element found becomes an
        // exception.
        Iterator iterator = modules.iterator();
        if (iterator.hasNext()) {
            throw RuntimeHelpers.unexpectedElement(iterator);
        }
        return registry;
    }

    /**
     * Returns the value contained in an {@link Optional}, or defaultValue if empty.
     *
     * @param defaultValue The default value
     * @return The contained value, if present, otherwise {@code defaultValue}.
     */
    public static final Object optionalOrDefault(
            Optional $this$optionalOrDefault,
            Object defaultValue) {
        // defaultValue is evaluated before the call even when the Optional has a value.
        return $this$optionalOrDefault.isPresent() ? $this$optionalOrDefault.get() : defaultValue;
    }

    /**
     * Returns the contained value, if present, otherwise null.
     *
     * @return The contained value, if present, otherwise null.
     */
    public static final Object optionalOrNull(Optional $this$toNullable) {
        // Same result as optionalOrDefault with a null default.
        return $this$toNullable.orElse(null);
    }

    /**
     * Subclasses build the primitive from a version number and raw key bytes; a key that cannot be
     * used is reported through InvalidKeyException.
     */
    public abstract KeyedPrimitive createPrimitive(int version, byte[] keyBytes) throws InvalidKeyException;

    /**
     * Both constructors have empty bodies, and the class declares no instance fields.
     */
    public FileHelper() {
    }

    public FileHelper(int mode) {
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast to T is not checked at runtime, so the original throwable
        // propagates unchanged. At call sites T is inferred as RuntimeException, which lets
        // checked exceptions pass without a throws clause.
        throw (T) thrown;
    }
}
