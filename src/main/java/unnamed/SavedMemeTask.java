/*
 * Work for the saved-meme viewer, chosen by action. Action 0 shows the swipe hint toast and marks
 * it as shown. Action 1 and the default case copy the currently loaded meme file into another
 * directory, then post a UI step or report failure. Actions 2 and 3 wait 200 ms and then post
 * ActionRunnable codes 22 and 23 to the UI thread. The copy actions read the activity's
 * lastMemeLoaded, so it must be set before they run.
 */
package unnamed;

import android.widget.Toast;

import com.obletix.MemeGenerator.R;
import com.obletix.savedmemes.ui.SavedMemeViewActivity;

import java.io.File;

public final class SavedMemeTask
    implements Runnable
{

    public SavedMemeTask(SavedMemeViewActivity savedmemeviewactivity, int action)
    {
        this.action = action;
        activity = savedmemeviewactivity;
    }

    @Override
    public final void run()
    {
        int i = action;
        SavedMemeViewActivity savedmemeviewactivity = activity;
        // Any action other than 0 to 3 takes the default branch.
        switch(i)
        {
        default:
            // Copies into the meme images directory. Success posts TaskRunner code 14 with the
            // target file; a failed copy or an exception hides progress and reports a failed
            // operation.
            File file = new File(savedmemeviewactivity.lastMemeLoaded.path);
            String dirPath = ImageUtils.memeImagesDir(savedmemeviewactivity.activity);
            (new File(dirPath)).mkdirs();
            File target = new File(dirPath, file.getName());
            // An existing file with the same name is deleted first, so the copy replaces it.
            if(target.exists())
                target.delete();
            try
            {
                if(FileCopier.copy(file, target))
                {
                    savedmemeviewactivity.hideProgress();
                    savedmemeviewactivity.postToUi(new TaskRunner(14, this, target));
                } else
                {
                    savedmemeviewactivity.hideProgress();
                    savedmemeviewactivity.showOperationResult(false);
                }
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                savedmemeviewactivity.hideProgress();
                savedmemeviewactivity.showOperationResult(false);
            }
            return;

        case 0:
            // When the activity is destroyed, no toast is shown and swipeHintShown stays
            // unchanged.
            if(!savedmemeviewactivity.isDestroyed())
            {
                Toast.makeText(savedmemeviewactivity.activity, R.string.swipeLeftOrRight, Toast.LENGTH_LONG).show();
                SavedMemeViewActivity.swipeHintShown = true;
                return;
            } else
            {
                return;
            }

        case 1:
            try
            {
                Thread.sleep(100L);
                File memeFile = new File(savedmemeviewactivity.lastMemeLoaded.path);
                String memesPath = ImageUtils.memesDir();
                File memesDir = new File(memesPath);
                memesDir.mkdirs();
                File copy = new File(memesPath, memeFile.getName());
                // On success, the copy and its directory are posted onward; a failed copy hides
                // progress and reports failure directly.
                if(FileCopier.copy(memeFile, copy))
                    savedmemeviewactivity.postToUi(new DispatchRunnable5(3, this, copy, memesDir));
                else
                {
                    savedmemeviewactivity.hideProgress();
                    savedmemeviewactivity.showOperationResult(false);
                }
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                // Any exception here, including an interrupted sleep, is reported through
                // ActionRunnable code 21.
                savedmemeviewactivity.postToUi(new ActionRunnable(this, 21));
            }
            return;

        case 2:
            try
            {
                Thread.sleep(200L);
                savedmemeviewactivity.runOnUiThread(new ActionRunnable(this, 22));
            }
            catch(InterruptedException interruptedexception)
            {
                // An interrupted wait prints the stack trace and posts nothing, so the UI step for
                // code 22 is skipped; action 3 handles it the same way.
                interruptedexception.printStackTrace();
            }
            return;

        case 3:
            try
            {
                Thread.sleep(200L);
                savedmemeviewactivity.runOnUiThread(new ActionRunnable(this, 23));
            }
            catch(InterruptedException interruptedexception)
            {
                interruptedexception.printStackTrace();
            }
            return;
        }
    }

    public final int action;
    public final SavedMemeViewActivity activity;
}
