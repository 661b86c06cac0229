/*
 * Stores group records in the SQLite table tb_group and reads them back for lookups, search
 * results and forward-selection lists. The write paths are insertOrReplace, saveGroup,
 * saveGroupShortInfo and updateGroupName. Each first looks for a row with the same gid, then
 * either updates that row or inserts a new one, and they differ in which columns they write. Read
 * methods run a raw query on sqLiteDatabase, map the cursor rows into Group, MsgSearchBean or
 * BaseSelectBean objects, and close the cursor. insertDataList runs insertOrReplace inside a
 * transaction opened with beginTransaction and closed with endTransaction in a finally block.
 */
package com.quadevo.common.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.quadevo.common.bean.MsgSearchBean;
import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.common.bean.group.GroupShortInfo;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.common.db.BaseDao;
import com.quadevo.xmpp.xmpp.bean.Group;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupDao extends BaseDao<Group>{
    private static final String TABLE_NAME = "tb_group" ;
    /**
     * gid is not declared unique or as a key, so only the select-before-write in each save method
     * keeps a group from getting more than one row. Integer columns default to 0, and TEXT columns
     * stay null when an insert omits them.
     */
    String sql = "create table if not exists "+TABLE_NAME+"(gid TEXT, name TEXT," +
            " introduce TEXT,is_private TEXT,administrator TEXT," +
            "created TEXT,is_creator Integer default 0," +
            "member_count Integer default 0, dir_id TEXT,dao_text TEXT," +
            "is_official Integer default 0,type Integer default 0" +//群组类型
            ");";

    @Override
    public String createTable() {
        return sql;
    }

    @Override
    public List<Group> query(String sql) {
        return null;
    }

    /**
     * Each element is handled as its own upsert with no transaction, so a failure partway leaves
     * the earlier elements written.
     */
    public void insertList(List<Group> list) {
        for (Group bean : list) {
            insertOrReplace(bean);
        }
    }

    /**
     * Returns without writing for a null bean or an empty id. For an existing gid only gid and
     * name are rewritten, so introduce, member_count and the other columns keep their stored
     * values.
     */
    public void insertOrReplace(Group bean) {
        if(bean == null || TextUtil.isEmpty(bean.id)){
            return;
        }
        Group oldBean = findById(bean.id);
        if(oldBean == null) {
            insert(bean);
        }else{
            ContentValues values = new ContentValues();
            values.put("gid",bean.id);
            values.put("name",bean.name);
            sqLiteDatabase.update(TABLE_NAME,values,"gid=?",new String[]{bean.id});
        }
    }

    public Group findById(String id) {
        Cursor cursor = null;
        Group bean = null;
        try {
            // The id is bound as a parameter rather than joined into the SQL text.
            cursor = sqLiteDatabase.rawQuery("select * from tb_group where gid = ?", new String[]{id});
            List<Group> list = getResult(cursor, new Group());
            // If several rows share the gid, only the first one the cursor returns is used.
            if (list!=null&&list.size()!=0) {
                bean = list.get(0);
            }

        } catch (Exception e) {
            // Query or mapping errors are printed and swallowed, so the caller sees null just as
            // it does for a missing group.
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return bean;
    }

    public List<Group> findAllGroup() {
        Cursor cursor = null;
        List<Group> list = null;
        try {
            cursor = sqLiteDatabase.rawQuery("select * from tb_group ", null);
            // If rawQuery throws, list stays null; otherwise the caller gets whatever getResult
            // builds, which may be empty.
            list = getResult(cursor, new Group());

        } catch (Exception e) {
            Mylog.e("GroupDao",e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }


    /**
     * 搜索关键字
     */
    public List<MsgSearchBean> searchGroup(String keyWord) {
        // The keyword is wrapped in % for a substring match, so % or _ typed by the user also act
        // as LIKE wildcards. A null keyword becomes the text "%null%" through Java string
        // concatenation.
        Cursor cursor = sqLiteDatabase.rawQuery("select * from tb_group where (name like ?) "
                , new String[]{ "%"+keyWord+"%"});
        int count = 0;
        if(null != cursor && cursor.moveToFirst()){
            List<MsgSearchBean> grList = new ArrayList<>();

            // A header item with uid "0" and bean_type 1 always comes first when at least one
            // group matches.
            MsgSearchBean seat = new MsgSearchBean();
            seat.setUid("0");
            seat.search_type = 1;
            seat.setBean_type(1);
            grList.add(seat);

            do{
                // count rises before the check, so the loop stops right after the third group is
                // added. With 5 matches the list is header, 3 groups, then the "more" item, 5
                // entries in all. With 2 matches it is header plus 2 groups, with no "more" item.
                // With exactly 3 matches the "more" item is still added, even though no further
                // rows exist.
                count++;
                MsgSearchBean bean = new MsgSearchBean();
                bean.id = cursor.getString(cursor.getColumnIndex("gid"));
                bean.search_type = 1;
                bean.name = cursor.getString(cursor.getColumnIndex("name"));
                bean.themeId = "0";
                grList.add(bean);

                //最多取3条，之后追加一个"更多"项
                if (count == 3){
                    MsgSearchBean msgMoreBean = new MsgSearchBean();
                    msgMoreBean.id = "0";
                    msgMoreBean.search_type = 1;
                    // bean_type 2 marks the trailing "more" entry, and its id is "0".
                    msgMoreBean.setBean_type(2);
                    grList.add(msgMoreBean);
                    break;
                }
            }while(cursor.moveToNext());
            if(cursor != null){
                cursor.close();
            }
            return grList;
        }
        if(cursor != null){
            cursor.close();
        }
        // No match gives null rather than an empty list, so callers must null-check.
        return null;
    }
    /**
     * Same query, header and mapping as searchGroup, but every matching row is returned with no
     * "more" item and without setting themeId.
     */
    public List<MsgSearchBean> searchAllGroup(String keyWord) {
        Cursor cursor = sqLiteDatabase.rawQuery("select * from tb_group where (name like ?) "
                , new String[]{ "%"+keyWord+"%"});
        if(null != cursor && cursor.moveToFirst()){
            List<MsgSearchBean> grList = new ArrayList<>();

            MsgSearchBean seat = new MsgSearchBean();
            seat.setUid("0");
            seat.search_type = 1;
            seat.setBean_type(1);
            grList.add(seat);

            do{
               MsgSearchBean bean = new MsgSearchBean();
                bean.id = cursor.getString(cursor.getColumnIndex("gid"));
                bean.search_type = 1;
                bean.name = cursor.getString(cursor.getColumnIndex("name"));
                grList.add(bean);
            }while(cursor.moveToNext());
            if(cursor != null){
                cursor.close();
            }
            return grList;
        }
        if(cursor != null){
            cursor.close();
        }
        return null;
    }

    public void deleteGroupById(String group_id) {
        if(sqLiteDatabase!=null) {
            // Removes every row carrying this gid, including duplicates.
            sqLiteDatabase.execSQL("delete from " + TABLE_NAME + " where gid=?",new String[]{group_id});
        }
    }


    //通过id查询 群组名称
    public String getSimpleName(String id){
        String name = null;
        if(sqLiteDatabase!=null){
            Cursor cursor = sqLiteDatabase.rawQuery("select * from tb_group where gid=?",new String[]{id});
            if(cursor!=null){
                if(cursor.moveToFirst()){
                    name = cursor.getString(cursor.getColumnIndex("name"));
                }
                if(cursor!=null){
                    cursor.close();
                }
            }
        }
        return name;
    }
    /**
     * A bean is built only when the group row exists. uid is copied through unchecked, name is set
     * to an empty string, and group_name comes from the table.
     */
    public SimpleUserBean getSimpleUser(String uid,String gid){
        SimpleUserBean bean = null;
        if(sqLiteDatabase!=null){
            Cursor cursor = sqLiteDatabase.rawQuery("select * from tb_group where gid=?",new String[]{gid});
            if(cursor!=null){
                if(cursor.moveToFirst()){
                    bean = new SimpleUserBean();
                    bean.user_id = uid;
                    bean.gid = gid;
                    bean.name = "";
                    bean.group_name = cursor.getString(cursor.getColumnIndex("name"));
                }
                if(cursor!=null){
                    cursor.close();
                }
            }
        }
        return bean;
    }


    //存储Group数据
    public void saveGroup(Group group){
        // Writes every column except dao_text and is_official, which keep their stored values on
        // update and take their defaults on insert. Whether the row is updated or inserted depends
        // only on whether the lookup cursor has a first row.
        if(sqLiteDatabase!=null){
            Cursor cursor = sqLiteDatabase.rawQuery("select * from tb_group where gid=?",new String[]{group.getId()});
            if(cursor!=null){
                ContentValues values = new ContentValues();
                values.put("gid",group.getId());
                values.put("name",group.name);
                values.put("introduce",group.introduce);
                values.put("is_private",group.isPublic);
                values.put("administrator",group.administrator);
                values.put("created",group.created);
                values.put("is_creator",group.isCreator);
                values.put("member_count",group.memberCount);
                values.put("dir_id",group.dirId);
                values.put("type",group.type);
                if(cursor.moveToFirst()){
                    sqLiteDatabase.update(TABLE_NAME,values,"gid=?",new String[]{group.getId()});
                }else{
                    sqLiteDatabase.insert(TABLE_NAME,null,values);
                }
                if(cursor!=null){
                    cursor.close();
                }
            }
        }
    }
    /**
     * Only gid, name and type are written. On update the other columns stay as they were; on
     * insert they take the schema defaults, 0 for integer columns and null for text.
     */
    public void saveGroupShortInfo(GroupShortInfo group){
        if(sqLiteDatabase!=null){
            Cursor cursor = sqLiteDatabase.rawQuery("select * from tb_group where gid=?",new String[]{group.getGroupId()});
            if(cursor!=null){
                ContentValues values = new ContentValues();
                values.put("gid",group.getGroupId());
                values.put("name",group.getGroupName());
                values.put("type",group.type);

                if(cursor.moveToFirst()){
                    sqLiteDatabase.update(TABLE_NAME,values,"gid=?",new String[]{group.getGroupId()});
                }else{
                    sqLiteDatabase.insert(TABLE_NAME,null,values);
                }
                if(cursor!=null){
                    cursor.close();
                }
            }
        }
    }

    /**
     * If any element throws, setTransactionSuccessful is skipped and endTransaction rolls back the
     * whole batch, while the error is only logged. A null list fails the same way. insertOrReplace
     * itself ignores null or empty-id elements.
     */
    public void insertDataList(List<Group> datas) {
        try {
            beginTransaction();
            for (Group data : datas) {
                insertOrReplace(data);
            }
            setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("insertDataList", "error",e);
        }finally {
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * Calls to beginTransaction must be matched by an endTransaction on sqLiteDatabase.
     * setTransactionSuccessful must come before that endTransaction for the writes to be
     * committed.
     */
    public void beginTransaction() {
        sqLiteDatabase.beginTransaction();
    }

    public void setTransactionSuccessful() {
        sqLiteDatabase.setTransactionSuccessful();
    }

    /**
     * Upserts by name alone: an existing gid gets its name replaced through bound arguments, and a
     * missing gid gets a new row holding only gid and name.
     */
    public void updateGroupName(String group_id,String group_name){
        Cursor cursor = null;
        try{
            cursor = sqLiteDatabase.rawQuery("select * from tb_group where gid=?",new String[]{group_id});
            if(cursor!=null&&cursor.moveToFirst()){
                sqLiteDatabase.execSQL("update "+TABLE_NAME+" set name=? where gid=?",new Object[]{group_name,group_id});
            }else{
                ContentValues values = new ContentValues();
                values.put("gid",group_id);
                values.put("name",group_name);
                sqLiteDatabase.insert(TABLE_NAME,null,values);
            }
        }catch (Exception e){
            // Failures are logged under the table name and not rethrown, so the caller cannot tell
            // whether the name was saved.
            Mylog.e(TABLE_NAME,e);
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }


    }

    public void deleteMyGroupAll() {
        if(sqLiteDatabase!=null) {
            // Removes every group row without a WHERE clause.
            sqLiteDatabase.execSQL("delete from " + TABLE_NAME + " ");
        }
    }

    /**
     * Lists every stored group, preceded by the same uid "0" header as the search methods, with no
     * cap. Returns null when the table is empty.
     */
    public List<MsgSearchBean> initSearch() {
        Cursor cursor = sqLiteDatabase.rawQuery("select * from tb_group ", new String[]{});
        if(null != cursor && cursor.moveToFirst()){
            List<MsgSearchBean> grList = new ArrayList<>();

            MsgSearchBean seat = new MsgSearchBean();
            seat.setUid("0");
            seat.search_type = 1;
            seat.setBean_type(1);
            grList.add(seat);

            do{

                MsgSearchBean bean = new MsgSearchBean();
                bean.id = cursor.getString(cursor.getColumnIndex("gid"));
                bean.search_type = 1;
                bean.name = cursor.getString(cursor.getColumnIndex("name"));
                grList.add(bean);

            }while(cursor.moveToNext());
            if(cursor != null){
                cursor.close();
            }
            return grList;
        }
        if(cursor != null){
            cursor.close();
        }
        return null;
    }

    /**
     * Unlike the other search methods, this one adds no header and no "more" item. Each match
     * becomes a selectable entry with memberType 0 carrying its gid and name, and null is returned
     * when nothing matches.
     */
    public List<BaseSelectBean> forwardSearchAllGroup(String keyWord) {
        Cursor cursor = sqLiteDatabase.rawQuery("select * from tb_group where (name like ?) "
                , new String[]{ "%"+keyWord+"%"});
        if(null != cursor && cursor.moveToFirst()){
            List<BaseSelectBean> grList = new ArrayList<>();
            do{
                BaseSelectBean bean = new BaseSelectBean();
                bean.memberType = 0;
                bean.groupId = cursor.getString(cursor.getColumnIndex("gid"));
                bean.groupName = cursor.getString(cursor.getColumnIndex("name"));
                grList.add(bean);
            }while(cursor.moveToNext());

            if(cursor != null){
                cursor.close();
            }
            return grList;
        }
        if(cursor != null){
            cursor.close();
        }
        return null;
    }


}
