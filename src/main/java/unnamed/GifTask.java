/*
 * Runs one of several activity jobs chosen by mode. Modes 0 and 1 wait 200 ms and then hand a
 * DispatchRunnable4 with code 5 or 6 to runOnUi. Mode 4 copies the GifMaker's frames into a new
 * folder with progress updates, mode 5 writes the caption panel bitmap as a JPEG, and mode 6 marks
 * the activity ready after a pause. Mode 7 resolves caption fonts, mode 8 shows an error dialog,
 * and any other mode exports the GIF. Failures are printed and reported through showExportError,
 * GifMakerCallback.onError or code 8.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.obletix.MemeGenerator.R;
import com.obletix.gif.ui.GifCaptionPanel;
import com.obletix.gif.ui.GifGeneratorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public final class GifTask implements Runnable
{
    /**
     * Values 0 to 8 have their own case in run(); any other value exports the GIF.
     */
    public final int mode;
    public final GifGeneratorActivity activity;

    public GifTask(GifGeneratorActivity activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        GifGeneratorActivity activity = this.activity;
        switch (mode)
        {
            case 0:
                try
                {
                    // An interrupted sleep skips the post, so the follow-up is never dispatched.
                    Thread.sleep(200L);
                    activity.runOnUi(new DispatchRunnable4(this, 5));
                }
                catch (InterruptedException e0)
                {
                    e0.printStackTrace();
                }
                return;
            case 1:
                try
                {
                    Thread.sleep(200L);
                    activity.runOnUi(new DispatchRunnable4(this, 6));
                }
                catch (InterruptedException e1)
                {
                    e1.printStackTrace();
                }
                return;
            case 2:
                activity.showExportError();
                return;
            case 3:
                activity.hideProgress();
                activity.showExportError();
                return;
            case 4:
                GifMaker gifMaker = activity.gifMaker;
                GifMakerCallback callback = gifMaker.callback;
                // The state and frame count are set before copying, since the progress math below
                // divides by frameCount.
                gifMaker.state = 1;
                FrameList frameData = gifMaker.frameData;
                gifMaker.frameCount = frameData.frames.size();
                // Paths are built by plain string concatenation, with no separator added between
                // parts.
                gifMaker.framesPath = (gifMaker.framesDirectory + NamingUtils.newFolderName());
                ArrayList frames = frameData.frames;
                try
                {
                    int frameCount = 0;
                    for (int i = 0; i < frames.size(); i++)
                    {
                        frameCount++;
                        final File localSaveFile = new File(((FrameFile)frames.get(i)).path);
                        File file = new File(gifMaker.framesPath + "image-" + NamingUtils.formatIndex(frameCount) +
                            ".png");
                        FileHelper.copyFile(localSaveFile, file);
                        int percentage = 25;
                        // Copying fills the first quarter of progress. For 3 of 10 frames, integer
                        // math gives 300/10/4 = 7, and the value is capped at 25.
                        int percentage2 = frameCount * 100 / gifMaker.frameCount / 4;
                        if (percentage2 <= percentage) {
                            percentage = percentage2;
                        }
                        callback.activity.runOnUi(new ProgressUpdate(callback, percentage, 0));
                    }
                    // Reached only after every frame has been copied; any failing copy reports
                    // error code 2 instead.
                    gifMaker.readFrames2();
                    return;
                }
                catch (Exception e2)
                {
                    e2.printStackTrace();
                    callback.onError(2);
                    return;
                }
            case 5:
                try
                {
                    Bitmap bitmapForExport = activity.captionPanel.getBitmapForExport();
                    File appPictureFolder = new File(ImageUtils.getPictureFolderPath(activity.thisActivity));
                    appPictureFolder.mkdirs();
                    // Old files are cleared from the picture folder before the new JPEG is
                    // written.
                    FileHelper.deleteOldFiles(appPictureFolder);
                    final File jpegFile =
                        new File(appPictureFolder, NamingUtils.newJpegName());
                    FileOutputStream fileOutputStream = new FileOutputStream(jpegFile);
                    try {
                        bitmapForExport.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                        fileOutputStream.flush();
                    } finally {
                        fileOutputStream.close();
                        bitmapForExport.recycle();
                    }
                    // On success the file goes on in a BackgroundTask with code 10; hideProgress
                    // below runs on both paths.
                    activity.runOnUi(new BackgroundTask(10, this, jpegFile));
                }
                catch (Exception e3)
                {
                    e3.printStackTrace();
                    activity.showExportError();
                }
                activity.hideProgress();
                return;
            case 6:
                try
                {
                    Thread.sleep(1000L);
                }
                catch (Exception e4)
                {
                    e4.printStackTrace();
                }
                // ready is set after the pause even if the sleep was interrupted.
                activity.ready = true;
                return;
            case 7:
                GifCaptionPanel panel = activity.captionPanel;
                // Without history there are no layers to resolve, and layers with null fontNames
                // are skipped.
                if (panel.history != null)
                {
                    Context context = panel.context;
                    ArrayList namesNested = panel.history.layers;
                    for (int i = 0; i < namesNested.size(); i++)
                    {
                        ArrayList names = ((CaptionLayer)namesNested.get(i)).fontNames;
                        if (names != null)
                            FontUtils.resolveTypefaceIndices(context, names, Base642.defaultValue);
                    }
                }
                return;
            case 8:
                AlertBuilder builder = new AlertBuilder(activity.thisActivity);
                ((AlertParams)builder.params).message = activity.getString(R.string.somethingWrong);
                builder.setPositiveButton(R.string.Ok, new DialogHelper6(this, 12));
                builder.create().show();
                return;
            default:
                try
                {
                    File gifFile = GifGeneratorActivity.exportGif(activity);
                    // A null result from exportGif counts as an export error, while an exception
                    // posts code 8; progress is hidden in both cases.
                    if (gifFile != null)
                        activity.runOnUi(new BackgroundTask(15, this, gifFile));
                    else
                        activity.showExportError();
                }
                catch (Exception e5)
                {
                    e5.printStackTrace();
                    activity.runOnUi(new DispatchRunnable4(this, 8));
                }
                activity.hideProgress();
        }
    }
}
