/*
 * Entry screen of the picture chooser: it holds the running selection, lists image folders, and
 * ends through finish methods that all use RESULT_OK with a result_type extra (0 selection, 1
 * status, 2 cancelled, 3 photo path). The launching intent gives an initial selection and a mode:
 * 0 loads folders, 1 loads folders but backing out reports cancelled, and 2 opens the camera at
 * once. Opening a folder sends an AlbumInfo copy and the selection to ImageChoose. Result codes 2
 * and 3 from ImageChoose or ImagePreview replace the selection. The camera file path survives
 * recreation through saved state.
 */
package com.vellania.choosepic;

import com.vellania.R;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellania.choosepic.data.AlbumInfo;
import com.vellania.choosepic.data.FolderInfo;
import com.vellania.choosepic.data.ImageItem;
import com.vellania.choosepic.data.ThumbnailLoader;
import com.vellania.core.CommonClass;
import com.vellania.core.VellaniaActivity;
import com.vellania.engine.EngineConfig;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;

public class ImageHome extends VellaniaActivity
  implements View.OnClickListener, AdapterView.OnItemClickListener, Refreshable
{
  GridView imageGrid;
  ArrayList<FolderInfo> folders = new ArrayList();
  ArrayList<ImageItem> selectedPics = new ArrayList();
  ArrayList<ImageItem> allPics = new ArrayList();

  private View dialogView = null;
  Dialog folderDialog = null;

  /**
   * Picks the entry of folders whose name labels the folder button.
   */
  int folderIndex = 0;
  int columnWidth = 0;
  /**
   * Computed from the screen size in onCreate; dialogHeight and dialogWidth size the folder list
   * in showFolderDialog.
   */
  int dialogHeight = 0;
  int dialogWidth = 0;

  ProgressBar progressBar;
  /**
   * Target file of the current camera capture, saved under "takepic" so the result can still be
   * handled after recreation.
   */
  File photoFile;
  File tempFile;
  MenuItem countMenuItem;
  private Button folderButton;
  private Button selectButton;
  /**
   * cameraOnly and previewOnly come from the intent mode and change what Exit and a finished
   * capture report.
   */
  private boolean cameraOnly = false;
  private boolean previewOnly = false;
  /**
   * True when onCreate received saved state; it stops mode 2 from launching the camera a second
   * time.
   */
  private boolean recreated = false;

  public Handler handler = null;

  BaseAdapter gridAdapter = new HomeGridAdapter(this);
  private BaseAdapter folderAdapter = new FolderAdapter(this);

  final void loadFolders(boolean force, int index) {
    // The null check lets this run even before bindViews has set the progress bar; ImageLoadTask
    // receives the folder index and the force flag.
    if (this.progressBar != null)
      this.progressBar.setVisibility(0);
    new Thread(new ImageLoadTask(this, index, force)).start();
  }

  private void bindButtons() {
    findViewById(R.id.home_nav_back).setOnClickListener(this);
    findViewById(R.id.home_button_camera).setOnClickListener(this);
    findViewById(R.id.home_button_preview).setOnClickListener(this);
    findViewById(R.id.home_button_finish).setOnClickListener(this);
  }

  final void takePhoto()
  {
    // No capture once the selection reaches EngineConfig.maxImageCount; "%" in the tip text is
    // replaced by that limit.
    if (this.selectedPics.size() == EngineConfig.maxImageCount) {
      ShowTips(-1, getString(R.string.toomany_photo).replace("%", EngineConfig.maxImageCount + ""));
    }
    else {
      File sdCardDirectory = com.vellania.choosepic.data.ImageUtils.getExternalStorageDir();
      if (sdCardDirectory == null) {
        ShowTips(-1, getString(R.string.sdcard_notfound));
      } else {
        if (sdCardDirectory != null) {
          // The picbox/image directory is created under external storage when missing, and each
          // capture is named by the current time in milliseconds plus ".jpg".
          File imageDir = new File(sdCardDirectory + "/picbox/image/"); if ((imageDir == null) || (!imageDir.exists()))
            imageDir.mkdirs();
          this.photoFile = new File(
            sdCardDirectory + "/picbox/image/" + com.vellania.choosepic.data.ImageUtils.currentTimeMillis() + 
            ".jpg");
          Intent i = new Intent(
            "android.media.action.IMAGE_CAPTURE");
          // "output" is the capture intent's output extra, so the camera writes into photoFile;
          // request code 4 sends the reply to the camera branch of onActivityResult.
          i.putExtra("output", Uri.fromFile(this.photoFile));
          startActivityForResult(i, 4);
        }
      }
    }
  }

  private void showFolderDialog() {
    // A new view and dialog are created on every call rather than reused.
    this.dialogView = getLayoutInflater().inflate(R.layout.dialog_folder_list, null);
    this.folderDialog = new Dialog(this, R.style.NoBackgroundDialog);
    this.folderDialog.setContentView(this.dialogView);
    Window window = this.folderDialog.getWindow();
    window.setWindowAnimations(R.style.DialogAnimation);
    WindowManager.LayoutParams attr = window.getAttributes();
    window.setGravity(81);
    attr.x = 0;
    // attr.y offsets the window by 35 dp, converted to pixels for this screen.
    attr.y = VellaniaUtils.dipToPx(this, 35.0F);
    this.folderDialog.setCanceledOnTouchOutside(true);
    this.folderDialog.onWindowAttributesChanged(attr);
    window.setAttributes(attr);

    ListView folderList = (ListView)this.dialogView.findViewById(R.id.folder_list);
    LinearLayout.LayoutParams folderfParam = (LinearLayout.LayoutParams)folderList
      .getLayoutParams();
    // Uses the sizes from onCreate; on a 1080 × 1920 screen the list is 1065 pixels tall (1920 / 9
    // = 213 with integer division, times 5) and 1020 wide.
    folderfParam.height = this.dialogHeight;
    folderfParam.width = this.dialogWidth;
    folderList.setLayoutParams(folderfParam);

    TextView label = (TextView)this.dialogView.findViewById(R.id.album_title);
    label.setText(getString(R.string.select_photos));

    folderList.setAdapter(this.folderAdapter);
    folderList.setOnItemClickListener(new FolderItemClickListener(this));
    this.folderDialog.show();
  }

  @Override
  public void DoOptionsItemSelected(MenuItem item)
  {
    if (item.getItemId() == R.id.opt_preview)
      openPreview(0);
    else if (item.getItemId() == R.id.opt_done)
      finishWithSelection();
    else if (item.getItemId() == R.id.opt_camera)
      takePhoto();
    else if (item.getItemId() == R.id.opt_folder)
      showFolderDialog();
    super.DoOptionsItemSelected(item);
  }

  @Override
  public void Exit()
  {
    // Modes 1 and 2 report cancelled; mode 0 reports status (result_type 1), which carries no
    // selection.
    if ((this.cameraOnly) || (this.previewOnly))
      finishWithCancelled();
    else
      finishWithStatus();
  }

  public void initFromIntent()
  {
    int action = 0;
    Intent i = getIntent();
    if (i != null) {
      ArrayList pics = (ArrayList)i.getSerializableExtra("pic");
      // Only a non-empty list is taken, and it is appended to the existing selection.
      if ((pics != null) && (pics.size() > 0))
        this.selectedPics.addAll(pics);
      action = i.getIntExtra("mode", 0);
    }
    // Views are bound before loadFolders so that its progress bar can be shown.
    bindViews();
    bindButtons();
    switch (action) {
    case 0:
      loadFolders(true, 0);
      break;
    case 1:
      this.previewOnly = true;
      loadFolders(true, 0);
      break;
    // Mode 2 loads no folders; the screen only runs the camera.
    case 2:
      this.cameraOnly = true;
      if (!this.recreated)
        takePhoto();
    }
  }

  public void openPreview(int position) {
    if (this.selectedPics.size() == 0) {
      ShowTips(-1, getString(R.string.preview_empty));
    } else {
      // No type extra is sent, so ImagePreview echoes 0, and only the result code matters when it
      // returns here.
      Intent i = new Intent(this, ImagePreview.class);
      i.putExtra("pic", this.selectedPics);
      i.putExtra("position", position);
      startActivityForResult(i, 0);
    }
  }

  public void openFolder(AlbumInfo folder) {
    Intent i = new Intent(this, ImageChoose.class);
    i.putExtra("folderInfo", folder);
    i.putExtra("pic", this.selectedPics);
    // Also request code 0; onActivityResult tells replies apart by result code rather than request
    // code.
    startActivityForResult(i, 0);
  }

  public void bindViews() {
    this.imageGrid = ((GridView)findViewById(R.id.home_grid));
    this.progressBar = ((ProgressBar)findViewById(R.id.home_progress));
  }

  public void finishWithSelection() {
    Intent result = new Intent();
    result.putExtra("result_type", 0);
    result.putExtra("pic", this.selectedPics);
    setResult(-1, result);
    finish();
  }

  public void finishWithPhoto() {
    Intent result = new Intent();
    result.putExtra("result_type", 3);
    // Needs photoFile to be set; it is called only after the capture file is found to exist.
    result.putExtra("path", this.photoFile.getPath());
    setResult(-1, result);
    finish();
  }

  public void finishWithStatus() {
    Intent result = new Intent();
    result.putExtra("result_type", 1);
    setResult(-1, result);
    finish();
  }

  public void finishWithCancelled()
  {
    Intent result = new Intent();
    result.putExtra("result_type", 2);
    setResult(-1, result);
    finish();
  }

  public void updateButtonText() {
    if ((this.selectedPics != null) && (this.selectedPics.size() > 0))
      this.selectButton.setText(getString(R.string.button_finish) + "(" + this.selectedPics.size() + ")");
    else
      this.selectButton.setText(R.string.button_finish);
  }

  public void updateFolderLabel() {
    // Needs folders to hold an entry at folderIndex, so it can only run once folders are loaded.
    FolderInfo folder = (FolderInfo)this.folders.get(this.folderIndex);
    this.folderButton.setText(folder.name);
  }

  public void bindOptionsMenu()
  {
    BindOptionsMenu(R.menu.options_menu);
  }

  @Override
  public void initMenuFinish()
  {
    super.initMenuFinish();
    this.countMenuItem = getMenu().findItem(R.id.opt_preview);
    updateMenuBadge();
  }

  public void updateMenuBadge()
  {
    // Null until initMenuFinish finds the menu item; a zero count keeps the current icon.
    if (this.countMenuItem != null) {
      int count = this.selectedPics.size();
      if (count == 0)
        return;
      Drawable d = ImageUtils.bitmapToDrawable(this, CommonClass.getChoosePicCountBitmap(this, 1, count));
      this.countMenuItem.setIcon(d);
    }
  }

  @Override
  public void refresh()
  {
    Log.e("OnUpdate", "OnUpdate");
  }

  // Result code 2 returns an updated selection, 3 finishes with it; request code 4 is the camera.
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    Log.e("choosetest", requestCode + "requestCode" + this.selectedPics.size() + 
      "mc");

    if (resultCode == 2) {
      ArrayList temp = (ArrayList)data.getSerializableExtra("pic");
      // The selection is cleared and refilled in place, so the adapters keep reading the same list
      // object, and then the grid is redrawn.
      this.selectedPics.clear();
      this.selectedPics.addAll(temp);
      Log.e("choosetest", this.selectedPics.size() + "size");
      this.gridAdapter.notifyDataSetChanged();
    }
    else if (resultCode == 3) {
      ArrayList temp = (ArrayList)data.getSerializableExtra("pic");
      this.selectedPics.clear();
      this.selectedPics.addAll(temp);
      finishWithSelection();
    } else if (requestCode == 4) {
      if ((this.photoFile != null) && (this.photoFile.exists()))
        if (this.cameraOnly) {
          finishWithPhoto();
        } else {
          // Outside camera-only mode, the new photo is passed to the media scanner;
          // ScanCompletedListener takes over when the scan ends, and HideProgressTask runs after
          // 5000 ms.
          this.progressBar.setVisibility(0);
          this.progressBar.setTag(null);
          MediaScannerConnection.scanFile(this, new String[] { 
            this.photoFile.getPath() }, null, new ScanCompletedListener(this));
          this.progressBar.postDelayed(new HideProgressTask(this), 5000L); } else if (this.cameraOnly)
        Exit();
    }
  }

  @Override
  public void onClick(View v)
  {
    if (v.getId() == R.id.button_folder)
      showFolderDialog();
    else if (v.getId() == R.id.button_finish_count)
      openPreview(0);
    else if (v.getId() == R.id.home_nav_back)
      Exit();
    else if (v.getId() == R.id.home_button_camera)
      takePhoto();
    else if (v.getId() == R.id.home_button_preview)
      openPreview(0);
    else if (v.getId() == R.id.home_button_finish)
      finishWithSelection();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.album_grid);
    setActionBarTitle(R.string.title_activity_choosepic);
    bindOptionsMenu();

    // A quarter of the screen width per column, e.g. 1080 / 4 = 270.
    this.columnWidth = (CommonClass.mScreenWidth / 4);
    this.dialogHeight = (CommonClass.mScreenHeight / 9 * 5);
    this.dialogWidth = (CommonClass.mScreenWidth - 60);

    // Registered here and removed in onDestroy; refresh is the callback it receives.
    CallbackRegistry.getInstance().addListener(this);

    this.folderButton = ((Button)findViewById(R.id.button_folder));
    this.folderButton.setOnClickListener(this);
    this.selectButton = ((Button)findViewById(R.id.button_finish_count));
    this.selectButton.setOnClickListener(this);

    this.handler = new MessageHandler(this);
    // Must be set before initFromIntent, which reads it in mode 2.
    this.recreated = (savedInstanceState != null);
    initFromIntent();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Detaches the adapter, empties the lists and drops the registry entry, so none of this
    // activity's data outlives it.
    this.imageGrid.setAdapter(null);
    this.folders.clear();
    this.selectedPics.clear();
    this.allPics.clear();
    this.photoFile = null;
    CallbackRegistry.getInstance().removeListener(this);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    FolderInfo folder = (FolderInfo)this.folders.get(position);
    // ImageChoose reads an AlbumInfo from "folderInfo", so the folder's name, cover path, counts
    // and image list are copied into a new one.
    openFolder(new AlbumInfo(folder.name, folder.coverPath, 
      folder.imageCount, folder.selectedCount, folder.images));
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    switch (keyCode) {
    // The back key goes through Exit, which sets the result for the current mode.
    case 4:
      Exit();
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    // Drops queued thumbnail loads while the screen is not in the foreground.
    ThumbnailLoader.clearPending();
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState)
  {
    super.onRestoreInstanceState(savedInstanceState);
    // Restores the capture target stored by onSaveInstanceState, so the camera reply can be
    // matched after the activity was rebuilt.
    String previousPhotoPath = savedInstanceState.getString("takepic");
    if (previousPhotoPath != null)
      this.photoFile = new File(previousPhotoPath);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    bindOptionsMenu();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    if (this.photoFile != null)
      outState.putString("takepic", this.photoFile.getPath());
  }
}
