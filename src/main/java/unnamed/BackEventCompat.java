/*
 * Snapshot of a platform BackEvent. The constructor reads touch position, progress and swipe edge
 * once through the shared BackEventReader instance and keeps them in final primitive fields, so
 * the object does not track the source event afterwards.
 */
package unnamed;

import android.window.BackEvent;

public final class BackEventCompat {
    public final float touchX;
    public final float touchY;
    public final float progress;
    public final int swipeEdge;

    public BackEventCompat(BackEvent backEvent) {
        BackEventReader reader = BackEventReader.INSTANCE;
        float touchX = reader.getTouchX(backEvent);
        float touchY = reader.getTouchY(backEvent);
        float progress = reader.getProgress(backEvent);
        int swipeEdge = reader.getSwipeEdge(backEvent);
        this.touchX = touchX;
        this.touchY = touchY;
        this.progress = progress;
        this.swipeEdge = swipeEdge;
    }

    @Override
    public String toString() {
        // Appends the four stored values in field order, then hands swipeEdge and the closing
        // brace to StringUtil.appendAndClose to finish the text.
        return StringUtil.appendAndClose(new StringBuilder("BackEventCompat{touchX=").append(touchX).append(", touchY=").append(touchY)
                .append(", progress=").append(progress).append(", swipeEdge="), swipeEdge, '}');
    }
}
