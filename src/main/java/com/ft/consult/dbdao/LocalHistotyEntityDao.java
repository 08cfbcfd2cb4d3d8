package com.ft.consult.dbdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.a.g;

public class LocalHistotyEntityDao extends de.greenrobot.a.a_2 {
    public static final String TABLENAME = "LocalHistotyEntity";

    public LocalHistotyEntityDao(de.greenrobot.a.b.a_2 config, ConsultDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LocalHistotyEntity\" (" + "\"USER_ID\" TEXT PRIMARY KEY NOT NULL ," + "\"READ_IDS\" TEXT"
                + ");");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LocalHistotyEntity\"";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, LocalHistotyEntity entity) {
        stmt.clearBindings();
        stmt.bindString(1, entity.getUserId());
        String readIds = entity.getReadIds();
        if (readIds != null) {
            stmt.bindString(2, readIds);
        }
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (LocalHistotyEntity) entity);
    }

    public LocalHistotyEntity readEntity(Cursor cursor, int offset) {
        LocalHistotyEntity entity = new LocalHistotyEntity(
                cursor.getString(offset + 0), // userId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // readIds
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

    public String getKey(LocalHistotyEntity entity) {
        if (entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    protected String keyOf(LocalHistotyEntity entity, long rowId) {
        return entity.getUserId();
    }

    @Override
    public Object a(Object entity) {
        return getKey((LocalHistotyEntity) entity);
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return keyOf((LocalHistotyEntity) entity, rowId);
    }

    public static class Properties {
        public final static g userIdColumn = new g(0, String.class, "userId", true, "USER_ID");
        public final static g readIdsColumn = new g(1, String.class, "readIds", false, "READ_IDS");
    };

}
