/*
 * Passes an IBinder and a string straight to the zza base class so the object can be used as a
 * PlayCoreService, without adding any behavior.
 */
package unnamed;

import android.os.IBinder;

import com.google.android.gms.internal.playcore_hsdp.zza;

public final class PlayCoreBinderProxy extends zza implements PlayCoreService {

    public PlayCoreBinderProxy(IBinder iBinder, String str) {
        super(iBinder, str);
    }
}
