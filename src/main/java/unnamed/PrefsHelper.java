/*
 * Static helpers around the app's default SharedPreferences, each reading or writing one key.
 * Readers return a fixed default when the key is missing. Writers call commit, which stores the
 * change synchronously on the calling thread and returns only once the write is done.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obletix.memegen6source.DownloadActivity;

/**
 * Abstract, with only static members, so callers use these methods without an instance.
 */
public abstract class PrefsHelper {

    public static boolean isCustomStickerHq(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("customStickerHq", false);
    }

    public static int getDefaultMemeCategory(ActivityContext2 activity) {
        // The string default "1" parses to 1; a stored value that is not a whole number makes
        // parseInt throw NumberFormatException.
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(activity).getString("memeDefaultCategory", "1"));
    }

    public static boolean isFreshInstall(Context context) {
        // A missing key reads as true, so this stays true until clearFreshInstall writes false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("freshInstall", true);
    }

    public static boolean isXiaomiIntegrationEnabled(Context context) {
        // The stored flag is read, and counts, only when AppHelpers.isXiaomiDevice() is true; on
        // any other device the result is false whatever is stored.
        boolean isXiaomi = AppHelpers.isXiaomiDevice();
        boolean prefEnabled;
        if (isXiaomi) {
            prefEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("xiaomiIntegration", false);
            return prefEnabled;
        }
        return false;
    }

    public static void setAddStickerCount(int count, Context context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt("addStickerCount", count);
        editor.commit();
    }

    public static void setAlsoSaveGallery(Context context, boolean alsoSaveGallery) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("alsoSaveGallery", alsoSaveGallery);
        editor.commit();
    }

    public static void clearFreshInstall(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("freshInstall", false);
        editor.commit();
    }

    public static String getShowAdsEncryptedValue(Context context) {
        // Returns null when the key was never written.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("z6vst23KHanc", null);
    }

    public static void markGenScreenOpened(AnalyticsSource context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // Only ever written as true; no method in this class sets it back to false.
        editor.putBoolean("genScreenOpened", true);
        editor.commit();
    }

    public static void setMemeDownloadId(DownloadActivity context, long downloadId) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong("memeDownloadId", downloadId);
        editor.commit();
    }
}
