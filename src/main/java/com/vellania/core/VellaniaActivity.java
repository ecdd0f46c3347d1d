package com.vellania.core;

import com.vellania.R;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.vellania.cache.AsyncImageLoader;
import com.vellania.engine.EngineStateListener;
import com.vellania.engine.EngineStateListeners;
import com.vellania.funchat.FunchatSdk;
import com.vellania.ui.LoadingDialog;
import com.vellania.util.EmojiTextView;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;
import com.vellania.util.LogUtil;

import java.util.ArrayList;

/**
 * Serves as the base activity for the app's screens. onCreate locks the screen to portrait,
 * creates a BaseHandler, registers a receiver for the two close broadcasts, warns when there is no
 * network and registers an engine state listener. onDestroy undoes these steps. Subclasses hook in
 * by overriding HandleMessage, onKeyBack, DoRequestCode, DestroyData and onLoadingDialogCancel.
 * Messages go through the Send methods to the handler, which runs Exit for the finish code while
 * the activity is not paused. The class also keeps one loading dialog and one toast per instance
 * and records image URLs handed to the async loader.
 */
public class VellaniaActivity extends VellaniaActionBarActivity implements View.OnClickListener {
    /**
     * This is true between onPause and onResume, and BaseHandler reads it to decide whether a
     * finish message exits.
     */
    public boolean mIsOnPause;
    /**
     * While this is false, the back key is still consumed but onKeyBack is not called.
     */
    public boolean mBackEnabled;
    public boolean mNeedClose;
    boolean mIsTopButtonNeedBg = false;
    protected int mCurrentLayoutID = -1;
    /**
     * The handler is created in onCreate and set to null in onDestroy. The Send methods drop
     * messages while it is null.
     */
    Handler mBaseHandler = null;

    public VellaniaActivity() {
        mIsOnPause = false;
        mBackEnabled = true;
        mNeedClose = true;
    }

    // 共用方法
    // 1.启动对话框及取消
    public void ShowLoadingDialog(String pText, boolean pbCanCancel) {
        // An existing dialog is shown again with its first message and cancel setting, so pText
        // and pbCanCancel are ignored then. Any exception is printed and swallowed.
        try {
            if (mProgressDialog != null) {
                mProgressDialog.show();
            } else {
                mProgressDialog = new LoadingDialog(this, pbCanCancel);
                mProgressDialog.setMessage(pText);
                mProgressDialog.setCancelable(pbCanCancel);
                mProgressDialog.setOnCancelListener(listener);
                mProgressDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void ShowLoadingDialog(int pResourceID, boolean pbCanCancel) {
        String lText = getString(pResourceID);
        ShowLoadingDialog(lText, pbCanCancel);
    }

    public void HideLoadingDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            // The dialog is dropped after dismissal, so the next ShowLoadingDialog builds a new
            // one with the new text. A dialog that exists but is not showing is kept.
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private LoadingDialog mProgressDialog = null;

    public boolean isLoadingDialogShow() {
        return mProgressDialog != null ? mProgressDialog.isShowing() : false;
    }

    DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface arg0) {
            // Routes the dialog's cancel event to the overridable hook.
            onLoadingDialogCancel();
        }
    };

    public void onLoadingDialogCancel() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        LogUtil.logVerbose(this+"- onCreate","getTotalMemory=>"+VellaniaUtils.getTotalMemory(this)+", getAvailMemory=>"+VellaniaUtils.getAvailableMemory(this));
        // The same receiver handles both close actions and is unregistered in onDestroy.
        IntentFilter lSuccessFilter = new IntentFilter();
        lSuccessFilter.addAction(FunchatSdk.closeActivityAction);
        lSuccessFilter.addAction(FunchatSdk.closeOtherActivityAction);
        registerReceiver(mReceiver, lSuccessFilter);
        
        initBaseView();
        
        // Network state is checked only once, at creation.
        if (!HttpUtils.isNetworkConnected(VellaniaActivity.this)) {
            ShowTips(VellaniaUtils.zero, R.string.global_def_network_error);
        }
        
        EngineStateListeners.getInstance().addListener(mVellaniaEngineViewInterface);
    }

    private void initBaseView() {
        // Every subclass starts in portrait. VellaniaWebViewPage switches to landscape only while
        // a full-screen video is shown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        mBaseHandler = new BaseHandler(this);
    }
    
    class BaseHandler extends Handler{

        private VellaniaActivity activity;
	public BaseHandler(VellaniaActivity activity) {
	    this.activity = activity;
	}
        @Override
        public void handleMessage(Message msg) {
            int m = msg.what;
            // The finish code calls Exit only while the activity is not paused. While it is
            // paused, the finish code falls through to HandleMessage like any other message.
            if (m == HANDER_FINISH && !activity.mIsOnPause) {
        	activity.Exit();
            } else {
        	activity.HandleMessage(msg);
            }
        }
        
    }
    
    private Toast mBaseToast = null;

    public void ShowTips(int pwLevel, String pText) {
        // One toast is kept per activity. Later calls only swap the text in its message view
        // when it differs, then show it again.
        if (mBaseToast == null) {
            // The first call builds the toast through VellaniaUtils.showToast and keeps it for
            // reuse.
            mBaseToast = VellaniaUtils.showToast(this, pwLevel, pText);
        } else {
            View v = mBaseToast.getView();
            EmojiTextView tipsTextView = (EmojiTextView) v.findViewById(R.id.message);
            if (null!=v&&!tipsTextView.getText().toString().equals(pText)) {
                tipsTextView.setFormattedText(pText);
            }
            mBaseToast.show();
        }
    }
    
    public void ShowTips(int pwLevel, int pText) {
	String pString = getString(pText);
	ShowTips(pwLevel, pString);
    }
    
    public void SendEmptyMessage(int what) {
        if (mBaseHandler != null) {
            // This does nothing before onCreate or after onDestroy, because mBaseHandler is null
            // then.
            mBaseHandler.sendEmptyMessage(what);
        }
    }

    public void SendEmptyMessageDelayed(int what, long delayMillis) {
        if (mBaseHandler != null) {
            mBaseHandler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }
    
    public void SendMessage(Message msg) {
        if (mBaseHandler != null) {
            mBaseHandler.sendMessage(msg);
        }
    }
    
    public Message getObtainMessage() {
        Message m = null;
        if (mBaseHandler != null) {
            m = mBaseHandler.obtainMessage();
        }
        // Callers always get a non-null Message. Without a handler, it is a plain Message that is
        // not bound to any handler.
        return m == null ? new Message() : m;
    }

    // 清除数据
    public void DestroyData() {

    }

    /**
     * These are reserved message codes. In this class only HANDER_FINISH is acted on by
     * BaseHandler.
     */
    int HANDER_ONCLICK = 999999991;
    int HANDER_ONCLICK_FINISH = 999999992;
    int HANDER_FINISH = 999999994;

    public void HandleMessage(Message msg) {

    }

    public boolean mOnClickDoing = false;

    @Override
    public void onClick(View v) {
        
    }
    
    @SuppressWarnings("rawtypes")
    public ArrayList mImageUrlList = new ArrayList();
    
    public void setImageUrlList(String url) {
        if(url!=null&&url.length()>0&&!mImageUrlList.contains(url)) {
            mImageUrlList.add(url);
        }
    }
    
    public void setAsynImage(ImageView imageView, String url, ProgressBar progressBar) {
            AsyncImageLoader.setAsynImage(imageView, url, progressBar);
            setImageUrlList(url);
    }

    public void setAsynImages(ImageView imageView, String url) {
        AsyncImageLoader.setAsynImages(imageView, url);
        setImageUrlList(url);
    }

    public void setAsynImages(ImageView imageView, String url, com.nostra13.universalimageloader.core.listener.ImageLoadingListener options) {
        AsyncImageLoader.setAsynImages(imageView, url, options);
        setImageUrlList(url);
    }

    public void setAsynAvatarImages(ImageView imageView, String url) {
        // Avatar URLs are not recorded in mImageUrlList.
        AsyncImageLoader.setAsynAvatarImages(imageView, url);
    }

    private final class ActivityReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
            final String action = intent.getAction();
            // closeActivityAction exits every instance that receives it. closeOtherActivityAction
            // exits only the activity whose simple class name equals the otherActivityName extra.
            // For example, "VellaniaWebViewPage" closes only those pages.
            if (FunchatSdk.closeActivityAction.equals(action)) {
        	Exit();
            } else if (FunchatSdk.closeOtherActivityAction.equals(action)) {
                String otherActivityName = intent.getStringExtra("otherActivityName");
                if (VellaniaActivity.this.getClass().getSimpleName().equals(otherActivityName)) {
                	Exit();
                }
            }
        }
    }

    BroadcastReceiver mReceiver = new ActivityReceiver();
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// The subclass hook runs before the superclass handles the result.
	DoRequestCode(requestCode, resultCode, data);
	super.onActivityResult(requestCode, resultCode, data);
    }
    
    public void DoRequestCode(int requestCode, int resultCode, Intent data){
	
    }
    
    @Override
    public boolean onKeyDown(int pwKeyCode, KeyEvent event) {
        boolean result = true;
        // The back key is always consumed, even when back is disabled. The volume keys adjust the
        // music stream with the volume panel and a sound, and the menu key is swallowed.
        if (pwKeyCode == KeyEvent.KEYCODE_BACK) {
            if (mBackEnabled) {
                onKeyBack();
            }
        } else if (pwKeyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            return true;
        } else if (pwKeyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            return true;
        } else if (pwKeyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else {
            result = super.onKeyDown(pwKeyCode, event);
        }
        return result;
    }

    public void onKeyBack() {
    }

    public void setBackEnabled(boolean backEnabled) {
	mBackEnabled = backEnabled;
	// Disabling back also turns off the icon and swipe-back through the superclass.
	setIconEnabled(backEnabled);
	setSwipeBackEnable(backEnabled);
    }

    public void setNeedClose(boolean needClose) {
        this.mNeedClose = needClose;
    }
    
    @Override
    protected void onResume() {
	super.onResume();
	
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Whenever any subclass resumes, two notifications with fixed ids are cancelled.
        notificationManager.cancel(19850914);
        notificationManager.cancel(19850915);
	mIsOnPause = false;
    }
    @Override
    protected void onPause() {
	super.onPause();
	mIsOnPause = true;
    }
    
    @Override
    protected void onDestroy() {
        // The subclass cleanup hook runs first, while the receiver and handler still exist.
        DestroyData();
        
        // Any exception here is swallowed. The steps after the throwing call in this block are
        // then skipped.
        try {
            unregisterReceiver(mReceiver);
            mBaseHandler = null;
            if (mVellaniaEngineViewInterface != null) {
                EngineStateListeners.getInstance().removeListener(mVellaniaEngineViewInterface);
                mVellaniaEngineViewInterface = null;
            }
        } catch (Exception e) {
        }
        
        if (mImageUrlList !=null&&mImageUrlList.size()>0) {
            LogUtil.logVerbose(this+"- onDestroy","Recycle Image Count:"+ mImageUrlList.size());
            mImageUrlList.clear();
        }
        LogUtil.logVerbose(this+"- onDestroy","getTotalMemory=>"+VellaniaUtils.getTotalMemory(this)+", getAvailMemory=>"+VellaniaUtils.getAvailableMemory(this));
        // Garbage collection is requested before the superclass runs its own destroy.
        System.gc();
        
        super.onDestroy();
    }
    
    /**
     * The bridge gets this activity when the instance is constructed. It is registered in onCreate
     * and removed in onDestroy.
     */
    EngineStateListener mVellaniaEngineViewInterface = new EngineCallbackBridge(VellaniaActivity.this);
    
}
