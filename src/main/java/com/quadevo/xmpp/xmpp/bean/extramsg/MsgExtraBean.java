/*
 * Extra payload section: extra_type is a string tag, and extra_data is an ExtraBean bundle of
 * optional ids (user, group, company, department, directory, file, app) and names. Nothing here
 * checks the filled fields against extra_type; any field may be left null.
 */
package com.quadevo.xmpp.xmpp.bean.extramsg;

public class MsgExtraBean {

    public String extra_type;
    public ExtraBean extra_data;

    public class ExtraBean {
        public String to_user_id;
        public String group_id;
        public String pid;
        public String uid;
        /**
         * promptWorkbench and fileType are primitive ints that default to 0, so a missing value
         * and an explicit 0 look the same.
         */
        public int promptWorkbench = 0;
        public String user_name;
        public String group_name;
        public String cid;
        public String type_name;
        public String app_id;
        public String fileId;
        public int fileType;
        public String company_id;
        public String department_id;
        public String dir_id;
        public String imageUrl;
        public String appId;

        /**
         * Prints only seven fields and quotes promptWorkbench even though it is an int; ids such
         * as cid, fileId, company_id and dir_id are left out.
         */
        @Override
        public String toString() {
            return "ExtraBean{" +
                    "to_user_id='" + to_user_id + '\'' +
                    ", group_name='" + group_name + '\'' +
                    ", group_id='" + group_id + '\'' +
                    ", uid='" + uid + '\'' +
                    ", promptWorkbench='" + promptWorkbench + '\'' +
                    ", user_name='" + user_name + '\'' +
                    ", type_name='" + type_name + '\'' +
                    '}';
        }
    }

}
