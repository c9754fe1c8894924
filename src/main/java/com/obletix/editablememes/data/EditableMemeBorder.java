/*
 * Holds a stored meme's border as public fields that are all set by the one constructor and then
 * read or written directly. The field names are what Gson writes as JSON keys, so renaming a field
 * changes the stored format.
 */
package com.obletix.editablememes.data;

/**
 * The border settings of a stored editable meme (the MemeData border fields). Gson-serialized.
 */
public class EditableMemeBorder {
    public int top = 0;
    public int bottom = 0;
    public int left = 0;
    public int right = 0;
    public boolean square = false;
    public int color = 0xFF000000;
    public boolean squareWithOtherBorders = false;
    public boolean roundCorners = false;

    /**
     * Every field is assigned here, so the defaults above only hold for an instance made without
     * this constructor.
     */
    public EditableMemeBorder(int top, int bottom, int left, int right, boolean square, int color,
                              boolean squareWithOtherBorders, boolean roundCorners) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
        this.square = square;
        this.color = color;
        this.squareWithOtherBorders = squareWithOtherBorders;
        this.roundCorners = roundCorners;
    }
}
