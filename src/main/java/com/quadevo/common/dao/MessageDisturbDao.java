/*
 * Keeps (type, id) pairs in a table without a key, answers whether a given pair is present, and
 * deletes one pair or all pairs.
 */
package com.quadevo.common.dao;

import android.database.Cursor;

import com.quadevo.common.bean.host.GetUnDisturbListBean;
import com.quadevo.common.db.BaseDao;
import com.quadevo.xmpp.xmpp.util.Mylog;

import java.util.List;

public class MessageDisturbDao extends BaseDao<GetUnDisturbListBean>{
    String sql = "create table if not exists tb_message_disturb(type varchar(10),disturb_id varchar(20));";

    @Override
    public String createTable() {
        return sql;
    }

    /**
     * The parameters come as (key, type) but are bound in the order type, key. Returns true when
     * at least one row matches both, and false when none does or the query throws; the error is
     * logged under the MessageTopDao tag.
     */
    public boolean selectMsgDisturb(String key,String type){
        boolean disturbed = false;
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery("select * from tb_message_disturb where type =? and disturb_id = ?", new String[]{type, key});
            if (cursor != null && cursor.moveToFirst()) {
                disturbed = true;
            }
        } catch (Exception e) {
            Mylog.e("MessageTopDao", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return disturbed;
    }

    /**
     * Removes every row for the pair, duplicates included.
     */
    public void deleteDisturbById(String type, String id) {
        sqLiteDatabase.execSQL("delete from tb_message_disturb where type=? and disturb_id=?", new Object[]{type, id});
    }

    public void deleteAllDisturb(){
        sqLiteDatabase.execSQL("delete from tb_message_disturb",new Object[]{});
    }

    /**
     * Always returns null.
     */
    @Override
    public List<GetUnDisturbListBean> query(String sql) {
        return null;
    }
}
