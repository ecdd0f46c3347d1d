/*
 * Shows a list of nearby users. It gets a single location fix, sends one search filtered by the
 * stored gender preference, and fills the list with the results. Location, search and loading
 * callbacks all post message codes to HandleMessage, which drives the UI on the activity's
 * handler. The requesting flag and locationStartTime make sure each startLocation call, whether
 * from onCreate or the refresh menu item, ends in at most one search. That search fires on the
 * first fix or after a 30 s timeout, whichever comes first. The users list is shared:
 * NearbyResultListener fills it and NearbyUserAdapter displays it.
 */
package com.vellania.profile.nearby;

import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.location.LocationClientOption;
import com.vellania.core.CommonClass;
import com.vellania.core.VellaniaActivity;
import com.vellania.engine.EngineApiListeners;
import com.vellania.engine.VellaniaConfigStore;
import com.vellania.profile.FriendRepository;
import com.vellania.profile.R;
import com.vellania.stats.Statistics;
import com.vellania.ui.ThreeButtonDialog;
import com.vellania.util.VellaniaUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendsNearBy extends VellaniaActivity implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	String TAG = "FriendsNearBy";
	/**
	 * When the intent extra "needcallback" is true, a tapped user is reported as JSON through
	 * EngineApiListeners instead of opening their homepage.
	 */
	boolean needCallback = false;
	/**
	 * Filter index taken straight from the action bar navigation position (0, 1 or 2). It is
	 * restored on create and saved as JSON on destroy.
	 */
	int sex = 0;
	public com.baidu.location.LocationClient locationClient = null;
	com.baidu.location.BDLocation location = null;
	LocationListener locationListener = null;
	/**
	 * Becomes true once a search has been sent for the current location request. startLocation
	 * resets it, and NavigationListener re-searches only while it is true.
	 */
	boolean requesting = false;
	OptionAdapter optionAdapter = null;
	private ListView listView;
	private NearbyUserAdapter userAdapter;
	View headerView = null;
	/**
	 * Message codes for HandleMessage; LocationListener and NearbyResultListener post
	 * MSG_DATA_LOADED and MSG_LOCATION_READY from outside the class.
	 */
	int MSG_DATA_LOADED = 0;
	private int MSG_SHOW_OPTIONS = 1;
	int MSG_LOCATION_READY = 2;
	private int MSG_LOCATION_TIMEOUT = 3;
	/** Uptime at which the current location request was started. */
	private long locationStartTime = 0L;
	/**
	 * The same list instance is handed to the adapter by refreshList, so the adapter sees whatever
	 * NearbyResultListener last put in it.
	 */
	ArrayList users = new ArrayList();
	

	private void showExitDialog() {
		ThreeButtonDialog dialog = new ThreeButtonDialog(this);
		dialog.setTitle(R.string.tips_title);
		dialog.setContent(R.string.nearby_getlocationfailed);
		dialog.setActionListener(new DialogActionListener(this));
		dialog.show();
	}

	/**
	 * The search radius comes from the last stored fix. If there is no fix, the location string is
	 * empty. The results arrive asynchronously in NearbyResultListener, which hides the loading
	 * dialog.
	 */
	final void loadNearbyUsers(int sex, boolean refresh) {
		String IMSI = VellaniaUtils.getCellLocation(this);
		String queryConditions = buildLocationParams();

		ShowLoadingDialog(R.string.nearby_search, false);
		FriendRepository.getInstance().fetchPhotosPage(
				this,
				queryConditions,
				IMSI,
				sex,
				100, new NearbyResultListener(this));
	}

	private void refreshList() {
		if (userAdapter != null) {
			userAdapter.setUsers(users);
		}
	}

	/**
	 * Exceptions are swallowed so that DestroyData and HandleMessage can call this in any client
	 * state.
	 */
	private void stopLocation() {
		try {
			if (locationClient.isStarted())
				locationClient.stop();
			locationClient.unRegisterLocationListener(locationListener);
		} catch (Exception ex) {

		}
	}

	/**
	 * Safe to call again for a refresh. The client and listener are created once and then reused,
	 * but each call clears the previous fix and the requesting flag so a new search will happen.
	 */
	private void startLocation() {
		ShowLoadingDialog(getString(R.string.nearby_search), true);
		if (locationClient == null) {
			locationClient = new com.baidu.location.LocationClient(getApplicationContext());
			LocationClientOption option = new LocationClientOption();
			// Network-based positioning only, with GCJ-02 coordinates and a 1000 ms scan interval.
			// The listener therefore keeps firing until stopLocation runs.
			option.setOpenGps(false);
			option.setCoorType("gcj02");
			option.setScanSpan(1000);
			locationClient.setLocOption(option);
		}
		if (locationListener == null) {
			locationListener = new LocationListener(this);
		}
		locationClient.registerLocationListener(locationListener);
		location = null;
		requesting = false;
		locationClient.start();
		listView.setVisibility(View.VISIBLE);
		// The start time is recorded so HandleMessage can tell this request's timeout from one
		// queued by an earlier request.
		locationStartTime = SystemClock.uptimeMillis();
		SendEmptyMessageDelayed(MSG_LOCATION_TIMEOUT,
				30000L);
	}

	/**
	 * Stored as a JSON object such as {"sex":1}, which loadSexPreference reads back.
	 */
	private void saveSexPreference() {
		try {
			JSONObject json = new JSONObject();
			json.put("sex", sex);
			VellaniaConfigStore.getInstance(FriendsNearBy.this)
					.setNearbyInfo(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Leaves sex at 0 if nothing is stored or the JSON cannot be parsed.
	 */
	private void loadSexPreference() {
		String lbsInfoStr = VellaniaConfigStore.getInstance(FriendsNearBy.this)
				.getNearbyInfo();
		if (lbsInfoStr != null && lbsInfoStr.length() > 0) {
			try {
				JSONObject json = new JSONObject(lbsInfoStr);
				sex = CommonClass.getJSONInt(json, "sex");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	private void initListView() {
		listView = (ListView) this
				.findViewById(com.vellania.profile.R.id.user_list);
		listView.setOnItemClickListener(this);
		listView.setVisibility(View.VISIBLE);
		listView.setCacheColorHint(0);
		listView.setDividerHeight(0);
		userAdapter = new NearbyUserAdapter(this);
		listView.setAdapter(userAdapter);
		listView.setOnScrollListener(this);
	}

	/**
	 * Produces "longitude,latitude,radius". For example, a fix at 116.4, 39.9 with radius 30.0
	 * gives "116.4,39.9,30.0". Without a fix it returns "".
	 */
	private String buildLocationParams() {
		return location != null ? location.getLongitude() + "," + location.getLatitude() + ","
				+ location.getRadius() : "";
	}

	@Override
	public void HandleMessage(Message msg) {
		if (msg.what == MSG_LOCATION_READY
				|| msg.what == MSG_LOCATION_TIMEOUT) {
			// search only once per location request; a timeout left over from an earlier
			// request arrives before 30 s of the current one have passed and is ignored
			if (!requesting && (msg.what == MSG_LOCATION_READY
					|| SystemClock.uptimeMillis() - locationStartTime >= 30000L)) {
				// The flag is set before searching so that further fixes or the timeout cannot
				// start a second search.
				requesting = true;
				loadNearbyUsers(sex, false);
				// Stopped after the search, because loadNearbyUsers has already read location into
				// its query string.
				stopLocation();
			}
		} else if (msg.what == MSG_DATA_LOADED) {
			// Rebinds the adapter to the freshly filled users list.
			refreshList();
			HideLoadingDialog();
		} else if (msg.what == MSG_SHOW_OPTIONS) {
			HideLoadingDialog();
			showExitDialog();
		} else {
			super.HandleMessage(msg);
		}
	}

	@Override
	public void DestroyData() {
		super.DestroyData();
		stopLocation();
		saveSexPreference();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle(R.string.nearby_title);

		headerView = View.inflate(this,
				com.vellania.profile.R.layout.activity_nearby_head, null);
		
		Bundle b = getIntent().getExtras();
		if (b != null && b.containsKey("needcallback")) {
			needCallback = b.getBoolean("needcallback");
		}

		loadSexPreference();
		SetMainView(headerView);
		initListView();
		startLocation();

		setActionbarNavigationList(getResources().getStringArray(com.vellania.profile.R.array.friendsnearby_option), 
				new NavigationListener(this));
		setActionbarSelectedNavigationItem(sex);
		Statistics.getInstance(this).cacheBehavior((int)(VellaniaUtils.currentTimeMillis() / 1000), TAG, 
				5, 0, null);
		
		BindOptionsMenu(com.vellania.profile.R.menu.refresh);

	}

	@Override
	public void DoOptionsItemSelected(MenuItem item) {
		super.DoOptionsItemSelected(item);
		// The refresh menu item restarts the whole locate-then-search cycle.
		if (item.getItemId() == com.vellania.profile.R.id.refresh) {
			startLocation();
		}

	}

	@Override
	public void onScroll(AbsListView view, int arg1, int arg2, int arg3) {
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
		if (arg0 instanceof ListView) {
			userAdapter.setLoadingState(arg1);
		}
	}

	@Override
	public void onKeyBack() {
		super.onKeyBack();
		
		// cancel the loading dialog when exit.
		if (isLoadingDialogShow()){
			HideLoadingDialog();
		}
		
		Exit();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (needCallback) {
			NearbyUser user = (NearbyUser) view.getTag();

			try {
				JSONObject jobj = new JSONObject();
				String headpicurl = VellaniaUtils.encodeString(user.avatarUrl);
				jobj.put("userkey", user.userId);
				jobj.put("name", user.nickname);
				jobj.put("headimageurl", headpicurl);
				EngineApiListeners.getInstance().notifyNearbyUserSelected(
						jobj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {

			NearbyUser user = (NearbyUser) view.getTag();
			VellaniaUtils.openUserHomepage(this, user.userId, null);
		}
	}

}
