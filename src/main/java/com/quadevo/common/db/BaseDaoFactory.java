/*
 * Singleton that opens a shared base database in init and a per-account user database lazily,
 * builds DAOs by reflection bound to one of them, and caches them by class name. Each DAO creation
 * calls updateDb, which raises the database's stored version to dao_version in a transaction,
 * running ALTER TABLE steps for the user database. init must run before getDataHelper so the base
 * database is open. clearUserHelper closes the user database when the account id changes, so the
 * next getUserHelper reopens the right file.
 */
package com.quadevo.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.xmpp.xmpp.util.Mylog;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BaseDaoFactory {

	public final static String DATABASE_PATH = "update_v3";

	private String sqliteDatabasePath;
	private SQLiteDatabase sqLiteDatabase;
	private SQLiteDatabase userDatabase;
	private static volatile BaseDaoFactory instance;
	/**
	 * Target schema version; getNewVersion and getCurrentVersion both return it, and the user
	 * upgrade steps end at it.
	 */
	private int dao_version = 13;
	private Map<String, BaseDao> map = Collections
			.synchronizedMap(new HashMap<String, BaseDao>());

	public static final int BASE_TYPE = 0;
	public static final int USER_TYPE = 1;

	private BaseDaoFactory() {
	}

	/**
	 * Returns the cached DAO when present, otherwise builds one, binds it to the base database and
	 * runs updateDb. On a reflection failure it logs, caches nothing and returns null, so the next
	 * call tries again.
	 */
	@SuppressWarnings("unchecked")
	public synchronized <T extends BaseDao<M>, M> T getDataHelper(
			Class<T> daoClass, Class<M> entityClass) {
		// The cache key is the simple class name; getUserHelper writes to the same map under a
		// separate key.
		if (null != map.get(daoClass.getSimpleName())) {
			return (T) map.get(daoClass.getSimpleName());
		}
		BaseDao baseDao = null;
		try {
			baseDao = daoClass.newInstance();
			baseDao.init(entityClass, sqLiteDatabase);
			map.put(daoClass.getSimpleName(), baseDao);
			updateDb(sqLiteDatabase, BASE_TYPE);
		} catch (InstantiationException e) {
			Mylog.e("getDataHelper",e);
		} catch (IllegalAccessException e) {
			Mylog.e("getDataHelper",e);
		}

		return (T) baseDao;
	}

	/**
	 * A database at version 0, as a new one is, gets stamped with the current version and so skips
	 * every upgrade step. Example: a user database at version 5 runs the steps from case 5 onward,
	 * then is set to 13.
	 */
	public void updateDb(SQLiteDatabase sqLiteDatabase, int type) {
		if (sqLiteDatabase.getVersion() < 1) {
			sqLiteDatabase.setVersion(getCurrentVersion());
		}
		int version = sqLiteDatabase.getVersion();
		int newVersion = getNewVersion();
		if (version < newVersion) {
			// If any step throws, endTransaction runs without setTransactionSuccessful, so the
			// ALTERs and the version change roll back and the next call retries from the same
			// version.
			sqLiteDatabase.beginTransaction();
			try {
				if (type == USER_TYPE) {
					upDateUserDb(sqLiteDatabase, version, newVersion);
				} else if (type == BASE_TYPE) {
					upDateBaseDb(sqLiteDatabase, version, newVersion);
				}
				sqLiteDatabase.setVersion(newVersion);
				sqLiteDatabase.setTransactionSuccessful();
			} finally {
				sqLiteDatabase.endTransaction();
			}
		}
	}

	/**
	 * Only logs; the base database has no upgrade steps.
	 */
	private void upDateBaseDb(SQLiteDatabase sqLiteDatabase, int version,
			int newVersion) {
		Mylog.i("upDateBaseDb=====version="+version+"---newVersion="+newVersion);

	}

	public void upDateUserDb(SQLiteDatabase sqLiteDatabase, int version,
			int newVersion) {

		// Cases have no break, so starting at the stored version every later step runs until the
		// break under case 12. A version with no case, such as 13 or above, changes nothing.
		switch (version) {
		case 1:
			sqLiteDatabase
					.execSQL("ALTER TABLE tb_simple_message ADD COLUMN  is_delete Integer default 0");
			Mylog.i("upDateUserDb=====version="+version+"---newVersion="+newVersion);
		case 2:
			sqLiteDatabase
					.execSQL("ALTER TABLE tb_group ADD COLUMN  is_official Integer default 0");
			sqLiteDatabase
					.execSQL("ALTER TABLE tb_user ADD COLUMN  user_label TEXT ");
		case 3:
			sqLiteDatabase
					.execSQL("ALTER TABLE tb_simple_message ADD COLUMN  is_disturb Integer default 0");
			sqLiteDatabase
					.execSQL("ALTER TABLE tb_message_theme ADD COLUMN  is_delete Integer default 0");
		case 4:
			sqLiteDatabase
					.execSQL("ALTER TABLE tb_simple_message ADD COLUMN  at_theme_ids TEXT ");
			Mylog.i("upDateUserDb=====version="+version+"---newVersion="+newVersion);
		case 5:
			sqLiteDatabase
			.execSQL("ALTER TABLE tb_message ADD COLUMN  has_fixed Integer default 0 ");
			sqLiteDatabase
			.execSQL("ALTER TABLE tb_message ADD COLUMN  sequenceId Long default -1 ");
			Mylog.i("upDateUserDb=====version="+version+"---newVersion="+newVersion);
		case 6:
			sqLiteDatabase
			.execSQL("ALTER TABLE tb_simple_message ADD COLUMN  is_enterprise Integer default 0 ");

			sqLiteDatabase
			.execSQL("ALTER TABLE tb_message ADD COLUMN  is_enterprise Integer default 0 ");

		case 7:
			sqLiteDatabase
			.execSQL("ALTER TABLE tb_message ADD COLUMN  guest varchar(2)");

		case 8:
			sqLiteDatabase
					.execSQL("ALTER TABLE tb_file_v2 ADD COLUMN  fileType Integer default 0");
			sqLiteDatabase
					.execSQL("ALTER TABLE tb_file_v2 ADD COLUMN  fileWpsId varchar(50) default 0");
			sqLiteDatabase
					.execSQL("ALTER TABLE tb_file_v2 ADD COLUMN  _id Integer identity");
		case 9:
				sqLiteDatabase
					.execSQL("ALTER TABLE tb_file_v2 ADD COLUMN  gid varchar(50) default 0");
		case 10:
			sqLiteDatabase
					.execSQL("ALTER TABLE tb_chat_draft ADD COLUMN  atBody TEXT");
			sqLiteDatabase
					.execSQL("ALTER TABLE tb_chat_draft ADD COLUMN  quoteBody TEXT");
		case 11:
			sqLiteDatabase
					.execSQL("ALTER TABLE tb_group ADD COLUMN  type Integer default 0");
		case 12:
			sqLiteDatabase
					.execSQL("ALTER TABLE tb_user ADD COLUMN  more_item TEXT");
			break;
		default:
			break;
		}

	}

	public int getNewVersion() {
		return dao_version;
	}

	public int getCurrentVersion() {
		return dao_version;
	}

	/**
	 * Never returns a cached DAO: each call builds a new one on the user database, overwrites its
	 * "user_" cache entry and runs updateDb, returning null after logging any exception.
	 */
	@SuppressWarnings("unchecked")
	public synchronized <T extends BaseDao<M>, M> T getUserHelper(
			Class<T> daoClass, Class<M> entityClass, Context context) {
		// 判断用户切换数据库
		if (userDatabase == null) {
			// Opened once and reused until clearUserHelper closes it, so the path reflects the
			// account current when it was opened.
			userDatabase = SQLiteDatabase.openOrCreateDatabase(
					PrivateDataBaseEnums.database.getValue(context), null);
		}
		BaseDao baseDao = null;
		try {
			baseDao = daoClass.newInstance();
			baseDao.init(entityClass, userDatabase);
			map.put("user_" + daoClass.getSimpleName(), baseDao);
			updateDb(userDatabase, USER_TYPE);
		} catch (Exception e) {
			Log.e("BaseDaoFactory", "getUserHelper", e);
		}

		return (T) baseDao;
	}

	private void openDatabase() {

		this.sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				sqliteDatabasePath, null);
	}

	public SQLiteDatabase getSqLiteDatabase() {
		return sqLiteDatabase;
	}

	public SQLiteDatabase getUserDatabase() {
		return userDatabase;
	}

	/**
	 * Double-checked locking; instance is volatile so other threads see a fully built object.
	 */
	public static BaseDaoFactory getInstance() {
		if (instance == null) {
			synchronized (BaseDaoFactory.class) {
				if (instance == null) {
					instance = new BaseDaoFactory();
				}
			}
		}
		return instance;
	}

	// 解决用户id变化时，多帐号切换数据库不变的问题
	private String uid;

	// 清空BaseDao中的userDatabase;
	public synchronized void clearUserHelper(String uid) {
		// Closes only when a different non-null uid was stored before; the first call just records
		// the uid. Example: "a" then "b" closes it, "a" then "a" keeps it open.
		if (userDatabase != null && this.uid != null && !this.uid.equals(uid)) {
			this.uid = uid;
			userDatabase.close();
			userDatabase = null;
		} else {
			this.uid = uid;
		}
	}

	/**
	 * Clears the DAO cache, creates the directory under the app's files dir and opens login.db
	 * there as the base database.
	 */
	public void init(Context context) {
		map.clear();
		File databaseFilePath = new File(context.getFilesDir(),
				HttpUrls.DB_NAME + DATABASE_PATH);
		if (!databaseFilePath.exists()) {
			databaseFilePath.mkdirs();
		}
		sqliteDatabasePath = databaseFilePath.getAbsolutePath() + "/login.db";
		Mylog.i("sqliteDatabasePath======"+sqliteDatabasePath);
		openDatabase();
	}

}
