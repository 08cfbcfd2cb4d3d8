package com.ft.consult.dbdao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

public class ConsultDaoSession extends de.greenrobot.a.c_2 {
    private final de.greenrobot.a.b.a_2 allQuestionIdentityScope;
    private final de.greenrobot.a.b.a_2 questionIdentityScope;
    private final de.greenrobot.a.b.a_2 messageIdentityScope;
    private final de.greenrobot.a.b.a_2 localHistoryIdentityScope;
    private final AllQuestionEntityDao allQuestionDao;
    private final QuestionDBEntityDao questionDao;
    private final MessageDBEntityDao messageDao;
    private final LocalHistotyEntityDao localHistoryDao;

    public ConsultDaoSession(SQLiteDatabase db, de.greenrobot.a.a.d type,
                             Map<Class<? extends de.greenrobot.a.a_2<?, ?>>, de.greenrobot.a.b.a_2> daoConfigMap) {
        super(db);

        allQuestionIdentityScope = daoConfigMap.get(AllQuestionEntityDao.class).a();
        allQuestionIdentityScope.a(type);
        questionIdentityScope = daoConfigMap.get(QuestionDBEntityDao.class).a();
        questionIdentityScope.a(type);
        messageIdentityScope = daoConfigMap.get(MessageDBEntityDao.class).a();
        messageIdentityScope.a(type);
        localHistoryIdentityScope=daoConfigMap.get(LocalHistotyEntityDao.class).a();
        localHistoryIdentityScope.a(type);

        allQuestionDao = new AllQuestionEntityDao(allQuestionIdentityScope, this);
        questionDao = new QuestionDBEntityDao(questionIdentityScope, this);
        messageDao = new MessageDBEntityDao(messageIdentityScope, this);
        localHistoryDao=new LocalHistotyEntityDao(localHistoryIdentityScope, this);
        a(AllQuestionEntity.class, allQuestionDao);
        a(QuestionDBEntity.class, questionDao);
        a(MessageDBEntity.class, messageDao);
        a(LocalHistotyEntity.class,localHistoryDao);
    }

    public void clearEntityTables() {
        allQuestionIdentityScope.b().a();
        questionIdentityScope.b().a();
        messageIdentityScope.b().a();
        localHistoryIdentityScope.b().a();
    }

    public AllQuestionEntityDao getAllQuestionDao() {
        return allQuestionDao;
    }

    public QuestionDBEntityDao getQuestionDao() {
        return questionDao;
    }

    public MessageDBEntityDao getMessageDao() {
        return messageDao;
    }
    public LocalHistotyEntityDao getLocalHistoryDao(){return localHistoryDao;}
}
