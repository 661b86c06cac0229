/*
 * Stores friend groups in tb_friend_group, keyed by contact_id through insertOrReplace, which
 * looks a group up by id and then hands it to the inherited insert or to update together with the
 * stored copy. query maps the rows of any raw SQL string into FriendGroupBean objects, and findAll
 * uses it for the whole table. deleteContactGroupId and updateContactGroupId change rows by
 * contact_id directly.
 */
package com.quadevo.common.dao;

import android.database.Cursor;

import com.quadevo.common.bean.friend.FriendGroupBean;
import com.quadevo.common.db.BaseDao;
import com.quadevo.xmpp.xmpp.util.Mylog;

import java.util.ArrayList;
import java.util.List;

public class FriendGroupDao extends BaseDao<FriendGroupBean> {

    /**
     * contact_id has no primary key or unique constraint, so one row per id holds only while
     * callers go through insertOrReplace.
     */
    private String sql = "create table if not exists tb_friend_group(contact_id TEXT, name TEXT, user_count Integer default 0,"
            + "tag TEXT, is_modify Integer default 0 ,select_type Integer default 0 );";

    @Override
    public String createTable() {
        return sql;
    }

    /**
     * Returns null rather than an empty list when no row comes back or the query itself fails. An
     * exception while reading rows is logged and swallowed, and the groups read so far are
     * returned; a missing column makes getColumnIndex give -1 and the read throw.
     */
    @Override
    public List<FriendGroupBean> query(String sql) {
        Cursor cursor = null;
        List<FriendGroupBean> groups = null;
        try {
            cursor = sqLiteDatabase.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                groups = new ArrayList<FriendGroupBean>();
                do {
                    FriendGroupBean group = new FriendGroupBean();
                    String id = cursor.getString(cursor.getColumnIndex("contact_id"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    int userCount = cursor.getInt(cursor.getColumnIndex("user_count"));
                    String tag = cursor.getString(cursor.getColumnIndex("tag"));
                    int isModify = cursor.getInt(cursor.getColumnIndex("is_modify"));
                    int select_type = cursor.getInt(cursor.getColumnIndex("select_type"));
                    group.user_count = userCount;
                    group.name = name;
                    group.is_modify = isModify;
                    group.select_type = select_type;
                    group.tag = tag;
                    group.id = id;
                    groups.add(group);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Mylog.e("FriendGroupDao", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groups;
    }

    /**
     * Removes every row whose contact_id equals id, duplicates included.
     */
    public void deleteContactGroupId(String id) {
        sqLiteDatabase.execSQL("delete from tb_friend_group  where contact_id=?", new String[]{id});
    }

    public void updateContactGroupId(String name, String contact_id) {
        sqLiteDatabase.execSQL("update  tb_friend_group set name = ? where contact_id=?", new String[]{name, contact_id});
    }

    /**
     * Runs one lookup per element; groupList must not be null.
     */
    public void insertFriendGroupList(List<FriendGroupBean> groupList) {
        for (FriendGroupBean groupBean : groupList) {
            insertOrReplace(groupBean);
        }
    }

    public void insertOrReplace(FriendGroupBean groupBean) {
        FriendGroupBean temp = findByID(groupBean.id);
        if (temp == null)
            insert(groupBean);
        else {
            update(temp, groupBean);
        }
    }

    /**
     * Returns null when no row matches or the lookup throws; with duplicate rows, the first entry
     * of getResult's list is taken.
     */
    private FriendGroupBean findByID(String strID) {
        FriendGroupBean groupBean = null;
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery("select * from tb_friend_group where contact_id =  ?", new String[]{strID});
            List<FriendGroupBean> cachelist = getResult(cursor, new FriendGroupBean());
            if (cachelist != null && cachelist.size() != 0) {
                groupBean = cachelist.get(0);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groupBean;
    }

    /**
     * Returns null, not an empty list, when the table has no rows.
     */
    public List<FriendGroupBean> findAll() {
        return query("select * from tb_friend_group");
    }

}
