/*
 * Lets the user pick a border color in three ways: the color picker, four recent-color panels, or
 * a six-digit hex code typed into a text field. Each path ends in setColor, which updates the
 * preview panel and the picker. Picker changes come back through onColorChanged to refresh the
 * preview and the hex text. The starting color comes from the MemeData when newInstance built the
 * fragment, or from the saved arguments after recreation. Focus on the hex field separates typing
 * from code updates: text is parsed only while the field has focus, and code clears that focus
 * before it writes the text.
 */
package com.obletix.memegen6source;

import android.app.Activity;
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

import com.github.danielnilsson9.colorpickerview.view.ColorPanelView;
import com.github.danielnilsson9.colorpickerview.view.ColorPickerView;
import com.obletix.data.MemeData;
import com.obletix.help.GraficniHelper;

public class BorderColorFragment extends Fragment implements ColorPickerView.OnColorChangedListener {

	private final static String LOG_TAG = "BorderColorFragment";
	private final static String ARG_BORDER_COLOR = "border_color";
	private final static String ARG_RECENT_COLORS = "recent_colors";
	
	private Activity activity;
	
	private View dialogView;
	private int color;
	private ColorPickerView mColorPicker;
	private ColorPanelView mNewColor;
	private MemeData memeData;
	
	private EditText editColorText;
	
	/**
	 * Holds exactly four panels, and recentColors needs at least four entries or the setup loop
	 * reads past its end.
	 */
	ColorPanelView[] recentColorPanelsArray = new ColorPanelView[4]; 
	private int[] recentColors = {Color.WHITE, Color.WHITE, Color.BLACK, Color.BLACK};
	
	/**
	 * The MemeData and the array are kept as fields for direct use. The border color and recent
	 * colors are also copied into the arguments so they can be restored after recreation.
	 */
	public static BorderColorFragment newInstance(MemeData memeData, int[] recentColors) {
		BorderColorFragment frag = new BorderColorFragment();
		frag.memeData = memeData;
		frag.recentColors = recentColors;
		Bundle args = new Bundle();
		args.putInt(ARG_BORDER_COLOR, memeData.tempBorderColor);
		args.putIntArray(ARG_RECENT_COLORS, recentColors);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		dialogView = null;
		dialogView = inflater.inflate(R.layout.dialog_color_picker_zombo_02, container, false);				
		
		editColorText = (EditText) dialogView.findViewById(R.id.editColorText);
		
		mColorPicker = (ColorPickerView) dialogView.findViewById(R.id.color_picker_view);
		mNewColor = (ColorPanelView) dialogView.findViewById(R.id.color_panel_new);

		mColorPicker.setOnColorChangedListener(this);
		Bundle args = getArguments();
		// A null memeData means the system recreated the fragment, so the saved arguments supply
		// the color.
		if (memeData == null && args != null) {
			color = args.getInt(ARG_BORDER_COLOR);
			int[] savedRecentColors = args.getIntArray(ARG_RECENT_COLORS);
			if (savedRecentColors != null) {
				recentColors = savedRecentColors;
			}
		} else {
			color = memeData.tempBorderColor;
		}
		// The change listener is registered before this call, so the picker's notification reaches
		// onColorChanged, which fills in the preview and hex text.
		mColorPicker.setColor(color, true);

		ColorPanelView c1 = (ColorPanelView) dialogView.findViewById(R.id.color_panel_recent_01);
		ColorPanelView c2 = (ColorPanelView) dialogView.findViewById(R.id.color_panel_recent_02);
		ColorPanelView c3 = (ColorPanelView) dialogView.findViewById(R.id.color_panel_recent_03);
		ColorPanelView c4 = (ColorPanelView) dialogView.findViewById(R.id.color_panel_recent_04);
		
		recentColorPanelsArray[0] = c1;
		recentColorPanelsArray[1] = c2;
		recentColorPanelsArray[2] = c3;
		recentColorPanelsArray[3] = c4;
		
		for (int i = 0; i < recentColorPanelsArray.length; i++) {
			final ColorPanelView panelTemp = recentColorPanelsArray[i];
			final int colorTemp = recentColors[i];
			panelTemp.setColor(colorTemp);
			
	    	final int index = i;
			panelTemp.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					clearEditTextFocus();
					// Uses the color the panel shows at click time, not the captured colorTemp.
					int recentColor = recentColorPanelsArray[index].getColor();
					setColor(recentColor);
					setRgbText(recentColor);
				}
			});						
		}		
		
		editColorText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.i(LOG_TAG, "onTextChanged");			
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Log.i(LOG_TAG, "beforeTextChanged");
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				Log.i(LOG_TAG, "afterTextChanged");
				// Only typing by the user is parsed. setRgbText always runs after focus is
				// cleared, so the text it writes is ignored here instead of being parsed again.
				if (editColorText.hasFocus()) {
					procesRgbColorString(s);									
				}
			}
		});
		
		editColorText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        Log.i(LOG_TAG, "onEditorAction");
		        boolean enter = false; 
		        // A hardware Enter key or the keyboard's Done action both confirm the typed code.
		        if (null != event && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
		        	Log.i(LOG_TAG, "KEYCODE_ENTER");		        	
		       		enter = true;
		        }
		        if (actionId == EditorInfo.IME_ACTION_DONE) {
		        	 Log.i(LOG_TAG, "IME_ACTION_DONE");
		        	 enter = true;
		        }
		        
		        if (enter) {
					try {
			            GraficniHelper.closeSoftInput(activity, v);															
					} catch (Exception e) {
						e.printStackTrace();
					}
			        
			        procesRgbColorString(v.getText());
		        }
		        
				// Returning false keeps the default editor-action handling.
				return false;
			}
		});
		
		editColorText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.i(LOG_TAG, "onFocusChange hasFocus: "+hasFocus);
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
	public void onColorChanged(int newColor) {
		// Focus is cleared first so the hex text written below is not parsed back as input.
		clearEditTextFocus();
		mNewColor.setColor(newColor);
		setRgbText(newColor);
	}
	
	public int getColor() {
		return mColorPicker.getColor();
	}
	
	/**
	 * This leaves the hex text alone, so callers that need it to match call setRgbText themselves.
	 */
	public void setColor(int colorTemp) {
		mNewColor.setColor(colorTemp);
		mColorPicker.setColor(colorTemp);
	}
	
	private void clearEditTextFocus() {
		try {
			editColorText.clearFocus();
			dialogView.requestFocus();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Trims the input, removes every '#', and accepts exactly six characters. " #ff8800" becomes
	 * "ff8800", which parses as "#ff8800" to the opaque color 0xFFFF8800. Longer or shorter input
	 * is ignored. Non-hex text such as "zz8800" makes parseColor throw, which is caught and leaves
	 * the color unchanged.
	 */
	private void procesRgbColorString(CharSequence s) {
		try {
			String colorSText = "";
			try {
		        colorSText = s.toString().trim();
		        colorSText = colorSText.replace("#", "");
			} catch (Exception e) {
				e.printStackTrace();
			}


			if (colorSText.length() == 6) {
				String colorStext = "#"+colorSText;
				int color = Color.parseColor(colorStext);
									
				setColor(color);									
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	private void setRgbText(int color) {
		// Drops the alpha and prints six upper-case hex digits with leading zeros, so 0xFF00A0FF
		// becomes "#00A0FF" and Color.BLACK becomes "#000000".
		String colorSText = String.format("#%06X", (0xFFFFFF & color));
		editColorText.setText(colorSText);
	}
	


}
