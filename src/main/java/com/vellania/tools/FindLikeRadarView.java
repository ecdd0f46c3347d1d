package com.vellania.tools;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The radar FindLikeYou shows while it searches for people.
 */
public class FindLikeRadarView extends RadarView {

	public FindLikeRadarView(Context context) {
		super(context);
	}

	public FindLikeRadarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
