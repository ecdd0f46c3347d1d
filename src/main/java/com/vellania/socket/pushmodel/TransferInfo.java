package com.vellania.socket.pushmodel;

public class TransferInfo {

	public String fileName = null;
	public String filePath = null;
	public long fileSize = 0;
	public int  fileType = 0;
	
	
	public TransferInfo() {
		
	}
}
