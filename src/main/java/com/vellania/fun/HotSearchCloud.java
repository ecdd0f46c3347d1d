/*
 * Lays out hot-search words as a shuffled cloud of text views, one per row. On a layout change,
 * onLayout sets the row count from the height, builds that many hidden views and calls show().
 * show() runs placeTags() to pick random words, colors, sizes and positions, then animates each
 * tag in from the center. A fling reaching the gesture detector calls show() again, and
 * flingEnabled blocks further flings until the last slot's animation ends. setWords() only stores
 * the list, so new words appear on the next show().
 */
package com.vellania.fun;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.core.CommonClass;

import org.json.JSONArray;
import org.json.JSONException;

public class HotSearchCloud extends RelativeLayout {

	int tagCount = 15;
	
	private CloudTag[] tags = null;
	private String[] words = null;
	private int[] colors = new int[]{
		getResources().getColor(R.color.hot_search_color_orange),
		getResources().getColor(R.color.hot_search_color_purple),
		getResources().getColor(R.color.hot_search_color_green),
		getResources().getColor(R.color.hot_search_color_light_blue),
		getResources().getColor(R.color.hot_search_color_black),
		getResources().getColor(R.color.hot_search_color_orange),
		getResources().getColor(R.color.hot_search_color_purple),
		getResources().getColor(R.color.hot_search_color_green),
		getResources().getColor(R.color.hot_search_color_light_blue),
		getResources().getColor(R.color.hot_search_color_black)};
	
	/**
	 * The last entry, plus 6 px, sets the row height in createTagViews and placeTags.
	 */
	private int[] textSizes = new int[]{
			getResources().getDimensionPixelSize(R.dimen.hot_search_text_1),
			getResources().getDimensionPixelSize(R.dimen.hot_search_text_2),
			getResources().getDimensionPixelSize(R.dimen.hot_search_text_3),
			getResources().getDimensionPixelSize(R.dimen.hot_search_text_4),
			getResources().getDimensionPixelSize(R.dimen.hot_search_text_5),
			getResources().getDimensionPixelSize(R.dimen.hot_search_text_6)};
	
	int height = 0;
	int width = 0;
	int centerX = 0;
	
	/**
	 * Tags counted on each side of centerX during the current placeTags round.
	 */
	int leftCount = 0;
	int rightCount = 0;
	/**
	 * Ceiling of half the slot count; in placeTags, a side whose count goes above it sends the tag
	 * being placed to the other side.
	 */
	int halfCount = 0;
	
	/**
	 * Shared params with top-left rules added in the constructor; placeTags resets every view to
	 * these before placing.
	 */
	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	final GestureDetector gestureDetector = new GestureDetector(new CloudFlingListener(this));
	
	private OnClickListener clickListener = null;
	
	/**
	 * Cleared by a fling and set again when the last slot's animation ends.
	 */
	boolean flingEnabled = true;
	
	/**
	 * The translate offsets are relative to where the view is laid out, and placeTags gives it
	 * margin-free params first, so the tag travels from the cloud's center to its bounds while
	 * fading in over 400 ms; fill-after holds the end frame until the listener re-lays it out.
	 */
	private void showTag(CloudTag tag, int index){
		tag.view.setVisibility(View.VISIBLE);
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		alpha.setDuration(400);
		AnimationSet animation = new AnimationSet(false);
		TranslateAnimation a_left = new TranslateAnimation(width / 2, tag.bounds.left, height / 2, tag.bounds.top);
		a_left.setDuration(400);
		animation.addAnimation(a_left);
		animation.addAnimation(alpha);
		animation.setFillAfter(true);
		
		tag.view.startAnimation(animation);
		tag.view.setOnClickListener(clickListener);
		
		animation.setAnimationListener(new CloudAnimationListener(this, tag, index));
	}
	
	/**
	 * Other slots are compared by reference and slots without a word are skipped; placeTags clears
	 * every word first, so only slots placed earlier in the round can clash.
	 */
	private boolean isUniqueWord(CloudTag tag){
		for(int i = 0; i < tagCount; i++){
			if(tags[i] != tag){
				String hotWord = tags[i].word;
				if(hotWord == null || !hotWord.equals(tag.word)){
					continue;
				} else {
					return false;
				}
			}
		}
		
		return true;
	}
		
	private void createTagViews(){
		// Example: a 600 px height and a last text size of 34 give 600 / 40 = 15 slots and a
		// halfCount of 8.
		tagCount = height / (textSizes[textSizes.length - 1] + 6);
		halfCount = tagCount / 2 + (tagCount % 2 > 0 ? 1 : 0);
		
		tags = null;
		this.removeAllViews();
		tags = new CloudTag[tagCount];
		for(int i = 0; i < tagCount; i++){
			tags[i] = new CloudTag();
			tags[i].view = new TextView(getContext());
			tags[i].view.setSingleLine(true);
			tags[i].view.setVisibility(View.INVISIBLE);
			this.addView(tags[i].view);
		}
	}
	
	private void placeTags(){
		leftCount = 0;
		rightCount = 0;
		// With no words, the tags keep their earlier text and bounds.
		if(words == null || words.length == 0){
			return;
		}
		
		for(int i = 0; i < tagCount; i++){
			tags[i].word = null;
			tags[i].view.setText(null);
			tags[i].bounds = null;
			tags[i].view.setLayoutParams(params);
		}
		
		// a slot only advances once it holds a word not used by another tag, while distinct words
		// are left; the slots past them take repeated words.
		int distinct = new java.util.HashSet<String>(java.util.Arrays.asList(words)).size();
		int i = 0;
		while(i < tagCount){
			// Each pick is an independent draw. When the uniqueness test fails, i does not
			// advance, and the next pass overwrites the slot with new picks.
			int word = (int) (Math.random() * words.length);
			int color = (int) (Math.random() * colors.length);
			int size = (int) (Math.random() * textSizes.length);
			
			tags[i].word = words[word];
			tags[i].textColor = colors[color];
			tags[i].textSize = textSizes[size];
			tags[i].bounds = new Rect();
			
			tags[i].view.setText(words[word]);
			tags[i].view.setTextSize(TypedValue.COMPLEX_UNIT_PX, tags[i].textSize);
			tags[i].view.setTextColor(tags[i].textColor);
			tags[i].view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			
			if(isUniqueWord(tags[i]) || i >= distinct){
				int chosenLine = i;
				// Slot i always sits on row i; with a last size of 34, row 3 has a top of 120.
				int top = chosenLine * (textSizes[textSizes.length - 1] + 6);
				// The left edge starts at a random point in the first 80% of the width; a width of
				// 500 gives 0 to 399, and starts under 20 move to 20 to 39.
				int left = (int) (Math.random() * (width / 10 * 8));
				if(left < 20){
					left += 20;
				}
								
				for(int pass = 0; pass < 2; pass++){
					// If one half already holds more than halfCount tags, the tag moves half the
					// width to the other side and the over-count is taken back. A tag too wide
					// for the other half comes back; it then stays where the second pass put it.
					if(leftCount > halfCount){
						leftCount --;
						left += width / 2;
					}
					
					if(rightCount > halfCount){
						rightCount --;
						left -= width / 2;
					}
					
					tags[i].bounds.left = left;
					tags[i].bounds.top = top;
					tags[i].bounds.right = left + tags[i].word.length() * tags[i].textSize;
					tags[i].bounds.bottom = top + tags[i].textSize;
					// Overflow moves the tag so it ends 20 px inside the edge; for example, width
					// 500, left 400 and 4 characters at 30 px give right 520, delta 40, and bounds
					// 360 to 480.
					if(tags[i].bounds.right > width){
						int delta = tags[i].bounds.right - width + 20;
						tags[i].bounds.right -= delta;
						tags[i].bounds.left -= delta;
					}
					
					if(tags[i].bounds.left <= centerX){
						leftCount ++;
					}
					
					if(tags[i].bounds.left > centerX){
						rightCount ++;
					}
					
					if(leftCount > halfCount || rightCount > halfCount){
						continue;
					}else{
						break;
					}
				}
				i++;
			}
		}
	}
	
	public HotSearchCloud(Context context) {
		super(context);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		this.setOnTouchListener(new CloudTouchListener(this));
	}
	
	public void show(){
		placeTags();
		for(int i = 0; i < tagCount; i++){
			// Before any words came (no fetch answered yet) the tags have no place to show at.
			if(tags[i].bounds != null) showTag(tags[i], i);			
		}
	}

	public void setOnTagClickListener(OnClickListener listener){
		clickListener = listener;
	}
	
	/**
	 * A null array keeps the previous words. An entry that cannot be read as an object is
	 * skipped.
	 */
	public void setWords(JSONArray array){
		if(array != null){
			// read is sized for every entry, and copyOf trims it to the n entries read; 5 entries
			// with one non-object give 4 words.
			String[] read = new String[array.length()];
			int n = 0;
			for(int i = 0; i < array.length(); i++){
				try {
					read[n] = CommonClass.getJsonString(array.getJSONObject(i), "title");
					n++;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			words = java.util.Arrays.copyOf(read, n);
		}
	}
	
	/**
	 * Before the first layout, tags is null and nothing is hidden.
	 */
	public void hideTags(){
		for(int i = 0; i < tagCount; i++){
			if(tags != null && tags[i].view != null){
				tags[i].view.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Only a changed size or position rebuilds, and the new height sets the row count, so a
		// resize reshuffles the whole cloud.
		if(changed){
			height = b - t;
			width = r - l;
			centerX = width / 2;
			createTagViews();
			show();
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When the detector reports the event as handled, the event is taken from the tag views
		// and the rest of the gesture goes to this view's touch listener; otherwise taps reach the
		// tags' click listener.
		return gestureDetector.onTouchEvent(ev);
	}
	
}
