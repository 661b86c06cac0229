/*
 * Stores message ids with a created timestamp and reads back the newest one.
 */
package com.quadevo.common.dao;

import android.database.Cursor;

import com.quadevo.common.db.BaseDao;
import com.quadevo.xmpp.xmpp.bean.LastMessageBean;
import com.quadevo.xmpp.xmpp.util.Mylog;

import java.util.List;

public class LastMessageDao extends BaseDao<LastMessageBean> {

    private String sql = "create table if not exists tb_last_message(_id integer primary key autoincrement,"+
            "message_id varchar(20), created Long default 0);";

    @Override
    public String createTable() {
        return sql;
    }


    /**
     * Picks the row with the largest created value, with ties left to SQLite's ordering. It
     * returns null when the table is empty or the query fails; the error is logged, and the cursor
     * is closed either way.
     */
    public LastMessageBean getLastMessageId() {
        Cursor cursor = null;
        LastMessageBean lastMessageBean = null;
        try {
            cursor = sqLiteDatabase.rawQuery("select * from tb_last_message order by created desc limit 1",null);
            if (cursor != null&&cursor.moveToFirst()) {
                String id = cursor.getString(cursor.getColumnIndex("message_id"));
                Long create = cursor.getLong(cursor.getColumnIndex("created"));
                lastMessageBean = new LastMessageBean(id,create);
            }
        } catch (Exception e) {
            Mylog.e("getLastMessageId", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return lastMessageBean;
    }

    /**
     * Always returns null.
     */
    @Override
    public List<LastMessageBean> query(String sql) {
        return null;
    }
}
