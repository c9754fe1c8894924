/*
 * Builds a ConfigStore that describes the running app for logging, and holds a shared transport.
 * At class load, encoders for six record types are registered in an EncoderConfig, which is then
 * wrapped with the number 23 in a MultiTypeHolder2. buildLogEvent reads the package name, version
 * code and name, Firebase application id and process details from a FirebaseAppRef. It packs these
 * into an AppDetails inside a ConfigStore, alongside the application id.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.ArrayList;

public final class LogEventFactory {

    public static final LogEventFactory INSTANCE = new LogEventFactory();
    public static final MultiTypeHolder2 transport;

    static {
        EncoderConfig encoderConfig = new EncoderConfig();
        encoderConfig.registerEncoder(EventRecord.class, EventRecordEncoder.INSTANCE);
        encoderConfig.registerEncoder(EventDetails.class, EventDetailsEncoder.INSTANCE);
        encoderConfig.registerEncoder(CollectionStatus.class, CollectionStatusEncoder.INSTANCE);
        encoderConfig.registerEncoder(ConfigStore.class, ConfigStoreEncoder.INSTANCE);
        encoderConfig.registerEncoder(AppDetails.class, AppDetailsEncoder.INSTANCE);
        encoderConfig.registerEncoder(ProcessInfo.class, ProcessInfoEncoder.INSTANCE);
        // Set after all encoders are registered and before the config is handed to
        // MultiTypeHolder2.
        encoderConfig.ignoreNullValues = true;
        transport = new MultiTypeHolder2(encoderConfig, 23);
    }

    public static ConfigStore buildLogEvent(FirebaseAppRef app) {
        try {
            String versionCode;
            // ensureAlive is called before each read of the app's context, options or processes.
            app.ensureAlive();
            Context context = app.context;
            KotlinIntrinsics.checkNotNullExpressionValue(context, "getApplicationContext(...)");
            String packageName = context.getPackageName();
            // getPackageInfo may throw the checked NameNotFoundException, which the catch below
            // rethrows unchanged.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            // getLongVersionCode exists from API 28 on; older releases read the int versionCode,
            // so a code of 42 becomes "42" either way.
            if (Build.VERSION.SDK_INT >= 28) {
                versionCode = String.valueOf(packageInfo.getLongVersionCode());
            } else {
                versionCode = String.valueOf(packageInfo.versionCode);
            }
            String buildVersion = versionCode;
            app.ensureAlive();
            String applicationId = app.options.applicationId;
            KotlinIntrinsics.checkNotNullExpressionValue(applicationId, "getApplicationId(...)");
            String MODEL = Build.MODEL;
            KotlinIntrinsics.checkNotNullExpressionValue(MODEL, "MODEL");
            String RELEASE = Build.VERSION.RELEASE;
            KotlinIntrinsics.checkNotNullExpressionValue(RELEASE, "RELEASE");
            LogEnvironment environment = LogEnvironment.LOG_ENVIRONMENT_PROD;
            KotlinIntrinsics.checkNotNull(packageName);
            String versionName = packageInfo.versionName;
            // A missing versionName falls back to the numeric build version string, e.g. "42".
            if (versionName == null) {
                versionName = buildVersion;
            }
            String MANUFACTURER = Build.MANUFACTURER;
            KotlinIntrinsics.checkNotNullExpressionValue(MANUFACTURER, "MANUFACTURER");
            app.ensureAlive();
            ProcessInfo currentProcess = KotlinIntrinsics.currentProcess(context);
            app.ensureAlive();
            ArrayList processes = KotlinIntrinsics.allProcesses(context);
            AppDetails appDetails = new AppDetails(packageName, versionName, buildVersion, currentProcess, processes);
            return new ConfigStore(applicationId, appDetails);
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler, and
            // callers see the original Throwable.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as a missing package without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
