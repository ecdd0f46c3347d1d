/*
 * Shows four notification switches and stores them: three are written straight to AppSettingStore,
 * and the push switch goes through a SettingManager request. While that request runs, a loading
 * dialog is shown. HandleMessage stores the new push state on success, and on failure resets the
 * switch to the last confirmed value. Tapping a row toggles its switch, and ignoreChanges and
 * acceptChanges keep the code's own setChecked calls from acting as user edits.
 */
package com.vellania.setting;

import com.vellania.R;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.vellania.core.VellaniaActivity;
import com.vellania.engine.EngineConfig;
import android.widget.Switch;
import com.vellania.util.VellaniaUtils;

public class VellaniaPushSetting extends VellaniaActivity implements CompoundButton.OnCheckedChangeListener {

	@Override
	public void onKeyBack() {
		super.onKeyBack();
		Exit();

	}

	Switch feedSwitch = null;
	Switch chatSwitch = null;
	Switch pushSwitch = null;
	Switch vibrateSwitch = null;
	/**
	 * Last push state confirmed by the server or read from the store; it can differ from the
	 * switch while a request is pending.
	 */
	boolean pushEnabled = false;
	// false while a switch is reverted programmatically, so the listener skips it once
	boolean acceptChanges = true;
	// true until the switches have their initial state
	boolean ignoreChanges = true;

	/**
	 * Sets the title and installs the view built by createContentView.
	 */
	private void setupView() {

		setActionBarTitle(R.string.friendousetting_pushsetting);

		View contentView = createContentView();

		SetMainView(contentView);

	}

	private View createContentView() {

		View contentView = LayoutInflater.from(this).inflate(
				R.layout.friendousetting_pushlayout, null);
		contentView.setScrollContainer(true);

		LinearLayout chatItem = (LinearLayout) contentView
				.findViewById(R.id.pushsetting_chatvoice);
		LinearLayout feedItem = (LinearLayout) contentView
				.findViewById(R.id.pushsetting_feedvoice);
		LinearLayout pushItem = (LinearLayout) contentView
				.findViewById(R.id.pushsetting_push);
		LinearLayout vibrateItem = (LinearLayout) contentView
				.findViewById(R.id.pushsetting_vibrate);

		feedSwitch = (Switch) contentView
				.findViewById(R.id.friendouset_feedvoicedian);
		chatSwitch = (Switch) contentView
				.findViewById(R.id.friendouset_chatvoicedian);
		pushSwitch = (Switch) contentView
				.findViewById(R.id.friendouset_pushdian);

		vibrateSwitch = (Switch) contentView
				.findViewById(R.id.friendouset_pushvibratedian);

		// Each switch starts from its own stored flag; ignoreChanges is still true, so these calls
		// store or send nothing.
		pushEnabled = AppSettingStore.getInstance(this).isIfPush();
		feedSwitch.setChecked(AppSettingStore.getInstance(this)
				.isNotifySound());
		chatSwitch.setChecked(AppSettingStore.getInstance(this)
				.isNotifyTremor());
		vibrateSwitch.setChecked(AppSettingStore.getInstance(this).isNotifySoundFollowSystem());
		pushSwitch.setChecked(pushEnabled);

		feedSwitch.setOnCheckedChangeListener(this);
		chatSwitch.setOnCheckedChangeListener(this);
		pushSwitch.setOnCheckedChangeListener(this);
		vibrateSwitch.setOnCheckedChangeListener(this);

		// Enabled only after all four switches have their initial state and listeners.
		ignoreChanges = false;

		feedItem.setOnClickListener(this);
		chatItem.setOnClickListener(this);
		vibrateItem.setOnClickListener(this);
		// In offline mode the push row is hidden instead of getting a click listener, so rows
		// cannot toggle push.
		if (EngineConfig.offlineMode) {
			pushItem.setVisibility(View.GONE);
		} else {
			pushItem.setOnClickListener(this);
		}

		feedSwitch.setOnClickListener(this);
		chatSwitch.setOnClickListener(this);
		pushSwitch.setOnClickListener(this);
		vibrateSwitch.setOnClickListener(this);

		return contentView;

	}

	/**
	 * Asks for the opposite of the last confirmed state rather than reading the switch. For
	 * example, if pushEnabled is false, the request asks for true. The loading dialog is hidden
	 * again in each HandleMessage branch.
	 */
	private void togglePush() {

		ShowLoadingDialog(getString(R.string.dataloading), true);

		SettingManager.getInstance().setPush(this, !pushEnabled,
				new PushSettingCallback(this));

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupView();
	}

	/**
	 * Result codes for the push request that HandleMessage compares against msg.what.
	 */
	int MSG_ENABLE = 1;
	int MSG_DISABLE = 2;
	int MSG_ENABLE_FAILED = 3;
	int MSG_DISABLE_FAILED = 4;

	@Override
	public void HandleMessage(Message msg) {
		super.HandleMessage(msg);

		// On success, both the in-memory flag and AppSettingStore take the new value.
		if (msg.what == MSG_ENABLE) {
			pushEnabled = true;
			AppSettingStore.getInstance(this).setIfPush(true);
			HideLoadingDialog();
		} else if (msg.what == MSG_DISABLE) {
			pushEnabled = false;
			AppSettingStore.getInstance(this).setIfPush(false);
			HideLoadingDialog();
		} else if (msg.what == MSG_ENABLE_FAILED) {
			// The failed request left pushEnabled unchanged, so setChecked(pushEnabled) moves the
			// switch back. acceptChanges makes the listener skip that move instead of sending
			// another request.
			acceptChanges = false;
			pushSwitch.setChecked(pushEnabled);
			ShowTips(VellaniaUtils.zero, R.string.tip_push_enabled);
			HideLoadingDialog();
		} else if (msg.what == MSG_DISABLE_FAILED) {
			acceptChanges = false;
			pushSwitch.setChecked(pushEnabled);
			ShowTips(VellaniaUtils.zero, R.string.tip_network_error);
			HideLoadingDialog();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Skips the setChecked calls made while the view is being built.
		if (ignoreChanges)
			return;

		// Three switches are saved to AppSettingStore right away; only the push switch waits for
		// the server.
		if (acceptChanges) {

			if (buttonView.getId() == R.id.friendouset_feedvoicedian) {
				boolean feedVoice = feedSwitch.isChecked();
				AppSettingStore.getInstance(this).setNotifySound(feedVoice);
			} else if (buttonView.getId() == R.id.friendouset_chatvoicedian) {
				boolean chatVoice = chatSwitch.isChecked();
				AppSettingStore.getInstance(this).setNotifyTremor(chatVoice);
			} else if (buttonView.getId() == R.id.friendouset_pushdian) {
				togglePush();
			} else if(buttonView.getId() == R.id.friendouset_pushvibratedian){
				boolean vibrate = vibrateSwitch.isChecked();
				AppSettingStore.getInstance(this).setNotifySoundFollowSystem(vibrate);
			}

		}

		// Re-armed after each call, so just one change is skipped after a revert.
		acceptChanges = true;

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Row taps flip the matching switch, and onCheckedChanged then does the saving.
		if (v.getId() == R.id.pushsetting_chatvoice)
			chatSwitch.setChecked(chatSwitch.isChecked() ? false : true);
		else if (v.getId() == R.id.pushsetting_feedvoice)
			feedSwitch.setChecked(feedSwitch.isChecked() ? false : true);
		else if (v.getId() == R.id.pushsetting_push)
			pushSwitch.setChecked(pushSwitch.isChecked() ? false : true);
		else if (v.getId() == R.id.pushsetting_vibrate)
			vibrateSwitch.setChecked(vibrateSwitch.isChecked() ? false : true);
	}

}
