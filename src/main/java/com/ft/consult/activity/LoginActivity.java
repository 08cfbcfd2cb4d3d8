/*
 * Logs a consultant in with phone and password, then logs into Easemob chat through HXManager.
 * Only after both succeed does it save the profile to prefs and open MainActivity. doLogin
 * validates the input and calls the server. A success with status 1 stores the chat credentials in
 * prefs and calls loginEasemob, which on success calls saveLoginInfo. Any other status shows a tip
 * dialog, and the back key stops HXService and ends the process.
 */
package com.ft.consult.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.easemob.EMCallBack;
import com.ft.consult.R;
import com.ft.consult.api.ConsultHttpClient;
import com.ft.consult.response.LoginResult;
import com.ft.consult.application.ConsultApplication;
import com.ft.consult.chat.HXManager;
import com.ft.consult.chat.HXService;
import com.ft.consult.prefs.AppPreferences;
import com.ft.consult.upload.InputValidator;
import com.ft.consult.upload.Md5Util;
import com.ft.consult.upload.TextFormatUtils;
import com.ft.consult.upload.ToastUtils;
import com.ft.consult.widget.CustomerAlertDialog;

public class LoginActivity extends BaseActivity {

	private EditText phoneInput;

	private EditText psdInput;

	private CheckBox agreeBox;

	private HXManager hxManager;

	private CustomerAlertDialog tipDialog;

	/**
	 * Both outcomes switch to the UI thread with runOnUiThread before touching the loading dialog,
	 * toasts or activities. The loading dialog from doLogin stays up until one of them runs.
	 */
	private void loginEasemob(final LoginResult result) {
		hxManager.login(new EMCallBack() {

			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Order matters: the chat data is loaded and the profile is saved before
						// MainActivity starts, and this screen then finishes.
						dismissLoading();
						hxManager.loadData();
						saveLoginInfo(result);
						startActivity(new Intent(LoginActivity.this,
								MainActivity.class));
						finish();
					}
				});
			}

			@Override
			public void onProgress(int arg0, String arg1) {
			}

			@Override
			public void onError(int code, String message) {
				Log.d("test", code + "  " + message);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						dismissLoading();
						ToastUtils.show(getString(R.string.error_login_faile));
					}
				});
			}
		});
	}

	/**
	 * 保存登录信息
	 * 
	 * @param result
	 */
	private void saveLoginInfo(LoginResult result) {
		// Only a status of 1 writes anything, and the editor's changes are applied together by the
		// commit below.
		if (result.status == 1) {
			AppPreferences ap = AppPreferences.getInstance();
			String phone = result.mobile;
			SharedPreferences.Editor e = ap.getPreferences().edit();
			e.putString("consultphone", phone);
			e.putInt("consultid", result.userId);
			// Masks the middle of the number, keeping the first 3 characters and everything from
			// index 7 on. For example, "13812345678" becomes "138****5678". The mobile value needs
			// at least 7 characters here.
			e.putString("HX_nickname", phone.substring(0, 3) + "****"
					+ phone.substring(7,phone.length()));
			e.putString("consultname", result.doctorName);
			e.putString("consultlogo", result.logo);
			// commit writes synchronously, so MainActivity, started right after this returns,
			// already sees "consultid" and the other values.
			e.commit();
		}
	}

	/**
	 * 登陆
	 */
	private void doLogin() {
		// 1.获取电话
		String phone = phoneInput.getText().toString().trim();
		// 2.获取密码
		final String psd = psdInput.getText().toString().trim();

		// 3.信息填写格式判断
		if (TextFormatUtils.isBlank(phone)) {
			ToastUtils.show(getString(R.string.error_no_phone));
			return;
		}
		if (TextFormatUtils.isBlank(psd)) {
			ToastUtils.show(getString(R.string.error_no_psd));
			return;
		}
		if (!InputValidator.isPhone(phone)) {
			ToastUtils.show(getString(R.string.error_not_phone));
			return;
		}
		if (!InputValidator.isPassword(psd)) {
			ToastUtils.show(getString(R.string.error_not_psd));
			return;
		}
		// The agreement box is checked last, after every field check has passed.
		if (!agreeBox.isChecked()) {
			ToastUtils.show(getString(R.string.error_notread_xy));
			return;
		}

		// 4.请求服务器
		showLoading(getString(R.string.loading_login));
		// On the status-1 path the loading dialog is left open for the chat login, and every other
		// branch dismisses it here.
		apiClient.requestWithErrorToast(
				consultManager.login(phone, Md5Util.md5(psd)),
				new ConsultHttpClient.ResultCallback<LoginResult>() {

					@Override
					public void onResult(LoginResult result) {
						if (result != null) {
							if (result.success) {
								if (result.status == 1) {
									// The chat id and password go into prefs before the chat login
									// starts, and nothing here removes them if that login fails.
									prefs.put("HX_userid", result.huanxinId);
									prefs.put("HX_password", "HX_PASSWORD_PLACEHOLDER");
									// 登陆环信
									loginEasemob(result);
								} else {
									dismissLoading();
									// 显示不是咨询方
									showLoginError();
								}
							} else {
								dismissLoading();
								ToastUtils.show(result.msg);
							}
						} else {
							dismissLoading();
						}
					}
				});
	}

	private void showLoginError() {
		// The dialog is built once and then reused on later status failures.
		if (tipDialog == null) {
			tipDialog = new CustomerAlertDialog(this);
			tipDialog.setBodyText(getString(R.string.error_login_status));
			tipDialog.hideButtons();
			tipDialog.setCancelable(true);
			tipDialog.setCanceledOnTouchOutside(true);
		}
		tipDialog.show();
	}

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_login);
	}

	@Override
	public void initParams(Bundle bundle) {
		hxManager = HXManager.getInstance(this);
	}

	@Override
	public void initViews() {
		phoneInput = (EditText) findViewById(R.id.login_phone);
		psdInput = (EditText) findViewById(R.id.login_psd);
		agreeBox = (CheckBox) findViewById(R.id.login_hasread_box);
	}

	@Override
	public void initContent() {
		// Pre-fills the phone number that saveLoginInfo stored on the last successful login.
		if (prefs.getString("consultphone") != null) {
			phoneInput.setText(prefs.getString("consultphone"));
		}
		((ConsultApplication) getApplication()).finishOthers(LoginActivity.this);
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.login_xieyi:
			startActivity(new Intent(this,XieYiActivity.class));
			break;

		case R.id.login_signin:
			hideKeyboard();
			doLogin();
			break;

		case R.id.login_forget:
			startActivity(new Intent(this, ForgetActivity.class));
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key stops the chat service, finishes every tracked activity and then ends
			// the process with System.exit. Returning true consumes the key.
			stopService(new Intent(this,HXService.class));
			((ConsultApplication) getApplication()).finishAll();
			System.exit(0);
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
}
