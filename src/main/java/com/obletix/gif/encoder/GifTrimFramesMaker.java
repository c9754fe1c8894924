/*
 * Imports an animated GIF as numbered PNG frames, evens out its frame timing, and cuts a time
 * range into a separate trimmed sequence, reporting through GifMakerListener. makeFrames decodes
 * the frames into the import folder and records each delay. copyGifFrames then duplicates frames
 * so every frame lasts minDelay, and swaps in the new prefix, count and length. trim maps start
 * and end times in milliseconds to frame numbers and writes that range, optionally rotated,
 * renumbered from 1 under a new prefix into the trimmed-frames folder. It then stores the result
 * in GifData. stopWork clears decodeStatus or isTrimming, and a loop that sees its flag cleared
 * ends without a finish callback.
 */
package com.obletix.gif.encoder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.obletix.gif.data.GifData;
import com.obletix.graphics.ImageHelper;
import com.obletix.help.FileHelper;
import com.obletix.help.TextHelper;
import com.obletix.storage.WorkPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;
import java.util.ArrayList;

public class GifTrimFramesMaker {
	private static final String TAG = "GifFramesMaker";
	private String gifPath;
	private GifMakerListener gifMakerListener;
	private final File importFrameFolder;
	private final File trimFrameFolder;
	private ArrayList<Integer> frameDelays;
	private String framePrefix;
	private int minDelay;			//smallest frame delay, used as the base frame interval
	private int numberOfFrames;
	private int gifLength;
	/**
	 * 0 when stopped or failed, 1 while decoding or copying, and 2 once the import completed fully
	 * or partially.
	 */
	private int decodeStatus;
	private boolean isTrimming;
	private int width;
	private int height;
	/**
	 * Average frame delay in ms, set by copyGifFrames; trim turns it into GifData's fps and
	 * length.
	 */
	private int avgDelay;
	private String trimPrefix;


	public int getNumberOfFrames() {
		return this.numberOfFrames;
	}

	public int getGifLength() {
		return this.gifLength;
	}

	public GifTrimFramesMaker(String gifPath, 
			Activity activity,
			GifMakerListener gifMakerListener) {
		this.gifPath = gifPath;
		this.gifMakerListener = gifMakerListener;
		this.frameDelays = new ArrayList<Integer>();
		this.minDelay = -1;
		this.gifLength = 0;
		
		decodeStatus = 0;
		isTrimming = false;
		importFrameFolder = WorkPaths.getGifFramesFolder(activity);
		trimFrameFolder = WorkPaths.getGifTrimedFramesFolder(activity);
	}
	
	public void makeFrames() {
		this.frameDelays.clear();
		this.minDelay = -1;
		this.gifLength = 0;
		decodeStatus = 1;
		GifFileDecoder decoder = null;
        try {
        	// A fresh timestamp prefix keeps each import's files apart in the shared import
        	// folder.
        	framePrefix =  TextHelper.makeSortableTimeStampMilis(); 

			decoder = new GifFileDecoder(new File(gifPath));
		    decoder.open();
		    Bitmap bitmap = null;
		    numberOfFrames = 0;
		    while (decoder.hasMoreFrames()) {

		    	if (decodeStatus != 1) {
		    		break;
		    	}
		        int[] data = decoder.nextFrame();
		        if (data == null) {
		            break;
	            }
		        
		        if (bitmap != null) {
		        	bitmap.recycle();
		        }
		        // The decoder's int array is wrapped and copied into a new ARGB_8888 bitmap of the
		        // decoder's current size.
		        bitmap = Bitmap.createBitmap(decoder.getWidth(), decoder.getHeight(), Bitmap.Config.ARGB_8888);
	            IntBuffer buffer = IntBuffer.wrap(data);
	            bitmap.copyPixelsFromBuffer(buffer);
	            
	            int delay = decoder.getDelay();
	            // gifLength is the sum of all delays, so delays of 100, 300 and 200 give 600 ms.
	            this.gifLength += delay;
	            this.frameDelays.add(delay);
	            
	            // minDelay starts at -1, so the minDelay < 0 test lets the first frame set the
	            // minimum.
	            if (delay < minDelay || minDelay < 0) {
	            	minDelay = delay;
	            }
	            
                numberOfFrames++;
	            
                String framePrefixName = framePrefix;
                String fileNameTemp = framePrefixName + TextHelper.getMultiDigitNumber(numberOfFrames) + ".png";
	    		Log.i(TAG, "reading GIF frame " + fileNameTemp);
	    		
				File finalFile = new File(importFrameFolder, fileNameTemp);
				FileOutputStream out = new FileOutputStream(finalFile);

				try {
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
				} finally {
					out.close();
				}
				// The stored width and height come from the first frame only.
				if (numberOfFrames == 1) {
					this.width = bitmap.getWidth();
					this.height = bitmap.getHeight();
					Log.i(TAG, "GIF width " + width);
					Log.i(TAG, "GIF height " + height);					
				}
    		
				gifMakerListener.frameImported(numberOfFrames);
		    }
           // Skipped when stopWork ran during decoding, so no importFinished follows a stop.
           if (decodeStatus == 1) {
        	   this.copyGifFrames(false);
           }
		} catch (GifFileDecoder.IncorrecGifFormatException e) {
			e.printStackTrace();
	        gifMakerListener.importFinished(ImportErrors.NOT_GIF);
		} catch (Exception e) {
			e.printStackTrace();
			// Any other failure after at least one frame was written goes on with those frames. It
			// reports PARTIAL_IMPORT if the copy pass succeeds.
			if (numberOfFrames > 0) {
				copyGifFrames(true);
			} else {
				gifMakerListener.importFinished(ImportErrors.IMPORT_ERROR);
			}
		}
		// Reached after a normal finish and after both catches, so the decoder is closed on each
		// of those paths.
		if (decoder != null) {
			decoder.close();
		}
	}
 
	private void copyGifFrames(boolean partialImport) {
		boolean doFrameCopy = false;
		// This first pass only decides whether any delay is at least twice minDelay. If none is,
		// the frames are kept as imported.
		for (int frameCounter=0; frameCounter<frameDelays.size(); frameCounter++) {
			int delay = frameDelays.get(frameCounter);
			int frameMultiple = delay/this.minDelay;
			if (frameMultiple > 1) {
				doFrameCopy = true;
			}
		}
		
		Log.i(TAG, "doFrameCopy " + doFrameCopy);
		
		if (doFrameCopy) {
			String frameCopyPrefix = TextHelper.makeSortableTimeStampMilis();
			int srcFrameNumber = 0;
			int copyFrameNumber = 0;
			int convertedGifLength = 0;
			boolean started = true;
			// The started flag ends both loops after a failed copy.
			for (int frameCounter=0; started && frameCounter < frameDelays.size(); frameCounter++) {
				// After stopWork the remaining frames are skipped, decodeStatus stays 0 and no
				// importFinished is sent.
				if (decodeStatus != 1) {
					continue;
				}
				srcFrameNumber++;
				
				int delay = frameDelays.get(frameCounter);
				// Integer division: with minDelay 100, delays of 100, 300 and 250 give 1, 3 and 2
				// copies. That makes 6 frames and a converted length of 600 ms, so the leftover 50
				// ms is dropped.
				int numberOfCopies = delay / minDelay;
				
				Log.i(TAG, "numberOfCopies " + numberOfCopies);
				
				String framePrefixName = this.framePrefix;
				// Sources are read under the old prefix. Copies go next to them in the import
				// folder under the new prefix, numbered consecutively across all sources.
				String srcFilename = framePrefixName + TextHelper.getMultiDigitNumber(srcFrameNumber) + ".png";
	    		Log.i(TAG, "srcFrameName " + srcFilename);
				File srcFile = new File (importFrameFolder, srcFilename);
	    		
				for (int counter=0; started && counter<numberOfCopies; counter++) {
					copyFrameNumber++;
					String copyPrefixName =  frameCopyPrefix; 
					String dstFilename = copyPrefixName + TextHelper.getMultiDigitNumber(copyFrameNumber) + ".png";
		    		Log.i(TAG, "dstFrameName " + dstFilename);
					File dstFile = new File (importFrameFolder, dstFilename);

					convertedGifLength += minDelay;
					try {
						FileHelper.copyFile(srcFile, dstFile);
					} catch (IOException e) {
						e.printStackTrace();
						started = false;
						decodeStatus = 0;
				        gifMakerListener.importFinished(ImportErrors.IMPORT_ERROR);
						break;
					}
				}

				if (decodeStatus != 0) {
					gifMakerListener.frameCopied(srcFrameNumber);
				}
			}
	        // Only a completed copy pass replaces prefix, count and length. Later reads then use
	        // the expanded sequence, in which every frame lasts minDelay.
	        if (decodeStatus == 1) {
	        	framePrefix = frameCopyPrefix;
	        	numberOfFrames = copyFrameNumber;
	        	gifLength = convertedGifLength;
	        	decodeStatus = 2;
	        	if (partialImport) {
	        		gifMakerListener.importFinished(ImportErrors.PARTIAL_IMPORT);
	        	} else {
	        		gifMakerListener.importFinished(ImportErrors.NONE);
	        	}
	        }

		} else {
			decodeStatus = 2;
			if (partialImport) {
        		gifMakerListener.importFinished(ImportErrors.PARTIAL_IMPORT);
        	} else {
        		gifMakerListener.importFinished(ImportErrors.NONE);
        	}
		}
		
		// After a copy pass this equals minDelay exactly (600 / 6 = 100). Otherwise it is the
		// plain mean of the original delays.
		if (numberOfFrames > 0) {
			this.avgDelay = this.gifLength/numberOfFrames;
		}
	}

	public void trim(int trimStartTime, int trimEndTime, int videoRotaion) {
		isTrimming = true;

		// Times map to 1-based frames by their share of the total length. With 50 frames over 5000
		// ms, a 1000–3000 ms range gives round(10)+1 = 11 through round(30)+1 = 31, which is 21
		// frames.
		double trimStartCoef = (double)trimStartTime/(double)gifLength;
		int firstFrameNumber = (int)Math.round(((double)numberOfFrames * trimStartCoef)) + 1;
		if (firstFrameNumber > numberOfFrames) {
			firstFrameNumber = numberOfFrames;
		}

		double trimEndCoef = (double)trimEndTime/(double)gifLength;

		int lastFrameNumber = (int)Math.round(((double)numberOfFrames * trimEndCoef ))+1;
		// An end time equal to gifLength gives numberOfFrames + 1, which this clamps to the last
		// frame.
		if (lastFrameNumber > numberOfFrames) {
			lastFrameNumber = numberOfFrames;
		}

		trimPrefix = TextHelper.makeSortableTimeStampMilis();
		int newFrameNumber = 0;
		// Output is renumbered from 1 under trimPrefix in the trimmed-frames folder, the same name
		// pattern GifRender copies from. If the first frame exceeds the last, nothing is written
		// and the result has zero frames.
		for (int frameNumber=firstFrameNumber; frameNumber<=lastFrameNumber && isTrimming; frameNumber++) {
			newFrameNumber += 1;
		
			try {
				// A non-zero rotation needs a decode, rotate and re-encode; with none, the PNG is
				// copied as a file.
				if (videoRotaion != 0) {
					String srcFilenameT = framePrefix + TextHelper.getMultiDigitNumber(frameNumber) + ".png";
					File srcFileT = new File (importFrameFolder, srcFilenameT);
		    		
					String dstFilenameT = trimPrefix + TextHelper.getMultiDigitNumber(newFrameNumber) + ".png";
					File dstFileT = new File (trimFrameFolder, dstFilenameT);

					Bitmap bitmap =  BitmapFactory.decodeFile(srcFileT.getAbsolutePath());					
		            if (videoRotaion != 0) {
		            	Bitmap bitmapRotated = ImageHelper.rotateBitmap(bitmap, videoRotaion);
		            	bitmap.recycle();
		            	bitmap = bitmapRotated;
		            }
					FileOutputStream out = new FileOutputStream(dstFileT);			
					
					try {
						bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
						out.flush();
					} finally {
						out.close();
					}
					bitmap.recycle();
				} else {
					String srcFilenameT = framePrefix + TextHelper.getMultiDigitNumber(frameNumber) + ".png";
					File srcFileT = new File (importFrameFolder, srcFilenameT);
		    		
					String dstFilenameT = trimPrefix + TextHelper.getMultiDigitNumber(newFrameNumber) + ".png";
					File dstFileT = new File (trimFrameFolder, dstFilenameT);					
					FileHelper.copyFile(srcFileT, dstFileT);
				}
				
			} catch (Exception e) {
				// Any failure stops trimming and reports TRIM_ERROR once, and no GifData is filled
				// in.
				e.printStackTrace();
				isTrimming = false;
				gifMakerListener.trimFinished(TrimErrors.TRIM_ERROR);
				break;
			}
			
		}
		
		// False here either after an error, which was already reported, or after stopWork, which
		// sends no trimFinished.
		if (isTrimming) {
			GifData gifData = GifData.getGifData(false);
			gifData.avgDelay = this.avgDelay;
			gifData.numberOfFrames = newFrameNumber;
			// Length and fps come from avgDelay, not from the trimmed frames' own times. 21 frames
			// at 100 ms give 2100 ms and 10 fps, while 70 ms rounds 14.29 to 14 fps.
			gifData.gifLength = this.avgDelay * gifData.numberOfFrames;
			gifData.trimPrefix = trimPrefix;
			double fpsD = 1000.0/(double)this.avgDelay;
			gifData.fps = (int)Math.round(fpsD);
			
			Log.i(TAG, "avgDelay: " + this.avgDelay);
			Log.i(TAG, "fpsD: " + fpsD);
			Log.i(TAG, "fps: " + gifData.fps);
			
			isTrimming = false;
			gifMakerListener.trimFinished(TrimErrors.NONE);
		}
	}
	
	public void stopWork() {
		// Each flag is cleared only while its work is active, so a finished import keeps status 2.
		if (decodeStatus == 1) {
			decodeStatus = 0;
			Log.i(TAG, "stoping import");
		}
		if (isTrimming) {
			isTrimming = false;
			Log.i(TAG, "stoping trimming");
		}
	}

	private String getImportedFramePath(int frameNumber) {
		String framePrefixName = this.framePrefix;
		String frameImportfileName = framePrefixName + TextHelper.getMultiDigitNumber(frameNumber) + ".png";
		File importedFile = new File (importFrameFolder, frameImportfileName);
		String frameImportFilePath = importedFile.getAbsolutePath();
		return frameImportFilePath;
	}
	
	/**
	 * Reads the frame under the current framePrefix. After a copy pass that is the expanded
	 * sequence, so frame numbers count expanded frames.
	 */
	public Bitmap getImportedFrame(int frameNumber, int videoRotaion) {		
		String frameImportFilePath = this.getImportedFramePath(frameNumber);
		Bitmap bitmap = ImageHelper.getSmallerBitmap(frameImportFilePath, videoRotaion, 512);
		return bitmap;
	}
	
	public enum ImportErrors {NONE, NOT_GIF, PARTIAL_IMPORT, IMPORT_ERROR};
	public enum TrimErrors {NONE, TRIM_ERROR};
	
	public static interface GifMakerListener {
		public void importFinished(ImportErrors errorCode);
		public void trimFinished(TrimErrors errorCode);
		public void frameImported(int frameNumber);
		public void frameCopied(int frameNumber);
	}
	
}
