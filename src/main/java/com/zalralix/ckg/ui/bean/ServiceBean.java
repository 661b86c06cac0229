/*
 * Holds a merchant category with id, name and thumb, plus the int fields count and nearby.
 */
package com.zalralix.ckg.ui.bean;

/**
 * 商家分类
 */

public class ServiceBean  {

    public int count;
    public String id;
    public String name;
    public int nearby;
    public String thumb;
}
