/*
 * Chat screen for one consult question, opened with either an unclaimed "allquestion" extra or an
 * already claimed "question" extra. initContent picks the path: an unclaimed question shows a
 * claim button, submitAnswer claims it on the server and turns it into a stored QuestionDBEntity,
 * and loadQuestionStatus reads the server status to choose between claim label, text input and
 * closed view. Text, image and voice sends build messages through MessageConverter, append them to
 * the list and copy the latest content into question. EventBus delivers incoming messages and
 * close commands from onStart until saveQuestionState, and the question is written back to the
 * database once per stop.
 */
package com.ft.consult.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.ImageMessageBody;
import com.easemob.util.VoiceRecorder;
import com.ft.consult.R;
import com.ft.consult.api.ApiRequest;
import com.ft.consult.api.ConsultHttpClient;
import com.ft.consult.response.ClaimQuestionResult;
import com.ft.consult.response.QuestionStatusResult;
import com.ft.consult.response.SimpleResult;
import com.ft.consult.dbdao.AllQuestionEntity;
import com.ft.consult.dbdao.ConsultDbManager;
import com.ft.consult.dbdao.MessageDBEntity;
import com.ft.consult.dbdao.QuestionDBEntity;
import com.ft.consult.entity.BaseDBEntity;
import com.ft.consult.entity.KickedOffEntity;
import com.ft.consult.entity.OfflineEntity;
import com.ft.consult.chat.HXManager;
import com.ft.consult.chat.HXVoiceImageButton;
import com.ft.consult.chat.MessageConverter;
import com.ft.consult.chat.QuestionConverter;
import com.ft.consult.chat.VoiceHandler;
import com.ft.consult.hxwidget.EaseBottomView;
import com.ft.consult.hxwidget.EaseChatMessageList;
import com.ft.consult.upload.TextFormatUtils;
import com.ft.consult.upload.ToastUtils;
import com.ft.consult.widget.AllHeadView;
import com.ft.consult.widget.CustomerAlertDialog;

import java.io.File;

import de.greenrobot.event.EventBus;

public class ChatActivity extends BaseActivity implements View.OnTouchListener,
		HXVoiceImageButton.OnVoiceRecordListener {

	private final int code = 0x6213;

	private RelativeLayout voiceLayout;// 录音时候的按钮layout包括中间部分
	private TextView voiceTag; // 移动到哪里的标识文本TextView

	private ConsultDbManager questionDao;

	private MessageConverter messageBuilder;
	private AllQuestionEntity allQuestion; // 未抢问题的数据
	private QuestionDBEntity question; // 已抢问题的数据
	/**
	 * Set once the question has been written back in onStop or saveQuestionState, so the write
	 * happens once until onStart clears it.
	 */
	private boolean saved;
	private File imageFile;// 来自相机的文件
	private Uri imageUri;// 来自图库或文件的uri
	/**
	 * voicePath and voiceLength are set by onVoiceRecorded just before sendVoice reads them.
	 */
	private String voicePath;
	private int voiceLength;
	private AnimationDrawable voiceAnimation;
	private String questionId; // 待抢或者已抢问题的id

	private VoiceRecorder recorder;
	private EaseChatMessageList messageList;
	private EaseBottomView easeBottomView;
	private AllHeadView allHeadView;
	private TextView tvUserName;
	private TextView tvCloseStatus; // 问题关闭标识
	private EditText etContent; // 输入框
	private CustomerAlertDialog dialog;
	private ImageView ivVoice, ivMic;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_hxchat);
	}

	@Override
	public void initParams(Bundle savedInstanceState) {
		// Resizes the window for the keyboard and keeps the keyboard closed on entry.
		this.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
								| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		messageBuilder = new MessageConverter(this);
		questionDao = ConsultDbManager.getInstance();

	}

	/**
	 * Supplies the file read for a request 18 result; sendImage uses it in preference to imageUri
	 * whenever it is non-null.
	 */
	public void setImageFile(File file) {
		imageFile = file;
	}

	@Override
	public void initViews() {
		allHeadView = (AllHeadView) findViewById(R.id.hxchat_head);
		tvUserName = (TextView) findViewById(R.id.hxchat_user_name);
		easeBottomView = (EaseBottomView) findViewById(R.id.hxchat_view_bottom);

		tvCloseStatus = (TextView) findViewById(R.id.hxchat_time);
		messageList = (EaseChatMessageList) findViewById(R.id.hxchat_messagelist);
		etContent = (EditText) findViewById(R.id.hxchat_et_content);
		voiceLayout = (RelativeLayout) findViewById(R.id.hxchat_recording_layout);
		ivMic = (ImageView) findViewById(R.id.hxchat_mic_image);
		voiceTag = (TextView) findViewById(R.id.hxchat_redord_tag);
		ivVoice = (ImageView) findViewById(R.id.hxchat_voice_btn_bg);
		// The voice button's background must be an AnimationDrawable for this cast; onRecordStart
		// and onRecordEnd start and stop it.
		voiceAnimation = (AnimationDrawable) ivVoice
				.getBackground();

	}

	@Override
	public void initContent() {
		allHeadView.setContent(getString(R.string.hxchat_head));
		allHeadView.showRightText(getString(R.string.hxchat_head_right));

		// The recorder reports through a VoiceHandler tied to the mic image, and the bottom view
		// wires the tag, recording layout and this listener to it.
		recorder = new VoiceRecorder(new VoiceHandler(this, ivMic));
		easeBottomView.initVoiceInput(voiceTag, recorder, voiceLayout, this);

		messageList.setOnTouchListener(this);
		Bundle extras = getIntent().getExtras();
		// getExtras() must be non-null; when "question" is absent, "allquestion" is required, and
		// the screen starts with the claim label.
		if (!getIntent().getExtras().containsKey("question")) {
			easeBottomView.setAnswerLabel(true); // 抢的标志
			// 只有all消息的聊天在前期才会进入这里
			allQuestion = extras.getParcelable("allquestion");
			questionId = allQuestion.getQuestionId();
			question = questionDao.getQuestion(questionId);
			tvUserName.setText(TextFormatUtils.maskPhone(this,
					allQuestion.getMobile()));

			// A locally saved question with the same id means an earlier claim got partway, so the
			// leftover unclaimed record is removed and the server status decides the bottom view.
			if (question == null) {
				// 新的聊天
				messageList.addMessage(messageBuilder.fromQuestion(allQuestion));
			} else {
				// 已经有一部分抢单的操作做了
				// 之前没有删除 需要重新删除
				questionDao.deleteAllQuestion(questionId);
				HXManager.getInstance(this).updateAllQuestion(null, questionId);
				loadQuestionStatus();
				messageList.loadQuestion(question, false);
			}

		} else {
			question = extras.getParcelable("question");
			// 能进入这里说明已抢
			questionId = question.getQuestionId();
			tvUserName
					.setText(TextFormatUtils.maskPhone(this,question.getMobile()));
			// Statuses 0, 1 and -1 may have changed on the server and are refreshed; 2 shows the
			// closed view without a request; any other value leaves the view as it is.
			switch (question.getQuestionStatus()) {
			case 0:
			case 1:
				// 返回后可能被用户关闭 需要重新刷新
			case -1:
				loadQuestionStatus();
				break;
			case 2:
				tvCloseStatus.setVisibility(View.VISIBLE);
				tvCloseStatus.setText(getString(R.string.myask_close));
				easeBottomView.setVisibility(View.GONE);
				allHeadView.hideRightText();
				break;
			}
			// Loaded for every status, including closed, with false as the second argument,
			// whereas a fresh claim in submitAnswer passes true.
			messageList.loadQuestion(question, false);

		}

	}

	/**
	 * Builds the message from question, so question must already be set; in this class msgType 0
	 * is text, 1 voice, 2 image and 4 the close notice.
	 */
	private void sendMessage(String content, int msgType) {
		MessageDBEntity mb = messageBuilder.createMessage(question, content,
				msgType);
		// Uses the device clock, so the order against server-stamped messages can drift.
		mb.setMsgTime(System.currentTimeMillis());// 消息时间取本地当前时间
		// 不是服务端时间 可能会有问题
		messageList.addMessage(mb);
		etContent.setText("");
		syncQuestion(mb);
	}

	/**
	 * Only updates question in memory; it reaches the database in saveQuestionState or onStop.
	 */
	private void syncQuestion(MessageDBEntity mb) {
		question.setMsgContent(mb.getContent());
		question.setMsgContentType(mb.getContentType());
		question.setMsgTime(mb.getMsgTime());

	}

	private void sendImage() {
		String imgPath;
		// imageFile wins when set: camera results leave it set, while gallery results clear it in
		// onActivityResult before calling here.
		if (imageFile == null) {
			// 读取相册图片是的uri
			Cursor cursor = getContentResolver().query(imageUri, null, null,
					null, null);
			// Without a cursor the URI path itself is tried as a file; if no file exists, a toast
			// is shown and nothing is sent.
			if (cursor == null) {
				File file = new File(imageUri.getPath()); // uri即为path
				if (file.exists()) {
					imgPath = file.getAbsolutePath();
				} else {
					ToastUtils.show(getString(R.string.myask_no_localimg));
					return;
				}
			} else {
				// Reads the DATA column of the first row; no row, no such column, a null value or
				// the text "null" counts as no local file.
				int idx = cursor
						.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				imgPath = cursor.moveToFirst() && idx != -1 ? cursor.getString(idx) : null;
				cursor.close();
				if (imgPath == null || imgPath.equals("null")) {
					ToastUtils.show(getString(R.string.myask_no_localimg));
					return;
				}
			}
		} else {
			// 拍照的图片
			imgPath = imageFile.getAbsolutePath();
		}
		MessageDBEntity mb = messageBuilder.createMessage(question,
				getString(R.string.myask_msg_img), 2);
		// ImageMessageBody is used here only to obtain the local URL stored on the message.
		ImageMessageBody imageBody = new ImageMessageBody(new File(imgPath));
		mb.setLocalUrl(imageBody.getLocalUrl());
		mb.setMsgTime(System.currentTimeMillis());// 消息时间取本地当前时间
		// 不是服务端时间 可能会有问题
		messageList.addMessage(mb);
		syncQuestion(mb);

	}

	private void sendVoice() {
		// Path and length come from the most recent onVoiceRecorded call.
		MessageDBEntity mb = messageBuilder.createMessage(question,
				getString(R.string.myask_msg_voice), 1);
		mb.setVoiceFilePath(voicePath);
		mb.setVoiceLen(voiceLength);
		mb.setMsgTime(System.currentTimeMillis());// 消息时间取本地当前时间
		// 不是服务端时间 可能会有问题
		messageList.addMessage(mb);
		syncQuestion(mb);
	}

	private void showConfirmDialog() {
		// Built once and reused; OK dismisses the dialog and then closes the question on the
		// server.
		if (dialog == null) {
			dialog = new CustomerAlertDialog(this);
			dialog.setBodyText(getString(R.string.hxchat_dialog_content));
			dialog.setCancelButton(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			}, getString(R.string.hxchat_dialog_cancel));
			dialog.setOkButton(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					closeQuestion();
				}
			}, getString(R.string.hxchat_dialog_confirm));

		}
		dialog.show();

	}

	/**
	 * 提交抢单操作
	 */
	private void submitAnswer() {
		showLoading("");
		// Asks the server to set status 1 (answering) for this consult id and question; success
		// combined with hasError is handled as a refusal, with msg shown.
		ApiRequest params = consultManager.modifyQuestionStatus(
				prefs.getInt("consultid"), questionId,
				1);
		apiClient.requestWithErrorToast(params,
				new ConsultHttpClient.ResultCallback<ClaimQuestionResult>() {

					@Override
					public void onResult(ClaimQuestionResult result) {
						dismissLoading();
						// A null result ends here with no change to the view or data.
						if (result == null) {
							return;
						}
						if (result.success) {
							if (result.hasError) {
								ToastUtils.show(result.msg);
							} else {
								easeBottomView.showTextInput();
								// First claim of an unclaimed question: convert it, store it,
								// remove the unclaimed copy from the database and HXManager, then
								// load the list with true.
								if (question == null) {
									QuestionConverter converter = new QuestionConverter();
									question = converter
											.toQuestionEntity(allQuestion);
									questionDao.saveQuestion(question);
									questionDao.deleteAllQuestion(questionId);
									HXManager.getInstance(ChatActivity.this)
											.updateAllQuestion(null, questionId);
									messageList.loadQuestion(question, true);
								}
								// Local status 1 marks the question claimed; the default text is
								// sent only when the server reports it was not answered before,
								// and sendMessage relies on question being set above.
								question.setQuestionStatus(1);
								// 如果是已经回答过的问题就不再自动发送消息
								if (!result.alreadyAnswered) {
									sendMessage(getString(R.string.myask_msg_default), 0);
								}

							}
						} else {
							// On failure the unclaimed entry is still removed from the database
							// and from HXManager.
							questionDao.deleteAllQuestion(questionId);
							HXManager.getInstance(ChatActivity.this)
									.updateAllQuestion(null, questionId);
							ToastUtils.show(getString(R.string.myask_fail_modify));
						}
					}
				});
	}

	/**
	 * Maps the server status: 0 keeps the claim label (setAnswerLabel false), 1 opens text input,
	 * 2 opens text input and then switches to the closed view and stores that. A null or failed
	 * result only dismisses the loading dialog.
	 */
	private void loadQuestionStatus() {
		showLoading(getString(R.string.loading_questionstatus));

		ApiRequest params = consultManager
				.getQuestionStatus(questionId);
		// 针对未抢和错误的问题刷新状态
		apiClient
				.requestSilently(
						params,
						new ConsultHttpClient.ResultCallback<QuestionStatusResult>() {
							@Override
							public void onResult(QuestionStatusResult result) {
								dismissLoading();
								if (result == null || !result.success) {
									return;
								}
								switch (result.status) {
								case 0:
									easeBottomView.setAnswerLabel(false);
									break;
								case 2:
									easeBottomView.showTextInput();
									// Passing true writes status 2 into question; every caller of
									// loadQuestionStatus has set question before this.
									showClosedState(true);
									break;
								case 1:
									easeBottomView.showTextInput();
									break;
								}

							}
						});
	}

	/**
	 * On success shows and stores the closed state, then sends a type 4 notice; sendMessage
	 * touches only the list and question, so it works after the bottom view is hidden.
	 */
	private void closeQuestion() {
		showLoading(getString(R.string.loading_commit));
		ApiRequest params = consultManager.closeQuestion(questionId);
		apiClient
				.requestSilently(
						params,
						new ConsultHttpClient.ResultCallback<SimpleResult>() {
							@Override
							public void onResult(SimpleResult result) {
								dismissLoading();
								if (result != null) {
									if (result.success) {
										showClosedState(true);
										sendMessage(getString(R.string.hxchat_close),4);
									} else {
										// A null result is ignored silently, while a failed one
										// shows msg.
										ToastUtils.show(result.msg);
									}
								}
							}
						});
	}

	/**
	 * 显示问题已关闭的界面：隐藏回复栏和右上角按钮
	 * 
	 * @param synQuestionStatus 为 true 时同时把问题状态标记为已关闭并写入数据库
	 */
	private void showClosedState(boolean synQuestionStatus) {
		tvCloseStatus.setVisibility(View.VISIBLE);
		tvCloseStatus.setText(getString(R.string.myask_close));
		easeBottomView.setVisibility(View.GONE);
		allHeadView.hideRightText();
		// true requires a non-null question, because its status is set to 2 before
		// markQuestionDone writes the same state by id.
		if (synQuestionStatus) {
			question.setQuestionStatus(2);
			questionDao.markQuestionDone(questionId);
		}
	}

	/**
	 * The recording is sent as soon as it finishes, with no confirmation step.
	 */
	@Override
	public void onVoiceRecorded(String voicePath, int time) {
		this.voicePath = voicePath;
		this.voiceLength = time;
		sendVoice();
	}

	@Override
	public void onRecordStart() {
		ivVoice.setVisibility(View.VISIBLE);
		voiceLayout.setVisibility(View.VISIBLE);
		voiceAnimation.start();
		messageList.stopPlaying();
	}

	@Override
	public void onRecordEnd() {
		ivVoice.setVisibility(View.GONE);
		voiceLayout.setVisibility(View.GONE);
		voiceAnimation.stop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 18 reads the camera file given through setImageFile; request 19 takes the picked
		// URI and clears imageFile so sendImage uses the URI.
		if (resultCode == RESULT_OK) {
			if (requestCode == 18) {
				if (imageFile != null && imageFile.exists()) {
					sendImage();
				}
			} else if (requestCode == 19) {
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						imageFile = null;
						imageUri = uri;
						sendImage();
					}
				}
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the list keep handling the touch, such as scrolling, after panels
		// and keyboard are closed.
		easeBottomView.hideAllPanels();
		hideKeyboard();
		return false;
	}

	@Override
	public void onBackPressed() {
		// Back first closes any open bottom panel; the screen saves and finishes only when
		// hideAllPanels returns false.
		if (!easeBottomView.hideAllPanels()) {
			saveQuestionState();
			finish();
		}
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.hxchat_user_dangan:
			Intent intent = new Intent(this, DangAnActivity.class);
			// Prefers the claimed question's ids and falls back to the unclaimed entity before a
			// claim.
			if (question != null) {
				intent.putExtra("userid", question.getUserId());
				intent.putExtra("questionid", question.getQuestionId());
			} else {
				intent.putExtra("userid", allQuestion.getUserId());
				intent.putExtra("questionid", allQuestion.getQuestionId());
			}
			startActivity(intent);
			break;
		case R.id.widget_allhead_backbtn:
			saveQuestionState();
			finish();
			break;
		case R.id.widget_allhead_right_textbtn:
			showConfirmDialog();
			break;
		case R.id.hxchat_answer_btn:
			submitAnswer();
			break;
		case R.id.hxchat_btn_send:
			String content = etContent.getText().toString();
			// Blank input gets a toast and the field is cleared, so whitespace-only text is never
			// sent.
			if (TextFormatUtils.isBlank(content)) {
				ToastUtils.show(getString(R.string.hxchat_txtmsg_empty));
				etContent.setText("");
			} else {
				sendMessage(content, 0);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// With saved already true after onStop, this call mostly adds the EventBus unregister.
		saveQuestionState();
	}

	/**
	 * A "cmd" action for this question's id shows the closed view without writing status;
	 * "callback" updates a sent message's progress by its id, with status defaulting to 0.
	 */
	public void onEventMainThread(Intent intent) {
		String action = intent.getStringExtra("action");
		if (action.equals("cmd")) {
			if (questionId.equals(intent.getStringExtra("questionid"))) {
				// 如果用户关闭 当前聊天不会有回复按钮
				tvCloseStatus.setVisibility(View.VISIBLE);
				tvCloseStatus.setText(getString(R.string.myask_close));
				allHeadView.hideRightText();
				easeBottomView.setVisibility(View.GONE);
			}
		} else if (action.equals("callback")) {
			// 更新消息状态并刷新列表
			messageList.updateMessageStatus(intent.getStringExtra("id"),
					intent.getIntExtra("status", 0));
		}

	}

	public void onEventMainThread(BaseDBEntity dbEntity) {
		// An offline refresh applies only once a claimed question exists; new messages are
		// appended only when their questionId matches this chat.
		if (dbEntity instanceof OfflineEntity) {
			// 刷新列表即可
			if (question != null) {
				messageList.refreshMessages();
			}
		} else if (dbEntity instanceof MessageDBEntity) {
			MessageDBEntity messageEntity = (MessageDBEntity) dbEntity;
			if (messageEntity.getQuestionId().equals(questionId)) {
				messageList.addMessage(messageEntity);
			}

		}
	}

	/**
	 * Saves and unregisters before asking HXManager to log out.
	 */
	public void onEventMainThread(KickedOffEntity kickEntity) {
		saveQuestionState();
		HXManager.getInstance(this).logout(null);
	}

	/**
	 * Unregisters from EventBus and then, at most once per start, zeroes the unread count, copies
	 * a received last message into question (sent ones were copied on send), saves it and passes
	 * HXManager whether this chat started unclaimed.
	 */
	public void saveQuestionState() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		if (question != null && !saved) {
			question.setUnReadConut(0);
			MessageDBEntity lastMsg = messageList.getLastMsg();
			if (lastMsg != null) {
				if (lastMsg.getIsReceiveMsg()) {
					syncQuestion(lastMsg);
				}
			}
			questionDao.saveQuestion(question);
			HXManager.getInstance(this).updateQuestionDb(question,
					allQuestion != null);
			saved = true;
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Registration here pairs with the unregister in saveQuestionState; clearing saved lets
		// the next stop write again.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		saved = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Same write as saveQuestionState, but the EventBus registration is kept, so events still
		// arrive while the screen is stopped.
		if (question != null && !saved) {
			question.setUnReadConut(0);
			MessageDBEntity lastMsg = messageList.getLastMsg();
			if (lastMsg != null) {
				if (lastMsg.getIsReceiveMsg()) {
					syncQuestion(lastMsg);
				}
			}
			questionDao.saveQuestion(question);
			HXManager.getInstance(this).updateQuestionDb(question,
					allQuestion != null);
			saved = true;
		}
	}
}
