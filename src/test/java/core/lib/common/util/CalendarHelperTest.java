package core.lib.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CalendarHelperTest {

    private final CalendarHelper helper = new CalendarHelper();

    @Test
    public void leapYearsFollowTheCenturyRules() {
        assertTrue(helper.isLeapYear(2024));
        assertFalse(helper.isLeapYear(2023));
        assertFalse(helper.isLeapYear(1900));
        assertTrue(helper.isLeapYear(2000));
        assertEquals(29, helper.getDaysOfMonth(helper.isLeapYear(2024), 2));
        assertEquals(28, helper.getDaysOfMonth(helper.isLeapYear(2100), 2));
        assertEquals(30, helper.getDaysOfMonth(false, 11));
        assertEquals(31, helper.getDaysOfMonth(false, 12));
    }

    @Test
    public void weekdaysRunFromSundayZero() {
        assertEquals(4, helper.getFirstDayWeekday(2024, 2)); // Thursday 1 February 2024
        assertEquals(0, helper.getFirstDayWeekday(2015, 2)); // Sunday
        assertEquals(6, helper.getFirstDayWeekday(2022, 1)); // Saturday
        assertEquals(4, helper.getLastDayWeekday(2024, 2, 29)); // Thursday 29 February
        assertEquals(0, helper.getLastDayWeekday(2023, 12, 31)); // Sunday
    }
}
