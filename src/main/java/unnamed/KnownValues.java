/*
 * Copies ValueSource's values once, at class load, into a shared HashSet, dropping duplicates.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashSet;

public abstract class KnownValues {
    public static final HashSet VALUES = new HashSet(Arrays.asList(ValueSource.INSTANCE.getValues()));
}
