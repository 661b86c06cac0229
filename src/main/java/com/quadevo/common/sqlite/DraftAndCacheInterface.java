/*
 * Declares the draft and object-cache operations that DraftAndCacheDao implements. Inserts and
 * queries take a table name plus a bean or uid, deletes take only a uid, and the cache methods key
 * serialized objects by pcid.
 */
package com.quadevo.common.sqlite;

import com.quadevo.common.bean.cach.DraftCircleBean;
import com.quadevo.common.bean.cach.DraftHomeBean;
import com.quadevo.common.bean.cach.DraftRequirementBean;

public interface DraftAndCacheInterface {
	public void insertHomeDraft(DraftHomeBean draftHomeBean,String tablename);
	public void insertRequirementDraft(DraftRequirementBean draftRequirementBean,String tablename);
	public void insertCircleDraft(DraftCircleBean draftCircleBean,String tablename);
	
   public DraftHomeBean queryHomeDraft(String tablename,String uid);
   public DraftRequirementBean queryRequirementDraft(String tablename,String uid);
   public DraftCircleBean queryCircleDraft(String tablename,String uid);
   
   public void deleteHome(String uid);
   public void deleteRequirement(String uid);
   public void deleteCircle(String uid);
   
   public void UpdateCacheObject(String pcid,Object object);
   public void deleteCacheObject(String pcid);
   /**
    * The generic return lets callers assign the result without a cast, but the type is not checked
    * when the object is read.
    */
   public <T> T getCacheObject(String pcid);
}
