/*
 * Builds an alert dialog around an inflated color-picker layout holding a picker view, an
 * old-color panel fixed at the initial color, a new-color panel and four recent-color panels. The
 * constructor stores the caller's recent colors and listener, then init and setUp inflate the
 * layout and wire the views. Picker changes flow through onColorChanged into the new-color panel
 * and on to the optional listener. Tapping a recent panel pushes its color into both the new panel
 * and the picker through setColor.
 */
package afzkl.development.colorpickerview.dialog;

import afzkl.development.colorpickerview.R;
import afzkl.development.colorpickerview.view.ColorPanelView;
import afzkl.development.colorpickerview.view.ColorPickerView;
import afzkl.development.colorpickerview.view.ColorPickerView.OnColorChangedListener;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class ColorPickerDialog extends AlertDialog implements OnColorChangedListener {

	ColorPanelView[] recentColorPanelsArray = new ColorPanelView[4]; //array of references to views
	/**
	 * The constructor replaces this default with its args, so the array actually used is whatever
	 * the caller passes, and setUp reads indices 0 to 3 of it.
	 */
	private int[] recentColors = { Color.WHITE, Color.WHITE, Color.BLACK, Color.BLACK }; // colors must be of size 4, or array out of bounds

	private OnColorChangedListener mListener;
	private ColorPickerView mColorPicker;

	private ColorPanelView mOldColor;
	private ColorPanelView mNewColor;

	private Context tempContext;

	public ColorPickerDialog(Context context, int initialColor, int[] args) {
		this(context, initialColor, args, null);
	}

	public ColorPickerDialog(Context context, int initialColor, int[] args, OnColorChangedListener listener) {
		super(context);
        // args must hold at least four colors: with fewer, the loop in setUp throws
        // ArrayIndexOutOfBoundsException, and with null it throws NullPointerException.
        recentColors = args;
		mListener = listener;
		tempContext = context;
		init(initialColor);
	}

	private void init(int color) {
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setUp(color);
	}

	private void setUp(int color) {

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View layout =  inflater.inflate(
				R.layout.dialog_color_picker_zombo, null);

		//hardware acceleration off
		layout.setLayerType(View.LAYER_TYPE_SOFTWARE,null);


		setView(layout);


		// currently not being used
		LinearLayout landscapeLayout = (LinearLayout) layout.findViewById(R.id.dialog_color_picker_extra_layout_landscape);


		mColorPicker = (ColorPickerView) layout.findViewById(R.id.color_picker_view);
		mOldColor = (ColorPanelView) layout.findViewById(R.id.color_panel_old);
		mNewColor = (ColorPanelView) layout.findViewById(R.id.color_panel_new);

		// Registering the dialog here routes every color the picker reports into onColorChanged.
		mColorPicker.setOnColorChangedListener(this);

		// The old panel is set only here, so it keeps showing the initial color for comparison
		// while mNewColor tracks changes.
		mOldColor.setColor(color);
		mColorPicker.setColor(color, true);


		ColorPanelView color_panel_recent_01 = (ColorPanelView)layout.findViewById(R.id.color_panel_recent_01);
		ColorPanelView color_panel_recent_02 = (ColorPanelView)layout.findViewById(R.id.color_panel_recent_02);
		ColorPanelView color_panel_recent_03 = (ColorPanelView)layout.findViewById(R.id.color_panel_recent_03);
		ColorPanelView color_panel_recent_04 = (ColorPanelView)layout.findViewById(R.id.color_panel_recent_04);

		recentColorPanelsArray[0] = color_panel_recent_01;
		recentColorPanelsArray[1] = color_panel_recent_02;
		recentColorPanelsArray[2] = color_panel_recent_03;
		recentColorPanelsArray[3] = color_panel_recent_04;

		for(int panelIndex = 0; panelIndex<4; panelIndex++) {
			ColorPanelView recentColorPanel = recentColorPanelsArray[panelIndex];
			int recentColor = recentColors[panelIndex];

			/* final variable needed to use anonymous adaptor classes */
			final int temp_panelIndex = panelIndex;


			recentColorPanel.setColor(recentColor);
			recentColorPanel.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// The color is read from the panel at click time rather than from
					// recentColors, so a panel recolored through getRecentColorPanelsArray applies
					// its current color.
					setColor(recentColorPanelsArray[temp_panelIndex].getColor());
				}

			});
		}


	}


	@Override
	public void onColorChanged(int color) {
		mNewColor.setColor(color);

		// The two-argument constructor passes a null listener, and in that case only the new-color
		// panel is updated.
		if (mListener != null) {
			mListener.onColorChanged(color);
		}
	}

	public void setAlphaSliderVisible(boolean visible) {
		mColorPicker.setAlphaSliderVisible(visible);
	}

	public int getColor() {
		return mColorPicker.getColor();
	}

	/**
	 * The recent-panel clicks call this method; it sets the new-color panel directly as well as
	 * the picker, and leaves the old panel unchanged.
	 */
	public void setColor(int newColor) {
		mNewColor.setColor(newColor);
		mColorPicker.setColor(newColor);
	}

	/**
	 * This returns the dialog's own array, so callers can recolor the live panels; setUp fills it
	 * while the constructor runs.
	 */
	public ColorPanelView[] getRecentColorPanelsArray(){
		return this.recentColorPanelsArray;
	}
}
