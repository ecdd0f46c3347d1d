/*
 * Handles the text-message menu: 0 deletes the stored row, 1 copies the content to the clipboard,
 * and 2 resends it in the current session. Any other index does nothing. The session lookup and
 * the resend both prefer mainView and fall back to chatHost.
 */
package com.vellania.socket.chatmodel;

import com.vellania.R;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.vellania.core.CommonClass;
import com.vellania.funchat.FunchatSdk;

class ChattingItemMenuDialogListener implements DialogInterface.OnClickListener {
	
	final ChatItemView item;

	ChattingItemMenuDialogListener(ChatItemView item) {
		super();
		this.item = item;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			ChatListStorage.getInstance(item.getContext()).deleteMessage(item.getData().id);
		} else if (which == 1) {
			CommonClass.SetClipboard(item.getContext(), item.getData().content);
		} else if (which == 2) {
			DialogInfo currentSession;
			
			if ( item.mainView != null )
				currentSession = item.mainView.getCurrentSession(); // 当前聊天会话
			else
				currentSession = item.chatHost.getCurrentSession(); // 当前聊天会话
			MessageRecord data = item.getData();
			// The in-memory record and the row's views switch to the sending state before the send
			// call, showing the spinner and hiding the failure icon. The stored row is not updated
			// here.
			data.status = ChatConstants.STATE_SENDING;

			View loadingView = item.findViewById(R.id.chat_loading);
			ImageView sendFailImage = (ImageView) item.findViewById(R.id.chat_state);
			
			loadingView.setVisibility(View.VISIBLE);
			sendFailImage.setVisibility(View.GONE);
			
			if ( item.mainView != null )
				item.mainView.sendMessageToSession(currentSession, data.id, data.content, FunchatSdk.appKey);
			else
				item.chatHost.sendMessage(currentSession, data.id, data.content, FunchatSdk.appKey);
		}
	}
}
