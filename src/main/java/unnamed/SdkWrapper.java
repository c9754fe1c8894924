/*
 * Holds one SDK component reference, fixed at construction.
 */
package unnamed;

import dramerex.SdkComponent;

public final class SdkWrapper {

    public final SdkComponent sdk;

    public SdkWrapper(SdkComponent sdk) {
        this.sdk = sdk;
    }
}
