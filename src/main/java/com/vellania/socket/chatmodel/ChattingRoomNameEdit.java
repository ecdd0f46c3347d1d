/*
 * Edits a chat room's name in an emoji-aware field and returns the new name to the caller.
 * onCreate fills the field from the "name" extra and attaches RoomNameLengthFilter. Saving trims
 * the input, then either rejects an empty name or sets RESULT_OK with "name" when the name
 * changed, and exits. Exit always hides the soft keyboard first.
 */
package com.vellania.socket.chatmodel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import com.vellania.R;
import com.vellania.core.VellaniaActivity;
import com.vellania.engine.EngineConfig;
import com.vellania.util.EmojiEditText;
import com.vellania.util.VellaniaUtils;

/** 编辑群聊名称 */
public class ChattingRoomNameEdit extends VellaniaActivity {
	/** 界面主View */
	private View rootView = null;
	/** 名称编辑框 */
	private EmojiEditText nameEdit = null;
	/** 原始的名称字符串 */
	private String originalName = null;
	/** 名称输入监听 */
	TextWatcher nameWatcher = new RoomNameTextWatcher(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = this.getIntent().getExtras();
		originalName = bundle != null ? bundle.getString("name") : null;
		
		this.setActionBarTitle(R.string.tbtitle_roomname);
		
		rootView = LayoutInflater.from(this).inflate(R.layout.vellania_chattingroom_nameedit, null);
		this.SetMainView(rootView);
		
		nameEdit = (EmojiEditText) rootView.findViewById(R.id.vellania_et_input);

		// The filter gets this activity and EngineConfig.maxRetryCount as its arguments.
		nameEdit.setFilters(new InputFilter[]{new RoomNameLengthFilter(this, EngineConfig.maxRetryCount)});
		nameEdit.setFormattedText(originalName);
		
		this.BindOptionsMenu(R.menu.friendour_chattingroom_nameedit);
	}
	
	@Override
	public void onKeyBack() {
		super.onKeyBack();
		this.Exit();
	}
	
	@Override
	public void DoOptionsItemSelected(MenuItem item) {
		super.DoOptionsItemSelected(item);
		
		if (item.getItemId() == R.id.action_room_namesave) {
			String newName = nameEdit.getText().toString().trim();
			
			// Blanking is refused only if a name existed. Example: original "Team" and input "  "
			// trim to "", so the tip shows and the screen stays open. With a null original, "" is
			// accepted.
			if (newName.equals("") && originalName != null && !originalName.equals("")) {
				ShowTips(VellaniaUtils.zero, R.string.tip_chatroom_emptyname);				
			} else {
				// An unchanged name sets no result, so the caller sees the activity's default
				// result. A null original never equals newName, so any save returns a name.
				if (!newName.equals(originalName)) {
					Intent intent = new Intent();
					intent.putExtra("name", newName);
					
					setResult(Activity.RESULT_OK, intent);
				}
				
				VellaniaUtils.hideSoftInput(nameEdit);
				this.Exit();
			}
		}
	}

	@Override
	public void Exit() {
		VellaniaUtils.hideSoftInput(this.nameEdit);

		super.Exit();
	}
}
