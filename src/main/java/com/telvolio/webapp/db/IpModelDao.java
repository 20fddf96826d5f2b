/*
 * Maps FilterIp entities to the IP_MODEL table for greenDAO: an auto-increment id, a nullable text
 * HOTS column and two non-null integers, OPERATOR and MATCH. greenDAO calls bindValues when
 * writing a row, readKey and readEntity when reading one, and updateKeyAfterInsert after an
 * insert. All of them rely on the same column order, the ordinals in Properties, so a new column
 * has to go at the same position everywhere.
 */
package com.telvolio.webapp.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telvolio.webapp.db.entity.FilterIp;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "IP_MODEL".
 */
public class IpModelDao extends AbstractDao<FilterIp, Long> {

    public static final String TABLENAME = "IP_MODEL";

    /**
     * Properties of entity FilterIp.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 are the cursor offsets read below, each one less than its 1-based bind
         * position.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Hots = new Property(1, String.class, "hots", false, "HOTS");
        public final static Property Operator = new Property(2, int.class, "operator", false, "OPERATOR");
        public final static Property Match = new Property(3, int.class, "match", false, "MATCH");
    }


    public IpModelDao(DaoConfig config) {
        super(config);
    }

    public IpModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The table and quoted column names must match TABLENAME and the column names in
        // Properties.
        db.execSQL("CREATE TABLE " + constraint + "\"IP_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"HOTS\" TEXT," + // 1: hots
                "\"OPERATOR\" INTEGER NOT NULL ," + // 2: operator
                "\"MATCH\" INTEGER NOT NULL );"); // 3: match
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IP_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FilterIp entity) {
        // Clearing first matters because a statement may be reused. A null id or hots is simply
        // not bound and must then read as NULL, not as the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // With no id bound, the INTEGER PRIMARY KEY AUTOINCREMENT column gets a new row id
            // from SQLite.
            stmt.bindLong(1, id);
        }
 
        String hots = entity.getHots();
        if (hots != null) {
            stmt.bindString(2, hots);
        }
        // operator and match are ints, so they are always bound, as the NOT NULL columns require.
        stmt.bindLong(3, entity.getOperator());
        stmt.bindLong(4, entity.getMatch());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FilterIp entity) {
        // Same binding as above, for the raw Android statement type.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String hots = entity.getHots();
        if (hots != null) {
            stmt.bindString(2, hots);
        }
        stmt.bindLong(3, entity.getOperator());
        stmt.bindLong(4, entity.getMatch());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is this entity's first column in the cursor; a NULL id reads back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FilterIp readEntity(Cursor cursor, int offset) {
        FilterIp entity = new FilterIp(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // hots
            cursor.getInt(offset + 2), // operator
            cursor.getInt(offset + 3) // match
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FilterIp entity, int offset) {
        // Fills an existing entity in place, using the same offsets as the constructor version.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHots(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOperator(cursor.getInt(offset + 2));
        entity.setMatch(cursor.getInt(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FilterIp entity, long rowId) {
        // Writes SQLite's row id back, so an entity inserted without an id has one afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FilterIp entity) {
        // Answers null for a null entity; hasKey below needs a non-null one.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FilterIp entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true allows existing rows to be updated through this DAO.
        return true;
    }

}
