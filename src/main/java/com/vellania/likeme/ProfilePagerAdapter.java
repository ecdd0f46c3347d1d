/*
 * Pager adapter that shows one full-size photo per URL and loads each page's image asynchronously
 * behind a progress bar. setImages swaps in a new URL list, notifies the pager, and then evicts
 * every previous URL from the disk and memory caches. createPage inflates pages on demand and
 * destroyItem removes them. Each page view is also its own key object, which isViewFromObject
 * checks.
 */
package com.vellania.likeme;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.vellania.R;
import com.vellania.cache.AsyncImageLoader;
import com.vellania.util.LogUtil;

import java.util.ArrayList;

public class ProfilePagerAdapter extends PagerAdapter {
	private ArrayList profileImages = new ArrayList();
	Context context;
	LayoutInflater inflater;

	public ProfilePagerAdapter(Context context) {
		this.context = context;
		// The context must be an Activity, because the cast is used to get its layout inflater.
		inflater = ((Activity) this.context).getLayoutInflater();
	}

	@Override
	public int getCount() {
		return profileImages != null ? profileImages.size() : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup arg0, int arg1) {
		return createPage(arg0, arg1);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object obj) {

		LogUtil.logVerbose("destroyItem", "destroyItem=" + position
				+ container.getChildAt(position));

		((ViewPager) container).removeView((View) obj);
	}

	public void setImages(ArrayList newUrls) {
		ArrayList temp=null;
		// The old URLs are copied before the list is cleared, so they can still be evicted after
		// notifyDataSetChanged. An empty previous list skips eviction.
		if (profileImages.size() > 0){
			temp=new ArrayList();
			temp.addAll(profileImages);
			profileImages.clear();
		}
		profileImages.addAll(newUrls);
		notifyDataSetChanged();
		if(null!=temp){
			for(int i=0,len=temp.size();i<len;i++){
				AsyncImageLoader.deleteDiscCache((String) temp.get(i));
				AsyncImageLoader.deleteMemoryCache_Recycle((String) temp.get(i));
			}
			temp.clear();
		}
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0.equals(arg1);
	}

	public View createPage(ViewGroup container, int position) {
		LogUtil.logVerbose("viewpage:", "instantiateItem" + position);
		View mainView = inflater.inflate(R.layout.layout_profilepage, null,
				false);
		ImageView profilePhoto = (ImageView) mainView
				.findViewById(R.id.imageViewProfilePage_photo);
		ProgressBar progressBar = (ProgressBar) mainView
				.findViewById(R.id.progressBarProfilePage_photo);
		// position indexes profileImages directly, so it must be below getCount.
		AsyncImageLoader.setAsynImage(profilePhoto,
				(String) profileImages.get(position), progressBar);
		profilePhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);

		((ViewPager) container).addView(mainView);
		return mainView;

	}
}
