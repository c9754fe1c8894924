/*
 * Holds a 3×3 kernel with a divisor (Factor) and an additive Offset, and applies it to a bitmap to
 * build a new bitmap of the same size and config. For each 3×3 window the weighted red, green and
 * blue sums are divided by Factor, shifted by Offset, clamped to 0–255 and written at the window's
 * center, keeping the center's alpha. The threaded variants split the window rows into bands and
 * start one thread per band, each running the shared partial routine against the same source and
 * result. They join those threads before optionally recycling the source, and only the first band
 * reports progress.
 */
package com.obletix.graphics.effects;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.lang.reflect.Array;

public class ConvolutionMatrix 
{
   /**
    * setAll, applyConfig and the convolution loops all use SIZE rather than the constructor's
    * size, so the matrix needs at least 3 rows and columns.
    */
   public static final int SIZE = 3;
   
   /**
    * Matrix[i][j] weights the source pixel at (x + i, y + j), so the first index is the column
    * offset and the second the row offset.
    */
   public double[][] Matrix;
   /**
    * A Factor of 0 gives infinity or NaN, which the int cast and clamp turn into 255 for positive
    * sums and 0 otherwise.
    */
   public double Factor = 1;
   public double Offset = 1;
   
   public ConvolutionMatrix( int size ) 
   {
      // Builds a size×size array filled with zeros.
      Matrix = (double[][]) Array.newInstance(double.class, new int[]{size, size});
   }
   
   public void setAll(double value) 
   {
      for (int x = 0; x < SIZE; ++x) 
      {
         for (int y = 0; y < SIZE; ++y) 
         {
            Matrix[x][y] = value;
         }
      }
   }
   
   public void applyConfig(double[][] config) 
   {
      for(int x = 0; x < SIZE; ++x) 
      {
         for(int y = 0; y < SIZE; ++y) 
         {
            // Copies values, so later changes to config do not affect this matrix; config must be
            // at least 3×3.
            Matrix[x][y] = config[x][y];
         }
      }
   }
   
   /**
    * Applies a 3x3 convolution; the one-pixel border of the result stays untouched.
    *
    * @param src source bitmap
    * @param matrix convolution kernel with factor and offset
    * @param recycleFirst recycle the source bitmap when done
    */
   public static Bitmap computeConvolution3x3(Bitmap src, ConvolutionMatrix matrix, boolean recycleFirst, EffectPrrogressListener effectPrrogressListener) 
   {	   
      int width = src.getWidth();
      int height = src.getHeight();
      Bitmap result = Bitmap.createBitmap(width, height, src.getConfig());
      int A, R, G, B;
      int sumR, sumG, sumB;
      int[][] pixels = (int[][]) Array.newInstance(int.class, new int[]{SIZE, SIZE});
      
      int size = width * height;
      // progress is reported in 2 % steps
      int progressStepAdjusted = size / 50;
      int curStep = 0;
      int lastPercent = 0;

      // The window's top-left corner stops two pixels short of each edge, so the window stays
      // inside and its center is (x + 1, y + 1).
      for(int y = 0; y < height - 2; ++y) 
      {
         for(int x = 0; x < width - 2; ++x) 
         {
			    
        	for(int i = 0; i < SIZE; ++i) 
            {
               for(int j = 0; j < SIZE; ++j) 
               {
                  pixels[i][j] = src.getPixel(x + i, y + j);
               }
            }

            // get alpha of center pixel  
            A = Color.alpha(pixels[1][1]);
          
            sumR = 0; sumG = 0; sumB = 0;
 
            for(int i = 0; i < SIZE; ++i) 
            {
               for(int j = 0; j< SIZE; ++j) 
               {
                  // sumR is an int, so the compound assignment truncates after each term: a weight
                  // of 0.5 on red 3 adds 1, not 1.5.
                  sumR += (Color.red(pixels[i][j]) * matrix.Matrix[i][j]);
                  sumG += (Color.green(pixels[i][j]) * matrix.Matrix[i][j]);
                  sumB += (Color.blue(pixels[i][j]) * matrix.Matrix[i][j]);
               }
            }
            
            // Example: sum 900, Factor 9, Offset 1 gives 101.
            R = (int)(sumR / matrix.Factor + matrix.Offset);
            G = (int)(sumG / matrix.Factor + matrix.Offset);
            B = (int)(sumB / matrix.Factor + matrix.Offset);
            
            if (R < 0) R = 0; else if (R > 255) R = 255;
            if (G < 0) G = 0; else if (G > 255) G = 255;
            if (B < 0) B = 0; else if (B > 255) B = 255;

			result.setPixel(x + 1, y + 1, Color.argb(A, R, G, B));
			
			if (effectPrrogressListener != null){
				++curStep;
				// Whole 2 % steps done so far; a new step triggers one callback with the exact
				// percent. For 100×100, the step is 200, and at curStep 200 it reports 2. Only
				// (width − 2)·(height − 2) pixels are counted against width·height, so the last
				// report is 96 here.
				int percent = curStep / progressStepAdjusted;
				if (percent > lastPercent){
					int percentFloat =(int) ((((float)curStep) / size) * 100);
					effectPrrogressListener.progressUpdate(percentFloat);
					lastPercent = percent;
				}
			}
    
         }
         
      }
      // Safe only now, since result is a separate bitmap and reading is done.
      if (recycleFirst){
    	  src.recycle();
      }

      return result;
   }
   
   public static Bitmap computeConvolution3x3On2Threads(final Bitmap finalSrc, final ConvolutionMatrix matrix, final boolean recycleFirst, 
		   final EffectPrrogressListener effectPrrogressListener) {	   
	      int width = finalSrc.getWidth();
	      final int height = finalSrc.getHeight();
	      
	      final Bitmap result = Bitmap.createBitmap(width, height, finalSrc.getConfig());
	  
		    	// Example: height 101 gives window rows 0–49 on the first thread and 50–98 on the
		    	// second.
		    	final int halfHeight = height / 2;
		    	
		    	final Thread thread1 = new Thread(new Runnable() {
				    public void run() {
				    	// Both threads read src and write disjoint rows of result; only this band
				    	// gets the listener, so percentages cover its rows alone.
				    	computeConvolution3x3Partialy(finalSrc, result, matrix,  0,  halfHeight,
				    			effectPrrogressListener);
				    }
		    	});
		    	thread1.start();

		    	final Thread thread2 = new Thread(new Runnable() {
				    public void run() {
				    	computeConvolution3x3Partialy(finalSrc, result, matrix,  halfHeight,  height - 2,
				    			null);
				    }
		    	});
		    	thread2.start();
		    	try {
					// Both joins must finish before recycling or returning; an interruption is
					// printed, not rethrown.
					thread1.join();
					thread2.join();
				} catch (Exception e) {
					e.printStackTrace();
				}
	      
	      if (recycleFirst){
	    	  finalSrc.recycle();
	      }

	      return result;
   }

	/**
	 * Convolves window rows startY to endY − 1, writing output rows startY + 1 to endY with the
	 * same arithmetic as the single-threaded method.
	 */
	private static void computeConvolution3x3Partialy(Bitmap src, Bitmap result, ConvolutionMatrix matrix,
			int startY, int endY,
			EffectPrrogressListener effectPrrogressListener) {
		int width = src.getWidth();
		int A, R, G, B;
		int sumR, sumG, sumB;
		int[][] pixels = (int[][]) Array.newInstance(int.class, new int[]{SIZE, SIZE});

		// Counts the band's own pixels, so progress is relative to this band; a band under 50
		// pixels with a listener divides by zero below.
		int size = width * (endY - startY);
		// progress is reported in 2 % steps
		int progressStepAdjusted = size / 50;
		int curStep = 0;
		int lastPercent = 0;

		for (int y = startY; y < endY; ++y) {
			for (int x = 0; x < width - 2; ++x) {

				for (int i = 0; i < SIZE; ++i) {
					for (int j = 0; j < SIZE; ++j) {
						pixels[i][j] = src.getPixel(x + i, y + j);
					}
				}

				// get alpha of center pixel
				A = Color.alpha(pixels[1][1]);

				sumR = 0;
				sumG = 0;
				sumB = 0;

				for (int i = 0; i < SIZE; ++i) {
					for (int j = 0; j < SIZE; ++j) {
						sumR += (Color.red(pixels[i][j]) * matrix.Matrix[i][j]);
						sumG += (Color.green(pixels[i][j]) * matrix.Matrix[i][j]);
						sumB += (Color.blue(pixels[i][j]) * matrix.Matrix[i][j]);
					}
				}

				R = (int) (sumR / matrix.Factor + matrix.Offset);
				G = (int) (sumG / matrix.Factor + matrix.Offset);
				B = (int) (sumB / matrix.Factor + matrix.Offset);

				if (R < 0)
					R = 0;
				else if (R > 255)
					R = 255;
				if (G < 0)
					G = 0;
				else if (G > 255)
					G = 255;
				if (B < 0)
					B = 0;
				else if (B > 255)
					B = 255;

				result.setPixel(x + 1, y + 1, Color.argb(A, R, G, B));

				if (effectPrrogressListener != null) {
					++curStep;
					int percent = curStep / progressStepAdjusted;
					if (percent > lastPercent) {
						int percentFloat = (int) ((((float) curStep) / size) * 100);
						effectPrrogressListener.progressUpdate(percentFloat);
						lastPercent = percent;
					}
				}

			}

		}

	}

	   public static Bitmap computeConvolution3x3On3Threads(final Bitmap finalSrc, final ConvolutionMatrix matrix, final boolean recycleFirst, 
			   final EffectPrrogressListener effectPrrogressListener) {	   
		      int width = finalSrc.getWidth();
		      final int height = finalSrc.getHeight();
		      
		      final Bitmap result = Bitmap.createBitmap(width, height, finalSrc.getConfig());
		  
			    	// Integer division puts leftover rows in the last band: height 100 gives bands
			    	// 0–32, 33–65 and 66–97.
			    	final int firstBreak = height / 3;
			    	final int secondBreak = (height / 3) * 2;
			    	
			    	final Thread thread1 = new Thread(new Runnable() {
					    public void run() {
					    	computeConvolution3x3Partialy(finalSrc, result, matrix,  0,  firstBreak,
					    			effectPrrogressListener);
					    }
			    	});
			    	thread1.start();

			    	final Thread thread2 = new Thread(new Runnable() {
					    public void run() {
					    	computeConvolution3x3Partialy(finalSrc, result, matrix,  firstBreak,  secondBreak,
					    			null);
					    }
			    	});
			    	thread2.start();
			    	
			    	final Thread thread3 = new Thread(new Runnable() {
					    public void run() {
					    	computeConvolution3x3Partialy(finalSrc, result, matrix,  secondBreak,  height - 2,
					    			null);
					    }
			    	});
			    	thread3.start();
			    	
			    	try {
						thread1.join();
						thread2.join();
						thread3.join();
					} catch (Exception e) {
						e.printStackTrace();
					}
		      
		      if (recycleFirst){
		    	  finalSrc.recycle();
		      }

		      return result;
	   }

	   public static Bitmap computeConvolution3x3On4Threads(final Bitmap finalSrc, final ConvolutionMatrix matrix, final boolean recycleFirst, 
			   final EffectPrrogressListener effectPrrogressListener) {	   
		      int width = finalSrc.getWidth();
		      final int height = finalSrc.getHeight();
		      
		      final Bitmap result = Bitmap.createBitmap(width, height, finalSrc.getConfig());
		  
			    	// Example: height 10 gives breaks at 2, 4 and 6, so the last band covers
			    	// window rows 6–7.
			    	final int firstBreak = height / 4;
			    	final int secondBreak = (height / 4) * 2;
			    	final int thirdBreak = (height / 4) * 3;
			    	
			    	final Thread thread1 = new Thread(new Runnable() {
					    public void run() {
					    	computeConvolution3x3Partialy(finalSrc, result, matrix,  0,  firstBreak,
					    			effectPrrogressListener);
					    }
			    	});
			    	thread1.start();

			    	final Thread thread2 = new Thread(new Runnable() {
					    public void run() {
					    	computeConvolution3x3Partialy(finalSrc, result, matrix,  firstBreak,  secondBreak,
					    			null);
					    }
			    	});
			    	thread2.start();
			    	
			    	final Thread thread3 = new Thread(new Runnable() {
					    public void run() {
					    	computeConvolution3x3Partialy(finalSrc, result, matrix,  secondBreak,  thirdBreak,
					    			null);
					    }
			    	});
			    	thread3.start();
			    	
			    	final Thread thread4 = new Thread(new Runnable() {
					    public void run() {
					    	computeConvolution3x3Partialy(finalSrc, result, matrix,  thirdBreak,  height - 2,
					    			null);
					    }
			    	});
			    	thread4.start();
			    	
			    	try {
						thread1.join();
						thread2.join();
						thread3.join();
						thread4.join();
					} catch (Exception e) {
						e.printStackTrace();
					}
		      
		      if (recycleFirst){
		    	  finalSrc.recycle();
		      }

		      return result;
	   }

}
