/*
 * Abstract BaseEncoder built with null, with DEFAULT_VALUE fixed at 0.
 */
package unnamed;

public abstract class ZeroDefaultBase extends BaseEncoder implements Encodable {
    public static final int DEFAULT_VALUE = 0x00;

    protected ZeroDefaultBase() {
        super(null);
    }

}
