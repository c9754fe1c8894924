/*
 * Shows an AlertDialog in which the user picks a background color and an aspect ratio, then
 * renders a 1024-based pattern bitmap off the UI thread and hands the saved JPEG path to
 * MainActivity. The color picker, the four recent-color panels and the hex EditText all feed one
 * chosen color through setColor and setRgbText. Programmatic text updates are kept from being
 * parsed back by first moving focus off the EditText with clearEditTextFocus. The ratio carousel
 * writes a static index that generateBackground later reads from ratioArrray. The chosen color is
 * added to the Background recent list before generation.
 */
package com.obletix.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.danielnilsson9.colorpickerview.view.ColorPickerView;
import com.obletix.graphics.PatternGenerator;
import com.obletix.help.FileHelper;
import com.obletix.help.GraficniHelper;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.MainActivity;
import com.obletix.memegen6source.R;
import com.obletix.storage.RecentColorHelper;
import com.obletix.storage.RecentColorHelper.DialogType;
import com.obletix.storage.WorkPaths;
import com.obletix.view.ColorRoundedRectView;

import java.io.File;
import java.io.FileOutputStream;

public class BackgroundGeneratorDialogV2 implements ColorPickerView.OnColorChangedListener {
	private static final String LOG_TAG = "BackdGeneDialogV2";
	private Activity activity;
	private ColorPickerView mColorPicker;
	private ColorRoundedRectView mNewColor;
	private int selectedColor;
	private View dialogView;
	/**
	 * Highlight and normal background colors for the ratio carousel icons; loaded in initCarousel
	 * before switchIcon first uses them.
	 */
	private int zomboActionBarColor;
	private int zomboBackGround;

	
	/**
	 * Holds the four recent-color panels so click handlers can read each panel's current inner
	 * color by index.
	 */
	ColorRoundedRectView[] recentColorPanelsArray = new ColorRoundedRectView[4];
	/**
	 * Default recent colors, replaced by the constructor argument; the show loop reads indexes 0
	 * to 3, so the array needs at least four entries.
	 */
	private int[] recentColors = {Color.WHITE, Color.WHITE, Color.BLACK, Color.BLACK};
	private EditText editColorText;

	private BackgroundGeneratorDialogV2(Activity activity, int[] recentColors) {
		this.activity = activity;
		this.recentColors=recentColors;
		
	}
	
	/**
	 * The only way to build the dialog, since the constructor is private; the activity must be a
	 * MainActivity for the generated image to be handed back.
	 */
	public static void makeBackgroundGeneratorDialog(final Activity activity, int[] recentColors) {
		BackgroundGeneratorDialogV2 dialog = new BackgroundGeneratorDialogV2(activity, recentColors);
		dialog.show();
	}
	
	private void show() {
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		LayoutInflater layoutInflater = (LayoutInflater) activity.getLayoutInflater();
		dialogView = layoutInflater.inflate(R.layout.dialog_background_generator_v2, null);
		dialog.setView(dialogView);
		editColorText = (EditText) dialogView.findViewById(R.id.editColorText);
		mColorPicker = (ColorPickerView)dialogView.findViewById(R.id.color_picker_view);
		mNewColor = (ColorRoundedRectView)dialogView.findViewById(R.id.color_panel_new);

		mColorPicker.setOnColorChangedListener(this);
		
		// The picker always starts at white here; recent colors only fill the side panels.
		selectedColor = Color.WHITE;
		mColorPicker.setColor(selectedColor, true);
		
		ColorRoundedRectView recentColor1 = (ColorRoundedRectView)dialogView.findViewById(R.id.color_panel_recent_01);
		ColorRoundedRectView recentColor2 = (ColorRoundedRectView)dialogView.findViewById(R.id.color_panel_recent_02);
		ColorRoundedRectView recentColor3 = (ColorRoundedRectView)dialogView.findViewById(R.id.color_panel_recent_03);
		ColorRoundedRectView recentColor4 = (ColorRoundedRectView)dialogView.findViewById(R.id.color_panel_recent_04);
		
	
		
		recentColorPanelsArray[0] = recentColor1;
		recentColorPanelsArray[1] = recentColor2;
		recentColorPanelsArray[2] = recentColor3;
		recentColorPanelsArray[3] = recentColor4;
		
		
		// Binds each recent panel to its color and makes a tap apply that color to the picker,
		// preview and hex field.
		for (int i=0; i<4; i++) {
			final ColorRoundedRectView temp = recentColorPanelsArray[i];
			
			final int temIndex= i;
			final int color = recentColors[i];
			temp.setInnerColor(recentColors[i]);
			
			temp.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View buttonView) {
					clearEditTextFocus();
					// Reads the panel's color at click time, not the color captured when the
					// listener was created.
					int color = recentColorPanelsArray[temIndex].getInnerColor();
					setColor(color);
					setRgbText(color);
				}
			});
		}
		
		

		
		editColorText.addTextChangedListener(new TextWatcher() {
	          @Override
	          public void onTextChanged(CharSequence s, int start, int before,int count) {
	        	  Log.i(LOG_TAG, "onTextChanged");
	            
	          }

	          @Override
	          public void beforeTextChanged(CharSequence s, int start, int count,int after) 
	          {
	        	  Log.i(LOG_TAG, "beforeTextChanged");
	          }

	          @Override
	          public void afterTextChanged(Editable s) 
	          {
	        	  Log.i(LOG_TAG, "afterTextChanged");
	        	  // Text set by setRgbText arrives while the field has no focus
	        	  // (clearEditTextFocus runs first), so only typing by the user is parsed here.
	        	  if (editColorText.hasFocus()) {
	        		  procesRgbColorString(s);
	        	  }
	        	
	          }
	  });
		
		editColorText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		        @Override
		        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        	Log.i(LOG_TAG, "onEditorAction");
		        	boolean done=false;
		        	// Editor actions from the soft keyboard come with a null event, so the Enter
		        	// check must test for null first.
		        	if (event != null&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
		        		done = true;
		        		Log.i(LOG_TAG, "KEYCODE_ENTER");
		        	}
		            if (actionId == EditorInfo.IME_ACTION_DONE) {
		            	done = true;
		            	Log.i(LOG_TAG, "IME_ACTION_DONE");
		            }
		            if (done){
		            	try {
		            		GraficniHelper.closeSoftInput(activity, v);
						} catch (Exception e) {
							e.printStackTrace();
						}
		                
		                procesRgbColorString(v.getText());
		            	
		            }
		            // Returning false lets the default editor action handling still run after the
		            // color is applied.
		            return false;
		        }
		    });
			

		editColorText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.i(LOG_TAG, "onFocusChange hasFocus: "+hasFocus);
				// Hides the keyboard whenever focus leaves the field, including when
				// clearEditTextFocus moves focus to the dialog root.
				if (!hasFocus) {
	        		try {
	            		GraficniHelper.closeSoftInput(activity, v);
					} catch (Exception e) {
						e.printStackTrace();
					}
	        	}
			}
		});
	

		initCarousel();
		
		LinearLayout linearOk = (LinearLayout)dialogView.findViewById(R.id.linearOk);
		LinearLayout linearCancel = (LinearLayout)dialogView.findViewById(R.id.linearCancel);
		
		// Generation runs on its own thread, so the dialog is dismissed at once while the bitmap
		// is still being written.
		linearOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				generateBackground();
				dialog.dismiss();
				
			}
		});
		
		linearCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		
		
		dialog.show();
	}

		/**
		 * Width-to-height ratios in the same order as the carousel images: 4:3, 16:9, 1:1, 3:4,
		 * 9:16.
		 */
		private static float[] ratioArrray = {((float)4)/((float)3), ((float)16)/((float)9), 
			((float)1)/((float)1), ((float)3)/((float)4), ((float)9)/((float)16)};

		/**
		 * Static, so the last chosen ratio carries over to the next time the dialog is opened; the
		 * default 2 selects 1:1.
		 */
		private static int ratioIndexSelected = 2;
		
		private void initCarousel() {
			// These colors must be read before the loop below, which calls switchIcon with them.
			zomboActionBarColor = activity.getResources().getColor(R.color.actionBarRdeca);
			zomboBackGround = activity.getResources().getColor(R.color.newBack03);
			
			LinearLayout linearLayout = (LinearLayout) dialogView.findViewById(R.id.carouselRatio);

		    // setting the onclickListener for each of the images in the carousel
		    final ImageView imageRat1 = (ImageView) linearLayout.findViewById(R.id.carRat43);
		    ImageView imageRat2 = (ImageView) linearLayout.findViewById(R.id.carRat169);
		    ImageView imageRat3 = (ImageView) linearLayout.findViewById(R.id.carRat11);
		    ImageView imageRat4 = (ImageView) linearLayout.findViewById(R.id.carRat34);
		    ImageView imageRat5 = (ImageView) linearLayout.findViewById(R.id.carRat916);

		    final ImageView[] imageRatioArray = {imageRat1, imageRat2,
		    		imageRat3, imageRat4, imageRat5};
		    
		    for (int count=0; count < 5; count++) {
		    	boolean selected = false;
		    	if (count == BackgroundGeneratorDialogV2.ratioIndexSelected) {
		    		selected = true;
		    	}
		    	
		    	ImageView tempImage = imageRatioArray[count];
		    	final int index = count;
		    	// Only the image whose index equals ratioIndexSelected gets the highlight color.
		    	switchIcon(selected, tempImage, count);
		    	 
		    	tempImage.setOnClickListener(new View.OnClickListener() {
		    		  @Override
					public void onClick(View arg0) {
		    			  clearEditTextFocus();
		    			  setSelectedRatio(imageRatioArray, index);
		    			  // Stores the choice that generateBackground later uses to index
		    			  // ratioArrray.
		    			  ratioIndexSelected = index;
		    		  }
			  });

			  tempImage.setClickable(true);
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
		}
		
		/**
		 * Re-colors every carousel image so that exactly the one at index is highlighted.
		 */
		private void setSelectedRatio(ImageView[] imageRatioArray, int index) {
			for (int count=0; count < imageRatioArray.length; count++) {
				boolean status=false;
				if (count== index) {
					status=true;
				} else {
					status=false;
				}
				ImageView temImage = imageRatioArray[count];
				switchIcon(status, temImage, count);
			}
		}
		
		private void switchIcon(boolean status, ImageView temImage, int count) {

				if (status) {
					temImage.setBackgroundColor(zomboActionBarColor);
				} else {
					temImage.setBackgroundColor(zomboBackGround);
				}
			
		}
		
		
	@Override
	public void onColorChanged(int color) {
		// Clears focus before writing the hex text so afterTextChanged does not parse it back into
		// the picker.
		clearEditTextFocus();
		mNewColor.setInnerColor(color);
		setRgbText(color);
	}
	
	public int getColor() {
		return mColorPicker.getColor();
	}
	
	/**
	 * Updates both the preview panel and the picker; the hex field is left for callers to set.
	 */
	public void setColor(int color) {
		mNewColor.setInnerColor(color);
		mColorPicker.setColor(color);
	}
	
	/**
	 * Moves focus to the dialog root; exceptions are only printed so a missing view does not break
	 * the calling handler.
	 */
	private void clearEditTextFocus() {
		try {
			editColorText.clearFocus();
            dialogView.requestFocus();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private void procesRgbColorString(CharSequence textSequence) {
		try {
			   // Trims and removes every '#', then parses only exactly six hex digits; for example
			   // " #ff8800 " becomes "#ff8800" and yields opaque 0xFFFF8800, while three- or
			   // eight-digit input is ignored and invalid digits throw inside the catch.
			   String text= textSequence.toString().trim();
			   text = text.replace("#", "");
			   
			
			   if (text.length()==6) {
				   
				    
				   text = "#"+text;
				   int color = Color.parseColor(text);
				   setColor(color);
			   }
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setRgbText(int color) {
		// Drops the alpha byte and pads to six uppercase hex digits, so 0xFF336699 becomes
		// "#336699" and 0xFF0000FF becomes "#0000FF".
		color = color & 0xFFFFFF;
		String format = "#%06X";
		String text = String.format(format,color); 
		editColorText.setText(text);
	}
	
	private void generateBackground() {
		// Values are captured on the UI thread so the worker thread does not touch the picker or
		// the static index.
		final float ratio = ratioArrray[ratioIndexSelected];
		final int backColor = mColorPicker.getColor();

		// The recent list is updated in memory here; persisting it is left to the worker thread.
		RecentColorHelper.addRecentColor(backColor, DialogType.Background);
				
		new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						RecentColorHelper.saveRecentColors(activity, DialogType.Background);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
					try {
						// The base size passed with the ratio to
						// PatternGenerator.generateBackground.
						float baseSize = 1024f;
						
						Bitmap genBitmap = PatternGenerator.generateBackground(baseSize, ratio, backColor);
						
					

						String path = WorkPaths.getCropCachePath(activity);
						File dir = new File(path);
						dir.mkdirs();
						// Old files in the crop cache directory are deleted before the new
						// timestamp-named file is written.
						FileHelper.deleteOldFilesInDir(dir);
						String fileName = TextHelper.makeTimeStamp();
						final File tempFile = new File(path, fileName);
						FileOutputStream out = new FileOutputStream(tempFile);
						try {
							// JPEG at quality 90; the stream is closed in finally even if compress
							// or flush throws.
							genBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
							out.flush();
						} finally {
							out.close();
						}

						// The bitmap is recycled only after it has been written, since it is not
						// used again.
						genBitmap.recycle();

						// MainActivity is called back on the UI thread with the file that was just
						// written.
						activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								BackgroundGeneratorDialogV2.returnBackgroundImage(activity, tempFile);
								
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						
						// Any failure while generating or saving shows a centered toast on the UI
						// thread instead of returning an image.
						activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast toast = Toast.makeText(activity, R.string.somethingWrong, Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}});
					}
					
					
					

				}

		}).start();
	}
	

	/**
	 * Casts the activity to MainActivity; any other activity type throws ClassCastException here.
	 */
	private static void returnBackgroundImage(Activity activity, File fileBackground) {
		((MainActivity)activity).goToGeneratorCustom(1, false, fileBackground.getAbsolutePath());
	}
	
}
