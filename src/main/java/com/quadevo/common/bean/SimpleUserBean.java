/*
 * Holds a user's id, name, group id and status, plus a combined id that getMix_id fills on its
 * first call and then caches in mix_id.
 */
package com.quadevo.common.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class SimpleUserBean implements Serializable {
     public String user_id = "0";//用户id
     public String name;//姓名
     public String gid = "0";//群id
    public String mix_id;// 由群id和用户id计算出的组合id
    public String group_name;
    public String more_item;

     public Integer status=0;//0正常
    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * When gid is empty or "0", it is treated as 0, so the result reduces to u*(u+1)/2 for a
     * non-negative user id u; user_id "5" gives 15. When gid holds a real group id, an empty
     * mix_id becomes "0". An empty gid or user_id is rewritten to "0" as a side effect, and a
     * non-numeric user_id makes Long.parseLong throw.
     */
    public String getMix_id() {
        if(TextUtils.isEmpty(gid)||gid.equals("0")){
            if(TextUtils.isEmpty(mix_id)){
                if(TextUtils.isEmpty(gid)){
                    gid="0";
                }
                if(TextUtils.isEmpty(user_id)){
                    user_id="0";
                }
                long min=Long.parseLong(gid);
                long max=Long.parseLong(user_id);
                long sum=min+max;
                mix_id=String.valueOf(sum * (sum + 1) / 2 + Math.min(min, max));
            }
        }else {
            if(TextUtils.isEmpty(mix_id)){
                mix_id="0";
            }
        }
        return mix_id;
    }
}
