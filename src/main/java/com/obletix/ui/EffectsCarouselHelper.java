/*
 * Runs a carousel of ten effect tiles that can be tapped to select one. The constructor finds the
 * tiles by id, highlights tile 0 and gives each tile a click listener. A tap highlights that tile
 * and then reports its index to the listener. Selection is shown only by swapping each tile's
 * background between a gray and a colored border drawable. The class also labels five deep-fry
 * tiles and maps an index to its preview ImageView.
 */
package com.obletix.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletix.memegen6source.R;

public class EffectsCarouselHelper {

	private final LinearLayout parrentView;
	final int borderGrayRes = R.drawable.view_border_gray;
	final int borderColorRes = R.drawable.view_border_color;
	private final View[] effectsViewArray;

	public EffectsCarouselHelper(final LinearLayout carousel, Context context, EffectsCarouselListener effectsCarouselListenerP) {
		effectsCarouselListener = effectsCarouselListenerP;
		parrentView = carousel;
		effectsViewArray = new View[]{
				carousel.findViewById(R.id.viewEffect01),
				carousel.findViewById(R.id.viewEffect02),
				carousel.findViewById(R.id.viewEffect03),
				carousel.findViewById(R.id.viewEffect04),
				carousel.findViewById(R.id.viewEffect05),
				carousel.findViewById(R.id.viewEffect06),
				carousel.findViewById(R.id.viewEffect07),
				carousel.findViewById(R.id.viewEffect08),
				carousel.findViewById(R.id.viewEffect09),
				carousel.findViewById(R.id.viewEffect10)};

		// The array order sets the indices: viewEffect01 is index 0, and viewEffect10 is index 9.
		for(int i = 0; i < effectsViewArray.length; i++) {
			final View view = effectsViewArray[i];

			// Only index 0 starts with the colored border.
			switchIcon(i == 0, view, i);

			// The anonymous listener needs an effectively final copy of the loop index.
			final int iCopy = i;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The highlight changes before the listener runs. Callers can also call
					// setSelectedColor directly to change the selection without firing the
					// listener.
					setSelectedColor(iCopy);

					if(effectsCarouselListener != null) {
						effectsCarouselListener.itemSelected(iCopy);
					}
				}
			});
		}

		fixText(carousel);
	}

	private void fixText(LinearLayout carousel) {
		// The labels read as the deepFry string, a space, and then 1 to 5.
		String fryStr = carousel.getContext().getString(R.string.deepFry) + " ";

		((TextView) carousel.findViewById(R.id.textFry01)).setText(fryStr + "1");
		((TextView) carousel.findViewById(R.id.textFry02)).setText(fryStr + "2");
		((TextView) carousel.findViewById(R.id.textFry03)).setText(fryStr + "3");
		((TextView) carousel.findViewById(R.id.textFry04)).setText(fryStr + "4");
		((TextView) carousel.findViewById(R.id.textFry05)).setText(fryStr + "5");
	}

	/**
	 * Gives the colored border only to the tile at index selected. An index outside 0 to 9 leaves
	 * every tile gray.
	 */
	public void setSelectedColor(int selected) {

		for(int i = 0; i < effectsViewArray.length; i++) {
			View view = effectsViewArray[i];
			switchIcon(i == selected, view, i);
		}
	}

	private void switchIcon(boolean status, View tempView, int i){
		if(status) {
			tempView.setBackgroundResource(borderColorRes);
		} else {
			tempView.setBackgroundResource(borderGrayRes);
		}
	}

	/**
	 * Preview ids start at 00 while tile ids start at 01, so index 3 returns effectPreview03,
	 * which belongs with tile viewEffect04. Any id outside 0 to 9 returns null.
	 */
	public ImageView getPreviewImageView(int id) {
		ImageView result = null;

		switch(id) {
			case 0:
				result = parrentView.findViewById(R.id.effectPreview00);
				break;
			case 1:
				result = parrentView.findViewById(R.id.effectPreview01);
				break;
			case 2:
				result = parrentView.findViewById(R.id.effectPreview02);
				break;
			case 3:
				result = parrentView.findViewById(R.id.effectPreview03);
				break;
			case 4:
				result = parrentView.findViewById(R.id.effectPreview04);
				break;
			case 5:
				result = parrentView.findViewById(R.id.effectPreview05);
				break;
			case 6:
				result = parrentView.findViewById(R.id.effectPreview06);
				break;
			case 7:
				result = parrentView.findViewById(R.id.effectPreview07);
				break;
			case 8:
				result = parrentView.findViewById(R.id.effectPreview08);
				break;
			case 9:
				result = parrentView.findViewById(R.id.effectPreview09);
				break;
		}

		return result;
	}



	/**
	 * This may be null; the click handler checks it before calling.
	 */
	private EffectsCarouselListener effectsCarouselListener;

	public interface EffectsCarouselListener {
		public void itemSelected(int id);
	}





}
