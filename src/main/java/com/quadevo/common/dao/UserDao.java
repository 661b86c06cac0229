/*
 * Keeps user and contact records in one SQLite table, tb_user, through the sqLiteDatabase handle
 * inherited from BaseDao. Rows come in from UserBean lists, OtherPersonInfoBean profiles,
 * PersonShortInfo and SimpleMessage summaries, and single-column updates. Rows go out as UserBean,
 * BaseSelectBean, MsgSearchBean, SimpleUserBean or plain strings. Most reads keep only rows with
 * is_contact = 1, status < 3 and a user_id of at least five characters. The table has no key, so
 * one row per user_id holds only as long as writers use the methods that look up user_id before
 * inserting.
 */
package com.quadevo.common.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.quadevo.common.bean.MsgSearchBean;
import com.quadevo.common.bean.PersonShortInfo;
import com.quadevo.common.bean.SimpleMessage;
import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.common.bean.account.OtherPersonInfoBean;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.common.db.BaseDao;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most methods check sqLiteDatabase for null, but existUser, findByUserId, the search methods and
 * the transaction-based methods call it directly, so they need the inherited handle to be open
 * first.
 */
public class UserDao extends BaseDao<UserBean> {

    /**
     * Schema for tb_user, returned by createTable. It declares no primary key or unique
     * constraint, so several rows can share a user_id unless a writer checks first.
     * contact_group_id defaults to -1 and public_phone defaults to 1 when an insert leaves them
     * out. The create statement uses if not exists, so it never changes a table that is already
     * there.
     */
    String sql = "create table if not exists tb_user( " +
            "user_id TEXT, " +
            "name TEXT, " +
            "mark TEXT," +
            "phone TEXT, " +
            "gender TEXT," +
            "phones TEXT ," +
            "status Integer," +
            "created Long," +
            "email TEXT," +
            "contact_group_id Integer default -1," +
            "account TEXT,is_phone_contact TEXT," +
            "default_mark TEXT," +
            "is_contact TEXT," +
            "owner_id TEXT," +
            "contact_company TEXT," +
            "contact_email TEXT," +
            "contact_name TEXT," +
            "contact_qq TEXT," +
            "is_star TEXT," +
            "contact_weixin TEXT," +
            "abbr TEXT," +
            "member_type TEXT," +
            "group_name TEXT," +
            "public_phone Integer default 1,user_label TEXT," +
            "more_item TEXT" +
            ");";

    @Override
    public String createTable() {
        return sql;
    }

    /**
     * No statements run on a version change. Because createTable uses if not exists, a table
     * created under an older schema keeps its old columns.
     */
    @Override
    public void upDateDb(int oldVersion, int newVersion) {
    }

    /**
     * Returns true only when the query runs and finds no row at all. A query failure returns
     * false, so callers that check this before insertFirstList will not bulk-insert after an
     * error.
     */
    public boolean isFirstInsert() {
        Cursor cursor = null;
        boolean isFirst = true;
        try {
            cursor = sqLiteDatabase.rawQuery("select * from tb_user ", null);
            if (cursor != null && cursor.moveToFirst()) {
                isFirst = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isFirst = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isFirst;
    }

    /**
     * Upserts each bean through insertOrReplace and commits every 1000 rows instead of holding one
     * long transaction. Example with 2500 beans: commits happen after i = 1000 (rows 0..1000) and
     * i = 2000 (rows 1001..2000), and the final commit covers rows 2001..2499. The check i != size
     * - 1 avoids committing and then opening an empty transaction when the last row lands on a
     * multiple of 1000. On an exception, endTransaction runs without setTransactionSuccessful, so
     * only the open batch rolls back and earlier batches stay saved.
     */
    public void insertList(List<UserBean> list) {
        try {
            sqLiteDatabase.beginTransaction();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                UserBean entity = list.get(i);
                insertOrReplace(entity);
                if (i != 0 && i % 1000 == 0 && i != size - 1) {
                    sqLiteDatabase.setTransactionSuccessful();
                    sqLiteDatabase.endTransaction();
                    sqLiteDatabase.beginTransaction();
                }
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("insertFirstList", "error", e);
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }


    /**
     * Inserts every bean in one transaction with no existence check. One row per user is kept only
     * when the table starts empty, which isFirstInsert reports. Any exception rolls back the whole
     * list, because setTransactionSuccessful is never reached.
     */
    public void insertFirstList(List<UserBean> list) {
        try {
            sqLiteDatabase.beginTransaction();
            for (UserBean entity : list) {
                insertOrReplaceFirst(entity);
            }
            sqLiteDatabase.setTransactionSuccessful();

        } catch (Exception e) {
            Log.e("insertFirstList", "error", e);
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * Plain insert through BaseDao, without the existUser lookup that insertOrReplace does.
     */
    public void insertOrReplaceFirst(UserBean bean) {
        insert(bean);
    }

    /**
     * 插入数据,如果存在，就更新
     *
     * @param bean
     */
    public void insertOrReplace(UserBean bean) {
        if (!existUser(bean.userId)) {
            insert(bean);
        } else {
            update(bean);
        }
    }

    /**
     * 更新数据
     *
     * @param bean
     */
    private void update(UserBean bean) {

        // Only these columns are rewritten. public_phone, more_item and the other columns not
        // listed keep the values already stored for the row.
        ContentValues mdlInsertValues = new ContentValues();
        mdlInsertValues.put("contact_company", bean.contactCompany);
        mdlInsertValues.put("contact_email", bean.contactEmail);
        mdlInsertValues.put("contact_name", bean.contactName);
        mdlInsertValues.put("contact_qq", bean.contactQq);
        mdlInsertValues.put("member_type", bean.memberType);
        mdlInsertValues.put("group_name", bean.groupName);
        mdlInsertValues.put("user_id", bean.userId);
        mdlInsertValues.put("name", bean.userName);
        mdlInsertValues.put("mark", bean.mark);
        mdlInsertValues.put("phone", bean.contactPhone);
        mdlInsertValues.put("phones", bean.contactPhones);
        mdlInsertValues.put("gender", bean.sex);
        mdlInsertValues.put("status", bean.status);
        mdlInsertValues.put("created", bean.created);
        mdlInsertValues.put("email", bean.email);
        mdlInsertValues.put("contact_group_id", bean.groupId);
        mdlInsertValues.put("default_mark", bean.defaultMark);
        mdlInsertValues.put("is_contact", bean.isContact);
        mdlInsertValues.put("user_label", bean.userLabel);

        String whereClause = "user_id=?";
        String[] whereArgs = {bean.userId};
        // Updates every row with this user_id. If several rows share it, all of them get the same
        // values.
        sqLiteDatabase.update("tb_user", mdlInsertValues, whereClause,
                whereArgs);
    }

    /**
     * 根据用户ID获取user对象
     *
     * @param userId
     * @return
     */
    public UserBean findByUserId(String userId) {
        UserBean userBean = null;
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery("select * from tb_user where user_id = ?",
                    new String[]{userId});
            // getResult maps the cursor into UserBean objects. When rows share a user_id, only the
            // first one returned is used. The method returns null when nothing matches or the
            // query throws.
            List<UserBean> userBeans = getResult(cursor, new UserBean());
            if (userBeans != null && userBeans.size() != 0) {
                userBean = userBeans.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userBean;
    }

    /**
     * 判断表中是否存在用户
     *
     * @param userId
     * @return
     */
    public boolean existUser(String userId) {
        Cursor cursor = null;
        boolean flag = false;
        try {
            // Selects only user_id, which is enough because the method only needs to know whether
            // a row exists. A soft-deleted contact (is_contact set to 0) still counts as existing
            // here.
            cursor = sqLiteDatabase.rawQuery("select user_id from tb_user where user_id = ?",
                    new String[]{userId});
            if (cursor != null && cursor.moveToFirst()) {
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return flag;
    }

    /**
     * 判断好友表中是否存在用户
     *
     * @param userId
     * @return
     */
    public boolean existFriend(String userId) {

        // A null or empty id returns false without running a query. getUserMarkForUid and
        // getUserNameForUid rely on this gate.
        if (TextUtil.isEmpty(userId)) {
            return false;
        }

        Cursor cursor = null;
        boolean flag = false;
        try {
            cursor = sqLiteDatabase.rawQuery("select user_id from tb_user where  user_id = ? and is_contact = 1",
                    new String[]{userId});
            if (cursor != null && cursor.moveToFirst()) {
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return flag;
    }

    /*
        去本地去找群组
     */
    public String findByPhone(String phone) {
        Cursor cursor = null;
        String groupName = "";
        try {
            // Only rows marked as contacts are searched. When several contacts share the phone,
            // the first row the cursor returns decides the result.
            cursor = sqLiteDatabase.rawQuery("select group_name from tb_user where  phone = ? and is_contact = 1", new String[]{phone});

            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("group_name");
                // Can be null if the matching row has no group_name. The empty string is returned
                // only when no row matches or the query fails.
                groupName = cursor.getString(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groupName;
    }

    /**
     * 根据分组ID获取userBean 列表
     *
     * @param groupId
     * @return
     */
    public List<UserBean> findByGroupId(String groupId) {
        Cursor cursor = null;
        List<UserBean> userBeans = null;
        // The read runs inside a transaction. setTransactionSuccessful and endTransaction sit in
        // finally, so the transaction is closed even when the query throws, and the result is then
        // null.
        sqLiteDatabase.beginTransaction();
        try {
            // groupId is bound as text against an integer column. The length filter drops rows
            // whose user_id is shorter than five characters; for example "1234" is excluded and
            // "12345" is kept.
            cursor = sqLiteDatabase.rawQuery("select * from tb_user where contact_group_id = ? and length(user_id) >=5", new String[]{groupId});
            userBeans = getResult(cursor, new UserBean());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            sqLiteDatabase.setTransactionSuccessful();
            sqLiteDatabase.endTransaction();
        }
        return userBeans;
    }


    /**
     * 根据分组ID获取已选中的userBean 列表
     *
     * @param GroupId
     * @return
     */
    public List<UserBean> getSelectyUserBeanListByGroupId(String GroupId) {

        List<UserBean> selectedList = null;
        Cursor cursor = null;
        try {
            // Keeps only rows with status 1 and a user_id of five to eight characters. For example
            // "12345678" passes, while "1234" and "123456789" do not.
            cursor = sqLiteDatabase.rawQuery(
                    "select * from tb_user where contact_group_id = ? and " +
                            "status=1 and length(user_id) >=5 and length(user_id)<9"
                    , new String[]{GroupId});
            selectedList = getResult(cursor, new UserBean());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return selectedList;
    }

    public List<UserBean> findByFriend() {
        Cursor cursor = null;
        List<UserBean> userBeans = null;
        try {
            // Unlike findByAllFriend, this has no status or id-length filter, so every row flagged
            // as a contact is returned.
            cursor = sqLiteDatabase.rawQuery("select * from tb_user where is_contact = 1",
                    null);
            userBeans = getResult(cursor, new UserBean());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userBeans;
    }


    /**
     * 获取所有状态有效的好友
     *
     * @return
     */
    public List<UserBean> findByAllFriend() {
        Cursor cursor = null;
        List<UserBean> userBeans = null;
        try {
            // distinct * only collapses rows that match in every column. Two rows for the same
            // user_id that differ in any field are both returned.
            cursor = sqLiteDatabase.rawQuery("select distinct * from tb_user where is_contact = 1 "
                    + " and status < 3 and length(user_id) >=5 ", null);
            userBeans = getResult(cursor, new UserBean());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userBeans;
    }

    public List<BaseSelectBean> getBaseSelectUser(String word) {
        Cursor cursor = null;
        List<BaseSelectBean> list = null;
        try {
            // With no keyword, contacts in the group named by the literal below are left out. The
            // IS NULL branch is needed because in SQL, NULL <> 'x' evaluates to NULL, not true, so
            // rows without a group would otherwise be dropped too. The keyword branch below has no
            // group filter.
            if (TextUtils.isEmpty(word)) {
                cursor = sqLiteDatabase.rawQuery("select distinct * from tb_user where is_contact = 1 "
                        + " and status < 3 and length(user_id) >=5  and (group_name <> '手机联系人' or group_name IS NULL)", null);
            } else {
                // The same keyword, wrapped in % on both sides, is bound five times, so a row
                // matches when the word appears anywhere in default_mark, mark, name, user_label
                // or phone.
                cursor = sqLiteDatabase.rawQuery("select distinct * from tb_user where  "
                                + "is_contact = 1 "
                                + " and status < 3 "
                                + "and (default_mark like ? or mark like ? or name like ? or user_label like ? or phone like ? ) "
                                + "and length(user_id) >=5"
                        , new String[]{"%" + word + "%", "%" + word + "%", "%" + word + "%", "%" + word + "%", "%" + word + "%"});
            }
            // When the cursor exists but has no rows, the result is an empty list. It is null only
            // if the cursor itself is null or the query throws before the list is created.
            if (cursor == null) return null;
            list = new ArrayList<BaseSelectBean>();
            if (cursor.moveToFirst()) {
                do {
                    BaseSelectBean bean = getBaseSelectBean(cursor);
                    if (bean != null) {
                        list.add(bean);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Maps one row into a selection item. It returns null for rows whose is_contact text is
     * exactly "0", and the caller skips those. memberType is always set to 1, whatever the
     * member_type column holds.
     */
    private BaseSelectBean getBaseSelectBean(Cursor cursor) {
        String isContact = cursor.getString(cursor.getColumnIndex("is_contact"));
        if ("0".equals(isContact)) {
            return null;
        }
        BaseSelectBean selectBean = new BaseSelectBean();
        selectBean.userId = cursor.getString(cursor.getColumnIndex("user_id"));
        selectBean.status = cursor.getInt(cursor.getColumnIndex("status"));
        selectBean.memberType = 1;
        selectBean.mark = cursor.getString(cursor.getColumnIndex("mark"));
        selectBean.defaultMark = cursor.getString(cursor.getColumnIndex("default_mark"));
        selectBean.userName = cursor.getString(cursor.getColumnIndex("name"));
        selectBean.phone = cursor.getString(cursor.getColumnIndex("phone"));
        selectBean.userLabel = cursor.getString(cursor.getColumnIndex("user_label"));
        Mylog.i("1111111111111111 " + selectBean.mark + "selectBean.defaultMark == " + selectBean.defaultMark + " selectBean.userName =" + selectBean.userName
                + "selectBean.userLabel == " + selectBean.userLabel + "isContact == " + isContact);
        return selectBean;
    }

    //查询本地联系人，最多取前三条
    public List<MsgSearchBean> searchUserBean(String word) {
        List<MsgSearchBean> list = null;
        // pos counts result rows only. Index 0 of the list is taken by the header item added
        // below.
        int pos = 0;//判断是第几个，默认0作为头布局
        Cursor cursor = sqLiteDatabase.rawQuery(
                "select distinct * from tb_user where  "
                        + "is_contact = 1 and status < 3 and (default_mark "
                        + "like ? or mark like"
                        + " ? or name like ? "
                        + "or user_label like ? or phone like" +
                        " ? ) and length(user_id) >=5"
                , new String[]{"%" + word + "%",
                        "%" + word + "%", "%" + word + "%", "%" + word + "%", "%" + word + "%"});
        // No match gives a null list, not an empty one. Unlike the other readers, this query has
        // no try/finally around it.
        if (cursor != null && cursor.moveToFirst()) {
            list = new ArrayList<>();
            // Header item with bean_type 1 and uid "0". It goes first whenever at least one row
            // matches.
            MsgSearchBean bean = new MsgSearchBean();
            bean.setUid("0");
            bean.setBean_type(1);
            list.add(bean);
            do {
                pos++;
                MsgSearchBean searchBean = new MsgSearchBean();
                searchBean.id = cursor.getString(cursor.getColumnIndex("user_id"));
                searchBean.mark = cursor.getString(cursor.getColumnIndex("mark"));
                // name falls back to default_mark when mark is empty or does not contain the
                // search word. When mark does contain the word, name is left at whatever
                // MsgSearchBean starts with.
                if (TextUtils.isEmpty(searchBean.mark)) {
                    searchBean.name = cursor.getString(cursor.getColumnIndex("default_mark"));
                } else if (!searchBean.mark.contains(word)) {
                    searchBean.name = cursor.getString(cursor.getColumnIndex("default_mark"));
                }
                searchBean.status = cursor.getInt(cursor.getColumnIndex("status"));
                searchBean.phone = cursor.getString(cursor.getColumnIndex("phone"));
                searchBean.user_label = cursor.getString(cursor.getColumnIndex("user_label"));
                searchBean.user_name = cursor.getString(cursor.getColumnIndex("name"));
                searchBean.themeId = "0";
                list.add(searchBean);
                // After the third result, a footer item with bean_type 2 and id "0" is added and
                // the loop stops. The footer appears even when there are exactly three matches.
                if (pos == 3) {
                    MsgSearchBean startBean = new MsgSearchBean();
                    startBean.id = "0";
                    startBean.setBean_type(2);
                    list.add(startBean);
                    break;
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        if (list != null) {
            // Size 5 means header, three results and footer. Any smaller list has fewer than three
            // results and no footer, so its last result row gets is_end. Example: two matches give
            // header, row, row, and the second row is flagged.
            if (list.size() < 5) {
                list.get(list.size() - 1).is_end = true;
            }
        }
        return list;
    }

    //查询所有匹配的本地联系人
    public List<MsgSearchBean> searchAllUserBean(String word) {
        List<MsgSearchBean> list = null;
        Cursor cursor = sqLiteDatabase.rawQuery(
                "select distinct * from tb_user where  "
                        + "is_contact = 1  and status < 3  and (default_mark like ?"
                        + " or mark like " + "?" + " or name like  " + "?" +
                        " or user_label like ? or phone like ?" +
                        " ) and " +
                        "length(user_id) >=5"
                , new String[]{"%" + word + "%",
                        "%" + word + "%", "%" + word + "%", "%" + word + "%", "%" + word + "%"});
        // Same filtering and header as searchUserBean, but with no three-row limit, no footer and
        // no is_end flag. No match returns null.
        if (cursor != null && cursor.moveToFirst()) {
            list = new ArrayList<>();
            MsgSearchBean bean = new MsgSearchBean();
            bean.setUid("0");
            bean.setBean_type(1);
            list.add(bean);
            do {
                MsgSearchBean searchBean = new MsgSearchBean();
                searchBean.id = cursor.getString(cursor.getColumnIndex("user_id"));
                searchBean.mark = cursor.getString(cursor.getColumnIndex("mark"));
                if (TextUtils.isEmpty(searchBean.mark)) {
                    searchBean.name = cursor.getString(cursor.getColumnIndex("default_mark"));
                } else if (!searchBean.mark.contains(word)) {
                    searchBean.name = cursor.getString(cursor.getColumnIndex("default_mark"));
                }
                searchBean.user_label = cursor.getString(cursor
                        .getColumnIndex("user_label"));
                searchBean.user_name = cursor.getString(cursor.getColumnIndex("name"));
                searchBean.status = cursor.getInt(cursor.getColumnIndex("status"));
                searchBean.themeId = "0";
                searchBean.phone = cursor.getString(cursor.getColumnIndex("phone"));
                list.add(searchBean);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    //按关键字查询本地联系人，返回 UserBean 列表
    public List<UserBean> searchLocalUserBean(String word) {
        // Unlike the MsgSearchBean searches, this returns an empty list when nothing matches. It
        // has no header item, and only the id, names, status and phone columns are filled in.
        List<UserBean> list = new ArrayList<>();
        Cursor cursor = sqLiteDatabase.rawQuery(
                "select distinct * from tb_user where  "
                        + "is_contact = 1 and status < 3  and (default_mark like ?"
                        + " or mark like " + "?" + " or name like  " + "?" + " or phone like ?" + " or " +
                        "user_label like ?) " +
                        "and length(user_id) >=5"
                , new String[]{"%" + word + "%", "%" + word + "%", "%" + word + "%", "%" + word + "%", "%" + word + "%"});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                UserBean userBean = new UserBean();
                userBean.userId = cursor.getString(cursor.getColumnIndex("user_id"));
                userBean.mark = cursor.getString(cursor.getColumnIndex("mark"));
                userBean.userName = cursor.getString(cursor.getColumnIndex("name"));
                userBean.defaultMark = cursor.getString(cursor.getColumnIndex("default_mark"));
                userBean.status = cursor.getInt(cursor.getColumnIndex("status"));
                userBean.contactPhone = cursor.getString(cursor.getColumnIndex("phone"));
                list.add(userBean);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }


    /**
     * 根据id获取SimpleUser 对象
     *
     * @param userId
     * @return
     */
    public SimpleUserBean getSimpleUser(String userId, String gid) {
        // gid is copied from the argument, not read from the table. The result is null when the
        // handle is missing or no row has this user_id.
        SimpleUserBean bean = null;
        if (sqLiteDatabase != null) {
            Cursor cursor = sqLiteDatabase.rawQuery("select * from tb_user where user_id"
                    + "=?", new String[]{userId});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    bean = new SimpleUserBean();
                    bean.user_id = userId;
                    bean.gid = gid;
                    // The display name is picked in order mark, then name, then default_mark,
                    // taking the first one that is not empty. For example, mark "" and name "A"
                    // give "A".
                    bean.name = cursor.getString(cursor.getColumnIndex("mark"));
                    bean.status = cursor.getInt(cursor.getColumnIndex("status"));
                    bean.more_item = cursor.getString(cursor.getColumnIndex("more_item"));
                    if (TextUtils.isEmpty(bean.name)) {
                        bean.name = cursor.getString(cursor.getColumnIndex("name"));
                    }

                    if (TextUtils.isEmpty(bean.name)) {
                        bean.name = cursor.getString(cursor.getColumnIndex("default_mark"));
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return bean;
    }

    /**
     * 根据id获取 显示名称
     *
     * @param userId
     * @return
     */

    public String getSimpleName(String userId) {
        // Uses the same mark, name, default_mark fallback as getSimpleUser. It returns null when
        // there is no handle or no row, and can still return an empty value if all three columns
        // are empty.
        String name = null;
        if (sqLiteDatabase != null) {
            Cursor cursor = sqLiteDatabase.rawQuery("select * from tb_user where user_id"
                    + "=?", new String[]{userId});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(cursor.getColumnIndex("mark"));
                    if (TextUtils.isEmpty(name)) {
                        name = cursor.getString(cursor.getColumnIndex("name"));
                    }
                    if (TextUtils.isEmpty(name)) {
                        name = cursor.getString(cursor.getColumnIndex("default_mark"));

                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return name;
    }

    /**
     * 保存用户信息
     *
     * @param bean
     */
    public void saveUser(OtherPersonInfoBean bean) {
        // An upsert done by a select and then either an update of every row with this id or a new
        // insert. Both branches write the full column set from getContentValues.
        if (sqLiteDatabase != null) {
            Cursor cursor = sqLiteDatabase.rawQuery("select * from tb_user where user_id"
                    + "=?", new String[]{bean.getId()});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    ContentValues values = getContentValues(bean);
                    sqLiteDatabase.update("tb_user",
                            values, "user_id=?", new
                                    String[]{bean.getId()});
                } else {
                    ContentValues values = getContentValues(bean);
                    sqLiteDatabase.insert("tb_user",
                            null, values);
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }


    /**
     * 保存用户简易信息
     *
     * @param UserId
     * @param shortInfo
     * @param isSaveContact
     */
    public void saveShortUserInfo(String UserId, SimpleMessage shortInfo, boolean isSaveContact) {
        // Always inserts and never updates. Calling it for a user_id already in the table adds
        // another row with that id.
        ContentValues values = new ContentValues();
        values.put("user_id", UserId);
        values.put("name", shortInfo.name);
        // Status depends on id length and the flag. For example, "12345" gets 0, while "123456"
        // gets 5 when isSaveContact is true and 1 otherwise.
        if (UserId.length() > 5) {
            if (isSaveContact) {
                values.put("status", 5);
            } else {
                values.put("status", 1);
            }
        } else {
            values.put("status", 0);
        }

        values.put("group_name", "");

        //默认不是联系人
        values.put("is_contact", 0);

        // userStatusType 8 overrides the status chosen above with 8 and stores {"orgName": ...} in
        // more_item. A JSONException is rethrown unchecked, so no row is inserted in that case.
        if (shortInfo.userStatusType == 8) {
            JSONObject object = new JSONObject();
            try {
                object.put("orgName", shortInfo.orgName);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            values.put("more_item", object.toString());
            values.put("status", 8);
        }
        if (sqLiteDatabase != null) {
            sqLiteDatabase.insert("tb_user", null, values);
        }
    }

    /**
     * Same select-then-update-or-insert pattern as saveUser, but it writes only the five columns
     * from getShortContentValues. An update therefore leaves is_contact, status and the other
     * columns unchanged.
     */
    public void saveShortUserInfo(PersonShortInfo shortInfo) {
        if (sqLiteDatabase != null) {
            Cursor cursor = sqLiteDatabase.rawQuery("select * from tb_user where user_id"
                    + "=?", new String[]{shortInfo.getUserId()});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    ContentValues values = getShortContentValues(shortInfo);
                    sqLiteDatabase.update("tb_user",
                            values, "user_id=?", new
                                    String[]{shortInfo.getUserId()});
                } else {
                    ContentValues values = getShortContentValues(shortInfo);
                    sqLiteDatabase.insert("tb_user",
                            null, values);
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    private ContentValues getShortContentValues(PersonShortInfo shortInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("user_id", shortInfo.getUserId());
        contentValues.put("name", shortInfo.getUserName());
        // mark is set to the same user name as name, so the mark-first display-name lookups show
        // this name.
        contentValues.put("mark", shortInfo.getUserName());
        contentValues.put("phone", shortInfo.getPhone());
        contentValues.put("email", shortInfo.getEmail());
        return contentValues;
    }

    public ContentValues getContentValues(OtherPersonInfoBean bean) {
        ContentValues values = new ContentValues();
        values.put("contact_company", bean.getContactCompany());
        values.put("contact_email", bean.getContactEmail());
        // contact_name is always written as an empty string, whatever the bean holds.
        values.put("contact_name", "");
        values.put("contact_qq", bean.getContactQq());
        values.put("group_name", bean.getGroupName());
        values.put("user_id", bean.getId());
        values.put("name", bean.getName());
        values.put("mark", bean.getContactRemark());
        values.put("phone", bean.getPhone());
        values.put("phones", bean.getContactPhones());
        values.put("gender", bean.getGender());
        values.put("status", bean.getStatus());
        values.put("created", bean.getCreated());
        values.put("email", bean.getEmail());
        values.put("contact_group_id", bean.getGroupId());
        values.put("is_contact", bean.getIsContact());
        values.put("public_phone", bean.getPublicPhone());
        values.put("user_label", bean.getUserLabel());
        values.put("more_item", bean.moreItem);
        return values;
    }

    /**
     * 根据uid直接把is_contact置为0,假删除好友，此删除非彻底删除
     *
     * @param uid
     */
    public void deleteUserBeanByUserUId(String uid) {
        if (sqLiteDatabase != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("is_contact", 0);
            sqLiteDatabase.update("tb_user", contentValues, "user_id=?", new String[]{uid});
        }
    }


    public List<String> getUserPhone(String uid) {
        Cursor cursor = null;
        List<String> list = null;
        if (sqLiteDatabase != null) {
            try {
                list = new ArrayList<>();
                // The list starts with phone only when it is set and public_phone is 1. Each
                // comma-separated entry of phones follows, with entries equal to phone skipped
                // once phone has been added. Example: phone "111", phones "111,222" and public 1
                // give "111", "222"; with public 0 the same two numbers come only from phones.
                cursor = sqLiteDatabase.rawQuery("select phone, phones, public_phone from tb_user where user_id=?", new String[]{uid});
                if (cursor != null && cursor.moveToFirst()) {
                    String phone = cursor.getString(cursor.getColumnIndex("phone"));
                    String phones = cursor.getString(cursor.getColumnIndex("phones"));
                    // public_phone is in the select list, so the index is normally found. If it is
                    // missing, isPublic stays 0 and phone is treated as not public.
                    int index = cursor.getColumnIndex("public_phone");
                    int isPublic = 0;
                    if (index != -1) {
                        isPublic = cursor.getInt(index);
                    }
                    boolean phoneAdded = false;
                    if (!TextUtils.isEmpty(phone) && isPublic == 1) {
                        phoneAdded = true;
                        list.add(phone);
                    }
                    if (!TextUtils.isEmpty(phones)) {
                        String[] strs = phones.split(",");
                        for (int i = 0; i < strs.length; i++) {

                            if (phoneAdded) {
                                if (!phone.equals(strs[i])) {
                                    list.add(strs[i]);
                                }
                            } else {
                                list.add(strs[i]);
                            }

                        }
                    }
                }
            } catch (Exception e) {
                Mylog.e("getUserPhone", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // The list is passed through StringUtils.getDistinctBySet in every path, including when
        // the handle is null and list was never created.
        return StringUtils.getDistinctBySet(list);
    }

    /**
     * The statement affects only rows already in the table. For an unknown uid it changes nothing
     * and reports nothing. updateUserName, updateUserLabel and updateUserStatus behave the same
     * way.
     */
    public void updateUserMark(String uid, String mark) {
        if (sqLiteDatabase != null) {
            sqLiteDatabase.execSQL("update tb_user set mark=? where  user_id=?", new Object[]{mark,
                    uid});
        }
    }


    public void updateUserName(String uid, String userName) {
        if (sqLiteDatabase != null) {
            sqLiteDatabase.execSQL("update tb_user set name=? where  user_id=?", new Object[]{userName, uid});
        }
    }

    public String getUserMarkForUid(String uid) {
        String mark = "";
        // existFriend runs first, so a blank uid or a non-contact returns "" without a second
        // query. A contact whose mark is NULL returns null rather than "".
        if (existFriend(uid) && sqLiteDatabase != null) {
            Cursor cursor = sqLiteDatabase.rawQuery("select mark from tb_user where is_contact = 1 and  user_id=?", new String[]{uid});
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("mark");
                mark = cursor.getString(index);
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return mark;
    }


    public String getUserNameForUid(String uid) {
        String name = "";
        if (existFriend(uid) && sqLiteDatabase != null) {
            // Unlike getUserMarkForUid, this select has no is_contact filter. The existFriend
            // check above already requires the row to be a contact.
            Cursor cursor = sqLiteDatabase.rawQuery("select name from tb_user where user_id=?", new String[]{uid});
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("name");
                name = cursor.getString(index);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return name;
    }

    public List<MsgSearchBean> initSearchUserBean() {
        List<MsgSearchBean> list = null;
        Cursor cursor = sqLiteDatabase.rawQuery(
                "select distinct * from tb_user where  "
                        + "is_contact = 1 and status < 3 and  length(user_id) "
                        + ">=5"
                , null);
        // Lists every active contact with no keyword, header or limit, and returns null when there
        // are none. name here always comes from default_mark, without the mark check the keyword
        // searches do.
        if (cursor != null && cursor.moveToFirst()) {
            list = new ArrayList<>();
            do {
                MsgSearchBean searchBean = new MsgSearchBean();
                searchBean.id = cursor.getString(cursor.getColumnIndex("user_id"));
                searchBean.mark = cursor.getString(cursor.getColumnIndex("mark"));
                searchBean.name = cursor.getString(cursor.getColumnIndex("default_mark"));
                searchBean.status = cursor.getInt(cursor.getColumnIndex("status"));
                searchBean.phone = cursor.getString(cursor.getColumnIndex("phone"));
                searchBean.user_label = cursor.getString(cursor.getColumnIndex("user_label"));
                searchBean.user_name = cursor.getString(cursor.getColumnIndex("name"));
                searchBean.themeId = "0";
                list.add(searchBean);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    public void updateUserLabel(String userLabel, String user_id) {
        if (sqLiteDatabase != null) {
            sqLiteDatabase.execSQL("update tb_user set user_label=? where  user_id=?", new Object[]{userLabel, user_id});
        }
    }

    public void updateUserStatus(String user_id, int status) {
        if (sqLiteDatabase != null) {
            sqLiteDatabase.execSQL("update tb_user set status=? where  user_id=?", new Object[]{status, user_id});
        }
    }

    /**
     * Ignores the SQL it is given and always returns null.
     */
    @Override
    public List<UserBean> query(String sql) {
        return null;
    }
}
