/*
 * Holds a single link string and nothing else.
 */
package com.quadevo.common.bean.code;

public class CodeLinkBean {
    public String link;
}
