package unnamed;

import com.obletix.memegen6source.SplashActivity;

/** Holds the splash screen for the no-internet dialog's buttons. */
public class NoInternetHandler {
    public final SplashActivity activity;

    public NoInternetHandler(SplashActivity activity) {
        this.activity = activity;
    }
}
