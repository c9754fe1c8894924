/*
 * Runnable with two jobs selected by kind, each set by its own constructor. Kind 0 builds a
 * compact log line from a MeasurementLogger's process type and version plus this task's level and
 * message, and keeps one sampled line in persisted preferences by reservoir sampling. Along the
 * way it fills in the logger's processType and version the first time they are needed. If the
 * persisted config is not initialized it only prints a note to Android's log. Kind 1 passes a
 * fetch result (message, status, error, bytes, map) to a FetchCallback.
 */
package unnamed;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.io.IOException;
import java.util.Map;

public final class LogTask implements Runnable {
    /**
     * 0 for sampled measurement logging, 1 for delivering a fetch result; fixed by whichever
     * constructor was used.
     */
    public final int kind;
    public final Object arg1;
    public final int level;
    public final Object arg2;
    public final Object arg3;
    public final String message;
    public final Object extra;

    /**
     * Builds a kind-1 task; the callback goes through FontUtils.checkNotNull before it is stored,
     * and the other values reach onFetched unchanged in run.
     */
    public LogTask(String str, FetchCallback callback, int i, IOException iOException, byte[] bArr, Map map) {
        this.kind = 1;
        FontUtils.checkNotNull(callback);
        this.arg1 = callback;
        this.level = i;
        this.arg2 = iOException;
        this.arg3 = bArr;
        this.message = str;
        this.extra = map;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                MeasurementLogger measurementLogger = (MeasurementLogger) this.extra;
                PersistedConfig persistedConfig = ((AppMeasurementImpl) measurementLogger.app).persistedConfig;
                AppMeasurementImpl.checkInitialized(persistedConfig);
                if (persistedConfig.initialized) {
                    // A processType of 0 means not yet resolved; it becomes 'C' in the main
                    // process and 'c' otherwise, so this block runs once per logger.
                    if (measurementLogger.processType == 0) {
                        ProcessConfig processConfig = ((AppMeasurementImpl) measurementLogger.app).processConfig;
                        // Checked again inside the lock so that only one thread computes the flag.
                        if (processConfig.isMainProcess == null) {
                            synchronized (processConfig) {
                                if (processConfig.isMainProcess == null) {
                                    AppMeasurementImpl appMeasurementImpl = (AppMeasurementImpl) processConfig.app;
                                    ApplicationInfo applicationInfo = appMeasurementImpl.context.getApplicationInfo();
                                    String processName = ArrayUtils.getProcessName();
                                    if (applicationInfo != null) {
                                        String str = applicationInfo.processName;
                                        // Main process means the app's declared process name
                                        // equals the current process name; a null declared name
                                        // counts as not main.
                                        processConfig.isMainProcess = Boolean.valueOf(str != null && str.equals(processName));
                                    }
                                    // With no application info the flag stays null, so it defaults
                                    // to TRUE and a note is logged.
                                    if (processConfig.isMainProcess == null) {
                                        processConfig.isMainProcess = Boolean.TRUE;
                                        MeasurementLogger measurementLogger2 = appMeasurementImpl.logger;
                                        AppMeasurementImpl.checkLoggerInitialized(measurementLogger2);
                                        measurementLogger2.logChannel.log("My process not in the list of running processes");
                                    }
                                }
                            }
                        }
                        if (processConfig.isMainProcess.booleanValue()) {
                            measurementLogger.processType = 'C';
                        } else {
                            measurementLogger.processType = 'c';
                        }
                    }
                    // A negative version means unset; it is filled in with 161000 after
                    // initVersion runs.
                    if (measurementLogger.version < 0) {
                        ((AppMeasurementImpl) measurementLogger.app).processConfig.initVersion();
                        measurementLogger.version = 161000L;
                    }
                    int i = this.level;
                    char c = measurementLogger.processType;
                    long version = measurementLogger.version;
                    String str2 = this.message;
                    // One character per log level, indexed by the level value
                    char levelChar = "01VDIWEA?".charAt(i);
                    String s = MeasurementLogger.formatMessage(true, str2, this.arg1, this.arg2, this.arg3);
                    StringBuilder sb = new StringBuilder(String.valueOf(levelChar).length() + 1 + String.valueOf(c).length()
                            + String.valueOf(version).length() + 1 + s.length());
                    // Line layout is "2", level char, process char, version, ":", message; e.g.
                    // level 6 in the main process with version 161000 gives "2EC161000:" and then
                    // the message, and a level outside 0 to 8 makes charAt throw.
                    sb.append("2");
                    sb.append(levelChar);
                    sb.append(c);
                    sb.append(version);
                    sb.append(":");
                    sb.append(s);
                    String trim = sb.toString();
                    // Lines longer than 1024 characters are cut to their first 1024.
                    if (trim.length() > 1024) {
                        trim = trim.substring(0, 1024);
                    }
                    SampledLogStore sampledLogStore = persistedConfig.sampledLog;
                    if (sampledLogStore != null) {
                        String str3 = (String) sampledLogStore.valueKey;
                        PersistedConfig persistedConfig2 = (PersistedConfig) sampledLogStore.config;
                        persistedConfig2.prepare();
                        // A zero value under startKey triggers reset() before the count is read.
                        if (((PersistedConfig) sampledLogStore.config).getPreferences().getLong((String) sampledLogStore.startKey, 0L) == 0) {
                            sampledLogStore.reset();
                        }
                        if (trim == null) {
                            trim = "";
                        }
                        long count = persistedConfig2.getPreferences().getLong((String) sampledLogStore.countKey, 0L);
                        // First line seen: store it and set the count to 1.
                        if (count <= 0) {
                            SharedPreferences.Editor edit = persistedConfig2.getPreferences().edit();
                            edit.putString(str3, trim);
                            edit.putLong((String) sampledLogStore.countKey, 1L);
                            edit.apply();
                            return;
                        }
                        // Keep one entry out of all seen, each with equal chance
                        MeasurementUtils measurementUtils = ((AppMeasurementImpl) persistedConfig2.app).utils;
                        AppMeasurementImpl.checkInitialized(measurementUtils);
                        // Clearing the sign bit gives a non-negative value between 0 and
                        // Long.MAX_VALUE.
                        long nextLong = measurementUtils.getRandom().nextLong() & Long.MAX_VALUE;
                        long newCount = count + 1;
                        // The new line replaces the stored one with chance about 1/newCount; e.g.
                        // with 3 lines seen before, newCount is 4 and the threshold is a quarter
                        // of Long.MAX_VALUE, so about one draw in four replaces it.
                        long threshold = Long.MAX_VALUE / newCount;
                        SharedPreferences.Editor edit2 = persistedConfig2.getPreferences().edit();
                        if (nextLong < threshold) {
                            edit2.putString(str3, trim);
                        }
                        // The count grows on every call, whether or not the stored line changed.
                        edit2.putLong((String) sampledLogStore.countKey, newCount);
                        edit2.apply();
                        return;
                    }
                    return;
                }
                // Priority 6 is Android's ERROR level.
                Log.println(6, measurementLogger.getTag(), "Persisted config not initialized. Not logging error/warn");
                return;
            // Any kind other than 0 forwards the stored fetch result to the callback.
            default:
                ((FetchCallback) this.arg1).onFetched(this.message, this.level, (Throwable) this.arg2, (byte[]) this.arg3, (Map) this.extra);
                return;
        }
    }

    /**
     * Builds a kind-0 task; the logger is kept in extra, and the three objects are later passed to
     * MeasurementLogger.formatMessage with the message.
     */
    public LogTask(MeasurementLogger measurementLogger, int i, String str, Object obj, Object obj2, Object obj3) {
        this.kind = 0;
        this.level = i;
        this.message = str;
        this.arg1 = obj;
        this.arg2 = obj2;
        this.arg3 = obj3;
        this.extra = measurementLogger;
    }
}
