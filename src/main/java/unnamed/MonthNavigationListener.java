/*
 * Handles month-navigation clicks in a date picker's month list. Type 0 targets the item one
 * before the last visible position, and any other type targets the item one after the first
 * visible position. The target position is added as months to a calendar that
 * CalendarFactory.createCalendar builds from constraints.a.a.a, and the result is passed to
 * setCurrentMonth.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.Calendar;

public final class MonthNavigationListener implements View.OnClickListener
{
    public final com.google.android.material.datepicker.c constraints;
    public final ActivityHolder3 picker;
    public final int type;

    public MonthNavigationListener(final ActivityHolder3 picker, final com.google.android.material.datepicker.c constraints, final int type) {
        this.type = type;
        this.picker = picker;
        this.constraints = constraints;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.type) {
            default: {
                final ActivityHolder3 picker = this.picker;
                final int n = ((LinearLayoutManager)picker.recyclerView.getLayoutManager()).findFirstVisibleItemPosition() + 1;
                final Calendar calendar = CalendarFactory.createCalendar(this.constraints.a.a.a);
                // Field 2 is Calendar.MONTH. Example: if item 5 is the first visible position, n
                // is 6 and the calendar moves 6 months forward.
                calendar.add(2, n);
                picker.setCurrentMonth(new CalendarMonth(calendar));
                return;
            }
            case 0: {
                final ActivityHolder3 picker2 = this.picker;
                final int n2 = ((LinearLayoutManager)picker2.recyclerView.getLayoutManager()).findLastVisibleItemPosition() - 1;
                final Calendar calendar2 = CalendarFactory.createCalendar(this.constraints.a.a.a);
                // Example: if item 8 is the last visible position, n2 is 7 and the calendar moves
                // 7 months forward.
                calendar2.add(2, n2);
                picker2.setCurrentMonth(new CalendarMonth(calendar2));
                return;
            }
        }
    }
}
