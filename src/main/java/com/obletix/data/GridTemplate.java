/*
 * Builds a shared list of grid layouts from a fixed table of preview file names, reading each
 * layout's column count, row count and output size from its name. getGridTemplatesList creates the
 * list on its first call and returns the same instance afterwards. getPreview decodes a layout's
 * preview image from the app assets on first request and keeps the bitmap for later calls.
 */
package com.obletix.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obletix.storage.WorkPaths;

import java.io.InputStream;
import java.util.ArrayList;

public class GridTemplate {

	private static String x_S = "x";
	private static String wide_S = "_wide";
	private static String long_S = "_long";
	private static String jpg_S = ".jpg";

	private static int sizeFull = 1024;
	private static int sizeHalf = 512;

	/**
	 * Each name must start with one-digit "<columns>x<rows>", because parsing reads exactly three
	 * characters; "_wide" and "_long" select a half-height or half-width output.
	 */
	private static String[] gridPreviewFileNames = {"1x1" + jpg_S, "1x2" + jpg_S, "1x2" + long_S + jpg_S, "1x3" + jpg_S, "1x3" + long_S + jpg_S,
		"2x1" + jpg_S, "2x1" + wide_S + jpg_S, "2x2" + jpg_S, "2x3" + jpg_S, "2x4" + jpg_S, 
		"3x1" + jpg_S, "3x1" + wide_S + jpg_S, "3x2" + jpg_S, "3x3" + jpg_S, "4x2" + jpg_S};

	private static ArrayList<GridTemplate> gridTemplatesList = null;

	private String fileName;

	public int collumns = 0;
	public int rows = 0;
	public int width = 0;
	public int height = 0;

	private Bitmap preview;

	public static ArrayList<GridTemplate> getGridTemplatesList() {
		// Built only once, so every caller shares and sees changes to the same list.
		if (gridTemplatesList == null) {
			gridTemplatesList = new ArrayList<GridTemplate>();

			for (int i = 0; i < gridPreviewFileNames.length; i++) {
				String fn = gridPreviewFileNames[i];
				// For "2x1_wide.jpg" the prefix "2x1" splits into 2 columns and 1 row; a two-digit
				// count would not parse correctly.
				String numPart = fn.substring(0, 3); 
				String[] parts = numPart.split(x_S);
				int cl = Integer.parseInt(parts[0]);
				int ro = Integer.parseInt(parts[1]);
				int w = sizeFull;
				int h = sizeFull;

				// Wide gives 1024x512, long gives 512x1024, and any other name stays 1024x1024.
				if (fn.contains(wide_S)) {
					w = sizeFull;
					h = sizeHalf;
				} else if (fn.contains(long_S)) {
					w = sizeHalf;
					h = sizeFull;
				}

				GridTemplate template = new GridTemplate(cl, ro, w, h, fn);
				gridTemplatesList.add(template);
			}
		}
		return gridTemplatesList;
	}

	public GridTemplate(int col, int row, int w, int h, String fn) {
		collumns = col;
		rows = row;
		width = w;
		height = h;
		fileName = fn;
	}

	public Bitmap getPreview(Context context) {
		// A failed open or decode is only logged and null is returned; the field stays null, so
		// the next call tries again.
		if (preview == null) {
			String assetsPath = WorkPaths.getGridPreviewsAssetsFolderName();

			try (InputStream is = context.getResources().getAssets().open(assetsPath + "/" + fileName)) {
				preview = BitmapFactory.decodeStream(is, null, null);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return preview;
	}

}
