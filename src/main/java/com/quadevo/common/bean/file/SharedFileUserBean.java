/*
 * Describes a sharing member by name and uid, with a creator flag, a selection flag, and
 * sortLetters, which is reached only through its setter and getter.
 */
package com.quadevo.common.bean.file;

import java.io.Serializable;

public class SharedFileUserBean implements Serializable {
    public String userName;
    public String uid;
    public int isCreator;
    private String sortLetters;  //显示数据拼音的首字母
    public boolean isSelected;

    public void setSortLetters(String sortLetters){
        this.sortLetters = sortLetters;
    }

    public String getSortLetters(){
        return this.sortLetters;
    }
}
