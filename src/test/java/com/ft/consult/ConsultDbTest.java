/*
 * Checks ConsultDbManager's paging, ordering, updates and per-consultant separation directly,
 * without any screen. Each test first selects a consultant through the "consultid" preference,
 * which decides the database used. Calling close between writes and reads makes the reads hit the
 * database, and the @After close leaves no session for the next test.
 */
package com.ft.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.alibaba.fastjson.JSON;
import com.ft.consult.dbdao.AllQuestionEntity;
import com.ft.consult.dbdao.ConsultDbManager;
import com.ft.consult.dbdao.LocalHistotyEntity;
import com.ft.consult.dbdao.MessageDBEntity;
import com.ft.consult.dbdao.QuestionDBEntity;
import com.ft.consult.prefs.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * The queries the lists and chat rest on, through the app's ConsultDbManager on the logged-in consultant's database
 * (pref "consultid"). Each test uses its own consultant; close() (as HXManager.release does) drops the session cache,
 * so reads after it come from the database.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultDbTest {
    /**
     * One shared manager instance; which database it uses follows the current "consultid"
     * preference.
     */
    private final ConsultDbManager db = ConsultDbManager.getInstance();

    private static void consultant(int id) {
        AppPreferences.getInstance().put("consultid", id);
    }

    /**
     * Only the id, the time and the unread count vary; getMsgTime returns the time passed and
     * getUnreadCount adds the unread counts.
     */
    private static QuestionDBEntity question(String id, long time, int unread) {
        return new QuestionDBEntity(id, 1, 30, 0, "2001", "13900000001", "user2001", 0, "最近总是失眠", time, unread, 500L, 1, 2, "你好");
    }

    /**
     * Every string field is derived from the id, so two messages are told apart by content as well
     * as by id.
     */
    private static MessageDBEntity message(String id, String questionId, long time) {
        return new MessageDBEntity(id, "/v/" + id, questionId, 1, true, time, 0, "第" + id + "条", "/l/" + id, false, 3, "/t/" + id, "http://r/" + id, 0, true);
    }

    private static <T> List<Long> times(List<T> list, Function<T, Long> time) {
        List<Long> out = new ArrayList<>();
        for (T t : list) out.add(time.apply(t));
        return out;
    }

    /**
     * Inclusive steps of 1000 in either direction: range(2000, 1000) gives [2000, 1000] and
     * range(6000, 25000) gives 20 values.
     */
    private static List<Long> range(long from, long to) {
        List<Long> out = new ArrayList<>();
        for (long t = from; from <= to ? t <= to : t >= to; t += from <= to ? 1000 : -1000) out.add(t);
        return out;
    }

    @After
    public void closeDatabase() {
        db.close();
    }

    @Test
    public void myQuestionsComeFifteenAPageNewestFirstOlderThanTheLastShown() {
        consultant(11);
        // Odd then even ids are saved, so insertion order differs from time order.
        for (int i = 1; i <= 17; i += 2) db.saveQuestion(question("q" + i, i * 1000L, 0));
        for (int i = 2; i <= 17; i += 2) db.saveQuestion(question("q" + i, i * 1000L, 0));
        List<QuestionDBEntity> first = db.getQuestions(-1);
        // The first page is the 15 newest, newest first: 17000 down to 3000.
        assertEquals(range(17000, 3000), times(first, QuestionDBEntity::getMsgTime));
        // The next page starts below the last shown time (3000), leaving 2000 and 1000.
        assertEquals(range(2000, 1000), times(db.getQuestions(first.get(14).getMsgTime()), QuestionDBEntity::getMsgTime));
    }

    @Test
    public void chatMessagesComeTwentyAPageOlderThanTheOldestShownInTimeOrder() {
        consultant(12);
        // Saved newest first, but each page comes back in ascending time.
        for (int i = 25; i >= 1; i--) db.saveMessage(message("m" + i, "A", i * 1000L));
        db.saveMessage(message("other", "B", 30000L));
        List<MessageDBEntity> first = db.getMessages("A", -1);
        // The 20 newest of question A, 6000 to 25000; the message of question B is left out.
        assertEquals(range(6000, 25000), times(first, MessageDBEntity::getMsgTime));
        // The page before the oldest shown time (6000) holds the remaining five.
        assertEquals(range(1000, 5000), times(db.getMessages("A", first.get(0).getMsgTime()), MessageDBEntity::getMsgTime));
    }

    @Test
    public void squareKeepsTheFiveNewestQuestionsAndDropsOlderOnes() {
        consultant(13);
        for (int i = 1; i <= 7; i++) db.saveAllQuestion(new AllQuestionEntity("a" + i, 100L, 0, i * 1000L, 30, "问题" + i, "2001", 0, 1, "user2001", "13900000001"));
        // Seven are saved, but only the five newest by save time are read.
        assertEquals(range(7000, 3000), times(db.getAllQuestions(), AllQuestionEntity::getSaveTime));
        db.deleteAllQuestionsByTime(5000);
        db.deleteAllQuestion("a6");
        db.close();
        // 3000 and 4000 are gone by time while 5000 stays, so the cutoff is strict; 6000 is gone
        // by id.
        assertEquals(List.of(7000L, 5000L), times(db.getAllQuestions(), AllQuestionEntity::getSaveTime));
    }

    @Test
    public void questionsMessagesAndReadScalesAreStoredAndUpdatedByTheirIds() {
        consultant(14);
        QuestionDBEntity q = question("q1", 1000, 2);
        db.saveQuestion(q);
        db.saveQuestion(question("q2", 2000, 0));
        db.saveQuestion(question("q3", 3000, 3));
        db.saveMessage(message("m1", "q1", 1000));
        db.saveMessage(message("m2", "q1", 2000));
        db.saveLocalHistory(new LocalHistotyEntity("2001", "5,9"));
        db.saveLocalHistory(new LocalHistotyEntity("2002", "7"));
        db.close();
        // Comparing JSON strings checks every serialized field of the stored question at once.
        assertEquals(JSON.toJSONString(q), JSON.toJSONString(db.getQuestion("q1")));
        assertNull(db.getQuestion("q9"));
        // Unread counts 2 + 0 + 3 give 5.
        assertEquals(5, db.getUnreadCount());

        db.markQuestionDone("q1");
        // Unknown ids for these updates are no-ops and must not throw.
        db.markQuestionDone("q9");
        db.updateMessageStatus("m1", 2);
        db.markVoiceRead("m1");
        db.updateMessageStatus("m9", 2);
        db.saveLocalHistory(new LocalHistotyEntity("2001", "5,9,11"));
        db.close();
        assertEquals(2, db.getQuestion("q1").getQuestionStatus().intValue());
        // q2 keeps the status the factory gave it; only q1 became 2.
        assertEquals(1, db.getQuestion("q2").getQuestionStatus().intValue());
        List<MessageDBEntity> messages = db.getMessages("q1", -1);
        MessageDBEntity m1 = message("m1", "q1", 1000);
        m1.setStatus(2);
        m1.setIsVoiceRead(true);
        // Only status and voice-read changed on m1; m2 must read back unchanged, and m1 comes
        // first by time.
        assertEquals(JSON.toJSONString(m1), JSON.toJSONString(messages.get(0)));
        assertEquals(JSON.toJSONString(message("m2", "q1", 2000)), JSON.toJSONString(messages.get(1)));
        // Saving history for the same user replaces its read ids.
        assertEquals("5,9,11", db.getLocalHistory("2001").getReadIds());
        assertEquals("7", db.getLocalHistory("2002").getReadIds());
        assertNull(db.getLocalHistory("2003"));
    }

    @Test
    public void aSquareQuestionWithEmptyColumnsPassesToTheChatScreen() {
        consultant(15);
        // Only the id is set, so the other columns read back empty and writeToParcel must cope
        // with them.
        db.saveAllQuestion(new AllQuestionEntity("a1"));
        Parcel parcel = Parcel.obtain();
        db.getAllQuestions().get(0).writeToParcel(parcel, 0);
        // The parcel is rewound before reading it back.
        parcel.setDataPosition(0);
        assertEquals("a1", AllQuestionEntity.CREATOR.createFromParcel(parcel).getQuestionId());
    }

    @Test
    public void closingBeforeAnyUseOrWithoutALoginDoesNothing() {
        // Resetting the singleton leaves a manager that has never opened a database.
        ConsultDbManager.instance = null; // as in a fresh start
        consultant(-1);
        ConsultDbManager.getInstance().close();
    }

    @Test
    public void eachConsultantHasItsOwnDatabaseAndNoneWithoutALogin() {
        consultant(-1);
        db.saveQuestion(question("q1", 1000, 1));
        // With no consultant (-1), saves are dropped and reads give empty, null or 0.
        assertTrue(db.getQuestions(-1).isEmpty());
        assertNull(db.getQuestion("q1"));
        assertEquals(0, db.getUnreadCount());
        consultant(21);
        db.saveQuestion(question("q1", 1000, 1));
        db.close();
        consultant(22);
        assertTrue(db.getQuestions(-1).isEmpty());
        db.close();
        consultant(21);
        // Consultant 22 saw nothing, while 21's question is still in 21's own database.
        assertFalse(db.getQuestions(-1).isEmpty());
    }
}
