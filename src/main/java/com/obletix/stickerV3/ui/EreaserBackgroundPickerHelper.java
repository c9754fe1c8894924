/*
 * Connects ten background swatch ImageViews to the indexes 0 to 9, in the order they are looked
 * up. A click marks that swatch by removing its padding and giving every other swatch 5dp padding,
 * then passes the index to the listener. reset does the same for index 0.
 */
package com.obletix.stickerV3.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.obletix.help.DpiHelper;
import com.obletix.memegen6source.R;

public class EreaserBackgroundPickerHelper {

    public interface EraserBackgroundListener {
        public void backgroundSelected(int index);
    }

    /**
     * Index 3 is the green grid swatch and index 8 is the green circle swatch, matching the
     * positions set in the constructor.
     */
    private static final int greenGridIndexes[] = {3, 8};

    private ImageView [] buttons;
    private final EraserBackgroundListener eraserBackgroundListener;
    /**
     * The starting value of 5 is replaced in the constructor by 5dp converted to pixels for the
     * activity.
     */
    private int paddding5dpInPx = 5;

    public EreaserBackgroundPickerHelper(Activity hostingActivity, View rootView, EraserBackgroundListener eraserBackgroundListener ) {
        super();
        buttons = new ImageView[10];
        buttons[0]=(ImageView)rootView.findViewById(R.id.imageLightGrid);
        buttons[1]=(ImageView)rootView.findViewById(R.id.imageDarkGrid);

        buttons[2]=(ImageView)rootView.findViewById(R.id.imagePinkGrid);

        buttons[3]=(ImageView)rootView.findViewById(R.id.imageGreenGrid);

        buttons[4]=(ImageView)rootView.findViewById(R.id.imageBlueGrid);

        buttons[5]=(ImageView)rootView.findViewById(R.id.imageYellowCircle);

        buttons[6]=(ImageView)rootView.findViewById(R.id.imagePinkCircle);

        buttons[7]=(ImageView)rootView.findViewById(R.id.imageBlueCircle);

        buttons[8]=(ImageView)rootView.findViewById(R.id.imageGreenCircle);

        buttons[9]=(ImageView)rootView.findViewById(R.id.imageVioletCircle);

        this.eraserBackgroundListener = eraserBackgroundListener;
        this.paddding5dpInPx = DpiHelper.dpToPx(hostingActivity, 5);

        for (int i = 0; i < buttons.length; i++) {
            // A final copy of the loop index, so each click listener keeps its own position.
            final int index = i;
            buttons[i].setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The highlight is updated before the listener runs, so the listener sees the
                    // new selection already shown.
                    changeButtonSelected(index);
                    eraserBackgroundListener.backgroundSelected(index);
                }
            });
        }
    }

    /**
     * The selected swatch gets zero padding and all the others get the 5dp padding. This makes the
     * selected image draw larger within its view.
     */
    private void changeButtonSelected(int indexSelected) {
        for (int i = 0; i < buttons.length; i++) {
            if (indexSelected == i) {
                buttons[i].setPadding(0, 0, 0, 0);
            } else {
                buttons[i].setPadding(paddding5dpInPx, paddding5dpInPx, paddding5dpInPx, paddding5dpInPx);
            }
        }
    }

    public void reset() {
        changeButtonSelected(0);
        eraserBackgroundListener.backgroundSelected(0);
    }


    /**
     * Returns true only for 3 and 8. Any other index, including one outside 0 to 9, gives false.
     */
    public static boolean isIndexGreenColor(int selectedIndex) {
        for (int i = 0; i < greenGridIndexes.length; i++) {
            if (greenGridIndexes[i] == selectedIndex) {
                return true;
            }
        }
        return false;

    }

}
