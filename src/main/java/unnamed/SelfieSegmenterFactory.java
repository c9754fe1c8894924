/*
 * Lazy-cache factory that builds a SelfieSegmenterTask from its stored options, the MlKitContext
 * passed to create, and the common configuration fetched for segmentation-selfie.
 */
package unnamed;

import com.google.android.gms.internal.mlkit_vision_segmentation_bundled.zztg;
import com.google.android.gms.internal.mlkit_vision_segmentation_bundled.zztr;

public final class SelfieSegmenterFactory extends LazyInstanceCache {
    public final SegmenterOptions segmenterConfig;

    public SelfieSegmenterFactory(SegmenterOptions segmenterConfig) {
        this.segmenterConfig = segmenterConfig;
    }

    @Override
    public final Object create(Object componentContext) {

        // The argument must be an MlKitContext; anything else makes this cast throw
        // ClassCastException.
        MlKitContext componentContext2 = (MlKitContext) componentContext;
        zztg commonConfiguration = zztr.zzb("segmentation-selfie");
        return new SelfieSegmenterTask(this.segmenterConfig, componentContext2, commonConfiguration);
    }
}
