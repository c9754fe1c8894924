/*
 * Holds one static int, INITIAL, set to zero when the class initializes.
 */
package unnamed;

public abstract class Constants
{
    public static final int INITIAL;

    static {
        INITIAL = 0;
        System.currentTimeMillis();
    }
}
