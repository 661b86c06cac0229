/*
 * Keeps file records in the local SQLite table tb_file_v2 and maps rows to and from
 * FileGroupDataBean. The bean's id field is stored in the fileWpsId column, and a record is
 * usually matched on storageId, fileWpsId and fileType together. insertOrReplace and
 * saveOrNotifyFile each check for an existing row before writing, so rows stay unique only through
 * those checks. Other methods rewrite url, filePath or storage id, and the list queries return
 * rows newest first by created. Most readers catch exceptions, print them and return whatever they
 * had built so far.
 */
package com.quadevo.common.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.file.FileOnlineBean;
import com.quadevo.common.bean.file.FileSendBean;
import com.quadevo.common.db.BaseDao;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class FileGroupDao extends BaseDao<FileGroupDataBean> {

    /**
     * The table has no primary key or unique constraint. Numeric columns and the text columns
     * fileWpsId and gid all default to 0 when an insert leaves them out.
     */
    String sql = "create table if not exists tb_file_v2("
            + "fileId TEXT,name TEXT,ext TEXT,type TEXT,size Long default 0,url TEXT,user_id TEXT,user_name TEXT,storageId TEXT,dirId TEXT,created Long default 0,parentId TEXT,parentIdStr TEXT,level TEXT,fileCount TEXT,filePath TEXT,fileMD5 TEXT,trunkCount Integer default 0,is_send Integer default 0,fileType Integer default 0,"
            + "fileWpsId varchar(50) default 0,"
            + "gid varchar(50) default 0,"
            + "_id Integer identity)";

    @Override
    public String createTable() {
        return sql;
    }

    @Override
    public List<FileGroupDataBean> query(String sql) {
        // Ignores its argument and returns null, so callers use the named query methods.
        return null;
    }

    /**
     * 保存文件
     */
    public void insertOrReplace(FileGroupDataBean fileGroupDataBean) {
        String sql = "";
        Cursor cursor = null;
        // Starts as the bean's id, which the update binds as fileWpsId unless the WPS branch
        // replaces it.
        String wpsId = fileGroupDataBean.id;
        // The narrow lookup is used only when FileUtils.isWps returns nonzero for the extension
        // and fileType is positive. Every other bean is looked up by storageId alone.
        if (FileUtils.isWps(fileGroupDataBean.ext) != 0 && fileGroupDataBean.fileType > 0) {
            sql = "select * from tb_file_v2  where storageId=?  and fileWpsId=? and fileType=?";
            String fileId = fileGroupDataBean.id;
            // A non-empty fileId wins over id. For example, with id "a" and fileId "b" both the
            // lookup and the update use "b", and with an empty fileId they use "a".
            if (TextUtils.isEmpty(fileGroupDataBean.fileId)) {
                fileId = fileGroupDataBean.id;
            } else {
                fileId = fileGroupDataBean.fileId;
            }
            wpsId = fileId;
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{fileGroupDataBean.storageId, fileId, "" + fileGroupDataBean.fileType});
        } else {
            sql = "select * from tb_file_v2  where storageId=? ";
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{fileGroupDataBean.storageId});
        }
        // Whichever lookup found the row, the update is keyed on storageId, fileWpsId and
        // fileType, with the id used in the lookup bound as the fileWpsId. Only path, name, type,
        // url, created and size change. fileId, ext, user and gid keep their stored values.
        boolean exists = cursor.moveToNext();
        // Only the existence flag is needed, so the cursor is closed before any write.
        cursor.close();
        if (exists) {
            sql = "update tb_file_v2 set filePath=?,name=?,type=?,url=?,created=?,size=? where storageId=? and fileWpsId=? and fileType=?";
            sqLiteDatabase.execSQL(sql, new Object[]{fileGroupDataBean.filePath,
                    fileGroupDataBean.name,
                    fileGroupDataBean.type,
                    fileGroupDataBean.url,
                    fileGroupDataBean.created,
                    fileGroupDataBean.size,
                    fileGroupDataBean.storageId,
                    wpsId,
                    fileGroupDataBean.fileType});
        } else {
            // New rows go through the inherited insert.
            insert(fileGroupDataBean);
        }

    }

    /**
     * When fileType is zero or less, the delete is also limited to storageId. With a positive
     * fileType it is not. For example, fileType 2 and fileWpsId "x" removes every row of type 2
     * with that id, whatever its storageId.
     */
    public void deleteFileInfo(String storageId, int fileType, String fileWpsId) {
        if (fileType <= 0) {
            sqLiteDatabase.execSQL("delete from tb_file_v2 where storageId=? and fileType=? and fileWpsId=?", new String[]{storageId, fileType + "", fileWpsId});
        } else {
            sqLiteDatabase.execSQL("delete from tb_file_v2 where fileType=? and fileWpsId=?", new String[]{fileType + "", fileWpsId});
        }
    }

    public void deleteFileToGroup(String gid) {
        // A null or empty gid deletes nothing.
        if (!TextUtils.isEmpty(gid)) {
            sqLiteDatabase.execSQL("delete from tb_file_v2 where gid=?", new String[]{gid});
        }
    }

    public ArrayList<FileGroupDataBean> getFileInfoListByType(String type) {
        // Passes a null keyword, so only the type filter applies, and an empty type lists every
        // row.
        return searchRecentlyFile(type, null);
    }

    public ArrayList<FileGroupDataBean> getFileInfoListByUserId(String type, String user_id) {
        ArrayList<FileGroupDataBean> infos = new ArrayList<>();
        try {
            Cursor cursor = null;
            // An empty or null type returns all of the user's rows. Both queries sort newest first
            // by created.
            if (TextUtils.isEmpty(type)) {
                cursor = sqLiteDatabase.rawQuery("select * from  tb_file_v2 where user_id = ?  order by created desc", new String[]{user_id});
            } else {
                cursor = sqLiteDatabase.rawQuery("select * from  tb_file_v2 where type = ? and  user_id = ? order by created desc", new String[]{type, user_id});
            }

            while (cursor.moveToNext()) {
                FileGroupDataBean bean = new FileGroupDataBean();
                bean.fileId = cursor.getString(cursor.getColumnIndex("fileId"));
                bean.name = cursor.getString(cursor.getColumnIndex("name"));
                bean.ext = cursor.getString(cursor.getColumnIndex("ext"));
                bean.type = cursor.getString(cursor.getColumnIndex("type"));
                bean.size = cursor.getLong(cursor.getColumnIndex("size"));
                bean.url = cursor.getString(cursor.getColumnIndex("url"));
                bean.userId = cursor.getString(cursor.getColumnIndex("user_id"));
                bean.userName = cursor.getString(cursor.getColumnIndex("user_name"));
                bean.storageId = cursor.getString(cursor.getColumnIndex("storageId"));
                bean.dirId = cursor.getString(cursor.getColumnIndex("dirId"));
                bean.created = cursor.getLong(cursor.getColumnIndex("created"));
                bean.parentId = cursor.getString(cursor.getColumnIndex("parentId"));
                bean.parentIdStr = cursor.getString(cursor.getColumnIndex("parentIdStr"));
                bean.level = cursor.getString(cursor.getColumnIndex("level"));
                bean.fileCount = cursor.getString(cursor.getColumnIndex("fileCount"));
                bean.fileMD5 = cursor.getString(cursor.getColumnIndex("fileMD5"));
                bean.trunkCount = cursor.getInt(cursor.getColumnIndex("trunkCount"));
                bean.is_send = cursor.getInt(cursor.getColumnIndex("is_send"));
                bean.filePath = cursor.getString(cursor.getColumnIndex("filePath"));

                // Reads fileWpsId back into id, the reverse of how insertOrReplace binds id on
                // write.
                bean.id = cursor.getString(cursor.getColumnIndex("fileWpsId"));
                bean.fileType = cursor.getInt(cursor.getColumnIndex("fileType"));
                bean._id = cursor.getInt(cursor.getColumnIndex("_id"));
                bean.gid = cursor.getString(cursor.getColumnIndex("gid"));
                infos.add(bean);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * Returns null for an empty storageId or when no row matches.
     */
    public FileGroupDataBean getFileToStorageId(String storageId) {
        FileGroupDataBean bean = null;
        try {
            if (TextUtils.isEmpty(storageId)) {
                return null;
            }
            Cursor cursor = sqLiteDatabase.rawQuery("select * from  tb_file_v2 where storageId = ? ", new String[]{storageId});
            // Each row replaces bean, so when several rows share the storageId the last one read
            // is returned.
            while (cursor.moveToNext()) {
                bean = new FileGroupDataBean();
                bean.fileId = cursor.getString(cursor.getColumnIndex("fileId"));
                bean.name = cursor.getString(cursor.getColumnIndex("name"));
                bean.ext = cursor.getString(cursor.getColumnIndex("ext"));
                bean.type = cursor.getString(cursor.getColumnIndex("type"));
                bean.size = cursor.getLong(cursor.getColumnIndex("size"));
                bean.url = cursor.getString(cursor.getColumnIndex("url"));
                bean.userId = cursor.getString(cursor.getColumnIndex("user_id"));
                bean.userName = cursor.getString(cursor.getColumnIndex("user_name"));
                bean.storageId = cursor.getString(cursor.getColumnIndex("storageId"));
                bean.dirId = cursor.getString(cursor.getColumnIndex("dirId"));
                bean.created = cursor.getLong(cursor.getColumnIndex("created"));
                bean.parentId = cursor.getString(cursor.getColumnIndex("parentId"));
                bean.parentIdStr = cursor.getString(cursor.getColumnIndex("parentIdStr"));
                bean.level = cursor.getString(cursor.getColumnIndex("level"));
                bean.fileCount = cursor.getString(cursor.getColumnIndex("fileCount"));
                bean.fileMD5 = cursor.getString(cursor.getColumnIndex("fileMD5"));
                bean.trunkCount = cursor.getInt(cursor.getColumnIndex("trunkCount"));
                bean.is_send = cursor.getInt(cursor.getColumnIndex("is_send"));
                bean.filePath = cursor.getString(cursor.getColumnIndex("filePath"));

                bean.id = cursor.getString(cursor.getColumnIndex("fileWpsId"));
                bean.fileType = cursor.getInt(cursor.getColumnIndex("fileType"));
                bean._id = cursor.getInt(cursor.getColumnIndex("_id"));
                bean.gid = cursor.getString(cursor.getColumnIndex("gid"));
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }


    /**
     * 获取path
     *
     * @param name
     * @param storageId
     * @param dataBean
     * @return 是否找到记录
     */
    public boolean getFilePath(String name, String storageId, FileGroupDataBean dataBean) {
        boolean isGet = false;
        try {
            // An empty storageId returns false without querying.
            if (TextUtil.isEmpty(storageId)) {
                return false;
            }
            // The caller must set dataBean.id and fileType first, because they form part of the
            // filter. Matches are written into dataBean itself rather than into a new object, and
            // with several rows the last one read wins.
            Cursor cursor = sqLiteDatabase.rawQuery("select * from  tb_file_v2 where storageId = ? and fileWpsId=? and fileType=?", new String[]{storageId, dataBean.id, dataBean.fileType + ""});
            while (cursor.moveToNext()) {
                // a row was found, even if reading its columns fails below
                isGet = true;
                dataBean.filePath = cursor.getString(cursor.getColumnIndex("filePath"));
                dataBean.url = cursor.getString(cursor.getColumnIndex("url"));
                dataBean.storageId = cursor.getString(cursor.getColumnIndex("storageId"));
                dataBean.created = cursor.getLong(cursor.getColumnIndex("created"));
                dataBean.fileMD5 = cursor.getString(cursor.getColumnIndex("fileMD5"));
                dataBean.size = cursor.getLong(cursor.getColumnIndex("size"));
                dataBean.fileId = cursor.getString(cursor.getColumnIndex("fileId"));
                dataBean.id = cursor.getString(cursor.getColumnIndex("fileWpsId"));
                dataBean.fileType = cursor.getInt(cursor.getColumnIndex("fileType"));
                dataBean._id = cursor.getInt(cursor.getColumnIndex("_id"));
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isGet;
    }

    /**
     * delete localFilePath
     *
     * @param path
     */
    public void deleteLocalFilePath(String path) {

        // Clears filePath to an empty string on every row whose path equals the given one. The
        // rows themselves stay in the table.
        ContentValues contentValues = new ContentValues();
        contentValues.put("filePath", "");
        sqLiteDatabase.update("tb_file_v2", contentValues, "filePath=?", new String[]{path});
    }


    /**
     * @param type    类型
     * @param keyword 关键字，模糊查询
     * @return list
     */
    public ArrayList<FileGroupDataBean> searchRecentlyFile(String type, String keyword) {
        ArrayList<FileGroupDataBean> infos = new ArrayList<>();
        try {
            Cursor cursor = null;
            // The four branches cover each combination of empty and non-empty type and keyword.
            // The keyword is wrapped in % signs for a substring LIKE, so "rep" matches
            // "report.pdf", and a % or _ inside the keyword acts as a wildcard.
            if (TextUtils.isEmpty(type) && TextUtils.isEmpty(keyword)) {
                cursor = sqLiteDatabase.rawQuery("select * from tb_file_v2 order by created desc", null);
            } else if (TextUtils.isEmpty(type) && !TextUtils.isEmpty(keyword)) {
                cursor = sqLiteDatabase.rawQuery("select * from  tb_file_v2 where name like ?  order by created desc", new String[]{"%" + keyword + "%"});
            } else if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(keyword)) {
                cursor = sqLiteDatabase.rawQuery("select * from  tb_file_v2 where type = ? and name like ?  order by created desc", new String[]{type, "%" + keyword + "%"});
            } else {
                // Reached only when type is non-empty and keyword is empty.
                cursor = sqLiteDatabase.rawQuery("select * from  tb_file_v2 where type = ?  order by created desc", new String[]{type});
            }

            while (cursor.moveToNext()) {
                FileGroupDataBean bean = new FileGroupDataBean();
                bean.fileId = cursor.getString(cursor.getColumnIndex("fileId"));
                bean.id = cursor.getString(cursor.getColumnIndex("fileWpsId"));
                bean.fileType = cursor.getInt(cursor.getColumnIndex("fileType"));
                bean._id = cursor.getInt(cursor.getColumnIndex("_id"));
                bean.name = cursor.getString(cursor.getColumnIndex("name"));
                bean.ext = cursor.getString(cursor.getColumnIndex("ext"));
                bean.type = cursor.getString(cursor.getColumnIndex("type"));
                bean.size = cursor.getLong(cursor.getColumnIndex("size"));
                bean.url = cursor.getString(cursor.getColumnIndex("url"));
                bean.userId = cursor.getString(cursor.getColumnIndex("user_id"));
                bean.userName = cursor.getString(cursor.getColumnIndex("user_name"));
                bean.storageId = cursor.getString(cursor.getColumnIndex("storageId"));
                bean.dirId = cursor.getString(cursor.getColumnIndex("dirId"));
                bean.created = cursor.getLong(cursor.getColumnIndex("created"));
                bean.parentId = cursor.getString(cursor.getColumnIndex("parentId"));
                bean.parentIdStr = cursor.getString(cursor.getColumnIndex("parentIdStr"));
                bean.level = cursor.getString(cursor.getColumnIndex("level"));
                bean.fileCount = cursor.getString(cursor.getColumnIndex("fileCount"));
                bean.fileMD5 = cursor.getString(cursor.getColumnIndex("fileMD5"));
                bean.trunkCount = cursor.getInt(cursor.getColumnIndex("trunkCount"));
                bean.is_send = cursor.getInt(cursor.getColumnIndex("is_send"));
                bean.filePath = cursor.getString(cursor.getColumnIndex("filePath"));
                bean.gid = cursor.getString(cursor.getColumnIndex("gid"));

                infos.add(bean);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }


    /**
     * 文件发送成功后更新数据库url
     */
    public void updateFileToDataBean(FileSendBean fileSendBean, FileGroupDataBean fileGroupDataBean) {
        // Runs only for a null or non-positive fileType. It copies url, storage id and name from
        // the send result and sets filePath to an empty string on rows matching fileType and
        // fileWpsId.
        if (fileGroupDataBean.fileType == null || fileGroupDataBean.fileType <= 0) {
            String sql = "UPDATE  tb_file_v2 SET url =?,storageId=?,name=?,filePath=? WHERE fileType=? and fileWpsId=?";
            sqLiteDatabase.execSQL(sql, new String[]{fileSendBean.url, fileSendBean.fileStorageId, fileSendBean.fileName, "", fileGroupDataBean.fileType + "", fileGroupDataBean.id});
        }

    }

    /**
     * 更新文件链接的域名
     */
    public void updateFileUrl() {
        if (sqLiteDatabase != null) {
            // Rewrites the host part of every url that contains the old host. The LIKE filter
            // limits the REPLACE to those rows.
            String sql = "UPDATE  tb_file_v2 SET url = REPLACE(url, 'legacy-host.example', 'files-host.example') WHERE url like ?";
            sqLiteDatabase.execSQL(sql, new String[]{"%legacy-host.example%"});
        }
    }

    /**
     * 保存文件记录，已存在时只更新时间
     *
     * @param fileBean
     */
    public void saveOrNotifyFile(FileOnlineBean.FileHistoryBean fileBean) {
        if (sqLiteDatabase != null) {
            Cursor cursor = null;
            try {
                // Here an existing record is matched by fileId and fileType, not by storageId.
                cursor = sqLiteDatabase.rawQuery("select * from tb_file_v2 where fileId=? and fileType=?",
                        new String[]{fileBean.fileId, fileBean.fileType + ""});
                if (cursor.moveToFirst()) {
                    ContentValues contentValues = new ContentValues();
                    // created is stored in seconds: for example 5000123 ms divided by 1000L gives
                    // 5000.
                    contentValues.put("created", System.currentTimeMillis() / 1000L);
                    // For a known file only created is refreshed, which moves it to the top of the
                    // newest-first lists.
                    sqLiteDatabase.update("tb_file_v2", contentValues, "fileId=? and fileType=?", new String[]{fileBean.fileId, fileBean.fileType + ""});
                } else {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("created", System.currentTimeMillis() / 1000L);
                    contentValues.put("fileId", fileBean.fileId);
                    // fileWpsId is set to fileId so that lookups on storageId, fileWpsId and
                    // fileType can find this row later.
                    contentValues.put("fileWpsId", fileBean.fileId);
                    contentValues.put("storageId", fileBean.fileStorageId);
                    contentValues.put("name", fileBean.fileName);
                    contentValues.put("ext", fileBean.fileExt);
                    contentValues.put("size", fileBean.size);
                    contentValues.put("url", fileBean.url);
                    contentValues.put("fileType", fileBean.fileType);
                    // The type column is derived from the extension by StringUtils.getFileType,
                    // and the type filters in the search methods match against it.
                    contentValues.put("type", StringUtils.getFileType(fileBean.fileExt));
                    // gid is written only when it is non-empty and not "0". Otherwise the column's
                    // default applies.
                    if (!TextUtils.isEmpty(fileBean.gid) && !fileBean.gid.equals("0")) {
                        contentValues.put("gid", fileBean.gid);
                    }
                    sqLiteDatabase.insert("tb_file_v2", null, contentValues);
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null)
                    cursor.close();
            }
        }
    }

    public void updateFileToStorageId(String storageId, String path) {
        if (sqLiteDatabase != null) {
            // Sets the path on every row with this storageId, whatever its fileType or fileWpsId.
            String sql = "UPDATE  tb_file_v2 SET filePath=? WHERE storageId = ?";
            sqLiteDatabase.execSQL(sql, new String[]{path, storageId});
        }
    }
}
