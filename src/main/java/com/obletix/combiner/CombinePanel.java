/*
 * Draws the images of a CombineImageData list as one strip, top to bottom when orientation is 0
 * and left to right otherwise, and exports the same layout as a bitmap. onDraw fits the strip to
 * the view, raises the view's minimum height or width to the strip's length, and stores an export
 * size in widthExport and heightExport. getBitmap redraws into a new bitmap of that size, so it
 * needs an earlier onDraw that drew images. fill chooses between one shared scale (0) and fitting
 * each image to the cross size (other values).
 */
package com.obletix.combiner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.obletix.data.Vector2D;

import java.util.ArrayList;

public class CombinePanel extends View {
	
	private static final String LOG_TAG = "CombinePanel";
	/**
	 * Gets the orientation appended by setOrientation.
	 */
	private String LOG_TAG2 = LOG_TAG;
	private int orientation = 0;
	/**
	 * 0 centres images at one shared scale; any other value scales each image to the full cross
	 * size.
	 */
	private int fill = 1;
	private boolean showImage = false;
	private ArrayList<CombineImageData> imageArray = new ArrayList<CombineImageData>();
	private Paint paint;
	/**
	 * Export size set by the latest onDraw that drew images; 0 until then.
	 */
	private int widthExport;
	private int heightExport;
	
	
    public CombinePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        boolean isEditMode = isInEditMode();
		// The layout editor preview skips creating the paint.
		if (!isEditMode) {	
           
            paint = new Paint();
            paint.setColor(Color.BLACK);
		
        }
        

    }
    
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Log.i(LOG_TAG2, "onDraw() showImage="+showImage);
		
		canvas.drawColor(Color.BLACK);
		// Returning here also avoids the zero maximum dimensions an empty list would give the
		// scale.
		if (!showImage || imageArray.size() == 0) {
			cleanBitmap();
			return;
		}
		
		// getBitmap decodes and caches each image on first use, so the first draw loads every
		// image.
		Vector2D maxDimension = getMaxDimensions();

		if (orientation == 0) { //vertical
			Vector2D totalDiemnsion = drawImagesVertical(canvas, maxDimension.getX());
			
			float totalHeight = totalDiemnsion.getY();
			int roundedHeight = Math.round(totalHeight);
			// Lets a scrolling parent give the view room for the whole column on the next layout.
			this.setMinimumHeight(roundedHeight);
			
			// The export keeps the widest image at its decoded width: a view 1080 wide and a
			// widest image of 2048 give a scale of 0.527, so a drawn height of 1600 exports as
			// 2048 x 3034.
			float globalScale = getWidth() / maxDimension.getX();
			widthExport = Math.round(maxDimension.getX());
			heightExport = Math.round(totalHeight / globalScale);


		} else {
			Vector2D totalDiemnsion = drawImagesHorizontal(canvas, maxDimension.getY());
			
			float totalWidth = totalDiemnsion.getX();
			int roundedWidth = Math.round(totalWidth);
			this.setMinimumWidth(roundedWidth);
			
			// Same rule sideways: the tallest image keeps its decoded height and the drawn width
			// is divided by the view-to-source scale.
			float globalScale = getHeight() / maxDimension.getY();
			heightExport = Math.round(maxDimension.getY());
			widthExport = Math.round(totalWidth / globalScale);

    	}

	}
	
	
	
	
	
	/**
	 * Draws top to bottom and returns the drawn size. With fill 0, one factor makes the widest
	 * image span the canvas and narrower ones are centred. Otherwise each image is scaled to full
	 * canvas width. maxImageWidth must be non-zero.
	 */
	private Vector2D drawImagesVertical(Canvas canvas, float maxImageWidth) {
		
		float canvasWidth = canvas.getWidth();
		float canvasHeight = canvas.getHeight();
		
		float currentX = 0;
		float currentY = 0;
		
		float localScale = canvasWidth / maxImageWidth; 
		

		for (int i = 0; i < imageArray.size(); i++) {
			CombineImageData imageData = imageArray.get(i);
			Bitmap imageBitmap = imageData.getBitmap(getContext());

			if (fill==0) {		
				// Example: a canvas 1080 wide with a widest image of 2048 gives scale 0.527, so a
				// 1024-wide image becomes 540 wide and is centred at x = 270.
				float imageWidthScaled = imageBitmap.getWidth() * localScale;
				float imageHeightScaled = imageBitmap.getHeight() * localScale;
				
				float offsetX = (canvasWidth - imageWidthScaled)/2.0f;
				
				currentX = offsetX;
				Matrix matrix = new Matrix();
				matrix.setScale(localScale, localScale);
				matrix.postTranslate(currentX, currentY);
				
				canvas.drawBitmap(imageBitmap, matrix, paint);
				
				currentY += imageHeightScaled;

			} else { //fill==1
				// Each image gets its own scale, so a 1024-wide image on a 1080 canvas is enlarged
				// by about 1.055 and currentX stays 0.
				float imageWidth =  imageBitmap.getWidth();
				float imageHeight =  imageBitmap.getHeight();
				
				//force width fit
				float currentScale = canvasWidth / imageWidth;
				
				float imageWidthScaled = imageBitmap.getWidth() * currentScale;
				float imageHeightScaled = imageBitmap.getHeight() * currentScale;
				
				Matrix matrix = new Matrix();
				matrix.setScale(currentScale, currentScale);
				matrix.postTranslate(currentX, currentY);
				
				canvas.drawBitmap(imageBitmap, matrix, paint);
				
				currentY += imageHeightScaled;
				
				
			}
		}
		
		return new Vector2D(canvasWidth,currentY);
	}
	
	private Vector2D drawImagesHorizontal(Canvas canvas, float maxImageHeight) {
		
		float canvasWidth = canvas.getWidth();
		float canvasHeight = canvas.getHeight();
		
		float currentX = 0;
		float currentY = 0;
		
		// Shared factor that makes the tallest image span the canvas height.
		float localScale = canvasHeight / maxImageHeight; 

		for (int i = 0; i < imageArray.size(); i++) {
			CombineImageData imageData = imageArray.get(i);
			Bitmap imageBitmap = imageData.getBitmap(getContext());
			
			if (fill==0) {

				float imageWidthScaled = imageBitmap.getWidth() * localScale;
				float imageHeightScaled = imageBitmap.getHeight() * localScale;
				
				// Centres shorter images vertically; currentY is reset for each image rather than
				// accumulated.
				float offsetY = (canvasHeight - imageHeightScaled)/2.0f;
				
				currentY = offsetY;
				Matrix matrix = new Matrix();
				matrix.setScale(localScale, localScale);
				matrix.postTranslate(currentX, currentY);
				
				canvas.drawBitmap(imageBitmap, matrix, paint);
				
				currentX += imageWidthScaled;
				
			} else { //fill==1
				float imageWidth =  imageBitmap.getWidth();
				float imageHeight =  imageBitmap.getHeight();
				
				//force height fit
				float currentScale = canvasHeight / imageHeight;
				
				// Each image fills the canvas height, so the strip's width is the sum of the
				// scaled widths.
				float imageWidthScaled = imageBitmap.getWidth() * currentScale;
				float imageHeightScaled = imageBitmap.getHeight() * currentScale;
				
				Matrix matrix = new Matrix();
				matrix.setScale(currentScale, currentScale);
				matrix.postTranslate(currentX, currentY);
				
				canvas.drawBitmap(imageBitmap, matrix, paint);
				
				currentX += imageWidthScaled;
				
				
			}
		}

		return new Vector2D(currentX,canvasWidth);
	}
	
	/**
	 * Largest width and largest height are found separately and may come from different images.
	 */
	private Vector2D getMaxDimensions() {
		float maxWidth = 0;
		float maxHeight = 0;
		for (int i = 0; i < imageArray.size(); i++) {
			CombineImageData imageData = imageArray.get(i);
			Bitmap imageBitmap = imageData.getBitmap(getContext());
			if (imageBitmap.getWidth() > maxWidth) {
				maxWidth = imageBitmap.getWidth();
			}
			if (imageBitmap.getHeight() > maxHeight) {
				maxHeight = imageBitmap.getHeight();
			}
		}
		return new Vector2D(maxWidth, maxHeight);
	}

	
	

	/**
	 * Only writes a log entry.
	 */
	private void cleanBitmap() {
		Log.i(LOG_TAG2, "cleanBitmap");
	}
	
    
    public void setOrientation(int newOrientation) {
    	this.orientation = newOrientation;
    	LOG_TAG2 =  LOG_TAG + " " + orientation;
    	
    }
    
    public void setFill(int fill) {
    	this.fill = fill;
    	
    }
    
    

    
    public void setShowImage(boolean showImage) {
    	this.showImage = showImage;	
    	if (showImage==false) {
    		cleanBitmap();
    	}

    }
    
    public void setImages(ArrayList<CombineImageData> imageArray) {
    	// Keeps the caller's list, not a copy, so edits made through that list appear on the next
    	// draw.
    	this.imageArray = imageArray;	
    }
    
	public Bitmap getBitmap() {
		
		// createBitmap rejects a zero size, which both fields hold until onDraw has drawn images.
		Bitmap bitmapToExport = Bitmap.createBitmap(widthExport, heightExport, Bitmap.Config.ARGB_8888);
		Canvas canvasForExport = new Canvas(bitmapToExport);
		
		// The canvas's cross size equals the largest decoded width or height, so the shared scale
		// is about 1 and images draw near their decoded pixel size.
		Vector2D maxDimension = getMaxDimensions();	
		if (orientation == 0) { //vertical
			drawImagesVertical(canvasForExport, maxDimension.getX());
		} else {
			drawImagesHorizontal(canvasForExport, maxDimension.getY());
    	}
		
		return bitmapToExport;
		
	}
    
}
