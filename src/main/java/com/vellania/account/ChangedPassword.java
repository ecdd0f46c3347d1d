/*
 * Lets the signed-in user change their password. A single text watcher is attached to all three
 * fields, and updateSubmitState enables submit only when every field is filled, the new password
 * differs from the old one and the confirmation matches. Submitting shows a loading dialog and
 * calls AccountManager.changePassword with ChangePasswordCallback. HandleMessage turns the message
 * codes into a tip, an inline error, or a finished screen whose RESULT_OK intent carries
 * changedok=true.
 */
package com.vellania.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.core.VellaniaActivity;
import com.vellania.util.VellaniaUtils;

public class ChangedPassword extends VellaniaActivity {
    EditText confirmPasswordInput = null;
    TextView accountLabel = null;
    View contentView = null;
    TextView errorText = null;
    EditText newPasswordInput = null;
    EditText oldPasswordInput = null;
    TextWatcher passwordWatcher = new PasswordTextWatcher(this);
    Button submitButton = null;
    Account userInfo = null;
    /**
     * Message codes 1 to 4 checked by HandleMessage; the msgFailed and msgWarn branches cast
     * msg.obj to a String for the tip.
     */
    private int msgWarn = 1;
    int msgSuccess = 2;
    int msgFailed = 3;
    int msgMismatch = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = LayoutInflater.from(this).inflate(R.layout.changed_password, null);
        accountLabel = (TextView) contentView.findViewById(R.id.account_label);
        errorText = (TextView) contentView.findViewById(R.id.errortext);

        oldPasswordInput = (EditText) contentView.findViewById(R.id.old_password);
        newPasswordInput = (EditText) contentView.findViewById(R.id.password1);
        confirmPasswordInput = (EditText) contentView.findViewById(R.id.password2);
        submitButton = (Button) contentView.findViewById(R.id.modify);
        // The result of loadAccount is dereferenced right away, so a saved account must exist when
        // this screen opens.
        userInfo = AccountManager2.getInstance(this).loadAccount();

        StringBuilder account = new StringBuilder();
        account.append(getString(R.string.login_account_label)).append(userInfo.accountId);
        accountLabel.setText(account.toString());

        oldPasswordInput.addTextChangedListener(passwordWatcher);
        confirmPasswordInput.addTextChangedListener(passwordWatcher);
        newPasswordInput.addTextChangedListener(passwordWatcher);

        errorText.setVisibility(View.GONE);
        submitButton.setOnClickListener(this);
        // Submit starts disabled until updateSubmitState finds valid input.
        submitButton.setEnabled(false);

        SetMainView(contentView);
        setActionBarTitle(R.string.login_changepassword_name);
    }

    @Override
    public void HandleMessage(Message msg) {
        super.HandleMessage(msg);

        if (msg.what == msgSuccess) {
            HideLoadingDialog();
            ShowTips(VellaniaUtils.one, R.string.login_changepassword_succeed);
            Intent outIntent = new Intent();
            outIntent.putExtra("changedok", true);
            // The changedok extra and RESULT_OK tell the caller that the change succeeded before
            // this screen exits.
            setResult(RESULT_OK, outIntent);
            Exit();
        } else if (msg.what == msgFailed) {
            ShowTips(VellaniaUtils.one, (String) msg.obj);
            HideLoadingDialog();
        } else if (msg.what == msgMismatch) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(R.string.login_changepassword_passwordnotmatch);
            HideLoadingDialog();
        } else if (msg.what == msgWarn) {
            // Warnings only show a tip and leave the loading dialog up.
            ShowTips(VellaniaUtils.one, (String) msg.obj);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The soft keyboard is hidden for every click, before the view id is checked.
        clearInputs();
        if (v.getId() == R.id.modify) {
            ShowLoadingDialog(getString(R.string.login_changepassword_committing), true);
            String old = oldPasswordInput.getText().toString();
            String newPassword = newPasswordInput.getText().toString();
            AccountManager.getInstance().changePassword(this, old, newPassword, new ChangePasswordCallback(this));
        }
    }

    @Override
    public void onKeyBack() {
        super.onKeyBack();
        Exit();
    }

    // Validates the three password fields and toggles the submit button and error text.
    final void updateSubmitState() {
        String strOldPW = oldPasswordInput.getText().toString();
        String strNewPW = newPasswordInput.getText().toString();
        String strConfirmPW = confirmPasswordInput.getText().toString();
        // Any empty field disables submit and hides the error, so a partly filled form shows no
        // message.
        if (strOldPW.length() == 0 || strNewPW.length() == 0 || strConfirmPW.length() == 0) {
            if (submitButton.isEnabled()) {
                submitButton.setEnabled(false);
            }
            errorText.setVisibility(View.GONE);
        } else {
            // Reusing the old password is refused with its own error, e.g. old "abc12" and new
            // "abc12".
            if (strOldPW.length() > 0 && strOldPW.equals(strNewPW)) {
                if (submitButton.isEnabled()) {
                    submitButton.setEnabled(false);
                }
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(R.string.login_register_input_oldnpassword_equal);
                return;
            } else if (strOldPW.length() > 0 && strNewPW.length() > 0) {
                // A confirmation at least as long as the new password but different can no longer
                // match by typing more, so the error shows; new "abcd" with confirm "abce" fails
                // here.
                if (strNewPW.length() <= strConfirmPW.length() && !strNewPW.equals(strConfirmPW)) {
                    if (submitButton.isEnabled()) {
                        submitButton.setEnabled(false);
                    }
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(R.string.login_register_input_password_unequal);
                } else if (strNewPW.length() != strConfirmPW.length()) {
                    if (submitButton.isEnabled()) {
                        submitButton.setEnabled(false);
                    }
                    errorText.setVisibility(View.GONE);
                } else if (strNewPW.length() == strConfirmPW.length() && strNewPW.equals(strConfirmPW)) {
                    if (!submitButton.isEnabled()) {
                        submitButton.setEnabled(true);
                    }
                    errorText.setVisibility(View.GONE);
                }
                return;
            } else if (strNewPW.length() > 0 && strNewPW.length() == strConfirmPW.length() && strNewPW.equals(strConfirmPW)) {
                if (!submitButton.isEnabled()) {
                    submitButton.setEnabled(true);
                }
                errorText.setVisibility(View.GONE);
                return;
            } else if (submitButton.isEnabled()) {
                submitButton.setEnabled(false);
                errorText.setVisibility(View.GONE);
                return;
            } else {
                errorText.setVisibility(View.GONE);
                return;
            }
        }
    }

    private void clearInputs() {
        VellaniaUtils.hideSoftInput(confirmPasswordInput);
        VellaniaUtils.hideSoftInput(newPasswordInput);
        VellaniaUtils.hideSoftInput(oldPasswordInput);
    }
}
