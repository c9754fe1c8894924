/*
 * Extends DataSource with access to items, headers, layout, sorter and filter, plus empty, enabled
 * and visible flags.
 */
package unnamed;

import java.util.List;

public interface ItemCollection extends DataSource {
    List getItems2();

    boolean isEmpty();

    LayoutSpec getLayout();

    List getHeaders();

    Corner getSorter();

    ItemKind getFilter();

    boolean isEnabled2();

    boolean isVisible();
}
