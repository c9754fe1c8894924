/*
 * Launch screen that shows one splash image, swaps to a second after a delay, and loads meme data
 * on a background thread before opening MainActivity. Control meets in messageHandler. The loader
 * thread posts podatkiNalozeni, which either goes straight to goToMemeList or, outside the free
 * and isAmazonVersion builds, starts a licence check whose callback posts licenceCheckArg with a
 * result code. goToMemeList waits until the static splashChangedCode reaches 3, so navigation
 * needs both the load and the image swap to finish. When started as a picker, it opens the list
 * for a result and passes that result back to the caller or to Messenger.
 */
package com.obletix.memegenerator2source;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.messenger.sdk.MessengerUtils;
import com.facebook.messenger.sdk.ShareToMessengerParams;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.obletix.help.DpiHelper;
import com.obletix.help.FileHelper;
import com.obletix.help.LicenceHelper;
import com.obletix.help.NastavitveHelper;

import java.io.File;

public class SplashActivity extends Activity {

	private static final String LOG_TAG = "SplashActivity";

	private Activity activity;
	/**
	 * Created during construction on the main thread, so every message runs there, and the loader
	 * thread and licence callback can trigger UI work through it. arg1 chooses the branch:
	 * podatkiNalozeni, licenceCheckArg (with arg2 as the result) or closeAppArg.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (msg.arg1 == podatkiNalozeni) {
					if (isFreeVersion) {
						// v free verziji ne preverjam licence
						goToMemeList();
					} else if (isAmazonVersion) {
						goToMemeList();
					} else {
						// začnem preverjati licenco
						licenceCheckInit();
					}
				} else if (msg.arg1 == licenceCheckArg) {
					if (msg.arg2 == 1) {
						goToMemeList();
					} else if (msg.arg2 == 2) {
						// The dialog receives this handler, so its reply can come back here, for
						// example as closeAppArg.
						LicenceHelper.showFailedDialog(activity, messageHandler, "");
					} else if (msg.arg2 == 3) {
						// For example, applicationError(5) stores 5 first, so the dialog reads "
						// Licence Error 5".
						String text = " Licence Error ";
						if (licenceError != null) {
							text += String.valueOf(licenceError);
						}
						LicenceHelper.showFailedDialog(activity, messageHandler, text);
					}
				} else if (msg.arg1 == closeAppArg) {
					activity.finish();
				}

			} catch (Exception e) {
			}

		}
	};

	/**
	 * These three values go in Message.arg1. The licence result codes 1, 2 and 3 go in arg2.
	 */
	public static final int podatkiNalozeni = 1;
	public static final int licenceCheckArg = 2;
	public static final int closeAppArg = 3;
	private LicenseCheckerCallback licenseCheckerCallback = null;
	private LicenseChecker licenseChecker = null;
	private static Integer licenceError = null;
	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	private ImageView splashImage;
	/**
	 * 1 while the first image shows, 2 right after the swap, and 3 once navigation may happen. It
	 * is static, so it outlives the instance.
	 */
	private static int splashChangedCode = 1;

	Bitmap zomboBitmap = null;
	Bitmap memeBitmap = null;
	private boolean isPicker = false;
	/**
	 * Set when MainActivity is started for a result, so onStart on return neither reloads data nor
	 * restarts the image swap.
	 */
	private boolean cakamNaRezultat = false;
	private static boolean isFreeVersion;
	private static boolean isFbMsgVersion;
	private LinearLayout splashScreenLayout;
	private int splashColor2 = 0;
	private Intent startIntent;

	private static boolean isAmazonVersion;

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The build flags are read before anything else in onCreate because initialisation,
		// onStart and the handler all branch on them.
		isFreeVersion = AdDataV2.isFreeVersion(this);
		isAmazonVersion = AdDataV2.isAmazonversion(this);
		isFbMsgVersion = AdDataV2.isFbMsgVersion(this);

		activity = this;
		setContentView(R.layout.splashscreen);

		AdDataV2.checkSocialPopUpReset(activity);

		if (isFreeVersion) {
			AdDataV2.checkFsAdsReset(activity);

			if (isAmazonVersion) {
				try {
					AdDataV2.amazonInit();
				} catch (IllegalArgumentException e) {
					Log.e("Amazon Init Error", e.toString());
					e.printStackTrace();
				}
			}
		}

		try {
			FlurryAgent.setReportLocation(false);
		} catch (Exception e) {
		}

		initView();

		// Picker mode needs a non-null action. A pick or get-content action always counts. In the
		// isFbMsgVersion build, any other action counts only if the reply flag is true, read from
		// the "extras" bundle inside "al_applink_data" or, when that bundle is absent, from the
		// intent's own extras.
		isPicker = false;
		startIntent = getIntent();
		startIntentFacebokMessenger = null;
		String action = startIntent.getAction();
		if (action != null) {
			if (action.equals(Intent.ACTION_PICK) || action.equals(Intent.ACTION_GET_CONTENT)) {
				isPicker = true;
			} else if (isFbMsgVersion) {
				Bundle appLinkData = startIntent.getBundleExtra("al_applink_data");
				if (appLinkData != null) {
					Bundle extras = appLinkData.getBundle("extras");
					if (extras != null) {
						boolean isReply = extras.getBoolean("com.facebook.orca.extra.IS_REPLY", false);
						if (isReply) {
							isPicker = true;
						}
					}
				} else {
					Bundle extras = startIntent.getExtras();
					if (extras != null) {
						boolean isReply = extras.getBoolean("com.facebook.orca.extra.IS_REPLY", false);
						if (isReply) {
							isPicker = true;
						}
					}

				}
			}
		}

		// Kept static so other screens can see the Messenger request. onActivityResult clears it.
		if (isPicker && isFbMsgVersion) {
			startIntentFacebokMessenger = startIntent;
		}

		MemeTextColorDialogMaker.loadRecentColors(this);
	}

	private void initView() {
		splashImage = (ImageView) findViewById(R.id.imageView1);
		boolean isFullHdScreen = DpiHelper.isScreenFullHd(activity);
		if (isFullHdScreen) {
			zomboBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zombo_splash_fullhd);
		} else {
			zomboBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zombo_splash);
		}
		splashImage.setImageBitmap(zomboBitmap);

		splashScreenLayout = (LinearLayout) findViewById(R.id.splashScreenLayout);

		splashColor2 = 0;

	}

	/**
	 * Runs on every start, including the return from the picker result, which is why
	 * cakamNaRezultat guards the reload.
	 */
	protected void onStart() {
		super.onStart();
		boolean isDownloadActive = false;

		try {
			isDownloadActive = checkIfDownloadActive();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isDownloadActive) {
			DonwloadActivity.goToSplash = true;
			Intent donwloadActivity = new Intent(activity, DonwloadActivity.class);
			activity.startActivity(donwloadActivity);
			activity.finish();
		} else {
			DonwloadActivity.goToSplash = false;

			if (isFreeVersion) {
				checkAdProviderTime();
			}
			// The emergency check runs in every build, while the ad-provider refresh runs only in
			// the free build.
			checkEmergencyTime();

			if (isFbMsgVersion) {
				// The Messenger build skips the swap animation and is ready at once.
				splashChangedCode = 3;
			} else if (!cakamNaRezultat) {
				nastaviPreklopSlashSlik();
			}
			if (!cakamNaRezultat) {
				nalaganjePodatkov();
			}

			EasyTracker.getInstance(this).activityStart(this);
		}
	}

	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	private void nalaganjePodatkov() {
		NaloziPodatke naloziPodatkeNit = new NaloziPodatke(messageHandler, getApplication());
		naloziPodatkeNit.start();

	}

	/**
	 * Background loader. It fills the meme lists, clears cached previews, then posts
	 * podatkiNalozeni to the handler it was given. The message is sent even if cache cleanup
	 * throws.
	 */
	class NaloziPodatke extends Thread {
		Handler handlerKlicatelja;
		Application applicationThread;

		public NaloziPodatke(Handler handlerKlicatelja, Application application) {
			this.handlerKlicatelja = handlerKlicatelja;
			this.applicationThread = application;
		}

		public void run() {

			loadMemeData();

			try {
				clearPreviewCache();
			} catch (Exception e) {
			}

			sendMessageNow(podatkiNalozeni);
		}

		private void loadMemeData() {
			long startTime = System.currentTimeMillis();

			Meme.getMemeSeznam(applicationThread.getApplicationContext());
			long nowTime = System.currentTimeMillis();
			// Only getMemeSeznam is timed, because getMemeSeznamPopular runs after razlika is
			// computed.
			long razlika = nowTime - startTime;

			Meme.getMemeSeznamPopular(applicationThread);

			Log.i("Load time", razlika + " ms");
		}

		private void sendMessageNow(int MESSAGE) {
			if (handlerKlicatelja != null) {
				Message oMessage = handlerKlicatelja.obtainMessage();
				oMessage.arg1 = MESSAGE;
				handlerKlicatelja.sendMessage(oMessage);
			}
		}
	}

	/**
	 * Timeline: the swap at 1700 ms plus a further 500 ms gives splashChangedCode 3 about 2200 ms
	 * after onStart.
	 */
	private void nastaviPreklopSlashSlik() {
		splashChangedCode = 1;
		Handler handler = new Handler();

		handler.postDelayed(new Runnable() {
			public void run() {
				preklopiSplashSlike();
			}
		}, 1700);
	}

	private void preklopiSplashSlike() {

		runOnUiThread(new Runnable() {
			public void run() {
				splashChangedCode = 2;

				// sprostim staro sliko
				splashImage.setImageBitmap(null);
				if (zomboBitmap != null) {
					zomboBitmap.recycle();
					zomboBitmap = null;
				}

				// naložim novo
				boolean isFullHdScreen = DpiHelper.isScreenFullHd(activity);
				if (isFullHdScreen) {
					memeBitmap = getRightRatioFullHdSplash();
				} else {
					memeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.splash2);
				}
				splashImage.setImageBitmap(memeBitmap);
				splashScreenLayout.setBackgroundColor(splashColor2);

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						splashChangedCode = 3;
					}
				}, 500);

			}
		});

	}

	private Bitmap getRightRatioFullHdSplash() {
		Log.i(LOG_TAG, "getRightRatioFullHdSplash");
		float width = splashScreenLayout.getWidth();
		float height = splashScreenLayout.getHeight();

		// Height over width. A 1080×1920 layout gives 1.78, which picks the 1080 asset. A
		// 1200×1920 layout gives 1.6, which picks the 1200 asset. With zero size, 0/0 is NaN, the
		// comparison fails, and the 1080 asset is used.
		float screenRatio = height / width;

		// less elongated screens get the 1200 variant
		Bitmap bitmapToReturn;
		if (screenRatio < 1.6888) {
			bitmapToReturn = BitmapFactory.decodeResource(getResources(), R.drawable.splash2_fullhd_1200);
		} else {
			bitmapToReturn = BitmapFactory.decodeResource(getResources(), R.drawable.splash2_fullhd_1080);
		}

		return bitmapToReturn;
	}

	private void cleanLicenceChecker() {
		// onDestroy releases the checker's connection. Nulling the field lets both this method and
		// licenceCheckInit call it repeatedly.
		if (licenseChecker != null) {
			licenseChecker.onDestroy();
			licenseChecker = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cleanLicenceChecker();

		splashImage.setImageBitmap(null);

		if (zomboBitmap != null) {
			zomboBitmap.recycle();
			zomboBitmap = null;
		}

		if (memeBitmap != null) {
			memeBitmap.recycle();
			memeBitmap = null;
		}

		System.gc();
	}

	private void checkAdProviderTime() {
		long timeNow = System.currentTimeMillis();
		long timeRead = NastavitveHelper.getAdsTimeV2(this);

		// 4 * 60 * 60 * 1000 = 14,400,000 ms, so the ad data thread starts only if more than four
		// hours have passed since the stored time.
		if (timeNow - timeRead > 4 * 60 * 60 * 1000) {

			AdDataV2 adDataThreadV2 = new AdDataV2(getApplication());
			adDataThreadV2.start();
		}
	}

	private void checkEmergencyTime() {
		long timeNow = System.currentTimeMillis();
		long timeRead = NastavitveHelper.getEmerTimeCheck(activity);

		// Same four-hour threshold, measured against a separate stored time.
		if (timeNow - timeRead > 4 * 60 * 60 * 1000) {
			EmergencyBroadcast emergencyThread = new EmergencyBroadcast(getApplication());
			emergencyThread.start();
		}
	}

	void goToMemeList() {
		// Polls every 1000 ms until the splash is ready. For example, if data arrives at 400 ms,
		// checks at 400 and 1400 ms see code 1, and the one at about 2400 ms sees 3 and navigates.
		if (splashChangedCode == 3) {

			Intent memeTabs = new Intent(this, MainActivity.class);
			if (isFbMsgVersion) {
				memeTabs.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}

			if (isPicker) {
				memeTabs.putExtra("isPicker", true);
				// In picker mode the splash stays alive to receive the chosen image. Otherwise it
				// finishes so Back does not return to it.
				cakamNaRezultat = true;
				startActivityForResult(memeTabs, 811);
			} else {
				startActivity(memeTabs);
				finish();
			}
		} else {
			Handler handler = new Handler();

			handler.postDelayed(new Runnable() {
				public void run() {
					goToMemeList();
				}
			}, 1000);
		}

	}
	
	public static Intent startIntentFacebokMessenger = null;
	@Override
	protected void onActivityResult(int requestCode, int resultcode, Intent intent) {
		if (startIntentFacebokMessenger != null) {
			startIntentFacebokMessenger = null;
		}
		
		// A null intent makes intent.getData() throw in the Messenger branch. The catch then only
		// finishes the activity.
		try {
			if (isFbMsgVersion) {
				Uri imageUri = intent.getData();
				ShareToMessengerParams shareToMessengerParams =
					    ShareToMessengerParams.newBuilder(imageUri, "image/*")
					        .build();
				MessengerUtils.finishShareToMessenger(this, shareToMessengerParams);
				
			} else {
				setResult(resultcode, intent);
				finish();
			}
		} catch (Exception e) {
			// error pick no image
			Log.i(LOG_TAG, "PICK no image returned");
			finish();
		}

	}

	void licenceCheckInit() {

		// Any earlier checker is destroyed first, so only one check is live at a time.
		cleanLicenceChecker();
		String deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
		licenseCheckerCallback = new MyLicenseCheckerCallback();
		licenseChecker = new LicenseChecker(this,
				new ServerManagedPolicy(this, new AESObfuscator(SALT, getPackageName(), deviceId)), BASE64_PUBLIC_KEY);
		licenseChecker.checkAccess(licenseCheckerCallback);
	}

	/**
	 * Each outcome is turned into an arg2 code and posted to messageHandler, so dialogs and
	 * navigation run on its thread. Results that arrive while the activity is finishing are
	 * dropped.
	 */
	private class MyLicenseCheckerCallback implements LicenseCheckerCallback {

		public void allow(int policyReason) {
			if (!isFinishing()) {
				sendMessageAboutLicence(1);
			}
		}

		public void dontAllow(int policyReason) {
			if (!isFinishing()) {
				sendMessageAboutLicence(2);
			}
		}

		public void applicationError(int errorCode) {
			if (!isFinishing()) {
				// Stored before the message is sent, so the handler can append it to the dialog
				// text.
				SplashActivity.licenceError = errorCode;
				sendMessageAboutLicence(3);
			}
		}
	}

	void sendMessageAboutLicence(int arg2) {
		Message oMessage = messageHandler.obtainMessage();
		oMessage.arg1 = licenceCheckArg;
		oMessage.arg2 = arg2;
		messageHandler.sendMessage(oMessage);
	}

	private static final String previewTempFolder = "/savedpreview";

	private void clearPreviewCache() {
		File cacheDir = activity.getCacheDir();
		// The target is the savedpreview folder under the app cache, and it is removed only if it
		// exists.
		File imageCacheDir = new File(cacheDir.getAbsolutePath() + previewTempFolder);

		if (imageCacheDir.exists()) {
			FileHelper.deleteDir(imageCacheDir);
		}
	}

	private boolean checkIfDownloadActive() {
		boolean retrunValue = false;

		// A stored id of 0 or less means no download is recorded, and the method returns false
		// without querying.
		long downloadReferenceLocal = NastavitveHelper.getMemeDownloadId(activity);

		if (downloadReferenceLocal > 0) {
			DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

			DownloadManager.Query q = new DownloadManager.Query();
			q.setFilterById(downloadReferenceLocal);
			Cursor cursor = downloadManager.query(q);
			try {
				// If the query finds no row, the read below throws. onStart catches it and
				// continues as if there were no download.
				cursor.moveToFirst();
				cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

				Integer status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
				// Paused, pending, running and successful all return true. Any other status, such
				// as failed, returns false.
				if (status == DownloadManager.STATUS_PAUSED) {
					retrunValue = true;
				} else if (status == DownloadManager.STATUS_PENDING) {
					retrunValue = true;
				} else if (status == DownloadManager.STATUS_RUNNING) {
					retrunValue = true;
				} else if (status == DownloadManager.STATUS_SUCCESSFUL) {

					retrunValue = true;
				}
			} finally {
				cursor.close();
			}

		}

		return retrunValue;
	}

}
