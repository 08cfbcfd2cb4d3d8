/*
 * Maps QuestionDBEntity objects to the SQLite table "QuestionDBEntity" for greenDAO, using the
 * question id string as the primary key. createTable and dropTable manage the schema, bindValues
 * writes an entity into an insert or update statement, and the readEntity pair builds or refills
 * entities from a cursor row. Column order in the CREATE TABLE text, bind indices starting at 1,
 * cursor offsets starting at 0 and Properties ordinals must all agree, so a new field needs a
 * change in each place and in QuestionDBEntity's constructor.
 */
package com.ft.consult.dbdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class QuestionDBEntityDao extends AbstractDao<QuestionDBEntity, String> {
    /**
     * Table name for greenDAO; the SQL strings below repeat it literally, so renaming needs both.
     */
    public static final String TABLENAME = "QuestionDBEntity";

    public QuestionDBEntityDao(DaoConfig config, ConsultDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true this yields CREATE TABLE IF NOT EXISTS "QuestionDBEntity" (...), a
        // no-op when the table already exists; false makes execSQL throw in that case.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only QUESTION_ID is NOT NULL; numeric fields, including the two Long timestamps, are
        // INTEGER columns.
        db.execSQL("CREATE TABLE " + constraint + "\"QuestionDBEntity\" (" + "\"QUESTION_ID\" TEXT PRIMARY KEY NOT NULL ," + "\"SEX\" INTEGER," + "\"AGE\" INTEGER,"
                + "\"QUESTION_TYPE\" INTEGER," + "\"USER_ID\" TEXT," + "\"MOBILE\" TEXT,"
                + "\"HX_ID\" TEXT," + "\"MSG_CONTENT_TYPE\" INTEGER," + "\"QUESTION_CONTENT\" TEXT,"
                + "\"MSG_TIME\" INTEGER," + "\"UN_READ_CONUT\" INTEGER," + "\"CREATE_TIME\" INTEGER,"
                + "\"QUESTION_STATUS\" INTEGER," + "\"SYMPTOM_TYPE\" INTEGER," + "\"MSG_CONTENT\" TEXT" + ");");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QuestionDBEntity\"";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, QuestionDBEntity entity) {
        // Clearing first makes every field skipped below for being null bind as SQL NULL rather
        // than a leftover value.
        stmt.clearBindings();
        // The question id must be non-null, since bindString rejects null and the column is NOT
        // NULL.
        stmt.bindString(1, entity.getQuestionId());
        Integer sex = entity.getSex();
        if (sex != null) {
            stmt.bindLong(2, sex);
        }
        Integer age = entity.getAge();
        if (age != null) {
            stmt.bindLong(3, age);
        }
        Integer questionType = entity.getQuestionType();
        if (questionType != null) {
            stmt.bindLong(4, questionType);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(6, mobile);
        }
        String hxId = entity.getHxId();
        if (hxId != null) {
            stmt.bindString(7, hxId);
        }
        Integer msgContentType = entity.getMsgContentType();
        if (msgContentType != null) {
            stmt.bindLong(8, msgContentType);
        }
        String questionContent = entity.getQuestionContent();
        if (questionContent != null) {
            stmt.bindString(9, questionContent);
        }
        Long msgTime = entity.getMsgTime();
        if (msgTime != null) {
            // msgTime is ordinal 9 and binds at index 10; each bind index is the Properties
            // ordinal plus one.
            stmt.bindLong(10, msgTime);
        }
        Integer unReadConut = entity.getUnReadConut();
        if (unReadConut != null) {
            // Integer fields widen to long for bindLong, so an unReadConut of 3 is stored as
            // INTEGER 3.
            stmt.bindLong(11, unReadConut);
        }
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(12, createTime);
        }
        Integer questionStatus = entity.getQuestionStatus();
        if (questionStatus != null) {
            stmt.bindLong(13, questionStatus);
        }
        Integer symptomType = entity.getSymptomType();
        if (symptomType != null) {
            stmt.bindLong(14, symptomType);
        }
        String msgContent = entity.getMsgContent();
        if (msgContent != null) {
            stmt.bindString(15, msgContent);
        }
    }

    public QuestionDBEntity readEntity(Cursor cursor, int offset) {
        // Arguments go positionally into QuestionDBEntity's constructor; each nullable column is
        // tested with isNull because getInt and getLong return primitives and cannot report NULL.
        QuestionDBEntity entity = new QuestionDBEntity(
                cursor.getString(offset + 0), // questionId
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // sex
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // age
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // questionType
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userId
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mobile
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // hxId
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // msgContentType
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // questionContent
                cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // msgTime
                cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // unReadConut
                cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // createTime
                cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // questionStatus
                cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // symptomType
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // msgContent
        );
        return entity;
    }

    /**
     * Refills an entity the caller already holds, column by column, with the same offsets as the
     * constructor-based readEntity.
     */
    protected void readEntity(Cursor cursor, QuestionDBEntity entity, int offset) {
        entity.setQuestionId(cursor.getString(offset + 0));
        entity.setSex(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setAge(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setQuestionType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMobile(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHxId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMsgContentType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setQuestionContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMsgTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setUnReadConut(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setCreateTime(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setQuestionStatus(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setSymptomType(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setMsgContent(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    }

    /**
     * Reads only QUESTION_ID, the first column of the row layout starting at offset.
     */
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }

    public String getKey(QuestionDBEntity entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getQuestionId();
        } else {
            return null;
        }
    }

    /**
     * The key is the question id text, so the SQLite rowid returned by the insert is not used.
     */
    protected String updateKeyAfterInsert(QuestionDBEntity entity, long rowId) {
        return entity.getQuestionId();
    }

    /**
     * Returning true allows greenDAO update operations on this entity type.
     */
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Query-builder handles; each ordinal equals the cursor offset and the bind index minus one,
     * and only QuestionId is marked as the primary key.
     */
    public static class Properties {
        public final static Property QuestionId = new Property(0, String.class, "questionId", true, "QUESTION_ID");
        public final static Property Sex = new Property(1, Integer.class, "sex", false, "SEX");
        public final static Property Age = new Property(2, Integer.class, "age", false, "AGE");
        public final static Property QuestionType = new Property(3, Integer.class, "questionType", false, "QUESTION_TYPE");
        public final static Property UserId = new Property(4, String.class, "userId", false, "USER_ID");
        public final static Property Mobile = new Property(5, String.class, "mobile", false, "MOBILE");
        public final static Property HxId = new Property(6, String.class, "hxId", false, "HX_ID");
        public final static Property MsgContentType = new Property(7, Integer.class, "msgContentType", false, "MSG_CONTENT_TYPE");
        public final static Property QuestionContent = new Property(8, String.class, "questionContent", false, "QUESTION_CONTENT");
        /**
         * Time is this class's handle for the msgTime field and the MSG_TIME column.
         */
        public final static Property Time = new Property(9, Long.class, "msgTime", false, "MSG_TIME");
        public final static Property UnReadConut = new Property(10, Integer.class, "unReadConut", false, "UN_READ_CONUT");
        public final static Property CreateTime = new Property(11, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property QuestionStatus = new Property(12, Integer.class, "questionStatus", false, "QUESTION_STATUS");
        public final static Property SymptomType = new Property(13, Integer.class, "symptomType", false, "SYMPTOM_TYPE");
        public final static Property MsgContent = new Property(14, String.class, "msgContent", false, "MSG_CONTENT");
    };

}
