/*
 * Lets the user download a zip of meme images through the system DownloadManager and unpack it
 * into a memes folder inside the app's internal files directory. The int downloadStatus drives the
 * whole flow: 0 means idle, 1 means downloading while a MemesDownloadThread polls the manager once
 * a second and updates the screen, and 2 means unpacking on a background thread. A completion
 * BroadcastReceiver, registered in onCreate and removed in onDestroy, starts the unzip when the
 * finished download's id matches the static downloadReference. The download id and a
 * finished-unzip flag go through NastavitveHelper, so onResume can rebuild the screen state in
 * checkDownloadStatus after the activity was away.
 */
package com.obletix.memegenerator2source;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obletix.help.NastavitveHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DonwloadActivity extends Activity implements View.OnClickListener{
	public static final String LOG_TAG = "DonwloadActivity";

	private Activity activity;
	private Button buttonDownloadMemes;
	private TextView textDownloadStatus;
	private ProgressBar progressBarDownload;
	private DownloadManager downloadManager;
	private String downloadStatusString;
	/**
	 * Flow state read by onClick, onBackPressed and the polling loop: 0 idle, 1 download in
	 * progress (the poll thread runs only while it stays 1), 2 unzipping.
	 */
	private int downloadStatus = 0;
	/**
	 * True only between onResume and onPause; every background update posted to the UI thread
	 * checks it and skips the views while the screen is not in front.
	 */
	private boolean isRunning=false;
	private boolean firstOnStartEvent = false;
	private ProgressDialog progressDialog = null;
	/**
	 * Guards showStartDialog and showFinishDialog so repeated resumes do not stack a second
	 * dialog; both dialogs are not cancelable, so only their buttons clear it again.
	 */
	private boolean isDialogShown = false;
	
	public static final String memeDownloadFileName = "missingmemes.zip";
    public final static String memeDownloadUrl ="https://downloads.example/memedata/missingmemes.zip";
    /**
     * When set, the next back press that is not blocked by a running download opens SplashActivity
     * and finishes, and the flag is cleared so this happens once.
     */
    public static boolean goToSplash = false;
	/**
	 * Static, so it lasts across instances of this activity in the same process; -1 means no
	 * download is tracked, and the receiver only reacts to a broadcast carrying this id.
	 */
	private static long downloadReference = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("DonwloadActivity", "onCreate");

    	this.activity = this;
	    setContentView(R.layout.activity_download);
	    
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

	    initView();
	    
	    downloadManager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
	    IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
	    // The receiver must be registered before any download can finish; the matching
	    // unregisterReceiver is in onDestroy.
	    registerReceiver(downloadReceiver, filter);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
	    boolean handled = false;
	    switch (item.getItemId()) {
	        case android.R.id.home:
	        	// The action bar Up button goes through onBackPressed, so it asks the same cancel
	        	// question while a download or unzip is running.
	        	onBackPressed();
	            handled = true;
	            break;
	    }
	    return handled;
	}

	@Override
	protected void onResume() {
		// Set before checkDownloadStatus so that updates it triggers, including the poll thread's
		// first ones, are not skipped.
		isRunning = true;
		checkDownloadStatus();
		super.onResume();
	}

	@Override
	protected void onPause() {
		isRunning = false;
		super.onPause();
	}

	private void checkDownloadStatus(){
		// Re-enabled on every resume; unzipData disables it again if unpacking is still under way.
		buttonDownloadMemes.setEnabled(true);

		boolean uzipFinish = NastavitveHelper.getMemeFisnishUzip(activity);
		if(uzipFinish){
			//meme uzipped
			buttonDownloadMemes.setText(R.string.startDownloadAgain);
			textDownloadStatus.setText(R.string.memesAlreadyDownloaded);
			
			progressBarDownload.setProgress(100);
			showFinishDialog();
				
		} else {
			long downloadReferenceLocal = NastavitveHelper.getMemeDownloadId(activity);
			// A stored id above zero means a download was enqueued earlier and was not cleared by
			// cancel, back press or a finished unzip.
			if(downloadReferenceLocal>0){
				downloadReference = downloadReferenceLocal;
				DownloadManager.Query q = new DownloadManager.Query();
		        q.setFilterById(downloadReference);
		        Cursor cursor = downloadManager.query(q);
		        cursor.moveToFirst();
		        final int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
		        final int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
		        Integer status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
		        cursor.close();
		        
		        boolean startDownloadThread = false;
		        
		        // Successful with status 2 means unzipData is already running for this file, so
		        // nothing is restarted.
		        if (status==DownloadManager.STATUS_SUCCESSFUL && downloadStatus==2) {
		        	// unpacking already in progress
		        } else if (status==DownloadManager.STATUS_SUCCESSFUL) {
		        	 downloadStatus = 0;
		        	 
		        	 File localZipFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), memeDownloadFileName);
				        boolean resetDownloadStatus = true;
				        // The zip exists only if the download wrote it and no unzip has yet
				        // deleted it; without it the stored id is cleared so the next resume shows
				        // the start dialog.
				        if(localZipFile!=null && localZipFile.exists()){
				        	resetDownloadStatus = false;
				        	unzipData();
				        }
		        	 
				     if(resetDownloadStatus){
			        	 downloadReference = -1;
					     NastavitveHelper.setMemeDownloadId(activity, downloadReference);
				     }	
		        	 
		        	 
		        } else if(status==DownloadManager.STATUS_FAILED){
		        	downloadStatus = 0;
		        	textDownloadStatus.setText(R.string.downloadFailed);
		        	buttonDownloadMemes.setText(R.string.startDownload);
		        	
		        } else if(status==DownloadManager.STATUS_PAUSED){
		        	textDownloadStatus.setText(R.string.downloadPused);
		        	startDownloadThread = true;
		        } else if(status==DownloadManager.STATUS_PENDING){
		        	textDownloadStatus.setText(R.string.downloadPendig);
		        	startDownloadThread = true;
		        } else if(status==DownloadManager.STATUS_RUNNING){
		        	startDownloadThread = true;
		        }
		        
		        // Checking downloadStatus==0 keeps a second poll thread from starting when one is
		        // already looping for this activity, while still resuming polling after the
		        // activity was recreated.
		        if(startDownloadThread && downloadStatus==0){
		        	textDownloadStatus.setText(R.string.downloadStarted);
		        	buttonDownloadMemes.setText(R.string.cancelDownload);
		        	downloadStatus = 1;
		        	showProgress();
		        	
		        }
			} else {
				//show start
				showStartDialog();
			}
		}
	}

	private void showStartDialog(){
		if(!isDialogShown){
			isDialogShown = true;
			AlertDialog.Builder startDialog = new AlertDialog.Builder(this);
			startDialog.setTitle(R.string.setDonwloadMemes);
			startDialog.setMessage(R.string.donwloadMemesAbout);
			startDialog.setCancelable(false);
			startDialog.setPositiveButton(R.string.yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int id) {
							isDialogShown = false;
							startDownload();
						}
					});
			startDialog.setNegativeButton(R.string.no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int id) {
							isDialogShown = false;
							onBackPressed();
						}
					});		
			AlertDialog alert = startDialog.show();
		}
	}
	
	

	private void showFinishDialog(){
		if(!isDialogShown){
			isDialogShown = true;
			AlertDialog.Builder finishDialog = new AlertDialog.Builder(this);
			finishDialog.setTitle(R.string.setDonwloadMemes);
			finishDialog.setMessage(R.string.memesAlreadyDownloaded);
			finishDialog.setCancelable(false);
			finishDialog.setPositiveButton(R.string.close,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int id) {
							isDialogShown = false;
							onBackPressed();
						}
					});
			finishDialog.setNegativeButton(R.string.startDownloadAgain,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int id) {
							isDialogShown = false;
							startDownload();
						}
					});		
			AlertDialog alert = finishDialog.show();
		}
	}
	
	private void initView(){
		downloadStatusString = activity.getString(R.string.downloadStatus);

		buttonDownloadMemes = (Button) findViewById(R.id.buttonDownloadMemes);
		buttonDownloadMemes.setOnClickListener(this);
		textDownloadStatus = (TextView) findViewById(R.id.textDownloadStatus);
		progressBarDownload = (ProgressBar) findViewById(R.id.progressBarDownload);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}


	@Override
	public void onClick(View v) {
		// With downloadStatus 2 a click does nothing; the button is also disabled during unzip.
		if(v.equals(buttonDownloadMemes)){
			if(downloadStatus==0){
				startDownload();
	        } else if (downloadStatus==1){
	        	cancelDownload();
	        }
		}
	}
	
	private void cancelDownload(){
		// Any exception from remove is only printed, so the state below is reset in every case.
		try {
			downloadManager.remove(downloadReference);
		} catch(Exception e){
			e.printStackTrace();
		}
		downloadReference = -1;
		// Returning to 0 ends the poll thread's loop on its next check, at most about a second
		// later.
		downloadStatus = 0;
		buttonDownloadMemes.setText(R.string.startDownload);
		textDownloadStatus.setText(R.string.downloadCanceled);
		progressBarDownload.setProgress(0);
		NastavitveHelper.setMemeDownloadId(activity, downloadReference);
	}
	
	private void startDownload(){
		File localZipFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), memeDownloadFileName);
		// An old zip at the fixed name is removed first, so the file that the receiver and
		// checkDownloadStatus unzip can only come from this new download.
		if(localZipFile!=null && localZipFile.exists()){
			localZipFile.delete();
		}
		        
        String url = memeDownloadUrl;
        Uri Download_Uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);

        request.setVisibleInDownloadsUi(false);
        //Restrict the types of networks over which this download may proceed.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        //Set whether this download may proceed over a roaming connection.
        request.setAllowedOverRoaming(true);
        //Set the title of this download, to be displayed in notifications (if enabled).
        request.setTitle("Meme Download");
        //Set a description of this download, to be displayed in notifications (if enabled)
        request.setDescription("Meme Generator Memes Download");
        //Set the local destination for the downloaded file to a path within the application's external files directory
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, memeDownloadFileName);
        downloadReference = downloadManager.enqueue(request);
        // The id is handed to NastavitveHelper so checkDownloadStatus can find this download again
        // after the activity is recreated.
        NastavitveHelper.setMemeDownloadId(activity, downloadReference);
        
    	textDownloadStatus.setText(R.string.downloadStarted);
    	buttonDownloadMemes.setText(R.string.cancelDownload);
    	// Status must be 1 before showProgress, because the poll thread loops only while it stays
    	// 1.
    	downloadStatus = 1;
    	progressBarDownload.setProgress(0);
    	showProgress();
    	
	}
	
	private void showProgress(){
		MemesDownloadThread memesDownloadThread = new MemesDownloadThread();
		memesDownloadThread.start();
	}

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // ACTION_DOWNLOAD_COMPLETE also arrives for failed downloads and for other apps' ids,
            // so only the tracked id is handled, and the zip's existence decides whether anything
            // is unpacked.
            if(downloadReference == referenceId){
            	downloadStatus = 0;
            	if(isRunning){
            		buttonDownloadMemes.setText(R.string.startDownload);
            	}
                String action = intent.getAction();
                Log.i("LOG_TAG", "Broadcast received: " + action);
                
                File localZipFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), memeDownloadFileName);
                if(localZipFile!=null && localZipFile.exists()){
                	unzipData();
                }
            }
        }
    };

	private void unzipData(){
    	// Set on the calling thread before the worker starts, so checkDownloadStatus and onClick
    	// already see unpacking in progress.
    	downloadStatus = 2;
	    
    	String statusDone = getString(R.string.statusDone);
    	String statusUnpacking = getString(R.string.statusUnpacking);
    	textDownloadStatus.setText(downloadStatusString + " " + statusUnpacking);
    	
    	buttonDownloadMemes.setEnabled(false);

    	// Target folder is the memes directory under getFilesDir(); it is created if missing
    	// before any entry is written.
    	final String internalAssetsDir = getFilesDir().getAbsolutePath() + "/memes/";
    	final File imageDir = new File(internalAssetsDir);
    	if(!imageDir.exists()){
    		imageDir.mkdirs();
    	}

	    Runnable uzipRunnable = new Runnable() {
	      @Override
	      public void run() {
	    	  File zipFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), memeDownloadFileName);
		      if(zipFile!=null && zipFile.exists()){
		    	  	InputStream is = null;
			    	try { 
			    		int size; 
			    		is = new FileInputStream(zipFile); 
			    		ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is)); 
				    	ZipEntry ze; 
				    	byte[] buffer = new byte[1024]; 
				    	while ((ze = zis.getNextEntry()) != null) {              
				    		String filename = ze.getName();
				            // Directory entries are skipped and no folders are made for them, so
				            // entries are written by name straight under internalAssetsDir.
				            if (ze.isDirectory()) {
				                Log.i(LOG_TAG, "isDirectory: " + filename);
				                continue;
				            }
				            File outFile = new File(internalAssetsDir, filename);
				            // skip entries whose path would lead outside the memes folder
				            if(!outFile.getCanonicalPath().startsWith(imageDir.getCanonicalPath() + File.separator)){
				            	zis.closeEntry();
				            	continue;
				            }
				            // An existing file of the same name is deleted so the entry replaces
				            // it rather than being mixed with old content.
				            if(outFile!=null && outFile.exists()){
				            	outFile.delete();
				            }
				            FileOutputStream fout = new FileOutputStream(internalAssetsDir + filename);
				            try {
				            while ((size = zis.read(buffer)) != -1) {                     
				            	fout.write(buffer, 0, size); 
				            } 
				            } finally {
				            	fout.close();
				            }
				            zis.closeEntry(); 
				        } // while 

				    	zis.close(); 
				    	
		            	downloadStatus = 0;
				        // The zip is deleted only after every entry was written; on an exception
				        // it stays, and the next resume with a successful download unzips it
				        // again.
				        zipFile.delete();
				        
				        // Marks the unzip as finished and clears the download id, so later resumes
				        // take the already-downloaded branch of checkDownloadStatus.
				        NastavitveHelper.setMemeFisnishUzip(activity, true);
				        NastavitveHelper.setMemeDownloadId(activity, -1);
				        
			            runOnUiThread(new Runnable() {
			                @Override
			                public void run() {
			                	if(isRunning){
						        	buttonDownloadMemes.setEnabled(true);
						        	buttonDownloadMemes.setText(R.string.startDownloadAgain);
						        	textDownloadStatus.setText(R.string.memesAlreadyDownloaded);
						        	progressBarDownload.setProgress(100);
						        	
						        	showFinishDialog();
					        	}
			                }
			            }											        
			        );
				        
			    	} catch(Exception e) {  
		            	// Any read or write failure ends the whole unzip; files already written
		            	// stay in place and the finished flag is not set.
		            	downloadStatus = 0;
			    		e.printStackTrace();  
					    runOnUiThread(new Runnable() {
					                @Override
					                public void run() {
					                	if(isRunning){
						                    textDownloadStatus.setText("Unzip Error");
					                		buttonDownloadMemes.setEnabled(true);
					                	}
					                }
					            }							        
					        );
					        
			    	} finally {
			    		try {
			    			if(is!=null){
			    				is.close();
			    			}
			    		} catch(Exception e){
			    			e.printStackTrace(); 
			    		}
			    	}

		    	}
		      
		    	// Runs after success, after failure, and when the zip was missing, so the flow
		    	// always leaves state 2 once the worker ends.
		    	downloadStatus = 0;
	      }
	    };
	    
	    Thread t = new Thread( uzipRunnable );
	    t.start();
	}
	
	
	 /**
	  * Polls the DownloadManager row for downloadReference about once a second and posts text and
	  * progress bar updates to the UI thread until downloadStatus leaves 1.
	  */
	 public class MemesDownloadThread extends Thread {    
		 @Override
		 public void run() {
	     try {
	    		 while(downloadStatus==1){
		    	        DownloadManager.Query q = new DownloadManager.Query();
		    	        q.setFilterById(downloadReference);
		    	        Cursor cursor = downloadManager.query(q);
		    	        try {
		    	        cursor.moveToFirst();
		    	        final int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
		    	        final int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
		    	        Integer status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
		    	        
		    	        if (status==DownloadManager.STATUS_SUCCESSFUL) {
		    	        	 // Success only stops polling; unpacking is started by the completion
		    	        	 // broadcast, not here.
		    	        	 downloadStatus = 0;
		    	        	 
		    	        } else if(status==DownloadManager.STATUS_FAILED){
		    	        	downloadStatus = 0;
		    	        	
				            runOnUiThread(new Runnable() {
				                @Override
				                public void run() {
				                	if(isRunning){
					        			textDownloadStatus.setText(R.string.downloadFailed);
					                	buttonDownloadMemes.setText(R.string.startDownload);
					                }
				                }
				            }
			    	        );
		    	        	
		    	        } else if(status==DownloadManager.STATUS_PAUSED){
				            runOnUiThread(new Runnable() {
				                @Override
				                public void run() {
				                	if(isRunning){
					        			textDownloadStatus.setText(R.string.downloadPused);
					                }
				                }
				            }
			    	        );
		    	        } else if(status==DownloadManager.STATUS_PENDING){
				            runOnUiThread(new Runnable() {
				                @Override
				                public void run() {
				                	if(isRunning){
					        			textDownloadStatus.setText(R.string.downloadPendig);
					                }
				                }
				            }
			    	        );
		    	        } else if(status==DownloadManager.STATUS_RUNNING){
		    	        }
		    	        
		    	        int dl_progress = 0;
		    	        try {
			    	        // The total is not yet known while it is zero or negative, so progress
			    	        // stays 0; otherwise, for example, 512000 of 2048000 bytes gives
			    	        // 51200000 / 2048000 = 25. Multiplying by 100L keeps the product in
			    	        // long range so it cannot overflow an int.
			    	        if(bytes_total > 0){
			    	        	dl_progress = (int) ((bytes_downloaded * 100L) / bytes_total);
			    	        }
		    	        } catch(Exception e){
		    	        	e.printStackTrace();
		    	        }
		    	        
		    	        final int dl_progress_copy = dl_progress;
			            runOnUiThread(new Runnable() {
			                @Override
			                public void run() {
			                	if(isRunning){
			                		textDownloadStatus.setText(downloadStatusString + " " + dl_progress_copy + "%");
			                		// The bar is left below 100 during download and only set to
			                		// 100 once unzipping finishes, although the text may already
			                		// read 100%.
			                		if(dl_progress_copy<100){
			                			progressBarDownload.setProgress(dl_progress_copy);
			                		}
			                	}
			                 }
			             }
			    	        );
			            
		    	        } finally {
		    	        	cursor.close();
		    	        }
	
			            // The one-second pause sets the polling rate; an interrupt or any other
			            // exception ends the loop after being printed.
			            Thread.sleep(1000);
	
	    		 }
	       } catch (Exception e) {
	           e.printStackTrace();
	       }
	     }
	    }

	@Override
	public void onBackPressed() {

		// While a download or unzip runs, back only offers to cancel and the activity stays open.
		if(downloadStatus>0){
			new AlertDialog.Builder(this)
					.setMessage(R.string.cancelDownload).setNegativeButton(R.string.no, null)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							cancelDownload();
						}
					}).create().show();
		} else {
	    	// Leaving the screen while idle clears the stored id so a later visit does not resume
	    	// an old download.
	    	downloadReference = -1;
		    NastavitveHelper.setMemeDownloadId(activity, downloadReference);
	        if(goToSplash){
	        	goToSplash = false;
				Intent splashActivity = new Intent(activity, SplashActivity.class);
				activity.startActivity(splashActivity);
	        	activity.finish();
	        } else {
				super.onBackPressed();
	        }
		}
	}

	@Override
	protected void onDestroy() {
		// Paired with the registration in onCreate.
		unregisterReceiver(downloadReceiver);
		super.onDestroy();
	}

}
