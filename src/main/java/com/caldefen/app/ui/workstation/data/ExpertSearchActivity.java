/*
 * Searches experts by keyword and lists them, each row opening a detail screen. Pressing Enter in
 * the search box stores the text in keyword; if it is not empty, it hides the keyboard and calls
 * loadExperts, and a pull-down on the list calls loadExperts again with the same keyword.
 * loadExperts sends a GET with the keyword and a page size of ten. On a code-200 reply with data
 * it refills expertList, the list the adapter was built on, and hands it back to the adapter.
 * Tapping a row starts ExpertDetailActivity with the bean at that position.
 */
package com.caldefen.app.ui.workstation.data;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.caldefen.app.R;
import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import app.ui.adapter.ExpertListAdapter;
import com.caldefen.app.util.KeyboardUtils;
import com.caldefen.app.util.StatusBarUtils;
import com.caldefen.app.util.ToastUtil;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldefen.app.model.bean.UserInfoBean;
import com.caldefen.app.model.object.UserInfoItem;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ExpertSearchActivity extends AppCompatActivity implements View.OnClickListener{
	public Context activityContext;
	public EditText searchEdit;
	public PullToRefreshListView refreshListView;
	public ArrayList<UserInfoBean>expertList;		
	public ListView listView;
	/**
	 * Page sent with each query; nothing here changes it, so every search asks for page 1 and
	 * loadExperts always clears the list first.
	 */
	public int pageNum=1;
	public ExpertListAdapter adapter;
	public String keyword="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//设置状态栏
		StatusBarUtils.setStatusBar(this, true, R.color.navbar_bg);
		// The status bar is styled before super.onCreate. expertList must exist before initViews,
		// because the adapter is created on it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expert_search);
		activityContext=this;
		expertList=new ArrayList<UserInfoBean>();
		//初始化相关控件
		initViews();
	}

	//初始化相关控件
	public void initViews() {
		//返回事件
		findViewById(R.id.title_left_text).setOnClickListener
		(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		//设置搜索框属性
		searchEdit=(EditText) findViewById(R.id.search_edit);
		// The cursor stays hidden until the box is tapped; the click listener below turns it on.
		searchEdit.setCursorVisible(false);
		searchEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				searchEdit.setCursorVisible(true);//再次点击显示光标
			}
		});
		//搜索按钮的事件
		searchEdit.setOnKeyListener(new View.OnKeyListener(){
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Only the key-down half of Enter acts, so one press runs one search rather than
				// two (down and up).
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {  
					keyword=searchEdit.getText().toString();
					if(TextUtils.isEmpty(keyword)) {
						ToastUtil.show(activityContext,"请输入搜索关键字");                	
					} else {
						KeyboardUtils.hideKeyboard(ExpertSearchActivity.this);						
						loadExperts();                		
					}
                    // Both paths return false, so the key event is not marked as consumed and the
                    // EditText still receives it.
                    return false;  
                }  
				return false;
			}
		});

		//启动下拉刷新控件
		refreshListView=(PullToRefreshListView) findViewById(R.id.search_content_view);
		// Only pull-down is enabled, so the empty pull-up handler below is not reached through a
		// gesture.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Pull-down runs the current search again.
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadExperts();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		listView=refreshListView.getRefreshableView();
		//设置点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,long postitionId) {
				//点开专家页面
				Intent intent = new Intent(activityContext, ExpertDetailActivity.class);
				// The bean at the click position in expertList is cast to Serializable and passed
				// under the key expertinfo.
				intent.putExtra("expertinfo", (Serializable) expertList.get(position));
				ExpertSearchActivity.this.startActivity(intent);
			}
		});
		//添加列表适配器
		adapter=new ExpertListAdapter(activityContext,expertList);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View view) {
	}
	
	//访问网络加载专家数据
	public void loadExperts() {        
		Map<String, Object> params = new HashMap<>();
		params.put("search", keyword);
		params.put("page_num", pageNum);
		params.put("page_size", 10);
		// The search text, page 1 and a page size of 10 go as parameters, and the result comes
		// back through the handler below.
		RequestHelper.sendGet(ApiUrls.allInterviewUsersUrl,params,
				new JsonResultHandler<UserInfoItem>() {
					@Override
					public void onHttpSuccess(UserInfoItem obj) {
						// The refresh spinner is stopped on every reply, whatever its code, so a
						// pull-down does not stay spinning; a non-200 code or null data leaves the
						// list as it was.
						refreshListView.onRefreshComplete();
						if(obj.code==200 && obj.getData()!=null) {  							
							if(pageNum==1) expertList.clear();
							expertList.addAll(obj.getData());
							adapter.setUsers(expertList);							
						}
					}
					@Override
					public void onHttpFailure(int statusCode, String error) {
						refreshListView.onRefreshComplete();
					}
					@Override
					public Type getDataType() {
						// Returns the Gson Type for UserInfoItem, which matches the handler's
						// generic parameter.
						return new TypeToken<UserInfoItem>(){}.getType();
					}					
				});
	}

}
