/*
 * Single access point for the per-consult greenDAO database. Every public method first calls
 * ensureOpen, which lazily opens a file named after the consult id stored in preferences and
 * caches the session and four DAOs. While that id is -1, reads return an empty list or null and
 * writes do nothing. Queries page messages and questions by time, cap the question lists, and
 * update single rows found by key; close releases the handle so the next call reopens it.
 */
package com.ft.consult.dbdao;

import android.database.sqlite.SQLiteDatabase;

import com.ft.consult.application.ConsultApplication;
import com.ft.consult.entity.Constant;
import com.ft.consult.prefs.AppPreferences;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConsultDbManager {
    private ConsultDaoSession daoSession;
    private SQLiteDatabase db;
    /**
     * 帮助类
     */
    private ConsultDaoMaster.UpgradeHelper helper;
    private AllQuestionEntityDao allQuestionDao;
    private QuestionDBEntityDao questionDao;
    private MessageDBEntityDao messageDao;
    private LocalHistotyEntityDao localHistoryDao;

    /**
     * Created lazily by getInstance with a plain null check.
     */
    public static ConsultDbManager instance;

    public static ConsultDbManager getInstance() {
        if (instance == null) {
            instance = new ConsultDbManager();
        }
        return instance;
    }

    private ConsultDbManager() {

    }

    /**
     * 初始化数据库
     */
    private void initDatabase() {
        // Each consult id gets its own database file; for id 42 the name is DB_42.db.
        int consultId = AppPreferences.getInstance().getInt(Constant.SHAREDPREF_CONSULTID);
        helper = new ConsultDaoMaster.UpgradeHelper(ConsultApplication.getInstance(), String.format("DB_%s.db", consultId), null);
        db = helper.getWritableDatabase();
        // The new session uses Session identity scope, so repeated loads of the same row return
        // the same cached object until close clears it.
        daoSession = new ConsultDaoMaster(db).newSession();
        allQuestionDao = daoSession.getAllQuestionDao();
        questionDao = daoSession.getQuestionDao();
        messageDao = daoSession.getMessageDao();
        localHistoryDao = daoSession.getLocalHistoryDao();
    }

    private boolean ensureOpen() {
        // A database shut by close() counts as not open, so the next call builds a fresh helper
        // and session; an open one is reused without rechecking the stored id.
        if (db == null || !db.isOpen()) {
            if (AppPreferences.getInstance().getInt(Constant.SHAREDPREF_CONSULTID) == -1) {
                return false;
            } else {
                initDatabase();
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * 获取messages(时间来分页，每次取前20条)
     *
     * @param stime      使用message的stime 来分页 每次取前20个， 最后翻转一遍
     */
    public List<MessageDBEntity> getMessages(String questionId, long stime) {
        if (!ensureOpen()) {
            return new ArrayList<>();
        }
        QueryBuilder<MessageDBEntity> query = messageDao.queryBuilder();
        // -1 means no upper bound on time, which fetches the newest page.
        if (stime != -1) {
            query = query.where(MessageDBEntityDao.Properties.Stime.lt(stime));
        }
        query = query.where(MessageDBEntityDao.Properties.QuestionId.eq(questionId));
        // Descending order plus limit picks the 20 newest rows before stime, and reversing puts
        // them oldest first. With stimes 1 to 30 and stime -1 the result is 11..30; passing 11
        // next returns 1..10.
        List<MessageDBEntity> messages = query.orderDesc(MessageDBEntityDao.Properties.Stime).limit(20).list();
        Collections.reverse(messages);
        return messages;
    }

    public void deleteAllQuestionsByTime(long time) {
        if (ensureOpen()) {
            // Deletes directly in SQL without detaching cached entities, so objects already loaded
            // in this session stay in its identity scope.
            allQuestionDao.queryBuilder().where(AllQuestionEntityDao.Properties.saveTimeColumn.lt(time)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    public void saveAllQuestion(AllQuestionEntity allQuestionEntity) {
        if (ensureOpen()) {
            // insertOrReplace overwrites any row with the same primary key, so saving the same
            // entity twice keeps one row.
            allQuestionDao.insertOrReplace(allQuestionEntity);
        }
    }

    public void saveLocalHistory(LocalHistotyEntity localHistoryEntity) {
        if (ensureOpen()) {
            localHistoryDao.insertOrReplace(localHistoryEntity);
        }
    }


    public void saveMessage(MessageDBEntity messageDBEntity) {
        if (ensureOpen()) {
            messageDao.insertOrReplace(messageDBEntity);
        }
    }

    public void saveQuestion(QuestionDBEntity questionDBEntity) {
        if (ensureOpen()) {
            questionDao.insertOrReplace(questionDBEntity);
        }
    }

    /**
     * 删除AllQuestion
     */
    public void deleteAllQuestion(String questionId) {
        if (ensureOpen()) {
            allQuestionDao.queryBuilder().where(AllQuestionEntityDao.Properties.questionIdColumn.eq(questionId)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    public void updateMessageStatus(String huanxinMsgId, int status) {
        if (ensureOpen()) {
            // unique() yields null when no message has this id, and that case is left alone;
            // otherwise the status is written back with update.
            MessageDBEntity messageDBEntity = messageDao.queryBuilder().where(MessageDBEntityDao.Properties.HuanxinMsgId.eq(huanxinMsgId)).unique();
            if (messageDBEntity != null) {
                messageDBEntity.setStatus(status);
                messageDao.update(messageDBEntity);
            }
        }
    }

    /**
     * 获取一个QuestionEntitiy
     */
    public QuestionDBEntity getQuestion(String questionId) {
        if (!ensureOpen()) {
            return null;
        }
        return questionDao.queryBuilder().where(QuestionDBEntityDao.Properties.QuestionId.eq(questionId)).unique();
    }

    /**
     * 获取15条questionEntitiy
     */
    public List<QuestionDBEntity> getQuestions(long time) {
        if (!ensureOpen()) {
            return new ArrayList<>();
        }
        QueryBuilder<QuestionDBEntity> query = questionDao.queryBuilder();
        if (time != -1) {
            query = query.where(QuestionDBEntityDao.Properties.Time.lt(time));
        }
        // Unlike getMessages, this list stays newest first: at most 15 rows with time below the
        // given one, or the newest 15 when time is -1.
        return query.orderDesc(QuestionDBEntityDao.Properties.Time).limit(15).list();
    }


    public void close() {
        if (db != null) {
            // Cached entities of the session are dropped before the database and helper are
            // closed.
            daoSession.clearIdentityScopes();
            db.close();
            helper.close();
        }
    }

    /**
     * 获取所有的问题 最多5个
     */
    public List<AllQuestionEntity> getAllQuestions() {
        if (!ensureOpen()) {
            return new ArrayList<>();
        }
        return allQuestionDao.queryBuilder().orderDesc(AllQuestionEntityDao.Properties.saveTimeColumn).limit(5).list();
    }

    /**
     * 把问题标志为完成
     *
     * @param questionId 问题的ID
     */
    public void markQuestionDone(String questionId) {
        if (ensureOpen()) {
            QuestionDBEntity questionDBEntity = questionDao.queryBuilder().where(QuestionDBEntityDao.Properties.QuestionId.eq(questionId)).unique();
            if (questionDBEntity != null) {
                // The status is set to 2 and the whole entity is written back; a missing question
                // is ignored.
                questionDBEntity.setQuestionStatus(2);
                questionDao.update(questionDBEntity);
            }
        }
    }

    /**
     * 获取所有未读消息数量
     */
    public int getUnreadCount() {
        int unreadCount = 0;
        if (ensureOpen()) {
            // Only rows with a positive count are loaded and their counts summed, so counts 3 and
            // 4 give 7; 0 is returned when nothing is unread or the database is unavailable.
            List<QuestionDBEntity> questionDBEntities = questionDao.queryBuilder().where(QuestionDBEntityDao.Properties.UnReadConut.gt(0)).list();
            for (QuestionDBEntity questionDBEntity : questionDBEntities) {
                unreadCount += questionDBEntity.getUnReadConut();
            }
        }
        return unreadCount;
    }


    /**
     * 标记语音已播放
     */
    public void markVoiceRead(String huanxinMsgId) {
        if (ensureOpen()) {
            MessageDBEntity messageDBEntity = messageDao.queryBuilder().where(MessageDBEntityDao.Properties.HuanxinMsgId.eq(huanxinMsgId)).unique();
            if (messageDBEntity != null) {
                messageDBEntity.setIsVoiceRead(true);
                messageDao.update(messageDBEntity);
            }
        }
    }



    public LocalHistotyEntity getLocalHistory(String userid) {
        if (!ensureOpen()) {
            return null;
        }
        // Returns null when the user has no history row or no consult id is stored.
        return localHistoryDao.queryBuilder().where(LocalHistotyEntityDao.Properties.userIdColumn.eq(userid)).unique();
    }

}
