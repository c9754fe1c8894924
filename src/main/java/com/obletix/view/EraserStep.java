/*
 * Plain holder of one stroke's path, reveal size, smoothing and bitmap.
 */
package com.obletix.view;

import android.graphics.Bitmap;
import android.graphics.Path;

public class EraserStep {
	public Path relativePath = null;
	public Float revealSizeRel = null;
	public Integer smoothEdge = null;
	public Bitmap bitmap = null;
}
