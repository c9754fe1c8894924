/*
 * Turns a numbered run of PNG frames in framesPath into an animated GIF with meme text and
 * stickers drawn onto each frame. readFrames2 sets state to 2, collects image-N.png paths up to
 * the first gap, then calls filterFrames, which renders each frame with only the layers active at
 * that frame's running timestamp, saves it as a JPEG and swaps framePaths to those JPEGs. makeGif2
 * then encodes the JPEGs into a timestamped file under the app's files directory. Progress goes
 * through the callback's handler, 25–50 while filtering and 50–100 while encoding, and setting
 * state away from 2 stops both loops.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.obletix.gif.ui.GifGeneratorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class GifMaker {
    public final LayoutSettings options;
    public final FrameData frameData;
    public final SharedState memeData;

    public final File framesDirectory;
    public int frameCount;
    public String gifPath;
    public String framesPath;
    /**
     * Holds the PNG paths found by readFrames2 until filterFrames replaces them with the rendered
     * JPEG paths that makeGif2 encodes.
     */
    public ArrayList framePaths;
    public int state; // 0: idle, 2: processing
    public final GifCallback callback;
    public final Context context;

    public GifMaker(GifGeneratorActivity ctx, SharedState state_memeData, LayoutSettings layoutSettings, GifCallback callback) {
        this.memeData = state_memeData;
        this.frameData = state_memeData.state;
        this.options = layoutSettings;
        this.context = ctx;
        this.callback = callback;
        final String vfsPath = ctx.getCacheDir().getAbsolutePath() + "/framesHQ/";
        this.framesDirectory = FileCopier.createDir(vfsPath);
        ImageUtils.gifTrimFramesDir(ctx);
        this.state = 0;
        return;
    }

    public final void filterFrames() {
        final SharedState memeData = this.memeData;
        double currentPtsMs = 0.0;
        final int totalFrames = this.framePaths.size();
        final FrameData frameData = this.frameData;
        final ArrayList frames = frameData.frames;
        int targetDuration = frameData.totalDuration;
        // Each frame advances the timeline by an equal share of the total duration, e.g. 1000 ms
        // over 20 frames gives 50 ms per frame. With no frame entries the step is 0, which avoids
        // dividing by zero and leaves every frame at time 0.
        final double framePts = frames.isEmpty() ? 0.0 : (double) targetDuration / frames.size();
        final ArrayList newFramePaths = new ArrayList();
        int frameIndex = 0;

        /*
         * Frames are only rendered while the state stays at processing
         */
        while (frameIndex < totalFrames) {
            // When state is not 2 the loop still counts to the end but renders nothing, so
            // framePaths ends up holding only the frames done before the stop.
            if (state == 2) {
                try {
                    final String path = (String) framePaths.get(frameIndex);
                    int suffixIndex = frameIndex + 1;
                    String suffix = FormatUtils.frameNumber(suffixIndex);
                    // Output uses the same 1-based number as the input but a .jpg extension, so
                    // the PNG sources in the same folder are not overwritten.
                    final String outputPath = framesPath + "image-" + suffix + ".jpg";
                    Bitmap sourceBitmap = BitmapFactory.decodeFile(path);
                    if (options.roundCorners) {
                        Bitmap roundBitmap = ImageUtils.roundCorners(sourceBitmap);
                        // The rounded copy replaces the source, so the original is recycled here
                        // to free its pixels.
                        sourceBitmap.recycle();
                        sourceBitmap = roundBitmap;
                    }
                    final ArrayList textFiltered = new ArrayList();
                    int textCount = memeData.listeners.size();
                    int descStickerLayerIndex = 0;
                    while (descStickerLayerIndex < textCount) {
                        TextStyle layer = (TextStyle) memeData.listeners.get(descStickerLayerIndex);
                        final CanvasOffset pos = layer.spans;
                        // The layer's offset x and y are passed with the current timestamp to
                        // decide whether the layer appears on this frame.
                        if (ParcelWriter.isInRange(pos.x, pos.y, currentPtsMs)) {
                            textFiltered.add(layer);
                        }
                        descStickerLayerIndex += 1;
                    }
                    final ArrayList descStickerFiltered = new ArrayList();
                    int descStickerCount = memeData.pending.size();
                    descStickerLayerIndex = 0;
                    while (descStickerLayerIndex < descStickerCount) {
                        MemeLayer descStickerLayer = (MemeLayer) memeData.pending.get(descStickerLayerIndex);
                        final CanvasOffset descPos = descStickerLayer.shadow;
                        if (ParcelWriter.isInRange(descPos.x, descPos.y, currentPtsMs)) {
                            descStickerFiltered.add(descStickerLayer);
                        }
                        descStickerLayerIndex += 1;
                    }
                    final MemeRenderer memeRenderer = new MemeRenderer(context, sourceBitmap, memeData.count);
                    memeRenderer.items = textFiltered;
                    memeRenderer.stickers = descStickerFiltered;
                    final Bitmap compositeBitmap = memeRenderer.renderBitmap();
                    // A null render writes no file and adds no path, so that frame is dropped from
                    // the GIF.
                    if (compositeBitmap != null) {
                         FileOutputStream writer = new FileOutputStream(new File(outputPath));
                         try {
                              compositeBitmap.compress(Bitmap.CompressFormat.JPEG, 20, writer);
                              writer.flush();
                         } finally {
                              writer.close();
                         }
                         compositeBitmap.recycle();
                         sourceBitmap.recycle();
                         newFramePaths.add(outputPath);
                         // Maps filtering progress into 25–50, e.g. frame 5 of 10 gives (500 / 10)
                         // / 4 + 25 = 37 with integer division.
                         int textBitmapIndex = ((suffixIndex * 100) / totalFrames) / 4 + 25;
                         if (textBitmapIndex > 50) {
                              textBitmapIndex = 50;
                         }
                         final GifCallback callback = this.callback;
                         callback.handler.post(new ProgressUpdate(callback, textBitmapIndex, 0));
                    }
                } catch(Exception v0) {
                    v0.printStackTrace();
                }
                currentPtsMs += framePts;
                // Clamps the timestamp to the total duration so rounding in the per-frame step
                // cannot push it past the end.
                if (currentPtsMs > (double) targetDuration) {
                     currentPtsMs = (double) targetDuration;
                }
            }
            frameIndex += 1;
        }
        this.framePaths = newFramePaths;
    }

    public final void makeGif2() {
        GifCallback callback = this.callback;
        FrameData frameData = this.frameData;
        String parentPath;
        String fileName;
        File gifFile;
        FileOutputStream gifWriter = null;

        try {
            parentPath = context.getFilesDir().getAbsolutePath() + "/gifMemes/";
            final File parent = FileCopier.createDir(parentPath);
            // A timestamp in the name gives each run its own output file.
            fileName = "gif" + FormatUtils.timeStamp() + ".gif";
            gifFile = new File(parent, fileName);
            gifPath = gifFile.getAbsolutePath();
            gifWriter = new FileOutputStream(gifFile);
            int quality = 10;
            Log.i("GifRender", "gifQaulity: 10");
            GifEncoder localGifEncoder = new GifEncoder();
            localGifEncoder.repeat = -1;
            localGifEncoder.delay = 0;
            localGifEncoder.started = false;
            localGifEncoder.usedEntry = new boolean[256];
            localGifEncoder.firstFrame = true;
            localGifEncoder.sizeSet = false;
            localGifEncoder.quality = quality;
            // Frame durations are divided by 10 because GIF delays are in hundredths of a second,
            // e.g. 100 ms becomes 10.
            localGifEncoder.delay = ((FrameInfo) frameData.frames.get(0)).duration / 10;
            // A repeat of 0 makes the GIF loop forever.
            localGifEncoder.repeat = 0;
            localGifEncoder.out = gifWriter;
            boolean bool = false;
            try {
                // Writes the six-byte GIF89a header one byte at a time; started becomes true only
                // if all six bytes are written.
                for (int i = 0; ; i++) {
                    if (i >= 6) {
                        bool = true;
                        break;
                    }
                    localGifEncoder.out.write((byte) "GIF89a".charAt(i));
                }
            } catch (IOException e) {
            }
            localGifEncoder.started = bool;
            int framesLeft = 0;
            int curLoops = 1;
            while ((framesLeft < this.framePaths.size()) && (state == 2)) {
                Bitmap localBitmap = BitmapFactory.decodeFile((String) this.framePaths.get(framesLeft));
                // setDelay
                localGifEncoder.delay = ((FrameInfo) frameData.frames.get(framesLeft)).duration / 10;
                // addFrame(localBitmap)
                localGifEncoder.addFrame(localBitmap);
                // Maps encoding progress into 50–100, e.g. frame 4 of 10 gives 400 / 10 / 2 + 50 =
                // 70.
                curLoops = framesLeft * 100 / this.frameCount / 2 + 50;
                if (curLoops >= 100) {
                    curLoops = 100;
                }
                callback.handler.post(new ProgressUpdate(callback, curLoops, 0));
                framesLeft++;
            }
            if (state == 2) {
                boolean bool2 = localGifEncoder.started;
                if (bool2) {
                    localGifEncoder.started = false;
                    try {
                        // 59 is the GIF trailer byte that ends the stream; it is written only if
                        // the run was not stopped.
                        localGifEncoder.out.write(59);
                        localGifEncoder.out.flush();
                    } catch (IOException e) {
                        throw e;
                    }
                    // Clearing the encoder's buffers and stream releases them and marks it as
                    // finished.
                    localGifEncoder.out = null;
                    localGifEncoder.image = null;
                    localGifEncoder.pixels = null;
                    localGifEncoder.indexedPixels = null;
                    localGifEncoder.colorTab = null;
                    localGifEncoder.firstFrame = true;
                }
            }
        } catch (Exception localException2) {
            localException2.printStackTrace();
            // Setting state to 0 here keeps the success check below from also reporting 1 after a
            // failure.
            state = 0;
            callback.onResult(2);
        }
        // The stream is closed whether encoding succeeded, failed or was stopped.
        if (gifWriter != null) {
            try {
                gifWriter.close();
            } catch (IOException e) {
            }
        }
        // Success is reported only if processing was never stopped and did not fail. The state is
        // reset to idle on every path.
        if (state == 2) {
            callback.onResult(1);
        }
        state = 0;
        Log.i("GifRender", "makeGif() END");
        return;
    }

    public final void readFrames2() {
        try {
            state = 2; // processing
            this.framePaths = new ArrayList();
            int suffix = 0;
            int success = 1;
            // Probes image-1.png, image-2.png and so on, stopping at the first missing number.
            for (; success != 0; suffix++) {
                String suffixStr = FormatUtils.frameNumber(suffix + 1);
                String framePath = framesPath + "image-" + suffixStr + ".png";
                File frameFile = new File(framePath);
                if (frameFile.exists()) {
                    this.framePaths.add(framePath);
                    Log.i("readFrames()", "framePath: " + framePath);
                } else {
                    success = 0;
                }
            }
            // The loop increments once more after the miss, so with three frames suffix ends at 4
            // and frameCount is 3.
            frameCount = suffix - 1;
            filterFrames();
            // filterFrames may have been stopped; encoding starts only if processing is still
            // active.
            if (state == 2) {
                makeGif2();
            }
            return;
        } catch (Exception localException1) {
            localException1.printStackTrace();
            // Any failure in this method is reported to the callback as result 2.
            callback.onResult(2);
        }
    }
}
