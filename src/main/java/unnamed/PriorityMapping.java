/*
 * Two-way mapping between three Priority constants and ints: DEFAULT 0, VERY_LOW 1, HIGHEST 2. The
 * static block fills the HashMap first and derives the SparseArray from it, so the two directions
 * stay consistent. toValue and fromValue throw for anything outside those three entries.
 */
package unnamed;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Iterator;

public abstract class PriorityMapping {
    public static final HashMap<Priority, Integer> priorityToValue;
    public static final SparseArray<Priority> valueToPriority;

    static {
        priorityToValue = new HashMap();
        valueToPriority = new SparseArray();
        priorityToValue.put(Priority.DEFAULT, Integer.valueOf(0));
        priorityToValue.put(Priority.VERY_LOW, Integer.valueOf(1));
        priorityToValue.put(Priority.HIGHEST, Integer.valueOf(2));
        Iterator<Priority> it = priorityToValue.keySet().iterator();
        while (it.hasNext()) {
            Priority next = it.next();
            // HashMap iteration order is unspecified. append still places each key correctly; it
            // is only fastest when keys arrive in ascending order.
            valueToPriority.append(((Integer) priorityToValue.get(next)).intValue(), next);
        }
    }

    public static int toValue(Priority priority) {
        Integer num = (Integer) priorityToValue.get(priority);
        if (num != null) {
            return num.intValue();
        }
        // Reached for null or for any Priority constant not in the map.
        throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
    }

    public static Priority fromValue(int i) {
        Priority priority = valueToPriority.get(i);
        if (priority != null) {
            return priority;
        }
        // For example, fromValue(3) throws, with a message built by formatWithPrefix from the
        // value.
        throw new IllegalArgumentException(StringUtils.formatWithPrefix(i, "Unknown Priority for value "));
    }
}
