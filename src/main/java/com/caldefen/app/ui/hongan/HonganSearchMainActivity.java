/*
 * Shows a company search screen. On start it fetches the user's search history from the server and
 * lists it. Typing, the Enter key or the search button sends the field's text as a keyword search,
 * and the results fill a second list. The text watcher links the two lists: any edit that leaves
 * text runs a search, and emptying the field hides the results, shows the history area and fetches
 * history again. The clear-history button asks for confirmation, sends a delete request, and
 * empties the history list once the server accepts. Tapping an entry in either list opens
 * HonganDetailActivity with that company's id, name and ticker.
 */
package com.caldefen.app.ui.hongan;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import app.ui.adapter2.OptionalAdapter;
import app.ui.adapter2.SearchResultAdapter;
import com.caldefen.app.util.ActivityNavigator;
import com.caldefen.app.util.KeyboardUtils;
import com.caldefen.app.util.StatusBarUtils;
import com.caldefen.app.util.ToastUtil;

import com.google.gson.reflect.TypeToken;
import com.caldefen.app.BaseApplication;
import com.caldefen.app.R;
import com.caldefen.app.ui.hongan.model.OptionalItem;
import com.caldefen.app.ui.hongan.model.SearchItem;
import com.caldefen.app.ui.view.NonScrollListView;
import com.caldefen.app.utils.DialogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HonganSearchMainActivity extends AppCompatActivity implements
		View.OnClickListener {
	public EditText searchEditText; 
	public ImageView clearButton;
	public NonScrollListView optionalListView;
	public NonScrollListView searchListView;
	public RelativeLayout emptyLayout;


	/**
	 * Each list is replaced whole by a server response, and the item click handlers read it by
	 * position, so it must be the same list last passed to its adapter.
	 */
	public ArrayList<OptionalItem.Data> optionalItems;
	public ArrayList<SearchItem.Data> searchItems;

	public OptionalAdapter optionalAdapter;
	public SearchResultAdapter searchAdapter;

	public Context context;
	public BaseApplication application;
	/**
	 * Holds the last keyword taken by the search button or the Enter key; the text watcher passes
	 * text straight to search and does not store it here.
	 */
	public String keyword="";
	/**
	 * The session user id, sent as "Uid" with every request this screen makes; it stays empty
	 * until onCreate reads it.
	 */
	public String uid="";

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.act_hongan_main_backBtn:
			finish();
			break;
			case R.id.act_search_main_del:
				// Nothing is deleted until the user confirms in the dialog.
				DialogUtils.showConfirmDialog(context,"确定删除所有历史记录",new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						clearSearchHistory();
					}
				});
				break;

			case R.id.act_search_main_clearBtn:
				// Emptying the field also fires SearchTextWatcher, which switches back to the
				// history view and reloads it.
				searchEditText.setText("");
				break;

			case R.id.act_search_main_search_btn:
				keyword = searchEditText.getText().toString();
				// An empty field only shows a toast and sends no request.
				if (TextUtils.isEmpty(keyword)){
					ToastUtil.show(context,"请输入搜索关键字");
					return;
				}
				search(searchEditText.getText().toString());
				break;

			default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.context = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_search_main);
		StatusBarUtils.setStatusBar(this,true, R.color.white);
		application = (BaseApplication) getApplication();
		// This is read before initViews and loadOptionalData because every request sends it as
		// "Uid".
		uid = application.getSession().getUid();
		initViews();
		// Must follow initViews, because the history callback calls optionalAdapter.setItems and
		// that adapter is created there.
		loadOptionalData();
		KeyboardUtils.hideKeyboard(this);
	}

	public void initViews() {

		findViewById(R.id.act_hongan_main_backBtn).setOnClickListener(this);

		searchEditText = (EditText) findViewById(R.id.act_search_main_editText);
		clearButton = (ImageView) findViewById(R.id.act_search_main_clearBtn);
		clearButton.setOnClickListener(this);

		findViewById(R.id.act_search_main_search_btn).setOnClickListener(this);
		searchEditText = (EditText) findViewById(R.id.act_search_main_editText);
		searchEditText.addTextChangedListener(new SearchTextWatcher());
		// Enter key starts a search with the typed keyword
		searchEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
					keyword =  searchEditText.getText().toString();
					if (TextUtils.isEmpty(keyword))
						ToastUtil.show(context,"请输入搜索关键字");
					else{
						KeyboardUtils.hideKeyboard(HonganSearchMainActivity.this);
						search(keyword);
					}
				}
				// Returning false leaves the key event unconsumed, so the field still handles
				// Enter itself.
				return false;
			}
		});

	
		emptyLayout = (RelativeLayout) findViewById(R.id.act_search_main_emptyLayout);
		optionalListView = (NonScrollListView) findViewById(R.id.act_search_main_optionalListView);
		findViewById(R.id.act_search_main_del).setOnClickListener(this);
		optionalAdapter = new OptionalAdapter(context,optionalItems);
		optionalListView.setAdapter(optionalAdapter);
		optionalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
				Bundle bundle = new Bundle();
				// Appending "" turns the id into a string whatever type the getter returns.
				bundle.putString("party_id",optionalItems.get(position).getParty_id()+"");
				bundle.putString("Sec_Short_Name",optionalItems.get(position).getComp_name());
				bundle.putString("code",optionalItems.get(position).getTicker_symbol());
				bundle.putInt("Search_Flag",1);


				ActivityNavigator.startActivity(context, HonganDetailActivity.class,bundle);
			}
		});


		searchListView = (NonScrollListView) findViewById(R.id.act_search_main_searchListView);
		searchAdapter = new SearchResultAdapter(context,searchItems);
		searchListView.setAdapter(searchAdapter);
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("party_id",searchItems.get(position).getParty_id()+"");
				// Search results put the full name under the same key that history entries fill
				// from getComp_name, so the detail screen reads one field for both sources.
				bundle.putString("Sec_Short_Name",searchItems.get(position).getParty_full_name());
				bundle.putString("code",searchItems.get(position).getTicker_symbol());
				bundle.putInt("Search_Flag",1);
				ActivityNavigator.startActivity(context, HonganDetailActivity.class,bundle);
			}
		});
		
		
		
	}

	public class SearchTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Runs on every edit, but only an empty field matters here, for example after the
			// clear button sets "".
			if(s.toString() == null || "".equals(s.toString())){
				searchListView.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				loadOptionalData();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Each non-empty edit sends its own request, so typing "abc" searches "a", "ab" and
			// "abc" in turn, and whichever response arrives last fills the list.
			if(s.length()>0){
				search(s.toString());
			}
		}
	}
		

	public void loadOptionalData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Uid", uid);
		RequestHelper.sendGet(ApiUrls.queryCompSearchHistoryUrl, params,
				new JsonResultHandler<OptionalItem>() {

					@Override
					public void onHttpSuccess(OptionalItem result) {
						// Only a "00000" code updates the list; other codes and HTTP failures
						// leave the shown history as it was.
						if (result.getCode().equals("00000")) {
							optionalItems = result.getData();
							optionalAdapter.setItems(optionalItems);
						}

					}

					@Override
					public void onHttpFailure(int errorNo, String strMsg) {

					}

					@Override
					public Type getDataType() {
						return new TypeToken<OptionalItem>() {
						}.getType();
					}
				});

	}

	public void search(String search) {
		// Visibility switches before the request, so the results list shows its previous contents
		// until the response arrives.
		emptyLayout.setVisibility(View.GONE);
		searchListView.setVisibility(View.VISIBLE);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Uid", uid);
		params.put("KeyWord", search);

		RequestHelper.sendGet(ApiUrls.searchCompUrl, params,
				new JsonResultHandler<SearchItem>() {
					@Override
					public void onHttpSuccess(SearchItem result) {
						if (result.getCode().equals("00000")) {
							KeyboardUtils.hideKeyboard(HonganSearchMainActivity.this);
							searchItems = result.getData();
							searchAdapter.setItems(searchItems);
						}

					}

					@Override
					public void onHttpFailure(int errorNo, String strMsg) {

					}

					@Override
					public Type getDataType() {

						return new TypeToken<SearchItem>() {
						}.getType();
					}
				});
	}

	public void clearSearchHistory(){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Uid", uid);
		RequestHelper.sendDelete(ApiUrls.clearCompSearchHistoryUrl, params,
				new JsonResultHandler<SearchItem>() {

					@Override
					public void onHttpSuccess(SearchItem result) {
						if (result.getCode().equals("00000")) {
							// The list is still null if history never loaded; the adapter is
							// updated either way.
							if(optionalItems != null)
								optionalItems.clear();
							optionalAdapter.setItems(optionalItems);
						}

					}

					@Override
					public void onHttpFailure(int errorNo, String strMsg) {


					}

					@Override
					public Type getDataType() {

						return new TypeToken<SearchItem>() {
						}.getType();
					}
				});
	}
}
