/*
 * Binder proxy that passes its binder, string and int straight to BinderProxyBase and adds no
 * members of its own.
 */
package unnamed;

import android.os.IBinder;

public final class ServiceBinderProxy extends BinderProxyBase implements ServiceInterface {
    public ServiceBinderProxy(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }
}
