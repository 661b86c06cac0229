/*
 * Generic CRUD contract for entity type T, where a T instance also serves as the filter for
 * update, delete and query.
 */
package com.quadevo.common.db;

import java.util.List;

public interface IBaseDao<T> {
	
	  public Long insert(T entity);

	    public int update(T entity, T where);

	    public int delete(T where);

	    public List<T> query(T where, String orderBy, Integer startIndex, Integer limit);
	    
	    public List<T> query(T where);

		List<T> query(String sql);

}
