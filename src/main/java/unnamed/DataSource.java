/*
 * Declares a source exposing a descriptor, metadata, an untyped item list and an enabled flag.
 */
package unnamed;

import java.util.List;

public interface DataSource {
    SourceDescriptor getDescriptor();

    SourceMetadata getMetadata();

    List getItems();

    boolean isEnabled();
}
