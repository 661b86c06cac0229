/*
 * Nests a result string and a DataBean, which holds a total and a list of CallMeetingOutDataInfo
 * rows, all of it serializable.
 */
package com.quadevo.common.bean;

import java.io.Serializable;
import java.util.List;

public class CallMeetingOutData implements Serializable {

    public String result;
    public DataBean data;

    /**
     * DataBean and CallMeetingOutDataInfo are inner, non-static classes, so creating one with new
     * needs an enclosing instance, e.g. outer.new DataBean().
     */
    public class DataBean implements Serializable {

        public String total;
        public List<CallMeetingOutDataInfo> rows;

        public class CallMeetingOutDataInfo implements Serializable {

            public String imcuconfid;
            public String duration;
            public String ncharge;


            public String tstarttime;
            public String tendtime;

            /**
             * Timing values are mixed: tstarttime and tendtime are strings, while these counters
             * and tduration are ints that default to 0 until assigned.
             */
            public int nactmember;
            public int nmaxmember;
            public int nspeakers;
            public int iconfstatus;
            public int tchargetime;
            public int tduration;
            public String idevconfid;
        }
    }
}
