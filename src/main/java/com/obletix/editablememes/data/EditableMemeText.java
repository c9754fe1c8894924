/*
 * Holds one stored caption as public fields that are all set by the one constructor. The field
 * names, including uperCase, become Gson's JSON keys, so renaming one changes what stored memes
 * read back as.
 */
package com.obletix.editablememes.data;

/**
 * One caption of a stored editable meme. Gson-serialized.
 */
public class EditableMemeText {
    public int x = 0;
    public int y = 0;
    public int w = 100;
    public int outLine = 2;
    public int colorIn = 0xFFFFFFFF;
    public int colorOut = 0xFF000000;
    public int fontSize = 4;
    public boolean uperCase = true;
    /**
     * EditableMeme.getDisplayName skips a caption whose text is null or blank after trimming, so
     * an empty default adds nothing to the display name.
     */
    public String text = "";
    public int storedFontIndex = 0;
    public int alignment = 1;
    public int maxLines = 2;
    public float rotation = 0f;

    public EditableMemeText(int x, int y, int w, int outLine, int colorIn, int colorOut, int fontSize,
                            boolean uperCase, String text, int storedFontIndex, int alignment, int maxLines,
                            float rotation) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.outLine = outLine;
        this.colorIn = colorIn;
        this.colorOut = colorOut;
        this.fontSize = fontSize;
        this.uperCase = uperCase;
        // The text is kept as given, with no trim here; trimming happens only when EditableMeme
        // builds its display name.
        this.text = text;
        this.storedFontIndex = storedFontIndex;
        this.alignment = alignment;
        this.maxLines = maxLines;
        this.rotation = rotation;
    }
}
