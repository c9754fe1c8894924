/*
 * Copies or loads one picked image for the combine editor. Mode 0 copies the content at the URI
 * into the import folder as a new ImageSource modelled on the activity's source at
 * AppHelper2.defaultIndex, then posts a CombineItemInsertTask to the UI thread. Any other mode
 * hands the URI to CombineEditorActivity.loadImage and posts a CombineHolder (mode 2) if that
 * fails. Every path calls CombineEditorActivity.onTaskDone exactly once before returning.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;

import com.obletix.combiner.CombineEditorActivity;

import java.io.File;

public final class ImageImportTask implements Runnable {
    public final int mode;
    public final CombineEditorActivity activity;
    public final Uri uri;

    public ImageImportTask(CombineEditorActivity activity, Uri uri, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                int index = AppHelper2.defaultIndex;
                CombineEditorActivity activity = this.activity;
                String extension = null;
                ImageSource source;
                // An out-of-range default index leaves source null, so nothing is copied, but
                // onTaskDone still runs below.
                if (index >= 0 && index < activity.imageSources.size()) {
                    source = (ImageSource) activity.imageSources.get(AppHelper2.defaultIndex);
                } else {
                    source = null;
                }
                if (source != null) {
                    ContentResolver contentResolver = activity.getContentResolver();
                    Uri uri = this.uri;
                    String type = contentResolver.getType(uri);
                    // the file extension is taken from the subtype of the mime type
                    if (type != null) {
                        try {
                            // For example, "image/png" gives "png"; a type with no slash makes
                            // indexOf return -1, so substring(0) keeps the whole type.
                            extension = type.substring(type.indexOf("/") + 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ImageSource newSource = new ImageSource();
                    String timestamp = FileNameUtils.timestamp();
                    String displayName = ContentUriKt.getDisplayName(activity.context, uri);
                    String fileName = FileNameUtils.withExtension(displayName != null ? StringHelper.concat(timestamp, displayName) : timestamp, extension);
                    newSource.fileName = FileNameUtils.sanitize(fileName);
                    if (!source.thumbnailLoaded) {
                        newSource.fileName = "Cropped_" + newSource.fileName;
                        newSource.thumbnailLoaded = true;
                    }
                    File folder = StorageUtils.getImportFolder(activity.context);
                    folder.mkdirs();
                    // getName keeps only the last path segment, so separators in the display name
                    // cannot place the file outside the import folder.
                    File targetFile = new File(folder, new File(newSource.fileName).getName());
                    newSource.uri = Uri.fromFile(targetFile);
                    try {
                        FileHelper.copyUriToFile(uri, targetFile, activity.context);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CombineEditorActivity.onTaskDone(activity);
                        return;
                    }
                    // The new item is inserted only when its thumbnail loads; it reuses the
                    // existing source's quality index for its sample size.
                    if (newSource.loadThumbnail(activity.context)) {
                        newSource.chooseSampleSize(activity.context, source.qualityIndex);
                        activity.context.runOnUiThread(new CombineItemInsertTask(activity, newSource, 1));
                    }
                }
                CombineEditorActivity.onTaskDone(activity);
                return;
            }
            default: {
                Uri uri = this.uri;
                CombineEditorActivity activity = this.activity;
                boolean loaded = CombineEditorActivity.loadImage(activity, uri, true);
                CombineEditorActivity.onTaskDone(activity);
                if (!loaded) {
                    activity.runOnUiThread(new CombineHolder(activity, 2));
                }
                return;
            }
        }
    }
}
