package com.caldefen.app.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.caldefen.app.R;

import core.lib.common.util.CalendarHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A month calendar that flips between two pages, one month per flip (a swipe, lastMonth or
 * nextMonth). Weeks start on Sunday; the grid shows the month's weeks, the first and last led and
 * trailed by days of the neighbouring months. Dates are "yyyy-MM-dd". Days in the date list get a
 * dot; a marked day gets its drawable as background.
 */
public class KCalendar extends ViewFlipper implements GestureDetector.OnGestureListener {

    public static final int DAY_TEXT_COLOR = Color.parseColor("#333333");
    public static final int OTHER_MONTH_TEXT_COLOR = Color.parseColor("#BBBBBB");
    public static final int WEEK_TEXT_COLOR = Color.parseColor("#999999");
    public static final int WEEK_BACKGROUND_COLOR = Color.parseColor("#F5F5F5");

    /**
     * Six rows cover the longest month: day 1 on Saturday (column 6) plus 31 days needs 37 cells,
     * which is six weeks.
     */
    private static final int ROWS = 6;
    private static final String[] WEEKDAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private final CalendarHelper calendarHelper = new CalendarHelper();
    private int calendarYear;
    private int calendarMonth;
    /** 1: the neighbouring months' days in the grid are shown and can be tapped; 0: left blank. */
    private int show_TYPE = 0;
    /**
     * Shared by both pages and refilled on every month change; a tap reports whatever this grid
     * holds when it happens.
     */
    private final String[][] dates = new String[ROWS][7];
    private final Map<String, Integer> marks = new HashMap<>();
    private List<String> datelist;
    private String today;

    private LinearLayout pageA;
    private LinearLayout pageB;
    private LinearLayout currentPage;
    private GestureDetector gestureDetector;

    private OnCalendarClickListener onCalendarClickListener;
    private OnCalendarDateChangedListener onCalendarDateChangedListener;

    public KCalendar(Context context) {
        super(context);
        init();
    }

    public KCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundColor(Color.WHITE);
        gestureDetector = new GestureDetector(getContext(), this);
        Calendar now = Calendar.getInstance();
        // Calendar months are 0-based, hence the +1; today is fixed here, when the view is built.
        today = format(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        pageA = buildPage();
        pageB = buildPage();
        addView(pageA);
        addView(pageB);
        // Must be set before showMonth, which draws into currentPage.
        currentPage = pageA;
        showMonth(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
    }

    private LinearLayout buildPage() {
        LinearLayout page = new LinearLayout(getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = new LinearLayout(getContext());
        header.setBackgroundColor(WEEK_BACKGROUND_COLOR);
        for (String weekday : WEEKDAYS) {
            TextView label = new TextView(getContext());
            label.setText(weekday);
            label.setTextColor(WEEK_TEXT_COLOR);
            label.setGravity(Gravity.CENTER);
            label.setPadding(0, 12, 0, 12);
            header.addView(label, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        page.addView(header);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int r = 0; r < ROWS; r++) {
            LinearLayout row = new LinearLayout(getContext());
            for (int c = 0; c < 7; c++) {
                // Inflated against the row but not attached, so that it can be added below with
                // equal-weight params.
                View cell = inflater.inflate(R.layout.week_view_text_tag, row, false);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                cell.setPadding(0, 8, 0, 8);
                final int rowIndex = r;
                final int colIndex = c;
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onCalendarClickListener != null) {
                            onCalendarClickListener.onDateClick(rowIndex, colIndex, dates[rowIndex][colIndex]);
                        }
                    }
                });
                row.addView(cell, params);
            }
            page.addView(row);
        }
        return page;
    }

    /** Shows the month on the current page, without a flip and without telling the listener. */
    public void showMonth(int year, int month) {
        calendarYear = year;
        calendarMonth = month;
        fillDates();
        drawPage(currentPage);
    }

    /** Flips to the month, forwards or backwards, without telling the listener. */
    public void jumpToMonth(int year, int month) {
        // Months compared as year*12+month, so 2023-12 (24288) comes before 2024-01 (24289); the
        // same month flips forward.
        boolean forward = year * 12 + month >= calendarYear * 12 + calendarMonth;
        flipTo(year, month, forward);
    }

    public void lastMonth() {
        if (calendarMonth == 1) {
            flipTo(calendarYear - 1, 12, false);
        } else {
            flipTo(calendarYear, calendarMonth - 1, false);
        }
        // Called after the flip so the listener sees the new year and month.
        dateChanged();
    }

    public void nextMonth() {
        if (calendarMonth == 12) {
            flipTo(calendarYear + 1, 1, true);
        } else {
            flipTo(calendarYear, calendarMonth + 1, true);
        }
        dateChanged();
    }

    private void flipTo(int year, int month, boolean forward) {
        // Animations are set before showNext/showPrevious, which use them.
        setInAnimation(AnimationUtils.loadAnimation(getContext(),
                forward ? R.anim.slide_in_from_right : R.anim.slide_in_from_left));
        setOutAnimation(AnimationUtils.loadAnimation(getContext(),
                forward ? R.anim.slide_out_to_left : R.anim.slide_out_to_right));
        // Swap first so the new month is drawn into the hidden page while the outgoing page keeps
        // the old one during the slide; with two children, either show call lands on the other
        // page.
        currentPage = currentPage == pageA ? pageB : pageA;
        showMonth(year, month);
        if (forward) {
            showNext();
        } else {
            showPrevious();
        }
    }

    /** Tells the listener the month shown now, with its first day as "yyyy年MM月dd日". */
    private void dateChanged() {
        if (onCalendarDateChangedListener != null) {
            onCalendarDateChangedListener.onDateChanged(calendarYear, calendarMonth,
                    String.format(Locale.US, "%d年%02d月01日", calendarYear, calendarMonth));
        }
    }

    /** Fills the grid's dates: the month's days after the leading days of the month before. */
    private void fillDates() {
        int first = calendarHelper.getFirstDayWeekday(calendarYear, calendarMonth);
        int days = calendarHelper.getDaysOfMonth(calendarHelper.isLeapYear(calendarYear), calendarMonth);
        int prevYear = calendarMonth == 1 ? calendarYear - 1 : calendarYear;
        int prevMonth = calendarMonth == 1 ? 12 : calendarMonth - 1;
        int prevDays = calendarHelper.getDaysOfMonth(calendarHelper.isLeapYear(prevYear), prevMonth);
        int nextYear = calendarMonth == 12 ? calendarYear + 1 : calendarYear;
        int nextMonth = calendarMonth == 12 ? 1 : calendarMonth + 1;
        for (int i = 0; i < ROWS * 7; i++) {
            // The column of day 1 equals first. With first = 3 and a 30-day previous month, cells
            // 0..2 get 28, 29, 30 of that month and cell 3 gets day 1.
            int day = i - first + 1;
            String date;
            if (day < 1) {
                date = format(prevYear, prevMonth, prevDays + day);
            } else if (day > days) {
                // Trailing cells count on from day 1 of the next month.
                date = format(nextYear, nextMonth, day - days);
            } else {
                date = format(calendarYear, calendarMonth, day);
            }
            // All 42 cells are filled, including rows drawPage hides.
            dates[i / 7][i % 7] = date;
        }
    }

    private void drawPage(LinearLayout page) {
        int first = calendarHelper.getFirstDayWeekday(calendarYear, calendarMonth);
        int days = calendarHelper.getDaysOfMonth(calendarHelper.isLeapYear(calendarYear), calendarMonth);
        // Rows actually used, i.e. (first + days) / 7 rounded up. February with 28 days starting
        // Sunday gives 34 / 7 = 4; 31 days from Saturday gives 43 / 7 = 6.
        int weeks = (first + days + 6) / 7;
        for (int r = 0; r < ROWS; r++) {
            // Child 0 is the weekday header, so the rows start at 1.
            LinearLayout row = (LinearLayout) page.getChildAt(r + 1);
            row.setVisibility(r < weeks ? VISIBLE : GONE);
            for (int c = 0; c < 7; c++) {
                drawCell(row.getChildAt(c), dates[r][c]);
            }
        }
    }

    private void drawCell(View cell, String date) {
        TextView dayView = cell.findViewById(R.id.tv_day);
        ImageView point = cell.findViewById(R.id.iv_icon);
        // Only the month number is compared; the previous and next months always have numbers
        // different from the shown one.
        boolean inMonth = Integer.parseInt(date.substring(5, 7)) == calendarMonth;
        boolean shown = inMonth || show_TYPE == 1;
        // INVISIBLE rather than GONE keeps the cell's space, so the columns stay aligned.
        cell.setVisibility(shown ? VISIBLE : INVISIBLE);
        cell.setClickable(shown);
        // parseInt drops the leading zero: "05" shows as "5".
        dayView.setText(String.valueOf(Integer.parseInt(date.substring(8))));
        Integer mark = marks.get(date);
        if (mark != null) {
            // A mark overrides both the today colour and the other-month colour.
            dayView.setBackgroundResource(mark);
            dayView.setTextColor(Color.WHITE);
        } else {
            dayView.setBackgroundColor(Color.TRANSPARENT);
            dayView.setTextColor(!inMonth ? OTHER_MONTH_TEXT_COLOR
                    : date.equals(today) ? getResources().getColor(R.color.view_week_today) : DAY_TEXT_COLOR);
        }
        point.setImageResource(R.mipmap.point);
        // The match is exact on "yyyy-MM-dd"; a null list shows no dots.
        point.setVisibility(datelist != null && datelist.contains(date) ? VISIBLE : INVISIBLE);
    }

    private static String format(int year, int month, int day) {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    /** Redraws the shown month with the date list's dots. */
    public void refreshDates() {
        drawPage(currentPage);
    }

    public void setDatelist(List<String> datelist) {
        // Does not redraw; call refreshDates afterwards.
        this.datelist = datelist;
    }

    /** Gives the day ("yyyy-MM-dd") the drawable as background, in whatever month shows it. */
    public void markDate(String date, int drawable) {
        // One drawable per date; marking the same date again replaces it.
        marks.put(date, drawable);
        drawPage(currentPage);
    }

    public void clearMarks() {
        marks.clear();
        drawPage(currentPage);
    }

    public void setshow_TYPE(int show_TYPE) {
        this.show_TYPE = show_TYPE;
        drawPage(currentPage);
    }

    public int getCalendarMonth() {
        return calendarMonth;
    }

    public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
        this.onCalendarClickListener = onCalendarClickListener;
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener onCalendarDateChangedListener) {
        this.onCalendarDateChangedListener = onCalendarDateChangedListener;
    }

    public interface OnCalendarClickListener {
        void onDateClick(int row, int col, String dateStr);
    }

    public interface OnCalendarDateChangedListener {
        void onDateChanged(int year, int month, String date);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event first. A fling reports true on the up event, which then
        // never reaches the cell, so no click fires.
        if (gestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** A horizontal swipe of more than 20 pixels turns the month. */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The detector can pass a null first event.
        if (e1 == null) {
            return false;
        }
        // Finger moved left by more than 20 px means next month; velocity is ignored.
        if (e1.getX() - e2.getX() > 20) {
            nextMonth();
            return true;
        } else if (e1.getX() - e2.getX() < -20) {
            lastMonth();
            return true;
        }
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false lets the down event through to the cells, so taps still work.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }
}
