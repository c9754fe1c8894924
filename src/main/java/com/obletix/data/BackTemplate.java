/*
 * Supplies the background choices for the canvas: every image in a template assets folder plus a
 * fixed palette of solid colors. loadTemplateList builds this list once, images before colors, and
 * caches it in a static field. Each template can then render a 256-pixel preview through
 * getThumbail, and color templates can also render a full square background.
 */
package com.obletix.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import com.obletix.help.IntentHelper;
import com.obletix.help.SettingsHelper;
import com.obletix.storage.WorkPaths;

import java.io.InputStream;
import java.util.ArrayList;

public class BackTemplate {

    /**
     * Six-digit hex RGB strings. parseColor prefixes each with # before Color.parseColor, so a
     * malformed entry throws while the list is being built. Their order here is the order in which
     * they follow the images.
     */
    private static final String[] backColorArray = new String[]{"Ffffff", "000000", "f3ec63", "f3ec19", "f5b52d", "f57f20", "ea583b", "ea4624", "e7676a",
            "ff1b26", "ff5b93", "ff1b93", "b52f91", "674791", "672f91", "0044ff", "0096ff", "00d7ff", "05dc05", "01c94c", "69c967",
            "ff7140", "ff71ff", "671e05"};

    public boolean isImage;
    public String fileName;
    public String colorName;
    /**
     * Set by parseColor; stays 0, fully transparent, for image templates.
     */
    public int backColor = 0;

    /**
     * Active name plus c: color "000000" gives "000000c", and an image gives its asset file name
     * plus c.
     */
    public String getCacheName() {
        String cacheName;
        if (isImage) {
            cacheName = fileName + "c";
        } else {
            cacheName = colorName + "c";
        }
        return cacheName;
    }

    public Bitmap getThumbail(Context context) {
        Bitmap thumbNail;

        if (isImage) {
            thumbNail = getThumbailFile(context);
        } else {
            thumbNail = getThumbailColor(context);
        }

        return thumbNail;
    }

    private Bitmap getThumbailColor(Context context) {
        int w = 256;
        int h = 256;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        c.drawColor(backColor);
        return bitmap;
    }

    /**
     * Returns null for image templates. The side is 1024, or 2048 when high-quality rendering is
     * set, which quadruples the pixel memory.
     */
    public Bitmap getBackgroundColor(Context context) {
        Bitmap bitmap = null;
        if (!isImage) {
            int w = 1024;
            if (SettingsHelper.getRenderHq(context)) {
                w = 2048;
            }
            bitmap = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            c.drawColor(backColor);
        }

        return bitmap;
    }

    /**
     * Two-pass decode: the first pass reads only the bounds into options, and calculateBitmapScale
     * turns them into a sample size for a 256-pixel target; the second pass decodes with that
     * size. Any failure, such as a missing asset, is printed and yields null.
     */
    private Bitmap getThumbailFile(Context context) {
        String templateNameAssets = WorkPaths.getTemplateAssetsFolderName();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        Bitmap src = null;
        Bitmap tempBitmap = null;

        try {
            InputStream isTemp = context.getResources().getAssets().open(templateNameAssets + "/" + fileName);
            src = BitmapFactory.decodeStream(isTemp, null, options);

            int scale = IntentHelper.calculateBitmapScale(options, 256);
            // A scale below 1 is clamped to 1, which means no downsampling.
            if (scale < 1) {
                scale = 1;
            }

            BitmapFactory.Options op2 = new BitmapFactory.Options();

            if (src != null) {
                src.recycle();
            }

            op2.inJustDecodeBounds = false;
            op2.inSampleSize = scale;

            // The bounds pass has consumed the first stream, so the asset is closed and opened
            // again for the real decode.
            isTemp.close();

            AssetManager am = context.getResources().getAssets();
            isTemp = am.open(templateNameAssets + "/" + fileName);
            tempBitmap = BitmapFactory.decodeStream(isTemp, null, op2);
            isTemp.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tempBitmap;
    }


    private void parseColor() {
        String colorStr = "#" + colorName;
        backColor = Color.parseColor(colorStr);
    }

    private static ArrayList<BackTemplate> loadedTemplates;

    /**
     * Synchronized so that concurrent first calls build the list only once. Every later call
     * returns the same ArrayList object, so a caller that adds or removes entries changes the list
     * for all callers.
     */
    public static synchronized ArrayList<BackTemplate> loadTemplateList(Context context) {
        if (loadedTemplates == null) {
            loadedTemplates = new ArrayList<BackTemplate>();
            ArrayList<BackTemplate> loadedFiles = loadBackTemplateFiles(context);
            loadedTemplates.addAll(loadedFiles);
            ArrayList<BackTemplate> loadedColors = loadBackTemplateColors(context);
            loadedTemplates.addAll(loadedColors);
        }

        return loadedTemplates;
    }

    /**
     * Every name the asset folder lists becomes an image template, with no filtering by type. If
     * listing fails, the error is printed and the combined list then holds only colors.
     */
    private static ArrayList<BackTemplate> loadBackTemplateFiles(Context context) {
        String templateNameAssets = WorkPaths.getTemplateAssetsFolderName();

        ArrayList<BackTemplate> templateList = new ArrayList<BackTemplate>();

        try {
            AssetManager am = context.getAssets();
            String[] stringList = am.list(templateNameAssets);

            if (stringList.length > 0) {
                for (String scene : stringList) {
                    BackTemplate temp = new BackTemplate();
                    temp.isImage = true;
                    temp.fileName = scene;
                    templateList.add(temp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return templateList;
    }

    private static ArrayList<BackTemplate> loadBackTemplateColors(Context context) {
        ArrayList<BackTemplate> tempList = new ArrayList<BackTemplate>();
        for (int i = 0; i < backColorArray.length; i++) {
            BackTemplate temp = new BackTemplate();
            temp.isImage = false;
            temp.colorName = backColorArray[i];
            // Parsing at load time makes backColor ready before any thumbnail or background is
            // drawn.
            temp.parseColor();
            tempList.add(temp);
        }

        return tempList;
    }
}
