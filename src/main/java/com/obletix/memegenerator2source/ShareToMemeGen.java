/*
 * Takes an image shared from another app and opens it in the meme generator as a custom image. A
 * delayed task started in onStart reads the image URI from the share intent, copies the image into
 * the custom memes folder unless it already lies there, and then either asks for a quality setting
 * or uses the only option. goToCustomGenerator decodes the bitmap, hands it over through
 * DataTransferHelper and starts GeneratorActivity. Any failure, and cancelling the quality dialog,
 * shows an error dialog whose button closes the activity.
 */
package com.obletix.memegenerator2source;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;

import com.flurry.android.FlurryAgent;
import com.obletix.help.DataTransferHelper;
import com.obletix.help.FileHelper;
import com.obletix.help.GraficniHelper;
import com.obletix.help.IntentHelper;
import com.obletix.help.NastavitveHelper;

import java.util.ArrayList;

public class ShareToMemeGen extends Activity implements GraficniHelper.CallBackQualitiyListener, DialogInterface.OnCancelListener {

	private static int currentapiVersion = Build.VERSION.SDK_INT;
	private static boolean isFreeVersion;
	
	Uri customUri;
	final String readError = "Error reading shared image!";
	/**
	 * Path fragment used to tell whether the shared file already lies in the custom memes folder.
	 */
	private static String memeCustomFolderCompareString = "/Memes/Custom Memes/";
	
	Activity activity;
	
	private final Handler handler = new Handler();
	/**
	 * Prevents a second load after a later onStart once loading has begun in this instance.
	 */
	private boolean loadStarted;
	/**
	 * Saved in onSaveInstanceState, so a recreated activity does not copy the same image again.
	 */
	private boolean copyDone;
	
	/** Called when the activity is first created. */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// A fresh launch has no saved state, so copyDone starts as false.
		copyDone = savedInstanceState != null && savedInstanceState.getBoolean("copyDone");
		
		isFreeVersion = AdDataV2.isFreeVersion(this);
        
		activity = this;
		setContentView(R.layout.emptyscreen);

		try {
			FlurryAgent.setReportLocation(false);
		} catch (Exception e) {}
		
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		return false;

	}

	@Override
	protected void onStart() {
		super.onStart();
		
		if (isFreeVersion) {
			// Only free builds refresh the ad data.
			checkAdProviderTime();
		}
		
		// Loading runs on the main thread one second after onStart, once per activity instance.
		handler.postDelayed(new Runnable() {
		   @Override
		   public void run() {
		       if (loadStarted) return;
		       loadStarted = true;
		       loadImage();
		   }
		}, 1000);
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Removes a load that has not run yet; if the activity is stopped within the first second,
		// the next onStart posts it again.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("copyDone", copyDone);
	}
	
	@SuppressWarnings("deprecation")
	private void loadImage() {
		try {
			
			String action = getIntent().getAction();
			
			// With several shared images, only the first URI is used.
			if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
		         ArrayList<Uri> imageUris = getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		         if (imageUris != null) {
		        	 customUri = imageUris.get(0);
		        	 loadImage2();
		         } else {
		        	 showErrorDialog();
		         }
		    } else {
		    	Intent intentLoad = getIntent();
				// A share intent without extras throws here, and the catch shows the error dialog.
				customUri = (Uri) intentLoad.getExtras().get(Intent.EXTRA_STREAM);
				loadImage2();
		    }
		} catch (Exception e) {
			showErrorDialog();
		}
	}
	
	private void loadImage2() throws Exception {
		    	if (customUri != null) {
					int[] qualityOptions = IntentHelper.getQualityOptions(customUri, this);
					
					//if podrocje vključuje tudi CustomMeme folder, se slika ne kopira v custommemes
					//ker je že shranjena gor
					try {
						String localPath = IntentHelper.getLocalPath(customUri, this);
						// A failed copy is only logged, so the image still opens in the generator.
						if (localPath != null && !copyDone) {
							if (localPath.contains(memeCustomFolderCompareString)) {
								Log.i("ShareToMemeGen", "skip custom copy");
							} else {
								Log.i("ShareToMemeGen", "do custom copy");
								FileHelper.copyImage(customUri, this);
								copyDone = true;
								// Tells GeneratorActivity that its saved memes list must be
								// reloaded to include the copy.
								GeneratorActivity.doReloadSavedMemes = true;
							}
						}
					} catch (Exception exc) {
						Log.i("ShareToMemeGen", "Error copying custom meme image");
						exc.printStackTrace();
					}
					
					
					// The quality dialog is shown only on API 14 and above and only when more than
					// one option exists; otherwise the first option is used.
					if (qualityOptions.length > 1 && currentapiVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
		        		GraficniHelper.qualityDialog(this, 0, qualityOptions, ShareToMemeGen.this, this);
		        	} else {
		        		goToCustomGenerator(qualityOptions[0], customUri);
		        	}	
				} else {
					showErrorDialog();
				}
		}
	
	private void checkAdProviderTime() {
		long timeNow = System.currentTimeMillis();
		long timeRead = NastavitveHelper.getAdsTimeV2(this);
		// Ad data is refreshed at most every 4 hours (4 × 60 × 60 × 1000 = 14,400,000 ms) on a
		// separate thread.
		if (timeNow - timeRead > (4 * 60 * 60 * 1000) ) {
			AdDataV2 adDataThreadV2 = new AdDataV2(this.getApplication());
			adDataThreadV2.start();
		}
	}
	
	private void showErrorDialog() {
		AlertDialog errorDialog = new AlertDialog.Builder(this).create();
		errorDialog.setMessage(readError);
		errorDialog.setButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Closing the error dialog ends the activity, since there is nothing left to
					// show.
					activity.finish();
					return;
				} // end onClick()
			});
		errorDialog.show();
	}
	
	
	protected void goToCustomGenerator(int scale, Uri uri) {
		try {
			
			Bitmap customSlika = IntentHelper.getBitmapFromUri(uri, scale, this);
			Log.i("ShareToMemeGen", "getBitmapFromUri return");
			if (customSlika == null) {
				showErrorDialog();
				
			} else {
				DataTransferHelper.setBitmapTransfer(customSlika);
				Intent genaratorIntent = new Intent(activity, GeneratorActivity.class);
				genaratorIntent.putExtra("custom", true);
				activity.startActivity(genaratorIntent);
				// Finishing this activity means Back from the generator does not return to the
				// empty loading screen.
				activity.finish();
				
			}
		} catch (Exception e) {
			showErrorDialog();
			
		}
	}

	@Override
	public void callBackQualitiy(int scale, int galleryOrCamera) {
		// Only the gallery source (0) is handled, which matches the 0 that loadImage2 passes to
		// the dialog.
		if (galleryOrCamera == 0) {
			goToCustomGenerator(scale, customUri);
		}
		
	}
	
	@Override
	public void onCancel(DialogInterface dialogInterface) {
		// Cancelling the quality choice is treated as a failed load, so the activity closes
		// through the error dialog.
		showErrorDialog();
	}

}
