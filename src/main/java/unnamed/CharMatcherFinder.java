/*
 * Finds separators for a SplitIterator, where each separator is a single character accepted by the
 * CharMatcher held in a DelegateHolder.
 */
package unnamed;

public final class CharMatcherFinder extends SplitIterator {
    public final DelegateHolder matcher2;

    public CharMatcherFinder(DelegateHolder matcherHolder, BottomSheetState state, CharSequence input) {
        super(state, input);
        this.matcher2 = matcherHolder;
    }

    @Override
    public final int findSeparatorStart(int root) {
        CharMatcher matcher = (CharMatcher)this.matcher2.target;
        CharSequence toString = this.input;

        int length = toString.length();
        CombineState.checkIndex(root, length);

        // Scans forward from root. For input "a,b" with a comma matcher and root 0 it returns 1;
        // it returns -1 when no later character matches.
        for(int i = root; i < length; ++i) {
            char c = toString.charAt(i);
            if (matcher.matches(c)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public final int findSeparatorEnd(int end) {
        // A match covers exactly one character, so the next piece starts right after it.
        return end + 1;
    }
}
