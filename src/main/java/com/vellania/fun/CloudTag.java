/*
 * Holds one cloud slot's view, word, text size, color and bounds.
 */
package com.vellania.fun;

import android.graphics.Rect;
import android.widget.TextView;

public class CloudTag{
	TextView view = null;
	String word = null;
	int textSize = 0;
	int textColor = 0;
	Rect bounds = null;
}
