/*
 * Keeps a time tag per group id or user id in tb_glide_signature; the type argument picks the
 * column, with 0 meaning group_id and any other value user_id. insertOrUpdate reads the current
 * tag through findById and then either inserts a new row or updates the existing one by id.
 */
package com.quadevo.common.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.quadevo.common.bean.GlideSignatureBean;
import com.quadevo.common.db.BaseDao;

import java.util.List;

public class GlideSignatureDao extends BaseDao<GlideSignatureBean> {

    String sql = "create table if not exists tb_glide_signature(" + "group_id varchar(10), user_id varchar(10), time_tag varchar(13));";

    @Override
    public String createTable() {
        return sql;
    }

    /** type 0 : group_id    otherwise : user_id **/
    public void insertOrUpdate(String id, int type, String timeTag) {
        // findById returns "0" when nothing matches, so an absent id takes the insert path. A
        // stored tag that is empty, null or "0" takes that path too and adds a second row for the
        // id.
        String old = findById(id, type);
        if (TextUtils.isEmpty(old) || "0".equals(old))
            insert(new GlideSignatureBean(id, timeTag, type));
        else
            updateTimeTag(id, type, timeTag);
    }

    public void updateTimeTag(String id, int type, String timeTag) {
        // Updates every row whose group_id or user_id equals id, picking the column by the same
        // type rule as findById.
        if (type == 0)
            sqLiteDatabase.execSQL("update tb_glide_signature set time_tag = ? "+" where group_id = ? ", new String[]{timeTag, id});
        else
            sqLiteDatabase.execSQL("update tb_glide_signature set time_tag = ? "+" where user_id = ? ", new String[]{timeTag, id});
    }

    /**
     * Returns "0" when no row matches or the query throws, and null when the stored time_tag is
     * null; only the first matching row is read.
     */
    public String findById(String id, int type) {
        Cursor cursor = null;
        String timeTag = "0";
        try {
            cursor = type == 0 ? sqLiteDatabase.rawQuery("select * from tb_glide_signature where group_id = ?", new String[]{id})
                    : sqLiteDatabase.rawQuery("select * from tb_glide_signature where user_id = ?", new String[]{id});
            if (cursor != null && cursor.moveToFirst()) {
                timeTag = cursor.getString(cursor.getColumnIndex("time_tag"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return timeTag;
    }

    @Override
    public List<GlideSignatureBean> query(String sql) {
        return null;
    }
}
