/*
 * Keeps a list of PushChannel listeners, each added at most once, and fans every event out to them
 * in insertion order by calling a matching channel method.
 */
package com.vellania.socket.pushmodel;

import java.util.ArrayList;

public class PushManager {
	
	ArrayList listeners=new ArrayList();
	static PushManager instance=null;
	
	public static PushManager getInstance()
	{	
		if(instance==null)
			instance=new PushManager();
		return instance;
		
	}
	
	/**
	 * Null channels are ignored, and duplicates are caught by contains, so each channel is called
	 * once per event.
	 */
	public void addListener(PushChannel channel) {
		
		if (channel==null) return;
		if (!listeners.contains(channel))
		listeners.add(channel);
	}
	
	public void removeListener(PushChannel channel) {
		
		
		if (channel==null) return;
		if (listeners.contains(channel))
		listeners.remove(channel);
	}
	public void notifyMessage(String message)
	{
		for(int i=0;i<listeners.size();i++)
		{
			PushChannel channel=(PushChannel)listeners.get(i);
			channel.sendMessage(message);
		}
	}
	
	/**
	 * Each channel receives connect with the message and the packet type.
	 */
	public void notifyMessageWithType(String msg,int packettype)
	{
		for(int i=0;i<listeners.size();i++)
		{
			PushChannel channel=(PushChannel)listeners.get(i);
			channel.connect(msg,packettype);
		}
	}
	
	/**
	 * A disconnect event asks every channel to reconnect.
	 */
	public void notifyDisconnected()
	{
		for(int i=0;i<listeners.size();i++)
		{
			PushChannel channel=(PushChannel)listeners.get(i);
			channel.reconnect();
		}
	}
	
	public void notifyConnected()
	{
		for(int i=0;i<listeners.size();i++)
		{
			PushChannel channel=(PushChannel)listeners.get(i);
			channel.disconnect();
		}
	}
	
	/**
	 * The flow value is passed to onAck on every channel.
	 */
	public void notifyTick(long flow)
	{
		for(int i=0;i<listeners.size();i++)
		{
			PushChannel channel=(PushChannel)listeners.get(i);
			channel.onAck(flow);
		}
	}
	
	public void notifyTimeout(long msgId)
	{
		for(int i=0;i<listeners.size();i++)
		{
			PushChannel channel=(PushChannel)listeners.get(i);
			channel.onAckTimeout(msgId);
		}
	}
}
