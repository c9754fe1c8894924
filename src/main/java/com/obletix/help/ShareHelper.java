/*
 * Shares an image from the app's FileProvider directory to a named social app or to the general
 * chooser. Each shareTo method fixes a package name and passes it to shareToPackageName, which
 * builds the Intent with makeProviderShareIntent and starts a chooser. The file name is resolved
 * against WorkPaths.getFileProviderPath and turned into a content URI with FileSharer's authority.
 * When the user setting is on, a shared meme is also copied on a background thread into a visible
 * folder and then media-scanned on the UI thread.
 */
package com.obletix.help;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.obletix.memegen6source.AppVersion;
import com.obletix.memegen6source.FileSharer;
import com.obletix.storage.WorkPaths;

import java.io.File;

public class ShareHelper {

    private static final String TAG = "ShareHelperL";

    public static final String EXTRA_URI = "EXTRA_URI";
    public static final String EXTRA_IS_ATTACHEMENT = "isAttachement";
    public static final String EXTRA_PICKER = "isPicker";

    public static void shareToFacebook(Activity context, String fileName) {
        String pkg = "com.facebook.katana";
        shareToPackageName(context, fileName, pkg);
    }

    public static void shareToInstagram(Activity context, String fileName) {
        String pkg = "com.instagram.android";
        shareToPackageName(context, fileName, pkg);
    }

    public static void shareToMessenger(Activity context, String fileName) {
        String pkg = "com.facebook.orca";
        shareToPackageName(context, fileName, pkg);
    }

    public static void shareToTwitter(Activity context, String fileName) {
        String pkg = "com.twitter.android";
        shareToPackageName(context, fileName, pkg);
    }

    /**
     * Targets pkg only if it is installed. When the lookup throws, the package is cleared so the
     * chooser lists every app that accepts the image.
     */
    private static void shareToPackageName(Activity context, String fileName, String pkg) {
        Intent shareIntent = makeProviderShareIntent(context, fileName);

        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            shareIntent.setPackage(pkg);
            context.startActivity(Intent.createChooser(shareIntent, null));
        } catch (Exception e) {
            shareIntent.setPackage(null);
            context.startActivity(Intent.createChooser(shareIntent, null));
        }

    }

    /**
     * The content URI lets the receiving app read the file without direct file access. The
     * read-permission flag grants that access for this URI.
     */
    private static Intent makeProviderShareIntent(Activity context, String fileName) {
        Boolean isKindle = AppVersion.isDeviceKindle();

        String fileProviderpath = WorkPaths.getFileProviderPath(context);
        File newFile = new File(fileProviderpath, fileName);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");

        Uri contentUri = FileProvider.getUriForFile(
                context,
                FileSharer.getAuthority(context),
                newFile);

        // On Kindle the MIME type comes from the content resolver, and the URI is also put in
        // ClipData so the read grant covers it. setFlags here replaces all flags, whereas the
        // other branch adds to them.
        if(isKindle) {
            shareIntent.setType(context.getContentResolver().getType(contentUri));

            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setClipData(ClipData.newRawUri(null, contentUri));
        } else {
            shareIntent.setType("image/*");
            Log.i(TAG, "uri: " + contentUri.toString());
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        return shareIntent;
    }

    /**
     * Does nothing unless the save-shared-memes setting is on. The copy runs on a new thread so
     * file I/O stays off the caller's thread.
     */
    public static void copySharedMemeToStorage(final File sharedMemeFile, final Activity activity) {
        if (SettingsHelper.getSaveSharedMemes(activity)) {
            Thread mediaScannerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String sharedVisibleMemes = WorkPaths.getSharedVisibleMemes(activity);
                        File sharedVisibleMemesFile = new File(sharedVisibleMemes);
                        sharedVisibleMemesFile.mkdirs();
                        // A timestamp-based name keeps each copy separate in the visible folder.
                        String newFileName = TextHelper.makeTimeStampFileName();
                        final File newFile = new File(sharedVisibleMemesFile, newFileName);
                        FileHelper.copyFile(sharedMemeFile, newFile);

                        // The media scan is posted to the UI thread only after the copy finishes,
                        // so the scanner sees the complete file. Any failure is printed and
                        // otherwise ignored.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    new SingleMediaScanner(activity, newFile);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } catch (Exception ex) { ex.printStackTrace(); }
                }
            });
            mediaScannerThread.start();
        }
    }

    /**
     * Reads the stored counter and writes it back plus one.
     */
    public static void increaseSaveShareCounter(Activity activity) {
        int shareSaveCounter = SettingsHelper.getShareSaveCounter(activity);
        SettingsHelper.setShareSaveCounter(shareSaveCounter + 1, activity);
    }
}
