/*
 * Runs sticker file work off the UI thread, in two modes. Type 0 drops each sticker from the
 * shared selection and deletes its thumbnail and its file. Every other type copies the sticker
 * files into a freshly cleared temp folder, then posts the list of copies to the host's UI thread.
 * If that fails, it posts an error task instead, unless the fragment is paused.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public final class StickerFileTask implements Runnable {
    public final ArrayList stickers;
    public final StickerCustomFragment activity;
    public final int type;

    public StickerFileTask(StickerCustomFragment parent, ArrayList list, int type) {
        this.type = type;
        this.activity = parent;
        this.stickers = list;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                TaggedHolder stickerSizeHelper = this.activity.sizeHelper;
                // getClass() throws at once if the size helper is null, before any file is
                // touched.
                stickerSizeHelper.getClass();
                int i = 0;
                while (i < this.stickers.size()) {
                    PageEntry sticker = (PageEntry) this.stickers.get(i);
                    // The entry leaves the static selection even if its files are already gone.
                    TaggedHolder.selectedEntries.remove(sticker);
                    FileInfo info = sticker.info;
                    Context context = (Context) stickerSizeHelper.context;
                    File thumbsDir = new File(ImageUtils.customStickersThumbnailsDir(context));
                    File thumbFile = new File(thumbsDir, info.name);
                    if (thumbFile.exists())
                        FieldMath.logDelete("deleteThumb ", "StickerCustom", thumbFile.delete());
                    File stickerFile = new File(info.path);
                    if (stickerFile.exists()) {
                        // deleted is set only when the file existed; otherwise it keeps its
                        // earlier value.
                        info.deleted = stickerFile.delete();
                        Log.i("StickerCustom", "deleteSticker " + info.deleted);
                    }
                    i++;
                }
                return;
            default:
                try {
                    File imagesDir = ImageUtils.memeImagesDir(activity.host);
                    File tempDir = FileCopier.createTempDir(imagesDir);
                    // Files left from earlier runs are cleared first, so the folder holds only
                    // this batch.
                    FileHelper.deleteOldFiles(tempDir);
                    ArrayList copies = new ArrayList<>();
                    for (int stickerIndex = 0; stickerIndex < this.stickers.size(); stickerIndex++) {
                        PageEntry sticker = (PageEntry) this.stickers.get(stickerIndex);
                        // Stickers without info are skipped, so copies can be shorter than
                        // stickers.
                        if ((sticker.info != null)) {
                            File tempFile = new File(tempDir, sticker.info.name);
                            // Any stale file of the same name is removed before the copy.
                            if (tempFile.exists())
                                tempFile.delete();
                            FileCopier.copyFile(new File(sticker.info.path), tempFile);
                            copies.add(tempFile);
                        }
                    }
                    // Nothing is posted once the host activity is destroyed.
                    if (!this.activity.host.isDestroyed())
                        this.activity.host.runOnUiThread(new StickerEraserRunnable(8, this, copies));
                } catch (Exception e) {
                    // Any failure ends the batch; files already copied stay in the temp folder.
                    e.printStackTrace();
                    if (!this.activity.paused)
                        this.activity.host.runOnUiThread(new StickerErrorRunnable(this.activity, 0));
                }
        }
    }
}
