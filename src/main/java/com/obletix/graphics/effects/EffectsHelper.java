/*
 * Builds filter effects on Android bitmaps by chaining BitmapProcessing steps, with each step's
 * output feeding the next. Each deep-fry method runs a fixed sequence of steps, such as
 * colour-depth reduction, saturation, sharpen passes, contrast and noise. Each step has a weight,
 * so the caller's listener sees one overall percentage. A per-call ProcessingPercentData holds the
 * weights and the running percent, which an anonymous wrapper listener reads while a step runs.
 * Between steps, the shared countinueOperation check asks the caller's listener whether to go on;
 * if not, the current bitmap is recycled and null is returned. The remaining methods wrap a single
 * BitmapProcessing or ImageHelper call.
 */
package com.obletix.graphics.effects;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.obletix.graphics.ImageHelper;

public class EffectsHelper {
	/**
	 * Log tag for the per-step timing messages.
	 */
	private static final String TAG = "EffectsHelperL";

	/**
	 * Returns the processed bitmap, or null if the caller's listener stopped the chain between
	 * steps.
	 */
	public static Bitmap getDeepFry01(final Bitmap bitmap, boolean isPreview, final EffectPrrogressListener effectPrrogressListener, final long operationTimeStamp) {
		final ProcessingPercentData proData = new ProcessingPercentData();
		// Sum of the step weights below (cdepth 8, saturation 1, sharpen 27, noise 1 = 37); each
		// step's share of the overall bar is its weight over this total.
		proData.totalWeightProc = 8f + 1f + 27f + 1f;
		// Maps the progress of each step onto the overall percentage
		EffectPrrogressListener effectProg = null;
		if (effectPrrogressListener != null) {
			effectProg = new EffectPrrogressListener() {

				@Override
				public void progressUpdate(int progress) {
					// Scales a step's 0–100 progress by its weight share and adds it to the
					// percent reached before the step. For example, cdepth finishing at 100 gives
					// round(8 / 37 * 100) = 22; sharpen at 50 then gives 22 + round(0.5 * 27 / 37
					// * 100) = 22 + 36 = 58. The float fields keep 27 / 37 from truncating to 0.
					int temPerce = Math.round((float)progress / 100f * 
							(proData.curWeightProc / proData.totalWeightProc) * 100);
					proData.lastPercent = proData.curPercent + temPerce;
					effectPrrogressListener.progressUpdate(proData.lastPercent);
				}

				@Override
				public boolean countinueOperation(long timestamp) {
					// Always answers false; stopping between steps is decided by the static
					// countinueOperation, which asks the caller's listener rather than this
					// wrapper.
					return false;
				}
			};
		}

		// curWeightProc must be set before each step because the wrapper reads it live while the
		// step reports; curPercent takes the last reported value, so this step's progress is added
		// on top.
		proData.curWeightProc = 8;
		proData.curPercent = proData.lastPercent;
		long t1 = System.currentTimeMillis();
        final int levels = 32;
		Bitmap bitmapTemp = BitmapProcessing.cdepth(bitmap, levels, false, effectProg);
		Log.i(TAG, "cdepth: " + (System.currentTimeMillis() - t1) + " ms");
		// Stops between steps if the caller asks; the helper recycles bitmapTemp before null is
		// returned, so no partial result is handed back.
		if (!countinueOperation(effectPrrogressListener, operationTimeStamp, bitmapTemp)) {
			return null;
		}

		proData.curWeightProc = 1;
		proData.curPercent = proData.lastPercent;
		t1 = System.currentTimeMillis();
		// saturation gets no listener, so its weight of 1 is never reported and lastPercent stays
		// where cdepth left it.
		bitmapTemp = BitmapProcessing.saturation(bitmapTemp, 200, true);
		Log.i(TAG, "saturation: " + (System.currentTimeMillis() - t1) + " ms");
		if (!countinueOperation(effectPrrogressListener, operationTimeStamp, bitmapTemp)) {
			return null;
		}

		proData.curWeightProc = 27;
		proData.curPercent = proData.lastPercent;
		t1 = System.currentTimeMillis();
		// The heaviest step: a weight of 27 of 37 gives it about 73% of the bar.
		bitmapTemp = BitmapProcessing.sharpenMultiThread(bitmapTemp, true, effectProg);
		Log.i(TAG, "sharpen: " + (System.currentTimeMillis() - t1) + " ms");
		
		if (!countinueOperation(effectPrrogressListener, operationTimeStamp, bitmapTemp)) {
			return null;
		}

		proData.curWeightProc = 1;
		proData.curPercent = proData.lastPercent;
		t1 = System.currentTimeMillis();
		// No cancel check follows the last step; the noise result is returned directly.
		bitmapTemp = BitmapProcessing.noise2(bitmapTemp, true, 75);
		Log.i(TAG, "noise2: " + (System.currentTimeMillis() - t1) + " ms");

		return bitmapTemp;
	}

	public static Bitmap getDeepFry02(final Bitmap bitmap, boolean isPreview, final EffectPrrogressListener effectPrrogressListener,  final long operationTimeStamp) {
		final ProcessingPercentData proData = new ProcessingPercentData();
		// Total 64: sharpen runs twice at 27 each, plus cdepth 8, saturation 1 and noise 1.
		proData.totalWeightProc = 27 + 1 + 27 + 8 + 1;
		// Maps the progress of each step onto the overall percentage
		EffectPrrogressListener effectProg = null;
		if (effectPrrogressListener != null) {
			effectProg = new EffectPrrogressListener() {

				@Override
				public void progressUpdate(int progress) {
					int temPerce = Math.round((float)progress / 100f * 
							(proData.curWeightProc / proData.totalWeightProc) * 100);
					proData.lastPercent = proData.curPercent + temPerce;

					effectPrrogressListener.progressUpdate(proData.lastPercent);

				}

				@Override
				public boolean countinueOperation(long timestamp) {
					return false;
				}

			};
		}

		proData.curWeightProc = 8;
		proData.curPercent = proData.lastPercent;
		final int levels = 32;
		Bitmap bitmapTemp = BitmapProcessing.cdepth(bitmap, levels, false, effectProg);
		if (!countinueOperation(effectPrrogressListener, operationTimeStamp, bitmapTemp)) {
			return null; 	
		}

		proData.curWeightProc = 1;
		proData.curPercent = proData.lastPercent;
		bitmapTemp = BitmapProcessing.saturation(bitmapTemp, 200, true);
		if (!countinueOperation(effectPrrogressListener, operationTimeStamp, bitmapTemp)) {
			return null; 	
		}

		proData.curWeightProc = 27;
		proData.curPercent = proData.lastPercent;
		long t1 = System.currentTimeMillis();
		bitmapTemp = BitmapProcessing.sharpenMultiThread(bitmapTemp, true, effectProg);
		long t2 = System.currentTimeMillis();

		boolean doContinue = countinueOperation(effectPrrogressListener, operationTimeStamp, bitmapTemp);
		if (!doContinue) {
			return null; 	
		}

		// Second sharpen pass on the already sharpened bitmap, with the same weight so the two
		// passes fill equal parts of the bar.
		proData.curWeightProc = 27;
		proData.curPercent = proData.lastPercent;
		bitmapTemp = BitmapProcessing.sharpenMultiThread(bitmapTemp, true, effectProg);
		if (!countinueOperation(effectPrrogressListener, operationTimeStamp, bitmapTemp)) {
			return null; 	
		}

		proData.curWeightProc = 1;
		proData.curPercent = proData.lastPercent;
		bitmapTemp = BitmapProcessing.noise2(bitmapTemp, true, 90);

		return bitmapTemp;
	}

	public static Bitmap getDeepFry03(final Bitmap bitmap, final EffectPrrogressListener effectPrrogressListener,  final long operationTimeStamp) {
		final ProcessingPercentData proData = new ProcessingPercentData();
		// Total 90 over three sharpen passes, saturation and contrast; this chain has no noise
		// step.
		proData.totalWeightProc = 27 + 27 + 27 + 1 + 8;
		// Maps the progress of each step onto the overall percentage
		EffectPrrogressListener effectProg = null;
		if (effectPrrogressListener != null) {
			effectProg = new EffectPrrogressListener() {

				@Override
				public void progressUpdate(int progress) {
					int temPerce = Math.round((float)progress / 100f * 
							(proData.curWeightProc / proData.totalWeightProc) * 100);
					proData.lastPercent = proData.curPercent + temPerce;
					effectPrrogressListener.progressUpdate(proData.lastPercent);

				}

				@Override
				public boolean countinueOperation(long timestamp) {
					return false;
				}

			};
		}
		proData.curWeightProc = 27;
		proData.curPercent = proData.lastPercent;
		// Only this first sharpen passes false as its second argument; the later passes pass true
		// on the intermediate bitmaps.
		Bitmap bitmapTemp = BitmapProcessing.sharpenMultiThread(bitmap, false, effectProg);
		if (!countinueOperation(effectPrrogressListener, operationTimeStamp, bitmapTemp)) {
			return null; 	
		}
		proData.curWeightProc = 27;
		proData.curPercent = proData.lastPercent;
		bitmapTemp = BitmapProcessing.sharpenMultiThread(bitmapTemp, true, effectProg);
		if (!countinueOperation(effectPrrogressListener, operationTimeStamp, bitmapTemp)) {
			return null; 	
		}
		proData.curWeightProc = 27;
		proData.curPercent = proData.lastPercent;
		bitmapTemp = BitmapProcessing.sharpenMultiThread(bitmapTemp, true, effectProg);

		if (!countinueOperation(effectPrrogressListener, operationTimeStamp, bitmapTemp)) {
			return null; 	
		}
		proData.curWeightProc = 1;
		proData.curPercent = proData.lastPercent;
		bitmapTemp = BitmapProcessing.saturation(bitmapTemp, 200, true);

		if (!countinueOperation(effectPrrogressListener, operationTimeStamp, bitmapTemp)) {
			return null; 	
		}
		proData.curWeightProc = 8;
		proData.curPercent = proData.lastPercent;
		long t1 = System.currentTimeMillis();
        final int brightness = 30;
		// contrast receives the wrapper, so its 8-weight share is reported; its result is returned
		// with no cancel check after it.
		bitmapTemp = BitmapProcessing.contrast(bitmapTemp, brightness, true, effectProg);
		Log.i(TAG, "contrast: " + (System.currentTimeMillis() - t1) + " ms");

		return bitmapTemp;
	}	

	public static Bitmap getDeepFry04(final Bitmap bitmap, boolean isPreview, final EffectPrrogressListener effectPrrogressListener,  final long operationTimeStamp) {
		final ProcessingPercentData proData = new ProcessingPercentData();
		// Total 72: cdepth 8, two sharpen passes at 27 each, saturation 1, contrast 8 and noise 1.
		proData.totalWeightProc = 27 + 27 + 1 + 8 + 8 + 1;
		// Maps the progress of each step onto the overall percentage
		EffectPrrogressListener effectProg = null;
		if (effectPrrogressListener != null) {
			effectProg = new EffectPrrogressListener() {

				@Override
				public void progressUpdate(int progress) {
					int temPerce = Math.round((float)progress / 100f * 
							(proData.curWeightProc / proData.totalWeightProc) * 100);
					proData.lastPercent = proData.curPercent + temPerce;

					effectPrrogressListener.progressUpdate(proData.lastPercent);

				}

				@Override
				public boolean countinueOperation(long timestamp) {
					return false;
				}

			};
		}

		proData.curWeightProc = 8;
		proData.curPercent = proData.lastPercent;
        final int levels = 64;
		Bitmap bitmapTemp = BitmapProcessing.cdepth(bitmap, levels, false, effectProg);
		if (!countinueOperation(effectPrrogressListener, operationTimeStamp, bitmapTemp)) {
			return null; 	
		}

		proData.curWeightProc = 27;
		proData.curPercent = proData.lastPercent;
		bitmapTemp = BitmapProcessing.sharpenMultiThread(bitmapTemp, true, effectProg);
		if (!countinueOperation(effectPrrogressListener, operationTimeStamp, bitmapTemp)) {
			return null; 	
		}

		proData.curWeightProc = 27;
		proData.curPercent = proData.lastPercent;
		bitmapTemp = BitmapProcessing.sharpenMultiThread(bitmapTemp, true, effectProg);
		if (!countinueOperation(effectPrrogressListener, operationTimeStamp, bitmapTemp)) {
			return null; 	
		}
		proData.curWeightProc = 1;
		proData.curPercent = proData.lastPercent;
		bitmapTemp = BitmapProcessing.saturation(bitmapTemp, 200, true);

		if (!countinueOperation(effectPrrogressListener, operationTimeStamp, bitmapTemp)) {
			return null; 	
		}
		proData.curWeightProc = 8;
		proData.curPercent = proData.lastPercent;
        final int brightness = 35;
		bitmapTemp = BitmapProcessing.contrast(bitmapTemp, brightness, true, effectProg);
		if (!countinueOperation(effectPrrogressListener, operationTimeStamp, bitmapTemp)) {
			return null; 	
		}

		proData.curWeightProc = 1;
		proData.curPercent = proData.lastPercent;
		bitmapTemp = BitmapProcessing.noise2(bitmapTemp, true, 90);

		return bitmapTemp;
	}

	public static Bitmap getDeepFry05(final Bitmap bitmap, boolean isPreview, final EffectPrrogressListener effectPrrogressListener,  final long operationTimeStamp) {
		final ProcessingPercentData proData = new ProcessingPercentData();
		// Same weights and step order as getDeepFry04; only the cdepth levels, the contrast value
		// and the noise amount differ.
		proData.totalWeightProc = 27 + 27 + 1 + 8 + 8 + 1;
		// Maps the progress of each step onto the overall percentage
		EffectPrrogressListener effectProg = null;
		if (effectPrrogressListener != null) {
			effectProg = new EffectPrrogressListener() {

				@Override
				public void progressUpdate(int progress) {
					int temPerce = Math.round((float)progress / 100f * 
							(proData.curWeightProc / proData.totalWeightProc) * 100);
					proData.lastPercent = proData.curPercent + temPerce;

					effectPrrogressListener.progressUpdate(proData.lastPercent);

				}

				@Override
				public boolean countinueOperation(long timestamp) {
					return false;
				}

			};
		}

		proData.curWeightProc = 8;
		proData.curPercent = proData.lastPercent;
        final int levels = 128;
		Bitmap bitmapTemp = BitmapProcessing.cdepth(bitmap, levels, false, effectProg);
		if (!countinueOperation(effectPrrogressListener, operationTimeStamp, bitmapTemp)) {
			return null; 	
		}

		proData.curWeightProc = 27;
		proData.curPercent = proData.lastPercent;
		bitmapTemp = BitmapProcessing.sharpenMultiThread(bitmapTemp, true, effectProg);
		if (!countinueOperation(effectPrrogressListener, operationTimeStamp, bitmapTemp)) {
			return null; 	
		}

		proData.curWeightProc = 27;
		proData.curPercent = proData.lastPercent;
		bitmapTemp = BitmapProcessing.sharpenMultiThread(bitmapTemp, true, effectProg);
		if (!countinueOperation(effectPrrogressListener, operationTimeStamp, bitmapTemp)) {
			return null; 	
		}
		proData.curWeightProc = 1;
		proData.curPercent = proData.lastPercent;
		bitmapTemp = BitmapProcessing.saturation(bitmapTemp, 200, true);

		if (!countinueOperation(effectPrrogressListener, operationTimeStamp, bitmapTemp)) {
			return null; 	
		}
		proData.curWeightProc = 8;
		proData.curPercent = proData.lastPercent;
        final int brightness = 55;
		bitmapTemp = BitmapProcessing.contrast(bitmapTemp, brightness, true, effectProg);
		if (!countinueOperation(effectPrrogressListener, operationTimeStamp, bitmapTemp)) {
			return null; 	
		}

		proData.curWeightProc = 1;
		proData.curPercent = proData.lastPercent;
		bitmapTemp = BitmapProcessing.noise2(bitmapTemp, true, 85);

		return bitmapTemp;
	}

	public static Bitmap getTriggered(Bitmap bitmap) {

		// Color.parseColor reads the #AARRGGBB form, so the overlay colour carries its own alpha
		// into ImageHelper.
		int overlayColor = Color.parseColor("#50ff0000");

		Bitmap bitmapGrayScale = ImageHelper.getBitmapWithOverlay(bitmap, overlayColor, false);

		return bitmapGrayScale;
	}

	public static Bitmap getInverted(Bitmap bitmap) {
		long t1 = System.currentTimeMillis();
		// Single invert call with false as its second argument; only its duration is logged.
		Bitmap bitmapResult = BitmapProcessing.invert(bitmap, false);
		Log.i(TAG, "inverted: " + (System.currentTimeMillis() - t1) + " ms");
		return bitmapResult;
	}

	public static Bitmap getGrayScale(Bitmap bitmap) {
		boolean createNewBitmap = false;
		Bitmap bitmapGrayScale = BitmapProcessing.grayscale(bitmap, createNewBitmap);

		return bitmapGrayScale;
	}

	public static Bitmap getSephia(Bitmap bitmap, EffectPrrogressListener listener) {
		boolean createNewBitmap = false;

		long t1 = System.currentTimeMillis();
		// Unlike the deep-fry chains, the caller's listener goes straight to sepia with no weight
		// mapping, so its percentages reach the caller unchanged.
		Bitmap bitmapSephia = BitmapProcessing.sepia(bitmap, createNewBitmap, listener);
		Log.i(TAG, "sephia: " + (System.currentTimeMillis() - t1) + " ms");

		return bitmapSephia;
	}

	/**
	 * Returns true when there is no listener, so runs without one go through every step. Otherwise
	 * it asks the caller's listener with the operation's timestamp; on false it recycles
	 * bitmapTemp and reports false. bitmapTemp must not be null when a listener is given, and
	 * callers must not use it after a false result.
	 */
	private static boolean countinueOperation(EffectPrrogressListener effectPrrogressListener, long operationTimeStamp, Bitmap bitmapTemp) {
		if (effectPrrogressListener != null) {
			boolean result = effectPrrogressListener.countinueOperation(operationTimeStamp);
			if (!result) {
				bitmapTemp.recycle();
				return false;
			}
		}
		return true;
	}

}
