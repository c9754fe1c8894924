// Stand-in for the edmodo Android-Image-Cropper library's CropImageView (not served): a view that
// shows an image fitted inside itself with a crop rectangle the user drags (corners resize, inside
// moves); only the members the app and the stand-in CropImageActivity use.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

    public enum Guidelines { OFF, ON_TOUCH, ON }

    public enum CropShape { RECTANGLE, OVAL }

    public enum ScaleType { FIT_CENTER, CENTER, CENTER_CROP, CENTER_INSIDE }

    private Bitmap bitmap;
    /** crop rectangle in bitmap pixels */
    private final RectF crop = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CropShape cropShape = CropShape.RECTANGLE;
    private int touchMode; // 0 none, 1 move, 2..5 corners
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        invalidate();
    }

    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape;
        invalidate();
    }

    /** The crop rectangle in image pixels. */
    public Rect getCropRect() {
        Rect r = new Rect();
        crop.round(r);
        return r;
    }

    public void setCropRect(Rect rect) {
        if (bitmap == null) return;
        crop.set(rect);
        clampCrop();
        invalidate();
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) return null;
        Rect r = getCropRect();
        if (r.width() <= 0 || r.height() <= 0) return null;
        Bitmap out = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        return cropShape == CropShape.OVAL ? CropImage.toOvalBitmap(out) : out;
    }

    private float scale() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return 1f;
        return Math.min(1f, Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight()));
    }

    private float offX() {
        return (getWidth() - bitmap.getWidth() * scale()) / 2f;
    }

    private float offY() {
        return (getHeight() - bitmap.getHeight() * scale()) / 2f;
    }

    private void clampCrop() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        crop.left = Math.max(0, Math.min(crop.left, w - 1));
        crop.top = Math.max(0, Math.min(crop.top, h - 1));
        crop.right = Math.max(crop.left + 1, Math.min(crop.right, w));
        crop.bottom = Math.max(crop.top + 1, Math.min(crop.bottom, h));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        float s = scale(), ox = offX(), oy = offY();
        RectF dst = new RectF(ox, oy, ox + bitmap.getWidth() * s, oy + bitmap.getHeight() * s);
        canvas.drawBitmap(bitmap, null, dst, paint);
        RectF c = new RectF(ox + crop.left * s, oy + crop.top * s, ox + crop.right * s, oy + crop.bottom * s);
        Path shade = new Path();
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(dst, Path.Direction.CW);
        if (cropShape == CropShape.OVAL) shade.addOval(c, Path.Direction.CW); else shade.addRect(c, Path.Direction.CW);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawPath(shade, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
        canvas.drawRect(c, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        float s = scale();
        float x = (event.getX() - offX()) / s, y = (event.getY() - offY()) / s;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float tol = 40 / s;
                if (Math.abs(x - crop.left) < tol && Math.abs(y - crop.top) < tol) touchMode = 2;
                else if (Math.abs(x - crop.right) < tol && Math.abs(y - crop.top) < tol) touchMode = 3;
                else if (Math.abs(x - crop.left) < tol && Math.abs(y - crop.bottom) < tol) touchMode = 4;
                else if (Math.abs(x - crop.right) < tol && Math.abs(y - crop.bottom) < tol) touchMode = 5;
                else if (crop.contains(x, y)) touchMode = 1;
                else touchMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX, dy = y - lastY;
                if (touchMode == 1) {
                    dx = Math.max(-crop.left, Math.min(dx, bitmap.getWidth() - crop.right));
                    dy = Math.max(-crop.top, Math.min(dy, bitmap.getHeight() - crop.bottom));
                    crop.offset(dx, dy);
                } else if (touchMode == 2) { crop.left = x; crop.top = y; }
                else if (touchMode == 3) { crop.right = x; crop.top = y; }
                else if (touchMode == 4) { crop.left = x; crop.bottom = y; }
                else if (touchMode == 5) { crop.right = x; crop.bottom = y; }
                clampCrop();
                invalidate();
                break;
            default:
                touchMode = 0;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
