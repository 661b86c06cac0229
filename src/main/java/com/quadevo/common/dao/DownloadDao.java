/*
 * Stores download progress records in the SQLite table download_info through the sqLiteDatabase
 * inherited from BaseDao, one row per user ID and task ID pair as long as writes go through
 * saveDownLoadInfo. That method looks the pair up first and then updates or inserts. The getters
 * map each row's columns back onto SQLDownLoadInfo fields, and the delete methods remove rows by
 * pair, by user or all at once. Both list methods leave out rows whose url is shorter than two
 * characters.
 */
package com.quadevo.common.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.quadevo.common.bean.SQLDownLoadInfo;
import com.quadevo.common.db.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class DownloadDao extends BaseDao<SQLDownLoadInfo> {
    @Override
    public String createTable() {
        // The size columns are declared VARCHAR, but the saved values come from numeric bean
        // fields and are read back with getLong. No unique constraint covers userID and taskID, so
        // one row per pair depends only on the check in saveDownLoadInfo.
        return "CREATE TABLE IF NOT EXISTS download_info (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , userID VARCHAR, taskID VARCHAR, url VARCHAR, filePath VARCHAR, fileName VARCHAR, fileSize VARCHAR, downLoadSize VARCHAR )";
    }

    @Override
    public List<SQLDownLoadInfo> query(String sql) {
        // Ignores its argument and returns null, so rows are reached only through the named
        // methods below.
        return null;
    }

    /**
     * 删除下载信息
     */
    public void deleteDownLoadInfo(String userID, String taskID) {
        // Each delete method is a no-op while the inherited database is null.
        if (sqLiteDatabase != null) {
            sqLiteDatabase.delete("download_info", "userID = ? AND taskID = ? ", new String[]{userID, taskID});
        }
    }

    /**
     * 删除下载信息
     */
    public void deleteUserDownLoadInfo(String userID) {
        if (sqLiteDatabase != null) {
            sqLiteDatabase.delete("download_info", "userID = ? ", new String[]{userID});
        }
    }

    /**
     * 删除下载信息
     */
    public void deleteAllDownLoadInfo() {
        if (sqLiteDatabase != null) {
            // A null where clause makes SQLite delete every row in the table.
            sqLiteDatabase.delete("download_info", null, null);
        }
    }

    /**
     * 保存下载信息
     */
    public void saveDownLoadInfo(SQLDownLoadInfo SQLDownLoadInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("userID", SQLDownLoadInfo.userID);
        contentValues.put("taskID", SQLDownLoadInfo.taskID);
        contentValues.put("downLoadSize", SQLDownLoadInfo.downloadSize);
        contentValues.put("fileName", SQLDownLoadInfo.fileName);
        contentValues.put("filePath", SQLDownLoadInfo.filePath);
        contentValues.put("fileSize", SQLDownLoadInfo.fileSize);
        contentValues.put("url", SQLDownLoadInfo.url);
        Cursor cursor = null;
        try {
            // The lookup uses the same userID and taskID filter as the update. If several rows
            // already share the pair, every one of them is overwritten.
            cursor = sqLiteDatabase.rawQuery("SELECT * from download_info WHERE userID = ? AND taskID = ? ", new String[]{SQLDownLoadInfo.userID, SQLDownLoadInfo.taskID});
            // One matching row is enough to choose update over insert.
            if (cursor.moveToNext()) {
                sqLiteDatabase.update("download_info", contentValues, "userID = ? AND taskID = ? ", new String[]{SQLDownLoadInfo.userID, SQLDownLoadInfo.taskID});
            } else {
                sqLiteDatabase.insert("download_info", null, contentValues);
            }
            cursor.close();
        } catch (Exception e) {
            // On any exception the error is printed and the cursor closed.
            e.printStackTrace();
            if (cursor != null) cursor.close();
        }
    }

    /**
     * 获取单个下载信息
     */
    public SQLDownLoadInfo getDownLoadInfo(String userID, String taskID) {
        // Returns null when no row matches. If several rows match, only the first one the query
        // returns is mapped.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * from download_info WHERE userID = ? AND taskID = ? ", new String[]{userID, taskID});
        SQLDownLoadInfo SQLDownLoadInfo = null;
        if (cursor.moveToNext()) {
            SQLDownLoadInfo = new SQLDownLoadInfo();
            // The column is spelled downLoadSize while the bean field is downloadSize. The strings
            // here must match the ones in createTable, or getColumnIndex will not find the column.
            SQLDownLoadInfo.downloadSize = cursor.getLong(cursor.getColumnIndex("downLoadSize"));
            SQLDownLoadInfo.fileName = cursor.getString(cursor.getColumnIndex("fileName"));
            SQLDownLoadInfo.filePath = cursor.getString(cursor.getColumnIndex("filePath"));
            SQLDownLoadInfo.fileSize = cursor.getLong(cursor.getColumnIndex("fileSize"));
            SQLDownLoadInfo.url = cursor.getString(cursor.getColumnIndex("url"));
            SQLDownLoadInfo.taskID = cursor.getString(cursor.getColumnIndex("taskID"));
            SQLDownLoadInfo.userID = cursor.getString(cursor.getColumnIndex("userID"));
        }
        cursor.close();
        return SQLDownLoadInfo;
    }


    /**
     * 获取所有下载信息
     */
    public ArrayList<SQLDownLoadInfo> getAllDownLoadInfo() {
        ArrayList<SQLDownLoadInfo> infos = new ArrayList<>();
        // length(url)>1 drops rows whose url is empty or one character long. It also drops rows
        // whose url is NULL, because length(NULL) is NULL and the comparison is not true.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * from download_info where length(url)>1", null);
        while (cursor.moveToNext()) {
            SQLDownLoadInfo SQLDownLoadInfo = new SQLDownLoadInfo();
            SQLDownLoadInfo.downloadSize = cursor.getLong(cursor.getColumnIndex("downLoadSize"));
            SQLDownLoadInfo.fileName = cursor.getString(cursor.getColumnIndex("fileName"));
            SQLDownLoadInfo.filePath = cursor.getString(cursor.getColumnIndex("filePath"));
            SQLDownLoadInfo.fileSize = cursor.getLong(cursor.getColumnIndex("fileSize"));
            SQLDownLoadInfo.url = cursor.getString(cursor.getColumnIndex("url"));
            SQLDownLoadInfo.taskID = cursor.getString(cursor.getColumnIndex("taskID"));
            SQLDownLoadInfo.userID = cursor.getString(cursor.getColumnIndex("userID"));
            infos.add(SQLDownLoadInfo);
        }
        cursor.close();
        return infos;
    }

    /**
     * 获取个人下载的信息
     */
    public ArrayList<SQLDownLoadInfo> getUserDownLoadInfo(String userid) {
        ArrayList<SQLDownLoadInfo> infos = new ArrayList<>();
        try {
            // This has the same url filter as getAllDownLoadInfo, narrowed to one user. If an
            // exception is thrown partway through, it is printed and the rows read so far are
            // still returned.
            Cursor cursor = sqLiteDatabase.rawQuery("SELECT * from download_info WHERE length(url)>1 and userID = ?", new String[]{userid});
            while (cursor.moveToNext()) {
                SQLDownLoadInfo SQLDownLoadInfo = new SQLDownLoadInfo();
                SQLDownLoadInfo.downloadSize = cursor.getLong(cursor.getColumnIndex("downLoadSize"));
                SQLDownLoadInfo.fileName = cursor.getString(cursor.getColumnIndex("fileName"));
                SQLDownLoadInfo.filePath = cursor.getString(cursor.getColumnIndex("filePath"));
                SQLDownLoadInfo.fileSize = cursor.getLong(cursor.getColumnIndex("fileSize"));
                SQLDownLoadInfo.url = cursor.getString(cursor.getColumnIndex("url"));
                SQLDownLoadInfo.taskID = cursor.getString(cursor.getColumnIndex("taskID"));
                SQLDownLoadInfo.userID = cursor.getString(cursor.getColumnIndex("userID"));
                infos.add(SQLDownLoadInfo);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }

}
