/*
 * Turns incoming chat messages that carry a "source" attribute into stored question records.
 * handleMessage reads the message's attributes, and dispatch routes the message by source. Source
 * 0 with question type 0 builds and saves a pool question. Source 2 creates or updates the
 * consultation that the message belongs to, saves the message and posts it on the EventBus. Each
 * saved entity is handed to the HXManager given to the constructor, and every other case returns
 * null.
 */
package com.ft.consult.chat;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.ft.consult.R;
import com.ft.consult.application.ConsultApplication;
import com.ft.consult.dbdao.AllQuestionEntity;
import com.ft.consult.dbdao.ConsultDbManager;
import com.ft.consult.dbdao.MessageDBEntity;
import com.ft.consult.dbdao.QuestionDBEntity;
import com.ft.consult.entity.BaseDBEntity;
import com.ft.consult.entity.MessageAttribute;
import com.ft.consult.prefs.AppPreferences;

import de.greenrobot.event.EventBus;

public class ChatMessageHandler {

	private HXManager hxManager;
	private AppPreferences prefs;
	/**
	 * Declared before messageEntityFactory so that it is already set when that field's initializer
	 * passes it to MessageConverter.
	 */
	private Context context = ConsultApplication.getInstance();
	
	
	private ConsultDbManager questionDao = ConsultDbManager.getInstance();
	
	
	private QuestionConverter entityConverter = new QuestionConverter();
	
	private MessageConverter messageEntityFactory = new MessageConverter(context);

	public ChatMessageHandler(HXManager hxManager) {
		this.hxManager = hxManager;
		prefs = AppPreferences.getInstance();
	}

	/**
	 * Source 0 goes to handleAllQuestion and source 2 to handleQuestion; any other value, e.g. 1,
	 * stores nothing and returns null.
	 */
	private BaseDBEntity dispatch(EMMessage message, MessageAttribute attr) {
		if (attr.getSource() == 0) {
			return handleAllQuestion(message, attr);
		} else if (attr.getSource() == 2) {
			return handleQuestion(message, attr);
		} else {
			return null;
		}
	}
	
	/**
	 * 新的问题,保存并展示到UI
	 */
	private BaseDBEntity handleAllQuestion(EMMessage message, MessageAttribute attr){
		AllQuestionEntity allQuestion = null;
		// Only question type 0 is built and saved; for any other type nothing is stored, HXManager
		// is not called and null is returned.
		if (attr.getQuestionType() == 0) {
			allQuestion = entityConverter.buildAllQuestionEntity(message, attr);
			questionDao.saveAllQuestion(allQuestion);
			hxManager.updateAllQuestion(allQuestion, null);
		}
		return  allQuestion;
	}
	
	
	/**
	 * 问题不存在时新建并保存问题及其消息；
	 * 不是问题详情时，更新最新消息内容和未读数，保存聊天记录并发出事件。
	 */
	private BaseDBEntity handleQuestion(EMMessage message, MessageAttribute attr){
		QuestionDBEntity result;

		// The question attribute is a JSON string: questionId keys the lookup, isQuestion picks
		// whether the preview update runs, and isFile changes the text preview.
		JSONObject questionObj = JSON.parseObject(attr.getQuestion());
		
		QuestionDBEntity stored = questionDao.getQuestion(questionObj.getString("questionId"));
		
		// First message seen for this question: the record starts with unread count 1, and this
		// message is also saved through fromSentMessage before the question itself.
		if (stored == null) {
			result = entityConverter.buildQuestionEntity(message, attr);
			MessageDBEntity msgDb = messageEntityFactory.fromSentMessage(message, attr, true);
			questionDao.saveMessage(msgDb);
			questionDao.saveQuestion(result);
		} else {
			result = stored.clone();
		}
		
		
		// Runs for any message that is not the question itself. A new question whose message has
		// isQuestion 0 passes through both blocks: it is built with unread 1 and saved at 2.
		if (questionObj.getIntValue("isQuestion") != 1) {
			switch (message.getType()) {
			// Preview content types: 0 text, 1 voice, 2 image. Text is copied as-is unless isFile
			// is 1, which gets a fixed string; other message types keep the previous preview but
			// still update time and count.
			case TXT: {
				  result.setMsgContentType(0);
				  if(questionObj.containsKey("isFile") && questionObj.getIntValue("isFile") == 1){
					  result.setMsgContent(context.getString(R.string.myask_msg_file));
				  }else{
					  TextMessageBody txtBody = (TextMessageBody) message.getBody();
					  result.setMsgContent(txtBody.getMessage());
				  }
				}
				break;
			case IMAGE: {
					result.setMsgContentType(2);
					result.setMsgContent(context.getString(R.string.myask_msg_img));
				}
				break;
			case VOICE: {
					result.setMsgContentType(1);
					result.setMsgContent(context.getString(R.string.myask_msg_voice));
				}
				break;
			default:
				break;
			}
			result.setMsgTime(message.getMsgTime());
			result.setUnReadConut(result.getUnReadConut()+1);
			
			questionDao.saveQuestion(result);
			
			MessageDBEntity msg = messageEntityFactory.fromReceivedMessage(message, attr);
			
			questionDao.saveMessage(msg);
			
			EventBus.getDefault().post(msg);
		}

		// Called for every source-2 message, including the isQuestion case that skips the preview
		// update.
		hxManager.updateQuestionDb(result,false);
		return result;
	}

	
	/**
	 * Probes for the source attribute first; the SDK throws EaseMobException when it is absent, so
	 * such messages return null before any attribute parsing or storage.
	 */
	public BaseDBEntity handleMessage(EMMessage message){
		try {
			message.getStringAttribute("source");
		} catch (EaseMobException e) {
			return null;
		}
		MessageAttribute attr = new MessageAttribute();
		attr.setAttribute(message);
		return dispatch(message, attr);
		
	}
}
