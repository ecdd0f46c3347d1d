/*
 * Keeps a push socket session alive in the background and turns server pushes into notifications.
 * onCreate records the network type, registers one receiver, reads the primary host, arms a
 * 300-second "check" alarm and starts the heartbeat and daemon-watchdog threads. Each alarm tick
 * comes back through onStart, which spawns a SocketProbeThread once a user token exists. Received
 * packets go through handlePacket, which routes login replies to EngineConfig.userToken and pushes
 * through broadcastPush and handleBroadcast. Most fields are package-private so helper classes
 * such as ConnectivityReceiver read and write them directly.
 */
package com.vellania.socket.pushmodel;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.vellania.core.CommonClass;
import com.vellania.engine.EngineApiListeners;
import com.vellania.engine.EngineConfig;
import com.vellania.funchat.R;
import com.vellania.setting.AppSettingStore;
import com.vellania.ui.tables.MessageFormatter;
import com.vellania.util.AppConfig;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.LogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidPushNoticicationService extends Service {
	String logTag = AndroidPushNoticicationService.class.getSimpleName();
	/**
	 * Guards startHeartBeat so only one heartbeat thread is started; closeConnection resets it to
	 * false and interrupts that thread.
	 */
	boolean heartbeatStarted = false;
	SocketClient connection = null;
	/**
	 * Last network state seen; ConnectivityReceiver compares each connectivity broadcast against
	 * this and networkType and overwrites both when either differs.
	 */
	boolean networkAvailable = true;
	Thread heartbeatThread = null;
	Thread daemonCheckThread = null;
	/**
	 * Codes compared with each data entry's "action" in handlePacket: 0 marks a login reply and
	 * 10000 a push; login also sends action 0.
	 */
	private int actionLogin = 0;
	private int actionPush = 10000;

	/**
	 * Push server address, first taken from the "apns" object of the normal server setting and
	 * later rotated through the backup list by reinitServerHost.
	 */
	String serverIp = null;
	int serverPort = 0;
	/**
	 * Set to true by ConnectivityReceiver each time the network is available after a change in
	 * availability or type.
	 */
	boolean networkChanged = false;
	/**
	 * Stays TYPE_MOBILE when onCreate finds no active network.
	 */
	int networkType = ConnectivityManager.TYPE_MOBILE;
	boolean running = false;

	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(
			this);

	SocketCallback statusCallback = new ServiceSocketListener(this);
	/**
	 * Message what codes for handler; sendPackageNotInstall posts with messageSend.
	 */
	int messageSend = 1;
	int messageReceive = 2;
	int messageTimeout = 3;

	/**
	 * Returns null, so the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent arg0) {

		return null;
	}

	/**
	 * Closes the connection and threads first, then stops DaemonService, then stopSelf leads to
	 * onDestroy, which runs closeConnection a second time and cancels the check alarm. Called for
	 * a closetype packet and for the daemon stop broadcast.
	 */
	public void shutdown() {
		this.closeConnection();
		Intent daemonService = new Intent(this, DaemonService.class);
		stopService(daemonService);
		this.stopSelf();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// The type is read before the receiver is registered, so the receiver's first comparison
		// uses the real network instead of the TYPE_MOBILE default.
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();

		if (ni != null) {
			networkType = ni.getType();
		}

		this.registerNetworkReceiver();
		// The port arrives as a string and is parsed with VellaniaUtils.parseInt.
		JSONObject apnHost = VellaniaUtils.getJsonObject(
				AppSettingStore.getInstance(this).getImServerNormal(), "apns");
		serverIp = VellaniaUtils.getJsonString(apnHost, "ip");
		serverPort = VellaniaUtils.parseInt(VellaniaUtils.getJsonString(apnHost, "port"));

		// 定时检查Socket连接
		AlarmScheduler.scheduleRepeating(this, 300,
				AndroidPushNoticicationService.class, "check");

		// 心跳包发送线程
		this.startHeartBeat();
		startDaemonCheck();
	}

	@Override
	public void onDestroy() {
		this.closeConnection();
		// Uses the same class and "check" action as scheduleRepeating in onCreate, so the
		// PendingIntent matches and the alarm stops.
		AlarmScheduler.cancelAlarm(this,
				AndroidPushNoticicationService.class, "check");
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// The intent can be null when the system restarts the service, so it is checked first.
		// Only a "check" start with a login token set spawns a new SocketProbeThread; a start
		// without that action, such as from BootBroadcastReceiver, does nothing here beyond what
		// onCreate did on first creation.
		String alarmCommand = intent != null ? intent.getAction() : null;
		if (alarmCommand != null && alarmCommand.equals("check")
				&& EngineConfig.userToken != null) {
			LogUtil.logVerbose(logTag, alarmCommand);
			Thread t = new SocketProbeThread(this);
			t.start();
		}
	}

	public void startHeartBeat() {
		if (!heartbeatStarted) {
			heartbeatStarted = true;
			heartbeatThread = new HeartbeatThread(this);
			heartbeatThread.setName(logTag + "-HeartBeast");
			heartbeatThread.start();
		}
	}

	/**
	 * Returns false when there is no connection and also when send throws; the error is logged,
	 * not passed on.
	 */
	public boolean sendBytes(long msgid, byte[] data) {
		boolean result = false;
		try {
			if (this.connection != null) {
				result = this.connection.send(data);
			}
		} catch (Exception e) {
			LogUtil.logVerbose(logTag + " - SendMessage error", e.toString());
		}
		return result;
	}

	/**
	 * Tears down in two independent try blocks so the watchdog thread is still interrupted if
	 * unregistering or closing the socket throws. On the second call from onDestroy,
	 * unregisterReceiver throws because the receiver is already gone; the catch logs it, and the
	 * fields after it were already cleared by the first call.
	 */
	private void closeConnection() {
		try {
			this.unregisterReceiver(this.connectivityReceiver);
			// 置空这样就算Handler延迟有任何调用，都因为Handler的实例是null而不会执行任何操作了。
			this.handler = null;

			if (this.connection != null) {
				this.connection.close();
				this.connection = null;
			}
			this.heartbeatStarted = false;
			if (this.heartbeatThread != null) {
				this.heartbeatThread.interrupt();
				this.heartbeatThread = null;
			}
		} catch (Exception e) {
			LogUtil.logVerbose(logTag + " - Close error", e.toString());
		}
		try {
			// Interrupts the watchdog and clears the field so startDaemonCheck could create a
			// fresh thread.
			if (daemonCheckThread != null && !daemonCheckThread.isInterrupted()) {
				daemonCheckThread.interrupt();
				daemonCheckThread = null;
			}
		} catch (Exception e) {
			LogUtil.logVerbose(logTag + " - Close error", e.toString());
		}
	}

	/**
	 * Queues outgoing messages such as the package-not-installed notice; closeConnection sets it
	 * to null.
	 */
	Handler handler = new ServiceMessageHandler(this);

	/**
	 * One receiver handles both network changes and DaemonService.stopAction, so the daemon's stop
	 * broadcast also shuts this service down.
	 */
	private void registerNetworkReceiver() {
		IntentFilter filter = new IntentFilter();

		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(DaemonService.stopAction);

		this.registerReceiver(this.connectivityReceiver, filter);
	}

	/**
	 * login increments this before each send and handlePacket resets it to zero on any packet, so
	 * it counts logins sent since the last received packet.
	 */
	int unansweredCount = 0;
	/**
	 * Index of the next backup host for reinitServerHost.
	 */
	int serverIndex = 0;

	/**
	 * Picks the next backup host in round-robin order: with three entries, successive calls use
	 * index 0, 1, 2, then 0 again. A null backup list leaves the current host unchanged; if the
	 * entry can't be read as a JSON object, the exception is logged before serverIndex or the host
	 * changes.
	 */
	final void reinitServerHost() {
		JSONArray array = AppSettingStore.getInstance(this).getImBackupServerNormal();
		if (array != null) {
			try {
				if (serverIndex >= array.length()) {
					serverIndex = 0;
				}
				JSONObject ob = array.getJSONObject(serverIndex);
				serverIndex++;
				JSONObject apnHost = VellaniaUtils.getJsonObject(ob, "apns");
				serverIp = VellaniaUtils.getJsonString(apnHost, "ip");
				serverPort = VellaniaUtils.parseInt(VellaniaUtils.getJsonString(apnHost, "port"));
			} catch (JSONException e) {
				LogUtil.logVerbose(logTag + " - reinitServerHost error",
						e.toString());
			}
		}
	}

	/**
	 * Builds the login request with msgid -1 and action 0, packs its JSON text as a
	 * TYPE_COMPRESSED packet and sends it. The username joins ccode and accountId as strings, so
	 * 86 and 12345 give "8612345". If a put fails, the partly filled object is still sent.
	 */
	final void login() {

		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("msgid", -1L);
			jsonObject.put("action", 0);
			jsonObject.put("fdid", VellaniaUtils
					.getAppChannel(AndroidPushNoticicationService.this));
			jsonObject.put("from", "YOUR_APP_KEY");
			jsonObject.put("phoneversion", CommonClass.fd_phoneversion);
			jsonObject.put("username", AppConfig.account.ccode + ""
					+ AppConfig.account.accountId);
			jsonObject.put("password", AppConfig.account.token);
			jsonObject.put("name", AppConfig.account.name);
			jsonObject.put("udid", AppSettingStore.getInstance(this).getImei());
		} catch (JSONException e) {
			LogUtil.logVerbose(logTag + " - Login error", e.toString());
		}
		LogUtil.logVerbose(logTag, "APNS开始登录");
		unansweredCount++;
		sendBytes(-1L, PacketCodec
				.packPacket(PacketCodec.TYPE_COMPRESSED, jsonObject.toString()
						.getBytes()));

	}

	/**
	 * Restarts the connection and returns 1 for the three listed server flags; any other flag
	 * returns 0, which lets handlePacket go on to the data array.
	 */
	private int handleResponseCode(int serverCode) {
		int handled = 1;
		switch (serverCode) {
		case 100001:
		case 100002:
		case 100003: {
			LogUtil.logVerbose(logTag, "ResponseError:" + serverCode);
			if (this.connection != null) {
				this.connection.restart();
			}
			break;
		}
		default:
			handled = 0;
		}
		return handled;
	}

	/**
	 * Starts the watchdog only when none exists; closeConnection clears the field.
	 */
	private void startDaemonCheck() {
		if (daemonCheckThread == null) {
			daemonCheckThread = new DaemonWatchdogThread(this);
			daemonCheckThread.setName("checkDaemonService Thread");
			daemonCheckThread.start();
		}
	}

	/**
	 * Scans running services for DaemonService and returns true only if it runs in this app's
	 * ":remote" process; an instance in any other process does not count.
	 */
	final boolean isDaemonRunning() {
		ActivityManager am = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> infos = am
				.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo info : infos) {
			if ("com.vellania.socket.pushmodel.DaemonService"
					.equals(info.service.getClassName())) {
				if (info.process != null
						&& info.process.equals("com.vellania.funchat"
								+ ":remote")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Any packet, even null, first resets unansweredCount. A single TYPE_ACK byte is a heartbeat
	 * reply and is only logged. A packet starting with either compressed type byte carries JSON
	 * text after that byte, so a 5-byte packet yields a 4-byte payload. Other leading bytes are
	 * ignored, and an empty array throws at the msgs[0] check.
	 */
	void handlePacket(byte[] msgs) throws JSONException {
		this.unansweredCount = 0;

		if (msgs != null) {
			// 心跳包
			if (msgs.length == 1 && msgs[0] == PacketCodec.TYPE_ACK) {

				LogUtil.logVerbose("HeartBeat",
						"" + CommonClass.getCurrentTime());

			} else if (msgs[0] == PacketCodec.TYPE_COMPRESSED_ALT
					|| msgs[0] == PacketCodec.TYPE_COMPRESSED) {
				byte[] msgBytes = new byte[msgs.length - 1];
				System.arraycopy(msgs, 1, msgBytes, 0, msgs.length - 1);
				JSONObject jsonObject = new JSONObject(
						CommonClass.bytes2String(msgBytes));
				int flag = CommonClass.getJSONInt(jsonObject, "flag");
				int closeType = CommonClass.getJSONInt(jsonObject, "closetype");
				// A closetype of 1 or 2 shuts the service down before any flag or data handling;
				// the log reports 1 as another client logging in and 2 as the system kicking the
				// session.
				if (closeType == 1 || closeType == 2) {
					this.shutdown();
					LogUtil.logVerbose(
							logTag,
							(closeType == 1 ? "有其他客户端登录-服务关闭" : "被系统踢掉-服务关闭"));
					return;
				}
				int errorHandled = this.handleResponseCode(flag);

				if (errorHandled == 0) {
					JSONArray array = CommonClass.getJSONArray(jsonObject, "data");

					if (array != null) {
						int size = array.length();

						for (int i = 0; i < size; i++) {
							// Null entries are skipped. A login entry stores "loginkey" as
							// EngineConfig.userToken, which onStart requires before probing; a
							// push entry goes to broadcastPush; any other action is ignored.
							if (!array.isNull(i)) {
								JSONObject theObject = array.getJSONObject(i);

								int action = CommonClass.getJSONInt(theObject, "action");

								if (action == this.actionLogin) {
									EngineConfig.userToken = CommonClass.getJsonString(
											theObject, "loginkey");
									LogUtil.logVerbose(logTag, "登陆完成");
								} else if (action == this.actionPush) {
									this.broadcastPush(theObject);
									LogUtil.logVerbose("PUSH",
											theObject.toString());
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Wraps the push entry as the "apnscontent" extra of a pushBroadcastAction intent and hands it
	 * straight to handleBroadcast rather than sendBroadcast, with isFirst true, this package and
	 * the app's software name. Only types 1, 2 and 3 are handled; errors are logged and swallowed.
	 */
	private void broadcastPush(JSONObject theObject) {
		Intent apnsIntent = new Intent(EngineConfig.pushBroadcastAction);

		apnsIntent.putExtra("apnscontent", theObject.toString());

		int type = CommonClass.getJSONInt(theObject, "type");
		if (type == 1 || type == 2 || type == 3) {
			try {
				this.handleBroadcast(apnsIntent, true, this.getPackageName(),
						CommonClass.getSoftwareName(this));
			} catch (Exception e) {
				LogUtil.logVerbose(logTag + " - apnsBroadcastReceiver error",
						e.toString());
			}
		}

	}

	/**
	 * Types 1 and 2 get a notification only while the app is in the background. Type 3 for another
	 * package always gets one carrying "parameters"; type 3 for this package gets one only in the
	 * background and is always passed to EngineApiListeners.notifyPush. When no launcher intent
	 * exists for the package, a not-installed message is sent instead of notifying.
	 */
	private void handleBroadcast(Intent intent, boolean isFirst,
			String matchPackageName, String softName) throws JSONException {
		String action = intent.getAction();
		if (action != null) {

			if (action.equals(EngineConfig.pushBroadcastAction)) {
				String content = intent.getStringExtra("apnscontent");
				JSONObject json = new JSONObject(content);

				String packagename = null;
				if (matchPackageName == null) {
					packagename = CommonClass.getJsonString(json, "packagename");
				} else {
					packagename = matchPackageName;
				}
				// From broadcastPush, matchPackageName is set and isFirst is true, so this check
				// passes on that path.
				if (packagename.equals(getPackageName()) || isFirst) {

					String alert = CommonClass.getJsonString(json, "alert");

					// 默认标题为软件名
					String softwareName = softName == null ? CommonClass.getJsonString(
							json, "title") : softName;
					alert = MessageFormatter.formatAlert(alert, this);
					int type = CommonClass.getJSONInt(json, "type");
					String pamareters = CommonClass.getJsonString(json, "parameters");

					String key = CommonClass.getJsonString(json, "appkey");

					Intent launcherIntent = null;

					// An empty package name falls back to this app's own package for the launcher
					// intent.
					if (packagename != null && packagename.length() > 0) {
						launcherIntent = CommonClass.GetLauncherIntent(this,
								packagename);
					} else {
						launcherIntent = CommonClass.GetLauncherIntent(this,
								getPackageName());
					}
					Notification n = new Notification();
					n.ledARGB = 0xff0000ff;
					n.ledOffMS = 1000; // 闪烁的间隔时间
					n.ledOnMS = 300; // 闪烁的时长
					n.when = CommonClass.getCurrentTime();// 时间
					// Auto-cancel removes the notification once tapped, and the LED timing above
					// applies only with FLAG_SHOW_LIGHTS.
					n.flags = (Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS);

					if (launcherIntent != null) {
						launcherIntent
								.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						if (type == 1 && CommonClass.isBackground(this)) {
							n.icon = R.drawable.fd_logo;
							PendingIntent pi = PendingIntent.getActivity(this,
									0, launcherIntent,
									PendingIntent.FLAG_UPDATE_CURRENT);

							n.setLatestEventInfo(this, softwareName, alert, pi);

						} else if (type == 2 && CommonClass.isBackground(this)) {
							n.icon = R.drawable.fd_logo;
							PendingIntent pi = PendingIntent.getActivity(this,
									0, launcherIntent,
									PendingIntent.FLAG_UPDATE_CURRENT);
							n.setLatestEventInfo(this, softwareName, alert, pi);
						} else if (type == 3) {
							if (!CommonClass.isSelfPackage(this, packagename)) {
								n.icon = R.drawable.fd_logo;
								launcherIntent.putExtra("parameters", pamareters);
								PendingIntent pi = PendingIntent.getActivity(
										this, 0, launcherIntent,
										PendingIntent.FLAG_UPDATE_CURRENT);
								n.setLatestEventInfo(this, softwareName, alert,
										pi);
							} else {
								if (CommonClass.isBackground(this)) {
									n.icon = R.drawable.fd_logo;
									launcherIntent.putExtra("parameters",
											pamareters);
									PendingIntent pi = PendingIntent
											.getActivity(
													this,
													0,
													launcherIntent,
													PendingIntent.FLAG_UPDATE_CURRENT);
									n.setLatestEventInfo(this, softwareName,
											alert, pi);
								}
								EngineApiListeners.getInstance().notifyPush(
										pamareters);
							}
						}
						// Posting happens only while the app is in the background. foreground is
						// cleared first, so for types 1 and 2 the isIfPush setting alone decides
						// whether they post.
						if (CommonClass.isBackground(this)) {

							this.foreground = false;
							NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
							final boolean shouldPlaySound = AppSettingStore
									.getInstance(this).isIfPush();
							 if(shouldPlaySound &&
							 !foreground){
								 this.foreground = false;
								 // isNotifySound decides whether any sound plays;
								 // isNotifySoundFollowSystem then chooses between the system
								 // default sound on the notification and playing the bundled msg
								 // sound directly.
								 final boolean shouldPlayVibrate =
								 AppSettingStore
								 .getInstance(this).isNotifySound();
								
								 if(shouldPlayVibrate){
								
								 final boolean vibrateWhileQuiet =
								 AppSettingStore
								 .getInstance(this).isNotifySoundFollowSystem();
								 if(vibrateWhileQuiet){
								 n.defaults = Notification.DEFAULT_SOUND;
								 }else{
									 VellaniaUtils.playMsgSound(this, R.raw.msg);
								 }
								 }
								
								 // Each type posts under its own fixed id, so a new notification
								 // of a type replaces the previous one of that type.
								 if(type==1){
								 nm.notify(19850915,
								 n);
								 }else if(type==2){
								 nm.notify(19850914,
								 n);
								 }
								
								 }
							// Type 3 posts whenever the app is in the background, regardless of
							// isIfPush.
							if (type == 3) {
								nm.notify(19850916,
										n);
							}
							// Logs the time since the socket last received data.
							long t = CommonClass.getCurrentTime()- SocketClient.lastReceiveTime;
							LogUtil.logVerbose(logTag, t+"");
						}

					} else {
						// 没有安装改应用
						this.sendPackageNotInstall(key,
								"YOUR_APP_KEY",
								VellaniaUtils.getAppChannel(this));
					}
				}
			} else {
				// clearNotificationAction marks foreground true; while the app is in the
				// foreground, any other action causes a clearNotificationAction broadcast.
				if (action.equals(EngineConfig.clearNotificationAction)) {
					this.foreground = true;
				}
				if (!CommonClass.isBackground(this)
						&& !action.equals(EngineConfig.clearNotificationAction)) {
					// 如果程序在前台，并且不是清除通知的广播
					Intent clear = new Intent(EngineConfig.clearNotificationAction);
					this.sendBroadcast(clear);
				}
			}
		}
	}

	/**
	 * Set by the clear-notification branch and cleared before posting in the background branch of
	 * handleBroadcast.
	 */
	boolean foreground = false;

	/**
	 * Tells the server the push's target app is not installed: JSON with msgid -11, action 8 and
	 * the push's appkey is queued as text on handler with what set to messageSend.
	 */
	private void sendPackageNotInstall(String to, String from, String fdid) {
		// 发送应用没有安装消息
		JSONObject jsonObj = new JSONObject();

		try {

			jsonObj.put("msgid", -11L);
			jsonObj.put("action", 8);
			jsonObj.put("appkey", to);
			jsonObj.put("from", from);
			jsonObj.put("fdid", fdid);

		} catch (JSONException e) {
			LogUtil.logVerbose(logTag + " - sendPackageNotInstall error",
					e.toString());
		}

		Message message = this.handler.obtainMessage();
		message.what = messageSend;
		message.obj = jsonObj.toString();
		this.handler.sendMessage(message);
	}
}
