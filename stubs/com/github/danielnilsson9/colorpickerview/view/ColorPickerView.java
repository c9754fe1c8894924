// Stand-in for the danielnilsson9 ColorPickerView library's ColorPickerView (not served):
// a saturation/value square with a hue bar on its right; only the members the app calls.
package com.github.danielnilsson9.colorpickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int newColor);
    }

    private final float[] hsv = new float[] {0f, 0f, 0f};
    /**
     * Alpha is only carried over from setColor; there is no alpha slider, while the library can
     * show one so the user can change it.
     */
    private int alpha = 0xff;
    private OnColorChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean touchOnHue;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    public void setColor(int color) {
        setColor(color, false);
    }

    public void setColor(int color, boolean callback) {
        alpha = Color.alpha(color);
        Color.colorToHSV(color, hsv);
        invalidate();
        if (callback && listener != null) {
            listener.onColorChanged(getColor());
        }
    }

    private float hueBarWidth() {
        return Math.max(1f, getWidth() * 0.15f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? w * 3 / 4 : Math.min(MeasureSpec.getSize(heightMeasureSpec), w);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), sq = w - hueBarWidth() - 8;
        if (w <= 0 || h <= 0 || sq <= 0) return;
        int hueColor = Color.HSVToColor(new float[] {hsv[0], 1f, 1f});
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new LinearGradient(0, 0, sq, 0, Color.WHITE, hueColor, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, sq, h, paint);
        paint.setShader(new LinearGradient(0, 0, 0, h, 0x00000000, Color.BLACK, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, sq, h, paint);
        paint.setShader(new LinearGradient(0, 0, 0, h,
                new int[] {Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED},
                null, Shader.TileMode.CLAMP));
        canvas.drawRect(w - hueBarWidth(), 0, w, h, paint);
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(hsv[1] * sq, (1f - hsv[2]) * h, 10, paint);
        float hy = (1f - hsv[0] / 360f) * h;
        canvas.drawRect(w - hueBarWidth(), hy - 3, w, hy + 3, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float w = getWidth(), h = getHeight(), sq = w - hueBarWidth() - 8;
        if (w <= 0 || h <= 0) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchOnHue = event.getX() > sq;
        }
        float y = Math.max(0f, Math.min(h, event.getY()));
        if (touchOnHue) {
            hsv[0] = Math.max(0f, Math.min(359.9f, (1f - y / h) * 360f));
        } else {
            hsv[1] = Math.max(0f, Math.min(1f, event.getX() / sq));
            hsv[2] = 1f - y / h;
        }
        invalidate();
        if (listener != null) {
            listener.onColorChanged(getColor());
        }
        return true;
    }
}
