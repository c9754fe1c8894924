package com.obletix.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Bitmap helpers shared by the editor, the lists, stickers, effects, GIF and collage code:
 * sampled decoding, EXIF rotation, resizing, rotating, mirroring, rounded corners and saving.
 */
public class ImageHelper {

	public static boolean isBitmapOk(Bitmap bitmap) {
		return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
	}

	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/** Rotates clockwise by angle degrees; 0 returns the source itself. */
	public static Bitmap rotateBitmap(Bitmap source, float angle) {
		if (source == null || angle % 360 == 0) {
			return source;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	/** Horizontal mirror image; null gives null. */
	public static Bitmap mirror(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Matrix m = new Matrix();
		m.postScale(-1, 1, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}

	/** Scales each side to exactly newWidth x newHeight (aspect ratio not kept). */
	public static Bitmap getResizedBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (w == newWidth && h == newHeight) {
			return bitmap.copy(bitmap.getConfig(), false);
		}
		Matrix matrix = new Matrix();
		matrix.postScale((float) newWidth / (float) w, (float) newHeight / (float) h);
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
	}

	/** Fits the longer side to maxSize (up or down), keeping the aspect ratio. */
	public static Bitmap getResizedBitmap(Bitmap bitmap, int maxSize) {
		int[] size = fitSize(bitmap.getWidth(), bitmap.getHeight(), maxSize);
		return getResizedBitmap(bitmap, size[0], size[1]);
	}

	/** Like getResizedBitmap(bitmap, maxSize) but with bilinear filtering for a smoother result. */
	public static Bitmap getResizedBitmapQuality(Bitmap bitmap, int maxSize) {
		int[] size = fitSize(bitmap.getWidth(), bitmap.getHeight(), maxSize);
		return Bitmap.createScaledBitmap(bitmap, size[0], size[1], true);
	}

	private static int[] fitSize(int width, int height, int maxSize) {
		float scale;
		if (width > height) {
			scale = maxSize / (float) width;
		} else {
			scale = maxSize / (float) height;
		}
		int newWidth = Math.max(1, Math.round(width * scale));
		int newHeight = Math.max(1, Math.round(height * scale));
		return new int[]{newWidth, newHeight};
	}

	/**
	 * Corners rounded with a radius of radiusPercent percent of the shorter side; the corners
	 * outside the mask stay transparent.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radiusPercent) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		float shorter = Math.min(bitmap.getWidth(), bitmap.getHeight());
		float radius = radiusPercent / 100.0f * shorter;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * A copy of bitmap with overlayColor (its alpha included) painted over it. With
	 * recycleSource the input is recycled once the copy exists.
	 */
	public static Bitmap getBitmapWithOverlay(Bitmap bitmap, int overlayColor, boolean recycleSource) {
		Bitmap output = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setColor(overlayColor);
		canvas.drawRect(0, 0, output.getWidth(), output.getHeight(), paint);
		if (recycleSource) {
			bitmap.recycle();
		}
		return output;
	}

	/** Crops away fully transparent rows and columns at the edges; all transparent gives null. */
	public static Bitmap cropBitmapTransparency(Bitmap source) {
		int w = source.getWidth();
		int h = source.getHeight();
		int[] pixels = new int[w * h];
		source.getPixels(pixels, 0, w, 0, 0, w, h);
		int xMin = w, xMax = -1, yMin = h, yMax = -1;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				if (Color.alpha(pixels[y * w + x]) > 0) {
					if (x < xMin) xMin = x;
					if (x > xMax) xMax = x;
					if (y < yMin) yMin = y;
					if (y > yMax) yMax = y;
				}
			}
		}
		if (xMax < xMin || yMax < yMin) {
			return null;
		}
		return Bitmap.createBitmap(source, xMin, yMin, xMax - xMin + 1, yMax - yMin + 1);
	}

	/** Doubles the sample size until both sides fit in reqSize. */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqSize) {
		int width = options.outWidth;
		int height = options.outHeight;
		int inSampleSize = 1;
		for (int i = 0; i < 100; i++) {
			if (width <= reqSize && height <= reqSize) {
				return inSampleSize;
			}
			width /= 2;
			height /= 2;
			inSampleSize *= 2;
		}
		return 1;
	}

	/** The inSampleSize getSmallerBitmap(filePath, rotation, reqSize) decodes with. */
	public static int getScaleForSmallerBitmap(String filePath, int reqSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		return calculateInSampleSize(options, reqSize);
	}

	/** Decodes a file sampled down to fit reqSize, then rotates it; null if it can't be decoded. */
	public static Bitmap getSmallerBitmap(String filePath, int rotation, int reqSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = getScaleForSmallerBitmap(filePath, reqSize);
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		return rotateAndRecycle(bitmap, rotation);
	}

	/** Decodes a content or file Uri sampled down to fit reqSize; null if it can't be read. */
	public static Bitmap getSmallerBitmap(Context context, Uri uri, int reqSize) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream boundsStream = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(boundsStream, null, options);
			boundsStream.close();
			options.inJustDecodeBounds = false;
			options.inSampleSize = calculateInSampleSize(options, reqSize);
			InputStream is = context.getContentResolver().openInputStream(uri);
			try {
				bitmap = BitmapFactory.decodeStream(is, null, options);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/** Decodes a whole file and rotates it; null if it can't be decoded. */
	public static Bitmap getBitmap(String filePath, int rotation) {
		return rotateAndRecycle(BitmapFactory.decodeFile(filePath), rotation);
	}

	private static Bitmap rotateAndRecycle(Bitmap bitmap, int rotation) {
		if (bitmap != null && rotation % 360 != 0) {
			Bitmap rotated = rotateBitmap(bitmap, rotation);
			if (rotated != bitmap) {
				bitmap.recycle();
			}
			return rotated;
		}
		return bitmap;
	}

	/** Clockwise degrees (0, 90, 180, 270) from a file's EXIF orientation; 0 on any failure. */
	public static int readExifRoatation(Context context, String filePath) {
		try {
			return degreesOf(new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
		} catch (Exception e) {
			return 0;
		}
	}

	/** Clockwise degrees from the EXIF orientation of a content or file Uri; 0 on any failure. */
	public static int readExifRoatation(Context context, Uri uri) {
		InputStream is = null;
		try {
			is = context.getContentResolver().openInputStream(uri);
			return degreesOf(new ExifInterface(is).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
		} catch (Exception e) {
			return 0;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static int degreesOf(int orientation) {
		switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
		}
	}

	/** Writes the bitmap to dst; false if it could not be written. */
	public static boolean saveBitmap(Bitmap bitmap, File dst, Bitmap.CompressFormat format) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(dst);
			boolean ok = bitmap.compress(format, 90, out);
			out.flush();
			return ok;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** Draws a (vector) drawable into a bitmap of its intrinsic size divided by scaleDown. */
	public static Bitmap getBitmapFromVectorResource(Context context, int drawableId, int scaleDown) {
		Drawable drawable = ContextCompat.getDrawable(context, drawableId);
		int w = Math.max(1, drawable.getIntrinsicWidth() / scaleDown);
		int h = Math.max(1, drawable.getIntrinsicHeight() / scaleDown);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}
}
