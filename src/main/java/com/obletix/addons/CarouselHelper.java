/*
 * Turns eight image views, found by id inside the given layout, into a single-choice selector
 * whose chosen item has the highlight background and whose others have the plain background.
 * initCarosel must run first: it stores the listener and both colors in static fields, marks index
 * 0 as selected, and gives each view a click handler. A click recolors every view through
 * setSelectedColor and then reports the clicked index to the listener, if one is set.
 */
package com.obletix.addons;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.theartofdev.edmodo.cropper.R;

public class CarouselHelper {
    public interface CarouselListener {
        public void itemSelected(int itemIndex);
    }

    /**
     * Static and read at click time, so a later initCarosel call also redirects clicks from
     * carousels wired earlier.
     */
    private static CarouselListener carouselListener;
    private static int zomboActionBarColor;
    private static int zomboBackGround;

    public static void initCarosel(LinearLayout carousel, Context context, CarouselListener carouselListenerP) {
        carouselListener = carouselListenerP;

        zomboActionBarColor = context.getResources().getColor(R.color.zombo_cropper_app_red);
        zomboBackGround = context.getResources().getColor(R.color.zombo_cropper_back);


        ImageView carRatBig = (ImageView) carousel.findViewById(R.id.carRatBig);
        ImageView carRat43 = (ImageView) carousel.findViewById(R.id.carRat43);
        ImageView carRat169 = (ImageView) carousel.findViewById(R.id.carRat169);
        ImageView carRat11 = (ImageView) carousel.findViewById(R.id.carRat11);
        ImageView carRat916 = (ImageView) carousel.findViewById(R.id.carRat916);
        ImageView carRat34 = (ImageView) carousel.findViewById(R.id.carRat34);
        ImageView carRatCircle = (ImageView) carousel.findViewById(R.id.carRatCircle);
        ImageView carRatEllipse = (ImageView) carousel.findViewById(R.id.carRatEllipse);

        // Array position, not lookup order, is the index reported: a click on carRat34 reports 4
        // and a click on carRat916 reports 5.
        final ImageView[] imageRatioArray = {carRatBig, carRat43, carRat169, carRat11, carRat34, carRat916, carRatCircle, carRatEllipse};

        for (int i=0;i<imageRatioArray.length;i++) {
            final ImageView temImage = imageRatioArray[i];
            // The anonymous listener can only capture an effectively final value, so the loop
            // index is copied.
            final int iCopy = i;
            switchIcon(i==0, temImage, i);

            temImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedColor(imageRatioArray, iCopy);
                    if (carouselListener!=null) {
                        carouselListener.itemSelected(iCopy);
                    }
                }
            });
        }
    }

    /**
     * Walks the whole array so the previously selected view loses its highlight in the same pass.
     */
    private static void setSelectedColor(ImageView[] imageRatioArray, int selected) {
        for (int i=0;i<imageRatioArray.length;i++) {
            ImageView temImage = imageRatioArray[i];
            switchIcon(i==selected, temImage, i);
        }
    }

    private static void switchIcon(boolean status, ImageView temImage, int index) {
        // True means selected and gets the highlight color; false gets the plain background.
        if (status) {
            temImage.setBackgroundColor(zomboActionBarColor);
        }
        else {
            temImage.setBackgroundColor(zomboBackGround);
        }
    }
}
