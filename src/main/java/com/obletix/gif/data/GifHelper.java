/*
 * Gathers GIF size limits, a GIF type check for content URIs, and the launchers for the GIF view,
 * trim, generator, preview and Tenor screens. Each opener takes an isPicker flag. When the flag is
 * set, it adds the "isPicker" extra and starts the screen for a result with
 * FileSharer.CODE_PICKER, so the calling activity gets the picked result back in onActivityResult.
 * Otherwise the screen is started normally. The view and trim intents are built by separate
 * getters, so MgTenorCallback can reuse the view intent.
 */
package com.obletix.gif.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obletix.gif.ui.GifGeneratorActivity;
import com.obletix.gif.ui.GifPreviewActivity;
import com.obletix.gif.ui.GifTrimActivity;
import com.obletix.gif.ui.GifViewActivity;
import com.obletix.help.FileHelper;
import com.obletix.help.MediaHelper;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.FileSharer;
import com.obletix.memegen6source.MainActHelper;
import com.obletix.tenor.TenorController;

import java.io.File;

public class GifHelper {

    public static final int gifMinLimit = 100;
    public static final int gifPreviewSize = 1024;

    public static final int clipGifMaxLimit = 60000;
    public static final int clipGifSugestions = 20000;

    /**
     * The content resolver's MIME type comes first. The file extension is only used when the URI
     * resolves to a file that exists and the resolver gave no type. MediaHelper.checkMimeType then
     * decides whether the result counts as a GIF.
     */
    public static boolean isImageGif(Context context, Uri uri) {
        String mime = null;
        String filePath = FileHelper.getPath(context, uri);

        boolean fileFound = false;
        if(filePath != null) {
            File imgFile = new File(filePath);
            if(imgFile.exists()) {
                fileFound = true;
            }
        }

        mime = context.getContentResolver().getType(uri);
        if(fileFound) {
            TextHelper.parseNameFromPath(filePath);
            // Example: a file path ending in .gif whose resolver type is null falls back to the
            // extension from TextHelper.getExtension.
            if(mime == null) {
                mime = TextHelper.getExtension(filePath);
            }
        }

        MediaHelper.MediaType mediaType = MediaHelper.checkMimeType(mime);
        if(mediaType == MediaHelper.MediaType.gif) {
            return true;
        } else {
            return false;
        }
    }

    public static void openGifViewActivity(Activity activity, String filepath, boolean isPicker) {
        Intent gifViewIntent = getGifViewIntent(activity, filepath);
        if(isPicker) {
            // The target screen reads this extra to know it must return a result instead of acting
            // on its own.
            gifViewIntent.putExtra("isPicker", true);
            activity.startActivityForResult(gifViewIntent, FileSharer.CODE_PICKER);
        } else {
            activity.startActivity(gifViewIntent);
        }
    }

    public static Intent getGifViewIntent(Activity activity, String filepath) {
        Intent gifViewIntent = new Intent(activity, GifViewActivity.class);
        // View, trim and preview screens all read the file path from the same "EXTRA_FILEPATH"
        // key.
        gifViewIntent.putExtra("EXTRA_FILEPATH", filepath);
        return gifViewIntent;
    }

    public static void openGifTrimActivity(Activity activity, String filepath, boolean isPicker) {
        Intent gifTrimIntent = getGifTrimIntent(activity, filepath);
        if(isPicker) {
            gifTrimIntent.putExtra("isPicker", true);
            activity.startActivityForResult(gifTrimIntent, FileSharer.CODE_PICKER);
        } else {
            activity.startActivity(gifTrimIntent);
        }
    }

    public static Intent getGifTrimIntent(Activity activity, String filepath) {
        Intent gifViewIntent = new Intent(activity, GifTrimActivity.class);
        gifViewIntent.putExtra("EXTRA_FILEPATH", filepath);
        return gifViewIntent;
    }

    /**
     * The generator takes no file path, so only the picker flag is passed.
     */
    public static void openGifGeneratorActivity(Activity activity, boolean isPicker) {
        Intent gifDataIntent = new Intent(activity, GifGeneratorActivity.class);
        if(isPicker){
            gifDataIntent.putExtra("isPicker", true);
            activity.startActivityForResult(gifDataIntent, FileSharer.CODE_PICKER);
        } else {
            activity.startActivity(gifDataIntent);
        }
    }

    public static void openGifPreviewActivity(Activity activity, boolean isPicker, String gifpath){
        Intent gifGenerateIntent = new Intent(activity, GifPreviewActivity.class);
        gifGenerateIntent.putExtra("EXTRA_FILEPATH", gifpath);

        if(isPicker){
            gifGenerateIntent.putExtra("isPicker", true);
            activity.startActivityForResult(gifGenerateIntent, FileSharer.CODE_PICKER);
        }else{
            activity.startActivity(gifGenerateIntent);
        }
    }

    /**
     * The factory must be set before the Tenor screens start, so they build their callbacks as
     * MgTenorCallback. The intent is then passed to MainActHelper.launchIntentOrStoreForAd instead
     * of being started directly.
     */
    public static void prepareAndOpenTenor(Activity activity) {
        TenorController.setTenorListenerFactory(new MgTenorListFactory());
        MainActHelper.launchIntentOrStoreForAd(activity, TenorController.getTenorIntent(activity));
    }
}
