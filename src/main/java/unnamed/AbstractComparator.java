/*
 * Abstract Comparator base; both constructors do nothing and ignore arguments.
 */
package unnamed;

import java.util.Comparator;

public abstract class AbstractComparator implements Comparator {

    public AbstractComparator() {

    }

    public AbstractComparator(int x) {

    }
}
