/*
 * Personal organization summary: an id, a name and a verification flag, together with a list of
 * per-directory entries.
 */
package com.quadevo.common.bean.organization;

import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;

import java.util.List;

/**
 * 个人组织信息
 *
 */
public class UserOrgsBean {

    public String id;
    public String name;
    public String isVerify;
    public List<OrgsBean> orgs;

    public class OrgsBean {
       public String name;
        public String level;
        public String dirId;
        public String dir_id;
        public String userId;
        public String user_id;
        public String companyId;
        public String isVerify;


        /**
         * Prefers dir_id when it is non-empty and otherwise returns dirId, so either spelling
         * works. userId and user_id get no such getter.
         */
        public String getDirId(){
            if(!TextUtil.isEmpty(dir_id)){
                return dir_id;
            }else {
                return dirId;
            }
        }
    }
}
