/*
 * Labelled for table tb_user_cache: a cache key, a text body and a boxed Long creation time that
 * may stay null.
 */
package com.quadevo.common.bean;

import com.quadevo.xmpp.xmpp.bean.annotion.DbFiled;
import com.quadevo.xmpp.xmpp.bean.annotion.DbTable;

@DbTable("tb_user_cache")
public class UserCacheBean {

    @DbFiled("cache_key")
    public String cache_key;
    @DbFiled("body")
    public String body;
    @DbFiled("created")
    public Long created;
}
