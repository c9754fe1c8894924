/*
 * Android screen that shows one caption preset, fetched from DataTransferHelper by a long key
 * passed in the launching intent, and lets the user edit its size, outline, font, alignment, line
 * limit, width, upper-case flag and two colors. onCreate must run initVars, initView, setValues
 * and setTitle in that order, because each step reads what the previous one set up. The width
 * field is normalized by procesTextWidthString whenever editing ends or another control is
 * touched, with lastWidthText holding the last accepted value. Default presets are shown
 * read-only, and the confirm button writes the values back through CaptionPresetStorage before
 * finishing.
 */
package com.obletix.captionpresets.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import com.obletix.captionpresets.data.CaptionPreset;
import com.obletix.captionpresets.storage.CaptionPresetStorage;
import com.obletix.data.CaptionData;
import com.obletix.dialogs.ColorDialog;
import com.obletix.dialogs.listeners.ColorChangeListener;
import com.obletix.firebase.FireAnalytics;
import com.obletix.fonts.storage.FontHelper;
import com.obletix.graphics.ViewHelper;
import com.obletix.help.ActivityHelper;
import com.obletix.help.AnalitycsHelper;
import com.obletix.help.DataTransferHelper;
import com.obletix.help.GraficniHelper;
import com.obletix.help.NastavitveHelper;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.R;
import com.obletix.memegen6source.TextColorDialog;
import com.obletix.memegen6source.TextFontAdapter;

import java.util.ArrayList;

/**
 * Handles its own clicks for the confirm, back and two color swatch views. Spinner positions are
 * stored directly as the CaptionData values.
 */
public class CaptionPresetActivity extends AppCompatActivity implements OnClickListener {
	private static final String LOG_TAG = "CaptionPresetActivity";
	/**
	 * Intent extra holding the long key of the preset to edit. When the extra is missing, -1 is
	 * used as the key.
	 */
	public static final String EXTRA_PRESET_EXCHANGE_ID = "presetExchangeId";
	private ActionBar actionBar;

	/**
	 * Key under which DataTransferHelper holds the preset. It is read in initVars and used again
	 * in onDestroy to drop the entry.
	 */
	private long exchangeKey;

	private TextView textCantChage;
	private CaptionPreset captionPreset;
	/**
	 * The preset's data shown on screen. The color dialog writes colors straight into it, while
	 * the other controls are only read back in getSetValues.
	 */
	private CaptionData captionData;
	public Spinner textSizeSpinner;
	public Spinner outlineSizeSpinner;
	public Spinner fontSpinner;
	public Spinner maxLinesSpinner;
	public Spinner alignmentSpinner;
	public CheckBox chkUperCase;
	private EditText editTextWidth;
	private Activity activity;

	private View viewColorIn;
	private View viewColorOut;

	/**
	 * Width text as first shown. getTextWidth compares it with lastWidthText to tell whether the
	 * user changed the width.
	 */
	private String originalTextWidth;
	/**
	 * Last width text that parsed and was clamped to 10..150. It is put back into the field when
	 * new input cannot be parsed.
	 */
	private String lastWidthText;
	private LinearLayout buttonNextL;
	private LinearLayout buttonBackL;

	/**
	 * Recorded at creation so that onDestroy only touches the exchange entry when this screen
	 * actually read one.
	 */
	private boolean appDataLoaded;

	public static final String gAnaliticsCategory = "PresetEditScreen";
	private FirebaseAnalytics firebaseAnalytics;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		firebaseAnalytics = FireAnalytics.getInstanceZombo(this);
		activity = this;
		// When app data is not loaded, no layout is set and the app is restarted, so all view
		// fields stay null on that path.
		appDataLoaded = ActivityHelper.isAppDataLoaded();

		if (appDataLoaded) {
			TextHelper.checkCustomLocale(this);

			// The fullscreen flag is set before setContentView so the layout is built in that
			// window mode.
			if (NastavitveHelper.getFullScreenMode(activity)) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			setContentView(R.layout.activity_caption_preset);

			actionBar = getSupportActionBar();

			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(true);
			}

			// Order matters: initView and setValues read captionPreset, which initVars loads, and
			// setValues fills views that initView looks up.
			initVars();
			initView();
			setValues();
			setTitle();
		} else {
			ActivityHelper.restartApp(activity);
		}
	}

	private void setTitle() {
		if (captionPreset.isDefault) {
			actionBar.setTitle(R.string.presetInfo);
		} else {
			actionBar.setTitle(R.string.editPreset);
		}
	}

	private void initVars() {
		// The long extra defaults to -1 when absent, and that key is passed to DataTransferHelper
		// unchanged.
		exchangeKey = this.getIntent().getLongExtra(EXTRA_PRESET_EXCHANGE_ID, -1);
		captionPreset = DataTransferHelper.getCaptionPreset(exchangeKey);
		captionData = captionPreset.getCaptionData();
	}

	private void initView() {
		addColonToTextViews();
		buttonNextL = (LinearLayout)findViewById(R.id.buttonNextL);
		buttonBackL = (LinearLayout)findViewById(R.id.buttonBackL);
		buttonNextL.setOnClickListener(this);
		buttonBackL.setOnClickListener(this);

		textCantChage = (TextView)findViewById(R.id.textCantChage);

		if (!captionPreset.isDefault) {
			textCantChage.setVisibility(View.GONE);
		}

		textSizeSpinner = (Spinner)findViewById(R.id.textSizeSpinner);
		// Nine sizes from tiny to huge, with a "+" step between each named size. The selected
		// position is the stored fontSize, so fontSize 4 shows "normal" and fontSize 5 shows
		// "normal+".
		String[] textSizeOptions = new String[9];
		textSizeOptions[0] = activity.getString(R.string.tiny);
		textSizeOptions[1] = activity.getString(R.string.tiny) + "+";
		textSizeOptions[2] = activity.getString(R.string.small);
		textSizeOptions[3] = activity.getString(R.string.small) + "+";
		textSizeOptions[4] = activity.getString(R.string.normal);
		textSizeOptions[5] = activity.getString(R.string.normal) + "+";
		textSizeOptions[6] = activity.getString(R.string.large);
		textSizeOptions[7] = activity.getString(R.string.large) + "+";
		textSizeOptions[8] = activity.getString(R.string.huge);

		ArrayAdapter adapterTextOprtions = new ArrayAdapter(activity, R.layout.text_font_spinner, textSizeOptions);
		adapterTextOprtions.setDropDownViewResource(R.layout.text_font_spinner_drop);
		textSizeSpinner.setAdapter(adapterTextOprtions);
		textSizeSpinner.setOnTouchListener(touchListenerToHideKeyboard);

		outlineSizeSpinner = (Spinner)findViewById(R.id.outlineSizeSpinner);
		// Position 0 means no outline, positions 1 to 4 are widths, and position 5 is fill. The
		// position is stored as outlineSize.
		String[] outlineSizeOptions = new String[6];
		outlineSizeOptions[0] = activity.getString(R.string.off);
		outlineSizeOptions[1] = "1";
		outlineSizeOptions[2] = "2";
		outlineSizeOptions[3] = "3";
		outlineSizeOptions[4] = "4";
		outlineSizeOptions[5] = activity.getString(R.string.fill);

		ArrayAdapter adapterOutlineOptions = new ArrayAdapter(activity, R.layout.text_font_spinner, outlineSizeOptions);
		adapterOutlineOptions.setDropDownViewResource(R.layout.text_font_spinner_drop);
		outlineSizeSpinner.setAdapter(adapterOutlineOptions);
		outlineSizeSpinner.setOnTouchListener(touchListenerToHideKeyboard);

		fontSpinner = (Spinner)findViewById(R.id.fontSpinner);

        ArrayList<String> fontNames = FontHelper.getFontNamesList(activity);

		TextFontAdapter fontAdapterOprtions = new TextFontAdapter(activity, R.layout.text_font_spinner, R.id.text, fontNames);
		fontAdapterOprtions.setDropDownViewResource(R.layout.text_font_spinner_drop);
		fontSpinner.setAdapter(fontAdapterOprtions);
		fontSpinner.setOnTouchListener(touchListenerToHideKeyboard);

		alignmentSpinner = (Spinner)findViewById(R.id.alignmentSpinner);
		String[] alignmentOptions = new String[3];
		alignmentOptions[0] = activity.getString(R.string.left);
		alignmentOptions[1] = activity.getString(R.string.center);
		alignmentOptions[2] = activity.getString(R.string.right);

		ArrayAdapter adapterAlignmentOptions = new ArrayAdapter(activity, R.layout.text_font_spinner, alignmentOptions);
        adapterAlignmentOptions.setDropDownViewResource(R.layout.text_font_spinner_drop);
        alignmentSpinner.setAdapter(adapterAlignmentOptions);
		alignmentSpinner.setOnTouchListener(touchListenerToHideKeyboard);

		maxLinesSpinner = (Spinner)findViewById(R.id.maxLinesSpinner);
		// Position 0 is automatic and positions 1 to 10 mean that many lines, so maxLines equals
		// the shown number except for auto.
		String[] maxLinesOptions = new String[11];
		maxLinesOptions[0] = activity.getString(R.string.auto);
		maxLinesOptions[1] = "1";
		maxLinesOptions[2] = "2";
		maxLinesOptions[3] = "3";
		maxLinesOptions[4] = "4";
		maxLinesOptions[5] = "5";
		maxLinesOptions[6] = "6";
		maxLinesOptions[7] = "7";
		maxLinesOptions[8] = "8";
		maxLinesOptions[9] = "9";
		maxLinesOptions[10] = "10";

		ArrayAdapter adapterMaxLinesOptions = new ArrayAdapter(activity, R.layout.text_font_spinner, maxLinesOptions);
		adapterMaxLinesOptions.setDropDownViewResource(R.layout.text_font_spinner_drop);
		maxLinesSpinner.setAdapter(adapterMaxLinesOptions);
		maxLinesSpinner.setOnTouchListener(touchListenerToHideKeyboard);

		editTextWidth = (EditText)findViewById(R.id.editTextWidth);
		editTextWidth.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent keyEvent) {
				Log.i(LOG_TAG, "onEditorAction");
				// Enter on a hardware keyboard and Done on a soft keyboard both count as finishing
				// the edit. Either one closes the keyboard and commits the width text.
				boolean processed = false;

				//Hardware keyboard
				if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					Log.i(LOG_TAG, "KEYCODE_ENTER");
					processed = true;
				}

				//Software keyboard
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					Log.i(LOG_TAG, "IME_ACTION_DONE");
					processed = true;
				}

				if (processed) {
					try {
						GraficniHelper.closeSoftInput(activity, v);
					} catch (Exception e) {
						e.printStackTrace();
					}

					procesTextWidthString(v.getText());
				}

				// Returns false so the event is not consumed and the framework's default
				// editor-action handling still runs.
				return false;
			}
		});

		editTextWidth.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.i(LOG_TAG, "onFocusChange hasFocus: " + hasFocus);
				// Losing focus only hides the keyboard. The width text is committed later, on a
				// touch of another control or in getTextWidth.
				if (!hasFocus) {
					closeKeyboard(v);
				}

			}
		});


		chkUperCase = (CheckBox)findViewById(R.id.chkUperCase);
		chkUperCase.setOnTouchListener(touchListenerToHideKeyboard);

		viewColorIn = findViewById(R.id.viewColorIn);
		viewColorOut = findViewById(R.id.viewColorOut);
		viewColorIn.setOnClickListener(this);
		viewColorOut.setOnClickListener(this);
	}

	private void addColonToTextViews() {
		// Eight label views, each passed to ViewHelper.addColonToTextInTextView.
		TextView[] textViews = new TextView[8];
		textViews[0] =(TextView)findViewById(R.id.textView1);
		textViews[1] =(TextView)findViewById(R.id.textView2);
		textViews[2] =(TextView)findViewById(R.id.textView3);
		textViews[3] =(TextView)findViewById(R.id.textView4);
		textViews[4] =(TextView)findViewById(R.id.textView5);
		textViews[5] =(TextView)findViewById(R.id.textView6);
		textViews[6] =(TextView)findViewById(R.id.textView7);
		textViews[7] =(TextView)findViewById(R.id.textView8);

		for (int i=0; i<textViews.length; i++) {
			ViewHelper.addColonToTextInTextView(textViews[i]);
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_viewer, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The action bar up arrow behaves the same as the back button.
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view) {
		// Back leaves without saving any control values, while the confirm button saves through
		// returnPresetData. Both log a button event.
		if (view.equals(buttonBackL)) {
			onBackPressed();
			AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "button", "cancel", null);
		} else if (view.equals(buttonNextL)) {
			returnPresetData();
			AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "button", "ok", null);
		} else if (view.equals(viewColorIn)) {
			// The type argument selects the target: 0 edits the inner text color and 1 edits the
			// outline color.
			showColorDialog(0);
		} else if (view.equals(viewColorOut)) {
			showColorDialog(1);
		}
	}

	// type: 0 = inner text color, 1 = outline color
	private void showColorDialog(final int type) {
		// For default presets no dialog opens, which keeps the swatches read-only even though they
		// still receive clicks.
		if (!captionPreset.isDefault) {
			int currentColor = captionData.colorIn;
			if (type == 1) {
				currentColor = captionData.colorOut;
			}
			int[] recentColors = TextColorDialog.getRecentColors();
			ColorDialog.makeColorDialog(activity, currentColor, recentColors, null, new ColorChangeListener() {

				@Override
				public void colorChanged(final int color) {
					TextColorDialog.addRecentColor(color);
					if (type == 0) {
						// The chosen color goes straight into captionData and the swatch, so
						// getSetValues' copy carries it into the saved data.
						captionData.colorIn = color;
						viewColorIn.setBackgroundColor(color);
					} else {
						captionData.colorOut = color;
						viewColorOut.setBackgroundColor(color);
					}
					// The recent-color list is written on a new background thread, off the UI
					// thread, after the in-memory list has been updated.
					new Thread(new Runnable() {
						@Override
						public void run() {
							TextColorDialog.saveRecentColors(activity);
						}
					}).start();
				}
			});
		}
	}

	private void returnPresetData() {
		// Default presets skip saving entirely, so confirming only closes the screen.
		if (!captionPreset.isDefault) {
			CaptionData captionDataNew = getSetValues();
			// The edited copy replaces the preset's data before the whole preset is passed to
			// storage. The boolean result picks the toast shown.
			captionPreset.setCaptionData(captionDataNew);
			boolean saveOk = CaptionPresetStorage.updateCaptionPreset(activity, captionPreset);
			if (saveOk) {
				Toast toast = Toast.makeText(activity, activity.getString(R.string.presetSaved), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
				toast.show();
			} else {
				Toast toast = Toast.makeText(activity, activity.getString(R.string.somethingWrong), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
				toast.show();
			}
		}

		// finish runs on every path, including a failed save. The toast is still shown after the
		// screen closes.
		finish();
	}

	private void setValues() {
		Log.i(LOG_TAG, "setValues");
		// Stored values are used as spinner positions, so they must lie within each adapter's
		// range; for example, fontSize must be between 0 and 8.
		textSizeSpinner.setSelection(captionData.fontSize);
		outlineSizeSpinner.setSelection(captionData.outlineSize);
		fontSpinner.setSelection(captionData.fontType);
		alignmentSpinner.setSelection(captionData.alignment);
		maxLinesSpinner.setSelection(captionData.maxLines);
		// The float width becomes the field text. originalTextWidth and lastWidthText start equal,
		// which is what getTextWidth uses to detect an edit.
		originalTextWidth = TextHelper.getStringWithoutColon(captionData.width);
		lastWidthText = originalTextWidth;
		editTextWidth.setText(lastWidthText);
		chkUperCase.setChecked(captionData.userUperCase);
		viewColorIn.setBackgroundColor(captionData.colorIn);
		viewColorOut.setBackgroundColor(captionData.colorOut);

		// Default presets disable every control here. The color swatches stay enabled, but
		// showColorDialog ignores them.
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

	private void procesTextWidthString(CharSequence s) {
		// Starts from the last accepted text, so when parsing fails the field is reset to it.
		String newText = lastWidthText;
		try {
			// The value is rounded and then clamped: "7.6" becomes 8, then 10; "200" becomes 150;
			// "abc" or an empty field throws, and the field reverts to lastWidthText.
			int newVal = Math.round(Float.parseFloat(s.toString()));
			if (newVal < 10) {
				newVal = 10;
			}
			if (newVal > 150) {
				newVal = 150;
			}
			newText = TextHelper.getStringWithoutColon(newVal);
			lastWidthText = newText;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The field is always rewritten, so it shows the normalized value or the previous one.
		editTextWidth.setText(newText);
	}

	private OnTouchListener touchListenerToHideKeyboard = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Touching any other control commits the width text and hides the keyboard. Returning
			// false lets the touch still reach that control.
			procesTextWidthString(editTextWidth.getText());
			closeKeyboard(editTextWidth);
			return false;
		}
	};

	private void closeKeyboard(View v) {
		try {
			GraficniHelper.closeSoftInput(this.activity, v);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	public CaptionData getSetValues() {
		// Starts from a copy of captionData so fields not edited here, such as the colors, are
		// kept. The copy then receives each control's current value.
		CaptionData captionDataNew = CaptionData.makeCopy(captionData);
		captionDataNew.fontSize = textSizeSpinner.getSelectedItemPosition();
		captionDataNew.outlineSize = outlineSizeSpinner.getSelectedItemPosition();
		captionDataNew.fontType = fontSpinner.getSelectedItemPosition();
		captionDataNew.alignment = alignmentSpinner.getSelectedItemPosition();
		captionDataNew.width = getTextWidth();
		captionDataNew.maxLines = maxLinesSpinner.getSelectedItemPosition();
		captionDataNew.userUperCase = chkUperCase.isChecked();
		return captionDataNew;
	}

	private float getTextWidth() {
		//osveze se lastWidthText
		procesTextWidthString(editTextWidth.getText());

		float textWidth;
		// If the text still equals its initial form, the stored float is returned as it is rather
		// than re-parsed from text. An edited width is returned as a whole number.
		if (!originalTextWidth.equals(lastWidthText)) {
			try {
				textWidth = Math.round(Float.parseFloat(lastWidthText));
			} catch (Exception e) {
				e.printStackTrace();
				// Falls back to the stored width when lastWidthText cannot be parsed.
				textWidth = captionData.width;
			}
		} else {
			textWidth = captionData.width;
		}
		return textWidth;
	}

	@Override
	protected void onDestroy() {
		// exchangeKey is only read when app data was loaded. On the restart path there is no entry
		// of this activity's to remove. A recreated screen reads the entry again, so it is kept
		// until the screen finishes.
		if (appDataLoaded && isFinishing()) {
			DataTransferHelper.removeCaptionPreset(exchangeKey);
		}
		super.onDestroy();
	}
}
