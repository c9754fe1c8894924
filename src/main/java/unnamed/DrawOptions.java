/*
 * Holder for optional draw settings (path, stroke width, color, bitmap), each null until set.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Path;

public final class DrawOptions {
    public Path path = null;
    public Float strokeWidth = null;
    public Integer color = null;
    public Bitmap bitmap = null;
}
