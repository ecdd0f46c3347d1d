package com.vellania.dynamic;

/**
 * One comment of a share, as listed by DynamicListAdapter.
 */
public class CommentItem {
	public String id = null;
	public String fdId = null;
	public String name = null;
	public String headId = null;
	public String content = null;
	public String appName = null;
	public long time = 0;
}
