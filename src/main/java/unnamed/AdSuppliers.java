/*
 * Keeps loosely typed values in Object fields and produces its md1 and px2 results on demand. Each
 * getter calls get on a LazyValue stored in the format or px2Supplier field. The kind field is
 * fixed at construction, and the full constructor always sets it to 0.
 */
package unnamed;

import dramerex.kz2;
import dramerex.md1;
import dramerex.px2;

import java.util.ArrayList;

public final class AdSuppliers implements AdLoadingProvider {
    /**
     * Chooses the cast path in getPx2; only kind 1 is treated differently.
     */
    public final int kind;
    public Object appId;

    public Object adUnitId;

    public Object format;

    public Object requestId;

    public Object md1Supplier;

    public Object placement;

    public Object network;

    public Object px2Supplier;

    public AdSuppliers(int kind) {
        this.kind = kind;
    }

    public AdSuppliers(String appId, String adUnitId, ArrayList format, String requestId, String md1Supplier, String placement, String network, TextBinding binding) {
        this.kind = 0;
        this.appId = appId;
        this.adUnitId = adUnitId;
        this.format = format;
        this.requestId = requestId;
        this.md1Supplier = md1Supplier;
        this.placement = placement;
        this.network = network;
        this.px2Supplier = binding;
    }

    @Override
    public final px2 getPx2() {
        switch (this.kind) {
            case 1:
                // For kind 1 the supplied value must be a kz2, or the cast throws
                // ClassCastException.
                return (kz2) ((LazyValue) this.px2Supplier).get();
            default:
                return (px2) ((LazyValue) this.px2Supplier).get();
        }
    }

    @Override
    public final md1 getMd1() {
        switch (this.kind) {
            case 1:
                // Both branches read the format field, so it must hold a LazyValue whenever getMd1
                // is called.
                return (md1) ((LazyValue) this.format).get();
            default:
                return (md1) ((LazyValue) this.format).get();
        }
    }
}
