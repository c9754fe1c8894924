package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

public final class RangeInputFilter implements InputFilter {
    public int min;
    public int max;

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Create a new string with the updated text
            String newVal = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length()).toString();

            // Parse the new value
            int input = Integer.parseInt(newVal);

            // Check if the input value is within the specified range
            if (isInRange(min, max, input)) {
                return null;
            }
        } catch (NumberFormatException nfe) {
            // If the input value is not a valid integer, reject the input
        }

        return "";
    }

    // Helper method to check if the input value is within the specified range
    private boolean isInRange(int min, int max, int value) {
        return value >= min && value <= max;
    }
}
