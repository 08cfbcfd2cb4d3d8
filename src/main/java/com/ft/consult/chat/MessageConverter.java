/*
 * Builds MessageDBEntity rows for local storage from three sources: received chat messages, sent
 * question messages, and stored question records. Each row is keyed to its question by id. The
 * content type codes used here are 0 for text, 1 for voice, 2 for image and 3 for the question
 * summary card. The question id and card fields are read from the JSON string in the message
 * attribute under the keys QuestionAttributeBuilder writes.
 */
package com.ft.consult.chat;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.ft.consult.R;
import com.ft.consult.dbdao.AllQuestionEntity;
import com.ft.consult.dbdao.MessageDBEntity;
import com.ft.consult.dbdao.QuestionDBEntity;
import com.ft.consult.entity.MessageAttribute;

public class MessageConverter {

	private Context context;

	public MessageConverter(Context context) {
		this.context = context;
	}

	public MessageDBEntity fromReceivedMessage(EMMessage emMessage, MessageAttribute attribute) {

		MessageDBEntity message = new MessageDBEntity();
		message.setMessageId(emMessage.getMsgId());
		// The attribute's question field is a JSON string, and its questionId key links the
		// message to its question.
		JSONObject question = JSON.parseObject(attribute.getQuestion());
		message.setQuestionId(question.getString("questionId"));
		message.setIsReceiveMsg(true);

		message.setQuestionType(attribute.getQuestionType());

		switch (emMessage.getType()) {
		case TXT:
			message.setContentType(0);
			// A text message flagged with isFile 1 shows a fixed placeholder instead of its body;
			// a missing flag counts as an ordinary text.
			if (question.containsKey("isFile")&&question.getIntValue("isFile")==1) {
				message.setContent(context.getString(R.string.myask_msg_file));
			} else {
				String content = ((TextMessageBody) emMessage.getBody()).getMessage();
				message.setContent(content);
			}
			break;
		case IMAGE:
			message.setContentType(2);
			message.setContent(context.getString(R.string.myask_msg_img));
			ImageMessageBody imageBody = (ImageMessageBody) emMessage.getBody();
			message.setLocalUrl(imageBody.getLocalUrl());
			message.setRemoteUrl(imageBody.getRemoteUrl());
			message.setThumbnailUrl(imageBody.getThumbnailUrl());
			break;
		case VOICE:
			message.setContentType(1);
			message.setContent(context.getString(R.string.myask_msg_voice));
			VoiceMessageBody voiceBody = (VoiceMessageBody) emMessage.getBody();
			message.setVoiceFilePath(voiceBody.getLocalUrl());
			message.setVoiceLen(voiceBody.getLength());
			message.setIsVoiceRead(false);
			break;
		// Other body types leave content and content type unset, but still receive the status,
		// time and new flag below.
		default:
			break;
		}
		message.setStatus(0);
		message.setMsgTime(emMessage.getMsgTime());
		message.setIsNew(true);
		return message;
	}

	public MessageDBEntity fromSentMessage(EMMessage emMessage, MessageAttribute attribute, boolean isPush) {
		MessageDBEntity message = new MessageDBEntity();

		JSONObject question = JSON.parseObject(attribute.getQuestion());
		message.setQuestionId(question.getString("questionId"));
		message.setIsReceiveMsg(false);
		message.setStatus(1);
		message.setContentType(3);

		// Sent cards get message time 0 instead of the SDK message's time.
		message.setMsgTime(0L);
		message.setIsNew(true);
		if (isPush == true) {
			// A push takes a fresh id from a newly created outgoing TXT message instead of reusing
			// the id of the incoming message.
			message.setMessageId(EMMessage.createSendMessage(EMMessage.Type.TXT).getMsgId());
		} else {
			message.setMessageId(emMessage.getMsgId());
		}

		message.setQuestionType(attribute.getQuestionType());

		StringBuffer sb = new StringBuffer();
		// Sex 0 selects the male label and any other value the female one: sex 1, age 30, brief
		// "cough" gives the female label, " 30", a line break, then "cough".
		if (question.getIntValue("sex") == 0) {
			sb.append(context.getString(R.string.question_item_sex_man));
		} else {
			sb.append(context.getString(R.string.question_item_sex_woman));
		}
		sb.append(" ").append(question.getIntValue("age")).append("\n");
		sb.append(question.getString("brief"));
		message.setContent(sb.toString());

		return message;
	}

	public MessageDBEntity fromQuestion(AllQuestionEntity question) {
		MessageDBEntity message = new MessageDBEntity();
		message.setQuestionId(question.getQuestionId());
		message.setIsReceiveMsg(true);
		message.setContentType(3);
		message.setStatus(0);
		message.setIsNew(false);

		// The stored question has no message id of its own, so a newly created TXT message
		// supplies one; the card is marked received and not new.
		message.setMessageId(EMMessage.createSendMessage(EMMessage.Type.TXT).getMsgId());
		StringBuffer sb = new StringBuffer();
		if (question.getSex() == 0) {
			sb.append(context.getString(R.string.question_item_sex_man));
		} else {
			sb.append(context.getString(R.string.question_item_sex_woman));
		}
		sb.append(" ").append(question.getAge()).append("\n");
		sb.append(question.getQuestionContent());
		message.setContent(sb.toString());
		message.setMsgTime(0L);

		message.setQuestionType(question.getQuestionType());
		return message;
	}

	/**
	 * Only fills question, type, status and content; message id and time stay unset for the caller
	 * to fill.
	 */
	public MessageDBEntity createMessage(QuestionDBEntity question,String content,int contentType){
		MessageDBEntity message = new MessageDBEntity();
		message.setQuestionId(question.getQuestionId());
		message.setIsReceiveMsg(false);
		message.setContentType(contentType);
		message.setStatus(0);
		message.setIsNew(false);
		message.setContent(content);
		
		return message;
	}
	
}
