/*
 * Loads the consultant's current consult fields and brief for the consult id stored in prefs,
 * shows them in a grid and a text box, and sends the edited selection back. initContent starts the
 * load. On success its callback creates fieldAdapter, fills the grid and reveals the layout and
 * the header's right text button. onClickEvent routes that button to commitConsultInfo, which
 * reads the selection from fieldAdapter and so depends on a load having succeeded first.
 */
package com.ft.consult.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ft.consult.R;
import com.ft.consult.adapter.FieldGridAdapter;
import com.ft.consult.api.ConsultHttpClient;
import com.ft.consult.response.ConsultInfoResult;
import com.ft.consult.response.SimpleResult;
import com.ft.consult.upload.TextFormatUtils;
import com.ft.consult.upload.ToastUtils;
import com.ft.consult.widget.AllHeadView;

import java.util.Iterator;

/**
 * 类名称：ConsultInfoActivity 类描述：咨询类型、方向
 */
public class ConsultInfoActivity extends BaseActivity {

	/**
	 * 标题类
	 */
	private AllHeadView headView;

	/**
	 * 咨询信息布局
	 */
	private LinearLayout infoLayout;

	/**
	 * 咨询领域标签列表
	 */
	private GridView fieldGrid;

	/**
	 * 输入病情简介框
	 */
	private EditText briefInput;

	/**
	 * 标签列表适配器
	 */
	private FieldGridAdapter fieldAdapter;

	/**
	 * 获取咨询方向
	 */
	private void loadConsultInfo() {
		showLoading(getString(R.string.loading_consultinfo));
		// The same "consultid" pref key, written by the login screen, identifies the consultant
		// both here and in commitConsultInfo.
		apiClient.requestWithErrorToast(consultManager.getConsultInfo(prefs.getInt("consultid")),
				new ConsultHttpClient.ResultCallback<ConsultInfoResult>() {

					@Override
					public void onResult(ConsultInfoResult result) {
						dismissLoading();
						// A null result only dismisses the loading dialog, so the layout stays as
						// it was and no adapter is created.
						if (result != null) {
							// The header's right text is shown in the same step that creates
							// fieldAdapter, the adapter that commitConsultInfo reads.
							if (result.success) {
								// 获取成功
								headView.showRightText(getString(R.string.consultinfo_head_right));
								infoLayout.setVisibility(View.VISIBLE);
								fieldAdapter = new FieldGridAdapter(
										ConsultInfoActivity.this, result.types);
								fieldGrid.setAdapter(fieldAdapter);
								// The input is only overwritten when the server brief has text, so
								// a blank or null brief leaves whatever the box already holds.
								if (TextFormatUtils.isNotBlank(result.brief)) {
									briefInput.setText(result.brief);
								}
							} else {
								ToastUtils.show(getString(R.string.error_no_consultinfo));
							}
						}
					}
				});
	}

	/**
	 * 提交话题领域
	 */
	private void commitConsultInfo() {
		String brief = briefInput.getText().toString();
		// The brief is checked before the field selection, and each failed check shows its own
		// toast and returns before any request is made.
		if (TextFormatUtils.isBlank(brief)) {
			ToastUtils.show(getString(R.string.error_no_brief));
			return;
		}
		// 获取所选项目
		if (fieldAdapter.getSelectedIds().size() == 0) {
			ToastUtils.show(getString(R.string.error_no_fields));
			return;
		}
		// The size check above guarantees at least one id, so the buffer always ends in a comma
		// that the substring below can strip.
		StringBuffer buffer = new StringBuffer();
		Iterator<Integer> iterator = fieldAdapter.getSelectedIds().iterator();
		while (iterator.hasNext()) {
			Integer item = iterator.next();
			buffer.append(item).append(",");
		}
		// Drops the trailing comma. For example, selected ids 3 and 7 build "3,7," and this gives
		// "3,7".
		String fieldIds = buffer.substring(0, buffer.length() - 1);
		showLoading(getString(R.string.loading_commit));
		apiClient.requestWithErrorToast(
				consultManager.modifyConsultInfo(prefs.getInt("consultid"), fieldIds, brief),
				new ConsultHttpClient.ResultCallback<SimpleResult>() {

					@Override
					public void onResult(SimpleResult result) {
						dismissLoading();
						if (result != null) {
							if (result.success) {
								// 修改成功
								ToastUtils.show(getString(R.string.success_modifyinfo));
								// The screen closes only on success, so after a failed save the
								// user keeps their input and can retry.
								finish();
							} else {
								ToastUtils.show(getString(R.string.error_no_modifyinfo));
							}
						}
					}
				});
	}

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_consultinfo);
	}

	@Override
	public void initParams(Bundle bundle) {
	}

	@Override
	public void initViews() {
		headView = (AllHeadView) findViewById(R.id.consultinfo_head);
		infoLayout = (LinearLayout) findViewById(R.id.consult_info_layout);

		fieldGrid = (GridView) findViewById(R.id.consultinfo_filed);

		briefInput = (EditText) findViewById(R.id.consultinfo_brief);
	}

	@Override
	public void initContent() {
		headView.setContent(getString(R.string.consultinfo_head));
		// Each grid column gets a third of the screen width less twice the left padding, which
		// assumes equal padding on both sides. For example, 1080 px with 30 px padding gives (1080
		// - 60) / 3 = 340 px, and integer division drops any remainder.
		fieldGrid.setColumnWidth((getScreenWidth() - fieldGrid
				.getPaddingLeft() * 2) / 3);

		// Runs after the title and column width are set, because its callback fills the views that
		// initViews looked up.
		loadConsultInfo();
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.widget_allhead_backbtn:
			finish();
			break;

		case R.id.widget_allhead_right_textbtn:
			// Hides the keyboard first so the loading dialog and toasts are not covered while the
			// brief is still being edited.
			hideKeyboard();
			commitConsultInfo();
			break;

		default:
			break;
		}
	}
}
