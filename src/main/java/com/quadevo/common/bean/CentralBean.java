/*
 * Pairs an int result with a list of CentralAddress entries, each giving an address id, the
 * address text and a department id.
 */
package com.quadevo.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 中央地址
 */

public class CentralBean implements Serializable {

    public int result;
    public List<CentralAddress> data;

    public class CentralAddress implements Serializable {
        public String addr_id;
        public String addr;
        public String department_id;
    }
}
