/*
 * Opens the database file public_v3.db at version 1. When the file is first created, it makes two
 * tables: province (provinceID, province) and area (cityID, city, father), each with an
 * autoincrement integer id.
 */
package com.quadevo.common.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 与账号无关的公共库：省份(province)与城市(area)
 */
public class SQLiteDBOpenHelper_public extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "public_v3.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * "if not exists" keeps each statement from failing when its table is already there.
     */
    String provinceSql = "create table if not exists province(id integer primary key autoincrement,provinceID varchar,province varchar)";
    String areaSql = "create table if not exists area(id integer primary key autoincrement,cityID varchar,city varchar,father varchar)";

    public SQLiteDBOpenHelper_public(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(provinceSql);
        db.execSQL(areaSql);
    }

    /**
     * At version 1 no upgrade step is defined.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
