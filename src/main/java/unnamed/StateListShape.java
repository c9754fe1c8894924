/*
 * Builds a state-dependent shape list from an XML selector resource. inflate reads the resource id
 * from a TypedArray, parseItems turns each child item into a ShapeAppearance plus a state spec,
 * and a builder collects these before this immutable copy is made. inflate returns null when there
 * is no usable selector or no items. withCornerOverrides returns the default shape with any
 * per-corner default sizes applied, and hasCustomCorners reports whether anything varies by state.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.Xml;

import com.obletix.MemeGenerator.R;

import java.io.IOException;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParserException;

public final class StateListShape {
    public final int stateCount;
    public final ShapeAppearance defaultShape;
    public final int[][] stateSpecs;
    public final ShapeAppearance[] stateShapes;
    public final StateListCornerSize topLeftCorner;
    public final StateListCornerSize topRightCorner;
    public final StateListCornerSize bottomRightCorner;
    public final StateListCornerSize bottomLeftCorner;

    public StateListShape(StateListShapeBuilder builder) {
        this.stateCount = builder.stateCount;
        this.defaultShape = builder.defaultShape;
        this.stateSpecs = builder.stateSpecs;
        this.stateShapes = builder.stateShapes;
        this.topLeftCorner = builder.topLeftCorner;
        this.topRightCorner = builder.topRightCorner;
        this.bottomRightCorner = builder.bottomRightCorner;
        this.bottomLeftCorner = builder.bottomLeftCorner;
    }

    public static void parseItems(StateListShapeBuilder builder, Context context, XmlResourceParser parser, AttributeSet attributeSet, Resources.Theme theme)
            throws IOException, XmlPullParserException {
        TypedArray obtainStyledAttributes;
        // Items must be direct children of the element the parser is on, which is one level
        // deeper.
        int depth = parser.getDepth() + 1;
        while (true) {
            int next = parser.next();
            // The event codes follow XmlPullParser: 1 is END_DOCUMENT, 2 is START_TAG and 3 is
            // END_TAG.
            if (next == 1) {
                return;
            }
            int depth2 = parser.getDepth();
            // An end tag above child depth is the parent's closing tag, and it ends the item list.
            if (depth2 < depth && next == 3) {
                return;
            }
            // Only item start tags at child depth count, so elements nested inside an item are
            // skipped.
            if (next == 2 && depth2 <= depth && parser.getName().equals("item")) {
                Resources resources = context.getResources();
                int[] attrs = ButtonStyleable.SHAPE_APPEARANCE;
                // With a theme, values that reference theme attributes are resolved; without one,
                // only plain resource values are read.
                if (theme == null) {
                    obtainStyledAttributes = resources.obtainAttributes(attributeSet, attrs);
                } else {
                    obtainStyledAttributes = theme.obtainStyledAttributes(attributeSet, attrs, 0, 0);
                }
                ShapeAppearance shape = ShapeAppearance.builder(context, obtainStyledAttributes.getResourceId(0, 0), obtainStyledAttributes.getResourceId(1, 0)).build();
                // The TypedArray must be recycled once both resource ids have been read; an absent
                // id reads as 0.
                obtainStyledAttributes.recycle();
                // attributeSet is a view over the parser, so at this point it holds the current
                // item's attributes.
                int attributeCount = attributeSet.getAttributeCount();
                int[] stateSet = new int[attributeCount];
                int count = 0;
                for (int i2 = 0; i2 < attributeCount; i2++) {
                    int attributeNameResource = attributeSet.getAttributeNameResource(i2);
                    // Every attribute other than the two shape attributes is treated as a state. A
                    // true value stores the attribute id and a false value stores its negation;
                    // for example, state_pressed=true and state_enabled=false give {pressed,
                    // -enabled}.
                    if (attributeNameResource != R.attr.shapeAppearance && attributeNameResource != R.attr.shapeAppearanceOverlay) {
                        int i3 = count + 1;
                        if (!attributeSet.getAttributeBooleanValue(i2, false)) {
                            attributeNameResource = -attributeNameResource;
                        }
                        stateSet[count] = attributeNameResource;
                        count = i3;
                    }
                }
                // trimStateSet cuts the array down to the number of state attributes found.
                builder.addStateShape(StateSet.trimStateSet(stateSet, count), shape);
            }
        }
    }

    public static StateListShape inflate(Context context, TypedArray typedArray, int i) {
        int resourceId = typedArray.getResourceId(i, 0);
        // A zero id or a resource whose type is not xml yields null without any parsing.
        if (resourceId == 0 || !Objects.equals(context.getResources().getResourceTypeName(resourceId), "xml")) {
            return null;
        }
        StateListShapeBuilder builder = new StateListShapeBuilder();
        builder.reset();
        try (XmlResourceParser xml = context.getResources().getXml(resourceId)) {
            AttributeSet asAttributeSet = Xml.asAttributeSet(xml);
            int next;
            do {
                // Skips ahead to the first start tag; a document with none throws, and the catch
                // turns that into an empty builder and a null result.
                next = xml.next();
            } while (next != 2 && next != 1);
            if (next != 2) {
                throw new XmlPullParserException("No start tag found");
            }
            // Any root element other than selector leaves the builder empty, so null is returned.
            if (xml.getName().equals("selector")) {
                parseItems(builder, context, xml, asAttributeSet, context.getTheme());
            }
        } catch (XmlPullParserException | IOException | Resources.NotFoundException e) {
            // The reset discards items parsed before the error, so a partial list is never
            // returned.
            builder.reset();
        }
        // A stateCount of 0 covers both an empty selector and a failed parse.
        return builder.stateCount != 0 ? new StateListShape(builder) : null;
    }

    public final ShapeAppearance withCornerOverrides() {
        ShapeAppearance shape = this.defaultShape;
        StateListCornerSize bottomLeft = this.bottomLeftCorner;
        StateListCornerSize bottomRight = this.bottomRightCorner;
        StateListCornerSize topRight = this.topRightCorner;
        StateListCornerSize topLeft = this.topLeftCorner;
        // With no corner lists, the default shape is returned as is, without building a copy.
        if (topLeft != null || topRight != null || bottomRight != null || bottomLeft != null) {
            ShapeAppearanceBuilder shapeBuilder = shape.toBuilder();
            if (topLeft != null) {
                shapeBuilder.topLeftCornerSize = topLeft.defaultCornerSize;
            }
            if (topRight != null) {
                shapeBuilder.topRightCornerSize = topRight.defaultCornerSize;
            }
            if (bottomRight != null) {
                shapeBuilder.bottomRightCornerSize = bottomRight.defaultCornerSize;
            }
            if (bottomLeft != null) {
                shapeBuilder.bottomLeftCornerSize = bottomLeft.defaultCornerSize;
            }
            return shapeBuilder.build();
        }
        return shape;
    }

    public final boolean hasCustomCorners() {
        // Returns true when the shape list or any corner list has more than one state; a null
        // corner counts as not varying.
        if (this.stateCount <= 1) {
            StateListCornerSize topLeft = this.topLeftCorner;
            if (topLeft == null || topLeft.stateCount <= 1) {
                StateListCornerSize topRight = this.topRightCorner;
                if (topRight == null || topRight.stateCount <= 1) {
                    StateListCornerSize bottomRight = this.bottomRightCorner;
                    if (bottomRight == null || bottomRight.stateCount <= 1) {
                        StateListCornerSize bottomLeft = this.bottomLeftCorner;
                        if (bottomLeft == null || bottomLeft.stateCount <= 1) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }
}
