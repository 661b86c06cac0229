/*
 * Serializable like or interest entry that also names a user; payloads fill either camelCase or
 * snake_case spellings, and the getters pick the filled one.
 */
package com.quadevo.common.bean.home;

import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;

import java.io.Serializable;

public class UserInfoLikeBean implements Serializable {

    /**
     * id : 54
     * name : 电影
     * has_done : 0
     * userName : null
     * user_name:
     * userId : 0
     * user_id
     * uid
     */
    //内容 或者/id
    public String id;
    public String name;
    public String userName;
    public String user_name;
    public String userId;
    public String user_id;
    public String uid;
    public String has_done;
    public String hasDone;

    /**
     * Returns name if non-empty, else user_name if non-empty; otherwise it returns name again, so
     * userName is never consulted. For example, name "" and user_name "x" gives "x".
     */
    public String getShowName(){
        if (!TextUtil.isEmpty(name)){
            return name;
        }
        if (!TextUtil.isEmpty(user_name)){
            return user_name;
        }
        return name;
    }
    /**
     * Prefers uid, then user_id, and returns userId unchecked as the last fallback.
     */
    public String getUserId(){
        if (!TextUtil.isEmpty(uid)){
            return uid;
        }
        if (!TextUtil.isEmpty(user_id)){
            return user_id;
        }
        return userId;
    }

}
