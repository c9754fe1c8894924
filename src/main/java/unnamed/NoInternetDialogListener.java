package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.obletix.memegen6source.SplashActivity;

/**
 * The no-internet dialog's buttons. Kind 0 (yes) opens the network settings and marks the ads
 * check as pending, so it runs again when the splash resumes. Kind 1 (no) shows the no-internet
 * notice and goes on without the purchase restore.
 */
public class NoInternetDialogListener implements DialogInterface.OnClickListener {
    public final NoInternetHandler handler;
    public final int kind;

    public NoInternetDialogListener(NoInternetHandler handler, int kind) {
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SplashActivity s = handler.activity;
        if (kind == 0) {
            s.pendingAdsCheck = true;
            try {
                s.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            s.showNoInternet();
            new Thread(new SplashTask(s, 6)).start();
        }
    }
}
