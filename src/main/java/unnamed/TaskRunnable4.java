/*
 * Packs many small jobs into one Runnable. The kind number picks a branch of run(), and the two
 * Object slots carry that branch's inputs, cast to the types the branch expects. Several branches
 * chain together: background loaders of kinds 12, 14 and 21 decode a bitmap and post a new
 * instance of kind 11, 13 or 20 to the UI thread. They pass themselves as the owner, so the
 * follow-up reaches the activity through owner.second. Other branches deliver future results to
 * callbacks, drive Play services error resolution, open crop, effects, generator or share screens,
 * and save images. Each kind must be paired with matching slot types, or the casts in run() throw
 * ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.gms.common.api.GoogleApiActivity;
import com.google.common.util.concurrent.ListenableFuture;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.obletix.MemeGenerator.R;
import com.obletix.breakingnews.ui.BreakingNewsActivity02;
import com.obletix.collage.ui.CollageActivity;
import com.obletix.colorpick.ui.ColorPickActivity;
import com.obletix.combiner.CombineEditorActivity;
import com.obletix.combiner.CombineImageActivity;
import com.obletix.memegen6source.FileSharer;
import com.obletix.memegen6source.GeneratorActivity;
import com.obletix.memegen6source.MainActivity;
import com.obletix.ui.EffectsActivity;
import com.obletix.view.ColorCircleView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Each instance is immutable once built; run() may be handed to any executor, handler or
 * runOnUiThread. Whether a branch must run on the UI thread or off it depends on its kind.
 */
public final class TaskRunnable4 implements Runnable {
	public final int kind; // selects the task that run() performs
	/**
	 * Payload slot. Its type varies by kind: a future, bitmap, file, URI, intent, string or list.
	 */
	public final Object first;
	/**
	 * Owner slot. It usually holds the callback, holder or activity that receives the result. For
	 * UI follow-ups it holds the background task that posted them.
	 */
	public final Object second;

	/**
	 * Stores the arguments in declaration order: first is the payload, second is the owner.
	 */
	public TaskRunnable4(int kind, Object first, Object second) {
		this.kind = kind;
		this.first = first;
		this.second = second;
	}

	/**
	 * Stores the arguments with the roles reversed, owner into second and payload into first. The
	 * loaders call it this way, with themselves as owner and the decoded bitmap as payload.
	 */
	public TaskRunnable4(int kind, Object owner, Object payload, boolean option) {
		this.kind = kind;
		this.second = owner;
		this.first = payload;
	}

	/**
	 * Fixed to kind 1. requireNonNull makes a null resolver fail here, at construction, not later
	 * inside run().
	 */
	public TaskRunnable4(PlayServicesResolver resolver, IndexedSource payload) {
		this.kind = 1;
		Objects.requireNonNull(resolver);
		this.second = resolver;
		this.first = payload;
	}

	/**
	 * Fixed to kind 8, the branch that reads first as a String action and second as the holder.
	 */
	public TaskRunnable4(BreakingNewsHolder holder, File file, String action) {
		this.kind = 8;
		this.second = holder;
		this.first = action;
	}

	@Override
	public void run() {
		switch (this.kind) {
			case 0:
				{
					// Kind 0 delivers a future's outcome to a callback. At most one of onFailure
					// and onSuccess is called per run.
					ListenableFuture future = (ListenableFuture) this.first;
					FutureCallback callback = (FutureCallback) this.second;
					// The fast path asks the future directly for a stored failure. This skips the
					// exception wrapping that getResult would add.
					if (future instanceof InternalFuture) {
						Throwable failure = ((InternalFuture) future).tryInternalFastPathGetFailure();
						if (null != failure) {
							callback.onFailure(failure);
							return;
						}
					}

					Object result;
					try {
						// Reaching here means the future should already be done; getResult returns
						// the value or throws what the computation threw.
						result = FutureResults.getResult(future);
					} catch (ExecutionException ex) {
						// ExecutionException only wraps the real failure, so the callback is given
						// its cause, not the wrapper.
						callback.onFailure(ex.getCause());
						return;
					} catch (RuntimeException ex) {
						callback.onFailure(ex);
						return;
					} catch (Error ex) {
						callback.onFailure(ex);
						return;
					}

					// Success is reported only after every failure path has returned, so a
					// callback never sees both outcomes.
					callback.onSuccess(result);
				}
				return;
			case 1:
				{
					// Kind 1 resolves a failed Play services connection. A resolver that is no
					// longer resolving ignores late tasks.
					PlayServicesResolver resolver = (PlayServicesResolver) this.second;
					if (!resolver.resolving) {
						return;
					}

					IndexedSource holder = (IndexedSource) this.first;
					BindResult bindResult = holder.source;
					// When the failure carries a PendingIntent, the user can fix it in
					// GoogleApiActivity. The failing client index goes along, so the result can be
					// matched to the right client.
					if (bindResult.errorCode != 0 && bindResult.pendingIntent != null) {
						LifecycleFragment lifecycleFragment = resolver.mLifecycleFragment;
						Activity activity = resolver.getActivity();
						PendingIntent pendingIntent = bindResult.pendingIntent;
						FontUtils.checkNotNull(pendingIntent);
						int index = holder.index;
						int requestCode = GoogleApiActivity.b;
						Intent intent = new Intent(activity, GoogleApiActivity.class);
						intent.putExtra("pending_intent", pendingIntent);
						intent.putExtra("failing_client_id", index);
						intent.putExtra("notify_manager", false);
						// The fragment, not the activity, starts the resolution, so the result
						// comes back through the lifecycle fragment with request code 1.
						lifecycleFragment.startActivityForResult(intent, 1);
						return;
					}

					Activity activity = resolver.getActivity();
					int errorCode = bindResult.errorCode;
					ApiAvailability availability = resolver.apiAvailability;
					// When availability can build a resolution intent for this error code, a
					// standard error dialog takes over and this branch ends.
					if (availability.getErrorResolutionIntent(activity, errorCode, null) != null) {
						availability.showErrorDialogFragment(resolver.getActivity(), resolver.mLifecycleFragment,
								bindResult.errorCode, resolver);
						return;
					}

					Activity hostActivity;
					ProgressBar progressBar;
					AlertDialog dialog;
					Context appContext;
					DialogDismisser dismisser;
					IntentFilter filter;
					PackageAddedReceiver receiver;
					// Error code 18 gets a spinner dialog and a receiver for package installs.
					// When a package is added, the dismisser is meant to close the dialog.
					if (bindResult.errorCode == 18) {
						hostActivity = resolver.getActivity();
						progressBar = new ProgressBar(hostActivity, null, android.R.attr.progressBarStyleLarge);
						progressBar.setIndeterminate(true);
						progressBar.setVisibility(View.VISIBLE);
						AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
						builder.setView(progressBar);
						builder.setMessage(ErrorStrings.getErrorString(18, hostActivity));
						// An empty-labelled positive button is still set; the dialog content is
						// only the spinner and the message.
						builder.setPositiveButton("", null);
						dialog = builder.create();
						ApiAvailability.showUpdatingDialog(hostActivity, dialog, "GooglePlayServicesUpdatingDialog", resolver);
						appContext = resolver.getActivity().getApplicationContext();
						dismisser = new DialogDismisser(29, this, dialog, false);
						filter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
						filter.addDataScheme("package");
						receiver = new PackageAddedReceiver(dismisser);
						PermissionUtils.registerReceiver(appContext, receiver, filter);
						// The receiver's context is stored so it can later be unregistered through
						// the same context, under the receiver's lock.
						receiver.context = appContext;
						// With a Play Store present, the dialog and receiver stay up, waiting for
						// the install broadcast.
						if (DeviceUtils.hasPlayStore(appContext)) {
							return;
						}

						// Without a Play Store nothing will arrive, so everything just set up is
						// torn down. Pending state is cleared, message 3 goes to the callback
						// handler, the dialog closes and the receiver is unregistered.
						resolver = (PlayServicesResolver) this.second;
						resolver.pending.set(null);
						Handler handler = resolver.callbackHandler.handler;
						handler.sendMessage(handler.obtainMessage(3));
						if (dialog.isShowing()) {
							dialog.dismiss();
						}

						// Unregistering and clearing the context happen under one lock, so a
						// second teardown finds null and skips unregisterReceiver.
						synchronized (receiver) {
							Context context = receiver.context;
							if (null != context) {
								context.unregisterReceiver(receiver);
							}

							receiver.context = null;
						}

						return;
					}

					// Every other error code ends the resolution: pending state is cleared and the
					// failure is reported with the client index.
					int index = holder.index;
					resolver.pending.set(null);
					resolver.callbackHandler.notifyFailure(bindResult, index);
				}
				return;
			case 2:
				{
					// Kind 2 attaches a finished load task to its holder. First the menu host's
					// recycler, if both exist, is told about a mode change.
					ImageLoadTask loadTask = (ImageLoadTask) this.first;
					ImageHolder holder = (ImageHolder) this.second;
					MenuHost menuHost = holder.menuHost;
					if (null != menuHost) {
						ViewRecycler recycler = menuHost.viewRecycler;
						if (null != recycler) {
							recycler.onModeChange(menuHost);
						}
					}

					View view = (View) holder.view;
					// A view without a window token is detached, so nothing is attached to the
					// holder. Only a ready task, or one that still has a target after applyTo(0,
					// 0, false, false), is kept.
					if (null != view && view.getWindowToken() != null) {
						if (loadTask.isReady()) {
							holder.loadTask = loadTask;
						} else if (loadTask.target != null) {
							loadTask.applyTo(0, 0, false, false);
							holder.loadTask = loadTask;
						}
					}

					// The pending load is cleared on every path, attached or not, so a new load
					// can be queued.
					holder.pendingLoad = null;
				}
				return;
			case 3:
				((LifecycleCallbacks) this.first).target = this.second;
				return;
			case 4:
				((Application) this.first).unregisterActivityLifecycleCallbacks((LifecycleCallbacks) this.second);
				return;
			case 5:
				{
					// Kind 5 stops an activity by reflection. The method taking a reason string is
					// preferred, and the two-argument form is the fallback when it is null.
					Object activityObject = this.second;
					Object extra = this.first;
					try {
						Method stopWithReason = ActivityRecreator.stopWithReason;
						if (null != stopWithReason) {
							stopWithReason.invoke(extra, activityObject, false,
									"AppCompat recreation");
						} else {
							ActivityRecreator.stopNoReason.invoke(extra, activityObject, false);
						}
					} catch (RuntimeException ex) {
						// Only a plain RuntimeException whose message starts with "Unable to stop"
						// is rethrown. Subclasses, and plain ones with other messages, are caught
						// here and dropped without logging.
						if (ex.getClass() == RuntimeException.class && ex.getMessage() != null
								&& ex.getMessage().startsWith("Unable to stop")) {
							throw ex;
						}
					} catch (Throwable ex) {
						// Checked reflection failures, such as InvocationTargetException, land
						// here and are only logged.
						Log.e("ActivityRecreator", "Exception while invoking performStopActivity", ex);
					}
				}
				return;
			case 6:
				{
					// Kind 6 sets up the ads component for a meme adapter. getClass() on the
					// singleton serves as a null check, throwing NullPointerException if it is
					// missing.
					Context context = (Context) this.first;
					MemeAdapter adapter = (MemeAdapter) this.second;
					ObjectHolder holder = new ObjectHolder();
					KotlinIntrinsics.checkNotNull(context, "context");
					AdsHolder.INSTANCE.getClass();

					Context applicationContext = context.getApplicationContext();
					boolean typed = applicationContext instanceof Application;
					// A non-Application application context, such as one reached from a
					// BroadcastReceiver, is refused with an exception before any setup runs.
					if (!typed) {
						throw new IllegalArgumentException(
								"The provided application context is not an instance of Application. The Google Mobile Ads SDK should not be used from contexts like BroadcastReceivers, only Services and Activities.");
					}

					// The executor is built only by the caller that wins this compareAndSet. It
					// has one core thread and one maximum thread over an unbounded
					// LinkedBlockingQueue, so queued work runs one task at a time in order.
					if (dramerex.zz0.d.compareAndSet(false, true)) {
						int maxThreads = dramerex.sz.k;
						int maxAttempts = TimeUtils.DEFAULT_TIMEOUT;
						dramerex.fr3 factory = new dramerex.fr3("WebView");
						long keepAliveSeconds = TimeUtils.toDuration(0L, DurationUnit.SECONDS);
						TimeUnit timeUnit = TimeUnit.SECONDS;
						LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
						ParallelDecorator parallelDecorator = new ParallelDecorator(
							new ThreadPoolExecutor(1, 1, keepAliveSeconds, timeUnit, queue, factory)
						);
						LaunchScope swapContext = PermissionUtils.get(new ExecutorContext(parallelDecorator));
						IntentHelper.startCoroutineAsyncWithDefaults(swapContext, null,
								new dramerex.lm((Application) applicationContext, null, 19), 3);
					}

					dramerex.fa lazyHolder = dramerex.zz0.b;
					Application initialized = (Application) applicationContext;
					dramerex.ad2 initializer = new dramerex.ad2(5, context, initialized);
					Object backing;
					// The holder's field is filled at most once under the holder's lock. Later
					// calls reuse the stored object, and a null after initialisation throws.
					synchronized (lazyHolder) {
						if (lazyHolder.a == null) {
							lazyHolder.a = initializer.invoke();
						}
						backing = lazyHolder.a;
						if (backing == null) {
							KotlinIntrinsics.throwUninitialized("backingField");
							throw null;
						}
					}

					dramerex.vf0 component = (dramerex.vf0) (AdsHolder) backing;
					((dramerex.ja1) component.d.get()).a = adapter;
					dramerex.l43 cell = (dramerex.l43) component.J0.get();
					SourceConfig value = (SourceConfig) adapter.imageSource;
					cell.a.setValue(cell, dramerex.l43.b[0], value);
					dramerex.cm1 bus = (dramerex.cm1) component.q3.get();
					bus.getClass();
					// runBlocking holds the calling thread until the launched work completes, so
					// this branch returns only after that work ends.
					IntentHelper.runBlocking(new dramerex.nl1(bus, holder, null, 1));

					synchronized (AppHelper.lock) {}
				}
				return;
			case 7:
				{
					// Kind 7 opens the generator for a file. The activity is reached through the
					// toast host's holder.
					MainActivity mainActivity = (MainActivity) ((ToastHost) this.second).holder.activity;
					File file = (File) this.first;
					// The static view mode is assigned before createGeneratorActivity is called.
					FileHelper.viewMode = 6;
					mainActivity.createGeneratorActivity(file.getAbsolutePath(), new int[]{1});
				}
				return;
			case 8:
				{
					String action = (String) this.first;
					// Kind 8 delivers a finished news image. In picker mode the action string is
					// set as the result and the activity finishes; otherwise the result screen is
					// shown.
					System.gc();
					BreakingNewsActivity02 activity = ((BreakingNewsHolder) this.second).activity;
					BreakingNewsActivity02.prepareView(activity);
					if (activity.picker) {
						ImageUtils.setResultImageAndFinish(activity.hostActivity, action);
					} else {
						ActivityUtils.showResult(activity.hostActivity, action);
					}
				}
				return;
			case 9:
				{
					Uri uri = Uri.fromFile((File) this.first);
					BreakingNewsActivity02 activity = ((BreakingNewsHolder) this.second).activity;
					Intent intent = FileCopier.buildShareIntent(
							activity.hostActivity,
							uri,
							activity.picker,
							false,
							-1,
							"BreakingNews",
							activity.shareSource
					);
					FileCopier.startShareIntent(activity.hostActivity, intent);
				}
				return;
			case 10:
				{
					BreakingNewsActivity02 activity = (BreakingNewsActivity02) ((ActivityHolder) this.second).activity;
					String value = (String) this.first;
					new Paint();
					// Kind 10 prepares the share state on the calling thread, then saves on a new
					// thread, so the save does not block the caller.
					activity.prepareShare();
					new Thread(new SaveHolder(activity, value, 1)).start();
				}
				return;
			case 11:
				{
					// Kind 11 is the UI-thread follow-up posted by kind 12. Its owner is that
					// task, whose own second slot holds the activity.
					BreakingNewsActivity02 activity = (BreakingNewsActivity02) ((TaskRunnable4) this.second).second;
					BreakingNewsActivity02.prepareView(activity);
					Bitmap bitmap = (Bitmap) this.first;
					// A bitmap that passes isValidBitmap shows the news view over a transparent
					// background. Otherwise the placeholder is shown in its place.
					if (ImageUtils.isValidBitmap(bitmap)) {
						activity.imageView.setVisibility(View.VISIBLE);
						activity.placeholderView.setVisibility(View.GONE);
						activity.newsView.setBitmapNews(bitmap);
						activity.backgroundView.setBackgroundColor(activity.hostActivity.getResources().getColor(R.color.transparent));
						BreakingNewsActivity02.showNews(activity);
						activity.setNewsVisible(true);
					} else {
						activity.imageView.setVisibility(View.GONE);
						activity.placeholderView.setVisibility(View.VISIBLE);
						BreakingNewsActivity02.showPlaceholder(activity);
					}
				}
				return;
			case 12:
				{
					// Kind 12 loads a meme bitmap off the UI thread. The meme is looked up by the
					// memeIndex extra, whose default is -1.
					Intent intent = (Intent) this.first;
					int memeIndex = intent.getIntExtra("memeIndex", -1);
					BreakingNewsActivity02 activity = (BreakingNewsActivity02) this.second;
					MemeItem item = (MemeItem) MemeItem.loadMemes(activity.hostActivity).get(memeIndex);
					Bitmap decodedBitmap = null;
					boolean bundled = item.isBundled(activity.hostActivity);
					String fileName = item.fileName;
					// Bundled memes are read from assets under memesInternal/, and cached memes
					// from the same subfolder of the app files directory. A meme that is neither,
					// or that fails to decode, leaves the bitmap null.
					if (bundled) {
						try {
							InputStream stream = activity.hostActivity.getResources().getAssets().open("memesInternal/" + fileName);
							decodedBitmap = BitmapFactory.decodeStream(stream);
							stream.close();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else if (item.isCached(activity.hostActivity)) {
						String basePath = activity.hostActivity.getFilesDir().getAbsolutePath() + "/";
						decodedBitmap = BitmapFactory.decodeFile(basePath + "memesInternal/" + fileName);
					}
					// The result is posted back with this task as owner, which is how kind 11
					// finds the activity.
					activity.hostActivity.runOnUiThread(new TaskRunnable4(11, this, decodedBitmap, false));
				}
				return;
			case 13:
				{
					// Kind 13 is the UI-thread follow-up posted by kind 14. It shows the decoded
					// photo, or the placeholder when the bitmap is null.
					BreakingNewsActivity02 activity = (BreakingNewsActivity02) ((TaskRunnable4) this.second).second;
					Bitmap bitmap = (Bitmap) this.first;
					if (null != bitmap) {
						activity.imageView.setVisibility(View.VISIBLE);
						activity.placeholderView.setVisibility(View.GONE);
						activity.newsView.setBitmapNews(bitmap);
						activity.backgroundView.setBackgroundColor(activity.hostActivity.getResources().getColor(R.color.transparent));
						BreakingNewsActivity02.showNews(activity);
						activity.setNewsVisible(true);
					} else {
						activity.imageView.setVisibility(View.GONE);
						activity.placeholderView.setVisibility(View.VISIBLE);
					}

					// Unlike kind 11, this branch calls prepareView after the views are updated,
					// not before.
					BreakingNewsActivity02.prepareView(activity);
				}
				return;
			case 14:
				{
					// Kind 14 decodes a picked photo. The decode target is 1024, or 2048 when the
					// buffer multiplier is above 1.
					Uri uri = (Uri) this.first;
					BreakingNewsActivity02 activity = (BreakingNewsActivity02) this.second;
					int multiplier = CommonUtils.getBufferMultiplier();
					int targetDenseSize = 1024;
					if (multiplier > 1) {
						targetDenseSize = 2048;
					}
					Bitmap decodedBitmap = ImageUtils.decodeSampledBitmap(targetDenseSize, activity.hostActivity, uri);
					// EXIF rotation is applied by making a rotated copy and recycling the
					// original. A rotation of 0 or a failed decode skips this step.
					int rotation = ImageUtils.getExifRotation(activity.hostActivity, uri);
					if (rotation != 0 && null != decodedBitmap) {
						Bitmap rotatedBitmap = ImageUtils.rotateBitmap(decodedBitmap, rotation);
						decodedBitmap.recycle();
						decodedBitmap = rotatedBitmap;
					}

					if (null != decodedBitmap) {
						// Small images are scaled with target size 1024. For example, a 600x400
						// image has both sides under 1024 and is scaled; a 1200x400 image is kept
						// as it is.
						if (decodedBitmap.getWidth() < 1024 && decodedBitmap.getHeight() < 1024) {
							Bitmap scaledBitmap = ImageUtils.scaleBitmapToSize(1024, decodedBitmap);
							decodedBitmap.recycle();
							decodedBitmap = scaledBitmap;
						}

						activity.runOnUiThread(new TaskRunnable4(13, this, decodedBitmap, false));
					} else {
						// A failed decode posts a SwitchRunnable of kind 12 to the UI thread, not
						// the kind 13 follow-up.
						activity.runOnUiThread(new SwitchRunnable(this, 12));
					}
				}
				return;
			case 15:
				{
					// Kind 15 sends the saved file to the crop screen with free aspect ratio,
					// rotation allowed and centre-inside scaling.
					BreakingNewsActivity02 activity = ((BreakingNewsHolder) this.second).activity;
					ActivityUtils2.prepareCrop(activity.hostActivity);
					Uri uri = Uri.fromFile((File) this.first);
					CropOptions cropOptions = new CropOptions();
					cropOptions.touchMode = TouchMode.ON;
					cropOptions.cropShape = CropShapeType.RECTANGLE;
					cropOptions.fixAspectRatio = false;
					cropOptions.outputQuality = 2;
					cropOptions.allowRotation = true;
					cropOptions.scaleType = ScaleType.CENTER_INSIDE;
					cropOptions.borderColor = activity.getResources().getColor(R.color.actionBarRdeca);
					// maxWidth -1 is passed as is; the crop options decide what it means.
					cropOptions.maxWidth = -1;
					Activity hostActivity = activity.hostActivity;
					cropOptions.apply();
					cropOptions.apply();
					Intent intent = new Intent();
					intent.setClass(hostActivity, CropImageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", uri);
					bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", cropOptions);
					intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
					intent.putExtra("ZOMBO_CROP_USE", 0);
					// The crop request code sends the cropped result back to the host activity's
					// onActivityResult.
					hostActivity.startActivityForResult(intent, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
				}
				return;
			case 16:
				{
					// Kind 16 opens the effects screen on the saved file, flagged as a news meme
					// and carrying the picker flag and the share source.
					String outputPath = ((File) this.first).getAbsolutePath();
					BreakingNewsActivity02 activity = ((BreakingNewsHolder) this.second).activity;
					Intent intent = new Intent(activity.hostActivity, EffectsActivity.class);
					intent.putExtra("path", outputPath);
					intent.putExtra("isPicker", activity.picker);
					intent.putExtra("NEWS_MEME", true);
					intent.putExtra("share_source", ShareSource.toExtra(activity.shareSource));
					// Picker mode starts the screen for a result with CODE_PICKER, so the chosen
					// image can flow back to whoever opened the picker.
					if (activity.picker) {
						activity.hostActivity.startActivityForResult(intent, FileSharer.CODE_PICKER);
					} else {
						activity.hostActivity.startActivity(intent);
					}
				}
				return;
			case 17:
				{
					// Kind 17 prepares the template, then posts a SwitchRunnable of kind 15
					// through the activity to continue.
					NewsTemplate template = (NewsTemplate) this.first;
					BreakingNewsActivity02 activity = (BreakingNewsActivity02) this.second;
					template.prepare(activity.hostActivity);
					activity.postAction(new SwitchRunnable(this, 15));
				}
				return;
			case 18:
				{
					FontCallback callback = (FontCallback) this.first;
					Typeface typeface = (Typeface) this.second;
					// Kind 18 hands a loaded typeface to the callback's target. It does nothing
					// when the target is gone.
					IntentHelper target = (IntentHelper) callback.target;
					if (target != null) {
						target.applyTypeface(typeface);
					}
				}
				return;
			case 19:
				{
					CollageHolder holder = (CollageHolder) this.second;
					CollageActivity activity = (CollageActivity) holder.activity;
					// Kind 19 resets the selected cell to index 0 before setting the image, when
					// the holder asks for a reset.
					if (holder.resetIndex) {
						activity.collageView.selectedIndex = 0;
					}
					activity.collageView.setImage((Bitmap) this.first);
				}
				return;
			case 20:
				{
					TaskRunnable4 task = (TaskRunnable4) this.second;
					// Kind 20 is the UI-thread follow-up posted by kind 21. Like kind 11, it
					// prepares the view first, then shows a valid bitmap or the placeholder.
					CollageActivity.prepareView((CollageActivity) task.second);
					Bitmap collageBitmap = (Bitmap) this.first;
					if (ImageUtils.isValidBitmap(collageBitmap)) {
						((CollageActivity) task.second).collageView.setImage(collageBitmap);
					} else {
						CollageActivity.showPlaceholder((CollageActivity) task.second);
					}
				}
				return;
			case 21:
				{
					// Kind 21 is the collage version of kind 12. It uses the same asset and cache
					// lookup and posts kind 20 with itself as owner.
					Intent memeIntent = (Intent) this.first;
					int memeIndex = memeIntent.getIntExtra("memeIndex", -1);
					CollageActivity collageActivity = (CollageActivity) this.second;
					MemeItem item = (MemeItem) MemeItem.loadMemes(collageActivity.hostActivity).get(memeIndex);
					Bitmap decodedBitmap = null;
					boolean bundled = item.isBundled(collageActivity.hostActivity);
					String fileName = item.fileName;
					if (bundled) {
						try {
							InputStream stream = collageActivity.hostActivity.getResources().getAssets().open("memesInternal/" + fileName);
							decodedBitmap = BitmapFactory.decodeStream(stream);
							stream.close();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else if (item.isCached(collageActivity.hostActivity)) {
						String basePath = collageActivity.hostActivity.getFilesDir().getAbsolutePath() + "/";
						decodedBitmap = BitmapFactory.decodeFile(basePath + "memesInternal/" + fileName);
					}
					collageActivity.hostActivity.runOnUiThread(new TaskRunnable4(20, this, decodedBitmap, false));
				}
				return;
			case 22:
				{
					// Kind 22 exports a collage and opens the generator on it.
					CollageActivity activity = ((CollageSaveHolder) this.second).activity;
					String outputPath = (String) this.first;
					FlowUtils.prepareExport(activity.hostActivity);
					boolean dark = activity.darkCheck.isChecked();
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity.hostActivity);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("lastCollageDark", dark);
					// commit() writes the dark flag synchronously before the generator starts, so
					// the next collage reads the latest choice.
					editor.commit();
					int collageId = CollageRegistry.counter;
					CollageLayout layout = activity.collageView.getCollageLayout();
					CollageRegistry registry = new CollageRegistry();
					registry.layout = layout;
					registry.darkMode = dark;
					// The counter is incremented and the entry stored under the class lock, so two
					// exports never share an id. For example, with the counter at 4 the layout is
					// stored under 5, and 5 is sent as EXTRA_COLLAGE_ID.
					synchronized (CollageRegistry.class) {
						collageId = ++CollageRegistry.counter;
						CollageRegistry.entries.put(collageId, registry);
						collageId = CollageRegistry.counter;
					}
					Activity host = activity.hostActivity;
					Intent intent = new Intent(host, GeneratorActivity.class);
					intent.putExtra("custom", true);
					intent.putExtra("path", outputPath);
					intent.putExtra("EXTRA_COLLAGE_ID", collageId);
					intent.putExtra("share_source", ShareSource.toExtra(activity.sourceView));
					activity.hostActivity.startActivity(intent);
				}
				return;
			case 23:
				{
					CollageImageHolder imageHolder = (CollageImageHolder) this.second;
					// Kind 23 places the bitmap into the holder's collage view.
					imageHolder.collageView.setImage((Bitmap) this.first);
				}
				return;
			case 24:
				{
					// Kind 24 paints picked colours into the circle views. getClass() acts as a
					// null check on the input holder.
					ColorHolder colorHolder = (ColorHolder) this.second;
					PercentInputHolder percentHolder = colorHolder.inputHolder;
					ArrayList colors = (ArrayList) this.first;
					percentHolder.getClass();
					int i = 0;

					// Index i walks only up to the shorter of the two lists. For example, 5
					// colours and 3 circles set circles 0 to 2, and the loop ends at i = 3.
					while (i < colors.size()) {
						int size = ((ArrayList) percentHolder.circleViews).size();
						if (!(i < size)) {
							return;
						}
						Integer color = (Integer) colors.get(i);
						((ColorCircleView) ((ArrayList) percentHolder.circleViews).get(i)).setInnerColor(color);

						i++;
					}
				}
				return;
			case 25:
				{
					// Kind 25 fills the colour picker. The callback is set before the bitmap, so
					// it is already in place when setBitmap runs.
					SwitchRunnable switchRunnable = (SwitchRunnable) this.second;
					ColorPickActivity activity = (ColorPickActivity) switchRunnable.payload;
					activity.colorView.setColorCallback(new RetryCallback(this, 4));
					activity.colorView.setBitmap((Bitmap) this.first);
				}
				return;
			case 26:
				{
					// Kind 26 adds every image in a multi-item pick. A single failed addImage
					// marks the whole batch as failed but does not stop the loop.
					CombineEditorActivity activity = (CombineEditorActivity) this.second;
					ClipData clipData = (ClipData) this.first;
					boolean success = true;
					int count = clipData.getItemCount();
					int i = 0;

					while (i < count) {
						// Once the activity stops being active, the remaining items are skipped.
						// Loading is still finished, and a failure notice is posted if needed.
						if (activity.active) {
							Uri uri = clipData.getItemAt(i).getUri();
							if (!CombineEditorActivity.addImage(activity, uri, true)) {
								success = false;
							}

							i++;
							continue;
						}

						CombineEditorActivity.finishLoading(activity);
						if (!success) {
							activity.runOnUiThread(new CombineHolder(activity, 2));
						}
						return;
					}

					// After the loop completes, finishLoading runs; a failure of any item posts
					// CombineHolder kind 2 on the UI thread.
					CombineEditorActivity.finishLoading(activity);
					if (!success) {
						activity.runOnUiThread(new CombineHolder(activity, 2));
					}
				}
				return;
			case 27:
				{
					// Kind 27 clears the pending URI before opening the crop screen on the
					// selected image source.
					CombineState.pendingUri = null;
					CombineEditorActivity activity = (CombineEditorActivity) ((DispatchRunnable3) this.second).payload;
					ActivityUtils2.prepareCrop(activity.hostActivity);
					ImageSource imageSource = (ImageSource) this.first;
					Uri uri = imageSource.uri;
					CropOptions cropOptions = new CropOptions();
					cropOptions.touchMode = TouchMode.ON;
					cropOptions.cropShape = CropShapeType.RECTANGLE;
					cropOptions.fixAspectRatio = false;
					cropOptions.outputQuality = 2;
					cropOptions.allowRotation = true;
					cropOptions.scaleType = ScaleType.CENTER_INSIDE;
					// The stored rotation is brought into 0 to 359. For example, -90 becomes 270
					// and 450 becomes 90; a value below -360 stays negative, because Java's %
					// keeps the sign.
					cropOptions.rotation = (imageSource.rotation + 360) % 360;
					cropOptions.rotateEnabled = true;
					cropOptions.borderColor = activity.getResources().getColor(R.color.actionBarRdeca);
					cropOptions.maxWidth = -1;
					Activity hostActivity = activity.hostActivity;
					cropOptions.apply();
					cropOptions.apply();
					Intent intent = new Intent();
					intent.setClass(hostActivity, CropImageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", uri);
					bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", cropOptions);
					intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
					intent.putExtra("ZOMBO_CROP_USE", 0);
					hostActivity.startActivityForResult(intent, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
				}
				return;
			case 28:
				{
					// Kind 28 saves the combined image as JPEG at quality 90 under
					// Pictures/Combined Memes/, named from the string in first.
					CombineImageActivity activity = (CombineImageActivity) this.second;
					try {
						Bitmap bitmapToSave = CombineImageActivity.getBitmapForExport(activity);
						Log.i("CombineImageActivity", "Bitmap bitmapToSave = getBitmapForExport()");
						String folderPath = Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
							.getAbsolutePath() + "/Combined Memes/";
						File folder = new File(folderPath);
						// The result of mkdirs is not checked; if the folder cannot be made, the
						// FileOutputStream constructor throws and the catch below handles it.
						folder.mkdirs();
						String filename = (String) this.first + ".jpg";
						File outputFile = new File(folderPath, filename);
						FileOutputStream outputStream = new FileOutputStream(outputFile);
						try {
							bitmapToSave.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
							outputStream.flush();
						} finally {
							// The stream is closed in finally, so a failed compress still releases
							// the file handle before the exception reaches the outer catch.
							outputStream.close();
						}
						bitmapToSave.recycle();
						// On success, CombineImageHolder kind 0 is posted first, then AddMemeArgs
						// kind 4 with the written file and its folder.
						activity.runOnUiThread(new CombineImageHolder(activity, 0));
						activity.runOnUiThread(new AddMemeArgs(4, this, outputFile, folder));
					} catch (Exception ex) {
						// Any failure, including a null bitmap from getBitmapForExport, posts
						// CombineImageHolder kind 0 and then SwitchRunnable kind 27.
						ex.printStackTrace();
						int maxImages = CombineImageActivity.maxImages;
						activity.runOnUiThread(new CombineImageHolder(activity, 0));
						activity.runOnUiThread(new SwitchRunnable(this, 27));
					}
				}
				return;
			default:
				{
					// The default branch handles kinds not listed above. It loads an image file
					// into the combine screen.
					CombineImageHolder holder = (CombineImageHolder) this.second;
					File file = (File) this.first;
					CombineImageActivity activity = holder.activity;
					String imagePath = file.getAbsolutePath();
					int maxSize = CombineImageActivity.maxImages;
					BitmapFactory.Options options = new BitmapFactory.Options();
					// inJustDecodeBounds fills in only the image size without allocating pixels,
					// which is all calculateInSampleSize needs.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(imagePath, options);
					int sampleSize1 = IntentHelper.calculateInSampleSize(options, 1024);
					int sampleSize2 = IntentHelper.calculateInSampleSize(options, 2048);
					int[] sampleSizes;
					// Equal sample sizes for the 1024 and 2048 targets collapse into one entry.
					// For example, 4 and 4 give {4}, while 4 and 2 give {4, 2}.
					if (sampleSize1 == sampleSize2) {
						sampleSizes = new int[]{sampleSize1};
					} else {
						sampleSizes = new int[]{sampleSize1, sampleSize2};
					}

					CombineImageActivity hostActivity = activity.hostActivity;
					TextBinding binding = new TextBinding(0, activity, sampleSizes);
					// The binding carries the sample sizes into the asynchronous load that reads
					// the file at imagePath.
					new ImageLoadingTask(hostActivity, binding, null, imagePath, false, false).execute();
				}
				return;
		}
	}

	@Override
	public String toString() {
		// Kind 0 describes itself through its callback. Every other kind falls back to the default
		// Object description.
		switch (this.kind) {
			case 0:
				MemeAdapter helper = new MemeAdapter(TaskRunnable4.class.getSimpleName());
				FutureCallback callback = (FutureCallback) this.second;
				MultiRoleHolder holder = new MultiRoleHolder(22, false);
				((MultiRoleHolder) helper.head).secondary = holder;
				// The new entry is linked after the current head and becomes the new head, with
				// the callback as its value.
				helper.head = holder;
				holder.primary = callback;
				return helper.toString();
			default:
				return super.toString();
		}
	}
}
