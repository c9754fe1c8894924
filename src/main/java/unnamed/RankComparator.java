/*
 * Comparator with two modes chosen by order: 0 sorts SortEntry values by rank and then by scope,
 * both ascending, and any other value compares boxed Long values.
 */
package unnamed;

import java.util.Comparator;

public final class RankComparator implements Comparator {
    /**
     * Order 1 selects the Long branch.
     */
    public static final RankComparator LONG_ORDER = new RankComparator(1);

    public final int order;

    public RankComparator(int order) {
        this.order = order;
    }

    @Override
    public final int compare(Object o0, Object o1) {
        switch (this.order) {
            case 0:
                SortEntry sortEntry = (SortEntry) o0;
                SortEntry sortEntry2 = (SortEntry) o1;
                FontUtils.checkNotNull(sortEntry);
                FontUtils.checkNotNull(sortEntry2);
                int rank = sortEntry.rank;
                int otherRank = sortEntry2.rank;
                // Scope only breaks ties. Ranks 2 and 5 give -1 whatever the scopes are; ranks 3
                // and 3 with scopes 4 and 1 give 1.
                if (rank != otherRank) {
                    return rank < otherRank ? -1 : 1;
                }
                int scope = sortEntry.scope;
                int otherScope = sortEntry2.scope;
                if (scope == otherScope) {
                    return 0;
                }
                return scope < otherScope ? -1 : 1;
            default:
                return Long.compare(((Long) o0).longValue(), ((Long) o1).longValue());
        }
    }
}
