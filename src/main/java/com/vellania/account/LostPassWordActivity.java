/*
 * Starts password recovery. The user picks a country code and types a phone number, and pressing
 * next shows a confirmation dialog naming that number, whose buttons LostPasswordDialogListener
 * handles. The chosen code and number are kept in the package-private fields countryCode and
 * phoneNumber, which showConfirmDialog reads.
 */
package com.vellania.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.core.VellaniaActivity;
import com.vellania.ui.ThreeButtonDialog;
import com.vellania.util.VellaniaUtils;

public class LostPassWordActivity extends VellaniaActivity {
    private EditText accountInput;
    /**
     * Request code for the country picker; it is the only code checked in onActivityResult.
     */
    private int requestCountryCode = 1;
    private TextView countryCodeText;
    String countryCode;
    String phoneNumber = null;

    void showConfirmDialog() {
        ThreeButtonDialog threeBtnDialog = new ThreeButtonDialog(this);
        threeBtnDialog.setTitle(R.string.forgotpassword_dialog_title);
        // Every "%" in the text is replaced by the code and number joined with no separator, e.g.
        // "+44" and "123456" give "+44123456".
        threeBtnDialog.setContent(getString(R.string.forgotpassword_dialog_content).replace("%", this.countryCode + this.phoneNumber));
        threeBtnDialog.setActionListener(new LostPasswordDialogListener(this));
        threeBtnDialog.show();
    }

    public void initViews() {
        this.countryCodeText = (TextView) findViewById(R.id.retrieve_countrycode);
        this.accountInput = (EditText) findViewById(R.id.retrieve_account);
        Button nextButton = (Button) findViewById(R.id.next_button);
        this.countryCodeText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        VellaniaUtils.showKeyboardDelayed(this.accountInput);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCountryCode && data != null) {
            String res = data.getStringExtra("selectedcode");
            // The whole picked entry is shown here; onClick cuts it down to the code later.
            this.countryCodeText.setText(res);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.retrieve_countrycode) {
            startActivityForResult(new Intent(this, SelectCountryCode.class), this.requestCountryCode);
        } else if (v.getId() == R.id.next_button) {
            this.countryCode = this.countryCodeText.getText().toString();
            // Keeps the text before the first space, e.g. "+44 United Kingdom" becomes "+44".
            this.countryCode = this.countryCode.split(" ")[0];
            this.phoneNumber = this.accountInput.getText().toString().trim();
            // Only an empty number is rejected; no length or format check is made before the
            // dialog.
            if (TextUtils.isEmpty(this.phoneNumber)) {
                ShowTips(VellaniaUtils.zero, R.string.forgotpassword_register_input_phonenumber);
            } else {
                showConfirmDialog();
            }
        } else {
            // Clicks on other views go to the base class handler.
            super.onClick(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.forgotpassword_title);
        SetMainView(R.layout.retrieve_password);
        initViews();
    }

    @Override
    public void onKeyBack() {
        super.onKeyBack();
        finish();
    }
}
