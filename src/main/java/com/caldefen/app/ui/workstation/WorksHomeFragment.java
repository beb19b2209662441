/*
 * Builds the workstation home screen from two grids: fixed feature menus and server-supplied
 * shortcuts. onCreate requests the menu data, and the response decides whether the
 * interview-database entry appears and which shortcuts are listed. Tapping a menu opens a feature
 * screen, or the reporter login screen when there is no session key. Tapping a shortcut opens
 * WebViewActivity with that shortcut's name and URL. The response callbacks write to menuAdapter,
 * shortcutAdapter and emptyContainer, which initViews creates in onCreateView.
 */
package com.caldefen.app.ui.workstation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import app.ui.adapter.MenuAdapter;
import com.caldefen.app.util.ActivityNavigator;

import com.google.gson.reflect.TypeToken;
import com.caldefen.app.BaseApplication;
import com.caldefen.app.R;
import com.caldefen.app.model.bean.MenuBean;
import com.caldefen.app.model.object.MenuItem;
import com.caldefen.app.navbar.BaseAppFragment;
import com.caldefen.app.ui.conference.CalendarActivity;
import com.caldefen.app.ui.conference.ConfereceActivity;
import com.caldefen.app.ui.hongan.HonganTabHostFragmentActivity;
import com.caldefen.app.ui.login.ReporterLoginActivity;
import com.caldefen.app.ui.view.CustomGridView;
import com.caldefen.app.ui.workstation.data.ExpertImageActivity;
import com.caldefen.app.ui.workstation.reporter.ReporterListActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class WorksHomeFragment extends BaseAppFragment {
	public Context hostContext;
	public CustomGridView menuGrid;
	public MenuAdapter menuAdapter;
	public ArrayList<MenuBean> menuBeans;
	public CustomGridView shortcutGrid;
	public MenuAdapter shortcutAdapter;
	public ArrayList<MenuBean> shortcutBeans;

	public LinearLayout emptyContainer;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set first, since every navigation call in this class passes it.
		hostContext = getActivity();

		super.onCreate(savedInstanceState);
		loadMenuData();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_works, null);
		initViews(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Picks the screen by the item's itemid, not its position, so the mapping holds whichever
	 * entries buildMenu added. Example: with special 0 the list starts at id 2, so position 0
	 * opens LyActivity; with special 1, position 0 is id 0 and opens ExpertImageActivity. An
	 * empty-string session key counts as signed out, and an id with no case does nothing.
	 */
	public void openMenuItem(int position) {
		if (BaseApplication.getSessionKey() == null || "".equals(BaseApplication.getSessionKey())) {
			ActivityNavigator.startActivity(hostContext, ReporterLoginActivity.class);
			return;
		}
		switch (menuBeans.get(position).getItemid()) {
			case 0:
				ActivityNavigator.startActivity(hostContext, ExpertImageActivity.class);
				break;
			case 1:
				ActivityNavigator.startActivity(hostContext, ReporterListActivity.class);
				break;
			case 2:
				ActivityNavigator.startActivity(hostContext, LyActivity.class);
				break;
			case 3:
				ActivityNavigator.startActivity(hostContext, ConfereceActivity.class);
				break;
			case 4:
				ActivityNavigator.startActivity(hostContext, HonganTabHostFragmentActivity.class);
				break;
			case 5:
				ActivityNavigator.startActivity(hostContext, CalendarActivity.class);
				break;
		}
	}

	public void refresh() {
		loadMenuData();
	}


	/**
	 * Rebuilds the list from scratch on each call, so refresh never duplicates entries. special 1
	 * puts the interview-database entry (id 0) first, giving five items; any other value gives
	 * four, ids 2, 3, 4 and 5 in that order.
	 */
	public void buildMenu(int special) {
		this.menuBeans = new ArrayList<MenuBean>();
		if (special == 1) {
			MenuBean databaseMenu = new MenuBean();
			databaseMenu.setItemid(0);
			databaseMenu.setIconid(R.drawable.icon_database);
			databaseMenu.setName("采访数据库");
			this.menuBeans.add(databaseMenu);
		}

		MenuBean recordingMenu = new MenuBean();
		recordingMenu.setItemid(2);
		recordingMenu.setIconid(R.drawable.icon_merge);
		recordingMenu.setName("录音整理");
		this.menuBeans.add(recordingMenu);

		MenuBean conferenceMenu = new MenuBean();
		conferenceMenu.setItemid(3);
		conferenceMenu.setIconid(R.drawable.icon_meeting);
		conferenceMenu.setName("新闻发布会");
		this.menuBeans.add(conferenceMenu);

		MenuBean warningMenu = new MenuBean();
		warningMenu.setItemid(4);
		warningMenu.setIconid(R.drawable.icon_warning);
		warningMenu.setName("红岸预警");
		this.menuBeans.add(warningMenu);

		menuAdapter.setMenus(menuBeans);

		MenuBean timelineMenu = new MenuBean();
		timelineMenu.setItemid(5);
		timelineMenu.setIconid(R.drawable.icon_time);
		timelineMenu.setName("时间轴");
		this.menuBeans.add(timelineMenu);

		menuAdapter.setMenus(menuBeans);
	}

	/**
	 * Sends a GET with no parameters to thirdAppsUrl; refresh calls this again to reload both
	 * grids.
	 */
	public void loadMenuData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		RequestHelper.sendGet(ApiUrls.thirdAppsUrl, params, new JsonResultHandler<MenuItem>() {

			@Override
			public void onHttpSuccess(MenuItem data) {
				// Only code 200 changes anything, and other codes leave both grids as they were;
				// data_ext chooses the menu variant through buildMenu.
				if (data.code == 200) {
					buildMenu(data.getData_ext());

					if (data.getData() != null) {
						// emptyContainer is hidden when the shortcut list is null or empty.
						// Otherwise the list replaces shortcutBeans, which the shortcut click
						// handler indexes.
						if (data.getData().size() == 0) {
							emptyContainer.setVisibility(View.GONE);
						} else {

							shortcutBeans = data.getData();
							shortcutAdapter.setMenus(shortcutBeans);
						}
					} else {
						emptyContainer.setVisibility(View.GONE);
					}

				}
			}

			// A failed request falls back to the four-item menu and hides emptyContainer.
			@Override
			public void onHttpFailure(int ret, String msg) {
				buildMenu(0);
				emptyContainer.setVisibility(View.GONE);
			}

			// Supplies the full MenuItem type that the handler deserializes the response into.
			@Override
			public Type getDataType() {
				return new TypeToken<MenuItem>() {
				}.getType();
			}

		});
	}

	public void initViews(View v) {
		menuGrid = (CustomGridView) v.findViewById(R.id.menuGrid);
		// The adapter starts with menuBeans as it stands now and gets the built list later through
		// setMenus.
		menuAdapter = new MenuAdapter(hostContext, menuBeans, 1);
		menuGrid.setAdapter(menuAdapter);
		menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openMenuItem(position);
			}
		});
		emptyContainer = (LinearLayout) v.findViewById(R.id.emptyContainer);

		shortcutGrid = (CustomGridView) v.findViewById(R.id.shortcutGrid);
		shortcutAdapter = new MenuAdapter(hostContext, shortcutBeans, 2);
		shortcutGrid.setAdapter(shortcutAdapter);
		shortcutGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// cname and url are the extra keys WebViewActivity reads in its onCreate.
				Bundle args = new Bundle();
				args.putString("cname", shortcutBeans.get(position).getName());
				args.putString("url", shortcutBeans.get(position).getUrl());
				ActivityNavigator.startActivity(hostContext, WebViewActivity.class, args);
			}
		});
	}


}
