package com.vellania.socket.chatmodel;

import com.vellania.R;
import android.text.InputFilter;
import android.text.Spanned;

import com.vellania.engine.EngineConfig;
import com.vellania.util.VellaniaUtils;

//聊天房间名称长度限制
class RoomNameLengthFilter extends InputFilter.LengthFilter {
	final ChattingRoomNameEdit edit;
	private final int maxLength;
	
	RoomNameLengthFilter(ChattingRoomNameEdit chattingroomnameedit, int i)
	{
		super(i);
		maxLength = i;
		edit = chattingroomnameedit;
	}

	@Override
	public CharSequence filter(CharSequence charsequence, int i, int j, Spanned spanned, int k, int l)
	{
		CharSequence charsequence1 = null;
		// Room left is the configured maximum length minus the text that is kept. For example, a
		// limit of 10 with 8 chars and 2 being replaced leaves 4. Returning null accepts the
		// input; "" rejects it whole.
		int i1 = maxLength - (spanned.length() - (l - k));
		if(i1 <= 0)
		{
			charsequence1 = "";
			edit.ShowTips(VellaniaUtils.zero, R.string.tuijian_txt_qwrc_tips);
		} else
		if(i1 < j - i)
		{
			charsequence1 = "";
			edit.ShowTips(VellaniaUtils.zero, R.string.tuijian_txt_qwrc_tips);
		}
		return charsequence1;
	}
}
