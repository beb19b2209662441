/*
 * Shows one company's risk details, identified by the party id in the launching extras. onCreate
 * reads the extras and the stored user id, then starts three requests: today's risk points (name,
 * follow state, tags, rating), the newest public-sentiment alarm, and the bond risks, which fill a
 * list whose rows scroll sideways together. initData looks up the views, registers the list
 * header's scroll row and builds four tab fragments in a ViewPager. Tab clicks and page swipes
 * both go through selectTab, so the pager and the indicators stay in step. The follow button posts
 * a follow request and turns green and disabled once the server answers "00000".
 */
package com.caldefen.app.ui.hongan;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import com.caldefen.app.util.ActivityNavigator;
import app.prefs.UserPrefs;
import core.common.app.widget.dialog.LineBarChartSelectDialog;

import com.google.gson.reflect.TypeToken;
import com.caldefen.app.R;
import com.caldefen.app.navbar.BaseAppNavbarActivity;
import com.caldefen.app.ui.adapter.NewsFragmentPagerAdapter;
import com.caldefen.app.ui.hongan.model.AlarmlabelBean;
import com.caldefen.app.ui.hongan.model.CompBondRiskBean;
import com.caldefen.app.ui.hongan.model.CompTodayRiskPointBean;
import com.caldefen.app.ui.hongan.model.HonganMainNewsBean;
import com.caldefen.app.ui.hongan.model.HonganMainNewsItem;
import com.caldefen.app.ui.view.CHScrollView;
import com.caldefen.app.ui.view.MyViewGroup;
import com.caldefen.app.ui.view.NonScrollListView;
import com.caldefen.app.ui.view.RatingBar;
import com.caldefen.app.ui.workstation.WebViewActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HonganDetailActivity extends BaseAppNavbarActivity implements View.OnClickListener {

    /**
     * Read from the extra "Search_Flag" (default 0) and sent unchanged as Search_Flag in the
     * today-risk request.
     */
    public int searchFlag = 0 ;
    public Context context;
    public TextView disclaimerView;
    public TextView compNameView;
    public ImageView addButton;
    public TextView normalEvaluationView;
    public RatingBar ratingBar;
    public LinearLayout todayRiskContainer;
    public RelativeLayout alarmLayout;
    public TextView alarmDateView;
    public TextView alarmTitleView;
    public TextView moreView;
    public LinearLayout alarmLabelContainer;
    public ImageView moreButton;
    public LinearLayout listContainer;
    public NonScrollListView bondListView;
    public ViewPager contentPager;

    /**
     * Key of every request, sent as party_id, PARTY_ID or Party_Id depending on the endpoint, and
     * passed to each tab fragment and to the news list screen.
     */
    public String partyId = "";
    /**
     * Filled from UserPrefs in onCreate and sent as "Uid" by followCompany and
     * loadTodayRiskPoints.
     */
    public String userId = "" ;
    public String secShortName = "" ;
    public String tickerSymbol = "" ;

    /**
     * Starts empty and is replaced as a whole by loadBondRisks, so it may become null if the
     * response carries no data; refreshBondList treats null like empty.
     */
    public ArrayList<CompBondRiskBean.Data> bondRiskList = new ArrayList<CompBondRiskBean.Data>();

    public NewsFragmentPagerAdapter pagerAdapter;
    /**
     * Horizontally scrolling rows: the list header's row is added first in initData, then each row
     * passed through BondAdapter.getView. addScrollView aligns each new entry with the last one.
     */
    public List<CHScrollView> scrollViews = new ArrayList<CHScrollView>();
    /**
     * The one entry that syncScroll leaves where it is.
     */
    public HorizontalScrollView excludedScrollView;
    /**
     * After selectTab, exactly one of these four is visible when the index is 0 to 3.
     */
    public View firstTabIndicator;
    public View secondTabIndicator;
    public View thirdTabIndicator;
    public View fourthTabIndicator;

    /**
     * Fragment order is the tab order, so page index N matches tab_(N+1).
     */
    public ArrayList<Fragment> fragments = new ArrayList<Fragment>();


    @Override
    public void onClick(View v) {
        // A single listener for every view that initData registers, dispatched by view id.
        switch (v.getId()) {
            case R.id.title_backBtn:
                finish();
                break;
            case R.id.title_searchBtn:
                ActivityNavigator.startActivity(this, HonganSearchMainActivity.class);
                break;
            case R.id.comp_add_btn:
                followCompany();
                break;
            case R.id.evaluation_disclaimer:
                // The disclaimer page opens in WebViewActivity with a fixed title and
                // ApiUrls.disclaimerUrl.
                Bundle infoBundle = new Bundle();
                infoBundle.putString("cname", "红岸免责说明");
                infoBundle.putString("url", ApiUrls.disclaimerUrl);
                ActivityNavigator.startActivity(context, WebViewActivity.class, infoBundle);
                break;
            case R.id.more_attention_news:
                // Passes the party id and short name under the same keys that onCreate reads from
                // this activity's own extras.
                Bundle moreBundle = new Bundle();
                moreBundle.putString("party_id",partyId);
                moreBundle.putString("Sec_Short_Name",secShortName);
                ActivityNavigator.startActivity(context, HonganNewsListActivity.class, moreBundle);
                break;
            case R.id.more_bond_risk:
                // The dialog is built with the literal argument 4 and shown against moreButton.
                LineBarChartSelectDialog moreDialg = new LineBarChartSelectDialog(context, 4);
                moreDialg.setClickedView(moreButton);
                // The dialog is anchored to the "more" button, 35 pixels higher.
                moreDialg.setOffsetY(-35);
                moreDialg.show();
                break;

            // 财务异常
            case R.id.tab_1:
                // Each tab_N selects page N-1, the same path a swipe takes through onPageSelected.
                selectTab(0);
                break;
            case R.id.tab_2:
                selectTab(1);
                break;
            case R.id.tab_3:
                selectTab(2);
                break;
            case R.id.tab_4:
                selectTab(3);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the follow request with upper-case keys, sending secShortName as PARTY_FULL_NAME. The
     * reply is parsed as HonganMainNewsItem and only its code is read. A failure leaves the button
     * unchanged and enabled, so it can be tapped again.
     */
    public final void followCompany(){
        Map<String, Object> bodyMap = new HashMap<String, Object>() ;
        bodyMap.put("PARTY_ID", partyId) ;
        bodyMap.put("Uid", userId) ;
        bodyMap.put("PARTY_FULL_NAME", secShortName) ;
        bodyMap.put("TICKER_SYMBOL", tickerSymbol) ;

        RequestHelper.sendPost(ApiUrls.concernCompUrl, bodyMap, new JsonResultHandler<HonganMainNewsItem>() {
            @Override
            public void onHttpSuccess(HonganMainNewsItem bean) {
                // Only the code "00000" counts as success, as in the other three requests. Success
                // gives the button the same green, disabled state that showTodayRisk sets for a
                // company that is already followed.
                if (bean.getCode().equals("00000")){
                    addButton.setImageResource(R.mipmap.icon_collectiongreen);
                    addButton.setEnabled(false);
                }
            }

            @Override
            public void onHttpFailure(int code, String msg) {

            }

            @Override
            public Type getDataType() {
                return new TypeToken<HonganMainNewsItem>() {
                }.getType();
            }
        });
    }

    /**
     * GET with party_id, Uid, Sec_Short_Name and Search_Flag. A successful reply's data goes to
     * showTodayRisk, which fills the header, follow state, tags and rating.
     */
    public void loadTodayRiskPoints(){
        Map<String, Object> bodyMap = new HashMap<String, Object>() ;
        bodyMap.put("party_id", partyId) ;
        bodyMap.put("Uid", userId) ;
        bodyMap.put("Sec_Short_Name", secShortName) ;
        bodyMap.put("Search_Flag", searchFlag) ;

        RequestHelper.sendGet(ApiUrls.queryCompTodayRiskPointUrl, bodyMap, new JsonResultHandler<CompTodayRiskPointBean>() {
            @Override
            public void onHttpSuccess(CompTodayRiskPointBean bean) {
                if (bean.getCode().equals("00000")){
                    showTodayRisk(bean.getData());
                }
            }

            @Override
            public void onHttpFailure(int code, String msg) {

            }

            @Override
            public Type getDataType() {
                return new TypeToken<CompTodayRiskPointBean>() {
                }.getType();
            }
        });
    }

    /**
     * Asks for page 1 with page size 1, so only the newest alarm is fetched. The total row count
     * goes along so showAlarm can decide whether a "more" link makes sense.
     */
    public void loadAlarmNews(){
        Map<String, Object> bodyMap = new HashMap<String, Object>() ;
        bodyMap.put("Party_Id", partyId) ;
        bodyMap.put("PageNo", 1) ;
        bodyMap.put("PageSize", 1) ;
        RequestHelper.sendGet(ApiUrls.queryPubSentimentRiskUrl, bodyMap, new JsonResultHandler<HonganMainNewsItem>() {
            @Override
            public void onHttpSuccess(HonganMainNewsItem bean) {
                if (bean.getCode().equals("00000")){
                    // A null or empty list changes nothing, so alarmLayout keeps whatever
                    // visibility the layout gives it.
                    if (bean.getData() != null && bean.getData().size() > 0){
                        // For example, a total of 1 hides the "more" link, while a total of 5
                        // keeps it.
                        showAlarm(bean.getData().get(0), bean.getTotalRowsCount() );
                    }
                }
            }

            @Override
            public void onHttpFailure(int code, String msg) {

            }

            @Override
            public Type getDataType() {
                return new TypeToken<HonganMainNewsItem>() {
                }.getType();
            }
        });
    }

    /**
     * Requests only page 1 with page size 100, so the list asks for at most 100 rows.
     */
    public final void loadBondRisks(){
        Map<String, Object> bodyMap = new HashMap<String, Object>() ;
        bodyMap.put("Party_Id", partyId) ;
        bodyMap.put("PageNo", 1) ;
        bodyMap.put("PageSize", 100) ;
        RequestHelper.sendGet(ApiUrls.queryCompBondRiskUrl, bodyMap, new JsonResultHandler<CompBondRiskBean>() {
            @Override
            public void onHttpSuccess(CompBondRiskBean bean) {
                if (bean.getCode().equals("00000")){
                    bondRiskList = bean.getData();
                    refreshBondList() ;
                }
            }

            @Override
            public void onHttpFailure(int code, String msg) {

            }

            @Override
            public Type getDataType() {
                return new TypeToken<CompBondRiskBean>() {
                }.getType();
            }
        });
    }

    /**
     * Builds the four pages: a financial-anomaly fragment, two bar charts of type 0 for the
     * categories CRISIS and FRAUD, and a bar chart of type 1 with no category. Each gets partyId
     * in its arguments, so partyId must already be set. contentPager must already be found, which
     * is why initData calls this last.
     */
    public final void initTabFragments(){
        Fragment f1 = new CompFinaAbnormalFragment() ;
        Bundle b1 = new Bundle();
        b1.putString("Party_Id", partyId);
        f1.setArguments(b1);
        fragments.add(f1);

        Fragment f2 = new BarChartFragment();
        Bundle b2 = new Bundle();
        b2.putInt("type", 0);
        b2.putString("Party_Id", partyId);
        b2.putString("Fina_Category", "CRISIS");
        f2.setArguments(b2);
        fragments.add(f2);

        Fragment f3 = new BarChartFragment();
        Bundle b3 = new Bundle();
        b3.putInt("type", 0);
        b3.putString("Party_Id", partyId);
        b3.putString("Fina_Category", "FRAUD");
        f3.setArguments(b3);
        fragments.add(f3);

        Fragment f4 = new BarChartFragment();
        Bundle b4 = new Bundle();
        b4.putInt("type", 1);
        b4.putString("Party_Id", partyId);
        f4.setArguments(b4);
        fragments.add(f4);

        pagerAdapter = new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        contentPager.setAdapter(pagerAdapter);
        // Routes swipes to selectTab so the indicators follow the visible page.
        contentPager.setOnPageChangeListener(pageChangeListener);
    }

    public void refreshBondList(){
        // Both null and empty hide the whole block, header included, and no adapter is set. For a
        // non-empty list, a new adapter is built each time because the adapter reads bondRiskList
        // live from the field.
        if (bondRiskList == null || bondRiskList.size() == 0) {
            listContainer.setVisibility(View.GONE);
            return;
        } else {
            listContainer.setVisibility(View.VISIBLE);
        }

        BondAdapter bondAdapter = new BondAdapter() ;
        bondListView.setAdapter(bondAdapter);
    }

    /**
     * 横向滑动监听
     */
    public void syncScroll(int lastX, int lastY, int newX, int newY) {
        // 同步ScrollView滚动位置
        for (CHScrollView scrollView : scrollViews) {
            if (excludedScrollView != scrollView)
                scrollView.smoothScrollTo(lastX, lastY);
        }
    }

    /**
     * 登记横向滚动的行，新行滚到与上一行相同的横向位置
     */
    public void addScrollView(CHScrollView scrollView) {
        // With no rows registered yet there is nothing to align to, so the first entry is simply
        // added. In practice that first entry is the header row from initData.
        if (!scrollViews.isEmpty()) {
            int size = scrollViews.size();
            CHScrollView lastScrollView = scrollViews.get(size - 1);
            final int lastScrollX = lastScrollView.getScrollX();
            if (lastScrollX != 0) {
                // The scroll is posted to the list's queue, so it runs after getView returns and
                // the row is laid out; scrolling a view before layout may have no effect. For
                // example, if the last row sits at x=120, the new row is moved to 120 on the next
                // pass. An offset of 0 posts nothing.
                bondListView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(lastScrollX, 0);
                    }
                });
            }
        }
        scrollViews.add(scrollView);
    }

    /**
     * Fills the company header from today's risk data. The follow state, the tag cloud and the
     * rating are each handled separately below.
     */
    public void showTodayRisk(CompTodayRiskPointBean.Data data){
        compNameView.setText(data.getComp_name());
        // Already followed: gives the button the same state a successful followCompany sets.
        if (data.isIs_added()){
            addButton.setImageResource(R.mipmap.icon_collectiongreen);
            addButton.setEnabled(false);
        }

        if (data.getToday_risk_point() != null && data.getToday_risk_point().size() > 0){
            todayRiskContainer.setVisibility(View.VISIBLE);
            // Clears earlier tags first, so a repeated call replaces the tag cloud instead of
            // stacking a second one.
            todayRiskContainer.removeAllViews();

            MyViewGroup myViewGroup = new MyViewGroup(context);

            for (AlarmlabelBean item : data.getToday_risk_point()){
                View view = View.inflate(context, R.layout.label_attention_desc, null);
                TextView tagView = (TextView) view.findViewById(R.id.alarm_label);
                tagView.setText(item.getAlarm_label());

                // "严重" and "风险" get the red background_2 style; every other rating, including
                // unknown ones, gets the green background_1 style.
                if (item.getAlarm_rat().equals("严重") || item.getAlarm_rat().equals("风险")){
                    tagView.setBackgroundResource(R.mipmap.background_2);
                    tagView.setTextColor(context.getResources().getColor(R.color.red));
                } else {
                    tagView.setBackgroundResource(R.mipmap.background_1);
                    tagView.setTextColor(context.getResources().getColor(R.color.green));
                }

                myViewGroup.addView(view);
            }

            todayRiskContainer.addView(myViewGroup);
        } else {
            todayRiskContainer.setVisibility(View.GONE);
        }


        // "正常" hides the stars and shows the normal-evaluation text. "提示", "关注" and "高危" give 1, 2
        // and 3 stars. Any other value leaves the rating bar as it was.
        if (data.getToday_risk_evaluation().equals("正常")){
            ratingBar.setVisibility(View.GONE);
            normalEvaluationView.setVisibility(View.VISIBLE);
        } else if(data.getToday_risk_evaluation().equals("提示")){
            ratingBar.setStar(1f);
        } else if (data.getToday_risk_evaluation().equals("关注")){
            ratingBar.setStar(2f);
        } else if(data.getToday_risk_evaluation().equals("高危")){
            ratingBar.setStar(3f);
        }
    }

    /**
     * bean is final because the click listener below captures it to open its alarm_url. The alarm
     * block is made visible before it is filled.
     */
    public final void showAlarm(final HonganMainNewsBean bean, int totalSize){
        alarmLayout.setVisibility(View.VISIBLE);
        alarmDateView.setText(bean.getAlarm_date());
        alarmTitleView.setText(bean.getAlarm_title());
        // With fewer than 2 alarms in total there is nothing beyond the one shown, so the "more"
        // link is hidden.
        if (totalSize < 2){
            moreView.setVisibility(View.GONE);
        }

        // Builds the tags with the same red/green rule as showTodayRisk, after clearing the old
        // ones.
        if (bean.getAlarm_label() != null && bean.getAlarm_label().size() > 0){
            alarmLabelContainer.setVisibility(View.VISIBLE);
            alarmLabelContainer.removeAllViews();

            MyViewGroup myViewGroup = new MyViewGroup(context);

            for (AlarmlabelBean item : bean.getAlarm_label()){
                View view = View.inflate(context, R.layout.label_attention_desc, null);
                TextView tagView = (TextView) view.findViewById(R.id.alarm_label);
                tagView.setText(item.getAlarm_label());

                if (item.getAlarm_rat().equals("严重") || item.getAlarm_rat().equals("风险")){
                    tagView.setBackgroundResource(R.mipmap.background_2);
                    tagView.setTextColor(context.getResources().getColor(R.color.red));
                } else {
                    tagView.setBackgroundResource(R.mipmap.background_1);
                    tagView.setTextColor(context.getResources().getColor(R.color.green));
                }

                myViewGroup.addView(view);
            }

            alarmLabelContainer.addView(myViewGroup);
        } else {
            alarmLabelContainer.setVisibility(View.GONE);
        }

        // Each call replaces the listener, so a click opens the latest shown alarm's page under
        // the title "详情".
        alarmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("cname", "详情");
                bundle.putString("url", bean.getAlarm_url());
                ActivityNavigator.startActivity(context, WebViewActivity.class, bundle);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // context is used by the dialogs, the tag views and BondAdapter, so it is set before
        // anything else.
        context = this;
        Bundle bundle = getIntent().getExtras(); // 根据Inten获取Bundle，然后获取其中的值
        // The extras are read before super.onCreate, so partyId already holds its value when
        // initTabFragments copies it into the fragment arguments.
        partyId = bundle.getString("party_id");
        secShortName = bundle.getString("Sec_Short_Name");
        searchFlag = bundle.getInt("Search_Flag", 0);
        // The launchers pass the ticker symbol under "code"; it is sent as TICKER_SYMBOL when
        // following the company.
        tickerSymbol = bundle.getString("code") ;

        // The stored user id is read here and later sent as "Uid".
        UserPrefs userPrefs = new UserPrefs(context);
        userId = userPrefs.getUid();
        super.onCreate(savedInstanceState);

        // The three requests start after super.onCreate, and their success callbacks write to
        // views that initData looks up.
        loadTodayRiskPoints();
        loadAlarmNews();
        loadBondRisks();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_hongandetail;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initData(Bundle bundle) {
        // The base navbar is hidden; this layout's own back and search buttons take its place and
        // are routed through onClick.
        navbar.setVisibility(View.GONE);
        findViewById(R.id.title_backBtn).setOnClickListener(this);
        findViewById(R.id.title_searchBtn).setOnClickListener(this);

        compNameView = (TextView) findViewById(R.id.comp_name);
        addButton = (ImageView) findViewById(R.id.comp_add_btn);
        addButton.setOnClickListener(this);

        disclaimerView = (TextView) findViewById(R.id.evaluation_disclaimer);
        disclaimerView.setOnClickListener(this);
        disclaimerView.setText(Html.fromHtml("<u>免责声明</u>"));

        normalEvaluationView = (TextView) findViewById(R.id.normal_evaluation) ;
        ratingBar = (RatingBar) findViewById(R.id.ratingbar) ;
        ratingBar.setClickable(false);
        todayRiskContainer = (LinearLayout) findViewById(R.id.today_risk_container) ;

        alarmLayout = (RelativeLayout) findViewById(R.id.last_alarm) ;
        alarmDateView = (TextView) findViewById(R.id.attention_alarm_date) ;
        alarmTitleView = (TextView) findViewById(R.id.attention_alarm_desc) ;

        alarmLabelContainer = (LinearLayout) findViewById(R.id.ll_label) ;
        moreView = (TextView) findViewById(R.id.more_attention_news);
        moreView.setOnClickListener(this) ;

        moreButton = (ImageView) findViewById(R.id.more_bond_risk) ;
        moreButton.setOnClickListener(this);

        listContainer = (LinearLayout) findViewById(R.id.list_container) ;
        bondListView = (NonScrollListView) findViewById(R.id.list_view);
        // The header is inflated without a parent and added with addHeaderView. Its scroll row
        // goes into scrollViews first, so the first bond row aligns with the header.
        View bondListHead = LayoutInflater.from(this).inflate(R.layout.bond_index_title_more, null);
        CHScrollView headScrollView = (CHScrollView) bondListHead.findViewById(R.id.header_scroll);
        scrollViews.add(headScrollView);
        bondListView.addHeaderView(bondListHead);

        LinearLayout tabsContainer = (LinearLayout) this.findViewById(R.id.peration_analysis_header);
        contentPager = (ViewPager) findViewById(R.id.viewpager) ;
        findViewById(R.id.tab_1).setOnClickListener(this);
        findViewById(R.id.tab_2).setOnClickListener(this);
        findViewById(R.id.tab_3).setOnClickListener(this);
        findViewById(R.id.tab_4).setOnClickListener(this);

        firstTabIndicator = findViewById(R.id.tab_indicator_1) ;
        secondTabIndicator = findViewById(R.id.tab_indicator_2) ;
        thirdTabIndicator = findViewById(R.id.tab_indicator_3) ;
        fourthTabIndicator = findViewById(R.id.tab_indicator_4) ;


        // Runs last because it needs contentPager, which is found just above.
        initTabFragments();
    }

    /**
     * Hides all four indicators and then shows the one for index. An index outside 0 to 3 leaves
     * them all hidden. This is reached from both tab clicks and onPageSelected. Moving the pager
     * to the page it already shows does not fire onPageSelected again, so the two paths do not
     * loop.
     */
    public final void selectTab(int index){
        contentPager.setCurrentItem(index);
        firstTabIndicator.setVisibility(View.INVISIBLE);
        secondTabIndicator.setVisibility(View.INVISIBLE);
        thirdTabIndicator.setVisibility(View.INVISIBLE);
        fourthTabIndicator.setVisibility(View.INVISIBLE);
        switch (index) {
            case 0:
                firstTabIndicator.setVisibility(View.VISIBLE);
                break;
            case 1:
                secondTabIndicator.setVisibility(View.VISIBLE);
                break;
            case 2:
                thirdTabIndicator.setVisibility(View.VISIBLE);
                break;
            case 3:
                fourthTabIndicator.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * ViewPager 翻页时同步切换 tab 指示器
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }
        @Override
        public void onPageSelected(int selectId) {
            selectTab(selectId);
        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Rows come straight from bondRiskList at each call, so getCount and getView always see the
     * current field. getItem returns the position, not the bean.
     */
    public class BondAdapter extends BaseAdapter {

        public LayoutInflater inflater = null;
        public ViewHolder holder = null;

        public BondAdapter() {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return bondRiskList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // holder is a shared field, reset on each call and then either created with a new row
            // or taken from a recycled row's tag.
            holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.bond_index_item, parent, false);
                holder.tickerView = convertView.findViewById(R.id.bond_symbol) ;
                holder.secNameView = convertView.findViewById(R.id.security_name) ;
                holder.maturityView = convertView.findViewById(R.id.fixed_maturity_date) ;
                holder.sizeView = convertView.findViewById(R.id.outstanding_balance) ;
                holder.ratingView = convertView.findViewById(R.id.outest_rating) ;
                holder.alarmView = convertView.findViewById(R.id.toady_alarm) ;
                holder.scrollView = (CHScrollView) convertView.findViewById(R.id.item_scroll);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every bind registers the row's scroll view, so a recycled row is aligned again to
            // the last registered offset.
            addScrollView(holder.scrollView);

            holder.tickerView.setText(bondRiskList.get(position).getTicker_symbol());
            holder.secNameView.setText(bondRiskList.get(position).getSec_short_name());
            holder.maturityView.setText(bondRiskList.get(position).getRemain_maturity());
            // Concatenating with "" passes text to setText; if the getter returns an int, setText
            // would instead read it as a resource id.
            holder.sizeView.setText("" + bondRiskList.get(position).getRemain_size());
            holder.ratingView.setText(bondRiskList.get(position).getExt_rating());
            holder.alarmView.setText(bondRiskList.get(position).getHongan_alarm());

            return convertView;
        }

        /**
         * Caches a row's child views in its tag, so recycled rows skip the findViewById lookups.
         */
        public class ViewHolder {
            public CHScrollView scrollView;
            public TextView tickerView;
            public TextView secNameView;
            public TextView maturityView;
            public TextView sizeView;
            public TextView ratingView;
            public TextView alarmView;
        }
    }
}
