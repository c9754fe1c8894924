/*
 * Mutable state for one image in a collage: its bitmap, scale, angle, position, reset vector and
 * centering flag.
 */
package com.obletix.collage.data;

import android.graphics.Bitmap;

import com.obletix.data.Vector2D;

public class CollageData {
    public Bitmap bitmap = null;
    public Vector2D resetVector = new Vector2D();
    public float scale = 1;
    public float angle = 0;
    public Vector2D position = new Vector2D();

    public boolean centerImage = false;
    public CollageData() {

    }

}
