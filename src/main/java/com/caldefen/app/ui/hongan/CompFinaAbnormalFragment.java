/*
 * Requests the first page of up to 100 records for a party and lists them through BarChartAdapter
 * in a NonScrollListView, showing emptyText when the list comes back empty. onCreate saves the
 * activity and Party_Id. onCreateView inflates once, calls initViews, which binds the adapter to
 * the still-empty items, and then calls loadData, whose reply hands the new list to that adapter.
 */
package com.caldefen.app.ui.hongan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import app.ui.adapter2.BarChartAdapter;

import com.google.gson.reflect.TypeToken;
import com.caldefen.app.R;
import com.caldefen.app.navbar.BaseAppFragment;
import com.caldefen.app.ui.hongan.model.BarChartBean;
import com.caldefen.app.ui.hongan.model.BarChartItem;
import com.caldefen.app.ui.view.NonScrollListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CompFinaAbnormalFragment extends BaseAppFragment{
	public NonScrollListView listView;
	public ArrayList<BarChartBean> items = new ArrayList<BarChartBean>();
	public BarChartAdapter adapter;
	public String partyId = "";
	public TextView emptyText;
	public Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Taken before super.onCreate; initViews later passes it to the adapter.
		context = getActivity();
		
		super.onCreate(savedInstanceState);
		
		// Without arguments the exception is swallowed and partyId stays empty.
		try {
			Bundle bundle = getArguments();
			partyId = bundle.getString("Party_Id");
		} catch (Exception e) {
		}
	}
	
	public View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is cached across recreation, so the adapter is built once and later replies
		// update that same adapter. Loading starts once the views exist, so the reply finds
		// adapter and emptyText set.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.include_comp_fina_abnormal, container, false);
			initViews(rootView);
			loadData();
		}

		return rootView;
	}
	
	public void loadData() {
		String url = ApiUrls.queryCompFinaAbnormalUrl;
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Party_Id", partyId);
		// Only page 1 is requested, so at most 100 rows are shown.
		params.put("PageNo", 1);
		params.put("PageSize", 100);
		
		RequestHelper.sendGet(url, params, new JsonResultHandler<BarChartItem>() {
			
			@Override
			public Type getDataType() {
				return new TypeToken<BarChartItem>() {
				}.getType();
			}

			@Override
			public void onHttpSuccess(BarChartItem result) {
				// Replies with another code or with null data leave both the list and emptyText
				// unchanged.
				if(result.getCode().equals("00000") && result.getData() != null){
					if(result.getData().size() == 0){//无数据
						emptyText.setVisibility(View.VISIBLE);
					}
					else{
						emptyText.setVisibility(View.GONE);
						// The field is replaced by the reply's list, and setItems hands that same
						// list to the adapter built in initViews.
						items = result.getData();
						
						adapter.setItems(items);
					}
				}
			}
			
			@Override
			public void onHttpFailure(int errorNo, String strMsg) {
				
			}
		});
	}
	
	public void initViews(View rootView) {
		emptyText = (TextView)rootView.findViewById(R.id.empty);
		listView = (NonScrollListView)rootView.findViewById(R.id.listView);
		
		// Built on the initial empty list so the ListView has an adapter before any data arrives.
		adapter = new BarChartAdapter(context, items);
		listView.setAdapter(adapter);
	}
}
