/*
 * Abstract AuthCallback base over zzb, whose constructor it calls with null; VERSION_CODE is fixed
 * at 0.
 */
package unnamed;

import com.google.android.gms.internal.auth.zzb;

public abstract class AbstractAuthStub extends zzb implements AuthCallback {
    public static final int VERSION_CODE;

    static {
        VERSION_CODE = 0;
    }

    protected AbstractAuthStub() {
        super(null);
    }
}
