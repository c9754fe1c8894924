/*
 * Maps a descendant view's bounds into the coordinate space of an enclosing TextInputLayout. A
 * matrix is built by recursively walking up the parent chain, adding each view's offset, scroll
 * and own transform, and is then applied to the rectangle. Per-thread Matrix and RectF instances
 * are reused across calls instead of allocated each time.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewParent;

import com.google.android.material.textfield.TextInputLayout;

public abstract class TextInputLayoutUtils {
  public static final ThreadLocal<Matrix> matrixHolder = new ThreadLocal<>();
  public static final ThreadLocal<RectF> rectHolder = new ThreadLocal<>();

  /**
   * Get a rect in this ViewGroup's coordinates of the descendantView in TextInputLayout's view tree
   * and return the result in the passed outRect.
   */
  public static void getDescendantRect(TextInputLayout parent, View descendantView, Rect outRect) {
    // Starts from the descendant's local bounds with the origin at 0,0.
    outRect.set(0, 0, descendantView.getWidth(), descendantView.getHeight());

    ThreadLocal<Matrix> matrixHolder = TextInputLayoutUtils.matrixHolder;
    Matrix matrix = matrixHolder.get();
    if (matrix == null) {
      matrix = new Matrix();
      matrixHolder.set(matrix);
    } else {
      // A reused matrix must be reset, or the previous call's transform would compound with this
      // one.
      matrix.reset();
    }

    applyAncestorTransform(parent, descendantView, matrix);

    ThreadLocal<RectF> rectHolder = TextInputLayoutUtils.rectHolder;
    RectF rectF = rectHolder.get();
    if (rectF == null) {
      rectF = new RectF();
      rectHolder.set(rectF);
    }
    rectF.set(outRect);
    matrix.mapRect(rectF);
    // Adding 0.5 before truncating rounds non-negative coordinates to the nearest pixel; e.g. 10.6
    // becomes 11 and 10.4 becomes 10.
    outRect.set(
        (int) (rectF.left + 0.5f),
        (int) (rectF.top + 0.5f),
        (int) (rectF.right + 0.5f),
        (int) (rectF.bottom + 0.5f));
  }

  /**
   * Inverse of the ViewGroup.transformMatrixToLocal() method.
   */
  public static void applyAncestorTransform(TextInputLayout ancestor, View descendant, Matrix matrix) {
    ViewParent parent = descendant.getParent();
    // Recursion stops at ancestor or at a parent that is not a View; if ancestor is not in the
    // chain, the result is relative to the topmost view.
    if (parent instanceof View && parent != ancestor) {
      View vp = (View) parent;
      // Outer ancestors are applied first; this parent's scroll is then subtracted, because
      // scrolling moves children the opposite way.
      applyAncestorTransform(ancestor, vp, matrix);
      matrix.preTranslate(-vp.getScrollX(), -vp.getScrollY());
    }
    // Next comes the view's offset within its parent, and last its own transform such as rotation
    // or scale, when that is not identity.
    matrix.preTranslate(descendant.getLeft(), descendant.getTop());

    Matrix childMatrix = descendant.getMatrix();
    if (!childMatrix.isIdentity()) {
      matrix.preConcat(descendant.getMatrix());
    }
  }

}
