/*
 * Holder for one ListDialog row: its label text and its row type.
 */
package com.vellania.ui;

public class OptionItem
{
	public String text = null;
	public int type = ListDialog.TYPE_NORMAL;
}
