/*
 * Converts between the generator's working caption data and the stored EditableMeme form, and
 * prepares files and intents around editable memes. getEditableMeme and getMemeCaptions are the
 * two directions of that conversion; the first drops placeholder captions and rounds geometry to
 * whole pixels. The copy methods write a timestamp-named file into the custom image cache dir,
 * taken from bundled assets or the app files dir, and return null when anything fails. The font
 * methods rewrite stored font indexes to a default, either across every stored meme with a
 * write-back or in memory for a single meme.
 */
package com.obletix.editablememes.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;

import com.obletix.data.CaptionData;
import com.obletix.data.Meme;
import com.obletix.data.MemeData;
import com.obletix.editablememes.storage.EditableMemeStorage;
import com.obletix.fonts.storage.FontHelper;
import com.obletix.graphics.ImageHelper;
import com.obletix.help.FileHelper;
import com.obletix.help.FileHelperV2;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.FileSharer;
import com.obletix.memegen6source.GeneratorActivity;
import com.obletix.memegen6source.MainActHelper;
import com.obletix.storage.WorkPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

public class EditableMemeHelper {
    /**
     * Intent extra key; its value is the meme's data file name, not the meme object.
     */
    public static final String EXTRA_EDITABLE_MEME = "editableMeme";
    public static boolean reloadEditableMemes = false;

    /**
     * Builds the storable snapshot: border fields are copied one to one, and captions keep their
     * list order. startX, startY and width are rounded, so 12.5 becomes 13 and 12.4 becomes 12.
     */
    public static EditableMeme getEditableMeme(MemeData memeData, ArrayList<CaptionData> captionDataArray,
                                               String dataFileName, String imageFileName, int scale,
                                               int rotation, boolean isModern, boolean isInternalModern){

        EditableMemeBorder border = new EditableMemeBorder(memeData.borderTop, memeData.borderBottom, memeData.borderLeft,
                memeData.borderRight, memeData.borderSquare, memeData.borderColor, memeData.borderSquareWithOtherBorders,
                memeData.borderRoundCorners);

        ArrayList<EditableMemeText> memeTextList = new ArrayList<EditableMemeText>();

        for (int i = 0; i < captionDataArray.size(); i++){
            CaptionData captionData = captionDataArray.get(i);
            // Because placeholders are skipped, the saved text list can be shorter than
            // captionDataArray, and saved indexes need not match caption indexes.
            if (!captionData.isPlaceHolder()) { //we don't save placeHolders
                EditableMemeText text = new EditableMemeText(Math.round(captionData.startX), Math.round(captionData.startY),
                        Math.round(captionData.width), captionData.outlineSize, captionData.colorIn, captionData.colorOut,
                        captionData.fontSize, captionData.userUperCase, captionData.text, captionData.fontType,
                        captionData.alignment, captionData.maxLines, captionData.rotation);

                memeTextList.add(text);
            }
        }

        EditableMeme editableMeme = new EditableMeme(dataFileName, imageFileName, border, scale, memeTextList, rotation, isModern,
                isInternalModern);

        return editableMeme;
    }

    /**
     * Rebuilds one CaptionData per stored text, in stored order, and returns an empty list when
     * the meme has no texts.
     */
    public static ArrayList<CaptionData> getMemeCaptions(Context context, EditableMeme editableMeme){
        ArrayList<CaptionData> captionArray = new ArrayList<CaptionData>();

        ArrayList<EditableMemeText> memeTexts = editableMeme.getMemeTexts();

        for (int i = 0; i < memeTexts.size(); i++){
            EditableMemeText eText = memeTexts.get(i);

            CaptionData cData = new CaptionData();
            cData.text = eText.text;
            cData.startX = eText.x;
            cData.startY = eText.y;
            cData.width = eText.w;
            cData.outlineSize = eText.outLine;
            cData.colorIn = eText.colorIn;
            cData.colorOut = eText.colorOut;
            cData.fontSize = eText.fontSize;
            // Stored font indexes are mapped through FontHelper to the index in the current sorted
            // font list, which needs the context.
            cData.fontType = FontHelper.getSortedFontIndex(context, eText.storedFontIndex);
            cData.maxLines = eText.maxLines;
            cData.rotation = eText.rotation;
            cData.userUperCase = eText.uperCase;
            cData.alignment = eText.alignment;
            // Both indexes take the list position, so the stored order becomes the drawing order
            // on reload.
            cData.originalIndex = i;
            cData.drawOrder = i;
            cData.setRecommendedDataForPreset(cData);
            captionArray.add(cData);
        }

        return captionArray;
    }

    /**
     * Keeps the source extension so the copy matches its format: "photo.jpg" gives "em_" plus a
     * timestamp plus ".jpg", and a null extension falls back to "png".
     */
    public static String makeImageFileName(File currentImageFile){
        String extension = FileHelperV2.getFileExtension(currentImageFile.getName());
        String ext = "png";
        if (extension != null) {
            ext = extension;
        }
        String newFileName = "em_" + TextHelper.makeTimeStamp() + "." + ext;
        return newFileName;
    }

    /**
     * Only the data file name travels in the intent, so the generator must reload the meme by that
     * name. In picker mode the generator's result comes back to the caller under
     * FileSharer.CODE_PICKER; otherwise launching is handed to
     * MainActHelper.launchIntentOrStoreForAd.
     */
    public static void goToGenerator(Activity activity, EditableMemeUiWrapper emw, boolean isPicker) {

        EditableMeme editableMeme = emw.getEditableMeme();

        Intent genIntent = new Intent(activity, GeneratorActivity.class);
        String editableMemeDataName = editableMeme.getDataFileName();
        genIntent.putExtra(EXTRA_EDITABLE_MEME, editableMemeDataName);

        if (isPicker){
            genIntent.putExtra("isPicker", true);
            activity.startActivityForResult(genIntent, FileSharer.CODE_PICKER);
        } else {
            MainActHelper.launchIntentOrStoreForAd(activity, genIntent);
        }
    }

    /**
     * Both sources use the relative path "memesInternal/" plus the meme's image name, either
     * inside the APK assets or under the app files dir. With upscaleForPhoneHd the image is
     * decoded and doubled in size, so 400x300 becomes 800x600, and then saved as JPEG at quality
     * 90 whatever the source format was. Without it, the bytes are copied unchanged. Any
     * exception, including a failed decode that leaves bitmap null, is caught and turns the result
     * into null.
     */
    public static File makeInternalMemeImageCopy(Activity activity, Meme meme, boolean upscaleForPhoneHd) {

        File customImageCacheDir = WorkPaths.getCustomImageCacheDir(activity);

        // Cache cleanup runs before the new file is created, so it cannot touch the file this call
        // writes.
        FileHelper.deleteOldFilesInDir(customImageCacheDir);

        boolean isInAssets = meme.isImageInAssets(activity);
        String assetURL = meme.getImeSlike();

        // The cache file name is a timestamp with no extension added.
        String toolTime = TextHelper.makeTimeStampFileName();
        File toToolFile = new File(customImageCacheDir, toolTime);

        try {
            InputStream inputStream = null;
            String imagePath = null;
            if (upscaleForPhoneHd) {

                // Render all internal assets in HQ

                Bitmap bitmap = null;

                if (isInAssets){
                    AssetManager assetManager = activity.getResources().getAssets();

                    StringBuilder pathBuilder = new StringBuilder();
                    pathBuilder.append("memesInternal");
                    pathBuilder.append("/");
                    pathBuilder.append(assetURL);
                    String path = pathBuilder.toString();

                    inputStream = assetManager.open(path);
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();

                } else {
                    StringBuilder pathFileBuilder = new StringBuilder();
                    pathFileBuilder.append(activity.getFilesDir().getAbsolutePath() + "/");
                    pathFileBuilder.append("memesInternal");
                    pathFileBuilder.append("/");
                    pathFileBuilder.append(assetURL);
                    imagePath = pathFileBuilder.toString();

                    bitmap = BitmapFactory.decodeFile(imagePath);
                }

                int upscaleScale = 2;
                Bitmap upscaleBitmap = ImageHelper.getResizedBitmap(bitmap, upscaleScale * bitmap.getWidth(), upscaleScale * bitmap.getHeight());
                bitmap.recycle();

                // The finally block closes the stream even when compress or flush throws; the
                // exception then reaches the outer catch and the method returns null.
                FileOutputStream fos = new FileOutputStream(toToolFile);
                try {
                    upscaleBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
                upscaleBitmap.recycle();

            } else {

                if (isInAssets){
                    AssetManager assetManager = activity.getResources().getAssets();

                    StringBuilder pathBuilder = new StringBuilder();
                    pathBuilder.append("memesInternal");
                    pathBuilder.append("/");
                    pathBuilder.append(assetURL);
                    String path = pathBuilder.toString();

                    inputStream = assetManager.open(path);

                    // The asset stream is closed whether or not the copy succeeds.
                    try {
                        FileHelper.copyStreamToFile(inputStream, toToolFile, null);
                    } finally {
                        inputStream.close();
                    }
                } else {
                    StringBuilder pathFileBuilder = new StringBuilder();
                    pathFileBuilder.append(activity.getFilesDir().getAbsolutePath() + "/");
                    pathFileBuilder.append("memesInternal");
                    pathFileBuilder.append("/");
                    pathFileBuilder.append(assetURL);
                    imagePath = pathFileBuilder.toString();

                    File fromFile = new File(imagePath);
                    FileHelperV2.copyFile(fromFile, toToolFile);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            toToolFile = null;
        }

        return toToolFile;
    }

    /**
     * Copies one bundled template image, from the folder named by
     * WorkPaths.getTemplateAssetsFolderName, into a fresh timestamp-named cache file. The bytes
     * are copied unchanged, and any failure returns null.
     */
    public static File makeInternalTemplateCopy(Activity activity, String imeSlike, boolean upscaleForPhoneHd) {

        File customImageCacheDir = WorkPaths.getCustomImageCacheDir(activity);

        FileHelper.deleteOldFilesInDir(customImageCacheDir);

        String toolTime = TextHelper.makeTimeStampFileName();
        File toToolFile = new File(customImageCacheDir, toolTime);

        try {
            AssetManager assetManager = activity.getResources().getAssets();

                InputStream inputStream = null;

                StringBuilder pathBuilder = new StringBuilder();
                pathBuilder.append(WorkPaths.getTemplateAssetsFolderName());
                pathBuilder.append("/");
                pathBuilder.append(imeSlike);
                String path = pathBuilder.toString();

                inputStream = assetManager.open(path);
                try {
                    FileHelper.copyStreamToFile(inputStream, toToolFile, null);
                } finally {
                    inputStream.close();
                }
                inputStream = null;

        } catch (Exception e) {
            e.printStackTrace();
            toToolFile = null;
        }

        return toToolFile;
    }

    /**
     * Loads every stored editable meme and resets each text whose font equals storedFontIndex.
     * Only memes with at least one reset are written back, so a meme with two matching texts out
     * of three gets both reset and a single update call.
     */
    public static void changeFontUsedToDefault(Context context, int storedFontIndex) {
        EditableMemeStorage storage = new EditableMemeStorage(context);
        ArrayList<EditableMeme> editableMemes = storage.getEditableMemes();

        for (int i = 0; i < editableMemes.size(); i++){
            EditableMeme editableMeme = editableMemes.get(i);
            ArrayList<EditableMemeText> memeTexts = editableMeme.getMemeTexts();

            boolean isChanged = false;
            for (int j = 0; j < memeTexts.size(); j++) {
                EditableMemeText memeText = memeTexts.get(j);
                if (memeText.storedFontIndex == storedFontIndex) {
                    EditableMemeHelper.changeFontUsedToDefault(memeText, (editableMeme.isModernMode() || editableMeme.isInternalModern()));
                    isChanged = true;
                }
            }

            if (isChanged){
                storage.updateEditableMemeData(editableMeme);
            }
        }
    }

    /**
     * Memes flagged modern or internal-modern get a different default index from classic memes;
     * the caller decides which flag applies.
     */
    public static void changeFontUsedToDefault(EditableMemeText editableMemeText, boolean isModern) {
        if (isModern) {
            editableMemeText.storedFontIndex = 53;
        } else {
            editableMemeText.storedFontIndex = 0;
        }
    }

    /**
     * Changes the meme only in memory; the caller must save it for the change to persist.
     */
    public static void resetCustomFont(EditableMeme editableMeme) {
        ArrayList<EditableMemeText> memeTexts = editableMeme.getMemeTexts();

        for (int j = 0; j < memeTexts.size(); j++) {
            EditableMemeText memeText = memeTexts.get(j);
            // indexes from 1000 up are custom fonts
            if (memeText.storedFontIndex >= 1000) {
                EditableMemeHelper.changeFontUsedToDefault(memeText, (editableMeme.isModernMode() || editableMeme.isInternalModern()));
            }
        }
    }

    /**
     * %03d pads the counter to at least three digits, so 7 gives "007" and 1234 stays "1234".
     * Locale.US keeps the digits ASCII, and the result ends in ".data".
     */
    public static String getNextFileName(int fileCount){
        String nextFileName = "";
        nextFileName = "Template_" + TextHelper.makeTimeStamp();
        nextFileName += String.format(Locale.US, "%03d", fileCount);
        nextFileName += ".data";
        return nextFileName;
    }


    /*
    * Moves all files from one directory to another.
    */
    private static void moveFilesToDir(File fromDir, File toDir) {
        // listFiles returns null when the path is not a readable directory, and then nothing is
        // moved.
        File[] fi = fromDir.listFiles();
        if (fi != null) {
            for (File f : fi) {
                // Only plain files move, each under its own name; subdirectories are left in
                // place.
                if (f.isFile()) {
                    File toFile = new File(toDir, f.getName());
                    f.renameTo(toFile);
                }
            }
        }
    }

    /*
     * Runs the media scanner over all files in the directory.
     */
    private static void scanCustomFolder(Activity activity, File dirToScan) {
        ArrayList<String> fileNamesList = new ArrayList<String>();

        // Only plain files at the top level are collected; subdirectories are not entered.
        File[] fi = dirToScan.listFiles();
        if (fi != null) {
            for (File f : fi) {
                if (f.isFile()) {
                    String fileName = f.getAbsolutePath();
                    fileNamesList.add(fileName);
                }
            }
        }

        String[] fileNames = new String[fileNamesList.size()];
        for (int i = 0; i < fileNamesList.size(); i++) {
            fileNames[i] = fileNamesList.get(i);
        }

        // Null mime types let the scanner infer each type from the file extension, and the null
        // callback means no completion notice comes back.
        MediaScannerConnection.scanFile(activity,
                fileNames, null,
                null);
    }

}
