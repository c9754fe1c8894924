/*
 * Groups the app's loading work into static entry points that call other components in a fixed
 * order. loadEssentialData runs on the calling thread: it sets text alignment, fonts, search
 * suggestions and caption presets, fills the recent-color lists of several dialogs, and runs start
 * checks. loadCaptionPresetsInBackground does the preset work on a new thread instead.
 * loadStickerData builds the sticker categories, and loadMemeData is synchronized on the class, so
 * concurrent callers load meme data one at a time.
 */
package com.obletix.storage;

import android.content.Context;

import com.obletix.captionpresets.storage.CaptionPresetStorage;
import com.obletix.categories.data.MemeCategory;
import com.obletix.collage.data.CollageGenData;
import com.obletix.data.CaptionHelper;
import com.obletix.data.Meme;
import com.obletix.fonts.storage.FontHelper;
import com.obletix.help.FileHelper;
import com.obletix.help.HttpHelper;
import com.obletix.help.SettingsHelper;
import com.obletix.memegen6source.AppVersion;
import com.obletix.memegen6source.BorderDialog;
import com.obletix.memegen6source.SearchAdapter;
import com.obletix.memegen6source.StartChecker;
import com.obletix.memegen6source.TextColorDialog;
import com.obletix.stickerV3.data.StickerV3Helper;
import com.obletix.stickerV3.storage.StickerCustomStorageV3;
import com.obletix.stickerV3.storage.StickerLockedStorage;
import com.obletix.stickerv2.data.StickerCategoryV2;
import com.obletix.stickerv2.data.StickerV2Factory;

import java.io.File;
import java.util.ArrayList;

public class LoadHelper {

    private static final String LOG_TAG = LoadHelper.class.getSimpleName();

    public static void loadAndSortFonts(Context context) {
        FontHelper.loadFontData(context);

    }

    public static void loadCaptionPresetsInBackground(final Context context) {

        // The thread is started and never joined. The caller returns at once and gets no signal
        // when the presets are ready.
        Thread backgroundThread = new Thread(new Runnable() {
            public void run() {
                //delete older presets
                String olderFolder = WorkPaths.getCaptionPresetsPathV1(context);
                File folder = new File(olderFolder);
                if (folder.exists()) {
                    // The folder's contents are removed first, because File.delete only removes an
                    // empty directory.
                    FileHelper.deleteContents(folder);
                    folder.delete();
                }

                //load and initialize presets
                FontHelper.loadFontData(context);
                // Fonts are loaded before presets, the same order loadEssentialData uses.
                CaptionPresetStorage.getLoadedPresets(context);
            }
        });
        backgroundThread.start();
    }

    public static void loadEssentialData(Context context) {
        CaptionHelper.loadDefaultTextAlignment(context);
        StartChecker.checkTextureSize(context);
        LoadHelper.loadAndSortFonts(context);
        SearchAdapter.loadSearchSuggestions(context);

        CaptionPresetStorage.getLoadedPresets(context);

        TextColorDialog.loadRecentColors(context);
        BorderDialog.loadRecentColors(context);
        HttpHelper.setUaStringAtStartup(context);

        // Fills both RecentColorHelper arrays from their files, replacing the white and black
        // defaults in memory.
        RecentColorHelper.loadRecentColors(context, RecentColorHelper.DialogType.Background);
        RecentColorHelper.loadRecentColors(context, RecentColorHelper.DialogType.Grid);


        StartChecker.checkDisableLegacyShareForAndroid8(context);

        //Clear Stickers V2 chache
        StartChecker.clearStickerV2Cache(context);

        //Fullscreen for Android 9
        StartChecker.resetFullScreenAndroid9(context);

        CollageGenData.clearData();

    }

    public static void loadStickerData(Context context) {

        // The categories are fetched first because lockStickers takes this list as input when the
        // free version is detected.
        ArrayList<StickerCategoryV2> categories = StickerV2Factory.getStickers(context);

        StickerV3Helper.resetStickerCategory();

        if (AppVersion.isFreeVersion(context)) {
            StickerLockedStorage.lockStickers(context, categories);
        }

        StickerCustomStorageV3 customStickers = new StickerCustomStorageV3(context);
        // The returned list is not used here, and the call is made only for what it does inside
        // StickerCustomStorageV3.
        customStickers.getStickerV3List();
    }

    public static synchronized void loadMemeData(Context context) {

        long a = System.currentTimeMillis();

        // When the loaded and used censor versions differ, both the meme data and the category
        // data are reset before the getters below run.
        if (SettingsHelper.getCensorVersionLoaded(context) != SettingsHelper.getCensorVersionUsed(context)) {
            Meme.resetLoadedMemes();
            MemeCategory.resetCategories();
        }


        Meme.getMemeSeznam(context);
        a = System.currentTimeMillis();
        // The full list is requested before the popular list and the categories.
        Meme.getMemeSeznamPopular(context);
        MemeCategory.getCategories(context);
        a = System.currentTimeMillis();

    }

}
