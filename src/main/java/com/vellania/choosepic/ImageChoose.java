/*
 * Shows one album's pictures in a grid and lets the user review and return the selection it was
 * launched with. loadData reads the album and selection from the intent, builds parallel id and
 * path arrays for ChooseAdapter, and gathers folderPics, the selected pictures whose parent
 * directory equals the album's coverPath. Previews go to ImagePreview with either the whole
 * selection (type 0) or folderPics (type 1); on return, origin flags are copied by id into the
 * other list. The screen ends with result code 3 to finish with the selection or 2 to go back, and
 * both carry the selection.
 */
package com.vellania.choosepic;

import com.vellania.R;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellania.choosepic.data.AlbumInfo;
import com.vellania.choosepic.data.ImageItem;
import com.vellania.core.CommonClass;
import com.vellania.core.VellaniaActivity;
import com.vellania.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageChoose extends VellaniaActivity
  implements View.OnClickListener
{
  private BaseAdapter adapter;
  private GridView gridView;
  public String[] imageIds;
  public String[] imagePaths;
  private ProgressBar progressBar;
  /**
   * Replaced by the intent's list in loadData and by the returned list after a type 0 preview.
   */
  ArrayList<ImageItem> selectedPics = new ArrayList<ImageItem>();
  /**
   * The part of the selection lying in this album; an index into this list is the position passed
   * to a type 1 preview.
   */
  ArrayList<ImageItem> folderPics = new ArrayList<ImageItem>();
  MenuItem countItem;
  AlbumInfo folderInfo;
  /**
   * Side of each grid cell in pixels, set in onCreate before the adapter is created.
   */
  int itemSize = 0;

  private void initGrid()
  {
    this.adapter = new ChooseAdapter(this);
    this.gridView.setAdapter(this.adapter);
    // 8 is View.GONE; the spinner shown in onCreate is removed once the adapter is attached.
    this.progressBar.setVisibility(8);
  }

  private void bindClicks()
  {
    findViewById(R.id.nav_back).setOnClickListener(this);
    findViewById(R.id.button_preview).setOnClickListener(this);
    findViewById(R.id.button_select).setOnClickListener(this);
  }

  @Override
  public void DoOptionsItemSelected(MenuItem item) {
    // The preview option shows the whole selection starting at its first picture.
    if (item.getItemId() == R.id.opt_preview)
      openPreview(0, 0);
    else if (item.getItemId() == R.id.opt_done) {
      finishWithSelection();
    }
    super.DoOptionsItemSelected(item);
  }

  @Override
  public void Exit() {
    finishWithCancel();
  }

  public void bindViews() {
    this.gridView = ((GridView)findViewById(R.id.image_grid));
    this.progressBar = ((ProgressBar)findViewById(R.id.loading_progress));
  }

  /**
   * type picks which list ImagePreview pages through and is echoed back so onActivityResult knows
   * which list returned; any other type sends no "pic" extra.
   */
  public void openPreview(int position, int type) {
    if (this.selectedPics.size() == 0) {
      ShowTips(-1, getString(R.string.preview_empty));
    } else {
      Intent i = new Intent(this, ImagePreview.class);
      if (type == 0)
        i.putExtra("pic", this.selectedPics);
      else if (type == 1)
        i.putExtra("pic", this.folderPics);
      i.putExtra("position", position);
      i.putExtra("type", type);
      // Request code 0; onActivityResult handles the reply without checking the request code.
      startActivityForResult(i, 0);
    }
  }

  // Inserts the picture before the first entry with a larger id.
  public void insertSorted(ArrayList<ImageItem> pics, ImageItem pic) {
    // Equal ids do not trigger the insert, so a duplicate goes after existing equal ids. Example:
    // ids [2, 5, 9] plus 6 gives [2, 5, 6, 9], while 12 reaches the append below.
    if (pics.size() != 0) {
      for (int i = 0; i < pics.size(); i++) {
        if (pic.id < ((ImageItem)pics.get(i)).id) {
          pics.add(i, pic);
          return;
        }
      }
      pics.add(pic);
    }
    else {
      pics.add(pic);
    }
  }

  public void loadData()
  {
    Intent i = getIntent();
    this.selectedPics = ((ArrayList)i.getSerializableExtra("pic"));
    this.folderInfo = ((AlbumInfo)i.getSerializableExtra("folderInfo"));
    TextView label = (TextView)findViewById(R.id.folder_label);
    // Names longer than 10 characters are cut to their first 10 plus "...", so a 14-character name
    // shows as 13 characters.
    if (this.folderInfo.name.length() > 10)
      label.setText(this.folderInfo.name.substring(0, 10) + "...");
    else {
      label.setText(this.folderInfo.name);
    }

    if (this.folderInfo.name.length() > 10)
      setActionBarTitle(this.folderInfo.name.substring(0, 10) + "...");
    else {
      setActionBarTitle(this.folderInfo.name);
    }

    List temp = this.folderInfo.images;
    // Ids and paths come from the same entries through the same column-then-reverse steps, so the
    // adapter can use one index into both arrays.
    String[] images = (String[])temp.toArray(new String[temp.size()]);
    this.imageIds = com.vellania.choosepic.data.ImageUtils.reverse(
      com.vellania.choosepic.data.ImageUtils.column(images, 0));
    this.imagePaths = com.vellania.choosepic.data.ImageUtils.reverse(
      com.vellania.choosepic.data.ImageUtils.column(images, 1));
    for (int i1 = 0; i1 < this.selectedPics.size(); i1++) {
      ImageItem item = (ImageItem)this.selectedPics.get(i1);
      // The parent directory is everything before the last slash, so "/sdcard/DCIM/a.jpg" gives
      // "/sdcard/DCIM", which is compared with the album's coverPath.
      String folderPath = item.path.substring(0, item.path.lastIndexOf("/"));
      if (this.folderInfo.coverPath.equals(folderPath))
        this.folderPics.add(item);
    }
  }

  public void finishWithSelection()
  {
    Intent result = new Intent();
    result.putExtra("pic", this.selectedPics);
    // 3 tells the caller to finish with this selection; finishWithCancel sends the same list with
    // result code 2.
    setResult(3, result);
    finish();
  }

  public void finishWithCancel() {
    Intent result = new Intent();
    result.putExtra("pic", this.selectedPics);
    setResult(2, result);
    finish();
  }

  public void updateMenu() {
    // The upload menu appears only while something is selected; onResume calls this again after a
    // preview returns.
    if (this.selectedPics.size() == 0)
      BindOptionsMenu(R.menu.options_menu);
    else
      BindOptionsMenu(R.menu.options_menu_upload);
  }

  public void updateCountIcon()
  {
    if (this.countItem != null) {
      int count = this.selectedPics.size();
      // A zero count leaves the existing icon unchanged.
      if (count == 0)
        return;
      Drawable d = ImageUtils.bitmapToDrawable(this, CommonClass.getChoosePicCountBitmap(this, 1, count));
      this.countItem.setIcon(d);
    }
  }

  @Override
  public void initMenuFinish()
  {
    super.initMenuFinish();
    // The preview option also works as a badge showing the selection count.
    this.countItem = getMenu().findItem(R.id.opt_preview);
    updateCountIcon();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // type echoes what openPreview sent: 1 means the returned list is folderPics, and any other
    // value means it is the full selection.
    int type = data.getIntExtra("type", 0);
    if (type == 1) {
      this.folderPics = ((ArrayList)data.getSerializableExtra("pic"));
      if (this.folderPics != null)
        for (int i = 0; i < this.folderPics.size(); i++) {
          ImageItem item = (ImageItem)this.folderPics.get(i);
          for (int i1 = 0; i1 < this.selectedPics.size(); i1++)
            if (((ImageItem)this.selectedPics.get(i1)).id == item.id)
              ((ImageItem)this.selectedPics.get(i1)).origin = item.origin;
        }
    }
    else {
      this.selectedPics = ((ArrayList)data.getSerializableExtra("pic"));
      if (this.selectedPics != null) {
        for (int i = 0; i < this.selectedPics.size(); i++) {
          ImageItem item = (ImageItem)this.selectedPics.get(i);
          for (int i1 = 0; i1 < this.folderPics.size(); i1++)
            if (((ImageItem)this.folderPics.get(i1)).id == item.id)
              ((ImageItem)this.folderPics.get(i1)).origin = item.origin;
        }
      }
    }
    // Result code 3 from the preview is passed straight on, which ends this screen as well.
    if (resultCode == 3)
      finishWithSelection();
  }

  @Override
  public void onClick(View v)
  {
    if (v.getId() == R.id.nav_back) {
      finishWithCancel();
    } else if (v.getId() == R.id.button_preview) {
      openPreview(0, 0);
    } else if (v.getId() == R.id.button_select)
      finishWithSelection();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.image_list);
    // Four columns with 40 pixels of total spacing; a 1080-pixel-wide screen gives (1080 - 40) / 4
    // = 260.
    this.itemSize = ((CommonClass.mScreenWidth - 40) / 4);
    updateMenu();
    bindViews();
    // The spinner stays visible while loadData runs and initGrid hides it. bindViews must run
    // before this line, and loadData before initGrid, because the adapter reads folderInfo and the
    // arrays.
    this.progressBar.setVisibility(0);
    loadData();
    initGrid();
    bindClicks();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    switch (keyCode) {
    // 4 is KeyEvent.KEYCODE_BACK; after the cancel result is set, the key still goes to the
    // superclass.
    case 4:
      finishWithCancel();
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onRestart()
  {
    super.onRestart();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    updateMenu();
  }

  @Override
  protected void onStart()
  {
    super.onStart();
  }

  @Override
  protected void onStop()
  {
    super.onStop();
  }
}
