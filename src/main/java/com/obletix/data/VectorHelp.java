/*
 * Point-in-rectangle test for an Android RectF that counts points on the edges as inside.
 */
package com.obletix.data;

import android.graphics.RectF;

public class VectorHelp {
	
	public static boolean isInsideRect(RectF rect, float x, float y) {
		boolean xCoordinate = false;
		boolean yCoordinate = false;
		// A rect with left greater than right, or top greater than bottom, never matches.
		if (rect.left<=x && rect.right>=x) {
			xCoordinate = true;
		}
		if (rect.top<=y && rect.bottom>=y) {
			yCoordinate = true;
		}
		if (xCoordinate && yCoordinate) {
			return true;
		}
		
		return false;
	}

}
