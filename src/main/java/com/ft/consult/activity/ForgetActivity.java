/*
 * Resets a forgotten password by phone number. A get-code button requests a reset code and starts
 * a 60-second CodeCountDownTimer that disables the button and shows the remaining seconds. The
 * header's right button validates the phone, code and password and sends the MD5 hash of the
 * password with the phone and code. The codeTimer field acts as the "countdown running" flag
 * shared by requestCode, its callback, the timer's onFinish and onDestroy.
 */
package com.ft.consult.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ft.consult.R;
import com.ft.consult.api.ConsultHttpClient;
import com.ft.consult.response.SimpleResult;
import com.ft.consult.upload.InputValidator;
import com.ft.consult.upload.Md5Util;
import com.ft.consult.upload.TextFormatUtils;
import com.ft.consult.upload.ToastUtils;
import com.ft.consult.widget.AllHeadView;

/**
 * 类名称：ForgetActivity 类描述：忘记密码
 */
public class ForgetActivity extends BaseActivity {

	private EditText phoneInput;

	private EditText psdInput;

	private EditText codeInput;

	private AllHeadView headView;

	/**
	 * Non-null exactly while a countdown is active. It is cleared when the countdown finishes or
	 * when the code request fails.
	 */
	private CodeCountDownTimer codeTimer;

	private Button getCodeButton;

	/**
	 * 点击获取验证码
	 */
	private void requestCode() {
		// 获取手机号码
		String phone = phoneInput.getText().toString().trim();
		// The phone must be present and well-formed before the timer starts, so a bad number never
		// locks the button.
		if (TextFormatUtils.isBlank(phone)) {
			ToastUtils.show(getString(R.string.error_no_phone));
			return;
		}
		if (!InputValidator.isPhone(phone)) {
			ToastUtils.show(getString(R.string.error_not_phone));
			return;
		}
		// The timer starts before the request is sent, so the button is disabled while the request
		// is in flight. The null check keeps a second timer from being created while one runs.
		if (codeTimer == null) {
			// 60000 ms in total with a tick every 1000 ms, so the label counts down roughly from
			// 60 to 1 before onFinish restores the button.
			codeTimer = new CodeCountDownTimer(60000, 1000);
			codeTimer.start();
			getCodeButton.setEnabled(false);
			getCodeButton.setBackgroundResource(R.drawable.timer_bg);
		}
		apiClient.requestWithErrorToast(consultManager.requestResetCode(phone),
				new ConsultHttpClient.ResultCallback<SimpleResult>() {

					@Override
					public void onResult(SimpleResult result) {
						// Success changes nothing, so the countdown keeps running. A null result
						// also leaves the timer running.
						if (result != null) {
							if (!result.success) {
								// On failure the countdown is cancelled and the button restored at
								// once, so the user can ask for a new code without waiting out the
								// 60 seconds.
								if (codeTimer != null) {
									codeTimer.cancel();
									codeTimer = null;
									getCodeButton.setEnabled(true);
									getCodeButton.setText(getString(R.string.forget_btn_code));
									getCodeButton.setBackgroundResource(R.drawable.getcode_bg);
								}
								ToastUtils.show(result.msg);
							}
						}
					}
				});
	}

	/**
	 * 提交验证码
	 */
	private void submitReset() {
		// 1.获取电话号码
		String phone = phoneInput.getText().toString().trim();
		// 2.获取验证码
		String code = codeInput.getText().toString().trim();
		// 3.获取密码
		String psd = psdInput.getText().toString().trim();
		// 4.填写信息格式校验
		if (TextFormatUtils.isBlank(phone)) {
			ToastUtils.show(getString(R.string.error_no_phone));
			return;
		}
		if (TextFormatUtils.isBlank(code)) {
			ToastUtils.show(getString(R.string.error_no_code));
			return;
		}
		if (TextFormatUtils.isBlank(psd)) {
			ToastUtils.show(getString(R.string.error_no_psd));
			return;
		}
		// All blank checks run before the format checks, so an empty field reports "missing"
		// rather than "invalid".
		if (!InputValidator.isPhone(phone)) {
			ToastUtils.show(getString(R.string.error_not_phone));
			return;
		}
		if (!InputValidator.isPassword(psd)) {
			ToastUtils.show(getString(R.string.error_not_psd));
			return;
		}
		// Only the Md5Util hash of the password goes into the request, and the plain text is never
		// passed on.
		showLoading(getString(R.string.loading_forget));
		// 5.进行服务器请求操作
		apiClient.requestWithErrorToast(
				consultManager.resetPassword(phone, code, Md5Util.md5(psd)),
				new ConsultHttpClient.ResultCallback<SimpleResult>() {

					@Override
					public void onResult(SimpleResult result) {
						dismissLoading();
						if (result != null) {
							if (result.success) {
								// 重置成功
								ToastUtils.show(getString(R.string.success_forget));
								finish();
							} else {
								ToastUtils.show(result.msg);
							}
						}
					}
				});
	}

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_forget);
	}

	@Override
	public void initParams(Bundle bundle) {

	}

	@Override
	public void initViews() {
		this.headView = (AllHeadView) findViewById(R.id.forget_head);
		this.phoneInput = (EditText) findViewById(R.id.forget_phone);
		this.psdInput = (EditText) findViewById(R.id.forget_psd);
		this.codeInput = (EditText) findViewById(R.id.forget_code);
		this.getCodeButton = (Button) findViewById(R.id.forget_getcode);
	}

	@Override
	public void initContent() {
		this.headView.setContent(getString(R.string.forget_head));
		// The header's right text button is the submit action that onClickEvent sends to
		// submitReset.
		this.headView.showRightText(getString(R.string.forget_commit));
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.forget_getcode:
			requestCode();
			break;
		case R.id.widget_allhead_backbtn:
			finish();
			break;
		case R.id.widget_allhead_right_textbtn:
			hideKeyboard();
			submitReset();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks and onFinish calls, which would otherwise keep changing
		// getCodeButton after the screen is gone.
		if (codeTimer != null) {
			codeTimer.cancel();
		}
	}

	/**
	 * An inner class, so its callbacks can update getCodeButton and clear the outer codeTimer
	 * field directly.
	 */
	private class CodeCountDownTimer extends CountDownTimer {

		public CodeCountDownTimer(long duration, long tick) {
			super(duration, tick);
		}

		@Override
		public void onFinish() {
			getCodeButton.setEnabled(true);
			getCodeButton.setText(getString(R.string.forget_btn_code));
			getCodeButton.setBackgroundResource(R.drawable.getcode_bg);
			codeTimer = null;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left. For example, 42300 ms remaining gives 42300 / 1000 = 42 in
			// the formatted label.
			getCodeButton.setText(String.format(
					getString(R.string.forget_getcode_time), millisUntilFinished / 1000));
		}
	}

}
