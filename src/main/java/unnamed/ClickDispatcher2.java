/*
 * Routes a view click to one of several behaviours picked by the integer mode fixed at
 * construction. The payload holds the owner of the clicked view, such as a dialog, list adapter or
 * toolbar wrapper. The data holds the clicked item or a companion object, and each branch casts
 * both to the types it expects. Meme list clicks open the generator screen directly or for a
 * picker result, and search clicks open a meme or the image picker. Other branches confirm font
 * deletion, start image downloads, render a template to a cached PNG or hand a preset to another
 * screen, while the second constructor builds the toolbar case itself.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.View;
import android.view.Window;

import com.obletix.MemeGenerator.R;
import com.obletix.captionpresets.ui.CaptionPresetActivityV2;
import com.obletix.fonts.ui.FontEditorActivityV2;
import com.obletix.localmemes.MemeSelectTabActivity;
import com.obletix.memegen6source.FileSharer;
import com.obletix.memegen6source.GeneratorActivity;
import com.obletix.memegen6source.MainActivity;
import com.obletix.pixabay.ui.PixabaySearchActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

public final class ClickDispatcher2 implements View.OnClickListener {
    /**
     * Selects the switch branch in onClick; 0 to 11 have their own cases, and any other value,
     * including the 12 set by the toolbar constructor, takes the default branch.
     */
    public final int mode;
    /**
     * Owner object cast per branch, for example the adapter whose activity starts the next screen.
     */
    public final Object payload;
    /**
     * Clicked item or companion object; its type must match the branch, because each case casts it
     * without checking, so a mismatch throws ClassCastException.
     */
    public final Object data;

    public ClickDispatcher2(int mode, Object payload, Object data) {
        this.mode = mode;
        this.payload = payload;
        this.data = data;
    }

    /**
     * Every branch returns right after its work, so no case falls through into the next one.
     */
    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        // Used only by case 5, to count how many saved entries use the font being deleted.
        int presetCount = 0;
        Object data = this.data;
        Object payload = this.payload;
        switch (mode) {
            case 0:
                BrushSettingsDialog brushDialog = (BrushSettingsDialog) payload;
                // The size comes from static state of BrushSettingsDialog, so the selected index
                // is shared across dialogs rather than read from brushDialog.
                float brushSize = BrushSettingsDialog.brushSizes[BrushSettingsDialog.selectedSizeIndex];
                int color = brushDialog.colorPreview.getColor();
                // Stores the chosen colour in the recent list for type 2 before the work is handed
                // off.
                ConcurrencyUtils.addRecentColorForType(color, 2);
                // Size and colour are passed to ToastHost on a new thread, so the dismiss below
                // does not wait for that work.
                new Thread(new ToastHost(brushDialog, brushSize, color)).start();
                ((AlertDialog) data).dismiss();
                return;
            case 1:
                MemeCategoryAdapter memeCategoryAdapter = (MemeCategoryAdapter) payload;
                MemeItem categoryItem = (MemeItem) data;
                int categoryIndex = categoryItem.index;
                // Negative indexes mark special rows: -1, -2 and -3 are ignored, -4 opens the
                // image picker, and any other index is a meme number passed to the generator.
                if (categoryIndex == -1 || categoryIndex == -2 || categoryIndex == -3) {
                    return;
                } else if (categoryIndex == -4) {
                    AppPrefs.pickImage(memeCategoryAdapter.activity, "meme", false);
                    return;
                } else {
                    Intent categoryIntent = new Intent(memeCategoryAdapter.activity, GeneratorActivity.class);
                    // The item index travels under the zaporedni key, and the source is marked
                    // INTERNAL.
                    categoryIntent.putExtra("zaporedni", categoryItem.index);
                    categoryIntent.putExtra("share_source", "INTERNAL");
                    // In picker mode the generator is started for a result with
                    // FileSharer.CODE_PICKER, so the chosen meme comes back to this activity;
                    // otherwise it is a plain start.
                    if (!memeCategoryAdapter.isPicker) {
                        memeCategoryAdapter.activity.startActivity(categoryIntent);
                        return;
                    }
                    categoryIntent.putExtra("isPicker", true);
                    memeCategoryAdapter.activity.startActivityForResult(categoryIntent, FileSharer.CODE_PICKER);
                    return;
                }
            case 2:
                // Same handling as case 1, for the grid adapter, plus a log line.
                MemeGridAdapter memeGridAdapter = (MemeGridAdapter) payload;
                Log.i("MemeGridAdapter", "MemeGridAdapter.onClick");
                MemeItem gridItem = (MemeItem) data;
                int gridIndex = gridItem.index;
                if (gridIndex == -1 || gridIndex == -2 || gridIndex == -3) {
                    return;
                } else if (gridIndex == -4) {
                    AppPrefs.pickImage(memeGridAdapter.activity, "meme", false);
                    return;
                } else {
                    Intent gridIntent = new Intent(memeGridAdapter.activity, GeneratorActivity.class);
                    gridIntent.putExtra("zaporedni", gridItem.index);
                    gridIntent.putExtra("share_source", "INTERNAL");
                    if (!memeGridAdapter.isPicker) {
                        memeGridAdapter.activity.startActivity(gridIntent);
                        return;
                    }
                    gridIntent.putExtra("isPicker", true);
                    memeGridAdapter.activity.startActivityForResult(gridIntent, FileSharer.CODE_PICKER);
                    return;
                }
            case 3:
                SearchResultsAdapter searchAdapter = (SearchResultsAdapter) payload;
                Activity searchActivity = searchAdapter.activity;
                MemeSearchItem searchItem = (MemeSearchItem) data;
                int searchType = searchItem.viewType;
                // viewType 0 opens the meme only when one is attached, 3 opens the image picker,
                // and every other type, including 2, does nothing here.
                if (searchType == 0) {
                    if (searchItem.meme != null) {
                        PermissionUtils.openMeme(searchActivity, searchItem, searchAdapter.listener);
                        return;
                    }
                    return;
                } else if (searchType != 3) {
                    return;
                } else {
                    AppPrefs.pickImage(searchActivity, "meme", false);
                    return;
                }
            case 4:
                // Like case 3, except that viewType 2 resets the main screen instead of being
                // ignored.
                SearchResultsAdapter mainSearchAdapter = (SearchResultsAdapter) payload;
                Activity mainSearchActivity = mainSearchAdapter.activity;
                MemeSearchItem mainSearchItem = (MemeSearchItem) data;
                int mainSearchType = mainSearchItem.viewType;
                if (mainSearchType == 0) {
                    if (mainSearchItem.meme != null) {
                        PermissionUtils.openMeme(mainSearchActivity, mainSearchItem, mainSearchAdapter.listener);
                        return;
                    }
                    return;
                } else if (mainSearchType != 2) {
                    if (mainSearchType != 3) {
                        return;
                    }
                    AppPrefs.pickImage(mainSearchActivity, "meme", false);
                    return;
                } else {
                    // Type 2 assumes the adapter's activity is MainActivity; it sets currentMode
                    // to 0 and reloads the list with 100 and an empty string.
                    MainActivity mainActivity = (MainActivity) mainSearchActivity;
                    mainActivity.currentMode = 0;
                    mainActivity.refreshList(100, "", false);
                    return;
                }
            case 5:
                CustomFontInfo customFontInfo = (CustomFontInfo) data;
                String fontName = customFontInfo.name;
                // Default fonts are skipped, so clicks on them do nothing.
                if (!customFontInfo.isDefault) {
                    FontListAdapter fontListAdapter = (FontListAdapter) payload;
                    FontEditorActivityV2 fontEditorActivity = (FontEditorActivityV2) fontListAdapter.host;
                    FontEditorActivityV2 editorActivity = fontEditorActivity.activityRef;
                    String deleteMessage = editorActivity.getString(R.string.deteteFont) + " " + fontName + "?";
                    // Templates are loaded first so that savedMemes is filled before the entries
                    // using this font are counted.
                    MemeUtils.loadMemeTemplates(editorActivity);
                    int fontId = customFontInfo.fontId;
                    // Counts saved entries whose fontId matches; for example, three matches
                    // replace the plain question with the three-part message containing 3.
                    Iterator iterator = MemeUtils.savedMemes.iterator();
                    while (iterator.hasNext()) {
                        if (fontId == ((CustomFontEntry) iterator.next()).fontId) {
                            presetCount++;
                        }
                    }
                    if (presetCount > 0) {
                        deleteMessage = editorActivity.getString(R.string.deteteFontPresetPart01) + " " + fontName + " "
                                + editorActivity.getString(R.string.deteteFontPresetPart02) + " " + presetCount + " "
                                + editorActivity.getString(R.string.deteteFontPresetPart03);
                    }
                    FontEditorActivityV2 dialogActivity = fontEditorActivity.activityRef;
                    // Yes hands the activity and font to FontTaskHolder with kind 1, No gets a
                    // NoListener with kind 16, and the message is set directly on the builder's
                    // params.
                    AlertBuilder alertBuilder = new AlertBuilder(dialogActivity);
                    alertBuilder.setPositiveButton(R.string.yes, new FontTaskHolder(1, fontEditorActivity, customFontInfo));
                    alertBuilder.setNegativeButton(R.string.no, new NoListener(16));
                    ((AlertParams) alertBuilder.params).message = deleteMessage;
                    alertBuilder.create().show();
                    return;
                }
                return;
            case 6:
                // Same handling as cases 1 and 2, for the list adapter.
                MemeListAdapter memeListAdapter = (MemeListAdapter) payload;
                Log.i("MemeGridAdapter", "MemeGridAdapter.onClick");
                MemeItem listItem = (MemeItem) data;
                int listIndex = listItem.index;
                if (listIndex == -1 || listIndex == -2 || listIndex == -3) {
                    return;
                } else if (listIndex == -4) {
                    AppPrefs.pickImage(memeListAdapter.activity, "meme", false);
                    return;
                } else {
                    Intent listIntent = new Intent(memeListAdapter.activity, GeneratorActivity.class);
                    listIntent.putExtra("zaporedni", listItem.index);
                    listIntent.putExtra("share_source", "INTERNAL");
                    if (!memeListAdapter.isPicker) {
                        memeListAdapter.activity.startActivity(listIntent);
                        return;
                    }
                    listIntent.putExtra("isPicker", true);
                    memeListAdapter.activity.startActivityForResult(listIntent, FileSharer.CODE_PICKER);
                    return;
                }
            case 7:
                Log.i("MemeSelectGridAdapter", "MemeGridAdapter.onClick");
                MemeItem selectItem = (MemeItem) data;
                int selectIndex = selectItem.index;
                // On the select screen only -1, -2 and -3 are ignored; -4 has no special case and
                // goes on like a normal meme.
                if (selectIndex == -1 || selectIndex == -2 || selectIndex == -3) {
                    return;
                }
                ResultsAdapter resultsAdapter = (ResultsAdapter) payload;
                MemeSelectTabActivity memeSelectTabActivity = (MemeSelectTabActivity) ((Activity) resultsAdapter.extra);
                memeSelectTabActivity.selectedMeme = selectItem;
                // A bundled or already downloaded meme is returned at once as memeIndex with
                // RESULT_OK, and the screen closes.
                if (selectItem.isBundled(memeSelectTabActivity.appContext) || memeSelectTabActivity.selectedMeme.isDownloaded(memeSelectTabActivity.appContext)) {
                    int memeIndex = memeSelectTabActivity.selectedMeme.index;
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("memeIndex", memeIndex);
                    memeSelectTabActivity.setResult(Activity.RESULT_OK, resultIntent);
                    memeSelectTabActivity.finish();
                    return;
                }
                // Otherwise isDownloading is set, the download starts with the activity as
                // listener, and ActionRunnable kind 6 is posted to the UI thread.
                memeSelectTabActivity.isDownloading = true;
                memeSelectTabActivity.selectedMeme.startDownload(memeSelectTabActivity.appContext, memeSelectTabActivity);
                memeSelectTabActivity.runOnUiThread(new ActionRunnable(memeSelectTabActivity, 6));
                return;
            case 8:
                TaggedDelegate taggedDelegate = (TaggedDelegate) data;
                String hitId = taggedDelegate.id;
                Log.i("PixabaySearchAdapter", "itemClicked: " + hitId);
                SearchResultListener resultListener = (SearchResultListener) ((MediaSearchAdapter) payload).source;
                // Nothing happens if the adapter has no listener.
                if (resultListener != null) {
                    PixabaySearchActivity pixabaySearchActivity = (PixabaySearchActivity) resultListener.target;
                    pixabaySearchActivity.showLoading();
                    // Clearing the old thread's callback and the field detaches any earlier
                    // download before the new one is created.
                    ImageDownloadThread previousDownload = pixabaySearchActivity.downloadThread;
                    if (previousDownload != null) {
                        previousDownload.callback = null;
                    }
                    pixabaySearchActivity.downloadThread = null;
                    Context context = pixabaySearchActivity.context;
                    ObjectAdapter2 downloadCallback = pixabaySearchActivity.downloadCallback;
                    // All downloads use the pixabayCache folder under the app cache directory, and
                    // clearDirectory is called on it before the new thread starts.
                    File pixabayCacheDir = FileCopier.ensureDir(context.getCacheDir().getAbsolutePath() + "/pixabayCache/");
                    String imageUrl = taggedDelegate.url;
                    String extension = MiscUtils.getExtension(imageUrl);
                    // The file name is built from the hit id, a dot and the URL's extension; the
                    // check is case-insensitive, so both png and PNG set isPng.
                    String imageFileName = ErrorReporter.join(hitId, ".", extension);
                    if (extension.equalsIgnoreCase("png")) {
                        taggedDelegate.isPng = true;
                    } else {
                        taggedDelegate.isPng = false;
                    }
                    FileHelper.clearDirectory(pixabayCacheDir);
                    pixabaySearchActivity.downloadThread = new ImageDownloadThread(downloadCallback, pixabayCacheDir, imageFileName, imageUrl, taggedDelegate.isPng);
                    pixabaySearchActivity.downloadThread.start();
                    return;
                }
                return;
            case 9:
                // Forwards the clicked item to the adapter's listener when one is set.
                FontCallback fontCallback = ((ClickableListAdapter) payload).listener;
                if (fontCallback != null) {
                    fontCallback.onItemClick((Callback2) data);
                    return;
                }
                return;
            case 10:
                Activity templateActivity = ((TemplateAdapter) payload).activity;
                MemeColor memeColor = (MemeColor) data;
                // Templates that are not assets go to a background TemplateTask holding this
                // dispatcher; asset templates are decoded here from templates/ plus the file name.
                if (!memeColor.isAsset) {
                    new Thread(new TemplateTask(this, 0)).start();
                    return;
                }
                try {
                    String assetPath = "templates/" + memeColor.fileName;
                    InputStream assetStream = templateActivity.getResources().getAssets().open(assetPath);
                    Bitmap templateBitmap = BitmapFactory.decodeStream(assetStream);
                    assetStream.close();
                    // Output goes to templateColorCache, which is created if missing and cleared,
                    // under a unique PNG name.
                    String cacheDirPath = templateActivity.getCacheDir().getAbsolutePath() + "/templateColorCache";
                    File cacheDir = new File(cacheDirPath);
                    cacheDir.mkdirs();
                    FileHelper.clearDirectory(cacheDir);
                    String pngName = MiscUtils.uniqueName() + ".png";
                    // With renderHq on, the bitmap is scaled to twice both sides, so 500 by 400
                    // becomes 1000 by 800, and the original is recycled.
                    if (PreferenceManager.getDefaultSharedPreferences(templateActivity).getBoolean("renderHq", false)) {
                        Bitmap scaleBitmap = ImageUtils.scaleBitmap(templateBitmap, templateBitmap.getWidth() * 2, templateBitmap.getHeight() * 2);
                        templateBitmap.recycle();
                        templateBitmap = scaleBitmap;
                    }
                    File outputFile = new File(cacheDirPath, pngName);
                    FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                    try {
                        // PNG is lossless, so Android ignores the quality value 90; the finally
                        // block closes the stream even if compress throws.
                        templateBitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                    } finally {
                        fileOutputStream.close();
                    }
                    String outputPath = outputFile.getAbsolutePath();
                    // The saved file path reaches the UI thread through StickerEraserRunnable kind
                    // 19.
                    templateActivity.runOnUiThread(new StickerEraserRunnable(19, this, outputPath));
                    templateBitmap.recycle();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            case 11:
                CheckboxPanel checkboxPanel = (CheckboxPanel) ((PresetListAdapter) payload).owner;
                CustomFontEntry customFontEntry = (CustomFontEntry) data;
                // The entry reaches the preset screen through a static LongSparseArray keyed by
                // the current time and created on first use; only the key goes in the intent. Two
                // clicks in the same millisecond share a key, and the later put replaces the
                // earlier entry.
                long currentTimeMillis = System.currentTimeMillis();
                if (AppHelper2.longCache == null) {
                    AppHelper2.longCache = new LongSparseArray();
                }
                AppHelper2.longCache.put(currentTimeMillis, customFontEntry);
                Intent presetIntent = new Intent(checkboxPanel.hostActivity, CaptionPresetActivityV2.class);
                presetIntent.putExtra("presetExchangeId", currentTimeMillis);
                checkboxPanel.hostActivity.startActivity(presetIntent);
                return;
            default:
                // Reached by mode 12: the NavMenuItem from the second constructor is sent to the
                // window callback as a menu selection, but only once the menu has been prepared.
                ToolbarWrapper toolbarWrapper = (ToolbarWrapper) payload;
                Window.Callback callback = toolbarWrapper.windowCallback;
                if (callback != null && toolbarWrapper.menuPrepared) {
                    callback.onMenuItemSelected(0, (NavMenuItem) data);
                    return;
                }
                return;
        }
    }

    /**
     * Builds the toolbar click case: mode 12, the wrapper as payload, and as data a menu item
     * holding the toolbar's context and the title read once here.
     */
    public ClickDispatcher2(ToolbarWrapper toolbarWrapper) {
        this.mode = 12;
        this.payload = toolbarWrapper;
        Context context = toolbarWrapper.toolbar.getContext();
        CharSequence title = toolbarWrapper.title;
        // Menu item handed to the window callback when the toolbar is clicked
        NavMenuItem navItem = new NavMenuItem();
        navItem.numericModifiers = 4096;
        navItem.alphabeticModifiers = 4096;
        navItem.tintList = null;
        navItem.tintMode = null;
        navItem.hasTintList = false;
        navItem.hasTintMode = false;
        navItem.flags = 16;
        navItem.context = context;
        navItem.title = title;
        this.data = navItem;
    }
}
