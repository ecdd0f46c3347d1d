/*
 * Activity that finds nearby users after a shake. onCreate wires the views, the result list, the
 * drawer listeners, a ShakeDetector with its listener and a Baidu LocationClient. HandleMessage
 * drives the search: MSG_SHAKE shows loading, starts location updates and schedules a timeout.
 * Whichever of MSG_RETRY or MSG_TIMEOUT arrives first sends the single request, with the stored
 * location or with an empty keyword. MSG_RESULTS then hands results to the list, opening the
 * drawer for several entries or showing a card for a single one.
 */
package com.vellania.friendsmodel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.cache.AsyncImageLoader;
import com.vellania.core.CommonClass;
import com.vellania.core.VellaniaActivity;
import com.vellania.profile.FriendRepository;
import com.vellania.profile.ProfileRecord;
import com.vellania.util.VellaniaUtils;

import java.util.ArrayList;

public class FriendsShake extends VellaniaActivity implements AdapterView.OnItemClickListener {
	String TAG = "FriendsShake";
	ShakeDetector shakeSensor = null;
	private RelativeLayout shakeTopView;
	private RelativeLayout shakeBottomView;
	private ListView nearbyList = null;
	private ProfileListAdapter adapter = null;
	private int MSG_SHOW_LOADING = 1;
	int MSG_RESULTS = 2;
	int MSG_NO_RESULT = 3;
	int MSG_ERROR = 4;
	int MSG_SHAKE = 5;
	private int MSG_TIMEOUT = 6;
	int MSG_RETRY = 7;
	/**
	 * Handed to the adapter on MSG_RESULTS. Its size decides between the drawer and the single
	 * card.
	 */
	ArrayList results = new ArrayList();
	SlidingDrawer resultDrawer;
	View loadingView = null;
	public com.baidu.location.LocationClient locationClient = null;
	LocationReceiver locationListener = null;
	Vibrator vibrator;
	/**
	 * Source of getLocationString; while it is null, the retry request is sent with an empty
	 * keyword.
	 */
	com.baidu.location.BDLocation lastLocation = null;
	/**
	 * True from MSG_SHAKE until MSG_RETRY or MSG_TIMEOUT arrives. While it is set, MSG_TIMEOUT sends its own
	 * request.
	 */
	boolean isSearching= false;
	Button actionButton = null;
	LinearLayout resultContainer = null;
	boolean paused = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle(getString(R.string.shake_friend));
		SetMainView(LayoutInflater.from(this).inflate(R.layout.shake_friend_body,  null));
		
		vibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		
		shakeTopView = (RelativeLayout) findViewById(R.id.shake_top);
		shakeBottomView = (RelativeLayout) findViewById(R.id.shake_bottom);
		resultDrawer = (SlidingDrawer) findViewById(R.id.shake_results);
		nearbyList = (ListView) findViewById(R.id.shake_list);
		loadingView = findViewById(R.id.loading);
		actionButton = (Button) findViewById(R.id.shake_action);
		resultContainer = (LinearLayout) findViewById(R.id.friend_detail);
		// The result card and the loading indicator start hidden until a search shows them.
		resultContainer.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		
		adapter = new ProfileListAdapter();
		nearbyList.setAdapter(adapter);
		nearbyList.setOnItemClickListener(this);
		
		SlidingDrawer.OnDrawerOpenListener openListener = new DrawerOpenListener(this);
		resultDrawer.setOnDrawerOpenListener(openListener);
		
		SlidingDrawer.OnDrawerCloseListener closeListener = new DrawerCloseListener(this);
		resultDrawer.setOnDrawerCloseListener(closeListener);
				
		shakeSensor = new ShakeDetector(this);
		
		shakeSensor.setListener(new FriendsShakeListener(this));
		
		locationClient = new com.baidu.location.LocationClient(this.getApplicationContext());
		locationListener = new LocationReceiver(this);
		locationClient.registerLocationListener(locationListener);
		
		// Location fixes are requested every 1000 ms with GPS off and coordinates in gcj02. The
		// client is started only when a shake message is handled.
		com.baidu.location.LocationClientOption locationOption = new com.baidu.location.LocationClientOption();
		locationOption.setOpenGps(false);
		locationOption.setCoorType("gcj02");
		locationOption.setScanSpan(1000);
		
		locationClient.setLocOption(locationOption);
	}	

	private void addFriendView(ProfileRecord record) {
		if(record != null) {
			Activity activity = this;
			LinearLayout view = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.friends_shake_result, null);
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView distance = (TextView) view.findViewById(R.id.distance);
			TextView id = (TextView) view.findViewById(R.id.fdid);
			ImageView flagView = (ImageView) view.findViewById(R.id.vip_flag);
			ImageView photoView = (ImageView) view.findViewById(R.id.photo);
			TextView age = (TextView) view.findViewById(R.id.age);
			ImageView gender_img = (ImageView) view.findViewById(R.id.gender_img);
			View bg = view.findViewById(R.id.bg);

			// profile.province is read as a date value: String2long converts it, and
			// GetAgeFromDate turns it into the age text.
			age.setText(CommonClass.GetAgeFromDate(this, CommonClass.String2long(record.profile.province)));

			// Only "1" gets the male styling; every other value, including empty, gets the female
			// one.
			if(!record.profile.city.equals("1")) {
				bg.setBackgroundResource(R.drawable.age_bg_female);
				gender_img.setImageResource(R.drawable.icon_female);
			} else {
				bg.setBackgroundResource(R.drawable.age_bg_male);
				gender_img.setImageResource(R.drawable.icon_male);
			}

			flagView.setVisibility(View.GONE);
			// profile.signature is used as the photo URL and is encoded before the asynchronous
			// avatar load.
			String url = VellaniaUtils.encodeString(record.profile.signature);
			AsyncImageLoader.setAsynAvatarImages(photoView, url);			

			// As read here, the name line shows profile.avatarUrl, the distance line shows
			// friendId and the id line shows profile.name.
			name.setText(record.profile.avatarUrl);
			distance.setText(record.friendId);
			id.setText(record.profile.name);

			view.setTag(record);

			// Any previous card is removed first, so the container holds one result at a time.
			resultContainer.removeAllViews();
			resultContainer.setVisibility(View.VISIBLE);
			resultContainer.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			view.setOnClickListener(new ProfileClickListener(this));
		} 
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's tag holds the record. A row with no tag is ignored, and profile.name is passed
		// as the homepage id.
		ProfileRecord item = (ProfileRecord) view.getTag();
		if(item != null) {
			VellaniaUtils.openUserHomepage(this, item.profile.name, null);
		}
	}
	
	private void requestShakeFriends(String keyword) {
		// The keyword is sent with the cell location and 0. Callers pass either a
		// "longitude,latitude" string or "".
		FriendRepository.getInstance().fetchAlbumPhotoList(this, keyword, VellaniaUtils.getCellLocation(this), 0, new ProfileLoadCallback(this));
	}
	
	/**
	 * Returns longitude and latitude joined by a comma, longitude first, or "" when no location is
	 * stored.
	 */
	private String getLocationString() {
		String location = "";
		if(lastLocation != null) {
			// For example, longitude 116.4 and latitude 39.9 give "116.4,39.9".
			location = lastLocation.getLongitude() + "," + lastLocation.getLatitude();
		}
		return location;
	}
	
	@Override
	public void DestroyData() {
		if(shakeSensor != null) {
			// The sensor is unregistered before base cleanup and the field is nulled, so a second
			// call skips this block.
			shakeSensor.unregisterSensor();
			shakeSensor = null;
		}
		super.DestroyData();
	}

	@Override
	public void HandleMessage(Message message) {
		if(message.what == MSG_SHOW_LOADING) {
			loadingView.setVisibility(View.VISIBLE);
		} else if(message.what == MSG_RESULTS) {
			VellaniaUtils.notifyIfForeground(this, R.raw.notification_shake_complete);
			adapter.setItems(results);
			loadingView.setVisibility(View.GONE);
	
			// Several results open the drawer, exactly one is shown as a card, and zero results
			// only hide the loading view.
			if(results.size() > 1) {
				resultDrawer.animateOpen();
			} else if(results.size() == 1) {
				addFriendView((ProfileRecord)results.get(0));
			}
		} else if(message.what == MSG_NO_RESULT) {
			ShowTips(VellaniaUtils.zero, R.string.no_nearby_list);
			loadingView.setVisibility(View.GONE);
		} else if(message.what == MSG_ERROR) {
			VellaniaUtils.notifyIfForeground(this, R.raw.notification_shake_error);
			loadingView.setVisibility(View.GONE);
			ShowTips(VellaniaUtils.zero, R.string.network_error);
		} else if(message.what == MSG_SHAKE) {
			// Loading is shown through a queued message, not directly. The location client then
			// starts, and a timeout is queued for 30000 ms (30 s).
			SendEmptyMessage(MSG_SHOW_LOADING);
			isSearching = true;
			locationClient.start();
			SendEmptyMessageDelayed(MSG_TIMEOUT, 30000);
		} else if(message.what == MSG_TIMEOUT) {
			// If MSG_RETRY already sent the request, isSearching is false and this timeout does
			// nothing. Otherwise the request goes out with an empty keyword and no location.
			if(isSearching) {
				isSearching = false;
				requestShakeFriends("");
			}
		} else if(message.what == MSG_RETRY) {
			// Mirrors the timeout branch but sends the stored location, so the first of the two
			// messages wins and the second is dropped.
			if(isSearching) {
				isSearching = false;
				requestShakeFriends(this.getLocationString());
			}
		} else {
			// Codes not handled above go to the base activity.
			super.HandleMessage(message);
		}
	}

	public void playShakeAnimation() {
		AnimationSet set = new AnimationSet(true);

		// Top half: a 1000 ms move up by half its own height, then a second 1000 ms move of half
		// its height down, starting at 1000 ms.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-0.5f);
		animation.setDuration(1000);
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(1000);
		animation.setStartOffset(1000);
		set.addAnimation(animation);

		shakeTopView.startAnimation(set);

		AnimationSet set2 = new AnimationSet(true);

		// The bottom half gets the mirrored pair, down then up, with the same 1000 ms timings, so
		// both halves animate for 2000 ms in all.
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(1000);
		set2.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-0.5f);
		animation.setDuration(1000);
		animation.setStartOffset(1000);
		set2.addAnimation(animation);

		shakeBottomView.startAnimation(set2);
	}
	
	public void vibrateDevice() {
		// Android's pattern alternates off and on times: wait 500 ms, vibrate 200 ms, wait 500 ms,
		// vibrate 200 ms. The -1 means no repeat.
		long[] pattern = { 500, 200, 500, 200 };
		vibrator.vibrate(pattern,-1);
		VellaniaUtils.notifyIfForeground(this, R.raw.notification_start_shake);
	}

	@Override
	public void onKeyBack() {	
		super.onKeyBack();
		// Back first closes an open result drawer. Only when the drawer is closed does it leave
		// the activity.
		if(resultDrawer.isOpened()) {
			resultDrawer.animateClose();
		} else {
			Exit();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
	}

}
