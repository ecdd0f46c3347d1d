/*
 * Screen offering three ways to add a friend: search by phone, pick from contacts, or scan a QR
 * code. onCreate inflates the layout and registers the activity itself as click listener for the
 * three rows. onClick sends each row id to its screen or starts the scanner with request code 0.
 * The scan result comes back through DoRequestCode, which opens the user's profile when the text
 * carries the "fdid:" prefix.
 */
package com.vellania.friendsmodel;

import com.vellania.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.vellania.core.CommonClass;
import com.vellania.core.VellaniaActivity;
import com.vellania.dimensionalcode.QRCodeScanner;
import com.vellania.dimensionalcode.ScanCallback;
import com.vellania.profile.VellaniaUserMainInfo;
import com.vellania.util.VellaniaUtils;

public class AddFriends extends VellaniaActivity {
	private LinearLayout searchPhoneLayout = null;
	private LinearLayout contactsLayout = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = LayoutInflater.from(this).inflate(
				R.layout.add_friends_main_view, null);
		this.SetMainView(v);

		this.searchPhoneLayout = (LinearLayout) this
				.findViewById(R.id.addfriends_main_view_SearchPhone_layout);
		this.contactsLayout = (LinearLayout) this
				.findViewById(R.id.addfriends_main_view_Contacts_layout);
		this.searchPhoneLayout.setOnClickListener(this);
		this.contactsLayout.setOnClickListener(this);

		this.findViewById(R.id.addfriends_main_view_scan_layout)
				.setOnClickListener(this);
		this.setActionBarTitle(R.string.addfriend);
	}

	@Override
	public void DoRequestCode(int requestCode, int resultCode, Intent data) {
		// Request code 0 matches the one passed to startScan in onClick; other codes and cancelled
		// scans are ignored.
		if ((resultCode == RESULT_OK) && (requestCode == 0)) {
			Bundle bundle = data.getExtras();
			String result = bundle.getString("result");

			if ((result != null) && (result.length() > 0)) {
				if (result.startsWith("fdid:")) {
					// Strips the 5-character prefix: "fdid:8812" yields "8812", passed to the
					// profile screen as the fdid extra.
					String fdid = result.substring(5, result.length());
					Intent i = new Intent(this,
							VellaniaUserMainInfo.class);
					i.putExtra("fdid", fdid);
					startActivity(i);
				} else {
					this.ShowTips(VellaniaUtils.zero, 2131493423);
				}
			} else
				this.ShowTips(VellaniaUtils.zero, R.string.invoidqrcode);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.addfriends_main_view_SearchPhone_layout) {
			Intent i = new Intent(this, SearchFriends.class);
			i.putExtra("type", CommonClass.Search_From_Phone);
			startActivity(i);
		} else if (v.getId() == R.id.addfriends_main_view_Contacts_layout) {
			Intent i = new Intent(this, FriendsContactView.class);
			startActivity(i);
		}
		else if (v.getId() == R.id.addfriends_main_view_scan_layout) {
			QRCodeScanner.getInstance().startScan(this, scanCallback, 0, null);
		} else
			super.onClick(v);
	}

	/**
	 * Built with the activity and handed to the scanner on each scan.
	 */
	ScanCallback scanCallback = new AddFriendsScanCallback(this);

	@Override
	public void onKeyBack() {
		super.onKeyBack();
		// Exit runs after the base back handling and closes this screen.
		Exit();
	}
}
