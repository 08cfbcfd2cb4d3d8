/*
 * Loads the stored messages of one question (before fromTime, unless -1) off the UI thread and hands
 * them to EaseChatMessageList.onMessagesLoaded on the UI thread. doInBackground and onPostExecute
 * only delegate to loadMessages and showMessages, so the work lives in those two methods. The
 * database access goes through the ConsultDbManager singleton taken at construction.
 */
package com.ft.consult.hxwidget;

import android.os.AsyncTask;

import com.ft.consult.dbdao.ConsultDbManager;
import com.ft.consult.dbdao.MessageDBEntity;

import java.util.List;

public class MessageLoadTask extends AsyncTask<Void, Void, List<MessageDBEntity>> {

	private String questionId;
	private EaseChatMessageList chatList;
	private ConsultDbManager messageDao;
	private long fromTime;

	public MessageLoadTask(EaseChatMessageList chatList, String questionId, long fromTime) {
		super();
		this.chatList = chatList;
		this.messageDao = ConsultDbManager.getInstance();
		this.questionId = questionId;
		this.fromTime = fromTime;
	}

	protected List<MessageDBEntity> loadMessages(Void... params) {
		return messageDao.getMessages(questionId, fromTime);
	}

	protected void showMessages(List<MessageDBEntity> result) {
		super.onPostExecute(result);
		chatList.onMessagesLoaded(result);
	}

	@Override
	protected List<MessageDBEntity> doInBackground(Void... params) {
		return loadMessages(params);
	}

	@Override
	protected void onPostExecute(List<MessageDBEntity> result) {
		showMessages(result);
	}

}
