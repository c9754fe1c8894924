/*
 * Lets the user pick an image, preview it, and enter a title, space-separated tags and a language,
 * then either open the image in GeneratorActivity for editing or, in share mode, show share
 * controls. Setup is deferred: when app data is not yet loaded, onCreate loads it on a worker
 * thread behind a progress dialog and only then builds the views on the UI thread. After that it
 * replays onResume work and any picker result parked in RestoreHelper in the meantime. Lifecycle
 * callbacks and onActivityResult all check appDataLoaded before touching views or bannerAdHelper.
 * Image picking runs checkStoragePermission, selectImage, onActivityResult, then checkImageFile,
 * which decodes off the UI thread and keeps the Uri in lastImageUri for prepareForCustomMeme02.
 */
package com.obletix.memeland.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obletix.adsclassic.AdDataV3;
import com.obletix.adsclassic.BannerAdHelper;
import com.obletix.firebase.FireAnalytics;
import com.obletix.graphics.ImageHelper;
import com.obletix.help.ActivityHelper;
import com.obletix.help.ColorHelper;
import com.obletix.help.FileHelper;
import com.obletix.help.FontHelper;
import com.obletix.help.GraficniHelper;
import com.obletix.help.IntentHelper;
import com.obletix.help.NastavitveHelper;
import com.obletix.help.PermissionsHelper;
import com.obletix.help.RestoreHelper;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.GeneratorActivity;
import com.obletix.memegen6source.R;
import com.obletix.storage.WorkPaths;
import com.obletix.memeland.help.PatternHelper;
import com.obletix.storage.LoadHelper;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as the click listener for the image frame, the share button and the edit button; onClick
 * tells them apart by comparing the clicked view.
 */
public class UploadActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Intent extra key read in initVars; true selects share mode, which hides the share button and
	 * edit button, while false hides the share-to text, share row and checkbox.
	 */
	public static final String EXTRA_MODE_SHARE = "mode_share";
	private static final String LOG_TAG = "UploadActivity";
	/**
	 * Read once when the class loads; it gates the background tint calls, which need API 21.
	 */
	private static int currentapiVersion = android.os.Build.VERSION.SDK_INT;
	private static final int REQUEST_IMAGE = 1;
	private Activity activity;
	/**
	 * Set in onDestroy so that work finishing later on worker threads can skip building the UI or
	 * showing the error dialog.
	 */
	private boolean isDestroyed;
	private FirebaseAnalytics firebaseAnalytics;
	private ActionBar actionBar;
	private ColorStateList colorErrorList;
	private ColorStateList colorNormalList;
	private Typeface fontOpenSans;
	private RelativeLayout relativeImage;
	private ImageView imageUpload;
	private FrameLayout frameForImage;
	private TextView textErrorTags;
	private TextView textErrorTitle;
	private CheckBox chkAlsoMemeland;
	private LinearLayout buttonShareL;
	private EditText editTextTitle;
	private Spinner langSpinner;
	private EditText editTextTags;
	/**
	 * Set in onResumeContinue and passed to AdDataV3.storeUseTime in onPause.
	 */
	private long onResumeTime;
	private boolean keepNativeFont;
	private TextView textShareTo;
	/**
	 * Becomes true on the UI thread only after loading finishes; until then onResume, onPause,
	 * onDestroy and onActivityResult skip their view and banner work.
	 */
	private boolean appDataLoaded;
	private LinearLayout linearMemelandData;
	private LinearLayout linearShare;
	private LinearLayout linearAddPicture;
	private LinearLayout linearImageEdit;
	private BannerAdHelper bannerAdHelper;
	/**
	 * Null whenever no dialog is showing; showProgressDialog creates one only when null, so
	 * repeated show calls give a single dialog that one hide removes.
	 */
	private ProgressDialog progressDialog;
	private boolean isLoadingFiles;
	/**
	 * Uri of the last image that decoded successfully; it stays null until then and is the source
	 * copied by prepareForCustomMeme02.
	 */
	private Uri lastImageUri;
	private boolean isShareMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		firebaseAnalytics = FireAnalytics.getInstanceZombo(this);
		activity = this;
		isDestroyed = false;

		// When another screen has already loaded the data, setup runs synchronously and no dialog
		// is shown.
		appDataLoaded = ActivityHelper.isAppDataLoaded();
		if (appDataLoaded) {
			onCreateCountinue();
		} else {
			showProgressDialog();

			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {

					Log.i(LOG_TAG, "Load Data");

					// The three loads run on the worker thread; the shared flag is set afterwards
					// so later screens see the data as loaded.
					LoadHelper.loadEssentialData(activity);
					LoadHelper.loadMemeData(activity);
					LoadHelper.loadStickerData(activity);

					ActivityHelper.setAppDataLoaded(true);
					try {
						// Keeps the wait dialog up for one more second after loading before the UI
						// is built.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					runOnUiThread(new Runnable() {
						public void run() {
							// onResume ran while appDataLoaded was false and skipped its work, so
							// onResumeContinue is called here by hand while the screen is resumed.
							// The order matters: views and the banner helper must exist first.
							if (isDestroyed) {
								return;
							}
							appDataLoaded = true;
							onCreateCountinue();
							if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
								onResumeContinue();
							}
							hideProgressDialog();
							// A picker result that arrived during loading was stored by
							// onActivityResult; it is replayed here once the views exist, and
							// onActivityResultContinue clears it so it runs only once.
							if (RestoreHelper.intentStored != null) {
								onActivityResultContinue(RestoreHelper.requestCodeStored, RestoreHelper.resultcodeStored, RestoreHelper.intentStored);
							}

						}
					});
				}
			});

			t.start();

		}
	}


	private void onCreateCountinue() {
		TextHelper.checkCustomLocale(this);
		// The full-screen flag is applied before setContentView installs the layout.
		if (NastavitveHelper.getFullScreenMode(this)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}



		// Order matters: initView looks up views from this layout, initMode hides some of those
		// views, and initBannerAd creates the helper that onResumeContinue and onPause use.
		setContentView(R.layout.activity_upload);

		initVars();
		initView();
		initMode();
		initBannerAd();
	}

	private void initVars() {
		isShareMode = getIntent().getBooleanExtra(EXTRA_MODE_SHARE, false);
	}

	private void initView() {
		fontOpenSans = FontHelper.getOpenSansTypeFace(activity);

		// Replaces the default title with an inflated custom TextView showing the upload label.
		actionBar.setTitle(null);
		LayoutInflater li = getLayoutInflater();
		View actionbarLayout = li.inflate(R.layout.actionbar_textview, null);
		TextView actionBarText = (TextView) actionbarLayout.findViewById(R.id.actionBarText);
		actionBarText.setText(R.string.uploadToMemeland);
		actionBar.setCustomView(actionbarLayout);
		actionBar.setDisplayShowCustomEnabled(true);

		TextView uploadButtonText = (TextView) findViewById(R.id.uploadButtonText);
		TextView textAddPicture = (TextView) findViewById(R.id.textAddPicture);
		relativeImage = (RelativeLayout) findViewById(R.id.relativeImage);
		imageUpload = (ImageView) findViewById(R.id.imageUpload);
		editTextTitle = (EditText) findViewById(R.id.editTextTitle);
		editTextTags = (EditText) findViewById(R.id.editTextTags);
		frameForImage = (FrameLayout) findViewById(R.id.frameForImage);
		buttonShareL = (LinearLayout) findViewById(R.id.buttonShareL);
		chkAlsoMemeland = (CheckBox) findViewById(R.id.chkAlsoMemeland);
		textShareTo = (TextView) findViewById(R.id.textShareTo);
		textErrorTags = (TextView) findViewById(R.id.textErrorTags);
		textErrorTitle = (TextView) findViewById(R.id.textErrorTitle);
		linearMemelandData = (LinearLayout) findViewById(R.id.linearMemelandData);
		linearShare = (LinearLayout) findViewById(R.id.linearShare);
		linearAddPicture = (LinearLayout) findViewById(R.id.linearAddPicture);
		linearImageEdit = (LinearLayout) findViewById(R.id.linearImageEdit);

		langSpinner = (Spinner) findViewById(R.id.langSpinner);
		// Five localized language names in a fixed order, so a spinner position maps to one
		// language in that order.
		String[] langugeArray = getLangStringArray();
		ArrayAdapter<String> adapterLang = new ArrayAdapter<String>(activity, R.layout.text_lang_spinner, langugeArray);
		adapterLang.setDropDownViewResource(R.layout.text_lang_spinner_drop);
		langSpinner.setAdapter(adapterLang);

		uploadButtonText.setTypeface(fontOpenSans);
		chkAlsoMemeland.setTypeface(fontOpenSans);
		textAddPicture.setTypeface(fontOpenSans);
		textShareTo.setTypeface(fontOpenSans);
		textErrorTags.setTypeface(fontOpenSans);

		setSocialButtonsFont();

		frameForImage.setOnClickListener(this);
		buttonShareL.setOnClickListener(this);
		linearImageEdit.setOnClickListener(this);
		setEditTextColor();
		setEditTextFilters();
	}

	private void setSocialButtonsFont() {
		TextView textViewTemp = null;
		textViewTemp = (TextView) findViewById(R.id.textSocial01);
		textViewTemp.setTypeface(fontOpenSans);
		textViewTemp = (TextView) findViewById(R.id.textSocial02);
		textViewTemp.setTypeface(fontOpenSans);
		textViewTemp = (TextView) findViewById(R.id.textSocial03);
		textViewTemp.setTypeface(fontOpenSans);
		textViewTemp = (TextView) findViewById(R.id.textSocial04);
		textViewTemp.setTypeface(fontOpenSans);
		textViewTemp = (TextView) findViewById(R.id.textSocial05);
		textViewTemp.setTypeface(fontOpenSans);
		textViewTemp = (TextView) findViewById(R.id.textSocial06);
		textViewTemp.setTypeface(fontOpenSans);
	}

	private void setEditTextFilters() {
		// The normal and error tint lists built here are reused by checkNumberOfTags and
		// checkTitleLenght on every edit.
		int colorNormal = getResources().getColor(R.color.promoAboutSiva);
		int colorError = getResources().getColor(R.color.actionBarRdeca);
		colorNormalList = ColorHelper.getColorList(colorNormal);
		colorErrorList = ColorHelper.getColorList(colorError);

		// Allows only ASCII letters, digits and spaces; the star makes an empty field match too.
		final Pattern mPattern = Pattern.compile("[a-zA-Z0-9 ]*");

		editTextTags.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable editable) {
				String text = editable.toString();
				int length = text.length();

				Matcher matcher = mPattern.matcher(text);
				boolean doesMatch = matcher.matches();
				Log.i(LOG_TAG, "doesMatch: " + doesMatch);

				// Non-matching text, for example "cat, dog", is replaced by
				// PatternHelper.fixString's result with doubled spaces collapsed, the cursor moves
				// to the end, and a centered toast appears. setText fires this watcher again, and
				// that nested call only rechecks the tag count when the fixed text matches.
				if (length > 0 && doesMatch == false) {
					String fixedString = PatternHelper.fixString(mPattern, text);
					fixedString = TextHelper.removeDoubleSpaces(fixedString);
					editTextTags.setText(fixedString);
					editTextTags.setSelection(fixedString.length());

					Toast toast = Toast.makeText(activity, getString(R.string.onlyCharAndNumbAllowed), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}

				// Runs on every change, so the tag error shows or hides as the user types.
				checkNumberOfTags();

			}
		});


		editTextTitle.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable editable) {
				checkTitleLenght();
			}
		});
	}


	private void initMode() {
		if (isShareMode) {
			buttonShareL.setVisibility(View.GONE);
			linearImageEdit.setVisibility(View.GONE);
		} else {
			textShareTo.setVisibility(View.GONE);
			linearShare.setVisibility(View.GONE);
			chkAlsoMemeland.setVisibility(View.GONE);
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void checkNumberOfTags() {
		String tagsString = editTextTags.getText().toString();
		tagsString = TextHelper.removeDoubleSpaces(tagsString);
		// Example: "funny cat meme dog" splits into four parts, which is over three, so the error
		// text shows and the error tint is applied; an empty field splits into one part and
		// passes.
		String[] tagArray = tagsString.split(" ");

		if (tagArray.length > 3) {
			textErrorTags.setVisibility(View.VISIBLE);
			if (currentapiVersion >= 21) {
				editTextTags.setBackgroundTintList(colorErrorList);
			}
		} else {
			textErrorTags.setVisibility(View.GONE);
			if (currentapiVersion >= 21) {
				editTextTags.setBackgroundTintList(colorNormalList);
			}
		}

	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void checkTitleLenght() {

		// Leading and trailing spaces are not counted; 25 characters pass and 26 show the error.
		String tagsString = editTextTitle.getText().toString().trim();
		if (tagsString.length() > 25) {
			textErrorTitle.setVisibility(View.VISIBLE);
			if (currentapiVersion >= 21) {
				editTextTitle.setBackgroundTintList(colorErrorList);
			}
		} else {
			textErrorTitle.setVisibility(View.GONE);
			if (currentapiVersion >= 21) {
				editTextTitle.setBackgroundTintList(colorNormalList);
			}
		}

	}

	private String[] getLangStringArray() {
		String[] langArray = {
				activity.getString(R.string.english), activity.getString(R.string.portuguese),
				activity.getString(R.string.spanish), activity.getString(R.string.italian), activity.getString(R.string.indeonesian)
		};
		return langArray;

	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void setEditTextColor() {
		if (currentapiVersion >= 21) {
			int logoBack = getResources().getColor(R.color.logoBack);
			ColorStateList colorStateList = ColorHelper.getColorList(logoBack);
			editTextTitle.setBackgroundTintList(colorStateList);
			editTextTags.setBackgroundTintList(colorStateList);
		}
	}


	@Override
	public void onClick(View v) {
		if (v.equals(frameForImage)) {
			checkStoragePermission();
		} else if (v.equals(buttonShareL)) {
			// In this activity the share button only closes the soft keyboard.
			GraficniHelper.closeSoftInput(activity, editTextTags);
		} else if (v.equals(linearImageEdit)) {
				prepareForCustomMeme02();
		}
	}

	/**
	 * Copies the picked image into the upload cache folder on a worker thread and then opens the
	 * generator; any exception instead shows the error dialog, whose button finishes the activity.
	 */
	private void prepareForCustomMeme02() {
		showProgressDialog();

		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String copyFolder = WorkPaths.getUploadCachePath(activity);
					File dir = new File(copyFolder);
					// mkdirs makes the cache folder, with any missing parents, before old files
					// are cleared and the copy is made.
					dir.mkdirs();

					FileHelper.deleteOldFilesInDir(dir);

					final String copyImagePath = FileHelper.copyImageStream(lastImageUri, copyFolder, activity);

					runOnUiThread(new Runnable() {
						public void run() {
							hideProgressDialog();
							goToGeneratorCustom(copyImagePath);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();

					runOnUiThread(new Runnable() {
						public void run() {
							hideProgressDialog();
							showErrorDialog();
						}
					});
				}
			}
		});

		t.start();
	}


	private void goToGeneratorCustom(String localPath) {
		// The scale comes from IntentHelper for a 2048 limit and is passed to the generator as
		// exportScale.
		int scale = IntentHelper.getScaleForResize(localPath, 2048);

		Intent genaratorIntent = new Intent(this, GeneratorActivity.class);
		genaratorIntent.putExtra("custom", true);
		genaratorIntent.putExtra("path", localPath);
		genaratorIntent.putExtra("exportScale", scale);
		genaratorIntent.putExtra("EXTRA_MODE_SHARE", false);
		startActivity(genaratorIntent);
	}


	private void checkStoragePermission() {
		if (PermissionsHelper.hasStoregePermission(activity)) {
			selectImage();
		} else {
			PermissionsHelper.requestStoragePermission(activity, getString(R.string.storagePermissionImport), false);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// Only request code 1 is handled; other codes are ignored.
			case 1:
				// An empty grantResults array counts as denied. Either branch waits 200 ms on a
				// worker thread, then posts back to the UI thread to open the picker or show the
				// permission dialog.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(200);
								runOnUiThread(new Runnable() {
									public void run() {
										selectImage();
									}
								});
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					});
					t.start();
				} else {

					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(200);
								runOnUiThread(new Runnable() {
									public void run() {
										PermissionsHelper.showPermissionDialog(activity, getString(R.string.storagePermissionImport), false);
									}
								});
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					});
					t.start();

				}
				break;
		}
	}

	private void selectImage() {

		// Reset before each picker launch.
		isLoadingFiles = false;

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// If no installed app can handle an image pick, nothing happens and no error is shown.
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(intent, 1);
		}

	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A result that arrives before setup has finished, for example when the activity is
		// recreated while the picker is open, is stored in RestoreHelper's static fields and
		// replayed by the loader in onCreate.
		if (appDataLoaded) {
			onActivityResultContinue(requestCode, resultCode, intent);
		} else {
			RestoreHelper.intentStored = intent;
			RestoreHelper.requestCodeStored = requestCode;
			RestoreHelper.resultcodeStored = resultCode;
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void onActivityResultContinue(int requestCode, int resultCode, Intent intent) {
		// Cleared first so a stored result is replayed at most once.
		RestoreHelper.intentStored = null;

		// Cancelled picks do nothing, so the current preview and lastImageUri are kept.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1:
					Uri data = intent.getData();
					checkImageFile(data);
					break;
			}
		}
	}


	private void checkImageFile(final Uri data) {
		showProgressDialog();

		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {

				// Decodes a reduced bitmap with 2048 passed as the size limit, off the UI thread.
				final Bitmap bitmapToShow = ImageHelper.getSmallerBitmap(activity, data, 2048);

				runOnUiThread(new Runnable() {
					public void run() {
						// On success the preview replaces the add-picture prompt and the Uri is
						// remembered; on a null bitmap the prompt comes back and lastImageUri
						// keeps its earlier value.
						if (bitmapToShow != null) {
							relativeImage.setVisibility(View.VISIBLE);
							linearAddPicture.setVisibility(View.GONE);
							imageUpload.setImageBitmap(bitmapToShow);
							lastImageUri = data;
							frameForImage.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
						} else {
							relativeImage.setVisibility(View.GONE);
							linearAddPicture.setVisibility(View.VISIBLE);
						}
						hideProgressDialog();
					}
				});
			}
		});

		t.start();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_viewer, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		// The up arrow in the action bar acts like the back button.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	private void initBannerAd() {
		bannerAdHelper = new BannerAdHelper(activity);
	}


	@Override
	protected void onResume() {
		super.onResume();

		if (appDataLoaded) {
			onResumeContinue();
		}
	}


	private void onResumeContinue() {
		onResumeTime = System.currentTimeMillis();
		bannerAdHelper.onResume();
	}


	@Override
	protected void onPause() {
		super.onPause();

		if (appDataLoaded) {
			// Runs only after setup, so leaving the screen while data is still loading stores no
			// use time.
			AdDataV3.isBackToMain = true;
			AdDataV3.storeUseTime(this, onResumeTime);

			bannerAdHelper.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		if (appDataLoaded) {
			Log.i(LOG_TAG, "onDestroy");

			// Also null-checked here, though after setup initBannerAd has already created it.
			if (bannerAdHelper != null) {
				bannerAdHelper.cleanUpBannerAd();
			}
		}

		// Set before the dialog is hidden so callbacks posted later by the loader see the activity
		// as gone.
		isDestroyed = true;

		hideProgressDialog();
		super.onDestroy();
	}

	private void hideProgressDialog() {
		// Exceptions from dismiss are caught and logged; in that case the field keeps its dialog.
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();

				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
			// Not cancelable, so only hideProgressDialog can close it.
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getString(R.string.pleaseWait));
			progressDialog.show();
		}
	}

	private void showErrorDialog() {
		// Skipped once the activity is destroyed; otherwise its OK button finishes the activity.
		if (isDestroyed == false) {
			AlertDialog alertDialog = new AlertDialog.Builder(UploadActivity.this).create();
			alertDialog.setMessage(getString(R.string.somethingWrong));
			alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					activity.finish();
				}
			});
			alertDialog.show();
		}
	}


}
