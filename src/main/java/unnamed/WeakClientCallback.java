/*
 * Keeps only a weak reference to an API client. At construction it binds a CallbackHandler to the
 * client's handler looper, or to the main looper when the reference is already empty.
 */
package unnamed;

import android.os.Looper;

import com.google.android.gms.common.api.Status;

import java.lang.ref.WeakReference;

public final class WeakClientCallback extends ResultTransformBase implements ResultCallbackListener {
    public WeakClientCallback chainedCallback = null;
    public final Object lock = new Object();
    public final WeakReference clientRef;

    public WeakClientCallback(WeakReference clientRef) {
        // A null reference is rejected at once with the given message.
        Preconditions.checkNotNull(clientRef, "GoogleApiClient reference must not be null");
        this.clientRef = clientRef;
        ApiClient client = (ApiClient)this.clientRef.get();
        // The handler is created but not kept in any field.
        new CallbackHandler(this, (client != null ? ((ApiClientImpl)client).handler.getLooper() : Looper.getMainLooper()));
    }

    public final void onStatus(Status status) {
        synchronized(this.lock) {
            synchronized(this.lock) {
                this.clientRef.get();
            }
        }
    }
}
