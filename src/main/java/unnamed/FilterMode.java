/*
 * Integer predicate whose rule is chosen by kind, with four shared instances built in the static
 * block. Kinds 0 and 3, and any unlisted kind, accept only 2. Kind 1 rejects everything, and kind
 * 2 accepts anything except 3 and 5.
 */
package unnamed;

public final class FilterMode {
	public static final FilterMode ONLY_TWO;
	public static final FilterMode NEVER;
	public static final FilterMode NOT_THREE_OR_FIVE;
	public static final FilterMode DEFAULT_ONLY_TWO;
	public final int kind;

	public FilterMode(int kind) {
		this.kind = kind;
	}

	public final boolean accepts(int value) {
		switch (this.kind) {
			case 0:
				return value == 2;
			case 1:
				return false;
			case 2:
				// For example, 4 passes and 5 fails.
				return value != 3 && value != 5;
			default:
				return value == 2;
		}
	}

	static {
		ONLY_TWO = new FilterMode(0);
		NEVER = new FilterMode(1);
		NOT_THREE_OR_FIVE = new FilterMode(2);
		DEFAULT_ONLY_TWO = new FilterMode(3);
	}
}
