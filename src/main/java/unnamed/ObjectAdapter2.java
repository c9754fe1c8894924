/*
 * One class adapts many callback interfaces. The int kind picks a variant, and target holds the
 * object each callback forwards to or acts on. Almost every method casts target to the type it
 * needs, so an instance must be built with a target that matches the interface its creator will
 * call; a mismatch fails with ClassCastException. kind also picks the branch in onFailure,
 * onResponse and toString. The no-argument and EnumMap constructors make a kind 15 consent-source
 * map, the ConfigSource constructor makes kind 18 over a start-up configuration, and getInstance
 * lazily creates a shared kind 1 instance over the WebView profile store.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;
import androidx.webkit.WebViewStartUpConfig;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.internal.RecaptchaActivity;
import com.obletix.memegen6source.SettingsActivity2;
import com.obletix.pixabay.ui.PixabaySearchActivity;
import com.obletix.tenor.TenorController;
import com.obletix.tenor.dto.TenorItem;
import com.obletix.tenor.rest.dto.TenorAnonID;
import com.obletix.tenor.rest.dto.TenorRestResponse;
import com.obletix.ui.ShareSavePngActivity;

import java.util.EnumMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import org.chromium.support_lib_boundary.ProfileBoundaryInterface;
import org.chromium.support_lib_boundary.ProfileStoreBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewStartUpConfigBoundaryInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ObjectAdapter2
        implements FloatController,
                ContextFunction,
                SetupCallback,
                BitmapWriter,
                SortCallback,
                ConnectionListener,
                Callback,
                WebViewStartUpConfigBoundaryInterface,
                SaveCallback,
                FlingTarget,
                Continuation,
                ActivityOutcomeCallback {
    /**
     * Created by the first getInstance call that passes the feature check, and returned by every
     * later call.
     */
    public static ObjectAdapter2 instance;
    /**
     * Fixed at construction; only 10 and 15 are tested in this class, and any other value falls to
     * the default branches.
     */
    public final int kind;
    /**
     * The object that callbacks delegate to; its runtime type must match whichever method is
     * called.
     */
    public Object target;

    /**
     * Leaves target null, so this form suits only callbacks that never read target.
     */
    public ObjectAdapter2(final int kind) {
        this.kind = kind;
    }

    public static ObjectAdapter2 getInstance() {
        // The feature check runs on every call, including calls that return the cached instance.
        if (!FeatureChecks.multiProfile.isSupported()) {
            throw FeatureChecks.unsupported();
        }
        if (instance == null) {
            instance = new ObjectAdapter2(WebViewGlue.factory.getProfileStore(), 1);
        }

        return instance;
    }

    @Override
    public void onResult(final int errorCode, final String errorMessage) {
        // Detaches the activity from its billing manager before posting, so the manager holds no
        // listener after this result; errorCode and errorMessage are not read.
        SettingsActivity2 settingsActivity = (SettingsActivity2) this.target;
        settingsActivity.getBillingManager().listener = null;
        settingsActivity.post(new ActionRunnable(this, 26));
    }

    @Override
    public void onSortChanged(final int sortOrder) {
        MemeListFragment memeList = (MemeListFragment) this.target;
        // The field is updated, and the preference is written with commit, which writes
        // synchronously, before the list reloads.
        memeList.savedSort = sortOrder;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(memeList.context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("savedSort", sortOrder);
        editor.commit();
        memeList.loadMemes();
    }

    public void onDownloadFinished(final String filePath, final boolean delayed, final boolean isError) {
        PixabaySearchActivity pixabaySearchActivity = (PixabaySearchActivity) this.target;
        int requestCode = PixabaySearchActivity.REQUEST_CODE;
        pixabaySearchActivity.hideLoading();
        boolean errorLoading = isError;
        Log.i(
                "PixabaySearchActivity",
                "downloadFinished isError: " + errorLoading);
        // Clears the task's listener and the activity's reference, so the finished task delivers
        // no further callbacks; the outcome is then handed to the main thread.
        DownloadTask task = pixabaySearchActivity.downloadTask;
        if (task != null) {
            task.listener = null;
        }
        pixabaySearchActivity.downloadTask = null;
        boolean errorLoading2 = isError;
        pixabaySearchActivity.runOnMain(new DownloadResultRunnable(this, errorLoading2, filePath, delayed));
    }

    @Override
    public void onActivityResult(final Object obj) {
        ProxyBillingActivityV2 proxyBillingActivityV2 = (ProxyBillingActivityV2) this.target;
        ActivityOutcome outcome = (ActivityOutcome) obj;
        proxyBillingActivityV2.getClass();
        Intent intent = outcome.data;
        // The billing response code is read from the returned intent; a null intent still reaches
        // the receiver, with null extras.
        int responseCode =
                zzc.zzi(intent, "ProxyBillingActivityV2").a;
        ResultReceiver resultReceiver = proxyBillingActivityV2.y;
        if (resultReceiver != null) {
            resultReceiver.send(responseCode, intent == null ? null : intent.getExtras());
        }
        int resultCode = outcome.resultCode;
        // Logs only when the activity result is not RESULT_OK (-1) or the billing code is nonzero;
        // the activity finishes either way.
        if (resultCode != -1 || responseCode != 0) {
            zzc.zzo(
                    "ProxyBillingActivityV2",
                    "External offer dialog finished with resultCode: "
                            + resultCode
                            + " and billing's responseCode: "
                            + responseCode);
        }
        proxyBillingActivityV2.finish();
    }

    public WebProfile createProfile(final String name) {
        // When multi-profile support is missing, fails with the unsupported-feature exception
        // before touching the profile store.
        if (!FeatureChecks.multiProfile.isSupported()) {
            throw FeatureChecks.unsupported();
        } else {
            return new WebProfile((ProfileBoundaryInterface)
                    Base642.castTo(ProfileBoundaryInterface.class, ((ProfileStoreBoundaryInterface) this.target).getOrCreateProfile(name)));
        }
    }

    public boolean isPlayStoreCompatible() {
        // Returns true only when the installed version code is at least 80837300; a missing
        // package-manager wrapper or any lookup exception logs a warning and returns false.
        AppMeasurementImpl measImpl = (AppMeasurementImpl) this.target;
        int playStoreVersion;
        try {
            AppSettings appSettings =
                      PackageManagerWrappers.get(measImpl.context);
            if (appSettings == null) {
                MeasurementLogger logger = measImpl.logger;
                // checkInitialized runs on the logger before each warning is written.
                AppMeasurementImpl.checkInitialized(logger);
                logger.warning.log("Failed to get PackageManager for Install Referrer Play Store compatibility check");
                return false;
            }
            int flags = 128;
            String packageName = "com.android.vending";
            playStoreVersion = appSettings.getPackageInfo(flags, packageName).versionCode;
        } catch (Exception exception) {
            MeasurementLogger logger = measImpl.logger;
            AppMeasurementImpl.checkInitialized(logger);
            logger.warning.logWithValue(exception, "Failed to retrieve Play Store version for Install Referrer");
            return false;
        }
        return playStoreVersion >= 80837300;
    }

    @Override
    public Executor getBackgroundExecutor() {
        // This and the other two start-up config methods forward unchanged to the wrapped
        // WebViewStartUpConfig.
        return ((WebViewStartUpConfig) this.target).getBackgroundExecutor();
    }

    @Override
    public Set getProfileNamesToLoad() {
        return ((WebViewStartUpConfig) this.target).getProfilesToLoadDuringStartup();
    }

    public void mapCodeToSource(final ConsentType type, final int code) {
        ConsentSource source;
        // Maps codes to sources: 30 to INITIALIZATION, 0 and -20 to API, -10 to MANIFEST and -30
        // to TCF. Any other code, such as 5, stores UNSET, and a later call for the same type
        // overwrites the entry.
        switch (code) {
            case 30:
                source =
                        ConsentSource.INITIALIZATION;
                break;
            case 0:
                source =
                        ConsentSource.API;
                break;
            case -10:
                source =
                        ConsentSource.MANIFEST;
                break;
            case -20:
                source =
                        ConsentSource.API;
                break;
            case -30:
                source =
                        ConsentSource.TCF;
                break;
            default:
                source = ConsentSource.UNSET;
        }
        ((EnumMap) this.target).put(type, source);
    }

    @Override
    public void onSetupFinished(final boolean succeeded) {
        BillingManager billingManager = (BillingManager) this.target;
        // On success, queries purchases of product type inapp and sends the results to a kind 15
        // CallbackAdapter; on failure, any listener receives -1 and a null message.
        if (succeeded) {
            BillingClientHandle client = billingManager.client;
            QueryParamsBuilder params = new QueryParamsBuilder();
            params.productType = "inapp";
            client.queryPurchases(params.build(), new CallbackAdapter(this, 15));
        } else {
            BitmapWriter listener = billingManager.listener;
            if (listener != null) {
                listener.onResult(-1, null);
            }
        }
    }

    @Override
    public Object apply(final CallContext variable) {
        return ((Action) this.target).invoke(variable);
    }

    @Override
    public boolean onDrag(final float totalDragDistance) {
        RecyclerView rv = (RecyclerView) this.target;
        int hResult = 0;
        int vResult = 0;
        // Vertical scrolling takes precedence, so only one axis ever receives the distance.
        if (rv.n.canScrollVertically()) {
            // The cast truncates toward zero: 12.7 becomes 12, and anything between -1 and 1
            // becomes 0, which makes the method return false without touching the view.
            vResult = (int) totalDragDistance;
        } else if (rv.n.canScrollHorizontally()) {
            hResult = (int) totalDragDistance;
        }
        boolean wasNeeded = (hResult != 0 || vResult != 0);
        if (wasNeeded) {
            rv.r0();
            wasNeeded = rv.J(hResult, vResult, 0, Integer.MAX_VALUE);
        }
        return (boolean) wasNeeded;
    }

    @Override
    public int decryptData(final int offset, final int inputLen, final byte[] inputBuffer) throws ZipDataException {
        // Decrypts in place. Each byte from offset up to offset + inputLen is XORed with the next
        // key-stream byte, and the decrypted byte then updates the key stream, so each byte must
        // be processed once, in order. For example, 0x5A with key 0x0F becomes 0x55, and 0x55 is
        // what update receives. Returns inputLen.
        CrcKeyStream tmpCryptoEngine = (CrcKeyStream) this.target;
        // Rejects a negative offset or length; a range that runs past the array end fails with
        // ArrayIndexOutOfBoundsException inside the loop.
        if(offset < 0 || inputLen < 0) {
            throw new ZipDataException("one of the input parameters were null in standard decrypt data");
        }

        for (int i = offset; i < offset+inputLen; i++) {
            byte rawByte = inputBuffer[i];
            // get the byte from the key stream
            int key = ((char) tmpCryptoEngine.nextByte() & 0xff) ;

            // XOR the raw byte with the byte from the key stream
            rawByte = (byte)((char)(rawByte & 0xff) ^ (char)key);

            // update the keys
            tmpCryptoEngine.update(rawByte);

            // store the new byte
            inputBuffer[i] = rawByte;
        }

        return inputLen;
    }

    @Override
    public float getProgress() {
        RecyclerView recyclerView = (RecyclerView) this.target;
        float progress;
        // Reads the field that matches the scroll axis, checking vertical first, and negates it; a
        // view that scrolls on neither axis yields 0.
        if (recyclerView.n.canScrollVertically()) {
            progress = recyclerView.c0;
        } else {
            if (!recyclerView.n.canScrollHorizontally()) {
                return 0.0F;
            }
            progress = recyclerView.b0;
        }
        return -progress;
    }

    @Override
    public void onSaved(final String path, final boolean isPNG) {
        ShareSavePngActivity shareSavePngActivity = (ShareSavePngActivity) this.target;
        int requestCode = ShareSavePngActivity.REQUEST_CODE;
        new Paint();
        // Posts UI work to the UI thread and hands the path to a new background thread running a
        // kind 25 TaskRunner, so this callback returns without waiting for either.
        shareSavePngActivity.runOnUiThread(new ShareActivityHolder(shareSavePngActivity, 6));
        new Thread(new TaskRunner(25, shareSavePngActivity, path)).start();
    }

    @Override
    public void reset() {
        RecyclerView rv = (RecyclerView) this.target;
        rv.r0();
    }

    @Override
    public void onConnected(final Bundle connectionHint) {
        ((ConnectionClient) this.target).handleConnected();
    }

    @Override
    public void onConnectionSuspended(final int cause) {
        ConnectionClient client = (ConnectionClient) this.target;
        client.onConnectionSuspended(cause);
    }

    @Override
    public void onFailure(final Call call, final Throwable t) {
        // kind 10 only logs the failure message at debug level; every other kind logs and reports
        // a new exception that carries t as its cause.
        switch (kind) {
            case 10:
                Log.d(
                        "ERROR",
                        t.getMessage());
                break;

            default:
                Log.i(
                            "TrendingItemDataSource",
                            "loadInitial onFailure");
                TenorController.reportError(
                        new Exception(
                                "Klipy featured loadInitial failed", t));
                break;
        }
    }

    @Override
    public void onResponse(final Call call, final Response response) {
        switch (kind) {
            case 10:
                // For kind 10, a non-null body's anon id is stored in default preferences under
                // tenor_UserAnonId with a synchronous commit; a null body stores nothing.
                TenorAnonID data =
                        (TenorAnonID) response.body();
                if (data != null) {
                    ActivityContext context =
                            (ActivityContext) this.target;
                    String userAnonId = data.getAnonID();
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(
                            "tenor_UserAnonId", userAnonId);
                    editor.commit();
                }
                break;

            default:
                Log.i(
                            "TrendingItemDataSource",
                            "loadInitial onResponse");
                // Other kinds wrap the result list and next-page value in a PageResult, with null
                // as the second argument and Integer.MIN_VALUE as the last two, and resume the
                // owner's continuation with it.
                if (response.body() != null) {
                    ActivityCallbacks invocationContext =
                            (ActivityCallbacks) this.target;
                    List<TenorItem> results =
                            ((TenorRestResponse) response.body()).getResults();
                    String next =
                            ((TenorRestResponse) response.body()).getNext();
                    // Fails with the name data if the response carries no result list.
                    KotlinIntrinsics.checkNotNull(results, "data");
                    PageResult loadResponse = new PageResult(results, null, next, Integer.MIN_VALUE, Integer.MIN_VALUE);
                    ((ResumableContinuation) invocationContext.owner).resumeWith(loadResponse);
                }
                break;
        }
    }

    /**
     * Unlike mapCodeToSource, stores the given source directly, replacing any earlier entry for
     * the type.
     */
    public void putSource(final ConsentType type, final ConsentSource consentSource) {
        ((EnumMap) this.target).put(type, consentSource);
    }

    @Override
    public boolean shouldRunUiThreadStartUpTasks() {
        return ((WebViewStartUpConfig) this.target).shouldRunUiThreadStartUpTasks();
    }

    @Override
    public Object then(final Task task) {
        Uri recaptchaBaseUri =
                (Uri) this.target;
        RecaptchaStatics statics =
                    RecaptchaActivity.A;
        Uri.Builder builder = recaptchaBaseUri.buildUpon();
        // On success the token goes into the URI fragment as fac= followed by the token, even when
        // the result also carries an error, which is only logged; on failure the base URI is
        // returned with no fragment added.
        if (task.isSuccessful()) {
            TokenResult result = (TokenResult) task.getResult();
            MessageException2 exception =
                    result.error;
            if (exception != null) {
                Log.w(
                                "RecaptchaActivity",
                                    "Error getting App Check token; using placeholder token instead. Error: "
                                            .concat(String.valueOf(exception)));
            }
            String fragmentContent = "fac=" + result.token;
            builder.fragment(fragmentContent);
        } else {
            Log.e(
                        "RecaptchaActivity",
                            "Unexpected error getting App Check token: " + task.getException().getMessage());
        }
        return builder.build();
    }

    @Override
    public String toString() {
        // For kind 15 the text is 1 followed by each consent type's source code in declaration
        // order, with absent entries written as UNSET's code, so every type contributes one piece.
        switch (kind) {
            case 15: {
                StringBuilder sb = new StringBuilder();
                sb.append("1");
                ConsentType type;
                ConsentType[] values = ConsentType.values();
                int j = values.length;
                for (int i = 0; i < j; i++) {
                    type = values[i];
                    ConsentSource value =
                            (ConsentSource) ((EnumMap) this.target).get(type);
                    if (value == null) {
                        value = ConsentSource.UNSET;
                    }
                    sb.append(value.code);
                }
                return sb.toString();
            }

            default:
                return super.toString();
        }
    }

    /**
     * General form used by getInstance and other creators; target is stored as given, without
     * checks.
     */
    public ObjectAdapter2(Object object, int kind) {
        this.kind = kind;
        this.target = object;
    }

    public ObjectAdapter2(ConfigSource source) {
        this.kind = 18;
        // Keeps only the start-up config taken from the source.
        this.target = source.startUpConfig;
    }

    public ObjectAdapter2() {
        this.kind = 15;
        // Starts with an empty map keyed by ConsentType.
        this.target = new EnumMap(ConsentType.class);
    }

    public ObjectAdapter2(EnumMap enumMap) {
        this.kind = 15;
        // Copies the given entries into a new map, so later changes to either map do not affect
        // the other.
        EnumMap enumMap2 = new EnumMap(ConsentType.class);
        this.target = enumMap2;
        enumMap2.putAll(enumMap);
    }
}
