/*
 * Wires five buttons inside a carousel layout to one click handler that highlights the chosen
 * tool's icon and reports a fixed index to a listener. The constructor stores the carousel and
 * listener, then looks up every button container and icon once, so the carousel must already
 * contain all of those ids. A click on eraser, zoom, wand or background redraws all four icons so
 * only the chosen one shows its pressed drawable, then passes index 0 to 3. Reset changes no icon
 * and passes 4.
 */
package com.obletix.stickerv2.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obletix.memegen6source.R;

public class StickerCarouselHelper implements View.OnClickListener {

    private final LinearLayout carousel;
    private final StickerCarouselListener stickerCarouselListener;

    /**
     * Each tool has a drawable pair: the "on" id is shown for the selected tool and the "off" id
     * for the other tools.
     */
    private int eraser_on = R.drawable.ic_eraser_press;
    private int eraser_off = R.drawable.ic_eraser_outline;
    private int zoom_on = R.drawable.ic_zoom_press;
    private int zoom_off = R.drawable.ic_zoom_outline;
    private int wand_on = R.drawable.ic_magic_wand_press;
    private int wand_off = R.drawable.ic_magic_wand_outline;
    private int back_on = R.drawable.ic_color_back_press;
    private int back_off = R.drawable.ic_color_back_outline;

    /**
     * Clicks land on these container layouts, while the icon ImageViews below are looked up
     * separately and only have their images swapped.
     */
    private LinearLayout buttonEraserL;
    private LinearLayout buttonZoomL;
    private LinearLayout buttonWandL;
    /**
     * Reset has no matching icon field, so pressing it leaves the current highlight as it is.
     */
    private LinearLayout buttonResetL;
    private LinearLayout buttonBackgroundL;

    private ImageView eraserIcon;
    private ImageView zoomIcon;
    private ImageView wandIcon;
    private ImageView backgroundIcon;

    public StickerCarouselHelper(LinearLayout carousel, StickerCarouselListener stickerCarouselListener) {
        this.carousel = carousel;
        this.stickerCarouselListener = stickerCarouselListener;
        // The view lookups must run before any click, since onClick compares the clicked view
        // against these fields. If an id is missing, findViewById returns null and the
        // setOnClickListener call throws NullPointerException.
        initView();
    }

    private void initView() {
        buttonEraserL = carousel.findViewById(R.id.buttonEraserL);
        buttonZoomL = carousel.findViewById(R.id.buttonZoomL);
        buttonWandL = carousel.findViewById(R.id.buttonWandL);
        buttonResetL = carousel.findViewById(R.id.buttonResetL);
        buttonBackgroundL = carousel.findViewById(R.id.buttonBackgroundL);

        buttonEraserL.setOnClickListener(this);
        buttonZoomL.setOnClickListener(this);
        buttonWandL.setOnClickListener(this);
        buttonResetL.setOnClickListener(this);
        buttonBackgroundL.setOnClickListener(this);

        eraserIcon = carousel.findViewById(R.id.eraserIcon);
        zoomIcon = carousel.findViewById(R.id.zoomIcon);
        wandIcon = carousel.findViewById(R.id.wandIcon);
        backgroundIcon = carousel.findViewById(R.id.backgroundIcon);
    }

    /**
     * The clicked view is matched against the stored containers in turn. A view that is none of
     * them calls neither a redraw nor the listener.
     */
    @Override
    public void onClick(View v) {
        // item indexes: 0 eraser, 1 zoom, 2 wand, 3 background, 4 reset
        if (v.equals(buttonEraserL)) {
            // The icons are redrawn before the listener is told, and the listener gets the numeric
            // index rather than the view.
            enableEaraser();
            stickerCarouselListener.itemClicked(0);
        } else if (v.equals(buttonZoomL)) {
            enableZoom();
            stickerCarouselListener.itemClicked(1);
        } else if (v.equals(buttonWandL)) {
            enableWand();
            stickerCarouselListener.itemClicked(2);
        } else if (v.equals(buttonBackgroundL)) {
            enableBackground();
            stickerCarouselListener.itemClicked(3);
        } else if (v.equals(buttonResetL)) {
            // Reset only notifies the listener. It redraws no icon, so whichever tool was
            // highlighted stays highlighted.
            stickerCarouselListener.itemClicked(4);
        }
    }

    /**
     * Each enable method sets all four icons, not just the one that changed. As a result, the end
     * state is the same whatever was selected before, for example going from eraser to wand.
     */
    private void enableWand() {
        wandIcon.setImageResource(wand_on);
        eraserIcon.setImageResource(eraser_off);
        zoomIcon.setImageResource(zoom_off);
        backgroundIcon.setImageResource(back_off);
    }

    private void enableZoom() {
        wandIcon.setImageResource(wand_off);
        eraserIcon.setImageResource(eraser_off);
        zoomIcon.setImageResource(zoom_on);
        backgroundIcon.setImageResource(back_off);
    }

    private void enableEaraser() {
        wandIcon.setImageResource(wand_off);
        eraserIcon.setImageResource(eraser_on);
        zoomIcon.setImageResource(zoom_off);
        backgroundIcon.setImageResource(back_off);
    }

    private void enableBackground() {
        wandIcon.setImageResource(wand_off);
        eraserIcon.setImageResource(eraser_off);
        zoomIcon.setImageResource(zoom_off);
        backgroundIcon.setImageResource(back_on);
    }

    /**
     * The listener is called without a null check, so the helper must be given a non-null one.
     */
    public interface StickerCarouselListener {

        void itemClicked(int itemIndex);
    }

}
