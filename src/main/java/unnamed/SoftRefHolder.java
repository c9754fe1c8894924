/*
 * Holds one soft reference in a volatile field, so writes are visible across threads.
 */
package unnamed;

import java.lang.ref.SoftReference;

public final class SoftRefHolder
{
    public volatile SoftReference ref;
}
