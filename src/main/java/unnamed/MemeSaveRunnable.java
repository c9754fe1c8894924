/*
 * Runs one of two post-save steps on the GeneratorActivity reached through the CaptionHolder. Type
 * 0 requests garbage collection, finishes the save and shows a saved toast. Any other type
 * finishes the save and then calls afterSave.
 */
package unnamed;

import android.widget.Toast;

import com.obletix.MemeGenerator.R;
import com.obletix.memegen6source.GeneratorActivity;

public final class MemeSaveRunnable implements Runnable {
    public final CaptionHolder owner;
    public final int type;

    public MemeSaveRunnable(CaptionHolder captionHolder, int i) {
        this.type = i;
        this.owner = captionHolder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.type;
        CaptionHolder captionHolder = this.owner;
        switch (i) {
            case 0:
                System.gc();
                GeneratorActivity activity = captionHolder.activity;
                GeneratorActivity.finishSave(activity);
                Toast.makeText(activity.context, activity.getString(R.string.memeSavedToSaveMemes), Toast.LENGTH_SHORT).show();
                return;
            default:
                GeneratorActivity.finishSave(captionHolder.activity);
                // Runs only after finishSave has returned.
                captionHolder.activity.afterSave();
                return;
        }
    }
}
