/*
 * Row for voice messages. It shows the recorded length, an animated icon while the shared
 * VoicePlayer is playing this message id, and an unread marker on received ones. Tapping marks the
 * message read and asks the player to play it, passing the icon. Sent voice messages follow the
 * same status routine as images, and detaching the row stops the player.
 */
package com.ft.consult.hxwidget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.ft.consult.R;
import com.ft.consult.dbdao.ConsultDbManager;
import com.ft.consult.dbdao.MessageDBEntity;
import com.ft.consult.dbdao.QuestionDBEntity;
import com.ft.consult.upload.ImageLoaderHelper;

import java.io.File;

public class VoiceChatRow extends ChatRowBase {
	private ImageView voiceIcon;
	private TextView lengthView;
	private ImageView unreadIcon;

	public VoiceChatRow(Context cxt, QuestionDBEntity question, MessageDBEntity msg,
			int position, ChatMessageAdapter adapter, ConsultDbManager manager, ImageLoaderHelper loader) {
		super(cxt, question, msg, position, adapter, manager, loader);
	}

	/**
	 * Builds the body from the stored file path and length; the resend rule and status 3 match the
	 * other rows.
	 */
	private void sendVoiceMessage() {

		boolean isReSend = message.getMessageId() != null ? true : false;

		final EMMessage emMessage = EMMessage.createSendMessage(EMMessage.Type.VOICE);
		VoiceMessageBody body = new VoiceMessageBody(new File(message.
				getVoiceFilePath()), message.getVoiceLen());
		emMessage.addBody(body);

		message.setStatus(3);

		if (isReSend) {
			messageDao.updateMessageStatus(
					message.getMessageId(), 3);
		} else {
			message.setMessageId(emMessage.getMsgId());
			messageDao.saveMessage(message);
		}

		adapter.attachQuestionInfo(emMessage, false);

		sendMessage(emMessage);

	}

	@Override
	protected void inflateLayout() {
		inflater.inflate(message.getIsReceiveMsg() ? R.layout.row_received_voice
				: R.layout.row_sent_voice, this);
	}

	@Override
	protected void findViews() {
		voiceIcon = (ImageView) findViewById(R.id.iv_voice);
		lengthView = (TextView) findViewById(R.id.tv_length);
		unreadIcon = (ImageView) findViewById(R.id.iv_unread_voice);
	}

	@Override
	protected void refresh() {
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void fillContent() {
		// The length is shown with a trailing double quote, so 12 shows as 12"; zero or less hides
		// the label and keeps its space.
		int length = message.getVoiceLen();
		if (length > 0) {
			lengthView.setText(length + "\"");
			lengthView.setVisibility(View.VISIBLE);
		} else {
			lengthView.setVisibility(View.INVISIBLE);
		}
		// The playing icons are expected to be AnimationDrawables, since the drawable is cast and
		// started.
		if (voicePlayer.isPlaying(message.getMessageId())) {
			if (message.getIsReceiveMsg()) {
				voiceIcon.setImageResource(R.drawable.voice_from_icon);
			} else {
				voiceIcon.setImageResource(R.drawable.voice_to_icon);
			}
			AnimationDrawable anim = (AnimationDrawable) voiceIcon.getDrawable();
			anim.start();
		} else {
			if (message.getIsReceiveMsg()) {
				voiceIcon.setImageResource(R.drawable.chatfrom_voice_playing);
			} else {
				voiceIcon.setImageResource(R.drawable.chatto_voice_playing);
			}
		}

		if (message.getIsReceiveMsg()) {

			if (message.getIsVoiceRead()) {
				unreadIcon.setVisibility(View.INVISIBLE);
			} else {
				unreadIcon.setVisibility(View.VISIBLE);
			}
			// A received voice message shows the progress bar only while its status is 3.
			if (message.getStatus().intValue() == 3) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.INVISIBLE);
			}
		} else {
			showVoiceSendStatus();
		}
	}

	@Override
	protected void onBubbleClick() {
		// The message is marked read in the view, the entity and the database before playback
		// starts.
		if (message.getIsReceiveMsg()) {
			if (!message.getIsVoiceRead()) {
				unreadIcon.setVisibility(View.INVISIBLE);
				message.setIsVoiceRead(true);
				messageDao.markVoiceRead(
						message.getMessageId());
			}
		}
		voicePlayer.play(message.getVoiceFilePath(),
				message.getIsReceiveMsg(),
				message.getMessageId(),
				voiceIcon);
	}

	@Override
	protected void onStatusClick() {
		// Resets the status to 0 and redraws, so showVoiceSendStatus resends the message under its
		// existing id.
		message.setStatus(0);
		messageDao.updateMessageStatus(
				message.getMessageId(), 0);
		refresh();
	}

	protected void showVoiceSendStatus(){
		switch (message.getStatus()) {
			case 1:
				progressBar.setVisibility(View.INVISIBLE);
				if (percentageView != null) {
					percentageView.setVisibility(View.INVISIBLE);
				}
				statusView.setVisibility(View.INVISIBLE);
				break;
			case 2:
				progressBar.setVisibility(View.INVISIBLE);
				if (percentageView != null) {
					percentageView.setVisibility(View.INVISIBLE);
				}
				statusView.setVisibility(View.VISIBLE);
				break;
			case 3:
				progressBar.setVisibility(View.VISIBLE);
				statusView.setVisibility(View.INVISIBLE);
				adapter.trackMessage(message);
				break;
			default:
				progressBar.setVisibility(View.VISIBLE);
				statusView.setVisibility(View.INVISIBLE);
				sendVoiceMessage();
				break;
		}
	}

	/**
	 * The player is the adapter's shared one, so detaching this row stops any playback, including
	 * another row's.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		voicePlayer.stop();
	}
}
