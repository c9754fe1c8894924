/*
 * Shows and edits the caption style of one preset handed over through DataTransferHelper under the
 * long key in the launching intent. onCreate either restarts the app when its data isn't loaded,
 * or builds the widgets, copies the preset's CaptionData into them, and locks every input when the
 * preset is a default one. Spinner positions map one to one onto the stored integer fields. The
 * width box is normalised to a whole number from 15 to 150, and colours go straight into the held
 * CaptionData through ColorDialog. Confirming builds a fresh CaptionData from the widgets, saves
 * it through CaptionPresetStorage and closes the screen, after which onDestroy frees the exchange
 * entry.
 */
package com.obletix.memegen6source;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obletix.data.CaptionData;
import com.obletix.data.CaptionPreset;
import com.obletix.dialogs.ColorDialog;
import com.obletix.firebase.FireAnalytics;
import com.obletix.fonts.storage.FontHelper;
import com.obletix.graphics.ViewHelper;
import com.obletix.help.ActivityHelper;
import com.obletix.help.AnalitycsHelper;
import com.obletix.help.DataTransferHelper;
import com.obletix.help.GraficniHelper;
import com.obletix.help.NastavitveHelper;
import com.obletix.help.TextHelper;
import com.obletix.storage.CaptionPresetStorage;

import java.util.ArrayList;

public class CaptionPresetActivity extends AppCompatActivity implements View.OnClickListener {
	private final static String LOG_TAG = "CaptionPresetActivity";
	
	/**
	 * Intent extra holding the long key under which the caller placed the preset in
	 * DataTransferHelper.
	 */
	public final static String EXTRA_PRESET_EXCHANGE_ID = "presetExchangeId";
	public final static String gAnaliticsCategory = "PresetEditScreen";

	private Activity activity;
	private ActionBar actionBar;
	private LinearLayout buttonBackL;
	private LinearLayout buttonNextL;

	public Spinner fontSpinner;
	public Spinner alignmentSpinner;
	public Spinner textSizeSpinner;
	public Spinner outlineSizeSpinner;
	public Spinner maxLinesSpinner;
	public CheckBox chkUperCase;
	private EditText editTextWidth;

	private View viewColorIn;
	private View viewColorOut;

	private TextView textCantChage;
	
	private CaptionData captionData;
	private CaptionPreset captionPreset;

	/**
	 * Recorded in onCreate so onDestroy knows whether initVars ran and an exchange entry was read.
	 */
	private boolean appDataLoaded;
	
	private FirebaseAnalytics firebaseAnalytics;
	
	/**
	 * Read from the intent in initVars, with -1 when the extra is missing, and reused by onDestroy
	 * to remove the same entry.
	 */
	private long exchangeKey;
	/**
	 * Width text shown when the screen opened; getTextWidth compares against it to tell whether
	 * the user changed the width.
	 */
	private String originalTextWidth;
	/**
	 * Last width text that parsed and was clamped; it is restored into the field whenever new
	 * input fails to parse.
	 */
	private String lastWidthText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		firebaseAnalytics = FireAnalytics.getInstanceZombo(this);
		activity = this;
		// On the restart path none of the views or preset fields are set, which is why onDestroy
		// checks this flag before touching the exchange entry.
		appDataLoaded = ActivityHelper.isAppDataLoaded();
		
		if (appDataLoaded) {
			TextHelper.checkCustomLocale(this);
			if (NastavitveHelper.getFullScreenMode(this)) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			setContentView(R.layout.activity_caption_preset);
			actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(true);
			}
			// The order matters: initView needs captionPreset from initVars, and setValues and
			// setTitle need both the preset and the widgets.
			initVars();
			initView();
			setValues();
			setTitle();
		} else {
			ActivityHelper.restartApp(activity);
		}
	}

	private void setTitle() {
		// Default presets open read-only, so they get an info title instead of the edit title.
		if (captionPreset.isDefault) {
			actionBar.setTitle(R.string.presetInfo);
		} else {
			actionBar.setTitle(R.string.editPreset);
		}
	}

	//region Init
	
	private void initVars() {
		exchangeKey = getIntent().getLongExtra(EXTRA_PRESET_EXCHANGE_ID, -1L);
		captionPreset = DataTransferHelper.getCaptionPreset(exchangeKey);
		captionData = captionPreset.getCaptionData();
	}
	
	private void initView() {
		addColonToTextViews();

		buttonNextL = (LinearLayout) findViewById(R.id.buttonNextL);
		buttonBackL = (LinearLayout) findViewById(R.id.buttonBackL);
		buttonNextL.setOnClickListener(this);
		buttonBackL.setOnClickListener(this);

		textCantChage = (TextView) findViewById(R.id.textCantChage);
		// The notice that the preset can't be changed stays visible only for default presets.
		if (!captionPreset.isDefault) {
			textCantChage.setVisibility(View.GONE);
		}


		//Text size
		CharSequence[] textSizeDropDownList = {getString(R.string.tiny), getString(R.string.tiny)+"+",
				getString(R.string.small), getString(R.string.small)+"+", getString(R.string.normal),
				getString(R.string.normal)+"+", getString(R.string.large), getString(R.string.large)+"+",
				getString(R.string.huge)};
		// Nine entries, so stored fontSize values 0 to 8 select them by position; setValues and
		// getSetValues both rely on this order.
		textSizeSpinner = (Spinner) findViewById(R.id.textSizeSpinner);
		ArrayAdapter<CharSequence> textSizeDropDownAdapter = new ArrayAdapter<CharSequence>(activity,
				R.layout.text_font_spinner, textSizeDropDownList);
		textSizeDropDownAdapter.setDropDownViewResource(R.layout.text_font_spinner_drop);
		textSizeSpinner.setAdapter(textSizeDropDownAdapter);
		textSizeSpinner.setOnTouchListener(touchListenerToHideKeyboard);

		//Outline size
		CharSequence[] outlineSizeDropDownList = {getString(R.string.off), "1", "2", "3", "4"};
		// Position 0 is "off" and positions 1 to 4 match their labels, so a stored outlineSize of
		// 2 shows "2".
		outlineSizeSpinner = (Spinner) findViewById(R.id.outlineSizeSpinner);
		ArrayAdapter<CharSequence> outlineSizeDropDownAdapter = new ArrayAdapter<CharSequence>(activity,
				R.layout.text_font_spinner, outlineSizeDropDownList);
		outlineSizeDropDownAdapter.setDropDownViewResource(R.layout.text_font_spinner_drop);
		outlineSizeSpinner.setAdapter(outlineSizeDropDownAdapter);
		outlineSizeSpinner.setOnTouchListener(touchListenerToHideKeyboard);

		//Font
		fontSpinner = (Spinner) findViewById(R.id.fontSpinner);
		// fontType is stored as the position in the list FontHelper returns, so that list order
		// must stay the same between saves.
		ArrayList<String> fontList = FontHelper.getFontNamesList(activity);
		TextFontAdapter fontDropDownAdapter = new TextFontAdapter(activity, R.layout.text_font_spinner,
				R.id.text, fontList);
		fontDropDownAdapter.setDropDownViewResource(R.layout.text_font_spinner_drop);
		fontSpinner.setAdapter(fontDropDownAdapter);
		fontSpinner.setOnTouchListener(touchListenerToHideKeyboard);

		//Alignment
		CharSequence[] alignmentDropDownList = {getString(R.string.left), getString(R.string.center), getString(R.string.right)};
		// Positions 0, 1 and 2 mean left, centre and right in the stored alignment.
		alignmentSpinner = (Spinner) findViewById(R.id.alignmentSpinner);
		ArrayAdapter<CharSequence> alignmentDropDownAdapter = new ArrayAdapter<CharSequence>(activity,
				R.layout.text_font_spinner, alignmentDropDownList);
		alignmentDropDownAdapter.setDropDownViewResource(R.layout.text_font_spinner_drop);
		alignmentSpinner.setAdapter(alignmentDropDownAdapter);
		alignmentSpinner.setOnTouchListener(touchListenerToHideKeyboard);

		//Max lines
		CharSequence[] maxLinesDropDownList = {activity.getString(R.string.auto), "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
		// Position 0 is "auto" and positions 1 to 10 equal the line count, so a stored maxLines of
		// 3 shows "3".
		maxLinesSpinner = (Spinner) findViewById(R.id.maxLinesSpinner);
		ArrayAdapter<CharSequence> maxLinesDropDownAdapter = new ArrayAdapter<CharSequence>(activity,
				R.layout.text_font_spinner, maxLinesDropDownList);
		maxLinesDropDownAdapter.setDropDownViewResource(R.layout.text_font_spinner_drop);
		maxLinesSpinner.setAdapter(maxLinesDropDownAdapter);
		maxLinesSpinner.setOnTouchListener(touchListenerToHideKeyboard);
		
		//Width
		
		editTextWidth = (EditText) findViewById(R.id.editTextWidth);
		// Enter or the IME Done action commit the width: the keyboard is closed and the text is
		// clamped by procesTextWidthString.
		editTextWidth.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				Log.i(LOG_TAG, "onEditorAction");
		    	boolean handled = false;
		        if (event != null&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					Log.i(LOG_TAG, "KEYCODE_ENTER");
		        	handled = true;
		        }
		        if (actionId == EditorInfo.IME_ACTION_DONE) {
					Log.i(LOG_TAG, "IME_ACTION_DONE");
		        	handled = true;
		        }
		        if (handled) {
		        	try {
			        	GraficniHelper.closeSoftInput(activity, v);
		        	} catch (Exception e) {
		        		e.printStackTrace();
		        	}
		        	procesTextWidthString(v.getText());
		        }
		        // Returning false even when handled lets the default editor action still run.
		        return false;
		    }
		});
		
		// Losing focus only hides the keyboard; the width itself is committed by the touch
		// listener, Done or Enter, or getTextWidth.
		editTextWidth.setOnFocusChangeListener(new View.OnFocusChangeListener() {

		    public void onFocusChange(View v, boolean hasFocus) {
				Log.i(LOG_TAG, "onFocusChange hasFocus: " + hasFocus);
				if (!hasFocus) {
					closeKeyboard(v);					
				}
		    }

		});
		
		//IsUperCase
		chkUperCase = (CheckBox) findViewById(R.id.chkUperCase);
		// Touching the checkbox, like touching each spinner, first commits a pending width edit.
		chkUperCase.setOnTouchListener(touchListenerToHideKeyboard);

		//Color in
		viewColorIn = (View) findViewById(R.id.viewColorIn);
		
		//Color out
		viewColorOut = (View) findViewById(R.id.viewColorOut);
		
		//listeners
		viewColorIn.setOnClickListener(this);
		viewColorOut.setOnClickListener(this);
	}

	private void addColonToTextViews() {
		// Eight label views, textView1 to textView8, each get a colon appended through ViewHelper.
		TextView[] textViews = new TextView[8];
		textViews[0] = (TextView) findViewById(R.id.textView1);
		textViews[1] = (TextView) findViewById(R.id.textView2);
		textViews[2] = (TextView) findViewById(R.id.textView3);
		textViews[3] = (TextView) findViewById(R.id.textView4);
		textViews[4] = (TextView) findViewById(R.id.textView5);
		textViews[5] = (TextView) findViewById(R.id.textView6);
		textViews[6] = (TextView) findViewById(R.id.textView7);
		textViews[7] = (TextView) findViewById(R.id.textView8);

		for (int i=0; i<textViews.length; i++) {
			ViewHelper.addColonToTextInTextView(textViews[i]);
		}
	}


	//endregion

	//region Keyboard hiding listener
	private View.OnTouchListener touchListenerToHideKeyboard = new View.OnTouchListener() {
		// Shared by the spinners and the checkbox: any touch on them commits the typed width and
		// hides the keyboard, and returning false lets the touched view still handle the event.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			procesTextWidthString(editTextWidth.getText());
			closeKeyboard(editTextWidth);
			return false;
		}
	};

	// endregion

	// region Interfaces
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_viewer, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The action-bar up arrow behaves like the back button and leaves without saving.
        if (id == android.R.id.home) {
			onBackPressed();
            return true;
        }
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// Back leaves without saving, the next button saves through returnPresetData, and the two
		// swatches open the colour dialog with type 0 for the inner colour and 1 for the outline
		// colour.
		if (v.equals(buttonBackL)) {
			onBackPressed();
			AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "button", "cancel", null);
		} else if (v.equals(buttonNextL)) {
			returnPresetData();
			AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "button", "ok", null);
		} else if (v.equals(viewColorIn)) {
			showColorDialog(0);
		} else if (v.equals(viewColorOut)) {
			showColorDialog(1);
		}
	}

	/**
	 * Does nothing for default presets. The picked colour is written straight into captionData and
	 * onto the swatch, and getSetValues starts its result from a copy of captionData.
	 */
	private void showColorDialog(final int type) {
		if (!captionPreset.isDefault) {
			int initialColor = captionData.colorIn;
			if (type == 1) {
				initialColor = captionData.colorOut;
			}

			int[] recentColors = TextColorDialog.getRecentColors();
			ColorDialog.ColorChangeListener colorChangeListener = new ColorDialog.ColorChangeListener() {
				public void colorChanged(int newColor) {
					TextColorDialog.addRecentColor(newColor);
					if (type == 0) {
						captionData.colorIn = newColor;
						viewColorIn.setBackgroundColor(newColor);
					} else {
						captionData.colorOut = newColor;
						viewColorOut.setBackgroundColor(newColor);
					}
					// Recent colours are written on a background thread so saving them doesn't
					// block the UI thread.
					Thread thread = new Thread(new Runnable() {
						public void run() {
							TextColorDialog.saveRecentColors(activity);
						}
					});
					thread.start();
				}
			};
			ColorDialog.makeColorDialog(activity, initialColor, recentColors, null, colorChangeListener);
		}
	}
	
	/**
	 * Default presets are closed without saving; otherwise the widget values replace the preset's
	 * data and a toast reports whether CaptionPresetStorage stored them. finish runs in both
	 * cases.
	 */
	private void returnPresetData() {
		if (!captionPreset.isDefault) {
			CaptionData newCaptionData = getSetValues();
			captionPreset.setCaptionData(newCaptionData);
			if (CaptionPresetStorage.updateCaptionPreset(activity, captionPreset)) {
				Toast toast = Toast.makeText(activity, activity.getString(R.string.presetSaved), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();	
			} else {
				Toast toast = Toast.makeText(activity, activity.getString(R.string.somethingWrong), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();	
			}
		}
		finish();
		
	}
	
	//endregion
	
	//Load and save values
	private void setValues() {
		Log.i(LOG_TAG, "setValues");
		// Each stored integer is used directly as a spinner position, matching the list orders
		// built in initView.
		textSizeSpinner.setSelection(captionData.fontSize);
		outlineSizeSpinner.setSelection(captionData.outlineSize);
		fontSpinner.setSelection(captionData.fontType);
		alignmentSpinner.setSelection(captionData.alignment);
		maxLinesSpinner.setSelection(captionData.maxLines);
		
		// Seeds both width strings with the same text so getTextWidth sees no change until the
		// user edits the field.
		originalTextWidth = TextHelper.getStringWithoutColon(captionData.width);
		lastWidthText = originalTextWidth;
		editTextWidth.setText(lastWidthText);
		
		chkUperCase.setChecked(captionData.userUperCase);

		viewColorIn.setBackgroundColor(captionData.colorIn);
		viewColorOut.setBackgroundColor(captionData.colorOut);
		
		// Default presets show their values with every input disabled; the colour swatches stay
		// clickable, but showColorDialog ignores them.
		if (captionPreset.isDefault) {
			textSizeSpinner.setEnabled(false);
			outlineSizeSpinner.setEnabled(false);
			fontSpinner.setEnabled(false);
			alignmentSpinner.setEnabled(false);
			maxLinesSpinner.setEnabled(false);
			editTextWidth.setEnabled(false);
			chkUperCase.setEnabled(false);			
		}
	}
	
	/**
	 * Parses the text, rounds it to a whole number and clamps it to 15..150: "200.6" becomes 201
	 * and then 150, and "9" becomes 15. Text that doesn't parse, such as an empty field, throws
	 * inside the try, and the field is reset to lastWidthText instead.
	 */
	private void procesTextWidthString(CharSequence s) {
		String textWidthS = lastWidthText;
		try {
			float textWidth = Math.round(Float.parseFloat(s.toString()));
			if (textWidth < 15) {
				textWidth = 15;
			}
			if (textWidth > 150) {
				textWidth = 150;
			}

			lastWidthText = TextHelper.getStringWithoutColon((int)Math.round(textWidth));
			textWidthS = lastWidthText;
		} catch (Exception e) {
			e.printStackTrace();
		}
		editTextWidth.setText(textWidthS);
	}

	private void closeKeyboard(View v) {
		try {
			GraficniHelper.closeSoftInput(activity, v); 
       } catch (Exception e) {
    	   e.printStackTrace();
       }
	}

	/**
	 * Sets only the fields backed by the spinners, the width box and the checkbox on a copy of
	 * captionData; the colours are left as the copy holds them.
	 */
	public CaptionData getSetValues() {
		CaptionData newCaptionData = CaptionData.makeCopy(captionData);

		newCaptionData.fontSize = textSizeSpinner.getSelectedItemPosition();
		newCaptionData.outlineSize = outlineSizeSpinner.getSelectedItemPosition();
		newCaptionData.fontType = fontSpinner.getSelectedItemPosition();
		newCaptionData.alignment = alignmentSpinner.getSelectedItemPosition();
		newCaptionData.width = getTextWidth();
		newCaptionData.maxLines = maxLinesSpinner.getSelectedItemPosition();

		newCaptionData.userUperCase = chkUperCase.isChecked();
		return newCaptionData;
	}
	
	/**
	 * Commits the field first, then returns captionData.width unchanged unless the committed text
	 * differs from the text shown at load. Opening and confirming without editing therefore keeps
	 * the stored width exactly, while an edited value comes back as the parsed whole number.
	 */
	private float getTextWidth() {
		procesTextWidthString(editTextWidth.getText());
		String textWidthString = lastWidthText;
		float textWidth = captionData.width;
		if (!originalTextWidth.equals(textWidthString)) {
			float inputNewWidth = captionData.width;
			try {
				inputNewWidth = Math.round(Float.parseFloat(textWidthString));
				textWidth = inputNewWidth;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return textWidth;
	}

	@Override
	protected void onDestroy() {
		// Frees the exchange entry that initVars read once the screen finishes; a recreated screen
		// reads it again. It is skipped when onCreate took the restart path.
		if (appDataLoaded && isFinishing()) {
			DataTransferHelper.removeCaptionPreset(exchangeKey);
		}
		super.onDestroy();
	}

}
