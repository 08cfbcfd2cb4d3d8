/*
 * Keeps a queue of outgoing chat messages in its own SQLite file, separate from the greenDAO
 * databases. The constructor opens one writable handle. saveUploadMessage appends a row keyed by
 * message id, and getUploadMessages reads the ten oldest by time. deleteUploadMessages removes
 * rows by the ids in a list, so a batch that was read can be deleted with the same list once it is
 * handled.
 */
package com.ft.consult.dbdao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ft.consult.application.ConsultApplication;

import java.util.ArrayList;
import java.util.List;

public class UploadMsgStore {

    public class UploadMsgOpenHelper extends SQLiteOpenHelper {

        public UploadMsgOpenHelper(Context context) {
            // Version 1 with an empty onUpgrade, so raising this number would leave the existing
            // table unchanged.
            super(context, "UploadMsg", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE IF NOT EXISTS ");
            // Column order here fixes the positions 0 to 6 that getUploadMessages reads by index.
            sb.append("\"UploadMsg\" (");
            sb.append("\"msgId\" TEXT PRIMARY KEY NOT NULL ,");
            sb.append("\"questionId\" TEXT,");
            sb.append("\"userId\" TEXT,");
            sb.append("\"msg\" TEXT,");
            sb.append("\"type\" INTEGER,");
            sb.append("\"msgType\" INTEGER,");
            sb.append("\"time\" INTEGER");
            sb.append(");");
            db.execSQL(sb.toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

    }

    private UploadMsgOpenHelper openHelper;
    private SQLiteDatabase db;

    public UploadMsgStore() {
        openHelper = new UploadMsgOpenHelper(ConsultApplication.getInstance());
        db = openHelper.getWritableDatabase();
    }

    public List<UpLoadMsgEntity> getUploadMessages() {
        // A null column list selects every column in table order; time ASC with limit 10 returns
        // the oldest ten rows.
        Cursor cursor = db.query("UploadMsg", null, null, null, null, null, "time ASC", "10");

        List<UpLoadMsgEntity> messages = new ArrayList<>();
        while (cursor.moveToNext()) {
            UpLoadMsgEntity msgEntity = new UpLoadMsgEntity();
            msgEntity.setHuanxinMsgId(cursor.getString(0));
            msgEntity.setQuestionId(cursor.getString(1));
            msgEntity.setUserId(cursor.getInt(2));
            msgEntity.setMsg(cursor.getString(3));
            msgEntity.setType(cursor.getInt(4));
            msgEntity.setMsgType(cursor.getInt(5));
            msgEntity.setTime(cursor.getLong(6));
            messages.add(msgEntity);
        }
        cursor.close();
        return messages;
    }

    public void saveUploadMessage(UpLoadMsgEntity msgEntity) {
        ContentValues values = new ContentValues();
        values.put("msgId", msgEntity.getHuanxinMsgId());
        values.put("questionId", msgEntity.getQuestionId());
        values.put("userId", msgEntity.getUserId());
        values.put("msg", msgEntity.getMsg());
        values.put("type", msgEntity.getType());
        values.put("msgType", msgEntity.getMsgType());
        values.put("time", msgEntity.getTime());
        // msgId is the primary key, so inserting an id that is already queued fails;
        // SQLiteDatabase.insert reports this by returning -1 rather than throwing.
        db.insert("UploadMsg", null, values);
    }

    public void deleteUploadMessages(List<UpLoadMsgEntity> messageEntities) {
        String[] msgids = new String[messageEntities.size()];
        // one bound placeholder per message id
        String[] placeholders = new String[messageEntities.size()];
        for (int i = 0; i < messageEntities.size(); i++) {
            msgids[i] = messageEntities.get(i).getHuanxinMsgId();
            placeholders[i] = "?";
        }
        // Three messages give "?, ?, ?", and each id is bound as an argument instead of being
        // pasted into the SQL.
        String ids = TextUtils.join(", ", placeholders);
        db.execSQL(String.format("DELETE FROM UploadMsg WHERE msgId IN (%s);", ids), msgids);
    }

}
