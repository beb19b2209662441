/*
 * Shows a month calendar of news conferences and the articles for a chosen day. Days returned by
 * the server, within a window around a reference date, are handed to the KCalendar as its date
 * list. Tapping a day loads that day's articles into a list, and tapping an article opens the
 * detail screen. onCreate works out today's date, fills the picker's year and month lists and
 * starts both requests, then reads the selected date from DateUtil for the title. initData finds
 * the views and wires the calendar, picker and list listeners. Choosing a month, flipping months
 * or tapping a day in an adjacent month all lead to loadDateRange, whose results build up in
 * dateList.
 */
package com.caldefen.app.ui.conference;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.caldefen.app.util.DateUtil;
import com.caldefen.app.util.ToastUtil;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import app.ui.adapter.ArticleListAdapter;

import com.google.gson.reflect.TypeToken;
import com.caldefen.app.R;
import com.caldefen.app.model.bean.ArticleBean;
import com.caldefen.app.model.object.StringDateItem;
import com.caldefen.app.model.object.TelegraphItem;
import com.caldefen.app.navbar.AppNavbarView;
import com.caldefen.app.navbar.BaseAppNavbarActivity;
import com.caldefen.app.ui.view.KCalendar;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CalendarActivity extends BaseAppNavbarActivity implements View.OnClickListener {
    private Context context;
    private KCalendar calendar;
    private ListView listView;
    /**
     * Year choices for the picker, filled in onCreate with the twenty years from ten before the
     * current year to nine after it, so index 10 is the current year.
     */
    private ArrayList<Integer> yearList = new ArrayList<>();
    /**
     * Month choices 1 to 12, so a month's index is its number minus one.
     */
    private ArrayList<Integer> monthList = new ArrayList<>();

    // 日期格式
    SimpleDateFormat dateFormat;
    // 当前日期
    Date today;
    // 当前日期
    String todayString;
    // 当前日期
    String currentDateString;
    int currentYear;
    int currentMonth;

    // 当前选择的日期
    private int selectedYear;
    private int selectedMonth;
    private String selectedDate=null;

    /**
     * Positions the picker opens at; showDatePicker overwrites them with the last choice so the
     * next opening starts there.
     */
    private int yearIndex = 10;
    private int monthIndex = 0;

    private ArticleListAdapter adapter;
    private ArrayList<ArticleBean> articles;
    private ImageView emptyView;
    /**
     * Every conference day received so far; loadDateRange only adds to it, skipping duplicates,
     * and nothing clears it, so dates from earlier windows stay in the list passed to the
     * calendar.
     */
    private ArrayList<String> dateList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_calendar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = this;
        today = new Date();
        dateList = new ArrayList<>();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
        todayString = dateFormat.format(today);
        currentDateString = dateFormat.format(today);
        // The yyyy-MM-dd form means splitting on '-' gives year, month and day; a month part of
        // "03" parses to 3.
        currentYear = Integer.parseInt(currentDateString.split("-")[0]);
        currentMonth = Integer.parseInt(currentDateString.split("-")[1]);

        // 选择器的初始位置（列表下标）
        yearIndex = 10;
        // Points the picker at the current month in monthList, e.g. month 3 gives index 2.
        monthIndex = currentMonth - 1;

        // The upper bound is exclusive, so the last year added is currentYear + 9.
        for (int i = currentYear - 10; i < currentYear + 10; i++) {
            yearList.add(i);
        }
        for (int i = 1; i < 13; i++) {
            monthList.add(i);
        }
        // Both requests use today's date; their callbacks use calendar, adapter and emptyView,
        // which initData assigns.
        loadDateRange(currentDateString);
        loadDayArticles(currentDateString);

        // The title and the initially marked day come from DateUtil's date rather than from today.
        selectedDate = DateUtil.getDate();
        if (selectedDate != null) {
            // The year is the text before the first '-', and the month is the text between the
            // first and last '-', so a month part of "07" gives 7.
            selectedYear = Integer.parseInt(selectedDate.substring(0, selectedDate.indexOf("-")));
            selectedMonth = Integer.parseInt(selectedDate.substring(selectedDate.indexOf("-") + 1, selectedDate.lastIndexOf("-")));
        }
        super.onCreate(savedInstanceState);

        navbar.setTitle(selectedYear+"年" + selectedMonth + "月");
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void showDatePicker() {
        OptionsPickerBuilder pvTime = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View view) {
                // options1 and options2 are indices into yearList and monthList, e.g. options1 10
                // with options2 0 selects the current year, month 1.
                int year = yearList.get(options1);
                int month = monthList.get(options2);

                yearIndex = options1;
                monthIndex = options2;
                String result = year + "年" + month+"月";
                ToastUtil.show(context, result);
                navbar.setTitle(result);

                // After moving the calendar, the date window is reloaded around the 15th of the
                // chosen month; the month is not zero-padded, so month 4 yields a string ending
                // "-4-15".
                calendar.jumpToMonth(year, month);
                loadDateRange(year + "-" + month +"-15");
            }
        });
        pvTime.setTitleText("选择日期");
        pvTime.setSubmitColor(getResources().getColor(R.color.conf_picker_submit));
        pvTime.setCancelColor(getResources().getColor(R.color.conf_picker_cancel));
        pvTime.setContentTextSize(20);

        OptionsPickerView pvOptions = pvTime.build();
        // No third list is passed, so the picker has just the year and month columns.
        pvOptions.setNPicker(yearList, monthList, null);
        pvOptions.setSelectOptions(yearIndex, monthIndex);
        pvOptions.show();
    }

    private void loadDateRange(String currentDate) {
        Map<String, Object> params = new HashMap<>();
        // The window spans offsets of -30 and +30 from currentDate, as computed by
        // DateUtil.offsetDate.
        params.put("begin_date", DateUtil.offsetDate(currentDate, -30));
        params.put("end_date", DateUtil.offsetDate(currentDate, 30));

        RequestHelper.sendGet(ApiUrls.newsConferenceDaysUrl
                , params
                , new JsonResultHandler<StringDateItem>() {
                    @Override
                    public void onHttpSuccess(StringDateItem responseObj) {
                        // Only a 200 code with non-null data updates the calendar; any other
                        // response changes nothing.
                        if (responseObj.code == 200 && responseObj.getData() != null) {
                            // contains is a linear scan of the list, so each date is kept once
                            // however often windows overlap.
                            for (String date : responseObj.getData())
                                if (!dateList.contains(date)) {
                                    dateList.add(date);
                                }
                            // The whole accumulated list is handed over and the calendar redrawn,
                            // not just the dates from this response.
                            calendar.setDatelist(dateList);
                            calendar.refreshDates();
                        }
                    }

                    @Override
                    public Type getDataType() {
                        return new TypeToken<StringDateItem>() {
                        }.getType();
                    }

                    @Override
                    public void onHttpFailure(int statusCode, String errorMsg) {
                        ToastUtil.show(context, errorMsg);
                    }
                });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        ToastUtil.show(context, selectedYear + "年" + selectedMonth + "月");
        listView = (ListView) contentContainer.findViewById(R.id.listView);
        calendar = (KCalendar) contentContainer.findViewById(R.id.calendar);
        // Opens the calendar on the month of the date parsed in onCreate and marks that day as
        // selected.
        calendar.showMonth(selectedYear, selectedMonth);
        calendar.markDate(
                selectedDate,
                R.drawable.conf_day_selected);
        calendar.setshow_TYPE(1);
        navbar.setTitleClickListerner(new AppNavbarView.NavbarClickListener() {
            @Override
            public void onClick2(View v) {
                showDatePicker();
            }
        });
        navbar.setTitleImage(R.drawable.conf_title_arrow);

        calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
            @Override
            public void onDateClick(int Y, int M, String dateStr) {
                // dateStr is in year-month-day form; its month goes into a local that shadows the
                // field, so the selectedMonth field keeps its onCreate value.
                selectedDate = dateStr;
                int selectedMonth = Integer.parseInt(dateStr.substring(dateStr.indexOf("-") + 1, dateStr.lastIndexOf("-")));
                // When the tapped day belongs to the month before or after the one shown, the
                // calendar flips instead of marking. The -11 cases cover the year boundary: with
                // month 1 shown and month 12 tapped, 1 - 12 = -11, so lastMonth runs.
                if((calendar.getCalendarMonth() - selectedMonth == 1) //上一个月（含跨年）
                        ||(calendar.getCalendarMonth() - selectedMonth == -11)){
                    calendar.lastMonth();
                }
                else if((selectedMonth - calendar.getCalendarMonth() == 1) //下一个月（含跨年）
                        ||(selectedMonth - calendar.getCalendarMonth() == -11)){
                    calendar.nextMonth();
                } else {
                    calendar.clearMarks();
                    calendar.markDate(
                            dateStr,
                            R.drawable.conf_day_selected);
                }

                // Articles load for the tapped day whichever branch ran.
                loadDayArticles(dateStr);
            }
        });

        calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
            @Override
            public void onDateChanged(int y, int m, String date) {

                navbar.setTitle(y + "年" + m + "月");
                // The date arrives with 年, 月 and 日 markers; replacing them gives year-month-day
                // form, e.g. "Y年3月1日" becomes "Y-3-1", the form loadDateRange hands to
                // DateUtil.offsetDate.
                date = date.replace("年","-").replace("月","-").replace("日","");
                loadDateRange(date);
            }
        });

        emptyView = findViewById(R.id.empty_image);

        listView = (ListView) contentContainer.findViewById(R.id.listView);
        // 消息适配器
        adapter = new ArticleListAdapter(context, null);
        // 装载数据
        listView.setAdapter(adapter);

        // The adapter starts with no articles and is filled by loadDayArticles.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ConfereceDetailActivity.class);
                // position indexes articles, the list most recently set on the adapter by
                // loadDayArticles, and this list has no header views to offset it.
                intent.putExtra("detailinfo", articles.get(position));
                startActivity(intent);
            }
        });
    }


    @Override
    public void onClick(View v) {
    }

    /**
     * Fetches the articles for one day and replaces the list's contents with them.
     */
    private void loadDayArticles(String date) {
        Map<String, Object> params = new HashMap<>();
        params.put("day", date);

        RequestHelper.sendGet(ApiUrls.dayNewsConferencesUrl
                        + "/"
                , params
                , new JsonResultHandler<TelegraphItem>() {
                    @Override
                    public void onHttpSuccess(TelegraphItem responseObj) {
                        if (responseObj.code == 200 && responseObj.getData() != null) {

                            // The empty image is hidden first and shown again only when the day
                            // has no articles; after a failed or non-200 response, the list and
                            // the image stay as they were.
                            emptyView.setVisibility(View.GONE);

                            articles = responseObj.getData();

                            adapter.setArticles(articles);


                            if(articles.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public Type getDataType() {
                        return new TypeToken<TelegraphItem>() {
                        }.getType();
                    }

                    @Override
                    public void onHttpFailure(int statusCode, String errorMsg) {
                        ToastUtil.show(context, errorMsg);
                    }
                });
    }
}
