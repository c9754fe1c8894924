/*
 * Final subclass of AdapterBase with no members of its own.
 */
package unnamed;

public final class PlaceholderAdapter extends AdapterBase {}
