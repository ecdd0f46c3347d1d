/*
 * Emoticon picker panel that layers a pager of emoticon grids with a row of page indicator dots at
 * its bottom edge. Construction fills the pager first, reads its page count, and only then creates
 * one dot per page. When the page changes, onPageSelected lights the dot for the new page. Click
 * listeners and page selection are passed through to the pager.
 */
package com.vellania.view.emoticons;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellania.R;

public class EmoticonsView extends FrameLayout implements ViewPager.OnPageChangeListener {

	EmoticonsViewPager mEmoticonsViewPager = null;
	LinearLayout mBottomview = null;
	/**
	 * Copied from the pager after populate; the dot loops assume it equals the number of dots.
	 */
	int mPageCount = 0;

	public EmoticonsView(Context context) {
		super(context);
		initView(context, null);
	}

	public EmoticonsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	/** Builds the row of page indicator dots shown at the bottom. */
	private void initBottomTag() {
		mBottomview = new LinearLayout(getContext());
		mBottomview.setOrientation(LinearLayout.HORIZONTAL);
		mBottomview.setBackgroundResource(R.drawable.bottom_horizontal_bk);

		LayoutParams mLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		mLayoutParams.setMargins(0, 3, 0, 3);
		mBottomview.setLayoutParams(mLayoutParams);

		for (int i = 0; i < mPageCount; i++) {
			ImageView imageView = new ImageView(getContext());
			LinearLayout.LayoutParams imagelyparam = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			imagelyparam.setMargins(10, 3, 10, 3);
			imagelyparam.gravity = Gravity.CENTER;
			// The first dot starts lit because a freshly filled pager shows page 0.
			imageView
					.setImageResource((i == 0 ? R.drawable.bottom_view_bg_on
							: R.drawable.bottom_view_bg_off));
			imageView.setLayoutParams(imagelyparam);
			mBottomview.addView(imageView);
		}

		addView(mBottomview);
	}

	private void initView(Context context, AttributeSet attrs) {
		if (attrs != null)
			mEmoticonsViewPager = new EmoticonsViewPager(context, attrs);
		else
			mEmoticonsViewPager = new EmoticonsViewPager(context);
		mEmoticonsViewPager.setLayoutParams(new LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		// populate must run before getPageCount below, or the count would still be 0 and no dots
		// would be made.
		mEmoticonsViewPager.populate();
		mEmoticonsViewPager.setOnPageChangeListener(this);
		// Added before the dot row, so the dots are drawn over the pager in this FrameLayout.
		addView(mEmoticonsViewPager);

		mPageCount = mEmoticonsViewPager.getPageCount();

		initBottomTag();
	}

	private void setBottomViewbySelected(int Selected) {

		// Every dot is turned off first, so exactly one dot is lit afterwards.
		for (int i = 0; i < mPageCount; i++) {
			ImageView imgv = (ImageView) mBottomview.getChildAt(i);
			imgv.setImageResource(R.drawable.bottom_view_bg_off);
		}

		ImageView imagev = (ImageView) mBottomview.getChildAt(Selected);
		// getChildAt gives null for an index outside the dot row, and then every dot stays off.
		if (imagev != null)
			((ImageView) mBottomview.getChildAt(Selected))
					.setImageResource(R.drawable.bottom_view_bg_on);

	}

	public void setCurrentPage(int i) {
		if (mEmoticonsViewPager != null)
			mEmoticonsViewPager.setCurrentItem(i);
	}

	public int getCurrentPage() {
		return mEmoticonsViewPager.getCurrentItem();
	}

	public void setEmoticonsItemClickListener(
			EmoticonsItemClickListener listener) {
		if (mEmoticonsViewPager != null)
			mEmoticonsViewPager.setItemClickListener(listener);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		setBottomViewbySelected(position);
	}

	/**
	 * Ignores failures while restoring the saved state.
	 */
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		try{
		super.onRestoreInstanceState(state);
		}catch(Exception e){}
	}
}
