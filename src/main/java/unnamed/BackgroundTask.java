/*
 * Runs one of many small jobs chosen by kind, each casting target and payload to the types that
 * job expects, so a mismatched pair fails with ClassCastException when run. Several kinds chain.
 * Kind 5 writes a caption file, then posts kind 4 with itself as target, and kind 4 reads the
 * Activity back from that task's payload to open a share chooser. Kind 7 posts kind 6, which
 * starts a GifStickerTask thread, and kind 14 loads a sticker bitmap and posts kind 13 through
 * runOnUiThread. Kind 28 reposts itself until swipe animations finish, and the default kind drains
 * a BoundedDispatcher queue in batches, carrying the next queued runnable in payload.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.obletix.gif.ui.GifCaptionPanel;
import com.obletix.gif.ui.GifGeneratorActivity;
import com.obletix.gif.ui.GifPreviewActivity;
import com.obletix.gif.ui.GifTrimActivity;
import com.obletix.gif.ui.GifViewActivity;
import com.obletix.memegen6source.GeneratorActivity;
import com.obletix.view.ImageEraserPanel3;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * All state a job needs travels in target and payload, and kinds 28 and default may post this same
 * instance again.
 */
public final class BackgroundTask implements Runnable {

    /**
     * Selects the branch in run(); values 0 to 28 have their own case and any other value falls to
     * the batch-draining default.
     */
    public final int kind;
    /**
     * Usually the object the job acts on, sometimes another BackgroundTask or helper through which
     * that object is reached.
     */
    public final Object target;
    /**
     * Not final because the default branch swaps in each next queued runnable before running it or
     * dispatching this task again.
     */
    public Object payload;

    /**
     * Argument order is kind, payload, target; the boolean is not kept.
     */
    public BackgroundTask(int type, Object payload, Object target, boolean isRunning) {
        this.kind = type;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Argument order here is kind, target, payload, the reverse of the four-argument form, so
     * callers must match the constructor they pick.
     */
    public BackgroundTask(int type, Object thisRef, Object data) {
        this.kind = type;
        this.target = thisRef;
        this.payload = data;
    }

    @Override
    public final void run() {
        // Shared counter: kind 28 uses it as the index into the animation list, the default branch
        // as the count of runnables run in this batch, and kind 6 reuses it for a stored
        // preference value.
        int i = 0;
        switch (this.kind) {
            // Target is a GeneratorActivity and payload the saved File; progress is hidden before
            // the file is passed on.
            case 0:
                {
                    GeneratorActivity generatorActivity = (GeneratorActivity) this.target;
                    int count = GeneratorActivity.instanceCount;
                    generatorActivity.hideProgress();
                    generatorActivity.onFileSaved((File) this.payload);
                    return;
                }
            case 1:
                {
                    GeneratorTask generatorTask = (GeneratorTask) this.target;
                    GeneratorActivity generatorActivity = generatorTask.activity;
                    // The new bitmap is applied with the activity's current scaleMode and the
                    // panel is redrawn at once.
                    generatorActivity.memePanel.setBitmap((Bitmap) this.payload, generatorActivity.scaleMode);
                    generatorTask.activity.memePanel.invalidate();
                    return;
                }
            case 2:
                {
                    RenderHost host = ((BitmapRenderTask) this.target).host;
                    String filePath = (String) this.payload;
                    // Starts a SaveJob for the rendered file path with a ResultCallback of code 18
                    // on the render host; the two false flags are passed as they stand.
                    new SaveJob(host.activity, new ResultCallback(host, 18), null, filePath, false, false).start();
                    return;
                }
            case 3:
                ((BitmapRenderTask) this.target).host.previewImage.setImageBitmap((Bitmap) this.payload);
                return;
            case 4:
                {
                    // Target is the kind-5 task that posted this one, whose payload is the
                    // Activity, and payload here is the caption file name written by kind 5.
                    Activity context = (Activity) ((BackgroundTask) this.target).payload;
                    String zipFullPath = (String) this.payload;
                    Boolean isAmazon = AppHelpers.isAmazon();
                    // The file is resolved inside the same share folder kind 5 wrote to, then
                    // mapped to a Uri by ImageUtils.getFileUri.
                    String foundFolderName = ImageUtils.getShareFolder(context);
                    File zipFile = new File(foundFolderName, zipFullPath);
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/*");
                    Uri uri = ImageUtils.getFileUri(context, zipFile);

                    if (isAmazon) {
                        share.setType(context.getContentResolver().getType(uri));
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        share.setClipData(ClipData.newRawUri(null, uri));
                    } else {
                        share.setType("text/*");
                        Log.i("FileSharer", "uri: " + uri.toString());
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }

                    // A chooser with a null title lets the user pick the receiving app.
                    context.startActivity(Intent.createChooser(share, null));
                    return;
                }
            case 5:
                {
                    // Target is the list of text styles and payload the Activity, which kind 4
                    // later reads back through this task.
                    ArrayList<TextStyle> textList = (ArrayList<TextStyle>) this.target;
                    Activity context = (Activity) this.payload;
                    BufferedWriter writer = null;
                    String xmlFileName = null;
                    try {
                        String shareFolderPath = ImageUtils.getShareFolder(context);
                        File baseDir = new File(shareFolderPath);
                        baseDir.mkdirs();
                        // Old files in the share folder are cleared through
                        // FileHelper.deleteOldFiles before the new file is created.
                        FileHelper.deleteOldFiles(baseDir);
                        // The name is kept outside the try so the error path can delete a
                        // partially written file.
                        xmlFileName = CommonUtils.newFileName() + ".txt";
                        File xmlFile = new File(baseDir, xmlFileName);
                        FileOutputStream fos = new FileOutputStream(xmlFile);
                        OutputStreamWriter osw = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
                        writer = new BufferedWriter(osw);
                        // Indentation is written as literal tabs: three for caption, four for
                        // multiText, five for text.
                        String p = "\t\t\t";
                        writer.write(p);
                        writer.write("<caption>");
                        writer.newLine();
                        for (int j = 0; j < textList.size(); j++) {
                            TextStyle textItem = textList.get(j);
                            int x = (int) textItem.x;
                            int y = (int) textItem.y;
                            String t = textItem.text;
                            int w = (int) textItem.width;
                            int maxLines = textItem.maxLines;
                            // Font size and font type are both written one higher than the stored
                            // values, the type taken from the fonts entry at fontIndex.
                            int fontSize = textItem.fontSize + 1;
                            boolean allUpper = textItem.upperCase;
                            int align = textItem.align;
                            int outline = textItem.outline;
                            int fontIndex = textItem.fontIndex;
                            int f = ((FontInfo) FontUtils.fonts.get(fontIndex)).typeIndex + 1;
                            // Masking with 0xFFFFFF drops the alpha byte, so 0xFFFF0000 becomes
                            // "#FF0000" and 0x80000000 becomes "#000000".
                            int colorInInt = textItem.colorIn & 0xFFFFFF;
                            String colorIn = String.format("#%06X", colorInInt);
                            int colorOutInt = textItem.colorOut & 0xFFFFFF;
                            String colorOut = String.format("#%06X", colorOutInt);
                            // The angle is converted by PointF2.toDegrees and rounded to a whole
                            // number; a result of 0 leaves the attribute out.
                            int rotation =
                                    Math.round(PointF2.toDegrees(textItem.rotation));
                            int lineHeight = textItem.lineHeight;
                            p = "\t\t\t\t";
                            writer.write(p);
                            writer.write("<multiText ");
                            // Coordinates and width are truncated by the int casts, so 12.9 is
                            // written as 12.
                            writer.write("x=\"" + x + "\" y=\"" + y + "\" ");
                            writer.write("w=\"" + w + "\" ");
                            writer.write("fontSize=\"" + fontSize + "\" ");
                            writer.write("outline=\"" + outline + "\" ");
                            writer.write("colorIn=\"" + colorIn + "\" ");
                            writer.write("colorOut=\"" + colorOut + "\" ");
                            writer.write("fontType=\"" + f + "\" ");
                            writer.write("align=\"" + align + "\" ");
                            writer.write("maxLines=\"" + maxLines + "\"");
                            // Optional attributes appear only when they differ from their
                            // defaults: upperCase only when true, lineHeight only when not 1,
                            // rotation only when not 0.
                            if (allUpper) {
                                writer.write(" upperCase=\"t\"");
                            }
                            if (lineHeight != 1) {
                                writer.write(" lineHeight=\"" + lineHeight + "\"");
                            }
                            if (rotation != 0) {
                                // The element's closing > is either attached to the rotation
                                // attribute or written alone, so exactly one is emitted per
                                // multiText.
                                writer.write(" rotation=\"" + rotation + "\">");
                            } else {
                                writer.write(">");
                            }
                            writer.newLine();
                            p = "\t\t\t\t\t";
                            writer.write(p);
                            // Caption text is escaped so ampersands, angle brackets and quotes
                            // cannot break the markup.
                            writer.write("<text>" + escapeXml(t) + "</text>");
                            writer.newLine();
                            p = "\t\t\t\t";
                            writer.write(p);
                            writer.write("</multiText>");
                            writer.newLine();
                        }
                        p = "\t\t\t";
                        writer.write(p);
                        writer.write("</caption>");
                        writer.newLine();
                        // Closing before posting kind 4 flushes the buffered data to the file
                        // before it is shared.
                        writer.close();
                        // This task is passed as target so kind 4 can reach the Activity held in
                        // this task's payload.
                        context.runOnUiThread(new BackgroundTask(4, this, xmlFileName));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On any failure the writer is closed quietly, the partial file is deleted
                        // if a name was already chosen, and a MainThreadTask with code 4 is posted
                        // instead of the share.
                        if (writer != null) {
                            try {
                                writer.close();
                            } catch (Exception ignored) {
                            }
                        }
                        if (xmlFileName != null) {
                            new File(ImageUtils.getShareFolder(context), xmlFileName).delete();
                        }
                        context.runOnUiThread(new MainThreadTask(this, 4));
                    }
                    return;
                }
            case 6:
                {
                    // Target is the kind-7 task that posted this one, whose own target is the
                    // GifGeneratorActivity.
                    GifGeneratorActivity gifGeneratorActivity =
                            (GifGeneratorActivity) ((BackgroundTask) this.target).target;
                    String imageFilePath = (String) this.payload;
                    int i1 = GifGeneratorActivity.instanceCount;
                    // The sticker is loaded on a new thread running GifStickerTask with mode 0, so
                    // this job returns without waiting for it.
                    Thread workerThread =
                            new Thread(new GifStickerTask(gifGeneratorActivity, imageFilePath, 0));
                    workerThread.start();
                    // Increments the stored addStickerCount by one, reading it with a default of
                    // 0.
                    i = PreferenceManager.getDefaultSharedPreferences(gifGeneratorActivity.activity)
                            .getInt("addStickerCount", 0);
                    PrefsHelper.setAddStickerCount(i + 1, gifGeneratorActivity.activity);
                    return;
                }
            case 7:
                {
                    GifGeneratorActivity gifGeneratorActivity = (GifGeneratorActivity) this.target;
                    Intent intent = (Intent) this.payload;
                    // Only the path of the Intent's data Uri is used; a null path reports failure
                    // instead of posting kind 6.
                    String imagePath = intent.getData().getPath();
                    if (imagePath != null) {
                        BackgroundTask backgroundTask = new BackgroundTask(6, this, imagePath);
                        int i2 = GifGeneratorActivity.instanceCount;
                        gifGeneratorActivity.postToUi(backgroundTask);
                    } else {
                        int i3 = GifGeneratorActivity.instanceCount;
                        gifGeneratorActivity.reportResult(false);
                    }
                    if (imagePath != null) {
                        try {
                            // The path is also passed to IntentHelper.decodeSampledFile with 1,
                            // and an exception there reports failure.
                            IntentHelper.decodeSampledFile(1, imagePath);
                        } catch (Exception e) {
                            e.printStackTrace();
                            int i4 = GifGeneratorActivity.instanceCount;
                            gifGeneratorActivity.reportResult(false);
                        }
                    }
                    int i5 = GifGeneratorActivity.instanceCount;
                    // Progress is hidden on every path, after success or failure.
                    gifGeneratorActivity.hideProgress();
                    return;
                }
            case 8:
                {
                    GifStickerTask gifStickerTask = (GifStickerTask) this.target;
                    GifCaptionPanel panel = gifStickerTask.activity.captionPanel;
                    Bitmap imageBitmap = (Bitmap) this.payload;
                    // The sticker gets the current time in milliseconds as its id and is prepared
                    // by the panel before any placement is applied.
                    Sticker sticker = new Sticker();
                    sticker.bitmap = imageBitmap;
                    sticker.id = System.currentTimeMillis();
                    panel.prepareSticker(sticker);
                    Placement placement = StickerLauncher.pendingPlacement;
                    if (placement != null) {
                        // Placement values are fractions of the panel size
                        float panelWidth = panel.panelWidth;
                        float panelHeight = panel.panelHeight;
                        // Example: a panel 800 wide with placement width 0.5 and left 0.1 gives
                        // width 400 and centerX 200 + 80 = 280 before offset dx is added; y is
                        // worked the same way from height and top.
                        float width = placement.width * panelWidth;
                        float height = placement.height * panelHeight;
                        // Both scales come from the width ratio, so the bitmap's aspect ratio is
                        // kept and placement.height only moves the vertical center.
                        sticker.scaleY = sticker.scaleX = width / sticker.width;
                        float centerX = width / 2.0F + panelWidth * placement.left;
                        CanvasOffset offset = panel.offset;
                        float positionX = centerX + offset.dx;
                        float positionY = height / 2.0F + panelHeight * placement.top + offset.dy;
                        PointF2 position = sticker.position;
                        position.x = positionX;
                        position.y = positionY;
                    }
                    // Cleared whether or not it was used, so a pending placement applies to one
                    // sticker only.
                    StickerLauncher.pendingPlacement = null;
                    panel.stickers.add(sticker);
                    // The new sticker is selected and its shadow dy is set from the activity's
                    // shadowOffset before the panel is marked modified and redrawn.
                    panel.setSelectedStickerId(sticker.id);
                    long stickerId = sticker.id;
                    CanvasOffset shadow = gifStickerTask.activity.captionPanel.getStickerById(stickerId).shadow;
                    GifGeneratorActivity stickerActivity = gifStickerTask.activity;
                    shadow.dy = stickerActivity.shadowOffset;
                    stickerActivity.captionPanel.setModified(true);
                    gifStickerTask.activity.captionPanel.invalidate();
                    gifStickerTask.activity.selectSticker(stickerId);
                    return;
                }
            case 9:
                {
                    GifGeneratorActivity gifGeneratorActivity = (GifGeneratorActivity) this.target;
                    int i6 = GifGeneratorActivity.instanceCount;
                    gifGeneratorActivity.hideProgress();
                    gifGeneratorActivity.onFileReady((File) this.payload);
                    return;
                }
            case 10:
                {
                    // Wraps the picked file in a file Uri and starts FileCopier with request code
                    // 2001.
                    Uri pickedUri = Uri.fromFile((File) this.payload);
                    FileCopier.startForResult(
                            ((GifTask) this.target).activity.activity, pickedUri, 2001);
                    return;
                }
            case 11:
                {
                    GuardedRunnable guard = (GuardedRunnable) this.target;
                    // Target is a GuardedRunnable carrying the activity, the frame info in arg and
                    // an optional frame index in payload; a null index leaves the current
                    // frameIndex.
                    GifGeneratorActivity gifGeneratorActivity3 = (GifGeneratorActivity) guard.target;
                    gifGeneratorActivity3.frameInfo = guard.arg;
                    Integer preservedIndex = (Integer) guard.payload;
                    if (preservedIndex != null) {
                        gifGeneratorActivity3.frameIndex = preservedIndex;
                    }
                    GifGeneratorActivity gifGeneratorActivity0 = (GifGeneratorActivity) ((GuardedRunnable) this.target).target;
                    Bitmap gifBitmap0 = (Bitmap) this.payload;
                    // Locking the activity keeps the bitmap swap and the firstDraw check together
                    // with respect to other code locking it, so the listener is installed once, on
                    // the first frame shown.
                    synchronized (gifGeneratorActivity0) {
                        gifGeneratorActivity0.captionPanel.setBitmap(gifBitmap0);
                        if (gifGeneratorActivity0.firstDraw) {
                            gifGeneratorActivity0.firstDraw = false;
                            gifGeneratorActivity0.captionPanel.setDrawDoneListenerCaptions(new CaptionsDrawnListener(gifGeneratorActivity0));
                        }
                        gifGeneratorActivity0.captionPanel.invalidate();
                    }
                    return;
                }
            case 12:
                {
                    GifGeneratorActivity gifGeneratorActivity = ((GifStickerTask) this.target).activity;
                    // addSticker returns the new sticker's id, which is used to look the sticker
                    // up, set its shadow offset and select it.
                    long newStickerId = gifGeneratorActivity.captionPanel.addSticker(
                            (Bitmap) this.payload);
                    gifGeneratorActivity.captionPanel.getStickerById(newStickerId).shadow.dy =
                            gifGeneratorActivity.shadowOffset;
                    gifGeneratorActivity.captionPanel.setModified(true);
                    gifGeneratorActivity.captionPanel.invalidate();
                    gifGeneratorActivity.selectSticker(newStickerId);
                    return;
                }
            case 13:
                {
                    // Target is the kind-14 task whose target is the activity; payload is the
                    // bitmap that task loaded.
                    GifGeneratorActivity gifGeneratorActivity =
                            (GifGeneratorActivity) ((BackgroundTask) this.target).target;
                    long newStickerId = gifGeneratorActivity.captionPanel.addSticker(
                            (Bitmap) this.payload);
                    CanvasOffset shadow = gifGeneratorActivity.captionPanel.getStickerById(
                            newStickerId).shadow;
                    shadow.dy = gifGeneratorActivity.shadowOffset;
                    gifGeneratorActivity.captionPanel.setModified(true);
                    gifGeneratorActivity.captionPanel.invalidate();
                    gifGeneratorActivity.selectSticker(
                            newStickerId);
                    return;
                }
            case 14:
                {
                    GifGeneratorActivity gifGeneratorActivity = (GifGeneratorActivity) this.target;
                    int stickerSize;
                    // Devices with DeviceInfo.performanceClass at most 1 load stickers at size
                    // 256, all others at 512.
                    if (DeviceInfo.performanceClass() <= 1) {
                        stickerSize = 256;
                    } else {
                        stickerSize = 512;
                    }
                    StickerSource stickerSource = (StickerSource) this.payload;
                    GifGeneratorActivity activity = gifGeneratorActivity.activity;
                    // Custom and built-in sources load through separate methods, both given the
                    // size and the activity's activity field.
                    Bitmap stickerBitmap = stickerSource.isCustom
                            ? stickerSource.loadCustom(stickerSize, activity)
                            : stickerSource.loadBuiltIn(stickerSize, activity);
                    // Posts the bitmap to the UI thread as a kind-13 task with this task as
                    // target.
                    gifGeneratorActivity.runOnUiThread(new BackgroundTask(13, this, stickerBitmap));
                    return;
                }
            case 15:
                // Opens the sticker editor on the file's absolute path with request code 2002; the
                // other arguments are passed as they stand.
                StickerLauncher.openEditor(((GifTask) this.target).activity.activity,
                        ((File) this.payload).getAbsolutePath(), false, true, 0, false, 2002);
                return;
            case 16:
                {
                    GifPreviewActivity gifPreviewActivity = (GifPreviewActivity) this.target;
                    String textFileName = (String) this.payload;
                    // Copies the GIF at gifPath into the gif folder under the given name, deleting
                    // any file of that name first; on exception the error is only printed and
                    // nothing is posted.
                    try {
                        File gifFolder = ImageUtils.getGifFolder();
                        File textFile = new File(gifFolder, textFileName);
                        if (textFile.exists()) {
                            textFile.delete();
                        }
                        File gifSaveFile = new File(gifPreviewActivity.gifPath);
                        FileHelper.copyFile(gifSaveFile, textFile);
                        // On success a FileSaveTask of kind 16 is posted with the copied file and
                        // its folder.
                        gifPreviewActivity.postToUi(new FileSaveTask(16, this, textFile, gifFolder));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            case 17:
                {
                    // Target is a PreviewTask holding the activity; payload is the path passed to
                    // ActivityUtils.shareFile after isSharing is set.
                    GifPreviewActivity gifPreviewActivity = ((PreviewTask) this.target).activity;
                    String xmlFilePath = (String) this.payload;
                    int i71 = GifPreviewActivity.instanceCount;
                    gifPreviewActivity.isSharing = true;
                    ActivityUtils.shareFile(
                            gifPreviewActivity.activity, xmlFilePath);
                    return;
                }
            case 18:
                // Shows the decoded frame on the trim activity.
                GifTrimActivity.showFrame(((TrimTask) this.target).activity,
                        (Bitmap) this.payload);
                return;
            case 19:
                {
                    TrimPositionTask positionTask = (TrimPositionTask) this.target;
                    GifTrimActivity trimActivity = positionTask.activity;
                    // The task's position is stored on the activity before the frame is shown.
                    trimActivity.position = positionTask.position;
                    GifTrimActivity.showFrame(trimActivity,
                            (Bitmap) this.payload);
                    return;
                }
            case 20:
                GifTrimActivity.showFrame(((TrimTask) this.target).activity,
                        (Bitmap) this.payload);
                return;
            case 21:
                {
                    GifViewActivity gifViewActivity = (GifViewActivity) this.target;
                    String textFileName = (String) this.payload;
                    // The same copy-then-post steps as kind 16 but for the view activity, posting
                    // FileSaveTask kind 17 on success.
                    try {
                        File gifFolder = ImageUtils.getGifFolder();
                        File textFile = new File(gifFolder, textFileName);
                        if (textFile.exists()) {
                            textFile.delete();
                        }
                        File gifSaveFile = new File(gifViewActivity.gifPath);
                        FileHelper.copyFile(gifSaveFile, textFile);
                        gifViewActivity.postToUi(new FileSaveTask(17, this, textFile, gifFolder));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            case 22:
                {
                    // Target is a ViewTask holding the activity; isSharing is set before
                    // ActivityUtils.shareFile runs.
                    GifViewActivity gifViewActivity = ((ViewTask) this.target).activity;
                    String mp4FileName = (String) this.payload;
                    int x0 = GifViewActivity.instanceCount;
                    gifViewActivity.isSharing = true;
                    ActivityUtils.shareFile(gifViewActivity.activity, mp4FileName);
                    return;
                }
            case 23:
                {
                    ExecutorThreadFactory threadFactory = (ExecutorThreadFactory) this.target;
                    // When the factory asks for it, any network call on this thread ends the
                    // process through StrictMode's penaltyDeath.
                    if (threadFactory.preventNetworkOperations) {
                        StrictMode.setThreadPolicy(
                                new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build()
                        );
                    }
                    try {
                        Runnable task = (Runnable) this.payload;
                        // Any throwable from the task is caught so the worker thread keeps
                        // running; it is logged only if the tag is loggable at ERROR.
                        task.run();
                    } catch (Throwable t) {
                        if (Log.isLoggable("GlideExecutor", Log.ERROR)) {
                            Log.e("GlideExecutor", "Request threw uncaught throwable", t);
                        }
                    }
                    return;
                }
            case 24:
                ((CallbackTarget) this.payload).deliver((CallbackSource) this.target);
                return;
            case 25:
                {
                    EraserTask eraserTask = (EraserTask) this.target;
                    ImageEraserPanel3 panel = eraserTask.panel;
                    Bitmap bitmap = (Bitmap) this.payload;
                    int count = ImageEraserPanel3.instanceCount;
                    // Kind 25 redraws the canvas and marks the panel changed; kind 26 below
                    // applies the bitmap without doing either and clears pendingBitmap.
                    panel.applyBitmap(bitmap);
                    eraserTask.panel.canvasView.invalidate();
                    eraserTask.panel.changed = true;
                    return;
                }
            case 26:
                {
                    EraserTask eraserTask = (EraserTask) this.target;
                    ImageEraserPanel3 panel = eraserTask.panel;
                    Bitmap bitmap = (Bitmap) this.payload;
                    int count = ImageEraserPanel3.instanceCount;
                    panel.applyBitmap(bitmap);
                    eraserTask.panel.pendingBitmap = null;
                    return;
                }
            case 27:
                {
                    InterstitialAdHelper interstitialAdHelper = (InterstitialAdHelper) ((MultiRoleHolder) this.target).secondary;
                    // Stores the loaded ad data, sets adState to 3 and records the current time as
                    // lastLoadTime.
                    interstitialAdHelper.fsAdData = (AdData) this.payload;
                    Log.i("InterstitialAdHelper", "fsAdLoaded() fsAdData: 1");
                    interstitialAdHelper.adState = 3;
                    interstitialAdHelper.lastLoadTime = System.currentTimeMillis();
                    return;
                }
            case 28:
                {
                    SwipeAnimation animation = (SwipeAnimation) this.payload;
                    RecyclerView.ViewHolder viewHolder = animation.viewHolder;
                    SwipeHelper swipeHelper = (SwipeHelper) this.target;
                    RecyclerView recyclerView = swipeHelper.recyclerView;
                    // The item is removed only while the RecyclerView exists, its s flag is set,
                    // the animation was not overridden and the holder still has an adapter
                    // position; failing any of these drops the task without a retry.
                    if (recyclerView != null && recyclerView.s && !animation.overridden
                            && viewHolder.getAbsoluteAdapterPosition() != RecyclerView.NO_POSITION) {
                        RecyclerView.ItemAnimator animator = swipeHelper.recyclerView.getItemAnimator();
                        // If the item animator is running, or any entry in animations is not
                        // finished, control leaves the loop and the task posts itself again.
                        if (animator == null || !animator.isRunning()) {
                            ArrayList animations = swipeHelper.animations;
                            int finds = animations.size();
                            while (true) {
                                if (i >= finds) {
                                    // Once every animation has finished, the item at the holder's
                                    // adapter position is removed from the adapter's items and the
                                    // removal is notified.
                                    EditorState adapter = swipeHelper.callback.adapter;
                                    int adapterPosition = viewHolder.getAdapterPosition();
                                    adapter.items.remove(adapterPosition);
                                    adapter.notifyItemRemoved(adapterPosition);
                                    return;
                                }
                                if (!((SwipeAnimation) animations.get(i)).finished) {
                                    break;
                                }
                                i++;
                            }
                        }
                        // Try again once the running animations are done
                        swipeHelper.recyclerView.post(this);
                    }
                    return;
                }
            default:
                {
                    // Runs the payload, then keeps pulling runnables from the BoundedDispatcher
                    // until nextTask returns null.
                    BoundedDispatcher boundedDispatcher = (BoundedDispatcher) this.target;
                    TaskDispatcher dispatcher = boundedDispatcher.dispatcher;
                    // Example: after the 16th runnable ++i is 16, so the loop goes on only while
                    // isDispatchNeeded is false; once it is true the loop exits and this task is
                    // dispatched again with the queued runnable in payload.
                    do {
                        try {
                            ((Runnable) this.payload).run();
                        } catch (Throwable thr) {
                            // Each throwable goes to CommonUtils.handleException, so one failing
                            // runnable does not stop the batch.
                            CommonUtils.handleException(EmptyContext.instance, thr);
                        }
                        Runnable next = boundedDispatcher.nextTask();
                        if (next == null) {
                            return;
                        }
                        // The next runnable is stored in payload, so a task dispatched again
                        // starts with it.
                        this.payload = next;
                    } while (++i < 16 || !boundedDispatcher.dispatcher.isDispatchNeeded(boundedDispatcher));
                    // Hand the remaining work back to the dispatcher after a batch of tasks
                    dispatcher.dispatch(boundedDispatcher, this);
                    return;
                }
        }
    }

    /**
     * Kind comes from the last argument, target is the analytics source and payload the file; the
     * boolean is not kept.
     */
    public BackgroundTask(AnalyticsSource gifGeneratorActivity, File pickedVideoFile, boolean first, int typeFlag) {
        this.kind = typeFlag;
        this.target = gifGeneratorActivity;
        this.payload = pickedVideoFile;
    }

    /**
     * Kind is always 28, whatever typeFlag holds, selecting the swipe removal in run().
     */
    public BackgroundTask(SwipeHelper host, SwipeAnimation task, int typeFlag) {
        this.kind = 28;
        this.target = host;
        this.payload = task;
    }

    /**
     * Replaces ampersands first so the entities added afterwards are not escaped again; for
     * example "A & <b>" becomes "A &amp; &lt;b&gt;", and null is returned unchanged.
     */
    private static String escapeXml(String s) {
        if (s == null) {
            return s;
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
