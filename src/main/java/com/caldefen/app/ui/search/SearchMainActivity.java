/*
 * Runs the search screen: a default layout shows saved history tags from the app session and
 * hot-word tags fetched from the server, and a result scroll shows five sections (flash, draft,
 * deep, study, label) from one combined search request. A keyword arrives from the enter key, the
 * search button or a tapped tag; search() records it in history, switches to the result scroll and
 * sends the request, and its callback replaces the five lists and counts and then calls
 * showSearchResults(). The keyword field and the result lists are shared state: item-click
 * handlers read the lists by position at click time, and each "view all" button opens
 * SearchListActivity with a type code and the last searched keyword. Emptying the edit text, by
 * typing or with the clear button, switches back to the default layout and rebuilds the history
 * tags.
 */
package com.caldefen.app.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.caldefen.app.R;
import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import app.ui.adapter.ArticleSearchAdapter;
import app.ui.adapter.FollowAdapter;
import com.caldefen.app.util.ActivityNavigator;
import com.caldefen.app.util.KeyboardUtils;
import com.caldefen.app.util.StatusBarUtils;
import com.caldefen.app.util.ToastUtil;

import com.google.gson.reflect.TypeToken;
import com.caldefen.app.BaseApplication;
import com.caldefen.app.model.bean.ArticleBean;
import com.caldefen.app.model.bean.LabelsBean;
import com.caldefen.app.model.object.SearchDataItem;
import com.caldefen.app.model.object.StringDateItem;
import com.caldefen.app.ui.detail.NewsDetailActivity;
import com.caldefen.app.ui.label.LabelDeatilActivity;
import com.caldefen.app.ui.newsdrafts.NewsdraftsDetailActivity;
import com.caldefen.app.ui.study.StudyDeatilActivity;
import com.caldefen.app.ui.telegraph.TelegraphDetailActivity;
import com.caldefen.app.ui.view.MyViewGroup;
import com.caldefen.app.ui.view.NonScrollListView;
import com.caldefen.app.ui.view.SearchTextView;
import com.caldefen.app.utils.DialogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

//搜索主页
public class SearchMainActivity  extends AppCompatActivity implements View.OnClickListener{
    /**
     * Watches the search box to switch between views. Non-empty text only reveals the clear
     * button. Empty text hides the results, shows the default layout and rebuilds the history
     * tags, so a keyword searched a moment ago appears as a tag.
     */
    public class SearchTextWatcher implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A change that leaves zero characters, such as the setText("") from the clear button,
            // takes the else branch.
            if(s.toString()!=null&&!"".equals(s.toString())){
                clearButton.setVisibility(View.VISIBLE);
            }else{
                defaultLayout.setVisibility(View.VISIBLE);
                resultScroll.setVisibility(View.GONE);
                showSearchHistory();
                clearButton.setVisibility(View.GONE);
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    }
    /**
     * Set to this activity in onCreate before initViews runs, because the adapters, toasts and
     * listeners built there read it.
     */
    public Context context;
    public BaseApplication app;
    public EditText searchEdit;
    /**
     * Starts empty so a null check is not the only guard; loadHotWords replaces it with the
     * server's list on a 200 response.
     */
    public ArrayList<String>hotWords=new ArrayList<>();
    /**
     * The result lists stay null until the first successful search, and each search response
     * replaces them wholesale. The adapters are built in initViews while these are still null and
     * receive the real lists later through showSearchResults.
     */
    public ArrayList<LabelsBean>labelList;
    public ArrayList<ArticleBean>flashList;
    public ArrayList<ArticleBean>deepList;
    public ArrayList<ArticleBean>studyList;
    public ArrayList<ArticleBean>draftList;
    public ArticleSearchAdapter flashAdapter;
    public ArticleSearchAdapter deepAdapter;
    public ArticleSearchAdapter studyAdapter;
    public ArticleSearchAdapter draftAdapter;
    public FollowAdapter labelAdapter;
    /**
     * Replaced by the session's set on every showSearchHistory call. As a HashSet it holds no
     * duplicates, and its iteration order, which sets the tag order, is not insertion order.
     */
    public HashSet<String> historyWords=new HashSet<>();
    public ImageView clearButton;
    public LinearLayout defaultLayout;
    public RelativeLayout historySection;
    public LinearLayout historyTagContainer;
    public LinearLayout hotSection;
    public LinearLayout hotTagContainer;
    public ScrollView resultScroll;

    public LinearLayout flashSection;
    public NonScrollListView flashListView;
    public SearchTextView flashButton;
    public LinearLayout labelSection;
    public NonScrollListView labelListView;
    public SearchTextView labelButton;
    public LinearLayout deepSection;
    public NonScrollListView deepListView;
    public SearchTextView deepButton;
    public LinearLayout studySection;
    public NonScrollListView studyListView;
    public SearchTextView studyButton;
    public NonScrollListView draftListView;
    public SearchTextView draftButton;
    /**
     * Totals reported by the server for each section, shown on the "view all" buttons; they are
     * separate from the sizes of the returned lists.
     */
    public int flashNum;
    public int deepNum;
    public int studyNum;
    public int labelNum;
    public int draftNum;
    /**
     * The last searched term. The enter key, search button and tags set it before calling search;
     * showSearchResults passes it to the adapters, and the view-all buttons send it as
     * "search_key".
     */
    public String keyword="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since every findViewById there reads it.
        setContentView(R.layout.activity_mine_search);
        context=this;
        StatusBarUtils.setStatusBar(this,true,R.color.page_background);
        // Throws ClassCastException unless the manifest's application class is a BaseApplication;
        // the session for history comes from it.
        app=(BaseApplication)(getApplication());
        // Views come first because showSearchHistory and the hot-word callback write into
        // containers that initViews looks up.
        initViews();
        showSearchHistory();
        loadHotWords();
    }
    public void initViews(){
        findViewById(R.id.view_back_button).setOnClickListener(this);
        searchEdit= (EditText) findViewById(R.id.edit_search);
        clearButton=findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
        searchEdit=findViewById(R.id.edit_search);
        searchEdit.addTextChangedListener(new SearchTextWatcher());
        // Reacts only to the enter key's ACTION_DOWN, so one press searches once and does not fire
        // again on key-up.
        searchEdit.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    // Assigned even when empty, so an empty enter press also clears the keyword
                    // the view-all buttons send.
                    keyword=searchEdit.getText().toString();
                    //处理事件
                    if(TextUtils.isEmpty(keyword)) {
                        ToastUtil.show(context, "请输入搜索关键字");
                    }else{
                        // The keyboard is hidden before searching so the result scroll is not
                        // covered.
                        KeyboardUtils.hideKeyboard(SearchMainActivity.this);
                        search(keyword);
                    }
                }
                // Returning false leaves the event unconsumed, so the EditText still gets default
                // handling for enter and every other key.
                return false;
            }
        });
        defaultLayout=findViewById(R.id.default_layout);
        historySection=findViewById(R.id.view_history_section);
        findViewById(R.id.btn_delete_history).setOnClickListener(this);
        historyTagContainer=findViewById(R.id.layout_tag_container);
        hotSection=findViewById(R.id.view_hot_section);
        hotTagContainer=findViewById(R.id.layout_tag_container_hot);
        resultScroll=findViewById(R.id.search_result_scroll);

        flashSection=findViewById(R.id.flash_section);
        flashListView=findViewById(R.id.flash_list_view);
        flashButton=findViewById(R.id.flash_search_button);
        flashButton.setOnClickListener(this);
        // flashList is still null here; rows appear only after showSearchResults hands the adapter
        // a list.
        flashAdapter=new ArticleSearchAdapter(context,flashList);
        flashListView.setAdapter(flashAdapter);
        flashListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击后查看电报详情
                Intent intent = new Intent(context, TelegraphDetailActivity.class);
                // Indexes flashList as it stands at click time; the row positions match because
                // showSearchResults gave the adapter this same list.
                intent.putExtra("detailinfo",flashList.get(position));
                startActivity(intent);
            }
        });
        //初始化草稿布局
        LinearLayout draftSection = findViewById(R.id.draft_section);
        draftListView=findViewById(R.id.draft_list_view);
        draftButton=findViewById(R.id.draft_search_button);
        draftButton.setOnClickListener(this);
        draftAdapter=new ArticleSearchAdapter(context,flashList);
        draftListView.setAdapter(draftAdapter);
        draftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击后查看草稿详情
                Intent intent = new Intent(context, NewsdraftsDetailActivity.class);
                // Reads draftList by position at click time and sends it as the "detailinfo"
                // extra.
                intent.putExtra("detailinfo",draftList.get(position));
                startActivity(intent);
            }
        });
        labelSection=findViewById(R.id.label_section);
        labelListView=findViewById(R.id.label_list_view);
        labelButton=findViewById(R.id.label_search_button);
        labelButton.setOnClickListener(this);
        labelAdapter=new FollowAdapter(context,labelList);
        labelListView.setAdapter(labelAdapter);
        labelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击后查看专栏详情
                Intent intent = new Intent(context, LabelDeatilActivity.class);
                // putExtra with a LabelsBean compiles only if the bean is Serializable or
                // Parcelable.
                intent.putExtra("labelinfo",labelList.get(position));
                startActivity(intent);
            }
        });
        deepSection=findViewById(R.id.deep_section);
        deepListView=findViewById(R.id.deep_list_view);
        deepButton=findViewById(R.id.deep_search_button);
        deepButton.setOnClickListener(this);
        deepAdapter=new ArticleSearchAdapter(context,deepList);
        deepListView.setAdapter(deepAdapter);
        deepListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bd=new Bundle();
                // Deep items send getTid() under "id", while study items below send getId().
                bd.putString("id", deepList.get(position).getTid());
                bd.putString("title",deepList.get(position).getTitle());
                ActivityNavigator.startActivity(context, NewsDetailActivity.class,bd);
            }
        });
        studySection=findViewById(R.id.study_section);
        studyListView=findViewById(R.id.study_list_view);
        studyButton=findViewById(R.id.study_search_button);
        studyButton.setOnClickListener(this);
        studyAdapter=new ArticleSearchAdapter(context,studyList);
        studyListView.setAdapter(studyAdapter);
        studyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bd=new Bundle();
                bd.putString("id",studyList.get(position).getId());
                bd.putString("title",studyList.get(position).getTitle());
                ActivityNavigator.startActivity(context, StudyDeatilActivity.class,bd);
            }
        });
    }

    //搜索历史
    public void showSearchHistory(){
        // Clearing first keeps repeated calls (onCreate, each time the box empties, after deleting
        // history) from stacking duplicate tag groups.
        historyTagContainer.removeAllViews();
        historyWords=app.getSession().getHistoryKeys();
        // A null or empty set hides the whole history section.
        if(historyWords!=null&&historyWords.size()>0){
            historySection.setVisibility(View.VISIBLE);
            // All tags go into one MyViewGroup, which is then added to the container as a single
            // child.
            ViewGroup viewGroup = new MyViewGroup(this);
            for(String word:historyWords){
                View view = View.inflate(this.context,
                        R.layout.layout_tag_child_item, null);
                TextView tagView=view.findViewById(R.id.text_tag);
                tagView.setText(word);
                // Each tag's listener captures its own tagView, so a tap searches that tag's text.
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.show(context,tagView.getText());
                        // Setting the text fires the watcher's non-empty branch, so the clear
                        // button shows before the search switches views.
                        searchEdit.setText(tagView.getText());
                        keyword=tagView.getText().toString();
                        search(keyword);
                    }
                });
                viewGroup.addView(view);
            }
            historyTagContainer.addView(viewGroup);
        }else{
            historySection.setVisibility(View.GONE);
        }
    }
    //热门搜索
    public void showHotWords(){
        // A null or empty list adds nothing and leaves hotSection with its layout visibility.
        if(hotWords!=null&&hotWords.size()>0){
            hotSection.setVisibility(View.VISIBLE);
            // Tags are appended without clearing hotTagContainer; here this runs only from the
            // hot-word response, once per onCreate.
            ViewGroup viewGroup = new MyViewGroup(this);
            for(String word:hotWords){
                View view = View.inflate(this.context,
                        R.layout.layout_tag_child_item, null);
                TextView tagView=view.findViewById(R.id.text_tag);
                tagView.setText(word);
                // Works like a history tag: fills the box, sets keyword and searches.
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.show(context,tagView.getText());
                        searchEdit.setText(tagView.getText());
                        keyword=tagView.getText().toString();
                        search(keyword);
                    }
                });
                viewGroup.addView(view);
            }
            hotTagContainer.addView(viewGroup);
        }
    }
    /**
     * Makes all five sections visible regardless of their counts. A list that came back null
     * shows a count of 0 instead of the stored number, and no rows.
     */
    public void showSearchResults(){
        // The draft section has no field, so it is looked up again on every call.
        flashSection.setVisibility(View.VISIBLE);
        findViewById(R.id.draft_section).setVisibility(View.VISIBLE);
        deepSection.setVisibility(View.VISIBLE);
        studySection.setVisibility(View.VISIBLE);
        labelSection.setVisibility(View.VISIBLE);
        //电报
        if(flashList!=null){
            // Hands the adapter the new list together with the current keyword.
            flashAdapter.setArticles(flashList,keyword);
            // The full label is built around the count and only the count is coloured; with
            // flashNum 12 the text is "查看全部12篇相关电报" and "12" takes the dark main colour.
            flashButton.setHighlightText("查看全部"+flashNum+"篇相关电报",""+flashNum,getResources().getColor(R.color.app_main_color_dark));
        }else{
            // The adapter drops the earlier search's rows too, so a tap reads no missing list.
            flashAdapter.setArticles(flashList,keyword);
            flashButton.setHighlightText("查看全部0篇相关电报","0",getResources().getColor(R.color.app_main_color_dark));
        }
        //草稿
        if(draftList!=null){
            draftAdapter.setArticles(draftList,keyword);
            draftButton.setHighlightText("查看全部"+draftNum+"篇相关电报",""+draftNum,getResources().getColor(R.color.app_main_color_dark));
        }else{
            draftAdapter.setArticles(draftList,keyword);
            draftButton.setHighlightText("查看全部0篇相关电报","0",getResources().getColor(R.color.app_main_color_dark));
        }
        //深度
        if(deepList!=null){
            deepAdapter.setArticles(deepList,keyword);
            deepButton.setHighlightText("查看全部"+deepNum+"篇相关深度",""+deepNum,getResources().getColor(R.color.app_main_color_dark));
        }else{
            deepAdapter.setArticles(deepList,keyword);
            deepButton.setHighlightText("查看全部0篇相关深度","0",getResources().getColor(R.color.app_main_color_dark));
        }
        //学习
        if(studyList!=null){
            studyAdapter.setArticles(studyList,keyword);
            studyButton.setHighlightText("查看全部"+studyNum+"篇相关学习",""+studyNum,getResources().getColor(R.color.app_main_color_dark));
        }else{
            studyAdapter.setArticles(studyList,keyword);
            studyButton.setHighlightText("查看全部0篇相关学习","0",getResources().getColor(R.color.app_main_color_dark));
        }
        //专栏
        if(labelList!=null){
            // The label adapter is a FollowAdapter, so it takes its results through
            // setSearchResults rather than setArticles.
            labelAdapter.setSearchResults(labelList,keyword);
            labelButton.setHighlightText("查看全部"+labelNum+"篇相关订阅",""+labelNum,getResources().getColor(R.color.app_main_color_dark));
        }else{
            labelAdapter.setSearchResults(labelList,keyword);
            labelButton.setHighlightText("查看全部0篇相关订阅","0",getResources().getColor(R.color.app_main_color_dark));
        }
    }
    //热门关键字
    public void loadHotWords(){
        // The hot-word request sends no parameters.
        HashMap<String,Object> map=new HashMap<String,Object>();
        RequestHelper.sendGet(ApiUrls.searchKeysUrl, map, new JsonResultHandler<StringDateItem>() {
            @Override
            public void onHttpSuccess(StringDateItem data) {
                // Only code 200 updates the tags; other codes and HTTP failures leave hotWords
                // empty and the section untouched.
                if(data.code==200){
                    // A null data list is allowed here because showHotWords checks for null before
                    // drawing.
                    hotWords=data.getData();
                    showHotWords();
                }
            }
            @Override
            public void onHttpFailure(int statusCode, String errorMsg) {
            }
            @Override
            public Type getDataType() {
                // The anonymous TypeToken subclass is how Gson captures the response type; the
                // handler returns it so the response body can be parsed into a StringDateItem.
                return new TypeToken<StringDateItem>() {
                }.getType();
            }
        });
    }
    public void  search(final String keywords){
        // The keyword goes into history before the request, so it is saved whether or not the
        // search succeeds.
        app.getSession().addHistoryKey(keywords);
        // Views switch at once, so the previous results stay on screen until the new response is
        // drawn.
        defaultLayout.setVisibility(View.GONE);
        resultScroll.setVisibility(View.VISIBLE);
        Map<String, Object> map = new HashMap<>();
        // The keyword is sent as the "search" parameter.
        map.put("search", keywords);
        RequestHelper.sendGet(ApiUrls.searchAllUrl, map, new JsonResultHandler<SearchDataItem>() {
            @Override
            public void onHttpSuccess(SearchDataItem data) {
                // On code 200 all five lists and five counts are replaced together before
                // rendering; other codes and failures change nothing.
                if(data.code==200){
                    flashList=data.getData().getNews_flash_list();
                    deepList=data.getData().getDeep_news_list();
                    studyList=data.getData().getStudy_news_list();
                    draftList=data.getData().getNews_draft_list();
                    labelList=data.getData().getNews_topic_list();
                    flashNum = data.getData().getNews_flash_num();
                    deepNum=data.getData().getDeep_news_num();
                    studyNum=data.getData().getStudy_news_num();
                    labelNum=data.getData().getNews_topic_num();
                    draftNum=data.getData().getNews_draft_num();
                    showSearchResults();
                }
            }
            @Override
            public void onHttpFailure(int statusCode, String errorMsg) {
            }
            @Override
            public Type getDataType() {
                return new TypeToken<SearchDataItem>() {
                }.getType();
            }
        });
    }
    @Override
    public void onClick(View v) {
        // One bundle per click; only the view-all cases fill it.
        Bundle bd=new Bundle();
        switch (v.getId()){
            case R.id.view_back_button:
                //后退
                finish();
                break;
            case R.id.btn_clear:
                //删除搜索内容
                searchEdit.setText("");
                break;
            case R.id.btn_search:
                //搜索
                keyword=searchEdit.getText().toString();
                // An empty box shows a toast and sends no request, but keyword has already been
                // cleared.
                if(TextUtils.isEmpty(keyword)) {
                    ToastUtil.show(context, "请输入搜索关键字");
                    break;
                }else{
                    search(searchEdit.getText().toString());
                }
                break;
            case R.id.btn_delete_history:
                //删除历史
                DialogUtils.showConfirmDialog(context,"确定删除历史记录",new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        app.getSession().clearHistoryKeys();
                        showSearchHistory();
                    }
                });
                break;
            case R.id.flash_search_button:
                // Type codes by button: flash 1, deep 2, study 3, label 4, draft 5. The key is the
                // last searched keyword, not the box's current text.
                bd.putInt("type",1);
                bd.putString("search_key",keyword);
                ActivityNavigator.startActivity(context, SearchListActivity.class,bd);
                break;
            case R.id.draft_search_button:
                bd.putInt("type",5);
                bd.putString("search_key",keyword);
                ActivityNavigator.startActivity(context, SearchListActivity.class,bd);
                break;
            case R.id.deep_search_button:
                bd.putInt("type",2);
                bd.putString("search_key",keyword);
                ActivityNavigator.startActivity(context, SearchListActivity.class,bd);
                break;
            case R.id.study_search_button:
                bd.putInt("type",3);
                bd.putString("search_key",keyword);
                ActivityNavigator.startActivity(context, SearchListActivity.class,bd);
                break;
            case R.id.label_search_button:
                bd.putInt("type",4);
                bd.putString("search_key",keyword);
                ActivityNavigator.startActivity(context, SearchListActivity.class,bd);
                break;
        }
    }
    @Override
    public void onResume() {
        // Redraws the label rows from the list the adapter already holds on every return to this
        // screen, for example after a label detail page, so row state that changed elsewhere can
        // appear without a new search.
        super.onResume();
        //刷新专栏列表
        if(labelList!=null&&labelList.size()>0){
            if(labelAdapter!=null){
                labelAdapter.notifyDataSetChanged();
            }
        }
    }

}
