/*
 * Shows a list of images, handed over through a long key, joined into one picture, lets the user
 * pick a vertical or horizontal layout and a border or resize fill, and then saves or shares the
 * result as a JPEG. The image bitmaps load on a worker thread. The list is then given to two
 * CombinePanel views, one for each layout, and only the panel matching the orientation field is
 * visible and has its image shown. Checkbox pairs act as radio buttons and drive the orientation
 * and fill fields, which are pushed into the panels. Save, both share paths and the copy of shared
 * files run on background threads; they show and dismiss one shared progress dialog through
 * runOnUiThread, set a static flag on CombineImageData and, in the free version, check
 * interstitial ad status.
 */
package com.obletix.combiner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obletix.adsclassic.BannerAdHelper;
import com.obletix.adsclassic.InterstitialAdHelper;
import com.obletix.firebase.FireAnalytics;
import com.obletix.help.AnalitycsHelper;
import com.obletix.help.DataTransferHelper;
import com.obletix.help.FileHelper;
import com.obletix.help.FontHelper;
import com.obletix.help.GraficniHelper;
import com.obletix.help.IntentHelper;
import com.obletix.help.NastavitveHelper;
import com.obletix.help.SingleMediaScanner;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.AppVersion;
import com.obletix.memegen6source.FileSharer;
import com.obletix.memegen6source.R;
import com.obletix.storage.WorkPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class CombineImageActivity extends AppCompatActivity implements View.OnClickListener {

	private static final String LOG_TAG = "CombineImageActivity";
	/**
	 * Category label passed with every analytics event sent from this screen.
	 */
	private static final String gAnaliticsCategory = "CombineImageScreen";
	private Activity activity;
	private FirebaseAnalytics firebaseAnalytics;
	private ActionBar actionBar;

	/**
	 * Intent extra holding a long handle; initVars gives it to DataTransferHelper.getCombineArray,
	 * with -1 when the extra is absent.
	 */
	public static final String EXTRA_ARRAY_KEY = "arrayKey";

	/**
	 * Read by the loader thread and by both panels; null means no list came through, and
	 * loadImages then closes the screen.
	 */
	private ArrayList<CombineImageData> imageArray;
    /**
     * The one progress dialog, or null when none is showing; it is read and written only inside
     * runOnUiThread blocks.
     */
    private ProgressDialog barProgressDialog;

	/**
	 * 0 means vertical and 1 means horizontal; it picks the visible panel and the panel that
	 * getBitmapForExport reads. It starts at 0, matching the panel visibility set in initView.
	 */
	private int orientation = 0;
	/**
	 * 0 is set by the border checkbox and 1 by the resize checkbox; it starts at 1 and changes
	 * only through switchFill.
	 */
	private int fill = 1;

	private FrameLayout frameVertical;
	private FrameLayout frameVHorizontal;
	private CombinePanel combineVertical;
	private CombinePanel combineHorizontal;

	private static int currentapiVersion = Build.VERSION.SDK_INT;
	/**
	 * When true, sharing returns the file to the caller as an attachment instead of opening a
	 * share, and the share button may be relabelled.
	 */
	private boolean isPicker = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		firebaseAnalytics = FireAnalytics.getInstanceZombo(this);
		if (NastavitveHelper.getFullScreenMode(this)) {
        	// Fullscreen is set before setContentView so that it applies to the first layout.
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        			WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    	TextHelper.checkCustomLocale(this);

		// Must be set before any save or share finishes, because checkInterstitialAdStatus unboxes
		// this Boolean.
		isFreeVersion = AppVersion.isFreeVersion(this);

		setContentView(R.layout.activity_combine_image);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
        	actionBar.setDisplayHomeAsUpEnabled(true);
        	actionBar.setTitle(null);
        }

		// initVars must run first: initView ends in loadImages, which reads imageArray, and the
		// share label reads isPicker.
		initVars();
		initView();
		initBannerAd();

		// Only invalidates the panels; the bitmaps are not loaded yet, so loadImages calls this
		// again once they are.
		combineImages();
	}

	private void initVars() {
		Intent intent = getIntent();

		imageArray = DataTransferHelper.getCombineArray(intent.getLongExtra(EXTRA_ARRAY_KEY,-1));
		isPicker = intent.getBooleanExtra("isPicker", false);

	}

	private TextView textOrientation;
	private TextView textAdjustment;
	private Typeface fontCode;
	private TextView saveButtonText;
	private TextView shareButtonText;
	private CheckBox checkVertical;
	private CheckBox checkHorizontal;
	private CheckBox checkBorder;
	private CheckBox checkResize;
	private boolean keepNativeFont;

	private void initView() {
		textOrientation = (TextView) findViewById(R.id.textOrientation);
		textAdjustment = (TextView) findViewById(R.id.textAdjustment);
		saveButtonText = (TextView) findViewById(R.id.saveButtonText);
		shareButtonText = (TextView) findViewById(R.id.shareButtonText);
		checkVertical = (CheckBox) findViewById(R.id.checkVertical);
		checkHorizontal = (CheckBox) findViewById(R.id.checkHorizontal);
		checkBorder = (CheckBox) findViewById(R.id.checkBorder);
		checkResize = (CheckBox) findViewById(R.id.checkResize);

		keepNativeFont = TextHelper.doKeepNativeFont(activity);
		// With the native font only the plain title is set; otherwise a custom action bar view and
		// the bold code font are applied to every label and checkbox.
		if (keepNativeFont) {
        	actionBar.setTitle(getString(R.string.adjustAndShare));
        } else {
			fontCode = FontHelper.getCodeBoldFontTypeFace(activity);
			
			View abView = getLayoutInflater().inflate(R.layout.actionbar_textview,null);
			TextView tv = (TextView) abView.findViewById(R.id.actionBarText);
			tv.setText(getString(R.string.adjustAndShare));
			actionBar.setCustomView(abView);
			actionBar.setDisplayShowCustomEnabled(true);
			
			textOrientation.setTypeface(fontCode);
			textAdjustment.setTypeface(fontCode);
			saveButtonText.setTypeface(fontCode);
			// The share button may be absent from the layout, so it is null-checked; the relabel
			// to Attach for picker mode happens only in this branch.
			if (shareButtonText != null) {
				shareButtonText.setTypeface(fontCode);
				if (isPicker) {
					shareButtonText.setText(R.string.Attach);
				}
			}

			checkVertical.setTypeface(fontCode);
			checkHorizontal.setTypeface(fontCode);
			checkBorder.setTypeface(fontCode);
			checkResize.setTypeface(fontCode);
        }
		
		// Each pair keeps its boxes opposite. Checking horizontal unchecks vertical, whose
		// listener runs first and calls switchOrientation(1). The horizontal listener then calls
		// switchOrientation(1) again, which does nothing because the value is already set.
		checkVertical.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.i(LOG_TAG, "onCheckedChanged checkVertical " + isChecked);
				checkHorizontal.setChecked(!isChecked);
				// Unchecking vertical means horizontal, so ori defaults to 1 and becomes 0 only
				// when checked.
				int ori = 1;
				if (isChecked) {
					ori = 0;
					AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "checkbox", "vertical",null);
				}
				switchOrientation(ori);
			}			
		});

		checkHorizontal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.i(LOG_TAG, "onCheckedChanged checkHorizontal " + isChecked);
				checkVertical.setChecked(!isChecked);
				int ori = 0;
				if (isChecked) {
					ori = 1;
					AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "checkbox", "horizontal",null);
				}
				switchOrientation(ori);
			}			
		});
		
		checkBorder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.i(LOG_TAG, "onCheckedChanged checkBorder");
				checkResize.setChecked(!isChecked);
				// This local shadows the field; a checked border gives 0 and an unchecked one
				// gives 1, the same codes used by the resize listener.
				int fill = 1;
				if (isChecked) {
					fill = 0;
					AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "checkbox", "add border",null);
				}
				switchFill(fill);
			}			
		});

		checkResize.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.i(LOG_TAG, "onCheckedChanged checkResize");
				checkBorder.setChecked(!isChecked);
				int fill = 0;
				if (isChecked) {
					fill = 1;
					AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "checkbox", "resize",null);
				}
				switchFill(fill);
			}			
		});		
		
		frameVertical = (FrameLayout) findViewById(R.id.frameVertical);
		frameVHorizontal = (FrameLayout) findViewById(R.id.frameVHorizontal);
		
		combineVertical = (CombinePanel) findViewById(R.id.combineVertical);
		combineHorizontal = (CombinePanel) findViewById(R.id.combineHorizontal);	
		// 0 = vertical, 1 = horizontal
		combineVertical.setOrientation(0);
		combineHorizontal.setOrientation(1);
		
		// Vertical shows its image first, matching orientation 0 and the initial frame visibility.
		combineVertical.setShowImage(true);
		combineHorizontal.setShowImage(false);
		
		buttonSaveL = (LinearLayout) findViewById(R.id.buttonSaveL);
		buttonShareL = (LinearLayout) findViewById(R.id.buttonShareL);

		buttonSaveL.setOnClickListener(this);
		// Null-checked for the same reason as shareButtonText; with no share button only save is
		// wired.
		if (buttonShareL != null) {
			buttonShareL.setOnClickListener(this);
		}

		// Runs last, because the worker thread it starts uses both panels and the finished view
		// wiring.
		loadImages();
	}
	
	/**
	 * Shows the dialog, loads each item's bitmap on a worker thread and hands the list to both
	 * panels from that thread. It then dismisses the dialog and redraws on the UI thread. With a
	 * null list it finishes the activity at once.
	 */
	private void loadImages() {
		showProgressDialog();
		if (imageArray != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					for (int i=0; i<imageArray.size(); i++) {
						CombineImageData data = imageArray.get(i);
						// The returned bitmap is discarded; the call is made here so that loading
						// each image runs off the UI thread before the panels draw.
						data.getBitmap(activity);
					}
					combineHorizontal.setImages(imageArray);
					combineVertical.setImages(imageArray);
					
					runOnUiThread(new Runnable() {
	                    @Override
	                    public void run() {
	                    	cancelProgressDialog();
	                    	combineImages();
	                    }
	                });
				}
			}).start();
		}else {
			cancelProgressDialog();
			finish();
		}
	}
	
	/**
	 * Pushes the same fill into both panels, so switching orientation later keeps the chosen fill;
	 * an equal value causes no redraw.
	 */
	private void switchFill(int ifill) {
		Log.i(LOG_TAG, "switchFill " + ifill);
		if (ifill != fill) {
			fill = ifill;
			combineVertical.setFill(fill);
			combineHorizontal.setFill(fill);
			combineImages();
		}
	}
	
	/**
	 * No bitmap is built here; invalidate only schedules each panel's own drawing.
	 */
	private void combineImages() {
		Log.i(LOG_TAG, "combineImages");		
		combineVertical.invalidate();
		combineHorizontal.invalidate();		
	}

	/**
	 * Swaps frame visibility and the panels' showImage flags so that only the visible panel draws
	 * its image. Repeating the current value does nothing, which stops the mirrored checkbox
	 * listeners from running this twice.
	 */
	private void switchOrientation(int iOri) {
		Log.i(LOG_TAG, "switchOrientation " + iOri);
		if (iOri != orientation) {
			orientation = iOri;
			if (orientation == 0) {
				frameVertical.setVisibility(View.VISIBLE);
				frameVHorizontal.setVisibility(View.GONE);
				
				combineVertical.setShowImage(true);
				combineHorizontal.setShowImage(false);
			} else {
				frameVertical.setVisibility(View.GONE);
				frameVHorizontal.setVisibility(View.VISIBLE);
				
				combineVertical.setShowImage(false);
				combineHorizontal.setShowImage(true);
			}
			combineImages();
		}
	}

	private void initBannerAd() {
        // Created in onCreate; onResume and onPause forward to it and onDestroy cleans it up.
        bannerAdHelper = new BannerAdHelper(activity);
	}
	
	private LinearLayout buttonSaveL;
	private LinearLayout buttonShareL;
	private Boolean isFreeVersion;
	private BannerAdHelper bannerAdHelper;


	@Override
	public void onClick(View v) {
		// Compared against the clickable layouts themselves; when buttonShareL is null only save
		// can match.
		if (v.equals(buttonSaveL)) {
			saveToStorageDialog(null);
			AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "button", "save",null);
		}else if (v.equals(buttonShareL)) {
			doShare();

			AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "button", "share",null);
		}
	}

	private void doShare() {
		// The legacy share setting picks the path: off uses the file provider folder, on writes to
		// a shared storage folder.
		if (!NastavitveHelper.getLegacyShare03(activity)) {
			shareViaProvider();
		}else {
			shareViaExtStorage();
		}
	}

	/**
	 * Writes the visible panel as a JPEG at quality 90 under a timestamp name into a visible or
	 * hidden shared folder chosen by a setting, then returns or shares that File on the UI thread.
	 * Any exception, including one from the sleep, dismisses the dialog and shows a toast.
	 */
	private void shareViaExtStorage() {
		showProgressDialog();
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					boolean saveSharedMemes = NastavitveHelper.getSaveSharedMemes(activity);

					Thread.sleep(200);
					Bitmap bitmapToSave = getBitmapForExport();

					String fileName = TextHelper.makeTimeStampFileName();

					String memesSharedFolderPath = null;
					if (saveSharedMemes) {
						memesSharedFolderPath = WorkPaths.getSharedVisibleMemes(activity);
					}else {
						memesSharedFolderPath = WorkPaths.getSharedHiddenMemes(activity);
					}

					File memesSharedFolder = new File(memesSharedFolderPath);
					memesSharedFolder.mkdirs();
					if(!saveSharedMemes){
						// Only the hidden folder is pruned; the visible folder keeps every shared
						// file.
						FileHelper.deleteOldFilesInDir(memesSharedFolder);
					}
					File fileToSave = new File(memesSharedFolderPath, fileName);
					FileOutputStream fos = new FileOutputStream(fileToSave);
					// The stream is closed even when compress throws; the exception then reaches
					// the outer catch.
					try {
						bitmapToSave.compress(Bitmap.CompressFormat.JPEG, 90, fos);
						fos.flush();
					} finally {
						fos.close();
					}

					// The exported bitmap is recycled once written, so it must not be used after
					// this line.
					bitmapToSave.recycle();

					if (saveSharedMemes) {
						// Only the visible folder is passed to the media scanner.
						new SingleMediaScanner(activity, fileToSave);
					}
					cancelProgressDialog();
					// A static flag, so it stays set for later screens in the same process.
					CombineImageData.hasCombinedImageBeenSavedShared = true;
					checkInterstitialAdStatus();

					final File dst = fileToSave;



					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if ( dst != null ){

								// In picker mode the file goes back to the calling app; otherwise
								// a share of the picture is started.
								if ( isPicker ) {
									IntentHelper.returnAttachement(activity, dst);
								} else {
									IntentHelper.sharePicture2(activity, dst);
								}
							}else {
								Toast toast = Toast.makeText(activity, "Something went wrong", Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
						}


					});		


				}catch (Exception e) {
					e.printStackTrace();
					cancelProgressDialog();

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast toast = Toast.makeText(activity, "Something went wrong", Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					});
				}				
			}
		}).start();
	}


	/**
	 * Always prunes the provider folder, writes the JPEG there under a timestamp name and, on the
	 * UI thread, copies it to public storage if the setting is on. It then hands FileSharer only
	 * the file name.
	 */
	private void shareViaProvider() {
		showProgressDialog();
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {

					Thread.sleep(200);
					Bitmap bitmapToSave = getBitmapForExport();

					final String fileName = TextHelper.makeTimeStampFileName();

					String memesSharedFolderPath = WorkPaths.getFileProviderPath(activity);
					File memesSharedFolder = new File(memesSharedFolderPath);
					memesSharedFolder.mkdirs();
					FileHelper.deleteOldFilesInDir(memesSharedFolder);

					File fileToSave = new File(memesSharedFolderPath, fileName);
					FileOutputStream fos = new FileOutputStream(fileToSave);
					try {
						bitmapToSave.compress(Bitmap.CompressFormat.JPEG, 90, fos);
						fos.flush();
					} finally {
						fos.close();
					}

					bitmapToSave.recycle();

					cancelProgressDialog();
					CombineImageData.hasCombinedImageBeenSavedShared = true;
					checkInterstitialAdStatus();

					final File dst = fileToSave;



					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if ( dst != null ){

								// Started before the share; it does nothing unless the save-shared
								// setting is on, and it runs on its own thread.
								copySharedMemeToStorage(dst);
								if ( isPicker ) {
									// Only the bare name is passed, matching the file just written
									// into the folder from getFileProviderPath.
									FileSharer.returnAttachement(activity, null, fileName, true);
								} else {
									FileSharer.sharePictureViaProvider(activity, null, fileName, true);
								}
							}else {
								Toast toast = Toast.makeText(activity, "Something went wrong", Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
						}

					});	


				}catch (Exception e) {
					e.printStackTrace();
					cancelProgressDialog();

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast toast = Toast.makeText(activity, "Something went wrong", Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					});
				}				
			}
		}).start();
	}

	/**
	 * Copies the shared file into the visible shared folder on a worker thread, then runs the
	 * media scanner on the UI thread. Failures are only printed, so the share goes on either way.
	 */
	private void copySharedMemeToStorage(final File fileToCopy) {
		if (NastavitveHelper.getSaveSharedMemes(activity)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String memesSharedFolderPath = WorkPaths.getSharedVisibleMemes(activity);
						File memesSharedFolder = new File(memesSharedFolderPath);
						memesSharedFolder.mkdirs();


						// A fresh timestamp name, which may differ from the name of the provider
						// copy.
						String fileName = TextHelper.makeTimeStampFileName();
						File dstFile = new File(memesSharedFolder, fileName);

						FileHelper.copyFile(fileToCopy, dstFile);
						final File dst = dstFile;
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								try {
									new SingleMediaScanner(activity, dst);
								}catch (Exception e) {
									e.printStackTrace();
								}
							}

						});	


					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Reads whichever panel matches the orientation; exceptions pass to the caller's catch, which
	 * reports the failure.
	 */
	private Bitmap getBitmapForExport() throws Exception {
		Log.i(LOG_TAG, "getBitmapForExport()");
		if (orientation == 0) {
			return combineVertical.getBitmap();
		}else {
			return combineHorizontal.getBitmap();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		bannerAdHelper.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		bannerAdHelper.onPause();
	}

	@Override
    protected void onDestroy() {
    	Log.i(LOG_TAG, "onDestroy");
    	// Releases the bitmaps of every item before the activity goes away; a null list was never
    	// loaded.
    	if (imageArray != null) {
    		for (int i=0;i<imageArray.size();i++) {
    			imageArray.get(i).clearBitmap();
    		}
    	}
	      	
      	if (bannerAdHelper != null) {
      		bannerAdHelper.cleanUpBannerAd();
      	}
      	
        super.onDestroy();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_empy, menu);
		return true;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
            	// The up arrow acts like the back button.
            	onBackPressed();
            	return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
    /**
     * Posted to the UI thread so worker threads can call it; it sets the field to null so the next
     * showProgressDialog builds a new dialog.
     */
    private void cancelProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (barProgressDialog != null) {
                	barProgressDialog.dismiss();
                    barProgressDialog = null;
                }
            }
        });    	
    }
    
    /**
     * Shows a dialog only when none is up, so repeated calls share one dialog. Back cancels it and
     * clears the field, but the background work keeps running; touching outside does not cancel
     * it.
     */
    private void showProgressDialog(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (barProgressDialog == null) {
                	barProgressDialog = new ProgressDialog(activity);
                	barProgressDialog.setMessage(getString(R.string.pleaseWait));
                	barProgressDialog.setCancelable(true);
                	barProgressDialog.setCanceledOnTouchOutside(false);
                	barProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							Log.i(LOG_TAG, "barProgressDialog onCancel");
							barProgressDialog = null;
						}
					});
                	barProgressDialog.show();
                }
            }
        });    	
    }
    
    /**
     * Writes the visible panel as a JPEG at quality 90 to the combined-memes folder as name plus
     * .jpg, replacing any file of that name. On success it scans the file and shows a toast with
     * the folder path; on failure it shows an alert.
     */
    private void doSave(final String filenameCopy) {
    	Log.i(LOG_TAG, "doSave() " + filenameCopy);

    	showProgressDialog();
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {

					Bitmap bitmapToSave = getBitmapForExport();
					
					Log.i(LOG_TAG, "Bitmap bitmapToSave = getBitmapForExport()");

					String memesSavedPath = WorkPaths.getSavedMemesCombined(activity);
					final File memesSavedFolder = new File(memesSavedPath);
					memesSavedFolder.mkdirs();
					// Uses the same name plus .jpg rule as doesFileExist, so the overwrite check
					// and the write refer to the same file.
					final File fileToSave = new File(memesSavedPath, filenameCopy + ".jpg");
					FileOutputStream fos = new FileOutputStream(fileToSave);
					try {
						bitmapToSave.compress(Bitmap.CompressFormat.JPEG, 90, fos);
						fos.flush();
					} finally {
						fos.close();
					}

					bitmapToSave.recycle();

					cancelProgressDialog();
					CombineImageData.hasCombinedImageBeenSavedShared = true;
					checkInterstitialAdStatus();

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							new SingleMediaScanner(activity, fileToSave);

							String toastText = getString(R.string.savedToPath) + " ";
							toastText += memesSavedFolder.getAbsolutePath();
							Toast toast = Toast.makeText(activity, toastText, Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}

					});	


				}catch (Exception e) {
					e.printStackTrace();
					cancelProgressDialog();

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							GraficniHelper.alertOk(getString(R.string.cantSave02), activity);
						}
					});
				}				
			}
		}).start();
    }

    /**
     * With null it offers "CombinedMeme " plus a timestamp, with reserved characters removed;
     * otherwise it offers the name passed back from a conflict or reserved-character dialog. On OK
     * the existence check runs before the reserved-character check, and only a name that passes
     * both is saved.
     */
    protected void saveToStorageDialog(String filenameCopy) {
		Log.i(LOG_TAG, "saveToStorageDialog() " + filenameCopy);
		
		AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.setTitle(getString(R.string.meme_name));
		dialog.setMessage(getString(R.string.enterName));

	    ContextThemeWrapper cw = new ContextThemeWrapper(activity, R.style.MemeGenAppTheme);
        final EditText input = new EditText(cw);
        if (filenameCopy == null) {
        	String memeName = "CombinedMeme " + TextHelper.makeTimeStamp();
        	memeName = TextHelper.removeReservedFilenameChars(memeName);
	        input.setText(memeName);
        }else {
        	input.setText(filenameCopy);
        }
        dialog.setView(input);
        
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Ok), 
        		new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final String filenameCopy = input.getText().toString();

						if (doesFileExist(filenameCopy)) {
							fileNameConfliktDialog(filenameCopy);
						}else {
							
							// -1 means no reserved character was found; any index of 0 or more
							// sends the user to the explanation dialog.
							if(TextHelper.findReservedFilenameChars(filenameCopy) > -1){
								filenameHasReservedCharsDialog(filenameCopy);
							}else {
								doSave(filenameCopy);
							}

						}
						
		            	GraficniHelper.closeSoftInput(activity, input);								
					}
		        });
        
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), 
                new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
		            	GraficniHelper.closeSoftInput(activity, input);								
					}
				});
        
        dialog.show();
        GraficniHelper.setRedButtonsForLoliPop(activity,dialog,false);
	}
    
    /**
     * Creates the folder as a side effect, then reports whether name plus .jpg already exists
     * there.
     */
    protected boolean doesFileExist(String filenameCopy) {
		String savedMemesPath = WorkPaths.getSavedMemesCombined(activity);
		File savedMemesFolder = new File(savedMemesPath);
		savedMemesFolder.mkdirs();

		File f = new File(savedMemesPath, filenameCopy + ".jpg");
		if (f.exists()){
			return true;
		}
		return false;
	}

	/**
	 * Yes overwrites through doSave, Cancel does nothing, and No reopens the name dialog with the
	 * same name filled in so it can be changed.
	 */
	protected void fileNameConfliktDialog(final String filenameCopy) {
		Log.i(LOG_TAG, "fileNameConfliktDialog() " + filenameCopy);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(getString(R.string.overwrite));
		String message = getString(R.string.nameConflictPart1) + filenameCopy +  getString(R.string.nameConflictPart2);
		builder.setMessage(message);

		AlertDialog dialog = builder.create();

		dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						doSave(filenameCopy);
					}
				});

		dialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.cancel), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no), 
                new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						saveToStorageDialog(filenameCopy);	
					}
				});

		dialog.show();
		GraficniHelper.setRedButtonsForLoliPop(activity,dialog,false);
	}
	
	protected void filenameHasReservedCharsDialog(final String filenameCopy) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		String message = getString(R.string.filenameCannotContainChars);
		// Appends each reserved character after a space, so the message lists all of them.
		for(int i=0;i<TextHelper.reservedFilenanameChars.length;i++){
			message = message + " " + TextHelper.reservedFilenanameChars[i];
		}
		
		builder.setMessage(message);

		AlertDialog dialog = builder.create();

		dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Ok), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reopens the name dialog with the rejected name so the user can edit it
						// instead of retyping it.
						saveToStorageDialog(filenameCopy);
					}
				});

		dialog.show();
		GraficniHelper.setRedButtonsForLoliPop(activity,dialog,false);
	}
	
	/**
	 * Called from the worker threads after each save or share; only the free version checks ad
	 * status.
	 */
	private void checkInterstitialAdStatus(){
		if (isFreeVersion) {
			InterstitialAdHelper.getAdHelper(activity).checkAdStatus();
		}
	}


}
