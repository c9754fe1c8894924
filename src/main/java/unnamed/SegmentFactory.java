/*
 * Singleton function reference that builds a SemaphoreSegment from an id and a preceding segment,
 * matching the signature string passed to the base.
 */
package unnamed;

public final class SegmentFactory extends FunctionReferenceBase implements Function2 {
    public static final SegmentFactory INSTANCE = new SegmentFactory(2, SemaphoreSegmentHolder.class, "createSegment", "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;", 1);

    public SegmentFactory(int i, Class cls, String str, String str2, int i2) {
        super(i, cls, str, str2, i2);
    }

    @Override
    public final Object invoke(Object p0, Object obj) {
        // The first argument arrives boxed and is unboxed to a long. The second is cast, so a
        // value of the wrong type throws ClassCastException.
        long id = ((Number) p0).longValue();
        SemaphoreSegment previous = (SemaphoreSegment) obj;
        int segmentSize = SemaphoreSegmentHolder.segmentSize;
        return new SemaphoreSegment(id, previous, 0);
    }
}
