/*
 * Holds the anchor a FlexboxLayoutManager lays out from: the adapter position, the flex line, a
 * pixel coordinate, and whether filling runs from the end. reset clears the anchor and works out
 * the fill direction from the manager's wrap and direction settings. assignCoordinate then sets
 * the coordinate to the padded start or end edge. Both methods read the manager's current state,
 * so they give correct results only after that state is set.
 */
package unnamed;

import com.google.android.flexbox.FlexboxLayoutManager;

public final class AnchorInfo {
    public final FlexboxLayoutManager layoutManager;
    public int coordinate;
    public boolean valid;
    public boolean layoutFromEnd;
    public boolean assignedFromSavedState;
    public int position;
    public int flexLinePosition;
    public int perpendicularCoordinate;

    public AnchorInfo(FlexboxLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        // perpendicularCoordinate is set only here; reset leaves it unchanged.
        perpendicularCoordinate = 0;
    }

    public static void assignCoordinate(AnchorInfo anchorInfo) {
        FlexboxLayoutManager flexboxLayoutManager = anchorInfo.layoutManager;
        if (!flexboxLayoutManager.isMainAxisDirectionHorizontal()) {
            // With a vertical main axis in right-to-left layout, the start edge is measured from
            // the right, so width 500 and start padding 16 give 484; the end case still uses
            // getEndAfterPadding, as the general branch does.
            if (flexboxLayoutManager.mIsRtl) {
                if (anchorInfo.layoutFromEnd) {
                    anchorInfo.coordinate = flexboxLayoutManager.mOrientationHelper.getEndAfterPadding();
                } else {
                    anchorInfo.coordinate = flexboxLayoutManager.getWidth() - flexboxLayoutManager.mOrientationHelper.getStartAfterPadding();
                }
                return;
            }
        }
        if (anchorInfo.layoutFromEnd) {
            anchorInfo.coordinate = flexboxLayoutManager.mOrientationHelper.getEndAfterPadding();
        } else {
            anchorInfo.coordinate = flexboxLayoutManager.mOrientationHelper.getStartAfterPadding();
        }
    }

    public static void reset(AnchorInfo anchorInfo) {
        anchorInfo.position = -1;
        anchorInfo.flexLinePosition = -1;
        // Integer.MIN_VALUE marks the coordinate as not yet assigned, in the same way that -1 does
        // for position and flexLinePosition.
        anchorInfo.coordinate = Integer.MIN_VALUE;
        anchorInfo.valid = false;
        anchorInfo.assignedFromSavedState = false;
        FlexboxLayoutManager flexboxLayoutManager = anchorInfo.layoutManager;
        if (flexboxLayoutManager.isMainAxisDirectionHorizontal()) {
            int flexWrap = flexboxLayoutManager.mFlexWrap;
            // A wrap value of 0 lets the direction code decide: with a horizontal main axis and
            // direction 1, layoutFromEnd becomes true. Any other wrap value sets layoutFromEnd
            // only when that value is 2.
            if (flexWrap == 0) {
                anchorInfo.layoutFromEnd = flexboxLayoutManager.mFlexDirection == 1;
            } else {
                anchorInfo.layoutFromEnd = flexWrap == 2;
            }
        } else {
            int flexWrap = flexboxLayoutManager.mFlexWrap;
            if (flexWrap == 0) {
                anchorInfo.layoutFromEnd = flexboxLayoutManager.mFlexDirection == 3;
            } else {
                anchorInfo.layoutFromEnd = flexWrap == 2;
            }
        }
    }

    @Override
    public final String toString() {
        return "AnchorInfo{mPosition=" + this.position + ", mFlexLinePosition=" + this.flexLinePosition + ", mCoordinate=" + this.coordinate + ", mPerpendicularCoordinate=" + this.perpendicularCoordinate + ", mLayoutFromEnd=" + this.layoutFromEnd + ", mValid=" + this.valid + ", mAssignedFromSavedState=" + this.assignedFromSavedState + '}';
    }
}
