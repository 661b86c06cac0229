/*
 * Stores messages that mention the user, keyed by group (gid), theme and message id, with atStatus
 * "0" for unread and "1" for read. saveAtMessage adds a row once per theme, group and message id.
 * The two getNotReadAtMessage methods and getAllNoReadAtMessage read the unread rows, and
 * readAtMessage or readChatAtMessage mark them read. Every read method returns false or an empty
 * list when there is no database or the query throws.
 */
package com.quadevo.common.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quadevo.common.bean.AtMessageBean;
import com.quadevo.common.db.BaseDao;
import com.quadevo.xmpp.xmpp.bean.Message;

import java.util.ArrayList;
import java.util.List;

public class AtMessageDao extends BaseDao<AtMessageBean> {

    public AtMessageDao() {

    }

    /**
     * 取出未读AT消息
     */
    public boolean getNotReadAtMessage(String gid) {
        boolean returnMsg = false;
        SQLiteDatabase sqLiteDatabase = this.sqLiteDatabase;
        if (sqLiteDatabase != null) {
            Cursor cursor = null;
            try {

                // limit 1 stops at the first unread mention, so a successful moveToFirst means the
                // group has at least one unread row in some theme.
                cursor = this.sqLiteDatabase
                        .rawQuery(
                                "select * from tb_at_message where gid=? and atStatus=? limit 1",
                                new String[]{gid, "0"});

                if (cursor != null && cursor.moveToFirst()) {
                    returnMsg = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return returnMsg;
    }

    /**
     * 取出未读AT消息
     */
    public boolean getNotReadAtMessage(String gid, String themeId) {
        boolean returnMsg = false;
        if (this.sqLiteDatabase != null) {
            Cursor cursor = null;
            try {

                // Same check narrowed to one theme. It is true only if an unread mention exists
                // for this gid and themeId together.
                cursor = this.sqLiteDatabase
                        .rawQuery(
                                "select * from tb_at_message where gid=? and atStatus=? and themeId=? limit 1",
                                new String[]{gid, "0", themeId});

                if (cursor != null && cursor.moveToFirst()) {
                    returnMsg = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return returnMsg;
    }

    /**
     * 取出所有未读AT消息
     */
    public List<AtMessageBean> getAllNoReadAtMessage() {
        List<AtMessageBean> list = new ArrayList<AtMessageBean>();
        if (this.sqLiteDatabase != null) {
            Cursor cursor = null;
            try {

                cursor = this.sqLiteDatabase.rawQuery("select * from tb_at_message where atStatus=?",
                        new String[]{"0"});

                // Builds one bean per row. The column names read here must match those in
                // createTable: an unknown name makes the read throw, and the catch then returns
                // only the rows added before it.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        AtMessageBean at = new AtMessageBean();
                        at.gid = cursor.getString(cursor.getColumnIndex("gid"));
                        at.themeId = cursor.getString(cursor.getColumnIndex("themeId"));
                        at.fromUid = cursor.getString(cursor.getColumnIndex("fromUid"));
                        at.messageId = cursor.getString(cursor.getColumnIndex("messageId"));
                        at.fromNick = cursor.getString(cursor.getColumnIndex("fromNick"));
                        at.body = cursor.getString(cursor.getColumnIndex("body"));
                        at.atStatus = cursor.getString(cursor.getColumnIndex("atStatus"));
                        at.created = cursor.getString(cursor.getColumnIndex("created"));
                        list.add(at);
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

    public boolean saveAtMessage(Message message) {
        if (this.sqLiteDatabase != null) {
            // Duplicate check: if a row with the same theme, group and message id already exists,
            // nothing is inserted and false is returned.
            Cursor cursor = this.sqLiteDatabase.rawQuery(
                    "select * from tb_at_message where themeId=? and gid=? and messageId=?",
                    new String[]{message.themeId, message.getGid(), message.getMsgId()});
            if (cursor.moveToNext()) {
                cursor.close();
                return false;
            }
            ContentValues conValues = new ContentValues();
            conValues.put("themeId", message.themeId);
            conValues.put("gid", message.gid);
            conValues.put("fromUid", message.from_uid);
            conValues.put("messageId", message.message_id);
            conValues.put("fromNick", message.fromNick);
            conValues.put("body", message.body);
            // atStatus is a varchar column, so SQLite stores this integer 0 as the text '0' that
            // the unread queries compare against.
            conValues.put("atStatus", 0);
            conValues.put("created", message.created);
            // insert returns the new row id, or -1 on failure. The id is only logged, and the
            // method still returns true.
            long rowId = sqLiteDatabase.insert("tb_at_message", null,
                    conValues);
            Log.d("Sql", "" + rowId);
            if (cursor != null) {
                cursor.close();
            }
        }
        return true;
    }

    /**
     * Marks read only the mentions in one theme of the group. readChatAtMessage below clears every
     * theme of the group.
     */
    public void readAtMessage(String gid, String themeId) {
        this.sqLiteDatabase
                .execSQL(
                        "update tb_at_message set atStatus=1 where gid=? and themeId=?",
                        new String[]{gid, themeId});
    }

    public void readChatAtMessage(String gid) {
        this.sqLiteDatabase
                .execSQL(
                        "update tb_at_message set atStatus=1 where gid=? ",
                        new String[]{gid});
    }

    public void getAtMessage(String gid, String themeId) {

    }

    /**
     * Deletes by message id alone, so matching rows in every group and theme are removed.
     */
    public void deleteMessage(String mid) {
        this.sqLiteDatabase
                .execSQL("delete from tb_at_message where messageId=?",
                        new String[]{mid});
    }

    @Override
    public String createTable() {
        // _id is the only key. Nothing in the schema prevents duplicate messageId rows, so
        // saveAtMessage's lookup is what keeps them unique.
        String sql = "create table if not exists tb_at_message("
                + "_id integer primary key autoincrement,"
                + "gid varchar(20),"
                + "themeId varchar(20),"
                + "fromUid varchar(15),"
                + "messageId varchar(50),"
                + "fromNick varchar(100),"
                + "body TEXT,"
                + "atStatus varchar(10),"
                + "created varchar(20)" + ")";
        return sql;
    }

    @Override
    public List<AtMessageBean> query(String sql) {
        return null;
    }

}
