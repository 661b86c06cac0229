package com.quadevo.common.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.quadevo.common.bean.GroupNoticeBean;
import com.quadevo.common.db.BaseDao;
import com.quadevo.xmpp.xmpp.bean.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores @ mentions. atStatus "0" means unread and "1" means read.
 */
public class GroupNoticeMessageDao extends BaseDao<GroupNoticeBean> {
    public GroupNoticeMessageDao() {
        super();
    }

    /**
     * The limit 1 stops the scan at the first unread mention. Returns false when the database is
     * not open or the query fails.
     */
    public boolean getNotReadAtMessage(String gid) {
        boolean flag = false;
        if (this.sqLiteDatabase != null) {
            Cursor allNoReadCursor = null;
            try {
                allNoReadCursor = this.sqLiteDatabase.rawQuery("select * from tb_group_notice where gid=? and atStatus=? limit 1", new String[]{gid, "0"});
                if (allNoReadCursor != null && allNoReadCursor.moveToFirst()) {
                    flag = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (allNoReadCursor != null)
                    allNoReadCursor.close();
            }
        }
        return flag;
    }

    /**
     * @return 查询所有进行@的消息
     */
    public List<GroupNoticeBean> getAllNoReadAtMessage() {
        // The result is never null. It is empty when there is no database, no unread mention, or
        // an error.
        List<GroupNoticeBean> readMessageList = new ArrayList<>();
        if (this.sqLiteDatabase != null) {
            Cursor allNoReadCursor = null;
            try {
                allNoReadCursor = this.sqLiteDatabase.rawQuery("select * from tb_group_notice where atStatus=?", new String[]{"0"});
                if (allNoReadCursor != null && allNoReadCursor.moveToFirst()) {
                    do {
                        GroupNoticeBean groupNoticeBean = new GroupNoticeBean();
                        groupNoticeBean.gid = allNoReadCursor.getString(allNoReadCursor.getColumnIndex("gid"));
                        groupNoticeBean.themeId = allNoReadCursor.getString(allNoReadCursor.getColumnIndex("themeId"));
                        groupNoticeBean.fromUid = allNoReadCursor.getString(allNoReadCursor.getColumnIndex("fromUid"));
                        groupNoticeBean.messageId = allNoReadCursor.getString(allNoReadCursor.getColumnIndex("messageId"));
                        groupNoticeBean.fromNick = allNoReadCursor.getString(allNoReadCursor.getColumnIndex("fromNick"));
                        groupNoticeBean.body = allNoReadCursor.getString(allNoReadCursor.getColumnIndex("body"));
                        groupNoticeBean.atStatus = allNoReadCursor.getString(allNoReadCursor.getColumnIndex("atStatus"));
                        groupNoticeBean.created = allNoReadCursor.getString(allNoReadCursor.getColumnIndex("created"));
                        readMessageList.add(groupNoticeBean);
                    } while (allNoReadCursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (allNoReadCursor != null)
                    allNoReadCursor.close();
            }
        }
        return readMessageList;
    }

    /**
     * @param message 保存被@的消息
     * @return 是否保存
     */
    public boolean saveAtMessage(Message message) {
        // A message already stored under the same gid and messageId yields false and nothing is
        // written. Otherwise the result is true, including when the database is not open.
        if (this.sqLiteDatabase != null) {
            Cursor cursor = this.sqLiteDatabase.rawQuery("select * from tb_group_notice where  gid=? and messageId=?", new String[]{message.getGid(), message.getMsgId()});
            if (cursor.moveToNext()) {
                cursor.close();
                return false;
            }
            ContentValues value = new ContentValues();
            value.put("themeId", message.themeId);
            value.put("gid", message.gid);
            value.put("fromUid", message.from_uid);
            value.put("messageId", message.message_id);
            value.put("fromNick", message.fromNick);
            value.put("body", message.body);
            // atStatus has TEXT affinity, so the integer 0 is stored as '0' and matches the "0"
            // bound by the readers.
            value.put("atStatus", 0);
            value.put("created", message.created);
            // The insert result, -1 on failure, is only logged and does not change the return
            // value.
            long len = this.sqLiteDatabase.insert("tb_group_notice", null, value);
            Log.d("Sql", len + "");
            if (cursor != null)
                cursor.close();
        }
        return true;
    }

    /**
     * @param gid 群id
     *            阅读@消息
     */
    public void readChatAtMessage(String gid) {
        // Marks every mention in the group as read. The 1 is stored as '1' because of the TEXT
        // affinity.
        String sql = "update tb_group_notice set atStatus=1 where gid=? ";
        this.sqLiteDatabase.execSQL(sql, new String[]{gid});
    }

    /**
     * @param messageID 消息id
     *                  删除消息
     */
    public void deleteMessage(String messageID) {
        String sql = "delete from tb_group_notice where messageId=?";
        this.sqLiteDatabase.execSQL(sql, new String[]{messageID});
    }

    /**
     * @param gid 群id
     *            删除群聊天记录
     */
    public void deleteMessageToGid(String gid) {
        String sql = "delete from tb_group_notice where gid=?";
        this.sqLiteDatabase.execSQL(sql, new String[]{gid});
    }


    @Override
    public String createTable() {
        // Nothing here makes messageId unique. Duplicates are kept out only by the check in
        // saveAtMessage.
        return "create table if not exists tb_group_notice(_id integer primary key autoincrement," + "gid varchar(20)," + //群id
                "themeId varchar(20)," +
                "fromUid varchar(15)," + //发送方id
                "messageId varchar(50)," + //消息id
                "fromNick varchar(100)," +
                "body TEXT," +
                "atStatus varchar(10)," +
                "created varchar(20)" + //创建时间
                ")";
    }


    @Override
    public List<GroupNoticeBean> query(String condition) {
        return null;
    }


}
