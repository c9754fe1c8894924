/*
 * Random-access list base over a float array whose subclasses supply adding and removal.
 */
package unnamed;

import java.util.RandomAccess;

public abstract class FloatArrayList extends AbstractListBase implements RandomAccess {
    public float[] values;

    public abstract void addFloat(float f);

    public abstract void removeAt(int index);
}
