/*
 * Array adapter for a font-picker list that draws each row's text in a typeface matched to its
 * position, so entry i is shown with fontsArray[i]. The constructor loads every typeface once.
 * getView and getDropDownView both let ArrayAdapter build or recycle the row, then restyle the
 * text view whose id was passed in.
 */
package com.obletix.memegen6source;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class TextFontAdapter extends ArrayAdapter {
	/**
	 * The size of 17 matches indices 0 to 16 filled below. Position is used directly as the index,
	 * so the string list must be in the same order. A position of 17 or more throws
	 * ArrayIndexOutOfBoundsException, which changeFontForTextViews catches, so that row keeps
	 * whatever typeface its view already had.
	 */
	Typeface[] fontsArray = new Typeface[17];
	/**
	 * Saved so each row's text view can be found again when its typeface is applied.
	 */
	private final int textViewResourceId;

	public TextFontAdapter(Context context, int resource, int textViewResourceId, ArrayList<String> objects) {
		super(context, resource, textViewResourceId, objects);
		this.textViewResourceId = textViewResourceId;

		// Loading here means each asset is read once per adapter rather than once per drawn row.
		setUpTyfaces(context);
	}

	private void setUpTyfaces(Context context) {
		fontsArray[0] = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/impact2.otf");
		fontsArray[1] = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/LDFComicSans.ttf");
		// Index 2 is the system default font rather than an asset, so the third list entry is
		// drawn plain.
		fontsArray[2] = Typeface.DEFAULT;
		fontsArray[3] = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Amatic-Bold.ttf");
		fontsArray[4] = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Armalite_rifle.ttf");
		fontsArray[5] = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Black_jack.ttf");
		fontsArray[6] = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Capture_it.ttf");
		fontsArray[7] = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/EraserRegular.ttf");
		fontsArray[8] = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/GrandHotel-Regular.otf");
		fontsArray[9] = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/KaushanScript-Regular.otf");
		fontsArray[10] = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Lobster_1.3.otf");
		fontsArray[11] = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/LobsterTwo-Bold.otf");
		fontsArray[12] = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Pacifico.ttf");
		fontsArray[13] = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Quick_end_jerk.ttf");
		fontsArray[14] = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Top_Secret.ttf");
		fontsArray[15] = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/TrashHand.ttf");
		fontsArray[16] = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Troika.otf");

	}

	/**
	 * The row layout must contain the text view given to the constructor. If it doesn't, the null
	 * dereference is caught and logged.
	 */
	public void changeFontForTextViews(View v, int position) {
		try {
			TextView tw = (TextView) v.findViewById(textViewResourceId);
			tw.setTypeface(fontsArray[position]);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Super builds or reuses the row and sets its string. The typeface is set afterwards on
		// every call because a recycled view still carries the typeface of the row it last showed.
		View v = super.getView(position, convertView, parent);
		changeFontForTextViews(v, position);
		return v;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// The open dropdown gets the same per-position typeface as the collapsed view.
		View v = super.getDropDownView(position, convertView, parent);
		changeFontForTextViews(v, position);
		return v;
	}

}
