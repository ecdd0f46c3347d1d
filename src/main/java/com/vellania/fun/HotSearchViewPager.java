/*
 * Hot-search panel that inflates its layout, places a HotSearchCloud in the enclosure container
 * and wires the refresh, clear and tag-click listeners. Words passed to setHotWords feed both the
 * cloud and the search hint. refresh() reshuffles the cloud, and startHintRotation() hides the
 * tags, sets a random hint and schedules two tasks on the cloud's message queue.
 */
package com.vellania.fun;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vellania.R;
import com.vellania.core.CommonClass;
import com.vellania.util.VellaniaUtils;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotSearchViewPager extends FrameLayout {

	final String tag = "HotSearchViewPager";
	
	Context context = null;
	Button refreshButton = null;
	Button clearButton = null;
	
	HotSearchCloud cloudView = null;
	RelativeLayout cloudContainer = null;
	
	EditText searchInput = null;

	boolean shown = false;
	
	JSONArray hotWords = null;
	
	Runnable hintRunnable = null;
	ArrayList items = new ArrayList();
	
	boolean loading = false;
	
	public HotSearchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public void clear(){
		// Calling removeAll with the list itself empties it.
		items.removeAll(items);
		searchInput.setText("");
	}
	
	public void initView(Context context){
		this.context = context;	
		loading = false;
		inflate(this.context, R.layout.hot_search_view_pager, this);
		refreshButton = (Button) findViewById(R.id.refresh);
		clearButton = (Button) findViewById(R.id.clear);
		
		searchInput = (EditText) findViewById(R.id.et_search_content);		
		cloudContainer = (RelativeLayout) findViewById(R.id.hot_search_enclosure);
		
		cloudView = new HotSearchCloud(this.context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		lp.gravity = Gravity.CENTER;
		cloudView.setOnTagClickListener(new HotSearchClickListener(this));
		cloudContainer.addView(cloudView, lp);
		
		clearButton.setOnClickListener(new FindLikeYouClickListener(this));
		refreshButton.setOnClickListener(new SearchButtonClickListener(this));
	}
	
	public void setOnSearchClickListener(OnClickListener listener){
		View btn = findViewById(R.id.btn_search);
		btn.setOnClickListener(listener);
	}
	
	/**
	 * The cloud only stores the words; they appear on the next refresh() or layout.
	 */
	public void setHotWords(JSONArray words){
		hotWords = words;
		cloudView.setWords(hotWords);
	}
	
	public void hideInput(){
		VellaniaUtils.hideSoftInput(searchInput);
		shown = false;
	}
	
	public void refresh(){		
		cloudView.show();
	}
	
	public void startHintRotation(){
		cloudView.hideTags();
		updateHint();
		// Both delays count from this call: 5.5 s for EnableAutoScrollTask and 6 s for
		// AutoScrollTask, and hintRunnable keeps the later task.
		cloudView.postDelayed(new EnableAutoScrollTask(this), 5500);
		hintRunnable = new AutoScrollTask(this);
		cloudView.postDelayed(hintRunnable, 6000);
	}
	
	public void updateHint(){
		try {
			// A null hotWords throws here, and so does an empty array because nextInt(0) rejects
			// zero; either way the catch leaves the hint unchanged.
			int random = new Random().nextInt(hotWords.length());
			JSONObject word = hotWords.getJSONObject(random);
			String s = this.getResources().getString(R.string.hint);
			if(word != null){
				// Every % in the hint text is replaced by the chosen entry's title.
				s = s.replace("%", CommonClass.getJsonString(word, "title"));
			}else{
				s = s.replace("%", this.getResources().getString(R.string.fun));
			}
			searchInput.setHint(s);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
