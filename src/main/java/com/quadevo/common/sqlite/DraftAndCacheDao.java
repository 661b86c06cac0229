/*
 * Stores per-user drafts (home, requirement, circle, group chat) and two kinds of cached data in
 * the SQLite database that DraftAndCacheDbHelper opens, all through one shared instance.
 * init(Context) must run before any other method, because it sets the db field that every read and
 * write uses. pctable holds Java-serialized objects and cachetable holds Gson JSON, both looked up
 * by a pcid key; for cachetable that key is given directly or built from a uid and a dir id by
 * StringUtils.getMixId. Both caches select first and then update or insert, so a key keeps a
 * single row as long as only these methods write. Query methods return the last matching row read,
 * or null.
 */
package com.quadevo.common.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quadevo.common.bean.cach.DraftCircleBean;
import com.quadevo.common.bean.cach.DraftGroupChatBean;
import com.quadevo.common.bean.cach.DraftHomeBean;
import com.quadevo.common.bean.cach.DraftRequirementBean;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DraftAndCacheDao implements DraftAndCacheInterface {
	/**
	 * The single shared instance, created on the first call to getInstance.
	 */
	private static DraftAndCacheDao mAndCacheDao = null;
	/**
	 * Set by init, and used by insertRequirementDraft to fetch the database again.
	 */
	DraftAndCacheDbHelper dbHelper;
	/**
	 * Null until init runs; every query and write except UpdateCacheObject's guarded path depends
	 * on it.
	 */
	SQLiteDatabase db;

	private DraftAndCacheDao() {
		super();
	};

	/**
	 * The second null check inside the lock keeps two threads that both saw null from each
	 * creating an instance.
	 */
	public static DraftAndCacheDao getInstance() {
		if (mAndCacheDao == null) {
			synchronized (DraftAndCacheDao.class) {
				if (mAndCacheDao == null) {
					mAndCacheDao = new DraftAndCacheDao();
				}
			}
		}
		return mAndCacheDao;
	}


	/**
	 * Each call builds a new helper and replaces db; getWritableDatabase creates or upgrades the
	 * file through the helper's onCreate and onUpgrade.
	 */
	public void init(Context context) {
		dbHelper = new DraftAndCacheDbHelper(context);
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * Appends a row and does not replace an earlier draft for the uid, so repeated saves leave
	 * several rows and queryHomeDraft returns the last one read. The named table must have
	 * content, pic and uid columns, as the home table does.
	 */
	@Override
	public void insertHomeDraft(DraftHomeBean draftHomeBean, String tablename) {

	  ContentValues values=new  ContentValues();

		values.put("content",draftHomeBean.getContent());
		values.put("pic",draftHomeBean.getPic());
		values.put("uid",draftHomeBean.getUid());
		db.insert(tablename, null, values);
	
	}

	@Override
	public void insertRequirementDraft(DraftRequirementBean draftRequirementBean,
			String tablename) {

		  ContentValues values=new  ContentValues();


			values.put("describe",draftRequirementBean.getDescribe());
			values.put("pic",draftRequirementBean.getPic());
			values.put("uid",draftRequirementBean.getUid());
			values.put("classify",draftRequirementBean.getClassify());
			values.put("classify_id",draftRequirementBean.getClassify_id());
		
			// This is the only insert that fetches the database from the helper again, which still
			// needs init to have run because dbHelper is set there.
			db=dbHelper.getWritableDatabase();
			db.insert(tablename, null, values);

		
	}

	@Override
	public void insertCircleDraft(DraftCircleBean draftCircleBean,
			String tablename) {

		  ContentValues values=new  ContentValues();

			values.put("circleName",draftCircleBean.getCircleName());
			values.put("introduce",draftCircleBean.getIntroduce());
			values.put("pic",draftCircleBean.getPic());
			values.put("uid",draftCircleBean.getUid());
			values.put("classify",draftCircleBean.getClassify());
			values.put("classify_id",draftCircleBean.getClassify_id());
			values.put("pic_type",draftCircleBean.getPic_type());
			db.insert(tablename, null, values);
			
	}
	/**
	 * When several rows match, each loop pass overwrites de, so the last row wins; null is
	 * returned when none match.
	 */
	public DraftGroupChatBean queryGroupChatDraft(String uid,String group_id){
		Cursor cursor = db.query("groupdraft", new String[] {"info" }, "uid=? and group_id=?", new String[] {uid,group_id}, null, null,
				null);
		DraftGroupChatBean de=null;
		while (cursor.moveToNext()) {
			String info = cursor.getString(cursor
					.getColumnIndex("info"));
			de=new DraftGroupChatBean(uid, group_id, info);
		}
		if(cursor!=null)
			cursor.close();
		return de;
	}
	
	/**
	 * Returns null rather than an empty list when no rows match or the query throws. Each row's
	 * group_id is passed as the bean's second argument.
	 */
	public List<DraftGroupChatBean> getAllGroupDraft(String uid) {
		Cursor cursor = null;
		List<DraftGroupChatBean> draftlist = null;

		try {
			String sql = "select * from groupdraft where uid=?";

			cursor = db.rawQuery(sql, new String[] { uid });

			if (cursor != null) {
				if (cursor.moveToFirst()) {

					draftlist = new ArrayList<DraftGroupChatBean>();
					// /////添加到List中/////
					do {

						String to_uid = cursor.getString(cursor
								.getColumnIndex("group_id"));
						String info = cursor.getString(cursor
								.getColumnIndex("info"));
						DraftGroupChatBean draft = new DraftGroupChatBean(uid,to_uid,info);
						draftlist.add(draft);
					} while (cursor.moveToNext());

				}
			}
		} catch (Exception e) {			
			Mylog.e("getAllGroupDraft", e);
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return draftlist;
	}

	@Override
	public DraftHomeBean queryHomeDraft(String tablename, String uid) {
		Cursor cursor = db.query(tablename, new String[] {"content", "pic" }, "uid=?", new String[] {uid }, null, null,
				null);
		DraftHomeBean de=null;
		while (cursor.moveToNext()) {
			String content = cursor.getString(cursor
					.getColumnIndex("content"));
			String pic = cursor.getString(cursor
					.getColumnIndex("pic"));
			 // The constructor takes pic before content, which is the reverse of the column order
			 // in the query.
			 de=new DraftHomeBean(pic,content,uid);
		}
		if(cursor!=null)
			cursor.close();
		return de;
	}

	@Override
	public DraftRequirementBean queryRequirementDraft(String tablename, String uid) {
		Cursor cursor = db.query(tablename, new String[] {"describe", "pic","classify","classify_id" }, "uid=?", new String[] {uid }, null, null,
				null);
		DraftRequirementBean de=null;
		while (cursor.moveToNext()) {
			String describe = cursor.getString(cursor
					.getColumnIndex("describe"));
			String pic = cursor.getString(cursor
					.getColumnIndex("pic"));
			String classify = cursor.getString(cursor
					.getColumnIndex("classify"));
			String classify_id = cursor.getString(cursor
					.getColumnIndex("classify_id"));
			 // Argument order is describe, classify, pic, uid, classify_id, which differs from the
			 // projection order.
			 de=new DraftRequirementBean(describe,classify,pic,uid,classify_id);
		}
		if(cursor!=null)
			cursor.close();
		return de;
	}

	@Override
	public DraftCircleBean queryCircleDraft(String tablename, String uid) {
		Cursor cursor = db.query(tablename, new String[] {"circleName", "introduce","pic","classify","classify_id","pic_type" }, "uid=?", new String[] {uid }, null, null,
				null);
		DraftCircleBean de=null;
		while (cursor.moveToNext()) {
			String circleName = cursor.getString(cursor
					.getColumnIndex("circleName"));
			String introduce = cursor.getString(cursor
					.getColumnIndex("introduce"));
			String pic = cursor.getString(cursor
					.getColumnIndex("pic"));
			String classify = cursor.getString(cursor
					.getColumnIndex("classify"));
			String classify_id = cursor.getString(cursor
					.getColumnIndex("classify_id"));
			String pic_type = cursor.getString(cursor
					.getColumnIndex("pic_type"));
			 // Argument order is circleName, introduce, classify, pic, uid, classify_id, pic_type.
			 de=new DraftCircleBean(circleName,introduce,classify,pic,uid,classify_id,pic_type);
		}
		if(cursor!=null)
			cursor.close();
		return de;
	}

	/**
	 * Removes every row for the uid from the fixed home table, unlike the insert and query
	 * methods, which take the table name as an argument.
	 */
	@Override
	public void deleteHome(String uid) {
		try {
			db.delete("home", "uid=?", new String[]{uid});
		} catch (Exception e) {
			e.printStackTrace();

		}
	}



	@Override
	public void deleteRequirement(String uid) {
		try {
			db.delete("requirement", "uid=?", new String[]{uid});
		} catch (Exception e) {
			e.printStackTrace();

		}		
	}

	@Override
	public void deleteCircle(String uid) {
		try {
			db.delete("circle", "uid=?", new String[]{uid});
		} catch (Exception e) {
			e.printStackTrace();

		}		
	}

	@Override
	public void UpdateCacheObject(String pcid, Object object) {
		try {
			if(db==null)
				return;
			if(object==null)
				return;
			//首先查询指定id是否存在，存在就更新，否则插入
			String sql = "select * from pctable where pcid=?";
			Cursor cursor = db.rawQuery(sql, new String[]{pcid});
			// found is true if at least one row already has this pcid.
			boolean found = cursor.moveToNext();
			cursor.close();
			if(found){
				//查到了，更新
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();  
				ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);  
				objectOutputStream.writeObject(object);  
				objectOutputStream.flush();  
				byte[] buf = byteArrayOutputStream.toByteArray();  
				objectOutputStream.close();  
				byteArrayOutputStream.close();  

				sql = "update pctable set pcdata=? where pcid=?";
				// The bound values follow the placeholder order: the bytes go into pcdata and pcid
				// goes into the where clause.
				db.execSQL(sql,new Object[]{buf, pcid});   
			}else{
				//没查到，插入
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();  
				ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);  
				objectOutputStream.writeObject(object);  
				objectOutputStream.flush();  
				byte[] buf = byteArrayOutputStream.toByteArray();  
				objectOutputStream.close();  
				byteArrayOutputStream.close();  

				sql = "insert into pctable (pcid,pcdata) values(?,?)";
				// pcdata is declared text, but SQLite stores a bound byte array as a blob whatever
				// the declared type, so getBlob reads it back intact.
				db.execSQL(sql,new Object[]{pcid, buf});    
			}
			if(cursor!=null)cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deleteCacheObject(String pcid) {
		try {
			db.delete("pctable", "pcid=?", new String[]{pcid});
		} catch (Exception e) {
			e.printStackTrace();

		}		
	}

	@Override
	public <T> T getCacheObject(String pcid) {
		String sql = "select * from pctable where pcid=?";
		Cursor cursor = db.rawQuery(sql, new String[]{pcid});
		Object obj = null;

		try {
			if(cursor!=null && cursor.moveToNext()){
				byte []buf = cursor.getBlob(cursor.getColumnIndex("pcdata"));
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(buf);  
				ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);  
				obj = objectInputStream.readObject();
				objectInputStream.close();
				byteArrayInputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(cursor!=null){
			cursor.close();
		}
		return (T)obj;
	}
	/**
	 * Taking a Type allows generic targets such as a list of beans. The value of where is matched
	 * against pcid, and the last matching row's json_data is parsed.
	 */
	public <T> T getData(String where,Type type) {
		String sql = "select * from cachetable where pcid=?";
		Cursor cursor = db.rawQuery(sql, new String[]{where});

		T entity=null;
		if(cursor!=null){
			Gson gson=new Gson();
			while(cursor.moveToNext()){
				entity=gson.fromJson(cursor.getString(cursor.getColumnIndex("json_data")),type);
			}
			cursor.close();
		}
		return entity;
	}
	public <T>  	T getData(String uid,String dir_id,Type type){
		String where = StringUtils.getMixId(uid, dir_id);
		return getData(where,type);
	}
	/**
	 * The cast to Type picks the other overload; without it, this call would resolve to itself and
	 * recurse.
	 */
	public <T> T getData(String where, Class<T> cls) {
		return getData(where, (Type) cls);
	}
	
	public <T> boolean saveData(String uid,String dir_id,T newData){
		String where = StringUtils.getMixId(uid, dir_id);
		return saveData(where,newData);
	}
	
	/**
	 * Returns true even when rawQuery gives a null cursor and nothing is written; it returns false
	 * only when an exception is thrown.
	 */
	public <T> boolean saveData(String where,T newData) {
		try {
			//转成json字符串
			Gson gson = new Gson();
			String json = gson.toJson(newData);
			
			String sql = "select * from cachetable where pcid=?";
			Cursor cursor = db.rawQuery( sql,  new String[]{where});
			if(cursor!=null){
				boolean found = cursor.moveToNext();
				cursor.close();
				if(found){
					//更新
					sql = "update cachetable set json_data=? where pcid=?";
					// The array binds json first and then the key, matching the order of the
					// placeholders in the update statement.
					String[] whereArr = {json, where};
					db.execSQL(sql, whereArr);
				}else{
					//添加
					sql = "insert into cachetable (pcid,json_data) values(?,?)";
					db.execSQL(sql,new Object[]{where, json});
				}
			}
			if(cursor!=null){
				cursor.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Unlike the other delete methods, this one does not catch exceptions, so they reach the
	 * caller.
	 */
	public void deleteData(String where) {
		db.delete("cachetable", "pcid=?", new String[]{where});
	}
	
	public void deleteData(String uid,String dir_id) {
		String where = StringUtils.getMixId(uid, dir_id);
		deleteData(where);
	}
	
}
