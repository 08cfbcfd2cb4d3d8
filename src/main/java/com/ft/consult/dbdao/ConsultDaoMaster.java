/*
 * Wires the greenDAO schema for four entity tables. The master registers each DAO class and opens
 * sessions that share its per-DAO configuration. Static helpers create or drop all four tables
 * together. The nested open helpers tie the SQLite file version to SCHEMA_VERSION: they create the
 * tables on first open and, in UpgradeHelper, replace them when the stored version is older.
 */
package com.ft.consult.dbdao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class ConsultDaoMaster extends AbstractDaoMaster {
    /**
     * 数据库的版本
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * Registration fills daoConfigMap, which ConsultDaoSession reads for each of these four
     * classes, so a DAO added here must also be handled there.
     */
    public ConsultDaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AllQuestionEntityDao.class);
        registerDaoClass(QuestionDBEntityDao.class);
        registerDaoClass(MessageDBEntityDao.class);
        registerDaoClass(LocalHistotyEntityDao.class);
    }

    /**
     * 创建所有表
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        AllQuestionEntityDao.createTable(db, ifNotExists);
        QuestionDBEntityDao.createTable(db, ifNotExists);
        MessageDBEntityDao.createTable(db, ifNotExists);
        LocalHistotyEntityDao.createTable(db,ifNotExists);
    }

    /**
     * 删除所有的表
     */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        AllQuestionEntityDao.dropTable(db, ifExists);
        QuestionDBEntityDao.dropTable(db, ifExists);
        MessageDBEntityDao.dropTable(db, ifExists);
        LocalHistotyEntityDao.dropTable(db,ifExists);
    }

    /**
     * 新建session
     */
    public ConsultDaoSession newSession() {
        // With Session scope, entities loaded through one session are cached and handed back as
        // the same object for the same key.
        return new ConsultDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public ConsultDaoSession newSession(IdentityScopeType type) {
        return new ConsultDaoSession(db, type, daoConfigMap);
    }

    /**
     * 创建库的Helper的基类
     */
    public static abstract class BaseOpenHelper extends SQLiteOpenHelper {

        public BaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Passing SCHEMA_VERSION makes SQLiteOpenHelper call onUpgrade when a stored database
            // carries an older version number.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is enough because onCreate runs only on a brand-new database, where no table
            // exists yet.
            createAllTables(db, false);
        }
    }

    /**
     * 帮助删除所有表和重新创建的Helper类
     */
    public static class UpgradeHelper extends  BaseOpenHelper {
        public UpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every stored row is lost: the tables are dropped and then recreated empty, with no
            // data carried over.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
