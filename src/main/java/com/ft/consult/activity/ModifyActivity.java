/*
 * Lets the user change their password through two password fields, a checkbox that switches both
 * fields between masked and plain text, and a header text button that submits. Submitting trims
 * both inputs and checks that each is non-blank and passes InputValidator.isPassword. It then
 * sends the stored phone number with MD5 hashes of the old and new passwords through
 * consultManager.changePassword. On success the activity reports RESULT_OK to its caller and
 * closes; on failure it shows the server message and stays open.
 */
package com.ft.consult.activity;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;

import com.ft.consult.R;
import com.ft.consult.api.ConsultHttpClient;
import com.ft.consult.response.SimpleResult;
import com.ft.consult.upload.InputValidator;
import com.ft.consult.upload.Md5Util;
import com.ft.consult.upload.TextFormatUtils;
import com.ft.consult.upload.ToastUtils;
import com.ft.consult.widget.AllHeadView;

public class ModifyActivity extends BaseActivity implements OnCheckedChangeListener {
    private AllHeadView headView;
    private EditText oldPasswordView, newPasswordView;
    private CheckBox showPasswordBox;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_modify);
    }

    @Override
    public void initParams(Bundle saveState) {
    }

    @Override
    public void initViews() {
        this.headView = (AllHeadView) this.findViewById(R.id.modify_head);
        this.oldPasswordView = (EditText) this.findViewById(R.id.modify_oldpsd);
        this.newPasswordView = (EditText) this.findViewById(R.id.modify_newpsd);
        this.showPasswordBox = (CheckBox) this.findViewById(R.id.modify_showpsd_box);
    }

    @Override
    public void initContent() {
        this.headView.setContent(this.getString(R.string.modify_head));
        this.headView.showRightText(this.getString(R.string.modify_head_right));

        this.showPasswordBox.setOnCheckedChangeListener(this);
    }

    /**
     * Both fields always get the same transformation, so they are shown or masked together:
     * HideReturnsTransformationMethod leaves the characters readable, and
     * PasswordTransformationMethod masks them.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.oldPasswordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            this.newPasswordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            this.oldPasswordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
            this.newPasswordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        // postInvalidate queues a redraw, so the changed transformation appears without waiting
        // for other input.
        this.oldPasswordView.postInvalidate();
        this.newPasswordView.postInvalidate();
    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.widget_allhead_backbtn:
                this.finish();
                break;
            // The header's right text button, which initContent labels with modify_head_right, is
            // the submit action.
            case R.id.widget_allhead_right_textbtn:
                this.hideKeyboard();
                this.changePassword();
                break;
        }
    }

    private void changePassword() {
        String oldPassword = this.oldPasswordView.getText().toString().trim();
        String newPassword = this.newPasswordView.getText().toString().trim();

        // The checks run in a fixed order and stop at the first failure. A blank old password is
        // reported even when the new one is also blank or malformed, so each tap shows at most one
        // toast.
        if (TextFormatUtils.isBlank(oldPassword)) {
            ToastUtils.show(this.getString(R.string.error_no_oldpsd));
            return;
        }

        if (TextFormatUtils.isBlank(newPassword)) {
            ToastUtils.show(this.getString(R.string.error_no_newpsd));
            return;
        }

        // Both values must pass the same format rule, and one shared message covers either one
        // failing.
        if (!InputValidator.isPassword(oldPassword) || !InputValidator.isPassword(newPassword)) {
            ToastUtils.show(this.getString(R.string.error_not_psd));
            return;
        }


        this.showLoading(this.getString(R.string.loading_modify));
        // Only MD5 hashes of the trimmed passwords are sent, together with the phone number stored
        // under consultphone.
        this.apiClient.requestWithErrorToast(this.consultManager.changePassword(this.prefs.getString("consultphone"),
                Md5Util.md5(oldPassword), Md5Util.md5(newPassword)), new ConsultHttpClient.ResultCallback<SimpleResult>() {
            @Override
            public void onResult(SimpleResult result) {
                // The loading dialog is dismissed before the result is inspected, so it closes
                // even when the result is null.
                ModifyActivity.this.dismissLoading();
                // A null result only closes the loading dialog; no toast is shown and the screen
                // stays open.
                if (result != null) {
                    if (result.success) {
                        // RESULT_OK is set before finish so that the calling activity receives it.
                        ModifyActivity.this.setResult(RESULT_OK);
                        ToastUtils.show(ModifyActivity.this.getString(R.string.success_modify));
                        ModifyActivity.this.finish();
                    } else {
                        ToastUtils.show(result.msg);
                    }
                }
            }
        });
    }
}
