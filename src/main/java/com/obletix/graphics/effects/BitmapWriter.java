/*
 * Writes a bitmap to a file as a JPEG at quality 100 on a background thread, reporting success as
 * a Boolean, then recycles the bitmap once the task finishes, whether or not the write worked.
 */
package com.obletix.graphics.effects;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class BitmapWriter extends AsyncTask< Void, Void, Boolean> {

	 /**
	  * 10 KiB buffer between the JPEG encoder and the file stream.
	  */
	 private  final int BUFFER_SIZE = 1024 * 10;
	 
	 private Bitmap bitmap;
	 private File file;
	 
	    @Override  
	    protected void onPostExecute(Boolean result){  
	    	try {
	    		// Runs after doInBackground, so the bitmap is released only once compression is
	    		// done; any error here is swallowed.
	    		bitmap.recycle();
		    	bitmap = null;
	    	} catch (Exception e){
	    		
	    	}

	    }  
	    
	    public BitmapWriter(File file, Bitmap bitmap)  {
	        this.file = file;
	        this.bitmap = bitmap;
	    }  

	    @Override  
	    protected Boolean doInBackground(Void... params) {
	        try{
				file.createNewFile();
				// false truncates any existing content instead of appending.
				FileOutputStream fout = new FileOutputStream(file, false);
		        BufferedOutputStream bos = new BufferedOutputStream(fout, BUFFER_SIZE);

				try {
					if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)) {
						return false;
					}
					bos.flush();
				} finally {
					// The nested finally still closes the file stream if closing the buffer
					// throws.
					try {
						bos.close();
					} finally {
						fout.close();
					}
				}
	        } catch (Exception e){
	        	// Any failure, from file creation through closing, is reported as false.
	        	return false;
	        }
		  
	        return true;
	    }
}
