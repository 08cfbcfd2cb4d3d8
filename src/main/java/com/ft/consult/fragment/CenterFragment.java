/*
 * Shows the signed-in consultant's profile page: a logo and name read from AppPreferences, plus
 * buttons and items that open other screens or raise confirmation dialogs. onCreateView looks up
 * the views. onActivityCreated then titles the header and calls loadConsultInfo, which fills in
 * the profile and only then attaches this fragment as the click listener. Call, cache-clean and
 * exit clicks go through CustomerAlertListener, which reports the user's choice back to onConfirm
 * or onCancel with the same DialogType. Both the exit flow and a successful return from
 * ModifyActivity end by sending the user back to the login screen.
 */
package com.ft.consult.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ft.consult.R;
import com.ft.consult.api.ConsultApi;
import com.ft.consult.api.ConsultHttpClient;
import com.ft.consult.api.ConsultHttpClient.ResultCallback;
import com.ft.consult.response.SimpleResult;
import com.ft.consult.activity.CommentActivity;
import com.ft.consult.activity.ConsultInfoActivity;
import com.ft.consult.activity.LoginActivity;
import com.ft.consult.activity.MainActivity;
import com.ft.consult.activity.ModifyActivity;
import com.ft.consult.chat.HXManager;
import com.ft.consult.entity.Constant;
import com.ft.consult.prefs.AppPreferences;
import com.ft.consult.upload.ClearCacheTask;
import com.ft.consult.upload.CustomerAlertListener;
import com.ft.consult.upload.CustomerAlertListener.AlertCallback;
import com.ft.consult.upload.CustomerAlertListener.DialogType;
import com.ft.consult.upload.ImageLoaderHelper;
import com.ft.consult.upload.ToastUtils;
import com.ft.consult.widget.AllHeadView;
import com.ft.consult.widget.CenterItem;
import com.ft.consult.widget.CircleImageView;

import java.util.HashMap;

public class CenterFragment extends Fragment implements View.OnClickListener, AlertCallback {

	private AllHeadView centerfragment_head;
	private CircleImageView centerfragment_logo;
	private TextView centerfragment_consult_name;
	private Button centerfragment_exit;
	private Button centerfragment_edit;
	private CenterItem centerfragment_comment;
	private CenterItem centerfragment_phone;
	private CenterItem centerfragment_modify;
	private CenterItem centerfragment_clean;
	private ConsultHttpClient apiClient;
	private ImageLoaderHelper imageLoader;
	/**
	 * Dialog helper created in onCreate with this fragment as its AlertCallback, so every dialog
	 * shown through it answers in onConfirm or onCancel.
	 */
	private CustomerAlertListener presenter;
	/**
	 * Assigned only in loadConsultInfo, so the exit branch of onConfirm depends on
	 * onActivityCreated having already run.
	 */
	private AppPreferences settings;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		centerfragment_head.setContent(getString(R.string.centerfragment_head));
		centerfragment_head.hideBackButton();
		// Runs after onCreateView, so every view field it touches is already bound.
		loadConsultInfo();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result of the ModifyActivity launched with request code 1001 from onClick is
		// handled here. On RESULT_OK the chat session is logged out and the login screen is
		// brought up.
		if (requestCode == Constant.REQUESTCODE_MIDIFY && Activity.RESULT_OK == resultCode) {
			HXManager.getInstance(getActivity()).logout(null);
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			// CLEAR_TOP together with SINGLE_TOP clears the activities above an existing
			// LoginActivity and reuses that instance rather than stacking a new one; finishing the
			// host then removes it as well.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			getActivity().finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id. The three dialog cases only show a dialog here; their actual work
		// happens later in onConfirm.
		switch (v.getId()) {
		case R.id.centerfragment_edit:
			openActivity(ConsultInfoActivity.class);
			break;
		case R.id.centerfragment_comment:
			openActivity(CommentActivity.class);
			break;
		case R.id.centerfragment_phone:
			presenter.show(DialogType.CALL);
			break;
		case R.id.centerfragment_modify:
			// Started for a result so that onActivityResult can force a fresh login after the
			// change.
			startActivityForResult(new Intent(getActivity(), ModifyActivity.class), Constant.REQUESTCODE_MIDIFY);
			break;
		case R.id.centerfragment_clean:
			presenter.show(DialogType.CLEAN);
			break;
		case R.id.centerfragment_exit:
			presenter.show(DialogType.EXIT);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		apiClient = ConsultHttpClient.getInstance();
		imageLoader = ImageLoaderHelper.getInstance(getActivity());
		presenter = new CustomerAlertListener(getActivity(), this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_center, null);
		centerfragment_head = (AllHeadView) view.findViewById(R.id.centerfragment_head);
		centerfragment_logo = (CircleImageView) view.findViewById(R.id.centerfragment_logo);
		centerfragment_consult_name = (TextView) view.findViewById(R.id.centerfragment_consult_name);
		centerfragment_edit = (Button) view.findViewById(R.id.centerfragment_edit);
		centerfragment_exit = (Button) view.findViewById(R.id.centerfragment_exit);
		centerfragment_comment = (CenterItem) view.findViewById(R.id.centerfragment_comment);
		centerfragment_phone = (CenterItem) view.findViewById(R.id.centerfragment_phone);
		centerfragment_modify = (CenterItem) view.findViewById(R.id.centerfragment_modify);
		centerfragment_clean = (CenterItem) view.findViewById(R.id.centerfragment_clean);
		return view;
	}

	@Override
	public void onCancel(DialogType type) {
		// Cancelling starts no action for any dialog type.
		switch (type) {
		case CALL:
			HashMap<String, String> cancel = new HashMap<String, String>();
			cancel.put(getString(R.string.umeng_center_phone), getString(R.string.umeng_center_phone_cancel));
			break;
		case CLEAN:
			break;
		case EXIT:
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfirm(DialogType type) {
		switch (type) {
		case CALL:
			HashMap<String, String> ok = new HashMap<String, String>();
			ok.put(getString(R.string.umeng_center_phone), getString(R.string.umeng_center_phone_ok));
			// Hyphens are stripped from the configured number before the tel: URI is built, for
			// example 010-1234 becomes 0101234. ACTION_CALL places the call directly instead of
			// opening the dialer.
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ getString(R.string.centerfragment_phonenum).replaceAll("-", ""))));
			break;
		case CLEAN:
			// A new ClearCacheTask starts only when the clean item does not report loading, so
			// repeated confirms while it is loading do nothing.
			if (!centerfragment_clean.isLoading()) {
				new ClearCacheTask(getActivity()).execute();
			}
			break;
		case EXIT:
			((MainActivity) getActivity()).showLoadingNotCancelable(getString(R.string.loading_exit));
			// The logout request carries the phone number stored under consultphone.
			apiClient.requestWithErrorToast(ConsultApi.getInstance().logout(settings.getString("consultphone")),
					new ResultCallback<SimpleResult>() {
						@Override
						public void onResult(SimpleResult result) {
							// A null result only dismisses the loading indicator. A failed result
							// also shows the exit error toast. Only success hands off to
							// MainActivity.logout.
							if (result != null) {
								if (result.success) {
									((MainActivity) getActivity()).logout();
								} else {
									((MainActivity) getActivity()).dismissLoading();
									ToastUtils.show(getString(R.string.error_exit));
								}
							} else {
								((MainActivity) getActivity()).dismissLoading();
							}
						}
					});
			break;
		default:
			break;
		}
	}

	private void openActivity(Class<?> activity) {
		startActivity(new Intent(getActivity(), activity));
	}

	private void loadConsultInfo() {
		settings = AppPreferences.getInstance();
		// Both branches use the same default drawable. When no logo is stored, null is passed as
		// the image address.
		if (null != settings.getString("consultlogo"))
			imageLoader.displayImage(settings.getString("consultlogo"), centerfragment_logo,
					R.drawable.hxchat_consult_defaultlogo);
		else
			imageLoader.displayImage(null, centerfragment_logo, R.drawable.hxchat_consult_defaultlogo);

		centerfragment_consult_name.setText(settings.getString("consultname"));
		bindClickListeners();
	}

	/**
	 * Listeners are attached only here, after the profile is filled in, so clicks that happen
	 * before onActivityCreated are not handled.
	 */
	private void bindClickListeners() {
		centerfragment_edit.setOnClickListener(this);
		centerfragment_exit.setOnClickListener(this);
		centerfragment_comment.setOnClickListener(this);
		centerfragment_phone.setOnClickListener(this);
		centerfragment_modify.setOnClickListener(this);
		centerfragment_clean.setOnClickListener(this);
	}
}
