/*
 * Service connection that gives a BrokerClient its service broker once bound and removes it when
 * the connection drops. On connect it stores either the in-process broker or a Binder proxy under
 * the client's broker lock, then reports success with connectionId; a null binder is reported
 * through handleConnectionError(16) instead. On disconnect it clears the broker under the same
 * lock and posts message 6 to the client's handler with the connection id as arg1 and 1 as arg2.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

public final class ServiceBrokerConnection implements ServiceConnection {
    public final BrokerClient client;
    /**
     * Passed back to the client on connect and disconnect so it can tell which binding an event
     * belongs to.
     */
    public final int connectionId;

    public ServiceBrokerConnection(BrokerClient brokerClient, int i) {
        this.client = brokerClient;
        this.connectionId = i;
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        BrokerClient brokerClient = this.client;
        if (iBinder == null) {
            brokerClient.handleConnectionError(16);
            return;
        }
        synchronized (brokerClient.getServiceBrokerLock()) {
            BrokerClient brokerClient2 = this.client;
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IGmsServiceBroker");
            // Use the local broker when the binder lives in this process, otherwise wrap it in a proxy
            brokerClient2.setServiceBroker((queryLocalInterface == null || !(queryLocalInterface instanceof ServiceBroker)) ? new ServiceBrokerProxy(iBinder) : (ServiceBroker) queryLocalInterface);
        }
        this.client.onBrokerConnected(0, null, this.connectionId);
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName componentName) {
        BrokerClient brokerClient = this.client;
        synchronized (brokerClient.getServiceBrokerLock()) {
            brokerClient.setServiceBroker(null);
        }
        BrokerClient brokerClient2 = this.client;
        int i = this.connectionId;
        Handler handler = brokerClient2.handler;
        handler.sendMessage(handler.obtainMessage(6, i, 1));
    }
}
