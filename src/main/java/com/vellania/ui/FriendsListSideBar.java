/*
 * Draws a vertical strip of index letters, '#' then A to Z. Touching or dragging over it scrolls a
 * linked ListView to the matching section and shows the letter in a separate TextView. onLayout
 * splits the view height into one row per letter, and onTouchEvent maps the touch Y back to a row
 * with that same row height. setListView and setTextView must both be called before the first
 * touch, since onTouchEvent uses both.
 */
package com.vellania.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

public class FriendsListSideBar extends View {
	private char[] sections;

	private TextView mDialogText;

	private ListView list;

	private SectionIndexer sectionIndexter = null;

	/**
	 * Row height in pixels per letter, replaced in onLayout by height divided by letter count.
	 */
	private int m_nItemHeight = 15;

	private int mFontSize = 20;

	DisplayMetrics DM = null;

	boolean mIsTouch = false;

	int mChoosePosition = 0;
	
	Paint paint = null;

	public FriendsListSideBar(Context context) {
		super(context);
		DM = context.getResources().getDisplayMetrics();
		init();
	}

	public FriendsListSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		DM = context.getResources().getDisplayMetrics();
		init();
	}

	public FriendsListSideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		DM = context.getResources().getDisplayMetrics();
		init();
	}

	private void init() {
		setBackgroundColor(Color.TRANSPARENT);
		
		paint = new Paint();
		
		sections = new char[] { '#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
				'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
				'U', 'V', 'W', 'X', 'Y', 'Z' };
	}
	
	public String getSectionString(int position) {
		if (position >= 0 && sections.length > position)
			return String.valueOf(sections[position]);
		
		// Out-of-range positions get a lowercase "a", which is not one of the drawn letters.
		return "a";
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		paint.setTextSize(mFontSize);

		paint.setTextAlign(Paint.Align.CENTER);

		int centerX = getMeasuredWidth() / 2;

		for (int i = 0; i < sections.length; i++) {
			if (i == mChoosePosition) {
				paint.setColor(0xFF86BBEF);
			} else {
				if (mIsTouch) {
					paint.setColor(Color.WHITE);
				} else {
					paint.setColor(Color.GRAY);
				}
			}

			// Row i's baseline is (i+1) row heights down, so with 20 px rows '#' sits at y=20 and
			// 'A' at y=40.
			canvas.drawText(String.valueOf(sections[i]),
					(float) centerX,
					(float) (m_nItemHeight) + (i * m_nItemHeight),
					paint);
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {

		if (changed) {
			// E.g. a 540 px tall bar gives 540/27 = 20 px rows and 14 px text.
			m_nItemHeight = this.getHeight() / sections.length;
			mFontSize = m_nItemHeight - 6;
		}

		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		int i = (int) event.getY();
		// Integer division maps Y to a row, clamped to 0..26, so touches above or below the strip
		// pick '#' or 'Z'; y=65 with 20 px rows gives row 3, 'C'.
		int idx = i / m_nItemHeight;
		if (idx >= sections.length) {
			idx = sections.length - 1;
		} else if (idx < 0) {
			idx = 0;
		}

		if (mChoosePosition != idx) {
			mChoosePosition = idx;
			paint.reset();
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
			mDialogText.setVisibility(View.VISIBLE);
			mDialogText.setText("" + sections[idx]);

			// Read again here for the case where setListView ran before the list had an adapter.
			if (sectionIndexter == null) {
				sectionIndexter = (SectionIndexer) list.getAdapter();
			}
			// The letter's char code, not its row index, is passed as the section number, so the
			// adapter must interpret sections that way.
			int position = sectionIndexter.getPositionForSection(sections[idx]);
			// With no matching section, the list stays put and the touch highlight and dimmed
			// background are not set for this event.
			if (position == -1) {
				return true;
			}

			list.setSelection(position);

			mIsTouch = true;
			setBackgroundColor(Color.argb(68, 0, 0, 0));

		} else {
			// Up, cancel and any other action clear the touch state and hide the letter popup.
			mIsTouch = false;
			mDialogText.setVisibility(View.INVISIBLE);

			setBackgroundColor(Color.TRANSPARENT);
		}
		return true;
	}

	public void setListView(ListView _list) {
		list = _list;
		sectionIndexter = (SectionIndexer) list.getAdapter();
	}

	public void setTextView(TextView mDialogText) {
		this.mDialogText = mDialogText;

	}
}
