/*
 * RemoteService implementation that passes the binder, descriptor and int straight to
 * BinderProxyBase.
 */
package unnamed;

import android.os.IBinder;

public final class ServiceBinderProxy2 extends BinderProxyBase implements RemoteService {
    public ServiceBinderProxy2(IBinder binder, String descriptor, int i) {
        super(binder, descriptor, i);
    }
}
