/*
 * Four shared SizeConstant instances, all built with the same argument 13, so as far as this class
 * shows they differ only by identity.
 */
package unnamed;

public final class SizeConstant extends SizeSpecBase {
    public static final SizeConstant FIRST_SIZE = new SizeConstant(13);
    public static final SizeConstant SECOND_SIZE = new SizeConstant(13);
    public static final SizeConstant THIRD_SIZE = new SizeConstant(13);
    public static final SizeConstant FOURTH_SIZE = new SizeConstant(13);

    public SizeConstant(int i) {
        super(i);
    }
}
