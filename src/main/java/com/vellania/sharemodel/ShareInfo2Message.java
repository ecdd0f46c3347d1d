/*
 * Activity for choosing where to send shared content. It reads sharetype, shareinfo and
 * sharefromotherapp from the intent and lists chats through ChatListAdapter below a header row.
 * Picking a chat opens that chat carrying the share, then exits. The header row opens the friend
 * picker for a result, and DoRequestCode reads newsessionid from that result and opens the chat
 * the same way. sharefromotherapp chooses between startChatFromShare and startChatActivity in both
 * paths.
 */
package com.vellania.sharemodel;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.vellania.R;
import com.vellania.core.VellaniaActivity;
import com.vellania.friendsmodel.VellaniaSelectFriendActivity;
import com.vellania.friendsmodel.FriendsConstants;
import com.vellania.util.VellaniaUtils;

public class ShareInfo2Message extends VellaniaActivity implements AdapterView.OnItemClickListener{
	String tag="ShareInfo2Message";
	boolean sharefromotherapp=false;
	int sharetype=-1;
	String shareinfo=null;
	ListView listView=null;
	EditText editText=null;
	ImageButton sendButton=null;
	ChatListAdapter adapter=null;
	
	/**
	 * Request code for the friend picker, matched in DoRequestCode.
	 */
	private int requestCode=1;
	TextWatcher textWatcher;
	
	public ShareInfo2Message() {
		textWatcher=new ShareTextWatcher(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle=getIntent().getExtras();		
		// With extras but no sharetype, a tip is shown and the activity exits without building
		// views. With no extras at all, views are built and sharetype stays -1.
		if(bundle!=null){
			sharetype=bundle.containsKey("sharetype")?bundle.getInt("sharetype"):-1;
			shareinfo=bundle.containsKey("shareinfo")?bundle.getString("shareinfo"):null;
			sharefromotherapp=bundle.containsKey("sharefromotherapp")?bundle.getBoolean("sharefromotherapp"):false;
			
			if(sharetype!=-1){
				initViews();
			}
			else {						
				ShowTips(-1, R.string.no_recommend_friends);
				Exit();
			}
		}
		else {
			initViews();
		}
	}

	@Override
	public void DoRequestCode(int requestCode, int resultCode, Intent data) {
		super.DoRequestCode(requestCode, resultCode, data);
		
		if(requestCode==this.requestCode&&data!=null){
			// A missing extra yields -1, and then the activity stays open.
			long sessionid=data.getLongExtra("newsessionid", -1L);
			if(sessionid!=-1L){
				if(sharefromotherapp){
					VellaniaUtils.startChatFromShare(this, sessionid, sharetype, shareinfo);
				}
				else {
					VellaniaUtils.startChatActivity(this, sessionid, sharetype, shareinfo);
				}
				Exit();
			}
		}
	}

	private void initViews(){
		View v=LayoutInflater.from(this).inflate(R.layout.share_message_main2, null);
		this.setActionBarTitle(R.string.friends_share);
		SetMainView(v);
		
		listView=(ListView)findViewById(R.id.message_list_view);
		
		// The header becomes list position 0, which onItemClick treats as the friend-picker entry
		// rather than a chat.
		View hv1=LayoutInflater.from(this).inflate(R.layout.session_line, null);
		listView.addHeaderView(hv1);
		
		adapter=new ChatListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		editText=(EditText)findViewById(R.id.message_input_edittext);
		sendButton=(ImageButton)findViewById(R.id.message_send_button);
		sendButton.setOnClickListener(this);
		editText.addTextChangedListener(textWatcher);
	}
	
	private void releaseViews(){
		if(listView!=null){
			listView.setAdapter(null);
			listView=null;
		}
		if(adapter!=null){
			adapter.clear();
			adapter=null;
		}
		
		editText=null;
		sendButton=null;
	}
	
	@Override
	public void onKeyBack() {
		super.onKeyBack();
		
		// Back first clears any typed text; only a press with empty input exits.
		String s=editText.getText().toString();
		if(s.length()>0){
			editText.setText(null);
		}
		else {
			Exit();
		}
	}

	@Override
	public void onClick(View arg0) {
		if(arg0.getId()==R.id.message_send_button){
			// The send button only clears the input; this method sends the text nowhere.
			String s=editText.getText().toString();
			if(s.length()>0){
				editText.setText(null);
			}
		}
		else {
			super.onClick(arg0);
		}
	}
	@Override
	public void DestroyData() {
		super.DestroyData();
		
		// Detaches and clears the adapter and drops the view references when the activity's data
		// is destroyed.
		releaseViews();
	}
	
	@Override
	public void onItemClick(AdapterView parent,
			View view, int position,
			long id) {
		if(position==0){
			Intent intent=new Intent(this, VellaniaSelectFriendActivity.class);
			intent.putExtra("viewtype", FriendsConstants.MODE_BLACK);
			startActivityForResult(intent, requestCode);
		}
		else {
			// The row's tag is read as the friend id passed to the chat, so every chat row's view
			// must carry a Long tag.
			long fdid=(Long)view.getTag();
			
			if(sharefromotherapp){
				VellaniaUtils.startChatFromShare(this, fdid, sharetype, shareinfo);
			}
			else {
				VellaniaUtils.startChatActivity(this, fdid, sharetype, shareinfo);
			}
			Exit();
		}
	}
}
