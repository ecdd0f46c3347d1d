/*
 * Shows and edits the settings of one chat session, either a group or a single chat, read from
 * ChattingSessionStorage by sessionId. onCreate resolves the session and calls setupView, which
 * inflates the layout and hands off to bindViews. bindViews wires the click and switch listeners
 * and then calls refreshChatInfo, which fills the name, the switches and the avatar row. Switch
 * changes reach the server through DialogRepository for groups, or the local storage for single
 * chats. Results from the rename, member-list and friend-select screens come back through
 * DoRequestCode, and async outcomes are handled by the message codes in HandleMessage.
 */
package com.vellania.socket.chatmodel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.cache.AsyncImageLoader;
import com.vellania.core.CommonClass;
import com.vellania.core.VellaniaActivity;
import com.vellania.core.VellaniaWebViewPage;
import com.vellania.engine.EngineConfig;
import com.vellania.friendsmodel.VellaniaSelectFriendActivity;
import com.vellania.friendsmodel.FriendsConstants;
import com.vellania.profile.FriendProfileStore;
import com.vellania.profile.FriendRepository;
import com.vellania.ui.ThreeButtonDialog;
import com.vellania.util.AppConfig;
import com.vellania.util.EmojiTextView;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.ApiRequestBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChattingInfoSetting extends VellaniaActivity implements View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, CompoundButton.OnCheckedChangeListener{
	
	/**
	 * Inflated once by setupView; every later findViewById in this class searches it, so bindViews
	 * and refreshMemberAvatars must not run before setupView.
	 */
	View rootView = null;
	private LinearLayout memberContainer = null;
	EmojiTextView nameView = null;
	private TextView memberCountView = null;
	
	private Switch switchNotify = null;
	private Switch switchSticky = null;
	private Switch switchIconShow = null;
	
	/**
	 * Only its add-button flag and one item per single-chat refresh are used here; onItemClick
	 * reads its items by position.
	 */
	private ChattingSessionAdapter memberAdapter = null;
	
	/**
	 * -1 means no session; bindViews shows a not-found tip and exits in that case. DoRequestCode
	 * can replace it when a single chat is turned into a group.
	 */
	long sessionId = -1;
	boolean isMultiSession = false;
	DialogInfo chatInfo = null;
	
	/**
	 * Request codes passed to startActivityForResult and matched again in DoRequestCode.
	 */
	private int requestRename = 1;
	private int requestMembers = 2;
	private int requestSelectFriend = 3;
	private int itemSize = 0;
	
	/**
	 * Values of Message.what, dispatched in HandleMessage.
	 */
	private int msgShowTips = 1;
	int msgRefresh = 2;
	int msgShowTipsAndSwitch = 3;
	private int msgHideLoading = 4;
	int msgReload = 5;
	
	int msgInit = 7;
	int msgExit = 8;
	
	/**
	 * Despite the name, true means a switch change is sent on. msgShowTipsAndSwitch sets it false
	 * just before flipping a switch back, so that one flip sends nothing; onCheckedChanged then
	 * sets it true again.
	 */
	boolean ignoreSwitchChange = true;
	
	/**
	 * True while refreshChatInfo sets the switches; onCheckedChanged sends nothing while it is
	 * true. It stays true if the session can't be loaded.
	 */
	boolean loadingDone = true;
	ChattingSessionStorage chatManager = null;
	/**
	 * One shared result Intent, so extras from several calls add up and the caller receives all of
	 * them.
	 */
	Intent resultIntent = new Intent();
	
	/**
	 * The adapter must exist before bindViews, because refreshChatInfo adds to it for single
	 * chats.
	 */
	private void setupView(){
		rootView = LayoutInflater.from(this).inflate(R.layout.chatsettinglayout, null);
		memberAdapter = new ChattingSessionAdapter(this);
		
		rootView.findViewById(R.id.addMemberButton).setOnClickListener(this);
		
		this.SetMainView(rootView);
		bindViews(sessionId, isMultiSession);
	}
	
	/**
	 * Uses the fields sessionId and isMultiSession, not its arguments. msgReload calls it again
	 * after DoRequestCode turns a single chat into a group, so it must work on views that are
	 * already bound.
	 */
	private void bindViews(long sid, boolean isMulti){
		if(sessionId != -1){
			//setup views
			rootView.findViewById(2131165339).setVisibility(View.VISIBLE);
			rootView.findViewById(2131165339).setOnClickListener(this);
			memberContainer = (LinearLayout)rootView.findViewById(R.id.charsettingmemberviewcontainer);
			
			// Group sessions show the rename, notify, sticky and leave rows and make them
			// clickable; single chats hide them and keep only the icon-show row clickable.
			if(isMultiSession){
				rootView.findViewById(2131165346).setVisibility(View.VISIBLE);
				rootView.findViewById(2131165349).setVisibility(View.VISIBLE);
				rootView.findViewById(2131165357).setVisibility(View.VISIBLE);
				rootView.findViewById(2131165351).setVisibility(View.VISIBLE);
				
				rootView.findViewById(2131165353).setOnClickListener(this);
				rootView.findViewById(2131165346).setOnClickListener(this);
				rootView.findViewById(2131165357).setOnClickListener(this);
				rootView.findViewById(2131165351).setOnClickListener(this);
				// In offline mode the notify row is hidden and gets no click listener.
				if(EngineConfig.offlineMode){
					rootView.findViewById(2131165349).setVisibility(View.GONE);
				} else {
					rootView.findViewById(2131165349).setOnClickListener(this);
				}
			} else {
				rootView.findViewById(2131165351).setVisibility(View.GONE);
				rootView.findViewById(2131165346).setVisibility(View.GONE);
				rootView.findViewById(2131165349).setVisibility(View.GONE);
				rootView.findViewById(2131165357).setVisibility(View.GONE);
				rootView.findViewById(2131165353).setOnClickListener(this);
			}
			rootView.findViewById(2131165348).setVisibility(View.GONE);
			rootView.findViewById(2131165356).setVisibility(View.VISIBLE);
			rootView.findViewById(2131165356).setOnClickListener(this);
			rootView.findViewById(2131165355).setOnClickListener(this);
			
			memberCountView = (TextView)rootView.findViewById(2131165345);
			nameView = (EmojiTextView)rootView.findViewById(R.id.chatGroupName);
			switchNotify = (Switch)rootView.findViewById(2131165350);
			switchSticky = (Switch)rootView.findViewById(2131165352);
			switchIconShow = (Switch)rootView.findViewById(2131165354);
			switchNotify.setOnCheckedChangeListener(this);
			switchSticky.setOnCheckedChangeListener(this);
			switchIconShow.setOnCheckedChangeListener(this);
			
			refreshChatInfo();
		} else {
			ShowTips(-1, R.string.moment_view_dialog_not_found);
			Exit();
		}
	}
	
	/**
	 * Each call replaces the activity result with the shared intent, which keeps extras written
	 * earlier.
	 */
	void returnLongExtra(String key, long value){
		resultIntent.putExtra(key, value);
		setResult(RESULT_OK, resultIntent);
	}
	
	void returnBooleanExtra(String key, boolean value){
		resultIntent.putExtra(key, value);
		setResult(RESULT_OK, resultIntent);
	}

	/**
	 * Requests profile data for id with the single entry "all" and shows a loading dialog;
	 * ProfileCallback handles the reply. id can be null when no partner fdid was found.
	 */
	private void fetchMembers(String id){
		ShowLoadingDialog(R.string.sending, false);
		JSONArray ids = new JSONArray();
		ids.put("all");
		FriendRepository.getInstance().submitBatch(this, id, ids, 
				new ProfileCallback(this));
	}
	
	// group sessions are updated on the server, single chats only locally
	private void updateMuteState(boolean on){
		if(isMultiSession){
			DialogRepository.getInstance().setRemindAsync(this, chatInfo.dialogId, on, 
					new NotifySettingCallback(this));
		} else {
			chatInfo.notify = on;
			chatManager.updateNotify(chatInfo.id, chatInfo.notify);
		}
	}
	
	/**
	 * Reloads chatInfo from storage and redraws it; a missing session or any exception shows a
	 * not-found tip and exits.
	 */
	private void refreshChatInfo(){
		try{
			loadingDone = true;
			chatInfo = chatManager.getSessionById(sessionId);
			if(chatInfo != null){
				if(isMultiSession){
					// The count text is the length of the members array followed by a string
					// resource, e.g. 5 members gives "5" plus that text.
					memberCountView.setText(chatInfo.members.length()+getString(R.string.friendTotalNum));
					refreshMemberAvatars();
					String gname = "";
					if(chatInfo.name != null && chatInfo.name.length() > 0){
						gname = chatInfo.name;
					} else {
						gname = getString(R.string.defaultGroupName);
					}
					nameView.setFormattedText(gname);
					switchNotify.setChecked(chatInfo.notify);
					switchSticky.setChecked(chatInfo.showName);
					switchIconShow.setChecked(chatInfo.showFromIcon);
				} else {
					refreshMemberAvatars();
					switchIconShow.setChecked(chatInfo.showFromIcon);
					// Adds one adapter item on every refresh of a single chat.
					memberAdapter.addItem(chatInfo.logoUrl, chatInfo.fdid, chatInfo.name);
				}
				loadingDone = false;
				// The view that opens the member list is enabled, and the count shown, only when
				// there are more than two members.
				if(chatInfo.members != null && chatInfo.members.length() > 2){
					rootView.findViewById(2131165339).setEnabled(true);
					memberCountView.setVisibility(View.VISIBLE);
				} else {
					rootView.findViewById(2131165339).setEnabled(false);
					memberCountView.setVisibility(View.INVISIBLE);
				}
			} else {
				ShowTips(VellaniaUtils.zero, R.string.moment_view_dialog_not_found);
				Exit();
			}
		} catch (Exception e){
			ShowTips(VellaniaUtils.zero, R.string.moment_view_dialog_not_found);
			Exit();
		}
		
	}
	
	/**
	 * Sends the sticky switch's state as the dialog's if-name flag to the server;
	 * NameChangeCallback handles the reply.
	 */
	private void updateRemoteFlag(boolean on){
		DialogRepository.getInstance().setIfNameAsync(this, chatInfo.dialogId, on, 
				new NameChangeCallback(this));
	}
	
	/**
	 * Fills the four avatar views and stores in each tag either a member's fdid or "add"; onClick
	 * reads those tags. img1 is never hidden here, while img2 to img4 start invisible and are
	 * shown as they are filled.
	 */
	private void refreshMemberAvatars(){
		int found = 0;
		int showCount = 4;
		int showIndex = 0;
		int endIndex = 0;
		
		String key = null;
		ImageView img1 = null;
		ImageView img2 = null;
		ImageView img3 = null;
		ImageView img4 = null;
		
		img1 = (ImageView)rootView.findViewById(R.id.chatFriendIcon1);
		img2 = (ImageView)rootView.findViewById(R.id.chatFriendIcon2);
		img3 = (ImageView)rootView.findViewById(R.id.chatFriendIcon3);
		img4 = (ImageView)rootView.findViewById(R.id.chatFriendIcon4);
		// One LayoutParams object is shared by all four icons, so they all get the size itemSize
		// and a right margin of 20.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)img1.getLayoutParams();
		params.rightMargin = 20;
		params.height = itemSize;
		params.width = itemSize;
		img1.setLayoutParams(params);
		img2.setLayoutParams(params);
		img3.setLayoutParams(params);
		img4.setLayoutParams(params);
		
		img2.setVisibility(View.INVISIBLE);
		img3.setVisibility(View.INVISIBLE);
		img4.setVisibility(View.INVISIBLE);
		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
		img4.setOnClickListener(this);
		
		String url = null;
		ImageView img = null;
		
		if(isMultiSession){
			if(chatInfo.members != null){
				if(chatInfo.members.length() > 2){
					// Takes members in order, skips nulls, the current account and entries that
					// fail to parse, and fills at most four icons. For example, with members
					// [self, A, B, C, D, E], A to D fill img1 to img4 and E is not shown.
					for(showIndex=0; showIndex<chatInfo.members.length() && found<showCount; showIndex++){
						if(chatInfo.members.isNull(showIndex)){
							continue;
						}
						try {
							JSONObject obj = chatInfo.members.getJSONObject(showIndex);						
							key = CommonClass.getJsonString(obj, "fdid");
							if(key != null && !key.equals(AppConfig.account.fdid)){
								url = ApiRequestBuilder.buildHeadImageUrl(
										CommonClass.getJsonString(obj, "head"));
							} else{
								continue;
							}
							switch(found){
							case 0:
								img = img1;
								img.setTag(key);
								AsyncImageLoader.setAsynAvatarImages(img, url);
								break;
							case 1:
								img = img2;
								img.setTag(key);
								img.setVisibility(View.VISIBLE);
								AsyncImageLoader.setAsynAvatarImages(img, url);
								break;
							case 2:
								img = img3;
								img.setTag(key);
								img.setVisibility(View.VISIBLE);
								AsyncImageLoader.setAsynAvatarImages(img, url);
								break;
							case 3:
								img = img4;
								img.setTag(key);
								img.setVisibility(View.VISIBLE);
								AsyncImageLoader.setAsynAvatarImages(img, url);
								break;
							}
							found ++;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}		
				} else if(chatInfo.members.length() == 2) {
					key = null;
					if(chatInfo.fdid != null && chatInfo.fdid.length() > 0){
						key = chatInfo.fdid;
					} else {
						if(chatInfo.members != null && chatInfo.members.length() > 1){
							// The loop does not stop at the first match, so the last member whose
							// fdid differs from the account is the one used.
							for(endIndex=0; endIndex<chatInfo.members.length(); endIndex++){
								if(chatInfo.members.isNull(endIndex)){
									continue;
								}
								try {
									JSONObject obj = chatInfo.members.getJSONObject(endIndex);
									String fid = CommonClass.getJsonString(obj, "fdid");	
									if(fid != null && !fid.equals(AppConfig.account.fdid)){
										key = fid;
									} 
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
					FriendProfileStore profileStore = FriendProfileStore.getInstance(this);
					String avatarId = profileStore.getAvatarId(key);
					// A cached avatar id is drawn at once; otherwise fetchMembers asks the server
					// for the profile.
					if(avatarId != null){
						url = ApiRequestBuilder.buildHeadImageUrl(avatarId);
						AsyncImageLoader.setAsynAvatarImages(img1, url);
					} else {
						fetchMembers(key);
					}
					img1.setTag(key);
					img2.setImageResource(R.drawable.setting_add_other);
					img2.setVisibility(View.VISIBLE);
					img2.setTag("add");
				} else if(chatInfo.members.length() == 1){
					img1.setImageResource(R.drawable.setting_add_other);
					img1.setTag("add");
				}
			}
		} else {
			key = null;
			if(chatInfo.fdid != null && chatInfo.fdid.length() > 0){
				key = chatInfo.fdid;
			} else {
				if(chatInfo.members != null && chatInfo.members.length() > 1){
					for(endIndex=0; endIndex<chatInfo.members.length(); endIndex++){
						if(chatInfo.members.isNull(endIndex)){
							continue;
						}
						try {
							JSONObject obj = chatInfo.members.getJSONObject(endIndex);
							String fid = CommonClass.getJsonString(obj, "fdid");
							if(fid != null && !fid.equals(AppConfig.account.fdid)){
								key = fid;
							} 
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			FriendProfileStore profileStore = FriendProfileStore.getInstance(this);
			String avatarId = profileStore.getAvatarId(key);
			
			if(avatarId != null){
				url = ApiRequestBuilder.buildHeadImageUrl(avatarId);
				AsyncImageLoader.setAsynAvatarImages(img1, url);
			} else {
				fetchMembers(key);
			}
			img1.setTag(key);
			
			img2.setImageResource(R.drawable.setting_add_other);
			img2.setVisibility(View.VISIBLE);
			img2.setTag("add");
		}
	}
	
	/**
	 * Groups send the setting to the server through IconSettingCallback; single chats save it
	 * locally and tell the caller through the extra icon_show_setting_changed.
	 */
	private void updateIconShowSetting(boolean on){
		if(isMultiSession){
			DialogRepository.getInstance().setIfAppAsync(this, chatInfo.dialogId, on, 
					new IconSettingCallback(this));
		} else {
			chatInfo.showFromIcon = on;
			chatManager.updateShowFromIcon(sessionId, chatInfo.showFromIcon);
			returnBooleanExtra("icon_show_setting_changed", true);
		}
	}
	
	/**
	 * Only builds and shows the dialog; ClearChatDialogListener handles the confirm.
	 */
	private void showClearHistoryDialog(){
		ThreeButtonDialog dialog = new ThreeButtonDialog(this);
		dialog.setFirstButtonText(R.string.confirm);
		dialog.setContent(R.string.chatting_to_clear_history);
		dialog.setActionListener(new ClearChatDialogListener(this));
		dialog.show();
	}
	
	/**
	 * Only builds and shows the dialog; DeleteChatDialogListener handles the confirm.
	 */
	private void showLeaveGroupDialog(){
		ThreeButtonDialog dialog = new ThreeButtonDialog(this);
		dialog.setContent(R.string.ExitDialogContent);
		dialog.setFirstButtonText(R.string.confirm);
		dialog.setActionListener(new DeleteChatDialogListener(this));
		dialog.show();
	}

	@Override
	public void DoRequestCode(int requestCode, int resultCode, Intent data) {					
		super.DoRequestCode(requestCode, resultCode, data);
		if(requestCode == requestRename){
			if(data != null){
				String newName = data.getStringExtra("name");
				// The new name is shown before the server reply arrives; NameSettingCallback
				// handles the outcome.
				nameView.setFormattedText(newName);
				//contruct the submit
				DialogRepository.getInstance().setDialogSubject(this, chatInfo.dialogId, newName, 
						new NameSettingCallback(this));
			}
		} else if(requestCode == requestMembers){
			if(data != null && data.getBooleanExtra("infochanged", false)){
				if(isMultiSession){
					SendEmptyMessage(msgRefresh);
				}else {
					// A single chat whose member list reports a change now refers to a new group
					// session: adopt its id, switch to group mode, rebuild through msgReload and
					// pass the new id back to the caller.
					sessionId = data.getLongExtra("newsessionid", -1);
					isMultiSession = true;
					SendEmptyMessage(msgReload);
					returnLongExtra("newsessionid", sessionId);
				}
			}
		} else if(requestCode == requestSelectFriend){
			if(data != null){
				// newmembers is a JSON array string of selected friends; an empty or missing value
				// hides the loading dialog and shows the create-group-failed tip.
				String friends = data.getStringExtra("newmembers");
				if(friends != null && friends.length() > 0){
					if(isMultiSession){
						try{
							JSONArray array = new JSONArray(friends);
							ShowLoadingDialog(getString(R.string.add_member_loading), false);							
							// For a group, the selected friends are added to the existing dialog.
							DialogRepository.getInstance().addMembers(this, chatInfo.dialogId, array, 
									new SessionCreateCallback(this));							
						} catch (JSONException e) {
							HideLoadingDialog();
							ShowTips(VellaniaUtils.zero, R.string.create_group_failed);
							e.printStackTrace();
						}
					} else {
						try {
							ShowLoadingDialog(getString(R.string.creating_group_chat), false);
							JSONArray array = new JSONArray(friends);
							String partner = chatInfo.fdid;
							// For a single chat, the partner comes from fdid or else the last
							// member that is not the account, as in refreshMemberAvatars. It is
							// appended to the selected friends so that the new group includes
							// them.
							if((partner == null || partner.length() == 0) && chatInfo.members != null){
								for(int index=0; index<chatInfo.members.length(); index++){
									JSONObject obj = chatInfo.members.optJSONObject(index);
									String dk = obj != null ? CommonClass.getJsonString(obj, "fdid") : null;
									if(dk != null && !dk.equals(AppConfig.account.fdid)){
										partner = dk;
									}
								}
							}
							array.put(partner);
							DialogRepository.getInstance().fetchDialogsByIds(this, 
									array, new SessionJoinCallback(this));
						} catch (JSONException e) {
							HideLoadingDialog();
							ShowTips(VellaniaUtils.zero, R.string.create_group_failed);
							e.printStackTrace();
						}
					}
				} else {
					HideLoadingDialog();
					ShowTips(VellaniaUtils.zero, R.string.create_group_failed);
				}
			}
		}
	}

	@Override
	public void HandleMessage(Message msg) {
		if(msg.what == msgShowTips){
			ShowTips(-1, msg.arg1);
		} else if(msg.what == msgRefresh){
			refreshChatInfo();
		} else if(msg.what == msgInit){
			setupView();
			HideLoadingDialog();
		} else if(msg.what == msgExit){
			VellaniaUtils.showToast(this, VellaniaUtils.zero, 
					getString(R.string.moment_view_dialog_not_found));
			HideLoadingDialog();
			Exit();
		} else if(msg.what == msgShowTipsAndSwitch){
			ShowTips(VellaniaUtils.zero, msg.arg1);
			// arg2 is the id of the switch whose change failed; it is flipped back with
			// ignoreSwitchChange cleared, so the flip sends no second request.
			Switch button = (Switch)this.findViewById(msg.arg2);
			if(button != null){
				ignoreSwitchChange = false;
				button.setChecked(!button.isChecked());
			}
			HideLoadingDialog();
		} else if(msg.what == msgHideLoading){
			HideLoadingDialog();
		} else if(msg.what == msgReload){
			bindViews(sessionId, isMultiSession);
		} else {
			super.HandleMessage(msg);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == 2131165346){
			Intent nameIntent = new Intent(this, ChattingRoomNameEdit.class);
			nameIntent.putExtra("name", chatInfo.name);
			startActivityForResult(nameIntent, this.requestRename);			
		} else if((v.getId() == 2131165339)){
			Intent intent = new Intent(this, ChattingMemberListView.class);
			if(isMultiSession){
				intent.putExtra("members", chatInfo.members.toString());
				intent.putExtra("dialogid", chatInfo.dialogId);
			} else {
				intent.putExtra("fdid", chatInfo.fdid);
			}
			intent.putExtra("multilsession", isMultiSession);
			startActivityForResult(intent, requestMembers);
		} else if(v.getId() == 2131165348){
			// no action
		} else if(v.getId() == 2131165349){
			// The notify, sticky and icon rows flip their switch, and onCheckedChanged sends the
			// change.
			switchNotify.setChecked(!switchNotify.isChecked());
		} else if(v.getId() == 2131165351){
			switchSticky.setChecked(!switchSticky.isChecked());
		} else if(v.getId() == 2131165353){
			switchIconShow.setChecked(!switchIconShow.isChecked());
		} else if(v.getId() == 2131165356){
			showClearHistoryDialog();
		} else if(v.getId() == 2131165357){
			showLeaveGroupDialog();
		} else if(v.getId() == R.id.addMemberButton){
			// Turns the adapter's add-button flag off when it is on; onItemLongClick turns it on.
			if(memberAdapter.getShowAddButton()){
				memberAdapter.setShowAddButton(false);
				memberAdapter.notifyDataSetInvalidated();
			}
		} else if(v.getId() == 2131165355){
			if(isMultiSession){
				// GetReplaceUrl fills the template's placeholder, then the group's dialogId or the
				// partner's fdid is appended to pick the history.
				String url = CommonClass.GetReplaceUrl(
						"http://test.chat.example:81/chat/history.php?#fdcommon#&group=", this)+chatInfo.dialogId;
				Intent webIntent = new Intent(this, VellaniaWebViewPage.class);
				webIntent.putExtra("TITLE", this.getString(R.string.chat_to_check_history));
				webIntent.putExtra("URL", url);
				startActivity(webIntent);
			}else {
				String url = CommonClass.GetReplaceUrl(
						"http://test.chat.example:81/chat/history.php?#fdcommon#&ofdid=", this)+chatInfo.fdid;
				Intent webIntent = new Intent(this, VellaniaWebViewPage.class);
				webIntent.putExtra("TITLE", this.getString(R.string.chat_to_check_history));
				webIntent.putExtra("URL", url);
				startActivity(webIntent);
			}
		} else if(v.getId() == R.id.chatFriendIcon1){
			// A tag of "add" opens friend selection; the partner's fdid is passed as
			// undeselectmember. Any other string tag is an fdid whose homepage is opened. A view
			// with no tag does nothing.
			if(v.getTag() instanceof String){
				String uid = (String)v.getTag();
				if("add".equals(uid)){
					//flash up to select-friend-page
					Intent intent = new Intent(this, VellaniaSelectFriendActivity.class);
					intent.putExtra("viewtype", FriendsConstants.MODE_SELECT);//select
					if(chatInfo.fdid != null && chatInfo.fdid.length() > 0){
						uid = chatInfo.fdid;
					} else {
						uid = null;
						if(chatInfo.members != null && chatInfo.members.length() > 1){
							for(int index=0; index<chatInfo.members.length(); index++){
								if(chatInfo.members.isNull(index)){
									continue;
								}
								try {
									JSONObject obj = chatInfo.members.getJSONObject(index);
									String dk = CommonClass.getJsonString(obj, "fdid");
									if(dk != null && !dk.equals(AppConfig.account.fdid)){
										uid = dk;
									} 
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
					intent.putExtra("undeselectmember", uid);
					startActivityForResult(intent, requestSelectFriend);
				} else {
					if(uid != null && uid.length() > 0){
						VellaniaUtils.openUserHomepage(this, uid, null);
					}
				}
			}
		} else if(v.getId() == R.id.chatFriendIcon2){
			// Same handling as chatFriendIcon1, since refreshMemberAvatars may make either of the
			// first two icons the add button.
			if(v.getTag() instanceof String){
				String uid = (String)v.getTag();
				if("add".equals(uid)){
					//flash up to select-friend-page
					Intent intent = new Intent(this, VellaniaSelectFriendActivity.class);
					intent.putExtra("viewtype", FriendsConstants.MODE_SELECT);//select
					if(chatInfo.fdid != null && chatInfo.fdid.length() > 0){
						uid = chatInfo.fdid;
					} else {
						uid = null;
						if(chatInfo.members != null && chatInfo.members.length() > 1){
							for(int index=0; index<chatInfo.members.length(); index++){
								if(chatInfo.members.isNull(index)){
									continue;
								}
								try {
									JSONObject obj = chatInfo.members.getJSONObject(index);
									String dk = CommonClass.getJsonString(obj, "fdid");
									if(dk != null && !dk.equals(AppConfig.account.fdid)){
										uid = dk;
									} 
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
					intent.putExtra("undeselectmember", uid);
					startActivityForResult(intent, requestSelectFriend);
				} else {
					if(uid != null && uid.length() > 0){
						VellaniaUtils.openUserHomepage(this, uid, null);
					}			
				}
			}
		}  else if(v.getId() == R.id.chatFriendIcon3){
			// Icons 3 and 4 are only ever tagged with fdids, so they only open homepages.
			if(v.getTag() instanceof String){
				String uid = (String)v.getTag();
				if(uid != null && uid.length() > 0){
					VellaniaUtils.openUserHomepage(this, uid, null);
				}			
			}
		} else if(v.getId() == R.id.chatFriendIcon4){
			if(v.getTag() instanceof String){
				String uid = (String)v.getTag();
				if(uid != null && uid.length() > 0){
					VellaniaUtils.openUserHomepage(this, uid, null);
				}			
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AdapterItem item = (AdapterItem)memberAdapter.getItem(position);
		if(item != null){
			// Passes the item's dialogId as the user id for the homepage.
			VellaniaUtils.openUserHomepage(this, item.dialogId, null);
		} else {
			ShowTips(VellaniaUtils.zero, R.string.moment_view_dialog_not_found);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// A long press on any row but the last child turns the add-button flag on, once; back or
		// addMemberButton turns it off. Returning true marks the long press as handled.
		if(position != parent.getChildCount()-1 && !memberAdapter.getShowAddButton()){
			memberAdapter.setShowAddButton(true);
			memberAdapter.notifyDataSetInvalidated();
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getIntent().getExtras();
		// Bundle.getLong returns 0 when the key is missing, so only a missing bundle gives -1.
		sessionId = bundle!=null?bundle.getLong("sessionid"):-1;
		isMultiSession = bundle!=null?bundle.getBoolean("ismultisession"):false;
		setActionBarTitle(R.string.title_chat_setting);
		// Splits 80% of the screen width, less 40, into four icon sizes; e.g. a width of 1080
		// gives (864 - 40) / 4 = 206.
		itemSize = ((int)(CommonClass.mScreenWidth * 0.8) - 40)/4;
		chatManager = ChattingSessionStorage.getInstance(this);
		String dialogStringId = bundle!=null?bundle.getString("dialogid"):null;
		// A dialogid extra forces group mode. If the dialog is not stored locally, its data is
		// requested while a loading dialog shows; msgInit builds the views and hides it, and
		// msgExit exits.
		if(dialogStringId != null && dialogStringId.length() > 0){
			isMultiSession = true;
			sessionId = chatManager.findSessionId(null, null, dialogStringId);		
			if(sessionId != -1){
				setupView();
			} else {
				//need to fetch dialog info
				ShowLoadingDialog(getString(R.string.get_data_progress), false);
				DialogRepository.getInstance().requestDialogList(this, dialogStringId, 
						new SessionCallbackHandler(this));
			}
		} else {
			setupView();
		}
}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// loadingDone is cleared only by refreshChatInfo, after it has set the switches, so the
		// setChecked calls of each load send no updates.
		if(!loadingDone){
			// Each switch id maps to its own update call, which reads the switch's current state.
			if(ignoreSwitchChange){
				if(buttonView.getId() == 2131165350){
					updateMuteState(switchNotify.isChecked());
				} else if(buttonView.getId() == 2131165352){
					updateRemoteFlag(switchSticky.isChecked());
				} else if(buttonView.getId() == 2131165354){
					updateIconShowSetting(switchIconShow.isChecked());
				}
			}
			ignoreSwitchChange = true;
		}
	}
	
	@Override
	public void DestroyData(){
		super.DestroyData();
	}
	
	@Override
	public void onKeyBack() {
		if(memberAdapter.getShowAddButton()){
			memberAdapter.setShowAddButton(false);
			memberAdapter.notifyDataSetInvalidated();
		}else {
			super.onKeyBack();
			Exit();
		}
	}
}
