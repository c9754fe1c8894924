/*
 * Holds one picked image by URI with its thumbnail, lazily decoded full bitmap, rotation and
 * quality choice. The quality dialog and the sample-size step set qualityIndex, which later
 * decides the decode size of the full bitmap.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.obletix.MemeGenerator.R;
import com.obletix.combiner.CombineEditorActivity;

import java.io.InputStream;

public final class ImageSource {
    public Uri uri;
    public String fileName;
    public Bitmap thumbnail;
    public Bitmap fullBitmap;
    public boolean thumbnailLoaded = false;
    public int rotation = 0;
    public int flags = 0;
    public String caption = null;
    public int qualityIndex = 0;
    public int sampleIndex = 0;

    public final void showQualityDialog(final Activity activity,  CharSequence[] items) {
        AlertDialog levelDialog;


        AlertBuilder builder = new AlertBuilder(activity);

        builder.setTitle(R.string.SelectPicQuality);
        // One listener, given this image and mode 0, receives item clicks; a second, with mode 1,
        // is attached to the OK button.
        QualityClickListener onClickListener = new QualityClickListener(this, 0);
        // single-choice list with the current quality preselected
        DialogParams params = (DialogParams) builder.params;
        params.items = items;
        params.onClickListener = onClickListener;
        params.checkedItem = qualityIndex;
        params.isSingleChoice = true;
        levelDialog = builder.create();
        levelDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.Ok), new QualityClickListener(this, 1));
        levelDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel), new NoListener(8));

        levelDialog.show();
    }




    public final Bitmap loadFullBitmap(Context context) {
        // The decoded bitmap is cached. After a failure fullBitmap stays null, so the method
        // returns null and the next call retries.
        if (fullBitmap == null) {
            try {
                int decodeSize = 1024;
                // Only index 1 doubles the decode size to 2048; every other index, including 0,
                // uses 1024.
                if (qualityIndex == 1) {
                    decodeSize = 2048;
                }
                Bitmap bitmap = IntentHelper.decodeSampledUri(decodeSize, context, uri);
                if (rotation != 0) {
                    Bitmap rotatedBitmap = ImageUtils.rotateBitmap(bitmap, rotation);
                    // The unrotated bitmap is recycled as soon as the rotated copy has been made.
                    bitmap.recycle();
                    bitmap = rotatedBitmap;
                }
                fullBitmap = bitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fullBitmap;
    }

    public final boolean loadThumbnail(CombineEditorActivity activity) {
        boolean loaded = false;
        Bitmap oldBitmap = thumbnail;
        try {
            Bitmap bitmap = IntentHelper.decodeSampledUri(128, activity, uri);
            // On a null decode the method returns false and the previous thumbnail is kept, not
            // recycled.
            if (bitmap == null) {
                return false;
            }
            if (rotation != 0) {
                Bitmap rotatedBitmap = ImageUtils.rotateBitmap(bitmap, rotation);
                bitmap.recycle();
                bitmap = rotatedBitmap;
            }
            thumbnail = bitmap;
            loaded = true;
            // The old thumbnail is recycled only after the new one has replaced it, so a failed
            // load never leaves a recycled thumbnail in place.
            if (oldBitmap != null) {
                oldBitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loaded;
    }

    public final void chooseSampleSize(CombineEditorActivity activity, Integer savedSampleIndex) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            ContentResolver resolver = activity.getContentResolver();
            InputStream stream = resolver.openInputStream(uri);
            BitmapFactory.decodeStream(stream, null, options);
            stream.close();
            int multiplier = CommonUtils.getBufferMultiplier();
            int[] inSampleSizes = IntentHelper.getQualityOptions(activity, uri);
            // qualityIndex is reset to 0, and the saved index is restored only when the multiplier
            // is at least 3. It is then clamped to the last option; for example, a saved 3 with
            // two options gives 1.
            qualityIndex = 0;
            if (multiplier >= 3) {
                if (savedSampleIndex != null) {
                    qualityIndex = savedSampleIndex.intValue();
                }
                int lastIndex = inSampleSizes.length - 1;
                if (lastIndex < qualityIndex) {
                    qualityIndex = lastIndex;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
