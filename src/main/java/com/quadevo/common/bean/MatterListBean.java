/*
 * Models a page of matters from a list reply. The top level holds a result code and a DataBean,
 * which holds a count and the MatterBean entries. The nested types are inner, not static, classes
 * that implement Serializable. Each entry therefore keeps a reference to its enclosing DataBean,
 * which keeps one to its MatterListBean, and serializing an entry writes those along with it.
 */
package com.quadevo.common.bean;

import java.io.Serializable;
import java.util.List;

public class MatterListBean implements Serializable {


    /**
     * result : 0
     * data : {"count":3,"list":[{"id":"314653343320586","created":"1528958419000","to_gid":"0","to_uid":"1051415","subject_name":"私人人务","subject_id":"1","is_repeat":"0","is_notice":"0","status":"0","user_id":"1051415"},{"id":"314612808978448","created":"1528873305000","to_gid":"0","to_uid":"1051415","subject_name":"私人人务","subject_id":"1","is_repeat":"0","is_notice":"0","status":"0","user_id":"1051415"},{"id":"314612405187546","created":"1528872571000","to_gid":"0","to_uid":"1051415","subject_name":"私人人务","subject_id":"1","is_repeat":"0","is_notice":"0","status":"0","user_id":"1051415"}]}
     */

    public int result;
    public DataBean data;

    /**
     * count arrives alongside list in the reply. In the sample, count is 3 and list holds three
     * entries.
     */
    public class DataBean implements Serializable {
        /**
         * count : 3
         * list : [{"id":"314653343320586","created":"1528958419000","to_gid":"0","to_uid":"1051415","subject_name":"私人人务","subject_id":"1","is_repeat":"0","is_notice":"0","status":"0","user_id":"1051415"},{"id":"314612808978448","created":"1528873305000","to_gid":"0","to_uid":"1051415","subject_name":"私人人务","subject_id":"1","is_repeat":"0","is_notice":"0","status":"0","user_id":"1051415"},{"id":"314612405187546","created":"1528872571000","to_gid":"0","to_uid":"1051415","subject_name":"私人人务","subject_id":"1","is_repeat":"0","is_notice":"0","status":"0","user_id":"1051415"}]
         */

        public int count;
        public List<MatterBean> list;

        /**
         * One matter in the list, with its ids, target, subject and state. created and notice_time
         * are longs. is_notice is a string, while is_repeat, has_done and status are ints.
         */
        public class MatterBean implements Serializable {
            /**
             * id : 314653343320586
             * created : 1528958419000
             * to_gid : 0
             * to_uid : 1051415
             * subject_name : 私人人务
             * subject_id : 1
             * is_repeat : 0
             * is_notice : 0
             * status : 0
             * user_id : 1051415
             */

            public String id;
            public long created;
            public int to_gid;
            public int to_uid;
            public String group_name;
            public String group_uids;
            public String subject_name;
            public int subject_id;
            public int is_repeat;
            public String is_notice;
            public int status;
            public String user_id;
            public String user_name;
            public String type_id;
            public int has_done;
            public long notice_time;
            public String content;

        }
    }
}
