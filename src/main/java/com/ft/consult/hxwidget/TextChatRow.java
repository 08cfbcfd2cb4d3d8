/*
 * Row for text messages with content types 0 and 4, whose content is rendered with emoticon spans.
 * For sent messages the status picks the indicators and may start a send, as in the image row.
 * Statuses other than 0 to 3 change nothing, and content type 4 is sent flagged as a status
 * message.
 */
package com.ft.consult.hxwidget;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.ft.consult.R;
import com.ft.consult.hx.util.SmileUtils;
import com.ft.consult.dbdao.ConsultDbManager;
import com.ft.consult.dbdao.MessageDBEntity;
import com.ft.consult.dbdao.QuestionDBEntity;
import com.ft.consult.upload.ImageLoaderHelper;

public class TextChatRow extends ChatRowBase {
	
	private TextView contentView;

	public TextChatRow(Context context, QuestionDBEntity question, MessageDBEntity message,
			int position, ChatMessageAdapter adapter, ConsultDbManager messageDao, ImageLoaderHelper imageDisplayer) {
		super(context, question, message, position, adapter, messageDao, imageDisplayer);
	}

	/**
	 * A message that already has an id is a resend, so only its status is updated; otherwise it
	 * takes the SDK id and is saved, with status 3 set first.
	 */
	private void sendTextMessage() {

		boolean isReSend = message.getMessageId() != null ? true : false;

		final EMMessage emMessage = EMMessage
				.createSendMessage(EMMessage.Type.TXT);

		TextMessageBody body = new TextMessageBody(message.getContent());
		emMessage.addBody(body);

		message.setStatus(3);

		if (isReSend) {
			messageDao.updateMessageStatus(
					message.getMessageId(), 3);
		} else {
			message.setMessageId(emMessage.getMsgId());
			messageDao.saveMessage(message);
		}
		// Content type 4 is attached with isStatusMsg true, and every other type with false.
		if (message.getContentType().intValue() == 4) {
			adapter.attachQuestionInfo(emMessage, true);
		} else {
			adapter.attachQuestionInfo(emMessage, false);
		}

		sendMessage(emMessage);
	}

	@Override
	protected void inflateLayout() {
		inflater.inflate(
				message.getIsReceiveMsg() ? R.layout.row_received_message
						: R.layout.row_sent_message, this);
	}

	@Override
	protected void findViews() {
		contentView = (TextView) findViewById(R.id.tv_chatcontent);
	}

	@Override
	protected void refresh() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void fillContent() {
		// SmileUtils turns the content into a Spannable, which is set with the SPANNABLE buffer
		// type.
		Spannable span = SmileUtils.getSmiledText(context, message.getContent());
			contentView.setText(span, TextView.BufferType.SPANNABLE);
			
		if (!message.getIsReceiveMsg()) {
			showTextSendStatus();
		}
	}

	@Override
	protected void onBubbleClick() {
	}

	@Override
	protected void onStatusClick() {
		// Resets the status to 0 and redraws, so showTextSendStatus resends the message under its
		// existing id.
		message.setStatus(0);
		messageDao.updateMessageStatus(
				message.getMessageId(), 0);
		refresh();
	}
	
	/**
	 * Uses GONE, so hidden indicators collapse; an unknown status leaves whatever visibility a
	 * recycled row last had.
	 */
	protected void showTextSendStatus(){
		
		switch (message.getStatus()) {
		case 1:
			progressBar.setVisibility(View.GONE);
			statusView.setVisibility(View.GONE);
			break;
		case 2:
			progressBar.setVisibility(View.GONE);
			statusView.setVisibility(View.VISIBLE);
			break;
		case 3:
			progressBar.setVisibility(View.VISIBLE);
			statusView.setVisibility(View.GONE);
			adapter.trackMessage(message);
			break;
		case 0:
			progressBar.setVisibility(View.VISIBLE);
			statusView.setVisibility(View.GONE);
			sendTextMessage();
			break;
		default:
			break;
		}
	}

}
