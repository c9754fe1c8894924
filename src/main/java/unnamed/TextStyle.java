/*
 * Holds the position, text and styling of one text block, plus the state used while editing it.
 * copy and copyFrom duplicate most fields: the result gets its own bounds, its own fitter copy and
 * its own offset values, but shares the snapshot reference. copyPartialFrom takes only the look.
 * The vertical position in effect is startY minus yOffset while offsetPending is set, until
 * commitPendingY folds the offset in. synced and syncedText record whether the text still matches
 * what markSynced captured.
 */
package unnamed;

import android.graphics.Color;

/**
 * Layout, text and style of a single text block. ARGB defaults: textColor is opaque white and
 * outlineColor is opaque black.
 */
public final class TextStyle {
    public static final SortComparator COMPARATOR = new SortComparator(2);
    public boolean allCaps = false;
    public boolean shadowEnabled = false;
    public boolean editable = true;
    public TextFitter fitter;
    public int selectedIndex = -1;
    public int layoutMode = 2;
    /**
     * Filled by saveSnapshot with a separate copy. copy and copyFrom pass this reference on
     * instead of copying it.
     */
    public TextStyle snapshot;
    public final CanvasOffset offset = new CanvasOffset(3);
    public boolean locked = false;
    public float left = 0.0f;
    public float centerX = 0.0f;
    /**
     * Committed vertical position; getCurrentY gives the value actually in effect.
     */
    public float startY = 0.0f;
    public float top = 0.0f;
    public float bottom = 0.0f;
    public float right = 0.0f;
    public int textStyle = 0;
    public String text = "";
    /**
     * The text captured by the last markSynced. It is null until then, and while null,
     * checkTextChanged cannot clear synced.
     */
    public String syncedText = null;
    public int outlineWidth = 1;
    public float rotation = 0.0f;
    public float savedRotation = 0.0f;
    /**
     * Each copy gets its own Rect4, but that Rect4 keeps the source's owner rather than the new
     * style.
     */
    public Rect4 bounds = new Rect4(this);
    public int fontIndex = 4;
    public int alignment = 2;
    public int textColor = Color.WHITE;
    public int outlineColor = Color.BLACK;
    public boolean outlineEnabled = true;
    /**
     * Share of the canvas width the block spans, as used by computeBounds; 100 means full width.
     */
    public float widthPercent = 100.0f;
    public float textSize = -1.0f;
    public float yOffset = 0.0f;
    /**
     * While true, getCurrentY subtracts yOffset from startY.
     */
    public boolean offsetPending = false;
    public boolean customSize = false;
    public int maxLines = -1;
    public boolean autoSize = false;
    public boolean autoPosition = false;
    public boolean visible = true;
    public boolean synced = false;
    /**
     * Index into getScale; only 0 to 5 have their own multiplier.
     */
    public int sizeLevel = 1;

    public static TextStyle copy(TextStyle source) {
        TextStyle result = new TextStyle();
        result.left = source.left;
        result.centerX = source.centerX;
        result.startY = source.startY;
        result.top = source.top;
        result.bottom = source.bottom;
        result.right = source.right;
        result.textStyle = source.textStyle;
        result.text = source.text;
        result.fontIndex = source.fontIndex;
        result.alignment = source.alignment;
        result.textColor = source.textColor;
        result.outlineColor = source.outlineColor;
        result.outlineEnabled = source.outlineEnabled;
        result.widthPercent = source.widthPercent;
        result.yOffset = source.yOffset;
        result.offsetPending = source.offsetPending;
        result.customSize = source.customSize;
        result.autoSize = source.autoSize;
        result.autoPosition = source.autoPosition;
        result.synced = source.synced;
        result.syncedText = source.syncedText;
        result.outlineWidth = source.outlineWidth;
        result.rotation = source.rotation;
        // savedRotation is taken from the source's current rotation, not its savedRotation, so in
        // the copy both values are equal.
        result.savedRotation = source.rotation;
        Rect4 sourceBounds = source.bounds;
        // A new Rect4 means later edits to either style's bounds do not touch the other.
        Rect4 copiedBounds = new Rect4(sourceBounds.owner);
        copiedBounds.left = sourceBounds.left;
        copiedBounds.top = sourceBounds.top;
        copiedBounds.right = sourceBounds.right;
        copiedBounds.bottom = sourceBounds.bottom;
        result.bounds = copiedBounds;
        result.allCaps = source.allCaps;
        result.shadowEnabled = source.shadowEnabled;
        result.editable = source.editable;
        result.visible = source.visible;
        result.maxLines = source.maxLines;
        TextFitter sourceFitter = source.fitter;
        if (sourceFitter != null) {
            // The fitter is duplicated with copy(). A null source fitter leaves the new style's
            // fitter null.
            result.fitter = sourceFitter.copy();
        }
        result.selectedIndex = source.selectedIndex;
        result.layoutMode = source.layoutMode;
        // Shared, not copied: both styles point at the same snapshot object.
        result.snapshot = source.snapshot;
        result.sizeLevel = source.sizeLevel;
        CanvasOffset sourceOffset = source.offset;
        int x = sourceOffset.x;
        CanvasOffset targetOffset = result.offset;
        // The offset field is final, so its values are copied into the result's own CanvasOffset
        // instead of the object being replaced.
        targetOffset.x = x;
        targetOffset.y = sourceOffset.y;
        result.locked = source.locked;
        return result;
    }

    /**
     * Restores layout defaults for an auto-placed block: 91% width, auto size and auto position,
     * caps and shadow on, rotation zeroed and any pending offset dropped without being applied.
     * Text, colors, font and position are kept.
     */
    public final void reset() {
        this.layoutMode = 0;
        this.widthPercent = 91.0f;
        this.textSize = -1.0f;
        this.rotation = 0.0f;
        this.savedRotation = 0.0f;
        this.offsetPending = false;
        this.customSize = false;
        this.autoSize = true;
        this.autoPosition = true;
        this.allCaps = true;
        this.shadowEnabled = true;
        this.visible = true;
    }

    /**
     * Folds a pending offset into startY. For example, startY 200 with yOffset 30 becomes 170, and
     * offsetPending becomes false. The Y value is read before the flag is cleared, because
     * getCurrentY subtracts only while the flag is set.
     */
    public final void commitPendingY() {
        if (this.offsetPending) {
            float currentY = getCurrentY();
            this.offsetPending = false;
            this.startY = currentY;
        }
    }

    /**
     * Sets left and right so the block spans widthPercent of width, centred on centerX; top and
     * bottom are untouched. For example, width 1000, 80% and centerX 500 give halfWidth 400 and
     * shift 0, so left is 100 and right is 900. A centerX of 600 moves both by 100.
     */
    public final void computeBounds(int width) {
        float scale = this.widthPercent / 100.0f;
        float fullWidth = (float) width;
        float shift = this.centerX - (fullWidth / 2.0f);
        float halfWidth = (scale * fullWidth) / 2.0f;
        float center = fullWidth / 2.0f;
        this.left = (center - halfWidth) + shift;
        this.right = center + halfWidth + shift;
    }

    /**
     * Clears synced only when both texts are non-null and differ; it never sets synced back to
     * true.
     */
    public final void checkTextChanged() {
        String str = this.syncedText;
        if (str != null && this.text != null && !str.equals(this.text)) {
            this.synced = false;
        }
    }

    public final void markSynced() {
        this.synced = true;
        this.syncedText = this.text;
    }

    /**
     * Copies the same fields as copy, but into this instance. If source.fitter is null, the fitter
     * already here is kept rather than cleared.
     */
    public final void copyFrom(TextStyle source) {
        this.left = source.left;
        this.centerX = source.centerX;
        this.startY = source.startY;
        this.top = source.top;
        this.bottom = source.bottom;
        this.right = source.right;
        this.textStyle = source.textStyle;
        this.text = source.text;
        this.fontIndex = source.fontIndex;
        this.alignment = source.alignment;
        this.textColor = source.textColor;
        this.outlineColor = source.outlineColor;
        this.outlineEnabled = source.outlineEnabled;
        this.widthPercent = source.widthPercent;
        this.yOffset = source.yOffset;
        this.offsetPending = source.offsetPending;
        this.customSize = source.customSize;
        this.autoSize = source.autoSize;
        this.autoPosition = source.autoPosition;
        this.synced = source.synced;
        this.syncedText = source.syncedText;
        this.outlineWidth = source.outlineWidth;
        this.rotation = source.rotation;
        this.savedRotation = source.rotation;
        Rect4 sourceBounds = source.bounds;
        Rect4 copiedBounds = new Rect4(sourceBounds.owner);
        copiedBounds.left = sourceBounds.left;
        copiedBounds.top = sourceBounds.top;
        copiedBounds.right = sourceBounds.right;
        copiedBounds.bottom = sourceBounds.bottom;
        this.bounds = copiedBounds;
        this.allCaps = source.allCaps;
        this.shadowEnabled = source.shadowEnabled;
        this.editable = source.editable;
        this.visible = source.visible;
        this.maxLines = source.maxLines;
        TextFitter sourceFitter = source.fitter;
        if (sourceFitter != null) {
            this.fitter = sourceFitter.copy();
        }
        this.selectedIndex = source.selectedIndex;
        this.layoutMode = source.layoutMode;
        this.snapshot = source.snapshot;
        this.sizeLevel = source.sizeLevel;
        CanvasOffset sourceOffset = source.offset;
        int x = sourceOffset.x;
        CanvasOffset targetOffset = this.offset;
        targetOffset.x = x;
        targetOffset.y = sourceOffset.y;
        this.locked = source.locked;
    }

    /**
     * Takes only the appearance and width settings, leaving text, position, rotation, bounds and
     * sync state as they were.
     */
    public final void copyPartialFrom(TextStyle source) {
        this.fontIndex = source.fontIndex;
        this.alignment = source.alignment;
        this.textStyle = source.textStyle;
        this.outlineWidth = source.outlineWidth;
        this.layoutMode = source.layoutMode;
        this.widthPercent = source.widthPercent;
        this.textColor = source.textColor;
        this.outlineColor = source.outlineColor;
        this.outlineEnabled = source.outlineEnabled;
        this.sizeLevel = source.sizeLevel;
    }

    public final float getCurrentY() {
        return this.offsetPending ? this.startY - this.yOffset : this.startY;
    }

    /**
     * The snapshot is a new style filled by copyFrom, so later edits to source do not change it.
     * It does share source's own snapshot reference.
     */
    public final void saveSnapshot(TextStyle source) {
        this.snapshot = new TextStyle();
        this.snapshot.copyFrom(source);
    }

    /**
     * Level 1 is the neutral 1.0. Any level outside 0 to 5, including negative ones, also falls
     * back to 1.0 instead of failing.
     */
    public final float getScale() {
        switch (this.sizeLevel) {
            case 0:
                return 0.9f;
            case 1:
                return 1.0f;
            case 2:
                return 1.25f;
            case 3:
                return 1.5f;
            case 4:
                return 2.0f;
            case 5:
                return 3.0f;
            default:
                return 1.0f;
        }
    }

    @Override
    public final String toString() {
        // Debug text only. The width shown is widthPercent, not pixels.
        return "left: " + this.left + " startY: " + this.startY + " right: " + this.right + " width: " + this.widthPercent;
    }
}
