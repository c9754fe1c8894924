/*
 * Wraps an IBinder and an interface descriptor in the auth zza base and adds nothing else.
 */
package unnamed;

import android.os.IBinder;

import com.google.android.gms.internal.auth.zza;

public final class AuthBinderClient extends zza implements AuthBinderInterface {
	public AuthBinderClient(IBinder iBinder, String interfaceDescriptor) {
		super(iBinder, interfaceDescriptor);
	}
}
