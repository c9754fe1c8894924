/*
 * Packs many small, unrelated roles into one class: the constructor that runs fixes an int kind
 * and fills two untyped slots, primary and secondary, with that role's objects. Several callback
 * methods and toString switch on kind to pick behaviour, such as search handling for two
 * activities, favourite toggling and billing failure reporting. The other methods ignore kind and
 * cast the slots directly, so each one works only on a holder built by its matching constructor: a
 * grouped, recency-ordered value map (put, evictLast, removeLast), installation JSON persistence,
 * transport backend lookup, loader dumping and stack trace trimming. Some slots start null and are
 * filled on first use by findBackend and getPersistenceFile.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SearchView;

import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.obletix.MemeGenerator.R;
import com.obletix.ads.ui.MgSubPromoActivity;
import com.obletix.localmemes.MemeSelectTabActivity;
import com.obletix.memegen6source.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiRoleHolder implements ImageCropCallback, OnQueryTextListener, ItemActionCallback, ValueProvider, ValueFactory, BillingFailureListener, StackTraceTrimmingStrategy {

    /**
     * Role selector read by canHandle, onQueryTextChange, onQueryTextSubmit, onFailure and
     * toString; most constructors assign a fixed value, e.g. 2 for the grouped map, 5 for the
     * loader manager, 24 for the key=value list and 27 for installation persistence, while the
     * four constructors that take an int kind first store the caller's value.
     */
    public final int kind;
    /**
     * First slot, typed by the constructor that ran: e.g. the sentinel LinkedEntry for kind 2, the
     * ArrayList of key=value strings for kind 24, the Context for kind 13 and the lazily cached
     * File for kind 27.
     */
    public Object primary;
    /**
     * Second slot, e.g. the key-to-LinkedEntry HashMap for kind 2, the FirebaseApp for kind 27,
     * and the backend name-to-class map that findBackend builds when this is null.
     */
    public Object secondary;

    /**
     * Parameter order puts secondary before primary here, the reverse of the four-argument
     * constructor.
     */
    public MultiRoleHolder(final int kind, final Object secondary, final Object primary) {
        this.kind = kind;
        this.secondary = secondary;
        this.primary = primary;
    }

    /**
     * Both slots stay null and flag is not read; only kind is recorded.
     */
    public MultiRoleHolder(final int kind, final boolean flag) {
        this.kind = kind;
    }

    /**
     * Same as the three-argument form but with primary first; flag is not read.
     */
    public MultiRoleHolder(final int kind, final Object primary, final Object secondary, final boolean flag) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Builds parallel arrays from a list of Integer and a list of Float. floats must be at least as
     * long as ints, and a null element fails on unboxing.
     */
    public MultiRoleHolder(final ArrayList ints, final ArrayList floats) {
        // Each index pairs ints.get(n) with floats.get(n) and the copy length is ints.size(), so
        // extra floats are dropped: ints [5, 7] with floats [0.2, 0.8, 1.0] gives {5, 7} and {0.2,
        // 0.8}.
        this.kind = 0;
        int n = 0;
        final int size = ints.size();
        this.primary = new int[size];
        this.secondary = new float[size];
        while (n < size) {
            ((int[]) this.primary)[n] = (Integer) ints.get(n);
            ((float[]) this.secondary)[n] = (Float) floats.get(n);
            ++n;
        }
    }

    /**
     * Same parallel int/float layout as the list constructor, with n placed at 0.0 and n2 at 1.0.
     */
    public MultiRoleHolder(final int n, final int n2) {
        this.kind = 0;
        this.primary = new int[] { n, n2 };
        this.secondary = new float[] { 0.0f, 1.0f };
    }

    /**
     * Three-entry form of the same layout: n, n2 and n3 at 0.0, 0.5 and 1.0.
     */
    public MultiRoleHolder(final int n, final int n2, final int n3) {
        this.kind = 0;
        this.primary = new int[] { n, n2, n3 };
        this.secondary = new float[] { 0.0f, 0.5f, 1.0f };
    }

    /**
     * Kind 24 layout: addPair appends to the empty list, and toString prints the simple class name
     * of the given object followed by the collected entries.
     */
    public MultiRoleHolder(final Object secondary) {
        this.kind = 24;
        this.secondary = secondary;
        this.primary = new ArrayList();
    }

    public MultiRoleHolder(final CacheStore secondary) {
        this.kind = 4;
        this.primary = new HashMap();
        this.secondary = secondary;
    }

    public MultiRoleHolder(final ServiceLocator serviceLocator) {
        this.kind = 20;
        this.primary = new ServiceRegistry(serviceLocator);
        this.secondary = new ListHolder2();
    }

    /**
     * Kind 27 layout: primary stays null until getPersistenceFile resolves and caches the file
     * path.
     */
    public MultiRoleHolder(final FirebaseApp secondary) {
        this.kind = 27;
        this.secondary = secondary;
    }

    /**
     * The context argument is not stored; only the string and a new ValueHolder are kept.
     */
    public MultiRoleHolder(final String s, final Context context) {
        this.kind = 26;
        this.secondary = new ValueHolder();
        this.primary = s;
    }

    /**
     * Kind 28 layout: secondary is a HashMap wrapped by Collections.synchronizedMap, so each
     * single call on it locks the wrapper.
     */
    public MultiRoleHolder(final ProviderInterface primary) {
        this.kind = 28;
        this.secondary = Collections.synchronizedMap((Map<Object, Object>)new HashMap<Object,Object>());
        this.primary = primary;
    }

    /**
     * Kind 19 layout used by getTrimmedStackTrace: the strategies array is tried first and
     * DataStoreFiles(14) is the fallback when the result is still too long.
     */
    public MultiRoleHolder(final StackTraceTrimmingStrategy[] primary) {
        this.kind = 19;
        this.primary = primary;
        this.secondary = new DataStoreFiles(14);
    }

    /**
     * Kind 13 layout for findBackend: secondary starts null so the first lookup reads the backend
     * map from this context's service metadata.
     */
    public MultiRoleHolder(final Context context) {
        this.kind = 13;
        this.secondary = null;
        this.primary = context;
    }

    /**
     * Kind 5 layout read by dump and toString: secondary is the LoaderViewModel fetched from the
     * given store under the default-key prefix joined with the model's class name.
     */
    public MultiRoleHolder(final az1 host, final ViewModelStore viewModelStore) {
        this.kind = 5;
        this.primary = host;
        Intrinsics.j(viewModelStore, "store");
        final qe0 defaultExtras = qe0.b;
        Intrinsics.j(defaultExtras, "defaultCreationExtras");
        final ay3 provider = new ay3(viewModelStore, LoaderViewModel.FACTORY, defaultExtras);
        final v10 modelClass = Reflection.a(LoaderViewModel.class);
        final String className = modelClass.e();
        // A null class name comes from a local or anonymous class, which gives no name for the
        // key, so construction fails here.
        if (className == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        this.secondary = (LoaderViewModel) provider.c(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(className));
    }

    /**
     * Builds the slots from kind alone: 2 gives the grouped map (sentinel head plus key-to-entry
     * HashMap), 21 an empty AtomicReference with IntHolder(0), 25 two AtomicIntegers, and every
     * other value two empty SparseIntArrays, the layout clear() expects.
     */
    public MultiRoleHolder(final int kind) {
        this.kind = kind;
        switch (kind) {
            case 2: {
                this.primary = new LinkedEntry(null);
                this.secondary = new HashMap();
                return;
            }
            case 21: {
                this.primary = new AtomicReference();
                this.secondary = new IntHolder(0);
                return;
            }
            case 25: {
                this.primary = new AtomicInteger();
                this.secondary = new AtomicInteger();
                return;
            }
            default: {
                this.primary = new SparseIntArray();
                this.secondary = new SparseIntArray();
                return;
            }
        }
    }

    /**
     * Kind 24 only: the value comes first and the name second, and String.valueOf turns a null
     * value into "null". The builder is presized to name, "=" and value combined, e.g. name
     * "width" with value 3 gives capacity 7, before FieldMath.appendAll fills it from those three
     * pieces.
     */
    public void addPair(final Object o, final String s) {
        final int length = s.length();
        final String value = String.valueOf(o);
        ((ArrayList<String>)this.primary).add(FieldMath.appendAll(new StringBuilder(length + 1 + value.length()), s, "=", value));
    }

    /**
     * Kind 8 toggles the favourite state of the MemeItem in primary through the MemeGridFragment
     * in secondary; every other kind goes through a FavoriteMemeAdapter instead. Either way the
     * toggle's result is returned unchanged.
     */
    @Override
    public boolean canHandle() {
        switch (this.kind) {
            default: {
                return ((FavoriteMemeAdapter)this.secondary).toggleFavorite((MemeItem)this.primary);
            }
            case 8: {
                return ((MemeGridFragment)this.secondary).toggleFavorite((MemeItem)this.primary);
            }
        }
    }

    /**
     * Returns floor(n / n2) for n2 >= 1: n4 counts items since the last full group and resets when
     * it reaches n2, so a trailing partial group is not counted. Example n = 5, n2 = 2: n4 runs 1,
     * 2→0, 1, 2→0, 1, giving 2. For n2 <= 0 each item counts as a group through the n4 > n2 branch
     * and the final check adds one, so n = 3 gives 4.
     */
    public static int countPages(final int n, int n2) {
        int n3 = 0;
        int n4 = 0;
        for (int i = 0; i < n; ++i) {
            ++n4;
            if (n4 == n2) {
                ++n3;
                n4 = 0;
            }
            else if (n4 > n2) {
                n4 = 1;
                ++n3;
            }
        }
        // With n2 >= 1, n4 ends below n2 so this never adds; it fires only when n2 <= 0, which is
        // why n = 0, n2 = 0 returns 1.
        if (n4 + 1 > n2) {
            ++n3;
        }
        return n3;
    }

    /**
     * Live search: null or empty text is ignored. Kind 7 passes the raw text to
     * MainActivity.searchMemes with false; other kinds reload the MemeSelectTabActivity list with
     * 100 and a lowercased, normalized and trimmed query. Every path returns false.
     */
    @Override
    public boolean onQueryTextChange(final String s) {
        switch (this.kind) {
            default: {
                Log.i("MemeSelectTabActivity", "onQueryTextChange");
                if (!TextUtils.isEmpty(s)) {
                    final MemeSelectTabActivity memeSelectTabActivity = (MemeSelectTabActivity)this.secondary;
                    final int i = MemeSelectTabActivity.selectedTab;
                    memeSelectTabActivity.loadMemes(100, (s != null) ? TextNormalizer.normalize(s.toLowerCase()).trim() : null);
                    return false;
                }
                return false;
            }
            case 7: {
                Log.i("MainActivityL", "onQueryTextChange");
                if (!TextUtils.isEmpty(s)) {
                    ((MainActivity)this.secondary).searchMemes(s, false);
                    return false;
                }
                return false;
            }
        }
    }

    /**
     * Creates a new BackendRegistry on each call from the Context held in the MultiTypeHolder2 in
     * primary and the ServiceLocator returned by the MultiTypeHolder in secondary.
     */
    @Override
    public Object get() {
        return new BackendRegistry((Context)((MultiTypeHolder2)this.primary).value, (ServiceLocator)((MultiTypeHolder)this.secondary).get());
    }

    /**
     * Writes the kind-5 loader state to printWriter with every line prefixed by s; nothing is
     * printed when mLoaders.c is 0 or less. For each index below that count it prints
     * mLoaders.a[i] after "#" and the LoaderInfo from mLoaders.b[i], then its fields indented by s
     * plus four spaces, with the loader's own fields two spaces deeper.
     */
    public void dump(final String s, final PrintWriter printWriter) {
        final LoaderViewModel loaderViewModel = (LoaderViewModel)this.secondary;
        if (loaderViewModel.mLoaders.c <= 0) {
            return;
        }
        printWriter.print(s);
        printWriter.println("Loaders:");
        final String string = s + "    ";
        for (int i = 0; i < loaderViewModel.mLoaders.c; ++i) {
            final LoaderInfo loaderInfo = (LoaderInfo)loaderViewModel.mLoaders.b[i];
            printWriter.print(s);
            printWriter.print("  #");
            printWriter.print(loaderViewModel.mLoaders.a[i]);
            printWriter.print(": ");
            printWriter.println(loaderInfo.toString());
            printWriter.print(string);
            printWriter.print("mId=");
            printWriter.print(0);
            printWriter.print(" mArgs=");
            printWriter.println((Object)null);
            printWriter.print(string);
            printWriter.print("mLoader=");
            printWriter.println(loaderInfo.mLoader);
            final String loaderPrefix = string + "  ";
            printWriter.print(loaderPrefix);
            printWriter.print("mId=");
            printWriter.print(0);
            printWriter.print(" mListener=");
            printWriter.println(loaderInfo.mLoader.mListener);
            // Started/changed and abandoned/reset lines appear only when at least one flag of that
            // pair is set.
            if (loaderInfo.mLoader.mStarted || loaderInfo.mLoader.mContentChanged) {
                printWriter.print(loaderPrefix);
                printWriter.print("mStarted=");
                printWriter.print(loaderInfo.mLoader.mStarted);
                printWriter.print(" mContentChanged=");
                printWriter.print(loaderInfo.mLoader.mContentChanged);
                printWriter.print(" mProcessingChange=");
                printWriter.println(false);
            }
            if (loaderInfo.mLoader.mAbandoned || loaderInfo.mLoader.mReset) {
                printWriter.print(loaderPrefix);
                printWriter.print("mAbandoned=");
                printWriter.print(loaderInfo.mLoader.mAbandoned);
                printWriter.print(" mReset=");
                printWriter.println(loaderInfo.mLoader.mReset);
            }
            if (loaderInfo.mLoader.mTask != null) {
                printWriter.print(loaderPrefix);
                printWriter.print("mTask=");
                printWriter.print(loaderInfo.mLoader.mTask);
                printWriter.print(" waiting=");
                printWriter.println(false);
            }
            if (loaderInfo.mLoader.mCancellingTask != null) {
                printWriter.print(loaderPrefix);
                printWriter.print("mCancellingTask=");
                printWriter.print(loaderInfo.mLoader.mCancellingTask);
                printWriter.print(" waiting=");
                printWriter.println(false);
            }
            if (loaderInfo.mObserver != null) {
                printWriter.print(string);
                printWriter.print("mCallbacks=");
                printWriter.println(loaderInfo.mObserver);
                printWriter.print(string + "  ");
                printWriter.print("mDeliveredData=");
                printWriter.println(loaderInfo.mObserver.mDeliveredData);
            }
            printWriter.print(string);
            printWriter.print("mData=");
            Object e;
            // The LiveData NOT_SET sentinel is shown as null rather than as the sentinel object.
            if ((e = loaderInfo.mData) == LiveData.NOT_SET) {
                e = null;
            }
            final StringBuilder dataString = new StringBuilder(64);
            kf1.e(e, dataString);
            printWriter.println(dataString.append("}").toString());
            printWriter.print(string);
            printWriter.print("mStarted=");
            // Printed as true when mActiveCount is positive, which is separate from the loader's
            // own mStarted printed earlier.
            printWriter.println(loaderInfo.mActiveCount > 0);
        }
    }

    /**
     * Returns a new CctBackendFactory for name, or null. The first call reads the metadata of the
     * TransportBackendDiscovery service (128 is PackageManager.GET_META_DATA) and caches a
     * name-to-class map in secondary; the map is cached even when empty, so a null PackageManager
     * or absent service is not looked up again.
     */
    public CctBackendFactory findBackend(final String name) {
        if ((Map<String, String>) this.secondary == null) {
            Map<String, String> backends;
            final Context context = (Context)this.primary;
            Bundle metaData;
            try {
                final PackageManager packageManager = context.getPackageManager();
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.");
                    metaData = null;
                }
                else {
                    final ServiceInfo serviceInfo = packageManager.getServiceInfo(new ComponentName(context, TransportBackendDiscovery.class), 128);
                    if (serviceInfo != null) {
                        metaData = serviceInfo.metaData;
                    }
                    else {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.");
                        metaData = null;
                    }
                }
            }
            catch (PackageManager.NameNotFoundException ex) {
                Log.w("BackendRegistry", "Application info not found.");
                metaData = null;
            }
            if (metaData == null) {
                Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.");
                backends = Collections.emptyMap();
            }
            else {
                final Map<String, String> map;
                map = new HashMap<String, String>();
                for (final String key : metaData.keySet()) {
                    final Object value = metaData.get(key);
                    if (value instanceof String) {
                        // Only string values under keys starting with "backend:" count, and
                        // substring(8) drops that prefix: value "cct, other" under key
                        // "backend:a.B" maps both cct and other to a.B.
                        if (key.startsWith("backend:")) {
                            // The -1 limit keeps trailing empty parts, which the isEmpty check
                            // then drops, so "x," yields only x.
                            final String[] split = String.valueOf(value).split(",", -1);
                            for (final String part : split) {
                                final String backendName = part.trim();
                                if (!backendName.isEmpty()) {
                                    // A name listed under several keys keeps whichever key the
                                    // Bundle iteration reaches last.
                                    map.put(backendName, key.substring(8));
                                }
                            }
                        }
                    }
                }
                backends = map;
            }
            this.secondary = backends;
        }
        // Names absent from the map return null without any reflection.
        final String className = ((Map<String, String>) this.secondary).get(name);
        if (className == null) {
            return null;
        }
        try {
            // Needs an accessible no-argument constructor. The checked reflection failures below
            // are logged and give null, but a class that is not a CctBackendFactory makes
            // asSubclass throw ClassCastException, which is not caught here.
            return Class.forName(className).asSubclass(CctBackendFactory.class).getDeclaredConstructor((Class<?>[])new Class[0]).newInstance((Object[])new Void[0]);
        }
        catch (ClassNotFoundException ex2) {
            Log.w("BackendRegistry", "Class " + className + " is not found.", (Throwable)ex2);
        }
        catch (IllegalAccessException ex3) {
            Log.w("BackendRegistry", "Could not instantiate " + className + ".", (Throwable)ex3);
        }
        catch (InstantiationException ex4) {
            Log.w("BackendRegistry", "Could not instantiate " + className + ".", (Throwable)ex4);
        }
        catch (NoSuchMethodException ex5) {
            Log.w("BackendRegistry", "Could not instantiate " + className, (Throwable)ex5);
        }
        catch (InvocationTargetException ex6) {
            Log.w("BackendRegistry", "Could not instantiate " + className, (Throwable)ex6);
        }
        return null;
    }

    /**
     * Grouped-map read for key (kind 2): finds or creates the group, moves it to the front just
     * after the head sentinel, and pops the value added last, or returns null when the group is
     * empty. Head, entries and map form a circular doubly linked list: put adds new groups at the
     * back (head.prev) and removeLast drains from the back, so groups read here are drained last.
     */
    public Object evictLast(final Poolable key) {
        LinkedEntry linkedEntry = (LinkedEntry)((HashMap<Poolable, LinkedEntry>)this.secondary).get(key);
        if (linkedEntry == null) {
            linkedEntry = new LinkedEntry(key);
            ((HashMap<Poolable, LinkedEntry>)this.secondary).put(key, linkedEntry);
        }
        else {
            // An equal key is already in the map, so the passed key is not retained and offer() is
            // called on it.
            key.offer();
        }
        // Unlinks the entry and relinks it right after head; this needs prev and next to be set,
        // including on a newly created entry.
        linkedEntry.prev.next = linkedEntry.next;
        linkedEntry.next.prev = linkedEntry.prev;
        linkedEntry.next = (linkedEntry.prev = (LinkedEntry)this.primary).next;
        linkedEntry.prev.next = linkedEntry;
        linkedEntry.next.prev = linkedEntry;
        int size;
        if (linkedEntry.values != null) {
            size = linkedEntry.values.size();
        }
        else {
            size = 0;
        }
        // Values leave a group last-in, first-out.
        if (size > 0) {
            return linkedEntry.values.remove(size - 1);
        }
        return null;
    }

    /**
     * Double-checked lazy resolution of the installation file under this object's lock. The target
     * is PersistedInstallation.<persistence key>.json in the no-backup files dir; if it does not
     * exist but a file of that name exists in the regular files dir, that file is moved over
     * first.
     */
    public File getPersistenceFile() {
        if ((File)this.primary == null) {
            synchronized (this) {
                if ((File)this.primary == null) {
                    final String fileName = "PersistedInstallation." + ((FirebaseApp)this.secondary).getPersistenceKey() + ".json";
                    final FirebaseApp firebaseApp = (FirebaseApp)this.secondary;
                    firebaseApp.checkNotDeleted();
                    final File target = new File(firebaseApp.applicationContext.getNoBackupFilesDir(), fileName);
                    if (target.exists()) {
                        this.primary = target;
                        return target;
                    }
                    final FirebaseApp firebaseApp2 = (FirebaseApp)this.secondary;
                    firebaseApp2.checkNotDeleted();
                    final File file = new File(firebaseApp2.applicationContext.getFilesDir(), fileName);
                    // If the move fails, the old location is returned for this call only. primary
                    // is still set to the no-backup path for later calls.
                    if (file.exists() && !file.renameTo(target)) {
                        Log.e("PersistedInstallation", "Unable to move the file from back up to non back up directory", (Throwable)new IOException("Unable to move the file from back up to non back up directory"));
                        this.primary = target;
                        return file;
                    }
                    // Reached when the target does not exist and either no old file exists or the
                    // move succeeded; the target path is cached for later calls.
                    this.primary = target;
                }
            }
        }
        return (File)this.primary;
    }

    /**
     * Serializes the entry to JSON and writes it to a temporary file in the regular files dir,
     * then renames that file onto getPersistenceFile(), so the persisted file is only replaced
     * after the full write has finished.
     */
    public void writeInstallation(final bn entry) {
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("Fid", entry.fid);
            // Status is stored as the int from ArrayFactory.ordinalOf; readInstallation maps it
            // back through ArrayFactory.valuesOf(5).
            jsonObject.put("Status", ArrayFactory.ordinalOf(entry.registrationStatus));
            jsonObject.put("AuthToken", entry.authToken);
            jsonObject.put("RefreshToken", entry.refreshToken);
            jsonObject.put("TokenCreationEpochInSecs", entry.tokenCreationEpochInSecs);
            jsonObject.put("ExpiresInSecs", entry.expiresInSecs);
            jsonObject.put("FisError", entry.fisError);
            final FirebaseApp firebaseApp = (FirebaseApp)this.secondary;
            firebaseApp.checkNotDeleted();
            final File file = File.createTempFile("PersistedInstallation", "tmp", firebaseApp.applicationContext.getFilesDir());
            try (final FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                fileOutputStream.write(jsonObject.toString().getBytes("UTF-8"));
            }
            // A failed rename becomes an IOException and is handled like the other write errors
            // below.
            if (!file.renameTo(this.getPersistenceFile())) {
                throw new IOException("unable to rename the tmpfile to PersistedInstallation");
            }
        }
        catch (JSONException | IOException ex) {
            // a failed write leaves the previously persisted entry in place
        }
    }

    /**
     * Billing failure: kind 15 clears the helper's productCallback and reports n to the
     * MultiTypeHolder2 in primary; every other kind clears purchaseCallback and reports n to the
     * CallbackHost in primary. The callback is cleared before the notification.
     */
    @Override
    public void onFailure(final int n, final String s) {
        switch (this.kind) {
            default: {
                ((MgSubPromoActivity)this.secondary).getBillingHelper().purchaseCallback = null;
                ((CallbackHost)this.primary).onPurchaseStateChanged(n);
                return;
            }
            case 15: {
                ((MgSubPromoActivity)this.secondary).getBillingHelper().productCallback = null;
                ((MultiTypeHolder2)this.primary).onPurchaseStateChanged(n);
                return;
            }
        }
    }

    /**
     * Only for the SparseIntArray layout from the int-only constructor; clears primary and leaves
     * secondary as it is.
     */
    public void clear() {
        ((SparseIntArray)this.primary).clear();
    }

    /**
     * A non-empty list shows progress, replaces the activity's pageInfo and item list, and hands a
     * TaskRunner of kind 6 carrying this holder and the items to runOnMain; an empty list only
     * hides progress and keeps the previous items and pageInfo.
     */
    public void applyLoadedItems(final PageInfo pageInfo, final ArrayList items) {
        final MultiTypeHolder holder = (MultiTypeHolder)this.primary;
        final MgSubPromoActivity mgSubPromoActivity = (MgSubPromoActivity)this.secondary;
        if (items.size() > 0) {
            holder.setProgressVisible(true);
            mgSubPromoActivity.pageInfo = pageInfo;
            mgSubPromoActivity.items.clear();
            mgSubPromoActivity.items.addAll(items);
            mgSubPromoActivity.runOnMain(new TaskRunner(6, this, items));
        }
        else {
            holder.setProgressVisible(false);
        }
    }

    /**
     * Adds o to key's group. A new key gets an entry linked just before the head sentinel, i.e. at
     * the back, and registered in the map; for a key already present, offer() is called on the
     * passed key. A group can hold several values, which evictLast and removeLast return
     * last-first.
     */
    public void put(final Poolable key, final Object o) {
        LinkedEntry linkedEntry = (LinkedEntry)((HashMap<Poolable, LinkedEntry>)this.secondary).get(key);
        if (linkedEntry == null) {
            linkedEntry = new LinkedEntry(key);
            linkedEntry.prev = linkedEntry;
            linkedEntry.prev = ((LinkedEntry)this.primary).prev;
            linkedEntry.next = (LinkedEntry)this.primary;
            ((LinkedEntry)this.primary).prev = linkedEntry;
            linkedEntry.prev.next = linkedEntry;
            ((HashMap<Poolable, LinkedEntry>)this.secondary).put(key, linkedEntry);
        }
        else {
            key.offer();
        }
        // The value list is created on the group's first value.
        if (linkedEntry.values == null) {
            linkedEntry.values = new ArrayList();
        }
        linkedEntry.values.add(o);
    }

    /**
     * Reads the whole persistence file in 16 KB chunks and rebuilds the entry. A file that does
     * not exist or holds invalid JSON yields an empty object, so the fields fall back to null
     * strings, Status 0 and zero times.
     */
    public bn readInstallation() {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final byte[] buffer = new byte[16384];
        JSONObject jsonObject;
        try (final FileInputStream fileInputStream = new FileInputStream(this.getPersistenceFile())) {
            int read;
            while ((read = fileInputStream.read(buffer, 0, 16384)) >= 0) {
                byteArrayOutputStream.write(buffer, 0, read);
            }
            jsonObject = new JSONObject(byteArrayOutputStream.toString());
        }
        catch (IOException ex) {
            jsonObject = new JSONObject();
        }
        catch (JSONException ex2) {
            jsonObject = new JSONObject();
        }
        final String optString = jsonObject.optString("Fid", (String)null);
        final int optInt = jsonObject.optInt("Status", 0);
        final String optString2 = jsonObject.optString("AuthToken", (String)null);
        final String optString3 = jsonObject.optString("RefreshToken", (String)null);
        final long optLong = jsonObject.optLong("TokenCreationEpochInSecs", 0L);
        final long optLong2 = jsonObject.optLong("ExpiresInSecs", 0L);
        final String optString4 = jsonObject.optString("FisError", (String)null);
        byte flags = 0;
        flags |= 0x2;
        flags = (byte)(flags | 0x1);
        // Status indexes ArrayFactory.valuesOf(5) directly, so a stored value outside that array's
        // bounds throws ArrayIndexOutOfBoundsException.
        final int status = ArrayFactory.valuesOf(5)[optInt];
        if (status != 0) {
            // Both flag bits are already set here, so builtFlags is 3 and any nonzero status
            // returns the entry at once.
            byte builtFlags = (byte) (flags | 0x2);
            builtFlags = (byte)(builtFlags | 0x1);
            if (builtFlags == 3 && status != 0) {
                return new bn(optString, status, optString2, optString3, optLong2, optLong, optString4);
            }
            final StringBuilder sb = new StringBuilder();
            if (status == 0) {
                sb.append(" registrationStatus");
            }
            if ((builtFlags & 0x1) == 0x0) {
                sb.append(" expiresInSecs");
            }
            if ((builtFlags & 0x2) == 0x0) {
                sb.append(" tokenCreationEpochInSecs");
            }
            throw new IllegalStateException(ArrayFactory.prepend(sb, "Missing required properties:"));
        }
        else {
            // A looked-up status of 0 ends the read with NullPointerException.
            throw new NullPointerException("Null registrationStatus");
        }
    }

    /**
     * Drains the grouped map from the back (head.prev) toward the front and returns the last value
     * of the first group that has one. Each empty group passed on the way is unlinked, removed
     * from the map and has offer() called on its key; if every group is empty the map ends up
     * empty and null is returned.
     */
    public Object removeLast() {
        final LinkedEntry head = (LinkedEntry)this.primary;
        for (LinkedEntry linkedEntry = head.prev; !linkedEntry.equals(head); linkedEntry = linkedEntry.prev) {
            int size;
            if (linkedEntry.values != null) {
                size = linkedEntry.values.size();
            }
            else {
                size = 0;
            }
            Object remove = null;
            if (size > 0) {
                remove = linkedEntry.values.remove(size - 1);
            }
            if (remove != null) {
                return remove;
            }
            final LinkedEntry prev = linkedEntry.prev;
            prev.next = linkedEntry.next;
            linkedEntry.next.prev = prev;
            ((HashMap<Poolable, LinkedEntry>)this.secondary).remove(linkedEntry.key);
            ((Poolable) linkedEntry.key).offer();
        }
        return null;
    }

    /**
     * Resolves the scale index from the int[] in primary with MemeUtils.selectFromPair and stores
     * scale and index in FileHelper's static fields, then opens CropImageActivity on the file at
     * path s. The result returns to MainActivity under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    @Override
    public void startCrop(final ScaleInfo scaleInfo, final String s) {
        final int selectFromPair = MemeUtils.selectFromPair((int[])this.primary, scaleInfo);
        ArrayFactory.logValue(selectFromPair, "customScale:", "MainActHelper");
        FileHelper.customScale = scaleInfo;
        FileHelper.customScaleIndex = selectFromPair;
        final MainActivity mainActivity = (MainActivity)this.secondary;
        final boolean debugEnabled = FileHelper.debugEnabled;
        ActivityUtils2.prepareForCrop(mainActivity);
        final Uri fromFile = Uri.fromFile(new File(s));
        final CropImageOptions options = new CropImageOptions();
        options.guidelines = Guidelines.ON;
        options.cropShape = CropShape.RECTANGLE;
        options.i = false;
        options.j = 2;
        options.f = true;
        options.scaleType = ScaleType.CENTER_INSIDE;
        options.k = 0.0f;
        // PNG output is set only when FileHelper.debugEnabled is true; otherwise the options keep
        // their default format.
        if (debugEnabled) {
            options.outputCompressFormat = Bitmap.CompressFormat.PNG;
        }
        options.t = mainActivity.getResources().getColor(R.color.actionBarRdeca);
        options.p = -1;
        options.a();
        options.a();
        final Intent intent = new Intent();
        intent.setClass(mainActivity, CropImageActivity.class);
        // Source URI and options are nested in a Bundle stored under CROP_IMAGE_EXTRA_BUNDLE.
        final Bundle extras = new Bundle();
        extras.putParcelable("CROP_IMAGE_EXTRA_SOURCE", fromFile);
        extras.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
        intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", extras);
        intent.putExtra("ZOMBO_CROP_USE", 0);
        mainActivity.startActivityForResult(intent, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Traces of up to 1024 frames are returned unchanged. Longer ones go through strategies[0]
     * only, since the loop bound is 1, and if still over 1024 frames through the DataStoreFiles
     * fallback in secondary. Example: 3000 frames that strategy 0 cuts to 900 are returned as
     * those 900.
     */
    @Override
    public StackTraceElement[] getTrimmedStackTrace(final StackTraceElement[] array) {
        if (array.length <= 1024) {
            return array;
        }
        final StackTraceTrimmingStrategy[] strategies = (StackTraceTrimmingStrategy[]) this.primary;
        int i = 0;
        StackTraceElement[] trimmed = array;
        while (i < 1) {
            final StackTraceTrimmingStrategy strategy = strategies[i];
            if (trimmed.length <= 1024) {
                break;
            }
            trimmed = strategy.getTrimmedStackTrace(array);
            ++i;
        }
        if (trimmed.length > 1024) {
            trimmed = ((DataStoreFiles)this.secondary).getTrimmedStackTrace(trimmed);
        }
        return trimmed;
    }

    /**
     * Submitted search: hides the soft keyboard, printing and ignoring any exception such as
     * getCurrentFocus() returning null when no view has focus, runs the search, clears focus from
     * the SearchView in primary and returns true. Kind 7 passes s unchanged to
     * MainActivity.searchMemes; other kinds normalize it as onQueryTextChange does, pass null
     * through, and unlike that method do not skip empty text.
     */
    @Override
    public boolean onQueryTextSubmit(final String s) {
        switch (this.kind) {
            default: {
                final MemeSelectTabActivity memeSelectTabActivity = (MemeSelectTabActivity)this.secondary;
                Log.i("MemeSelectTabActivity", "onQueryTextSubmit");
                try {
                    ((InputMethodManager)memeSelectTabActivity.getSystemService("input_method")).hideSoftInputFromWindow(memeSelectTabActivity.activity.getCurrentFocus().getWindowToken(), 0);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                final int i = MemeSelectTabActivity.selectedTab;
                memeSelectTabActivity.loadMemes(100, (s != null) ? TextNormalizer.normalize(s.toLowerCase()).trim() : null);
                ((SearchView)this.primary).clearFocus();
                return true;
            }
            case 7: {
                final MainActivity mainActivity = (MainActivity)this.secondary;
                Log.i("MainActivityL", "onQueryTextSubmit");
                try {
                    ((InputMethodManager)mainActivity.getSystemService("input_method")).hideSoftInputFromWindow(mainActivity.activity.getCurrentFocus().getWindowToken(), 0);
                }
                catch (Exception ex2) {
                    ex2.printStackTrace();
                }
                mainActivity.searchMemes(s, false);
                ((SearchView)this.primary).clearFocus();
                return true;
            }
        }
    }

    /**
     * Kind 5 prints LoaderManager{ with the identity hash and the host in primary, kind 2 the
     * groups front to back, kind 24 the collected entries; other kinds use Object.toString.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            default: {
                return super.toString();
            }
            case 5: {
                final StringBuilder sb = new StringBuilder(128);
                sb.append("LoaderManager{");
                sb.append(Integer.toHexString(System.identityHashCode(this)));
                sb.append(" in ");
                kf1.e((az1)this.primary, sb);
                sb.append("}}");
                return sb.toString();
            }
            case 2: {
                final StringBuilder sb2 = new StringBuilder("GroupedLinkedMap( ");
                final LinkedEntry head = (LinkedEntry)this.primary;
                int n = 0;
                // Walks front to back from head.next; each group prints as {key:count}, e.g.
                // GroupedLinkedMap( {a:2}, {b:0} ), while an empty map prints GroupedLinkedMap(
                // ).
                for (LinkedEntry linkedEntry = head.next; !linkedEntry.equals(head); linkedEntry = linkedEntry.next) {
                    n = 1;
                    sb2.append('{');
                    sb2.append(linkedEntry.key);
                    sb2.append(':');
                    sb2.append((linkedEntry.values != null) ? linkedEntry.values.size() : 0);
                    sb2.append("}, ");
                }
                // Drops the trailing ", " left by the last group.
                if (n != 0) {
                    sb2.delete(sb2.length() - 2, sb2.length());
                }
                sb2.append(" )");
                return sb2.toString();
            }
            case 24: {
                final StringBuilder sb3 = new StringBuilder(100);
                sb3.append(this.secondary.getClass().getSimpleName());
                sb3.append('{');
                final ArrayList<Object> list = (ArrayList<Object>)this.primary;
                // Entries are joined with ", " and nothing follows the last, e.g. two entries give
                // Name{p1, p2}.
                for (int size = list.size(), i = 0; i < size; ++i) {
                    sb3.append((String) list.get(i));
                    if (i < size - 1) {
                        sb3.append(", ");
                    }
                }
                sb3.append('}');
                return sb3.toString();
            }
        }
    }
}
