/*
 * Declares lifecycle callbacks for both SurfaceHolder and SurfaceTexture surfaces, so one
 * implementer can handle either kind of surface.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

public abstract interface SurfaceCallback {
    public abstract void onSurfaceCreated(SurfaceHolder holder);

    public abstract void onSurfaceTextureAvailable(SurfaceTexture texture);

    public abstract void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height);

    public abstract boolean onSurfaceTextureDestroyed(SurfaceTexture texture);

    public abstract void onSurfaceDestroyed(SurfaceHolder holder);

    public abstract void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height);
}
