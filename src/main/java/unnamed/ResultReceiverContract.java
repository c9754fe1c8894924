/*
 * Binder interface whose descriptor is built by turning each '$' into '.', giving
 * "android.support.v4.os.IResultReceiver".
 */
package unnamed;

import android.os.IInterface;

public interface ResultReceiverContract extends IInterface {
    public static final String INTERFACE_DESCRIPTOR = "android$support$v4$os$IResultReceiver".replace('$', '.');
}
