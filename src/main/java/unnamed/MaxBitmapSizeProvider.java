/*
 * Supplies, through a shared no-argument function, the MemoryLimits limit for 2147418112 plus
 * 65536, boxed as an Object.
 */
package unnamed;

public final class MaxBitmapSizeProvider extends LambdaBase implements Function0 {
    public static final MaxBitmapSizeProvider INSTANCE = new MaxBitmapSizeProvider(0);

    public MaxBitmapSizeProvider(int id) {
        super(id);
    }

    @Override
    public final Object invoke() {
        return MemoryLimits.INSTANCE.getLimit(2147418112) + 65536;
    }
}
