/*
 * Lazily builds and caches two shared values in static fields: the absolute path of a "ttad_dir"
 * folder under the app's internal files directory, and a config object built once with three
 * 10000-millisecond settings. appContext must be assigned before getTtadDir first runs, because
 * the folder is resolved from it.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

public abstract class AdSdkConfig {

    public static Context appContext;

    public static String ttadDirPath;

    /**
     * 获取TTAd主目录
     */
    public static String getTtadDir() {
        // A null or empty path triggers resolution; after that the cached path is returned without
        // touching the file system. If anything throws, the error goes to the reporting call, the
        // path stays unset and null is returned, so the next call tries again.
        if (TextUtils.isEmpty(ttadDirPath)) {
            try {
                File appIcon = new File(appContext.getFilesDir(), "ttad_dir");
                if (!appIcon.exists()) {
                    appIcon.mkdirs();
                }
                ttadDirPath = appIcon.getAbsolutePath();
            } catch (Throwable e) {
                com.bytedance.sdk.openadsdk.fpz.rz.kgy(e, "", "", "", 40);
            }
        }
        return ttadDirPath;
    }

    public static com.bytedance.sdk.component.ahm.kgy.nu sdkConfig;

    public static com.bytedance.sdk.component.ahm.kgy.nu getConfig() {
        if (sdkConfig == null) {
            sdkConfig = new com.bytedance.sdk.component.ahm.kgy.nu.kgy("v_config")
                    .kgy(10000L, TimeUnit.MILLISECONDS)
                    .ahm(10000L, TimeUnit.MILLISECONDS)
                    .rz(10000L, TimeUnit.MILLISECONDS).kgy();
        }
        return sdkConfig;
    }

}
