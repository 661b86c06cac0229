/*
 * Holds an entry's name, id, thumb and haveServe flag.
 */
package com.quadevo.common.bean;

//工作台，普通应用item
public class MainServiceItem {

    public String name;
    public String id;
    public String thumb;
    public boolean haveServe;
}
