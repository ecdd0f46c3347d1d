/*
 * Hub screen linking to the friend-finding features: add friends, people nearby, shake and QR
 * scan. onCreate inflates the layout and makes the activity the click listener for all four rows.
 * onClick starts the matching screen, or for the QR row logs a behaviour event and starts the
 * scanner with request code 0. DoRequestCode handles the scan result and opens the user profile
 * only for texts with the "fdid:" prefix.
 */
package com.vellania.friendsmodel;

import com.vellania.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.vellania.core.VellaniaActivity;
import com.vellania.dimensionalcode.QRCodeScanner;
import com.vellania.dimensionalcode.ScanCallback;
import com.vellania.profile.VellaniaUserMainInfo;
import com.vellania.profile.nearby.FriendsNearBy;
import com.vellania.stats.Statistics;
import com.vellania.util.VellaniaUtils;

public class FindFriends extends VellaniaActivity{
	private LinearLayout addFriendsLayout = null;
	private LinearLayout nearbyLayout = null;
	private LinearLayout shakeLayout = null;
	private LinearLayout scanLayout = null;
	private final String TAG = "FindFriends";
	/**
	 * Built with the activity and passed to the scanner with request code 0.
	 */
	ScanCallback scanCallback = new FindFriendsScanCallback(this);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = LayoutInflater.from(this).inflate(R.layout.find_friends_main_view,null);
		this.SetMainView(v);
		
		this.addFriendsLayout = (LinearLayout) this.findViewById(R.id.findfriends_main_view_addfriends_layout);
		this.nearbyLayout = (LinearLayout) this.findViewById(R.id.findfriends_main_view_nearby_layout);
		this.shakeLayout  = (LinearLayout) this.findViewById(R.id.findfriends_main_view_shake_layout);
		this.scanLayout   = (LinearLayout) this.findViewById(R.id.findfriends_main_view_QRcode_layout);
		this.addFriendsLayout.setOnClickListener(this);
		this.nearbyLayout.setOnClickListener(this);
		this.shakeLayout.setOnClickListener(this);
		this.scanLayout.setOnClickListener(this);
		this.setActionBarTitle(R.string.findfriends);
	}

	@Override
	public void DoRequestCode(int requestCode, int resultCode, Intent data) {
		// Only request code 0 with RESULT_OK is handled; other codes and cancelled scans are
		// ignored.
		if((resultCode == RESULT_OK)&&(requestCode == 0)){
			Bundle bundle = data.getExtras();
			String result = bundle.getString("result");
			
			if((result != null)&&(result.length() > 0)){
				if(result.startsWith("fdid:")){
					// Drops the "fdid:" prefix, so "fdid:42" opens the profile with fdid "42";
					// other or empty text shows the invalid-code tip.
					String fdid = result.substring(5, result.length());
					Intent i = new Intent(this,VellaniaUserMainInfo.class);
					i.putExtra("fdid", fdid);
					startActivity(i);
				}
				else
					ShowTips(VellaniaUtils.zero,R.string.invoidqrcode);
			}
			else
				ShowTips(VellaniaUtils.zero,R.string.invoidqrcode);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.findfriends_main_view_addfriends_layout){
			Intent i = new Intent(this, AddFriends.class);
			startActivity(i);
		}
		else if(v.getId() == R.id.findfriends_main_view_nearby_layout){
			Intent i = new Intent(this,FriendsNearBy.class);
			startActivity(i);
		}
		else if(v.getId() == R.id.findfriends_main_view_shake_layout){
			Intent i = new Intent(this, FriendsShake.class);
			startActivity(i);
		}else if(v.getId() == R.id.findfriends_main_view_QRcode_layout){
			// The time is passed in whole seconds, so 12,345,678 ms becomes 12345, and the event
			// carries this class's TAG.
			Statistics.getInstance(this).cacheBehavior((int)(VellaniaUtils.currentTimeMillis()/1000L), TAG, 10, 0, null);
			QRCodeScanner.getInstance().startScan(this, scanCallback, 0, null);
		}
		else
			super.onClick(v);
	}
	
	@Override
	public void onKeyBack() {
		super.onKeyBack();
		// Exit runs after the base back handling and closes this screen.
		Exit();
	}
}
