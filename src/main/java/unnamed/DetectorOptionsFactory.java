/*
 * Supplies detector options from a builder, chosen by kind: kind 0 returns builder.zzb(false), any
 * other kind returns builder.zzc(0.7f), and getDefaultSize returns 0 for every kind.
 */
package unnamed;

import com.google.android.gms.internal.mlkit_vision_mediapipe.zzhl;
import com.google.android.gms.internal.mlkit_vision_mediapipe.zzhv;

public final class DetectorOptionsFactory implements DetectorOptionsProvider {
    /**
     * Only 0 differs from the default branch; every other value behaves the same.
     */
    public final int kind;

    public DetectorOptionsFactory(int i) {
        this.kind = i;
    }

    @Override
    public final zzhv createOptions(zzhl builder) {
        switch (this.kind) {
            case 0:
                return builder.zzb(false);
            default:
                return builder.zzc(0.7f);
        }
    }

    @Override
    public final long getDefaultSize() {
        switch (this.kind) {
            case 0:
                return 0L;
            default:
                return 0L;
        }
    }
}
