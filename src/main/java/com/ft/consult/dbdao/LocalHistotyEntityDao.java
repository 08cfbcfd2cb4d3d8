/*
 * Stores LocalHistotyEntity rows through greenDAO's AbstractDao in a two-column SQLite table, with
 * USER_ID as the text primary key and READ_IDS as nullable text. Writes go through bindValues, and
 * reads go through readEntity and readKey. The column order is the same in the schema, the binds,
 * the cursor offsets and the Properties ordinals. Because the key is the user id, the table holds
 * at most one row per user.
 */
package com.ft.consult.dbdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class LocalHistotyEntityDao extends AbstractDao<LocalHistotyEntity, String> {
    public static final String TABLENAME = "LocalHistotyEntity";

    public LocalHistotyEntityDao(DaoConfig config, ConsultDaoSession daoSession) {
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

    /**
     * clearBindings keeps values from an earlier use of the statement out of this one. A null
     * readIds stays unbound and is stored as NULL, while a null userId would be rejected by
     * bindString.
     */
    protected void bindValues(SQLiteStatement stmt, LocalHistotyEntity entity) {
        stmt.clearBindings();
        stmt.bindString(1, entity.getUserId());
        String readIds = entity.getReadIds();
        if (readIds != null) {
            stmt.bindString(2, readIds);
        }
    }

    /**
     * A NULL READ_IDS column becomes a null readIds field rather than a value read from the
     * cursor.
     */
    public LocalHistotyEntity readEntity(Cursor cursor, int offset) {
        LocalHistotyEntity entity = new LocalHistotyEntity(
                cursor.getString(offset + 0), // userId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // readIds
        );
        return entity;
    }

    protected void readEntity(Cursor cursor, LocalHistotyEntity entity, int offset) {
        entity.setUserId(cursor.getString(offset + 0));
        entity.setReadIds(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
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

    /**
     * The key is the userId set by the caller, so the rowId passed in is ignored.
     */
    protected String updateKeyAfterInsert(LocalHistotyEntity entity, long rowId) {
        return entity.getUserId();
    }

    protected boolean isEntityUpdateable() {
        return true;
    }

    public static class Properties {
        public final static Property userIdColumn = new Property(0, String.class, "userId", true, "USER_ID");
        public final static Property readIdsColumn = new Property(1, String.class, "readIds", false, "READ_IDS");
    };

}
