/*
 * Main activity after sign-in: it hosts one swappable BaseFragment in content_frame, a drawer
 * holding the account summary and menu, and an options menu with search and about-me items.
 * onCreate starts the notify logger, may broadcast that other activities should close, installs
 * MessageCenterFragment as currentFragment, builds the drawer, checks for relogin or an update,
 * registers the notify listener and starts the upload service. DestroyData undoes this: it removes
 * the listener, stops the logger and push, and reports stats. Menu, back, search, exit and
 * activity results are all routed through currentFragment. Opening or closing the drawer swaps the
 * menu resource, and initMenuFinish then re-reads the search and about-me items.
 */
package com.vellania.funchat;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SearchView.OnQueryTextListener;
import android.view.MenuItem;
import android.view.View;

import com.vellania.account.AccountManager2;
import com.vellania.account.AccountUtils;
import com.vellania.account.LoginActivity;
import com.vellania.core.CommonClass;
import com.vellania.core.VellaniaActivity;
import com.vellania.dynamic.DynamicMainViewFragment;
import com.vellania.engine.EngineConfig;
import com.vellania.event.NotifyListener;
import com.vellania.event.NotifyManager;
import com.vellania.profile.FriendProfileStore;
import com.vellania.setting.AppSettingStore;
import com.vellania.setting.VellaniaSetting;
import com.vellania.setting.SettingManager;
import com.vellania.socket.pushmodel.PushClient;
import com.vellania.stats.Statistics;
import com.vellania.tools.DownloadProgressDialog;
import com.vellania.ui.ThreeButtonDialog;
import com.vellania.util.AppConfig;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.ImageUtils;
import com.vellania.util.NotifyLogger;

public class VellaniaMessageCenterForFragment extends VellaniaActivity implements OnQueryTextListener
{
	/**
	 * Sent as the source tag in the behaviour report made by DestroyData.
	 */
	String sourceTag = "VellaniaMessageCenter";
	
	/**
	 * Message codes compared in HandleMessage; all of them must stay distinct, or two branches
	 * would collide.
	 */
	private int msgHideLoading = 5;
	private int msgExit = 6;
	int msgRefresh = 12;
	int msgLogout = 19;
	int msgRequestFailed = 20;
	int msgServerError = 21;
	
	/**
	 * Exit only checks this for non-null, while the package that actually gets launched is
	 * launchPackage.
	 */
	String launchTarget = null;
	String launchPackage = null;
	boolean isUpdateChecked = false;
	
	/**
	 * The fragment now shown; switchFragment replaces it, and menu, back, exit, search and result
	 * handling all read it.
	 */
	public BaseFragment currentFragment;
	/**
	 * Set true once initMenuFinish finds a non-null menu.
	 */
	public boolean menuReady = false;
	
	/**
	 * Created on first use; later calls reuse the same dialog and only change its URL.
	 */
	DownloadProgressDialog progressDialog = null;
	
	/**
	 * Added to NotifyManager in onCreate and removed in DestroyData, so it lives exactly as long
	 * as the activity's data.
	 */
	NotifyListener messageListener = new FragmentCallbackListener(this);
	
	MenuItem searchMenuItem;
	MenuItem aboutMeMenuItem;
	SearchView searchView;
	
	private void setupSearchView(MenuItem searchItem)
	{
		// This is protected and returns false here, so the collapsible action-view branch runs
		// unless a subclass overrides it.
		if (shouldExpandSearch())
		{
			searchView.setIconifiedByDefault(false);
		}
		else
		{
			// Above API level 11 the platform MenuItem call is used; otherwise the support helper
			// sets the same flags.
			if (Build.VERSION.SDK_INT > 11)
			{
				searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_IF_ROOM);
			}
			else
			{
				MenuItemCompat.setShowAsAction(searchItem, MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_IF_ROOM);				
			}
		}

		// searchView must be non-null here; initMenuFinish assigns it before calling this method.
		searchView.setOnQueryTextListener(this);
	}
	
	protected boolean shouldExpandSearch()
	{
			return false;
	}
	
	void showProgressDialog(String apkUrl)
	{
		if (progressDialog == null)
		{
			progressDialog = new DownloadProgressDialog(this);
		}
		
		progressDialog.setCancelable(false);
		progressDialog.setUrl(apkUrl);
		progressDialog.show();
	}
	
	final void showUpdateDialog(String updateInfo, String newVersion, String updateUrl)
	{
		// Fills the "[versioncode]" and "[updateinfo]" placeholders; for example, a newVersion of
		// "2.1" replaces every "[versioncode]" with "2.1".
		String content = getString(R.string.setting_new_version).replace("[versioncode]",
				newVersion).replace("[updateinfo]", updateInfo);
		
		final ThreeButtonDialog dialog = new ThreeButtonDialog(this);
		dialog.setContent(content);
		dialog.setTitle(R.string.comm_versionlogs);
		dialog.setFirstButtonText(R.string.comm_versionlogs);
		// The confirm listener gets the download URL, while cancelling the dialog goes through
		// ExitCancelListener.
		dialog.setActionListener(new ConfirmDialogListener(this, updateUrl));
		dialog.setLastButtonVisibility(View.GONE);
		dialog.setOnCancelListener(new ExitCancelListener(this));
		dialog.show();
	}
	
	final void showLogoutDialog()
	{
		final ThreeButtonDialog dialog = new ThreeButtonDialog(this);
		// Only the dialog text depends on the share-error flag; the same listener handles the
		// choice either way.
		if (AppSettingStore.getInstance(this).isSendShareError())
		{
			dialog.setContent(R.string.setting_share_error_draft);
		}
		else
		{
			dialog.setContent(R.string.setting_logout_tips);
		}
		dialog.setTitle(R.string.dialog_tips);
		dialog.setActionListener(new ShareDraftsDialogListener(this));
		dialog.show();
	}
	
	@Override
	public void DestroyData()
	{
		super.DestroyData();

		// Stops the writer that onCreate started before it called super.onCreate.
		NotifyLogger.getInstance(this).stopWriter();

		NotifyManager.getInstance().removeListener(messageListener);
		
		PushClient pushClient = PushClient.getInstance();
		if (pushClient != null)
		{
			pushClient.stop();
		}

		// The timestamp is whole seconds; for example, 5,000,999 ms becomes 5000. The report is
		// made before the statistics cache is flushed.
		Statistics.getInstance(this).reportBehavior((int) (VellaniaUtils.currentTimeMillis() / 1000), sourceTag, 2, 0, null);
		Statistics.getInstance(this).flushCache();
		
		HideLoadingDialog();

		// Push is stopped and cleared only when the engine is not in offline mode.
		if (!EngineConfig.offlineMode)
		{
			VellaniaUtils.stopPushAndClear(this);
		}

		System.gc();
	};

	@Override
	public void DoDrawerClose()
	{
		// Collapses an expanded search first, so it does not carry over into the menu that is
		// about to be bound.
		if (searchMenuItem != null)
		{
			MenuItemCompat.collapseActionView(searchMenuItem);
		}
		// Closing the drawer restores the message-center menu, while opening it binds the drawer
		// menu.
		BindOptionsMenu(R.menu.messagecenter, R.id.drawer_button);
		super.DoDrawerClose();
	}

	@Override
	public void DoDrawerOpen()
	{
		if (searchMenuItem != null)
		{
			MenuItemCompat.collapseActionView(searchMenuItem);
		}
		BindOptionsMenu(R.menu.menu_drawer, R.id.drawer_button);
		super.DoDrawerOpen();
		
	}
	
	/**
	 * Precondition: currentFragment is non-null, which onCreate ensures. The base handler runs
	 * only when currentFragment.onOptionsItemSelected returns false.
	 */
	@Override
	public void DoOptionsItemSelected(MenuItem item)
	{
		// Settings sits in the menu shown while the drawer is open.
		if (item.getItemId() == R.id.menu_setting)
			startActivity(new Intent(this, VellaniaSetting.class));
		else if (!currentFragment.onOptionsItemSelected(item))
			super.DoOptionsItemSelected(item);
	}

	@Override
	public void DoRequestCode(int requestCode, int resultCode, Intent data)
	{
		// The result reaches the fragment before the base class sees it, and only if a fragment is
		// set.
		if (currentFragment != null)
		{
			currentFragment.onActivityResultReceived(requestCode, resultCode, data);
		}
		super.DoRequestCode(requestCode, resultCode, data);
	}

	/**
	 * Nothing happens while currentFragment.isLoadMoreEnabled() returns true. When launchTarget is set,
	 * launchPackage is launched before exiting.
	 */
	@Override
	public void Exit()
	{
		if (!currentFragment.isLoadMoreEnabled())
		{
			if (launchTarget != null)
			{
				CommonClass.launchApp(this, launchPackage, null);
			}
			super.Exit();
		}
	}

	@Override
	public void HandleMessage(Message msg)
	{
		super.HandleMessage(msg);
		if (msg.what == msgHideLoading)
		{
			HideLoadingDialog();
		}
		else if (msg.what == msgExit)
		{
			Exit();
		}
		else if (msg.what == msgServerError)
		{
			HideLoadingDialog();
			// A server error and a failed request give the same tip.
			ShowTips(-1, R.string.msg_network_error);
		}
		else if (msg.what == msgRequestFailed)
		{
			HideLoadingDialog();
			ShowTips(-1, R.string.msg_network_error);
		}
		else if (msg.what == msgLogout)
		{
			// Logout runs in this order: daemon broadcast, push stopped and cleared, global
			// account and enabled flag cleared, login screen started with "logout" set, and then
			// Exit.
			VellaniaUtils.sendDaemonBroadcast(this);
			VellaniaUtils.stopPushAndClear(this);

			HideLoadingDialog();

			AppConfig.account = null;
			// With enabled false, onRestoreInstanceState will not restart the push service.
			AppConfig.enabled = false;
			final Intent i = new Intent(this, LoginActivity.class);
			i.putExtra("logout", true);
			startActivity(i);
			Exit();
		}
	}

	public void checkUpdate()
	{
		AppSettingStore store = AppSettingStore.getInstance(this);
		// A pending relogin takes precedence, and the version check is skipped that time.
		if (store.isNeedRelogin())
		{
			VellaniaUtils.startReLogin(this);
		}
		else
		{
			int version = VellaniaUtils.getVersionCode(this);
			// Sends the installed version code as a string; the answer comes back through
			// SettingChangeListener.
			SettingManager.getInstance()
					.checkVersion(this, String.valueOf(version), new SettingChangeListener(this));
		}
	}
	
	public void switchFragment(BaseFragment from, BaseFragment to)
	{
		// Switching to the fragment already shown does nothing.
		if(currentFragment != to)
		{
			currentFragment = to;
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// Each forward switch adds a back-stack entry; the four animations are enter, exit,
			// pop-enter and pop-exit.
			ft.addToBackStack((String)null);  
			ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);
			// A fragment that is already added is shown and asked to refresh; a newly added one is
			// not sent onRefreshData here.
			if (to.isAdded()) 
			{
				ft.show(to).hide(from).commit();
				from.isSwipeEnabled();
				to.onRefreshData();
			}
			else
			{
				ft.add(R.id.content_frame, to).hide(from).commit();
				from.isSwipeEnabled();
			}
		}
	}

	public void collapseSearchView()
	{
		if(searchMenuItem!=null)
		MenuItemCompat.collapseActionView(searchMenuItem);
	}
	
	/**
	 * Unlike switchFragment, this adds no back-stack entry and leaves currentFragment unchanged,
	 * so callers must update it themselves if needed.
	 */
	public void switchFragmentBack(BaseFragment from, BaseFragment to)
	{
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Uses the mirror of switchFragment's animations, so the screen slides back the other way.
		ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out, R.anim.slide_right_in, R.anim.slide_left_out); 
		if (to.isAdded()) 
		{
			// When the target is already added, the outgoing fragment is removed rather than
			// hidden.
			ft.show(to).remove(from).commit();
			from.isSwipeEnabled();
			to.onRefreshData();
		}
		else
		{
			ft.add(R.id.content_frame, to).hide(from).commit();
			from.isSwipeEnabled();
		}
	}
	
	public void refreshNotifyState()
	{
		try
		{
			// Any exception thrown while refreshing is caught and only printed.
			notifyDrawerAdapter();
			FriendProfileStore store = FriendProfileStore.getInstance(this);
			int msgCount = store.getTotalMsgCount();
			AppSettingStore aStore = AppSettingStore.getInstance(this);
			boolean soundState = aStore.isNotifySound();
			// The notify icon shows when any message is unread or notify sound is on; for example,
			// 0 unread with sound on still shows it.
			setActionBarIconNotify(msgCount > 0 || soundState);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void initDrawer()
	{
		// Reloads the stored account into the global before the drawer head, name, sign, sex and
		// age setters run.
		AppConfig.account = AccountManager2.getInstance(this).loadAccount();
		
		setDrawerHead();
		setDrawerName();
		setDrawerSign();
		setDrawerSex();
		setDrawerAge();
		
		TypedArray iconArray = getResources().obtainTypedArray(R.array.menu_icon_array);
		String[] textArray = getResources().getStringArray(R.array.menu_text_array);
		
		setDrawerListFooter(this.getLayoutInflater().inflate(R.layout.lay_drawer_list_footer, null));
		setDrawerAdapter(new DrawerMenuAdapter(this, iconArray, textArray));
		setDrawerItemClickListener(new DrawerItemClickListener(this));
		setDrawerAccountClickListener(new ProfileClickListener(this));
		setDrawerLogoutClickListener(new LogoutClickListener(this));
	}
	
	public void refreshDrawer()
	{
		// Refreshes the same header fields as initDrawer but keeps the existing adapter and
		// listeners, and only notifies the adapter.
		AppConfig.account = AccountManager2.getInstance(this).loadAccount();
		setDrawerHead();
		setDrawerName();
		setDrawerSign();
		setDrawerSex();
		setDrawerAge();
		notifyDrawerAdapter();
	}

	public void updateMenuIcon()
	{
		if(aboutMeMenuItem != null)
		{
			// Only a DynamicMainViewFragment changes the icon. Both "friends_share" and "aboutme"
			// show a count badge when the count is non-zero and the default selector otherwise,
			// but only "friends_share" also sets the title.
			if(currentFragment instanceof DynamicMainViewFragment)
			{
				if(((DynamicMainViewFragment)currentFragment).dynamicType.equals("friends_share"))
				{
					int count = AppSettingStore.getInstance(this).getAboutmeShareCount();
					if(count != 0)
					{
						Bitmap contentBmp = CommonClass.getAboutMeCountBitmap(this, 1, count);
						Drawable contentDraw = ImageUtils.bitmapToDrawable(this, contentBmp);
						aboutMeMenuItem.setIcon(contentDraw);
					}
					else
					{
						aboutMeMenuItem.setIcon(R.drawable.selector_aboutme_menu);
					}
					aboutMeMenuItem.setTitle(R.string.dream_dull_forward);
				}
				else if(((DynamicMainViewFragment)currentFragment).dynamicType.equals("aboutme"))
				{
					int count = AppSettingStore.getInstance(this).getAboutmeShareCount();
					if(count != 0)
					{
						Bitmap contentBmp = CommonClass.getAboutMeCountBitmap(this, 1, count);
						Drawable contentDraw = ImageUtils.bitmapToDrawable(this, contentBmp);
						aboutMeMenuItem.setIcon(contentDraw);
					}
					else
					{
						aboutMeMenuItem.setIcon(R.drawable.selector_aboutme_menu);
					}
				}
			}
		}
		
	}
	
	
	
	@Override
	public void initMenuFinish()
	{
		super.initMenuFinish();
		// With no menu, nothing is read and menuReady stays false.
		if(getMenu() != null)
		{
			menuReady = true;
			searchMenuItem = getMenu().findItem(R.id.menu_search);
			aboutMeMenuItem = getMenu().findItem(R.id.menu_aboutme);
			updateMenuIcon();
			// When the menu has a search item, the about-me branch is skipped, so
			// fromMessageCenter is set only when search is absent.
			if (searchMenuItem != null) 
			{
				if (Build.VERSION.SDK_INT > 11) 
				{
					// Above API level 11 the action view is read directly from the item.
					searchView = (SearchView) searchMenuItem.getActionView();
					// appcompat's menu items take the listener only through MenuItemCompat.
					MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemExpandListener(this));
				} 
				else 
				{
					// Older platforms go through the support compat helper
					searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
					MenuItemExpandListener listener = new MenuItemExpandListener(this);
					MenuItemCompat.setOnActionExpandListener(searchMenuItem, listener);
				}
 				// Requires searchView to be assigned by one of the two branches above.
 				setupSearchView(searchMenuItem); 
			}
			else if(aboutMeMenuItem != null)
			{
				if(currentFragment instanceof DynamicMainViewFragment)
				{
					((DynamicMainViewFragment)currentFragment).fromMessageCenter = true;
				}
				updateMenuIcon();
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Both calls run before super.onCreate.
		setIsNavigation(true);
		
		NotifyLogger.getInstance(this).startWriter();
		
		super.onCreate(savedInstanceState);
		
		setSwipeBackEnable(false);
		setNeedClose(false);
		
		Intent intent = this.getIntent();
		Bundle b = intent.getExtras();
		// Defaults to 0, and only the value 1 sends the close broadcast.
		int closeOther = 0;
		if (b != null && b.containsKey("closeother"))
		{
			closeOther = b.getInt("closeother");
		}
		
		if (closeOther == 1)
		{
			VellaniaUtils.sendCloseOtherActivityBroadcast(this);
		}
		
		// Set before initDrawer and before the fragment is committed, because
		// DoOptionsItemSelected and Exit dereference it without a null check.
		currentFragment = MessageCenterFragment.getInstance();
		// The extras bundle may be null here.
		currentFragment.setSavedState(b);
		
		initDrawer();
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.content_frame, currentFragment);
		ft.commit();
		// Runs on every creation, including after the activity is recreated.
		checkUpdate();
		

		NotifyManager.getInstance().addListener(messageListener);

		VellaniaUtils.startUploadService(this);
	}
	
	/**
	 * Back priority: the fragment handles it if isRefreshable() returns true, then an expanded search
	 * collapses, and only then the activity exits.
	 */
	@Override
	public void onKeyBack()
	{
		super.onKeyBack();
		
		if (currentFragment != null && currentFragment.isRefreshable()){
			return;
		}
		if (searchMenuItem != null && MenuItemCompat.isActionViewExpanded(searchMenuItem)) {
			MenuItemCompat.collapseActionView(searchMenuItem);
			return;
		}
		Exit();
	}
	
	@Override
	public boolean onQueryTextChange(String queryString)
	{
			
			// Only MessageCenterFragment filters on the query, and returning false leaves
			// SearchView's default handling in place.
			if (currentFragment instanceof MessageCenterFragment)
			{
				((MessageCenterFragment) currentFragment).searchSessions(queryString);
			}
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query)
	{
		// Returning false lets SearchView perform its default submit action.
		return false;
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Restart the push service after the activity was recreated
		if (savedInstanceState.getBoolean("needrestarimservice") && AppConfig.enabled)
		{
			// The flag written in onSaveInstanceState is always true, so whether push restarts
			// after a recreation depends only on AppConfig.enabled.
			AccountUtils.startPushService(VellaniaMessageCenterForFragment.this);
		}
	}
	
	@Override
    protected void onResume () 
    {
    	super.onResume();
    	// The drawer and the notify icon are re-read on every resume, so changes made on other
    	// screens show up here.
    	refreshDrawer();
    	refreshNotifyState();
    }

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Read back in onRestoreInstanceState to decide whether to restart the push service.
		outState.putBoolean("needrestarimservice", true);
	}
	
}
