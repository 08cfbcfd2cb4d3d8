/*
 * Common base for the app's screens. onCreate registers the activity with the application, fetches
 * the shared HTTP client, API and preference singletons, and calls initLayout, initParams,
 * initViews and initContent in that order. Clicks are forwarded to onClickEvent, and
 * one lazily built LoadingDialog is shared by the show and dismiss helpers. onStart sends every
 * screen except login, splash, forget and XieYi to the login screen while the stored consultid is
 * -1.
 */
package com.ft.consult.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.ft.consult.api.ConsultApi;
import com.ft.consult.api.ConsultHttpClient;
import com.ft.consult.application.ConsultApplication;
import com.ft.consult.chat.ChatNotifier;
import com.ft.consult.prefs.AppPreferences;
import com.ft.consult.widget.LoadingDialog;

public abstract class BaseActivity extends FragmentActivity implements
		DialogInterface.OnCancelListener, View.OnClickListener {

	protected ConsultApplication app;
	protected ConsultHttpClient apiClient;
	protected ConsultApi consultManager;

	protected LoadingDialog loadingDialog;
	protected InputMethodManager inputMethodManager;
	protected AppPreferences prefs;

	public abstract void initLayout();

	public abstract void initParams(Bundle bundle);

	public abstract void initViews();

	public abstract void initContent();// 只会调一次

	public abstract void onClickEvent(View v);

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onClick(View v) {
		onClickEvent(v);
	}

	/**
	 * Creates the shared dialog on first use and reuses it afterwards, setting cancelable on every
	 * call because showLoadingNotCancelable may have cleared it.
	 */
	public void showLoading(String msg) {
		if (isFinishing()) {
			return;
		}
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setOnCancelListener(this);
		}
		loadingDialog.setCancelable(true);
		loadingDialog.showMessage(msg);

	}

	/**
	 * Same shared dialog as showLoading, but the user cannot close it, so dismissLoading must be
	 * called.
	 */
	public void showLoadingNotCancelable(String msg) {
		if (isFinishing()) {
			return;
		}
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setOnCancelListener(this);
		}
		loadingDialog.setCancelable(false);
		loadingDialog.showMessage(msg);

	}

	public int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public void dismissLoading() {
		// Nothing to dismiss if no loading call has built the dialog yet.
		if (loadingDialog == null || isFinishing()) {
			return;
		}
		loadingDialog.dismissDialog();
	}

	public void hideKeyboard() {
		// Hides the keyboard only when the window's soft-input mode differs from the hidden state
		// and some view holds focus, since the window token comes from that view.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			// 不是隐藏状态
			if (getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (ConsultApplication) getApplication();
		// Paired with removeActivity in onDestroy.
		app.addActivity(this);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		apiClient = ConsultHttpClient.getInstance();
		consultManager = ConsultApi.getInstance();
		prefs = AppPreferences.getInstance();

		// The init hooks run on every create; a restored activity gets its saved state in initParams.
		initLayout();
		initParams(savedInstanceState);
		initViews();
		initContent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.removeActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Showing either of these screens clears pending chat notifications.
		if (this instanceof MainActivity || this instanceof ChatActivity) {
			ChatNotifier.getInstance().cancelNotifications();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Every screen other than these entry screens needs a stored consultid; -1 redirects to
		// login with a "logout" extra.
		if (prefs.getInt("consultid") != -1
				|| this instanceof LoginActivity // 登陆界面
				|| this instanceof SplashActivity// 启动界面
				|| this instanceof ForgetActivity // 忘记密码界面
				|| this instanceof XieYiActivity) {
			return;
		}
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("logout", "");
		// CLEAR_TOP with SINGLE_TOP reuses an existing LoginActivity on the back stack and
		// finishes the screens above it instead of stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		// 从堆栈调用登陆界面
	}
}
