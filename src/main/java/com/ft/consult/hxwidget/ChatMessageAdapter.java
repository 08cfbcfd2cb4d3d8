/*
 * Feeds a list of stored chat messages to a list view, building one row per message from its
 * content type and letting each row bind itself to its message. Rows call back into the adapter to
 * register messages being sent, read their neighbours and attach question info through the owning
 * list. Redraws and scrolls are posted to one Handler, so a redraw queued before a scroll is
 * handled first. Status updates find a registered message by id in a map and then redraw the list.
 */
package com.ft.consult.hxwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;
import com.ft.consult.chat.VoicePlayer;
import com.ft.consult.dbdao.ConsultDbManager;
import com.ft.consult.dbdao.MessageDBEntity;
import com.ft.consult.dbdao.QuestionDBEntity;
import com.ft.consult.upload.ImageLoaderHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatMessageAdapter extends BaseAdapter {

	private Context context;

	private EaseChatMessageList chatList;

	private List<MessageDBEntity> messages;

	/**
	 * Messages that rows registered while in the sending state (status 3), keyed by message id, so
	 * updateMessageStatus can reach them without scanning the list; registering the same id again
	 * replaces the earlier entry.
	 */
	private Map<String, MessageDBEntity> messageMap;
	
	private ImageLoaderHelper imageDisplayer;

	private ConsultDbManager messageDao;
	
	private VoicePlayer voicePlayer;

	/**
	 * Message codes: 0 redraws the list, 1 scrolls to the last message, and 2 scrolls to the
	 * position in arg1, clamped into range. For example, with 5 items, arg1 = 9 becomes 4 and arg1
	 * = -3 becomes 0. The handler is created without a looper, so it runs on the looper of the
	 * thread that builds the adapter.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				notifyDataSetChanged();
				break;
			case 1:
				if (messages.size() > 0) {
					chatList.setSelection(messages.size() - 1);
				}
				break;
			case 2:
				int position = msg.arg1;
				if (position<0) {
					position=0;
				}else if (position>=getCount()) {
					position=getCount()-1;
				}	
				chatList.setSelection(position);
				break;
			default:
				break;
			}
		}
	};
	
	public ChatMessageAdapter(Context context, List<MessageDBEntity> msgs, EaseChatMessageList cList) {

		this.context = context;
		this.messages = msgs;
		this.chatList = cList;
		
		voicePlayer = new VoicePlayer(context);
		messageMap = new HashMap<String, MessageDBEntity>();
		messageDao = ConsultDbManager.getInstance();
		imageDisplayer = ImageLoaderHelper.getInstance(context);
	}

	/**
	 * Content type 3 gives the first-message row, 0 and 4 give text rows, 2 gives an image row and
	 * 1 a voice row; any other type returns null. Each row receives this adapter and the shared
	 * database manager and image loader.
	 */
	protected ChatRowBase createRow(Context context,
			QuestionDBEntity question, MessageDBEntity message, int position) {

		/**
		 * message type
		 */
		ChatRowBase row = null;
		switch (message.getContentType()) {
		case 3: {
			row = new FirstMessageRow(context, question, message, 
					position, this, messageDao, imageDisplayer);
		}
		break;
		case 0:
		case 4: {
			row = new TextChatRow(context, question, message, 
					position, this, messageDao, imageDisplayer);
		}
		break;
		case 2: {
			row = new ImageChatRow(context, question, message, 
					position, this, messageDao, imageDisplayer);
		}
		break;
		case 1: {
			row = new VoiceChatRow(context, question, message, 
					position, this, messageDao, imageDisplayer);
		}
		break;
		default:
			break;
		}

		return row;
	}

	/**
	 * stop voice playing
	 */
	public void stopPlaying() {
		voicePlayer.stop();
	}

	/**
	 * Queues a redraw and then a scroll on the same handler, so the selection moves only after the
	 * list has taken in the new data.
	 */
	public void refreshAndScroll(int position) {
		handler.sendMessage(handler.obtainMessage(0));
		Message msg = handler.obtainMessage(2);
		msg.arg1=position;
		handler.sendMessage(msg);
	}

	public void attachQuestionInfo(EMMessage emMessage, boolean isStatusMsg) {
		chatList.attachQuestionInfo(emMessage, isStatusMsg);
	}

	public void trackMessage(MessageDBEntity message) {
		messageMap.put(
				message.getMessageId(), message);
	}

	/**
	 * Only messages registered through trackMessage have their status changed here. The list is
	 * redrawn even for an unknown id, and each row then shows whatever status its own entity
	 * holds.
	 */
	public void updateMessageStatus(String messageId, int status) {

		if (messageMap.containsKey(messageId)) {
			messageMap.get(messageId).setStatus(status);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Returns null when the list is null or the position is at or past its end.
	 */
	public MessageDBEntity getMessageAt(int position){
		if (messages!=null&&position<messages.size()) {
			return messages.get(position);
		}
		return null;
	}
	
	/**
	 * Redraw first, then scroll to the last message, in that order on the handler queue.
	 */
	public void refreshToBottom() {
		handler.sendMessage(handler.obtainMessage(0));
		handler.sendMessage(handler.obtainMessage(1));
	}


	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		return getMessageAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Maps content type and direction to one of the seven types: text received 0 and sent 1, image
	 * sent 2 and received 3, voice sent 4 and received 5, first message 6. For example, a received
	 * voice message gives 5. Every other content type, including 4, is ignored for recycling.
	 */
	@Override
	public int getItemViewType(int position) {
		
		int type;
		MessageDBEntity message = messages.get(position);
		if (message == null)
			return IGNORE_ITEM_VIEW_TYPE;
		switch (message.getContentType()) {
		case 0:
			type = message.getIsReceiveMsg() ? 0 : 
				1;
			break;
		case 2:
			type = message.getIsReceiveMsg() ? 3
					: 2;
			break;
		case 1:
			type = message.getIsReceiveMsg() ? 5
					: 4;
			break;
		case 3:
			type = 6;
			break;
		default:
			type = IGNORE_ITEM_VIEW_TYPE;
			break;
		}		
		return type;
	}

	/**
	 * Type 6 reuses a recycled view when one is given. Every other type takes convertView as it is
	 * and relies on getItemViewType, so that a recycled view matches the type. When there is none,
	 * a row is built from the content type; the casts expect createRow to have returned a row,
	 * which it does only for known content types.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final MessageDBEntity message = messages.get(position);
		View view ;


		switch (getItemViewType(position)) {
		case 6:
			if (convertView == null) {
				view = createRow(context, chatList.getQuestionEntity(), 
						message, position);
			} else {
				view = convertView;
			}
			((ChatRowBase) view).bind(message, position, voicePlayer);
			break;
		default:
			view = convertView;
			break;
		}
		
		if (view == null) {
			// create view according to actual content
			view = createRow(context, chatList.getQuestionEntity(), message, position);
		}
		((ChatRowBase) view).bind(message, position, voicePlayer);
		return view;
	}

	@Override
	public int getViewTypeCount() {
		// Seven types, 0 through 6, matching the values getItemViewType returns.
		return 7;
	}

}
