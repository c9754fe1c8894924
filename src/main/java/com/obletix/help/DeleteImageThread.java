/*
 * Runs off the main thread to remove the media-store thumbnail rows for one image path, then
 * clears that thumbnail from the local cache. It looks up the thumbnail id by path and deletes
 * only when the id is above zero. The number of deleted rows is posted as a toast on the UI
 * thread.
 */
package com.obletix.help;

import android.app.Activity;
import android.content.ContentResolver;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.obletix.adsclassic.MediaHelper;

public class DeleteImageThread extends Thread {
	
	private Activity activity;
	private String imagePath;
	
	
	public DeleteImageThread(ContentResolver cr, String imagePath, Activity activity) {
		this.activity = activity;
		this.imagePath = imagePath;
	}
	
	@Override
	public void run() {
		// Starts at -1 so the error log still has a value if the lookup itself throws.
		int thumbId = -1;
		try {
	    	thumbId = MediaHelper.findThumbailId(activity, imagePath);
	    	if (thumbId > 0) {
	            final int rowsDeleted = MediaHelper.removeThumbnails(activity.getContentResolver(), thumbId);
	            // A toast needs a looper, which this thread lacks.
	            activity.runOnUiThread(new Runnable() {
	            	@Override
	            	public void run() {
	            		Toast toast = Toast.makeText(activity, "Deleted rows "+rowsDeleted, Toast.LENGTH_LONG);
	            		toast.setGravity(Gravity.CENTER, 0, 0);	
	            		toast.show();
	            	}
	            });
	    		MediaHelper.removeLocalThumbailFromCache(thumbId, activity);
	    	}
		} catch (Exception e) {
			// Any failure is only logged here, and no result reaches whoever started the thread.
			Log.e("DeleteImageThread", "problem deleting: "+thumbId);
			e.printStackTrace();
		}
	}
}
