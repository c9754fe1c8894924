package com.obletix.stickerv2.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.caverock.androidsvg.SVG;
import com.obletix.graphics.ImageHelper;
import com.obletix.help.DpiHelper;
import com.obletix.help.IntentHelper;
import com.obletix.storage.WorkPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class StickerV2 {
    public String folderName = null;
    public String fileName = null;
    public boolean isMirrored = false;
    public boolean isSvg = false;
    public boolean isLocked = false;
    public boolean isNew = false;

    /**
     * Holds the cache file name. For example, folder "emoji" with unmirrored "smile.png" gives
     * "emoji_n_smile.png", so mirrored and plain versions are cached separately.
     */
    private String thumbFileName = null;
    private static final String String_svg_ext = ".svg";
    private static final String LOG_TAG = "StickerV2L";

    public StickerV2(String fileName, String folderName, boolean isMirrored) {
        this.fileName = fileName;
        this.folderName = folderName;
        this.isMirrored = isMirrored;
        // generateThumbFileName reads isMirrored and fileName, so both must be assigned before
        // this line.
        this.thumbFileName = folderName + StickerV2Factory.String_underScore + generateThumbFileName();
        this.isLocked = false;
        this.isNew = false;
        // isSvg is derived from the extension only here. Changing the public fileName later does
        // not update it.
        checkIfSvg();
    }

    /**
     * The test is case-insensitive, so "A.SVG" counts. With a null fileName, isSvg keeps its
     * current value.
     */
    private boolean checkIfSvg() {
        if (fileName != null) {
            if (fileName.toLowerCase().endsWith(String_svg_ext)) {
                isSvg = true;
            } else {
                isSvg = false;
            }
        }
        return isSvg;
    }

    public synchronized Bitmap getThumbnail(Context context) {
        boolean bitmapFound = false;
        Bitmap thumbnailBitmap = null;

        String cachePath = WorkPaths.getStickerV2ThumbnailCachePath(context);
        File file = new File(cachePath, thumbFileName);
        if (file.exists()) {
            thumbnailBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (ImageHelper.isBitmapOk(thumbnailBitmap)) {
                bitmapFound = true;
            } else {
                file.delete();
            }
        }

        if (bitmapFound) {
            return thumbnailBitmap;
        } else {
            // The freshly rendered thumbnail is returned but not written to the cache here.
            thumbnailBitmap = makeThumbnail(context);
        }
        return thumbnailBitmap;
    }

    /**
     * Renders at the requested size and never touches the thumbnail cache.
     */
    public Bitmap getStickerBitmap(Context context, int stickerSizePixels) {
        if (isSvg) {
            return makeStickerFromSvg(context, stickerSizePixels);
        } else {
            return makeStickerFromBitmap(context, stickerSizePixels);
        }
    }

    private Bitmap makeThumbnail(Context context) {
        boolean isFullDpiScreen = DpiHelper.isScreenFullHd(context);
        int stickerSizePixels = 0;
        if (isFullDpiScreen) {
            stickerSizePixels = 256;
        } else {
            stickerSizePixels = 128;
        }
        if (isSvg) {
            return makeStickerFromSvg(context, stickerSizePixels);
        } else {
            return makeStickerFromBitmap(context, stickerSizePixels);
        }
    }

    private Bitmap makeStickerFromBitmap(Context context, int stickerSizePixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap fullBitmap = null;
        Bitmap bitmap = null;
        // The first pass only measures. In this mode decodeStream fills outWidth and outHeight and
        // returns null.
        options.inJustDecodeBounds = true;
        try {
            String filePath = StickerV2Factory.String_sticker_assets + folderName + StickerV2Factory.String_slash + fileName;
            InputStream isBounds = context.getResources()
                    .getAssets().open(filePath);
            fullBitmap = BitmapFactory.decodeStream(isBounds,
                    null, options);
            // The helper turns the measured size and the target size into a subsample factor.
            // Values below 1 are raised to 1, which means full resolution.
            int scale = IntentHelper.calculateBitmapScale(options,
                    stickerSizePixels);
            if (scale < 1) {
                scale = 1;
            }
            BitmapFactory.Options optionsInput = new BitmapFactory.Options();
            if (fullBitmap != null) {
                fullBitmap.recycle();
            }
            isBounds.close();

            optionsInput.inJustDecodeBounds = false;
            optionsInput.inSampleSize = scale;
            // The asset is reopened because the first stream was consumed by the bounds pass.
            InputStream is = context.getResources().getAssets()
                    .open(filePath);
            bitmap = BitmapFactory.decodeStream(is, null, optionsInput);
            is.close();
            // The unmirrored bitmap is recycled once the mirrored copy exists, so the caller
            // receives a single bitmap.
            if (isMirrored) {
                Bitmap mirrorBitmap = ImageHelper.mirror(bitmap);
                if (bitmap != null) {
                    bitmap.recycle();
                }
                bitmap = mirrorBitmap;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private Bitmap makeStickerFromSvg(Context context, int stickerSizePixels) {
        Bitmap resizedBitmap = null;
        try {
            String filePath = StickerV2Factory.String_sticker_assets + folderName + StickerV2Factory.String_slash + fileName;
            SVG svg = SVG.getFromAsset(context.getAssets(), filePath);
            if (svg != null) {
                // Fits the document inside a square of stickerSizePixels. A wide document keeps
                // the full width and a tall or square one keeps the full height. For example, at
                // 256 an aspect ratio of 2 gives 256x128 and a ratio of 0.5 gives 128x256.
                float myWidth = (float) stickerSizePixels;
                float myHeight = (float)stickerSizePixels;

                float aspectRatio = svg.getDocumentAspectRatio();
                if (aspectRatio > 1) {
                    myHeight = myWidth/aspectRatio;
                } else {
                    myWidth = myWidth * aspectRatio;
                }

                int stickerWidth = Math.round(myWidth);
                int stickerHeight = Math.round(myHeight);
                // Setting the document size makes renderToCanvas scale the drawing to the bitmap
                // dimensions.
                svg.setDocumentWidth(stickerWidth);
                svg.setDocumentHeight(stickerHeight);
                Bitmap svgBitmap = Bitmap.createBitmap(stickerWidth, stickerHeight, Bitmap.Config.ARGB_8888);
                Canvas bitmapCanvas = new Canvas(svgBitmap);
                bitmapCanvas.drawARGB(0,255,255,255);
                svg.renderToCanvas(bitmapCanvas);
                if (isMirrored) {
                    Bitmap mirrorBitmap = ImageHelper.mirror(svgBitmap);
                    svgBitmap.recycle();
                    svgBitmap = mirrorBitmap;
                }
                resizedBitmap = svgBitmap;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resizedBitmap;
    }

    private String generateThumbFileName() {
        if (isMirrored) {
            // The "m_" and "n_" prefixes keep mirrored and plain thumbnails of the same file
            // apart.
            return "m_" + fileName;
        } else {
            return "n_" + fileName;
        }
    }

    /**
     * Starts a new, unpooled thread on each call and returns at once. The bitmap is compressed
     * later, so the caller must not recycle it until then.
     */
    public void addThumnbailToCacheBackground(final Context context, final Bitmap previewToStore) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                addThumnbailToCache(context, previewToStore);
            }
        }).start();
    }


    /**
     * Writes only when no file exists yet, so the first stored thumbnail wins. mkdir creates only
     * the last directory level.
     */
    private synchronized void addThumnbailToCache(Context context, Bitmap previewToStore) {
        try {
            String cachePath = WorkPaths.getStickerV2ThumbnailCachePath(context);
            File folder = new File(cachePath);
            if (!folder.exists()) {
                folder.mkdir();
            }
            File file = new File(folder, thumbFileName);
            if (!file.exists()) {
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    // PNG is lossless, so the quality value 90 has no effect.
                    previewToStore.compress(Bitmap.CompressFormat.PNG, 90, fos);
                } finally {
                    // The stream is closed even when compress throws.
                    fos.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getThumbFileName() {
        return thumbFileName;
    }
}
