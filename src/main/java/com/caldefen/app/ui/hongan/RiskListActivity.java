/*
 * Shows a ranked list of companies for one risk category, chosen by the "title" and
 * "Fina_Risk_Type" intent extras. onCreate reads the extras and picks the sort order, then builds
 * the views, then sets the column label and info-icon visibility for the title, and then calls
 * loadRisks. loadRisks sends a GET with the current risk type, trading block and sort fields and
 * hands the returned list to the adapter. Confirming a block in the filter dialog changes
 * tradingBlock and reloads. Tapping a row opens HonganDetailActivity with that row's identifiers,
 * read from the shared risks list.
 */
package com.caldefen.app.ui.hongan;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.reflect.TypeToken;
import com.caldefen.app.R;
import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import app.ui.adapter2.RiskAdapter;
import app.ui.dialog.BlockPickerDialog;
import com.newsreader.app.ui.popup.RiskModeDialog;
import com.caldefen.app.util.ActivityNavigator;
import com.caldefen.app.util.StatusBarUtils;
import com.caldefen.app.ui.hongan.model.RiskBean;
import com.caldefen.app.ui.hongan.model.RiskItem;

import com.xujiaji.happybubble.BubbleDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 风险列表
 */
public class RiskListActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Overwritten in onCreate by the "Fina_Risk_Type" extra before any request is sent.
     */
    public String riskType = "FMYQ";
    /**
     * Sent with every request and replaced only when the user confirms a block in the filter
     * dialog.
     */
    public String tradingBlock = "XSHGEA";
    // Sort_Type_Name=排序字段&Sort_Type_Value=排序方式（Asc|Desc）
    public String sortName = "RANK";
    /**
     * Stays "DESC" unless the title is 主体违约风险, which switches it to "ASC" before the first load.
     */
    public String sortValue = "DESC";
    public String title = "";
    public TextView titleText;
    /**
     * Keyed by the screen title and read once by initHeader for the header description text.
     */
    public HashMap<String,String> descriptions = new HashMap<>();
    public LinearLayout topBar;
    public Context context;
    public ListView listView;
    /**
     * Holds no list until the first successful response and is replaced by each later one; row
     * clicks index into it.
     */
    public ArrayList<RiskBean> risks;
    public RiskAdapter adapter;
    public View headerView;
    public TextView headerTitle;
    public TextView rankText;
    public TextView descriptionText;
    public ImageView infoIcon;
    public BlockPickerDialog filterPopup;

    /**
     * Passed to RiskModeDialog; only 主体违约风险 sets it to 2, and every other title leaves it at 1.
     */
    public int riskMode = 1;
    public String riskLabel = "";
    public TextView toolbarTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setStatusBar(this,true,R.color.nb_color_aaaaaa);
        context = this;
        // The extras must contain "title", because title.equals below would throw a
        // NullPointerException on a missing value.
        final Bundle bundle = getIntent().getExtras();
        riskType = bundle.getString("Fina_Risk_Type");
        title = bundle.getString("title");
        //排序方式（Asc|Desc），Asc说明按照从小到大排序
        if (title.equals("主体违约风险")){
            sortValue = "ASC";
        }
        // Must run before initViews, because initHeader looks up the description for the title in
        // this map.
        fillDescriptions();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_risk_list);
        initViews();

        // Runs after initViews because it hides infoIcon, which initHeader creates. For example,
        // 股权质押 sets the label to 质押比例, hides the icon and leaves riskMode at 1. Only the first
        // four titles keep the icon visible.
        if("负面舆情".equals(title)){
            riskMode = 1;
            riskLabel = "疑似风险程度";
        }else if("主体违约风险".equals(title)){
            riskMode = 2;
            riskLabel = "疑似风险程度";
        }else if("疑似财务危机".equals(title)){
            riskMode = 1;
            riskLabel = "疑似风险程度";
        }else if("疑似财务粉饰".equals(title)){
            riskMode = 1;
            riskLabel = "疑似风险程度";
        }else if("股权质押".equals(title)){
            riskLabel = "质押比例";
            infoIcon.setVisibility(View.GONE);
        }else if("商誉减值".equals(title)){
            riskLabel = "商誉/净资产";
            infoIcon.setVisibility(View.GONE);
        }else if("疑似资金占用".equals(title)){
            riskLabel = "疑似占用比例";
            infoIcon.setVisibility(View.GONE);
        }else{
            riskLabel = "疑似风险程度";
            infoIcon.setVisibility(View.GONE);
        }
        headerTitle.setText(riskLabel);
        toolbarTitle.setText(riskLabel);
        loadRisks();
    }

    /**
     * Each text belongs to one of seven titles; any other title gets null from the map.
     */
    public void fillDescriptions() {
        this.descriptions.put("负面舆情","依据红岸风险挖掘系统中负面舆情打分体系，每天实时汇总提示负面舆情程度最为严重的20家企业。");
        this.descriptions.put("主体违约风险","基于公司主体的信用风险构建信用评分体系，对财报当期的企业进行违约风险评估，实时汇总出疑似存在违约可能性最高的20家企业。");
        this.descriptions.put("疑似财务危机","以资本市场发生过财务危机的企业为样本，通过算法捕捉相关风险因素，预测当下企业发生危机的可能性，每天发布当下危机可能性最高的20家企业。");
        this.descriptions.put("疑似财务粉饰","以资本市场实际发生过财务粉饰的企业为样本，通过捕捉其粉饰因素构建算法模型，实时识别当下被评价企业疑似进行财务粉饰的可能性，按照可能性的大小排序列示前20家企业。");
        this.descriptions.put("股权质押","实时收集被评价企业的股权质押数据，计算质押比例（质押股数/总股数），按照从大到小排序，列出前20家股权质押比例高的企业。");
        this.descriptions.put("商誉减值","根据企业财报，实时监测商誉及商誉减值损失数据，计算商誉占净资产的比例，并按照其比例从大到小排序显示前20家风险最大的企业。");
        this.descriptions.put("疑似资金占用","通过对货币资金、预付款等科目间的相关勾稽关系，分析企业在货币资金、预付款项目上可能遭非经营性资金占用的风险敞口，按照推定的资金占用量/净资产的比例从大到小实时汇总出20家风险最大的企业。");
    }

    public void initViews() {
        titleText = findViewById(R.id.title_text);
        titleText.setText(title);
        topBar = findViewById(R.id.top_bar);
        toolbarTitle = findViewById(R.id.toolbar_title);
       findViewById(R.id.back_lay).setOnClickListener(this);
       findViewById(R.id.filter_lay).setOnClickListener(this);

        listView = (ListView)findViewById(R.id.list);
        initHeader();
        adapter = new RiskAdapter(context,risks,title);
        listView.setAdapter(adapter);
        // The header takes list position 0, so every data row sits one position after its index in
        // risks.
        listView.addHeaderView(headerView);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstItem, int visibleCount, int totalCount) {
                    // Hides the top bar while the header is the first visible item and shows it
                    // once the list scrolls past it.
                    if (firstItem==0){
                        topBar.setVisibility(View.GONE);
                    }else{
                    topBar.setVisibility(View.VISIBLE);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position 0 is the header view
                if (position == 0){
                    return;
                }

                    Bundle bundle = new Bundle();

                // Subtracting one removes the header offset. Appending "" turns the party id into
                // a string whatever its type.
                bundle.putString("party_id", risks.get(position-1).getParty_id()+"");
                bundle.putString("Sec_Short_Name",risks.get(position - 1).getSec_short_name());
                bundle.putString("code",risks.get(position - 1).getTicker_symbol());
                bundle.putInt("Search_Flag", 0);
                ActivityNavigator.startActivity(context, HonganDetailActivity.class, bundle);
            }
        });
    }

    public void initHeader() {
        headerView = View.inflate(context,R.layout.item_risk_list_header,null);
        headerTitle = (TextView)headerView.findViewById(R.id.header_title);
        rankText = (TextView)headerView.findViewById(R.id.rank_text);
        descriptionText = (TextView)headerView.findViewById(R.id.description);
        infoIcon = (ImageView)headerView.findViewById(R.id.risk_format_description);
        infoIcon.setOnClickListener(this);
        // For example, the title 负面舆情 gives 今日负面舆情排名.
        rankText.setText("今日"+title+"排名");
        descriptionText.setText(descriptions.get(title));
    }

    public void loadRisks(){
        Map<String,Object> params = new HashMap<>();
        params.put("Fina_Risk_Type",riskType);
        params.put("Trading_Block",tradingBlock);
        params.put("Sort_Type_Name",sortName);
        params.put("Sort_Type_Value",sortValue);
        // Each call reads the current field values, so a reload after a block change keeps the
        // same risk type and sort settings.
        RequestHelper.sendGet(ApiUrls.queryRiskRankingUrl, params, new JsonResultHandler<RiskItem>() {
        @Override
        public void onHttpSuccess(RiskItem result) {

            // Only the code "00000" with non-null data replaces the list. Any other result leaves
            // the rows already shown in place.
            if (result.getCode().equals("00000") && null != result.getData()) {
                risks = result.getData();
                adapter.setItems(risks);
            }
        }

        @Override
        public Type getDataType() {
            // Gives the JSON handler the full RiskItem type to parse the response into.
            return new TypeToken<RiskItem>() {
            }.getType();
        }

        // Failures are ignored, so the earlier list stays on screen.
        @Override
        public void onHttpFailure(int statusCode, String message) {

        }
    });
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.risk_format_description:
                // The dialog is handled through its BubbleDialog type for setClickedView,
                // setOffsetX and show.
                BubbleDialog dialog = new RiskModeDialog(this,riskMode);
                dialog.setClickedView(infoIcon);
                // Moves the bubble horizontally against the icon it points from.
                dialog.setOffsetX(-35);
                dialog.show();
                break;
            case R.id.filter_lay:
                // A new dialog is built on each tap. It is stored in the field so that both
                // listener callbacks can dismiss it.
                filterPopup = new BlockPickerDialog(context);
                filterPopup.setListener(new BlockPickerDialog.OnBlockSelectedListener() {
                    @Override
                    public void onConfirm(String block) {
                        // Updates the block before reloading so that the new request carries it.
                        tradingBlock = block;
                        loadRisks();
                        filterPopup.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        filterPopup.dismiss();
                    }
                });
                filterPopup.show();
                break;
            case R.id.back_lay:
                this.finish();
                break;
        }
    }
}
