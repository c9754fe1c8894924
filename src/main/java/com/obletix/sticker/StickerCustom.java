/*
 * Holds one custom sticker's file path, name and last-modified time, and serves and caches its
 * thumbnail. Setting the path reads the file's last-modified time, and the newest-first comparator
 * sorts on that time. getCachedThumbnail reads a PNG from the thumbnail directory, named after
 * fileName. If that fails, it decodes a downsampled bitmap from the sticker file.
 * addToPreviewCacheInBackGround writes a supplied bitmap to that same cache file on a new thread,
 * and delete removes both the cached thumbnail and the sticker file.
 */
package com.obletix.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.obletix.help.DpiHelper;
import com.obletix.help.IntentHelper;
import com.obletix.storage.WorkPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Comparator;

public class StickerCustom {
	private static final String LOG_TAG = "StickerCustom";

	/**
	 * Milliseconds from File.lastModified; it stays 0 until a path is set, or when the file does
	 * not exist.
	 */
	public long dateModified = 0L;
	
	public String fileName;
	public String name;
	public boolean isDeleted = false;
	
	private String filePath;
	
	public boolean doDelete = false;
	
	public static String customStickerToAdd = null;
	public static final int customStickerCategoryIndex = 0;
	
	public String getFilePath() {
		return filePath;
	}

	/**
	 * Also refreshes dateModified from disk, so setting the path before the file is written leaves
	 * a stale or zero time in the sort order.
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
		setDateModified();
	}
	
	// Newest first
    public static Comparator<StickerCustom> StickerCustomModifiedComparator =
    		new Comparator<StickerCustom>() {

			// Returns 1 when sm1 is older, so larger times sort first: 2000 against 1000 gives -1
			// and 2000 comes ahead. Comparing avoids truncating a long difference to int.
			public int compare(StickerCustom sm1, StickerCustom sm2) {		   
			      long pos1 = sm1.dateModified;
			      long pos2 = sm2.dateModified;

				    if (pos1<pos2) {
				    	return 1;
				    } else if (pos1>pos2) {
				    	return -1;
				    } else {
				    	return 0;
				    }

			   }};
	
	private void setDateModified() {
		File f = new File(filePath);
		long lastModified = f.lastModified();
		dateModified = lastModified;
	}

	/**
	 * The target edge is 128 px, or 256 px when DpiHelper reports a full-HD screen.
	 */
	private Bitmap makeStickerThumbnail01(Context context) {	
		int size = 128;
		if (DpiHelper.isScreenFullHd(context)) {
			size = 256;
		}		
		
		return makeStickerThumbnail02(context, size);
	}
	
	/**
	 * Decodes in two passes. The first, with inJustDecodeBounds, only fills in the image size. The
	 * second decodes pixels at the sample size IntentHelper derives from that size. Any exception
	 * returns null.
	 */
	private Bitmap makeStickerThumbnail02(Context context, int thumbnailSize) {
		 BitmapFactory.Options options = new BitmapFactory.Options();
	     options.inJustDecodeBounds = true;
	     Bitmap returnedBitmap = null;
	     try {
	    	 returnedBitmap = BitmapFactory.decodeFile(this.filePath, options);
	         int scale = IntentHelper.calculateBitmapScale(options, thumbnailSize);
	         // Keeps the sample size at 1 or more for the second decode.
	         if (scale<1) {
	        	 scale = 1;
	         }
	         BitmapFactory.Options options2 = new BitmapFactory.Options();

	         if (returnedBitmap!=null) {
	        	 returnedBitmap.recycle();
				returnedBitmap = null;
	         }

	         options2.inJustDecodeBounds = false;
	         // A scale of 4 reads every fourth pixel in each direction, so 1024x1024 decodes to
	         // 256x256.
	         options2.inSampleSize = scale;
	         returnedBitmap = BitmapFactory.decodeFile(this.filePath, options2);
	     } catch (Exception e) {
	    	 e.printStackTrace();
	    	 returnedBitmap = null;
	     }
	     
	     return returnedBitmap;
	}

	/**
	 * Runs on a new unmanaged thread, so the caller gets no result and no error.
	 */
	public void addToPreviewCacheInBackGround(final Context context, final Bitmap previewToStore) {
		new Thread(new Runnable() { 
		     public void run() { 
		    	 addToPreviewCache(context, previewToStore);
		     } 
		   }).start(); 
	}
	
	/**
	 * Synchronized on this instance, so it cannot overlap getCachedThumbnail on the same object.
	 */
	private synchronized void addToPreviewCache(Context context, Bitmap previewToStore) {
    	try {         			
	       	String recentPath = WorkPaths.getCustomStickersThumbnailPath(context);
	    	File recentDir = new File(recentPath);
			
	    	if (!recentDir.exists()) {
	    		// mkdir creates only the last directory level; if it fails, the FileOutputStream
	    		// below throws and the catch logs it.
	    		recentDir.mkdir();
	    	}
	    	
			File recentThumb = new File(recentDir, fileName);
			
			// An existing thumbnail is never overwritten, so the first preview stored for a
			// fileName stays until delete removes it.
			if (!recentThumb.exists()) {
				FileOutputStream fOpt02 = new FileOutputStream(recentThumb);
				boolean written = false;
				try {
					// PNG is lossless, so the quality value 90 has no effect.
					previewToStore.compress(Bitmap.CompressFormat.PNG, 90, fOpt02);					
					fOpt02.flush();
					written = true;
				} finally {
					fOpt02.close();	
					// If compress or flush throws, the partial file is removed so
					// getCachedThumbnail never reads a truncated PNG.
					if (!written) {
						recentThumb.delete();
					}
				}
			}

		} catch(Exception e) {
			e.printStackTrace();
		}
	    
	}
	
	/**
	 * Returns the cached PNG when it exists and decodes. Otherwise, including after any exception,
	 * it returns a fresh downsampled decode, which is not written back to the cache and may be
	 * null.
	 */
	public synchronized Bitmap getCachedThumbnail(Context context) {
		try {         			
	       	String recentPath = WorkPaths.getCustomStickersThumbnailPath(context);
	    	File recentDir = new File(recentPath);
			
			File recentThumb = new File(recentDir, fileName);
			
			if (recentThumb.exists()) {
				Bitmap b = BitmapFactory.decodeFile(recentThumb.getAbsolutePath());

				if (b != null) {
					return b;
				} 
			}

		} catch(Exception e) {
			e.printStackTrace();
		} 
		
		return makeStickerThumbnail01(context);
	}
	
	/**
	 * Removes the thumbnail first, then the sticker file. isDeleted changes only when the sticker
	 * file existed, and it records whether File.delete succeeded.
	 */
	public void delete(Context context) {
       	String  thumbnailPath = WorkPaths.getCustomStickersThumbnailPath(context);
    	File thumbnailDir = new File(thumbnailPath);
		
		File thumbnailThumb = new File(thumbnailDir, fileName);
		
		if(thumbnailThumb.exists()) {
			boolean deleteOK = thumbnailThumb.delete();
			Log.i(LOG_TAG, "deleteThumb " + deleteOK);
		}
    	
		File stickerFile = new File(filePath);
		
		if(stickerFile.exists()) {
			isDeleted = stickerFile.delete();
			Log.i(LOG_TAG, "deleteSticker " + isDeleted);
		}
	}

}
