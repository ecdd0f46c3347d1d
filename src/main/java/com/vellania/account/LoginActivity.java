/*
 * Sign-in screen. It prefills the country code and account from the last saved login, or else from
 * the device phone number. It checks the inputs locally, then calls AccountManager.login with
 * LoginCallback. It also opens SelectCountryCode, RegisterActivity and LostPassWordActivity. A
 * SEND action on the launching intent is kept in pendingAction and passed on to registration, and
 * a launch with the logout extra clears stored data.
 */
package com.vellania.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.core.VellaniaActivity;
import com.vellania.funchat.FunchatSdk;
import com.vellania.setting.AppSettingStore;
import com.vellania.ui.ThreeButtonDialog;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.PhoneNumberHelper;

public class LoginActivity extends VellaniaActivity implements View.OnClickListener {
    EditText accountInput;
    private String account;
    private Button loginButton;
    private ThreeButtonDialog loadingDialog;
    private TextView countryCodeText;
    private TextView forgotPasswordLink;
    private EditText passwordInput;
    private String password;
    /**
     * Holds the launching intent's action only when it is android.intent.action.SEND; otherwise it
     * stays null.
     */
    String pendingAction = null;
    private TextView registerLink;
    /**
     * Request codes that onActivityResult uses to tell the country picker's reply (110) from the
     * registration reply (1).
     */
    private int requestCountryCode = 110;
    private int requestRegister = 1;

    private void runLogout(Context context) {
        // Clearing runs on its own ClearConfigThread, so onCreate does not wait for it.
        new ClearConfigThread(this, context).start();
    }

    public void initViews() {
        loadingDialog = new ThreeButtonDialog(this);
        loadingDialog.setTitle(R.string.common_dialog_title);
        accountInput = (EditText) findViewById(R.id.account);
        passwordInput = (EditText) findViewById(R.id.password);
        loginButton = (Button) findViewById(R.id.login);
        registerLink = (TextView) findViewById(R.id.register);
        forgotPasswordLink = (TextView) findViewById(R.id.forgotpassword);
        countryCodeText = (TextView) findViewById(R.id.countrycode);
        loginButton.setOnClickListener(this);
        registerLink.setOnClickListener(this);
        countryCodeText.setOnClickListener(this);
        forgotPasswordLink.setOnClickListener(this);
        // underline the links
        registerLink.getPaint().setFlags(8);
        forgotPasswordLink.getPaint().setFlags(8);
        AccountUtils.setNameFilter(passwordInput);
        // The default country code from resources and the device number are used unless a last
        // login account is stored.
        String code = getString(R.string.default_country_code);
        String account = PhoneNumberHelper.getInstance(this).getPhoneNumber();
        String username = AppSettingStore.getInstance(this).getLastLoginAccount();
        if (!(username == null || username.length() <= 0)) {
            // The stored value is expected as "code:account", e.g. "+44:123456" gives code "+44"
            // and account "123456"; it must contain a colon for item[1] to exist.
            String[] item = username.split(":");
            account = item[1];
            code = item[0];
        }
        accountInput.setText(account);
        countryCodeText.setText(code);
        accountInput.addTextChangedListener(new LoginInputWatcher(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCountryCode) {
            if (data != null) {
                // Only the text before the first space of the picked entry is kept, e.g. "+44
                // United Kingdom" becomes "+44", so the label holds a bare code that onClick sends
                // unchanged.
                String[] strs = data.getStringExtra("selectedcode").split(" ");
                this.countryCodeText.setText(strs[0]);
            }
        } else if (requestCode == this.requestRegister && resultCode == -1) {
            Exit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.countrycode) {
            startActivityForResult(new Intent(this, SelectCountryCode.class), this.requestCountryCode);
        } else if (v.getId() == R.id.login) {
            this.account = this.accountInput.getText().toString().trim();
            this.password = this.passwordInput.getText().toString().trim();
            // The checks run in order and stop at the first failure: empty account, empty
            // password, account length outside 6 to 15 characters, then the password against
            // AccountUtils.isValidUsername. For example, a 5-character account fails the length
            // check.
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

                String phoneNumber = this.accountInput.getText().toString().trim();
                String password = this.passwordInput.getText().toString().trim();
                String countryCode = this.countryCodeText.getText().toString();

                AccountManager.getInstance().login(
                        this,
                        countryCode,
                        phoneNumber,
                        password,
                        new LoginCallback(this));
            }
        } else if (v.getId() == R.id.register) {
            Intent registerIntent = new Intent(this, RegisterActivity.class);
            // A pending share action is forwarded, so registration starts with the same SEND
            // action.
            if (this.pendingAction != null) {
                registerIntent.setAction(this.pendingAction);
            }
            startActivityForResult(registerIntent, this.requestRegister);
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
        SetMainView(View.inflate(this, R.layout.login, null));
        initViews();

        this.pendingAction = null;
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getAction() != null && intent.getAction().equals("android.intent.action.SEND")) {
                this.pendingAction = intent.getAction();
            }
            // A launch with the logout extra set to true clears stored configuration on a
            // background thread.
            if (intent.getBooleanExtra("logout", false)) {
                runLogout(this);
            }
        }
    }

    @Override
    public void onKeyBack() {
        super.onKeyBack();
        FunchatSdk.sendCancelIfAuth(LoginActivity.this);
        Exit();
    }
}
