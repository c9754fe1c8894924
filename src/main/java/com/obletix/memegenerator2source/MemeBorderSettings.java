/*
 * Border sizes as percentages, shared with the border dialog.
 */
package com.obletix.memegenerator2source;

public class MemeBorderSettings {
	//percentages
	public int addBorderVertical = 0;
	public int addBorderHorizontal = 0;
}
