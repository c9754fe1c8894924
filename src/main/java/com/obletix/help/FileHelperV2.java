/*
 * Static file utilities for an Android app: copying between files, content URIs and streams with
 * an optional size cap, getting names, extensions and MIME types from paths and URIs, clearing old
 * files, reading and writing text, and building output file names from a user setting. Most
 * methods catch failures, print the stack trace and report them as false or null instead of
 * throwing. The exceptions are copyStreamWithLimit, which throws, copyUriToFileWithLimit, which
 * throws only when the size cap is exceeded, and copyFile, which can throw from file creation or
 * channel close.
 */
package com.obletix.help;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class FileHelperV2 {

    /**
     * Returns false when the transfer fails, and deletes the destination only if this call created
     * it; an existing destination is opened for writing, which truncates it.
     */
    public static boolean copyFile(File src, File dst) throws IOException {
        boolean isAllGood = true;
        boolean isDestCreated = false;

        if (!dst.exists()) {
            dst.createNewFile();
            isDestCreated = true;
        }
        FileChannel inChannel = null;
        FileChannel outChannel = null;

        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            // Transfers the whole source length in one call, starting at destination offset 0.
            outChannel.transferFrom(inChannel,
                    0, inChannel.size());
        } catch (Exception e) {
            e.printStackTrace();
            isAllGood = false;
        } finally {

            if (!isAllGood && isDestCreated) {
                FileHelperV2.safeDelete(dst);
            }

            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }
        if (!isAllGood){
            return false;
        }
        return true;
    }

    /**
     * Copies through a 1 KB buffer and returns false on any failure, including a missing file, a
     * null output stream from the resolver, or a close error.
     */
    public static boolean copyFileToUri(File src, Uri dstUri,
                                        Context context) {
        boolean isAllGood = true;
        FileInputStream in = null;
        OutputStream out = null;

        try {
            in = new FileInputStream(src);
            out = context.getContentResolver().openOutputStream(dstUri);

            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }

        } catch (Exception e) {
            e.printStackTrace();
            isAllGood = false;
        } finally {

            try {
                in.close();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
                isAllGood = false;
            }
        }

        if (!isAllGood){
            return false;
        }

        return true;
    }


    /**
     * A null maxSize means no limit. The size is checked after each write, so with maxSize 1500
     * the second 1024-byte chunk brings the count to 2048, the file is deleted and the exception
     * is thrown. The caller keeps ownership of in.
     */
    public static void copyStreamWithLimit(InputStream in, File dst, Long maxSize)
            throws SizeExceededException, IOException {
        OutputStream out = new FileOutputStream(dst);
        try {
            byte[] buffer = new byte[1024];
            int length;
            long countSize = 0;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
                countSize = countSize + (long) length;
                if (maxSize != null && countSize > maxSize.longValue()) {
                    out.flush();
                    out.close();
                    dst.delete();
                    throw new SizeExceededException();
                }
            }
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * Passes no limit, so a size error is not expected, and any other failure gives false.
     */
    public static boolean copyUriToFile(Uri uri, File dst, Context context) {
        try {
            return copyUriToFileWithLimit(uri, dst, context, null);
        } catch (SizeExceededException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean copyUriToFileWithLimit(Uri uri, File dst, Context context, Long maxSize)
            throws SizeExceededException {
        boolean sizeExceeded = false;
        boolean isAllGood = true;
        InputStream in = null;

        try {
            in = context.getContentResolver().openInputStream(uri);

            copyStreamWithLimit(in, dst, maxSize);
        } catch (Exception e) {
            e.printStackTrace();
            // Other exceptions are swallowed, but a size overrun is remembered so it can be
            // rethrown to the caller after the input is closed.
            if (e instanceof SizeExceededException) {
                sizeExceeded = true;
            }
            isAllGood = false;
        } finally {

            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (sizeExceeded) {
            throw new SizeExceededException();
        }

        if (!isAllGood){
            return false;
        }

        return true;
    }

    /**
     * Returns the text after the last '/' with the first matching image extension removed.
     * Extensions are tried in a fixed order, and only the all-lower or all-upper spelling matches.
     * For example, "/a/b/photo.png" gives "photo", while null or empty input gives "".
     */
    public static String stripImageExtension(String namePath) {
        String name = "";
        if (!TextUtils.isEmpty(namePath)) {
            int modeSlash = namePath.lastIndexOf("/");
            int modeDot = namePath.lastIndexOf(".jpg");
            if (modeDot == -1) {
                modeDot = namePath.lastIndexOf(".JPG");
            }
            if (modeDot == -1) {
                modeDot = namePath.lastIndexOf(".jpeg");
            }
            if (modeDot == -1) {
                modeDot = namePath.lastIndexOf(".JPEG");
            }
            if (modeDot == -1) {
                modeDot = namePath.lastIndexOf(".PNG");
            }
            if (modeDot == -1) {
                modeDot = namePath.lastIndexOf(".png");
            }
            if (modeDot == -1) {
                modeDot = namePath.lastIndexOf(".gif");
            }
            if (modeDot == -1) {
                modeDot = namePath.lastIndexOf(".gif".toUpperCase());
            }
            if (modeDot == -1) {
                modeDot = namePath.lastIndexOf(".webp");
            }
            if (modeDot == -1) {
                modeDot = namePath.lastIndexOf(".webp".toUpperCase());
            }
            // An extension found at index 0 is not removed, so ".png" is returned unchanged.
            if (modeDot > 0){
                name = namePath.substring(modeSlash + 1, modeDot);
            } else {
                name = namePath.substring(modeSlash + 1);
            }
        }

        return name;
    }

    /**
     * Lower-cased text after the last dot, or null when there is no dot or the dot is the first
     * character (".nomedia"); fileName must not be null.
     */
    public static String getFileExtension(String fileName) {
        int pos = fileName.lastIndexOf(".");
        if (pos > 0) {
            return fileName.substring(pos + 1).toLowerCase();
        }
        return null;
    }

    public static File createDirectory(String directory) {
        File localFileDirectory = new File(directory);
        // The result of mkdirs is ignored, so the returned File may not exist.
        localFileDirectory.mkdirs();
        return localFileDirectory;
    }

    // Deletes entries of the directory last modified more than one day ago
    public static void deleteOldFiles(File directory) {
        long now = System.currentTimeMillis();
        if (directory.isDirectory()) {
            String[] children = directory.list();
            for (int i = 0; i < children.length; i++) {
                try {
                    File child = new File(directory, children[i]);
                    // 86,400,000 ms is 24 hours; a subdirectory is removed only if File.delete
                    // succeeds on it, which requires it to be empty.
                    if (now - child.lastModified() > 86400000L) {
                        child.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void safeDelete(File file) {
        // Logs every path it is asked to delete, whether or not the file exists; the result of
        // delete is ignored.
        Log.i("safeDelete", file.getPath());
        try {
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Checked exception with no message, used only to signal that a copy exceeded its size cap.
     */
    public static class SizeExceededException extends Exception {
    }

    public static String getFileNameFromPath(String path) {
        if (path != null) {
            try {
                File file = new File(path);
                return file.getName();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String getFileName(Uri uri, Context context) {
        String result = null;
        // For content URIs the provider's display name is preferred, and if it is missing the code
        // falls back to the last segment of the URI path.
        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (index >= 0) {
                        result = cursor.getString(index);
                    }
                }
            } finally {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    public static String getMimeType(Context context, Uri uri) {
        String mimeType = null;
        // Content URIs ask the resolver; any other scheme looks up the lower-cased extension from
        // the URI text, and the result can be null for an unknown type.
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = context.getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri
                    .toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileExtension.toLowerCase());
        }
        return mimeType;
    }

    public static void writeText(String content, File file) {
        FileWriter fw = null;
        try {
            // Overwrites the file using the platform default charset; failures are only printed.
            fw = new FileWriter(file);
            fw.write(content);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String readText(File file) {
        StringBuilder text = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                // readLine drops line separators, so "a\nb" comes back as "ab"; null is returned
                // on any read failure.
                text.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }  finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return text.toString();
    }

    public static String buildFileName(Context context, String prepend, String append) {
        // Format setting 0 means a date stamp and 1 means four random characters; any other value
        // returns null.
        int option = SettingsHelper.getFileNameFormat(context);
        String name = null;
        switch (option) {
            case 0: {
                name = buildNameWithDate(context, prepend, append);
                break;
            }
            case 1: {
                name = buildNameWithRandom(context, prepend, append);
                break;
            }
        }
        return name;
    }

    private static String buildNameWithDate(Context context, String prepend, String append) {
        // Uses the device's default locale and time zone; for example, prepend "IMG_" and append
        // ".gif" give "IMG_" followed by 14 digits and ".gif".
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
        return prepend + sdf.format(new Date()) + append;
    }

    public static String buildNameWithRandom(Context context, String prepend, String append) {
        // Needs TextHelper.getUniqueString() to return at least four characters, or substring
        // throws.
        return  prepend + TextHelper.getUniqueString().substring(0, 4) + append;
    }

    /**
     * Whole file as text, or null when it cannot be read.
     */
    public static String loadStringFromFile(File file) {
        // Reads raw characters instead of lines, so line separators are kept, unlike readText.
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                StringBuilder text = new StringBuilder();
                char[] buffer = new char[4096];
                int read;
                while ((read = reader.read(buffer)) != -1) {
                    text.append(buffer, 0, read);
                }
                return text.toString();
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the text over the file, creating its folder; false when writing fails.
     */
    public static boolean saveStringToFile(String text, File file) {
        try {
            // A bare file name has no parent, so no folder is created; mkdirs failing only shows
            // up when the FileWriter cannot be opened.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            FileWriter writer = new FileWriter(file, false);
            try {
                writer.write(text);
            } finally {
                writer.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
