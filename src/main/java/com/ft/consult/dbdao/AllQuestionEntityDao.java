/*
 * Maps AllQuestionEntity to the SQLite table AllQuestionEntity through greenDAO's AbstractDao,
 * keyed by the text column QUESTION_ID. createTable and dropTable manage the schema, and
 * bindValues turns an entity into statement parameters for writes. The two readEntity methods and
 * readKey turn a cursor row back into an entity or a key. The column order in the CREATE
 * statement, the bind indexes, the cursor offsets, the Properties ordinals and the entity's long
 * constructor all follow one sequence, so a new column has to be added at the same position in
 * each of them.
 */
package com.ft.consult.dbdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class AllQuestionEntityDao extends AbstractDao<AllQuestionEntity, String> {
    public static final String TABLENAME = "AllQuestionEntity";

    public AllQuestionEntityDao(DaoConfig config, ConsultDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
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

    /**
     * Bind indexes are 1-based while cursor offsets are 0-based, so QUESTION_ID is bound at 1 but
     * read at offset + 0. clearBindings runs first because a reused statement keeps its earlier
     * values. Any null field is left unbound, which SQLite stores as NULL.
     */
    protected void bindValues(SQLiteStatement stmt, AllQuestionEntity entity) {
        stmt.clearBindings();
        // questionId is bound without a null check, so it must be set before a write, because
        // SQLiteStatement.bindString rejects null.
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

    /**
     * offset is where this entity's first column sits in the cursor row: with offset 0 the columns
     * are read from 0 to 10, and with offset 3 createTime comes from column 4. Each nullable
     * column is checked with isNull first, so that a NULL column becomes null in the entity rather
     * than a primitive value.
     */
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

    /**
     * Fills an existing entity in place with the same column mapping as the constructor form,
     * overwriting every field, including those that are read as null.
     */
    protected void readEntity(Cursor cursor, AllQuestionEntity entity, int offset) {
        entity.setQuestionId(cursor.getString(offset + 0));
        entity.setCreateTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSex(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setSaveTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setAge(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setQuestionContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setQuestionType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setSymptomType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setHxId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMobile(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    /**
     * Reads only the primary key column, so the key is found without building a whole entity.
     */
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

    /**
     * The key is the questionId set by the caller, so the SQLite rowId passed in is ignored.
     */
    protected String updateKeyAfterInsert(AllQuestionEntity entity, long rowId) {
        return entity.getQuestionId();
    }

    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Column descriptors for building queries. Each ordinal matches the cursor offset used in
     * readEntity, and only questionIdColumn is flagged as the primary key.
     */
    public static class Properties {
        public final static Property questionIdColumn = new Property(0, String.class, "questionId", true, "QUESTION_ID");
        public final static Property createTimeColumn = new Property(1, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property sexColumn = new Property(2, Integer.class, "sex", false, "SEX");
        public final static Property saveTimeColumn = new Property(3, Long.class, "saveTime", false, "SAVE_TIME");
        public final static Property ageColumn = new Property(4, Integer.class, "age", false, "AGE");
        public final static Property questionContentColumn = new Property(5, String.class, "questionContent", false, "QUESTION_CONTENT");
        public final static Property userIdColumn = new Property(6, String.class, "userId", false, "USER_ID");
        public final static Property questionTypeColumn = new Property(7, Integer.class, "questionType", false, "QUESTION_TYPE");
        public final static Property symptomTypeColumn = new Property(8, Integer.class, "symptomType", false, "SYMPTOM_TYPE");
        public final static Property hxIdColumn = new Property(9, String.class, "hxId", false, "HX_ID");
        public final static Property mobileColumn = new Property(10, String.class, "mobile", false, "MOBILE");
    };

}
