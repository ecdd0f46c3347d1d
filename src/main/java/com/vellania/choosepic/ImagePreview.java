/*
 * Pages through a list of pictures passed in "pic", starting at "position", and lets the user set
 * each picture's origin flag with a checkbox. BitmapLoadThread starts with the list size once the
 * intent is read; pageViews and bitmaps support PreviewPagerAdapter, and DestroyData recycles the
 * held bitmaps. The edited list goes back with the incoming type echoed, under result code 3 to
 * finish with it or 2 to just return.
 */
package com.vellania.choosepic;

import com.vellania.R;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellania.choosepic.data.ImageItem;
import com.vellania.choosepic.data.ImageUtils;
import com.vellania.core.VellaniaActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class ImagePreview extends VellaniaActivity
  implements ViewPager.OnPageChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
  private RelativeLayout bottomBar;
  ViewPager pager;
  TextView positionLabel;
  CheckBox selectCheckBox;
  private ProgressBar progressBar;
  private PagerAdapter pagerAdapter;
  /**
   * The page total in the position label and the title comes from this list, not from pics.
   */
  ArrayList<View> pageViews = new ArrayList();
  ArrayList<ImageItem> pics = new ArrayList();
  int startPosition;
  /**
   * Echoed back so the caller knows which of its lists the returned "pic" replaces.
   */
  private int previewType = 0;

  ArrayList<Bitmap> bitmaps = new ArrayList();

  final void initPager() {
    this.pagerAdapter = new PreviewPagerAdapter(this);
    this.pager.setAdapter(this.pagerAdapter);
    // Hides the spinner that onCreate made visible, once the adapter is attached.
    this.progressBar.setVisibility(8);
  }

  private void bindListeners() {
    this.pager.setOnPageChangeListener(this);
    findViewById(R.id.preview_back).setOnClickListener(this);
    findViewById(R.id.nav_select).setOnClickListener(this);
    this.selectCheckBox.setOnCheckedChangeListener(this);
  }

  @Override
  public void DestroyData()
  {
    super.DestroyData();
    if (this.bitmaps != null) {
      Iterator localIterator = this.bitmaps.iterator();
      while (localIterator.hasNext()) {
        Bitmap bitmap = (Bitmap)localIterator.next();
        // Skips nulls and bitmaps already recycled, then empties the list so no stale entries
        // remain.
        if ((bitmap != null) && (!bitmap.isRecycled()))
          bitmap.recycle();
      }
      this.bitmaps.clear();
    }
  }

  @Override
  public void DoOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.opt_done) {
      finishWithSelection();
    }
    super.DoOptionsItemSelected(item);
  }

  @Override
  public void Exit() {
    finishWithCancel();
  }

  public void bindViews() {
    this.pager = ((ViewPager)findViewById(R.id.view_pager));
    this.positionLabel = ((TextView)findViewById(R.id.index_label));
    this.selectCheckBox = ((CheckBox)findViewById(R.id.select_box));
    this.bottomBar = ((RelativeLayout)findViewById(R.id.bottom_bar));
    this.progressBar = ((ProgressBar)findViewById(R.id.preview_progress));
  }

  public void loadIntent() {
    Intent i = getIntent();
    this.pics = ((ArrayList)i.getSerializableExtra("pic"));
    this.previewType = i.getIntExtra("type", 0);
    int size = this.pics.size();
    // 0, which is also the default, shows the bottom bar; any other value removes it with
    // View.GONE.
    int hidebottom = i.getIntExtra("hidebottom", 0);
    this.startPosition = i.getIntExtra("position", 0);
    if (hidebottom == 0)
      this.bottomBar.setVisibility(0);
    else {
      this.bottomBar.setVisibility(8);
    }

    // Started last, after the bottom bar state is set, with the picture count.
    new BitmapLoadThread(this, size).start();
  }

  public void finishWithSelection() {
    Intent result = new Intent();
    result.putExtra("pic", this.pics);
    result.putExtra("type", this.previewType);
    setResult(3, result);
    finish();
  }

  public void finishWithCancel() {
    Intent result = new Intent();
    result.putExtra("pic", this.pics);
    result.putExtra("type", this.previewType);
    setResult(2, result);
    finish();
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    ImageItem pic = (ImageItem)this.pics.get(this.pager.getCurrentItem());
    // Edits the picture on the current page in place; both finish methods return the whole list.
    pic.origin = (isChecked ? ImageUtils.ORIENTATION_NORMAL : ImageUtils.ROTATION_NONE);
  }

  @Override
  public void onClick(View v)
  {
    if (v.getId() == R.id.preview_back)
      finishWithCancel();
    else if (v.getId() == R.id.nav_select)
      finishWithSelection();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.preview);
    BindOptionsMenu(R.menu.options_menu);
    bindViews();
    this.progressBar.setVisibility(0);
    // bindViews must come before loadIntent, which uses the bottom bar, and listeners are attached
    // only once the pager and checkbox exist.
    loadIntent();
    bindListeners();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    switch (keyCode) {
    case 4:
      finishWithCancel();
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onPageScrollStateChanged(int state)
  {
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
  }

  @Override
  public void onPageSelected(int index)
  {
    // Label and title show a one-based "n/total", e.g. index 2 with 5 pages gives "3/5".
    this.positionLabel.setText((index + 1) + "/" + this.pageViews.size());
    setActionBarTitle(getString(R.string.title_activity_preview) + (index + 1) + "/" + this.pageViews.size());
    ImageItem item = (ImageItem)this.pics.get(index);
    String displayPath = item.path;
    long fileSize = new File(displayPath).length();
    // The file length in whole kilobytes by integer division, e.g. 2500 bytes shows 2; File.length
    // gives 0 for a missing file.
    this.selectCheckBox.setText(getString(R.string.image_size).replace("%", fileSize / 1024L + ""));
    // Only origin == 1 shows as checked.
    this.selectCheckBox.setChecked(item.origin == 1);
  }

  @Override
  protected void onStart()
  {
    super.onStart();
  }
}
