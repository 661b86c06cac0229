package com.quadevo.common.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.quadevo.common.bean.SimpleMessage;
import com.quadevo.common.db.BaseDao;
import com.quadevo.common.xmpp.extendtype.UnreadBean;
import com.quadevo.common.xmpp.extendtype.UnreadDataBean;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.MessageThemeDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话主题表 tb_message_theme，number 为主题的未读数。
 * 群主题按 gid 找；单聊主题的 gid 为 "0"，user_id 与 to_uid 是聊天的双方(不分先后)。
 * 删除的主题只标记 is_delete = 1。
 */
public class ThemeDao extends BaseDao<MessageThemeDataBean> {

    private static final String TABLE_NAME = "tb_message_theme";

    String sql = "create table if not exists tb_message_theme(" +
            "_id integer primary key autoincrement," +
            "theme_id TEXT," +
            "subject TEXT," +
            "user_id TEXT," +
            "gid TEXT default '0'," +
            "to_uid TEXT default '0'," +
            "is_delete Integer default 0," +
            "created TEXT," +
            "message_date Long default 0," +
            "number Integer default 0" +
            ");";

    @Override
    public String createTable() {
        return sql;
    }

    @Override
    public List<MessageThemeDataBean> query(String sql) {
        return null;
    }

    private boolean isGroup(String gid) {
        return !TextUtils.isEmpty(gid) && !"0".equals(gid);
    }

    private String keyWhere(String gid) {
        return isGroup(gid) ? " gid = ? " : " gid = '0' and ((user_id = ? and to_uid = ?) or (user_id = ? and to_uid = ?)) ";
    }

    private String[] keyArgs(String gid, String from, String to, String... more) {
        String[] key = isGroup(gid) ? new String[]{gid} : new String[]{from, to, to, from};
        String[] args = new String[key.length + more.length];
        System.arraycopy(key, 0, args, 0, key.length);
        System.arraycopy(more, 0, args, key.length, more.length);
        return args;
    }

    private List<MessageThemeDataBean> queryList(String where, String[] args) {
        Cursor cursor = null;
        List<MessageThemeDataBean> list = new ArrayList<>();
        try {
            cursor = sqLiteDatabase.rawQuery("select * from tb_message_theme where " + where
                    + " order by message_date desc", args);
            list = getResult(cursor, new MessageThemeDataBean());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private boolean exists(String themeId) {
        return queryInt("select count(*) from tb_message_theme where theme_id = ?", new String[]{themeId}) > 0;
    }

    /**
     * 按主题 id 更新，没有该主题时插入
     */
    private void updateOrInsert(String themeId, ContentValues values) {
        if (exists(themeId)) {
            sqLiteDatabase.update(TABLE_NAME, values, "theme_id = ?", new String[]{themeId});
        } else {
            values.put("theme_id", themeId);
            sqLiteDatabase.insert(TABLE_NAME, null, values);
        }
    }

    /*------------------------------------- 查询 -------------------------------------*/

    public ArrayList<MessageThemeDataBean> getMessageTheme(String gid, String from_id, String to_id) {
        return new ArrayList<>(queryList(keyWhere(gid) + " and is_delete = 0", keyArgs(gid, from_id, to_id)));
    }

    public MessageThemeDataBean getMessageThemeById(String gid, String from_id, String to_id, String themeId) {
        List<MessageThemeDataBean> list = queryList(keyWhere(gid) + " and theme_id = ?", keyArgs(gid, from_id, to_id, themeId));
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * 会话全部主题的未读数之和
     */
    public int sumNumber(String gid, String from_id, String to_id) {
        return queryInt("select sum(number) from tb_message_theme where " + keyWhere(gid) + " and is_delete = 0",
                keyArgs(gid, from_id, to_id));
    }

    /**
     * 会话的未读数(各主题之和)
     */
    public int getMessageThemeNumber(String gid, String from_id, String to_id) {
        return sumNumber(gid, from_id, to_id);
    }

    /**
     * 会话中除 theme_id 外其他主题的未读数之和
     */
    public int getAllNotNumber(String uid, String gid, String to_uid, String theme_id) {
        return queryInt("select sum(number) from tb_message_theme where " + keyWhere(gid)
                + " and is_delete = 0 and theme_id != ?", keyArgs(gid, uid, to_uid, theme_id == null ? "" : theme_id));
    }

    public int getNumberByThemeId(String subjectId) {
        return queryInt("select number from tb_message_theme where theme_id = ?", new String[]{subjectId});
    }

    public boolean isSubjectDelete(String subject_id) {
        return queryInt("select count(*) from tb_message_theme where theme_id = ? and is_delete = 1", new String[]{subject_id}) > 0;
    }

    /*------------------------------------- 保存 -------------------------------------*/

    /**
     * 保存主题；frist 为 true 时连未读数一起写入。返回 1 表示新加的主题，0 表示已有主题被更新
     */
    public int saveMessageTheme(MessageThemeDataBean bean, boolean frist) {
        ContentValues values = new ContentValues();
        values.put("subject", bean.subject);
        values.put("user_id", bean.uid);
        values.put("gid", TextUtils.isEmpty(bean.gid) ? "0" : bean.gid);
        values.put("to_uid", TextUtils.isEmpty(bean.toUid) ? "0" : bean.toUid);
        values.put("created", bean.created);
        values.put("is_delete", 0);
        if (frist) {
            values.put("number", bean.number);
        }
        boolean exists = exists(bean.id);
        if (bean.messageDate != null && bean.messageDate > 0) {
            values.put("message_date", bean.messageDate);
        } else if (!exists) {
            values.put("message_date", System.currentTimeMillis());
        }
        updateOrInsert(bean.id, values);
        return exists ? 0 : 1;
    }

    /**
     * 服务器同步来的会话主题。isSuccess 为 0 时是与 user_id 的单聊，否则是群 gid 的主题
     */
    public void saveThemeList(int isSuccess, List<SimpleMessage.ThemesBean> themes, String gid, String user_id, String uid) {
        for (SimpleMessage.ThemesBean theme : themes) {
            ContentValues values = new ContentValues();
            values.put("subject", theme.subject);
            values.put("user_id", uid);
            if (isSuccess == 0) {
                values.put("gid", "0");
                values.put("to_uid", user_id);
            } else {
                values.put("gid", gid);
                values.put("to_uid", "0");
            }
            values.put("number", theme.count);
            values.put("is_delete", 0);
            updateOrInsert(theme.id, values);
        }
    }

    /**
     * 离线同步：主题的名称与未读数
     */
    public void updateThemeOffNumber(String gid, String from, String to, String subjectId, String subjectName, int number) {
        ContentValues values = new ContentValues();
        values.put("subject", subjectName);
        values.put("user_id", from);
        values.put("gid", TextUtils.isEmpty(gid) ? "0" : gid);
        values.put("to_uid", isGroup(gid) ? "0" : to);
        values.put("number", number);
        updateOrInsert(subjectId, values);
    }

    /**
     * 服务器下发的各会话、各主题未读数
     */
    public void updateMessageUnread(UnreadBean unreadBean, String user_id) {
        if (unreadBean.gidUnreadList != null) {
            for (UnreadDataBean bean : unreadBean.gidUnreadList) {
                if (TextUtils.isEmpty(bean.subjectId)) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("gid", bean.id);
                values.put("user_id", user_id);
                values.put("to_uid", "0");
                values.put("number", bean.unReadCount);
                updateOrInsert(bean.subjectId, values);
            }
        }
        if (unreadBean.uidUnreadList != null) {
            for (UnreadDataBean bean : unreadBean.uidUnreadList) {
                if (TextUtils.isEmpty(bean.subjectId)) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("gid", "0");
                values.put("user_id", user_id);
                values.put("to_uid", bean.id);
                values.put("number", bean.unReadCount);
                updateOrInsert(bean.subjectId, values);
            }
        }
    }

    /*------------------------------------- 修改 -------------------------------------*/

    public void updateMessageTheme(String theme_id, String gid, String from_id, String to_id, long current_time, String themeName) {
        ContentValues values = new ContentValues();
        values.put("subject", themeName);
        values.put("message_date", current_time);
        sqLiteDatabase.update(TABLE_NAME, values, keyWhere(gid) + " and theme_id = ?", keyArgs(gid, from_id, to_id, theme_id));
    }

    public void updateMessageThemeTime(String theme_id, String gid, String from_id, String to_id) {
        ContentValues values = new ContentValues();
        values.put("message_date", System.currentTimeMillis());
        sqLiteDatabase.update(TABLE_NAME, values, keyWhere(gid) + " and theme_id = ?", keyArgs(gid, from_id, to_id, theme_id));
    }

    public void updateThemeName(String theme_id, String theme_name) {
        ContentValues values = new ContentValues();
        values.put("subject", theme_name);
        sqLiteDatabase.update(TABLE_NAME, values, "theme_id = ?", new String[]{theme_id});
    }

    public void updateThemeToNumber(String gid, String from, String to, String subjectId, int number) {
        updateMessageThemeToNumber(subjectId, gid, from, to, number);
    }

    public void updateMessageThemeToNumber(String theme_id, String gid, String from_id, String to_id, int number) {
        if (TextUtils.isEmpty(theme_id)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("number", number);
        sqLiteDatabase.update(TABLE_NAME, values, keyWhere(gid) + " and theme_id = ?", keyArgs(gid, from_id, to_id, theme_id));
    }

    public void updateAllMessageThemeToNumber(String gid, String from_id, String to_id, int number) {
        ContentValues values = new ContentValues();
        values.put("number", number);
        sqLiteDatabase.update(TABLE_NAME, values, keyWhere(gid), keyArgs(gid, from_id, to_id));
    }

    public void resetThemeNumber(String gid, String from, String to) {
        updateAllMessageThemeToNumber(gid, from, to, 0);
    }

    /**
     * 在其他端读过了：消息所在会话的主题未读数清零
     */
    public void messageResetAll(Message gmessage, String uid) {
        if (isGroup(gmessage.gid)) {
            updateAllMessageThemeToNumber(gmessage.gid, uid, "0", 0);
        } else {
            String other = TextUtils.equals(uid, gmessage.from_uid) ? gmessage.to_uid : gmessage.from_uid;
            updateAllMessageThemeToNumber("0", uid, other, 0);
        }
    }

    /*------------------------------------- 删除 -------------------------------------*/

    public void deleteByThemeId(String subjectId) {
        ContentValues values = new ContentValues();
        values.put("is_delete", 1);
        values.put("number", 0);
        sqLiteDatabase.update(TABLE_NAME, values, "theme_id = ?", new String[]{subjectId});
    }

    public void deleteGroupById(String groupId) {
        sqLiteDatabase.delete(TABLE_NAME, "gid = ?", new String[]{groupId});
    }
}
