package core.lib.common.util;

import java.util.Calendar;

/**
 * Month arithmetic for the week calendar. Weekdays run from 0 (Sunday) to 6 (Saturday), months
 * from 1 to 12.
 */
public class CalendarHelper {

    public boolean isLeapYear(int year) {
        // Gregorian rule: 2024 and 2000 are leap years, and 1900 is not.
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    /**
     * Month 0 falls to the default and counts 31 days, as December does.
     */
    public int getDaysOfMonth(boolean isLeapYear, int month) {
        switch (month) {
            case 2:
                return isLeapYear ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                return 31;
        }
    }

    public int getFirstDayWeekday(int year, int month) {
        return getWeekday(year, month, 1);
    }

    /**
     * days is the month's length. A larger number rolls into the next month's weekday, because
     * Calendar is lenient.
     */
    public int getLastDayWeekday(int year, int month, int days) {
        return getWeekday(year, month, days);
    }

    private int getWeekday(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Without clear() the current time of day would stay in the other fields.
        calendar.clear();
        // Calendar months start at 0, so month 1 becomes 0.
        calendar.set(year, month - 1, day);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so this gives 0 to 6.
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }
}
