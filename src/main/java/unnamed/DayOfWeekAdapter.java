/*
 * List adapter that supplies one weekday header cell per column. It starts at firstDayOfWeek and
 * wraps past the last day back to the first. getItem and getView use the same wrap arithmetic, so
 * the value at a position and its label agree.
 */
package unnamed;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obletix.MemeGenerator.R;

import java.util.Calendar;
import java.util.Locale;

public final class DayOfWeekAdapter extends BaseAdapter {
    /**
     * On API 26 and above, labels use Calendar style 4 (NARROW_FORMAT); below that, style 1
     * (SHORT).
     */
    public static final int DAY_NAME_STYLE = Build.VERSION.SDK_INT >= 26 ? 4 : 1;
    public final Calendar calendar = CalendarFactory.getInstance(null);
    /**
     * Calendar field 7 is DAY_OF_WEEK, so this is the highest weekday number, 7 for a Gregorian
     * calendar, and also the number of columns.
     */
    public final int daysInWeek = calendar.getMaximum(7);
    public final int firstDayOfWeek;

    public DayOfWeekAdapter() {
        firstDayOfWeek = calendar.getFirstDayOfWeek();
    }

    @Override
    public final int getCount() {
        return this.daysInWeek;
    }

    @Override
    public final long getItemId(int i) {
        return 0L;
    }

    @Override
    public final Object getItem(int i) {
        // Positions past the week return null rather than a day number.
        if (i >= this.daysInWeek) {
            return null;
        }
        int i2 = this.firstDayOfWeek + i;
        int i3 = this.daysInWeek;
        // Wraps into the range 1..daysInWeek. For example, with firstDayOfWeek 2 and position 6,
        // 2+6=8 exceeds 7, so the result is 1.
        return Integer.valueOf(i2 > i3 ? i2 - i3 : i2);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        TextView textView = (TextView) view;
        // Reuses the recycled view when one is given, and inflates a new TextView otherwise.
        if (view == null) {
            textView = (TextView) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mtrl_calendar_day_of_week, viewGroup, false);
        }
        int i2 = this.firstDayOfWeek + i;
        int i3 = this.daysInWeek;
        if (i2 > i3) {
            i2 -= i3;
        }
        Object[] objArr = new Object[1];
        Calendar calendar = this.calendar;
        // Sets the shared calendar's weekday before reading names, so both display-name calls
        // below describe day i2.
        calendar.set(7, i2);
        textView.setText(calendar.getDisplayName(7, DAY_NAME_STYLE, textView.getResources().getConfiguration().locale));
        String header = viewGroup.getContext().getString(R.string.mtrl_picker_day_of_week_column_header);
        // The spoken description uses style 2 (LONG) in the default locale, while the visible text
        // uses the view's configuration locale and the short style.
        objArr[0] = calendar.getDisplayName(7, 2, Locale.getDefault());
        textView.setContentDescription(String.format(header, objArr));
        return textView;
    }

    /**
     * Field initializers still create the calendar and daysInWeek. Only the start day comes from
     * the argument instead of the calendar.
     */
    public DayOfWeekAdapter(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }
}
