/*
 * Dialog button listener whose kind picks the action: 0 starts background work, and any other
 * value finishes the generator's host activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.obletix.memegen6source.GeneratorActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final GeneratorCallbackHolder activityRef;

    public DialogClickListener(GeneratorCallbackHolder generatorCallbackHolder, int kind) {
        this.kind = kind;
        this.activityRef = generatorCallbackHolder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                int state = GeneratorActivity.state;
                // Runs the task on a new thread so the dialog callback returns at once.
                new Thread(new TaskRunnable5(this, 11)).start();
                return;
            default:
                GeneratorActivity generatorActivity = this.activityRef.activity;
                int currentState = GeneratorActivity.state;
                // The activity is read through the holder at click time, not stored in this
                // listener.
                generatorActivity.hostActivity.finish();
                return;
        }
    }
}
