/*
 * Holds a count and a timestamp, which serve both as a triple-tap detector and as the result pair
 * of a small digit parser.
 */
package unnamed;

import com.obletix.memegen6source.GeneratorActivity;

public final class TapCounter {
    public long lastTapTime;
    public int tapCount;

    public TapCounter(int tapCount, long lastTapTime) {
        this.lastTapTime = lastTapTime;
        this.tapCount = tapCount;
    }

    /**
     * Parses decimal digits from start up to end or the first non-digit. It returns the stop
     * position in tapCount and the value in lastTapTime. For example, "ab123x" with start 2 and
     * end 6 gives (5, 123). It returns null if start >= end, if the first character is not a
     * digit, or if the value exceeds Integer.MAX_VALUE.
     */
    public static TapCounter parseBoundedInt(int start, int end, String s) {
        TapCounter result = null;
        if (start < end) {
            long value = 0;
            int pos = start;

            while (pos < end) {
                char c = s.charAt(pos);
                if (c < '0' || c > '9') {
                    break;
                }

                int digit = c - '0';
                value = value * 10 + digit;

                if (value > Integer.MAX_VALUE) {
                    return null;
                }

                pos++;
            }

            if (pos == start) {
                return result;
            }

            result = new TapCounter(pos, value);
        }
        return result;
    }

    public void registerTap(GeneratorActivity activity) {
        long now = System.currentTimeMillis();
        // A tap within 100 ms of the previous one is not counted, because short-circuiting skips
        // the increment, but it still moves lastTapTime. The callback fires only when the count
        // reaches exactly 3, and the count is not reset here.
        if (now - this.lastTapTime > 100 && ++this.tapCount == 3) {
            GeneratorHelper.onTripleTap(activity);
        }
        this.lastTapTime = now;
    }

    public TapCounter() {}
}
