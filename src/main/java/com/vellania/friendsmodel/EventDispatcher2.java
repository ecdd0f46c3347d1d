/*
 * A lazily created single dispatcher that relays text messages and change notices to the
 * FriendsEventListener entries in its list. It calls them in list order on the caller's thread,
 * and the instance made on the first getInstance call is reused afterwards.
 */
package com.vellania.friendsmodel;

import java.util.ArrayList;

public class EventDispatcher2 {

	ArrayList listeners = new ArrayList();
	static EventDispatcher2 instance = null;
	
	public static EventDispatcher2 getInstance(){
		if(instance == null){
			
			instance = new EventDispatcher2();
		}
		return instance;
	}
	public void notifyText(String text)
	{
		for(int index = 0;index < listeners.size();index ++)
		{
			FriendsEventListener listener =(FriendsEventListener) listeners.get(index);
			listener.onMessage(text);
		}
	}
	public void notifyChanged()
	{
		for(int index = 0;index < listeners.size();index ++)
		{
			FriendsEventListener listener =(FriendsEventListener) listeners.get(index);
			listener.onChanged();
		}
	}
}
