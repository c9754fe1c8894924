/*
 * Fragment that lets the user choose a border color through a color picker, four recent-color
 * panels and a hex text field, all routed through setColor and setRgbText. The starting color
 * comes from memeData.tempBorderColor, or from the saved Bundle when the fragment is restored
 * without memeData. The chosen color is read by callers through getColor, and onSaveInstanceState
 * stores it with the recent colors for restoration. Focus is moved off the hex field before
 * programmatic text updates so they are not parsed back.
 */
package com.obletix.dialogs;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.danielnilsson9.colorpickerview.view.ColorPickerView;
import com.obletix.data.MemeData;
import com.obletix.help.GraficniHelper;
import com.obletix.memegen6source.R;
import com.obletix.view.ColorRoundedRectView;

public class BorderColorFragmentV3 extends Fragment implements ColorPickerView.OnColorChangedListener {
	private static final String LOG_TAG = "BorderColorFragmentV3";
	private static final String STATE_COLOR = "state_color";
	private static final String STATE_RECENT_COLORS = "state_recent_colors";
	private FragmentActivity activity;

	private ColorPickerView mColorPicker;
	private ColorRoundedRectView mNewColor;
	private int color;

	private View dialogView;
	
	private MemeData memeData;
	
	ColorRoundedRectView[] recentColorPanelsArray = new ColorRoundedRectView[4];
	/**
	 * Default recent colors, replaced by newInstance or by restored state; indexes 0 to 3 are
	 * read, so four entries are needed.
	 */
	private int[] recentColors = {Color.WHITE, Color.WHITE, Color.BLACK, Color.BLACK};
	private EditText editColorText;
	
	

	/**
	 * Fields are assigned directly. memeData must be non-null before the first onCreateView
	 * (a restored fragment uses its saved state instead), and recentColors needs at least four entries.
	 */
	public static BorderColorFragmentV3 newInstance(MemeData memeData, int[] recentColors) {
		BorderColorFragmentV3 myFragment = new BorderColorFragmentV3();
		myFragment.memeData = memeData;
		myFragment.recentColors=recentColors;
		
		return myFragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		Log.i(LOG_TAG, "onCreateView");
		activity = this.getActivity();

		// The inflated view is kept across onCreateView calls and reused, while its listeners and
		// starting color are set again each time.
		if (dialogView == null)
			dialogView = inflater.inflate(R.layout.fragment_color_picker_v2, null);
		
		editColorText = (EditText) dialogView.findViewById(R.id.editColorText);
		mColorPicker = (ColorPickerView)dialogView.findViewById(R.id.color_picker_view);
		mNewColor = (ColorRoundedRectView)dialogView.findViewById(R.id.color_panel_new);

		mColorPicker.setOnColorChangedListener(this);
		
		
		// A restored fragment has no memeData, so the saved color and recent colors are used;
		// falls back to the current color field when no color was saved.
		if (memeData == null && savedInstanceState != null) {
			color = savedInstanceState.getInt(STATE_COLOR, color);
			int[] savedRecentColors = savedInstanceState.getIntArray(STATE_RECENT_COLORS);
			if (savedRecentColors != null)
				recentColors = savedRecentColors;
		} else {
			color = memeData.tempBorderColor;
		}
		mColorPicker.setColor(color, true);
		
		ColorRoundedRectView recentColor1 = (ColorRoundedRectView)dialogView.findViewById(R.id.color_panel_recent_01);
		ColorRoundedRectView recentColor2 = (ColorRoundedRectView)dialogView.findViewById(R.id.color_panel_recent_02);
		ColorRoundedRectView recentColor3 = (ColorRoundedRectView)dialogView.findViewById(R.id.color_panel_recent_03);
		ColorRoundedRectView recentColor4 = (ColorRoundedRectView)dialogView.findViewById(R.id.color_panel_recent_04);
		
		recentColorPanelsArray[0] = recentColor1;
		recentColorPanelsArray[1] = recentColor2;
		recentColorPanelsArray[2] = recentColor3;
		recentColorPanelsArray[3] = recentColor4;
		
		
		for (int i=0; i<4; i++) {
			final ColorRoundedRectView temp = recentColorPanelsArray[i];
			final int temIndex= i;
			// Each panel shows its recent color, and a tap reads the panel's color at click time
			// and applies it to picker, preview and hex field.
			final int color = recentColors[i];
			temp.setInnerColor(recentColors[i]);
			temp.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View buttonView) {
					clearEditTextFocus();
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
	        	  // Only typing while the field has focus is parsed; setRgbText runs after
	        	  // clearEditTextFocus, so its own text is skipped.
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

		        	// Soft keyboard actions pass a null event, so the Enter key test checks for
		        	// null first; either Enter or IME_ACTION_DONE applies the typed value.
		        	if ((event != null)&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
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
		            // Returning false keeps the default editor action handling.
		            return false;
		        }
		    });
			

		editColorText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.i(LOG_TAG, "onFocusChange hasFocus: "+hasFocus);
				// Hides the keyboard when focus leaves the field, for example when
				// clearEditTextFocus moves it to the root view.
				if (!hasFocus) {
	        		try {
	            		GraficniHelper.closeSoftInput(activity, v);
					} catch (Exception e) {
						e.printStackTrace();
					}
	        	}
			}
		});
		
		
		return dialogView;
	}

	
	@Override
	public void onColorChanged(int color) {
		// Focus is cleared before the hex text is rewritten so the text watcher does not feed it
		// back to the picker.
		clearEditTextFocus();
		mNewColor.setInnerColor(color);
		setRgbText(color);
	}
	
	public int getColor() {
		return mColorPicker.getColor();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The picker is null if the view was never created; the recent colors are saved in either
		// case.
		if (mColorPicker != null)
			outState.putInt(STATE_COLOR, mColorPicker.getColor());
		outState.putIntArray(STATE_RECENT_COLORS, recentColors);
	}
	
	/**
	 * Sets preview and picker together; the hex text is updated only by callers that need it.
	 */
	public void setColor(int color) {
		mNewColor.setInnerColor(color);
		mColorPicker.setColor(color);
	}
	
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
			   // Trims and strips every '#', accepting exactly six hex digits; "#00ff00" parses to
			   // 0xFF00FF00, other lengths are ignored and bad digits throw into the catch.
			   String text= textSequence.toString().trim();
			   text = text.replace("#", "");
			   
			
			   if (text.length()==6) {
				  
				   
				   text = "#"+text;
				   int color=0;
				   color = Color.parseColor(text);
				   setColor(color);
			   }
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setRgbText(int color) {
		// Keeps only the RGB bits and pads to six uppercase digits, so 0x80123456 shows as
		// "#123456".
		color = color & 0xFFFFFF;
		String format = "#%06X";
		String text = String.format(format,color); 
		editColorText.setText(text);
	}
	
}
