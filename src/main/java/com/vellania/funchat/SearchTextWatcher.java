/*
 * Refilters the message list after every edit. The clear button shows only while text is present,
 * and the engine is queried with the SQLite-escaped input, so empty text still runs a query.
 */
package com.vellania.funchat;

import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.vellania.core.CommonClass;

class SearchTextWatcher implements TextWatcher{
	final VellaniaMessageCenter messageCenter;
	SearchTextWatcher(VellaniaMessageCenter messageCenter){
		this.messageCenter = messageCenter;
	}
	@Override
	public void afterTextChanged(Editable input) {

		//有输入时显示清除按钮
		if(input.toString().length() > 0){
			messageCenter.actionButton.setVisibility(View.VISIBLE);
		}
		else{
			messageCenter.actionButton.setVisibility(View.GONE);
		}
		// The old cursor is closed only after the adapter has switched to the new one, and the
		// isClosed check skips it when changeCursor has already closed it.
		Cursor oldCursor = messageCenter.messageCursor;
		messageCenter.messageCursor = messageCenter.messageEngine.queryMessages(CommonClass.sqliteEscape(input.toString()));
		messageCenter.messageAdapter.changeCursor(messageCenter.messageCursor);
		//用完了，关掉old cursor
		if(oldCursor != null && oldCursor.isClosed() == false){
			oldCursor.close();
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
