/*
 * Maps MessageDBEntity objects to and from the SQLite table "MessageDBEntity" for greenDAO's
 * AbstractDao, keyed by the message id string. createTable and dropTable manage the schema,
 * bindValues copies an entity's fields into an insert or update statement, and the two readEntity
 * methods build or refill an entity from a cursor row. The column order in CREATE TABLE, the
 * 1-based bind indices, the 0-based cursor offsets and the Properties ordinals must all stay
 * aligned, so adding or moving a field means changing all four. Booleans are stored as INTEGER 1
 * or 0.
 */
package com.ft.consult.dbdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class MessageDBEntityDao extends AbstractDao<MessageDBEntity, String> {
    /**
     * Table name handed to greenDAO; the SQL in createTable and dropTable repeats it literally, so
     * renaming needs both changed.
     */
    public static final String TABLENAME = "MessageDBEntity";

    public MessageDBEntityDao(DaoConfig config, ConsultDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "MessageDBEntity"
        // (...), which does nothing if the table already exists; with false, execSQL throws in
        // that case.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only MESSAGE_ID is declared NOT NULL, as the TEXT primary key; every other column
        // accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MessageDBEntity\" (" + "\"MESSAGE_ID\" TEXT PRIMARY KEY NOT NULL ," + "\"VOICE_FILE_PATH\" TEXT," + "\"QUESTION_ID\" TEXT,"
                + "\"STATUS\" INTEGER," + "\"IS_NEW\" INTEGER," + "\"MSG_TIME\" INTEGER,"
                + "\"CONTENT_TYPE\" INTEGER," + "\"CONTENT\" TEXT," + "\"LOCAL_URL\" TEXT,"
                + "\"IS_VOICE_READ\" INTEGER," + "\"VOICE_LEN\" INTEGER," + "\"THUMBNAIL_URL\" TEXT,"
                + "\"REMOTE_URL\" TEXT," + "\"QUESTION_TYPE\" INTEGER," + "\"IS_RECEIVE_MSG\" INTEGER" + ");");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws when the table is missing; with true that case is a
        // no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MessageDBEntity\"";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, MessageDBEntity entity) {
        // Clearing first means every field skipped below for being null is bound as SQL NULL
        // rather than keeping a value from an earlier use of the statement.
        stmt.clearBindings();
        // The message id must be non-null: SQLiteStatement.bindString rejects null, and the column
        // is NOT NULL.
        stmt.bindString(1, entity.getMessageId());
        String voiceFilePath = entity.getVoiceFilePath();
        if (voiceFilePath != null) {
            stmt.bindString(2, voiceFilePath);
        }
        String questionId = entity.getQuestionId();
        if (questionId != null) {
            stmt.bindString(3, questionId);
        }
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(4, status);
        }
        Boolean isNew = entity.getIsNew();
        if (isNew != null) {
            // Booleans are written as 1 or 0, so isNew true stores 1 in IS_NEW.
            stmt.bindLong(5, isNew ? 1L : 0L);
        }
        Long msgTime = entity.getMsgTime();
        if (msgTime != null) {
            stmt.bindLong(6, msgTime);
        }
        Integer contentType = entity.getContentType();
        if (contentType != null) {
            // Each bind index is the Properties ordinal plus one: contentType is ordinal 6 and
            // binds at index 7.
            stmt.bindLong(7, contentType);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
        String localUrl = entity.getLocalUrl();
        if (localUrl != null) {
            stmt.bindString(9, localUrl);
        }
        Boolean isVoiceRead = entity.getIsVoiceRead();
        if (isVoiceRead != null) {
            stmt.bindLong(10, isVoiceRead ? 1L : 0L);
        }
        Integer voiceLen = entity.getVoiceLen();
        if (voiceLen != null) {
            stmt.bindLong(11, voiceLen);
        }
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(12, thumbnailUrl);
        }
        String remoteUrl = entity.getRemoteUrl();
        if (remoteUrl != null) {
            stmt.bindString(13, remoteUrl);
        }
        Integer questionType = entity.getQuestionType();
        if (questionType != null) {
            stmt.bindLong(14, questionType);
        }
        Boolean isReceiveMsg = entity.getIsReceiveMsg();
        if (isReceiveMsg != null) {
            stmt.bindLong(15, isReceiveMsg ? 1L : 0L);
        }
    }

    public MessageDBEntity readEntity(Cursor cursor, int offset) {
        // Arguments go positionally into MessageDBEntity's constructor; each nullable column is
        // tested with isNull first, because getInt, getLong and getShort return primitives and
        // cannot report NULL.
        MessageDBEntity entity = new MessageDBEntity(
                cursor.getString(offset + 0), // messageId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // voiceFilePath
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // questionId
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // status
                cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // isNew
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // msgTime
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // contentType
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // content
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // localUrl
                cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // isVoiceRead
                cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // voiceLen
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // thumbnailUrl
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // remoteUrl
                cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // questionType
                cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0 // isReceiveMsg
        );
        return entity;
    }

    /**
     * Refills an entity the caller already holds, using the same offsets as the constructor-based
     * readEntity.
     */
    protected void readEntity(Cursor cursor, MessageDBEntity entity, int offset) {
        entity.setMessageId(cursor.getString(offset + 0));
        entity.setVoiceFilePath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setQuestionId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        // A stored 1 reads back as true and 0 as false; any other nonzero value also reads as
        // true.
        entity.setIsNew(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setMsgTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setContentType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLocalUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsVoiceRead(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setVoiceLen(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setThumbnailUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setRemoteUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setQuestionType(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setIsReceiveMsg(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
    }

    /**
     * Reads only MESSAGE_ID, which sits first in the row layout at the given offset.
     */
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }

    public String getKey(MessageDBEntity entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getMessageId();
        } else {
            return null;
        }
    }

    /**
     * The primary key is the message id text, not SQLite's rowid, so the rowid from the insert is
     * ignored and the entity's own id is returned.
     */
    protected String updateKeyAfterInsert(MessageDBEntity entity, long rowId) {
        return entity.getMessageId();
    }

    /**
     * Returning true marks this entity type as updatable, so greenDAO allows update operations on
     * it.
     */
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Query-builder handles for each column; the first argument is the ordinal, which equals the
     * cursor offset and the bind index minus one, and only the first entry is flagged as the
     * primary key.
     */
    public static class Properties {
        public final static Property HuanxinMsgId = new Property(0, String.class, "messageId", true, "MESSAGE_ID");
        public final static Property VoiceFilePath = new Property(1, String.class, "voiceFilePath", false, "VOICE_FILE_PATH");
        public final static Property QuestionId = new Property(2, String.class, "questionId", false, "QUESTION_ID");
        public final static Property Status = new Property(3, Integer.class, "status", false, "STATUS");
        public final static Property IsNew = new Property(4, Boolean.class, "isNew", false, "IS_NEW");
        /**
         * Stime is this class's handle for the msgTime field and the MSG_TIME column.
         */
        public final static Property Stime = new Property(5, Long.class, "msgTime", false, "MSG_TIME");
        public final static Property ContentType = new Property(6, Integer.class, "contentType", false, "CONTENT_TYPE");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
        public final static Property LocalUrl = new Property(8, String.class, "localUrl", false, "LOCAL_URL");
        public final static Property IsVoiceRead = new Property(9, Boolean.class, "isVoiceRead", false, "IS_VOICE_READ");
        public final static Property VoiceLen = new Property(10, Integer.class, "voiceLen", false, "VOICE_LEN");
        public final static Property ThumbnailUrl = new Property(11, String.class, "thumbnailUrl", false, "THUMBNAIL_URL");
        public final static Property RemoteUrl = new Property(12, String.class, "remoteUrl", false, "REMOTE_URL");
        public final static Property QuestionType = new Property(13, Integer.class, "questionType", false, "QUESTION_TYPE");
        public final static Property IsReceiveMsg = new Property(14, Boolean.class, "isReceiveMsg", false, "IS_RECEIVE_MSG");
    };

}
