/*
 * Base activity that gives subclasses an app-compat action bar with a custom title view and an
 * optional left navigation drawer. onCreate calls initBaseView, which picks one of two layouts
 * from the navigation flag, installs the custom title view and, in navigation mode, wires a drawer
 * toggle that onPostCreate and onConfigurationChanged then keep in sync. Subclasses fill the
 * content and drawer areas with SetMainView and SetDrawerView, bind menus with BindOptionsMenu,
 * and receive selections through DoOptionsItemSelected. That method handles the home button and a
 * popup built from a second menu resource. Most setters do nothing when mActionBarEnable is false
 * or the support action bar is absent.
 */
package com.vellania.core;

import com.vellania.R;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.OnNavigationListener;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.PopupMenu.OnMenuItemClickListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.cache.AsyncImageLoader;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.AppConfig;
import com.vellania.util.EmojiTextView;

public abstract class VellaniaActionBarActivity extends ActionBarActivity implements
        OnMenuItemClickListener {
    public static final int TOP_NONE = -1;
    public static final int TOP_BLACKLIST = 0;
    public static final int TOP_NOTIFICATION_DISABLED = 1;

    /**
     * Null when the theme supplies no support action bar; most methods below check for that before
     * use.
     */
    private ActionBar mActionBar;// action bar

    private LinearLayout mDrawerLinearLayout;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private ListView mDrawerList;
    /**
     * Both titles start as the activity title in initBaseView. setActionBarTitle and
     * setActionBarDrawerTitle each overwrite the same ab_title view, so whichever ran last is what
     * shows.
     */
    CharSequence mDrawerTitle;
    CharSequence mTitle;

    private BaseAdapter mDrawerAdapter;
    private View mFooterView;
    /**
     * Built once in initBaseView and reused by SetMainView and SetDrawerView so every inserted
     * view fills its parent.
     */
    private FrameLayout.LayoutParams mFrameLayoutLayoutParams;
    private LinearLayout.LayoutParams mLinearLayoutLayoutParams;

    private PopupMenu mPopupMenu;
    /**
     * When true, the next popup click rebuilds mPopupMenu from mSubMenuRes instead of reusing the
     * cached one.
     */
    private boolean mNeedToReinitPopupMenu = false;

    /**
     * Stays null until onCreateOptionsMenu runs with a bound menu resource.
     */
    public Menu mMenu;

    /**
     * Also gates home-button handling in DoOptionsItemSelected, so when false a home click is
     * ignored here.
     */
    private boolean mHomeButtonClickEnabled = true;
    private boolean mActionBarEnable = true;
    /**
     * Read by initBaseView during onCreate, so it must be set before super.onCreate for it to
     * choose the drawer layout.
     */
    private boolean mIsNavigation = false;// 显示左侧滑 或者 顶部导航按钮

    private boolean mFinishNoAnim = false;
    private boolean mCanSwipe = true;
    /**
     * -1 means no menu is bound, and onCreateOptionsMenu then inflates nothing.
     */
    private int mMenuRes = -1;
    private int mSubMenuRes = -1;
    // //////////////////////////////////////////////////////////////////////////////////////////////
    // public
    // //////////////////////////////////////////////////////////////////////////////////////////////
    public void BindOptionsMenu(int mainMenuRes) {
        // Setting the flag makes the popup rebuild on its next use, so a new binding replaces any
        // cached popup.
        mNeedToReinitPopupMenu = true;
        mMenuRes = mainMenuRes;
        // Invalidating makes the framework call onCreateOptionsMenu again, which inflates the new
        // mMenuRes.
        ChangeOptionsMenu();
    }

    public void BindOptionsMenu(int mainMenuRes, int subMenuRes) {
        mNeedToReinitPopupMenu = true;
        mMenuRes = mainMenuRes;
        mSubMenuRes = subMenuRes;
        ChangeOptionsMenu();
    }

    public void ChangeOptionsMenu() {
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // From Honeycomb (API 11) on the framework method exists; older devices go through the
        // support library's equivalent.
        if (currentApiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            invalidateOptionsMenu();
        } else {
            supportInvalidateOptionsMenu();
        }
    }

    public void DoDrawerClose() {

    }

    public void DoDrawerOpen() {

    }

    /**
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    public void DoOptionsItemSelected(MenuItem item) {
        // Any open drawer is asked to close before the item is dispatched, so menu actions never
        // leave the drawer over the content.
        closeDrawer();
        if (item.getItemId() == android.R.id.home) {
            if (mHomeButtonClickEnabled) {
                // In navigation mode home toggles the drawer; otherwise it acts as back and
                // finishes the activity through Exit.
                if (mIsNavigation) {
                    if (mDrawerLayout.isDrawerOpen(mDrawerLinearLayout)) {
                        mDrawerLayout.closeDrawer(mDrawerLinearLayout);
                    } else {
                        mDrawerLayout.openDrawer(mDrawerLinearLayout);
                    }
                } else {
                    Exit();
                }
            }
        }else if (item.getItemId()==R.id.menu_action_popup) {
            // The popup is created lazily, anchored to the action view with the same id, and
            // reused until a rebind or setNeedToReinitPopupMenu sets the flag.
            if (mPopupMenu==null||mNeedToReinitPopupMenu) {
                mPopupMenu = new PopupMenu(this, findViewById(R.id.menu_action_popup));
                mPopupMenu.inflate(mSubMenuRes);
                // Popup item clicks come back through onMenuItemClick into this same method, so
                // sub-menu items are dispatched alongside the main menu.
                mPopupMenu.setOnMenuItemClickListener(this);
                mNeedToReinitPopupMenu=false;
            }
            mPopupMenu.show();
        }

    }

    /**
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
     */
    public void DoPrepareOptionsMenu(Menu menu) {

    };

    /**
     * Every path finishes the activity. mCanSwipe, mFinishNoAnim and mIsNavigation only decide
     * which branch does it, and a garbage-collection request follows.
     */
    public void Exit() {
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentApiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB && mCanSwipe) {
            if (mFinishNoAnim) {
                this.finish();
            } else {
                if (mIsNavigation) {
                    finish();
                } else {
                    finish();
                }
            }
        } else {
            finish();
        }
        System.gc();
    }

    public void SetDrawerView(int layout) {
        // Inflated with a null parent, so the layout's root parameters are replaced by the
        // match-parent ones in the View overload.
        View view = View.inflate(this, layout, null);
        SetDrawerView(view);
    }

    public void SetDrawerView(View view) {
        // Clears the drawer container first, so each call replaces the drawer content instead of
        // stacking views.
        removeDrawerView();
        view.setLayoutParams(mLinearLayoutLayoutParams);
        ((LinearLayout)findViewById(R.id.left_drawer)).addView(view);
    }

    public void SetMainView(int layout) {
        View view = View.inflate(this, layout, null);
        SetMainView(view);
    }

    public void SetMainView(View view) {
        // Clears content_frame first, so only the most recently set main view remains.
        removeMainView();
        view.setLayoutParams(mFrameLayoutLayoutParams);
        ((FrameLayout)findViewById(R.id.content_frame)).addView(view);
    }

    public void closeDrawer() {
        // Both drawer references are null in the layout without a drawer, so this is a no-op
        // there.
        if (null != mDrawerLayout && null != mDrawerLinearLayout) {
            mDrawerLayout.closeDrawer(mDrawerLinearLayout);
        }
    }

    @Override
    public View findViewById(int id) {

        return super.findViewById(id);
    }

    public Menu getMenu() {
        return mMenu;
    }

    private void initBaseView() {
        if (mIsNavigation) {
            // The navigation layout supplies the DrawerLayout and drawer list; the other layout
            // only supplies the content frame.
            setContentView(R.layout.news_lstfmgs);// 装载视图
        } else {
            setContentView(R.layout.activity_with_contentview);// 装载视图
        }
        mActionBar = getSupportActionBar();

        if (mActionBar != null) {
            mDrawerTitle = getTitle();
            mTitle = mDrawerTitle;
            // Starts with the plain nav icon; setActionBarIconNotify(true) later swaps in the
            // notification variant.
            setActionBarIconNotify(false);
            mFrameLayoutLayoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            mLinearLayoutLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);

            mDrawerLayout = ((DrawerLayout)findViewById(R.id.drawer_layout));
            mDrawerLinearLayout = ((LinearLayout)findViewById(R.id.left_drawer));
            mDrawerList = ((ListView)findViewById(R.id.left_drawer_listview));

            // Home button state follows mHomeButtonClickEnabled, which defaults to true and can be
            // changed later with setIconEnabled.
            mActionBar.setHomeButtonEnabled(mHomeButtonClickEnabled);

            mActionBar.setDisplayHomeAsUpEnabled(mHomeButtonClickEnabled);
            // Turns on the custom view and hides the stock title. This runs before the custom view
            // exists, so its title update finds no view and only sets the bar's own title.
            setDisplayShowCustomEnabled(true);
            View mCustomView = LayoutInflater.from(this).inflate(R.layout.actionbar_custom_view_home, null);

            EmojiTextView emoji = (EmojiTextView)mCustomView.findViewById(R.id.ab_title);
            // The custom title is filled here directly, because the earlier
            // setDisplayShowCustomEnabled call ran before this view was attached.
            emoji.setFormattedText(mTitle.toString());
            mActionBar.setCustomView(mCustomView);

            if (mIsNavigation) {
                mDrawerLayout.setDrawerShadow(R.drawable.mm_title_back_focused, Gravity.START);
                mDrawerList.setCacheColorHint(0);
                // The toggle is registered as the drawer listener so drawer slide and open/close
                // events reach it; it exists only in navigation mode.
                mDrawerToggle = new DrawerToggleListener(this, this, mDrawerLayout,
                        R.drawable.ic_drawer_light, R.string.action_drawer_open,
                        R.string.action_drawer_open);
                mDrawerLayout.setDrawerListener(mDrawerToggle);
            }

            // The bar is still fully configured before hiding, so setActionBarShow(true) can
            // reveal it later with its custom view in place.
            if (!mActionBarEnable) {
                mActionBar.hide();
            }

        }
    }

    /**
     * Empty hook called at the end of every onCreateOptionsMenu, even when no menu resource is
     * bound; subclasses can override it to touch mMenu.
     */
    public void initMenuFinish() {

    }

    public void notifyDrawerAdapter() {
        if (null != mDrawerAdapter) {
            mDrawerAdapter.notifyDataSetChanged();
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * android.support.v7.app.ActionBarActivity#onConfigurationChanged(android
     * .content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // mDrawerToggle is null outside navigation mode, hence the check here and in onPostCreate.
        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.support.v7.app.ActionBarActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate must run first so the support action bar is available when initBaseView
        // asks for it.
        initBaseView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mMenuRes != -1) {
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(mMenuRes, menu);
            // The menu is kept so subclasses can read or change items through getMenu after
            // inflation.
            mMenu = menu;

        }
        initMenuFinish();
        // Returning true makes the menu display even when nothing was inflated.
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        DoOptionsItemSelected(item);
        // Returns false after handling, which tells PopupMenu the click was not consumed.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both this dispatcher and the superclass handler run, so subclasses should not expect the
        // base handling to be skipped.
        DoOptionsItemSelected(item);
        return super.onOptionsItemSelected(item);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.support.v7.app.ActionBarActivity#onPostCreate(android.os.Bundle)
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mDrawerToggle != null) {
            // Syncing after restore lets the toggle indicator match the drawer state the layout
            // restored.
            mDrawerToggle.syncState();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Subclasses adjust the menu in DoPrepareOptionsMenu; the superclass result still decides
        // whether it is shown.
        DoPrepareOptionsMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    public void openDrawer() {
        if (null != mDrawerLayout && null != mDrawerLinearLayout) {
            mDrawerLayout.openDrawer(mDrawerLinearLayout);
        }
    }

    public void removeDrawerView() {
        (((LinearLayout)findViewById(R.id.left_drawer))).removeAllViews();
    }

    public void removeMainView() {
        (((FrameLayout)findViewById(R.id.content_frame))).removeAllViews();
    }

    public void resetActionBarIcon() {
        if (null != mActionBar) {
            mActionBar.setIcon(R.drawable.nav);
        }
    }

    public void setActionBarDrawerTitle(int resId) {
        if (mActionBarEnable && mActionBar != null) {
            // Stored in mDrawerTitle and shown on both the stock title and the custom ab_title
            // view, replacing any title set by setActionBarTitle.
            mDrawerTitle = getString(resId);
            mActionBar.setTitle(mDrawerTitle);
            View v = mActionBar.getCustomView();
            if (v != null) {
                EmojiTextView imageView = (EmojiTextView)v.findViewById(R.id.ab_title);
                imageView.setFormattedText(mDrawerTitle == null ? null : mDrawerTitle.toString());
            }
        }
    }

    public void setActionBarDrawerTitle(String title) {
        if (mActionBarEnable && mActionBar != null) {
            mDrawerTitle = title;
            mActionBar.setTitle(mDrawerTitle);
            View v = mActionBar.getCustomView();
            if (v != null) {
                EmojiTextView imageView = (EmojiTextView)v.findViewById(R.id.ab_title);
                imageView.setFormattedText(mDrawerTitle == null ? null : mDrawerTitle.toString());
            }
        }
    }

    public void setActionBarEnable(boolean enable) {
        mActionBarEnable = enable;
        // Enabling the bar also switches navigation mode on, and disabling it switches navigation
        // off, so home then exits instead of toggling the drawer.
        mIsNavigation = enable;
        setActionBarShow(enable);
    }

    public void setActionBarIcon(Bitmap b) {
        if (null != mActionBar) {
            // Wrapped with the activity resources so the bitmap is scaled for the screen density.
            mActionBar.setIcon(new BitmapDrawable(this.getResources(), b));
        }

    }

    public void setActionBarIconNotify(boolean isNotify) {
        if (null != mActionBar) {
            if (isNotify) {
                mActionBar.setIcon(R.drawable.nav_notify);
            } else {
                mActionBar.setIcon(R.drawable.nav);
            }
        }
    }

    public void setActionBarProgressBarVisible(boolean isVisible) {
        if (mActionBarEnable && mActionBar != null) {
            View v = mActionBar.getCustomView();
            if (v != null) {
                View progressBar = v.findViewById(R.id.progressBar);
                // The custom view layout must contain a progressBar view.
                progressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void setActionBarShow(boolean show) {
        if (null != mActionBar) {
            if (show) {
                mActionBar.show();
            } else {
                mActionBar.hide();
            }
        }
    }

    public void setActionBarTitle(int resId) {
        if (mActionBarEnable && mActionBar != null) {
            // Updates mTitle so later setDisplayShowCustomEnabled calls reapply this title.
            mTitle = getString(resId);
            mActionBar.setTitle(mTitle);
            View v = mActionBar.getCustomView();
            if (v != null) {
                EmojiTextView emoji = (EmojiTextView)v.findViewById(R.id.ab_title);
                emoji.setFormattedText(mTitle == null ? null : mTitle.toString());
            }
        }
    }

    public void setActionBarTitle(String title) {
        if (mActionBarEnable && mActionBar != null) {
            mTitle = title;
            mActionBar.setTitle(mTitle);
            View v = mActionBar.getCustomView();
            if (v != null) {
                EmojiTextView emoji = (EmojiTextView)v.findViewById(R.id.ab_title);
                emoji.setFormattedText(mTitle == null ? null : mTitle.toString());
            }
        }
    }

    public void setActionBarTitleColor(int color) {
        if (mActionBarEnable && mActionBar != null) {
            // Routes the colour through the activity's title callback as well as tinting the
            // custom title text.
            onTitleChanged(mTitle, color);
            View v = mActionBar.getCustomView();
            if (v != null) {
                EmojiTextView emoji = (EmojiTextView)v.findViewById(R.id.ab_title);
                emoji.setTextColor(color);
            }
        }
    }

    public void setActionbarNavigationList(String[] tabs,OnNavigationListener listener) {
        // Custom view and stock title are both turned off so the list spinner takes the title
        // area.
        setDisplayShowCustomEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);  
        ArrayAdapter adpter=new TitleArrayAdapter(this, mActionBar.getThemedContext(), R.layout.list_title, android.R.id.text2, tabs);
        
        // The dropdown rows use their own layout, separate from the collapsed row layout passed to
        // the adapter.
        adpter.setDropDownViewResource(R.layout.list_title_drop_down);
       
        mActionBar.setListNavigationCallbacks(adpter, listener);
    }  
    
    public void setActionbarNavigationTabs(String[] tabs,OnNavigationListener listener) {
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);  
        
    }  
    
    public void setActionbarSelectedNavigationItem(int position) {
        // mActionBar is used without a null check, so this needs an action bar already in
        // navigation mode.
        mActionBar.setSelectedNavigationItem(position);
    } 
    
    public void setCanSwipe(boolean mCanSwipe) {
        this.mCanSwipe = mCanSwipe;
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        if (mActionBarEnable && mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        }
    }

    public void setDisplayShowCustomEnabled(boolean showCustom) {
        if (mActionBarEnable && mActionBar != null) {
            // Custom view and stock title are mutually exclusive: showing one hides the other.
            mActionBar.setDisplayShowTitleEnabled(!showCustom);
            // Reapplies the stored title so the newly visible title view shows the current mTitle.
            setActionBarTitle((String) mTitle);
            mActionBar.setDisplayShowCustomEnabled(showCustom);
        }
    }

    public void setDisplayShowCustomIcon(int isSelfInfoModify) {
        View v = mActionBar.getCustomView();
        if (v != null) {
            ImageView imageView = (ImageView)v.findViewById(R.id.id_button_modify);
            ImageView imageView2 = (ImageView)v.findViewById(R.id.ab_title_more);
            // -1 hides both icons, 0 shows only the modify button, 1 shows only the more arrow;
            // any other value leaves both as they are.
            switch (isSelfInfoModify) {
                case -1:
                    imageView2.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                    break;
                case 0:
                    imageView2.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    imageView2.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

        }
    }

    public void setDisplayShowCustomViewTtitle(boolean isVisible) {

        if (mActionBarEnable && mActionBar != null) {
            View v = mActionBar.getCustomView();
            if (v != null) {
                EmojiTextView emoji = (EmojiTextView)v.findViewById(R.id.ab_title);
                emoji.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void setDrawerAccountClickListener(OnClickListener listener) {
        // mDrawerLinearLayout is null outside navigation mode, so this needs the drawer layout.
        View mAccountView = mDrawerLinearLayout.findViewById(R.id.id_account_holder);
        if (null != mAccountView) {
            mAccountView.setOnClickListener(listener);
        }
    }

    public void setDrawerAdapter(BaseAdapter adapter) {
        mDrawerAdapter = adapter;
        // The adapter is stored even without a list, so notifyDrawerAdapter still refreshes it
        // later.
        if (null != mDrawerList) {
            mDrawerList.setAdapter(mDrawerAdapter);
        }
    }

    public void setDrawerAge() {
        TextView age = (TextView)findViewById(R.id.id_age);
        // Skips silently when the view is absent or the account has no birthday. The birthday
        // string is turned into a long before the age text is computed.
        if (null != age && AppConfig.account != null && AppConfig.account.birthday != null) {
            age.setText(CommonClass.GetAgeFromDate(this, CommonClass.String2long(AppConfig.account.birthday)));
        }

    }

    public void setDrawerAge(String str) {
        TextView age = (TextView)findViewById(R.id.id_age);
        if (null != age && str != null) {
            age.setText(CommonClass.GetAgeFromDate(this, CommonClass.String2long(str)));
        }

    }

    public void setDrawerEnable(boolean enable) {
        if (enable) {
            // Unlocking lets the user swipe the drawer open again.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
            // The second call replaces the first, so disabling leaves the drawer locked closed.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    public void setDrawerHead() {
        ImageView headImage = (ImageView)findViewById(R.id.id_head);
        if (null != headImage && AppConfig.account != null && AppConfig.account.head != null) {
            // Loads the large avatar asynchronously, and only when the built URL is non-empty.
            String url = ApiRequestBuilder.buildLargeAvatarUrl(AppConfig.account.head);
            if (url != null && url.length() > 0)
                AsyncImageLoader.setAsynAvatarImages(headImage, url);
        }
    }

    public void setDrawerHead(String str) {
        ImageView headImage = (ImageView)findViewById(R.id.id_head);
        if (null != headImage && str != null) {
            // Unlike the no-argument version, the string is used as the image URL directly,
            // without building an avatar URL.
            String url = str;
            if (url != null && url.length() > 0)
                AsyncImageLoader.setAsynAvatarImages(headImage, url);
        }
    }

    public void setDrawerItemClickListener(OnItemClickListener listener) {
        // mDrawerList exists only in the navigation layout.
        mDrawerList.setOnItemClickListener(listener);
    }

    public void setDrawerListFooter(View view) {
        if (null != mDrawerList) {
            // Kept so setDrawerLogoutClickListener can find the logout button, which makes this
            // call required before that one.
            mFooterView = view;
            mDrawerList.addFooterView(mFooterView);
        }
    }

    public void setDrawerLogoutClickListener(OnClickListener listener) {
        // mFooterView is set only by setDrawerListFooter.
        View mAccountView = mFooterView.findViewById(R.id.id_logout);
        if (null != mAccountView) {
            mAccountView.setOnClickListener(listener);
        }
    }

    public void setDrawerName() {
        EmojiTextView name = (EmojiTextView)findViewById(R.id.id_name);
        if (null != name && AppConfig.account != null && AppConfig.account.name != null) {
            // Reads the shared account from AppConfig and skips silently when it or its name is
            // missing.
            name.setFormattedText(AppConfig.account.name);
        }

    }

    public void setDrawerName(String str) {
        EmojiTextView name = (EmojiTextView)findViewById(R.id.id_name);
        if (null != name && str != null) {
            name.setFormattedText(str);
        }

    }

    public void setDrawerSex() {
        ImageView sex = (ImageView)findViewById(R.id.id_sex);
        if (null != sex && AppConfig.account != null && AppConfig.account.sex != null) {
            // Only the value "1" selects the first drawable; any other non-null value selects the
            // second.
            sex.setImageResource(AppConfig.account.sex != null
                    && AppConfig.account.sex.equals("1") ? R.drawable.signup_teacher_focused
                    : R.drawable.signup_pure_vigin_focused);
        }

    }

    public void setDrawerSex(String str) {
        ImageView sex = (ImageView)findViewById(R.id.id_sex);
        if (null != sex && str != null) {
            // Same mapping as the no-argument version, with the value passed in instead of read
            // from the account.
            sex.setImageResource(str != null && str.equals("1") ? R.drawable.signup_teacher_focused
                    : R.drawable.signup_pure_vigin_focused);
        }

    }

    public void setDrawerSign() {
        EmojiTextView sign = (EmojiTextView)findViewById(R.id.id_sign_text);
        if (null != sign && AppConfig.account != null && AppConfig.account.signature != null) {
            // Signature text goes through setFormattedText like the name and title.
            sign.setFormattedText(AppConfig.account.signature);
        }
    }

    public void setDrawerSign(String str) {
        EmojiTextView sign = (EmojiTextView)findViewById(R.id.id_sign_text);
        if (null != sign && str != null) {
            sign.setFormattedText(str);
        }

    }

    public void setFinishNoAnim(boolean ff) {
        // Read only by Exit when choosing its finish branch.
        mFinishNoAnim = ff;
    }

    public void setIconEnabled(boolean enable) {
        if (null != mActionBar) {
            // The flag is changed only when an action bar exists, so without one home handling
            // keeps its previous setting.
            mHomeButtonClickEnabled = enable;
            this.mActionBar.setHomeButtonEnabled(mHomeButtonClickEnabled);
            this.mActionBar.setDisplayHomeAsUpEnabled(mHomeButtonClickEnabled);
        }
    }

    public void setIsNavigation(boolean isNavigation) {
        mIsNavigation = isNavigation;
        if (mDrawerToggle != null) {
            // Shows or hides the drawer icon on the home button to match the new mode without
            // rebuilding the layout.
            mDrawerToggle.setDrawerIndicatorEnabled(isNavigation);
        }
    }

    public void setNeedToReinitPopupMenu(boolean isNeedInit){
        // Setting true makes the next popup click rebuild the popup from mSubMenuRes.
        mNeedToReinitPopupMenu=isNeedInit;
    }
    
    public void setSwipeBackEnable(boolean enable) {

    }

}
