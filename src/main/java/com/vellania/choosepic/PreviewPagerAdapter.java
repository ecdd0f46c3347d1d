/*
 * Serves the prebuilt views in the preview's pageViews list to its pager. A page is added to the
 * pager when instantiated and removed when destroyed, and the view itself serves as the page key.
 */
package com.vellania.choosepic;

import android.support.v4.view.PagerAdapter;
import android.view.View;

class PreviewPagerAdapter extends PagerAdapter {
    private View currentView;
    final ImagePreview preview;

    PreviewPagerAdapter(ImagePreview imagePreview) {
        this.preview = imagePreview;
    }

    @Override
    public int getCount() {
        return this.preview.pageViews.size();
    }

    @Override
    public Object instantiateItem(View view, int i) {
        this.currentView = (View) this.preview.pageViews.get(i);
        this.preview.pager.addView(this.currentView);
        return this.currentView;
    }

    @Override
    public void destroyItem(View view, int i, Object obj) {
        this.preview.pager.removeView((View) this.preview.pageViews.get(i));
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // This holds because instantiateItem returns the page view as its key.
        return view == obj;
    }
}
