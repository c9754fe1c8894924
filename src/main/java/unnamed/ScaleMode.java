/*
 * Immutable pairing of an alignment with a meet-or-slice code, with two shared presets and
 * equality over both fields.
 */
package unnamed;

public final class ScaleMode {
    public static final ScaleMode NONE;
    public static final ScaleMode XMID_YMID;
    public final Alignment align;
    public final int meetOrSlice;

    public ScaleMode(final Alignment align, final int meetOrSlice) {
        this.align = align;
        this.meetOrSlice = meetOrSlice;
    }

    @Override
    public final boolean equals(final Object o) {
        // Equality requires the exact ScaleMode class, so a subclass instance is never equal;
        // alignments are compared by identity.
        if (this != o) {
            if (o != null) {
                final Class<?> class1 = o.getClass();
                final Class<ScaleMode> clazz = ScaleMode.class;
                if (clazz == class1) {
                    final ScaleMode scaleMode = (ScaleMode)o;
                    return this.align == scaleMode.align && this.meetOrSlice == scaleMode.meetOrSlice;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(this.align);
        sb.append(" ");
        final int meetOrSlice = this.meetOrSlice;
        String str;
        // Code 1 prints meet, 2 prints slice, and any other value, including NONE's 0, prints
        // null; XMID_YMID therefore reads as its alignment followed by meet.
        if (meetOrSlice != 1) {
            if (meetOrSlice != 2) {
                str = "null";
            }
            else {
                str = "slice";
            }
        }
        else {
            str = "meet";
        }
        sb.append(str);
        return sb.toString();
    }

    static {
        NONE = new ScaleMode(Alignment.none, 0);
        XMID_YMID = new ScaleMode(Alignment.xMidYMid, 1);
    }
}
