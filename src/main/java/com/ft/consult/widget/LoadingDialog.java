/*
 * Shows a ProgressDialog whose content is a custom widget_loadingdialog view with a message line.
 * showMessage updates the open dialog's text or shows the dialog, and dismissDialog closes it.
 * Both skip showing or dismissing once the Activity is finishing, and the context must be an
 * Activity for those casts.
 */
package com.ft.consult.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ft.consult.R;

public class LoadingDialog {
	private Context context;
	private TextView messageView;
	private ProgressDialog progressDialog;
	private View contentView;
	private boolean contentAttached;

	public LoadingDialog(Context context) {
		this.context = context;
		initDialog();
	}

	private void initDialog() {
		this.contentView = LayoutInflater.from(context).inflate(R.layout.widget_loadingdialog, null);
		messageView = (TextView) this.contentView.findViewById(R.id.loadingdialog_msgview);
		// Alpha 120 out of 255 leaves the view's background about half transparent.
		this.contentView.getBackground().setAlpha(120);
		progressDialog = new ProgressDialog(context);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	public void dismissDialog() {
		if (null != progressDialog && !((Activity) context).isFinishing() && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		progressDialog.setOnCancelListener(listener);
	}

	public void showMessage(String message) {
		if (progressDialog.isShowing()) {
			messageView.setText(message);
		} else {
			if (!((Activity) context).isFinishing()) {
				messageView.setText(message);
				progressDialog.show();
				// 内容视图只在第一次显示后设置
				if (!contentAttached) {
					progressDialog.setContentView(contentView);
					contentAttached = true;
				}
			}
		}
	}

	public void setCancelable(boolean isCancelable) {
		progressDialog.setCancelable(isCancelable);
	}
}
