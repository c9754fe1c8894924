/*
 * A SourceItem that also returns child SourceItems by int index.
 */
package unnamed;

public interface IndexedSource2 extends SourceItem {
    SourceItem get(int i);
}
