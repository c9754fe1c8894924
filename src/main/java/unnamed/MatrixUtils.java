/*
 * Static matrix helpers: a wrapper for interpolating floats, in-place mapping of an integer Rect
 * through a Matrix, and interpolation of a MatrixState between a start and an end state. mapRect
 * writes through the shared scratchRect, so concurrent calls share that state.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

public abstract class MatrixUtils {
    public static final Matrix scratchMatrix = new Matrix();
    public static final Matrix scratchMatrix2 = new Matrix();
    public static final RectF scratchRect = new RectF();

    public static float lerp(float f, float f2, float f3) {
        return ArrayFactory.interpolate(f2, f, f3, f);
    }

    public static void mapRect(Matrix matrix, Rect rect) {
        RectF rectF = scratchRect;
        rectF.set(rect);
        matrix.mapRect(rectF);
        // Casting truncates toward zero, so a mapped edge of 2.7 becomes 2 and -2.7 becomes -2.
        rect.set((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
    }

    public static void interpolateTransform(MatrixState matrixStateResult, MatrixState matrixStateStart, float fStartRotation, float fStartPivotX, MatrixState matrixStateEnd, float endRotation, float endPivotX, float interpolation) {
        matrixStateResult.set(matrixStateStart);
        Matrix matrixX = matrixStateResult.matrix;
        if (!MatrixState.isEqual(matrixStateStart.zoom, matrixStateEnd.zoom)) {
            matrixStateResult.zoomTo(lerp(matrixStateStart.zoom, matrixStateEnd.zoom, interpolation), fStartRotation, fStartPivotX);
        }
        float f = matrixStateStart.rotation;
        float f2 = matrixStateEnd.rotation;
        // NaN means no rotation change; rotation is applied only when one of the branches below
        // computes a value.
        float fLerp2 = Float.NaN;
        if (Math.abs(f - f2) > 180.0f) {
            // take the shorter way around by moving negative angles into 0..360
            if (f < 0.0f) {
                f += 360.0f;
            }
            if (f2 < 0.0f) {
                f2 += 360.0f;
            }
            if (!MatrixState.isEqual(f, f2)) {
                fLerp2 = lerp(f, f2, interpolation);
            }
        } else if (!MatrixState.isEqual(f, f2)) {
            fLerp2 = lerp(f, f2, interpolation);
        }
        if (!Float.isNaN(fLerp2)) {
            // postRotate adds to the current rotation, so the current value is negated and the
            // target added to rotate by just the difference.
            float f3 = -matrixStateResult.rotation;
            MatrixState.ensureValid(fLerp2);
            MatrixState.ensureValid(fStartRotation);
            MatrixState.ensureValid(fStartPivotX);
            matrixX.postRotate(f3 + fLerp2, fStartRotation, fStartPivotX);
            matrixStateResult.updateFromMatrix(false, true);
        }
        // The translation is interpolated from zero toward the gap between the end and start
        // values passed in the pivot positions.
        float fLerp3 = lerp(0.0f, endRotation - fStartRotation, interpolation);
        float fLerp4 = lerp(0.0f, endPivotX - fStartPivotX, interpolation);
        MatrixState.ensureValid(fLerp3);
        MatrixState.ensureValid(fLerp4);
        matrixX.postTranslate(fLerp3, fLerp4);
        matrixStateResult.updateFromMatrix(false, false);
    }
}
