/*
 * Registration screen. The user enters a phone number capped at 15 characters, a password and a
 * country code, and accepts the agreement. The register button then sends the code and number to
 * AccountManager.authenticate with RegisterActivityCallback. The two links open
 * RegistratioAgreement with the agreement or privacy URL and title. RESULT_OK from the
 * requestLogin activity is passed back as RESULT_OK, which makes LoginActivity close as well when
 * it started this screen. A SEND action on the launching intent is kept in pendingAction.
 */
package com.vellania.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.core.VellaniaActivity;
import com.vellania.ui.ThreeButtonDialog;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.PhoneNumberHelper;

public class RegisterActivity extends VellaniaActivity {
    private ThreeButtonDialog dialog;
    private CheckBox agreeCheckBox;
    private TextView agreementLink;
    private TextView privacyLink;
    TextView countryCodeText;
    private String password;
    EditText passwordInput;
    private String username;
    EditText usernameInput;
    private Button registerButton;
    /**
     * Request codes: 119 for the country picker, and 1 for requestLogin, whose RESULT_OK is
     * relayed to the caller.
     */
    private int requestCountryCode = 119;
    int requestLogin = 1;
    String pendingAction = null;

    @Override
    public void DoOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button sets result 0 (RESULT_CANCELED) before the base class handles the
            // item, so a caller such as LoginActivity does not exit.
            setResult(0);
        }
        super.DoOptionsItemSelected(item);
    }

    public void initViews() {
        this.dialog = new ThreeButtonDialog(this);
        this.dialog.setTitle(R.string.common_dialog_title);

        this.usernameInput = (EditText) findViewById(R.id.username);
        // The 15-character filter caps the phone number; unlike LoginActivity, submit makes no
        // minimum length check.
        this.usernameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        String phone = PhoneNumberHelper.getInstance(this).getPhoneNumber();

        this.usernameInput.setText(phone);
        this.passwordInput = (EditText) findViewById(R.id.register_password);
        this.countryCodeText = (TextView) findViewById(R.id.countrycode);
        this.registerButton = (Button) findViewById(R.id.regester);
        this.agreeCheckBox = (CheckBox) findViewById(R.id.agree_checkbox);
        this.agreementLink = (TextView) findViewById(R.id.agree_protocol);
        this.privacyLink = (TextView) findViewById(R.id.privacy_link);
        this.registerButton.setOnClickListener(this);
        this.agreementLink.setOnClickListener(this);
        this.privacyLink.setOnClickListener(this);
        this.countryCodeText.setOnClickListener(this);
        // underline the links
        this.agreementLink.getPaint().setFlags(8);
        this.privacyLink.getPaint().setFlags(8);
        AccountUtils.setNameFilter(this.passwordInput);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCountryCode) {
            if (data != null) {
                String res = data.getStringExtra("selectedcode");
                // The full picked entry is shown here; onClick keeps only the part before the
                // first space.
                this.countryCodeText.setText(res);
            }
        } else if (requestCode == this.requestLogin && resultCode == -1) {
            // -1 is RESULT_OK; passing it on lets LoginActivity, which exits on RESULT_OK for its
            // register request, close as well.
            setResult(-1);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.countrycode) {
            startActivityForResult(new Intent(this, SelectCountryCode.class), this.requestCountryCode);
        } else if (v.getId() == R.id.regester) {
            this.username = this.usernameInput.getText().toString().trim();
            this.password = this.passwordInput.getText().toString().trim();
            // The checks stop at the first failure: empty number, empty password, password
            // rejected by AccountUtils.isValidUsername, then an unchecked agreement box.
            if (TextUtils.isEmpty(this.username)) {
                ShowTips(VellaniaUtils.zero, R.string.login_register_input_account);
            } else if (TextUtils.isEmpty(this.password)) {
                ShowTips(VellaniaUtils.zero, R.string.login_register_input_password);
            } else if (!AccountUtils.isValidUsername(this.password)) {
                ShowTips(VellaniaUtils.zero, R.string.login_register_input_password_invalid);
            } else  if (!this.agreeCheckBox.isChecked()) {
                ShowTips(VellaniaUtils.zero, R.string.login_register_checkbox_unchecked);
            } else {
                String countryCode = this.countryCodeText.getText().toString();
                String phoneNumber = this.usernameInput.getText().toString();
                // For example "+44 United Kingdom" becomes "+44"; only the code and the phone
                // number reach authenticate.
                String ccode = countryCode.split(" ")[0];

                ShowLoadingDialog(getResources().getString(R.string.login_register_start), false);
                AccountManager.getInstance().authenticate(
                        this,
                        ccode,
                        phoneNumber,
                        new RegisterActivityCallback(this));
            }
        } else if (v.getId() == R.id.agree_protocol) {
            // Both links open the same RegistratioAgreement screen and differ only in the url and
            // title extras.
            Intent agreementIntent = new Intent(this, RegistratioAgreement.class);
            agreementIntent.putExtra("url", ApiRequestBuilder.agreementUrl);
            agreementIntent.putExtra("title", getString(R.string.login_user_agreement_title));
            startActivity(agreementIntent);
        } else if (v.getId() == R.id.privacy_link) {
            Intent privacyIntent = new Intent(this, RegistratioAgreement.class);
            privacyIntent.putExtra("url", ApiRequestBuilder.privacyUrl);
            privacyIntent.putExtra("title", getString(R.string.login_privacy_title));
            startActivity(privacyIntent);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setFinishNoAnim(true);
        SetMainView(View.inflate(this, R.layout.regester, null));
        setActionBarTitle(R.string.login_regester_title);
        initViews();

        this.pendingAction = null;
        Intent intent = getIntent();
        // pendingAction is reset and then set only for android.intent.action.SEND, the action
        // LoginActivity forwards when it opens registration.
        if (intent != null && intent.getAction() != null && intent.getAction().equals("android.intent.action.SEND")) {
            this.pendingAction = intent.getAction();
        }
    }

    @Override
    public void onKeyBack() {
        super.onKeyBack();
        finish();
    }
}
