/*
 * Keeps one row per conversation, group or one-to-one, each stamped with the time it was last
 * saved. saveOfflineChatting chooses the key from the message. A gid other than null or "0" makes
 * a group row keyed by gid, with uid "0" and groupChat 1. Anything else makes a private row keyed
 * by uid, with gid "0" and groupChat 0. getUserOfflineChatting reads all rows back, and delete
 * clears them.
 */
package com.quadevo.common.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.quadevo.common.db.BaseDao;
import com.quadevo.common.xmpp.extendtype.OfflineChattingBean;
import com.quadevo.xmpp.xmpp.bean.Message;

import java.util.ArrayList;
import java.util.List;

public class ChattingCacheDao extends BaseDao<OfflineChattingBean> {

    public ChattingCacheDao() {
    }

    /**
     * Returns all rows, or an empty list when there is no database or the query throws.
     */
    public List<OfflineChattingBean> getUserOfflineChatting() {
        List<OfflineChattingBean> list = new ArrayList<>();
        if (this.sqLiteDatabase != null) {
            Cursor cursor = null;
            try {

                cursor = sqLiteDatabase.rawQuery("select * from tb_user_chatting ",
                        new String[]{});
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        OfflineChattingBean offlineChattingBean = new OfflineChattingBean();
                        offlineChattingBean.uid = cursor.getString(cursor
                                .getColumnIndex("uid"));
                        offlineChattingBean.gid = cursor.getString(cursor
                                .getColumnIndex("gid"));
                        offlineChattingBean.subjectId = cursor.getString(cursor
                                .getColumnIndex("subjectId"));
                        offlineChattingBean.groupChat = cursor.getInt(cursor
                                .getColumnIndex("groupChat"));
                        offlineChattingBean.created = cursor.getLong(cursor
                                .getColumnIndex("created"));
                        list.add(offlineChattingBean);
                    } while (cursor.moveToNext());
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return list;
    }

    /**
     * Removes every row regardless of conversation and returns how many were deleted.
     */
    public int delete() {
        return sqLiteDatabase.delete("tb_user_chatting", null, null);
    }

    /**
     * Returns the update's row count when the conversation already has a row, and the new row id
     * when one is inserted. Returns -1 when there is no database or the insert fails.
     */
    public long saveOfflineChatting(Message message) {

        String gid;
        String uid;
        String subjectid = message.subjectid;
        // created is the save time, not the message's own time, so each save of an existing
        // conversation moves its timestamp forward.
        long current = System.currentTimeMillis();
        // Example: gid "42" takes the group branch and looks up by gid. A gid of null or "0" takes
        // the private branch and looks up by message.uid.
        if (message.gid != null && !message.gid.equals("0")) {

            gid = message.gid;
            if (this.sqLiteDatabase != null) {
                Cursor cursor = sqLiteDatabase.rawQuery(
                        "select * from tb_user_chatting where gid=?",
                        new String[]{gid});
                long rowId = -1;
                ContentValues conValues = new ContentValues();
                conValues.put("groupChat", 1);
                conValues.put("gid", gid);
                conValues.put("uid", "0");
                conValues.put("subjectId", subjectid);
                conValues.put("created", current);
                if (cursor.moveToNext()) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    // An existing row is rewritten in place, keeping one row per gid, so repeated
                    // messages in a group only refresh subjectId and created.
                    return sqLiteDatabase.update("tb_user_chatting", conValues,
                            "gid=?", new String[]{gid});
                }
                cursor.close();
                rowId = sqLiteDatabase.insert("tb_user_chatting", null,
                        conValues);
                Log.d("Sql", "" + rowId);
                return rowId;
            }
        } else {
            uid = message.uid;
            if (this.sqLiteDatabase != null) {
                Cursor cursor = sqLiteDatabase.rawQuery(
                        "select * from tb_user_chatting where uid=?",
                        new String[]{uid});
                long rowId = -1;

                ContentValues conValues = new ContentValues();
                conValues.put("groupChat", 0);
                conValues.put("gid", "0");
                conValues.put("uid", uid);
                conValues.put("subjectId", subjectid);
                conValues.put("created", current);
                if (cursor.moveToNext()) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    // Same in-place rewrite for a private conversation, keyed by uid.
                    return sqLiteDatabase.update(
                            "tb_user_chatting", conValues, "uid=?",
                            new String[]{uid});
                }
                cursor.close();
                rowId = sqLiteDatabase.insert("tb_user_chatting", null,
                        conValues);
                Log.d("Sql", "" + rowId);
                return rowId;
            }
        }
        return -1L;

    }

    @Override
    public String createTable() {
        // groupChat stores 1 for group rows and 0 for private ones. created is varchar but holds
        // the millisecond count, which is read back with getLong.
        String createTable = "create table if not exists tb_user_chatting("
                + "_id Integer primary key autoincrement,"
                + "uid varchar(20),"
                + "gid varchar(20),"
                + "subjectId varchar(20),"
                + "groupChat Integer(10) default 0,"
                + "created varchar(20)" + ")";
        return createTable;
    }

    @Override
    public List<OfflineChattingBean> query(String nameSelection) {
        return null;
    }

}
