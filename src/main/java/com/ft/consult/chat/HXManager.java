/*
 * A process-wide singleton that links the chat SDK account to in-memory question lists. connect
 * logs in when needed, and loadData starts the count and load tasks. Their results come back
 * through onCount and onLoaded, which fill the lists and maps, post EventBus signals and, once
 * both lists exist, register the event listener a single time. Incoming messages then go through
 * updateQuestionDb and updateAllQuestion. These keep each list and its question-id map in step,
 * with the newest question first.
 */
package com.ft.consult.chat;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.ft.consult.dbdao.AllQuestionEntity;
import com.ft.consult.dbdao.ConsultDbManager;
import com.ft.consult.dbdao.QuestionDBEntity;
import com.ft.consult.prefs.AppPreferences;
import com.ft.consult.upload.CountQuestionsTask;
import com.ft.consult.upload.LoadAllQuestionsTask;
import com.ft.consult.upload.LoadQuestionTask;
import com.ft.consult.upload.QuestionCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HXManager implements QuestionCallback {

	private static HXManager instance;

	/**
	 * Created when the class loads and shared by every HXManager; each new instance, including one
	 * built after release, calls init on it again with its own context.
	 */
	private static ConflictHandler conflictHandler = new ConflictHandler();

	private EMChatManager chatManager;
	private HXEventListener eventListener;

	private Map<String, QuestionDBEntity> questionDbMap;
	private List<QuestionDBEntity> questionDbList;
	private Map<String, AllQuestionEntity> allQuestionMap;
	private List<AllQuestionEntity> allQuestionList;

	private boolean initialized;
	private int unreadCount;

	private Context context;

	private AppPreferences prefs;

	/**
	 * Lazy and unsynchronized, so it relies on being called from one thread; the application
	 * context keeps the singleton from holding an activity.
	 */
	public static HXManager getInstance(Context context) {
		if (instance == null) {
			instance = new HXManager(context.getApplicationContext());
		}

		return instance;
	}

	private HXManager(Context context) {
		conflictHandler.init(context);

		chatManager = EMChatManager.getInstance();
		prefs=AppPreferences.getInstance();

		chatManager.setMipushConfig("YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");

		this.context = context;

	}

	/**
	 * Only drops the static reference and closes the database; the next getInstance builds a
	 * manager with empty lists, and the SDK listener stays registered.
	 */
	public void release() {
		if (instance != null)
			instance = null;
		ConsultDbManager.getInstance().close();
	}

	public void unregisterListener() {
		chatManager.unregisterEventListener(eventListener);
	}

	public void registerListener() {
		if (eventListener == null)
			eventListener = new HXEventListener(this);
		chatManager.registerEventListener(eventListener);
		EMChat.getInstance().setAppInited();
	}

	public void connect() {
		// The login result is ignored, and loadData starts right away without waiting for the
		// login to finish.
		if (!chatManager.isConnected()) {
			chatManager.login(prefs.getString("HX_userid"), prefs.getString("HX_password"), new EMCallBack() {

				@Override
				public void onSuccess() {

				}

				@Override
				public void onProgress(int arg0, String arg1) {

				}

				@Override
				public void onError(int arg0, String arg1) {
				}
			});
		}
		loadData();
	}

	public void loadData() {
		// Runs only while a list is still null, so after the first full load repeated connects do
		// not reload; -1L asks the task for the first page.
		if (questionDbList == null || allQuestionList == null) {
			new CountQuestionsTask(this).execute();
			new LoadAllQuestionsTask(this).execute();

			new LoadQuestionTask(this, -1L).execute();
		}
	}

	public void loadMore() {
		// The message time of the last, oldest row is the paging cursor; questionDbList is null
		// until the first page arrives, so this must not run before then.
		if (questionDbList.size() > 0) {
			new LoadQuestionTask(this, questionDbList.get(questionDbList.size() - 1).getMsgTime()).execute();
		}
	}

	public void login(EMCallBack loginCallback) {
		chatManager.login(prefs.getString("HX_userid"), prefs.getString("HX_password"),
				loginCallback);
	}

	public boolean isLoggedIn() {
		return EMChat.getInstance().isLoggedIn();
	}

	public void logout(EMCallBack callback) {

		if (isLoggedIn()) {
			// With no callback the logout is synchronous and the stored preferences are cleared;
			// with a callback the preferences are left untouched.
			if (callback == null) {
				chatManager.logout(true);
				prefs.logout();
			} else {
				chatManager.logout(true, callback);
			}
		}
	}

	@Override
	public void onLoaded(List<AllQuestionEntity> allQuestions, List<QuestionDBEntity> questions) {

		// The caller marks which load finished by which argument it fills: a non-null allQuestions
		// replaces the whole all-questions list, otherwise questions is a page appended to the
		// question list.
		if (allQuestions != null) {
			allQuestionMap = new HashMap<String, AllQuestionEntity>();
			allQuestionList = new ArrayList<AllQuestionEntity>();
			allQuestionList.addAll(allQuestions);

			for (AllQuestionEntity allQuestion : allQuestions) {
				allQuestionMap.put(allQuestion.getQuestionId(), allQuestion);
			}
			EventBus.getDefault().post(new AllQuestionEntity());
		} else {
			if (questionDbMap == null) {
				questionDbMap = new HashMap<String, QuestionDBEntity>();
				questionDbList = new ArrayList<QuestionDBEntity>();
			}
			questionDbList.addAll(questions);

			for (QuestionDBEntity questionDb : questions) {
				questionDbMap.put(questionDb.getQuestionId(), questionDb);
			}

			// Pages hold 15 rows, so a short page means the end; a page of exactly 15 still posts
			// "hasmore", and the next loadMore then returns fewer rows and posts "".
			if (questions.size() < 15) {
				EventBus.getDefault().post("");
			} else {
				EventBus.getDefault().post("hasmore");
			}
		}
		// Registers the listener only after both lists exist, whichever load finishes last, and
		// only once.
		if (!initialized && allQuestionList != null && questionDbList != null) {
			initialized = true;
			registerListener();
		}
	}

	@Override
	public void onCount(int count) {
		unreadCount = count;
		// The string "count" is a signal for subscribers to read getUnreadCount again.
		EventBus.getDefault().post("count");
	}

	public void updateQuestionDb(QuestionDBEntity entity, boolean isNewMsg) {
		String questionId = entity.getQuestionId();
		// A new message for an unknown question is prepended without changing the count; a new
		// message for a known question falls through to the update branch below.
		if (isNewMsg && !questionDbMap.containsKey(questionId)) {
			questionDbMap.put(questionId, entity);
			questionDbList.add(0, entity);
		} else {
			if (questionDbMap.containsKey(questionId)) {
				QuestionDBEntity oldEntity = questionDbMap.get(questionId);
				// An incoming unread count of 0 means the question was read, so its old unread
				// total is subtracted; any other value counts as one more unread message.
				if (entity.getUnReadConut() == 0)
					unreadCount -= oldEntity.getUnReadConut();
				else
					unreadCount++;
				// Same message time means only the read state changed: with an old count of 3 and
				// an incoming 0, unreadCount drops by 3, the old row is zeroed, and its list
				// position stays.
				if (oldEntity.getMsgTime().equals(entity.getMsgTime())) {
					oldEntity.setUnReadConut(0);
					return;
				} else {
					questionDbList.remove(oldEntity);
				}
			} else {
				unreadCount++;
			}
			questionDbMap.put(questionId, entity);
			questionDbList.add(0, entity);
		}
	}

	public void updateAllQuestion(AllQuestionEntity entity, String questionId) {
		// A question id alone removes that question; otherwise the entity replaces any row with
		// its id and moves it to the front.
		if (questionId != null && allQuestionMap.containsKey(questionId)) {
			allQuestionList.remove(allQuestionMap.get(questionId));
			allQuestionMap.remove(questionId);
		} else if (entity != null) {
			if (allQuestionMap.containsKey(entity.getQuestionId())) {
				allQuestionList.remove(allQuestionMap.get(entity.getQuestionId()));
				allQuestionMap.remove(entity.getQuestionId());
			}

			allQuestionList.add(0, entity);
			allQuestionMap.put(entity.getQuestionId(), entity);
		}
	}

	public List<QuestionDBEntity> getQuestionDbList() {
		return questionDbList;
	}

	public List<AllQuestionEntity> getAllQuestionList() {
		return allQuestionList;
	}

	public long getUnreadCount() {
		return unreadCount;
	}

}
