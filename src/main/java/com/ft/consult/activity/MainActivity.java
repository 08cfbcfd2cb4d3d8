/*
 * Hosts three tab fragments in R.id.main_content and switches them with a RadioGroup. It also
 * keeps an unread dot on the "my ask" tab, handles logout and exits on a double back press. The
 * tags "freeask", "myask" and "center" tie together restoration in initParams, the first add in
 * initContent and the switching in onCheckedChanged. currentTag names the visible fragment so that
 * it can be hidden. The activity is registered with EventBus from onStart to onStop, and incoming
 * events refresh the list and the badge.
 */
package com.ft.consult.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.ft.consult.R;
import com.ft.consult.application.ConsultApplication;
import com.ft.consult.dbdao.QuestionDBEntity;
import com.ft.consult.fragment.CenterFragment;
import com.ft.consult.fragment.MyAskFragment;
import com.ft.consult.fragment.QuestionFragment;
import com.ft.consult.chat.HXManager;
import com.ft.consult.chat.HXService;
import com.ft.consult.upload.ToastUtils;
import com.ft.consult.widget.BadgeRadioButton;

import de.greenrobot.event.EventBus;

public class MainActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	private RadioGroup tabGroup;

	/**
	 * 未读的个数
	 */
	private BadgeRadioButton myAskTab;

	/**
	 * 问题广场Fragment
	 */
	private QuestionFragment questionFragment;

	/**
	 * 我的咨询Fragment
	 */
	private MyAskFragment myAskFragment;

	/**
	 * 个人中心Fragment
	 */
	private CenterFragment centerFragment;

	/**
	 * 当前显示的Fragment
	 */
	private String currentTag;

	/**
	 * 上次按下后退键的时间
	 */
	private long lastBackPressTime;

	/**
	 * Only assigned when a consult id other than -1 is stored, and refreshBadge reads it.
	 */
	private HXManager hxManager;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_main);
	}

	@Override
	public void initParams(Bundle bundle) {
		// A null bundle means a fresh start, so all three fragments are created. Otherwise they
		// are looked up by tag in the fragment manager.
		if (bundle == null) {
			questionFragment = new QuestionFragment();
			myAskFragment = new MyAskFragment();
			centerFragment = new CenterFragment();
		} else {
			// 从缓存数据恢复
			questionFragment = (QuestionFragment) getSupportFragmentManager()
					.findFragmentByTag("freeask");
			// Tabs never opened before the state was saved have no fragment under their tag, hence
			// the fallbacks below. A missing question fragment is handled in onStart.
			myAskFragment = (MyAskFragment) getSupportFragmentManager()
					.findFragmentByTag("myask");
			centerFragment = (CenterFragment) getSupportFragmentManager()
					.findFragmentByTag("center");
			// 未打开过的页签没有保存的Fragment
			if (myAskFragment == null) {
				myAskFragment = new MyAskFragment();
			}
			if (centerFragment == null) {
				centerFragment = new CenterFragment();
			}
		}

		// The chat service and manager are only started when a consult id other than -1 is stored.
		if(prefs.getInt("consultid")!=-1){
			startService(new Intent(this,HXService.class));
			hxManager = HXManager.getInstance(this);
		}
	}

	@Override
	public void initViews() {
		tabGroup = (RadioGroup) findViewById(R.id.maintab_radiogroup);
		myAskTab = (BadgeRadioButton) findViewById(R.id.maintab_btn_myask);
	}

	@Override
	public void initContent() {
		tabGroup.setOnCheckedChangeListener(this);
		// Starts on the question tab, matching the fragment added under the same tag just below.
		currentTag = "freeask";
		// After restoration the fragment is already added, and this check keeps it from being
		// added a second time.
		if (!questionFragment.isAdded()) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.main_content, questionFragment, "freeask").commit();
		}
		// Badge text is 1/24 of the screen width. For example, a 1080 px screen gives 45.
		myAskTab.getBadgeViewHelper().setBadgeTextSize(getScreenWidth() / 24);
	}

	@Override
	public void onClickEvent(View view) {

	}

	/**
	 * 标注小讯息数量
	 */
	public void refreshBadge() {
		// Only presence matters: any count above zero shows a plain dot, not the number.
		long count = hxManager.getUnreadCount();
		if (count > 0) {
			if (!myAskTab.isBadgeShowing()) {
				myAskTab.showDot();
			}
		} else {
			if (myAskTab.isBadgeShowing()) {
				myAskTab.hideBadge();
			}
		}
	}

	/**
	 * 退出app
	 */
	public void exitApp() {
		// 关闭所有打开的Activity
		((ConsultApplication) getApplication()).finishAll();
	}

	/**
	 * 退出登陆
	 */
	public void logout() {
		HXManager.getInstance(this).logout(new EMCallBack() {

			@Override
			public void onSuccess() {
				// On success the prefs are cleared and LoginActivity is brought to the front,
				// finishing everything above it in the task.
				dismissLoading();
				prefs.logout();
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);

				/*
				 * Activity 的Flag 设置成这个属性表示，如果要启动的Activity 已经存在于Task 中，
				 * 该Activity 之上的所有Activity 都会被结束掉，最终把要激活的那个Activity 显示出来。
				 */
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				// SINGLE_TOP together with CLEAR_TOP delivers the intent to an existing
				// LoginActivity instance instead of recreating it.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				MainActivity.this.finish();
			}

			@Override
			public void onProgress(int arg0, String arg1) {

			}

			@Override
			public void onError(int arg0, String arg1) {
				dismissLoading();
				ToastUtils.show(getString(R.string.error_exit));
			}
		});
	}

	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		// Two presses within 2000 ms exit the app. For example, a press at t shows the toast and
		// stores t. A second press at t + 1500 exits, while one at t + 2500 shows the toast again
		// and resets the time.
		if (currentTime - lastBackPressTime > 2000) {
			// 显示提示消息
			Toast.makeText(this, getString(R.string.main_exit),
					Toast.LENGTH_SHORT).show();
			lastBackPressTime = System.currentTimeMillis();
		} else {
			// 退出app
			exitApp();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// Hides the fragment under currentTag before showing the new one, so currentTag must
		// always name a fragment that has been added.
		ft.hide(getSupportFragmentManager().findFragmentByTag(currentTag));
		switch (checkedId) {
		case R.id.maintab_btn_question:
			currentTag = "freeask";
			// The question fragment is added in initContent, so this case only needs to show it.
			ft.show(questionFragment).commit();
			break;

		case R.id.maintab_btn_myask:
			currentTag = "myask";
			// The other two tabs are added on first selection and only shown or hidden after that.
			if (myAskFragment.isAdded()) {
				ft.show(myAskFragment).commit();
			} else {
				ft.add(R.id.main_content, myAskFragment, "myask").commit();
			}
			break;

		case R.id.maintab_btn_center:
			currentTag = "center";
			if (centerFragment.isAdded()) {
				ft.show(centerFragment).commit();
			} else {
				ft.add(R.id.main_content, centerFragment, "center").commit();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * EventBus delivers this on the main thread, so any posted QuestionDBEntity refreshes the "my
	 * ask" list and the badge directly.
	 */
	public void onEventMainThread(QuestionDBEntity q) {
		if (myAskFragment != null) {
			myAskFragment.refreshList();
		}
		refreshBadge();
	}

	public void onEventMainThread(String tag) {
		// Only the "count" string refreshes the badge, and other strings are ignored.
		if (tag.equals("count")) {
			refreshBadge();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// If the question fragment could not be restored, a fresh MainActivity is started and this
		// instance finishes, so that initParams runs again with all fragments created.
		if (questionFragment == null) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		} else {
			refreshBadge();
			// onStart can run many times, and this check stops a second registration.
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Unregistering on stop means events posted while the activity is hidden are not delivered
		// to it.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
}
