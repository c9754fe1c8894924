/*
 * Wraps a platform MeasurementManager by passing it to the MeasurementManagerBase constructor,
 * adding nothing else.
 */
package unnamed;

import android.adservices.measurement.MeasurementManager;

public final class MeasurementManagerWrapper extends MeasurementManagerBase {
    public MeasurementManagerWrapper(MeasurementManager mMeasurementManager) {
        super(mMeasurementManager);
    }
}
