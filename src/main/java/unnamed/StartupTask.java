package unnamed;

import android.app.Activity;

import com.obletix.memegen6source.StartChecker;

/** Kind 3: start-up housekeeping off the UI thread (sticker cache reset, old temporary files,
 * custom memes moved to the internal folder). */
public class StartupTask implements Runnable {
    public final Activity activity;
    public final int kind;

    public StartupTask(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            StartChecker.clearStickerV2Cache(activity);
            StartChecker.cleanOldDataInTempFolders(activity);
            StartChecker.migrateCustomMemesToInternal(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
