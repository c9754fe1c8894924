/*
 * Packs many small callbacks into one class: each instance holds an int kind and an Object target,
 * and the interface method a caller invokes casts target to the type it needs and reads or updates
 * it. An instance must therefore be registered only where its target matches the method that will
 * be called, or the cast throws ClassCastException. Only onFailure and onResponse branch on kind,
 * treating 4 apart from every other value. The two static helpers create and then verify a fixed
 * SQLite schema; validateSchema compares each expected table with the one read from the database
 * and stops at the first mismatch.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.firebase_auth_api.zze;
import com.google.android.gms.internal.mlkit_vision_mediapipe.zzhv;
import com.google.android.gms.internal.mlkit_vision_mediapipe.zzhy;
import com.google.android.gms.internal.mlkit_vision_mediapipe.zzhz;
import com.google.android.gms.internal.mlkit_vision_mediapipe.zziq;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.internal.GenericIdpActivity;
import com.vungle.ads.nativead.NativeVideoListener;
import com.obletix.memegen6source.SettingChangeAction;
import com.obletix.memegen6source.SettingsActivity2;
import com.obletix.memegen6source.SplashActivity;
import com.obletix.sticker.StickerEraserActivity04;
import com.obletix.tenor.TenorController;
import com.obletix.tenor.TenorSearchResultsActivity;
import com.obletix.tenor.dto.TenorItem;
import com.obletix.tenor.rest.dto.TenorRestResponse;
import com.obletix.tenor.rest.dto.TenorStringListRestResponse;
import com.obletix.ui.ShareSaveBorderActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implementing all of these interfaces lets one instance type be handed to any of those
 * registration points; the method the caller invokes, not kind, picks the behaviour everywhere
 * except the two network callbacks.
 */
public class CallbackHub implements ChildBoundsCallback, LoaderFactory, Callback, CallbackHost, ColorChangeCallback, IntCallback, ChannelSource, ViewRecycler, DataEncoder, NativeVideoListener, RemovalCallback, Continuation, zzhz {

    // Selects which of the merged callback behaviours this instance performs.
    public final int kind;
    /**
     * Object each callback acts on, set by every constructor but the no-argument one, which leaves
     * it null, so an instance built that way must not receive calls that dereference target.
     */
    public Object target;

    /**
     * Leaves target null; only hideKeyboard among the instance methods checks for a null target.
     */
    public CallbackHub() {
        this.kind = 19;
    }

    /**
     * Statements run in order and each uses IF NOT EXISTS, so calling this on a database that
     * already has the tables is harmless. Dependency names WorkSpec in its foreign keys before
     * WorkSpec is created, which SQLite accepts because foreign-key targets are only resolved when
     * rows are written. The final INSERT OR REPLACE overwrites the row with id 42 instead of
     * failing on its primary key, so repeated calls leave exactly one identity row.
     */
    public static void createTables(SqliteStatementBase sqliteStatementBase) {
        sqliteStatementBase.execute("CREATE TABLE IF NOT EXISTS `Dependency` (`work_spec_id` TEXT NOT NULL, `prerequisite_id` TEXT NOT NULL, PRIMARY KEY(`work_spec_id`, `prerequisite_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`prerequisite_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        sqliteStatementBase.execute("CREATE INDEX IF NOT EXISTS `index_Dependency_work_spec_id` ON `Dependency` (`work_spec_id`)");
        sqliteStatementBase.execute("CREATE INDEX IF NOT EXISTS `index_Dependency_prerequisite_id` ON `Dependency` (`prerequisite_id`)");
        sqliteStatementBase.execute("CREATE TABLE IF NOT EXISTS `WorkSpec` (`id` TEXT NOT NULL, `state` INTEGER NOT NULL, `worker_class_name` TEXT NOT NULL, `input_merger_class_name` TEXT, `input` BLOB NOT NULL, `output` BLOB NOT NULL, `initial_delay` INTEGER NOT NULL, `interval_duration` INTEGER NOT NULL, `flex_duration` INTEGER NOT NULL, `run_attempt_count` INTEGER NOT NULL, `backoff_policy` INTEGER NOT NULL, `backoff_delay_duration` INTEGER NOT NULL, `period_start_time` INTEGER NOT NULL, `minimum_retention_duration` INTEGER NOT NULL, `schedule_requested_at` INTEGER NOT NULL, `run_in_foreground` INTEGER NOT NULL, `out_of_quota_policy` INTEGER NOT NULL, `required_network_type` INTEGER, `requires_charging` INTEGER NOT NULL, `requires_device_idle` INTEGER NOT NULL, `requires_battery_not_low` INTEGER NOT NULL, `requires_storage_not_low` INTEGER NOT NULL, `trigger_content_update_delay` INTEGER NOT NULL, `trigger_max_content_delay` INTEGER NOT NULL, `content_uri_triggers` BLOB, PRIMARY KEY(`id`))");
        sqliteStatementBase.execute("CREATE INDEX IF NOT EXISTS `index_WorkSpec_schedule_requested_at` ON `WorkSpec` (`schedule_requested_at`)");
        sqliteStatementBase.execute("CREATE INDEX IF NOT EXISTS `index_WorkSpec_period_start_time` ON `WorkSpec` (`period_start_time`)");
        sqliteStatementBase.execute("CREATE TABLE IF NOT EXISTS `WorkTag` (`tag` TEXT NOT NULL, `work_spec_id` TEXT NOT NULL, PRIMARY KEY(`tag`, `work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        sqliteStatementBase.execute("CREATE INDEX IF NOT EXISTS `index_WorkTag_work_spec_id` ON `WorkTag` (`work_spec_id`)");
        sqliteStatementBase.execute("CREATE TABLE IF NOT EXISTS `SystemIdInfo` (`work_spec_id` TEXT NOT NULL, `system_id` INTEGER NOT NULL, PRIMARY KEY(`work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        sqliteStatementBase.execute("CREATE TABLE IF NOT EXISTS `WorkName` (`name` TEXT NOT NULL, `work_spec_id` TEXT NOT NULL, PRIMARY KEY(`name`, `work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        sqliteStatementBase.execute("CREATE INDEX IF NOT EXISTS `index_WorkName_work_spec_id` ON `WorkName` (`work_spec_id`)");
        sqliteStatementBase.execute("CREATE TABLE IF NOT EXISTS `WorkProgress` (`work_spec_id` TEXT NOT NULL, `progress` BLOB NOT NULL, PRIMARY KEY(`work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        sqliteStatementBase.execute("CREATE TABLE IF NOT EXISTS `Preference` (`key` TEXT NOT NULL, `long_value` INTEGER, PRIMARY KEY(`key`))");
        sqliteStatementBase.execute("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        sqliteStatementBase.execute("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c103703e120ae8cc73c9248622f3cd1e')");
    }

    private final void ignoreFailure(Call call, Throwable throwable) {
    }

    /**
     * Checks seven tables in the order Dependency, WorkSpec, WorkTag, SystemIdInfo, WorkName,
     * WorkProgress, Preference. For each it builds the expected TableInfo from columns, foreign
     * keys and indexes, reads the live one with TableInfo.read, and compares them with equals. The
     * first mismatch returns StreamWriter(false, message) with both descriptions, and later tables
     * go unchecked. room_master_table is not checked here.
     */
    public static StreamWriter validateSchema(SqliteStatementBase sqliteStatementBase) {
        HashMap hashMap = new HashMap(2);
        // The fourth argument follows each column's place in the table's PRIMARY KEY as created in
        // createTables: 1 and 2 for the two parts of the composite key, 0 for columns outside the
        // key.
        hashMap.put("work_spec_id", new ColumnInfo("work_spec_id", "TEXT", true, 1, null, 1));
        hashMap.put("prerequisite_id", new ColumnInfo("prerequisite_id", "TEXT", true, 2, null, 1));
        HashSet hashSet = new HashSet(2);
        hashSet.add(new ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
        hashSet.add(new ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("prerequisite_id"), Arrays.asList("id")));
        HashSet hashSet2 = new HashSet(2);
        hashSet2.add(new IndexInfo("index_Dependency_work_spec_id", Arrays.asList("work_spec_id"), false));
        hashSet2.add(new IndexInfo("index_Dependency_prerequisite_id", Arrays.asList("prerequisite_id"), false));
        TableInfo tableInfo = new TableInfo("Dependency", hashMap, hashSet, hashSet2);
        // Reads the table as it actually exists through the given statement base, for comparison
        // with the expected description built above.
        TableInfo readTableInfo = TableInfo.read(sqliteStatementBase, "Dependency");
        if (!tableInfo.equals(readTableInfo)) {
            // The message embeds both the expected and the found description, so a schema mismatch
            // can be diagnosed from the text alone.
            return new StreamWriter(false, "Dependency(androidx.work.impl.model.Dependency).\n Expected:\n" + tableInfo + "\n Found:\n" + readTableInfo);
        }
        // Capacity 25 matches the 25 columns put below. Only input_merger_class_name,
        // required_network_type and content_uri_triggers have false as the third argument, the
        // same three columns that lack NOT NULL in createTables.
        HashMap hashMap2 = new HashMap(25);
        hashMap2.put("id", new ColumnInfo("id", "TEXT", true, 1, null, 1));
        hashMap2.put("state", new ColumnInfo("state", "INTEGER", true, 0, null, 1));
        hashMap2.put("worker_class_name", new ColumnInfo("worker_class_name", "TEXT", true, 0, null, 1));
        hashMap2.put("input_merger_class_name", new ColumnInfo("input_merger_class_name", "TEXT", false, 0, null, 1));
        hashMap2.put("input", new ColumnInfo("input", "BLOB", true, 0, null, 1));
        hashMap2.put("output", new ColumnInfo("output", "BLOB", true, 0, null, 1));
        hashMap2.put("initial_delay", new ColumnInfo("initial_delay", "INTEGER", true, 0, null, 1));
        hashMap2.put("interval_duration", new ColumnInfo("interval_duration", "INTEGER", true, 0, null, 1));
        hashMap2.put("flex_duration", new ColumnInfo("flex_duration", "INTEGER", true, 0, null, 1));
        hashMap2.put("run_attempt_count", new ColumnInfo("run_attempt_count", "INTEGER", true, 0, null, 1));
        hashMap2.put("backoff_policy", new ColumnInfo("backoff_policy", "INTEGER", true, 0, null, 1));
        hashMap2.put("backoff_delay_duration", new ColumnInfo("backoff_delay_duration", "INTEGER", true, 0, null, 1));
        hashMap2.put("period_start_time", new ColumnInfo("period_start_time", "INTEGER", true, 0, null, 1));
        hashMap2.put("minimum_retention_duration", new ColumnInfo("minimum_retention_duration", "INTEGER", true, 0, null, 1));
        hashMap2.put("schedule_requested_at", new ColumnInfo("schedule_requested_at", "INTEGER", true, 0, null, 1));
        hashMap2.put("run_in_foreground", new ColumnInfo("run_in_foreground", "INTEGER", true, 0, null, 1));
        hashMap2.put("out_of_quota_policy", new ColumnInfo("out_of_quota_policy", "INTEGER", true, 0, null, 1));
        hashMap2.put("required_network_type", new ColumnInfo("required_network_type", "INTEGER", false, 0, null, 1));
        hashMap2.put("requires_charging", new ColumnInfo("requires_charging", "INTEGER", true, 0, null, 1));
        hashMap2.put("requires_device_idle", new ColumnInfo("requires_device_idle", "INTEGER", true, 0, null, 1));
        hashMap2.put("requires_battery_not_low", new ColumnInfo("requires_battery_not_low", "INTEGER", true, 0, null, 1));
        hashMap2.put("requires_storage_not_low", new ColumnInfo("requires_storage_not_low", "INTEGER", true, 0, null, 1));
        hashMap2.put("trigger_content_update_delay", new ColumnInfo("trigger_content_update_delay", "INTEGER", true, 0, null, 1));
        hashMap2.put("trigger_max_content_delay", new ColumnInfo("trigger_max_content_delay", "INTEGER", true, 0, null, 1));
        hashMap2.put("content_uri_triggers", new ColumnInfo("content_uri_triggers", "BLOB", false, 0, null, 1));
        // WorkSpec declares no foreign keys, so its expected set is empty and a live table with
        // any foreign key would fail the comparison.
        HashSet hashSet3 = new HashSet(0);
        HashSet hashSet4 = new HashSet(2);
        hashSet4.add(new IndexInfo("index_WorkSpec_schedule_requested_at", Arrays.asList("schedule_requested_at"), false));
        hashSet4.add(new IndexInfo("index_WorkSpec_period_start_time", Arrays.asList("period_start_time"), false));
        TableInfo tableInfo2 = new TableInfo("WorkSpec", hashMap2, hashSet3, hashSet4);
        TableInfo readTableInfo2 = TableInfo.read(sqliteStatementBase, "WorkSpec");
        if (!tableInfo2.equals(readTableInfo2)) {
            return new StreamWriter(false, "WorkSpec(androidx.work.impl.model.WorkSpec).\n Expected:\n" + tableInfo2 + "\n" + " Found:\n" + readTableInfo2);
        }
        HashMap hashMap3 = new HashMap(2);
        hashMap3.put("tag", new ColumnInfo("tag", "TEXT", true, 1, null, 1));
        hashMap3.put("work_spec_id", new ColumnInfo("work_spec_id", "TEXT", true, 2, null, 1));
        HashSet hashSet5 = new HashSet(1);
        hashSet5.add(new ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
        HashSet hashSet6 = new HashSet(1);
        hashSet6.add(new IndexInfo("index_WorkTag_work_spec_id", Arrays.asList("work_spec_id"), false));
        TableInfo tableInfo3 = new TableInfo("WorkTag", hashMap3, hashSet5, hashSet6);
        TableInfo readTableInfo3 = TableInfo.read(sqliteStatementBase, "WorkTag");
        if (!tableInfo3.equals(readTableInfo3)) {
            return new StreamWriter(false, "WorkTag(androidx.work.impl.model.WorkTag).\n Expected:\n" + tableInfo3 + "\n Found:\n" + readTableInfo3);
        }
        HashMap hashMap4 = new HashMap(2);
        hashMap4.put("work_spec_id", new ColumnInfo("work_spec_id", "TEXT", true, 1, null, 1));
        hashMap4.put("system_id", new ColumnInfo("system_id", "INTEGER", true, 0, null, 1));
        HashSet hashSet7 = new HashSet(1);
        hashSet7.add(new ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
        // SystemIdInfo has no index in createTables, so an empty index set is expected.
        TableInfo tableInfo4 = new TableInfo("SystemIdInfo", hashMap4, hashSet7, new HashSet(0));
        TableInfo readTableInfo4 = TableInfo.read(sqliteStatementBase, "SystemIdInfo");
        if (!tableInfo4.equals(readTableInfo4)) {
            return new StreamWriter(false, "SystemIdInfo(androidx.work.impl.model.SystemIdInfo).\n Expected:\n" + tableInfo4 + "\n Found:\n" + readTableInfo4);
        }
        HashMap hashMap5 = new HashMap(2);
        hashMap5.put("name", new ColumnInfo("name", "TEXT", true, 1, null, 1));
        hashMap5.put("work_spec_id", new ColumnInfo("work_spec_id", "TEXT", true, 2, null, 1));
        HashSet hashSet8 = new HashSet(1);
        hashSet8.add(new ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
        HashSet hashSet9 = new HashSet(1);
        hashSet9.add(new IndexInfo("index_WorkName_work_spec_id", Arrays.asList("work_spec_id"), false));
        TableInfo tableInfo5 = new TableInfo("WorkName", hashMap5, hashSet8, hashSet9);
        TableInfo readTableInfo5 = TableInfo.read(sqliteStatementBase, "WorkName");
        if (!tableInfo5.equals(readTableInfo5)) {
            return new StreamWriter(false, "WorkName(androidx.work.impl.model.WorkName).\n Expected:\n" + tableInfo5 + "\n Found:\n" + readTableInfo5);
        }
        HashMap hashMap6 = new HashMap(2);
        hashMap6.put("work_spec_id", new ColumnInfo("work_spec_id", "TEXT", true, 1, null, 1));
        hashMap6.put("progress", new ColumnInfo("progress", "BLOB", true, 0, null, 1));
        HashSet hashSet10 = new HashSet(1);
        hashSet10.add(new ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
        TableInfo tableInfo6 = new TableInfo("WorkProgress", hashMap6, hashSet10, new HashSet(0));
        TableInfo readTableInfo6 = TableInfo.read(sqliteStatementBase, "WorkProgress");
        if (!tableInfo6.equals(readTableInfo6)) {
            return new StreamWriter(false, "WorkProgress(androidx.work.impl.model.WorkProgress).\n Expected:\n" + tableInfo6 + "\n Found:\n" + readTableInfo6);
        }
        HashMap hashMap7 = new HashMap(2);
        hashMap7.put("key", new ColumnInfo("key", "TEXT", true, 1, null, 1));
        hashMap7.put("long_value", new ColumnInfo("long_value", "INTEGER", false, 0, null, 1));
        // Preference has neither foreign keys nor indexes, so both expected sets are empty.
        TableInfo tableInfo7 = new TableInfo("Preference", hashMap7, new HashSet(0), new HashSet(0));
        TableInfo readTableInfo7 = TableInfo.read(sqliteStatementBase, "Preference");
        if (!tableInfo7.equals(readTableInfo7)) {
            return new StreamWriter(false, "Preference(androidx.work.impl.model.Preference).\n Expected:\n" + tableInfo7 + "\n Found:\n" + readTableInfo7);
        }
        // Reached only when all seven tables matched; the message is null in this case.
        return new StreamWriter(true, null);
    }

    /**
     * Returns false for every menu item, handling none of them.
     */
    @Override
    public boolean onMenuItemClicked(ViewState viewState, MenuItem menuItem) {
        return false;
    }

    /**
     * Only when remove is true does it drop the given items from the target queue's list, holding
     * that list's monitor so the removal cannot interleave with other code that locks the same
     * list. removeAll drops every element equal to any entry of arrayList, so duplicates in the
     * queue all go.
     */
    @Override
    public void removeItems(ArrayList arrayList, boolean remove) {
        ItemObserver observer = ((ItemQueue) this.target).observer;
        arrayList.size();
        if (remove) {
            synchronized (((ItemQueue) this.target).items) {
                ((ItemQueue) this.target).items.removeAll(arrayList);
            }
            return;
        }
    }

    @Override
    public int getItemTop(View view) {
        // The top of the view plus its margin: decorated top minus topMargin, so 120 with an 8
        // margin gives 112.
        RecyclerView.LayoutParams recyclerLayoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        return ((androidx.recyclerview.widget.f) this.target).getDecoratedTop(view) - recyclerLayoutParams.topMargin;
    }

    @Override
    public void onValue(int value) {
        // Keeps the seek bar in step with value, sets the eraser edge size from the mapped value,
        // then persists the raw value.
        StickerEraserActivity04 stickerEraserActivity04 = (StickerEraserActivity04) this.target;
        stickerEraserActivity04.blurSeekBar.setProgress(value);
        // The raw slider value goes through ParcelWriter.mapRange with 0 and 10 and is rounded to
        // the nearest int before being passed on.
        int round = Math.round(ParcelWriter.mapRange((float) value, 0.0f, 10.0f));
        stickerEraserActivity04.eraserView.setmSmoothEdgeSize(round);
        // The raw value is saved, not the mapped one; code reading it back must use the same key
        // string, spelled as it is here.
        ShareSource.saveInt(stickerEraserActivity04.context, "ereserSliderBlur", value);
    }

    /**
     * No action on dismissal.
     */
    @Override
    public void onDismissed() {
    }

    @Override
    public int getTopPadding() {
        // Padding at the top of the target, used with getVisibleHeight as the top and bottom
        // limits of the area children occupy.
        return ((androidx.recyclerview.widget.f) this.target).getPaddingTop();
    }

    @Override
    public FileChannel openChannel() throws IOException {
        final ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) this.target;
        if (parcelFileDescriptor.getStatSize() == -1) {
            parcelFileDescriptor.close();
            throw new IllegalArgumentException("Not a file: ".concat(String.valueOf(parcelFileDescriptor)));
        } else {
            return new ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor).getChannel();
        }
    }

    @Override
    public boolean encodeStream(Object obj, File file, CompressOptions compressOptions) {
        InputStream inputStream = (InputStream) obj;
        BufferPool bufferPool = (BufferPool) this.target;
        // Requests a byte array of 65536 from the pool instead of allocating one per call; it is
        // returned in the finally block.
        byte[] bArr = (byte[]) bufferPool.acquire(byte[].class, 65536);
        boolean success = false;
        OutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            while (true) {
                // read may return fewer bytes than the buffer holds, so only the first read bytes
                // are written; -1 marks the end of input.
                int read = inputStream.read(bArr);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(bArr, 0, read);
            }
            // Closing inside the try means a failure while closing also counts as a failure,
            // before success is set.
            fileOutputStream.close();
            success = true;
        } catch (IOException e) {
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
        } finally {
            // The stream may already be closed; a second close is harmless.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
            // Runs on every path, including unchecked exceptions, so the pool always gets its
            // buffer back.
            bufferPool.release(bArr);
        }
        return success;
    }

    @Override
    public int getVisibleHeight() {
        androidx.recyclerview.widget.f layoutManager = (androidx.recyclerview.widget.f) this.target;
        // Height minus bottom padding, the lower limit of the area children occupy: 1000 with 24
        // padding gives 976.
        return layoutManager.getHeight() - layoutManager.getPaddingBottom();
    }

    /**
     * target is a DelegateHolder whose own target is the settings activity; the change is handed
     * to that activity's post as a SettingChangeAction carrying this instance and value, not
     * applied inline.
     */
    @Override
    public void onSettingChanged(int value) {
        ((SettingsActivity2) ((DelegateHolder) this.target).target).post(new SettingChangeAction(this, value));
    }

    @Override
    public View getChildAtIndex(int index) {
        // Passes index straight through to the target's getChildAt.
        return ((androidx.recyclerview.widget.f) this.target).getChildAt(index);
    }

    /**
     * Pairs the target Resources with the registry's loader from Uri to InputStream.
     */
    @Override
    public ImageHolderLoader createLoader(ServiceRegistry serviceRegistry) {
        return new ResourceStreamLoader((Resources) this.target, serviceRegistry.getModelLoader(Uri.class, InputStream.class));
    }

    /**
     * Unless the holder read from the toolbar is non-null and reports isShowing, every
     * ConfigHolder in the toolbar's list has its config refreshed. Iterating a
     * CopyOnWriteArrayList walks a snapshot, so a refresh that adds or removes holders does not
     * throw ConcurrentModificationException.
     */
    @Override
    public void dispatchRefresh(ViewState viewState) {
        Toolbar toolbar = (Toolbar) this.target;
        ImageHolder imageHolder = toolbar.a.t;
        if (imageHolder == null || !imageHolder.isShowing()) {
            for (ConfigHolder configHolder : (CopyOnWriteArrayList<ConfigHolder>) toolbar.G.c) {
                configHolder.config.refresh();
            }
        }
    }

    @Override
    public int getItemBottom(View view) {
        RecyclerView.LayoutParams recyclerLayoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        // The bottom of the view plus its margin: decorated bottom plus bottomMargin, so 300 with
        // an 8 margin gives 308.
        return ((androidx.recyclerview.widget.f) this.target).getDecoratedBottom(view) + recyclerLayoutParams.bottomMargin;
    }

    /**
     * For kind 4, logs the failure and reports it wrapped in an Exception with throwable as the
     * cause; every other kind ignores failures.
     */
    @Override
    public void onFailure(Call call, Throwable throwable) {
        switch (this.kind) {
            case 4:
                Log.i("SearchItemDataSource", "loadInitial onFailure");
                TenorController.reportError(new Exception("Klipy search loadInitial failed", throwable));
                return;
            default:
                return;
        }
    }

    /**
     * Kind 4 resumes the continuation stored as owner of the target ActivityCallbacks with a
     * SearchPage of the results and the next cursor, and only when the body is non-null. Every
     * other kind treats target as the search-results activity and updates its suggestions, and
     * only for a successful response whose body and results are both non-null; other responses
     * leave the current suggestions as they are.
     */
    @Override
    public void onResponse(Call call, Response response) {
        switch (this.kind) {
            case 4:
                Log.i("SearchItemDataSource", "loadInitial onResponse");
                if (response.body() != null) {
                    ActivityCallbacks activityCallbacks = (ActivityCallbacks) this.target;
                    List<TenorItem> results = ((TenorRestResponse) response.body()).getResults();
                    String next = ((TenorRestResponse) response.body()).getNext();
                    ((ResultContinuation) activityCallbacks.owner).resumeWith(new SearchPage(results, null, next, Integer.MIN_VALUE, Integer.MIN_VALUE));
                    return;
                }
                return;
            default:
                // Clearing before the empty check means an empty result also wipes stale
                // suggestions, and the list is hidden. A non-empty result replaces them, notifies
                // the adapter and makes the list visible.
                TenorSearchResultsActivity tenorSearchResultsActivity = (TenorSearchResultsActivity) this.target;
                if (response.isSuccessful() && response.body() != null && ((TenorStringListRestResponse) response.body()).getResults() != null) {
                    tenorSearchResultsActivity.suggestions.clear();
                    if (((TenorStringListRestResponse) response.body()).getResults().isEmpty()) {
                        tenorSearchResultsActivity.suggestionsList.setVisibility(View.GONE);
                        tenorSearchResultsActivity.suggestionsAdapter.notifyDataSetChanged();
                        return;
                    } else {
                        tenorSearchResultsActivity.suggestions.addAll(((TenorStringListRestResponse) response.body()).getResults());
                        tenorSearchResultsActivity.suggestionsAdapter.notifyDataSetChanged();
                        tenorSearchResultsActivity.suggestionsList.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                return;
        }
    }

    /**
     * Forwards the end of the video to the bridge's listener as completion.
     */
    @Override
    public void onVideoEnd() {
        ((NativeAdBridge) this.target).videoListener.onVideoComplete();
    }

    /**
     * Fetches the session through the listener; when it is non-null, starts an asynchronous
     * coroutine in the session's scope with the default context, running an event built with 1.
     * Both switch branches perform the same steps. A null session means nothing is sent. The
     * pause, play and unmute callbacks follow the same pattern and differ only in that argument,
     * 2, 3 and 4.
     */
    @Override
    public void onVideoMute() {
        dramerex.bw1 listener = ((NativeAdBridge) this.target).videoListener;
        switch (listener.b) {
            case 0:
                dramerex.gp3 session = listener.a.a();
                if (session != null) {
                    EventScope eventScope = session.a;
                    dramerex.bp3 event = new dramerex.bp3(session, null, 1);
                    SuspendBlock block = new SuspendBlock(event, null, 1);
                    IntentHelper.startCoroutineAsyncWithDefaults(eventScope, CoroutineContexts.defaultContext, block, 2);
                    return;
                }
                break;
            default:
                dramerex.gp3 session2 = listener.a.a();
                if (session2 != null) {
                    EventScope eventScope2 = session2.a;
                    dramerex.bp3 event2 = new dramerex.bp3(session2, null, 1);
                    SuspendBlock block2 = new SuspendBlock(event2, null, 1);
                    IntentHelper.startCoroutineAsyncWithDefaults(eventScope2, CoroutineContexts.defaultContext, block2, 2);
                    return;
                }
                break;
        }
    }

    /**
     * Same steps as onVideoMute, with 2 as the event argument.
     */
    @Override
    public void onVideoPause() {
        dramerex.bw1 listener = ((NativeAdBridge) this.target).videoListener;
        switch (listener.b) {
            case 0:
                dramerex.gp3 session = listener.a.a();
                if (session != null) {
                    EventScope eventScope = session.a;
                    dramerex.bp3 event = new dramerex.bp3(session, null, 2);
                    SuspendBlock block = new SuspendBlock(event, null, 1);
                    IntentHelper.startCoroutineAsyncWithDefaults(eventScope, CoroutineContexts.defaultContext, block, 2);
                    return;
                }
                break;
            default:
                dramerex.gp3 session2 = listener.a.a();
                if (session2 != null) {
                    EventScope eventScope2 = session2.a;
                    dramerex.bp3 event2 = new dramerex.bp3(session2, null, 2);
                    SuspendBlock block2 = new SuspendBlock(event2, null, 1);
                    IntentHelper.startCoroutineAsyncWithDefaults(eventScope2, CoroutineContexts.defaultContext, block2, 2);
                    return;
                }
                break;
        }
    }

    /**
     * Same steps as onVideoMute, with 3 as the event argument.
     */
    @Override
    public void onVideoPlay() {
        dramerex.bw1 listener = ((NativeAdBridge) this.target).videoListener;
        switch (listener.b) {
            case 0:
                dramerex.gp3 session = listener.a.a();
                if (session != null) {
                    EventScope eventScope = session.a;
                    dramerex.bp3 event = new dramerex.bp3(session, null, 3);
                    SuspendBlock block = new SuspendBlock(event, null, 1);
                    IntentHelper.startCoroutineAsyncWithDefaults(eventScope, CoroutineContexts.defaultContext, block, 2);
                    return;
                }
                break;
            default:
                dramerex.gp3 session2 = listener.a.a();
                if (session2 != null) {
                    EventScope eventScope2 = session2.a;
                    dramerex.bp3 event2 = new dramerex.bp3(session2, null, 3);
                    SuspendBlock block2 = new SuspendBlock(event2, null, 1);
                    IntentHelper.startCoroutineAsyncWithDefaults(eventScope2, CoroutineContexts.defaultContext, block2, 2);
                    return;
                }
                break;
        }
    }

    /**
     * Same steps as onVideoMute, with 4 as the event argument.
     */
    @Override
    public void onVideoUnmute() {
        dramerex.bw1 listener = ((NativeAdBridge) this.target).videoListener;
        switch (listener.b) {
            case 0:
                dramerex.gp3 session = listener.a.a();
                if (session != null) {
                    EventScope eventScope = session.a;
                    dramerex.bp3 event = new dramerex.bp3(session, null, 4);
                    SuspendBlock block = new SuspendBlock(event, null, 1);
                    IntentHelper.startCoroutineAsyncWithDefaults(eventScope, CoroutineContexts.defaultContext, block, 2);
                    return;
                }
                break;
            default:
                dramerex.gp3 session2 = listener.a.a();
                if (session2 != null) {
                    EventScope eventScope2 = session2.a;
                    dramerex.bp3 event2 = new dramerex.bp3(session2, null, 4);
                    SuspendBlock block2 = new SuspendBlock(event2, null, 1);
                    IntentHelper.startCoroutineAsyncWithDefaults(eventScope2, CoroutineContexts.defaultContext, block2, 2);
                    return;
                }
                break;
        }
    }

    /**
     * Stores the selection on the activity before starting the picker for result with request code
     * 2001, so it is already in place when the result comes back.
     */
    @Override
    public void onImageSelected(ColorSelection colorSelection) {
        ShareSaveBorderActivity shareSaveBorderActivity = (ShareSaveBorderActivity) this.target;
        shareSaveBorderActivity.selectedColor = colorSelection;
        IntentUtils.startForResult(shareSaveBorderActivity.pickerHost, shareSaveBorderActivity.pickerTarget, 2001);
    }

    /**
     * Returns early while the splash activity is finishing, so no navigation starts from a closing
     * screen; otherwise calls proceed with 1.
     */
    public void navigateToMain() {
        // Waits for any holder of the AppPrefs class lock before continuing.
        synchronized (AppPrefs.class) {
        }
        if (((SplashActivity) this.target).isFinishing()) {
            return;
        }
        ((SplashActivity) this.target).proceed(1);
    }

    /**
     * Same as navigateToMain, but calls proceed with 2.
     */
    public void navigateToLogin() {
        synchronized (AppPrefs.class) {
        }
        if (((SplashActivity) this.target).isFinishing()) {
            return;
        }
        ((SplashActivity) this.target).proceed(2);
    }

    /**
     * Hides the soft keyboard for the window that holds target; "input_method" is the value of
     * Context.INPUT_METHOD_SERVICE. A null target is skipped.
     */
    public void hideKeyboard() {
        View view = (View) this.target;
        if (view != null) {
            ((InputMethodManager) view.getContext().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Continuation over the token task that returns a copy of the target Uri. On success the token
     * goes into the fragment as "fac=" plus the token, replacing any existing fragment; a non-null
     * error on the result is only logged and the token is still used. When the task failed, the
     * error is logged and the Uri is rebuilt unchanged.
     */
    @Override
    public Object then(Task task) {
        Uri uri = (Uri) this.target;
        int i = GenericIdpActivity.A;
        Uri.Builder buildUpon = uri.buildUpon();
        if (task.isSuccessful()) {
            AppCheckTokenResult tokenResult = (AppCheckTokenResult) task.getResult();
            MessageException2 messageException2 = tokenResult.error;
            if (messageException2 != null) {
                Log.w("GenericIdpActivity", "Error getting App Check token; using placeholder token instead. Error: ".concat(String.valueOf(messageException2)));
            }
            buildUpon.fragment("fac=" + tokenResult.token);
        } else {
            Log.e("GenericIdpActivity", "Unexpected error getting App Check token: " + task.getException().getMessage());
        }
        return buildUpon.build();
    }

    /**
     * Reports whether the measurement logger's tag is loggable at DEBUG level.
     */
    public boolean isLoggable() {
        // The logger is checked before use.
        AppMeasurementImpl appMeasurementImpl = (AppMeasurementImpl) this.target;
        MeasurementLogger measurementLogger = appMeasurementImpl.logger;
        AppMeasurementImpl.requireLogger(measurementLogger);
        return Log.isLoggable(measurementLogger.getTag(), Log.DEBUG);
    }

    /**
     * Completes the pending segmentation request matching the first packet's timestamp. Null or
     * empty lists are ignored. Removing the entry from the concurrent map means a second delivery
     * for the same timestamp finds nothing and is dropped, so each task source is completed at
     * most once. The single packet is copied into a direct buffer in native byte order and wrapped
     * with its dimensions in a MaskResult.
     */
    @Override
    public void zza(List list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // The first packet's timestamp is the key the request was stored under in pendingResults.
        long timestamp = ((zzhv) list.get(0)).zzb();
        zziq.zze("From creating image packet to getting result packet").zzd(timestamp);
        ConcurrentHashMap pendingResults = ((SegmenterPipeline) this.target).pendingResults;
        Checks.checkNotNull(pendingResults);
        PendingResult pendingResult = (PendingResult) pendingResults.remove(Long.valueOf(timestamp));
        if (pendingResult != null) {
            TaskCompletionSource taskCompletionSource = pendingResult.taskSource;
            Checks.checkArgument("The output of Segmentation contains more than one packet, which is not expected.", list.size() == 1);
            zzhv packet = (zzhv) list.get(0);
            int width = zzhy.zzb(packet);
            int height = zzhy.zza(packet);
            // Four bytes per pixel: a 256 by 192 mask gives 256 * 192 * 4 = 196608 bytes. Native
            // order matches the byte order of the device the buffer is filled on.
            ByteBuffer order = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
            zzhy.zzd(packet, order);
            taskCompletionSource.setResult(new MaskResult(order, width, height));
        }
    }

    /**
     * General constructor used for every kind that needs no setup beyond storing its target.
     */
    public CallbackHub(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    /**
     * Sets kind 22 and keeps only the AppMeasurementImpl as target, which isLoggable reads.
     */
    public CallbackHub(MeasurementHost measurementHost, AppMeasurementImpl appMeasurementImpl) {
        this.kind = 22;
        this.target = appMeasurementImpl;
    }

    /**
     * Sets kind 20 and builds a TokenRefreshScheduler as target. The handler thread is started
     * before getLooper because HandlerThread.getLooper returns null for a thread that is not
     * alive. checkNotDeleted runs before both context and name are read. target is assigned before
     * the state listener is registered, so the listener, which receives this instance, finds the
     * scheduler already set.
     */
    public CallbackHub(AppInstance appInstance) {
        this.kind = 20;
        appInstance.checkNotDeleted();
        Context context = appInstance.context;
        TokenRefreshScheduler scheduler = new TokenRefreshScheduler();
        TokenRefreshScheduler.logger.log("Initializing TokenRefresher");
        HandlerThread handlerThread = new HandlerThread("TokenRefresher", 10);
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        scheduler.handler = new zze(looper);
        appInstance.checkNotDeleted();
        String name = appInstance.name;
        scheduler.refreshTask = new RefreshTask(scheduler, name);
        this.target = scheduler;
        AppStateMonitor.initialize((Application) context.getApplicationContext());
        AppStateMonitor.instance.addListener(new RefreshStateListener(this, 1));
    }
}
