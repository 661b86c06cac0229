/*
 * Opens draft_v3.db and defines the draft and cache tables that DraftAndCacheDao reads and writes.
 * onCreate runs every create statement; each one uses "if not exists", so running them again
 * during an upgrade adds missing tables and leaves existing tables and rows in place.
 */
package com.quadevo.common.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DraftAndCacheDbHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "draft_v3.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases with the old
	 * and new versions.
	 */
	private static final int DATABASE_VERSION = 4;

	public DraftAndCacheDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {			
		db.execSQL(HomeSql);
		db.execSQL(EventSql);
		db.execSQL(CircleSql);
		db.execSQL(RequirementSql);
		db.execSQL(chatDraftSql);
		db.execSQL(chatGroupSql);
		db.execSQL(personAndCompanyProfileSql);
		db.execSQL(cacheSql);
	}

	

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// With the version at 4, newVersion is always above 1 here, so every upgrade re-runs the
		// create statements.
		if (newVersion > 1) {
			this.onCreate(db);
		}
		
		switch (oldVersion) {
		case 4:
			String alter = "alter table table_name add col_name char(5)";
			db.execSQL(alter);
			break;
		}
	}
	
	String HomeSql="create table if not exists home(id integer primary key autoincrement,content varchar,pic varchar,uid varchar,atcache,varchar)";
	String EventSql="create table if not exists event(id integer primary key autoincrement,pic varchar,theme varchar,amount varchar,classify varchar,host_name varchar,host_phone avatar,start_time avatar,end_time varchar,switch varchar,addr varchar,department_id varchar,city_name varchar,lat varchar,lng varchar,addr_tag varchar,introduce varchar)";
	String RequirementSql="create table if not exists requirement(id integer primary key autoincrement,describe varchar,pic varchar,uid varchar,classify varchar,classify_id varchar)";
	String CircleSql="create table if not exists circle(id integer primary key autoincrement,circleName varchar,introduce varchar,pic varchar,uid varchar,classify varchar,classify_id varchar,pic_type varchar)";
	//草稿
	String chatDraftSql = "create table if not exists chatdraft(id integer primary key autoincrement,uid varchar,to_uid varchar,info varchar)";
	/**
	 * Read and written as group chat drafts: one row per uid and group_id, with the draft text in
	 * info.
	 */
	String chatGroupSql = "create table if not exists groupdraft(id integer primary key autoincrement,uid varchar,group_id varchar,info varchar)";
	//用户信息和公司信息
	String personAndCompanyProfileSql = "create table if not exists pctable(_id integer primary key autoincrement,pcid varchar,pcdata text)";
	//缓存
	String cacheSql = "create table if not exists cachetable(_id integer primary key autoincrement,pcid varchar,json_data text)";
}
