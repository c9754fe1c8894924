/*
 * Runs the meme editing screen: it loads one meme image and binds up to ten caption rows to the
 * MemePanel view, which draws them. Slots 0 and 1 are the fixed top and bottom captions, and slots
 * 2 to 9 are optional rows shown on demand. The image comes from a list meme (assets, internal
 * storage or a download) or from a custom bitmap handed over through DataTransferHelper. Clicks
 * open dialogs whose callbacks write settings back into the panel, and save, share or crop set the
 * panel's save mode; the result returns through call(code), which branches on shareOrSend. Free
 * builds choose a banner ad network code and fall back through backfill levels when a banner
 * fails. State survives rotation in a seven-slot array built in onRetainNonConfigurationInstance
 * and read back in initView.
 */
package com.obletix.memegenerator2source;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.InterstitialAd;
import com.facebook.appevents.AppEventsLogger;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.inmobi.monetization.IMBanner;
import com.inneractive.api.ads.sdk.InneractiveAdView;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.obletix.help.AmazonAdListener;
import com.obletix.help.DataTransferHelper;
import com.obletix.help.DpiHelper;
import com.obletix.help.ErrorHelper;
import com.obletix.help.FlurryHelper;
import com.obletix.help.GoogleAnalitycsHelper;
import com.obletix.help.GraficniHelper;
import com.obletix.help.InMobiHelper;
import com.obletix.help.InMobiListener;
import com.obletix.help.InnerActiveListener;
import com.obletix.help.IntentHelper;
import com.obletix.help.MMediaAdListener;
import com.obletix.help.MMediaHelper;
import com.obletix.help.NastavitveHelper;
import com.obletix.help.PinsightAdListener;
import com.obletix.help.TextHelper;
import com.obletix.help.TypefaceSpan;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as the callback target for everything it opens: the text, colour and border dialog makers
 * report the confirmed button through the three on...DialogClicked methods, MemePanel reports a
 * finished render through call, the editors report focus loss and the done action, and the banner
 * ad listeners report failures through bannerAdFailed.
 */
public class GeneratorActivity extends Activity implements View.OnClickListener,
		GraficniHelper.CallBackListener, MemeTextDialogMaker.MemeTextDialogListener,
		MemeTextColorDialogMaker.MemeTextColorDialogListener, MemeBorderDialogMaker.MemeBordertDialogListener,
		View.OnFocusChangeListener, TextView.OnEditorActionListener, AdDataV2.ZomboBannerAdListener {
	private static final String LOG_TAG = "GeneratorActivity";
	
    /**
     * One-shot flag: onCreate clears it and forwards it as
     * SavedMemeListFragment.doReloadSavedMemes, so the saved list reloads once after another
     * screen has set it.
     */
    public static boolean doReloadSavedMemes = false;
	
	private static final String gAnalitcsCategory = "GeneratorActivity";
	/**
	 * Self reference used by the anonymous dialog listeners and the download handler; onDestroy
	 * sets it to null, so callbacks that arrive after destruction cannot use it.
	 */
	GeneratorActivity generatorActivity;
	private Meme meme;

	private Button buttonExample;
	private Button buttonCreateMeme;
	private Button buttonShareMeme;
	private ImageButton buttonSettingsBottom;
	private ImageButton buttonColorBottom;
	private ImageButton buttonSettingsTop;
	private ImageButton buttonColorTop;
	private Button buttonMovingDone;
	private Button buttonMovingCancel;
	private EditText editTextUp;
	private EditText editTextDown;
	/**
	 * The five per-slot arrays below are all indexed by caption slot 0 to 9; captionLayoutArray
	 * and buttonRemoveArray hold null at 0 and 1 because the top and bottom rows have no removable
	 * layout.
	 */
	private Button buttonRemoveArray[];
	private LinearLayout captionLayoutArray[];
	private EditText editTextArray[];
	private ImageButton buttonSettingsArray[];
	private ImageButton buttonColorArray[];
	 private FrameLayout messenger_send_button = null;
	private TextView memeNameText;
	boolean sendErrorMode = false;

	/**
	 * Latest caption text per slot; it is rebuilt as a new array each time the editors are read or
	 * an example is applied, and it is kept across rotation in slot 1 of the retained array.
	 */
	private String[] besediloZaSliko = null;
	private ArrayList<MemeCaption> captionList;
	/**
	 * Index of the next example caption in captionList; showExample wraps it with captionCount,
	 * the list size taken in initView.
	 */
	private int captionIndex = 0;
	private int captionCount = 0;
	/**
	 * Shared with the dialog makers: the open dialog edits this object in place and the confirm
	 * callback copies it into the panel for editingCaption, so opening another dialog replaces
	 * what the first one would apply.
	 */
	private MemeTextSettings textSettings;
	private MemeBorderSettings borderSettings;
	private MemePanel memePanel;
	private AdView admobAdView;
	private com.onelouder.adlib.AdView pinsightAdView;
	private InterstitialAd amazonInterstitialAd;
	/**
	 * Chooses what call does after the panel renders: 1 shares or sends, 2 saves to storage, 3
	 * starts cropping.
	 */
	private int shareOrSend;

	private boolean customMeme;
	private boolean isPicker;
	private Bitmap prenesenaSlika;
	private boolean isMultiPanelMeme;
	/**
	 * Rotation of a custom image in degrees; showExample steps it by 90 and keeps it in 0 to 270.
	 */
	private int rotateAngle = 0;
	private ProgressDialog progressDialog;
	private Handler handler;

	private MMInterstitial mMediainterstitial;
	private boolean usingMMediaFsAds = false;
	private boolean usingInneractiveFsAds = false;
	private boolean usingAmazonFsAds = false;
	private static boolean isFreeVersion;
	private static Boolean isMgTool;
	private static boolean isAmazonVersion;
	private boolean isFbMsgVersion;

	private Typeface fontForButtons;
	private Typeface codeFont;
	private int memeIndex;
	private InneractiveAdView innearctiveAd;
	private MMAdView mMadView;
	private AdLayout amazonAdView;
	private PinsightAdListener pinsightAdListener;
	private AmazonAdListener amazonAdListener;
	private MMediaAdListener mMediaAdListener;
	private FrameLayout reklamaLayout;
	private int doAdSwitch;
	private int pogostostFSAdsShareSave = 2;
	private int pogostostFSAdsGenZagonov = 4;
	private int stGenZagonov = 0;
	private boolean isLandscapeOrientation;
	private InnerActiveListener innerActiveListener;
	private IMBanner imbanner;
	private InMobiListener inMobiListener;
	private boolean isRunning = true;
	private boolean adLoaded = false;
	private boolean adWaiting = false;
	/**
	 * Banner network code from AdDataV2.getAdData; the codes acted on are 0, 4, 5, 6, 7, 8 and -2,
	 * and any other value leaves the banner area empty.
	 */
	private int adData = 0;
	/**
	 * Set when the activity is retained for a configuration change, then passed to
	 * memePanel.destroy in onDestroy.
	 */
	private boolean isRotating = false;
	/**
	 * Makes logMemeName run only on the first onStart of this instance, not on each return from
	 * the background.
	 */
	private boolean firstOnStartEvent = true;
	private int currentapiVersion = android.os.Build.VERSION.SDK_INT;
	/**
	 * Time of the last onResume in milliseconds, handed to AdDataV2.storeUseTime on pause.
	 */
	private long onResumeTime = 0;
	/**
	 * editingCaption is the slot the open dialog edits, and editingCaptionInOrOutLine is 0 for the
	 * fill colour and 1 for the outline colour.
	 */
	private int editingCaption = 0;
	private int editingCaptionInOrOutLine = 0;
	private boolean isTextMovingMode = false;
	/**
	 * Starts at 0 and goes up by one on each banner failure, selecting the next fallback network
	 * from AdDataV2.
	 */
	private int adBackfillLevel = 0;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextHelper.checkCustomLocale(this);
		
		// Clears any camera file left by an earlier capture so it does not carry into this screen.
		MainActHelper.cameraFile = null;
		// The build flags must be read before getContetnView, which uses isFreeVersion and
		// isFbMsgVersion to choose the layout and the ad code.
		isFreeVersion =  AdDataV2.isFreeVersion(this);
		isAmazonVersion = AdDataV2.isAmazonversion(this);
		isMgTool = AdDataV2.isMgTool(this);
		isFbMsgVersion = AdDataV2.isFbMsgVersion(this);
		isPicker = getIntent().getBooleanExtra("isPicker", false);
		if (isPicker) {
			Log.i("GenActivity", "onCreate isPicker TRUE");
		} else {
			Log.i("GenActivity", "onCreate isPicker FALSE");
		}
		
		codeFont = Typeface.createFromAsset(getAssets(),"fonts/CODE Bold.otf");
		
		generatorActivity = this;
		// Picks the layout and, in free builds, sets adData, which initBannerAd later reads inside
		// initView.
		int currentLayout = getContetnView();
		setContentView(currentLayout);
		
		// An index of -1 means no list meme; initView then loads an image only when the custom
		// extra is true.
		memeIndex = getIntent().getIntExtra("zaporedni", -1);
		customMeme = getIntent().getBooleanExtra("custom", false);
		
		
		initView();
		
		ActionBar actionBar = getActionBar();
		
		// Show the Up button in the action bar.
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		// Passes the pending reload request to the saved meme list and clears it here so it is
		// acted on once.
		if (GeneratorActivity.doReloadSavedMemes) {
			GeneratorActivity.doReloadSavedMemes = false;
			SavedMemeListFragment.doReloadSavedMemes = true;
		}
		checkError();
	}
	
	/**
	 * Runs only when sendErrorMode is on; it clears ErrorHelper.lastError before emailing it, so
	 * one stored error is sent only once.
	 */
	private void checkError() {
		if (sendErrorMode) {
			if (ErrorHelper.lastError != null) {
				Log.i("GeneratorActivity", "sendErrorEmail()");
				String stackTrace = ErrorHelper.lastError;
				ErrorHelper.lastError = null;
				IntentHelper.sendErrorEmail(generatorActivity, stackTrace);
			} else {
				Log.i("GeneratorActivity", "ErrorHelper.lastError == null");
			}
		} 
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if (isFbMsgVersion) {
			getMenuInflater().inflate(R.menu.generator_fb_ms, menu);
		} else {
			getMenuInflater().inflate(R.menu.generator, menu);
		}
		return true;
	}
	
	/**
	 * Share, border and crop are refused with a toast while text is being moved, so the panel is
	 * not rendered in the middle of a move; in the tool build the crop item shows the text
	 * location data instead. Unknown items return false so the system can handle them.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean handled = true;
	    int itemId = item.getItemId();
	    if (itemId == R.id.menu_share_image) {
	    	GoogleAnalitycsHelper.trackEvent(this, gAnalitcsCategory, "menuItem", "share", null);
			if (isTextMovingMode) {
				showFinishMovingTextToast();
			} else {
				sendIntent();
			}
	    	
		} else if (itemId == R.id.menu_add_border) {
	    	GoogleAnalitycsHelper.trackEvent(this, gAnalitcsCategory, "menuItem", "add border", null);
			if (isTextMovingMode) {
				showFinishMovingTextToast();
			} else {
				showAddBorderDialog();
			}
	    	
		} else if (itemId == R.id.menu_crop_image) {
	    	GoogleAnalitycsHelper.trackEvent(this, gAnalitcsCategory, "menuItem", "crop", null);
	    	if (isMgTool) {
		    	printTextLocations();
	    		
	    	} else if (isTextMovingMode) {
				showFinishMovingTextToast();
	    	} else {
	    		sendCropIntent();
	    	}
		} else if (itemId == android.R.id.home) {
			onBackPressed();
			
		} else if (itemId == R.id.menu_move_text) {
	    	GoogleAnalitycsHelper.trackEvent(this, gAnalitcsCategory, "menuItem", "move text", null);
	    	switchTextMoveMode(!isTextMovingMode, true);
		} else if (itemId == R.id.menu_add_text) {
	    	GoogleAnalitycsHelper.trackEvent(this, gAnalitcsCategory, "menuItem", "add text", null);
			addCaption();
		} else {
	        handled = false;
	    }
	    return handled;
	}
	
	/**
	 * Shows the panel's text location data as a plain string in an OK alert.
	 */
	private void printTextLocations() {
		String textLocationsString  = memePanel.getTextLocationData();
		
		GraficniHelper.alertOk(textLocationsString, generatorActivity);
	}

	/**
	 * Shows the first hidden optional row among slots 2 to 9 and adds its caption to the panel;
	 * for example, with rows 2 and 3 visible, row 4 is opened. When all eight are visible nothing
	 * is added, but the IME options are still recomputed.
	 */
	private void addCaption() {
		LinearLayout tempCaptionLayout;
		for (int zaporedniCaption = 2; zaporedniCaption < 10; zaporedniCaption++) {
			tempCaptionLayout = captionLayoutArray[zaporedniCaption];
			if (tempCaptionLayout.getVisibility() == View.GONE) {
				tempCaptionLayout.setVisibility(View.VISIBLE);
				memePanel.addCaption(zaporedniCaption, true);
				break;
			}
		}
		fixImeOptions();
	}
	
	private void showFinishMovingTextToast() {
		Toast.makeText(generatorActivity, "Finish moving text first!", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Swaps the bottom buttons for Done and Cancel while moving text; in the messenger build the
	 * send button takes the place of the share button. On exit, doSave true keeps the new
	 * positions through setTextMovingMode, while false calls restoreTextMovingMode on the panel.
	 * In moving mode every colour button turns into a lock toggle showing the slot's lock state,
	 * and on exit all ten get the colour icon back.
	 */
	private void switchTextMoveMode(boolean onOrOff, boolean doSave) {
		isTextMovingMode = onOrOff;
		
		if (isTextMovingMode) {
			buttonExample.setVisibility(View.GONE);
			buttonCreateMeme.setVisibility(View.GONE);
			buttonShareMeme.setVisibility(View.GONE);
			if (isFbMsgVersion) {
				messenger_send_button.setVisibility(View.GONE);
			}
		
			buttonMovingDone.setVisibility(View.VISIBLE);
			buttonMovingCancel.setVisibility(View.VISIBLE);
			
			memePanel.setTextMovingMode(isTextMovingMode);
		} else {
			buttonExample.setVisibility(View.VISIBLE);
			buttonCreateMeme.setVisibility(View.VISIBLE);
			buttonShareMeme.setVisibility(View.VISIBLE);
			if (isFbMsgVersion) {
				messenger_send_button.setVisibility(View.VISIBLE);
				buttonShareMeme.setVisibility(View.GONE);		
			}

			buttonMovingDone.setVisibility(View.GONE);
			buttonMovingCancel.setVisibility(View.GONE);
			
			if (doSave) {
				memePanel.setTextMovingMode(isTextMovingMode);
			} else {
				memePanel.restoreTextMovingMode();
			}
		}
		
		ImageButton tempButton;
		for (int zaporedniCaption = 0; zaporedniCaption < 10; zaporedniCaption++) {
			tempButton = buttonColorArray[zaporedniCaption];
			if (isTextMovingMode) {
				setLockUnlockIcon(zaporedniCaption, null);
			} else {
				tempButton.setImageResource(R.drawable.btn_color);
			}
		}
		memePanel.invalidate();
	}

	/**
	 * Reads the slot's full settings, flips only lockPosition and writes all fields back, so the
	 * other six settings are rewritten with the values just read.
	 */
	private void switchLockPosition(int zaporedniCaption) {
		MemeTextSettings textSettingsTemp = getMemeTextSettings(zaporedniCaption);
		textSettingsTemp.lockPosition = !textSettingsTemp.lockPosition;
		
		setLockUnlockIcon(zaporedniCaption, textSettingsTemp);
		
		setMemeTextSettings(zaporedniCaption, textSettingsTemp);
		memePanel.invalidate();
	}

	/**
	 * When no settings are passed they are fetched for the slot; if that lookup gives null, the
	 * icon is left as it is.
	 */
	private void setLockUnlockIcon(int zaporedniCaption,
			MemeTextSettings textSettingsTemp) {
		Log.i("GeneratorActivity", "setLockUnlockIcon " + zaporedniCaption);
		ImageButton tempButton = buttonColorArray[zaporedniCaption];
		if (textSettingsTemp == null) {
			textSettingsTemp = getMemeTextSettings(zaporedniCaption);
		}
		if (textSettingsTemp != null) {
			if (textSettingsTemp.lockPosition) {
				tempButton.setImageResource(R.drawable.btn_lock_on);
			} else {
				tempButton.setImageResource(R.drawable.btn_lock_off);
			}
		}
	}

	/**
	 * For slots 0 and 1 a fresh object is filled from the panel's separate top and bottom getters;
	 * the other slots come straight from memePanel.getTextSettings.
	 */
	private MemeTextSettings getMemeTextSettings(int zaporedniCaption) {
		MemeTextSettings textSettingsTemp = new MemeTextSettings();
		if (zaporedniCaption == 0) {
			textSettingsTemp.outLineSize = memePanel.getOutlineSzeTop();
			textSettingsTemp.fontSize = memePanel.getFontSzeTop();
			textSettingsTemp.thridRow = memePanel.isThridRowTop();
			textSettingsTemp.uperCase = memePanel.isUpperCaseTop();
			textSettingsTemp.lockPosition = memePanel.isLockPositionTop();
			textSettingsTemp.fontType = memePanel.getFontTop();
			textSettingsTemp.textWidth  = memePanel.getWidthTop();
		} else if (zaporedniCaption == 1) {
			textSettingsTemp.outLineSize = memePanel.getOutlineSzeBottom();
			textSettingsTemp.fontSize = memePanel.getFontSzeBottom();
			textSettingsTemp.thridRow = memePanel.isThridRowBottom();
			textSettingsTemp.uperCase = memePanel.isUpperCaseBottom();
			textSettingsTemp.lockPosition = memePanel.isLockPositionBottom();
			textSettingsTemp.fontType = memePanel.getFontBottom();
			textSettingsTemp.textWidth  = memePanel.getWidthBottom();
		} else {
			textSettingsTemp = memePanel.getTextSettings(zaporedniCaption);
		}
		return textSettingsTemp;
	}
	
	/**
	 * Mirror of getMemeTextSettings: it writes the seven fields through the top or bottom setters,
	 * or hands the whole object to the panel for slots 2 to 9.
	 */
	private void setMemeTextSettings(int zaporedniCaption,
			MemeTextSettings textSettingsToSet) {
		if (zaporedniCaption == 0) {
			memePanel.setOutlineSzeTop(textSettingsToSet.outLineSize);
			memePanel.setFontSzeTop(textSettingsToSet.fontSize);
			memePanel.setThridRowTop(textSettingsToSet.thridRow);
			memePanel.setUpperCaseTop(textSettingsToSet.uperCase);
			memePanel.setLockPositionTop(textSettingsToSet.lockPosition);
			memePanel.setFontTop(textSettingsToSet.fontType);
			memePanel.setWidthTop(textSettingsToSet.textWidth);
		} else if (zaporedniCaption == 1) {
			memePanel.setOutlineSzeBottom(textSettingsToSet.outLineSize);
			memePanel.setFontSzeBottom(textSettingsToSet.fontSize);
			memePanel.setThridRowBottom(textSettingsToSet.thridRow);
			memePanel.setUpperCaseBottom(textSettingsToSet.uperCase);
			memePanel.setLockPositionBottom(textSettingsToSet.lockPosition);
			memePanel.setFontBottom(textSettingsToSet.fontType);
			memePanel.setWidthBottom(textSettingsToSet.textWidth);
		} else {
			memePanel.setTextSettings(zaporedniCaption, textSettingsToSet);
		}
	}

	private void doCrop() {
		File lastFile = memePanel.getLastFile();
		String cropPath = lastFile.getAbsolutePath();

		Intent intent = new Intent(this, eu.janmuller.android.simplecropimage.CropImage.class);
		intent.putExtra("image-path", cropPath);
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("isAmazon", isAmazonVersion);
		startActivityForResult(intent, 845);
	}
	/**
	 * Opens the crop screen on the panel's internal crop file, asking for a scaled 1:1 crop under
	 * request code 845 that onActivityResult handles.
	 */
	private void doCropFromInternal() {
		File lastFile = getFileStreamPath(MemePanel.internalFilenameCrop);
		String cropPath = lastFile.getAbsolutePath();

		Intent intent = new Intent(this, eu.janmuller.android.simplecropimage.CropImage.class);
		intent.putExtra("image-path", cropPath);
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("isAmazon", isAmazonVersion);
		startActivityForResult(intent, 845);
	}
	
	/**
	 * Only RESULT_OK results are handled, and super is called only for them.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Log.i("GeneratorActivity", "onActivityResult()");
	    if (resultCode == RESULT_OK) {
	        switch (requestCode) {
	            // A crop result opens a new custom generator with the cropped bitmap, passed
	            // through DataTransferHelper. In picker mode this screen waits for code 811 so it
	            // can forward the attachment; otherwise it finishes and is replaced.
	            case 845:
	            	try {
	            		String cropedPath = intent.getStringExtra("image-path");
	            		// A missing path returns at once, which also skips the super call below.
	            		if (cropedPath != null) {
	            			Bitmap bmpCroped = BitmapFactory.decodeFile(cropedPath);
	            			
	            			// A file that cannot be decoded gives null, and only an alert is
	            			// shown.
	            			if (bmpCroped == null) {
	            				GraficniHelper.alertOk(getString(R.string.customMemeNotAdded), this);
	            			} else {
	            				DataTransferHelper.setBitmapTransfer(bmpCroped);
	            				
	            				Intent genaratorIntent = new Intent(this, GeneratorActivity.class);
	            				genaratorIntent.putExtra("custom", true);
	            				if (isPicker) {
	            					Log.i("MainActivity", "goToCustomGenerator isPicker TRUE");
	            					genaratorIntent.putExtra("isPicker", true);
	            					startActivityForResult(genaratorIntent, 811);
	            				} else {
	            					Log.i("MainActivity", "goToCustomGenerator isPicker FALSE");
	            					startActivity(genaratorIntent);
	            					finish();
	            				}
	            			}
	            		} else {
	            			return;
	            		}
					} catch (Exception e) {
						e.printStackTrace();
					}
	                break;
	            // The custom generator started in picker mode returns here; when it produced an
	            // attachment, that intent is passed on to this screen's caller and this screen
	            // closes.
	            case 811:
	            	try {
		            	Boolean isAttachement = intent.getBooleanExtra("isAttachement", false);
		            	if (isAttachement) {
		    				Log.i("MainActivity", "setResult()");
		    				setResult(RESULT_OK, intent);
		    				finish();
		            	}
					} catch (Exception e) {
						e.printStackTrace();
					}
	            	break;
	        }
	        super.onActivityResult(requestCode, resultCode, intent);
	    }
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Reads the stored count of generator launches and adds one to the field only; nothing is
	 * written back here.
	 */
	private void preveriStZagonov() {
		stGenZagonov = NastavitveHelper.getStGeneratorZagonov(generatorActivity);
		stGenZagonov++;
	}

	/**
	 * The paid build always uses generator_full. Free builds ask AdDataV2 for the level 0 ad code
	 * and keep generator_admob unless the code is 4, and the messenger build overrides both with
	 * its send layout.
	 */
	int getContetnView() {
		int viewToUse = R.layout.generator_admob;
		if (isFreeVersion) {
			adBackfillLevel = 0;
			adData = AdDataV2.getAdData(this, adBackfillLevel);
			Log.i("GeneratorActivity", "code: " + adData);
			// only the InnerActive banner (code 4) needs its own layout
			if (adData == 8 || adData == 7 || adData == 6 || adData == 5) {
				viewToUse = R.layout.generator_admob;
			} else if (adData == 4) {
				viewToUse = R.layout.generator_innera;
			} 
			
			if (isFbMsgVersion) {
				viewToUse = R.layout.generator_fb_ms_send;
			}
			
		} else {
			viewToUse = R.layout.generator_full;
		}
		return viewToUse;
	}

	/**
	 * Detaching the handler from meme keeps a download that finishes after destruction from
	 * posting to this activity.
	 */
	@Override
	protected void onDestroy() {
		if (meme != null) {
			meme.setmHandler(null);
		}
		Log.i("GeneratorActivity", "onDestroy");

		try {
			generatorActivity = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The panel is told whether this is a rotation before it is released, and the reference is
		// then dropped.
		memePanel.destroy(isRotating);
		memePanel.destroyDrawingCache();
		memePanel = null;
		
		if (prenesenaSlika != null) {
			prenesenaSlika = null;
		}
		if (admobAdView != null) {
			admobAdView.destroy();
		}

		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The lifecycle calls here and in onStop must stay paired: the ad library, Flurry session
		// and EasyTracker are started here and stopped there.
		com.onelouder.adlib.AdView.startActivity(this);
		FlurryHelper.onStartSession(this);
		
		// Only free builds count launches.
		if (isFreeVersion) {
			preveriStZagonov();
		}
		if (firstOnStartEvent) {
			firstOnStartEvent = false;
			logMemeName();
		}
		EasyTracker.getInstance(this).activityStart(this);
	}

	/**
	 * Relies on initView having set meme, which happens only for a list index or a custom meme; it
	 * logs the meme's favourite index to analytics and Flurry.
	 */
	private void logMemeName() {
		Integer memeFavouriteIndex = meme.getFavouriteIndex();
		String memeFavouriteIndexString = memeFavouriteIndex.toString();
		GoogleAnalitycsHelper.trackEvent(this, "TredningData", "PopularIDs", memeFavouriteIndexString, null);
		FlurryHelper.logEventMemeId(memeFavouriteIndex);
	}

	@Override
	protected void onStop() {
		super.onStop();
		com.onelouder.adlib.AdView.stopActivity(this);
		FlurryHelper.onEndSession(this);
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onPause() {
		Log.i("GeneratorActivity", "onPause");
		
		// Marks that the user left this screen and stores the time used since onResumeTime before
		// the AdMob banner pauses.
		AdDataV2.isBackToMain = true;
		isRunning = false;
		AdDataV2.storeUseTime(this,onResumeTime);
		if (admobAdView != null) {
			admobAdView.pause();
		}
		if (isFbMsgVersion) {
			try {
				AppEventsLogger.deactivateApp(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		Log.i("GeneratorActivity", "onResume");
		// Clears the leave flag and restarts the use-time clock that onPause reports.
		AdDataV2.isBackToMain = false;
		isRunning = true;
		onResumeTime = System.currentTimeMillis();
		if (admobAdView != null) {
			admobAdView.resume();
		}
		if (isFbMsgVersion) {
			try {
				AppEventsLogger.activateApp(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onResume();
	}
	
	/**
	 * Array layout: 0 the custom bitmap (null for list memes), 1 caption texts, 2 example index, 3
	 * rotation, 4 text locations, 5 remove button visibility for slots 2 to 9, 6 border settings.
	 * initView reads these slots by position, so both sides must change together.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		isRotating = true;
		Object[] stariObjekti = new Object[7];
		if (customMeme) {
			stariObjekti[0] = prenesenaSlika;
		} else {
			stariObjekti[0] = null;
		}
		
		stariObjekti[1] = besediloZaSliko;
		stariObjekti[2] = captionIndex;
		stariObjekti[3] = rotateAngle;
		stariObjekti[4] = memePanel.getTextLocations();

		// Indices 0 and 1 stay null because the top and bottom rows have no remove button.
		Boolean[] removeBtnVisibleArray = new Boolean[10];
		for (int i = 2; i < 10; i++) {
			if (buttonRemoveArray[i].getVisibility() == View.VISIBLE) {
				removeBtnVisibleArray[i] = true;
			} else {
				removeBtnVisibleArray[i] = false;
			}
		}
		stariObjekti[5] = removeBtnVisibleArray;
		
		MemeBorderSettings bSettings = getMemeBorderSettings();
		stariObjekti[6] = bSettings;
		
		return stariObjekti;
	}
	
	
	/**
	 * Copies only the two border amounts from the panel into a new settings object.
	 */
	private MemeBorderSettings getMemeBorderSettings() {
		MemeBorderSettings bSettings = new MemeBorderSettings();
		bSettings.addBorderHorizontal = memePanel.getAddBorderHorizontal();
		bSettings.addBorderVertical = memePanel.getAddBorderVertical();

		return bSettings;
	}
	
	
	private void setRestoredMemeTextSettings(
			MemeTextSettings[] settingsArray) {
	}
	
	/**
	 * Cancelling the download progress dialog (it is cancelable) leaves the screen, since there is
	 * no image to edit.
	 */
	private DialogInterface.OnCancelListener onProgressCancelListener = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			generatorActivity.finish();
		}
	};
	
	/**
	 * The cancel listener is removed before cancelling, so closing the dialog from code after a
	 * download does not also finish the activity.
	 */
	private void cancelProgressDialog() {
		if (progressDialog != null) {
			progressDialog.setOnCancelListener(null);
			progressDialog.cancel();
		}
	}

	/**
	 * Tells a dismissal caused by a Yes or No button apart from one caused by back or an outside
	 * tap; only the latter finishes the screen in the dismiss listener.
	 */
	private boolean isDialogButtonClicked = false;
	private void initView() {
		Object[] stariObjekti;

		// Receives the download result as the boolean "mememsg" in the message data: success
		// points the panel at the internal file, and failure offers a retry.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				boolean sucsess = msg.getData().getBoolean("mememsg");
				if (sucsess) {
					cancelProgressDialog();
					memePanel.setBitmapFromInternal(true);
					memePanel.setBitmapName(meme.getImeSlike());
					memePanel.invalidate();
				} else {
					cancelProgressDialog();
					AlertDialog.Builder builder = new AlertDialog.Builder(
							generatorActivity);
					builder.setMessage(getString(R.string.downloadTryAgain));
					builder.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Retry downloads again with the same handler and shows a new
									// progress dialog that finishes the screen if cancelled.
									isDialogButtonClicked = true;
									meme.downloadImage(generatorActivity, handler);
									progressDialog = ProgressDialog.show(generatorActivity,
											getString(R.string.pleaseWait),
											getString(R.string.downloadingMeme), false, true);	
									progressDialog.setOnCancelListener(onProgressCancelListener);
								}
							});
					builder.setNegativeButton(R.string.no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									isDialogButtonClicked = true;
									generatorActivity.finish();
								}
							});
					AlertDialog ad = builder.create();
					ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							try {
								if (!isDialogButtonClicked) {
									generatorActivity.finish();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					// Reset before each show, so a click from an earlier failure dialog does not
					// stop this one from finishing on dismissal.
					isDialogButtonClicked = false;
					ad.show();
				}
			}
		};
		
		isLandscapeOrientation = DpiHelper.isOrientationLandscape(this);
		
		memePanel = (MemePanel) findViewById(R.id.memeView1);
		boolean doInitCaptions = true;
		// Non-null only when the activity is recreated after a configuration change; its layout is
		// set in onRetainNonConfigurationInstance.
		stariObjekti = (Object[]) getLastNonConfigurationInstance();
		if (memeIndex >= 0) {
			ArrayList<Meme> memeList =  Meme.getMemeSeznam(this);
			meme  = memeList.get(memeIndex);
			
			// Image sources are tried in order: assets by name, then internal storage, and
			// otherwise a download with a progress dialog, whose result arrives in the handler.
			boolean isInAssets = meme.isImageInAssets(this);
			if (isInAssets) {
				memePanel.setBitmapName(meme.getImeSlike());
			} else {
				if (meme.isImageInInternal(this)) {
					memePanel.setBitmapFromInternal(true);
					memePanel.setBitmapName(meme.getImeSlike());
				} else {
					meme.downloadImage(this, handler);
					progressDialog = ProgressDialog.show(generatorActivity,
							getString(R.string.pleaseWait),
							getString(R.string.downloadingMeme), false, true);	
					progressDialog.setOnCancelListener(onProgressCancelListener);
				}
			}
			Log.i(LOG_TAG, "in assets Meme " + meme.getImeSlike() + " " + isInAssets);
			
			captionList = meme.getCaptionList();
			captionCount = captionList.size();
			// A meme counts as multi-panel when its first caption has a captionTextList; that
			// value decides how borders are applied.
			if (captionCount >= 1) {
				MemeCaption firstCaption = captionList.get(0);
				if (firstCaption.captionTextList != null) {
					isMultiPanelMeme = true;	
				}
			}
			// On recreation the saved texts, positions and borders are put back and doInitCaptions
			// is cleared, so initCaptions does not overwrite the restored positions.
			if (stariObjekti != null) {
				doInitCaptions = false;
				besediloZaSliko = (String[]) stariObjekti[1];
				captionIndex = (Integer) stariObjekti[2];
				
				MemePanelTextData[] textLocations = (MemePanelTextData[]) stariObjekti[4];
				memePanel.setTextLocations(textLocations);

				borderSettings = (MemeBorderSettings) stariObjekti[6];
				memePanel.setAddBorderHorizontal(borderSettings.addBorderHorizontal,!isMultiPanelMeme);
				memePanel.setAddBorderVertical(borderSettings.addBorderVertical,!isMultiPanelMeme);
				
				memePanel.setFirstRender(false);
			}
		} else if (customMeme) {
			// Custom memes get a one-entry caption list holding "up" and "down", and their bitmap
			// comes from the retained array or else from DataTransferHelper.
			ArrayList<MemeCaption> dummyList = new ArrayList<MemeCaption>(); 
			dummyList.add(new MemeCaption("up", "down"));
			meme  = new Meme(getString(R.string.customImage), dummyList, null, -1);
			
			if (getLastNonConfigurationInstance() != null) {
				prenesenaSlika = (Bitmap) stariObjekti[0];
				besediloZaSliko = (String[]) stariObjekti[1];
				captionIndex = (Integer) stariObjekti[2];
				rotateAngle= (Integer) stariObjekti[3];
				memePanel.setImageRotation(rotateAngle);
				
				MemePanelTextData[] textLocations = (MemePanelTextData[]) stariObjekti[4];
				memePanel.setTextLocations(textLocations);

				memePanel.setFirstRender(false);
			} else {
				prenesenaSlika = DataTransferHelper.getBitmapTransfer();
			}
			
			
			memePanel.setCustomBitmap(prenesenaSlika);
			memePanel.setCustomMeme(true);
		}
		
		fontForButtons = Typeface.createFromAsset(getAssets(),
				"fonts/CODE Bold.otf");
		buttonExample = (Button) findViewById(R.id.buttonExample);
		buttonCreateMeme = (Button) findViewById(R.id.buttonCreateMeme);
		buttonShareMeme = (Button) findViewById(R.id.buttonShareMeme);
		String langCode = TextHelper.getLanguageCode(this);
		// Russian labels get smaller fixed text sizes: 12 sp for the two side buttons and 14 sp
		// for the create button.
		if (langCode.equals("ru")) {
			buttonExample.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			buttonCreateMeme.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			buttonShareMeme.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		}
		buttonSettingsTop = (ImageButton) findViewById(R.id.buttonSettingsTop);
		buttonSettingsBottom = (ImageButton) findViewById(R.id.buttonSettingsBottom);
		buttonColorTop = (ImageButton) findViewById(R.id.buttonColorTop);
		buttonColorBottom = (ImageButton) findViewById(R.id.buttonColorBottom);
		
		buttonMovingDone = (Button) findViewById(R.id.buttonMovingDone);
		buttonMovingCancel = (Button) findViewById(R.id.buttonMovingCancel);
		
		
		// When the native font is kept, the button labels are made upper case instead of using the
		// bundled CODE Bold typeface.
		if (TextHelper.doKeepNativeFont(generatorActivity)) {
			String tempS = buttonExample.getText().toString();
			tempS = tempS.toUpperCase();
			buttonExample.setText(tempS);
			tempS = buttonCreateMeme.getText().toString();
			tempS = tempS.toUpperCase();
			buttonCreateMeme.setText(tempS);
			tempS = buttonShareMeme.getText().toString();
			tempS = tempS.toUpperCase();
			buttonShareMeme.setText(tempS);
			tempS = buttonMovingDone.getText().toString();
			tempS = tempS.toUpperCase();
			buttonMovingDone.setText(tempS);
			tempS = buttonMovingCancel.getText().toString();
			tempS = tempS.toUpperCase();
			buttonMovingCancel.setText(tempS);
			
		} else {
			buttonExample.setTypeface(fontForButtons);
			buttonCreateMeme.setTypeface(fontForButtons);
			buttonShareMeme.setTypeface(fontForButtons);
			buttonMovingDone.setTypeface(fontForButtons);
			buttonMovingCancel.setTypeface(fontForButtons);
		}
		
		LinearLayout captionLayout03 = (LinearLayout) findViewById(R.id.captionLayout03);
		LinearLayout captionLayout04 = (LinearLayout) findViewById(R.id.captionLayout04);
		LinearLayout captionLayout05 = (LinearLayout) findViewById(R.id.captionLayout05);
		LinearLayout captionLayout06 = (LinearLayout) findViewById(R.id.captionLayout06);
		LinearLayout captionLayout07 = (LinearLayout) findViewById(R.id.captionLayout07);
		LinearLayout captionLayout08 = (LinearLayout) findViewById(R.id.captionLayout08);
		LinearLayout captionLayout09 = (LinearLayout) findViewById(R.id.captionLayout09);
		LinearLayout captionLayout10 = (LinearLayout) findViewById(R.id.captionLayout10);
		// Slots 0 and 1 are null here and in buttonRemoveArray, so loops over these two arrays
		// start at 2 or check for null.
		captionLayoutArray =  new LinearLayout[] {null, null, captionLayout03, captionLayout04, captionLayout05, captionLayout06, 
				captionLayout07, captionLayout08, captionLayout09, captionLayout10};
		
		Button buttonRemoveCaption03 = (Button) findViewById(R.id.buttonRemoveCaption03);
		Button buttonRemoveCaption04 = (Button) findViewById(R.id.buttonRemoveCaption04);
		Button buttonRemoveCaption05 = (Button) findViewById(R.id.buttonRemoveCaption05);
		Button buttonRemoveCaption06 = (Button) findViewById(R.id.buttonRemoveCaption06);
		Button buttonRemoveCaption07 = (Button) findViewById(R.id.buttonRemoveCaption07);
		Button buttonRemoveCaption08 = (Button) findViewById(R.id.buttonRemoveCaption08);
		Button buttonRemoveCaption09 = (Button) findViewById(R.id.buttonRemoveCaption09);
		Button buttonRemoveCaption10 = (Button) findViewById(R.id.buttonRemoveCaption10);
		
		buttonRemoveArray =  new Button[] {null, null, buttonRemoveCaption03, buttonRemoveCaption04, buttonRemoveCaption05, buttonRemoveCaption06, 
				buttonRemoveCaption07, buttonRemoveCaption08, buttonRemoveCaption09, buttonRemoveCaption10};
		
		editTextUp = (EditText) findViewById(R.id.editTextUp);
		editTextDown = (EditText) findViewById(R.id.editTextDown);
		EditText editText03 = (EditText) findViewById(R.id.editText03);
		EditText editText04 = (EditText) findViewById(R.id.editText04);
		EditText editText05 = (EditText) findViewById(R.id.editText05);
		EditText editText06 = (EditText) findViewById(R.id.editText06);
		EditText editText07 = (EditText) findViewById(R.id.editText07);
		EditText editText08 = (EditText) findViewById(R.id.editText08);
		EditText editText09 = (EditText) findViewById(R.id.editText09);
		EditText editText10 = (EditText) findViewById(R.id.editText10);
		editTextArray =  new EditText[] {editTextUp, editTextDown, editText03,editText04,
				editText05,editText06,editText07,editText08,editText09,editText10};
		
		ImageButton buttonSettings03 = (ImageButton) findViewById(R.id.buttonSettings03);
		ImageButton buttonSettings04 = (ImageButton) findViewById(R.id.buttonSettings04);
		ImageButton buttonSettings05 = (ImageButton) findViewById(R.id.buttonSettings05);
		ImageButton buttonSettings06 = (ImageButton) findViewById(R.id.buttonSettings06);
		ImageButton buttonSettings07 = (ImageButton) findViewById(R.id.buttonSettings07);
		ImageButton buttonSettings08 = (ImageButton) findViewById(R.id.buttonSettings08);
		ImageButton buttonSettings09 = (ImageButton) findViewById(R.id.buttonSettings09);
		ImageButton buttonSettings10 = (ImageButton) findViewById(R.id.buttonSettings10);
		
		
		buttonSettingsArray =new ImageButton[] {buttonSettingsTop, buttonSettingsBottom, buttonSettings03,
				buttonSettings04,buttonSettings05,buttonSettings06,buttonSettings07,buttonSettings08,buttonSettings09,buttonSettings10};
		
		ImageButton buttonColor03 = (ImageButton) findViewById(R.id.buttonColor03);
		ImageButton buttonColor04 = (ImageButton) findViewById(R.id.buttonColor04);
		ImageButton buttonColor05 = (ImageButton) findViewById(R.id.buttonColor05);
		ImageButton buttonColor06 = (ImageButton) findViewById(R.id.buttonColor06);
		ImageButton buttonColor07 = (ImageButton) findViewById(R.id.buttonColor07);
		ImageButton buttonColor08 = (ImageButton) findViewById(R.id.buttonColor08);
		ImageButton buttonColor09 = (ImageButton) findViewById(R.id.buttonColor09);
		ImageButton buttonColor10 = (ImageButton) findViewById(R.id.buttonColor10);
		
		buttonColorArray =new ImageButton[] {buttonColorTop, buttonColorBottom, buttonColor03,
				buttonColor04,buttonColor05,buttonColor06,buttonColor07,buttonColor08,buttonColor09,buttonColor10};
		
		// In picker mode the share button is labelled Attach, and its click sends the meme back to
		// the caller.
		if (isPicker) {
			String attachS = getString(R.string.Attach);
			buttonShareMeme.setText(attachS);
		}
		
		if (isFbMsgVersion) {
			buttonShareMeme.setVisibility(View.GONE);
			messenger_send_button = (FrameLayout) findViewById(R.id.messenger_send_button);
			messenger_send_button.setOnClickListener(this);
		}
		
		editTextUp.setHint(getString(R.string.topTextUpper));
		editTextDown.setHint(getString(R.string.bottomTextUpper));
		
		// On API 14 and later all ten caption editors use the dividerSiva colour for their text.
		if (currentapiVersion >= 14) {
			int dividerSivaBarva = getResources().getColor(R.color.dividerSiva);
			editTextUp.setTextColor(dividerSivaBarva);
			editTextDown.setTextColor(dividerSivaBarva);
			
			for (int i = 2; i < 10; i++) {
				editTextArray[i].setTextColor(dividerSivaBarva);
			}
		}
		
		// Focus loss on any caption editor pushes all texts to the panel; the optional rows get
		// the same listeners in the loop below.
		editTextUp.setOnFocusChangeListener(this);
		editTextDown.setOnFocusChangeListener(this);
		editTextDown.setOnEditorActionListener(this);
		
		memeNameText = (TextView) findViewById(R.id.memeName);
		memeNameText.setTypeface(fontForButtons);

		
		buttonExample.setOnClickListener(this);
		buttonCreateMeme.setOnClickListener(this);
		buttonShareMeme.setOnClickListener(this);
		
		buttonSettingsTop.setOnClickListener(this);
		buttonSettingsBottom.setOnClickListener(this);
		buttonColorTop.setOnClickListener(this);
		buttonColorBottom.setOnClickListener(this);
		
		buttonMovingDone.setOnClickListener(this);
		buttonMovingCancel.setOnClickListener(this);
			
		for (int i = 2; i < 10; i++) {
			buttonRemoveArray[i].setOnClickListener(this);
			buttonColorArray[i].setOnClickListener(this);
			buttonSettingsArray[i].setOnClickListener(this);
			editTextArray[i].setHint(getString(R.string.newTextUpper));
			editTextArray[i].setOnFocusChangeListener(this);
			editTextArray[i].setOnEditorActionListener(this);
		}

		// These buttons cannot take focus, so tapping them does not move focus onto them.
		buttonExample.setFocusable(false);
		buttonCreateMeme.setFocusable(false);
		buttonShareMeme.setFocusable(false);
		
		// For custom images the example button becomes a rotate button, and a toast explains it.
		if (customMeme) {
			buttonExample.setText(getString(R.string.rotate));
			Toast.makeText(generatorActivity, getString(R.string.pressRotate), Toast.LENGTH_LONG)
					.show();
		}


		memePanel.invalidate();
		// Example captions are laid out only for list memes on first creation; a restored instance
		// keeps its saved layout.
		if (!customMeme && doInitCaptions) {
			initCaptions();
		}
		
		// Rows with saved text locations are shown again, and each remove button gets back its
		// saved visibility.
		if (stariObjekti != null) {
			MemePanelTextData[]  textLocations = (MemePanelTextData[]) stariObjekti[4];
			Boolean[] removeBtnVisibleArray = (Boolean[]) stariObjekti[5];
			
			for (int i = 2; i < 10; i++) {
				if (textLocations[i] != null) {
					captionLayoutArray[i].setVisibility(View.VISIBLE);
				}
				if (removeBtnVisibleArray[i] != null) {
					if (removeBtnVisibleArray[i]) {
						buttonRemoveArray[i].setVisibility(View.VISIBLE);
					} else {
						buttonRemoveArray[i].setVisibility(View.GONE);
					}
				}
			}
		}
		
		
		int screenSize = DpiHelper.getScreenSize(this);

		String imeZaPrikaz = meme.getImeZaPrikaz();
		SpannableString spanableImeZaPrikaz = new SpannableString(imeZaPrikaz);
		
        TypefaceSpan spanTemp = new TypefaceSpan(this, codeFont);
        spanableImeZaPrikaz.setSpan(spanTemp, 0, spanableImeZaPrikaz.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
		ActionBar actionBar = getActionBar();
		// Screen sizes of 3 and up show the meme name as a CODE Bold title in the action bar and
		// reserve 90 dp for the banner; smaller screens leave the title empty.
		if (screenSize >= 3) {
			actionBar.setTitle(spanableImeZaPrikaz);
		} else {
			actionBar.setTitle("");
		}
		memeNameText.setText(imeZaPrikaz);
		
		if (isFreeVersion) {
			if (screenSize >= 3) {
				reklamaLayout = (FrameLayout) findViewById(R.id.reklamaLayout);
				int newMinheight90dp = DpiHelper.dpToPx(this, 90);
				reklamaLayout.setMinimumHeight(newMinheight90dp);
			}
			initBannerAd();
			
		} else { 
			// Paid Amazon builds in portrait keep a 30 dp minimum height for the banner area.
			if (isAmazonVersion && !isLandscapeOrientation) {
				reklamaLayout = (FrameLayout) findViewById(R.id.reklamaLayout);
				int newMinheight30dp = DpiHelper.dpToPx(this, 30);
				reklamaLayout.setMinimumHeight(newMinheight30dp);
			}
		}
	}

	/**
	 * Called on start and again after each banner failure, once cleanUpBannerAd has emptied
	 * reklamaLayout. Code -2 collapses the area to zero height.
	 */
	private void initBannerAd() {
		reklamaLayout = (FrameLayout) findViewById(R.id.reklamaLayout);
		// adData holds the ad network code returned by AdDataV2.getAdData
		if (adData == 0) {
			initAdmobAds();
		} else if (adData == 7) {
			initPinsightAds();
		} else if (adData == 6) {
			initAmazonAds();
		} else if (adData == 4) {
			initInnerActiveAds();
		} else if (adData == 5) {
			initMmediaAds();
		} else if (adData == 8) {
			initInMobiAds();
		} else if (adData == -2) {
			reklamaLayout.setMinimumHeight(0);
		}
	}

	/**
	 * Adds a standard AdMob banner and requests an ad with the emulator registered as a test
	 * device.
	 */
	private void initAdmobAds() {
		admobAdView = new AdView(this);
		admobAdView.setAdSize(AdSize.BANNER);
		admobAdView.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
		reklamaLayout.addView(admobAdView);

        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        admobAdView.loadAd(adRequest);
	}

	/**
	 * The pinsight SDK is set up before the view is made, and the listener is attached before
	 * requesting an ad, so a failure reaches bannerAdFailed.
	 */
	private void initPinsightAds() {
		AdDataV2.pinsightInit(this);
		
		pinsightAdView = new com.onelouder.adlib.AdView(this);
		pinsightAdView.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		reklamaLayout.addView(pinsightAdView);
		
		pinsightAdListener = new com.obletix.help.PinsightAdListener(
				this);
		pinsightAdView.setListener(pinsightAdListener);
		pinsightAdView.setPlacementId("global");
		pinsightAdView.requestNewAd();
	}

	/**
	 * Amazon ads are set up before the AdLayout fills the banner area; the listener goes on before
	 * loadAd.
	 */
	private void initAmazonAds() {
		AdDataV2.amazonInit();
		
		amazonAdView = new AdLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		reklamaLayout.addView(amazonAdView, lp);
		amazonAdListener = new com.obletix.help.AmazonAdListener(this);
		amazonAdView.setListener(amazonAdListener);
		amazonAdView.loadAd();
	}

	/**
	 * The Millennial Media helper returns the width in adSize[0] and the height in adSize[1]; the
	 * height, converted from dp to pixels, also becomes the banner container's height.
	 */
	private void initMmediaAds() {
		mMadView = new MMAdView(this);
        mMadView.setApid("YOUR_MMEDIA_APID");
        mMadView.setId(MMSDK.getDefaultAdId());
        
		int[] adSize = MMediaHelper.getMMediaAdSizePlacement(this);
		mMadView.setWidth(adSize[0]);
		mMadView.setHeight(adSize[1]);
		
		ViewGroup.LayoutParams lpOld = reklamaLayout.getLayoutParams();
		int newHeightInPx =  DpiHelper.dpToPx(this, adSize[1]);
		lpOld.height = newHeightInPx;
		reklamaLayout.setLayoutParams(lpOld);
		
        reklamaLayout.addView(mMadView);

        MMRequest request = new MMRequest();
        mMadView.setMMRequest(request);
        mMediaAdListener = new MMediaAdListener(this);
        mMadView.setListener(mMediaAdListener);
        mMadView.getAd();
	}

	/**
	 * Inneractive banner with its listener attached before loading, so a failure reaches
	 * bannerAdFailed.
	 */
	private void initInnerActiveAds() {
		innearctiveAd = new InneractiveAdView(this,"YOUR_INNERACTIVE_APP_ID", InneractiveAdView.AdType.Banner);
		reklamaLayout.addView(innearctiveAd);
		innerActiveListener = new com.obletix.help.InnerActiveListener(
				this);
		innearctiveAd.setBannerAdListener(innerActiveListener);
		innearctiveAd.loadAd();
	}

	/**
	 * The banner size comes from InMobiHelper, a refresh interval of 20 is set, and the banner is
	 * added to the layout; no separate load call is made here.
	 */
	private void initInMobiAds() {
		Log.i(LOG_TAG, "initInMobiAds");
		AdDataV2.inMobiInit(this);
		
		int adBannerSize = InMobiHelper.getAdSize(this);
		imbanner = new IMBanner(GeneratorActivity.this, "YOUR_INMOBI_APP_ID", adBannerSize);
		imbanner.setRefreshInterval(20);
		inMobiListener = new com.obletix.help.InMobiListener(this);
		imbanner.setIMBannerListener(inMobiListener);

		reklamaLayout.addView(imbanner);
	}

	/**
	 * Acts only on multi-panel memes; classic two-caption memes are left untouched. Each text in
	 * the first caption gets an empty editor with the hint "Text n" and is placed on the panel
	 * with that label. For example, three texts open row 2 with its remove button hidden, and the
	 * hints become Text 1 to Text 3.
	 */
	private void initCaptions() {
		MemeCaptionText captionTextTemp;
		MemeCaption memeCaption = captionList.get(0);
			
		if (memeCaption.captionTextList != null) {
			ArrayList<MemeCaptionText> captionTextList = memeCaption.captionTextList;
			
			int textCount = captionTextList.size();
			besediloZaSliko = new String[10];
			for (int i = 0; i < textCount; i++) {
				captionTextTemp = captionTextList.get(i);
				
				if (i >= 2) {
					captionLayoutArray[i].setVisibility(View.VISIBLE);
					buttonRemoveArray[i].setVisibility(View.GONE);
				}
				String textToDisplay = "Text " + (i+1);
				besediloZaSliko[i] = textToDisplay;
				editTextArray[i].setText("");
				editTextArray[i].setHint(textToDisplay);
				
				memePanel.setTextCapton(i, captionTextTemp.x, captionTextTemp.y, captionTextTemp.w, captionTextTemp.outLine, 
						captionTextTemp.colorIn, captionTextTemp.colorOut, captionTextTemp.fontSize, captionTextTemp.fontType, captionTextTemp.thirdRow,
						captionTextTemp.uperCase, captionTextTemp.lockPosition, textToDisplay);
			}
			memePanel.setFirstRender(false);
			memePanel.invalidate();
			fixImeOptions();
		}
	}

	/**
	 * Clearing focus fires onFocusChange with hasFocus false, which pushes the editors' text into
	 * the panel.
	 */
	private void removeFocus() {
		try {
			View focusedView = getCurrentFocus();
			if (focusedView != null) {
				getCurrentFocus().clearFocus();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Waits about 10 ms on a worker thread, then clears focus on the UI thread, so the clearing
	 * happens after the editor action has been handled.
	 */
	class RemoveFocusClass extends Thread {
		public void run() {
			try {
				Thread.sleep(10);
				runOnUiThread(new Runnable() {
					public void run() {
						removeFocus();
					}
				});
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Done commits all texts and then clears focus with a delay; it returns false so the editor's
	 * own action handling still runs.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		Log.i("onEditorAction", "actionId: " + actionId);
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			setBottomAndTopText();
			memePanel.invalidate();
			RemoveFocusClass test = new RemoveFocusClass();
			test.start();
		}
		return false;
	}

	/**
	 * Gives every editor IME_NULL and gives Done only to the last visible row; lastOne starts at 1
	 * because slots 0 and 1 have no layout. For example, with rows 2 and 5 visible, editor 5 gets
	 * Done.
	 */
	private void fixImeOptions() {
		EditText editTexttemp;
		int lastOne = 1;
		LinearLayout captionLayoutTemp;
		for (int i = 0; i < 10; i++) {
			captionLayoutTemp = captionLayoutArray[i];
			editTexttemp = editTextArray[i];
			editTexttemp.setImeOptions(EditorInfo.IME_NULL);
			
			if (captionLayoutTemp != null &&  captionLayoutTemp.getVisibility() == View.VISIBLE) {
				lastOne = i;
			} 
		}


		editTextArray[lastOne].setImeOptions(EditorInfo.IME_ACTION_DONE);
	}

	/**
	 * Any caption editor that loses focus triggers a full read of all ten editors, not just its
	 * own.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			for (int i = 0; i < 10; i++) {
				if (v.equals(editTextArray[i])) {
					setBottomAndTopText();
					memePanel.invalidate();
				}
			}
		}
	}

	/**
	 * Reads all ten editors in order, including hidden rows, whose text is emptied when they are
	 * removed, and passes each text to the panel by slot.
	 */
	private void setBottomAndTopText() {
		EditText editTexttemp;
		String textTemp;
		besediloZaSliko = new String[10];
		for (int i = 0; i < 10; i++) {
			editTexttemp = editTextArray[i];
			textTemp = editTexttemp.getText().toString();
			besediloZaSliko[i] = textTemp;
			memePanel.setTextIndex(i, textTemp);
		}
	}

	/**
	 * Resets the top and bottom captions to size 2, outline 2, two rows, upper case, font 0 and
	 * width 100, and marks the panel for a first render.
	 */
	private void setTexSettingsToNormal() {
		memePanel.setFontSzeTop(2);
		memePanel.setFontSzeBottom(2);
		memePanel.setOutlineSzeTop(2);
		memePanel.setOutlineSzeBottom(2);
		memePanel.setThridRowTop(false);
		memePanel.setThridRowBottom(false);
		memePanel.setUpperCaseTop(true);
		memePanel.setUpperCaseBottom(true);
		memePanel.setFontTop(0);
		memePanel.setFontBottom(0);
		memePanel.setWidthTop(100);
		memePanel.setWidthBottom(100);
		memePanel.setFirstRender(true);
	}

	@Override
	public void onClick(View v) {
		// The keyboard is closed and focus cleared first, so any pending text is committed through
		// onFocusChange before the action runs.
		GraficniHelper.closeSoftInput(this, v);
		removeFocus();
		if (v.equals(buttonCreateMeme)) {
	    	GoogleAnalitycsHelper.trackEvent(this, gAnalitcsCategory, "button", "make meme", null);
			setBottomAndTopText();
			memePanel.invalidate();
		} else if (v.equals(buttonShareMeme)) {
	    	GoogleAnalitycsHelper.trackEvent(this, gAnalitcsCategory, "button", "share/save", null);
			// Picker and messenger builds send at once; other builds ask whether to save, share or
			// cancel.
			if (isPicker) {
				sendIntent();
			} else if (isFbMsgVersion) {
				sendIntent();
			} else {
				final CharSequence[] items = { getString(R.string.save), getString(R.string.share), getString(R.string.cancel) };
		
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.whatToDo));
				builder.setItems(items,
						new DialogInterface.OnClickListener() {
			
					public void onClick(DialogInterface dialog,
							int item) {
						switch (item) {
						case 0:
							saveToStorageDialog(null);
							break;
						case 1:
							sendIntent();
							break;
						case 2:
							dialog.cancel();
							break;
						default:
							break;
						}
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		} else if (v.equals(messenger_send_button)) {
	    	GoogleAnalitycsHelper.trackEvent(this, gAnalitcsCategory, "button", "facebook share", null);
			sendIntent();
		} else if (v.equals(buttonExample)) {
			showExample();
		} else if (v.equals(buttonSettingsTop)) {
	    	GoogleAnalitycsHelper.trackEvent(this, gAnalitcsCategory, "button", "text settings", null);
			showTextEditDialog(0);
		} else if (v.equals(buttonSettingsBottom)) {
	    	GoogleAnalitycsHelper.trackEvent(this, gAnalitcsCategory, "button", "text settings", null);
			showTextEditDialog(1);
		} else if (v.equals(buttonColorTop)) {
			// While moving text the colour buttons toggle the lock instead of opening the colour
			// dialog.
			if (isTextMovingMode) {
				switchLockPosition(0);
			} else {
				GoogleAnalitycsHelper.trackEvent(this, gAnalitcsCategory, "button", "text color", null);
				showTextColorDialog1(0);
			}
		} else if (v.equals(buttonColorBottom)) {
			if (isTextMovingMode) {
				switchLockPosition(1);
			} else {
				GoogleAnalitycsHelper.trackEvent(this, gAnalitcsCategory, "button", "text color", null);
				showTextColorDialog1(1);
			}
		} else if (v.equals(buttonMovingDone)) {
	    	GoogleAnalitycsHelper.trackEvent(this, gAnalitcsCategory, "button", "moving done", null);
			// Done and Cancel both leave moving mode; Done keeps the new positions and Cancel
			// restores the old ones.
			switchTextMoveMode(!isTextMovingMode, true);
		} else if (v.equals(buttonMovingCancel)) {
	    	GoogleAnalitycsHelper.trackEvent(this, gAnalitcsCategory, "button", "moving cancel", null);
	    	switchTextMoveMode(!isTextMovingMode, false);
		} else {
			// Anything else is looked up among the remove, settings and colour buttons of rows 2
			// to 9.
			checkExtraCaptionButtons(v);
		}
	}

	/**
	 * For custom images it rotates by 90 degrees each time: 0, 90, 180, 270, then back to 0.
	 * Otherwise it shows the next example caption from captionList.
	 */
	private void showExample() {
		if (customMeme) {
			GoogleAnalitycsHelper.trackEvent(this, gAnalitcsCategory, "button", "rotate", null);
			rotateAngle = (rotateAngle + 90) % 360;
			memePanel.setImageRotation(rotateAngle);
			memePanel.invalidate();

		} else {
			
			GoogleAnalitycsHelper.trackEvent(this, gAnalitcsCategory, "button", "example", null);
			// Wraps the index; with three captions an index of 3 becomes 0, so the examples cycle.
			if (captionIndex >= captionCount) {
				captionIndex =captionIndex % captionCount;
			}
		
			MemeCaption memeCaption = captionList.get(captionIndex);
			captionIndex = captionIndex + 1;
			
			// Classic captions reset the top and bottom text settings and fill only those two
			// editors.
			if (memeCaption.captionTextList == null) {
				setTexSettingsToNormal();

				besediloZaSliko = new String[10];
				editTextUp.setText(memeCaption.textUp);
				memePanel.setTextTop(memeCaption.textUp);
				besediloZaSliko[0] = memeCaption.textUp;
				editTextDown.setText(memeCaption.textDown);
				memePanel.setTextBottom(memeCaption.textDown);
				besediloZaSliko[1] = memeCaption.textDown;
			} else {
				// Multi-panel captions fill one slot per text, show rows 2 and up with the remove
				// button hidden, and clear and remove every slot past the last text.
				ArrayList<MemeCaptionText> captionTextList = memeCaption.captionTextList;
				MemeCaptionText captionTextTemp;
				
				int textCount = captionTextList.size();
				besediloZaSliko = new String[textCount];
				
				for (int i = 0; i < textCount; i++) {
					captionTextTemp = captionTextList.get(i);
					
					if (i >= 2) {
						captionLayoutArray[i].setVisibility(View.VISIBLE);
						buttonRemoveArray[i].setVisibility(View.GONE);
						
					}
					besediloZaSliko[i] = captionTextTemp.text;
					editTextArray[i].setText(captionTextTemp.text);
					
					memePanel.setTextCapton(i, captionTextTemp.x, captionTextTemp.y, captionTextTemp.w, captionTextTemp.outLine, 
							captionTextTemp.colorIn, captionTextTemp.colorOut, captionTextTemp.fontSize, captionTextTemp.fontType, captionTextTemp.thirdRow,
							captionTextTemp.uperCase, captionTextTemp.lockPosition, captionTextTemp.text);
				}
				
				for (int i = textCount; i < 10; i++) {
					if (i >= 2) {
						captionLayoutArray[i].setVisibility(View.GONE);
						buttonRemoveArray[i].setVisibility(View.VISIBLE);
						editTextArray[i].setText("");
						memePanel.removeCaption(i);
					}
				}
				
				// Multi-panel examples clear both border amounts.
				memePanel.setAddBorderHorizontal(0,false);
				memePanel.setAddBorderVertical(0,false);
			}
			fixImeOptions();
			memePanel.invalidate();
			// The hint toast is shown only for the first two examples ever, counted in stored
			// settings.
			int examplesCount = NastavitveHelper.getExamplesCount(generatorActivity);
			if (examplesCount < 2) {
				Toast.makeText(generatorActivity, getString(R.string.pressExample), Toast.LENGTH_LONG).show();
				examplesCount++;
				NastavitveHelper.setExamplesCount(examplesCount, generatorActivity);
			} 
		}
	}


	/**
	 * Scans rows 2 to 9 for the clicked view in three passes: remove, settings, then colour. The
	 * first match acts and returns. Removing a row empties its editor, resets its hint, drops it
	 * from the panel and moves Done to the new last row.
	 */
	private void checkExtraCaptionButtons(View v) {
		Button buttonRemovetemp;
		ImageButton buttonColorTemp;
		ImageButton buttonSettingsTemp;
		for (int i = 2; i < 10; i++) {
			buttonRemovetemp = buttonRemoveArray[i];
			if (v.equals(buttonRemovetemp)) {
		    	GoogleAnalitycsHelper.trackEvent(this, gAnalitcsCategory, "button", "remove text", null);
				captionLayoutArray[i].setVisibility(View.GONE);
				editTextArray[i].setText("");
				editTextArray[i].setHint("NEW CAPTION");
				memePanel.removeCaption(i);
				fixImeOptions();
				return;
			} 
		}
		
		for (int i = 2; i < 10; i++) {
			buttonSettingsTemp = buttonSettingsArray[i];
			if (v.equals(buttonSettingsTemp)) {
				showTextEditDialog(i);
				return;
			} 
		}
		
		for (int i = 2; i < 10; i++) {
			buttonColorTemp = buttonColorArray[i];
			if (v.equals(buttonColorTemp)) {
				if (isTextMovingMode) {
					switchLockPosition(i);
					return;
				} else {
					showTextColorDialog1(i);
					return;
				}
			} 
		}
	}

	/**
	 * Item 0 edits the fill colour and item 1 the outline colour; the index is passed on as
	 * inrOutLine.
	 */
	public void showTextColorDialog1(final int zaporedniCaption) {
		final String inOutArray[] = { getString(R.string.changeTextColor), getString(R.string.changeTexOutlinetColor) };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(inOutArray, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) { 
				showTextColorDialog2(zaporedniCaption, item);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Copies the slot's current fill or outline colour into textSettings.color; for rows 2 to 9
	 * the outline is the settings' color2. The colour dialog then edits that value.
	 */
	public void showTextColorDialog2(int zaporedniCaption, int inrOutLine) {
		editingCaptionInOrOutLine = inrOutLine;
		editingCaption = zaporedniCaption;
		textSettings = new MemeTextSettings();
		if (editingCaption == 0) {
			if (inrOutLine == 0) {
				textSettings.color = memePanel.getColorInTop();
			} else {
				textSettings.color = memePanel.getColorOutTop();
			}
		} else if (editingCaption == 1) {
			if (inrOutLine == 0) {
				textSettings.color = memePanel.getColorInBottom();
			} else {
				textSettings.color = memePanel.getColorOutBottom();
			}
		} else {
			if (inrOutLine == 0) {
				textSettings.color = memePanel.getTextSettings(zaporedniCaption).color;
			} else {
				textSettings.color = memePanel.getTextSettings(zaporedniCaption).color2;
			}
		}
		
		MemeTextColorDialogMaker.makeTextColorDialog(this, textSettings, inrOutLine);
	}

	/**
	 * The dialog edits the copy in textSettings, and it reaches the panel only when
	 * onMemeTextDialogClicked receives 1.
	 */
	public void showTextEditDialog(int zaporedniCaption) {
		editingCaption = zaporedniCaption;
		textSettings =  getMemeTextSettings(zaporedniCaption);
		MemeTextDialogMaker.makeTextEditDialog(this, textSettings);
	}

	/**
	 * Only button 1 applies the edited settings. In moving mode the lock icon is refreshed,
	 * because the dialog can change lockPosition.
	 */
	@Override
	public void onMemeTextDialogClicked(int buttonClicked) {
		if (buttonClicked == 1) {
			setMemeTextSettings(editingCaption, textSettings);
			if (isTextMovingMode) {
				setLockUnlockIcon(editingCaption, textSettings);
			}
			memePanel.invalidate();
		}
	}
	
	/**
	 * On confirm the recent colour list is saved, and the picked colour is written as fill or
	 * outline depending on which one was opened.
	 */
	@Override
	public void onMemeTextColorDialogClicked(int buttonClicked) {
		if (buttonClicked == 1) {
			MemeTextColorDialogMaker.saveRecentColors(this);
			
			if (editingCaption == 0) {
				if (editingCaptionInOrOutLine == 0) {
					memePanel.setColorInTop(textSettings.color);
				} else {
					memePanel.setColorOutTop(textSettings.color);
				}
			} else if (editingCaption == 1) {
				if (editingCaptionInOrOutLine == 0) {
					memePanel.setColorInBottom(textSettings.color);
				} else {
					memePanel.setColorOutBottom(textSettings.color);
				}
			} else {
				memePanel.setTextColor(editingCaption, textSettings.color,editingCaptionInOrOutLine);
			}
			memePanel.invalidate();
		} 
	}
	
	/**
	 * The border dialog edits borderSettings, which starts from the panel's current horizontal and
	 * vertical border amounts.
	 */
	private void showAddBorderDialog() {
		borderSettings = new MemeBorderSettings();
		
		borderSettings.addBorderHorizontal = memePanel.getAddBorderHorizontal();
		borderSettings.addBorderVertical = memePanel.getAddBorderVertical();

		MemeBorderDialogMaker.makeBorderDialog(this, borderSettings);
	}
	
	@Override
	public void onMemeBorderDialogClicked(int buttonClicked) {
		if (buttonClicked == 1) {
			// The second argument is true only for memes that are not multi-panel.
			memePanel.setAddBorderHorizontal(borderSettings.addBorderHorizontal,!isMultiPanelMeme);
			memePanel.setAddBorderVertical(borderSettings.addBorderVertical,!isMultiPanelMeme);
			
			memePanel.invalidate();
		} 
	}


	/**
	 * Share is not done here: the panel is set to save on its next draw and invalidated, and
	 * call(1) with shareOrSend 1 then shares the file.
	 */
	protected void sendIntent() {
		shareOrSend = 1;
		memePanel.setSaveFile(true, null, this,  shareOrSend);
		memePanel.invalidate();
	}

	/**
	 * Every caption text is blanked in the panel before rendering, so the image handed to the crop
	 * screen carries no text; the editors keep their text.
	 */
	protected void sendCropIntent() {
		shareOrSend = 3;
		memePanel.setTextTop("");
		memePanel.setTextBottom("");
		
		MemePanelTextData[] textLocations = memePanel.getTextLocations();
		MemePanelTextData tempLocation;
		for (int i = 2; i < 10; i++) {
			tempLocation = textLocations[i];
			if (tempLocation != null) {
				tempLocation.text = "";
			}
		}
		
		memePanel.setSaveFile(true, null, this, shareOrSend);
		memePanel.invalidate();
	}

	/**
	 * Looks for name.jpg first in a Memes folder at the external storage root, which mkdirs
	 * creates if missing, and then in Pictures/Memes.
	 */
	protected boolean doesFileExist(String fileName) {
		boolean fileExist = false;
		String storeDir = Environment.getExternalStorageDirectory().getAbsolutePath();

		String totalDir = storeDir + "/Memes/";
		File dir = new File(totalDir);
		dir.mkdirs();
		File file = new File(totalDir, fileName + ".jpg");
		fileExist = file.exists();

		if (!fileExist) {

			storeDir = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES).getAbsolutePath();

			totalDir = storeDir + "/Memes/";
			file = new File(totalDir, fileName + ".jpg");
			fileExist = file.exists();
		}

		return fileExist;
	}

	/**
	 * Yes overwrites the existing file, No reopens the name dialog with the same name, and Cancel
	 * does nothing.
	 */
	protected void fileNameConfliktDialog(String fileName) {
		final String fileNameCopy = fileName;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.overwrite));
		String confliktMessage = getString(R.string.nameConflictPart1)
				+ fileNameCopy + getString(R.string.nameConflictPart2);
		builder.setMessage(confliktMessage);

		final AlertDialog alert = builder.create();
		alert.setButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				saveToStorage(fileNameCopy);
			}
		});
		alert.setButton2(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alert.setButton3(getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				saveToStorageDialog(fileNameCopy);
			}
		});

		alert.show();
	}

	/**
	 * Starts from the meme's display name, or from the name last tried after a conflict; an
	 * existing file leads to the overwrite dialog.
	 */
	protected void saveToStorageDialog(String lastFileName) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(R.string.meme_name));
		alert.setMessage(getString(R.string.enterName));

		final EditText input = new EditText(this);
		if (lastFileName == null) {
			input.setText(meme.getImeZaPrikaz());
		} else {
			input.setText(lastFileName);
		}
		alert.setView(input);

		alert.setPositiveButton(getString(R.string.Ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Editable value = input.getText();
				String fileName = value.toString();
				boolean fileExist = doesFileExist(fileName);
				if (fileExist) {
					fileNameConfliktDialog(fileName);
				} else {
					saveToStorage(fileName);
				}
				GraficniHelper.closeSoftInput(generatorActivity, input);
			}
		});

		alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				GraficniHelper.closeSoftInput(generatorActivity, input);
			}
		});

		alert.show();

	}

	/**
	 * Saving, like sharing, happens when the panel next draws, and call reports the result with
	 * shareOrSend 2.
	 */
	protected void saveToStorage(String fileName) {
		shareOrSend = 2;
		memePanel.setSaveFile(true, fileName, this, shareOrSend);
		memePanel.invalidate();
	}

	/**
	 * Code 1 is a finished render and 0 a failure. On success shareOrSend picks the action: picker
	 * builds return the file as an attachment, messenger builds use the internal file, save shows
	 * a toast and marks the saved list for reload, and crop opens the crop screen.
	 */
	@Override
	public void call(int code) {
		if (code == 1) {
			if (shareOrSend == 1) {
				if (isPicker) {
					if (isFbMsgVersion) {
						File lastInternalFile = getFileStreamPath(MemePanel.internalFilename);
						IntentHelper.replyPictureToFbMessengerv2(this, lastInternalFile);
					} else {
						IntentHelper.returnAttachement(generatorActivity,memePanel.getLastFile());
					}
				} else if (isFbMsgVersion) {
					File lastInternalFile = getFileStreamPath(MemePanel.internalFilename);
					IntentHelper.sharePictureToFbMessengerv2(this, lastInternalFile);
				} else {
					IntentHelper.sharePicture(this, memePanel.getLastFile());
					
					FlurryHelper.logEvent("Meme Shared");
			    	GoogleAnalitycsHelper.trackEvent(this, gAnalitcsCategory, "action", "Meme Shared", null);
				}
			} else if (shareOrSend == 2) {
				Toast.makeText(this, getString(R.string.savedToStorage),Toast.LENGTH_LONG).show();
				FlurryHelper.logEvent("Meme Saved");
		    	GoogleAnalitycsHelper.trackEvent(this, gAnalitcsCategory, "action", "Meme Saved", null);
				SavedMemeListFragment.doReloadSavedMemes = true;
				
			} else if (shareOrSend == 3) {
				doCropFromInternal();
			}

			// In free builds each successful share, save or crop goes through the full-screen ad
			// counter.
			if (isFreeVersion) {
				checkAndPrepareFSAdShareSave();
			}
		} else if (code == 0) {
			String cantSave = getString(R.string.cantSave);
			GraficniHelper.alertOk(cantSave, generatorActivity);
			
			if (sendErrorMode && ErrorHelper.lastError != null) {
				String stackTrace = ErrorHelper.lastError;
				ErrorHelper.lastError = "";
				IntentHelper.sendErrorEmail(generatorActivity, stackTrace);
			}
		}
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

	
	/**
	 * Adds one to the stored share and save counter, but only while full-screen ads are switched
	 * on in settings.
	 */
	protected void checkAndPrepareFSAdShareSave() {
		Log.i("GeneratorActivity", "checkAndPrepareFSAdShareSave()");
		boolean FSAdsOn = NastavitveHelper.getFSAdsStatus(generatorActivity);
		if (FSAdsOn) {
			int stShareSave = NastavitveHelper.getShareSaveCounter(generatorActivity);
			stShareSave++;
			NastavitveHelper.setShareSaveCounter(stShareSave, generatorActivity);
			Log.i("GeneratorActivity", "stShareSave: " + stShareSave);
		}
	}
	
	/**
	 * Moves to the next backfill level and switches only when it gives a different, non-negative
	 * network code; for example, code 7 failing at level 0 with code 6 at level 1 tears down the
	 * current banner and starts the Amazon banner. Negative codes, including -2, keep the current
	 * banner.
	 */
	@Override
	public void bannerAdFailed() {
		Log.i("GeneratorActivity", "bannerAdFailed()");
		adBackfillLevel ++;
		int nextBackFill = AdDataV2.getAdData(this, adBackfillLevel);
		Log.i(LOG_TAG, "nextBackFill:" + nextBackFill);
		if (nextBackFill >= 0 && nextBackFill != adData) {
			adData = nextBackFill;
			cleanUpBannerAd();
			initBannerAd();
		}
	}
	
	/**
	 * Each banner's listener is detached before the view is destroyed, so late events do not reach
	 * this activity. An exception stops the rest of the first block, but the container is still
	 * emptied in the second try.
	 */
	private void cleanUpBannerAd() {
		try {
			if (admobAdView != null) {
				admobAdView.destroy();
				admobAdView = null;
			}
			if (pinsightAdView != null) {
				if (pinsightAdListener != null) {
					pinsightAdListener.removeListener();
					pinsightAdListener = null;
				}
				pinsightAdView.destroy();
				pinsightAdView = null;
			}
			if (amazonAdView != null) {
				if (amazonAdListener != null) {
					amazonAdListener.removeListener();
					amazonAdListener = null;
				}
				amazonAdView.destroy();
				amazonAdView = null;
			}
			if (mMadView != null) {
				if (mMediaAdListener != null) {
					mMediaAdListener.removeListener();
					mMediaAdListener = null;
				}
				mMadView = null;
			}
			if (innearctiveAd != null) {
				if (innerActiveListener != null) {
					innerActiveListener.removeListener();
					innerActiveListener = null;
				}
				innearctiveAd.destroy();
				innearctiveAd = null;
			}
			if (imbanner != null) {
				if (inMobiListener != null) {
					inMobiListener.removeListener();
					inMobiListener = null;
				}
				imbanner.stopLoading();
				imbanner = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			reklamaLayout.removeAllViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
