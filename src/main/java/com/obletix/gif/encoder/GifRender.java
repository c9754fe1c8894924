/*
 * Turns a trimmed frame sequence into a captioned, looping animated GIF, and reports progress and
 * one result through GifRenderListener. startRender runs the whole pipeline as one synchronous
 * chain. getFrames copies the trimmed PNGs under a per-render prefix, readFrames counts them back
 * from disk, addCaptions overwrites each one with its time-matched captions and stickers, and
 * makeGif encodes the frames that survive. encodeStatus is the shared state: 1 while copying, 2
 * while captioning and encoding, and 0 when idle or after stopRender. Later stages check it to
 * stop early. Progress is split into bands of 0–25, 25–50 and 50–100 percent.
 */
package com.obletix.gif.encoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.bumptech.glide.gifencoder.AnimatedGifEncoder;
import com.obletix.data.CaptionData;
import com.obletix.data.MemeData;
import com.obletix.data.StickerData;
import com.obletix.gif.data.GifData;
import com.obletix.graphics.ImageHelper;
import com.obletix.help.FileHelper;
import com.obletix.help.MathHelper;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.CaptionPanel;
import com.obletix.storage.WorkPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class GifRender {
	private final static String LOG_TAG = "GifRender"; 
	private final Context context;
	private final String trimPrefix;
	private GifData gifData;
	private final MemeData memeData;
	private final GifRenderListener gifRenderListener;
	private File framesDir;
	private String outPath;
	private String gifFileName;

	private ArrayList<String> videoFrameArrayPaths;

	private int encodeStatus;
	/**
	 * Starts as an estimate from length and fps, used for copy progress. readFrames then replaces
	 * it with the counted number of frames, which makeGif divides by.
	 */
	private int estNumberOfFrames;
	private final File trimDirPath;

	public GifRender(Context context, GifData gifData,
					 MemeData memeData, String trimPrefix, GifRenderListener gifRenderListener) {
		this.gifData = gifData;
		this.memeData = memeData;
		this.trimPrefix = trimPrefix;
		this.context = context;
		this.gifRenderListener = gifRenderListener;

		framesDir = WorkPaths.getGifFrameRenderFolder(context);
		trimDirPath = WorkPaths.getGifTrimedFramesFolder(context);
		encodeStatus = 0;
	}

	public void startRender() {
		getFrames();
	}

	private void getFrames() {
		encodeStatus = 1;
		// gifLength is in milliseconds, so 3000 ms at 10 fps gives (3000/10)*10/100 = 30 frames;
		// each integer division truncates.
		estNumberOfFrames = (gifData.gifLength/10) * gifData.fps/100;
		String uniqeId = TextHelper.makeSortableTimeStampMilis();
		// No separator follows the id, so frames land in framesDir as files named id +
		// "image-NNN.png", which keeps each render's frames apart from earlier ones.
		outPath = framesDir + File.separator + uniqeId;

		int progressFinishPoint = 25;

		int progressCopyCounter = 0;
		try {
			for (int frameCounter=1; frameCounter<=gifData.numberOfFrames; frameCounter++) {
				progressCopyCounter++;

				// Source names follow the trimmed-frame pattern (prefix, multi-digit number,
				// ".png"), counted from 1 up to gifData.numberOfFrames.
				String fileName = trimPrefix + TextHelper.getMultiDigitNumber(frameCounter) + ".png";
				File inFile = new File (trimDirPath, fileName);
				String outFileName = outPath
						+ "image"
						+ "-"
						+ TextHelper.getMultiDigitNumber(progressCopyCounter)
						+ ".png";
				FileHelper.copyFile(inFile, new File(outFileName));

				// Maps copying onto 0–25 percent: 15 of an estimated 30 frames gives 1500/30/4 =
				// 12.
				int progress = progressCopyCounter * 100 / estNumberOfFrames/4;
				if (progress > progressFinishPoint) {
					progress = progressFinishPoint;
				}
				gifRenderListener.progressUpdate(progress);
			}
			// Reached only after every frame copied without an exception; any exception ends the
			// render with RENDER_ERROR below.
			this.readFrames();
		} catch (Exception e) {
			e.printStackTrace();
			gifRenderListener.renderFinished(RenderError.RENDER_ERROR);
		}
	}

	private void readFrames() {
		try {
			encodeStatus = 2;
			videoFrameArrayPaths = new ArrayList<String>();
			int nextFrameNum = 0;
			boolean areMoreFramesAvail = true;
			String frameNumStr = "";
			// Scans image-1, image-2 and so on until the first missing number, so the list holds
			// only a gap-free run starting at 1.
			while (areMoreFramesAvail) {
				nextFrameNum++;
				frameNumStr = TextHelper.getMultiDigitNumber(nextFrameNum);

				String framePath = outPath
						+ "image"
						+ "-"
						+ frameNumStr
						+ ".png";

				File file = new File(framePath);
				if (file.exists()) {
					videoFrameArrayPaths.add(framePath);
					Log.i("readFrames()", "framePath: " + framePath);
				} else {
					areMoreFramesAvail = false;
				}
			}
			//number of frames is the last number -1
			estNumberOfFrames = nextFrameNum - 1;
			// If stopRender resets the status during captioning, encoding is skipped and no
			// renderFinished is sent.
			this.addCaptions();
			if (encodeStatus == 2) {
				this.makeGif();
			}
		} catch (Exception e) {
			e.printStackTrace();
			gifRenderListener.renderFinished(RenderError.RENDER_ERROR);
		}
	}

	private void addCaptions() {
		int totalNumberOfFrames = videoFrameArrayPaths.size();
		// Each frame gets a time that starts at 0 and advances by 1000/fps ms, capped at
		// gifLength. At 10 fps the frames get 0, 100, 200 ms and so on, and captions and stickers
		// are chosen by that time.
		double frameDelayTimeD = 1000.0 / gifData.fps;
		int gifLength = gifData.gifLength;

		double frameTimeD = 0;

		ArrayList<String> finalPhotoArray = new ArrayList<String>();
		int progressFinishPoint = 50;

		for (int frameIndex=0; frameIndex<totalNumberOfFrames; frameIndex++) {
			// After stopRender the remaining iterations do nothing, and the frame time stops
			// advancing.
			if (encodeStatus == 2) {
				try {

					String framePath = videoFrameArrayPaths.get(frameIndex);
					int frameNumber = frameIndex + 1;
					String frameNumberStr = TextHelper.getMultiDigitNumber(frameNumber);

					// Same name as framePath for this index, so the captioned image overwrites the
					// copied frame in place.
					String destPhotoPath = outPath +
							"image-" +
							frameNumberStr +
							".png";

					Bitmap mainBitmap = BitmapFactory.decodeFile(framePath);

					// <ADD CORNERS>
					if (memeData.borderRoundCorners) {
						// The original bitmap is recycled at once, since only the rounded copy is
						// used from here on.
						Bitmap bitmapTemp = ImageHelper.getRoundedCornerBitmap(mainBitmap, CaptionPanel.roundedCornerRadiusPercent);
						mainBitmap.recycle();
						mainBitmap = bitmapTemp;
					}
					// </ADD CORNERS>

					ArrayList<CaptionData> usedCaptionList = new ArrayList<CaptionData>();
					for (int capCounter = 0;
						 capCounter < (gifData.captionArray.size());
						 capCounter++) {
						CaptionData capData = gifData.captionArray.get(capCounter);
						double startCaptionP = capData.captionTime.startCaption;
						double endCaptionP = capData.captionTime.endCaption;
						double startTimeCurrent = frameTimeD;
						// Keeps a caption when MathHelper.isBetween accepts the current frame time
						// against its start and end; stickers below use the same test.
						if (MathHelper.isBetween(startCaptionP, endCaptionP, startTimeCurrent, 1)) {
							usedCaptionList.add(capData);
						}
					}

					ArrayList<StickerData> usedStickerList = new ArrayList<StickerData>();
					for (int stickerCounter = 0;
						 stickerCounter<gifData.stickerArray.size(); stickerCounter++) {
						StickerData stickerData = gifData.stickerArray.get(stickerCounter);
						double startCaptionP = stickerData.captionTime.startCaption;
						double endCaptionP = stickerData.captionTime.endCaption;
						double startTimeCurrent = frameTimeD;
						if (MathHelper.isBetween(startCaptionP, endCaptionP, startTimeCurrent, 1)) {
							usedStickerList.add(stickerData);
						}
					}

					// The burner is given this frame's bitmap, previewScale and only the captions
					// and stickers active at this frame's time.
					GifCaptionBurner captionBurner = new GifCaptionBurner(context, mainBitmap, gifData.previewScale);
					captionBurner.setCaptionArray(usedCaptionList);
					captionBurner.setStickerArray(usedStickerList);
					Bitmap renderBitmap = captionBurner.getBitmapForRender();

					// A null result drops the frame: it is not added to finalPhotoArray, so it
					// never reaches the GIF.
					if (renderBitmap != null) {
						// write image to path specified
						FileOutputStream fos = new FileOutputStream(new File(destPhotoPath));
						try {
							// PNG is lossless, so the quality argument of 65 has no effect on the
							// output.
							renderBitmap.compress(Bitmap.CompressFormat.PNG, 65, fos);
							fos.flush();
						} finally {
							fos.close();
						}

						renderBitmap.recycle();
						mainBitmap.recycle();
						finalPhotoArray.add(destPhotoPath);

						// Maps captioning onto 25–50 percent: frame 10 of 20 gives 25 + 1000/20/4
						// = 37.
						int progress = progressFinishPoint / 2 + frameNumber * 100 / totalNumberOfFrames/4;
						if (progress > progressFinishPoint) {
							progress = progressFinishPoint;
						}
						gifRenderListener.progressUpdate(progress);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				frameTimeD += frameDelayTimeD;
				if (frameTimeD > gifLength) {
					frameTimeD = gifLength;
				}
			}
		}
		// makeGif encodes only the frames that were written successfully, in order.
		this.videoFrameArrayPaths = finalPhotoArray;
	}

	private void makeGif() {
		// The encoder takes one fixed delay for every frame; 15 fps gives round(66.7) = 67 ms.
		int delay = Math.round(1000.0F/gifData.fps);
		FileOutputStream out = null;

		try {
			File gifFolder = WorkPaths.getGifMemesFolder(context);
			String gifFileNameStr = "gif" + TextHelper.makeSortableTimeStampMilis() + ".gif";
			File gifFile = new File(gifFolder, gifFileNameStr);
			// Recorded before any writing, so getGifFileName returns this path even if encoding
			// later fails or is stopped.
			gifFileName = gifFile.getAbsolutePath();

			out = new FileOutputStream(gifFile);
			AnimatedGifEncoder e = new AnimatedGifEncoder();

			int gifQaulity = 10;
			Log.i(LOG_TAG, "gifQaulity: " + gifQaulity);

			e.setQuality(gifQaulity);
			e.setDelay(delay);   // frame delay in ms
			// A repeat count of 0 makes the GIF loop indefinitely.
			e.setRepeat(0);
			e.start(out);
			int progressFinishPoint = 100;

			for (int frameCounter=0; frameCounter<videoFrameArrayPaths.size(); frameCounter++) {

				// A stop breaks out and skips finish. No renderFinished is sent, because every
				// later report needs status 2.
				if (encodeStatus != 2) {
					break;
				}
				Bitmap frameBitmap = BitmapFactory.decodeFile(videoFrameArrayPaths.get(frameCounter));
				e.addFrame(frameBitmap);
				// Maps encoding onto 50–100 percent against the count from readFrames; frame index
				// 9 of 20 gives 50 + 45/2 = 72.
				int progress = progressFinishPoint/2 + (frameCounter * 100 / estNumberOfFrames)/2;
				if (progress >= 100) {
					progress = 100;
				}
				gifRenderListener.progressUpdate(progress);
			}
			// The encoder catches its write errors and only reports them through finish's result.
			if (encodeStatus == 2 && !e.finish()) {
				throw new IOException("GIF not written");
			}

		} catch (Exception eri) {
			eri.printStackTrace();
			// Reports the error only while still active, then clears the status so NONE is not
			// also reported below.
			if (encodeStatus == 2) {
				gifRenderListener.renderFinished(RenderError.RENDER_ERROR);
			}
			encodeStatus = 0;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception closeEx) {
					closeEx.printStackTrace();
				}
			}
		}
		// Exceptions in the block above are reported as RENDER_ERROR. Otherwise, if the status
		// is still 2, NONE is reported.
		if (encodeStatus == 2) {
			gifRenderListener.renderFinished(RenderError.NONE);
		}
		encodeStatus = 0;

		Log.i(LOG_TAG, "makeGif() END");
	}

	public String getGifFileName() {
		return this.gifFileName;
	}

	public void stopRender() {
		encodeStatus = 0;
	}

	public enum RenderError {NONE, RENDER_ERROR};

	public static interface GifRenderListener {
		public void renderFinished(RenderError errorCode);
		public void progressUpdate(int progressPercent);
	}
}
