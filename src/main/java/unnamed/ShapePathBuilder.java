/*
 * Builds the outline of a shape with four corner treatments and four edges inside a rectangle. The
 * first loop goes through corners 0 to 3 (top-right, bottom-right, bottom-left, top-left). For
 * each, it builds the corner's segment path at its size and records one transform that places the
 * corner and one that places the edge after it. The second loop joins corners and straight edges
 * into the output path and, when asked, records shadow operations on the listener's owner. An edge
 * that overlaps a corner goes into a separate path, which is unioned in at the end. Matrices,
 * segment paths and scratch arrays are reused on every call, so one instance must not build two
 * paths at once.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

public final class ShapePathBuilder {
    /**
     * One segment path per corner, indexed 0 top-right, 1 bottom-right, 2 bottom-left, 3 top-left,
     * and rebuilt by every calculatePath call.
     */
    public final SegmentPath[] cornerTreatments;
    /**
     * Per corner, a rotation followed by a move to the corner's bounds point, mapping corner-local
     * points into output coordinates.
     */
    public final Matrix[] edgeMatrices;
    /**
     * Per corner, the transform for the edge that follows it: the same rotation, but moved to the
     * corner's mapped end point.
     */
    public final Matrix[] cornerMatrices;
    public final PointF tempPoint;
    /**
     * Collects edges that overlap a corner; after the loop it is unioned into the output.
     */
    public final Path edgePath;
    /**
     * The bounds rectangle as a path, used to cut an overlapping edge down to its part outside the
     * bounds.
     */
    public final Path boundsPath;
    public final SegmentPath edgeTreatment;
    /**
     * Two-element scratch arrays for mapPoints; they are overwritten constantly, so a value is
     * valid only right after it is mapped.
     */
    public final float[] tempPoints;
    public final float[] tempPoints2;
    public final Path cornerPath;
    public final Path scratchPath;
    /**
     * Always true, so the overlap test always runs.
     */
    public final boolean intersectionCheck;

    public ShapePathBuilder() {
        cornerTreatments = new SegmentPath[4];
        edgeMatrices = new Matrix[4];
        cornerMatrices = new Matrix[4];
        tempPoint = new PointF();
        edgePath = new Path();
        boundsPath = new Path();
        edgeTreatment = new SegmentPath();
        tempPoints = new float[2];
        tempPoints2 = new float[2];
        cornerPath = new Path();
        scratchPath = new Path();
        intersectionCheck = true;
        for (int i = 0; i < 4; i++) {
            cornerTreatments[i] = new SegmentPath();
            edgeMatrices[i] = new Matrix();
            cornerMatrices[i] = new Matrix();
        }
    }

    /**
     * Writes the outline into pathListenerLegacy, which is cleared first. A non-null
     * pathListenerHolder must own a ShapeAppearancePathProvider, which gets corner shadow
     * operations in its corner array, edge ones in its edge array, and has shadow flags i and i+4
     * cleared. A non-null cornerSizes needs at least four entries and replaces the appearance's
     * sizes with fixed ones.
     */
    public final void calculatePath(ShapeAppearance shapeAppearance, float[] cornerSizes, float interpolation, RectF bounds, CallbackHolder pathListenerHolder, Path pathListenerLegacy) {
        pathListenerLegacy.rewind();
        Path edgePath = this.edgePath;
        edgePath.rewind();
        Path boundsPath = this.boundsPath;
        boundsPath.rewind();
        boundsPath.addRect(bounds, Path.Direction.CW);
        int cornerIndex = 0;
        while (cornerIndex < 4) {
            // Without explicit sizes, the index picks the appearance's size in the order
            // top-right, bottom-right, bottom-left, top-left.
            CornerSize cornerSize = cornerSizes == null ?
                (cornerIndex != 1 ? (cornerIndex != 2 ? (cornerIndex != 3 ? shapeAppearance.topRightCornerSize : shapeAppearance.topLeftCornerSize) : shapeAppearance.bottomLeftCornerSize) : shapeAppearance.bottomRightCornerSize) :
                new FixedCornerSize(cornerSizes[cornerIndex]);
            CornerTreatment edgeHelper = (cornerIndex != 1 ?
                (cornerIndex != 2 ? (cornerIndex != 3 ? shapeAppearance.topRightCorner : shapeAppearance.topLeftCorner) : shapeAppearance.bottomLeftCorner) :
                shapeAppearance.bottomRightCorner);
            SegmentPath cornerTreatment = cornerTreatments[cornerIndex];
            // The size is resolved against the bounds, and the corner treatment then fills this
            // corner's segment path using the interpolation.
            float sideSize = cornerSize.getSize(bounds);
            edgeHelper.buildCornerPath(cornerTreatment, interpolation, sideSize);
            int nextCornerIndex = (cornerIndex + 1) % 4;
            // Rotation is 90 degrees times the next index: corner 0 turns 90, corner 1 turns 180,
            // corner 2 turns 270, and corner 3 turns 0 because (3+1)%4 is 0.
            float cornerRotation = 90 * nextCornerIndex;
            edgeMatrices[cornerIndex].reset();
            PointF cornerPoint = tempPoint;
            if (cornerIndex == 1) {
                cornerPoint.set(bounds.right, bounds.bottom);
            } else if (cornerIndex == 2) {
                cornerPoint.set(bounds.left, bounds.bottom);
            } else if (cornerIndex == 3) {
                cornerPoint.set(bounds.left, bounds.top);
            } else {
                cornerPoint.set(bounds.right, bounds.top);
            }
            // setTranslate followed by preRotate means points are first rotated and then moved to
            // the corner point.
            edgeMatrices[cornerIndex].setTranslate(cornerPoint.x, cornerPoint.y);
            edgeMatrices[cornerIndex].preRotate(cornerRotation);
            SegmentPath cornerTreatment2 = cornerTreatments[cornerIndex];
            tempPoints[0] = cornerTreatment2.endX;
            tempPoints[1] = cornerTreatment2.endY;
            // The corner's end point, mapped to output coordinates, becomes the origin of the edge
            // that follows.
            edgeMatrices[cornerIndex].mapPoints(tempPoints);
            cornerMatrices[cornerIndex].reset();
            cornerMatrices[cornerIndex].setTranslate(tempPoints[0], tempPoints[1]);
            cornerMatrices[cornerIndex].preRotate(cornerRotation);
            cornerIndex++;
        }

        for (int i = 0; i < 4; i++) {
            SegmentPath cornerTreatment = cornerTreatments[i];
            cornerTreatment.getClass();
            // Each corner starts at local (0, startY); corner 0 opens the path with moveTo, and
            // the others join with lineTo from the previous edge's end.
            tempPoints[0] = 0.0f;
            tempPoints[1] = cornerTreatment.startY;
            edgeMatrices[i].mapPoints(tempPoints);
            if (i == 0) {
                pathListenerLegacy.moveTo(tempPoints[0], tempPoints[1]);
            } else {
                pathListenerLegacy.lineTo(tempPoints[0], tempPoints[1]);
            }
            cornerTreatments[i].applyToPath(edgeMatrices[i], pathListenerLegacy);
            // The matrix and the segment list are copied, so reusing this builder's objects later
            // does not change the stored shadow operations.
            if (pathListenerHolder != null) {
                SegmentPath cornerTreatment2 = cornerTreatments[i];
                Matrix edgeMatrix = edgeMatrices[i];
                ShapeAppearancePathProvider pathListener = (ShapeAppearancePathProvider) pathListenerHolder.owner;
                pathListener.shadowFlags.set(i, false);
                ShadowOperation[] pathListenerArray = pathListener.cornerShadowOperations;
                cornerTreatment2.finishShadow(cornerTreatment2.endAngle);
                Matrix matrix = new Matrix(edgeMatrix);
                ArrayList segments = new ArrayList(cornerTreatment2.shadowOperations);
                pathListenerArray[i] = new PathShadowOperation(segments, matrix);
            }
            int nextCornerIndex = (i + 1) % 4;
            int previousCornerIndex = i;
            cornerTreatment = cornerTreatments[previousCornerIndex];
            tempPoints[0] = cornerTreatment.endX;
            tempPoints[1] = cornerTreatment.endY;
            edgeMatrices[previousCornerIndex].mapPoints(tempPoints);
            cornerTreatment = cornerTreatments[nextCornerIndex];
            cornerTreatment.getClass();
            tempPoints2[0] = 0.0f;
            tempPoints2[1] = cornerTreatment.startY;
            edgeMatrices[nextCornerIndex].mapPoints(tempPoints2);
            // The edge length is the distance from this corner's end to the next corner's start,
            // reduced by 0.001 and floored at 0; points 10 apart give 9.999, and coinciding points
            // give 0.
            float dx = tempPoints[0] - tempPoints2[0];
            float dy = tempPoints[1] - tempPoints2[1];
            float edgeLength = Math.max(((float) Math.hypot((double) dx, (double) dy)) - 0.001f, 0.0f);
            cornerTreatment = cornerTreatments[i];
            tempPoints[0] = cornerTreatment.endX;
            tempPoints[1] = cornerTreatment.endY;
            edgeMatrices[i].mapPoints(tempPoints);
            float m;
            if (i == 1 || i == 3) {
                m = Math.abs(bounds.centerX() - tempPoints[0]);
            } else {
                m = Math.abs(bounds.centerY() - tempPoints[1]);
            }
            SegmentPath edgeTreatment = this.edgeTreatment;
            edgeTreatment.reset(0.0f, 270.0f, 0.0f);
            Object edgeAppearanceCornerSize;
            if (i == 1) {
                edgeAppearanceCornerSize = shapeAppearance.bottomEdge;
            } else if (i == 2) {
                edgeAppearanceCornerSize = shapeAppearance.leftEdge;
            } else if (i == 3) {
                edgeAppearanceCornerSize = shapeAppearance.topEdge;
            } else {
                edgeAppearanceCornerSize = shapeAppearance.rightEdge;
            }
            edgeAppearanceCornerSize.getClass();
            // The edge is a straight line of edgeLength along local x, drawn through the edge
            // matrix so that it follows the corner's rotation.
            edgeTreatment.lineTo(edgeLength, 0.0f);
            Path edgeTreatmentPath = cornerPath;
            edgeTreatmentPath.reset();
            edgeTreatment.applyToPath(cornerMatrices[i], edgeTreatmentPath);
            // The edge counts as overlapping when it meets the corner before it or the corner
            // after it; each test also replaces cornerPath with its intersection with that corner.
            if (intersectionCheck && (isPathIntersecting(edgeTreatmentPath, i) || isPathIntersecting(edgeTreatmentPath, nextCornerIndex))) {
                // Keep only the part of the edge outside the bounds and draw it separately
                edgeTreatmentPath.op(edgeTreatmentPath, boundsPath, Path.Op.DIFFERENCE);
                tempPoints[0] = 0.0f;
                tempPoints[1] = edgeTreatment.startY;
                cornerMatrices[i].mapPoints(tempPoints);
                // An overlapping edge becomes its own subpath in edgePath, starting at its mapped
                // start point, instead of continuing the main outline.
                edgePath.moveTo(tempPoints[0], tempPoints[1]);
                edgeTreatment.applyToPath(cornerMatrices[i], edgePath);
            } else {
                // Otherwise the edge continues the main outline straight from the corner's end.
                edgeTreatment.applyToPath(cornerMatrices[i], pathListenerLegacy);
            }
            if (pathListenerHolder != null) {
                Matrix edgeTreatmentMatrix = cornerMatrices[i];
                ShapeAppearancePathProvider pathListener = (ShapeAppearancePathProvider) pathListenerHolder.owner;
                pathListener.shadowFlags.set(i + 4, false);
                ShadowOperation[] pathListenerLegacy2 = pathListener.edgeShadowOperations;
                edgeTreatment.finishShadow(edgeTreatment.endAngle);
                Matrix matrix = new Matrix(edgeTreatmentMatrix);
                ArrayList list = new ArrayList(edgeTreatment.shadowOperations);
                pathListenerLegacy2[i] = new PathShadowOperation(list, matrix);
            }
        }
        pathListenerLegacy.close();
        edgePath.close();
        // Closing both paths and then unioning brings the separately drawn edges into the output;
        // this is skipped when no edge overlapped.
        if (!edgePath.isEmpty()) {
            pathListenerLegacy.op(edgePath, Path.Op.UNION);
        }
    }

    /**
     * Draws corner i into scratchPath, intersects the given path with it (changing the given
     * path), and returns true when the intersection's bounds have positive width and height.
     */
    public final boolean isPathIntersecting(Path path, int i) {
        Path scratchPath = this.scratchPath;
        scratchPath.reset();
        cornerTreatments[i].applyToPath(edgeMatrices[i], scratchPath);
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        scratchPath.computeBounds(bounds, true);
        path.op(scratchPath, Path.Op.INTERSECT);
        path.computeBounds(bounds, true);
        return !bounds.isEmpty() || (bounds.width() > 1.0f && bounds.height() > 1.0f);
    }
}
