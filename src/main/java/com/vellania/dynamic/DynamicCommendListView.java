package com.vellania.dynamic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Comment list placed inside the detail screen's ScrollView. It measures all its rows, so the
 * ScrollView does the scrolling.
 */
public class DynamicCommendListView extends ListView {

	public DynamicCommendListView(Context context) {
		super(context);
	}

	public DynamicCommendListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DynamicCommendListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
