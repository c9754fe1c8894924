/*
 * Handler bound to a given Looper that delivers pending-result callbacks on that looper's thread.
 * sendResult posts message 1 carrying the listener and result as a Pair. handleMessage routes code
 * 1 to the listener under its lock, code 2 to forceFailureUnlessReady on the BasePendingResult in
 * obj, and logs any other code with wtf.
 */
package unnamed;

import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.internal.base.zao;

public final class ResultHandler extends zao {
    public final void sendResult(ResultListener callback, CallbackResult callbackResult) {
        int mTraceguard = BasePendingResult.zad;
        // A null callback fails here, before anything is queued.
        Checks.checkNotNull(callback);
        sendMessage(obtainMessage(1, new Pair(callback, callbackResult)));
    }

    @Override
    public final void handleMessage(Message message) {
        int i = message.what;
        if (i != 1) {
            if (i != 2) {
                // The builder capacity is 34, the length of the fixed text, plus the digit count
                // of the code; code 7 gives 35.
                int length = String.valueOf(i).length();
                Log.wtf("BasePendingResult",
                        StringUtils.appendWithPrefix(i, "Don't know how to handle message: ", new StringBuilder(length + 34)),
                        new Exception());
                return;
            }
            ((BasePendingResult) message.obj).forceFailureUnlessReady(Status.k);
            return;
        }
        Pair pair = (Pair) message.obj;
        ResultListener callback2 = (ResultListener) pair.first;
        CallbackResult callbackResult = (CallbackResult) pair.second;
        try {
            // The listener must be a WeakClientCallback; any other type throws ClassCastException,
            // which the catch below handles.
            WeakClientCallback weakClientCallback = (WeakClientCallback) callback2;
            synchronized (weakClientCallback.lock) {
                if (callbackResult.getStatus().x()) {
                    ClientHolder clientHolder = (ClientHolder) weakClientCallback.clientRef.get();
                } else {
                    weakClientCallback.handleResult(callbackResult.getStatus());
                }
            }
        } catch (RuntimeException e) {
            // The result goes to BasePendingResult.zal before the exception propagates out of
            // handleMessage.
            BasePendingResult.zal(callbackResult);
            throw e;
        }
    }

    public ResultHandler(Looper looper) {
        super(looper);
    }
}
