package unnamed;

import android.util.Log;

/** Kind 5: passes the purchase query's answer to the restore holder (ChessPattern kind 18). */
public class RestoreCallback {
    public final ChessPattern restore;
    public final int kind;

    public RestoreCallback(ChessPattern restore, int kind) {
        this.restore = restore;
        this.kind = kind;
    }

    public void onRestoreChecked(boolean purchased) {
        Log.i("AutoProRestore", purchased ? "Pro restored" : "no Pro purchase");
        restore.onRestoreResult(purchased);
    }
}
