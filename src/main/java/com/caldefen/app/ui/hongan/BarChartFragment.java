/*
 * Fetches a party's bar-chart series from one of two endpoints and draws it with MPAndroidChart.
 * The type argument picks the endpoint, the y value and the bar colors. Type 0 queries the fina
 * crisis and fraud endpoint with a category and plots percentage scores in per-bean colors; any
 * other value queries the cash occupation endpoint and plots index values in one orange. onCreate
 * reads the arguments, and onCreateView inflates once, calls initViews (which runs setupChart) and
 * then loadData. The reply stores the beans in chartBeans and calls renderChart, or shows the
 * empty text when the list is empty.
 */
package com.caldefen.app.ui.hongan;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.gson.reflect.TypeToken;
import com.caldefen.app.R;
import com.caldefen.app.navbar.BaseAppFragment;
import com.caldefen.app.ui.hongan.model.BarChartBean;
import com.caldefen.app.ui.hongan.model.BarChartItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BarChartFragment extends BaseAppFragment{
	public BarChart barChart;
	public LinearLayout chartContainer;
	public TextView emptyText;
	/**
	 * Filled by the reply; renderChart returns early while it is null or empty.
	 */
	public ArrayList<BarChartBean> chartBeans = new ArrayList<BarChartBean>();
	/**
	 * Bar colors in entry order, matched to bars by position, so each add here pairs with one
	 * entry added in renderChart.
	 */
	public List<Integer> colors = new ArrayList<Integer>();
	/**
	 * Set from the arguments; a value of 1 also swaps the visible title in initViews.
	 */
	public int type = 0;
	public String partyId = "";
	public String finaCategory = "";
	
	/**
	 * Sets the fixed look of the chart: no description, legend or right axis, x labels along the
	 * bottom without grid lines, and grid lines from the left axis. Scaling is off, so bars can be
	 * dragged but not zoomed.
	 */
	public void setupChart() {
		barChart.getDescription().setEnabled(false);
		
		barChart.setMaxVisibleValueCount(20);
		barChart.setPinchZoom(true);
		barChart.setDrawBarShadow(false);
		barChart.setDrawGridBackground(false);

		barChart.setScaleEnabled(false);
		barChart.setPinchZoom(false);
		barChart.setTouchEnabled(true);
		barChart.setDragEnabled(true);
		
		barChart.getAxisRight().setEnabled(false);
		
		XAxis xl = barChart.getXAxis();
		xl.setPosition(XAxisPosition.BOTTOM);
		xl.setDrawGridLines(false);
		

		YAxis leftAxis = barChart.getAxisLeft();
		leftAxis.setDrawGridLines(true);
		
		// Starts a 1500 ms vertical animation of the bars.
		barChart.animateY(1500);
		barChart.getLegend().setEnabled(false);
	}
	
	public void renderChart() {
		if(null == chartBeans || chartBeans.size() == 0){
			return;
		}
		
		ArrayList<BarEntry> values = new ArrayList<BarEntry>();
		
		// Caps the x labels at 8 once there are more than 10 beans, so 25 beans get 8 labels while
		// 6 beans get 6, one per bar.
		if(chartBeans.size() > 10){
			barChart.getXAxis().setLabelCount(8);
		}else{
			barChart.getXAxis().setLabelCount(chartBeans.size());
		}
		
		if(type == 0){
			for(int i = 0; i < chartBeans.size(); i++){
				// The x value is end_date parsed as a float. If it does not parse, the exception
				// is thrown before either add, so that bean is dropped without putting values and
				// colors out of step.
				try {
					values.add(new BarEntry(Float.parseFloat(chartBeans.get(i).getEnd_date()), chartBeans.get(i).getPercentage_score()));
					colors.add(chartBeans.get(i).getChartcolor());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		else{
			for(int i = 0; i < chartBeans.size(); i++){
				try {
					values.add(new BarEntry(Float.parseFloat(chartBeans.get(i).getEnd_date()), chartBeans.get(i).getIndex_value()));
					// Every bar of this type gets the same color.
					colors.add(Color.parseColor("#FE902E"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		BarDataSet set1;
		
		set1 = new BarDataSet(values, "Data Set");
		set1.setColors(colors);
		set1.setDrawValues(false);
		
		ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
		dataSets.add(set1);

		BarData data = new BarData(dataSets);
		// The width is in x-axis units, so with end dates one apart each bar takes 0.3 of its
		// slot.
		data.setBarWidth(0.3f);

		barChart.setData(data);
		
		// setFitBars pads the x range by half a bar width at each end so the edge bars are not cut
		// off; invalidate then redraws with the new data.
		barChart.setFitBars(true);
		barChart.invalidate();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without arguments, getArguments returns null and the exception is swallowed, leaving
		// type 0 and an empty partyId. Fina_Category is read only for type 0 because only that
		// request sends it.
		try {
			Bundle bundle = getArguments();
			type = bundle.getInt("type");
			partyId = bundle.getString("Party_Id");
			if(type == 0){
				finaCategory = bundle.getString("Fina_Category");
			}
		} catch (Exception e) {
		}
	}
	
	public View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreation: it is detached from its old parent and
		// returned again, so initViews and setupChart run only once. The request starts once the
		// views exist, so the reply finds barChart and chartContainer set.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.include_bar_chart, container, false);
			initViews(rootView);
			loadData();
		}

		return rootView;
	}
	
	/**
	 * Party_Id goes to both endpoints, and type picks the URL.
	 */
	public void loadData() {
		String url = ApiUrls.queryFinaCrisisAndFraudUrl;
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Party_Id", partyId);
		
		if(type == 0){
			params.put("Fina_Category", finaCategory);
		}
		else{
			url = ApiUrls.queryCashOccupationUrl;
		}
		
		RequestHelper.sendGet(url, params, new JsonResultHandler<BarChartItem>() {
			
			@Override
			public Type getDataType() {
				return new TypeToken<BarChartItem>() {
				}.getType();
			}

			@Override
			public void onHttpSuccess(BarChartItem result) {
				// Nothing changes unless the reply code is "00000" and data is non-null. An empty
				// list hides the chart container and shows emptyText instead of rendering.
				if(result.getCode().equals("00000") && result.getData() != null){
					if(result.getData().size() == 0){//无数据
						chartContainer.setVisibility(View.GONE);
						emptyText.setVisibility(View.VISIBLE);
					}
					else{
						// Replaces the earlier beans rather than appending to them.
						chartBeans = result.getData();
						renderChart();
					}
				}
			}
			
			@Override
			public void onHttpFailure(int errorNo, String strMsg) {
				
			}
		});
	}
	
	/**
	 * Must run before loadData's reply arrives, since the reply uses chartContainer, emptyText and
	 * barChart.
	 */
	public void initViews(View rootView) {
		barChart = (BarChart)rootView.findViewById(R.id.chart);
		chartContainer = (LinearLayout)rootView.findViewById(R.id.chartContainer);
		emptyText = (TextView)rootView.findViewById(R.id.empty);
		
		//为资金被占用增加标题
		if(type == 1){
			rootView.findViewById(R.id.barCumstomTitle).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.barDefaultTitle).setVisibility(View.GONE);
		}
		
		setupChart();
	}
}
