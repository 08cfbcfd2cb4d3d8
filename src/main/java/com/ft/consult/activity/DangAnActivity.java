/*
 * Shows a patient's archive for the question whose id arrives in the intent: age, gender and, if
 * the patient allows it, the list of history scales. initParams reads the "userid" and
 * "questionid" extras, and initContent sets the title and calls loadDangAn, whose callback fills
 * the views. Tapping a scale opens ScaleHistoryActivity with that scale and the user id. The
 * scales field holds the same list that is given to the adapter, so a clicked position indexes it
 * directly.
 */
package com.ft.consult.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ft.consult.R;
import com.ft.consult.adapter.ArchiveListAdapter;
import com.ft.consult.api.ConsultHttpClient;
import com.ft.consult.response.ArchiveResult;
import com.ft.consult.entity.ScaleEntity;
import com.ft.consult.upload.ToastUtils;
import com.ft.consult.widget.AllHeadView;
import com.ft.consult.widget.CustomListView;
import com.ft.consult.widget.DanganItem;

import java.util.List;

/**
 * 类名称：DangAnActivity 类描述：患者档案
 */
public class DangAnActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * 标题类
	 */
	private AllHeadView headView;

	/**
	 * 信息展示
	 */
	private LinearLayout infoLayout;

	/**
	 * 历史量表或者不是历史量表
	 */
	private TextView historyTag;

	/**
	 * 量表列表
	 */
	private CustomListView scaleList;

	/**
	 * 量表列表布局
	 */
	private LinearLayout scaleLayout;

	/**
	 * 出生日期
	 */
	private DanganItem birthItem;

	/**
	 * 性别
	 */
	private DanganItem sexItem;

	/**
	 * 历史量表
	 */
	private List<ScaleEntity> scales;

	/**
	 * 量表列表适配器
	 */
	private ArchiveListAdapter scaleAdapter;

	/**
	 * 用户ID
	 */
	private String userId;

	/**
	 * 问题ID
	 */
	private String questionId;

	/**
	 * 获取档案
	 */
	private void loadDangAn() {
		showLoading(getString(R.string.loading_danganinfo));
		apiClient.requestWithErrorToast(consultManager.getArchiveBaseInfo(questionId),
				new ConsultHttpClient.ResultCallback<ArchiveResult>() {

					@Override
					public void onResult(ArchiveResult result) {
						dismissLoading();
						if (result != null) {
							if (result.success) {
								// 获取档案成功
								infoLayout.setVisibility(View.VISIBLE);

								// 显示出生日期和性别
								birthItem.setRightTxt(String.valueOf(result.age));

								// Gender 0 maps to the man label, and any other value maps to the
								// woman label.
								sexItem.setRightTxt(result.gender == 0 ? getString(R.string.question_item_sex_man)
										: getString(R.string.question_item_sex_woman));

								// 判断是否对咨询方可见
								if (result.secrecy == 0) {
									// 对咨询方可见
									if (result.scales.size() != 0) {
										// 历史量表
										scales = result.scales;
										// scales is set to the same list as the adapter, so a row
										// position from onItemClick picks the matching entity. The
										// click listener is only attached in this branch, so rows
										// can only be tapped while the list is shown.
										scaleAdapter = new ArchiveListAdapter(
												DangAnActivity.this, result.scales);
										scaleList.setAdapter(scaleAdapter);
										scaleList.setOnItemClickListener(DangAnActivity.this);
									} else {
										// 没有历史量表
										scaleLayout.setVisibility(View.GONE);
										// With secrecy 0 but an empty scale list, the list layout
										// is hidden and the tag says there is no history.
										historyTag
												.setText(getString(R.string.dangan_nohistory));
									}
								} else {
									// 不给咨询方看
									scaleLayout.setVisibility(View.GONE);
									// A non-zero secrecy value hides the list whatever scales it
									// holds, and the tag shows the secrecy text instead.
									historyTag
											.setText(getString(R.string.dangan_secrecy));
								}
							} else {
								// On a failed request the server's own message is shown and the
								// info layout stays as it was.
								ToastUtils.show(result.msg);
							}
						}
					}
				});
	}

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_dangan);
	}

	@Override
	public void initParams(Bundle bundle) {
		Intent intent = this.getIntent();
		// 获取用户ID和问题ID
		userId = intent.getStringExtra("userid");
		// getStringExtra returns null when an extra is absent, and both values are passed on
		// unchanged to the request and to the next screen.
		questionId = intent.getStringExtra("questionid");
	}

	@Override
	public void initViews() {
		headView = (AllHeadView) findViewById(R.id.dangan_head);
		infoLayout = (LinearLayout) findViewById(R.id.dangan_infolayout);

		scaleList = (CustomListView) findViewById(R.id.dangan_scalelist);

		birthItem = (DanganItem) findViewById(R.id.dangan_birth);
		sexItem = (DanganItem) findViewById(R.id.dangan_sex);

		historyTag = (TextView) findViewById(R.id.dangan_history_tag);

		scaleLayout = (LinearLayout) findViewById(R.id.dangan_scalelistlayout);
	}

	@Override
	public void initContent() {
		headView.setContent(getString(R.string.dangan_head));

		// Called after initViews, since its callback writes into the views found there.
		loadDangAn();
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.widget_allhead_backbtn:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, ScaleHistoryActivity.class);
		Bundle bundle = new Bundle();
		// ScaleHistoryActivity gets the tapped entity under "scale" and the patient id under
		// "userid". The position is only valid while scales is the same list as the adapter's.
		bundle.putParcelable("scale", scales.get(position));
		bundle.putString("userid", userId);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
