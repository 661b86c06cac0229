/*
 * Holds one item with a parent id, a name, string timestamps and an int isCheck.
 */
package com.quadevo.common.bean;

public class EditBUsnessBean {
    public String created;
    public String enable;
    public String id;
    public String modify;
    public String parent_id;
    public String name;
    public int isCheck;


}
