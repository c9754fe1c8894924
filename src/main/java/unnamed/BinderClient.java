/*
 * Wraps an IBinder and a descriptor string in the common zza base and adds no code.
 */
package unnamed;

import android.os.IBinder;

import com.google.android.gms.internal.common.zza;

public final class BinderClient extends zza implements CommonBinderInterface {
    public BinderClient(IBinder iBinder, String str) {
        super(iBinder, str);
    }
}
