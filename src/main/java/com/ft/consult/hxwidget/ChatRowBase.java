/*
 * Base for each chat row view. The constructor inflates the subclass layout, looks up the shared
 * child views and then lets the subclass find its own. bind later points the row at a message and
 * refreshes its timestamp, content and click listeners, so a recycled row can show another
 * message. sendMessage hands an outgoing message to the chat SDK and records success or failure in
 * the entity and the database. It posts an event with the result and, on success, queues an upload
 * record.
 */
package com.ft.consult.hxwidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.DateUtils;
import com.ft.consult.R;
import com.ft.consult.chat.VoicePlayer;
import com.ft.consult.dbdao.ConsultDbManager;
import com.ft.consult.dbdao.MessageDBEntity;
import com.ft.consult.dbdao.QuestionDBEntity;
import com.ft.consult.dbdao.UpLoadMsgEntity;
import com.ft.consult.prefs.AppPreferences;
import com.ft.consult.upload.ImageLoaderHelper;
import com.ft.consult.upload.UploadManager;

import de.greenrobot.event.EventBus;

import java.util.Date;

public abstract class ChatRowBase extends LinearLayout {

	protected Context context;
	protected Activity activity;
	protected MessageDBEntity message;
	protected QuestionDBEntity question;
	protected int position;
	protected ChatMessageAdapter adapter;
	protected LayoutInflater inflater;
	protected ConsultDbManager messageDao;
	protected ImageLoaderHelper imageDisplayer;

	protected TextView timestampView;
	protected ImageView avatarView;
	protected View bubbleView;
	protected TextView userIdView;
	protected TextView percentageView;
	protected ProgressBar progressBar;
	protected ImageView statusView;

	protected VoicePlayer voicePlayer;

	protected int consultId;

	protected UploadManager uploadStore;

	/**
	 * The context must be an Activity, because it is cast here and later used for runOnUiThread.
	 * initViews runs last so the subclass hooks see the shared fields already set. Subclass fields
	 * must not have initializers, since those run after this constructor and would overwrite what
	 * findViews assigned.
	 */
	public ChatRowBase(Context context, QuestionDBEntity question, MessageDBEntity message, int position, 
			ChatMessageAdapter adapter, ConsultDbManager messageDao, ImageLoaderHelper imageDisplayer) {
		super(context);
		this.context = context;
		this.activity = (Activity) context;
		this.message = message;
		this.question = question;
		this.position = position;
		this.adapter = adapter;
		this.inflater = LayoutInflater.from(context);
		this.messageDao = messageDao;
		this.imageDisplayer = imageDisplayer;
		uploadStore = UploadManager.getInstance();

		// Read once per row and later stored as the user id of each upload record.
		this.consultId = AppPreferences.getInstance().getInt("consultid");

		initViews();
	}
	
	/**
	 * Posts an Intent on the default EventBus carrying action "callback", the message id and the
	 * new status, so subscribers learn the send outcome; the adapter is not notified here.
	 */
	private void notifyCallback(MessageDBEntity message, int status) {
		Intent intent = new Intent();
		intent.putExtra("action", "callback");
		intent.putExtra("id", message.getMessageId());
		intent.putExtra("status", status);
		EventBus.getDefault().post(intent);
	}

	/**
	 * A shared id that is missing from a layout leaves its field null, which is why
	 * bindClickListeners and some subclasses check for null.
	 */
	private void initViews() {
		inflateLayout();

		timestampView = (TextView) findViewById(R.id.timestamp);
		avatarView = (ImageView) findViewById(R.id.iv_userhead);
		bubbleView = findViewById(R.id.bubble);
		userIdView = (TextView) findViewById(R.id.tv_userid);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		statusView = (ImageView) findViewById(R.id.msg_status);

		findViews();
	}

	/**
	 * 用于显示message相关的view
	 */
	protected abstract void inflateLayout();

	/**
	 * find view by id
	 */
	protected abstract void findViews();

	/**
	 * refresh list view when message status change
	 */
	protected abstract void refresh();

	/**
	 * setup view showing content
	 */
	protected abstract void fillContent();

	/**
	 * on bubble clicked
	 */
	protected abstract void onBubbleClick();

	/**
	 * on resend button clicked
	 */
	protected abstract void onStatusClick();


	/**
	 * Must run before the row is shown, because subclass fillContent reads the message and
	 * voicePlayer set here; the message given to the constructor only chooses the layout.
	 */
	public void bind(MessageDBEntity message, int position, VoicePlayer voicePlayer) {
		this.message = message;
		this.position = position;
		this.voicePlayer = voicePlayer;

		updateTimestamp();
		fillContent();
		bindClickListeners();
	}

	/**
	 * The time shows on the first row and wherever the previous message is missing or not close
	 * enough in time according to DateUtils.isCloseEnough. Otherwise it is hidden, so a run of
	 * close messages shares one header.
	 */
	private void updateTimestamp() {
		TextView timestamp = (TextView) findViewById(R.id.timestamp);
		if (timestamp != null) {
			if (position == 0) {
				timestamp.setText(DateUtils.getTimestampString(new Date(message
						.getMsgTime())));
				timestamp.setVisibility(View.VISIBLE);
			} else {
				// hide the time stamp when close enough to the previous message
				MessageDBEntity prevMessage = adapter.getMessageAt(position - 1);
				if (prevMessage != null
						&& DateUtils.isCloseEnough(message.getMsgTime(),
								prevMessage.getMsgTime())) {
					timestamp.setVisibility(View.GONE);
				} else {
					timestamp.setText(DateUtils.getTimestampString(new Date(
							message.getMsgTime())));
					timestamp.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Listeners are set again on every bind and call the abstract hooks, which act on the row's
	 * current message.
	 */
	private void bindClickListeners() {
		if (bubbleView != null) {
			bubbleView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onBubbleClick();
				}
			});
		}
		if (statusView != null) {
			statusView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onStatusClick();
				}
			});
		}

	}

	protected void sendMessage(final EMMessage emMessage) {
		// the row may be rebound to another message before the send ends
		final MessageDBEntity message = this.message;

		/**
		 * 发送消息回调
		 * */
		EMChatManager.getInstance().sendMessage(emMessage, new EMCallBack() {

			@Override
			public void onError(int code, String error) {

				// Status 2 marks a failed send; the entity, the database and subscribers all get
				// the same value.
				message.setStatus(2);
				messageDao.updateMessageStatus(
						message.getMessageId(), 2);
				notifyCallback(message, 2);
			}

			@Override
			public void onProgress(final int progress, String status) {

				// Only this callback touches views, so only it is posted to the UI thread; the
				// update is skipped once the activity is finishing.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (percentageView != null&& 
								!activity.isFinishing()) {
							percentageView.setText(progress + "%");

						}
					}
				});
			}

			@Override
			public void onSuccess() {

				// Status 1 marks a sent message.
				message.setStatus(1);
				messageDao.updateMessageStatus(
						message.getMessageId(), 1);
				notifyCallback(message, 1);

				/**
				 *  本地消息记录入库，用来上传
				 */
				UpLoadMsgEntity msgEntity = new UpLoadMsgEntity();
				// The upload type mirrors the content type codes: text 0, image 2, voice 1. An
				// image or voice message without a remote URL returns here, so no record is
				// queued. Other SDK types leave the message text unset and are still queued.
				switch (emMessage.getType()) {
					case TXT:{
						TextMessageBody body = (TextMessageBody) emMessage.getBody();
						msgEntity.setMsgType(0);
						msgEntity.setMsg(body.getMessage());
					}
					break;
					case IMAGE:{
						ImageMessageBody body = (ImageMessageBody) emMessage.getBody();
						msgEntity.setMsgType(2);
						if (!TextUtils.isEmpty(body.getRemoteUrl())){
							msgEntity.setMsg(body.getRemoteUrl());
						} else{
							return;
						}
					}
					break;
					case VOICE:{
						VoiceMessageBody body = (VoiceMessageBody) emMessage.getBody();
						msgEntity.setMsgType(1);
						if (!TextUtils.isEmpty(body.getRemoteUrl())){
							msgEntity.setMsg(body.getRemoteUrl());
						} else{
							return;
						}
					}
					break;
					default:
						break;
				}
				msgEntity.setHuanxinMsgId(emMessage.getMsgId());
				// Uses the question captured when the row was constructed, not one supplied at
				// bind time.
				msgEntity.setQuestionId(question.getQuestionId());
				msgEntity.setUserId(consultId);
				msgEntity.setTime(emMessage.getMsgTime());
				msgEntity.setType(1);

				uploadStore.enqueue(msgEntity);

			}
		});
	}
}
