package com.vellania.sharemodel;

/**
 * Plain holder for one draft entry in VellaniaShareDrafts.
 */
class DraftItem {

	int status;
	int sendCount;
	long time;
	int draftType;
	
	String content;
	String imageList;
	String serverId;
	String path;
	
	String title;
	final VellaniaShareDrafts drafts;
	
	DraftItem(final VellaniaShareDrafts drafts) {
		this.drafts = drafts;
	}
}
