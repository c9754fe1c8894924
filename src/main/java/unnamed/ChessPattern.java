package unnamed;

import android.app.Activity;
import android.util.Log;

/**
 * Pair holder whose roles depend on kind:
 * 1 = the licence cache's cipher pair (first = encryptor, second = decryptor, both with iv);
 * 17 = billing listener for the purchase restore (first = the kind-18 holder, second = its RestoreCallback);
 * 18 = the purchase restore itself (first = the activity, second = the Runnable that continues after it).
 */
public class ChessPattern implements BaseActivity.BillingListener {
    /** IV shared by the kind-1 encryptor and decryptor. */
    public static byte[] iv = new byte[16];

    public final int kind;
    public Object first;
    public Object second;

    public ChessPattern(int kind, boolean unused) {
        this.kind = kind;
    }

    public ChessPattern(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Kind 18: the restore outcome. Only the first outcome counts (a later one, e.g. from the
     * watchdog, finds second cleared); it runs the continuation on the activity's UI thread.
     */
    public synchronized void onRestoreResult(boolean restored) {
        if (this.second != null) {
            Log.i("AutoProRestore", "onRestoreResult " + restored);
            Runnable next = (Runnable) this.second;
            this.second = null;
            ((Activity) this.first).runOnUiThread(next);
        }
    }

    /** Kind 17: the billing manager's answer, handed to the restore callback. */
    @Override
    public void onPurchasesChecked(boolean purchased) {
        ((RestoreCallback) this.second).onRestoreChecked(purchased);
    }
}
