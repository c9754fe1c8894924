/*
 * Holds the mutable style options for one meme text block, which the dialog reads and writes
 * directly. The defaults are size and outline index 2, upper case, white for both colours, and
 * width 100.
 */
package com.obletix.memegenerator2source;

import android.graphics.Color;

public class MemeTextSettings {
    public int outLineSize;
    public int fontSize;
    public int fontType;
    public boolean uperCase;
    public boolean thridRow;
    public boolean lockPosition;
    public int color;
    public int color2;
    public float textWidth;

	public MemeTextSettings() {
		outLineSize = 2; 
	   fontSize = 2; 
	    fontType = 0;
	    uperCase = true;
	    thridRow = false;
	    lockPosition = false;
	    color = Color.WHITE;
	    color2 = Color.WHITE;
	    textWidth = 100;
	}
}
