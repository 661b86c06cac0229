package com.quadevo.common.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.quadevo.common.bean.GroupMemberBean;
import com.quadevo.common.bean.MsgSearchBean;
import com.quadevo.common.bean.group.GroupMemberDataBean;
import com.quadevo.common.bean.group.GroupMemberUserBean;
import com.quadevo.common.db.BaseDao;
import com.quadevo.common.xmpp.extendtype.GroupMemberNotifyBean;
import com.quadevo.xmpp.xmpp.bean.Group;
import com.quadevo.xmpp.xmpp.util.Mylog;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows have no primary key or unique constraint, so one row per uid, gid and member_type is kept
 * only by the lookups before each insert. Inserts that leave member_type unset get 1.
 */
public class GroupMemberDao extends BaseDao<GroupMemberBean> {
    String sql = "create table if not exists tb_group_member(uid TEXT, gid TEXT, name Text,member_type Integer default 1,group_name TEXT,user_name TEXT);";

    public GroupMemberDao() {
        super();
    }

    public void insertList(List<GroupMemberBean> groupMemberList) {
        for (GroupMemberBean bean : groupMemberList) {
            insertOrReplace(bean);
        }
    }

    public void insertOrReplace(GroupMemberBean groupMember) {
        // The parameters are uid then gid, despite the method name, so the arguments are passed in
        // that order.
        GroupMemberBean findGroupMember = findByGidAndUid(groupMember.uid, groupMember.gid);
        if (findGroupMember == null) {
            insert(groupMember);
        } else {
            update(findGroupMember, groupMember);
        }
    }

    @Override
    public String createTable() {
        return sql;
    }

    /**
     * Returns the first matching row, or null both when nothing matches and when the query throws,
     * since the exception is only printed.
     */
    public GroupMemberBean findByGidAndUid(String uid, String gid) {
        Cursor c = null;
        List<GroupMemberBean> mList = null;
        try {
            c = this.sqLiteDatabase.rawQuery("select * from tb_group_member where uid = ? and gid = ?", new String[]{uid,
                    gid});
            mList = getResult(c, new GroupMemberBean());
            if (mList != null && mList.size() != 0)
                return mList.get(0);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        return null;
    }

    /**
     * 后台创建成功的群里面插入原始数据
     *
     * @param common 群成员信息
     * @param group
     */
    public void insertDataList(List<GroupMemberDataBean> common, Group group) {
        // The whole list is written in one transaction. Any exception skips
        // setTransactionSuccessful, so endTransaction rolls back every row, and the error is only
        // logged.
        try {

            beginTransaction();

            for (GroupMemberDataBean group_member : common) {
                // Only a row with the member's own member_type counts as existing here. Without one, a new row is
                // inserted, so the same uid and gid can hold separate rows per member_type.
                Cursor c = this.sqLiteDatabase.rawQuery("select * from tb_group_member where  uid=? and gid=? and member_type=?",
                        new String[]{group_member.memberId, group.id, String.valueOf(group_member.memberType)});
                // A null cursor is treated like no match and falls through to an insert.
                if (c != null && c.moveToFirst()) {
                    this.sqLiteDatabase.execSQL("update tb_group_member set user_name=?,name=?,group_name=? where uid=? and gid=? and member_type=?", new Object[]
                            {group_member.defaultNick, group_member.name, group.name, group_member.memberId, group.id, group_member.memberType});
                } else {
                    ContentValues value = new ContentValues();
                    value.put("uid", group_member.memberId);
                    value.put("gid", group.id);
                    value.put("user_name", group_member.defaultNick); // 用户昵称
                    value.put("name", group_member.name); // 用户修改的群名称
                    value.put("group_name", group.name); // 群名称
                    value.put("member_type", group_member.memberType);
                    this.sqLiteDatabase.insert("tb_group_member", null, value);
                }
                // Each lookup cursor is closed inside the loop so cursors don't pile up over a
                // long member list.
                if (c != null)
                    c.close();
            }
            // Reached only when every member was written. Without it, endTransaction discards the
            // batch.
            setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("insertDataList", "error", e);
        } finally {
            endTransaction();
        }
    }

    /**
     * Same flow as insertDataList, but user_name comes from defaultMark.
     */
    public void insertMemberList(List<GroupMemberUserBean> common, Group group) {
        try {

            beginTransaction();

            for (GroupMemberUserBean group_member : common) {
                Cursor c = this.sqLiteDatabase.rawQuery("select * from tb_group_member where  uid=? and gid=? and member_type=?",
                        new String[]{group_member.getUid(), group.id, group_member.memberType});
                if (c != null && c.moveToFirst()) {
                    this.sqLiteDatabase.execSQL("update tb_group_member set user_name=?,name=?,group_name=? where uid=? and gid=? and member_type=?", new Object[]
                            {group_member.defaultMark, group_member.name, group.name, group_member.getUid(), group.id, group_member.memberType});
                } else {
                    ContentValues value = new ContentValues();
                    value.put("uid", group_member.getUid());
                    value.put("gid", group.id);
                    value.put("user_name", group_member.defaultMark); // 用户昵称
                    value.put("name", group_member.name); // 用户修改的群名称
                    value.put("group_name", group.name); // 群名称
                    value.put("member_type", group_member.memberType);
                    this.sqLiteDatabase.insert("tb_group_member", null, value);
                }
                if (c != null)
                    c.close();
            }
            setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("insertDataList", "error", e);
        } finally {
            endTransaction();
        }
    }

    /**
     * 数据库中没有群成员的时候插入群成员
     * @param common 群成员信息
     * @param groupName 群名称
     */
    public void insertSyncMemberList(List<GroupMemberNotifyBean> common,String groupName)
    {
        // Every row is written with member_type 1, and gid comes from each bean rather than from a
        // parameter, so one call may touch several groups.
        try {

            beginTransaction();

            for (GroupMemberNotifyBean group_member : common) {
                Cursor c = this.sqLiteDatabase.rawQuery("select * from tb_group_member where  uid=? and gid=? and member_type=?",
                        new String[]{group_member.uid, group_member.gid, "1"});
                if (c != null && c.moveToFirst()) {
                    // name falls back to defaultMark when mark is null or empty, e.g. mark "" and
                    // defaultMark "Tom" store name "Tom". user_name always gets defaultMark.
                    this.sqLiteDatabase.execSQL("update tb_group_member set user_name=?,name=?,group_name=? where uid=? and gid=? and member_type=?", new Object[]
                            {group_member.defaultMark, TextUtils.isEmpty(group_member.mark)?group_member.defaultMark:group_member.mark, groupName, group_member.uid, group_member.gid, "1"});
                } else {
                    ContentValues value = new ContentValues();
                    value.put("uid", group_member.uid);
                    value.put("gid", group_member.gid);
                    value.put("user_name", group_member.defaultMark); // 用户昵称
                    value.put("name", TextUtils.isEmpty(group_member.mark)?group_member.defaultMark:group_member.mark); // 用户修改的群名称
                    value.put("group_name", groupName); // 群名称
                    value.put("member_type","1");
                    this.sqLiteDatabase.insert("tb_group_member", null, value);
                }
                if (c != null)
                    c.close();
            }
            setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("insertDataList", "error", e);
        } finally {
            endTransaction();
        }
    }

    @Override
    public List<GroupMemberBean> query(String condition) {
        return null;
    }

    /**
     * Collects groups with a member_type 2 row whose user_name contains keyword, at most one entry
     * per gid. Returns null when searchGroup was null and nothing matched.
     */
    public List<MsgSearchBean> searchGroup(String keyword, List<MsgSearchBean>
            searchGroup) {
        String sql = "select * from tb_group_member where user_name like ? and member_type=2 ";
        // The keyword is wrapped in % for a substring match, so % or _ inside it act as wildcards,
        // and a null keyword becomes the text "%null%".
        Cursor cursor = this.sqLiteDatabase.rawQuery(sql, new String[]{"%" + keyword +
                "%"});
        if (cursor != null && cursor.moveToFirst()) {
            // The header entry is added only when this method creates the list. A list passed in
            // is assumed to carry its own header.
            if (searchGroup == null) {
                searchGroup = new ArrayList<>();
                MsgSearchBean searchBean = new MsgSearchBean();
                searchBean.setUid("0");
                searchBean.search_type = 1;
                searchBean.setBean_type(1);
                searchGroup.add(searchBean);//加入群头部
            }
            do {
                MsgSearchBean bean = new MsgSearchBean();
                bean.id = cursor.getString(cursor.getColumnIndex("gid"));
                // De-duplication relies on MsgSearchBean equality, with only id set at this point.
                if (!searchGroup.contains(bean)) {
                    bean.search_type = 1;
                    bean.themeId = "0";
                    bean.setName(cursor.getString(cursor.getColumnIndex("group_name")));
                    bean.group_type = 4;
                    bean.user_name = cursor.getString(cursor.getColumnIndex("user_name"));
                    searchGroup.add(bean);
                    // The count includes the header, so header plus three groups reaches 4. A
                    // footer is then added, making 5, and the scan stops early.
                    if (searchGroup.size() == 4) {
                        MsgSearchBean searchBean = new MsgSearchBean();
                        searchBean.id = "0";
                        searchBean.search_type = 1;
                        searchBean.setBean_type(2);
                        searchGroup.add(searchBean);//加入群底部
                        break;
                    }
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        // Fewer than 5 entries means no footer was added, so the last entry is flagged as the end
        // of the section.
        if (searchGroup != null && searchGroup.size() < 5) {
            searchGroup.get(searchGroup.size() - 1).is_end = true;
        }
        return searchGroup;
    }

    /**
     * @param keyword     查询关键字
     * @param searchGroup 查询返回结果
     * @return searchGroup
     */
    public List<MsgSearchBean> searchAllGroup(String keyword, List<MsgSearchBean> searchGroup) {
        String sql = "select * from tb_group_member where user_name like ? and member_type=2 ";
        Cursor cursor = this.sqLiteDatabase.rawQuery(sql, new String[]{"%" + keyword + "%"});
        if (cursor != null && cursor.moveToFirst()) {
            if (searchGroup == null) {
                searchGroup = new ArrayList<>();
                MsgSearchBean searchBean = new MsgSearchBean();
                searchBean.setUid("0");
                searchBean.search_type = 1;
                searchBean.setBean_type(1);
                searchGroup.add(searchBean);//加入群头部
            }
            do {
                MsgSearchBean bean = new MsgSearchBean();
                bean.id = cursor.getString(cursor.getColumnIndex("gid"));
                if (!searchGroup.contains(bean)) {
                    bean.search_type = 1;
                    bean.setName(cursor.getString(cursor.getColumnIndex("group_name")));
                    bean.group_type = 4;
                    bean.user_name = cursor.getString(cursor.getColumnIndex("user_name"));
                    searchGroup.add(bean);
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return searchGroup;
    }

    /**
     * 删除群聊
     *
     * @param gid 删除
     */
    public void deleteGroupById(String gid) {
        // Removes every member row of the group. It does nothing when the database is not open.
        if (sqLiteDatabase != null) {
            String sql = "delete from tb_group_member where gid=?";
            sqLiteDatabase.execSQL(sql, new String[]{gid});
        }
    }

    /**
     * Deletes the member's rows of every member_type in that group.
     */
    public void deleteMember(String gid, String uid) {
        if (sqLiteDatabase != null) {
            String sql = "delete from tb_group_member where gid=? and uid = ?";
            sqLiteDatabase.execSQL(sql, new String[]{gid, uid});
        }
    }

    /**
     * Each beginTransaction must be paired with endTransaction in a finally block, or the database
     * stays locked in the transaction.
     */
    public void beginTransaction() {
        sqLiteDatabase.beginTransaction();
    }

    public void setTransactionSuccessful() {
        sqLiteDatabase.setTransactionSuccessful();
    }

    public void endTransaction() {
        sqLiteDatabase.endTransaction();
    }

    /**
     * 更新群名称
     *
     * @param gid        群id
     * @param group_name 群名称
     */
    public void updateGroupName(String gid, String group_name) {
        if (sqLiteDatabase != null) {
            String sql = "update tb_group_member set group_name=? where gid=?";
            sqLiteDatabase.execSQL(sql, new String[]{group_name, gid});
        }
    }

    /**
     * 获取群成员id
     *
     * @param gid 群id
     */
    public List<GroupMemberBean> getMemberId(String gid) {
        Cursor c = null;
        List<GroupMemberBean> mList = null;
        try {
            c = this.sqLiteDatabase.rawQuery("select * from tb_group_member where gid=?", new String[]{gid});
            mList = getResult(c, new GroupMemberBean());
        } catch (Exception e) {
            Mylog.e("GroupMember", e);
        } finally {
            if (c != null)
                c.close();
        }
        return mList;
    }

    /**
     * 修改群备注
     */
    public void updateUserMark(String gid, String mark, String uid) {
        if (sqLiteDatabase != null) {
            String sql = "update tb_group_member set name=? where gid=? and uid=? and member_type=1";
            sqLiteDatabase.execSQL(sql, new String[]{mark, gid, uid});
        }
    }
}
