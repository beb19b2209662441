package com.caldefen.app.ui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldefen.app.R;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KCalendarTest {

    private final KCalendar calendar = new KCalendar(RuntimeEnvironment.getApplication());
    private final List<String> clicked = new ArrayList<>();
    private final List<String> changed = new ArrayList<>();

    {
        calendar.setOnCalendarClickListener((row, col, date) -> clicked.add(date));
        calendar.setOnCalendarDateChangedListener((y, m, date) -> changed.add(y + "/" + m + " " + date));
    }

    /** The cell of the shown page at the grid position (Sunday first). */
    private View cell(int index) {
        ViewGroup row = (ViewGroup) ((ViewGroup) calendar.getCurrentView()).getChildAt(1 + index / 7);
        return row.getChildAt(index % 7);
    }

    private int visibleRows() {
        int rows = 0;
        for (int r = 0; r < 6; r++) {
            if (((ViewGroup) calendar.getCurrentView()).getChildAt(1 + r).getVisibility() == View.VISIBLE) rows++;
        }
        return rows;
    }

    /** Every visible cell reports the date java.time gives for its place in the month's weeks. */
    private void assertGrid(YearMonth month) {
        LocalDate start = month.atDay(1).minusDays(month.atDay(1).getDayOfWeek().getValue() % 7);
        int weeks = (int) Math.ceil((ChronoUnit.DAYS.between(start, month.atEndOfMonth()) + 1) / 7.0);
        assertEquals(month.toString(), weeks, visibleRows());
        assertEquals(month.getMonthValue(), calendar.getCalendarMonth());
        clicked.clear();
        for (int i = 0; i < weeks * 7; i++) cell(i).performClick();
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < weeks * 7; i++) expected.add(start.plusDays(i).toString());
        assertEquals(expected, clicked);
    }

    @Test
    public void gridsHoldTheMonthsWeeksAndTurnAcrossYears() {
        calendar.setshow_TYPE(1);
        calendar.showMonth(2024, 2);
        assertGrid(YearMonth.of(2024, 2)); // leap February from a Thursday: 28 Jan to 2 Mar
        calendar.showMonth(2015, 2);
        assertGrid(YearMonth.of(2015, 2)); // from a Sunday, 28 days: exactly four weeks
        calendar.showMonth(2024, 1);
        calendar.lastMonth();
        assertGrid(YearMonth.of(2023, 12));
        calendar.nextMonth();
        calendar.nextMonth();
        assertGrid(YearMonth.of(2024, 2));
        calendar.jumpToMonth(2020, 12);
        assertGrid(YearMonth.of(2020, 12));
        calendar.nextMonth();
        assertGrid(YearMonth.of(2021, 1));
        // Only the turns by one month tell the listener, with the new month's first day.
        assertEquals(Arrays.asList("2023/12 2023年12月01日", "2024/1 2024年01月01日",
                "2024/2 2024年02月01日", "2021/1 2021年01月01日"), changed);
    }

    @Test
    public void daysOfOtherMonthsAreBlankUnlessShown() {
        calendar.showMonth(2024, 2);
        assertEquals(View.INVISIBLE, cell(0).getVisibility()); // 28 January
        assertEquals(View.VISIBLE, cell(4).getVisibility());
        calendar.setshow_TYPE(1);
        assertEquals(View.VISIBLE, cell(0).getVisibility());
        assertEquals("28", ((TextView) cell(0).findViewById(R.id.tv_day)).getText().toString());
    }

    @Test
    public void marksAndDotsFollowTheirDates() {
        calendar.showMonth(2024, 3); // 1 March 2024 is a Friday: index 5
        calendar.setDatelist(new ArrayList<>(Arrays.asList("2024-03-01", "2024-04-02")));
        calendar.refreshDates();
        calendar.markDate("2024-03-02", R.drawable.conf_day_selected);
        assertEquals(View.VISIBLE, cell(5).findViewById(R.id.iv_icon).getVisibility());
        assertEquals(View.INVISIBLE, cell(6).findViewById(R.id.iv_icon).getVisibility());
        assertEquals(R.drawable.conf_day_selected,
                shadowOf(cell(6).findViewById(R.id.tv_day).getBackground()).getCreatedFromResId());
        // A mark stays with its date when the month turns away and back.
        calendar.nextMonth(); // April 2024 starts on a Monday: 2 April is index 2
        assertEquals(View.VISIBLE, cell(2).findViewById(R.id.iv_icon).getVisibility());
        calendar.lastMonth();
        assertEquals(R.drawable.conf_day_selected,
                shadowOf(cell(6).findViewById(R.id.tv_day).getBackground()).getCreatedFromResId());
        calendar.clearMarks();
        assertEquals(Color.TRANSPARENT,
                ((ColorDrawable) cell(6).findViewById(R.id.tv_day).getBackground()).getColor());
    }
}
