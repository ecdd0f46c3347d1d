package com.vellania.ui.photoview.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.vellania.cache.AsyncImageLoader;
import com.vellania.choosepic.photoview.GestureImageView;
import com.vellania.dynamic.DynamicUtils;
import com.vellania.util.ApiRequestBuilder;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Pages through the pictures of extra "multiimages" (a JSON array of urls, sdcard:// paths or
 * image ids), starting at extra "selectedindex". Each page can be zoomed and moved.
 */
public class ViewPagerActivity extends Activity {

	private ViewPager mViewPager;
	private final ArrayList<String> mImages = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mViewPager = new ViewPager(this);
		mViewPager.setBackgroundColor(0xFF000000);
		setContentView(mViewPager);

		try {
			JSONArray images = new JSONArray(getIntent().getStringExtra("multiimages"));
			for (int i = 0; i < images.length(); i++) {
				if (images.isNull(i)) {
					continue;
				}
				String image = images.getString(i);
				// the full size picture: size placeholders become 0
				if (image.startsWith("http")) {
					image = DynamicUtils.replaceSizePlaceholders(image, 0);
				} else if (!image.startsWith("sdcard://") && !image.startsWith("res://")) {
					image = ApiRequestBuilder.buildTinyAvatarUrl(image);
				}
				mImages.add(image);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mImages.isEmpty()) {
			finish();
			return;
		}

		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mImages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				GestureImageView imageView = new GestureImageView(container.getContext());
				container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				AsyncImageLoader.setAsynImages(imageView, mImages.get(position), null);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});

		int selected = getIntent().getIntExtra("selectedindex", 0);
		if (selected > 0 && selected < mImages.size()) {
			mViewPager.setCurrentItem(selected);
		}
	}
}
