/*
 * Runs one small UI, ad, database or drag-scroll action, chosen by the kind code passed to the
 * constructor, against an owner object whose expected type depends on that code. run() casts owner
 * to the class the chosen branch needs, so pairing a code with the wrong owner fails with
 * ClassCastException. Kinds 16 and 18 load and show an interstitial ad through
 * InterstitialAdHelper. Kind 19 scans the table modification log and notifies observers, and kind
 * 20 auto-scrolls a RecyclerView during a drag and reposts itself. Any code outside 0 through 28
 * takes the default branch, which expects a MainActivityTask owner.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.obletix.MemeGenerator.R;
import com.obletix.gif.ui.GifGeneratorActivity;
import com.obletix.gif.ui.GifPreviewActivity;
import com.obletix.gif.ui.GifViewActivity;
import com.obletix.memegen6source.GeneratorActivity;
import com.obletix.memegen6source.MainActivity;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.locks.Lock;

public final class DispatchRunnable4 implements Runnable
{
    /**
     * Selects the branch of run(). Codes 0 through 28 each have their own case, and any other
     * value takes the default branch.
     */
    public final int kind;
    /**
     * Target of the action. Its expected class differs per kind, for example TableChangeTracker
     * for 19 and DragTouchHelper for 20.
     */
    public final Object owner;

    public DispatchRunnable4(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    // Reads the ids of the tables flagged as invalidated and resets the flags when any were found.
    public HashSet queryInvalidatedIds() {
        HashSet set = new HashSet();
        // Only rows whose invalidated column is 1 are returned, and column 0 of each row is read
        // as the int id.
        Cursor cursor = ((TableChangeTracker) owner).database.query(new QuerySpec("SELECT * FROM room_table_modification_log WHERE invalidated = 1;", 3));
        try {
            while (cursor.moveToNext()) {
                set.add(cursor.getInt(0));
            }
        } finally {
            // The cursor is closed even if reading a row throws, and this happens before the reset
            // statement can run.
            cursor.close();
        }
        // The reset statement runs only when at least one id was found, so a scan that finds
        // nothing issues no second statement.
        if(!set.isEmpty()) {
            ((TableChangeTracker) owner).resetStatement.execute();
        }
        return set;
    }

    @Override
    public final void run() {

        switch (this.kind) {
            case 17: {
                InterstitialAdHelper adHelper = (InterstitialAdHelper) ((AdCallback) owner).helper;
                // The owner is an AdCallback whose helper field is cast to InterstitialAdHelper.
                // Its stored ad is released and adState becomes 4.
                adHelper.ad = null;
                adHelper.adState = 4;
                break;
            }
            case 18: {
                // The global pending flag is cleared before showing, so it is false even when
                // showAd throws.
                AppFlags.adPending = false;
                long now = System.currentTimeMillis();
                AdRequestTask task = (AdRequestTask)owner;
                Activity activity = task.activity;
                // The show time is stored under fsAdShownTime with a synchronous commit before the
                // ad is shown, so the timestamp is written even if showing fails.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                editor.putLong("fsAdShownTime", now);
                editor.commit();
                InterstitialAdHelper helper = task.helper;
                Log.i("InterstitialAdHelper", "showFsAd()");
                try {
                    helper.showAd(activity);
                } catch (Exception e2) {
                    Log.e("InterstitialAdHelper", "showFsAd Exception");
                    e2.printStackTrace();
                    // Any exception from showAd returns the helper to adState 1 and calls cleanUp.
                    // These are the same steps the request path in kind 16 takes on failure.
                    helper.adState = 1;
                    helper.cleanUp();
                }

                break;
            }
            case 0: {
                // Builds a text dump of every non-null caption's layout and style. It shows the
                // dump in a dialog with an OK button and a share button.
                GeneratorActivity generator= ((ActivityHolder)(this.owner)).activity;
                ArrayList<TextStyle> captions = generator.memeView.getCaptionArray();
                GeneratorActivity activity = generator.activity;
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < captions.size(); ++i) {
                    TextStyle caption = captions.get(i);
                    if(caption != null) {
                        // update() runs before any field is read, so values it recomputes are
                        // included in the dump.
                        caption.update();
                        int x = (int)caption.posX;
                        int y = (int)caption.posY;
                        int width = (int)caption.width;
                        // Font size is printed one higher than stored: a stored fontSize of 23
                        // prints as 24.
                        int fontSize = caption.fontSize + 1;
                        int maxLines = caption.maxLines;
                        int align = caption.align;
                        int outline = caption.outline;
                        int fontTypeIndex = caption.fontType;
                        // fontType indexes FontUtils.fontList. The entry's own index field plus
                        // one is what gets printed, not the list position.
                        int fontType = (((FontEntry)FontUtils.fontList.get(fontTypeIndex)).index + 1);
                        // Colors are masked to their low 24 bits and printed as six hex digits, so
                        // alpha is dropped: 0xFF112233 prints as #112233.
                        String s = String.format("#%06X", (0xFFFFFF & caption.colorIn));
                        String s1 = String.format("#%06X", (0xFFFFFF & caption.colorOut));
                        int lineHeight = caption.lineHeight;
                        // The stored rotation goes through PointF2.angle and is rounded to the
                        // nearest int.
                        int rotation = Math.round(PointF2.angle(caption.rotation));
                        boolean upperCase = caption.upperCase;
                        // Each block is labelled with the caption's list index i, so null entries
                        // leave gaps in the numbering. Lines within a block end with CRLF.
                        StringBuilder sb = StringConcat.builderWithTwoInts(i, "text ", "-> x:", x, " y:");
                        StringConcat.appendTwoInts(sb, y, " w:", width, "\r\nfontSize:");
                        StringConcat.appendTwoInts(sb, fontSize, " outline:", outline, " fontType:");
                        StringConcat.appendTwoInts(sb, fontType, "\r\nmaxLines: ", maxLines, " align:");
                        StringConcat.appendTwoInts(sb, align, " rotation: ", rotation, "\r\ncolorIn: ");
                        StringUtils.appendTwoStrings(sb, s, " colorOut: ", s1, " upperCase: ");
                        builder.append(sb.append(upperCase).append("\r\nlineHeight: ").append(lineHeight).append("\r\n").toString());
                    }
                }
                String text = builder.toString();
                AlertDialog dialog = ActivityUtils.createDialog(activity);
                dialog.setMessage(text);
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.Ok), new NoListener(21));
                // The share button is given the same activity and the same caption list that
                // produced the text.
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, activity.getString(R.string.share), new FontTaskHolder(activity, captions, 2));
                dialog.show();
                break;
            }
            case 1: {
                GeneratorActivity target = (GeneratorActivity)((ActivityTask)this.owner).target;
                int activeCount = GeneratorActivity.activeCount;
                target.setLoading(false);
                return;
            }
            case 2: {
                ConcurrencyUtils.loadRecentColors(1, ((RenderContext)this.owner).context);
                return;
            }
            case 3: {
                // Shows the generic error message as a long toast centred on screen. Kind 8 does
                // the same for a GifTask owner.
                Toast toast = Toast.makeText(((BitmapRenderTask) this.owner).host.context, R.string.somethingWrong, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            case 4: {
                Activity source = (Activity) ((BackgroundTask) this.owner).payload;
                // Kind 4 takes its Activity from the BackgroundTask payload and shows the same
                // error message through a helper that builds a centred toast.
                ConcurrencyUtils.makeCenteredToastRes(source, R.string.somethingWrong, 0).show();
                return;
            }
            case 5: {
                GifGeneratorActivity generator = ((GifTask)this.owner).activity;
                int activeCount = GifGeneratorActivity.activeCount;
                ActivityUtils.startRequest(generator.activity, 714, false);
                return;
            }
            case 6: {
                GifGeneratorActivity gifActivity = ((GifTask)this.owner).activity;
                String s = gifActivity.getString(R.string.storagePermissionImport);
                // canAskAgain chooses between two outcomes: true shows the rationale with this
                // text, and false shows the settings hint with the same text. Kinds 11, 14 and 27
                // follow the same pattern.
                if (PermissionUtils.canAskAgain(gifActivity.activity)) {
                    PermissionUtils.showRationale(gifActivity.activity, s, false);
                }
                else {
                    PermissionUtils.showSettingsHint(gifActivity.activity, s, null);
                }
                return;
            }
            case 7: {
                GifGeneratorActivity activityCallback = (GifGeneratorActivity) ((AddMemeArgs) this.owner).callback;
                int activeCount = GifGeneratorActivity.activeCount;
                // Progress is hidden first, then the same GifGeneratorActivity, cast again from
                // the callback, updates its UI.
                activityCallback.hideProgress();
                ((GifGeneratorActivity) ((AddMemeArgs) this.owner).callback).updateUi();
                return;
            }
            case 8: {
                Toast toast = Toast.makeText(((GifTask)this.owner).activity.activity, R.string.somethingWrong, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            case 9: {
                GifGeneratorActivity target = (GifGeneratorActivity)((ActivityTask)this.owner).target;
                int activeCount = GifGeneratorActivity.activeCount;
                target.setLoading(false);
                break;
            }
            case 10: {
                GifPreviewTask holder = (GifPreviewTask)this.owner;
                int activeCount = GifPreviewActivity.activeCount;
                // Kinds 10 and 13 only ask the held preview or view activity to refresh.
                holder.activity.refresh();
                return;
            }
            case 11: {
                GifPreviewActivity gifPreviewActivity = ((GifPreviewTask)this.owner).activity;
                if(PermissionUtils.canAskAgain(gifPreviewActivity.activity)) {
                    PermissionUtils.showRationale(gifPreviewActivity.activity, gifPreviewActivity.getString(R.string.storagePermissionSaveShare), false);
                }
                else {
                    PermissionUtils.showSettingsHint(gifPreviewActivity.activity, gifPreviewActivity.getString(R.string.storagePermissionSaveShare), null);
                }
                break;
            }
            case 12: {
                GifPreviewTask holder = (GifPreviewTask)this.owner;
                String cantSaveGif = holder.activity.activity.getString(R.string.cantSaveGif);
                // Kinds 12 and 15 show the cantSaveGif message through the same message helper.
                ActivityUtils.showMessage(holder.activity.activity, cantSaveGif);
                return;
            }
            case 13: {
                GifViewActivity gifViewActivity = ((GifViewTask)this.owner).activity;
                int activeCount = GifViewActivity.activeCount;
                gifViewActivity.refresh();
                return;
            }
            case 14: {
                GifViewTask modelHolder = (GifViewTask)this.owner;
                if(PermissionUtils.canAskAgain(modelHolder.activity.activity)) {
                    PermissionUtils.showRationale(modelHolder.activity.activity, modelHolder.activity.getString(R.string.storagePermissionSaveShare), false);
                }
                else {
                    PermissionUtils.showSettingsHint(modelHolder.activity.activity, modelHolder.activity.getString(R.string.storagePermissionSaveShare), null);
                }
                break;
            }
            case 15: {
                GifViewTask Delayed2 = (GifViewTask)this.owner;
                String cantSaveGif2 = Delayed2.activity.activity.getString(R.string.cantSaveGif);
                ActivityUtils.showMessage(Delayed2.activity.activity, cantSaveGif2);
                return;
            }
            case 16: {
                AdRequestTask task = (AdRequestTask)this.owner;
                Activity activity = task.activity;
                InterstitialAdHelper helper = task.helper;
                try {
                    Log.i("InterstitialAdHelper", "requestFsAd(1)");
                    // The request time is recorded, loadTime zeroed and adState set to 2 before
                    // load is called. These fields therefore already describe an in-flight request
                    // while AdLoader runs.
                    helper.requestTime = System.currentTimeMillis();
                    helper.loadTime = 0L;
                    helper.adState = 2;
                    // The load result goes to a new AdRequestTask built with code 2 and the same
                    // helper and activity.
                    AdLoader.load(activity, new AdRequestTask(helper, activity, 2));
                } catch (Exception e) {
                    Log.e("InterstitialAdHelper", "requestFsAd Exception");
                    e.printStackTrace();
                    // On any exception the helper is reset to adState 1 and cleaned up. When
                    // adMode is 1, a fresh load with a null callback is started.
                    helper.adState = 1;
                    helper.cleanUp();
                    Log.i("InterstitialAdHelper", "initFsAd()");
                    helper.adState = 1;
                    if (helper.adMode == 1) {
                        Log.i("InterstitialAdHelper", "initAdmobFSAds()");
                        AdLoader.load(activity, null);
                    }
                }
                return;
            }
            case 19: {
                // The database close lock's read lock is held for the whole scan, so the scan
                // never overlaps a holder of the write lock.
                Lock readLock = ((TableChangeTracker)this.owner).database.closeLock.readLock();
                Set set = null;
                try {
                    readLock.lock();
                    // Returns early when the tracker is not ready. The finally block still
                    // releases the lock.
                    if (!((TableChangeTracker)this.owner).isReady()) {
                        return;
                    }
                    // compareAndSet clears pendingRefresh atomically. If several of these runs are
                    // queued, only the first one after the flag was set gets past this point.
                    if (!((TableChangeTracker)this.owner).pendingRefresh.compareAndSet(true, false)) {
                        return;
                    }
                    // Skips the scan while the writable database is inside a transaction.
                    // pendingRefresh has already been cleared by this point.
                    if (((SQLiteDatabase)((TableChangeTracker)this.owner).database.openHelper.getWritableDatabase().delegate).inTransaction()) {
                        return;
                    }
                    DatabaseHolder holder2 = ((TableChangeTracker) this.owner).database;
                    // With walEnabled the read runs in its own transaction, which is ended in
                    // every case. Without it the ids are read directly.
                    if (holder2.walEnabled) {
                        SqlDatabase db = holder2.openHelper.getWritableDatabase();
                        db.beginTransaction();
                        try {
                            // queryInvalidatedIds also resets the flags when it finds ids, so the
                            // read and the reset share this transaction.
                            set = this.queryInvalidatedIds();
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                    } else {
                        set = this.queryInvalidatedIds();
                    }
                } catch (IllegalStateException | SQLiteException illegalStateException) {
                    // A closed or failing database is only logged. set stays null, so no observer
                    // is notified.
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", illegalStateException);
                } finally {
                    readLock.unlock();
                }
                // Notification happens after the read lock is released, inside a block
                // synchronized on observerMap.
                if (set != null && !set.isEmpty()) {
                    synchronized (((TableChangeTracker) this.owner).observerMap) {
                        MapIterator iterator = (MapIterator) ((TableChangeTracker) this.owner).observerMap.iterator();
                        while (iterator.hasNext()) {
                            // Each registered observer is told which tables were invalidated.
                            ((ObserverEntry) ((Map.Entry) iterator.next()).getValue()).notifyByTableInvalidStatus(set);
                        }
                    }
                }
                return;
            }
            case 20: {
                DragTouchHelper touchHelper = (DragTouchHelper) this.owner;
                // When no item is selected nothing is reposted, which ends the repeated scroll
                // steps.
                if (touchHelper.selected != null) {
                    long elapsedMilliseconds = System.currentTimeMillis();
                    // Milliseconds since auto-scroll began. A dragScrollStartTime of
                    // Long.MIN_VALUE means no scroll is in progress, and the difference is then 0.
                    long timeDiff = (touchHelper.dragScrollStartTime != Long.MIN_VALUE ? (elapsedMilliseconds - touchHelper.dragScrollStartTime) : 0);
                    RecyclerView.LayoutManager layoutManager = touchHelper.recyclerView.getLayoutManager();

                    int xDiff = 0;
                    int yDiff = 0;
                    // tmpRect is created once and reused to receive the dragged view's decoration
                    // insets.
                    if (touchHelper.tmpRect == null) {
                        touchHelper.tmpRect = new Rect();
                    }
                    layoutManager.calculateItemDecorationsForChild(touchHelper.selected.itemView, touchHelper.tmpRect);
                    if (layoutManager.canScrollHorizontally()) {
                        // The drag start X plus the accumulated horizontal movement dx.
                        int offsetX = (int)(touchHelper.startX + touchHelper.dx);
                        // Overflow past the left padding, including the left decoration inset. It
                        // is negative when the view has moved beyond the left edge.
                        xDiff = offsetX - touchHelper.tmpRect.left - touchHelper.recyclerView.getPaddingLeft();
                        // A negative xDiff is kept only while dragging left. Dragging right
                        // measures overflow past the right edge instead, and dx of 0 gives no
                        // scroll.
                        if (!(touchHelper.dx < 0.0F && xDiff < 0)) {
                            if (touchHelper.dx > 0.0F) {
                                // Example: with RecyclerView width 1000, right padding 20, offsetX
                                // 900, item width 100 and right inset 0, xDiff is 900 + 100 + 0 -
                                // 980 = 20.
                                xDiff = offsetX + touchHelper.selected.itemView.getWidth() + touchHelper.tmpRect.right - (touchHelper.recyclerView.getWidth() - touchHelper.recyclerView.getPaddingRight());
                                // A right edge still inside the padded area means no horizontal
                                // scroll.
                                if (xDiff <= 0) {
                                    xDiff = 0;
                                }
                            }
                            else {
                                xDiff = 0;
                            }
                        }
                    }
                    // The vertical check mirrors the horizontal one, using top, bottom and height.
                    if (layoutManager.canScrollVertically()) {
                        int offsetY = (int)(touchHelper.startY + touchHelper.dy);
                        yDiff = offsetY - touchHelper.tmpRect.top - touchHelper.recyclerView.getPaddingTop();
                        if (!(touchHelper.dy < 0.0F && yDiff < 0)) {
                            if (touchHelper.dy > 0.0F) {
                                yDiff = offsetY + touchHelper.selected.itemView.getHeight() + touchHelper.tmpRect.bottom - (touchHelper.recyclerView.getHeight() - touchHelper.recyclerView.getPaddingBottom());
                                if (yDiff <= 0) {
                                    yDiff = 0;
                                }
                            }
                            else {
                                yDiff = 0;
                            }
                        }
                    }
                    if (xDiff != 0) {
                        int width = touchHelper.selected.itemView.getWidth();
                        touchHelper.recyclerView.getWidth();
                        // scrollAmount turns the raw overflow, the dragged view's size and the
                        // elapsed time into the step actually scrolled. That step may be 0.
                        xDiff = touchHelper.callback.scrollAmount(touchHelper.recyclerView, width, xDiff, timeDiff);
                    }
                    if (yDiff != 0) {
                        int height = touchHelper.selected.itemView.getHeight();
                        touchHelper.recyclerView.getHeight();
                        yDiff = touchHelper.callback.scrollAmount(touchHelper.recyclerView, height, yDiff, timeDiff);
                    }
                    if (xDiff != 0 || yDiff != 0) {
                        // The start time is set only on the first moving step, so timeDiff grows
                        // across repeated runs of one drag.
                        if (touchHelper.dragScrollStartTime == Long.MIN_VALUE) {
                            touchHelper.dragScrollStartTime = elapsedMilliseconds;
                        }
                        touchHelper.recyclerView.scrollBy(xDiff, yDiff);
                        RecyclerView.ViewHolder selected = touchHelper.selected;
                        if (selected != null) {
                            // moveIfNeeded is called with the dragged holder after the scroll has
                            // been applied.
                            touchHelper.moveIfNeeded(selected);
                        }
                        // Pending posts of scrollRunnable are removed, then this runnable is
                        // posted for the next animation frame, so the check repeats while overflow
                        // lasts.
                        touchHelper.recyclerView.removeCallbacks(touchHelper.scrollRunnable);
                        View view = touchHelper.recyclerView;
                        WeakHashMap viewCompatMap = ViewCompat.a;
                        view.postOnAnimation(this);
                        return;
                    }
                    // No movement on either axis resets the start time, so the next auto-scroll
                    // starts timeDiff from 0.
                    touchHelper.dragScrollStartTime = Long.MIN_VALUE;
                    return;
                }
                return;
            }

            case 21: {
                ConnectionManager manager = (ConnectionManager)this.owner;
                // The pending connection becomes active and the pending slot is cleared before
                // fireOpenConnection is dispatched.
                manager.activeConnection = manager.pendingConnection;
                manager.pendingConnection = null;
                ConnectionCallback callback = new ConnectionCallback(manager, 1);
                manager.dispatch("fireOpenConnection", new ConnectionEvent(manager, callback, 2));
                return;
            }
            case 22: {
                Log.i("LicenseChecker", "Check timed out.");
                LicenseTimeoutTask task = (LicenseTimeoutTask)this.owner;
                LicenseVerifier verifier = task.verifier;
                LicenseRequest request = task.request;
                SecureRandom random = LicenseVerifier.RANDOM;
                // The verifier's timeout handling runs for the request first, then finishCheck
                // runs with the same verifier and request.
                verifier.onTimeout(request);
                LicenseVerifier.finishCheck(task.verifier, task.request);
                return;
            }
            case 23: {
                Object pending;
                // The value is taken and reset to NOT_SET together under dataLock. setValue is
                // called only after the lock is released.
                synchronized(((EmptyMarker)this.owner).dataLock) {
                    pending = ((EmptyMarker)this.owner).pendingData;
                    ((EmptyMarker)this.owner).pendingData = EmptyMarker.NOT_SET;
                }
                ((EmptyMarker)this.owner).setValue(pending);
                return;
            }
            case 24: {
                MainActivity mainActivity = ((MainActivityTask) this.owner).activity;
                // ready is set before the UI is built, content loaded and memes refreshed. A
                // pending FileHelper intent is then handled with the saved and retry counts.
                mainActivity.ready = true;
                mainActivity.setupUi();
                mainActivity.loadContent();
                mainActivity.refreshMemes();
                Intent pendingIntent = FileHelper.pendingIntent;
                if(pendingIntent != null) {
                    mainActivity.handleResult(FileHelper.savedCount, FileHelper.retryCount, pendingIntent);
                }
                break;
            }
            case 25: {
                MainActivity mainActivity = ((MainActivityTask)this.owner).activity;
                String tag = MainActivity.TAG;
                mainActivity.openSection(4, null, false);
                return;
            }
            case 26: {
                MainActivity mainActivity = ((MainActivityTask)this.owner).activity;
                // resumeUi is skipped while the activity's closing flag is set.
                if(!mainActivity.closing) {
                    mainActivity.resumeUi();
                    break;
                }
                break;
            }
            case 27: {
                String importMsg = ((MainActivityTask)this.owner).activity.getString(R.string.storagePermissionImport);
                MainActivity mainActivity1 = ((MainActivityTask)this.owner).activity;
                if(PermissionUtils.canAskAgain(mainActivity1.activity)) {
                    PermissionUtils.showRationale(mainActivity1.activity, importMsg, false);
                    return;
                }
                PermissionUtils.showSettingsHint(mainActivity1.activity, importMsg, null);
                return;
            }
            case 28: {
                MainActivity activity = ((MainActivityRef)this.owner).activity;
                // Kind 28 refreshes the meme list before showing customMemeNotAdded. The default
                // branch shows the same message without refreshing.
                activity.refreshMemes();
                String s = activity.getString(R.string.customMemeNotAdded);
                ActivityUtils.showMessage(activity.activity, s);
                break;
            }
            default: {
                // Every code not listed above lands here and must come with a MainActivityTask
                // owner.
                MainActivity mainActivity2 = ((MainActivityTask) this.owner).activity;
                String customMemeNotAdded2 = mainActivity2.getString(R.string.customMemeNotAdded);
                ActivityUtils.showMessage(mainActivity2.activity, customMemeNotAdded2);
                return;
            }
        }
    }
}
