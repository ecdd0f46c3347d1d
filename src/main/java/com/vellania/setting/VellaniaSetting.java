/*
 * Main settings screen: shows the current account's nickname and avatar and opens the drafts, push
 * and privacy screens. The avatar and nickname are reloaded on every onResume. Logout asks for
 * confirmation in a dialog whose callback is LogoutDialogCallback, and HandleMessage then either
 * tears down the session or shows a failure tip. DoRequestCode passes a "baseinfochanged" result
 * on to whichever screen opened this one.
 */
package com.vellania.setting;

import com.vellania.R;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellania.account.LoginActivity;
import com.vellania.cache.AsyncImageLoader;
import com.vellania.core.VellaniaActivity;
import com.vellania.sharemodel.VellaniaShareDrafts;
import com.vellania.ui.ThreeButtonDialog;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.AppConfig;
import com.vellania.util.VellaniaUtils;

public class VellaniaSetting extends VellaniaActivity {

    String TAG = "VellaniaSetting";
    /**
     * Request code that DoRequestCode matches to pick out the base-info result.
     */
    private int REQUEST_BASE_INFO = 0x2;

    private LinearLayout draftsLayout = null;
    private LinearLayout pushLayout = null;
    private LinearLayout privacyLayout = null;

    @Override
    public void onKeyBack() {
        super.onKeyBack();
        Exit();

    }

    /**
     * Reads the name and avatar from AppConfig.account. Because it runs from onResume, changes
     * made on other screens appear when the user returns.
     */
    private void loadUserAvatar() {

        ImageView avatar = (ImageView) findViewById(R.id.friendousetting_topavatar);
        TextView nicknameTxt = (TextView)findViewById(R.id.friendousetting_nickname);

        nicknameTxt.setText(AppConfig.account.name);

        String avatarUrl = ApiRequestBuilder.buildLargeAvatarUrl(AppConfig.account.head);
        // The avatar is only loaded when the built URL is non-empty; otherwise the ImageView keeps
        // whatever the layout set.
        if (avatarUrl != null && avatarUrl.length() > 0)
            AsyncImageLoader.setAsynAvatarImages(avatar,
                    avatarUrl);

        // A new ProfileClickListener is set on each resume, replacing the previous one.
        findViewById(R.id.profile_wrapper).setOnClickListener(new ProfileClickListener(this));
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View setMainView = LayoutInflater.from(this).inflate(
                R.layout.friendousetting_contentview, null);
        SetMainView(setMainView);

        draftsLayout = (LinearLayout) findViewById(R.id.friendousetting_drafts);
        pushLayout = (LinearLayout) findViewById(R.id.friendousetting_push);
        privacyLayout = (LinearLayout) findViewById(R.id.friendousetting_privacy);

        findViewById(R.id.friendousetting_logout).setOnClickListener(this);
        draftsLayout.setOnClickListener(this);
        pushLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);

        setActionBarTitle(R.string.home_setting);

    }

    /**
     * Only the content and the first button's text are set; the user's choice goes to
     * LogoutDialogCallback.
     */
    private void showLogoutDialog() {
        ThreeButtonDialog twoButtonDlg = new ThreeButtonDialog(this);
        twoButtonDlg.setContent(R.string.tip_logout);
        twoButtonDlg.setFirstButtonText(R.string.confirm);
        twoButtonDlg.setActionListener(new LogoutDialogCallback(this));
        twoButtonDlg.show();

    }

    /**
     * Outcome codes of the logout request that HandleMessage compares against msg.what.
     */
    int MSG_LOGOUT_OK = 0x1;
    int MSG_LOGOUT_FAILED = 0x2;

    @Override
    public void HandleMessage(Message msg) {
        if (msg.what == MSG_LOGOUT_OK) {
            // Push is stopped and the request state reset before the account is cleared; the
            // screens below (the main screen) close and the login screen opens, as after a
            // logout from the drawer, and Exit comes last.
            VellaniaUtils.stopPushAndClear(this); // 退出停止服务
            VellaniaUtils.sendDaemonBroadcast(this);

            HideLoadingDialog();

            ApiRequestBuilder.resetCommonParams();
            AppConfig.account = null;
            AppConfig.enabled = false;

            VellaniaUtils.sendCloseActivityBroadcast(this);
            Intent login = new Intent(this, LoginActivity.class);
            login.putExtra("logout", true);
            startActivity(login);
            Exit();
        } else if (msg.what == MSG_LOGOUT_FAILED) {
            HideLoadingDialog();
            ShowTips(-1, R.string.tip_logout_failed);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.friendousetting_drafts) {
            startActivity(new Intent(this, VellaniaShareDrafts.class));
        } else if (v.getId() == R.id.friendousetting_push) {
            startActivity(new Intent(this, VellaniaPushSetting.class));
        } else if (v.getId() == R.id.friendousetting_logout) {
            showLogoutDialog();
        } else if (v.getId() == R.id.friendousetting_privacy) {
            startActivity(new Intent(this, VellaniaPrivacySetting.class));
        }
    }

    /**
     * Refreshes the profile header each time the screen comes to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadUserAvatar();
    }

    @Override
    public void DoRequestCode(int requestCode, int resultCode, Intent data) {
        super.DoRequestCode(requestCode, resultCode, data);
        if (data != null) {
            if (REQUEST_BASE_INFO == requestCode) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if (bundle.getBoolean("baseinfochanged")) {
                        Bundle extra = new Bundle();
                        extra.putBoolean("baseinfochanged", true);
                        Intent intent = new Intent();
                        intent.putExtras(extra);
                        setResult(RESULT_OK, intent);
                    }
                }
            }
        }
    }
}
