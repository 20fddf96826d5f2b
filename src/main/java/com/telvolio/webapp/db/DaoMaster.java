/*
 * Sets up the greenDAO database whose schema, version 1, holds only the IP_MODEL table through
 * IpModelDao. The open helper creates the table on a new database, and the development helper
 * drops and recreates it on any version change, losing its rows. A DaoMaster wraps an open
 * database, registers the DAO class, and hands out DaoSessions built from its DAO configuration.
 */
package com.telvolio.webapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 *
* 数据库管理器
 */
public class DaoMaster extends AbstractDaoMaster {
	public static final int SCHEMA_VERSION = 1;

	/**
	 * Creates underlying database table using DAOs.
	 */
	public static void createAllTables(Database db, boolean ifNotExists) {
		IpModelDao.createTable(db, ifNotExists);
	}

	/**
	 * Drops underlying database table using DAOs.
	 */
	public static void dropAllTables(Database db, boolean ifExists) {
		IpModelDao.dropTable(db, ifExists);
	}

	public static abstract class OpenHelper extends DatabaseOpenHelper {

		public OpenHelper(Context context, String name) {
			// The schema version passed here is compared with the one stored in the database to
			// decide between onCreate and onUpgrade.
			super(context, name, SCHEMA_VERSION);
		}

		public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory, SCHEMA_VERSION);
		}

		@Override
		public void onCreate(Database db) {
			Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
			// ifNotExists is false, so onCreate expects a database without the table and fails if
			// it is already there.
			createAllTables(db, false);
		}
	}

	/**
	 * WARNING: Drops all table on Upgrade! Use only during development.
	 * Convenience method using a {@link DevOpenHelper}.
	 */
	public static DaoSession newDevSession(Context context, String name) {
		DevOpenHelper helper = new DevOpenHelper(context, name);
		Database db = helper.getWritableDb();
		DaoMaster daoMaster = new DaoMaster(db);
		return daoMaster.newSession();
	}

	public DaoMaster(SQLiteDatabase db) {
		this(new StandardDatabase(db));
	}

	public DaoMaster(Database db) {
		super(db, SCHEMA_VERSION);
		// Registration happens in the constructor, before any newSession, since sessions take
		// their DAO config from daoConfigMap.
		registerDaoClass(IpModelDao.class);
	}

	@Override
	public DaoSession newSession() {
		// The session identity scope keeps one object per key within that session.
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	@Override
	public DaoSession newSession(IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}

	public static class DevOpenHelper extends OpenHelper {
		public DevOpenHelper(Context context, String name) {
			super(context, name);
		}

		public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory);
		}

		@Override
		public void onUpgrade(Database db, int oldVersion, int newVersion) {
			Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
			// Passing true lets the drop succeed even if the table was never created.
			dropAllTables(db, true);
			onCreate(db);
		}
	}
}
