/*
 * Gathers unrelated static helpers, and the only static state the methods touch is the limb tables
 * and themeWrapperEnabled. The bitmap filters copy pixels into int arrays, compute new ARGB values
 * and write them into a new bitmap, and several of them recycle their input. The field arithmetic
 * works on ten-limb long arrays. multiplyFieldElements and squareFieldElements pass 19 columns to
 * reduceWideProduct, which folds them and then calls carryReduce, while encodeFieldElements and
 * decodeFieldElements use the limb tables to convert to and from 32 bytes. The remaining helpers
 * copy streams and files, log through analytics or tagged logs, and look up drawables with
 * fallbacks.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.InvalidKeyException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ThreadPoolExecutor;

public abstract class CompatUtils2
{
	public static ThreadPoolExecutor executor;
	/**
	 * Cleared by getDrawableCompat after a NoClassDefFoundError, so later calls skip the themed
	 * wrapper; volatile so other threads see the change.
	 */
	public static volatile boolean themeWrapperEnabled = true;
	public static volatile boolean fallbackEnabled = true;
	/**
	 * Byte at which each of the ten limbs starts in the 32-byte encoding; with limbShifts it gives
	 * the bit position, e.g. limb 2 at byte 6 shift 3 is bit 51, and limb 5 at byte 16 shift 0 is
	 * bit 128.
	 */
	public static final int[] limbBitOffsets = {0, 3, 6, 9, 12, 16, 19, 22, 25, 28};
	public static final int[] limbShifts = {0, 2, 3, 5, 6, 0, 1, 3, 4, 6};
	/**
	 * Even limbs hold 26 bits (mask 2^26 - 1) and odd limbs 25 bits (2^25 - 1), chosen by k & 1;
	 * ten alternating limbs span 5*26 + 5*25 = 255 bits.
	 */
	public static final int[] limbMasks = {67108863, 33554431};
	public static final int[] limbWidths = {26, 25};
	public static final ScalarHelper scalarHelper = new ScalarHelper();
	public static final LookupTable pointBuffer = new LookupTable();
	public static final FieldHelper fieldHelper = new FieldHelper(19);

	/**
	 * Rejects any key that is not exactly 32 bytes with InvalidKeyException before passing it to
	 * ByteArrays.copy.
	 */
	public CompatUtils2(byte[] key) throws InvalidKeyException
	{
		if (key.length != 32)
		{
			throw new InvalidKeyException("The key length in bytes must be 32.");
		}
		ByteArrays.copy(key);
	}

	public CompatUtils2()
	{
	}

	/**
	 * Left for subclasses to implement; this class gives them no body.
	 */
	public abstract String[] getFieldNames(Class paramClass);
	public abstract boolean isRecordType(Class paramClass);
	public abstract boolean compareAndSetObject(QueueSynchronizer intrinsic, Object expect, Object update);
	public abstract boolean compareAndSetTail(QueueSynchronizer intrinsic, QueueNode expect, QueueNode update);
	public abstract boolean compareAndSetHead(QueueSynchronizer intrinsic, QueueState expect, QueueState update);
	public abstract void setNextWaiter(QueueNode node, QueueNode value);
	public abstract void setWaiterThread(QueueNode node, Thread value);
	public abstract Method findDeclaredMethod(Class cls, Field field);
	public abstract Constructor findDeclaredConstructor(Class type);
	
	public static boolean isNotBlank(String str) {
		 
		   // False for null, empty and whitespace-only strings, since trim strips leading and
		   // trailing characters up to U+0020.
		   return str != null && str.trim().length() > 0;

	}

	/**
	 * With a non-null theme, wraps the context so the drawable resolves against that theme and its
	 * resources' Configuration; with a null theme it loads from the caller's context unchanged.
	 * Exceptions from the wrapper or Checks.getDrawable propagate, and getDrawableCompat uses them
	 * to pick a fallback.
	 */
	public static Drawable getThemedDrawable(Context context, int resId, Resources.Theme theme)
	{
		Context newContext = context;

		// Check if the caller requested a different theme
		if (theme != null)
		{
			// Create a new context to apply a specific theme
			ThemeContextWrapper themeContext = new ThemeContextWrapper(context);
			themeContext.theme = theme;

			// Get the Configuration from the theme's resources, and apply it to the context
			Configuration configuration = theme.getResources().getConfiguration();
			themeContext.applyConfiguration(configuration);

			newContext = themeContext;
		}

		// Now load the drawable from the context
		return Checks.getDrawable(newContext, resId);
	}


	/**
	 * Does nothing when analytics is null, which is what getAnalyticsInstance returns without
	 * consent. Otherwise it passes the event with a null Bundle, and any exception is printed and
	 * swallowed so logging cannot break the caller.
	 */
	public static void logEvent(FirebaseAnalytics analytics, String event) {
		if (analytics != null) {
			try {
				analytics.a(null, event);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void logEventWithIntParam
			(FirebaseAnalytics analytics, String event, String paramName, Integer paramValue) {
		if (analytics != null) {
			try {
				if (paramValue != null) {
					// English locale with grouping off turns 12345 into "12345" rather than a
					// locale form such as "12,345" or "12.345"; the number is sent as a string
					// parameter.
					NumberFormat numberFormat = NumberFormat.getInstance(Locale.ENGLISH);
					numberFormat.setGroupingUsed(false); // no thousands separators

					String formatted = numberFormat.format(paramValue);

					Bundle params = new Bundle();
					params.putString(paramName, formatted);
					analytics.a(params, event);
				} else {
					// A null value sends the event with no Bundle at all rather than an empty one.
					analytics.a(null, event);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same contract as logEventWithIntParam, but the string value goes into the Bundle unchanged.
	 */
	public static void logEventWithStringParam
			(FirebaseAnalytics analytics, String event, String paramName, String paramValue) {
		if (analytics != null) {
			try {
				if (paramValue != null) {

					Bundle params = new Bundle();
					params.putString(paramName, paramValue);
					analytics.a(params, event);
				} else {
					analytics.a(null, event);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Maps the whole content read-only; the mapping stays valid after the channel and descriptor
	 * close at the end of the try blocks, as FileChannel.map specifies. Returns null when the
	 * resolver yields no descriptor or any IOException occurs, including FileNotFoundException for
	 * a missing Uri.
	 */
	public static MappedByteBuffer mapUriToBuffer(Context context, Uri uri) {
		ContentResolver contentResolver = context.getContentResolver();
		try (ParcelFileDescriptor descriptor = contentResolver.openFileDescriptor(uri, "r", null))
		{
			if (descriptor == null)
			{
				return null;
			}
			// Close the stream automatically
			try (FileInputStream inputStream = new FileInputStream(descriptor.getFileDescriptor()))
			{
				FileChannel channel = inputStream.getChannel();
				
				long size = channel.size(); // get binary size of data in the stream
				
				// Map the whole file into memory
				MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, size);
				return buffer;
			}
		}
		catch (IOException e)
        {
            return null;
        }
	}


		/**
		 * Multiplies two ten-limb elements by schoolbook expansion into 19 columns, column k
		 * collecting every a_i*b_j with i + j = k, then reduces into output. Odd-times-odd terms
		 * are doubled because each odd limb sits half a bit above 25.5*i: a1 starts at bit 26, so
		 * a1*b1 lands at bit 52 while column 2 starts at bit 51. All inputs are read into locals
		 * before output is written, so output may be the same array as in or other.
		 */
		public static void multiplyFieldElements(long[] output, long[] in, long[] other)
		{
			long a0 = in[0];
			long b0 = other[0];
			long p0 = a0 * b0;
			long b1 = other[1];
			long a1 = in[1];
			long p1 = a1 * b0 + a0 * b1;
			long b2 = other[2];
			long a2 = in[2];
			long p2 = a2 * b0 + (a0 * b2 + a1 * 2L * b1);
			long b3 = other[3];
			long a3 = in[3];
			long p3 = a3 * b0 + (a0 * b3 + (a2 * b1 + a1 * b2));
			long b4 = other[4];
			long a4 = in[4];
			long b5 = other[5];
			long a5 = in[5];
			long cross6 = FieldMath.combine(a5, b1, a1 * b5 + a3 * b3, 2L);
			long b6 = other[6];
			long a6 = in[6];
			long b7 = other[7];
			long a7 = in[7];
			long b8 = other[8];
			long a8 = in[8];
			long b9 = other[9];
			long a9 = in[9];
			// The last column is a9*b9 doubled because both indices are odd; columns 10 to 18 are
			// folded back by reduceWideProduct.
			reduceWideProduct(new long[]{p0, p1, p2, p3,
					a4 * b0 + (a0 * b4 + ((a3 * b1 + a1 * b3) * 2L + a2 * b2)),
					a5 * b0 + (a0 * b5 + (a4 * b1 + (a1 * b4 + (a3 * b2 + a2 * b3)))),
					a6 * b0 + (a0 * b6 + (a4 * b2 + (a2 * b4 + cross6))),
					a7 * b0 + (a0 * b7 + (a6 * b1 + (a1 * b6 + (a5 * b2 + (a2 * b5 + (a4 * b3 + a3 * b4)))))),
					a8 * b0 + (a0 * b8
							+ (a6 * b2 + (a2 * b6 + ((a7 * b1 + (a1 * b7 + (a5 * b3 + a3 * b5))) * 2L + a4 * b4)))),
					b0 * a9 + (a0 * b9
							+ (a8 * b1 + (a1 * b8 + (a7 * b2 + (a2 * b7 + (a6 * b3 + (a3 * b6 + (a5 * b4 + a4 * b5)))))))),
					a8 * b2 + (a2 * b8
							+ (a6 * b4 + (a4 * b6 + FieldMath.combine(a9, b1, a1 * b9 + (a7 * b3 + (a3 * b7 + a5 * b5)), 2L)))),
					a9 * b2 + (a2 * b9 + (a8 * b3 + (a3 * b8 + (a7 * b4 + (a4 * b7 + (a6 * b5 + a5 * b6)))))),
					a8 * b4 + (a4 * b8 + ((a9 * b3 + (a3 * b9 + (a7 * b5 + a5 * b7))) * 2L + a6 * b6)),
					a9 * b4 + (a4 * b9 + (a8 * b5 + (a5 * b8 + (a7 * b6 + a6 * b7)))),
					a8 * b6 + (a6 * b8 + FieldMath.combine(a9, b5, a5 * b9 + a7 * b7, 2L)),
					a9 * b6 + (a6 * b9 + (a8 * b7 + a7 * b8)), (a9 * b7 + a7 * b9) * 2L + a8 * b8,
					a9 * b8 + a8 * b9, 2L * a9 * b9}, output);
		}
	
	/**
	 * Each pixel draws a number from 0 to 100, and when the draw is at least noiseAmount, a gray
	 * level from 0 to 254 is OR-ed into it. So noiseAmount 0 touches every pixel and 101 touches
	 * none. The input bitmap is recycled, so callers must not use it afterwards.
	 */
	public static Bitmap addNoise(int noiseAmount, Bitmap image) {

		 int width = image.getWidth();
		 int height = image.getHeight();
		 int[] originalImage = new int[width * height];
		 image.getPixels(originalImage, 0, width, 0, 0, width, height);

		 int[] noisyImage = new int[width * height];
		 Random random = new Random();

		 for(int i = 0; i < height; i++){

		  for(int j = 0; j < width; j++){

		   int value = random.nextInt(100 + 1);

		   if(value >= noiseAmount){

		    int rand = random.nextInt(254 + 1);

		    int k = originalImage[i*width+j];

		    // OR can only set bits, so channels only get brighter, and because Color.rgb is opaque
		    // the alpha becomes 255.
		    k |= Color.rgb(rand, rand, rand);

		    noisyImage[i*width+j] = k ;
		   }else{
		    noisyImage[i*width+j] = originalImage[i*width+j];
		   }
		  }
		 }
		 Bitmap noisyBitmap = Bitmap.createBitmap(width, height, image.getConfig());

		 noisyBitmap.setPixels(noisyImage, 0, width, 0, 0, width, height);

		 image.recycle();

		 return noisyBitmap;
	}

		/**
		 * Fills request completely or throws. An immediate EOF throws, and a short first read is
		 * followed by up to 14 more reads for the missing bytes, with a read returning 0 still
		 * counting as a try. Example: for 100 bytes with a first read of 40, the next read asks
		 * for 60 at offset 40, and if it yields 60 the method returns 100. An empty request reads
		 * 0 and returns 0.
		 */
		public static int readFully(InputStream inStream, byte[] request)
			throws IOException
		{
			int bytesTotalRead = inStream.read(request);

			if (bytesTotalRead == -1) throw new IOException("Unexpected EOF reached when trying to read stream");

			if (bytesTotalRead != request.length)
			{
				if (bytesTotalRead < 0) throw new IOException("Invalid readLength");

				if (bytesTotalRead != 0)
				{
					int bytesLastRead = bytesTotalRead;
					int readTryCount = 1;

					// offset here is the number of bytes still missing, passed as the read length,
					// while bytesTotalRead is the write position.
					for (int offset = request.length - bytesTotalRead;
						 bytesTotalRead < request.length && bytesLastRead != -1 && readTryCount < 15;
						 readTryCount++)
					{
						bytesLastRead = inStream.read(request, bytesTotalRead, offset);

						if (bytesLastRead > 0)
						{
							bytesTotalRead += bytesLastRead;
							offset -= bytesLastRead;
						}
					}
				}
			}

			// Reached when EOF, the 15-try limit or a zero-byte first read leaves the buffer
			// short.
			if (bytesTotalRead != request.length) throw new IOException("Cannot read fully into byte buffer");

			return bytesTotalRead;
		}

		/**
		 * Reads until length bytes arrive or the stream ends. Returns -1 only when EOF comes
		 * before any byte, otherwise the count read, which is below length only at EOF. Example:
		 * length 10 on a stream holding 4 bytes returns 4, and the next call returns -1.
		 */
		public static int readUpTo(InputStream inStream, byte[] buffer, int offset, int length)
			throws IOException
		{
			if (offset < 0) throw new IllegalArgumentException("Negative offset");

			if (length < 0) throw new IllegalArgumentException("Negative length");

			// Zero length returns 0 without touching the stream, even before the bounds check.
			if (length == 0) return 0;

			if (offset + length > buffer.length) throw new IllegalArgumentException("Length greater than buffer size");

			int bytesRead = 0;

			do
			{
				int nextRead = inStream.read(buffer, offset + bytesRead, length - bytesRead);

				if (nextRead != -1)
				{
					bytesRead += nextRead;
				}
				else
				{
					if (bytesRead == 0) return -1;

					break;
				}
			}
			while (bytesRead != length);

			return bytesRead;
		}

		/**
		 * Reduces a product of up to 19 columns into ten limbs in int64s2. Column 10 sits at bit
		 * 255, and the shifts compute 16x + 2x + x = 19x, so column 10 + i is added to column i
		 * times 19, which is arithmetic modulo 2^255 - 19. Shorter inputs are zero-padded to 19 so
		 * carryReduce has room at index 10; a 19-entry input is changed in place.
		 */
		public static void reduceWideProduct(long[] int64s, long[] int64s2)
		{
			if (int64s.length != 19)
			{
				long[] stretched = new long[19];
				System.arraycopy(int64s, 0, stretched, 0, int64s.length);
				int64s = stretched;
			}

			int64s[8] =
				int64s[8] + (int64s[18] << 4) + (int64s[18] << 1) + int64s[18];
			int64s[7] =
				int64s[7] + (int64s[17] << 4) + (int64s[17] << 1) + int64s[17];
			int64s[6] =
				int64s[6] + (int64s[16] << 4) + (int64s[16] << 1) + int64s[16];
			int64s[5] =
				int64s[5] + (int64s[15] << 4) + (int64s[15] << 1) + int64s[15];
			int64s[4] =
				int64s[4] + (int64s[14] << 4) + (int64s[14] << 1) + int64s[14];
			int64s[3] =
				int64s[3] + (int64s[13] << 4) + (int64s[13] << 1) + int64s[13];
			int64s[2] =
				int64s[2] + (int64s[12] << 4) + (int64s[12] << 1) + int64s[12];
			int64s[1] =
				int64s[1] + (int64s[11] << 4) + (int64s[11] << 1) + int64s[11];
			int64s[0] =
				int64s[0] + (int64s[10] << 4) + (int64s[10] << 1) + int64s[10];

			// Only the first ten columns carry meaning after folding; carryReduce brings them into
			// limb range.
			carryReduce(int64s);

			System.arraycopy(int64s, 0, int64s2, 0, 10);
		}

		/**
		 * Carries limbs 0 to 9 so even limbs fit 26 bits and odd ones 25, pushing the carry out of
		 * limb 9 into index 10. It then folds that carry times 19 into limb 0 and carries limb 0
		 * once more into limb 1. Division truncates toward zero, so negative limbs stay negative
		 * with smaller magnitude rather than borrowing. Example: limb 0 = 2^26 + 5 keeps 5 and
		 * adds 1 to limb 1. Needs at least 11 entries.
		 */
		public static void carryReduce(long[] int64s)
		{
			// Cleared so it collects only the carry out of limb 9; reduceWideProduct has already
			// folded its earlier contents into limb 0.
			int64s[10] = 0L;
			int i = 0;

			do
			{
				long carry = int64s[i] / 67108864L;
				int64s[i] -= carry << 26;
				++i;
				int64s[i] += carry;
				carry = int64s[i] / 33554432L;
				int64s[i] -= carry << 25;
				++i;
				int64s[i] += carry;
			}
			while (i < 10);

			int64s[0] =
				int64s[0] + (int64s[10] << 4) + (int64s[10] << 1) + int64s[10];
			int64s[10] = 0L;
			long carry = int64s[0] / 67108864L;
			int64s[0] -= carry << 26;
			int64s[1] += carry;
		}

		/**
		 * Draws through a ColorMatrix with saturation 200 / 100 = 2.0, where 1.0 leaves colors
		 * unchanged and 0 gives grayscale, onto a new ARGB_8888 bitmap whatever the source config,
		 * then recycles the source.
		 */
		public static Bitmap boostSaturation(Bitmap originalImage) {

			 Bitmap result = Bitmap.createBitmap(originalImage.getWidth(), originalImage.getHeight(), Bitmap.Config.ARGB_8888);
			 Canvas c = new Canvas(result);
			 Paint paint = new Paint();
			 ColorMatrix cm = new ColorMatrix();
			 double value =  200;
			 cm.setSaturation((float) (value / 100));
			 paint.setColorFilter(new ColorMatrixColorFilter(cm));
			 c.drawBitmap(originalImage, 0, 0, paint);

			 originalImage.recycle();

			 return result;
	}

	/**
	 * With scaleMode 1 the height is the raw offset; otherwise offset is multiplied by getScale
	 * and reduced by the growth of fittedSize under that scale. Example: scale 2, offset 100 and
	 * fittedSize 30 give 200 - 30 = 170, so on a 340-pixel display bitmap both crops become 0.5.
	 * Only scaleMode above 1 shifts the position down by half that growth, so mode 0 computes it
	 * without shifting. The layer scale comes from the scale field, not getScale.
	 */
	public static void computeTextLayout(TextStyle style, MemeLayer layer) {
		float scaledHeight;
		float scaleIncrease = 0;

		if (style.scaleMode == 1) {
			scaledHeight = style.offset;
		} else{
			float alignCenterValue = (style.getScale()) * style.offset;

			scaleIncrease = (style.shadowEffect.fittedSize * (style.getScale()-1));

			scaledHeight = alignCenterValue - scaleIncrease;
		}

		float bitmapHeight = layer.getDisplayBitmap().getHeight();
		layer.getDisplayBitmap().getWidth();
	 	float cropValue = scaledHeight / bitmapHeight;
		layer.cropRight = layer.cropBottom = cropValue;

		PointF2 pos =  style.shadow.getPosition();

		if (style.scaleMode  > 1) {
			float x = pos.x;
			float y = pos.y + (scaleIncrease / 2f);
			pos.x = x;
			pos.y = y;
		}

		layer.position = pos;
		layer.scaleX = layer.scaleY = style.scale;
	}


	/**
	 * Applies a 3x3 kernel whose weights sum to 11 - 4*2 = 3, divided by 3, so flat regions keep
	 * roughly their level. Rows are split into bands over 4, 3 or 2 threads when more than 4,
	 * exactly 4 or exactly 3 processors are reported, and the work is done inline otherwise. All
	 * bands read the shared result array and write the shared preConversion array, and only the
	 * SharpenWorkerTop band gets the listener. The source is recycled only when recycleOriginal is
	 * set, after its pixels are copied.
	 */
	public static Bitmap sharpenBitmap(Bitmap imageToSharpen, boolean recycleOriginal, ProgressListener progressListener)
	{
		double[][] kernel = {{0, -2, 0}, {-2, 11, -2}, {0, -2, 0}};
	    ConvolutionKernel morphKernel = new ConvolutionKernel();

	    morphKernel.divisor = 1.0;
	    morphKernel.matrix = new double[3] [3];

	    for (int i = 0; i<3; i++)
	    {
	      for (int j = 0; j< 3; j++)
	      {
	        morphKernel.matrix[i][j] = kernel[i][j];
	      }
	    }
	    
	    morphKernel.divisor =  3.0;
	    int cpuCount = Runtime.getRuntime().availableProcessors();
	    Log.v("BitmapProcessing", "cpuCount: " + cpuCount);
	    
	    Bitmap finalImage;
	    
	    if (cpuCount > 4)
		{
		
			
			int width = imageToSharpen.getWidth();
			int height = imageToSharpen.getHeight();
			int intendedSize = width * height;
			int[] preConversion = new int[intendedSize];
			int[] result = new int[intendedSize];
			imageToSharpen.getPixels(result, 0, width, 0, 0, width, height);
						
			// The last band runs to height, so rows lost to integer division go to it: height 103
			// gives bands 0-25, 25-50, 50-75 and 75-103.
			int quarterHeight = height/4;
			int halfHeight = quarterHeight * 2;
			
			Thread thread1 = new Thread(new SharpenWorkerTop(width, quarterHeight, 2, morphKernel, progressListener, result, preConversion));
			thread1.start();
			

			
			Thread thread2 = new Thread(new SharpenWorkerPart(result, preConversion, width, morphKernel, quarterHeight, halfHeight, 3));
			thread2.start();
			
			int threeQuarters = quarterHeight * 3;
			Thread thread3 = new Thread(new SharpenWorkerPart(result, preConversion, width, morphKernel, halfHeight, threeQuarters, 4));
			thread3.start();
			
			Thread thread4 = new Thread(new SharpenWorkerPart(result, preConversion, width, morphKernel, threeQuarters, height, 5));
			thread4.start();
			
			
			try
			{
				// Every worker must finish before preConversion is copied into the new bitmap;
				// joinAll keeps waiting through interrupts.
				joinAll(thread1, thread2, thread3, thread4);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			
			
			finalImage = Bitmap.createBitmap(width, height, imageToSharpen.getConfig());
			if (recycleOriginal) imageToSharpen.recycle();
			finalImage.setPixels(preConversion, 0, width, 0, 0, width, height);
		}
	    else if (cpuCount > 3)
		{
			
			int width = imageToSharpen.getWidth();
			int height = imageToSharpen.getHeight();
			int intendedSize = width * height;
			int[] preConversion = new int[intendedSize];
			int[] result = new int[intendedSize];
			imageToSharpen.getPixels(result, 0, width, 0, 0, width, height);
						
			int thirdHeight = height/3;
			int twoThirds = thirdHeight * 2;
			
			Thread thread1 = new Thread(new SharpenWorkerTop(width, thirdHeight, 1, morphKernel, progressListener, result, preConversion));
			thread1.start();
			
			
			Thread thread2 = new Thread(new SharpenWorkerPart(result, preConversion, width, morphKernel, thirdHeight, twoThirds, 1));
			thread2.start();
			
			
			Thread thread3 = new Thread(new SharpenWorkerPart(result, preConversion, width, morphKernel, twoThirds, height, 2));
			thread3.start();
			
			
			try
			{
				joinAll(thread1, thread2, thread3);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			
			
			finalImage = Bitmap.createBitmap(width, height, imageToSharpen.getConfig());
			if (recycleOriginal) imageToSharpen.recycle();
			finalImage.setPixels(preConversion, 0, width, 0, 0, width, height);
		}
	    else if (cpuCount > 2)
		{
			
			int width = imageToSharpen.getWidth();
			int height = imageToSharpen.getHeight();
			int intendedSize = width * height;
			int[] preConversion = new int[intendedSize];
			int[] result = new int[intendedSize];
			imageToSharpen.getPixels(result, 0, width, 0, 0, width, height);
						
			int halfHeight = height/2;
			
			Thread thread1 = new Thread(new SharpenWorkerTop(width, halfHeight, 0, morphKernel, progressListener, result, preConversion));
			thread1.start();
			
			
			Thread thread2 = new Thread(new SharpenWorkerPart(result, preConversion, width, morphKernel, halfHeight, height, 0));
			thread2.start();
			
			
			try
			{
				joinAll(thread1, thread2);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			
			
			finalImage = Bitmap.createBitmap(width, height, imageToSharpen.getConfig());
			if (recycleOriginal) imageToSharpen.recycle();
			finalImage.setPixels(preConversion, 0, width, 0, 0, width, height);
		}
	    else
	    {
			int width = imageToSharpen.getWidth();
			int height = imageToSharpen.getHeight();
			int intendedSize = width * height;
			int preConversion[] = new int[intendedSize];
			int result[] = new int[intendedSize];
			imageToSharpen.getPixels(result, 0, width, 0, 0, width, height);


		int R, G, B, A;
		int sumR, sumG, sumB;
		int[][] pixels = new int[3][3];
		int total = width * height;
		int progressPoint = total/50;
		int counter = 0;
		int previousProgressStep = 0;

		// Only interior pixels are written, at (x+1, y+1), so the one-pixel frame of preConversion
		// keeps 0, which is transparent black, in this path.
		for (int y = 0; y < height - 2; ++y) {
			for (int x = 0; x < width - 2; ++x) {
				// get pixel matrix, indexed [column][row]
				for (int i = 0; i < 3; ++i) {
					for (int j = 0; j < 3; ++j) {
						pixels[i][j] = result[((y + j) * width) + x + i];
					}
				}

				// convolution
				A = Color.alpha(pixels[1][1]);
				sumR = sumG = sumB = 0;
				for (int i = 0; i < 3; ++i) {
					for (int j = 0; j < 3; ++j) {
						sumR += (Color.red(pixels[i][j]) * morphKernel.matrix[i][j]);
						sumG += (Color.green(pixels[i][j]) * morphKernel.matrix[i][j]);
						sumB += (Color.blue(pixels[i][j]) * morphKernel.matrix[i][j]);
					}
				}
				// Example at an edge: centre 200 with four neighbours of 100 gives 11*200 - 8*100
				// = 1400, and 1400 / 3 + 1 = 467.7 truncates to 467, then clamps to 255.
				R = (int) ((sumR / morphKernel.divisor) + 1.0);
				if (R < 0) {
					R = 0;
				} else if (R > 255) {
					R = 255;
				}

				G = (int) ((sumG / morphKernel.divisor) + 1.0);
				if (G < 0) {
					G = 0;
				} else if (G > 255) {
					G = 255;
				}

				B = (int) ((sumB / morphKernel.divisor) + 1.0);
				if (B < 0) {
					B = 0;
				} else if (B > 255) {
					B = 255;
				}

				preConversion[((y + 1) * width) + x + 1] = Color.argb(A, R, G, B);
				if (progressListener != null) {
					counter++;
					
					// progressPoint is total / 50, so the listener fires about every 2% of pixels,
					// with the percentage truncated to an int.
					int currentStep = counter/progressPoint;
					if (currentStep > previousProgressStep) {
						previousProgressStep = currentStep;
						float percentage = (float)counter/(float)total;
						float percentage2 = percentage * 100;
						int progressAsInt = (int) percentage2;
						progressListener.onProgress(progressAsInt);
					}
				}
			}
		}
		
		
		finalImage = Bitmap.createBitmap(width, height, imageToSharpen.getConfig());
		if (recycleOriginal) imageToSharpen.recycle();
		finalImage.setPixels(preConversion, 0, width, 0, 0, width, height);
		
	    }

		return finalImage;
    }

	/**
	 * Squares an element using the same column layout as multiplyFieldElements. Each symmetric
	 * pair a_i*a_j becomes one doubled product, doubled again where both indices are odd; e.g.
	 * column 4 is 2*a0*a4 + 4*a1*a3 + a2*a2. Inputs are read before output is written, so output
	 * may be in.
	 */
	public static void squareFieldElements(long[] output, long[] in)
		{
			long a0 = in[0];
			long p0 = a0 * a0;
			long twoA0 = a0 * 2L;
			long a1 = in[1];
			long p1 = twoA0 * a1;
			long a2 = in[2];
			long p2 = FieldMath.combine(a0, a2, a1 * a1, 2L);
			long a3 = in[3];
			long p3 = FieldMath.combine(a0, a3, a1 * a2, 2L);
			long a4 = in[4];
			long a5 = in[5];
			long p5 = FieldMath.combine(a0, a5, a1 * a4 + a2 * a3, 2L);
			long a6 = in[6];
			long a7 = in[7];
			long p7 = FieldMath.combine(a0, a7, a2 * a5 + a3 * a4 + a1 * a6, 2L);
			long a8 = in[8];
			long a9 = in[9];
			reduceWideProduct(new long[]{p0, p1, p2, p3, twoA0 * a4 + (a1 * 4L * a3 + a2 * a2), p5,
					(a1 * 2L * a5 + (a0 * a6 + (a2 * a4 + a3 * a3))) * 2L, p7,
					((a3 * a5 + a1 * a7) * 2L + (a0 * a8 + a2 * a6)) * 2L + a4 * a4,
					FieldMath.combine(a0, a9, a1 * a8 + (a2 * a7 + (a3 * a6 + a4 * a5)), 2L),
					((a1 * a9 + a3 * a7) * 2L + (a2 * a8 + (a4 * a6 + a5 * a5))) * 2L,
					FieldMath.combine(a2, a9, a4 * a7 + a5 * a6 + a3 * a8, 2L),
					((a3 * a9 + a5 * a7) * 2L + a4 * a8) * 2L + a6 * a6, FieldMath.combine(a4, a9, a5 * a8 + a6 * a7, 2L),
					(a5 * 2L * a9 + (a6 * a8 + a7 * a7)) * 2L, FieldMath.combine(a6, a9, a7 * a8, 2L),
					4L * a7 * a9 + a8 * a8, a8 * 2L * a9, a9 * 2L * a9}, output);
		}

	/**
	 * Limb-wise difference with no carrying, so limbs may go negative until carryReduce or the
	 * borrow passes in encodeFieldElements carry them; output may alias either input.
	 */
	public static void subtractFieldElements(long[] output, long[] in, long[] other)
	{
		for (int i = 0; i < 10; i++)
		{
			output[i] = in[i] - other[i];
		}
	}

	/**
	 * Limb-wise sum with no carrying, so limbs can exceed 26 or 25 bits until a multiply, square
	 * or encode carries them.
	 */
	public static void addFieldElements(long[] output, long[] in, long[] other)
	{
		for (int i = 0; i < 10; i++)
		{
			output[i] = in[i] + other[i];
		}
	}

	/**
	 * Builds the result from the "name" string and the optional "info" object, passing null when
	 * "info" is absent. Any exception is appended to the messages list from ErrorLog.of, using the
	 * class name when the message is null, and the method returns null instead of throwing.
	 */
	public static dramerex.yb3 parseNamedInfo(JsonObjectNode json)
	{
		try
		{
			String name = dramerex.ds1.a(json, "name");
			JsonNode infoNode = json.get("info");
			JsonObjectNode info = infoNode != null ? infoNode.asObject() : null;
			return new dramerex.yb3(info, name);
		}
		catch (Exception e)
		{
			ArrayList messages = ErrorLog.of(e).messages;
			String message = e.getMessage();
			messages.add(message == null ? e.getClass().getName() : message);
			return null;
		}
	}
	
	
	/**
	 * Rounds each color channel to the nearest multiple of stepSize, then subtracts 1 and clamps
	 * at 0, keeping alpha. Example with stepSize 64: 100 becomes 132 - 4 = 128 then 127, 0 becomes
	 * -1 then 0, and 255 becomes 256 then 255. A stepSize of 0 throws ArithmeticException. Unlike
	 * addNoise and adjustContrast, this filter leaves the input bitmap unrecycled.
	 */
	public static Bitmap posterize (Bitmap image, int stepSize, ProgressListener progressListener) {

		int width = image.getWidth();
		int height = image.getHeight();

		int intendedSize = width*height;
		int[] processed = new int[intendedSize];
		int[] original = new int[intendedSize];
		image.getPixels(original, 0, width, 0, 0, width, height);
		
		int progressPoint = intendedSize/50;
		
		int counter = 0;
		int previousProgressStep = 0;

		for (int i = 0; i<width; i++)
		{
			for (int j = 0; j<height; j++) {
				int pixelIndex = j*width + i;
				int argb = original[pixelIndex];
				int a = Color.alpha(argb);
				int r = Color.red(argb);
				int g = Color.green(argb);
				int b = Color.blue(argb);

				// Posterize
				r += (stepSize / 2) ;
				r -= (r % stepSize) ;
				r--;
				r = r < 0 ? 0 : r;
		
				g += (stepSize / 2) ;
				g -= (g % stepSize) ;
				g--;
				g = g < 0 ? 0 : g;
		
				b += (stepSize / 2) ;
				b -= (b % stepSize) ;
				b--;
				b = b < 0 ? 0 : b;

		
				processed[pixelIndex]=  Color.argb(a, r, g, b);
				
				if (progressListener != null) {
					counter++;
					
					int currentStep = counter/progressPoint;
					if (currentStep > previousProgressStep) {
						previousProgressStep = currentStep;
						float percentage = (float)counter/(float)intendedSize;
						float percentage2 = percentage * 100;
						int progressAsInt = (int) percentage2;
						progressListener.onProgress(progressAsInt);
					}
				}
			}
		}

		Bitmap finalImage = Bitmap.createBitmap(width, height, image.getConfig());

		finalImage.setPixels(processed, 0, width, 0, 0, width, height);

		return finalImage;
	}

	/**
	 * Ignores null and swallows only IOException; unchecked exceptions from close still propagate.
	 */
	public static void closeQuietly(Closeable closeable)
	{
		if (closeable != null)
		{
			try
			{
				closeable.close();
			}
			catch (IOException cause)
			{
				// nothing sensible left to do
			}
		}
	}
	
	
	
		/**
		 * Converts ten limbs into the single 32-byte little-endian form of the value modulo 2^255
		 * - 19. It first clears negative limbs by borrowing, then carries every limb into
		 * 26/25-bit range, subtracts the prime once if the value is not below it, and packs the
		 * limbs at their bit positions. It works on a copy, so in is left unchanged.
		 */
		public static byte[] encodeFieldElements(long[] in)
		{
	        long[] values = Arrays.copyOf(in, 10);

	        // two carry passes with sign correction
	        for (int pass = 0; pass < 2; pass++) {
	            int k = 0;

	            while (k < 9) {
	                long value = values[k];
	                int width = limbWidths[k & 1];
	                // (value >> 31 & value) is value itself for a negative limb in int range and 0
	                // otherwise, so carry counts the 2^width units borrowed from the next limb;
	                // e.g. limb -5 with width 26 borrows 1 and becomes 2^26 - 5.
	                int carry = -(int) ((value >> 31 & value) >> width);
	                values[k] = value + (carry << width);
	                k++;
	                values[k] -= (long) carry;
	            }

	            long top = values[9];
	            int carry = -(int) ((top >> 31 & top) >> 25);
	            values[9] = top + (carry << 25);
	            // A borrow out of limb 9 is worth 2^255, which is 19 in this field, so limb 0 pays
	            // 19 per unit.
	            values[0] -= carry * 19L;
	        }

	        // That fold may have made limb 0 negative, so it borrows once more from limb 1.
	        long first = values[0];
	        int firstCarry = -(int) ((first >> 31 & first) >> 26);
	        values[0] = first + (firstCarry << 26);
	        values[1] -= (long) firstCarry;

	        // Masking keeps each limb's low 26 or 25 bits and moves the overflow to the next limb;
	        // the second pass settles carries made by the first.
	        for (int pass = 0; pass < 2; pass++) {
	            int k = 0;
	            while (k < 9) {
	                long value = values[k];
	                int parity = k & 1;
	                int width = limbWidths[parity];
	                values[k] = value & limbMasks[parity];
	                k++;
	                values[k] += (long) (int) (value >> width);
	            }
	        }

	        long top = values[9];
	        // Anything above bit 255 is folded into limb 0 at 19 per unit on the next line.
	        values[9] = top & 0x1ffffffL;
	        // all ones when the value is not below the field prime
	        int mask = ~((int) (values[0] = (int) (top >> 25) * 19L + values[0]) - 67108845 >> 31);
	        // The value reaches the prime only when limb 0 is at least 2^26 - 19 = 67108845 and
	        // every other limb equals its mask. Each step ANDs in all ones only on that equality,
	        // with the shifts collapsing the 32 equality bits into the sign bit.
	        for (int k = 1; k < 10; k++) {
	            int bits = ~((int) values[k] ^ limbMasks[k & 1]);
	            bits &= bits << 16;
	            bits &= bits << 8;
	            bits &= bits << 4;
	            bits &= bits << 2;
	            mask &= (bits & bits << 1) >> 31;
	        }

	        // Subtracts the prime limb by limb: 2^26 - 19 from limb 0, and 2^26 - 1 or 2^25 - 1
	        // from the others, which zeroes them; with mask 0 nothing changes.
	        values[0] -= (long) (0x3ffffed & mask);
	        long oddMask = 0x1ffffff & mask;
	        values[1] = values[1] - oddMask;
	        for (int k = 2; k < 10; k += 2) {
	            values[k] -= (long) (0x3ffffff & mask);
	            values[k + 1] -= oddMask;
	        }

	        // Shifting by limbShifts aligns each limb within its starting byte, so at most 26 + 6
	        // = 32 bits span four bytes.
	        for (int k = 0; k < 10; k++) {
	            values[k] <<= limbShifts[k];
	        }

	        byte[] bytes = new byte[32];

	        // Bytes are OR-ed because neighbouring limbs share a boundary byte; limb 0 fills bits
	        // 0-25, and limb 1, shifted by 2 from byte 3, starts at bit 26.
	        for (int k = 0; k < 10; k++) {
	            int byteOffset = limbBitOffsets[k];
	            long value = values[k];
	            bytes[byteOffset] = (byte) (int) (bytes[byteOffset] | value & 0xffL);
	            bytes[byteOffset + 1] = (byte) (int) (bytes[byteOffset + 1] | value >> 8 & 0xffL);
	            bytes[byteOffset + 2] = (byte) (int) (bytes[byteOffset + 2] | value >> 16 & 0xffL);
	            bytes[byteOffset + 3] = (byte) (int) (bytes[byteOffset + 3] | value >> 24 & 0xffL);
	        }

	        return bytes;
   	}
	
	
		/**
		 * Scales each channel's distance from the midpoint by ((value + 100) / 100)^2. Value 0
		 * gives a factor of 1, 100 gives 4, and -100 gives 0, which puts every channel at (int)
		 * 127.5 = 127. Results are truncated and clamped to 0..255, alpha is kept, and the input
		 * bitmap is recycled after its pixels are read.
		 */
		public static Bitmap adjustContrast (Bitmap bmp, double value, ProgressListener progressListener) {
		
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			int intendedSize = width*height;
			int[] processed = new int[intendedSize];
			int[] original = new int[intendedSize];
			bmp.getPixels(original, 0, width, 0, 0, width, height);
			
			double contrast = Math.pow((value + 100) / 100, 2);
			
			int progressPoint = intendedSize/50;
		
			int counter = 0;
			int previousProgressStep = 0;
	
			for(int y = 0; y < width; y++){
			    for(int x = 0; x < height; x++){
			    		// Despite the names, y walks columns and x walks rows, so pixels are
			    		// visited column by column.
			    		int pixelIndex = x*width + y;
			    	
					int argb = original[pixelIndex];
				
					int alpha = Color.alpha(argb);
			        double red = Color.red(argb) / 255.0;
			        red = (((red - 0.5) * contrast) + 0.5) * 255.0;
			        int nRed = (int)red ;
		
			        if (nRed < 0) { nRed = 0; }
			        else if (nRed > 255) { nRed = 255; }
		
			        double green = Color.green(argb) / 255.0;
			        green = (((green - 0.5) * contrast) + 0.5) * 255.0;
			        int nGreen = (int)green;
		
			        if (nGreen < 0) { nGreen = 0; }
			        else if (nGreen > 255) { nGreen = 255; }
		
			
				      double blue = Color.blue(argb) / 255.0;
				      
				      blue = (((blue - 0.5) * contrast) + 0.5) * 255.0;
				      int nBlue = (int)blue;
				
				      if (nBlue < 0) { nBlue = 0; }
				      else if (nBlue > 255) { nBlue = 255; }
				      
					processed[pixelIndex] = Color.argb( alpha, nRed, nGreen, nBlue );
					if (progressListener != null) {
						counter++;
						
						int currentStep = counter/progressPoint;
						if (currentStep > previousProgressStep) {
							previousProgressStep = currentStep;
							float percentage = (float)counter/(float)intendedSize;
							float percentage2 = percentage * 100;
							int progressAsInt = (int) percentage2;
							progressListener.onProgress(progressAsInt);
						}
					}
			    }
			}
		
			Bitmap finalImage = Bitmap.createBitmap(width, height, bmp.getConfig());
			bmp.recycle();
		
			finalImage.setPixels(processed, 0, width, 0, 0, width, height);

			return finalImage;
		}
	
	
		/**
		 * Example: with highUnicode, U+20AC becomes three UTF-8 bytes; without it, U+00E9 becomes
		 * 0xE9 and U+20AC becomes 0xAC.
		 */
		public static byte[] encodeChars(final char[] chars, boolean highUnicode)
		{
			if (highUnicode)
			{
				try
				{
					// some chars need more than 8 bits in UTF-8, so encode instead of truncating
					final ByteBuffer buffer = IoConstants.UTF_8.encode(CharBuffer.wrap(chars));
					final byte[] bytes = new byte[buffer.limit()];
					buffer.get(bytes);
	
					return bytes;
				}
				catch (Exception e)
				{
					// fall back to the truncating conversion below
				}
			}
			
			final byte[] bytes = new byte[chars.length];

			for (int i = 0; i < chars.length; i++)
			{
				bytes[i] = (byte)chars[i];
			}

			return bytes;
		}
		
		
		/**
		 * Returns copyStreamToFile's result, and the resource stream is closed in every case. A
		 * Resources.NotFoundException from openRawResource propagates, since closeQuietly(null)
		 * does nothing.
		 */
		@SuppressWarnings("TryFinallyCanBeTryWithResources")
		public static boolean copyRawResourceToFile(File file, Resources res, int id) {
			InputStream is = null;
			try {
				is = res.openRawResource(id);
				return copyStreamToFile(file, is);
			} finally {
				closeQuietly(is);
			}
		}
		
		
		/**
		 * Copies from the input stream to the given file.
		 */
		@SuppressWarnings("TryFinallyCanBeTryWithResources")
		public static boolean copyStreamToFile(File file, InputStream is)
		{
			// Disk writes are allowed under StrictMode on this thread only for the copy; the
			// finally block restores the old policy even when the catch returns false.
			StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskWrites();
			
	        FileOutputStream fOut = null;
	        try
	        {
	            // append=false truncates an existing file, and after a failure the partial file
	            // stays on disk.
	            fOut = new FileOutputStream(file, false);
	
	            byte[] bytes = new byte[1024];
	            
	            while (true)
	            {
	                int read = is.read(bytes);
	                if (read == -1) break;
	                fOut.write(bytes, 0, read);
	            }
	        }
	        catch (IOException ex)
	        {
	            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + ex.getMessage());
	            return false;
	        }
	        finally
	        {
	        	closeQuietly(fOut);
	    		StrictMode.setThreadPolicy(oldPolicy);
	        }
	        
	        return true;
		}
		
		/**
		 * Formats body with requestId only when the service tag is loggable at DEBUG, so disabled
		 * logging skips the String.format work.
		 */
		public static void logDebug(String serviceName, String body, Object requestId)
		{
			String logTag = logTagFor(serviceName);
			
			if (Log.isLoggable(logTag, Log.DEBUG))
			{
				Log.d(logTag, String.format(body, requestId));
			}
		}
		
		/**
		 * Unpacks an MS-DOS date/time from the low 32 bits. Year since 1980 is in bits 25-31,
		 * month 1-12 in 21-24 (made 0-based for Calendar), day in 16-20, hour in 11-15, minute in
		 * 5-10, and seconds/2 in 0-4, so a seconds field of 5 means 10 s. The date is read in the
		 * default time zone, and bits above 32 are added as milliseconds.
		 */
		public static long dosDateTimeToMillis(long dateInfo)
		{
			Calendar cal = Calendar.getInstance();
			cal.set((int) ((dateInfo >> 25 & 0x7f) + 1980), (int) ((dateInfo >> 21 & 0x0f) - 1), (int) (dateInfo >> 16 & 0x1f), (int) (dateInfo >> 11 & 0x1f), (int) (dateInfo >> 5 & 0x3f), (int) (dateInfo << 1 & 0x3e));
			cal.set(Calendar.MILLISECOND, 0);
			
			return cal.getTime().getTime() + (dateInfo >> 32);
		}
		
		/**
		 * Logs message with the exception's stack trace only when the tag allows ERROR.
		 */
		public static void logError(Exception e, String serviceName, String message)
		{
			String logTag = logTagFor(serviceName);
			
			if (Log.isLoggable(logTag, Log.ERROR))
			{
				Log.e(logTag, message, e);
			}
		}
		
		/**
		 * Reverses encodeFieldElements: each limb reads four little-endian bytes at its offset,
		 * shifts right by limbShifts and masks to 26 or 25 bits. Limb 9 covers bits 230-254, so
		 * the top bit of byte 31 is ignored, and input needs at least 32 bytes.
		 */
		public static long[] decodeFieldElements(byte[] input) {
		      long[] limbs = new long[10];

		      for(int i = 0; i < 10; ++i) {
		         int offset = limbBitOffsets[i];
		         limbs[i] = (input[offset] & 0xff | (long) (input[offset + 1] & 0xff) << 8 | (long) (input[offset + 2] & 0xff) << 16
		               | (long) (input[offset + 3] & 0xff) << 24) >> limbShifts[i] & limbMasks[i & 1];
		      }

		      return limbs;
		   }
		
		/**
		 * Draws a copy of the style's lines onto a transparent 512x512 canvas, scaling the text
		 * box to fit inside margins. It returns the canvas trimmed of transparent borders and
		 * recycles the canvas bitmap. The caller's Paint keeps the text size, style, color,
		 * anti-aliasing and font features set here.
		 */
		public static Bitmap renderTextImage(TextStyle textStyle, Paint paint) {
			
	
			int texture_width = 512;
		
			int texture_height = texture_width;
		
			TextStyle lTextStyle = TextStyle.copy(textStyle);
		
			Bitmap bitmap = Bitmap.createBitmap(texture_width, texture_height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
		
			lTextStyle.commitPendingY();
		
			final float initialMargin = 0.05f * texture_width; // 5% of the texture width
		
			lTextStyle.centerX = texture_width / 2;
			lTextStyle.top = initialMargin;
		
			float mSavedLineSpacing = lTextStyle.getScale();
		
			final float result_text_size = lTextStyle.getScale();
		
			final float it = lTextStyle.shadowEffect.fittedSize;
			float sized;
			float widthBox = lTextStyle.shadow.width();
			float heightBox = lTextStyle.shadow.height();
		
			// The fit factor is the smaller of the width and height ratios, with three margins
			// allowed vertically. Example: margin 25.6 and a 230x100 box give 460.8 / 230 = 2.0
			// and 435.2 / 100 = 4.352, so 2.0.
			sized = (texture_width - initialMargin*2) / (widthBox);
			
			float newHeightBox = (texture_width - initialMargin*3) / (heightBox);
			if (newHeightBox < sized)
				sized = newHeightBox;
		
			float scaledFittedSize = it * sized;
		
			float scaledTextBoxWidth = sized * widthBox;
		
			TextFitter lTextFitter = lTextStyle.shadowEffect;
			lTextFitter.fittedSize = scaledFittedSize;
		
			float lineHeight = scaledFittedSize * result_text_size * lTextFitter.lines.size();
			
			float halfRotatedWidth = (scaledTextBoxWidth / 2f);
			float frustumTop = lTextStyle.top;
			// The box is re-centred on x = 256 from the top margin, with a height of scaled size
			// times getScale times the line count.
			lTextStyle.shadow.set(lTextStyle.centerX - halfRotatedWidth, frustumTop, lTextStyle.centerX + halfRotatedWidth, lineHeight + frustumTop);
			
			paint.setTextSize(lTextFitter.fittedSize);
		
			int lineTotal = lTextFitter.lines.size();
		
			float[] leftAlignments = new float[lineTotal];
			float[] baselines = new float[lineTotal];
		
			for (int counter = 0; counter < lineTotal; counter++) {
					// Baselines step down by fittedSize times getScale per line, starting from the
					// top margin.
					baselines[counter] = (lTextFitter.fittedSize) * (counter+1) * mSavedLineSpacing + lTextStyle.top;
					String line = (String) lTextFitter.lines.get(counter);
					float lineX;
					
					// lineCount chooses the x position. 0 starts at the box's left plus 1 or 2
					// pixels, 1 centres by measured width, 2 ends at the right minus that margin,
					// and any other value draws at x = 0.
					if ( lTextStyle.lineCount == 0) {
						float margin = lTextStyle.shadowEffect.fittedSize < 15 ? 1.0f : 2.0f;
						lineX = lTextStyle.shadow.left + margin;
					} else if ( lTextStyle.lineCount == 1)  {
						float lineWidth = (int)paint.measureText(line);
						lineX = lTextStyle.shadow.left + (lTextStyle.shadow.width() - lineWidth)/2f;
					} else if ( lTextStyle.lineCount == 2) {
						float margin = lTextStyle.shadowEffect.fittedSize < 15 ? 1.0f : 2.0f;
						float lineWidth = (int)paint.measureText(line);
						lineX = lTextStyle.shadow.left + (lTextStyle.shadow.width() - lineWidth) - margin;
					} else {
						lineX = 0;
					}
					leftAlignments[counter] = lineX;
			}
		
			int lineID = lTextStyle.lineSpacing;
			
			// outline thickness level; style 5 draws a filled box instead
			int radius;
			// Values 0-4 become the outline radius. Values of 5 and above draw no outline, and
			// exactly 5 instead fills a rounded box in the text color behind the lines.
			if (lineID >= 5) {
				radius = 0;
			} else {
				radius = lineID;
			}
			
			if (lineID == 5) {
				float paddingWidth = lTextStyle.shadowEffect.fittedSize * 0.2f;
				float paddingHeight = lTextStyle.shadowEffect.fittedSize * 0.1f;
				
				Rect4 bounds =  lTextStyle.shadow;
		
				Paint rectStyleFill = paint;
				rectStyleFill.setStyle(Paint.Style.FILL);
				rectStyleFill.setColor(lTextStyle.color);
				// Padding is 10% of the text size on the sides and top and 3.5 times that below,
				// with a corner radius of 20%.
				canvas.drawRoundRect(new RectF(bounds.left-paddingHeight, bounds.top-paddingHeight, bounds.right+paddingHeight, paddingHeight*3.5f+bounds.bottom), paddingWidth, paddingWidth, rectStyleFill);
				
				rectStyleFill.setAlpha(255);
			}
			
			 // draw each line with its outline
			for (int i = 0; i<lineTotal;i++) {
				String line = (String) lTextFitter.lines.get(i);
									
				final float sms_style_text_width = leftAlignments[i];
				final float sms_style_text_height = baselines[i];

				final int sms_style_text_color = lTextStyle.shadowColorIndex;

				int colorText = lTextStyle.color;
				
				float lineTextSize = paint.getTextSize();

				paint.setStyle(Paint.Style.FILL);
				paint.setAntiAlias(true);
				paint.setColor(colorText);
				
				paint.setFontFeatureSettings("liga 0");
			
				// Example: text size 40 and radius 2 give 4, which exceeds 2, so offsets start at
				// 2 with a count of 2, drawing at 2 and 3 pixels; the count is rounded and never
				// below 1.
				float max_offsetX = lineTextSize * radius/20f;
				
				float inc_offsetX = 1;
				
				if (max_offsetX > 2) {
					inc_offsetX = 2;
					max_offsetX /= 2;
				} else {
					max_offsetX /= 1;
				}
				
				max_offsetX = Math.round(max_offsetX);
				if (max_offsetX == 0) max_offsetX = 1;
			
			
		
			// Eight copies in the text color at each offset form the outline before the centre
			// copy is drawn in shadowColorIndex.
			if (radius != 0)
				for (int offM = 0; offM < max_offsetX; offM++) {
					float offset = inc_offsetX + offM;
					float lineWidth = offset;
					canvas.drawText(line, sms_style_text_width - lineWidth, sms_style_text_height-lineWidth, paint);
					canvas.drawText(line, sms_style_text_width - lineWidth, sms_style_text_height+lineWidth, paint);
					canvas.drawText(line, sms_style_text_width + lineWidth, sms_style_text_height-lineWidth, paint);
					canvas.drawText(line, sms_style_text_width + lineWidth, sms_style_text_height+lineWidth, paint);
		
					canvas.drawText(line, sms_style_text_width, sms_style_text_height-lineWidth, paint);
					canvas.drawText(line, sms_style_text_width, sms_style_text_height+lineWidth, paint);
					canvas.drawText(line, sms_style_text_width - lineWidth, sms_style_text_height, paint);
					canvas.drawText(line, sms_style_text_width + lineWidth, sms_style_text_height, paint);
				}
	
				paint.setColor(sms_style_text_color);
			canvas.drawText(line, sms_style_text_width, sms_style_text_height, paint);
			}
	
			Bitmap croppedBMP = ImageUtils.trimTransparentBorders(bitmap);
			bitmap.recycle();
		
			return croppedBMP;
		}

	/**
	 * Follows HandleDelegate chains recursively until a HandleImpl yields its key, and returns
	 * null for any other type. A null handle fails the Kotlin null check.
	 */
	public static final CacheKey2 extractHandle(HandleWrapper handle) {
		KotlinIntrinsics.checkNotNullParameter(handle, "<this>");
		if (handle instanceof HandleImpl) {
			return ((HandleImpl) handle).key;
		}
		if (handle instanceof HandleDelegate) {
			return CompatUtils2.extractHandle(((HandleDelegate) handle).delegate);
		}
		return null;
	}
	
		/**
		 * Returns the header's size field as the method, except that value 3 is replaced by the
		 * method from the AES extra record, which must be present or ZipException is thrown.
		 */
		public static int getEncryptionMethod(BaseRecord zipHeader) throws ZipException {
		      int method = zipHeader.size;
		      if(method == 3) {
		         AesExtraDataRecord aesExtraDataRecord = zipHeader.owner;
		         if(aesExtraDataRecord == null) {
		            throw new ZipException("AesExtraDataRecord not present in local header for aes encrypted data");
		         }

		         method = aesExtraDataRecord.method;
		      }

		      return method;
		   }
	
		
	/**
	 * Loads a drawable through a themed context wrapper when possible, and otherwise
	 * through the theme-aware resource lookup.
	 */
	public static Drawable getDrawableCompat(Context fallbackContext, Context context, int resId, Resources.Theme theme) {
		
		// A NoClassDefFoundError switches the themed path off for every later call in the process.
		// An IllegalStateException from another package's context loads through ContextDrawables,
		// which takes no theme.
		try {
			if (themeWrapperEnabled) {
				return CompatUtils2.getThemedDrawable(context, resId, theme);
			}
		} catch (NoClassDefFoundError e) {
			themeWrapperEnabled = false;
			// fall through to the resource lookup
		} catch (IllegalStateException e) {
			if (fallbackContext.getPackageName().equals(context.getPackageName())) {
				// same package, so rethrow
				throw e;
			}
			return ContextDrawables.getDrawable(context, resId);
		} catch (Resources.NotFoundException e) {
			// fall through to the resource lookup
		}
		
		// Reached when the wrapper is disabled or failed; a null theme is replaced with the
		// context's own theme before the lookup.
		if (theme == null) {
			theme = context.getTheme();
		}
		Resources resources = context.getResources();
		ThreadLocal cache = ResourceCache.threadLocal;
		return DrawableResources.getDrawable(resources, resId, theme);
	}

		  /**
		   * Returns null unless FileHelper reports a Google Play build and the
		   * "analyticsConsentBool" preference is true, with a missing value counting as true. The
		   * log helpers above accept that null and then send nothing.
		   */
		  public static FirebaseAnalytics getAnalyticsInstance(Context context) {
		        boolean isGooglePlayBuild = FileHelper.isGooglePlayBuild(context);
		        
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
				boolean hasAnalyticsToggle = preferences.getBoolean("analyticsConsentBool", true);
				
				FirebaseAnalytics firebase = null;
				if (isGooglePlayBuild && hasAnalyticsToggle) {
					firebase = FirebaseAnalytics.getInstance(context);
				}

		return firebase;
    }

	
	/**
	 * Builds the log tag for a service; before API 26 tags are limited to 23 characters.
	 */
	public static String logTagFor(String serviceName)
	{
		// Example: "TRuntime." is 9 characters, so a 20-character service name gives 29, which is
		// cut to 23 below API 26 and kept whole from API 26 on.
		String logTag = "TRuntime.".concat(serviceName);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
		{
			return logTag.length() > 23 ? logTag.substring(0, 23) : logTag;
		}
		else
		{
			return logTag;
		}
	}
	
	/**
	 * Joins the threads in order, retrying each join after an interrupt so no worker is left
	 * running. It then re-asserts the interrupt flag so callers can still see it.
	 */
	private static void joinAll(Thread... threads) {
		boolean interrupted = false;
		for (Thread thread : threads) {
			while (true) {
				try {
					thread.join();
					break;
				} catch (InterruptedException e) {
					interrupted = true;
				}
			}
		}
		if (interrupted) Thread.currentThread().interrupt();
	}

	/**
	 * Names start with a dot and include the process and thread ids, so concurrent callers pick
	 * different names. createNewFile succeeds only for a name not yet present, and there are up to
	 * 100 tries. Returns null when there is no cache directory or every try fails.
	 */
	public static File createTempFontFile(Context context) {
		final File cacheDir = context.getCacheDir();
		if (cacheDir == null) {
			return null;
		}
		final String prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-";
		for (int i = 0; i < 100; i++) {
			File file = new File(cacheDir, prefix + i);
			try {
				if (file.createNewFile()) {
					return file;
				}
			} catch (IOException e) {
				// Failed to create the file, try next.
			}
		}
		return null;
	}
}
