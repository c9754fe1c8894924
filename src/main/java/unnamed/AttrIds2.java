/*
 * Holds two static int arrays of Android attribute resource ids, one named for tabs and one for
 * styleable attributes.
 */
package unnamed;

public abstract class AttrIds2 {
    public static final int[] tabAttrIds = new int[]{
            2130969380,
            2130969833
    };
    public static final int[] styleableAttrIds = new int[]{
            16842931,
            2130969396,
            2130969397,
            2130969398,
            2130969447,
            2130969460,
            2130969461
    };
}
