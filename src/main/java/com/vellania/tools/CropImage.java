package com.vellania.tools;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.vellania.R;
import com.vellania.core.MonitoredActivity;
import com.vellania.socket.chatmodel.ChatConstants;
import com.vellania.util.ImageUtils;
import com.vellania.util.VellaniaUtils;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Crops the picture at extra "imagepath" with a movable frame. Extras aspectX / aspectY keep the
 * frame's proportions (both nonzero), outputX / outputY give the result size, outputFormat a
 * Bitmap.CompressFormat name. The result carries "cropimagepath", the saved file.
 */
public class CropImage extends MonitoredActivity implements View.OnClickListener {

    private CropImageView mImageView;
    private Bitmap mBitmap;
    private CropHighlightView mCrop;
    private Button mCancelButton;
    private Button mSaveButton;

    private int mAspectX;
    private int mAspectY;
    private int mOutputX;
    private int mOutputY;
    private Bitmap.CompressFormat mOutputFormat = Bitmap.CompressFormat.JPEG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFF000000);
        mImageView = new CropImageView(this);
        root.addView(mImageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1F));
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        mCancelButton = new Button(this);
        mCancelButton.setText(R.string.cancel);
        mCancelButton.setOnClickListener(this);
        buttons.addView(mCancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1F));
        mSaveButton = new Button(this);
        mSaveButton.setText(R.string.confirm);
        mSaveButton.setOnClickListener(this);
        buttons.addView(mSaveButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1F));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mAspectX = extras.getInt("aspectX");
            mAspectY = extras.getInt("aspectY");
            mOutputX = extras.getInt("outputX");
            mOutputY = extras.getInt("outputY");
            String format = extras.getString("outputFormat");
            if (format != null) {
                mOutputFormat = Bitmap.CompressFormat.valueOf(format);
            }
            mBitmap = ImageUtils.loadRotatedBitmap(extras.getString("imagepath"));
        }

        if (mBitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        mImageView.setImageRotateBitmapResetBase(new RotatedBitmap(mBitmap), true);
        makeDefaultCrop();
    }

    // A centred frame four fifths of the shorter side, shaped by the aspect extras.
    private void makeDefaultCrop() {
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        Rect imageRect = new Rect(0, 0, width, height);

        int cropWidth = Math.min(width, height) * 4 / 5;
        int cropHeight = cropWidth;
        if (mAspectX != 0 && mAspectY != 0) {
            if (mAspectX > mAspectY) {
                cropHeight = cropWidth * mAspectY / mAspectX;
            } else {
                cropWidth = cropHeight * mAspectX / mAspectY;
            }
        }
        int x = (width - cropWidth) / 2;
        int y = (height - cropHeight) / 2;
        RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);

        mCrop = new CropHighlightView(mImageView);
        mCrop.initialize(mImageView.getImageMatrix(), imageRect, cropRect, false, mAspectX != 0 && mAspectY != 0);
        mCrop.setEnabled(true);
        mImageView.add(mCrop);
    }

    @Override
    public void onClick(View v) {
        if (v == mCancelButton) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v == mSaveButton) {
            onSaveClicked();
        }
    }

    private void onSaveClicked() {
        if (mCrop == null) {
            return;
        }
        Rect r = mCrop.getCropRect();
        int width = mOutputX > 0 ? mOutputX : r.width();
        int height = mOutputY > 0 ? mOutputY : r.height();

        Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(cropped);
        canvas.drawBitmap(mBitmap, r, new Rect(0, 0, width, height), null);

        String path = ChatConstants.newPhotoPath();
        OutputStream out = null;
        try {
            out = new FileOutputStream(VellaniaUtils.getFile(path));
            cropped.compress(mOutputFormat, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            path = null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
            cropped.recycle();
        }

        if (path == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putExtra("cropimagepath", path);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
    }
}
