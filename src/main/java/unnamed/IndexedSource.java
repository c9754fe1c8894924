/*
 * Pairs a BindResult, checked non-null before any field is set, with an int index.
 */
package unnamed;

public final class IndexedSource {

	public final BindResult source;
	public final int index;

	public IndexedSource(BindResult source, int index) {
		Preconditions.checkNotNull(source);
		this.source = source;
		this.index = index;
	}
}
