/*
 * Callback interface for a draft being added or deleted. The uid is the first argument of
 * addDraftNotify but the last of deleteDraftNotify.
 */
package com.quadevo.common.sqlite;

public interface DraftCacheNotify {
	public void addDraftNotify(String uid, String tablename, String id,String info);
	public void deleteDraftNotify(String tablename, String id,String uid);
	
}
