/*
 * Lists reporters page by page, sorted by the first pinyin letter of their names, with a letter
 * side bar that jumps to each letter and a local search. loadReporters requests page pageNum with
 * ten entries. Page 1 replaces reporterList and later pages are appended; sortAndIndex then tags,
 * sorts and indexes the whole list. Pull-down resets pageNum to 1 and pull-up increments it, and a
 * failed page steps it back. Pressing Enter filters the loaded reporters into filteredReporters,
 * and emptying the search box shows the full list again.
 */
package com.caldefen.app.ui.workstation.reporter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.caldefen.app.R;
import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import app.ui.adapter.UserAdapter;
import com.caldefen.app.util.LabelUtil;
import com.caldefen.app.util.KeyboardUtils;
import com.caldefen.app.util.PinyinUtils;
import com.caldefen.app.util.StatusBarUtils;
import com.caldefen.app.util.ToastUtil;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldefen.app.model.bean.UserInfoBean;
import com.caldefen.app.model.object.UserInfoItem;
import com.caldefen.app.ui.view.SideBar;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class ReporterListActivity extends AppCompatActivity{
	public Context activityContext;
	public EditText searchEdit;
	public PullToRefreshListView refreshListView;
	public ArrayList<UserInfoBean>reporterList=new ArrayList<UserInfoBean>();
	public ArrayList<UserInfoBean>filteredReporters=new ArrayList<UserInfoBean>();
	public ListView listView;
	public UserAdapter adapter;
	public String keyword="";
	public SideBar letterIndex;
	public TextView letterPopup;
    public HashMap<String, Integer> letterPositions=new HashMap<String, Integer>();  
    
	public int pageNum=1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reporter_list);
		activityContext=this;
		//设置状态栏
		StatusBarUtils.setStatusBar(this, true, R.color.navbar_bg);
		//初始化相关控件
		initViews();		
		// initViews runs first, so the adapter and refresh view exist when the reply is handled.
		loadReporters();
	}
	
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
		searchEdit.setCursorVisible(false);
		searchEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				searchEdit.setCursorVisible(true);//再次点击显示光标
			}
		});
		
        searchEdit.addTextChangedListener(new ReporterSearchWatcher());		
		
		//搜索按钮的事件
		searchEdit.setOnKeyListener(new View.OnKeyListener(){
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Only the key-down half of Enter filters, so one press runs one search. The
				// filter works on the pages already loaded and sends no request.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {  
					keyword=searchEdit.getText().toString();
					if(TextUtils.isEmpty(keyword)) {
						ToastUtil.show(activityContext,"请输入搜索关键字");                	
					} else {
						KeyboardUtils.hideKeyboard(ReporterListActivity.this);
						filterReporters(keyword);
					}
                    return false;  
                }  
				return false;
			}
		});

		//设置搜索结果点击侧边栏滚动
		letterIndex=(SideBar) findViewById(R.id.letter_index);
		letterPopup=(TextView) findViewById(R.id.fast_letter);
		
		//设置搜索结果点击侧边栏滚动
		letterIndex=(SideBar) findViewById(R.id.letter_index);
		letterPopup=(TextView) findViewById(R.id.fast_letter);
		letterIndex.setTextView(letterPopup);
		// A letter with no recorded position, such as one that no loaded name starts with, is
		// ignored. Otherwise the list jumps to the first index sortAndIndex stored for that
		// letter.
		letterIndex.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
	        @Override
	        public void onTouchingLetterChanged(String s) {
	            //该字母首次出现的位置
	            if (letterPositions.get(s) != null) {
	                int position = letterPositions.get(s);
	                listView.setSelection(position);
	            }
	        }
	     });

		//启动下拉刷新控件
		refreshListView=(PullToRefreshListView) findViewById(R.id.search_content_view);
		// Both directions are on: pull-down reloads from page 1 and pull-up asks for the next
		// page.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Sets the loading header's last-updated and refreshing texts from LabelUtil.
		refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(LabelUtil.getLastUpdatedLabel());
		refreshListView.getLoadingLayoutProxy().setRefreshingLabel(LabelUtil.getRefreshingLabel());
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//恢复第1页
				pageNum=1;
				loadReporters();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//分页数据加1
				pageNum++;
				loadReporters();
			}
		});
		
		listView=refreshListView.getRefreshableView();
		// The adapter starts with the initial empty list, which each reply fills; sortAndIndex
		// hands it to the adapter again.
		adapter=new UserAdapter(this,reporterList);
		listView.setAdapter(adapter);
		
		//设置点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,long postitionId) {
				//点开记者页面
				Intent intent = new Intent(activityContext, ReporterDetailsActivity.class);
				// Rows are looked up in the adapter, so a tap on a filtered row opens that reporter.
				intent.putExtra("reporterinfo", (Serializable) adapter.getItem(position));
				ReporterListActivity.this.startActivity(intent);
			}
		});
	}
    
	/**
	 * 输入框搜索记者改变词语出发事件
	 */
    public class ReporterSearchWatcher implements TextWatcher{
		@Override
		public void onTextChanged(CharSequence text, int start, int before, int count) {
			// Only an empty box acts here, putting the full reporterList back in the adapter;
			// typed text filters nothing until Enter is pressed.
			if(text.toString()==null || "".equals(text.toString())) adapter.setUsers(reporterList);;
		}
		
    	@Override
		public void afterTextChanged(Editable editable) {}

		@Override
		public void beforeTextChanged(CharSequence text, int start, int count,int after) {}
    	
    }
    
	public void loadReporters() {        
		Map<String, Object> params = new HashMap<>();
		params.put("page_num", pageNum);
		params.put("page_size", 10);
		RequestHelper.sendGet(ApiUrls.reporterListUrl,params,
				new JsonResultHandler<UserInfoItem>() {
					@Override
					public void onHttpSuccess(UserInfoItem obj) {
						// The refresh view is closed on every reply, so the header or footer stops
						// spinning.
						if(refreshListView!=null) refreshListView.onRefreshComplete();						
						if(obj.code==200 && obj.getData()!=null) {
							// Page 1 replaces the list; a later page is added to it.
							if(pageNum==1) reporterList.clear();
							reporterList.addAll(obj.getData());
							//排序并拼音索引
							sortAndIndex();
							
							
						} else if(pageNum>1) {
							// The page was not loaded, so the next pull-up asks for it again.
							pageNum--;
						}
					}
					@Override
					public void onHttpFailure(int statusCode, String error) {
						if(refreshListView!=null) refreshListView.onRefreshComplete();
						// A transport failure rolls pageNum back in the same way as a refused
						// page. Example: a failed pull-up for page 3 returns it to 2, while a
						// failed page 1 leaves it at 1.
						if(pageNum>1) pageNum--;
					}
					@Override
					public Type getDataType() {
						return new TypeToken<UserInfoItem>(){}.getType();
					}
				}
		);
	}	
    
	//按按名字排序
	public void sortAndIndex() {
		if(reporterList==null)return;
		String pinyin;
		//取拼音首字母
		for(int i=0;i<reporterList.size();i++) {
			// Each reporter's zm field gets the first pinyin letter of the name, and both the sort
			// and the index key on it.
			pinyin=PinyinUtils.getFirstLetter(reporterList.get(i).getUser_name());
			reporterList.get(i).setZm(pinyin);
			adapter.setUsers(reporterList);  
		}
        // 根据 zm 进行排序  
		Collections.sort(reporterList,new Comparator<UserInfoBean>() {
			@Override
			public int compare(UserInfoBean first, UserInfoBean second) {
				return first.getZm().compareTo(second.getZm());
			}
		});
		// Positions are worked out afresh for the list as it is now.
		letterPositions.clear();
		// Example: sorted letters A, B, B, D give letterPositions {A:0, B:1, D:3}, the indices the
		// side bar scrolls to.
		for(int i=0;i<reporterList.size();i++) {
			// Only the first index of each letter is kept.
			if(!letterPositions.containsKey(reporterList.get(i).getZm())) letterPositions.put(reporterList.get(i).getZm(),i);
		}
	}
	
	//按公司和按名字过滤	
	public void filterReporters(String keyword) {
		// Results are rebuilt from scratch each search; with no match the list shows no rows.
		filteredReporters.clear();
		if(reporterList!=null && reporterList.size()>0) {
			for(UserInfoBean reporter:reporterList) {
				// Plain substring match on name or company, case-sensitive; a null name or company
				// does not match.
				if((reporter.getUser_name()!=null && reporter.getUser_name().indexOf(keyword)!=-1) || (reporter.getCompany_name()!=null && reporter.getCompany_name().indexOf(keyword)!=-1)) {
					filteredReporters.add(reporter);
				}				
			}
		}
		// The adapter now shows only the matches. The next page load that leaves reporterList
		// non-empty runs sortAndIndex, which hands the adapter the full list again, as does
		// clearing the box.
		adapter.setUsers(filteredReporters);
	}
}
