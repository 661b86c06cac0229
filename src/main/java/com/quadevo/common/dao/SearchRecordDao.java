/*
 * Keeps a history of search records in tb_search_record, one row per chat_type and record_id pair.
 * Searching the same pair again only refreshes its created time. findAllSearchRecord returns the
 * three newest entries, and deleteSearchRecord removes an entry by its autoincrement _id.
 */
package com.quadevo.common.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.quadevo.common.bean.SearchRecordBean;
import com.quadevo.common.db.BaseDao;
import com.quadevo.xmpp.xmpp.util.Mylog;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索记录
 */
public class SearchRecordDao extends BaseDao<SearchRecordBean>{

    /**
     * Each row gets an autoincrement _id, which deleteSearchRecord uses as its key. chat_type
     * defaults to '0' and created defaults to 0.
     */
    private String sql = "create table if not exists tb_search_record(_id integer primary key autoincrement," +
            "record_id varchar(20) , chat_type varchar(20) default '0' , name varchar(20) , created Long default 0)";
    @Override
    public String createTable() {
        return sql;
    }

    @Override
    public List<SearchRecordBean> query(String sql) {
        return null;
    }


    /**
     * 查找最近三条
     */
    public List<SearchRecordBean> findAllSearchRecord() {
        List<SearchRecordBean> list = null;
        Cursor cursor = null;
        try {
            // Sorting by created, newest first, and then limiting to 3 returns at most three rows.
            // When there are no rows, the method returns null.
            cursor = sqLiteDatabase.rawQuery("select * from tb_search_record order by created DESC limit 3", null);
            if (cursor != null && cursor.moveToFirst()) {
                list = new ArrayList<>();
                do {
                    SearchRecordBean s = new SearchRecordBean();
                    s.chat_type = cursor.getString(cursor.getColumnIndex("chat_type"));
                    s.record_id= cursor.getString(cursor.getColumnIndex("record_id"));
                    s.created=cursor.getLong(cursor.getColumnIndex("created"));
                    s.name=cursor.getString(cursor.getColumnIndex("name"));
                    // The _id is copied into the bean so the caller can later pass it to
                    // deleteSearchRecord.
                    s.id=cursor.getInt(cursor.getColumnIndex("_id"));
                    list.add(s);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Mylog.e("SearchRecordDao", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;

    }

    public int insertSearchRecord(SearchRecordBean record) {
        Mylog.i("SearchRecordDao===update");
        ContentValues values = new ContentValues();
        values.put("created", record.created);
        // The update runs first. If a row with this chat_type and record_id already exists, only
        // its created time changes, so no duplicate entry is added.
        int row = sqLiteDatabase.update("tb_search_record",values,"chat_type = ? and record_id =?",new String[]{record.chat_type,record.record_id});
        if (row<=0){
            // A return of zero rows means the pair is new, so the inherited insert adds the
            // record.
            insert(record);
            Mylog.i("SearchRecordDao===insert");
        }
        // The result is 0 in both branches, so it does not tell the caller whether an update or an
        // insert happened.
        return 0;
    }

    public int deleteSearchRecord(int _id){
        // This returns the number of rows deleted, which is 0 when the _id does not exist.
        return sqLiteDatabase.delete("tb_search_record","_id =?",new String[]{_id+""});
    }
}
