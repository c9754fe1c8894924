/*
 * Loads saved trimmed GIF frames by number, shrunk to fit 1024 pixels, optionally with rounded
 * corners. It also records the scale of the last frame loaded, so getPreviewScale belongs after
 * getFrame.
 */
package com.obletix.gif.encoder;

import android.app.Activity;
import android.graphics.Bitmap;

import com.obletix.graphics.ImageHelper;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.CaptionPanel;
import com.obletix.storage.WorkPaths;

import java.io.File;

public class GifCaptionFramesMaker{

    private String trimPrefix;
	private int gifLength;
	private int numberOfFrames;
	private int previewScale;
	private final File trimFrameFolder;

	public GifCaptionFramesMaker(Activity activity, String trimPrefix, int gifLength, int numberOfFrames) {
		this.trimPrefix = trimPrefix;
		this.gifLength = gifLength;
		this.numberOfFrames = numberOfFrames;

		trimFrameFolder = WorkPaths.getGifTrimedFramesFolder(activity);

	}

    public Bitmap getFrame(int frameNumber, boolean useRoundCorners) {
		// The file name is the prefix, the number formatted by getMultiDigitNumber, and ".png".
		String fileName = trimPrefix + TextHelper.getMultiDigitNumber(frameNumber) + ".png";
		String filePath = new File(trimFrameFolder, fileName).getAbsolutePath();
        Bitmap frame = ImageHelper.getSmallerBitmap(filePath, 0, 1024);
		// Overwritten on every call, so it describes only the most recent frame.
		previewScale = ImageHelper.getScaleForSmallerBitmap(filePath, 1024);

		if (useRoundCorners) {
			if (frame != null) {
				Bitmap temp = ImageHelper.getRoundedCornerBitmap(frame, CaptionPanel.roundedCornerRadiusPercent);
				// The unrounded frame is recycled once its rounded copy exists.
				frame.recycle();
				frame = temp;
			}
		}

        return frame;
    }

	public int getPreviewScale() {
		return previewScale;
	}

}
