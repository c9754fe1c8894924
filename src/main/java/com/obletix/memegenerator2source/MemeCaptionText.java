/*
 * Holds the layout and styling of one caption: position, width, outline, inner and outer colour,
 * font size and type, flags, and the text. The constructor keeps each field's default whenever an
 * argument falls outside its accepted range.
 */
package com.obletix.memegenerator2source;

public class MemeCaptionText {
    public int x = 0;
    public int y = 0;
    public int w = 100;
    public int outLine = 2;
    public int colorIn = 0;
    public int colorOut = 0;
    public int fontSize = 2;
    public boolean thirdRow = false;
    public boolean uperCase = true;
    public String text = null;
    public int fontType = 0;
    public boolean lockPosition = false;

    public MemeCaptionText(int x, int y, int w, int outLine, int colorIn, int colorOut, int fontSizeP, int fontTypeP,
            boolean thirdRow, boolean uperCase, String text) {
        this.x = x;
        this.y = y;
        this.w = w;
        // An outline outside 0..4 is ignored, so the default of 2 stays.
        if (outLine >= 0 && outLine <= 4) {
            this.outLine = outLine;
        }
        this.colorIn = colorIn;
        this.colorOut = colorOut;
        // Font size and type arrive 1-based and are stored 0-based. For example, fontSizeP 3 gives
        // 2, while fontSizeP 0 gives -1, which is rejected and leaves the default 2.
        int fontSizeLocal = fontSizeP - 1;
        if (fontSizeLocal >= 0 && fontSizeLocal <= 4) {
            fontSize = fontSizeLocal;
        }
        int fontTypeLocal = fontTypeP - 1;
        if (fontTypeLocal >= 0 && fontTypeLocal <= 2) {
            fontType = fontTypeLocal;
        }
        this.thirdRow = thirdRow;
        this.uperCase = uperCase;
        // When uperCase is true, text must be non-null because toUpperCase is called on it.
        if (uperCase) {
            this.text = text.toUpperCase();
        } else {
            this.text = text;
        }
    }
}
