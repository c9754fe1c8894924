/*
 * Launches Android intents to share, view, pick and capture images, to hand a chosen image back to
 * a calling activity, and to open other apps and web pages. A second group works out decode sizes
 * for images. A bounds-only decode reads the width and height, and calculateBitmapScale turns them
 * into a power-of-two sample size. The getBitmap and getQualityOptions methods then decode the
 * image or offer sizes from that value, and -1 marks an image that no allowed sample size can fit.
 * File URIs come from Uri.fromFile, or from FileProvider with read grants for internal files, and
 * local paths for content URIs come from FileHelper.getPath.
 */
package com.obletix.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.obletix.firebase.CrashlyticsHelper;
import com.obletix.memegen6source.FileSharer;
import com.obletix.memegen6source.R;

import java.io.File;
import java.io.InputStream;

public class IntentHelper {

    public static final String gPlayCombinerLink = "market://details?id=com.obletix.imagecombinerfree";
    public static final String amazonFbFreeLink = "http://www.amazon.com/gp/mas/dl/android?asin=B00YHC2M12";

    public static final String AmazonCombinerLink = "http://www.amazon.com/gp/mas/dl/android?asin=B00FAP86DS";

    public static final String Messenger_EXTRA_IS_REPLY = "com.facebook.orca.extra.IS_REPLY";
    private static final String EXTRA_APP_ID = "com.facebook.orca.extra.APPLICATION_ID";
    private static final String EXTRA_PROTOCOL_VERSION = "com.facebook.orca.extra.PROTOCOL_VERSION";
    private static final String EXTRA_REPLY_TOKEN = "com.facebook.orca.extra.REPLY_TOKEN";
    private static final int PROTOCOL_VERSION = 20141218;
    private static final int SHARE_TO_MESSENGER_REQUEST_CODE = 1;
    private static final String YOUR_APP_ID = "YOUR_FACEBOOK_APP_ID";

    private static final String LOG_TAG = "IntentHelper";

    private static int currentapiVersion = Build.VERSION.SDK_INT;
    private static String documetnStartPath = "/document/";
    /**
     * Sole recipient put into the EXTRA_EMAIL array by sendReportEmail02.
     */
    private static String reportEmailAdress = "report@memes.example";

    /**
     * Mails a report of one meme to the report address: its name as the subject and the caption
     * texts (may be null) as the body.
     */
    public static void sendReportEmail02(Activity activity, String memeName, String memeText) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a bare mailto: URI is answered only by email handlers, so the chooser
        // lists mail apps and the recipient comes from the EXTRA_EMAIL array.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{reportEmailAdress});
        intent.putExtra(Intent.EXTRA_SUBJECT, memeName);
        if (memeText != null) {
            intent.putExtra(Intent.EXTRA_TEXT, memeText);
        }
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public static void sharePictureSimple(Context context, File imageFile) {
        Uri uri = Uri.fromFile(imageFile);
        Intent waIntent = new Intent(Intent.ACTION_SEND);
        waIntent.setType("image/*");
        waIntent.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(Intent.createChooser(waIntent, null));
    }

    /**
     * Offers the ACTION_SEND handlers plus two message-send actions. The chooser shows the
     * EXTRA_INITIAL_INTENTS entries next to the targets for Intent1, so apps that answer only
     * those actions still appear. All three intents carry the same file URI and the image/jpeg
     * type.
     */
    public static void sharePicture(Context context, File imageFile) {
        Uri uri = Uri.fromFile(imageFile);

        Intent Intent1 = new Intent(android.content.Intent.ACTION_SEND);
        Intent Intent2 = new Intent("android.intent.action.SEND_MSG");
        Intent  Intent3 = new Intent("com.htc.intent.action.SEND_MSG");

        Intent1.setType("image/jpeg");
        Intent2.setType("image/jpeg");
        Intent3.setType("image/jpeg");

        Intent1.putExtra(Intent.EXTRA_STREAM, uri);
        Intent2.putExtra(Intent.EXTRA_STREAM, uri);
        Intent3.putExtra(Intent.EXTRA_STREAM, uri);

        Intent chooser = Intent.createChooser(Intent1, "Send your picture using:");

        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{Intent2, Intent3});
        context.startActivity(chooser);
    }

    public static void sharePicture2(Context context, File imageFile) {
        Uri uri = Uri.fromFile(imageFile);

        Intent Intent1 = new Intent(android.content.Intent.ACTION_SEND);
        Intent Intent2 = new Intent("android.intent.action.SEND_MSG");
        Intent Intent3 = new Intent("com.htc.intent.action.SEND_MSG");

        Intent1.setType("image/*");

        Intent2.setType("image/*");
        Intent3.setType("image/*");

        Intent1.putExtra(Intent.EXTRA_STREAM, uri);
        Intent2.putExtra(Intent.EXTRA_STREAM, uri);
        Intent3.putExtra(Intent.EXTRA_STREAM, uri);


        Intent chooser = Intent.createChooser(Intent1, null);

        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{Intent2, Intent3});
        context.startActivity(chooser);
    }


    /**
     * Ends a start-for-result flow: the caller receives RESULT_OK with the URI as data and
     * isAttachement set to true, then this activity closes. It only reaches a receiver when this
     * activity was started for a result.
     */
    public static void replyPictureToFbMessengerv3(Activity activityCaller, Uri uri) {
        Log.i(LOG_TAG, "replyPictureToFbMessengerv3");
        Intent intentReturn = new Intent(Intent.ACTION_SEND);
        intentReturn.setData(uri);
        intentReturn.putExtra("isAttachement", true);
        activityCaller.setResult(Activity.RESULT_OK, intentReturn);
        activityCaller.finish();
    }

    /**
     * filenameInternal names a file in the app's private files directory (getFileStreamPath). The
     * FileProvider URI built with FileSharer's authority is what other apps can open. The
     * read-grant flag on each intent gives the chosen app access for as long as it handles the
     * intent.
     */
    public static void sharePictureFromInternal(Context context, String filenameInternal) {

        Uri uri = FileProvider.getUriForFile(context, FileSharer.getAuthority(context), context.getFileStreamPath(filenameInternal));

        Intent Intent1 = new Intent(Intent.ACTION_SEND);
        Intent Intent2 = new Intent("android.intent.action.SEND_MSG");
        Intent Intent3 = new Intent("com.htc.intent.action.SEND_MSG");

        Intent1.setType("image/jpeg");
        Intent2.setType("image/jpeg");
        Intent3.setType("image/jpeg");

        Intent1.putExtra(Intent.EXTRA_STREAM, uri);
        Intent2.putExtra(Intent.EXTRA_STREAM, uri);
        Intent3.putExtra(Intent.EXTRA_STREAM, uri);
        Intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent3.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent chooser = Intent.createChooser(Intent1, "Send your picture using:");

        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{Intent2, Intent3});
        context.startActivity(chooser);

    }


    /**
     * Overload for GIFs that starts ACTION_SEND without a chooser, so the system resolver decides
     * which app handles it.
     */
    public static void sharePicture2(Context context, String filePath) {
        File imagefile = new File(filePath);
        Uri uri = Uri.fromFile(imagefile);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/gif");
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        context.startActivity(intent);
    }

    public static void returnAttachement(Activity activityCaller, File imageFile) {

        Uri uriReturn = Uri.fromFile(imageFile);
        returnAttachement(activityCaller, uriReturn);
    }

    public static void returnAttachement(Activity activityCaller, Uri uriReturn) {
        Intent intentReturn = new Intent();
        intentReturn.putExtra("isAttachement", true);
        intentReturn.setData(uriReturn);
        activityCaller.setResult(Activity.RESULT_OK, intentReturn);
        activityCaller.finish();
    }

    public static void openPicture(Context context, File imageFile) {
        Uri uri = Uri.fromFile(imageFile);

        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setDataAndType(Uri.parse("file://" + uri.getPath()), "image/*");
        context.startActivity(intent);
    }

    public static void sendPhotoPickerIntent(Activity activityForResult, int photoPickRequest) {
        Intent openGalleryIntent = new Intent();
        openGalleryIntent.setType("image/*");
        openGalleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        activityForResult.startActivityForResult(Intent.createChooser(openGalleryIntent, null), photoPickRequest);
    }

    /**
     * The camera app writes the full-size photo into cameraImageFile through EXTRA_OUTPUT and
     * reports back under takePhotoRequest. If no app can handle ACTION_IMAGE_CAPTURE, a centered
     * toast is shown and nothing is launched.
     */
    public static void sendCameraIntentExtStorage(Activity activityForResult, File cameraImageFile, int takePhotoRequest) {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(activityForResult.getPackageManager()) != null) {

            Uri outputFileUri = Uri.fromFile(cameraImageFile);



            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            activityForResult.startActivityForResult(takePictureIntent, takePhotoRequest);

        } else {
            Toast toast = Toast.makeText(activityForResult, activityForResult.getString(R.string.noCameraApp), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    public static void sendCameraIntentFileProvider(Activity activityForResult, File cameraImageFile, int takePhotoRequest) {

        // The FileProvider URI is built before the handler check, so it exists even when the toast
        // branch runs.
        Uri outputFileUri = FileSharer.getFileProviderUri(activityForResult, cameraImageFile);


        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // setFlags replaces all earlier flags. Both grants are needed because the camera app
        // writes the photo into the FileProvider URI.
        takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION  | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(activityForResult.getPackageManager()) != null) {

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            activityForResult.startActivityForResult(takePictureIntent, takePhotoRequest);

        } else {
            Toast toast = Toast.makeText(activityForResult, activityForResult.getString(R.string.noCameraApp), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }



    /**
     * inJustDecodeBounds fills only outWidth and outHeight, so no pixel memory is allocated. The
     * result is the sample size that fits sizeLimit on both sides, or -1.
     */
    public static int getScaleForResize(String filePath, int sizeLimit) {
        //Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;


        BitmapFactory.decodeFile(filePath, o);

        return calculateBitmapScale(o, sizeLimit);
    }


    /**
     * A scaleFactor below 1 means the method chooses the value itself: it fits the image within
     * 1024 pixels per side. A supplied factor of 1 or more is used as given.
     */
    public static Bitmap getBitmapFromPath(String path, int scaleFactor) throws Exception {
        Bitmap bitmap;
        // #######  Scale the image to get memory #######
        //Decode image size
        BitmapFactory.Options optionsScale = new BitmapFactory.Options();
        optionsScale.inJustDecodeBounds = true;
        bitmap = BitmapFactory.decodeFile(path, optionsScale);
        if (scaleFactor < 1) {
            scaleFactor = calculateBitmapScale(optionsScale, 1024);
        }

        BitmapFactory.Options optionSet = new BitmapFactory.Options();
        if (bitmap != null) {
            bitmap.recycle();
        }


        // Only a computed -1 lands here, for an image too large even after 512x reduction, and the
        // caller gets null instead of a bitmap.
        if (scaleFactor < 1) {
            return null;
        } else {
            optionSet.inJustDecodeBounds = false;
            // inSampleSize 4 on a 4000x3000 file decodes about 1000x750, using roughly a sixteenth
            // of the memory.
            optionSet.inSampleSize = scaleFactor;
        }


        return BitmapFactory.decodeFile(path, optionSet);
    }


    /**
     * Same two-pass decode as getBitmapFromPath, but the sample size is always computed from
     * newSize. It returns null when no power of two up to 512 fits.
     */
    public static Bitmap getBitmapPreviewFromPath(String path, int newSize) throws Exception {
        Bitmap bitmap;
        // #######  Scale the image to get memory #######
        //Decode image size
        BitmapFactory.Options optionsScale = new BitmapFactory.Options();
        optionsScale.inJustDecodeBounds = true;
        bitmap = BitmapFactory.decodeFile(path, optionsScale);

        int scaleFactor = calculateBitmapScale(optionsScale, newSize);
        BitmapFactory.Options optionSet = new BitmapFactory.Options();
        if (bitmap != null) {
            bitmap.recycle();
        }


        if (scaleFactor < 1) {
            return null;
        } else {
            optionSet.inJustDecodeBounds = false;
            optionSet.inSampleSize = scaleFactor;
        }


        return BitmapFactory.decodeFile(path, optionSet);
    }


    public static Bitmap getBitmapPreviewFromUri(Uri uri, int newSize, Context context) throws Exception {

        Bitmap bitmap;


        // #######  Scale the image to get memory #######
        //Decode image size
        BitmapFactory.Options optionsScale = new BitmapFactory.Options();
        optionsScale.inJustDecodeBounds = true;


        // The stream is opened twice: the bounds-only pass consumes this one, and the pixel decode
        // needs a fresh stream from the start.
        InputStream input = context.getContentResolver().openInputStream(uri);
        bitmap = BitmapFactory.decodeStream(input, null, optionsScale);

        int scaleFactor = calculateBitmapScale(optionsScale, newSize);
        BitmapFactory.Options optionSet = new BitmapFactory.Options();
        if (bitmap != null) {
            bitmap.recycle();
        }

        input.close();



        if (scaleFactor < 1) {
            return null;
        } else {
            optionSet.inJustDecodeBounds = false;
            optionSet.inSampleSize = scaleFactor;
        }


        // Second pass, now decoding pixels at the chosen sample size.
        InputStream input2 = context.getContentResolver().openInputStream(uri);
        Bitmap previewBitmap = BitmapFactory.decodeStream(input2, null, optionSet);
        input2.close();


        return previewBitmap;

    }


    /**
     * Returns the smallest power of two that brings both sides within newSize, or -1 if 512 is not
     * enough; the result is meant for inSampleSize.
     */
    public static int calculateBitmapScale(BitmapFactory.Options o, int newSize) {
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;

        int i;
        // Each failed check halves both sides and doubles scale. Example 4000x3000 with newSize
        // 1024: check 1 fails, giving 2000x1500 and scale 2; check 2 fails, giving 1000x750 and
        // scale 4; check 3 passes and 4 is returned.
        for (i = 1; i <= 10; i++) {
            if(width_tmp <= newSize && height_tmp <= newSize) {
                break;
            }

            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }
        // no fitting scale within 10 halvings
        if (i == 11) {
            scale = -1;
        }
        return scale;
    }


    /**
     * Returns the sample sizes fitting 1024 and 2048 pixels. Bounds are read from the local file
     * when FileHelper resolves a path and from the content stream otherwise. Example: 4000x3000
     * gives 4 and 2, so {4, 2}. 800x600 gives 1 for both, and equal values collapse to {1}. Either
     * entry can be -1 for very large images.
     */
    public static int[] getQualityOptions2(Uri imageSrc, Context context) throws Exception {

        // Placeholders; both branches overwrite them before use.
        int scale1 = 2;
        int scale2 = 1;

        String filePath = getLocalPath2(imageSrc, context);

        if (filePath == null) {

            BitmapFactory.Options optionsScale = new BitmapFactory.Options();
            optionsScale.inJustDecodeBounds = true;

            InputStream inputStream = context.getContentResolver().openInputStream(imageSrc);
            BitmapFactory.decodeStream(inputStream, null, optionsScale);
            scale1 = calculateBitmapScale(optionsScale, 1024);
            scale2 = calculateBitmapScale(optionsScale, 2048);

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (scale1 == scale2) {
                int[] returnArray = {scale1};
                Log.i(LOG_TAG, "getQualityOptions3 return");
                return returnArray;
            } else {
                int[] returnArray = {scale1, scale2};
                Log.i(LOG_TAG, "getQualityOptions3 return");
                return returnArray;
            }

        } else {

            BitmapFactory.Options optionsScale = new BitmapFactory.Options();
            optionsScale.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(filePath, optionsScale);
            scale1 = calculateBitmapScale(optionsScale, 1024);
            scale2 = calculateBitmapScale(optionsScale, 2048);

            if (scale1 == scale2) {
                int[] returnArray = {scale1};
                Log.i(LOG_TAG, "getQualityOptions3 return");
                return returnArray;
            } else {
                int[] returnArray = {scale1, scale2};
                Log.i(LOG_TAG, "getQualityOptions3 return");
                return returnArray;
            }
        }
    }


    /**
     * Gives the same one- or two-element result as getQualityOptions2, but always reads bounds
     * through the content resolver and writes both scales to the crash log.
     */
    public static int[] getQualityOptions3(Uri imageSrc, Context context) throws Exception {

        int scale1 = 2;
        int scale2 = 1;


        BitmapFactory.Options optionsScale = new BitmapFactory.Options();
        optionsScale.inJustDecodeBounds = true;

        InputStream inputStream = context.getContentResolver().openInputStream(imageSrc);
        BitmapFactory.decodeStream(inputStream, null, optionsScale);
        scale1 = calculateBitmapScale(optionsScale, 1024);
        scale2 = calculateBitmapScale(optionsScale, 2048);

        CrashlyticsHelper.appendToLog("scale1: " + scale1);
        CrashlyticsHelper.appendToLog("scale2: " + scale2);

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (scale1 == scale2) {
            int[] returnArray = {scale1};
            Log.i(LOG_TAG, "getQualityOptions3 return");
            return returnArray;
        } else {
            int[] returnArray = {scale1, scale2};
            Log.i(LOG_TAG, "getQualityOptions3 return");
            return returnArray;
        }

    }



    /**
     * True when FileHelper resolves a filesystem path for the URI; URIs without a local path give
     * false.
     */
    public static boolean isThisUriAFIle(Uri uri, Context context) {

        String path = getLocalPath2(uri, context);

        return (path != null);

    }

    public static String getLocalPath2(Uri uri, Context context) {
        String path = null;


        path = FileHelper.getPath(context, uri);

        if (path != null) {
            File attachmentFile = new File(path);
            if (attachmentFile.exists());
        }

        return path;
    }


    /**
     * File-path version of the same result: {scale for 1024, scale for 2048}, or one element when
     * they match.
     */
    public static int[] getQualityOptions(String filePath, Activity activityCaller) {

        int scale1 = 2;
        int scale2 = 1;
        BitmapFactory.Options optionsScale = new BitmapFactory.Options();
        optionsScale.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(filePath, optionsScale);
        scale1 = calculateBitmapScale(optionsScale, 1024);
        scale2 = calculateBitmapScale(optionsScale, 2048);

        if (scale1 == scale2) {
            int[] returnArray = {scale1};
            return returnArray;
        } else {
            int[] returnArray = {scale1, scale2};
            return returnArray;
        }
    }


    /**
     * Logs every extra at debug level as key, value and value class, with null shown for null
     * values. An intent with no extras logs nothing.
     */
    public static void logIntentData(Intent intent, String tag) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        for (String key : bundle.keySet())
        {
            Object value = bundle.get(key);
            Log.d(tag, String.format("%s %s (%s)", key,
                    value, value == null ? null : value.getClass().getName()));
        }
    }

    /**
     * Starts the package's launcher activity. Returns false when getLaunchIntentForPackage finds
     * none, as for an app that is not installed, or when starting it throws.
     */
    public static boolean openApp(Context context, String packageName) {

        PackageManager manager = context.getPackageManager();
        try {
            Intent i = manager.getLaunchIntentForPackage(packageName);
            if (i == null) {
                return false;
            }
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(i);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void launchNewsletter(Context context) {

        // Opens the page in whatever app handles ACTION_VIEW for https links, typically a browser.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://my.sendinblue.com/users/subscribe/js_id/YOUR_JS_ID/id/1"));
        context.startActivity(i);

    }

    public static void launchFbGroup(Context context) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://www.facebook.com/groups/ExampleAppCommunity/"));
        context.startActivity(i);

    }

    /**
     * Returns the text after the first slash: "image/png" gives "png". A string with no slash
     * comes back whole, since indexOf gives -1 and the substring starts at 0. Null gives null.
     */
    public static String getExtensionFromMimeType(String mimeType) {
        String extension = null;
        try {
            if (mimeType != null) {
                extension = mimeType.substring(mimeType.indexOf("/") + 1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return extension;
    }


    /**
     * Reads DISPLAY_NAME from the first row the content resolver returns for the URI. Any
     * exception, including a null cursor, is printed and yields null, and the cursor is closed in
     * finally either way.
     */
    public static String getFilenameFromUri(Context context, Uri uri) {
        String filename = null;
        Cursor returnCursor = null;
        try {

            returnCursor = context.getContentResolver().query(uri, null, null, null, null);
            int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
            returnCursor.moveToFirst();
            filename = returnCursor.getString(nameIndex);


        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (returnCursor != null) {
                returnCursor.close();
            }
        }
        return filename;
    }

}
