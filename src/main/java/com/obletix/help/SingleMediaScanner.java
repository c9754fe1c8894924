/*
 * Gets the Android media scanner to index one file, and removes an image's entry from the
 * MediaStore. The constructor connects at once. The connected callback then scans the file, and
 * the completion callback disconnects, so each instance does one scan. deleteFile works on its own
 * thread: it finds the image row whose DATA path matches the file and deletes it by id.
 */
package com.obletix.help;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    private MediaScannerConnection mMs;
    private File mFile;

    public SingleMediaScanner(Context context, File f) {
        mFile = f;
        mMs = new MediaScannerConnection(context, this);
        // Connecting returns before the scanner is ready, so the scan waits for
        // onMediaScannerConnected.
        mMs.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        mMs.scanFile(mFile.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Closes the connection after this instance's only scan.
        mMs.disconnect();
    }

    public static void deleteFile(final Context context, final File file){
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                String[] projection = new String[] { MediaStore.Images.Media._ID };
                String selection = MediaStore.Images.Media.DATA + " = ?";
                String[] selectionArgs = new String[] { file.getAbsolutePath() };

                ContentResolver contentResolver = context.getContentResolver();
                Cursor c = contentResolver.query( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
                // Only the first matching row is deleted; with no match, nothing is removed.
                if (c.moveToFirst()) {
                    long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    contentResolver.delete(deleteUri, null, null);
                }
                c.close();
            }

        });
        t.start();
    }
}
