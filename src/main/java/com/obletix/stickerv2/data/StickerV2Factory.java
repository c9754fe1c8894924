/*
 * Builds the sticker catalogue once and keeps it in a static list for the life of the process.
 * getStickers reads categories and stickers from the XML asset and lists the real files in each
 * category's asset folder. It merges the two so that XML entries come first and unlisted files
 * follow. It then names categories by position and puts an empty custom category at the front.
 * Only files ending in png, jpg, jpeg or svg, in any case, become stickers. The constants give the
 * XML element and attribute names the parser expects and the asset paths that StickerV2 also
 * builds on.
 */
package com.obletix.stickerv2.data;

import android.content.Context;
import android.util.Log;

import com.obletix.memegen6source.R;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class StickerV2Factory {

    /**
     * Null until the first getStickers call. After that the same list is returned, so later asset
     * changes are not picked up.
     */
    private static ArrayList<StickerCategoryV2> stickerCategories = null;

    /**
     * Lists the extensions accepted by checkStickerName, which compares them against the
     * lower-cased file name.
     */
    private static final String[] String_ext_array = { ".png", ".jpg", ".jpeg", ".svg"};

    public static final String stickersXmlFile = "xml/stickerDataV2.xml";

    private static final String String_stickerData = "stickerDataV2";
    private static final String String_category = "category";
    private static final String String_sticker = "sticker";
    private static final String String_fileName = "fileName";
    private static final String String_name = "name";
    private static final String String_t = "t";
    private static final String String_mirror = "mirror";
    private static final String String_yes = "yes";
    public static final String String_isNew = "isNew";
    /**
     * Root of all sticker assets. StickerV2 appends the folder, a slash and the file name to it.
     */
    public static final String String_sticker_assets = "stickersV2/";
    public static final String String_slash = "/";
    /**
     * Joins the folder name and the prefixed file name in thumbnail cache names.
     */
    public static final String String_underScore = "_";
    private static final String String_dot = ".";

    private static final String LOG_TAG = "StickerV2FactoryL";

    /**
     * Synchronized on the class, so concurrent first calls build the list only once. The steps
     * must run in this order. loadFileData walks the XML categories, and mergeData pairs the two
     * lists by index. Display names are assigned before the custom category is inserted at index
     * 0, so the name positions refer to asset categories only.
     */
    public synchronized static ArrayList<StickerCategoryV2> getStickers(Context context) {
        if (stickerCategories == null) {
            stickerCategories = new ArrayList<StickerCategoryV2>();

            ArrayList<StickerCategoryV2> loadedXml = loadXmlData(context);
            ArrayList<StickerCategoryV2> loadedFiles = loadFileData(context, loadedXml);

            ArrayList<StickerCategoryV2> mergedData = mergeData(loadedXml, loadedFiles);
            addCategoryDisplayNames(context, mergedData);
            addCustomStickerCategory(context, mergedData);
            // The cache is created before loading starts. If loading finds nothing, the cache
            // still holds the custom category, and loading is not retried.
            stickerCategories.addAll(mergedData);
        }
        return stickerCategories;
    }

    private static ArrayList<StickerCategoryV2> loadXmlData(Context context) {
        InputStream isXml = null;
        InputStreamReader reader = null;
        ArrayList<StickerCategoryV2> categoryList = new ArrayList<StickerCategoryV2>();
        try {
            Log.i(LOG_TAG, "sticker XML read start");
            isXml = context.getResources().getAssets().open(stickersXmlFile);
            reader = new InputStreamReader(isXml);
            XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = xmlFactoryObject.newPullParser();
            xmlPullParser.setInput(reader);
            // Throws unless the parser is at the document start. The catch then ends parsing with
            // an empty list.
            xmlPullParser.require(XmlPullParser.START_DOCUMENT, null, null);
            int event = xmlPullParser.getEventType();
            String fileName = null;
            String folderName = null;
            ArrayList<StickerV2> entries = null;
            boolean hasMirror = false;
            boolean isNew = false;

            // A category start tag opens a new list under its name attribute. A sticker start tag
            // records its attributes, a nested fileName element supplies the file, and the sticker
            // end tag commits the entry. A category end tag stores the collected list.
            while (event != XmlPullParser.END_DOCUMENT) {
                // getName is null for text events, and only the START_TAG and END_TAG branches use
                // it.
                String name = xmlPullParser.getName();
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (name.equals(String_sticker)) {
                            String hasMirrorString = xmlPullParser.getAttributeValue(null, String_mirror);
                            // Only the exact value "yes" adds a second, mirrored entry for the
                            // same file.
                            if (hasMirrorString != null && hasMirrorString.equals(String_yes)) {
                                hasMirror = true;
                            } else {
                                hasMirror = false;
                            }

                            String isNewStr = xmlPullParser.getAttributeValue(null, String_isNew);
                            // isNew is true only for the exact value "t".
                            if (isNewStr != null && isNewStr.equals(String_t)) {
                                isNew = true;
                            } else {
                                isNew = false;
                            }

                        } else if (name.equals(String_fileName)) {
                            // nextText leaves the parser on the fileName end tag. The following
                            // next() steps past it, so the switch never sees that tag.
                            fileName = xmlPullParser.nextText();
                        } else if (name.equals(String_category)) {
                            folderName = xmlPullParser.getAttributeValue(null, String_name);
                            entries = new ArrayList<StickerV2>();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equals(String_sticker)) {
                            // Entries with unsupported extensions are dropped. The mirrored copy
                            // follows the plain one and keeps isNew false.
                            if (checkStickerName(fileName)) {
                                StickerV2 item = new StickerV2(fileName, folderName, false);
                                item.isNew = isNew;
                                entries.add(item);
                                if (hasMirror) {
                                    StickerV2 mirroredItem = new StickerV2(fileName, folderName, true);
                                    entries.add(mirroredItem);
                                }
                            }
                        } else if (name.equals(String_category)) {
                            StickerCategoryV2 category = new StickerCategoryV2(entries, folderName);
                            categoryList.add(category);
                        }
                        break;
                }
                event = xmlPullParser.next();
            }

        } catch (Exception e) {
            // On any error, the categories completed so far are returned.
            Log.i(LOG_TAG, "sticker XML read Exception");
            e.printStackTrace();
        } finally {
            try {
                // Closing the reader also closes the asset stream beneath it.
                if (reader != null ) {
                    reader.close();
                } else {
                    isXml.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return categoryList;
    }

    /**
     * Creates one category per XML category, in the same order and with the same name, even when
     * listing fails, so mergeData can pair them by index. Each category holds the supported files
     * found in stickersV2/<name>, none of them mirrored.
     */
    private static ArrayList<StickerCategoryV2> loadFileData(Context context, ArrayList<StickerCategoryV2> loadedXml) {

        ArrayList<StickerCategoryV2> categoryList = new ArrayList<StickerCategoryV2>();
        if (loadedXml != null) {
            for (int i = 0; i < loadedXml.size(); i++) {
                StickerCategoryV2 categoryXml = loadedXml.get(i);
                String folderName = categoryXml.name;
                String actualAssetFolderName = String_sticker_assets + folderName;

                ArrayList<StickerV2> categoryList2 = new ArrayList<StickerV2>();
                StickerCategoryV2 category = new StickerCategoryV2(categoryList2, folderName);
                categoryList.add(category);

                try {

                    String[] fileArray = null;
                    // If listing throws, the exception is printed and this category stays empty.
                    fileArray = context.getAssets().list(actualAssetFolderName);
                    int fileCount = fileArray.length;
                    if (fileCount > 0) {
                        for (String fileName : fileArray) {
                            if (checkStickerName(fileName)) {
                                StickerV2 entry = new StickerV2(fileName, folderName, false);
                                categoryList2.add(entry);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return categoryList;
    }

    /**
     * Pairs categories by position and takes the name from the file-side category. Each result
     * starts with the XML stickers in XML order, then adds listed files whose names the XML
     * category lacks. For example, if the XML lists a.png with mirror and the folder holds a.png
     * and b.svg, the result is a.png, mirrored a.png, b.svg.
     */
    private static ArrayList<StickerCategoryV2> mergeData(
            ArrayList<StickerCategoryV2> xmlData,
            ArrayList<StickerCategoryV2> fileData) {

        ArrayList<StickerCategoryV2> mergedData = new ArrayList<StickerCategoryV2>();
        if (xmlData != null && fileData != null) {
            //Loop through xmlData along with fileData
            for (int i = 0; i < fileData.size(); i++) {
                StickerCategoryV2 categoryFileData = fileData.get(i);
                StickerCategoryV2 cagetoryXmlData = xmlData.get(i);

                String folderName = categoryFileData.name;
                ArrayList<StickerV2> categoryData = new ArrayList<StickerV2>();
                StickerCategoryV2 category = new StickerCategoryV2(categoryData, folderName);
                mergedData.add(category);

                //First add XML data
                categoryData.addAll(cagetoryXmlData.stickerArrayList);

                //Add file data not already in there
                ArrayList<StickerV2> stickerArray = categoryFileData.stickerArrayList;
                for (int k = 0; k < stickerArray.size(); k++) {
                    StickerV2 sticker = stickerArray.get(k);
                    if (!cagetoryXmlData.doesContainStickerWithName(sticker.fileName)) {
                        categoryData.add(sticker);
                    }
                }
            }
        }
        return mergedData;
    }

    /**
     * Names depend only on position. Indexes 0 to 9 get fixed labels in XML category order, and
     * any later category gets the same label as the custom category. This must run before
     * addCustomStickerCategory shifts positions.
     */
    private static void addCategoryDisplayNames(Context context, ArrayList<StickerCategoryV2> mergedData) {
        if (mergedData != null) {
            for (int i = 0; i < mergedData.size(); i++) {
                StickerCategoryV2 category = mergedData.get(i);
                if (category != null) {
                    String displayName = context.getString(R.string.sticker_cat_myStickers);
                    switch (i)  {
                        case 0:
                            displayName = context.getString(R.string.sticker_cat_emoji);
                            break;
                        case 1:
                            displayName = context.getString(R.string.sticker_cat_Rage);
                            break;
                        case 2:
                            displayName = context.getString(R.string.sticker_cat_seasonal);
                            break;
                        case 3:
                            displayName = context.getString(R.string.sticker_cat_accessories_hats);
                            break;
                        case 4:
                            displayName = context.getString(R.string.sticker_cat_glasses_eyes_must);
                            break;
                        case 5:
                            displayName = context.getString(R.string.sticker_cat_flags);
                            break;
                        case 6:
                            displayName = context.getString(R.string.sticker_cat_food);
                            break;
                        case 7:
                            displayName = context.getString(R.string.sticker_cat_nature_travel);
                            break;
                        case 8:
                            displayName = context.getString(R.string.sticker_cat_bubbles);
                            break;
                        case 9:
                            displayName = context.getString(R.string.sticker_cat_shapes);
                            break;

                    }

                    category.displayName = displayName;
                }
            }
        }
    }

    /**
     * Inserts an empty category named "myStickers" at index 0. It holds no stickers from the XML
     * or the asset folders.
     */
    private static void addCustomStickerCategory(Context context, ArrayList<StickerCategoryV2> mergedData) {
        //My stickers
        ArrayList<StickerV2> categoryList = new ArrayList<StickerV2>();
        StickerCategoryV2 category = new StickerCategoryV2(categoryList, "myStickers");
        category.displayName = context.getString(R.string.sticker_cat_myStickers);
        mergedData.add(0, category);
    }

    /**
     * Tests the extension case-insensitively. For example, "Cat.PNG" passes, while "cat.gif" and
     * null fail.
     */
    private static boolean checkStickerName(String fileName) {
        if (fileName != null) {
            String fileNameLower = fileName.toLowerCase();
            for (int i = 0; i < String_ext_array.length; i++) {
                String ext = String_ext_array[i];
                if (fileNameLower.endsWith(ext)) {
                    return true;
                }
            }
        }
        return false;
    }


}
