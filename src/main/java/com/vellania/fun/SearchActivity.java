/*
 * Search-results screen that reads the query strings from the launching intent and starts a
 * location request. Once the start message or a 30-second timeout is handled, it sends one user
 * search with the current sort type and location string, and the results go to a
 * SearchResultCallback. Choosing a sort option stores it in AppSettingStore and repeats the
 * location-then-search cycle. Tapping a row opens that user's main info screen, and teardown stops
 * location and saves the sex filter.
 */
package com.vellania.fun;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.vellania.R;
import com.vellania.core.VellaniaActivity;
import com.vellania.engine.VellaniaConfigStore;
import com.vellania.profile.VellaniaUserMainInfo;
import com.vellania.profile.ProfileInfo;
import com.vellania.setting.AppSettingStore;
import com.vellania.ui.ThreeButtonDialog;
import com.vellania.util.VellaniaUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索用户页面
 */
public class SearchActivity extends VellaniaActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	String tag = "SearchActivity";
	
	View mainView = null;
	
	ListView listView = null;
	SearchResultAdapter adapter = null;
	View emptyView = null;
	
	private String userContent;
	private String content;
	private String extContent;
	
	/**
	 * Written to the config store as {"sex": value} when the screen is destroyed.
	 */
	private int sexFilter = 0;
	
	LocationClient locationClient = null;
	com.baidu.location.BDLocation location = null;
	SearchLocationListener locationListener = null;
	
	/**
	 * Message codes for HandleMessage: start and timeout both lead to the search, and error leads
	 * to the retry dialog.
	 */
	private int msgSuccess = 0;
	private int msgError = 1;
	int msgStart = 2;
	private int msgTimeout = 3;
	
	/**
	 * Set when the search for the current location request is sent, so a later start or timeout is
	 * ignored; startLocation clears it.
	 */
	boolean searched = false;
	/** Uptime at which the current location request was started. */
	private long locationStartTime = 0L;
	
	/**
	 * Sort types passed to the search as sort and kept in AppSettingStore between visits.
	 */
	private final int SORT_ALL = 0;
	private final int SORT_NEAREST = 1;
	private final int SORT_NEWEST = 2;
	
	int sortType = SORT_ALL;
	
	/**
	 * Set in initMenuFinish; updateSortIcon dereferences it, so it must run after the menu exists.
	 */
	MenuItem optionsItem;

	@Override
	public void initMenuFinish() {
		super.initMenuFinish();
		optionsItem = getMenu().findItem(R.id.item_sort);
		updateSortIcon();
	}
	
	public void setListVisible(boolean visible){
		findViewById(R.id.search_list_container).setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void updateSortIcon(){
		// A value other than the three constants leaves the icon and title as they were.
		switch(sortType){
		case SORT_ALL:
			optionsItem.setIcon(R.drawable.iconfont_camera);
			optionsItem.setTitle(R.string.sort_all);
			break;
		case SORT_NEAREST:
			optionsItem.setIcon(R.drawable.iconfont_mappin);
			optionsItem.setTitle(R.string.sort_nearest);
			break;
		case SORT_NEWEST:
			optionsItem.setIcon(R.drawable.iconfont_date);
			optionsItem.setTitle(R.string.sort_newest);
			break;
		}
	}
	
	private void searchUser(String userContent, String content, String extContent) {
		ShowLoadingDialog(getString(R.string.loading), false);
		String deviceId = VellaniaUtils.getCellLocation(this);
		// The string is empty while location is null, so a search after a timeout with no fix
		// sends no coordinates.
		String locationData = getLocationString();
		SearchManager.getInstance().searchUsers(this, content, userContent, extContent, sortType, locationData, deviceId, new SearchResultCallback(this));
	}
	
	private void initViews() {
		listView = (ListView) findViewById(R.id.lv_search_list);
		emptyView = findViewById(R.id.fullHeightEmpty);
		emptyView.setVisibility(View.GONE);
		adapter = new SearchResultAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		//获取数据条件
		Bundle bundle = getIntent().getExtras();				
		// Without extras, all three are empty strings; with extras but a missing key, getString
		// gives null.
		this.userContent = bundle != null ? bundle.getString("usercontent") : "";
		this.content = bundle != null ? bundle.getString("content") : "";
		this.extContent = bundle != null ? bundle.getString("extcontent") : "";
		
		setActionBarTitle(extContent);
		startLocation();
		// startLocation only schedules the search, and the search reads sortType when the message
		// is handled, so the value loaded here is the one used.
		sortType = AppSettingStore.getInstance(this).getSearchFilter();
		BindOptionsMenu(R.menu.search_nearby_sort, R.menu.search_sort_filter);
	}
	
	private void startLocation(){
		ShowLoadingDialog(getString(R.string.loading), false);
		// The client and its options are built once and reused: GPS off, gcj02 coordinates and a
		// 1000 ms scan span.
		if(locationClient == null){
			locationClient = new LocationClient(getApplicationContext());
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(false);
			option.setCoorType("gcj02");
			option.setScanSpan(1000);
			locationClient.setLocOption(option);			
		}
		
		if(locationListener == null){
			locationListener = new SearchLocationListener(this);
		}
		
		// Registered again on each call because stopLocation unregisters the listener after every
		// search.
		locationClient.registerLocationListener(locationListener);
		location = null;
		searched = false;
		locationClient.start();
		locationStartTime = SystemClock.uptimeMillis();
		// Every call posts its own timeout, and HandleMessage uses locationStartTime to tell stale
		// ones apart.
		SendEmptyMessageDelayed(msgTimeout, 30000);
	}
	
	private void showRetryDialog(){
		ThreeButtonDialog dialog = new ThreeButtonDialog(this);
		dialog.setTitleText(R.string.network_error);
		dialog.setContent(R.string.request_error);
		dialog.setActionListener(new SearchDialogCallback(this));
		dialog.show();
	}
	
	private String getLocationString(){
		String data = "";
		if(location != null){
			// The format is longitude,latitude,radius, for example "116.4,39.9,35.0".
			data = new StringBuilder().append(location.getLongitude()).append(",").append(location.getLatitude()).append(",").append(location.getRadius()).toString();
		}
		return data;
	}
	
	private void stopLocation(){ 
		// Any exception, including one from a client that was never created, is swallowed so
		// teardown continues.
		try{
			if(locationClient.isStarted()){
				locationClient.stop();
			}
			
			locationClient.unRegisterLocationListener(locationListener);
		}catch(Exception e){
			
		}
	}
	
	private void reportSex(){
        try{
        	JSONObject info = new JSONObject();
        	info.put("sex", sexFilter);
        	VellaniaConfigStore.getInstance(this).setNearbyInfo(info.toString());
        }catch(JSONException e){
        	e.printStackTrace();
        }
	}
	
	@Override
	public void DestroyData() {
		super.DestroyData();
		stopLocation();
		reportSex();
	}
	
	@Override
	public void DoOptionsItemSelected(MenuItem item) {
		super.DoOptionsItemSelected(item);
		if(item.getItemId() == R.id.sort_all){
			sortType = SORT_ALL;
			AppSettingStore.getInstance(this).setSearchFilter(sortType);
			startLocation();
			updateSortIcon();
		}else if(item.getItemId() == R.id.sort_nearest){
			sortType = SORT_NEAREST;
			AppSettingStore.getInstance(this).setSearchFilter(sortType);
			startLocation();
			updateSortIcon();
		}else if(item.getItemId() == R.id.sort_newest){
			sortType = SORT_NEWEST;
			AppSettingStore.getInstance(this).setSearchFilter(sortType);
			startLocation();		
			updateSortIcon();
		}
	}

	/**
	 * 处理消息
	 */
	@Override
	public void HandleMessage(Message msg) {
		// The first of start or timeout runs the search, and location updates stop once the
		// request is sent. A timeout left over from an earlier request arrives before 30 s of the
		// current one have passed and is ignored.
		if(msg.what == msgStart || msg.what == msgTimeout){
			// Example: the current request starts at uptime 100000 and a timeout from an earlier
			// request arrives at 120000; 20000 ms is under 30000, so the timeout is skipped.
			if(!searched && (msg.what == msgStart || SystemClock.uptimeMillis() - locationStartTime >= 30000)){				
				searched = true;
				searchUser(userContent, content, extContent);
				// The coordinates are already in the request, so location updates are no longer
				// needed.
				stopLocation();
			}
		} else if(msg.what == msgSuccess) {
		} else if(msg.what == msgError) {
			// The loading dialog shown for the search is hidden before the retry dialog appears.
			HideLoadingDialog();
			showRetryDialog();
		} else {
			super.HandleMessage(msg);
		}
	}
	
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mainView = LayoutInflater.from(this).inflate(R.layout.user_list, null);
		SetMainView(mainView);
		initViews();
	}
	
	@Override
	public void onItemClick(AdapterView parent, View v, int index, long id) {
		// The row view's tag must hold a ProfileInfo; its name is sent as fdid and its hometown as
		// sourcecontent.
		ProfileInfo user = (ProfileInfo) v.getTag();
		
		Intent intent = new Intent(this, VellaniaUserMainInfo.class);
		JSONObject source = new JSONObject();
		// If a put fails, the source info is still sent with whatever was added.
		try {
			source.put("sourcetitle", getString(R.string.search_hometown));
			source.put("sourcecontent", user.hometown);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		intent.putExtra("fdid", user.name);
		intent.putExtra("sourceinfo", source.toString());
		startActivity(intent);
	}
	
	//分析返回的json数据包
	public ProfileInfo parseUser(JSONObject o) {
		// Display name order is remark, then name, then system, each with its own pinyin field.
		// Relation 1 becomes 0, and any other value leaves user.level unchanged.
		ProfileInfo user = new ProfileInfo();
		// The result's title becomes hometown, which onItemClick later passes as sourcecontent.
		user.hometown = VellaniaUtils.getJsonString(o, "title");
		JSONObject person = VellaniaUtils.getJsonObject(o, "personal");
		user.name = VellaniaUtils.getJsonString(person, "fdid");
		user.nickname = VellaniaUtils.getJsonString(person, "dou");
		// user.extra is the nested name object that the three display names below are read from.
		user.extra = VellaniaUtils.getJsonObject(person, "name");
		
		String name = VellaniaUtils.getJsonString(user.extra, "name");
		String remark = VellaniaUtils.getJsonString(user.extra, "remark");
		String system = VellaniaUtils.getJsonString(user.extra, "system");
		if (remark != null && remark.length() > 0) {
			user.avatarUrl = remark;
			user.coverUrl = VellaniaUtils.getJsonString(user.extra,
					"remarkpinyin");
		} else if (name != null && name.length() > 0) {
			user.avatarUrl = name;
			user.coverUrl = VellaniaUtils.getJsonString(user.extra, "pinyin");
		} else {
			user.avatarUrl = system;
			user.coverUrl = VellaniaUtils.getJsonString(user.extra,
					"systempinyin");
		}
		user.birthday = VellaniaUtils.getJsonString(person, "signature");
		user.signature = VellaniaUtils.getJsonString(person, "head");
		user.city = VellaniaUtils.getJsonString(person, "sex");
		user.province = VellaniaUtils.getJsonString(person, "birthday");
		user.score = VellaniaUtils.parseInt(VellaniaUtils.getJsonString(person,
				"ifsendmsg"));
		user.gender = VellaniaUtils.parseInt(VellaniaUtils.getJsonString(
				person, "ifblack"));
		String relation = VellaniaUtils.getJsonString(person, "relation");
		int intRelation = VellaniaUtils.parseInt(relation);
		if (intRelation == 1) {
			user.level = 0;
		}
		return user;
	}
	
	
	@Override
	public void onKeyBack() {
		super.onKeyBack();
		Exit();
	}
	
}
