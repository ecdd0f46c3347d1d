/*
 * Asks an already known user to sign in again. On creation it stops push and clears data, sends a
 * daemon broadcast, locks the account and country code fields to AppConfig.account, and shows a
 * one-button notice. Login checks the fields as LoginActivity does and sends the password field's
 * text to AccountManager.verifyCode with ReLoginCallback. Logging out runs ClearDataThread;
 * message 11 then resets AppConfig, broadcasts a close to other activities and opens
 * LoginActivity.
 */
package com.vellania.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.core.VellaniaActivity;
import com.vellania.ui.ThreeButtonDialog;
import com.vellania.util.AppConfig;
import com.vellania.util.VellaniaUtils;

public class ReLoginActivity extends VellaniaActivity implements View.OnClickListener {
    EditText accountInput;
    private String account;
    private Button loginButton;
    private ThreeButtonDialog dialog;
    private TextView countryCodeText;
    private int requestCountryCode = 110;
    private int requestExit = 1;
    private TextView logoutLink;
    private EditText passwordInput;
    private String password;

    private void showRelogDialog() {
        ThreeButtonDialog relogDialog = new ThreeButtonDialog(this);
        relogDialog.setContent(R.string.login_relogin_dialog_content);
        relogDialog.setTitle(R.string.login_relogin_dialog_title);
        relogDialog.setActionListener(new ReLoginDialogListener(this));
        // Hiding the last button leaves the notice with a single button.
        relogDialog.setLastButtonVisibility(View.GONE);
        relogDialog.show();
    }

    private void startLogoutRequest() {
        new ClearDataThread(this).start();
    }

    @Override
    public void HandleMessage(Message msg) {
        super.HandleMessage(msg);
        // What 11 is the only message this override acts on; it hides the loading dialog shown for
        // logout and resets the stored account state before returning to LoginActivity.
        if (msg.what == 11) {
            HideLoadingDialog();
            AppConfig.account = null;
            AppConfig.enabled = false;
            VellaniaUtils.sendCloseActivityBroadcast(this);
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    public void initViews() {
        dialog = new ThreeButtonDialog(this);
        dialog.setTitle(R.string.common_dialog_title);
        accountInput = (EditText) findViewById(R.id.account);
        passwordInput = (EditText) findViewById(R.id.password);
        loginButton = (Button) findViewById(R.id.login);
        logoutLink = (TextView) findViewById(R.id.logout_out);
        countryCodeText = (TextView) findViewById(R.id.countrycode);
        loginButton.setOnClickListener(this);
        logoutLink.setOnClickListener(this);
        countryCodeText.setOnClickListener(this);
        TextView forgotPasswordLink = (TextView) findViewById(R.id.forgotpassword);
        // underline the links
        forgotPasswordLink.getPaint().setFlags(8);
        logoutLink.getPaint().setFlags(8);
        // AppConfig.account is dereferenced here, so it must be set before this activity is
        // created; the account and country code come from it and cannot be edited.
        accountInput.setText(AppConfig.account.accountId);
        accountInput.setEnabled(false);
        countryCodeText.setText(AppConfig.account.ccode);
        countryCodeText.setEnabled(false);
        AccountUtils.setNameFilter(passwordInput);
        forgotPasswordLink.setOnClickListener(this);
        accountInput.addTextChangedListener(new ReloginInputWatcher(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCountryCode) {
            if (data != null) {
                String[] strs = data.getStringExtra("selectedcode").split(" ");
                this.countryCodeText.setText(strs[0]);
            }
        } else if (requestCode == this.requestExit && resultCode == -1) {
            Exit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login) {
            this.account = this.accountInput.getText().toString().trim();
            this.password = this.passwordInput.getText().toString().trim();
            // Same checks in the same order as LoginActivity: empty account, empty password,
            // account length 6 to 15, then AccountUtils.isValidUsername on the password.
            if (TextUtils.isEmpty(this.account)) {
                ShowTips(VellaniaUtils.zero, R.string.login_register_input_account);
            } else if (TextUtils.isEmpty(this.password)) {
                ShowTips(VellaniaUtils.zero, R.string.login_register_input_password);
            } else if (this.account.length() < 6 || this.account.length() > 15) {
                ShowTips(VellaniaUtils.zero, R.string.login_register_input_account_invalid);
            } else if (!AccountUtils.isValidUsername(this.password)) {
                ShowTips(VellaniaUtils.zero, R.string.login_register_password_custom_error);
            } else {
                ShowLoadingDialog(getResources().getString(R.string.login_login_waiting), false);

                // The trimmed text of the password field is sent as the verification code; the
                // account is not passed.
                String verify_code  = this.passwordInput.getText().toString().trim();
                AccountManager.getInstance().verifyCode(
                        this,
                        verify_code,
                        new ReLoginCallback(this));
            }
        } else if (v.getId() == R.id.logout_out) {
            // The loading dialog is shown before background clearing starts, and HandleMessage
            // hides it on message 11.
            ShowLoadingDialog(R.string.login_relogin_logout_info, false);
            startLogoutRequest();
        } else if (v.getId() == R.id.forgotpassword) {
            startActivity(new Intent(this, LostPassWordActivity.class));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 登录界面不显示menu(设置)
        this.setActionBarEnable(false);
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        // Push is stopped and data cleared before the layout is built; the relogin notice is shown
        // last, after initViews.
        VellaniaUtils.stopPushAndClear(this);
        VellaniaUtils.sendDaemonBroadcast(this);
        SetMainView(View.inflate(this, R.layout.relogin, null));
        initViews();
        showRelogDialog();
    }

    /**
     * Back is ignored: neither super.onKeyBack nor Exit is called, so the back key does not leave
     * this screen.
     */
    @Override
    public void onKeyBack() {
    }
}
