/*
 * Unpacks a TaggedHolder pair into a PageInfo handle and a String label, casting each element.
 */
package unnamed;

public final class ParsedEntry {
    public final PageInfo handle;
    public final String label;

    public ParsedEntry(TaggedHolder th) {
        this.handle = (PageInfo)th.first;
        this.label = (String)th.second;
    }
}
