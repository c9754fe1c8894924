package com.obletix.graphics.effects;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Random;

/**
 * Pixel effects used by EffectsHelper's chains. Each method returns a new bitmap and leaves the
 * source untouched; when recycleSource is true the source is recycled once the result exists.
 * Methods taking an EffectPrrogressListener report 0..100 while they run (row by row).
 */
public class BitmapProcessing {

	/**
	 * 3x3 sharpen kernel: centre 9, the eight neighbours -1, so a flat area keeps its colour and
	 * edges get stronger. Runs on up to four threads through ConvolutionMatrix.
	 */
	public static Bitmap sharpenMultiThread(Bitmap src, boolean recycleSource, EffectPrrogressListener listener) {
		ConvolutionMatrix matrix = new ConvolutionMatrix(ConvolutionMatrix.SIZE);
		matrix.setAll(-1);
		matrix.Matrix[1][1] = 9;
		matrix.Factor = 1;
		matrix.Offset = 0;
		int threads = Math.min(4, Runtime.getRuntime().availableProcessors());
		if (src.getHeight() < 16 || threads <= 1) {
			return ConvolutionMatrix.computeConvolution3x3(src, matrix, recycleSource, listener);
		} else if (threads == 2) {
			return ConvolutionMatrix.computeConvolution3x3On2Threads(src, matrix, recycleSource, listener);
		} else if (threads == 3) {
			return ConvolutionMatrix.computeConvolution3x3On3Threads(src, matrix, recycleSource, listener);
		}
		return ConvolutionMatrix.computeConvolution3x3On4Threads(src, matrix, recycleSource, listener);
	}

	/**
	 * Reduces each channel to the given number of levels (2..256), e.g. 32 levels map every
	 * channel onto 32 evenly spaced values between 0 and 255.
	 */
	public static Bitmap cdepth(Bitmap src, int levels, boolean recycleSource, EffectPrrogressListener listener) {
		if (levels < 2) levels = 2;
		if (levels > 256) levels = 256;
		final float step = 255f / (levels - 1);
		final int[] table = new int[256];
		for (int i = 0; i < 256; i++) {
			table[i] = clamp(Math.round(Math.round(i / step) * step));
		}
		return mapPixels(src, recycleSource, listener, new PixelOp() {
			public int apply(int a, int r, int g, int b) {
				return Color.argb(a, table[r], table[g], table[b]);
			}
		});
	}

	/**
	 * value is added to 100 and squared as a factor: 0 leaves the image alone, 30 gives 1.69, so
	 * each channel moves that much further from the middle grey.
	 */
	public static Bitmap contrast(Bitmap src, int value, boolean recycleSource, EffectPrrogressListener listener) {
		final double factor = Math.pow((100.0 + value) / 100.0, 2);
		final int[] table = new int[256];
		for (int i = 0; i < 256; i++) {
			table[i] = clamp((int) Math.round(((i / 255.0 - 0.5) * factor + 0.5) * 255.0));
		}
		return mapPixels(src, recycleSource, listener, new PixelOp() {
			public int apply(int a, int r, int g, int b) {
				return Color.argb(a, table[r], table[g], table[b]);
			}
		});
	}

	/**
	 * level in percent: 100 leaves the colours alone, 0 is grey, 200 doubles each channel's
	 * distance from the pixel's luminance.
	 */
	public static Bitmap saturation(Bitmap src, int level, boolean recycleSource) {
		final float s = level / 100f;
		return mapPixels(src, recycleSource, null, new PixelOp() {
			public int apply(int a, int r, int g, int b) {
				float lum = luminance(r, g, b);
				return Color.argb(a, clamp(Math.round(lum + (r - lum) * s)),
						clamp(Math.round(lum + (g - lum) * s)), clamp(Math.round(lum + (b - lum) * s)));
			}
		});
	}

	/**
	 * Adds random grey noise: each pixel gets one offset between -level/2 and +level/2 on all three
	 * channels.
	 */
	public static Bitmap noise2(Bitmap src, boolean recycleSource, final int level) {
		final Random random = new Random();
		final int range = Math.max(1, level + 1);
		final int half = level / 2;
		return mapPixels(src, recycleSource, null, new PixelOp() {
			public int apply(int a, int r, int g, int b) {
				int n = random.nextInt(range) - half;
				return Color.argb(a, clamp(r + n), clamp(g + n), clamp(b + n));
			}
		});
	}

	public static Bitmap grayscale(Bitmap src, boolean recycleSource) {
		return mapPixels(src, recycleSource, null, new PixelOp() {
			public int apply(int a, int r, int g, int b) {
				int grey = clamp(Math.round(luminance(r, g, b)));
				return Color.argb(a, grey, grey, grey);
			}
		});
	}

	public static Bitmap invert(Bitmap src, boolean recycleSource) {
		return mapPixels(src, recycleSource, null, new PixelOp() {
			public int apply(int a, int r, int g, int b) {
				return Color.argb(a, 255 - r, 255 - g, 255 - b);
			}
		});
	}

	/**
	 * Classic sepia tone: warm brown from each pixel's red, green and blue.
	 */
	public static Bitmap sepia(Bitmap src, boolean recycleSource, EffectPrrogressListener listener) {
		return mapPixels(src, recycleSource, listener, new PixelOp() {
			public int apply(int a, int r, int g, int b) {
				int nr = clamp(Math.round(0.393f * r + 0.769f * g + 0.189f * b));
				int ng = clamp(Math.round(0.349f * r + 0.686f * g + 0.168f * b));
				int nb = clamp(Math.round(0.272f * r + 0.534f * g + 0.131f * b));
				return Color.argb(a, nr, ng, nb);
			}
		});
	}

	private interface PixelOp {
		int apply(int a, int r, int g, int b);
	}

	private static float luminance(int r, int g, int b) {
		return 0.299f * r + 0.587f * g + 0.114f * b;
	}

	private static int clamp(int c) {
		return c < 0 ? 0 : (c > 255 ? 255 : c);
	}

	private static Bitmap mapPixels(Bitmap src, boolean recycleSource, EffectPrrogressListener listener, PixelOp op) {
		int width = src.getWidth();
		int height = src.getHeight();
		Bitmap.Config config = src.getConfig() != null ? src.getConfig() : Bitmap.Config.ARGB_8888;
		Bitmap result = Bitmap.createBitmap(width, height, config);
		int[] row = new int[width];
		int lastPercent = -1;
		for (int y = 0; y < height; y++) {
			src.getPixels(row, 0, width, 0, y, width, 1);
			for (int x = 0; x < width; x++) {
				int c = row[x];
				row[x] = op.apply(Color.alpha(c), Color.red(c), Color.green(c), Color.blue(c));
			}
			result.setPixels(row, 0, width, 0, y, width, 1);
			if (listener != null) {
				int percent = (y + 1) * 100 / height;
				if (percent / 2 > lastPercent / 2) {
					listener.progressUpdate(percent);
					lastPercent = percent;
				}
			}
		}
		if (recycleSource) {
			src.recycle();
		}
		return result;
	}
}
