/*
 * Immutable holder grouping two classes and an entry adapter, all set once in the constructor.
 */
package unnamed;

public final class ClassTriple {
    public final Class firstClass;
    public final Class secondClass;
    public final EntryAdapter adapter;

    public ClassTriple(Class firstClass, Class secondClass, EntryAdapter adapter) {
        this.firstClass = firstClass;
        this.secondClass = secondClass;
        this.adapter = adapter;
    }
}
