/*
 * Shows a dialog where the user picks a solid colour and an aspect ratio, then renders a pattern
 * bitmap, saves it as a JPEG and hands its path to MainActivity. The colour can come from the
 * picker wheel, a typed hex code or one of four recent-colour panels, and each path ends by
 * setting backColor. All dialog state lives in static fields, so makeBackgroundGeneratorDialog
 * must run before any listener or generateBackground uses them. On OK, rendering and file writing
 * run on a new thread, and the result or an error toast is posted back to the UI thread.
 */
package com.obletix.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.github.danielnilsson9.colorpickerview.view.ColorPanelView;
import com.github.danielnilsson9.colorpickerview.view.ColorPickerView;
import com.github.danielnilsson9.colorpickerview.view.ColorPickerView.OnColorChangedListener;
import com.obletix.data.RecentColors;
import com.obletix.graphics.PatternGenerator;
import com.obletix.help.AnalitycsHelper;
import com.obletix.help.FileHelper;
import com.obletix.help.GraficniHelper;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.MainActivity;
import com.obletix.memegen6source.R;
import com.obletix.storage.WorkPaths;

import java.io.File;
import java.io.FileOutputStream;

public class BackgroundGeneratorDialog {

    /**
     * Analytics category passed to AnalitycsHelper by logAnalitycs.
     */
    private static final String gAnaliticsCategory = "BackgroundGeneratorDialog";

    static final String LOG_TAG = "BackgroundDialog";


	/**
	 * File name under which RecentColors saves and loads the four recent colours of this dialog.
	 */
	public static final String recentColorsDataFile = "recentColorsBackgrounds.data";
	
	/**
	 * These views are reassigned each time a dialog is built, so the static helpers below always
	 * act on the most recently built dialog.
	 */
	private static View dialogView;
	private static ColorPickerView mColorPicker;
	private static ColorPanelView mNewColor;
	private static EditText editColorText;
	/**
	 * Colour that generateBackground renders and adds to the recent colours; it is reset to white
	 * whenever a dialog is built.
	 */
	private static int backColor;
	/**
	 * Background colours for the selected and unselected ratio icons, read from resources before
	 * switchIcon first runs.
	 */
	private static int zomboActionBarColor;
	private static int zomboBackGround;
	/**
	 * Index into ratioArrray, both icon arrays and the analytics names. It starts at 2 (1:1) and,
	 * being static, keeps the last choice for the next dialog.
	 */
	private static int ratioIndexSelected = 2;

    /**
     * Both icon arrays follow the ratioArrray order: 4:3, 16:9, 1:1, 3:4, 9:16. Dark icons are
     * used for unselected entries and white ones for the selected entry.
     */
    private static int[] darkRaioIcons = {R.drawable.ratio_4_3_land, R.drawable.ratio_16_9_land,
	    R.drawable.ratio_1_1, R.drawable.ratio_4_3_port, R.drawable.ratio_16_9_port};

    private static int[] whiteRaioIcons = {R.drawable.ratio_4_3_land_white, R.drawable.ratio_16_9_land_white,
  	    R.drawable.ratio_1_1_white, R.drawable.ratio_4_3_port_white, R.drawable.ratio_16_9_port_white};

	static ColorPanelView[] recentColorPanelsArray = new ColorPanelView[4];
	/**
	 * Backs the four recent panels; addRecentColor and loadRecentColors change this array in place
	 * through RecentColors.
	 */
	private static int[] recentColors = { Color.WHITE, Color.WHITE, Color.BLACK, Color.BLACK };
	
	/**
	 * Each ratio is the first term over the second, in icon order: 4/3, 16/9, 1, 3/4 and 9/16, so
	 * index 4 gives 0.5625.
	 */
	private static float[] ratioArrray = 
			new float[]{1.3333334f, 1.7777778f, 1.0f, 0.75f, 0.5625f};



	public static void makeBackgroundGeneratorDialog(final Activity activity) {
	    final AlertDialog dialog = new AlertDialog.Builder(activity).create();
	    // Kept in a static field so clearEditTextFocus can move focus onto the dialog root.
	    dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_background_generator, null);
		
		dialog.setView(dialogView);
		dialog.setTitle(null);
		
		View buttonOk = dialogView.findViewById(R.id.textOk);
        buttonOk.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View view) {
		// The ratio is captured synchronously inside generateBackground, so dismissing right
		// afterwards does not affect the result.
		generateBackground(activity);
		dialog.dismiss();
	    }
        });
		
        View buttonAbort = dialogView.findViewById(R.id.textCancel);
        buttonAbort.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View view) {
		dialog.dismiss();
	    }
        });
		
		editColorText = (EditText) dialogView.findViewById(R.id.editColorText);
		mColorPicker = (ColorPickerView) dialogView.findViewById(R.id.color_picker_view);
		mNewColor = (ColorPanelView) dialogView.findViewById(R.id.color_panel_new);
		mColorPicker.setOnColorChangedListener(colorChangeListener);
		// Every new dialog starts from white, whatever colour was chosen last time.
		backColor = Color.WHITE;
		mColorPicker.setColor(backColor, true);
		
		ColorPanelView color01 = (ColorPanelView) dialogView.findViewById(R.id.color_panel_recent_01);
		ColorPanelView color02 = (ColorPanelView) dialogView.findViewById(R.id.color_panel_recent_02);
		ColorPanelView color03 = (ColorPanelView) dialogView.findViewById(R.id.color_panel_recent_03);
		ColorPanelView color04 = (ColorPanelView) dialogView.findViewById(R.id.color_panel_recent_04);
		recentColorPanelsArray[0] = color01;
		recentColorPanelsArray[1] = color02;
		recentColorPanelsArray[2] = color03;
		recentColorPanelsArray[3] = color04;
		
		for (int i=0; i<4; i++) {
			final int iCopy = i;
			final ColorPanelView recentColorView = recentColorPanelsArray[i];
			int recentColor = recentColors[i];
			// Panels show the recentColors array as it is when the dialog is built.
			recentColorView.setColor(recentColor);
			recentColorView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					clearEditTextFocus();
					// Reads the colour the panel shows at click time rather than recentColors[i].
					int recentColor = recentColorPanelsArray[iCopy].getColor();
					setColor(recentColor);
					setRgbText(recentColor);
				}
			});
			recentColorView.setClickable(true);
		}
		
		zomboActionBarColor = activity.getResources().getColor(R.color.actionBarRdeca);
		zomboBackGround = activity.getResources().getColor(R.color.Bela);
		
		//carousel
		LinearLayout carouselRatio = (LinearLayout) dialogView.findViewById(R.id.carouselRatio);
		ImageView carRat43 = (ImageView) carouselRatio.findViewById(R.id.carRat43);
		ImageView carRat169 = (ImageView) carouselRatio.findViewById(R.id.carRat169);
		ImageView carRat11 = (ImageView) carouselRatio.findViewById(R.id.carRat11);
		ImageView carRat34 = (ImageView) carouselRatio.findViewById(R.id.carRat34);
		ImageView carRat916 = (ImageView) carouselRatio.findViewById(R.id.carRat916);
		
		final ImageView[] imageRatioArray = new ImageView[] { carRat43, carRat169, carRat11, carRat34, carRat916 };
		for (int i=0; i<imageRatioArray.length; i++) {
			final int iCopy = i;
			ImageView ratioImage = imageRatioArray[i];
			// Restores the highlight for the ratio kept from the previous dialog.
			boolean selected = (iCopy == ratioIndexSelected);
			switchIcon(selected, ratioImage, iCopy);
			ratioImage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					clearEditTextFocus();
					setSelectedRatio(imageRatioArray, iCopy);
					// Stored after the icons are restyled; generateBackground and logAnalitycs
					// read it later.
					ratioIndexSelected = iCopy;
				}
			});
			ratioImage.setClickable(true);
		}
		
		TextView textRatio11 = (TextView) dialogView.findViewById(R.id.textRatio11);
		TextView textRatio43 = (TextView) dialogView.findViewById(R.id.textRatio43);
		TextView textRatio34 = (TextView) dialogView.findViewById(R.id.textRatio34);
		TextView textRatio169 = (TextView) dialogView.findViewById(R.id.textRatio169);
		TextView textRatio916 = (TextView) dialogView.findViewById(R.id.textRatio916);
		textRatio11.setText(R.string.ratio11);
		textRatio43.setText(R.string.ratio43);
		textRatio34.setText(R.string.ratio34);
		textRatio169.setText(R.string.ratio169);
		textRatio916.setText(R.string.ratio916);
		
		editColorText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.i(LOG_TAG, "onTextChanged");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				Log.i(LOG_TAG, "beforeTextChanged");
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				Log.i(LOG_TAG, "afterTextChanged");
				// Only user typing is parsed. The picker and panel paths call clearEditTextFocus
				// before setRgbText, so when they change the text the field normally has no focus
				// and the colour is not parsed back.
				boolean isFocused = editColorText.hasFocus();
				if (isFocused) {
					procesRgbColorString(s);
				}
			}
		});
		
		editColorText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				Log.i(LOG_TAG, "onEditorAction");
				boolean doHide = false;
		        // Either a hardware Enter key or the IME Done action closes the keyboard and
		        // parses the text.
		        if (event != null&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
		          Log.i(LOG_TAG, "KEYCODE_ENTER");
		          doHide = true;
		        }
		        if (actionId == EditorInfo.IME_ACTION_DONE) {
		        	Log.i(LOG_TAG, "IME_ACTION_DONE");
		        	doHide = true;
		        }
		        
		        if (doHide) {
		        	try {
						GraficniHelper.closeSoftInput(activity, v);
					} catch (Exception e) {
						e.printStackTrace();
					}
		        	procesRgbColorString(v.getText());
		        }
		        
		        // Returning false leaves the default editor-action handling in place.
		        return false;
			}
		});
		
		editColorText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.i(LOG_TAG, "onFocusChange hasFocus: " + hasFocus);
				// Hides the keyboard whenever the field loses focus, including through
				// clearEditTextFocus.
				if (!hasFocus) {
		        	try {
						GraficniHelper.closeSoftInput(activity, v);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}
		});
		dialog.show();
	}
	
	private static void clearEditTextFocus() {
		try {
			editColorText.clearFocus();
			dialogView.requestFocus();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
        /**
         * Accepts exactly six hex digits, with or without '#', so " #ff8000 " becomes "#ff8000".
         * Any other length is ignored, and an invalid digit makes Color.parseColor throw, which is
         * caught and leaves the colour unchanged.
         */
        private static void procesRgbColorString(CharSequence s) {
                try {
                        String inputString = s.toString().trim();
                        inputString = inputString.replace("#", "");
                        if (inputString.length() == 6) {
                                Integer color = Color.parseColor("#" + inputString);
                                setColor(color);
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }
	
	private static void setColor(int color) {
		mNewColor.setColor(color);
		mColorPicker.setColor(color);
		backColor = color;
	}
	
	private static void setRgbText(int color) {
		// Masks off the alpha byte so exactly six digits print; for example, 0xFFFF8000 becomes
		// "#FF8000".
		int colorWoAlpha = color & 0x00FFFFFF;
		String rgbString = String.format("#%06X", colorWoAlpha);
		editColorText.setText(rgbString);
	}
	
	/**
	 * Restyles every icon so that only the one at iSelected is highlighted.
	 */
	private static void setSelectedRatio(ImageView[] imageView, int iSelected) {
		for (int i=0; i<imageView.length; i++) {
			boolean selected = (i == iSelected);
			ImageView image = imageView[i];
			switchIcon(selected, image, i);
		}
	}
	
	private static void switchIcon(boolean selected, ImageView image, int index) {
		if (selected) {
                        image.setBackgroundColor(zomboActionBarColor);
			image.setImageResource(whiteRaioIcons[index]);
		} else {
			image.setBackgroundColor(zomboBackGround);
			image.setImageResource(darkRaioIcons[index]);
		}
	}

	/**
	 * Picker moves update the preview, backColor and the text directly. setColor is not used here
	 * because it would also push the colour back into the picker.
	 */
	private static OnColorChangedListener colorChangeListener = new OnColorChangedListener() {
		
		@Override
                public void onColorChanged(int newColor) {
			clearEditTextFocus();
                        mNewColor.setColor(newColor);
			backColor = newColor;
                        setRgbText(newColor);
		}
	};
	
	private static void generateBackground(final Activity activity) {
		// The ratio is fixed here, but backColor is read inside the thread when PatternGenerator
		// runs.
		final float ratio = ratioArrray[ratioIndexSelected];
		// The recent-colour array is updated on the calling thread before the background thread
		// saves it.
		addRecentColor(backColor);;
		logAnalitycs(activity);
		
		Thread generateThread = new Thread(new Runnable()
	    {
			@Override
	        public void run()
	        {
				try {
					saveRecentColors(activity);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
			        // Fixed size passed to PatternGenerator together with the ratio.
			        final float generateSize = 1024;
	                Bitmap backgroundBitmap = PatternGenerator.generateBackground(generateSize, ratio, backColor);
	    
	    			final  String cropCacheDir = WorkPaths.getCropCachePath(activity);
	    			File cacheDir = new File(cropCacheDir);
	    			// Creates the cache directory if it is missing, so the cleanup and the write
	    			// below can use it.
	    			cacheDir.mkdirs();
	    			FileHelper.deleteOldFilesInDir(cacheDir);
	    			// The file is named with a timestamp from TextHelper.
	    			String cropImageFileName = TextHelper.makeTimeStamp();
	    			
	    			final File imageFile = new File(cropCacheDir, cropImageFileName);
	    			
	    			FileOutputStream fOut = new FileOutputStream(imageFile);
	    			// The finally block closes the stream even if compress or flush throws.
	    			try {
	    			backgroundBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
	    			fOut.flush();
	    			} finally {
	    			fOut.close();
	    			}
	    			// Frees the bitmap's memory once the JPEG has been written.
	    			backgroundBitmap.recycle();
				
	    			// The file is handed to MainActivity on the UI thread.
	    			activity.runOnUiThread(new Runnable() {

	    			    @Override
	                            public void run() {
	    				returnBackgroundImage(activity, imageFile);
	    			    }
	    			});
				} catch (final Exception e) {
					e.printStackTrace();
					// Any failure while rendering or writing the file shows a centred "something
					// wrong" toast on the UI thread instead.
					activity.runOnUiThread(new Runnable() {

					    @Override
	                                    public void run() {
					    	Toast toast2 = Toast.makeText(activity, R.string.somethingWrong, Toast.LENGTH_LONG);
					    	toast2.setGravity(Gravity.CENTER, 0, 0);
					    	toast2.show();
					    }
					});
				}
	        }
	    });
		generateThread.start();
	}
	
	private static void logAnalitycs(Activity activity) {
		// Names follow the same index order as ratioArrray.
		String[] ratioNames = new String[] { "4:3", "16:9", "1:1", "3:4", "9:16" };
		String less = ratioNames[ratioIndexSelected];
                AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "ratio", less, null);
	}
	
	/**
	 * Casts to MainActivity, so the dialog must be opened from that activity. The result opens the
	 * custom generator with the saved file path.
	 */
	private static void returnBackgroundImage(Activity activity, File imageFile) {
		((MainActivity)activity).goToGeneratorCustom(1, false, imageFile.getAbsolutePath());
	}
	
	
	
	
    /**
     * Inserts the colour into recentColors through RecentColors; the change is not written to disk
     * until saveRecentColors runs.
     */
    public static final void addRecentColor(int colorToAdd) {
    	RecentColors.addRecentColor(recentColors, colorToAdd);
    }
    
    /**
     * Writes the four entries of recentColors to recentColorsDataFile.
     */
    public static void saveRecentColors(Context context) {
    	RecentColors.saveRecentColors(context, recentColorsDataFile, recentColors);
    }
    
    /**
     * Fills recentColors in place from recentColorsDataFile; the panels pick this up the next time
     * a dialog is built.
     */
    public static void loadRecentColors(Context context) {
    	RecentColors.loadRecentColors(context, recentColorsDataFile, recentColors);
    }
    
    /**
     * Returns a new array of four entries, so callers cannot change the static array through it.
     */
    public int[] getRecentColors() {
    	int[] colors = new int[4];
    	for (int i=0; i<4; i++) {
    		colors[i] = recentColors[i];
    	}
    	return colors;
    }
}
