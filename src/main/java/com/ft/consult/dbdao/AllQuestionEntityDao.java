package com.ft.consult.dbdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.a.g;

public class AllQuestionEntityDao extends de.greenrobot.a.a_2 {
    public static final String TABLENAME = "AllQuestionEntity";

    public AllQuestionEntityDao(de.greenrobot.a.b.a_2 config, ConsultDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"AllQuestionEntity\" (" + "\"QUESTION_ID\" TEXT PRIMARY KEY NOT NULL ,"
                + "\"CREATE_TIME\" INTEGER," + "\"SEX\" INTEGER," + "\"SAVE_TIME\" INTEGER," + "\"AGE\" INTEGER,"
                + "\"QUESTION_CONTENT\" TEXT," + "\"USER_ID\" TEXT," + "\"QUESTION_TYPE\" INTEGER,"
                + "\"SYMPTOM_TYPE\" INTEGER," + "\"HX_ID\" TEXT," + "\"MOBILE\" TEXT" + ");");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AllQuestionEntity\"";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, AllQuestionEntity entity) {
        stmt.clearBindings();
        stmt.bindString(1, entity.getQuestionId());
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(2, createTime);
        }
        Integer sex = entity.getSex();
        if (sex != null) {
            stmt.bindLong(3, sex);
        }
        Long saveTime = entity.getSaveTime();
        if (saveTime != null) {
            stmt.bindLong(4, saveTime);
        }
        Integer age = entity.getAge();
        if (age != null) {
            stmt.bindLong(5, age);
        }
        String questionContent = entity.getQuestionContent();
        if (questionContent != null) {
            stmt.bindString(6, questionContent);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(7, userId);
        }
        Integer questionType = entity.getQuestionType();
        if (questionType != null) {
            stmt.bindLong(8, questionType);
        }
        Integer symptomType = entity.getSymptomType();
        if (symptomType != null) {
            stmt.bindLong(9, symptomType);
        }
        String hxId = entity.getHxId();
        if (hxId != null) {
            stmt.bindString(10, hxId);
        }
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(11, mobile);
        }
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (AllQuestionEntity) entity);
    }

    public AllQuestionEntity readEntity(Cursor cursor, int offset) {
        AllQuestionEntity entity = new AllQuestionEntity(
                cursor.getString(offset + 0), // questionId
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // createTime
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // sex
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // saveTime
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // age
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // questionContent
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userId
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // questionType
                cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // symptomType
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // hxId
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // mobile
        );
        return entity;
    }

    @Override
    public Object c(Cursor cursor, int i) {
        return readKey(cursor, i);
    }

    @Override
    public Object d(Cursor cursor, int i) {
        return readEntity(cursor, i);
    }

    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }

    public String getKey(AllQuestionEntity entity) {
        if (entity != null) {
            return entity.getQuestionId();
        } else {
            return null;
        }
    }

    protected String keyOf(AllQuestionEntity entity, long rowId) {
        return entity.getQuestionId();
    }

    @Override
    public Object a(Object entity) {
        return getKey((AllQuestionEntity) entity);
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return keyOf((AllQuestionEntity) entity, rowId);
    }

    public static class Properties {
        public final static g questionIdColumn = new g(0, String.class, "questionId", true, "QUESTION_ID");
        public final static g createTimeColumn = new g(1, Long.class, "createTime", false, "CREATE_TIME");
        public final static g sexColumn = new g(2, Integer.class, "sex", false, "SEX");
        public final static g saveTimeColumn = new g(3, Long.class, "saveTime", false, "SAVE_TIME");
        public final static g ageColumn = new g(4, Integer.class, "age", false, "AGE");
        public final static g questionContentColumn = new g(5, String.class, "questionContent", false, "QUESTION_CONTENT");
        public final static g userIdColumn = new g(6, String.class, "userId", false, "USER_ID");
        public final static g questionTypeColumn = new g(7, Integer.class, "questionType", false, "QUESTION_TYPE");
        public final static g symptomTypeColumn = new g(8, Integer.class, "symptomType", false, "SYMPTOM_TYPE");
        public final static g hxIdColumn = new g(9, String.class, "hxId", false, "HX_ID");
        public final static g mobileColumn = new g(10, String.class, "mobile", false, "MOBILE");
    };

}
