/*
 * Result code plus nested data; DataBean is non-static, so creating one needs an enclosing
 * VerificationBean.
 */
package com.quadevo.common.bean.account;

public class VerificationBean {

    public int result;

    public DataBean data;

    public class DataBean {
      public String avatar;
      public String uid;
    }
}
