/*
 * Shows a loaded bitmap in a GeneratorActivity's caption panel and then reports the load to the
 * activity. Every mode value runs the same steps.
 */
package unnamed;

import android.graphics.Bitmap;

import com.obletix.memegen6source.GeneratorActivity;

public final class CaptionRunnable implements Runnable {
    public final int mode;
    public final ActivityHolder holder;
    public final Bitmap bitmap;

    public CaptionRunnable(ActivityHolder holder, Bitmap bitmap, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        switch(this.mode) {
            case 0:
                GeneratorActivity activity = this.holder.activity;
                // The bitmap and the draw-done listener are set before invalidate requests a
                // redraw. Only after that does onBitmapLoaded run, with false as its flag.
                activity.captionPanel.setBitmap(this.bitmap, activity.drawFlag);
                activity.captionPanel.setDrawDoneListenerCaptions(new ShareListener(activity));
                activity.captionPanel.invalidate();
                GeneratorActivity.onBitmapLoaded(activity, this.bitmap, false);
                break;
            default:
                activity = this.holder.activity;
                activity.captionPanel.setBitmap(this.bitmap, activity.drawFlag);
                activity.captionPanel.setDrawDoneListenerCaptions(new ShareListener(activity));
                activity.captionPanel.invalidate();
                GeneratorActivity.onBitmapLoaded(activity, this.bitmap, false);
        }

    }
}
