/*
 * Wraps a Dialog styled custom_dialog around the widget_custom_dialog layout at four-fifths of the
 * screen width, with setters for the title, body, tag and two buttons. The dialog is built in the
 * constructor, so the setters can run before show(). Title and button setters also reveal their
 * view and a divider, and setBodyText hides the progress bar as it shows the body. The context
 * must be an Activity, because getScreenWidth casts it.
 */
package com.ft.consult.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ft.consult.R;

public class CustomerAlertDialog {
	private Context context;
	private Dialog dialog;
	private TextView titleView;
	private TextView bodyView;
	private TextView tagView;
	private Button cancelButton;
	private Button okButton;
	private View titleLine, bodyLine;
	private ProgressBar progressBar;
	private View btnLayoutLine;
	private LinearLayout btnLayout;

	public CustomerAlertDialog(Context context) {
		this.context = context;
		buildDialog();
	}

	private void buildDialog() {
		dialog = new Dialog(context, R.style.custom_dialog);
		// 加载布局
		View contentView = LayoutInflater.from(context).inflate(R.layout.widget_custom_dialog, null);
		// 定义宽高
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getScreenWidth() * 4 / 5, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(contentView, layoutParams);
		// 获取控件
		this.titleView = (TextView) contentView.findViewById(R.id.customer_alert_title);
		this.tagView = (TextView) contentView.findViewById(R.id.customer_alert_righttag);
		this.bodyView = (TextView) contentView.findViewById(R.id.customer_alert_body);
		this.cancelButton = (Button) contentView.findViewById(R.id.customer_alert_cannel);
		this.okButton = (Button) contentView.findViewById(R.id.customer_alert_ok);
		this.titleLine = contentView.findViewById(R.id.customer_alert_titleline);
		this.progressBar = (ProgressBar) contentView.findViewById(R.id.customer_alert_bar);
		this.bodyLine = contentView.findViewById(R.id.customer_alert_line);
		this.btnLayout = (LinearLayout) contentView.findViewById(R.id.customer_btnlayout);
		this.btnLayoutLine = contentView.findViewById(R.id.customer_btnlayout_line);
		// Taps outside the dialog are ignored by default.
		dialog.setCanceledOnTouchOutside(false);
	}

	public void show() {
		dialog.show();
	}

	public void setCancelButton(View.OnClickListener listener, String text) {
		// Button and body text pass through Html.fromHtml, so markup is rendered and characters
		// such as '<' and '&' are parsed as HTML.
		cancelButton.setText(Html.fromHtml(text));
		cancelButton.setOnClickListener(listener);
		// Only the cancel setter reveals bodyLine; setOkButton does not.
		bodyLine.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.VISIBLE);
	}

	public void setTitle(String title) {
		this.titleView.setText(title);
		titleLine.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
	}

	public void setCancelable(boolean isCancel) {
		dialog.setCancelable(isCancel);
	}

	public void dismiss() {
		if (null != dialog) {
			dialog.dismiss();
		}
	}

	public void setOkButton(View.OnClickListener listener, String text) {
		okButton.setText(Html.fromHtml(text));
		okButton.setOnClickListener(listener);
		okButton.setVisibility(View.VISIBLE);
	}

	public void setBodyText(String body) {
		progressBar.setVisibility(View.GONE);
		bodyView.setVisibility(View.VISIBLE);
		bodyView.setText(Html.fromHtml(body));
	}

	public void setCanceledOnTouchOutside(boolean isTouchOutside) {
		dialog.setCanceledOnTouchOutside(isTouchOutside);
	}

	public void hideButtons() {
		// Removes the button row and its divider together.
		btnLayout.setVisibility(View.GONE);
		btnLayoutLine.setVisibility(View.GONE);
	}

	public void setOkText(String content) {
		okButton.setText(Html.fromHtml(content));
	}

	public int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public void setCancelText(String text) {
		cancelButton.setText(Html.fromHtml(text));
	}

	public void setTagText(String text) {
		// A null or empty tag hides the tag view instead of showing blank text.
		if (TextUtils.isEmpty(text)) {
			tagView.setVisibility(View.GONE);
		} else {
			tagView.setVisibility(View.VISIBLE);
			tagView.setText(text);
		}
	}
}
