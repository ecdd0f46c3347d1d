/*
 * Shows one image at a time from a local file path, a network address or a JSON array of
 * addresses, and lets the user drag and pinch-zoom it by editing one shared Matrix that is applied
 * to the ImageView. onCreate reads the intent extras and picks a source; a local file is decoded
 * at once, while network and multi-image sources are handed to LoadImageThread or
 * LoadImageThread2, and HandleMessage reacts to the start, progress, finish and error codes held
 * in the fields. Touch handling, the zoom buttons, center and fullscreen all read and change
 * `matrix`, `mid`, `bitmap` and `dm`, so `bitmap` and `dm` must be set before any of them runs.
 */
package com.vellania.tools;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.core.VellaniaActivity;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.ImageUtils;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.LogUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;

public class ShowImageView extends VellaniaActivity implements View.OnTouchListener {
	ImageView imgView;
	/**
	 * The transform currently on screen; savedMatrix is a snapshot taken when a gesture starts,
	 * and each move event rebuilds matrix from that snapshot so changes never pile up between
	 * events.
	 */
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();

	// We can be in one of these 3 states
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	/**
	 * Goes to DRAG on the first finger down, to ZOOM only when a second finger lands more than 10
	 * px away, and back to NONE when any finger lifts.
	 */
	int mode = NONE;

	// Remember some things for zooming
	PointF prev = new PointF();
	/**
	 * Pivot for scaling, filled by midPoint during a pinch and by center or RefreshCenterPostion
	 * for the buttons and fullscreen.
	 */
	PointF mid = new PointF();
	/**
	 * Finger spacing when the pinch began; the scale is the current spacing over this, so 200 px
	 * growing to 300 px gives 1.5.
	 */
	float dist = 1f;

	// 是否删除原来的文件
	private boolean mDel = false;
	// 是否需要保存另外一份图片
	private boolean mIsNeedCreateNewFile = false;

	// 资源路径
	private String mSourcePath = null;
	// 资源网络路径
	String mSourceUrl = null;
	// 加载图片消息传递
	int HANDLE_LOADING_IMAGE_START = 1;
	/**
	 * Codes compared against msg.what in HandleMessage; 1 to 4 serve the single network image and
	 * 5 to 8 the multi-image loads.
	 */
	int HANDLE_LOADING_IMAGE_FINISH = 2;
	int HANDLE_LOADING_IMAGE_ERROR = 3;
	private int HANDLE_LOADING_IMAGE_DOING = 4;

	// 加载多图消息传递
	private int HANDLE_LOADING_MILTI_IMAGE_START = 5;
	int HANDLE_LOADING_MILTI_IMAGE_FINISH = 6;
	int HANDLE_LOADING_MILTI_IMAGE_ERROR = 7;
	private int HANDLE_LOADING_MILTI_IMAGE_DOING = 8;

	// 网络获取回来的文件大小
	private float mFileSize = 0;
	/**
	 * Downloaded bytes against total; a total of 0 is read by HandleMessage as an unknown size.
	 */
	private float mHaveDownLoadSize = 0;
	private ByteArrayBuffer mImageBuffer = null;

	// 进度条相关
	ProgressBarDialog mChattingLoadingImageDialog = null;
	// 保存到对话按钮
	TextView mSaveButton = null;
	// 调整显示比例比例参数
	DisplayMetrics dm;
	/**
	 * Set by minZoom to the smaller screen-to-bitmap ratio, the scale at which the whole bitmap
	 * fits.
	 */
	float minScaleR;// 最小缩放比例
	static final float MAX_SCALE = 4f;// 最大缩放比例
	Bitmap bitmap;

	boolean mUserHaveExit = false;

	// 图片查看
	// 查看标题布局
	View mTopView = null;
	// 查看多图底部按钮布局
	View mBottomView = null;
	TextView mTopCountView = null;
	ImageButton mShowImageLast = null;
	ImageButton mShowImageNext = null;

	// 多图发送的图片MAP
	private boolean mIsMultiImages = false;
	/**
	 * Built in onCreate from the non-null input entries and kept index-aligned with mMultiBitmaps.
	 */
	JSONArray mMultiImages = null;
	// 多图查看 保存了所有图片bitmap 可删除 是否需要加一个回收bitmap的控制
	ArrayList mMultiBitmaps = null;
	// 多图查看 当前选中的图片 默认第一个图片
	private int mCurrentSelectImageIndex = 0;
	// 多图查看 有多少张图片
	private int mMultiImageCount = 0;

	// 加载图片取消
	DialogInterface.OnCancelListener mOnLoadingCancel = new ExitOnCancelListener(this);

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Masking drops the pointer index, so a second finger's down and up events match
		// ACTION_POINTER_DOWN and ACTION_POINTER_UP.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			mode = DRAG;
			// The touch-down point is kept both here and in prev, which the drag offset is
			// measured from.
			mIsClickOfTouch_StartX = event.getX();
			mIsClickOfTouch_StartY = event.getY();
			prev.set(mIsClickOfTouch_StartX, mIsClickOfTouch_StartY);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// dist is stored even under 10 px; in that case mode stays DRAG and moves keep panning
			// from the first finger's start.
			dist = spacing(event);
			if (spacing(event) > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// After any lift, moves are ignored until a fresh ACTION_DOWN starts a new gesture.
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				// Resetting to the snapshot and applying the total offset since touch-down makes
				// the shift equal the whole finger travel, not the step since the last event.
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - prev.x, event.getY() - prev.y); // create the transformation in the matrix of points
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				// Very small spacing would make newDist / dist swing wildly, so such readings are
				// skipped.
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					float tScale = newDist / dist;
					matrix.postScale(tScale, tScale, mid.x, mid.y); // create the transformation in the matrix of points
				}
			}
			break;
		}

		// Applied after every event, including ones that left the matrix unchanged.
		imgView.setImageMatrix(matrix); // display the transformation on screen

		// Returning true claims the gesture, so its later move and up events keep arriving here.
		return true; // indicate event was handled
	}

	/**
	 * Straight-line distance between pointers 0 and 1, e.g. (100,100) and (400,500) give 500;
	 * callers only reach it with two pointers down.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Average of the two pointers, written into the given point instead of allocating a new one.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	// 放大
	private void setZoomIn() {
		// The pivot is the image's own on-screen centre, and each click multiplies the scale by
		// 1.05, so three clicks give about 1.158.
		RefreshCenterPostion();
		matrix.postScale(1.05f, 1.05f, mid.x, mid.y);
		imgView.setImageMatrix(matrix);
	}

	// 缩小
	private void setZoomOut() {
		// One zoom-in followed by one zoom-out leaves 1.05 × 0.95 = 0.9975, not exactly the
		// earlier scale.
		RefreshCenterPostion();
		matrix.postScale(0.95f, 0.95f, mid.x, mid.y);
		imgView.setImageMatrix(matrix);
	}

	// 加载后开始担载网络图片
	private void startLoadImage() {
		// Decoding a remote image runs on a separate thread that receives this activity.
		new LoadImageThread(this).start();
	}

	/**
	 * Order matters: the view gets the bitmap first, minZoom and center need bitmap and dm, and
	 * fullscreen then rescales the centred result.
	 */
	private void initdata() {
		imgView.setImageBitmap(bitmap);
		minZoom();
		center();
		imgView.setImageMatrix(matrix);
		fullscreen();
	}

	private void minZoom() {
		// With a 1080×1920 screen and a 2160×2880 bitmap the ratios are 0.5 and 0.667, so
		// minScaleR is 0.5.
		minScaleR = Math.min((float) dm.widthPixels / bitmap.getWidth(), (float) dm.heightPixels / bitmap.getHeight());
	}

	private void center() {
		center(true, true);
	}

	/**
	 * Maps the bitmap's bounds through the current matrix to get its on-screen rectangle; a side
	 * smaller than the screen is centred, a larger one is shifted to close any gap at its edges.
	 * E.g. a 1000 px tall image with top 100 on a 1920 px screen moves by (1920 − 1000) / 2 − 100
	 * = 360.
	 */
	protected void center(boolean horizontal, boolean vertical) {
		// 刷新一次中点位置
		Matrix m = new Matrix();
		m.set(matrix);
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		m.mapRect(rect);

		float height = rect.height();
		float width = rect.width();

		float deltaX = 0, deltaY = 0;

		if (vertical) {
			int screenHeight = dm.heightPixels;
			if (height < screenHeight) {
				deltaY = (screenHeight - height) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < screenHeight) {
				deltaY = imgView.getHeight() - rect.bottom;
			}
		}

		if (horizontal) {
			int screenWidth = dm.widthPixels;
			if (width < screenWidth) {
				deltaX = (screenWidth - width) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < screenWidth) {
				deltaX = screenWidth - rect.right;
			}
		}

		// 记录一下宽度中点位置
		mid.x = rect.left + width / 2;
		// mid comes from the rectangle before deltaX and deltaY are applied, so it is the centre
		// as it was ahead of this shift.
		mid.y = rect.top + height / 2;
		matrix.postTranslate(deltaX, deltaY);
	}

	/**
	 * Stores the centre of the bitmap's on-screen rectangle in mid so later postScale calls grow
	 * or shrink the image about its own middle.
	 */
	private void RefreshCenterPostion() {
		// 刷新一次中点位置
		Matrix m = new Matrix();
		m.set(matrix);
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		m.mapRect(rect);

		float width = rect.width();
		float height = rect.height();
		float tranX = rect.left;
		float tranY = rect.top;

		// 记录一下宽度中点位置
		mid.x = tranX + width / 2;
		mid.y = tranY + height / 2;
	}

	/**
	 * When the isdelete extra was true, the source file is removed right after decoding, even if
	 * decoding returned null.
	 */
	private void InitView(String filepath) {
		// 加旋转 Bitmap
		bitmap = ImageUtils.loadRotatedBitmap(filepath);
		if (mDel) {
			// 删除
			if (filepath != null && filepath.length() > 0) {
				VellaniaUtils.getFile(filepath).delete();
			}
		}
	}

	// 加载进来后自适应大小
	private void fullscreen() {
		// Uses the raw bitmap width, not its current on-screen width; an image wider than the
		// screen is first moved so its centre sits at the screen centre.
		float width = bitmap.getWidth();
		int screenwith = dm.widthPixels;
		int screenhidth = dm.heightPixels;
		// 刷新一次中点位置
		RefreshCenterPostion();

		// 大图片 居中显示
		if (screenwith < width) {
			PointF newMid = new PointF();
			newMid.x = (screenwith / (float) 2);
			newMid.y = (screenhidth / 2);

			float tdelta_x = (newMid.x - mid.x);
			float tdelta_y = (newMid.y - mid.y);

			matrix.postTranslate(tdelta_x, tdelta_y);
			// 刷新一次中点位置
			RefreshCenterPostion();
		}

		// 如果图片小于屏幕大小，则居中显示：对于此情况不做修改

		if (screenwith != width) {
			// A 2160 px wide bitmap on a 1080 px screen gives 0.5, so the image is scaled to
			// exactly the screen width around mid.
			float scalewith = ((float) screenwith) / ((float) width);
			matrix.postScale(scalewith, scalewith, mid.x, mid.y);
		}

		// An empty rect at (0,0) maps to where the bitmap's top-left corner now sits, so the
		// checks below pull the top down to 0 and a positive left back to 0.
		RectF rect = new RectF();
		matrix.mapRect(rect);

		if (rect.top < 0) {
			// 竖直偏移 想上偏移的方向都是负的 其他都是正的
			float ty = Math.abs(rect.top);
			matrix.postTranslate(0, ty);
		}
		if (rect.left > 0) {
			// 水平偏移 向左是负 向上是负的
			float ty = rect.left;
			matrix.postTranslate(ty * -1, 0);
		}

		imgView.setImageMatrix(matrix);
	}

	// 错误退出
	private void ErrorExit(int msgstringid) {
		// 提示并退出
		ShowTips(0, msgstringid);
		Exit();
	}

	/**
	 * Set in onTouch on each ACTION_DOWN to the first finger's position.
	 */
	float mIsClickOfTouch_StartX = 0;
	float mIsClickOfTouch_StartY = 0;

	/**
	 * Divides by 1000, so 2048 bytes reads as "2.048k"; zero or negative sizes give "0.0k".
	 */
	private String getFileSizeStr(float fileSize) {
		if (fileSize > 0) {
			return fileSize / 1000 + "k";
		}
		return "0.0k";
	}

	private void loadinitMultiImages(int index) {
		new LoadImageThread2(this, index).start();
	}

	/**
	 * 初始化多图
	 */
	private void initMultiImages() throws Exception {
		// mMultiImages和mMultiBitmaps的长度肯定相等,但是在第一次初始化的时候都是为NULL,在后续使用中如果有更新某个位置的图片,需要保证这两个集合的对应关系一致

		// 初始化真实大小图片地址和bitmap的map
		mMultiImageCount = mMultiImages.length();
		// An empty array throws, and onCreate's catch turns that into ErrorExit.
		if (mMultiImageCount <= 0) {
			throw new Exception();
		}
		// One null slot per address, so get(index) is always in range and null marks a bitmap not
		// yet loaded, which setshowMultiImages uses to decide whether to load.
		mMultiBitmaps = new ArrayList(mMultiImageCount);
		for (int i = 0; i < mMultiImageCount; i++) {
			mMultiBitmaps.add(null);
		}

		// 多图 第一张
		mTopCountView.setVisibility(View.VISIBLE);
		// Shows a 1-based position, e.g. "1/3" for the first of three.
		mTopCountView.setText((mCurrentSelectImageIndex + 1) + "/" + mMultiImageCount);
		// 加载图片
		setshowMultiImages(mCurrentSelectImageIndex);
	}

	// 设置正在查看的第几张图标签
	private void setMultiImageTag() {
		// Hides the previous button on the first image and the next button on the last; with one
		// image or outside multi-image mode, the counter and both buttons are hidden.
		if (mIsMultiImages == true) {
			if (mMultiImageCount > 1) {
				mTopCountView.setVisibility(View.VISIBLE);
				if (mCurrentSelectImageIndex == 0) {
					mShowImageLast.setVisibility(View.GONE);
					mShowImageNext.setVisibility(View.VISIBLE);
				} else if (mCurrentSelectImageIndex == mMultiImageCount - 1) {
					mShowImageLast.setVisibility(View.VISIBLE);
					mShowImageNext.setVisibility(View.GONE);
				} else {
					mShowImageLast.setVisibility(View.VISIBLE);
					mShowImageNext.setVisibility(View.VISIBLE);
				}
				mTopCountView.setText((mCurrentSelectImageIndex + 1) + "/" + mMultiImageCount);
			} else if (mMultiImageCount == 1) {
				mTopCountView.setVisibility(View.INVISIBLE);
				mShowImageLast.setVisibility(View.GONE);
				mShowImageNext.setVisibility(View.GONE);
			}
		} else {
			mTopCountView.setVisibility(View.INVISIBLE);
			mShowImageLast.setVisibility(View.GONE);
			mShowImageNext.setVisibility(View.GONE);
		}
	}

	/**
	 * A cached bitmap is shown at once; an empty slot starts LoadImageThread2 for that index
	 * instead.
	 */
	private void setshowMultiImages(int index) {
		// 加载图片
		mCurrentSelectImageIndex = index;
		bitmap = (Bitmap) mMultiBitmaps.get(mCurrentSelectImageIndex);
		if (bitmap != null) {
			// Clearing the matrix keeps the previous image's pan and zoom from carrying over.
			matrix.reset();
			// 只需要重设图片矩阵数据
			imgView.setImageBitmap(bitmap);
			minZoom();
			center();
			imgView.setImageMatrix(matrix);
			fullscreen();
		} else {
			// 加载网络图片 本地loading
			loadinitMultiImages(mCurrentSelectImageIndex);
		}

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置界面
		SetMainView(LayoutInflater.from(this).inflate(R.layout.showimage, null));
		// 自到对话为显示图片的标题
		setActionBarTitle(R.string.title_attachment_image);
		// 设置是否显示ActionBar左侧按钮 此处因不需要显示 所以按钮不可点击 而非隐藏该区域
		setActionBarEnable(false);

		// 设置监听
		findViewById(R.id.showimage_scale).setOnClickListener(this);
		findViewById(R.id.showimage_max).setOnClickListener(this);
		findViewById(R.id.showimage_min).setOnClickListener(this);
		// 用以显示图片
		imgView = (ImageView) findViewById(R.id.showimage_image);
		mTopView = findViewById(R.id.showimage_top);
		mBottomView = findViewById(R.id.showimage_bottom);
		// 当前第几个图片查看标签
		mTopCountView = (TextView) findViewById(R.id.showimage_tag);

		mShowImageLast = (ImageButton) findViewById(R.id.showimage_left);
		mShowImageNext = (ImageButton) findViewById(R.id.showimage_right);

		mShowImageLast.setOnClickListener(this);
		mShowImageNext.setOnClickListener(this);

		mSaveButton = (TextView) findViewById(R.id.right_button);
		findViewById(R.id.left_button).setOnClickListener(this);
		mSaveButton.setOnClickListener(this);

		// Sources are tried in order: imagepath, then imageurl, then multiimages; with none of
		// them the activity exits with an error.
		Bundle bundle = getIntent().getExtras();
		// 图片路径
		mSourcePath = bundle.getString("imagepath");
		// 图片网络地址
		mSourceUrl = bundle.getString("imageurl");

		String jsonMultiImages = bundle.getString("multiimages");
		// 是否删除原来的文件
		mDel = bundle.containsKey("isdelete") ? bundle.getBoolean("isdelete") : false;
		// 是否需要保存另外一份图片 默认不需要
		mIsNeedCreateNewFile = bundle.containsKey("needcreatenew") ? bundle.getBoolean("needcreatenew") : false;

		// 计算对应屏幕大小
		dm = new DisplayMetrics();
		// Screen pixel size, read by minZoom, center and fullscreen as the area to fit and centre
		// in.
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 设置监听
		imgView.setOnTouchListener(this);

		// 设置查看类型
		if (mIsNeedCreateNewFile) {
			// The needcreatenew extra picks the button text, and the button is visible only when
			// it is true.
			mSaveButton.setText(R.string.saveGif);
		} else {
			// 调整的时候
			mSaveButton.setText(R.string.title_image_settled);
		}

		// 设置保存另外一张图片按钮是否显示
		mSaveButton.setVisibility(mIsNeedCreateNewFile ? View.VISIBLE : View.GONE);

		// 传递过来 本地文件 路径
		if (mSourcePath != null) { // 首先判断来源
			mTopCountView.setVisibility(View.GONE);
			InitView(mSourcePath);
			// 初始化图片等信息
			if (bitmap != null) {
				initdata();
			} else {
				ErrorExit(R.string.cannot_open_file);
			}
		} else if (mSourceUrl != null) {
			mTopCountView.setVisibility(View.GONE);
			// 如果是网络图片 显示等待进度条 获取网络图片 并显示
			startLoadImage();
		} else if (jsonMultiImages != null) {
			// 传递过来图片组合
			try {
				mMultiImages = new JSONArray();
				JSONArray jsonImages = new JSONArray(jsonMultiImages);
				// 图片大小
				String image = "";
				for (int index = 0; index < jsonImages.length(); index++) {
					if (!jsonImages.isNull(index)) {
						// 构建头像小图片地址
						image = jsonImages.getString(index);
						// Null entries are dropped, so positions in mMultiImages can differ from
						// the input array; entries not starting with "http" are turned into
						// addresses by buildTinyAvatarUrl.
						if (!image.startsWith("http")) {
							image = ApiRequestBuilder.buildTinyAvatarUrl(image);
						}
						mMultiImages.put(image);
					}
				}
				// The flag is set only after initMultiImages succeeds, so on failure
				// setMultiImageTag hides the navigation.
				initMultiImages();
				mIsMultiImages = true;
			} catch (Exception e) {
				// Catches JSON parse errors as well as the empty-array exception.
				ErrorExit(R.string.cannot_open_file);
			}
		} else {
			ErrorExit(R.string.cannot_open_file);
		}
		// 设置此时多图查看的第几张图片
		setMultiImageTag();
	}

	// 消息接受
	@Override
	public void HandleMessage(android.os.Message msg) {
		// Dispatches on msg.what; codes not matched here go to the base class.
		if (msg.what == HANDLE_LOADING_IMAGE_START) {
			ShowLoadingDialog("", false);
		} else if (msg.what == HANDLE_LOADING_IMAGE_FINISH) {
			// 加载完成
			HideLoadingDialog();
			if (bitmap != null) {
				initdata();
			} else {
				ErrorExit(R.string.cannot_open_file);
			}
		} else if (msg.what == HANDLE_LOADING_IMAGE_ERROR) {
			if (mChattingLoadingImageDialog != null && mChattingLoadingImageDialog.isShowing()) {
				mChattingLoadingImageDialog.dismiss();
			}
			ErrorExit(R.string.cannot_open_file);
		} else if (msg.what == HANDLE_LOADING_IMAGE_DOING) {
			// 刷新百分比
			if (mFileSize > 0) {
				// 计算百分比
				float index = (float) mHaveDownLoadSize / (float) mFileSize;
				// 保留两位有效数字
				String text = new DecimalFormat("#.00%").format(index);
				LogUtil.logVerbose("download file:", text);
				// 计算比率
				if (mChattingLoadingImageDialog != null && mChattingLoadingImageDialog.isShowing()) {
					// 增加进度
					int progress = (int) (100 * mHaveDownLoadSize / mFileSize);
					// A 10 floor keeps the bar visibly filled early; 300 of 1200 bytes gives
					// "25.00%" and progress 25.
					if (progress < 10) {
						progress = 10;
					}
					mChattingLoadingImageDialog.updateProgress(text + "(" + getFileSizeStr(mFileSize) + ")", progress);
				}
			} else {
				// 未知大小 提示 不限定 应该加转的动画 并且有取消 先完成请求 避免长时间未连接完成
				if (mChattingLoadingImageDialog != null && mChattingLoadingImageDialog.isShowing()) {
					mChattingLoadingImageDialog.updateProgress(getFileSizeStr(mHaveDownLoadSize) + "(" + getString(R.string.unknow) + ")", 0);
				}
			}
		} else if (msg.what == HANDLE_LOADING_MILTI_IMAGE_START) {
			// The dialog is created once, made cancelable with mOnLoadingCancel, and reused for
			// later loads.
			if (mChattingLoadingImageDialog == null) {
				mChattingLoadingImageDialog = new ProgressBarDialog(this, R.style.LoadingDialog);
				mChattingLoadingImageDialog.setCancelable(true);// 可取消
				mChattingLoadingImageDialog.setOnCancelListener(mOnLoadingCancel);
			}
			mChattingLoadingImageDialog.show();
			mChattingLoadingImageDialog.updateProgress("0.00%(" + getFileSizeStr(mFileSize) + ")", 0);
		} else if (msg.what == HANDLE_LOADING_MILTI_IMAGE_FINISH) {
			// 关闭大圈
			HideLoadingDialog();
			// 查看是否有演示大图框
			if (mChattingLoadingImageDialog != null && mChattingLoadingImageDialog.isShowing()) {
				mChattingLoadingImageDialog.dismiss();
			}
			// The image is read from the slot at the current index; if that slot is still null,
			// nothing is redrawn.
			bitmap = (Bitmap) mMultiBitmaps.get(mCurrentSelectImageIndex);
			if (bitmap != null) {
				matrix.reset();
				imgView.setImageBitmap(bitmap);
				minZoom();
				center();
				imgView.setImageMatrix(matrix);
				fullscreen();
			}
		} else if (msg.what == HANDLE_LOADING_MILTI_IMAGE_ERROR) {
			// 查看是否有演示大图框
			if (mChattingLoadingImageDialog != null && mChattingLoadingImageDialog.isShowing()) {
				// Only the dialog closes here; unlike the single-image error, the activity stays
				// open.
				mChattingLoadingImageDialog.dismiss();
			}
		} else if (msg.what == HANDLE_LOADING_MILTI_IMAGE_DOING) {
			// 刷新百分比
			if (mFileSize > 0) {
				// 计算百分比
				float index = (float) mHaveDownLoadSize / (float) mFileSize;
				// 保留两位有效数字
				String text = new DecimalFormat("#.00%").format(index);
				LogUtil.logVerbose("download file:", text);
				// 计算比率
				if (mChattingLoadingImageDialog != null && mChattingLoadingImageDialog.isShowing()) {
					// 增加进度
					int progress = (int) (100 * mHaveDownLoadSize / mFileSize);
					// Unlike the single-image case, no floor of 10 is applied to progress here.
					mChattingLoadingImageDialog.updateProgress(text + "(" + getFileSizeStr(mFileSize) + ")", progress);
				}
			} else {
				// 未知大小 提示 不限定 应该加转的动画 并且有取消 先完成请求 避免长时间未连接完成
				if (mChattingLoadingImageDialog != null && mChattingLoadingImageDialog.isShowing()) {
					mChattingLoadingImageDialog.updateProgress(getFileSizeStr(mHaveDownLoadSize) + "(" + getString(R.string.unknow) + ")", 0);
				}
			}
		} else {
			super.HandleMessage(msg);
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, then the view id picks the action.
		super.onClick(v);
		if (R.id.showimage_scale == v.getId()) {
			// 不做处理
		} else if (R.id.showimage_max == v.getId()) {
			setZoomIn();
		} else if (R.id.showimage_min == v.getId()) {
			setZoomOut();
		} else if (R.id.left_button == v.getId()) {
			// 返回
			Exit();
		} else if (R.id.showimage_left == v.getId()) {
			// The index only moves back when above 0, so it never goes negative.
			if (mCurrentSelectImageIndex > 0) {
				mCurrentSelectImageIndex--;
				setMultiImageTag();
				setshowMultiImages(mCurrentSelectImageIndex);
			}
		} else if (R.id.showimage_right == v.getId()) {
			// The index is raised and then lowered again when it would reach mMultiImageCount,
			// keeping it in range.
			mCurrentSelectImageIndex++;
			if (mCurrentSelectImageIndex < mMultiImageCount) {
				setMultiImageTag();
				setshowMultiImages(mCurrentSelectImageIndex);
			} else {
				mCurrentSelectImageIndex--;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the buffer and image lists so their memory can be reclaimed once the activity
		// ends.
		if (mImageBuffer != null) {
			mImageBuffer.clear();
			mImageBuffer = null;
		}
		if (mMultiImages != null) {
			mMultiImages = null;
		}
		if (mMultiBitmaps != null) {
			mMultiBitmaps.clear();
			mMultiBitmaps = null;
		}

	}

	@Override
	public void onKeyBack() {
		super.onKeyBack();
		// The back key also closes this screen through Exit.
		Exit();
	}

	@Override
	public void onLoadingDialogCancel() {
		super.onLoadingDialogCancel();
		// Cancelling the loading dialog is handled like a failed open: a message is shown and the
		// activity exits.
		ErrorExit(R.string.cannot_open_file);
	}
}
