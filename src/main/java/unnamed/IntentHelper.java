/*
 * Gathers loosely related static helpers whose only shared state is a few static fields, chiefly
 * the lazily created session and the cached process name. The coroutine helpers build a combined
 * context and start a job. They either return it at once (launch, asyncDefault), park the calling
 * thread until it completes (runBlocking), or race the block's completion against suspension
 * (runWithContext), rethrowing the cause whenever the completed state is a FailureState. The
 * bitmap helpers first decode only image bounds, derive a power-of-two sample size with
 * computeSampleSize, then decode again with that size. Other methods parse unsigned numbers,
 * format messages and maps, and start camera, package or sticker activities, while subclasses
 * supply the abstract value, status and typeface hooks.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.api.PAGRequest;
import com.obletix.MemeGenerator.R;
import com.obletix.stickerV3.ui.StickerActivity03;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.locks.LockSupport;

public abstract class IntentHelper {
   /**
    * Created once by obtainSession under the class lock and returned on every later call.
    */
   public static IntentSession session;
   public static PendingEntry pendingEntry;
   public static int currentMode = 1;
   /**
    * Filled by getProcessName; while it is null or empty, each call repeats the lookup.
    */
   public static String cachedProcessName;
   public static final IndexedAction indexedAction = new IndexedAction(11);
   public static final IndexedCallback indexedCallback = new IndexedCallback(14);
   public static final IndexedFunction indexedFunction = new IndexedFunction(22);

   /**
    * Changes the request only when adString is non-empty and the source yields a non-empty
    * watermark. The watermark is stored under "admob_watermark", and setExtraInfo writes the map
    * back so that a freshly created map is attached.
    */
   public static void addWatermark(PAGRequest request, String adString, WatermarkSource source) {
      if (!TextUtils.isEmpty(adString)) {
         String watermark = source.getWatermark();
         if (!TextUtils.isEmpty(watermark)) {
            Map<String, Object> extraInfo = request.getExtraInfo();
            if (extraInfo == null) {
               extraInfo = new HashMap<>();
            }

            extraInfo.put("admob_watermark", watermark);
            request.setExtraInfo(extraInfo);
            return;
         }
      }
   }

   /**
    * Ends by throwing SerializerNotFoundException in every case. A null serialName produces the
    * missing-discriminator message, and any other name produces the longer registration advice.
    * baseClass must actually be a ClassRef, or the cast fails first.
    */
   public static final void throwSubclassNotFound(String serialName, CacheKey2 baseClass) {
      KotlinIntrinsics.checkNotNullParameter(baseClass, "baseClass");
      ClassRef classRef = (ClassRef) baseClass;
      String scope = "in the polymorphic scope of '" + classRef.getSimpleName() + "'";
      String message;
      if (serialName == null) {
         message = ArrayFactory.joinWithSuffix('.', "Class discriminator was missing and no default serializers were registered ", scope);
      } else {
         StringBuilder builder = StringConcat.builderOf("Serializer for subclass '", serialName, "' is not found ", scope,
               ".\nCheck if class with serial name '");
         StringUtils.appendFour(builder, serialName,
               "' exists and serializer is registered in a corresponding SerializersModule.\nTo be registered automatically, class '",
               serialName, "' has to be '@Serializable', and the base class '");
         message = builder.append(classRef.getSimpleName()).append("' has to be sealed and '@Serializable'.").toString();
      }

      throw new SerializerNotFoundException(message);
   }

   // Parses an unsigned decimal int; returns null on invalid input or overflow.
   public static final UIntValue parseUIntOrNull(String text) {
      RadixChecks.checkRadix(10);
      int length = text.length();
      if (length != 0) {
         int result = 0;
         char first = text.charAt(0);
         int index;
         // 48 is the code of '0', so a first character below it is read as a sign. Only '+'
         // followed by at least one digit passes, so "-5" and "+" both return null.
         if (KotlinIntrinsics.compare(first, 48) < 0) {
            index = 1;
            if (length == 1 || first != '+') {
               return null;
            }
         } else {
            index = 0;
         }

         // A coarse first bound on the running result. Only when the result exceeds it is the
         // exact radix-10 bound computed, which keeps the extra check out of most iterations.
         int limit = 119304647;
         for (; index < length; index++) {
            int digit = Character.digit((int) text.charAt(index), 10);
            if (digit < 0) {
               return null;
            }

            // Unsigned comparisons are done by flipping the sign bit.
            int biased = result ^ 0x80000000;
            if (Integer.compare(biased, limit ^ 0x80000000) > 0) {
               if (limit != 119304647) {
                  return null;
               }

               // The exact bound is 4294967295 / 10 = 429496729, the largest value that can still
               // be multiplied by 10 without leaving the unsigned range.
               limit = (int) ((-1 & 0xffffffffL) / (0xffffffffL & 10));
               if (Integer.compare(biased, limit ^ 0x80000000) > 0) {
                  return null;
               }
            }

            int scaled = result * 10;
            result = digit + scaled;
            // Catches wraparound on the last digit. For "4294967296", result is 429496729 before
            // the final digit, scaled is 4294967290, and adding 6 wraps to 0; 0 is below scaled
            // unsigned, so null is returned. "4294967295" passes.
            if (Integer.compare(result ^ 0x80000000, scaled ^ 0x80000000) < 0) {
               return null;
            }
         }

         return new UIntValue(result);
      }
      // An empty string is rejected here.
      return null;
   }

   // Parses an unsigned decimal long; returns null on invalid input or overflow.
   public static final UnsignedLong parseULongOrNull(String text) {
      KotlinIntrinsics.checkNotNullParameter(text, "<this>");
      RadixChecks.checkRadix(10);
      int length = text.length();
      if (length != 0) {
         char first = text.charAt(0);
         int index;
         if (KotlinIntrinsics.compare(first, 48) < 0) {
            if (length == 1 || first != '+') {
               return null;
            }

            index = 1;
         } else {
            index = 0;
         }

         // Kept as a long so that the bound and the multiplication below run in unsigned 64-bit
         // arithmetic.
         long radix = 10;
         long result = 0L;
         long limit = 512409557603043100L;
         for (; index < length; index++) {
            int digit = Character.digit((int) text.charAt(index), 10);
            if (digit < 0) {
               return null;
            }

            long biased = result ^ 0x8000000000000000L;
            if (Long.compare(biased, limit ^ 0x8000000000000000L) > 0) {
               if (limit != 512409557603043100L) {
                  return null;
               }

               if (radix < 0L) {
                  if (Long.MAX_VALUE < (radix ^ 0x8000000000000000L)) {
                     limit = 0L;
                  } else {
                     limit = 1L;
                  }
               } else {
                  // Unsigned division of the all-ones value by 10. Long.MAX_VALUE / 10 doubled
                  // gives 1844674407370955160; the remainder 18446744073709551615 -
                  // 18446744073709551600 = 15 is at least 10, so 1 is added, giving
                  // 1844674407370955161.
                  long quotient = Long.MAX_VALUE / radix << 1;
                  limit = quotient + ((-1L - quotient * radix ^ 0x8000000000000000L) >= (radix ^ 0x8000000000000000L) ? 1 : 0);
               }

               if (Long.compare(biased, limit ^ 0x8000000000000000L) > 0) {
                  return null;
               }
            }

            long scaled = result * radix;
            // The masked digit is widened as an unsigned value before it is added.
            result = (digit & 0xffffffffL) + scaled;
            // Like the int version, a sum that comes out unsigned-smaller than scaled means the
            // 64-bit range overflowed, and null is returned.
            if (Long.compare(result ^ 0x8000000000000000L, scaled ^ 0x8000000000000000L) < 0) {
               return null;
            }
         }

         return new UnsignedLong(result);
      }
      return null;
   }

   // Runs the block in the combined context, dispatching only when the interceptor changes.
   public static final Object runWithContext(CoroutineContext context, Function2 block, Continuation2 continuation) {
      try {
         CoroutineContext oldContext = continuation.getContext();
         CoroutineContext newContext;
         // When the fold over the added context yields false, the two contexts are joined with
         // plus; otherwise foldCopies merges them.
         if (!(Boolean) context.fold(Boolean.FALSE, new ContextFoldStep(2))) {
            newContext = oldContext.plus(context);
         } else {
            newContext = ContextUtils.foldCopies(oldContext, context, false);
         }

         FlowUtils.ensureActive(newContext);
         Object result;
         // An unchanged context needs no dispatch or thread-context switch, so the block starts
         // directly on the current thread.
         if (newContext == oldContext) {
            ScopeContinuation scope = new ScopeContinuation(continuation, newContext);
            result = ResultKt.startUndispatched(scope, scope, block);
         } else {
            UnsetValue interceptorKey = UnsetValue.key;
            // A different interceptor means the block has to run through dispatch. It is created
            // against a DispatchedScope and resumed via its intercepted continuation.
            if (!KotlinIntrinsics.areEqual(newContext.get(interceptorKey), oldContext.get(interceptorKey))) {
               ResumableTask task = new DispatchedScope(continuation, newContext);
               try {
                  KotlinIntrinsics.resumeCancellableWith(ContinuationUtils.intercepted(((CreateFunction) block).create(task, task)), UnitValue.INSTANCE);
               } catch (Throwable e) {
                  // A failure during start is first delivered to the scope, so that its state
                  // reflects the failure, and is then rethrown to the caller.
                  task.resumeWith(ResultKt.createFailure(e));
                  throw e;
               }

               AtomicIntegerFieldUpdater decision = DispatchedScope.decisionUpdater;
               // The decision field settles the race with the block. A state of 2 means the block
               // already finished, so its unboxed state is returned, or its FailureState cause is
               // thrown. Any other non-zero state is an error. A successful CAS from 0 to 1
               // records that the caller suspends.
               do {
                  int state = decision.get(task);
                  if (state != 0) {
                     if (state != 2) {
                        throw new IllegalStateException("Already suspended");
                     }

                     result = FlowUtils.unboxState(JobStateHolder.stateUpdater.get(task));
                     if (result instanceof FailureState) {
                        throw ((FailureState) result).cause;
                     }

                     CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                     return result;
                  }
               } while (!decision.compareAndSet(task, 0, 1));

               result = CoroutineSingletons.COROUTINE_SUSPENDED;
            } else {
               // The interceptor is the same but other elements differ, so the block runs here
               // with thread-context elements switched. The finally restores them even if the
               // block throws.
               UndispatchedScope undispatched = new UndispatchedScope(continuation, newContext);
               CoroutineContext scopeContext = undispatched.context;
               Object oldValue = AppHelpers.updateThreadContextElements(scopeContext, null);
               try {
                  result = ResultKt.startUndispatched(undispatched, undispatched, block);
               } finally {
                  AppHelpers.restoreContextElements(scopeContext, oldValue);
               }
            }
         }

         CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
         return result;
      } catch (Throwable thrown) {
         // sneakyThrow lets checked throwables leave without a throws clause.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Writes the map as a JSON object with string values quoted and null values as the literal
    * null. Keys and values are copied verbatim between quotes, in the map's iteration order. For
    * example, {a=1, b=null} gives {"a":"1","b":null}, and an empty map gives {}.
    */
   public static void appendJsonMap(StringBuilder builder, HashMap map) {
      builder.append("{");
      // 1 until the first entry is written, so no comma precedes it.
      int first = 1;
      for (String key : (Set<String>) map.keySet()) {
         if (first == 0) {
            builder.append(",");
         }

         String value = (String) map.get(key);
         StringUtils.appendThree(builder, "\"", key, "\":");
         if (value == null) {
            builder.append("null");
         } else {
            StringUtils.appendThree(builder, "\"", value, "\"");
         }

         first = 0;
      }

      builder.append("}");
   }

   /**
    * Only the first call uses its arguments; later calls return the existing session whatever is
    * passed. The application context is kept rather than the given one.
    */
   public static synchronized SessionInterface obtainSession(Context context, Intent intent) {
      if (session == null) {
         IntentSession newSession = new IntentSession(context.getApplicationContext(), intent);
         // The callback and the listener registration are set up before the session is published
         // to the static field.
         newSession.callback = new SessionCallback(newSession);
         newSession.registry.listeners.add(newSession);
         session = newSession;
      }

      return session;
   }

   /**
    * Integer.hashCode returns the value itself, so this is (value + seed) * 31 with int
    * wraparound. For example, value 2 with seed 1 gives 93.
    */
   public static int mixHash(int value, int seed) {
      return (Integer.hashCode(value) + seed) * 31;
   }

   public static PropertyRef propertyReference(Class owner, String name, String signature) {
      // Builds a reference with no bound receiver and 0 as the last argument.
      PropertyRef reference = new PropertyRef(CallableRef.NO_RECEIVER, owner, name, signature, 0);
      ReflectionSupport.factory.getClass();
      return reference;
   }

   public static DeferredJob asyncDefault(ScopeOwner scope, CoroutineContext context, Function2 block, int mask) {
      // Bit 1 of mask replaces the given context with EmptyContext; the start mode is DEFAULT
      // either way.
      CoroutineContext actualContext = (mask & 1) != 0 ? EmptyContext.INSTANCE : context;
      StartMode start = StartMode.DEFAULT;
      CoroutineContext newContext = ContextUtils.newCoroutineContext(scope, actualContext);
      StartMode defaultStart = StartMode.DEFAULT;
      DeferredJob job = new DeferredJob(newContext, true);
      job.start(start, job, block);
      return job;
   }

   // Smallest power-of-two sample size that fits within maxSize, or -1 after 10 halvings.
   public static int computeSampleSize(BitmapFactory.Options options, int maxSize) {
      int outWidth = options.outWidth;
      int outHeight = options.outHeight;
      int sampleSize = 1;
      for (int step = 1; step <= 10; step++) {
         if (outWidth <= maxSize && outHeight <= maxSize) {
            return sampleSize;
         }

         outWidth /= 2;
         outHeight /= 2;
         sampleSize *= 2;
      }

      return -1;
   }

   public static ContextElement getIfKeyMatches(ContextElement element, ContextKey key) {
      KotlinIntrinsics.checkNotNullParameter(key, "key");
      if (KotlinIntrinsics.areEqual(element.getKey(), key)) {
         return element;
      }

      return null;
   }

   public static Bitmap decodeSampledFile(int inSampleSize, String path) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // The first pass only fills outWidth and outHeight, which computeSampleSize reads.
      options.inJustDecodeBounds = true;
      Bitmap bitmap = BitmapFactory.decodeFile(path, options);
      // A requested sample size below 1 is replaced by the one computed against 1024.
      if (inSampleSize < 1) {
         inSampleSize = computeSampleSize(options, 1024);
      }

      BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
      if (bitmap != null) {
         bitmap.recycle();
      }

      // computeSampleSize returns -1 when ten halvings are not enough, and then no full decode is
      // attempted.
      if (inSampleSize < 1) {
         return null;
      }

      decodeOptions.inJustDecodeBounds = false;
      decodeOptions.inSampleSize = inSampleSize;
      return BitmapFactory.decodeFile(path, decodeOptions);
   }

   /**
    * The same two-pass decode as decodeSampledFile, but the sample size is always derived from the
    * caller's maxSize.
    */
   public static Bitmap decodeFileWithMaxSize(int maxSize, String path) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      Bitmap bitmap = BitmapFactory.decodeFile(path, options);
      int sampleSize = computeSampleSize(options, maxSize);
      BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
      if (bitmap != null) {
         bitmap.recycle();
      }

      if (sampleSize < 1) {
         return null;
      }

      decodeOptions.inJustDecodeBounds = false;
      decodeOptions.inSampleSize = sampleSize;
      return BitmapFactory.decodeFile(path, decodeOptions);
   }

   public static Bitmap decodeUriWithMaxSize(int maxSize, Context context, Uri uri) throws IOException {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      // The stream is consumed by the bounds pass, so a second stream is opened for the real
      // decode further down.
      InputStream stream = context.getContentResolver().openInputStream(uri);
      Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
      int sampleSize = computeSampleSize(options, maxSize);
      BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
      if (bitmap != null) {
         bitmap.recycle();
      }

      stream.close();
      // Returns null when no sample size of 512 or less fits maxSize.
      if (sampleSize < 1) {
         return null;
      }

      decodeOptions.inJustDecodeBounds = false;
      decodeOptions.inSampleSize = sampleSize;
      InputStream decodeStream = context.getContentResolver().openInputStream(uri);
      Bitmap result = BitmapFactory.decodeStream(decodeStream, null, decodeOptions);
      decodeStream.close();
      return result;
   }

   public static String getDisplayName(Context context, Uri uri) {
      // Reads the display-name column of the first row. Any exception, such as a null cursor, a
      // missing column or an empty result, is printed and turns into null.
      try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
         int columnIndex = cursor.getColumnIndex("_display_name");
         cursor.getColumnIndex("_size");
         cursor.moveToFirst();
         return cursor.getString(columnIndex);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   public static int[] getQualityOptions(Context context, Uri uri) throws FileNotFoundException {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      InputStream stream = context.getContentResolver().openInputStream(uri);
      BitmapFactory.decodeStream(stream, null, options);
      // Sample sizes for the 1024 and 2048 bounds, either of which may be -1. For 3000x2000 they
      // are 4 and 2.
      int normalSample = computeSampleSize(options, 1024);
      int highSample = computeSampleSize(options, 2048);
      if (stream != null) {
         try {
            stream.close();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      // Equal sizes collapse to a one-element array; otherwise the result is {normal, high} in
      // that order.
      if (normalSample == highSample) {
         int[] qualities = {normalSample};
         Log.i("IntentHelper", "getQualityOptions3 return");
         return qualities;
      }

      int[] qualities = {normalSample, highSample};
      Log.i("IntentHelper", "getQualityOptions3 return");
      return qualities;
   }

   public static void ensureInitialized() {
      int value = StaticConfig.value;
   }

   // Current process name with ':' replaced by '_', cached after the first lookup.
   public static String getProcessName() {
      String name;
      if (!TextUtils.isEmpty(IntentHelper.cachedProcessName)) {
         name = IntentHelper.cachedProcessName;
      } else {
         int sdk = Build.VERSION.SDK_INT;
         String reflected = null;
         String processName;
         // Application.getProcessName exists from API 28 on; any throwable there is treated as no
         // name.
         if (sdk >= Build.VERSION_CODES.P) {
            try {
               processName = Application.getProcessName();
            } catch (Throwable e) {
               processName = null;
            }
         } else {
            processName = null;
         }

         // The cache is written even with null, so a failed lookup leaves it empty and the next
         // call tries again.
         IntentHelper.cachedProcessName = processName;
         if (!TextUtils.isEmpty(processName)) {
            name = IntentHelper.cachedProcessName;
         } else {
            try {
               // Fallback via reflection on ActivityThread.currentProcessName. Every failure is
               // swallowed, and non-String results are ignored.
               Method declaredMethod = Class.forName("android.app.ActivityThread", false,
                     Application.class.getClassLoader()).getDeclaredMethod("currentProcessName", null);
               declaredMethod.setAccessible(true);
               Object value = declaredMethod.invoke(null, null);
               if (value instanceof String) {
                  reflected = (String) value;
               }
            } catch (Throwable e) {}

            IntentHelper.cachedProcessName = reflected;
            if (!TextUtils.isEmpty(reflected)) {
               name = IntentHelper.cachedProcessName;
            } else {
               name = IntentHelper.cachedProcessName;
            }
         }
      }

      // Only the returned copy has ':' replaced; the cache keeps the raw name. For example,
      // "main:worker" becomes "main_worker".
      return !TextUtils.isEmpty(name) && name.contains(":") ? name.replace(":", "_") : name;
   }

   public static final StandaloneJob launch(ScopeOwner scope, CoroutineContext context, StartMode start, Function2 block) {
      CoroutineContext newContext = ContextUtils.newCoroutineContext(scope, context);
      StandaloneJob job;
      // A lazy job keeps the block and does not run it until something starts it; other modes
      // build a job that start begins right away.
      if (start == StartMode.LAZY) {
         job = new LazyJob(newContext, block);
      } else {
         job = new StandaloneJob(newContext, true);
      }

      job.start(start, job, block);
      return job;
   }

   public static StandaloneJob launchDefault(ScopeOwner scope, CoroutineContext context, Function2 block, int mask) {
      StartMode start = StartMode.UNDISPATCHED;
      // Bit 1 of mask swaps in EmptyContext, and bit 2 selects DEFAULT; with bit 2 clear the start
      // is UNDISPATCHED. Mask 3 gives an empty context with DEFAULT start.
      return launch(scope, (mask & 1) != 0 ? EmptyContext.INSTANCE : context, (mask & 2) != 0 ? StartMode.DEFAULT : start, block);
   }

   // Alternates characters of both strings; the first may be at most one longer.
   public static String interleave(String first, String second) {
      // For example, ("abc", "de") gives "adbec", while ("ab", "abc") or ("abcd", "a") throws.
      int difference = first.length() - second.length();
      if (difference < 0 || difference > 1) {
         throw new IllegalArgumentException("Invalid input received");
      }

      int length = first.length();
      int capacity = second.length() + length;
      StringBuilder builder = new StringBuilder(capacity);
      for (int index = 0; index < first.length(); index++) {
         builder.append(first.charAt(index));
         if (second.length() > index) {
            builder.append(second.charAt(index));
         }
      }

      return builder.toString();
   }

   /**
    * The element acts as a one-element context: removing its own key leaves EmptyContext, and any
    * other key leaves it unchanged.
    */
   public static CoroutineContext minusKey(ContextElement element, ContextKey key) {
      KotlinIntrinsics.checkNotNullParameter(key, "key");
      if (KotlinIntrinsics.areEqual(element.getKey(), key)) {
         return EmptyContext.INSTANCE;
      }

      return (CoroutineContext) element;
   }

   /**
    * Does nothing if the package has no launch intent. Any exception from lookup or start is
    * printed and swallowed.
    */
   public static void launchPackage(BaseActivity activity, String packageName) {
      PackageManager packageManager = activity.getPackageManager();
      try {
         Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage(packageName);
         if (launchIntentForPackage == null) {
            return;
         }

         launchIntentForPackage.addCategory("android.intent.category.LAUNCHER");
         activity.startActivity(launchIntentForPackage);
         return;
      } catch (Exception e) {
         e.printStackTrace();
         return;
      }
   }

   public static void openStickerScreen(StickerHostActivity activity, boolean managerMode) {
      Intent intent = new Intent(activity, StickerActivity03.class);
      // The extra is either absent or true; it is never put as false.
      if (managerMode) {
         intent.putExtra("EXTRA_MANAGER", true);
      }

      activity.startActivity(intent);
   }

   public static CoroutineContext plusContext(ContextElement element, CoroutineContext context) {
      KotlinIntrinsics.checkNotNullParameter(context, "context");
      CoroutineContext self = (CoroutineContext) element;
      // Adding EmptyContext returns the element itself; otherwise the other context is folded onto
      // it.
      if (context == EmptyContext.INSTANCE) {
         return self;
      }

      return (CoroutineContext) context.fold(self, new ContextFoldStep(1));
   }

   // Runs the block on the current thread and parks until it completes.
   public static final Object runBlocking(CoroutineContext context, Function2 block) {
      try {
         Thread thread = Thread.currentThread();
         UnsetValue interceptorKey = UnsetValue.key;
         Interceptor interceptor = (Interceptor) context.get(interceptorKey);
         EmptyContext empty = EmptyContext.INSTANCE;
         LoopRunner loopRunner;
         CoroutineContext newContext;
         // Without an interceptor, the thread's event loop is obtained and added to the context.
         // The default dispatcher is added whenever the merged context still lacks an interceptor.
         if (interceptor == null) {
            loopRunner = ThreadLoops.obtain();
            newContext = ContextUtils.foldCopies(empty, context.plus(loopRunner), true);
            Dispatcher defaultDispatcher = DispatcherDefaults.defaultDispatcher;
            if (newContext != defaultDispatcher && newContext.get(interceptorKey) == null) {
               newContext = newContext.plus(defaultDispatcher);
            }
         } else {
            if (interceptor instanceof LoopRunner) {
               LoopRunner loopInterceptor = (LoopRunner) interceptor;
            }

            // With an interceptor already present, the thread-local loop is reused and may be
            // null.
            loopRunner = (LoopRunner) ThreadLoops.threadLocal.get();
            newContext = ContextUtils.foldCopies(empty, context, true);
            Dispatcher defaultDispatcher = DispatcherDefaults.defaultDispatcher;
            if (newContext != defaultDispatcher && newContext.get(interceptorKey) == null) {
               newContext = newContext.plus(defaultDispatcher);
            }
         }

         BlockingScope scope = new BlockingScope(newContext, thread, loopRunner);
         scope.start(StartMode.DEFAULT, scope, block);
         LoopRunner loop = scope.eventLoop;
         if (loop != null) {
            int flags = LoopRunner.flags;
            // acquire here is paired with release in the finally, so the loop's usage count is
            // restored however the wait ends.
            loop.acquire(false);
         }

         waiting: {
            try {
               while (!Thread.interrupted()) {
                  // processNext reports how long to park before the next task; with no loop the
                  // thread parks until unparked.
                  long parkNanos = loop != null ? loop.processNext() : Long.MAX_VALUE;
                  if (scope.isCompleted()) {
                     break waiting;
                  }

                  LockSupport.parkNanos(scope, parkNanos);
               }

               // An interrupt cancels the scope with a new InterruptedException and throws that
               // same exception to the caller.
               InterruptedException interrupted = new InterruptedException();
               scope.cancelWith(interrupted);
               throw interrupted;
            } finally {
               if (loop != null) {
                  int flags = LoopRunner.flags;
                  loop.release(false);
               }
            }
         }

         // After completion the state is unboxed. A FailureState causes its cause to be thrown;
         // any other value is returned as the result.
         Object result = FlowUtils.unboxState(JobStateHolder.stateUpdater.get(scope));
         FailureState failure;
         if (result instanceof FailureState) {
            failure = (FailureState) result;
         } else {
            failure = null;
         }

         if (failure != null) {
            throw failure.cause;
         }

         return result;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public static Object runBlockingDefault(Function2 block) {
      return runBlocking(EmptyContext.INSTANCE, block);
   }

   public static void takePicture(Activity activity, File file, int requestCode) {
      Uri uri = FileUris.getUriForFile(activity, file);
      Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
      // Grants read and write URI permission, so the camera app can write to the provided URI.
      intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      // The capture intent is started only when some activity can handle it; otherwise a short
      // centred toast shows the no-camera message.
      if (intent.resolveActivity(activity.getPackageManager()) != null) {
         // "output" is the key the image-capture action reads for the destination URI.
         intent.putExtra("output", uri);
         activity.startActivityForResult(intent, requestCode);
         return;
      }

      Toast toast = Toast.makeText(activity, activity.getString(R.string.noCameraApp), Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
   }

   public void postOnMainThread(int value) {
      // The task goes onto the main looper's queue, so it runs later even when called from the
      // main thread.
      new Handler(Looper.getMainLooper()).post(new MainThreadTask(this, value, 2));
   }

   public abstract void applyValue(PropertyTarget target, float value);

   public abstract float readValue(PropertyTarget target);

   public abstract void setStatus(int status);

   public abstract void setTypeface(Typeface typeface);

   /**
    * The unchecked cast to the erased type T lets checked exceptions escape without a throws
    * clause. It never returns normally; the return type only lets callers write throw
    * sneakyThrow(e).
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
