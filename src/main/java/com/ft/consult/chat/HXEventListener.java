/*
 * Receives chat SDK events, moves each one onto the main thread, and turns messages into app
 * entities through ChatMessageHandler. A single new message gets a notification and its entity is
 * posted on the default EventBus. An offline batch is converted message by message without any
 * notifications. Afterwards a fixed set of refresh events is posted, plus one PushEntity if any
 * message in the batch mapped to a push.
 */
package com.ft.consult.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMMessage;
import com.ft.consult.dbdao.AllQuestionEntity;
import com.ft.consult.dbdao.ConsultDbManager;
import com.ft.consult.dbdao.QuestionDBEntity;
import com.ft.consult.entity.BaseDBEntity;
import com.ft.consult.entity.OfflineEntity;
import com.ft.consult.entity.PushEntity;
import com.ft.consult.upload.Logger;

import de.greenrobot.event.EventBus;

import java.util.List;

public class HXEventListener implements EMEventListener {

	private ChatNotifier notifier;
	private ConsultDbManager questionDao;
	private ChatMessageHandler messageMapper;

	public HXEventListener(HXManager hxManager) {
		EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build();

		notifier = ChatNotifier.getInstance();
		questionDao = ConsultDbManager.getInstance();
		messageMapper = new ChatMessageHandler(hxManager);
	}

	@Override
	public void onEvent(final EMNotifierEvent event) {
		// Posting to a main-looper Handler means handleEvent, the notifier and every EventBus post
		// run on the UI thread, so subscribers can touch views directly.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				handleEvent(event);
			}
		});
	}

	private void handleEvent(EMNotifierEvent event) {
		// Only new and offline messages are acted on; every other SDK event type is dropped.
		switch (event.getEvent()) {
		case EventNewMessage:
			Logger.log("test", "newmessage");
			handleNewMessage((EMMessage) event.getData());
			break;
		case EventOfflineMessage:
			handleOfflineMessages((List<EMMessage>) event.getData());
			break;
		default:
			break;
		}
	}

	private void handleNewMessage(EMMessage message) {
		// A null result means the message produced nothing to show, so no notification is raised
		// and nothing is posted.
		BaseDBEntity result = messageMapper.handleMessage(message);

		if (result != null) {
			if (result instanceof PushEntity) {
				// A push entity supplies its own notification text; every other entity passes null
				// and leaves the text to the notifier.
				notifier.showNotification(message, ((PushEntity) result).getContent());

			} else {
				notifier.showNotification(message, null);
			}
			EventBus.getDefault().post(result);

		}

	}

	private void handleOfflineMessages(List<EMMessage> messages) {
		boolean hasPush = false;
		for (EMMessage message : messages) {
			BaseDBEntity result = messageMapper.handleMessage(message);
			if (result != null && result instanceof PushEntity && !hasPush)
				hasPush = true;
		}

		// These three refresh events are posted for every batch, even an empty one, while
		// PushEntity is posted at most once however many pushes arrived.
		EventBus.getDefault().post(new AllQuestionEntity());

		EventBus.getDefault().post(new QuestionDBEntity());

		EventBus.getDefault().post(new OfflineEntity());

		if (hasPush)
			EventBus.getDefault().post(new PushEntity());

	}

}
