/*
 * Feeds chat messages straight to ChatMessageHandler and checks what HXManager and the database
 * make of them. A message's source and questionType attributes decide whether it becomes a square
 * question, part of one of my questions, or nothing. Messages on my questions raise unread counts,
 * and saving a copy of a question with zero unread lowers the total again. EaseChatMessageList
 * must show and tag only the question it was last switched to. Each test sets its own consultant
 * id first, so the data it stores and loads is kept apart from the others.
 */
package com.ft.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.ft.consult.chat.ChatMessageHandler;
import com.ft.consult.chat.HXManager;
import com.ft.consult.dbdao.AllQuestionEntity;
import com.ft.consult.dbdao.ConsultDbManager;
import com.ft.consult.dbdao.MessageDBEntity;
import com.ft.consult.dbdao.QuestionDBEntity;
import com.ft.consult.entity.BaseDBEntity;
import com.ft.consult.hxwidget.EaseChatMessageList;
import com.ft.consult.prefs.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * How received chat messages become squares entries, my-question entries and unread counts: through HXManager, its
 * loading and counting tasks, and the ChatMessageHandler its event listener hands every message to.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ConsultDbManager db = ConsultDbManager.getInstance();
    private HXManager hx;

    /** HXManager after loadData's tasks, as at login, for the given consultant. */
    private HXManager loaded(int consultId) {
        // Sets the consultant id before getInstance and loadData, so that the data for that id is
        // what gets loaded.
        AppPreferences.getInstance().put("consultid", consultId);
        hx = HXManager.getInstance(app);
        hx.loadData();
        // loadData fills both lists from background tasks. The wait ends only when both are
        // non-null.
        AppTest.waitFor(() -> hx.getQuestionDbList() != null && hx.getAllQuestionList() != null);
        return hx;
    }

    /** A message as the relay delivers it from a user (attributes as the server's attrs()); its time is distinct. */
    private static EMMessage received(String source, String questionType, String questionId, MessageBody body) throws InterruptedException {
        // Sleeping 2 ms gives each message a distinct creation time, so ordering by time is well
        // defined.
        Thread.sleep(2);
        // The message type follows the body class: image, voice, or text otherwise.
        EMMessage m = EMMessage.createSendMessage(body instanceof ImageMessageBody ? EMMessage.Type.IMAGE
                : body instanceof VoiceMessageBody ? EMMessage.Type.VOICE : EMMessage.Type.TXT);
        m.addBody(body);
        JSONObject question = new JSONObject();
        question.put("questionId", questionId);
        question.put("sex", 1);
        question.put("age", 28);
        question.put("symptomType", 2);
        question.put("brief", "最近总是失眠");
        question.put("createTime", 1700000000000L);
        // Only source "2" messages carry isQuestion 0 in the question attribute.
        if (source.equals("2")) question.put("isQuestion", 0);
        JSONObject user = new JSONObject();
        user.put("userId", "2001");
        user.put("mobile", "13900000001");
        user.put("hxId", "user2001");
        m.setAttribute("source", source);
        m.setAttribute("questionType", questionType);
        m.setAttribute("question", question.toJSONString());
        m.setAttribute("userInfo", user.toJSONString());
        return m;
    }

    private static QuestionDBEntity claimed(String id, long time, int unread) {
        // A claimed question with the given id, time and unread count. All other fields are fixed,
        // including the same user as received() uses.
        return new QuestionDBEntity(id, 1, 28, 0, "2001", "13900000001", "user2001", 0, "最近总是失眠", time, unread, 500L, 1, 2, "你好");
    }

    private static List<String> ids(List<QuestionDBEntity> list) {
        List<String> out = new ArrayList<>();
        // Each entry is "id:unread", for example "q1:2", so both the order and the counts can be
        // compared at once.
        for (QuestionDBEntity q : list) out.add(q.getQuestionId() + ":" + q.getUnReadConut());
        return out;
    }

    @After
    public void release() {
        // Releases HXManager after each test, so its listeners and tasks do not leak into the next
        // one.
        if (hx != null) hx.release();
    }

    @Test
    public void userMessagesRaiseUnreadCountsAndLeavingTheChatClearsThem() throws Exception {
        AppPreferences.getInstance().put("consultid", 31);
        db.saveQuestion(claimed("q1", 1000, 2));
        db.saveQuestion(claimed("q2", 2000, 0));
        loaded(31);
        assertEquals(2, hx.getUnreadCount());
        // The list is newest first: q2 at time 2000 before q1 at 1000. The unread total is 2 + 0 =
        // 2.
        assertEquals(List.of("q2:0", "q1:2"), ids(hx.getQuestionDbList()));

        ChatMessageHandler handler = new ChatMessageHandler(hx);
        handler.handleMessage(received("2", "0", "q1", new TextMessageBody("还是睡不着")));
        handler.handleMessage(received("2", "0", "q1", new TextMessageBody("在吗")));
        handler.handleMessage(received("2", "0", "q2", new TextMessageBody("你好")));
        // q1 gets two messages (2 + 2 = 4) and q2 gets one (0 + 1 = 1), so the total is 5. q2
        // still leads because its message came last.
        assertEquals(5, hx.getUnreadCount());
        assertEquals(List.of("q2:1", "q1:4"), ids(hx.getQuestionDbList()));
        assertEquals("在吗", hx.getQuestionDbList().get(1).getMsgContent());
        // The raised count is also written to the database, not only kept in memory.
        assertEquals(4, db.getQuestion("q1").getUnReadConut().intValue());

        // Leaving q1's chat, as ChatActivity.saveQuestionState does with the question it was opened with (a copy).
        QuestionDBEntity opened = hx.getQuestionDbList().get(1).clone();
        opened.setUnReadConut(0);
        db.saveQuestion(opened);
        hx.updateQuestionDb(opened, false);
        // Clearing q1's four unread leaves 5 − 4 = 1 in both memory and the database.
        assertEquals(1, hx.getUnreadCount());
        assertEquals(List.of("q2:1", "q1:0"), ids(hx.getQuestionDbList()));
        assertEquals(1, db.getUnreadCount());
    }

    @Test
    public void theChatListSwitchedToAnotherQuestionShowsAndTagsOnlyThatQuestion() throws Exception {
        AppPreferences.getInstance().put("consultid", 33);
        // Message "a" belongs to q1, while "b" (time 1000) and "c" (time 3000) belong to q2.
        db.saveMessage(new MessageDBEntity("a", null, "q1", 0, true, 2000L, 0, "一", null, false, 0, null, null, 0, true));
        db.saveMessage(new MessageDBEntity("b", null, "q2", 0, true, 1000L, 0, "二", null, false, 0, null, null, 0, true));
        db.saveMessage(new MessageDBEntity("c", null, "q2", 0, true, 3000L, 0, "三", null, false, 0, null, null, 0, true));
        EaseChatMessageList chat = new EaseChatMessageList(Robolectric.buildActivity(Activity.class).setup().get());
        ListView list = chat.findViewById(R.id.hxchat_msglist);
        View loading = chat.findViewById(R.id.hxchat_more_progress);
        chat.loadQuestion(claimed("q1", 2000, 0), false);
        AppTest.waitFor(() -> loading.getVisibility() == View.GONE);
        // Attaching question info while q1 is loaded comes before the switch. The later tag must
        // still name q2, not q1.
        chat.attachQuestionInfo(EMMessage.createSendMessage(EMMessage.Type.TXT), false);
        chat.loadQuestion(claimed("q2", 3000, 0), false);
        AppTest.waitFor(() -> loading.getVisibility() == View.GONE);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) shown.add(((MessageDBEntity) list.getAdapter().getItem(i)).getContent());
        // After the switch, only q2's messages are shown, in time order.
        assertEquals(List.of("二", "三"), shown);
        EMMessage sent = EMMessage.createSendMessage(EMMessage.Type.TXT);
        chat.attachQuestionInfo(sent, false);
        assertTrue(sent.getStringAttribute("question").contains("\"questionId\":\"q2\""));
        // Closes the database so the rows saved here do not carry over into other tests.
        db.close();
    }

    @Test
    public void messagesAreDispatchedByTheirSourceAttribute() throws Exception {
        loaded(32);
        ChatMessageHandler handler = new ChatMessageHandler(hx);

        // Source "0" with questionType "0" becomes a square question, built from the question and
        // user attributes.
        BaseDBEntity asked = handler.handleMessage(received("0", "0", "10001", new TextMessageBody("最近总是失眠")));
        AllQuestionEntity square = (AllQuestionEntity) asked;
        assertEquals("10001", square.getQuestionId());
        assertEquals("最近总是失眠", square.getQuestionContent());
        assertEquals("13900000001", square.getMobile());
        assertEquals("user2001", square.getHxId());
        assertEquals(28, square.getAge().intValue());
        assertEquals(2, square.getSymptomType().intValue());
        // A second message for the same question id adds no new square entry.
        handler.handleMessage(received("0", "0", "10001", new TextMessageBody("最近总是失眠")));
        // Any other questionType is ignored and returns null, so the square list and the database
        // still hold one question.
        assertNull(handler.handleMessage(received("0", "1", "10003", new TextMessageBody("别的类型"))));
        assertEquals(1, hx.getAllQuestionList().size());
        assertEquals(1, db.getAllQuestions().size());

        // Source "2" becomes one of my questions. It is placed at the top of the list and stored
        // as claimed (status 1).
        QuestionDBEntity mine = (QuestionDBEntity) handler.handleMessage(received("2", "0", "10002", new TextMessageBody("你好")));
        assertEquals("10002", mine.getQuestionId());
        assertEquals("你好", mine.getMsgContent());
        assertEquals(1, mine.getQuestionStatus().intValue());
        assertEquals("10002", hx.getQuestionDbList().get(0).getQuestionId());
        List<MessageDBEntity> stored = db.getMessages("10002", -1);
        // The first message to a question stores two rows: a type 3 entry ending with the question
        // brief, then the received text.
        assertEquals(2, stored.size());
        assertEquals(3, stored.get(0).getContentType().intValue());
        assertTrue(stored.get(0).getContent().endsWith("最近总是失眠"));
        assertEquals("你好", stored.get(1).getContent());
        assertTrue(stored.get(1).getIsReceiveMsg());

        mine = (QuestionDBEntity) handler.handleMessage(received("2", "0", "10002", new ImageMessageBody(new File("/tmp/a.jpg"))));
        // An image is stored with content type 2 and shown in the list as the image placeholder
        // string.
        assertEquals(2, mine.getMsgContentType().intValue());
        assertEquals(app.getString(R.string.myask_msg_img), mine.getMsgContent());
        mine = (QuestionDBEntity) handler.handleMessage(received("2", "0", "10002", new VoiceMessageBody(new File("/tmp/a.amr"), 3)));
        assertEquals(1, mine.getMsgContentType().intValue());
        // The voice message is the fourth stored row, at index 3, and keeps its length of 3.
        assertEquals(3, db.getMessages("10002", -1).get(3).getVoiceLen().intValue());

        assertNull(handler.handleMessage(received("1", "0", "10002", new TextMessageBody("其他来源"))));
        EMMessage plain = EMMessage.createSendMessage(EMMessage.Type.TXT);
        plain.addBody(new TextMessageBody("没有属性"));
        // Other sources and messages without attributes return null and store nothing, so the
        // count stays at 4.
        assertNull(handler.handleMessage(plain));
        assertEquals(4, db.getMessages("10002", -1).size());
    }
}
