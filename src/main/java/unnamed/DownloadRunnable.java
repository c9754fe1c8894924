/*
 * Runnable whose behavior is chosen by mode and acts on the FileSaveTask's activity. Modes 0 and 1
 * call startDownloadFrom with a fixed file name appended to the task's internal or external
 * directory. Any other mode resets two DownloadActivity text views to the failure and start
 * strings when its g flag is set.
 */
package unnamed;

import com.obletix.MemeGenerator.R;
import com.obletix.memegen6source.DownloadActivity;

public final class DownloadRunnable implements Runnable {

    public final FileSaveTask owner;
    public final int mode;

    public DownloadRunnable(FileSaveTask owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {

        switch (mode) {
            case 0: {
                FileSaveTask task = this.owner;

                // The file name is appended directly, so the directory string needs its own
                // trailing separator; for example, "/files/" gives "/files/missingmemes13.zip".
                DownloadActivity.startDownloadFrom((DownloadActivity) task.activity, (String) task.internalDir + "missingmemes13.zip");
                return;
            }

            case 1: {
                FileSaveTask task = this.owner;

                DownloadActivity.startDownloadFrom((DownloadActivity) task.activity, (String) task.externalDir + "missingmemes13.zip");
                return;
            }

            default:
                DownloadActivity activity = (DownloadActivity) this.owner.activity;

                // When g is false this mode does nothing.
                if (activity.g) {
                    activity.c.setText(R.string.downloadFailed);
                    activity.b.setText(R.string.startDownload);
                    return;
                }
        }
    }
}
