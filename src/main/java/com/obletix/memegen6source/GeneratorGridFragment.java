/*
 * Lets the user build a grid background image from a rows count, a columns count, a line
 * thickness, a square-cells option and two colors, then opens it in GeneratorActivity. Three
 * spinners and a checkbox feed generatePreview, which draws a small preview on a worker thread.
 * The two color buttons open ColorDialogV2; each picked color is stored in a field, redraws the
 * preview and is saved to the recent colors. The create button has generateGrid render a full-size
 * JPEG into the crop cache, then goToGenerator either starts the editor for a result in picker
 * mode or hands the intent to MainActHelper.
 */
package com.obletix.memegen6source;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.CompoundButtonCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obletix.dialogs.ColorDialogV2;
import com.obletix.dialogs.listeners.ColorChangeListener;
import com.obletix.fonts.storage.FontHelper;
import com.obletix.graphics.PatternGenerator;
import com.obletix.help.AnalitycsHelper;
import com.obletix.help.FileHelper;
import com.obletix.help.SettingsHelper;
import com.obletix.help.TextHelper;
import com.obletix.storage.RecentColorHelper;
import com.obletix.storage.WorkPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class GeneratorGridFragment extends Fragment implements View.OnClickListener
{
    private static final String LOG_TAG = "GeneratorGridFragment";
	private Activity activity;
	public static final String gAnaliticsCategory = "GeneratorGrid";

	private Spinner spinnerRows;
	private Spinner spinnerColumns;
	private Spinner spinnerThickness;
	private TextView textRows;
	private TextView textColumns;
	private TextView textThickness;
	private TextView textPreview;
	private Button buttonBackColor;
	private Button buttonLineColor;
	private LinearLayout buttonCreateGrid;
	private TextView textCreateGrid;
	private CheckBox checkMakeCellsSquare;
	private ImageView imagePreview;
	private Typeface fontCode;
	private boolean doKeepNativeFont;
	private boolean isPicker;
	/**
	 * Read once when the class loads; changePre21Color uses it to decide whether to tint the
	 * widgets by hand.
	 */
	private static int currentapiVersion = android.os.Build.VERSION.SDK_INT;

	
	/**
	 * These are spinner positions, not values: position 2 shows "3" rows, position 1 shows "2"
	 * columns and position 2 shows thickness "3".
	 */
	private static final int defaultRows = 2;
	private static final int defaultCollumns = 1;
	private static final int defaultThicness = 2;

	private int backLineSwtich;
	/**
	 * Counter for preview requests, changed only on the UI thread, so that only the newest preview
	 * reaches the ImageView.
	 */
	private int previewGeneration;
	/**
	 * Read by the preview and grid worker threads at the moment they draw, not when they are
	 * started.
	 */
	private int backColor = Color.WHITE;
	private int lineColor = Color.BLACK;

	HashMap<Integer, Fragment> fragmentMap;

	public static GeneratorGridFragment  newInstance() {
		GeneratorGridFragment f = new GeneratorGridFragment();
		return f;
	}

	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this.getActivity();
		Intent intent = activity.getIntent();
		// Read from the host activity's intent; goToGenerator uses it to choose between
		// startActivityForResult and the ad-aware launcher.
		isPicker = intent.getBooleanExtra("isPicker", false);
		
		fragmentMap = new HashMap<Integer, Fragment>();

	}
	
	@Override
	public View onCreateView(
		LayoutInflater inflater,
		ViewGroup container,
		Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_grid_generator, container, false);
		spinnerRows = (Spinner)view.findViewById(R.id.spinnerRows);
		spinnerColumns = (Spinner)view.findViewById(R.id.spinnerColumns);
		spinnerThickness = (Spinner)view.findViewById(R.id.spinnerThickness);

		textRows = (TextView)view.findViewById(R.id.textRows);
		textColumns = (TextView)view.findViewById(R.id.textColumns);
		textThickness = (TextView)view.findViewById(R.id.textThickness);
		textPreview = (TextView)view.findViewById(R.id.textPreview);
		buttonBackColor = (Button)view.findViewById(R.id.buttonBackColor);
		buttonLineColor = (Button)view.findViewById(R.id.buttonLineColor);
		buttonCreateGrid = (LinearLayout)view.findViewById(R.id.buttonCreateGrid);
		textCreateGrid = (TextView)view.findViewById(R.id.textCreateGrid);
		checkMakeCellsSquare = (CheckBox)view.findViewById(R.id.checkMakeCellsSquare);
		imagePreview = (ImageView)view.findViewById(R.id.imagePreview);
		
		return view;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Must be set before the adapters below are made, because CustomArrayAdapter checks it for
		// every row it inflates.
		doKeepNativeFont = TextHelper.doKeepNativeFont(activity);
		
		int minThicness = 1;
		int maxThicness = 9;
		// Both value lists start at 1, and generateGrid and generatePreview turn a position into a
		// value by adding 1. Changing either minimum without changing that mapping would draw the
		// wrong counts.
		String[] thiccnessValues = generateArrayOfNumbers(minThicness, maxThicness);
		
		int minRowCollumn = 1;
		int maxRowCollumn = 5;
		String[] rowColumnValues = generateArrayOfNumbers(minRowCollumn, maxRowCollumn);
		
		CustomArrayAdapter adapterRows = new CustomArrayAdapter(activity, R.layout.text_grid_spinner, rowColumnValues);
		adapterRows.setDropDownViewResource(R.layout.text_grid_spinner_drop);
		spinnerRows.setAdapter(adapterRows); 
		
		CustomArrayAdapter adapterColumns = new CustomArrayAdapter(activity, R.layout.text_grid_spinner, rowColumnValues);
		adapterColumns.setDropDownViewResource(R.layout.text_grid_spinner_drop);
		spinnerColumns.setAdapter(adapterColumns); 
		
		CustomArrayAdapter adapterThickness = new CustomArrayAdapter(activity, R.layout.text_grid_spinner, thiccnessValues);
		adapterThickness.setDropDownViewResource(R.layout.text_grid_spinner_drop);
		spinnerThickness.setAdapter(adapterThickness); 
		
		// Selections are set before the listeners are attached, so these calls don't invoke
		// onItemSelectedListener directly. The generatePreview call at the end of this method
		// makes sure a first preview is drawn.
		spinnerRows.setSelection(defaultRows);
		spinnerColumns.setSelection(defaultCollumns);
		spinnerThickness.setSelection(defaultThicness);

		spinnerRows.setOnItemSelectedListener(onItemSelectedListener);
		spinnerColumns.setOnItemSelectedListener(onItemSelectedListener);
		spinnerThickness.setOnItemSelectedListener(onItemSelectedListener);

		checkMakeCellsSquare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
		    @Override
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		    	generatePreview();
		    }
		});

		//use non native font?
		if (!doKeepNativeFont) {
			// Only loaded when the native font is not kept; CustomArrayAdapter reads this same
			// field for its rows.
			fontCode = FontHelper.getCodeBoldFontTypeFace(activity);
			textRows.setTypeface(fontCode);
			textColumns.setTypeface(fontCode);
			textThickness.setTypeface(fontCode);
			textPreview.setTypeface(fontCode);
			buttonBackColor.setTypeface(fontCode);
			buttonLineColor.setTypeface(fontCode);
            checkMakeCellsSquare.setTypeface(fontCode);
			textCreateGrid.setTypeface(fontCode);
		}

		buttonBackColor.setOnClickListener(this);
		buttonLineColor.setOnClickListener(this);
		buttonCreateGrid.setOnClickListener(this);
		
		changePre21Color();
		generatePreview();
	}

	/**
	 * Only runs below Lollipop. Each spinner gets a new drawable built from its background's
	 * constant state, tinted with memeItemText and installed in place of the old one. The checkbox
	 * gets a tint list that uses the same color whether checked or not.
	 */
	private void changePre21Color() {
		if (currentapiVersion < android.os.Build.VERSION_CODES.LOLLIPOP) {
			Drawable spinnerRowsBack = spinnerRows.getBackground().getConstantState().newDrawable();
			spinnerRowsBack.setColorFilter(getResources().getColor(R.color.memeItemText), PorterDuff.Mode.SRC_ATOP);
			spinnerRows.setBackground(spinnerRowsBack);

			Drawable spinnerColumnsBack = spinnerColumns.getBackground().getConstantState().newDrawable();
			spinnerColumnsBack.setColorFilter(getResources().getColor(R.color.memeItemText), PorterDuff.Mode.SRC_ATOP);
			spinnerColumns.setBackground(spinnerColumnsBack);


			Drawable spinnerThicknessBack = spinnerThickness.getBackground().getConstantState().newDrawable();
			spinnerThicknessBack.setColorFilter(getResources().getColor(R.color.memeItemText), PorterDuff.Mode.SRC_ATOP);
			spinnerThickness.setBackground(spinnerThicknessBack);


			int color = getResources().getColor(R.color.memeItemText);

			int[][] states = new int[][]{
					new int[]{android.R.attr.state_checked}, // checked
					new int[]{} // default
			};

			int[] colors = new int[]{
					color, // activated color
					color, // default color
			};

			CompoundButtonCompat.setButtonTintList(checkMakeCellsSquare, new ColorStateList(states, colors));


		}
	}




	/**
	 * ArrayAdapter whose shown item and drop-down rows both get the code font when the native font
	 * is not kept.
	 */
	public class CustomArrayAdapter extends ArrayAdapter {
		 
		public CustomArrayAdapter(Context context, int resource, Object[] objects) {
			super(context, resource, objects);
		}
		
		 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			if (!doKeepNativeFont) {
				changeFontForTextViews(view);
			}
			
			return view;
		}
		 
		
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			
			View view = super.getDropDownView(position, convertView, parent);
			if (!doKeepNativeFont) {
				changeFontForTextViews(view);
			}
			return view;
		}
		
		
		
		/**
		 * Looks up the android.R.id.text1 view inside the row. Any exception, such as the view not
		 * being found, is printed and the row keeps its default font.
		 */
		private void changeFontForTextViews(View  v) {
			try {
				TextView textView = ((TextView) v.findViewById(android.R.id.text1));
				textView.setTypeface(fontCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}




	/**
	 * Builds the decimal strings from min to max inclusive. For example, (1, 9) gives rangeCount 9
	 * and "1" to "9". If max is below min - 1, the count is negative and the array allocation
	 * throws NegativeArraySizeException.
	 */
	private String[] generateArrayOfNumbers(int min, int max) {
		int rangeCount = max - min + 1;
		String[] values = new String[rangeCount];
		
		for (int i = 0; i < rangeCount; i++) {
			values[i] = (min + i) + "";
		}
		
		return values;
		
	}
	
	
	@Override
	public void onClick(View v) {
		// Picks the action by comparing the clicked view with the three stored views; any other
		// view is ignored.
		if (v.equals(buttonCreateGrid)) {
			generateGrid();
			AnalitycsHelper.trackEvent(activity, GeneratorGridFragment.gAnaliticsCategory, "button", "create grid", null);
			
		} else if (v.equals(buttonBackColor)) {
			showBackColorDialog();
			AnalitycsHelper.trackEvent(activity, GeneratorGridFragment.gAnaliticsCategory, "button", "background color", null);
			
		} else if (v.equals(buttonLineColor)) {
			showLineColorDialog();
			AnalitycsHelper.trackEvent(activity, GeneratorGridFragment.gAnaliticsCategory, "button", "line color", null);
			
		}
	}
	

	/**
	 * Opens the color dialog with the current background color and the recent grid colors. A pick
	 * updates backColor, redraws the preview and records the color.
	 */
	private void showBackColorDialog() {
		backLineSwtich = 0;
		FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);			        
        ColorDialogV2.makeColorDialog(activity, backColor, 
        		RecentColorHelper.getRecentColors(RecentColorHelper.DialogType.Grid), null, new ColorChangeListener() {
			@Override
			public void colorChanged(int color) {
				backColor = color;
				generatePreview();
				
				saveColors(color);
				
			}
		});
	}

	/**
	 * Same flow as showBackColorDialog, but it updates lineColor.
	 */
	private void showLineColorDialog() {
		backLineSwtich = 1;
		FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);			        
        ColorDialogV2.makeColorDialog(activity, lineColor, 
        		RecentColorHelper.getRecentColors(RecentColorHelper.DialogType.Grid), null, new ColorChangeListener() {
			@Override
			public void colorChanged(int color) {
				lineColor = color;
				generatePreview();
				
				saveColors(color);
			}
		});
	}

	private void saveColors(int color) {
		// The color is added to the in-memory recent list on the calling thread, and only the
		// preferences write runs on a new thread.
		RecentColorHelper.addRecentColor(color, RecentColorHelper.DialogType.Grid);
		
		//run save data in background thread
		new Thread(new Runnable() {
			@Override
			public void run() {
				//write prefs
				RecentColorHelper.saveRecentColors(activity, RecentColorHelper.DialogType.Grid);
			}
		}).start();
		
	}


	
	private void generateGrid() {
		// All widget state is read here on the UI thread into finals, before the worker thread
		// starts.
		final int rows = spinnerRows.getSelectedItemPosition() + 1;
		final int columns = spinnerColumns.getSelectedItemPosition() + 1;
		final int linethiccness = spinnerThickness.getSelectedItemPosition() + 1;
		final boolean squarecells = checkMakeCellsSquare.isChecked();
		
		new Thread(new Runnable() {
		    public void run() {
		    	try{
		    		boolean renderHq = SettingsHelper.getRenderHq(activity);
		    		int imageSize = 1024;
		    		if (renderHq) {
		    			imageSize = 2048;
		    		}
		    		
		    		
		    		// The preview is drawn at 256 with the raw thickness, while this image is 1024
		    		// or 2048 with the thickness times 4. With the default thickness 3, the line
		    		// width passed here is 12.
		    		Bitmap bitmap = PatternGenerator.generateGridBackground(imageSize, rows, columns, linethiccness * 4, backColor, lineColor, squarecells);
		    		
		    		String destPath = WorkPaths.getCropCachePath(activity);
		    		File destFolder = new File(destPath);
		    		destFolder.mkdirs();
		    		// Old files are cleared from the cache folder before the new one is written,
		    		// so the folder does not keep growing with each generated grid.
		    		FileHelper.deleteOldFilesInDir(destFolder);
		    		

					// The file name is just the timestamp, with no extension.
					String targetFileName = TextHelper.makeTimeStamp();
					File targetFile = new File(destPath, targetFileName);
					String targetPath = targetFile.getAbsolutePath();
		    		FileOutputStream out = new FileOutputStream(targetFile);
		    		try {
		    			// JPEG at quality 90. The stream is closed in the finally block even if
		    			// compress or flush throws.
		    			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		    			out.flush();
		    		} finally {
		    			out.close();
		    		}
		    		
		    		// Recycled only after the JPEG is written, because the pixels are not needed
		    		// after that.
		    		bitmap.recycle();
		    		final String imagePath = targetPath;
		    	    activity.runOnUiThread(new Runnable() {
			              public void run() {
			            	  goToGenerator(imagePath);
			              }
		    	    });
		    		
		    	}catch(Exception e){
		    		e.printStackTrace();
		    	    activity.runOnUiThread(new Runnable() {
			              public void run() {
			          		Toast toast = Toast.makeText(activity, R.string.somethingWrong, Toast.LENGTH_LONG);
			        		toast.setGravity(Gravity.CENTER, 0, 0);
			        		toast.show();
			              }
		    	    });
		    	}
		    }
		    
		}).start();
		
		// These events are sent right after the worker starts, so they record the request whether
		// or not the image is later written.
		AnalitycsHelper.trackEvent(activity, GeneratorGridFragment.gAnaliticsCategory, "rows", "" + rows, null);
		AnalitycsHelper.trackEvent(activity, GeneratorGridFragment.gAnaliticsCategory, "columns", "" + columns, null);
		AnalitycsHelper.trackEvent(activity, GeneratorGridFragment.gAnaliticsCategory, "thickness", "" + linethiccness, null);
		AnalitycsHelper.trackEvent(activity, GeneratorGridFragment.gAnaliticsCategory, "squareCells", "" + squarecells, null);
	}
	
	
	/**
	 * The editor gets the file path with custom=true and EXTRA_MODERN_MODE=false. In picker mode
	 * the result comes back through FileSharer.CODE_PICKER; otherwise MainActHelper may delay the
	 * launch until an interstitial ad has been shown.
	 */
	private void goToGenerator(String localPath) {
		Intent intent = new Intent(activity, GeneratorActivity.class);
		intent.putExtra("custom", true);
		intent.putExtra("path", localPath);
		intent.putExtra("EXTRA_MODERN_MODE", false);
		if (isPicker) {
			Log.i(LOG_TAG, "goToCustomGenerator isPicker TRUE");
        	intent.putExtra("isPicker", true);
			startActivityForResult(intent, FileSharer.CODE_PICKER);
		} else {
			Log.i(LOG_TAG, "goToCustomGenerator isPicker FALSE");
			MainActHelper.launchIntentOrStoreForAd(activity, intent);

		}

    }
	

	private void generatePreview() {
		final int rows = spinnerRows.getSelectedItemPosition() + 1;
		final int collumns = spinnerColumns.getSelectedItemPosition() + 1;
		// Each call takes the next generation number. The bitmap is shown only if no newer call
		// has happened by the time it is ready. For example, if calls 5 and 6 overlap and 5
		// finishes last, its bitmap is dropped.
		final int generation = ++previewGeneration;
		final int linethiccness = spinnerThickness.getSelectedItemPosition() + 1;
		final boolean squarecells = checkMakeCellsSquare.isChecked();
		
		new Thread(new Runnable() {
		    public void run() {
		    	// Runs off the UI thread, with a fixed 256 size and the thickness value as
		    	// selected.
		    	final Bitmap previewBitmap = PatternGenerator.generateGridBackground(256f, rows, collumns, linethiccness, backColor, lineColor, squarecells);
	    	    activity.runOnUiThread(new Runnable() {
		              public void run() {
		            	  if (generation == previewGeneration) {
		            		  imagePreview.setImageBitmap(previewBitmap);
		            	  }
		              }
	    	    });
		    }
		    
		}).start();
	}
	

	/**
	 * Shared by all three spinners; any new selection redraws the preview.
	 */
	AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
			generatePreview();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
	};



	


}
