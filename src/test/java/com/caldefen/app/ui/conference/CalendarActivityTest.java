/*
 * Tests the conference calendar. Each day cell's dot must match the conference days seeded on the
 * server, and tapping a day lists that day's conferences and opens their detail. The year/month
 * picker moves the calendar and its title. Cells are found by arithmetic on the page's child
 * views, not by ids, so cell() and the inline target index assume a grid that starts on Sunday and
 * a first child that holds no days.
 */
package com.caldefen.app.ui.conference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.caldefen.app.AppTestSupport;
import com.caldefen.app.R;
import com.caldefen.app.model.bean.ArticleBean;
import com.caldefen.app.ui.view.KCalendar;
import com.google.gson.JsonElement;

import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest extends AppTestSupport {

    /** The days the seeded conferences fall on. */
    static List<LocalDate> conferenceDays() {
        List<LocalDate> days = new ArrayList<>();
        for (JsonElement c : StubServer.data.getAsJsonArray("newsConferences")) {
            // r_time is in epoch seconds and becomes a date in the default time zone.
            days.add(Instant.ofEpochSecond(c.getAsJsonObject().get("r_time").getAsLong())
                    .atZone(ZoneId.systemDefault()).toLocalDate());
        }
        return days;
    }

    /** The shown page's cell of a day of the month shown (weeks start on Sunday). */
    static View cell(KCalendar calendar, YearMonth month, LocalDate day) {
        // getValue runs from Monday 1 to Sunday 7, so modulo 7 puts Sunday at column 0. For
        // example, in a month that starts on a Wednesday, day 10 gets index 3 + 9 = 12, row child
        // 1 + 12 / 7 = 2 and column 12 % 7 = 5, a Friday.
        int index = month.atDay(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
        // Child 0 of the page is skipped; day rows start at child 1.
        ViewGroup row = (ViewGroup) ((ViewGroup) calendar.getCurrentView()).getChildAt(1 + index / 7);
        return row.getChildAt(index % 7);
    }

    /** Each day of the month shown has a dot exactly when a conference falls on it. */
    static void assertDots(KCalendar calendar, YearMonth month) {
        List<LocalDate> days = conferenceDays();
        for (int d = 1; d <= month.lengthOfMonth(); d++) {
            LocalDate day = month.atDay(d);
            // The date is the assertion message, so a mismatch names the day whose dot is wrong.
            assertEquals(day.toString(), days.contains(day) ? View.VISIBLE : View.INVISIBLE,
                    cell(calendar, month, day).findViewById(R.id.iv_icon).getVisibility());
        }
    }

    static void collect(View view, List<View> found) {
        // Adds the view itself, then its descendants depth first.
        found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), found);
        }
    }

    @Test
    public void marksConferenceDaysListsTheTappedDayAndJumpsMonths() throws Exception {
        CalendarActivity activity = open(CalendarActivity.class);
        KCalendar calendar = activity.findViewById(R.id.calendar);
        ListView list = activity.findViewById(R.id.listView);
        YearMonth thisMonth = YearMonth.now();
        // Today's list: the conference online now.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("nc-1", ((ArticleBean) list.getAdapter().getItem(0)).getTid());
        waitFor(() -> cell(calendar, thisMonth, LocalDate.now()).findViewById(R.id.iv_icon).getVisibility() == View.VISIBLE);
        assertDots(calendar, thisMonth);
        assertEquals(thisMonth.getYear() + "年" + thisMonth.getMonthValue() + "月",
                activity.navbar.mTitleTextView.getText().toString());

        // Tapping a day with two conferences (three days ago, perhaps in the month before) lists them.
        LocalDate threeDaysAgo = LocalDate.now().minusDays(3);
        // Uses the same index as cell(), three days earlier. It goes negative when three days ago
        // falls before the shown month: a month starting on a Sunday, on the 2nd, gives 0 + 2 - 1
        // - 3 = -2.
        int target = thisMonth.atDay(1).getDayOfWeek().getValue() % 7 + LocalDate.now().getDayOfMonth() - 1 - 3;
        if (target >= 0) {
            ViewGroup page = (ViewGroup) calendar.getCurrentView();
            ((ViewGroup) page.getChildAt(1 + target / 7)).getChildAt(target % 7).performClick();
        } else {
            // The previous month's page must be shown before its cell can be found.
            calendar.lastMonth();
            cell(calendar, thisMonth.minusMonths(1), threeDaysAgo).performClick();
        }
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Either way, the calendar ends on the month of the tapped day.
        assertEquals(YearMonth.from(threeDaysAgo).getMonthValue(), calendar.getCalendarMonth());
        // The tapped day is marked as the selected one.
        assertEquals(R.drawable.conf_day_selected, shadowOf(cell(calendar, YearMonth.from(threeDaysAgo), threeDaysAgo)
                .findViewById(R.id.tv_day).getBackground()).getCreatedFromResId());
        // Position 1 opens the second listed conference, which is passed whole as detailinfo.
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfereceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(((ArticleBean) list.getAdapter().getItem(1)).getTid(),
                ((ArticleBean) detail.getSerializableExtra("detailinfo")).getTid());

        // The year/month picker jumps two months back and marks that month's conference days.
        YearMonth target2 = thisMonth.minusMonths(2);
        activity.navbar.mTitleContainer.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), views);
        List<NumberPicker> wheels = new ArrayList<>();
        View submit = null;
        for (View v : views) {
            if (v instanceof NumberPicker) wheels.add((NumberPicker) v);
            // The submit button is picked out by its text among the dialog's views.
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) submit = v;
        }
        // Value 10 on the year wheel is the current year, so going two months back from January or
        // February gives 9. The month wheel counts from 0.
        wheels.get(0).setValue(10 + target2.getYear() - thisMonth.getYear());
        wheels.get(1).setValue(target2.getMonthValue() - 1);
        submit.performClick();
        assertEquals(target2.getMonthValue(), calendar.getCalendarMonth());
        assertEquals(target2.getYear() + "年" + target2.getMonthValue() + "月",
                activity.navbar.mTitleTextView.getText().toString());
        // The first seeded conference day in the target month gives a cell whose dot shows that
        // the month's data has loaded.
        LocalDate seen = conferenceDays().stream().filter(d -> YearMonth.from(d).equals(target2)).findFirst().get();
        waitFor(() -> cell(calendar, target2, seen).findViewById(R.id.iv_icon).getVisibility() == View.VISIBLE);
        assertDots(calendar, target2);
    }
}
