/*
 * Keeps a local SQLite table of group memberships, one row per user per group, holding a name, a
 * user_name, the group name and a member_type that defaults to 1. Writers look a row up by (uid,
 * gid) and then update it or insert a new one; the three batch writers do this inside one
 * transaction opened through the local wrappers. Readers turn rows into GroupUserBean lists, a
 * SimpleUserBean, or MsgSearchBean lists for search, where a header item comes first and each
 * group is meant to appear once. The schema does not make (uid, gid) unique; only the
 * look-up-before-write pattern keeps pairs from repeating.
 */
package com.quadevo.common.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.quadevo.common.bean.GroupUserBean;
import com.quadevo.common.bean.MsgSearchBean;
import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.common.bean.group.GroupMemberDataBean;
import com.quadevo.common.bean.group.GroupMemberUserBean;
import com.quadevo.common.db.BaseDao;
import com.quadevo.common.xmpp.extendtype.GroupMemberNotifyBean;
import com.quadevo.xmpp.xmpp.bean.Group;
import com.quadevo.xmpp.xmpp.util.Mylog;

import java.util.ArrayList;
import java.util.List;

public class GroupUserDao extends BaseDao<GroupUserBean> {
    /**
     * Schema handed to BaseDao through createTable; because of IF NOT EXISTS, running it when the
     * table already exists does nothing.
     */
    private String sql = "create table if not exists tb_group_user(uid TEXT, gid TEXT, name Text," +
            "user_name TEXT,group_name TEXT,member_type Integer default 1);";

    @Override
    public String createTable() {
        return sql;
    }

    /**
     * Upsert keyed on (uid, gid): with no stored row the bean goes to BaseDao.insert, otherwise
     * the stored row and the new bean both go to BaseDao.update.
     */
    public void insertOrReplace(GroupUserBean groupUser) {
        GroupUserBean bean = findByGidAndUid(groupUser.uid, groupUser.gid);
        if (bean == null) {
            insert(groupUser);
        } else {
            update(bean,groupUser);
        }
    }

    /**
     * Takes uid first and gid second, despite the name, and returns the first matching row. It
     * returns null when nothing matches or the query fails, printing the exception rather than
     * throwing it, and closes the cursor in every case.
     */
    public GroupUserBean findByGidAndUid(String uid, String gid) {
        Cursor cursor = null;
        GroupUserBean bean = null;
        try {
            cursor = sqLiteDatabase.rawQuery("select * from tb_group_user where uid = ? and gid = ?", new String[]{uid, gid});
            List<GroupUserBean> result = getResult(cursor, new GroupUserBean());
            if (result != null && result.size() != 0)
                bean = result.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return bean;
    }

    /**
     * Builds the short group section of a message search by matching the key anywhere in the name
     * or user_name column. SQLite LIKE is case-insensitive for ASCII, and % or _ inside the key
     * act as wildcards.
     */
    public List<MsgSearchBean> searchGroup(String searchKey,List<MsgSearchBean> list){

        Cursor cursor = sqLiteDatabase.rawQuery("select * from tb_group_user where " +
                "(name like ? or user_name like ?) ", new String[]{"%"+searchKey+"%","%"+searchKey+"%"});
        if (cursor != null&&cursor.moveToFirst()) {
            // A null list means this section starts the result, so a header item (uid "0",
            // bean_type 1) is added first; a list passed in is appended to as it is.
            if (list==null) {
                list = new ArrayList<>();
                MsgSearchBean searchBean = new MsgSearchBean();
                searchBean.setUid("0");
                searchBean.search_type = 1;
                searchBean.setBean_type(1);
                list.add(searchBean);
            }
            do {
                MsgSearchBean bean = new MsgSearchBean();
                bean.id = cursor.getString(cursor.getColumnIndex("gid"));
                // There is one row per member, so many rows share a gid; contains relies on
                // MsgSearchBean.equals to skip a group already listed.
                if (!list.contains(bean)) {
                    bean.search_type = 1;
                    bean.themeId = "0";
                    bean.setName(cursor.getString(cursor.getColumnIndex("group_name")));
                    bean.mark = cursor.getString(cursor.getColumnIndex("name"));
                    // group_type records why the row matched. It is 1 when name contains the key;
                    // String.contains is case-sensitive, so a name matched only through LIKE's
                    // case-folding falls to 2. It is 2 when name is set but lacks the key, and 3
                    // when name is empty. user_name is copied only for 2 and 3.
                    if (!TextUtils.isEmpty(bean.mark)){
                        if (bean.mark.contains(searchKey)){
                            bean.group_type = 1;
                        }else {
                            bean.group_type = 2;
                            bean.user_name = cursor.getString(cursor.getColumnIndex("user_name"));
                        }
                    }else {
                        bean.group_type = 3;
                        bean.user_name = cursor.getString(cursor.getColumnIndex("user_name"));
                    }
                    list.add(bean);
                    // Caps the preview. Starting from a null list, the header plus three groups
                    // gives size 4. A trailer item (id "0", bean_type 2) is then added and
                    // scanning stops, so the list ends at 5. The check fires only when the size
                    // becomes exactly 4.
                    if (list.size()==4){
                        MsgSearchBean lastBean = new MsgSearchBean();
                        lastBean.id = "0";
                        lastBean.search_type = 1;
                        lastBean.setBean_type(2);
                        list.add(lastBean);
                        break;
                    }
                }
            } while (cursor.moveToNext());
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Uses the same matching and group_type rules as searchGroup, but adds no cap or trailer and
     * leaves themeId unset, so every matching group is returned.
     */
    public List<MsgSearchBean> searchAllGroup(String searchKey,List<MsgSearchBean> list){

        Cursor cursor = sqLiteDatabase.rawQuery("select * from tb_group_user where " +
                "(name like ? or user_name like ?) ", new String[]{"%"+searchKey+"%","%"+searchKey+"%"});
        if (cursor != null&&cursor.moveToFirst()) {
            if (list==null) {
                list = new ArrayList<>();
                MsgSearchBean searchBean = new MsgSearchBean();
                searchBean.setUid("0");
                searchBean.search_type = 1;
                searchBean.setBean_type(1);
                list.add(searchBean);
            }
            do {
                MsgSearchBean bean = new MsgSearchBean();
                bean.id = cursor.getString(cursor.getColumnIndex("gid"));
                if (!list.contains(bean)) {
                    bean.search_type = 1;
                    bean.setName(cursor.getString(cursor.getColumnIndex("group_name")));
                    bean.mark = cursor.getString(cursor.getColumnIndex("name"));
                    if (!TextUtils.isEmpty(bean.mark)){
                        if (bean.mark.contains(searchKey)){
                            bean.group_type = 1;
                        }else {
                            bean.group_type = 2;
                            bean.user_name = cursor.getString(cursor.getColumnIndex("user_name"));
                        }
                    }else {
                        bean.group_type = 3;
                        bean.user_name = cursor.getString(cursor.getColumnIndex("user_name"));
                    }
                    list.add(bean);
                }
            } while (cursor.moveToNext());
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Syncs one group's member list in a single transaction, storing defaultNick as user_name and
     * name as name. member_type is never written, so inserted rows get the default 1 and updated
     * rows keep theirs. Any exception is logged, setTransactionSuccessful is skipped, and
     * endTransaction then rolls back every write made by this call.
     */
    public void insertDataList(List<GroupMemberDataBean> beans, Group group) {
        try {
            beginTransaction();
            for (GroupMemberDataBean bean : beans) {
                Cursor cursor = sqLiteDatabase.rawQuery("select * from tb_group_user where  uid=? and gid=?", new String[]{bean.memberId, group.id});
                if (cursor != null && cursor.moveToFirst()) {
                    sqLiteDatabase.execSQL("update tb_group_user set user_name=?,name=?,group_name=? where uid=? and gid=?", new String[]{bean.defaultNick, bean.name, group.name, bean.memberId, group.id});

                } else {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("uid", bean.memberId);
                    contentValues.put("gid", group.id);
                    contentValues.put("user_name", bean.defaultNick);
                    contentValues.put("name", bean.name);
                    contentValues.put("group_name", group.name);
                    sqLiteDatabase.insert("tb_group_user", null, contentValues);
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("insertDataList", "error", e);
        } finally {
            endTransaction();
        }
    }

    /**
     * Performs the same transactional upsert as insertDataList for GroupMemberUserBean, taking the
     * uid from getUid and storing defaultMark as user_name.
     */
    public void insertGroupUserList(List<GroupMemberUserBean> beans, Group group) {
        try {
            beginTransaction();
            for (GroupMemberUserBean bean : beans) {
                Cursor cursor = sqLiteDatabase.rawQuery("select * from tb_group_user where  uid=? and gid=?", new String[]{bean.getUid(), group.id});
                if (cursor != null && cursor.moveToFirst()) {
                    sqLiteDatabase.execSQL("update tb_group_user set user_name=?,name=?,group_name=? where uid=? and gid=?", new String[]{bean.defaultMark, bean.name, group.name, bean.getUid(), group.id});

                } else {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("uid", bean.getUid());
                    contentValues.put("gid", group.id);
                    contentValues.put("user_name", bean.defaultMark);
                    contentValues.put("name", bean.name);
                    contentValues.put("group_name", group.name);
                    sqLiteDatabase.insert("tb_group_user", null, contentValues);
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("insertDataList", "error", e);
        } finally {
            endTransaction();
        }
    }

    /**
     * Removes every membership row of the group, and does nothing when the database handle is
     * null.
     */
    public void deleteGroupById(String gid) {
        if (sqLiteDatabase != null) {
            sqLiteDatabase.execSQL("delete from tb_group_user where gid=?", new String[]{gid});
        }
    }

    public void deleteMember(String gid, String uId) {
        if (sqLiteDatabase != null) {
            sqLiteDatabase.execSQL("delete from tb_group_user where gid=? and uid = ?", new String[]{gid, uId});
        }
    }

    /**
     * If several rows share the pair, the loop keeps the last one. The name falls back to
     * user_name when the name column is empty, and the method returns null when no row matches.
     */
    public SimpleUserBean getSimpleUser(String match_id,String group_id) {
        Cursor cursor = sqLiteDatabase.rawQuery("select * from tb_group_user where uid=? and gid=? ", new String[]{match_id, group_id});
        SimpleUserBean simpleUserBean = null;
        if (cursor != null && cursor.moveToFirst()) {
            do {

                simpleUserBean = new SimpleUserBean();
                simpleUserBean.user_id = match_id;
                simpleUserBean.gid = group_id;
                simpleUserBean.name = cursor.getString(cursor.getColumnIndex("name"));
                if (TextUtils.isEmpty(simpleUserBean.name))
                    simpleUserBean.name = cursor.getString(cursor.getColumnIndex("user_name"));
                simpleUserBean.group_name = cursor.getString(cursor.getColumnIndex("group_name"));

            } while (cursor.moveToNext());
            if (cursor != null)
                cursor.close();
        }
        return simpleUserBean;
    }

    /**
     * Wraps the shared handle. Writes are kept only if setTransactionSuccessful is called between
     * beginTransaction and endTransaction, as the batch methods do.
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
     * group_name is copied onto each member row, so renaming a group rewrites all of them.
     */
    public void updateGroupName(String gid, String group_name) {
        if (sqLiteDatabase != null) {
            sqLiteDatabase.execSQL("update tb_group_user set group_name=? where gid=?", new String[]{group_name, gid});
        }
    }

    /**
     * Returns the group's rows through BaseDao.getResult; on a query error it logs and returns
     * null.
     */
    public List<GroupUserBean> getGroupUsersByGid(String gId) {
        Cursor cursor = null;
        List<GroupUserBean> groupUserBeans = null;
        try {
            cursor = sqLiteDatabase.rawQuery("select * from tb_group_user where gid=?", new String[]{gId});
            groupUserBeans = getResult(cursor, new GroupUserBean());
        } catch (Exception e) {
            Mylog.e("GroupMember", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return groupUserBeans;
    }

    /**
     * Sets the name column for one member of one group; the search methods read it as mark, and
     * getSimpleUser prefers it over user_name.
     */
    public void updateUserMark(String gid, String mark, String uid) {
        if (sqLiteDatabase != null) {
            sqLiteDatabase.execSQL("update tb_group_user set name=? where gid=? and uid=?", new String[]{mark, gid, uid});
        }
    }

    /**
     * Lists the groups for the initial search: a header item, then one entry per gid, deduplicated
     * by MsgSearchBean.equals, with no limit and no group_type. Returns null rather than an empty
     * list when the table has no rows.
     */
    public List<MsgSearchBean> initSearch(){
        List<MsgSearchBean> list = null;
        Cursor cursor = sqLiteDatabase.rawQuery("select * from tb_group_user  ", new String[]{});
        if (cursor != null&&cursor.moveToFirst()) {
            list = new ArrayList<>();
            MsgSearchBean searchBean = new MsgSearchBean();
            searchBean.setUid("0");
            searchBean.search_type = 1;
            searchBean.setBean_type(1);
            list.add(searchBean);
            do {
                MsgSearchBean bean = new MsgSearchBean();
                bean.id = cursor.getString(cursor.getColumnIndex("gid"));
                if (!list.contains(bean)) {
                    bean.search_type = 1;
                    bean.setName(cursor.getString(cursor.getColumnIndex("group_name")));
                    bean.mark = cursor.getString(cursor.getColumnIndex("name"));
                    list.add(bean);
                }
            } while (cursor.moveToNext());
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Takes the gid from each bean rather than from one group. The name column falls back to
     * defaultMark when mark is empty, so it is empty only if both are.
     */
    public void insertGroupUserList(List<GroupMemberNotifyBean> beans, String groupName) {
        try {
            beginTransaction();
            for (GroupMemberNotifyBean bean : beans) {
                Cursor cursor = sqLiteDatabase.rawQuery("select * from tb_group_user where  uid=? and gid=?", new String[]{bean.uid, bean.gid});
                if (cursor != null && cursor.moveToFirst()) {
                    sqLiteDatabase.execSQL("update tb_group_user set user_name=?,name=?,group_name=? where uid=? and gid=?", new String[]{bean.defaultMark, TextUtils.isEmpty(bean.mark) ? bean.defaultMark : bean.mark, groupName, bean.uid, bean.gid});
                } else {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("uid", bean.uid);
                    contentValues.put("gid", bean.gid);
                    contentValues.put("user_name", bean.defaultMark);
                    contentValues.put("name", TextUtils.isEmpty(bean.mark) ? bean.defaultMark : bean.mark);
                    contentValues.put("group_name", groupName);
                    sqLiteDatabase.insert("tb_group_user", null, contentValues);
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("insertDataList", "error", e);
        } finally {
            endTransaction();
        }
    }

    /**
     * Always returns null.
     */
    @Override
    public List<GroupUserBean> query(String sql) {
        return null;
    }
}
