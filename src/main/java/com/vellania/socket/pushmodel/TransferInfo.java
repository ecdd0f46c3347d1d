/*
 * Plain holder for a title, content, session id and count.
 */
package com.vellania.socket.pushmodel;

public class TransferInfo {

	public String title = null;
	public String content = null;
	public long sessionId = 0;
	public int  count = 0;
	
	
	public TransferInfo() {
		
	}
}
