package unnamed;

import com.obletix.memegen6source.SplashActivity;

/** Kind 6: continues the start-up (proceedToMain on the UI thread) once a deferred step is done. */
public class SplashCallback implements Runnable {
    public final SplashActivity activity;
    public final int kind;

    public SplashCallback(SplashActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.runOnUiThread(activity::proceedToMain);
    }
}
