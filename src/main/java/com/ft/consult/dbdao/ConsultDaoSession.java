/*
 * Builds one greenDAO session over the four consult tables. It copies each DAO's configuration
 * from the master's map and gives each copy its own identity scope of the requested type. It then
 * creates and registers the matching DAO, so both the typed getters and the generic session
 * methods reach it. clearIdentityScopes empties those per-session caches.
 */
package com.ft.consult.dbdao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

public class ConsultDaoSession extends AbstractDaoSession {
    private final DaoConfig allQuestionDaoConfig;
    private final DaoConfig questionDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig localHistoryDaoConfig;
    private final AllQuestionEntityDao allQuestionDao;
    private final QuestionDBEntityDao questionDao;
    private final MessageDBEntityDao messageDao;
    private final LocalHistotyEntityDao localHistoryDao;

    public ConsultDaoSession(SQLiteDatabase db, IdentityScopeType type,
                             Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions built from the
        // same map; for a class the master did not register, get returns null and the clone call
        // then throws.
        allQuestionDaoConfig = daoConfigMap.get(AllQuestionEntityDao.class).clone();
        allQuestionDaoConfig.initIdentityScope(type);
        questionDaoConfig = daoConfigMap.get(QuestionDBEntityDao.class).clone();
        questionDaoConfig.initIdentityScope(type);
        messageDaoConfig = daoConfigMap.get(MessageDBEntityDao.class).clone();
        messageDaoConfig.initIdentityScope(type);
        localHistoryDaoConfig=daoConfigMap.get(LocalHistotyEntityDao.class).clone();
        localHistoryDaoConfig.initIdentityScope(type);

        // Each DAO is handed its config here, so the identity scopes are set up on the configs
        // first.
        allQuestionDao = new AllQuestionEntityDao(allQuestionDaoConfig, this);
        questionDao = new QuestionDBEntityDao(questionDaoConfig, this);
        messageDao = new MessageDBEntityDao(messageDaoConfig, this);
        localHistoryDao=new LocalHistotyEntityDao(localHistoryDaoConfig, this);
        registerDao(AllQuestionEntity.class, allQuestionDao);
        registerDao(QuestionDBEntity.class, questionDao);
        registerDao(MessageDBEntity.class, messageDao);
        registerDao(LocalHistotyEntity.class,localHistoryDao);
    }

    public void clearIdentityScopes() {
        // Drops only cached entity objects; rows in the database are untouched.
        allQuestionDaoConfig.getIdentityScope().clear();
        questionDaoConfig.getIdentityScope().clear();
        messageDaoConfig.getIdentityScope().clear();
        localHistoryDaoConfig.getIdentityScope().clear();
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
