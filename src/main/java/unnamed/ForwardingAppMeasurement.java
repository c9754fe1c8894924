/*
 * Passes each call straight on to the delegate given at construction, with the same arguments and
 * the delegate's return value. It adds no checks, caching or threading of its own, so the
 * behaviour and failure modes of every method are exactly those of the delegate.
 */
package unnamed;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public final class ForwardingAppMeasurement extends AppMeasurementBase {
    /**
     * Set once in the constructor and never null-checked. A null delegate fails with
     * NullPointerException only at the first forwarded call, not here.
     */
    public final AppMeasurementDelegate delegate;

    public ForwardingAppMeasurement(AppMeasurementDelegate appMeasurementDelegate) {
        this.delegate = appMeasurementDelegate;
    }

    @Override
    public final void onEvent(String str, String name, Bundle bundle) {
        this.delegate.onEvent(str, name, bundle);
    }

    @Override
    public final void setDefaultEventParameters(Bundle bundle) {
        this.delegate.setDefaultEventParameters(bundle);
    }

    @Override
    public final void setUserId(String str) {
        this.delegate.setUserId(str);
    }

    @Override
    public final void logEventNow(String str, String name, Bundle bundle) {
        this.delegate.logEventNow(str, name, bundle);
    }

    @Override
    public final List getConditionalUserProperties(String str, String name) {
        return this.delegate.getConditionalUserProperties(str, name);
    }

    @Override
    public final int getUserPropertyCount(String str) {
        return this.delegate.getUserPropertyCount(str);
    }

    @Override
    public final Map getUserProperties(String str, String name, boolean z) {
        return this.delegate.getUserProperties(str, name, z);
    }

    /**
     * The opaque getters and setter below are forwarded untouched as well, so their meaning rests
     * entirely on the delegate.
     */
    @Override
    public final String zzh() {
        return this.delegate.zzh();
    }

    @Override
    public final String zzi() {
        return this.delegate.zzi();
    }

    @Override
    public final String zzj() {
        return this.delegate.zzj();
    }

    @Override
    public final String zzk() {
        return this.delegate.zzk();
    }

    @Override
    public final long zzl() {
        return this.delegate.zzl();
    }

    @Override
    public final void zzm(String str) {
        this.delegate.zzm(str);
    }
}
