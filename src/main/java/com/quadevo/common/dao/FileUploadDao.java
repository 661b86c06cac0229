/*
 * Keeps per-file upload state in the file_upload SQLite table, with each row found by the pair of
 * file MD5 and uid. getFileUpload reads the first matching row back into a FileUploadInfo.
 * saveFileUpload queries the same pair to choose between an update and an insert, so the pair
 * keeps one row as long as every write goes through it. Booleans are stored as 0/1 smallints, and
 * the prgressArray long array is stored as one comma-joined string that is built on save and split
 * on load.
 */
package com.quadevo.common.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quadevo.common.bean.FileUploadInfo;
import com.quadevo.common.db.BaseDao;

import java.util.List;

/**
 * 大文件上传
 *
 */
public class FileUploadDao extends BaseDao<FileUploadInfo> {
    /**
     * Table DDL returned by createTable. Because of "if not exists", a column added here reaches
     * only newly created tables, not one already on disk; SQLite also does not enforce declared
     * lengths such as varchar(20).
     */
    String sql = "create table if not exists file_upload(" +
            "_id integer primary key autoincrement , " +
            "count smallint default 0," +
            "successNum smallint default 0," +
            "fileMd5 varchar(50)," +
            "isLoadAllSuccess smallint default 0," +
            "isJoinSuccess smallint default 0," +
            "fileSize long," +
            "filePath varchar," +
            "fileUrl varchar," +
            "successNumList varchar," +
            "uploadProgress long," +
            "prgressArray varchar," +
            "uid varchar(20) )";

    @Override
    public String createTable() {
        return sql;
    }

    /**
     * Returns null when the database handle is null or no row matches md5 and uid; if several rows
     * match, only the first the cursor yields is used. The where clause says fileMD5 but still
     * matches the fileMd5 column, because SQLite column names are case-insensitive.
     */
    public FileUploadInfo getFileUpload(String md5, String uid) {
        FileUploadInfo fileUploadInfo = null;
        if (sqLiteDatabase != null) {
            Cursor cursor = sqLiteDatabase.rawQuery("select * from file_upload where fileMD5=? and uid=? ", new String[]{md5, uid});
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    FileUploadInfo loadInfo = new FileUploadInfo();

                    // Each field is filled only when getColumnIndex finds its column, so a missing
                    // column leaves that field at its FileUploadInfo default instead of throwing.
                    int columnIndex = cursor.getColumnIndex("uid");
                    if (columnIndex != -1) {
                        loadInfo.uid = cursor.getString(columnIndex);
                    }

                    int columnIndex6 = cursor.getColumnIndex("successNum");
                    if (columnIndex6 != -1) {
                        loadInfo.successNum = cursor.getInt(columnIndex6);
                    }

                    int columnIndex7 = cursor.getColumnIndex("count");
                    if (columnIndex7 != -1) {
                        loadInfo.count = cursor.getInt(columnIndex7);
                    }

                    int columnIndex8 = cursor.getColumnIndex("fileMd5");
                    if (columnIndex8 != -1) {
                        loadInfo.fileMd5 = cursor.getString(columnIndex8);
                    }

                    int columnIndex9 = cursor.getColumnIndex("isLoadAllSuccess");
                    if (columnIndex9 != -1) {
                        // Only a stored 1 reads back as true, matching the 1/0 that saveFileUpload
                        // writes; any other value gives false.
                        loadInfo.isLoadAllSuccess = cursor.getInt(columnIndex9) == 1;
                    }

                    int columnIndex10 = cursor.getColumnIndex("isJoinSuccess");
                    if (columnIndex10 != -1) {
                        loadInfo.isJoinSuccess = cursor.getInt(columnIndex10) == 1;
                    }

                    int columnIndex11 = cursor.getColumnIndex("fileSize");
                    if (columnIndex11 != -1) {
                        loadInfo.fileSize = cursor.getLong(columnIndex11);
                    }

                    int columnIndex12 = cursor.getColumnIndex("filePath");
                    if (columnIndex12 != -1) {
                        loadInfo.filePath = cursor.getString(columnIndex12);
                    }

                    int columnIndex13 = cursor.getColumnIndex("fileUrl");
                    if (columnIndex13 != -1) {
                        loadInfo.fileUrl = cursor.getString(columnIndex13);
                    }

                    int columnIndex14 = cursor.getColumnIndex("successNumList");
                    if (columnIndex14 != -1) {
                        // The successNumList column maps to the successNumStr field and is passed
                        // through as a plain string, with no parsing here.
                        loadInfo.successNumStr = cursor.getString(columnIndex14);
                    }

                    int columnIndex15 = cursor.getColumnIndex("uploadProgress");
                    if (columnIndex15 != -1) {
                        loadInfo.uploadProgress = cursor.getLong(columnIndex15);
                    }

                    int columnIndex16 = cursor.getColumnIndex("prgressArray");
                    if (columnIndex16 != -1) {
                        // Splits the comma-joined values written by saveFileUpload; an empty
                        // string leaves the field at its default.
                        String prgress = cursor.getString(columnIndex16);
                        if (prgress != null && prgress.length() > 0) {
                            String[] parts = prgress.split(",");
                            long[] prgressArray = new long[parts.length];
                            for (int i = 0; i < parts.length; i++) {
                                // Example: "0,512,1024" becomes {0, 512, 1024}, one element per
                                // comma-separated part; a part that is not a number throws
                                // NumberFormatException, and this method has no catch for it.
                                prgressArray[i] = Long.parseLong(parts[i]);
                            }
                            loadInfo.prgressArray = prgressArray;
                        }
                    }
                    fileUploadInfo=loadInfo;
                }
                // Reached whether or not a row matched, so the cursor is released on both the
                // found and the not-found path.
                cursor.close();
            }
        }
        return fileUploadInfo;
    }



    /**
     * Update-or-insert keyed on loadInfo.fileMd5 and loadInfo.uid, so both must be set before the
     * call; when the database handle is null, nothing is written.
     */
    public void saveFileUpload(FileUploadInfo loadInfo){
        if (sqLiteDatabase!=null){
            Cursor cursor = sqLiteDatabase.rawQuery("select * from file_upload where fileMD5=? and uid=? ", new String[]{loadInfo.fileMd5, loadInfo.uid});
            if ( cursor != null){
                if (cursor.moveToNext()){   //有则更新 没有则插入，
                    // Builds the form getFileUpload splits: for {0, 512, 1024} the loop gives
                    // "0,512,1024," and the trailing comma is cut. A null or empty array stores
                    // "", which getFileUpload treats as no array.
                    StringBuilder prgress = new StringBuilder();
                    if (loadInfo.prgressArray != null) {
                        for (long l : loadInfo.prgressArray) {
                            prgress.append(l).append(",");
                        }
                        if (prgress.length() > 0) {
                            prgress.delete(prgress.lastIndexOf(","), prgress.length());
                        }
                    }

                    // Booleans become 1 or 0 so that the == 1 test on read restores them.
                    int isLoadAllSuccess = loadInfo.isLoadAllSuccess?1:0;
                    int isJoinSuccess = loadInfo.isJoinSuccess?1:0;
                    // Rewrites every column except fileSize, fileMd5 and uid, so fileSize keeps
                    // the value stored at insert; every row matching the pair is updated.
                    sqLiteDatabase.execSQL("update file_upload set successNum=?,isLoadAllSuccess=?,isJoinSuccess=?,filePath=?,fileUrl=?,successNumList=?,uploadProgress=?,prgressArray=?,count=? where fileMD5=? and uid=?",
                            new Object[]{
                                    loadInfo.successNum,isLoadAllSuccess,isJoinSuccess,loadInfo.filePath,loadInfo.fileUrl,
                                    loadInfo.successNumStr,loadInfo.uploadProgress,prgress.toString(),
                                    loadInfo.count,loadInfo.fileMd5,loadInfo.uid});
                }else{
                    StringBuilder prgress = new StringBuilder();
                    if (loadInfo.prgressArray != null) {
                        for (long l : loadInfo.prgressArray) {
                            prgress.append(l).append(",");
                        }
                        if (prgress.length() > 0) {
                            prgress.delete(prgress.lastIndexOf(","), prgress.length());
                        }
                    }
                    int isLoadAllSuccess = loadInfo.isLoadAllSuccess?1:0;
                    int isJoinSuccess = loadInfo.isJoinSuccess?1:0;
                    // Unlike the update branch, this writes every column including fileSize; _id
                    // is assigned by autoincrement.
                    ContentValues values = new ContentValues();
                    values.put("count",loadInfo.count);
                    values.put("successNum",loadInfo.successNum);
                    values.put("fileMd5",loadInfo.fileMd5);
                    values.put("isLoadAllSuccess",isLoadAllSuccess);
                    values.put("isJoinSuccess",isJoinSuccess);
                    values.put("fileSize", loadInfo.fileSize);
                    values.put("filePath",loadInfo.filePath);
                    values.put("fileUrl",loadInfo.fileUrl);
                    values.put("successNumList",loadInfo.successNumStr);
                    values.put("uid",loadInfo.uid);
                    values.put("uploadProgress",loadInfo.uploadProgress);
                    values.put("prgressArray",prgress.toString());
                    sqLiteDatabase.insert("file_upload",null,values);
                }
                // Closes the lookup cursor after either branch has run.
                cursor.close();
            }
        }
    }

    @Override
    public List<FileUploadInfo> query(String sql) {
        return null;
    }
}
