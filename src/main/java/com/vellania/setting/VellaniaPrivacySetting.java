/*
 * Shows two privacy switches, each saved through a SettingManager request, plus links to the
 * change-password and blacklist screens. Tapping a row toggles its switch, and onCheckedChanged
 * reacts to the new state. It hides that switch behind a progress bar and sends the new value
 * along with a callback. HandleMessage then shows the switch again, and on failure flips it back
 * and shows a tip. Two flags, initialized and handleChecks, stop the listener from sending
 * requests when the code itself sets a switch.
 */
package com.vellania.setting;

import com.vellania.R;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.vellania.account.ChangedPassword;
import com.vellania.core.VellaniaActivity;
import com.vellania.friendsmodel.BlackListMainView;
import android.widget.Switch;

public class VellaniaPrivacySetting extends VellaniaActivity implements CompoundButton.OnCheckedChangeListener{

	
	/**
	 * Inflated layout; onCreate passes it to SetMainView before looking up the row views.
	 */
	View contentView = null;
	
	LinearLayout firstItemLayout = null;
	Switch firstSwitch = null;
	ProgressBar firstProgress = null;
	
	LinearLayout secondItemLayout = null;
	Switch secondSwitch = null;
	ProgressBar secondProgress = null;

	/**
	 * Cleared just before HandleMessage reverts a switch, so the onCheckedChanged call that the
	 * revert triggers sends no request; onCheckedChanged sets it back to true.
	 */
	boolean handleChecks = true;
	
	/**
	 * Result codes compared against msg.what in HandleMessage: 1 to 3 for the first switch, 4 to 6
	 * for the second.
	 */
	private final int msgFirstDone = 1;
	private final int msgFirstFailed = 2;
	private final int msgFirstError = 3;
	private final int msgSecondDone = 4;
	private final int msgSecondFailed = 5;
	private final int msgSecondError = 6;
	
	/**
	 * Requests the new value for the first setting; the callback gets this activity and the
	 * requested value.
	 */
	private void updateFirstSetting(boolean bSet){
		
		SettingManager.getInstance().addFriend(this,bSet,new AddFriendPrivacyCallback(this, bSet));
		
	}
	
	private void updateSecondSetting(boolean bSet){
		
		SettingManager.getInstance().setStrangerMsg(this,
				bSet,new SendMsgPrivacyCallback(this, bSet));
		
	}
	
	/**
	 * True until onCreate has given both switches their stored state, so those initial setChecked
	 * calls send no requests.
	 */
	boolean initialized = true;
	@Override
	public void HandleMessage(Message msg) {
		super.HandleMessage(msg);
		
		// Failure: undo the user's flip. For example, a switch turned on while the request fails
		// is set back to off, and the listener skips that change because handleChecks is false.
		if (msg.what == msgFirstFailed){
			
			handleChecks = false;
			// setChecked with the opposite state always changes the switch, so the listener always
			// runs and resets handleChecks.
			firstSwitch.setChecked(firstSwitch.isChecked()?false:true);
			
			firstSwitch.setVisibility(View.VISIBLE);
			firstProgress.setVisibility(View.INVISIBLE);
			ShowTips(-1, R.string.operation_failed);
		}else if (msg.what == msgFirstDone){
			firstSwitch.setVisibility(View.VISIBLE);
			firstProgress.setVisibility(View.INVISIBLE);
		}else if (msg.what == msgFirstError){
			handleChecks = false;
			firstSwitch.setChecked(firstSwitch.isChecked()?false:true);
			// 设置开关错误
			firstSwitch.setVisibility(View.VISIBLE);
			firstProgress.setVisibility(View.INVISIBLE);
			ShowTips(-1, R.string.tip_network_error);
		}
		else if (msg.what == msgSecondFailed){
			handleChecks = false;
			secondSwitch.setChecked(secondSwitch.isChecked()?false:true);
			
			secondSwitch.setVisibility(View.VISIBLE);
			secondProgress.setVisibility(View.INVISIBLE);
			ShowTips(-1, R.string.operation_failed);
		}else if (msg.what == msgSecondDone){
			secondSwitch.setVisibility(View.VISIBLE);
			secondProgress.setVisibility(View.INVISIBLE);
		}else if (msg.what == msgSecondError){
			handleChecks = false;
			secondSwitch.setChecked(secondSwitch.isChecked()?false:true);
			// 设置开关错误
			secondSwitch.setVisibility(View.VISIBLE);
			secondProgress.setVisibility(View.INVISIBLE);
			ShowTips(-1, R.string.tip_network_error);
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	
		// Skips the setChecked calls made in onCreate before the listeners' target values are
		// loaded.
		if (initialized)
			return;
		
		// The switch stays hidden behind its progress bar until HandleMessage receives a result
		// for it.
		if (handleChecks){

			if (buttonView.getId() == R.id.privicySetting_firstswitch){
				firstSwitch.setVisibility(View.INVISIBLE);
				firstProgress.setVisibility(View.VISIBLE);
				updateFirstSetting(firstSwitch.isChecked());
			}else if (buttonView.getId() == R.id.privicySetting_secondswitch){
				secondSwitch.setVisibility(View.INVISIBLE);
				secondProgress.setVisibility(View.VISIBLE);
				updateSecondSetting(secondSwitch.isChecked());
			}
			
		}
		
		// Re-armed on every call, so a single suppressed revert never blocks the next user change.
		handleChecks = true;
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Tapping a whole row flips its switch, which leads into onCheckedChanged just like
		// touching the switch itself.
		if (v.getId() == R.id.privacy_clickfirst)
			firstSwitch.setChecked(firstSwitch.isChecked()?false:true);
		else if (v.getId() == R.id.privacy_clicksecond)
			secondSwitch.setChecked(secondSwitch.isChecked()?false:true);
		else if (v.getId() == R.id.privacy_changedpassword){
			// 修改密码跳转
			Intent intent = new Intent(this, ChangedPassword.class);
			startActivity(intent);
		}
		else if (v.getId() == R.id.privacy_blacklist){
			Intent intent = new Intent(this, BlackListMainView.class);
			startActivity(intent);
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setActionBarTitle(R.string.friendousetting_privacysetting);
		
		contentView = LayoutInflater.from(this).inflate(R.layout.vellania_privacy_setting, null);
				
		SetMainView(contentView);
		
		firstProgress = (ProgressBar)findViewById(R.id.privicySetting_firstprogress);
		firstItemLayout = (LinearLayout)findViewById(R.id.privacy_clickfirst);
		firstSwitch = (Switch)findViewById(R.id.privicySetting_firstswitch);
		
		firstItemLayout.setOnClickListener(this);
		
		// Set while initialized is still true, so loading the stored value sends no request.
		firstSwitch.setChecked(AppSettingStore.getInstance(this).isAddFriendSetting());
		firstSwitch.setOnCheckedChangeListener(this);
		
		firstProgress.setVisibility(View.INVISIBLE);
		
		secondProgress = (ProgressBar)findViewById(R.id.privicySetting_secondprogress);
		secondItemLayout = (LinearLayout)findViewById(R.id.privacy_clicksecond);
		secondSwitch = (Switch)findViewById(R.id.privicySetting_secondswitch);
		
		secondItemLayout.setOnClickListener(this);
		
		secondSwitch.setChecked(AppSettingStore.getInstance(this).isIfSendMsg());
		secondSwitch.setOnCheckedChangeListener(this);
		
		secondProgress.setVisibility(View.INVISIBLE);
		
		// From here on, switch changes are treated as user edits.
		initialized = false;
		
		findViewById(R.id.privacy_changedpassword).setOnClickListener(this);
		findViewById(R.id.privacy_changedpassword).setVisibility(View.VISIBLE);
		findViewById(R.id.privacy_blacklist).setOnClickListener(this);
	}

	@Override
	public void onKeyBack() {
		super.onKeyBack();
		
		// Back key closes the screen.
		Exit();
	}

}
