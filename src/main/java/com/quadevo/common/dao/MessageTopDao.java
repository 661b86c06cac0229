/*
 * Tracks items marked as top, each a (type, top_id, set_top_time) row with text columns, and
 * offers a presence test, a full listing and deletes. Nothing makes the pair unique, so a delete
 * removes every copy and the listing can repeat an item.
 */
package com.quadevo.common.dao;

import android.database.Cursor;

import com.quadevo.common.bean.GetTopListBean;
import com.quadevo.common.db.BaseDao;
import com.quadevo.xmpp.xmpp.util.Mylog;

import java.util.ArrayList;
import java.util.List;

public class MessageTopDao extends BaseDao<GetTopListBean> {

    String sql = "create table if not exists tb_message_top(type varchar(10),top_id varchar(20),set_top_time varchar(20));";

    @Override
    public String createTable() {
        return sql;
    }

    public void deleteAll() {
        sqLiteDatabase.execSQL("delete from tb_message_top");
    }

    /**
     * The parameters come as (key, type) but are bound as type, id. Returns true on any matching
     * row, and false on none or on a logged error.
     */
    public boolean selectMsgTop(String key, String type) {
        boolean isTop = false;
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery("select * from tb_message_top where type =? and top_id = ?", new String[]{type, key});
            if (cursor != null && cursor.moveToFirst()) {
                isTop = true;
            }
        } catch (Exception e) {
            Mylog.e("MessageTopDao", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return isTop;
    }

    /**
     * Never returns null, because the list starts empty. An error before the first row yields an
     * empty list, and an error mid-scan keeps the rows read so far. set_top_time is returned as
     * the stored string.
     */
    public List<GetTopListBean> selectAllTop() {
        List<GetTopListBean> topListBeans = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery("select * from tb_message_top ", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    GetTopListBean bean = new GetTopListBean();
                    bean.id = cursor.getString(cursor.getColumnIndex("top_id"));
                    bean.type = cursor.getString(cursor.getColumnIndex("type"));
                    bean.setTopTime = cursor.getString(cursor.getColumnIndex("set_top_time"));
                    topListBeans.add(bean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Mylog.e("MessageTopDao", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return topListBeans;
    }

    /**
     * Runs the same delete as deleteMsgTop with the type fixed to "2".
     */
    public void deleteTopToGid(String gid) {
        sqLiteDatabase.execSQL("delete from tb_message_top where type=? and top_id=?", new Object[]{"2", gid});
    }

    public void deleteMsgTop(String type,String id) {
        sqLiteDatabase.execSQL("delete from tb_message_top where type=? and top_id=?", new Object[]{type, id});
    }

    /**
     * Always returns null.
     */
    @Override
    public List<GetTopListBean> query(String sql) {
        return null;
    }
}
