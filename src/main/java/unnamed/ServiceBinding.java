/*
 * ServiceConnection for one ServiceKey. It binds through the owner's tracker and relays connect
 * and disconnect events, under the owner's lock, to every connection in the connections map.
 * bindState starts at 2, becomes 3 while bindService runs, becomes 1 on connect, and returns to 2
 * on disconnect or a failed bind. A successful bind posts a delayed message 1 for this key on the
 * owner's handler, which either callback removes.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;

import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.Executor;

public final class ServiceBinding implements ServiceConnection {
    public final ServiceKey key;
    /**
     * Values are ServiceConnections, each forwarded every event. The callbacks read them under
     * owner.lock.
     */
    public final HashMap connections;
    public int bindState;
    public IBinder binder;
    public ComponentName componentName;
    public boolean bound;
    public final ServiceOwner owner;

    public ServiceBinding(ServiceOwner serviceOwner, ServiceKey serviceKey) {
        this.owner = serviceOwner;
        this.key = serviceKey;
        this.connections = new HashMap();
        this.bindState = 2;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        ServiceOwner owner = this.owner;
        synchronized (owner.lock) {
            owner.handler.removeMessages(1, this.key);
            this.binder = service;
            this.componentName = name;
            for (ServiceConnection c : (Collection<ServiceConnection>) this.connections.values()) {
                c.onServiceConnected(name, service);
            }
            // The state changes only after every connection has been told.
            this.bindState = 1;
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        ServiceOwner owner = this.owner;
        synchronized (owner.lock) {
            owner.handler.removeMessages(1, this.key);
            this.binder = null;
            this.componentName = name;
            for (ServiceConnection connection : (Collection<ServiceConnection>) this.connections.values()) {
                connection.onServiceDisconnected(name);
            }
            this.bindState = 2;
        }
    }

    @Override
    public final void onBindingDied(ComponentName name) {
        // A dead binding is handled exactly like a disconnect.
        this.onServiceDisconnected(name);
    }

    public final BindResult bindService(String s, Executor executor) {
        Intent intent;
        try {
            intent = ServiceIntents.resolveIntent(this.owner.context, this.key);
        } catch (ServiceResolveException exception) {
             // A resolve failure returns the exception's result and leaves bindState untouched.
             return exception.result;
        }
        this.bindState = 3;
        // The previous VmPolicy is saved and restored in finally, so the relaxed policy on API 31
        // and above lasts only for the bind call.
        StrictMode.VmPolicy vmPolicy = StrictMode.getVmPolicy();
        if (Build.VERSION.SDK_INT >= 31) {
            StrictMode.setVmPolicy(StrictModeHelper.permitUnsafeIntents(new StrictMode.VmPolicy.Builder(vmPolicy)).build());
        }
        BindResult result;
        try {
            ServiceOwner owner = this.owner;
            BindingTracker serviceManager = owner.tracker;
            Context context = owner.context;
            ServiceKey serviceKey = this.key;
            boolean bound = serviceManager.bind(context, s, intent, this, 4225, executor);
            this.bound = bound;
            // On failure the state returns to 2 and an unbind is attempted, ignoring
            // IllegalArgumentException. The result carries code 16.
            if (!bound) {
                this.bindState = 2;
                try {
                    ServiceOwner owner3 = this.owner;
                    owner3.tracker.unbind(owner3.context, this);
                } catch (IllegalArgumentException e) {
                }
                result = new BindResult(16, null, null);
            } else {
                ServiceOwner owner4 = this.owner;
                Message obtainMessage = owner4.handler.obtainMessage(1, this.key);
                owner4.handler.sendMessageDelayed(obtainMessage, owner4.bindTimeoutMillis);
                result = BindResult.SUCCESS;
            }
            return result;
        } finally {
            StrictMode.setVmPolicy(vmPolicy);
        }
    }
}
