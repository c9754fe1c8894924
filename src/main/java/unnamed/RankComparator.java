package unnamed;

import java.util.Comparator;

public final class RankComparator implements Comparator {
    /**
     * Any order other than 0 compares Long values. Order 0 compares SortEntry by rank, then by
     * scope.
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
                // Compared with < rather than subtraction, so extreme ranks cannot overflow and
                // flip the sign.
                int i = sortEntry.rank;
                int i2 = sortEntry2.rank;
                if (i != i2) {
                    return i < i2 ? -1 : 1;
                }
                int i3 = sortEntry.scope;
                int i4 = sortEntry2.scope;
                if (i3 == i4) {
                    return 0;
                }
                return i3 < i4 ? -1 : 1;
            default:
                return Long.compare(((Long) o0).longValue(), ((Long) o1).longValue());
        }
    }
}
