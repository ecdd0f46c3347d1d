/*
 * Forwards a long press to the owner's handleLongClick only for views tagged with Integer 2. Other
 * tags do nothing, errors are printed, and returning false leaves the press unconsumed.
 */
package com.vellania.socket.chatmodel;

import android.view.View;

/**
 * 处理消息项的长按事件
 */
class ItemLongClickListener implements View.OnLongClickListener
{
	final ChatItemView owner;
	
	ItemLongClickListener(ChatItemView owner)
	{
		this.owner= owner;
	}
	
	@Override
	public boolean onLongClick(View arg0)
	{
		Object tag= arg0.getTag();
        
		if(tag instanceof Integer)
		{
			int position= ((Integer)tag).intValue();
			if(position==2)
			{
				try
				{
					owner.handleLongClick();
            	} 
            	catch (Exception e) 
            	{
            		e.printStackTrace();
            	}
			}
		}
		return false;
	}
}
