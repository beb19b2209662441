/*
 * Shows one week of a month as a row of seven tappable day cells on one of two flipper pages, and
 * moves a week back or forward on a horizontal fling with slide animations. initDate fixes today's
 * year, month, day and week-of-month index. Each week change adjusts currentWeekIndex, lets
 * normalizeWeekIndex roll it across month or year ends, and has updateCells refill the hidden page
 * through fillWeek before flipping to it. currentDateText moves seven days in step, and the
 * date-changed listener receives it together with the cell year and month. Taps report the cell's
 * zero-padded year-month-day key, and dot, background and icon markers come from dateList,
 * dateBackgroundMap and dateIconMap.
 */
package com.caldefen.app.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.ParseException;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.caldefen.app.R;

import core.lib.common.util.CalendarHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The view is its own gesture listener; touch events reach the detector through dispatchTouchEvent
 * and onTouchEvent.
 */
public class WeekViewFilpper extends ViewFlipper implements GestureDetector.OnGestureListener {

    public OnCalendarClickListener onCalendarClickListener;
    public OnCalendarDateChangedListener onCalendarDateChangedListener;
    /**
     * Fills the spacer row that buildWeekRows places above the cells.
     */
    public static final int ROW_BACKGROUND_COLOR = Color.parseColor("#ffeeeeee");
    public static final int DAY_TEXT_COLOR;
    public static final int BACKGROUND_COLOR;

    static {
        Color.parseColor("#ffcc3333");
        // Text colour for every day number except today's and those styled through
        // dateBackgroundMap.
        DAY_TEXT_COLOR = Color.parseColor("#aa564b4b");
        Color.parseColor("#ffcccccc");
        Color.parseColor("#ff008000");
        Color.parseColor("#ffcccccc");
        BACKGROUND_COLOR = Color.parseColor("#ffeeeeee");
    }

    // 每周的天数
    public int daysPerWeek = 7;
    /**
     * Day-of-month strings for the seven columns, rewritten by fillWeek; in week 1 the leading
     * entries are the previous month's closing days.
     */
    public String[] dayLabels = new String[7];
    /**
     * Zero-padded year-month-day keys per column; clicks report them and dateBackgroundMap is
     * looked up by them.
     */
    public String[] dateKeys = new String[7];
    /**
     * After updateCells these three hold the values of column 6, and those are what the
     * date-changed listener receives.
     */
    public String cellDay;
    public int cellYear;
    public int cellMonth;
    /**
     * The month, 1 to 12, that currentWeekIndex counts rows within; it changes when
     * normalizeWeekIndex rolls over.
     */
    public int currentYear;
    public int currentMonth;
    /**
     * Set once in initDate and compared in updateCells to pick the today cell.
     */
    public int todayDay;
    public int todayMonth;
    public int todayYear;
    // 当前年份是否为闰年
    public boolean leapYear = false;
    /** 页面 **/
    public LinearLayout currentLayout;
    /** 页面， 添加到ViewFlipper **/
    public LinearLayout pageLayoutA;
    /**
     * Only two pages exist, so showNext and showPrevious both land on the page that currentLayout
     * names after the swap.
     */
    public LinearLayout pageLayoutB;
    /** 当前周数（相对本月而言） **/
    public int currentWeekIndex, dateMonth;
    public int todayDayOfMonth;
    /**
     * Today's row within its month, worked out in initDate.
     */
    public int todayWeekIndex;
    /**
     * Length of the month before currentMonth, used for the leading cells of week 1.
     */
    public int prevMonthDays = 0;
    //当前月第一天是周几
    public int firstWeekday = 0;
    public int daysInMonth = 0;
    // 周数
    public int weekCount;
    /**
     * Row count of currentMonth; normalizeWeekIndex compares currentWeekIndex with it.
     */
    public int monthWeekCount;
    // 月周数
    public int currentWeekCount = 0;
    /**
     * Loaded in buildWeekRows; sets the spacer margin and the marker size.
     */
    public float unitSize;
    public Context context;
    public SimpleDateFormat dateFormat;
    public String currentDateText;
    // 手势监听器
    public GestureDetector gestureDetector;
    //翻页效果
    public Animation nextInAnimation, nextOutAnimation, prevInAnimation, prevOutAnimation;
    public CalendarHelper calendarHelper;
    /**
     * Keyed by the bare day label, so an icon applies to that day number in whichever month is
     * shown.
     */
    public Map<String, Integer> dateIconMap = new HashMap<>();
    /**
     * Keyed by dateKeys entries; a hit overrides the today styling in updateCells.
     */
    public Map<String, Integer> dateBackgroundMap = new HashMap<>();
    /**
     * Entries are compared with year, month and day joined with no separators.
     */
    public List<String> dateList;

    /**
     * initDate must run before initViews, because initViews ends in updateCells, which reads the
     * current and today fields.
     */
    public WeekViewFilpper(Context context) {
        super(context);
        this.context = context;
        initDate();
        initViews();
    }

    public WeekViewFilpper(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDate();
        initViews();
    }

    /**
     * Created in initViews and used by updateCells to inflate the day tag layout.
     */
    public LayoutInflater layoutInflater;

    /**
     * 初始化
     */
    public void initViews() {
        // Creates the animations and both pages, then fills page A, which is child 0 and so the
        // page shown first.
        layoutInflater = LayoutInflater.from(context);
        this.setBackgroundColor(BACKGROUND_COLOR);
        // 组件手势监听
        gestureDetector = new GestureDetector(this);
        nextInAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.slide_in_from_right);
        nextOutAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.slide_out_to_left);
        prevInAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.slide_in_from_left);
        prevOutAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.slide_out_to_right);

        // animation
        nextInAnimation.setDuration(400);
        // All four slides are forced to 400 ms, whatever the animation resources set.
        nextOutAnimation.setDuration(400);
        prevInAnimation.setDuration(400);
        prevOutAnimation.setDuration(400);
        pageLayoutA = new LinearLayout(this.getContext());
        pageLayoutA.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        pageLayoutA.setLayoutParams(params);

        pageLayoutB = new LinearLayout(this.getContext());
        pageLayoutB.setOrientation(LinearLayout.VERTICAL);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        pageLayoutB.setLayoutParams(params);

        // currentLayout must name a page before updateCells, since getCellLayout reads cells from
        // it.
        currentLayout = pageLayoutA;
        addView(pageLayoutA);
        addView(pageLayoutB);

        // Both pages get the same structure so either can be filled by updateCells.
        buildWeekRows(pageLayoutA);
        buildWeekRows(pageLayoutB);
        updateCells();
    }

    /**
     * 初始化日期
     * 今日、本周、本月标签等
     */
    public void initDate() {
        // Reads today's date, formats currentDateText and works out which row of the month holds
        // today.
        calendarHelper = new CalendarHelper();
        Date d = new Date();
        // currentDateText uses this pattern, and the stepDate methods parse it back with the same
        // object.
        dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
        currentDateText = dateFormat.format(new Date());

        // Unpadded fields so the three parts split on '-' parse directly to integers.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d", Locale.getDefault());
        String now = sdf.format(d);
        currentYear = Integer.parseInt(now.split("-")[0]);
        currentMonth = Integer.parseInt(now.split("-")[1]);
        todayDayOfMonth = Integer.parseInt(now.split("-")[2]);
        calendarHelper = new CalendarHelper();
        // 获取当月信息
        computeMonthOffsets(currentYear, currentMonth);
        // 当月的总周数
        currentWeekCount = getWeeksOfMonth();
        // 这个月的周数量
        monthWeekCount = currentWeekCount;
        // 这周是这个月的第几周
        if (firstWeekday == 7) {
            // When the month starts on weekday 7 there are no leading days, so the week index is
            // (day-1)/7+1. For example, day 14 gives 2 and day 15 gives 3.
            todayWeekIndex = ((todayDayOfMonth - 1) / 7) + 1;
        } else {
            // Week 1 holds 7 - firstWeekday days of this month. With firstWeekday 3 it holds days
            // 1 to 4; day 11 gives 11-4=7, a multiple of 7, so 7/7+1 = 2; day 12 gives 8/7+2 = 3.
            if (todayDayOfMonth <= (7 - firstWeekday)) {
                todayWeekIndex = 1;
            } else if ((todayDayOfMonth - (7 - firstWeekday)) % 7 == 0) {
                todayWeekIndex = (todayDayOfMonth - (7 - firstWeekday)) / 7 + 1;
            } else {
                todayWeekIndex = (todayDayOfMonth - (7 - firstWeekday)) / 7 + 2;
            }
        }
        // The first display starts on the week containing today.
        currentWeekIndex = todayWeekIndex;
        todayDay = todayDayOfMonth;
        todayMonth = currentMonth;
        todayYear = currentYear;

    }


    /**
     * Row count for any year and month: leading cells plus month length, divided by 7 and rounded
     * up. With 3 leading cells and 31 days, 34/7 is 4 with remainder, so 5 rows. Also stores the
     * result in weekCount.
     */
    public int getMonthWeekCount(int year, int month) {
        int firstDay = getFirstWeekday(year, month);
        int add = firstDay == 7 ? 0 : firstDay;
        int day = calendarHelper.getDaysOfMonth(calendarHelper.isLeapYear(year), month);
        if ((add + day) % 7 == 0) {
            weekCount = (add + day) / 7;
        } else {
            weekCount = (add + day) / 7 + 1;
        }
        return weekCount;
    }

    // 获取当前周 月份的那周 的日期
    public void normalizeWeekIndex() {
        // Read before any month change, so in the decrement branch it is the first weekday of the
        // month being left.
        int week = getFirstWeekday(currentYear, currentMonth);
        if (currentWeekIndex > monthWeekCount) {
            // 执行递增 比如5-》6
            if (currentMonth + 1 <= 12) {
                // Past the last row the view moves to week 1 of the next month, wrapping December
                // to January of the next year.
                currentMonth++;
            } else {
                currentMonth = 1;
                currentYear++;
            }
            currentWeekIndex = 1;
             monthWeekCount = getMonthWeekCount(currentYear, currentMonth);
        } else if(currentWeekIndex == monthWeekCount){
            //月底
            if(getMonthEndWeekday(currentYear,currentMonth) != 6){
                // 执行递增 比如5-》6
                if (currentMonth + 1 <= 12) {
                    // The last row is shared with the next month unless the month ends on weekday
                    // 6, so it is drawn as the next month's week 1, whose leading cells show this
                    // month's last days.
                    currentMonth++;
                } else {
                    currentMonth = 1;
                    currentYear++;
                }
                currentWeekIndex = 1;
                //更新本月周数
                monthWeekCount = getMonthWeekCount(currentYear, currentMonth);
            }
        }else if (currentWeekIndex < 1) {
            // 执行递减
            if (currentMonth - 1 >= 1) {
                // Below week 1 the view moves to the previous month, wrapping January to December
                // of the previous year.
                currentMonth--;
            } else {
                currentMonth = 12;
                currentYear--;
            }
            monthWeekCount = getMonthWeekCount(currentYear, currentMonth);
            // A non-zero first weekday of the month being left puts the index on the row before
            // the last, otherwise on the last row.
            if (week != 0) {
                currentWeekIndex = monthWeekCount - 1;
            } else {
                currentWeekIndex = monthWeekCount;
            }
        }
    }

    /**
     * 往上一周滑动
     */
    public synchronized void showPreviousWeek() {
        if (currentLayout == pageLayoutA) {
            currentLayout = pageLayoutB;
        } else {
            currentLayout = pageLayoutA;
        }

        this.setInAnimation(prevInAnimation);
        this.setOutAnimation(prevOutAnimation);
        // 递减
        currentWeekIndex--;
        // Normalizes before updateCells, which normalizes again before filling.
        normalizeWeekIndex();
        updateCells();
        showPrevious();
        // currentDateText moves back seven days independently of the grid's month and week fields.
        stepDateBackWeek();
        if (this.onCalendarDateChangedListener != null) {
            this.onCalendarDateChangedListener.onCalendarDateChanged(this.cellYear, this.cellMonth, currentDateText);
        }
    }

    /**
     * Parses currentDateText, subtracts 7*24*60*60*1000 = 604,800,000 ms, which fits in an int,
     * and formats the result back.
     */
    public void stepDateBackWeek() {
        Date d = null;
        try {
            d = dateFormat.parse(currentDateText);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        d = new Date(d.getTime() - 7 * 24 * 60 * 60 * 1000);
        currentDateText = dateFormat.format(d);
    }

    /**
     * 往下一周滑动
     */
    public synchronized void showNextWeek() {
        // Swaps pages the same way as showPreviousWeek so the freshly filled page is the one
        // shown.
        if (currentLayout == pageLayoutA) {
            currentLayout = pageLayoutB;
        } else {
            currentLayout = pageLayoutA;
        }
        this.setInAnimation(nextInAnimation);
        this.setOutAnimation(nextOutAnimation);
        // Unlike the backward path, this passes an index above monthWeekCount on to updateCells,
        // whose normalizeWeekIndex rolls it into the next month.
        currentWeekIndex++;
        updateCells();
        stepDateForwardWeek();
        showNext();
        if (this.onCalendarDateChangedListener != null) {
            this.onCalendarDateChangedListener.onCalendarDateChanged(this.cellYear, this.cellMonth, currentDateText);
        }
    }

    /**
     * Same as stepDateBackWeek but adds the 604,800,000 ms.
     */
    public final void stepDateForwardWeek() {
        Date d = null;
        try {
            d = dateFormat.parse(currentDateText);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        d = new Date(d.getTime() + 7 * 24 * 60 * 60 * 1000);
        currentDateText = dateFormat.format(d);
    }

    /**
     * Builds one page: child 0 is a spacer row with weight 0.5 and a bottom margin of 1.2 ×
     * unitSize, and child 1 is a wrapper with weight 7 holding the week row. getCellLayout depends
     * on that child order.
     */
    public final void buildWeekRows(LinearLayout layout) {
        LinearLayout weekRow = new LinearLayout(this.getContext());
        weekRow.setBackgroundColor(ROW_BACKGROUND_COLOR);
        weekRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.5f);
        unitSize = getResources().getDimension(R.dimen.week_view_cell_size);
        params.setMargins(0, 0, 0, (int) (unitSize * 1.2));
        weekRow.setLayoutParams(params);
        layout.addView(weekRow);

        LinearLayout cellWraper = new LinearLayout(this.getContext());
        cellWraper.setOrientation(LinearLayout.VERTICAL);
        cellWraper.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 7.0F));
        layout.addView(cellWraper);

        // Runs once, so each page has a single week row.
        for (int w = 0; w < 1; w++) {
            // 生成每周的第一个row
            weekRow = new LinearLayout(getContext());
            weekRow.setOrientation(LinearLayout.HORIZONTAL);
            weekRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1));
            cellWraper.addView(weekRow);

            for (int d = 0; d < daysPerWeek; d++) {
                RelativeLayout cellLayout = new RelativeLayout(getContext());
                // Seven equal-weight cells share the row width.
                cellLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
                cellLayout.setPadding(0, 0, 0, 10);
                weekRow.addView(cellLayout);

                // Finds the clicked column in its row and the row in its wrapper; with one row the
                // row index is 0. The key is read from dateKeys when the click happens, so it
                // reflects the last fill.
                cellLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 查找被点击单元格所在的列和行
                        ViewGroup row = (ViewGroup) v.getParent();
                        int cellIndex = 0;
                        for (int i = 0; i < row.getChildCount(); i++) {
                            if (v.equals(row.getChildAt(i))) {
                                cellIndex = i;
                                break;
                            }
                        }
                        ViewGroup rowWrapper = (ViewGroup) row.getParent();
                        int rowIndex = 0;
                        for (int i = 0; i < rowWrapper.getChildCount(); i++) {
                            if (row.equals(rowWrapper.getChildAt(i))) {
                                rowIndex = i;
                                break;
                            }
                        }
                        if (getOnCalendarClickListener() != null) {
                            getOnCalendarClickListener().onCalendarClick(rowIndex, cellIndex,
                                    dateKeys[cellIndex]);
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns the list last passed to setDatelist, or null if none.
     */
    public List<String> getDatelist() {
        return dateList;
    }

    public OnCalendarClickListener getOnCalendarClickListener() {
        return onCalendarClickListener;
    }

    public OnCalendarDateChangedListener getOnCalendarDateChangedListener() {
        return onCalendarDateChangedListener;
    }

    /**
     * 月有多少周
     */
    public int getWeeksOfMonth() {
        int leadingCells = firstWeekday == 7 ? 0 : firstWeekday;
        if ((daysInMonth + leadingCells) % 7 == 0) {
            weekCount = (daysInMonth + leadingCells) / 7;
        } else {
            weekCount = (daysInMonth + leadingCells) / 7 + 1;
        }
        return weekCount;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false here and in the other callbacks keeps the detector from claiming most
        // events, so cells still get their clicks.
        return false;
    }

    /**
     * 滑动
     *
     * @param e1 e1获取手势到的发生时的X,Y坐标
     * @param e2 e2符合拖动条件后的X，Y坐标
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A horizontal move of more than 20 pixels switches the week
        if (e1.getX() - e2.getX() > 20) {
            showNextWeek();
        } else if (e1.getX() - e2.getX() < -20) {
            showPreviousWeek();
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * The detector sees every event before the children, and only a consumed event stops normal
     * dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 将事件传给手势监听器
        if (gestureDetector != null && gestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 获取当月第一天是周几
     */
    public int getFirstWeekday(int year, int month) {
        return calendarHelper.getFirstDayWeekday(year, month);
    }

    /**
     * 获取当月最后一天是周几
     */
    public int getMonthEndWeekday(int year, int month) {
        return calendarHelper.getLastDayWeekday(year, month, calendarHelper.getDaysOfMonth(leapYear, month));
    }

    /**
     * row is the week row, always 0 here; col is 0 to 6; dateTime is the dateKeys entry.
     */
    public interface OnCalendarClickListener {
        void onCalendarClick(int row, int col, String dateTime);
    }

    /**
     * Receives the year and month of column 6 and currentDateText.
     */
    public interface OnCalendarDateChangedListener {
        void onCalendarDateChanged(int year, int month, String dateTime);
    }

    /**
     * Parameters shadow the fields of the same names; the results land in leapYear, daysInMonth,
     * firstWeekday and prevMonthDays.
     */
    public void computeMonthOffsets(int currentYear, int currentMonth) {
        leapYear = calendarHelper.isLeapYear(currentYear);
        daysInMonth = calendarHelper.getDaysOfMonth(leapYear, currentMonth);
        firstWeekday = calendarHelper.getFirstDayWeekday(currentYear, currentMonth);
        prevMonthDays = calendarHelper.getDaysOfMonth(leapYear, currentMonth - 1);
    }

    /**
     * 填充当前周显示的日期
     *
     * @param cellYear
     * @param cellMonth
     * @param weekIndex 当前周数（相对本月而言）
     */
    public void fillWeek(int cellYear, int cellMonth, int weekIndex) {
        for (int i = 0; i < dayLabels.length; i++) {
            // 第一天是星期天
            if (firstWeekday == 7) {
                dayLabels[i] = String.valueOf((i + 1) + (weekIndex - 1) * 7);
            } else {
                if (weekIndex == 1) {   // 首周显示 上一月的最后几天，所以不能直接显示天数
                    // 第一个 前一个月的日期  (前一个月的总天数 - （本月第一天  - (解决数组从零开始)）)
                    if (i < firstWeekday) {
                        dayLabels[i] = String.valueOf(prevMonthDays - (firstWeekday - (i + 1)));
                    } else {
                        dayLabels[i] = String.valueOf(i - firstWeekday + 1);
                    }
                } else {  //非首周
                    //多加1周减去模式日期周发生的天数，再加上日历行周数*7
                    dayLabels[i] = String.valueOf((7 - firstWeekday + 1) + i + (weekIndex - 2) * 7);
                }
            }
            // Year and month come from the fields through getCellYear and getCellMonth; month 3
            // and day "9" give "-03-09".
            dateMonth = getCellMonth(i);
            dateKeys[i] = getCellYear(i) + "-" + (dateMonth < 10 ? "0" + dateMonth : dateMonth)
                    + "-" + (dayLabels[i].length() < 2 ? "0" + dayLabels[i] : dayLabels[i]);
        }
    }

    // 这周是上个月还是下个月的信息
    public int getCellMonth(int index) {
        // The first-day weekday is also the count of leading previous-month cells in week 1.
        int firstWeekdayOfMonth = calendarHelper.getFirstDayWeekday(currentYear, currentMonth);
        // 首周
        if (currentWeekIndex == 1) {
            // 非周日
            if (firstWeekdayOfMonth != 7) {
                if (index < firstWeekdayOfMonth) {
                    return (currentMonth - 1 == 0) ? 12 : currentMonth - 1;
                } else {
                    return currentMonth;
                }
            } else {
                return currentMonth;
            }
        } else { // 其他周数 index不需要判断
            return currentMonth;
        }
    }

    /**
     * The year only drops for leading cells of week 1 when currentMonth is January.
     */
    public int getCellYear(int index) {
        int firstWeekdayOfMonth = calendarHelper.getFirstDayWeekday(currentYear, currentMonth);
        if (currentWeekIndex == 1) {
            if (firstWeekdayOfMonth != 7) {
                if (index < firstWeekdayOfMonth) {
                    return (currentMonth - 1 == 0) ? currentYear - 1 : currentYear;
                } else {
                    return currentYear;
                }
            } else {
                return currentYear;
            }
        } else { // 其他周数 index不需要判断
            return currentYear;
        }
    }

    /**
     * Normalizes the week, reloads month data, fills labels and keys, then styles each cell of
     * currentLayout.
     */
    @SuppressLint("InflateParams")
    public final void updateCells() {
        // 更新当前时间状态
        normalizeWeekIndex();
        computeMonthOffsets(currentYear, currentMonth);

        fillWeek(currentYear, currentMonth, currentWeekIndex);
        // layout wrapper
        View layout;
        for (int dayIndex = 0; dayIndex < dayLabels.length; dayIndex++) {
            cellYear = this.getCellYear(dayIndex);
            cellMonth = this.getCellMonth(dayIndex);
            cellDay = this.dayLabels[dayIndex];

            // A tag layout is inflated on each pass but attached only to an empty cell; otherwise
            // the cell's existing child 0 is reused.
            layout = layoutInflater.inflate(R.layout.week_view_text_tag, null);
            final RelativeLayout cell = getCellLayout(0, dayIndex);
            cell.setGravity(Gravity.CENTER);
            if (cell.getChildCount() > 0) {
                layout = cell.getChildAt(0);
            } else {
                cell.addView(layout);
            }
            // Year, month and day with no separators, the form dateList entries are matched
            // against.
            String date = cellYear + "" + (cellMonth < 10 ? "0" + cellMonth : cellMonth + "")
                    + "" + (cellDay.length() < 2 ? "0" + cellDay : cellDay + "");

            ImageView point = (ImageView) layout.findViewById(R.id.iv_icon);
            if (getDatelist() != null) {
                if (getDatelist().contains(date)) {
                    point.setVisibility(VISIBLE);
                } else {
                    point.setVisibility(INVISIBLE);
                }
            } else {
                point.setVisibility(INVISIBLE);
            }

            TextView dayView = (TextView) layout.findViewById(R.id.tv_day);
            dayView.setText(this.dayLabels[dayIndex]);
            // The today cell shows "今" in white on the today background instead of its number.
            if (this.cellYear == this.todayYear && this.cellMonth == this.todayMonth
                    && this.dayLabels[dayIndex].equals("" + todayDay)) {
                dayView.setText("今");
                dayView.setTextColor(Color.WHITE);
                dayView.setBackgroundResource(R.mipmap.bg_today);
                point.setImageResource(R.mipmap.point);
            } else {
                dayView.setTextColor(DAY_TEXT_COLOR);
                dayView.setBackgroundColor(Color.TRANSPARENT);
            }

            // A dateBackgroundMap hit overrides the today styling; other non-today cells get the
            // plain dot image back.
            if (dateBackgroundMap.get(dateKeys[dayIndex]) != null) {
                dayView.setTextColor(Color.WHITE);
                dayView.setBackgroundResource(dateBackgroundMap.get(dateKeys[dayIndex]));
                point.setImageResource(R.mipmap.bg_today);
            } else if (!(this.cellYear == this.todayYear && this.cellMonth == this.todayMonth
                    && this.dayLabels[dayIndex].equals("" + todayDay))) {
                point.setImageResource(R.mipmap.point);
            }
            // Each cell goes through the marker step, which adds or removes the icon in child 1.
            updateCellMarker(cell, dayIndex);
        }
    }

    /**
     * Child 0 is the day tag and child 1 the optional icon; an icon is added only when missing and
     * removed when the label has none, so an existing icon keeps its image.
     */
    public final void updateCellMarker(RelativeLayout cell, int dayIndex) {
        final int childCount = cell.getChildCount();
        if (dateIconMap.get(dayLabels[dayIndex]) != null) {
            if (childCount < 2) {
                RelativeLayout.LayoutParams paramsEvent = new RelativeLayout.LayoutParams((int) (unitSize * 0.7),
                        (int) (unitSize * 0.7));
                paramsEvent.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                paramsEvent.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                paramsEvent.setMargins(0, 0, 1, 1);

                ImageView cellMarker = new ImageView(getContext());
                cellMarker.setImageResource(dateIconMap.get(dayLabels[dayIndex]));
                cellMarker.setLayoutParams(paramsEvent);
                cellMarker.setBackgroundResource(R.drawable.cybergod);
                cell.addView(cellMarker);
            }
        } else {
            if (childCount > 1) {
                cell.removeView(cell.getChildAt(1));
            }
        }
    }

    /**
     * Child 1 of the page is the wrapper, and only row 0 exists in it.
     */
    public final RelativeLayout getCellLayout(int atRow, int atColumn) {
        LinearLayout currentWeekRow = (LinearLayout) ((LinearLayout) currentLayout.getChildAt(1)).getChildAt(atRow);
        return (RelativeLayout) currentWeekRow.getChildAt(atColumn);
    }

    /**
     * Takes effect on the next updateCells.
     */
    public void setDatelist(List<String> datelist) {
        dateList = datelist;
    }

    public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
        this.onCalendarClickListener = onCalendarClickListener;
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener onCalendarDateChangedListener) {
        this.onCalendarDateChangedListener = onCalendarDateChangedListener;
    }

    /**
     * Asks the parent not to intercept, so horizontal flings stay with this view, and returns
     * false so cells still get touches.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return false;//false将事件向下传递；true拦截
    }

    /**
     * Touches not consumed by a child reach the detector here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);// 让GestureDetector响应touch事件
    }
}
