package com.ft.consult.dbdao;

import android.database.sqlite.SQLiteDatabase;

import com.ft.consult.application.ConsultApplication;
import com.ft.consult.entity.Constant;
import com.ft.consult.prefs.AppPreferences;

import de.greenrobot.a.c.g;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConsultDbManager {
    private ConsultDaoSession daoMaster;
    private SQLiteDatabase db;
    /**
     * 帮助类
     */
    private ConsultDaoMaster.UpgradeHelper helper;
    private AllQuestionEntityDao allQuestionDao;
    private QuestionDBEntityDao questionDao;
    private MessageDBEntityDao messageDao;
    private LocalHistotyEntityDao localHistoryDao;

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
        int consultId = AppPreferences.getInstance().getInt(Constant.SHAREDPREF_CONSULTID);
        helper = new ConsultDaoMaster.UpgradeHelper(ConsultApplication.getInstance(), String.format("DB_%s.db", consultId), null);
        db = helper.getWritableDatabase();
        daoMaster = new ConsultDaoMaster(db).newSession();
        allQuestionDao = daoMaster.getAllQuestionDao();
        questionDao = daoMaster.getQuestionDao();
        messageDao = daoMaster.getMessageDao();
        localHistoryDao = daoMaster.getLocalHistoryDao();
    }

    private boolean ensureOpen() {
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
        g<MessageDBEntity> query = messageDao.d();
        if (stime != -1) {
            query = query.a(MessageDBEntityDao.Properties.Stime.c(stime));
        }
        query = query.a(MessageDBEntityDao.Properties.QuestionId.a(questionId));
        List<MessageDBEntity> messages = query.a(MessageDBEntityDao.Properties.Stime).a(20).c();
        Collections.reverse(messages);
        return messages;
    }

    public void deleteAllQuestionsByTime(long time) {
        if (ensureOpen()) {
            allQuestionDao.d().a(AllQuestionEntityDao.Properties.Time.c(time)).b().b();
        }
    }

    public void saveAllQuestion(AllQuestionEntity allQuestionEntity) {
        if (ensureOpen()) {
            allQuestionDao.b(allQuestionEntity);
        }
    }

    public void saveLocalHistory(LocalHistotyEntity localHistoryEntity) {
        if (ensureOpen()) {
            localHistoryDao.b(localHistoryEntity);
        }
    }


    public void saveMessage(MessageDBEntity messageDBEntity) {
        if (ensureOpen()) {
            messageDao.b(messageDBEntity);
        }
    }

    public void saveQuestion(QuestionDBEntity messageDBEntity) {
        if (ensureOpen()) {
            questionDao.b(messageDBEntity);
        }
    }

    /**
     * 删除AllQuestion
     */
    public void deleteAllQuestion(String questionId) {
        if (ensureOpen()) {
            allQuestionDao.d().a(AllQuestionEntityDao.Properties.QuestionId.a(questionId)).b().b();
        }
    }

    public void updateMessageStatus(String huanXinId, int status) {
        if (ensureOpen()) {
            MessageDBEntity messageDBEntity = messageDao.d().a(MessageDBEntityDao.Properties.HuanxinMsgId.a(huanXinId)).d();
            if (messageDBEntity != null) {
                messageDBEntity.setStatus(status);
                messageDao.c(messageDBEntity);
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
        return questionDao.d().a(QuestionDBEntityDao.Properties.QuestionId.a(questionId)).d();
    }

    /**
     * 获取15条questionEntitiy
     */
    public List<QuestionDBEntity> getQuestions(long time) {
        if (!ensureOpen()) {
            return new ArrayList<>();
        }
        g<QuestionDBEntity> query = questionDao.d();
        if (time != -1) {
            query = query.a(QuestionDBEntityDao.Properties.Time.c(time));
        }
        return query.a(QuestionDBEntityDao.Properties.Time).a(15).c();
    }


    public void close() {
        daoMaster.clearEntityTables();
        db.close();
        helper.close();
    }

    /**
     * 获取所有的问题 最多5个
     */
    public List<AllQuestionEntity> getAllQuestions() {
        if (!ensureOpen()) {
            return new ArrayList<>();
        }
        return allQuestionDao.d().a(AllQuestionEntityDao.Properties.Time).a(5).c();
    }

    /**
     * 把问题标志为完成
     *
     * @param questionId 问题的ID
     */
    public void markQuestionDone(String questionId) {
        if (ensureOpen()) {
            QuestionDBEntity questionDBEntity = questionDao.d().a(QuestionDBEntityDao.Properties.QuestionId.a(questionId)).d();
            if (questionDBEntity != null) {
                questionDBEntity.setQuestionStatus(2);
                questionDao.c(questionDBEntity);
            }
        }
    }

    /**
     * 获取所有未读消息数量
     */
    public int getUnreadCount() {
        int unreadCount = 0;
        if (ensureOpen()) {
            List<QuestionDBEntity> questionDBEntities = questionDao.d().a(QuestionDBEntityDao.Properties.UnReadConut.b(0)).c();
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
            MessageDBEntity messageDBEntity = messageDao.d().a(MessageDBEntityDao.Properties.HuanxinMsgId.a(huanxinMsgId)).d();
            if (messageDBEntity != null) {
                messageDBEntity.setIsVoiceRead(true);
                messageDao.c(messageDBEntity);
            }
        }
    }



    public LocalHistotyEntity getLocalHistory(String userid) {
        if (!ensureOpen()) {
            return null;
        }
        LocalHistotyEntity result = localHistoryDao.d().a(LocalHistotyEntityDao.Properties.UserId.a(userid)).d();
        return result;
    }

}
