package com.ft.consult.dbdao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

public class ConsultDaoSession extends AbstractDaoSession {
    private final DaoConfig allQuestionIdentityScope;
    private final DaoConfig questionIdentityScope;
    private final DaoConfig messageIdentityScope;
    private final DaoConfig localHistoryIdentityScope;
    private final AllQuestionEntityDao allQuestionDao;
    private final QuestionDBEntityDao questionDao;
    private final MessageDBEntityDao messageDao;
    private final LocalHistotyEntityDao localHistoryDao;

    public ConsultDaoSession(SQLiteDatabase db, IdentityScopeType type,
                             Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        allQuestionIdentityScope = daoConfigMap.get(AllQuestionEntityDao.class).clone();
        allQuestionIdentityScope.initIdentityScope(type);
        questionIdentityScope = daoConfigMap.get(QuestionDBEntityDao.class).clone();
        questionIdentityScope.initIdentityScope(type);
        messageIdentityScope = daoConfigMap.get(MessageDBEntityDao.class).clone();
        messageIdentityScope.initIdentityScope(type);
        localHistoryIdentityScope=daoConfigMap.get(LocalHistotyEntityDao.class).clone();
        localHistoryIdentityScope.initIdentityScope(type);

        allQuestionDao = new AllQuestionEntityDao(allQuestionIdentityScope, this);
        questionDao = new QuestionDBEntityDao(questionIdentityScope, this);
        messageDao = new MessageDBEntityDao(messageIdentityScope, this);
        localHistoryDao=new LocalHistotyEntityDao(localHistoryIdentityScope, this);
        registerDao(AllQuestionEntity.class, allQuestionDao);
        registerDao(QuestionDBEntity.class, questionDao);
        registerDao(MessageDBEntity.class, messageDao);
        registerDao(LocalHistotyEntity.class,localHistoryDao);
    }

    public void clearEntityTables() {
        allQuestionIdentityScope.getIdentityScope().clear();
        questionIdentityScope.getIdentityScope().clear();
        messageIdentityScope.getIdentityScope().clear();
        localHistoryIdentityScope.getIdentityScope().clear();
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
