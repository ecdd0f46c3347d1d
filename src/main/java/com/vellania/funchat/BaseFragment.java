/*
 * Base class for the app's fragments that forwards UI requests (loading dialog, tips, action bar,
 * drawer, options menu, exit) to the host activity and keeps a Bundle across recreation. Each
 * forwarding helper does nothing while getActivity() is null and otherwise casts the host to
 * VellaniaActivity, VellaniaActionBarActivity or VellaniaMessageCenterForFragment, so the host
 * must be that type or the cast throws ClassCastException. The empty or false-returning hooks are
 * defaults for subclasses to override.
 */
package com.vellania.funchat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellania.cache.AsyncImageLoader;
import com.vellania.core.VellaniaActionBarActivity;
import com.vellania.core.VellaniaActivity;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.LogUtil;

public class BaseFragment extends Fragment {

	String logTag = "FunchatFragment";
	/**
	 * Set through setSavedState, written under "saveBundle" and read back in both onCreate and
	 * onCreateView, so it survives the fragment being recreated.
	 */
	private Bundle savedState = null;

	/**
	 * Built with this fragment; every send helper below skips sending while it is null.
	 */
	Handler handler = new MessageForwardHandler(this);

	public void onRefreshData() {
		return;
	}

	public boolean isBackConsumed() {
		return false;
	}
	
	public boolean isRefreshable() {
		return false;
	}

	public boolean isLoadMoreEnabled() {
		return false;
	}

	public boolean isSwipeEnabled() {
		return false;
	}

	protected Bundle getSavedBundle() {
		return savedState;
	}
	
	public void hideLoadingDialog () {
		if (getActivity() != null) {
			VellaniaActivity activity = (VellaniaActivity) getActivity();
			activity.HideLoadingDialog();
		}
	}
	
	/**
	 * Falls back to a plain new Message when there is no handler or it gives null, so callers
	 * always get a Message to fill and pass to sendMessageToHandler.
	 */
	public Message obtainMessage () {
		Message message = null;
		if (handler != null) {
			message = handler.obtainMessage();
		}
		if (message == null) {
			message = new Message();
		}
		return message;
	}
	
	public void exitActivity () {
		if (getActivity() != null) {
			VellaniaActionBarActivity activity = (VellaniaActionBarActivity) getActivity();
			activity.Exit();
		}
	}

	public void showTips(int type, int tipResId) {
		if (getActivity() != null) {
			VellaniaActivity activity = (VellaniaActivity) getActivity();
			activity.ShowTips(type, tipResId);
		}
	}

	/**
	 * Queues what with no payload after delay milliseconds; nothing is queued when handler is
	 * null.
	 */
	public void sendDelayedMessage(int what, long delay) {
		if (handler != null) {
			handler.sendEmptyMessageDelayed(what, delay);
		}
	}

	public void handleMessage(Message msg) {
		return;
	}

	public void setAvatarImage(ImageView imageView, String imageUrl) {
		AsyncImageLoader.setAsynAvatarImages(imageView, imageUrl);
	}

	/**
	 * Registers the given fragment as the host's currentFragment; the host must be a
	 * VellaniaMessageCenterForFragment.
	 */
	public void bindMessageCenter(BaseFragment baseFragment) {
		if (getActivity() != null) {
			VellaniaMessageCenterForFragment activity = (VellaniaMessageCenterForFragment) getActivity();
			activity.currentFragment = baseFragment;
		}
	}

	public void showLoadingDialog(String str, boolean b) {
		if (getActivity() != null) {
			VellaniaActivity activity = (VellaniaActivity) getActivity();
			activity.ShowLoadingDialog(str, b);
		}
	}

	public void bindOptionsMenu(int resId, int index_id) {
		if (getActivity() != null) {
			VellaniaActionBarActivity actionBarActivity = (VellaniaActionBarActivity) getActivity();
			actionBarActivity.BindOptionsMenu(resId, index_id);
		}
	}

	public void onActivityResultReceived(int requestCode, int resultCode,
			Intent data) {
		return;
	}

	public void sendMessageToHandler(Message msg) {
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	public void setImage(ImageView imageView, String imageUrl) {
		AsyncImageLoader.setAsynImages(imageView, imageUrl);
		// Unlike the other helpers this checks instanceof, so any host still gets the image loaded
		// and only a VellaniaActivity also records the URL.
		if (getActivity() != null && getActivity() instanceof VellaniaActivity) {
			VellaniaActivity activity = (VellaniaActivity) getActivity();
			activity.setImageUrlList(imageUrl);
		}
	}

	public void setDrawerEnabled(boolean b) {
		if (getActivity() != null) {
			VellaniaActionBarActivity activity = (VellaniaActionBarActivity) getActivity();
			activity.setDrawerEnable(b);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The key check leaves savedState untouched when nothing was saved, keeping any Bundle set
		// earlier through setSavedState.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("saveBundle")) {
			savedState = savedInstanceState.getBundle("saveBundle");
		}
	}

	public void setActionBarTitle2(String title) {
		if (getActivity() != null) {
			VellaniaActionBarActivity activity = (VellaniaActionBarActivity) getActivity();
			activity.setActionBarTitle(title);
		}
	}

	public void setIconEnabled2(boolean b) {
		if (getActivity() != null) {
			VellaniaActionBarActivity activity = (VellaniaActionBarActivity) getActivity();
			activity.setIconEnabled(b);
		}
	}

	public void setActionBarShown(boolean showTitle) {
		if (getActivity() != null) {
			VellaniaActionBarActivity activity = (VellaniaActionBarActivity) getActivity();
			activity.setActionBarShow(showTitle);
		}
	}

	public void setActionBarTitleRes(int titleResId) {
		if (getActivity() != null) {
			VellaniaActionBarActivity activity = (VellaniaActionBarActivity) getActivity();
			activity.setActionBarTitle(titleResId);
		}
	}

	public void setActionBarIconNotify2(boolean show) {
		if (getActivity() != null) {
			VellaniaActionBarActivity activity = (VellaniaActionBarActivity) getActivity();
			activity.setActionBarIconNotify(show);
		}
	}

	public void setCustomIconDisplay(int show) {
		if (getActivity() != null) {
			VellaniaActionBarActivity activity = (VellaniaActionBarActivity) getActivity();
			activity.setDisplayShowCustomIcon(show);
		}
	}

	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	public void sendEmptyMessage(int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// With savedState null nothing is written, so a later restore finds no "saveBundle" key
		// and the field stays null.
		if (savedState != null) {
			outState.putBundle("saveBundle", savedState);
		}
	}

	public void bindOptionsMenuRes(int resId) {
		if (getActivity() != null) {
			VellaniaActionBarActivity activity = (VellaniaActionBarActivity) getActivity();
			activity.BindOptionsMenu(resId);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("saveBundle")) {
			savedState = savedInstanceState.getBundle("saveBundle");
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public void setSavedState(Bundle data) {
		savedState = data;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Logs total and available memory, tagged with this fragment's toString, each time its
		// view is torn down.
		LogUtil.logVerbose(this + "-onDestroyView", 
				"getTotalMemory=>" + VellaniaUtils.getTotalMemory((Context)getActivity()) + ", " + 
				"getAvailMemory=>" + VellaniaUtils.getAvailableMemory(getActivity()));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
