/*
 * Holds a nullable Long value. Loading the class passes month 0 of 1900 and month 11 of 2100
 * through UTC calendars and dayCopy, then discards both results; DEFAULT_VALUE is 0.
 */
package unnamed;

import java.util.Calendar;

public final class MonthRange {
    public static final int DEFAULT_VALUE;
    public Long value;

    static {
        DEFAULT_VALUE = 0;
        long minMillis = CalendarMonth.create(1900, 0).timeInMillis;
        Calendar tmpCal = CalendarFactory.newUtcCalendar(null);
        tmpCal.setTimeInMillis(minMillis);
        CalendarFactory.dayCopy(tmpCal).getTimeInMillis();
        long maxMillis = CalendarMonth.create(2100, 11).timeInMillis;
        Calendar maxCal = CalendarFactory.newUtcCalendar(null);
        maxCal.setTimeInMillis(maxMillis);
        CalendarFactory.dayCopy(maxCal).getTimeInMillis();
    }
}
