/*
 * Drives one reusable confirmation dialog for the personal-center screen. show fills in the tag,
 * body and button texts for a dialog type, remembers that type and displays the dialog. The
 * listener is registered on both buttons, so a click dismisses the dialog and reports the
 * remembered type to the callback as a cancel or a confirm. For the cache-cleaning type, the body
 * includes the current size of the picture cache folder.
 */
package com.ft.consult.upload;

import android.content.Context;
import android.os.Environment;
import android.view.View;

import com.ft.consult.R;
import com.ft.consult.widget.CustomerAlertDialog;

import java.io.File;

/**
 * 个人中心弹出框监听器
 */
public class CustomerAlertListener implements View.OnClickListener {
	private CustomerAlertDialog dialog;
	private AlertCallback callback;
	private Context context;
	/**
	 * Set by each show call and read in onClick, so the callback receives the type of the dialog
	 * shown last.
	 */
	private DialogType type;

	/** 弹出框类型 */
	public enum DialogType {
		/** 调用电话功能 */
		CALL, 
		/** 清理缓存 */
		CLEAN, 
		/** 退出登录 */
		EXIT, 
		/** 转在线/离线 */
		ONOFFLINE,
		/** 免费体验 */
		TRY;
	}

	/**
	 * 构造方法
	 */
	public CustomerAlertListener(Context context, AlertCallback callback) {
		this.context = context;
		this.callback = callback;
		// One dialog is created per listener and reused across show calls.
		this.dialog = new CustomerAlertDialog(context);
		// Button texts start empty and are filled in by show for each type.
		dialog.setCancelButton(this, "");
		dialog.setOkButton(this, "");
	}

	/**
	 * 计算图片缓存大小
	 */
	private String calculateCacheSize() {
		String cacheSize = "";
		// 获取缓存文件夹
		File cacheDir = new File(Environment.getExternalStorageDirectory() + "/ft/pic/");
		if (!cacheDir.exists()) {
			cacheSize = "0k";
		} else {
			long totalSize = 0;
			File[] files = cacheDir.listFiles();
			for (File f : files) {
				totalSize += f.length();
			}
			// For example, 5000 bytes gives 5000/1024 = 4, so "4K". 3,000,000 bytes gives
			// 3,000,000/1,048,576 = 2, so "2M". 3,000,000,000 bytes gives
			// (3,000,000,000/1024)/1,048,576 = 2, so "2G".
			if (totalSize < 1024) {
				cacheSize = "0K";
			} else if (totalSize < 1024 * 1024) {
				cacheSize = totalSize / 1024 + "K";
			} else {
				if (totalSize >= 1024 * 1024 * 1024) {
					cacheSize = (totalSize / 1024) / (1024 * 1024) + "G";
				} else {
					cacheSize = totalSize / (1024 * 1024) + "M";
				}
			}
		}
		return cacheSize;
	}

	public void show(DialogType type) {
		this.type = type;
		switch (type) {
		case CALL:
			// The tag line is cleared for every type except TRY, which is the only one that sets
			// it.
			dialog.setTagText(null);
			dialog.setBodyText(context.getString(R.string.centerfragment_phonenum));
			dialog.setCancelText(context.getString(R.string.centerfragment_cancel));
			dialog.setOkText(context.getString(R.string.centerfragment_call));
			break;
		case ONOFFLINE:
			dialog.setTagText(null);
			dialog.setBodyText(context.getString(R.string.centerfragment_onoffline_content));
			// For this type, cancel reads as going online and confirm as going offline, so callers
			// must map onCancel and onConfirm that way.
			dialog.setCancelText(context.getString(R.string.centerfragment_onoffline_online));
			dialog.setOkText(context.getString(R.string.centerfragment_onoffline_offline));
			break;
		case CLEAN:
			dialog.setTagText(null);
			// The size text, such as 4K, is substituted into the localized body string.
			dialog.setBodyText(String.format(context.getString(R.string.centerfragment_clean_content), calculateCacheSize()));
			dialog.setCancelText(context.getString(R.string.centerfragment_cancel));
			dialog.setOkText(context.getString(R.string.centerfragment_exit_ok));
			break;
		case EXIT:
			dialog.setTagText(null);
			dialog.setBodyText(context.getString(R.string.centerfragment_exit_content));
			dialog.setCancelText(context.getString(R.string.centerfragment_cancel));
			dialog.setOkText(context.getString(R.string.centerfragment_exit_ok));
			break;
		case TRY:
			dialog.setTagText(context.getString(R.string.centergragment_try_tag));
			dialog.setBodyText(context.getString(R.string.centerfragment_try_content));
			dialog.setCancelText(context.getString(R.string.centerfragment_try_turnoff));
			dialog.setOkText(context.getString(R.string.centerfragment_try_turnon));
			break;
		}
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		//关闭弹出框
		dialog.dismiss();
		// Clicks from any other view only dismiss the dialog.
		if (v.getId() == R.id.customer_alert_cannel) {
			callback.onCancel(type);
		} else if (v.getId() == R.id.customer_alert_ok) {
			callback.onConfirm(type);
		}
	}

	/** 弹出框回调接口 */
	public interface AlertCallback {
		/**
		 * 弹出框取消按钮被点击
		 */
		public void onCancel(DialogType type);

		/**
		 * 弹出框确定按钮被点击
		 */
		public void onConfirm(DialogType type);
	}
}
