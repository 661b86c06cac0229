/*
 * Holds one memo label: its id, name and index as strings, plus a checked flag for selection
 * state. The id has only a getter, while the name, index and flag can be changed.
 */
package com.zalralix.ckg.ui.work.memo;

/**
 * 备忘录标签
 */
public class MemoLabelBean {

    private String id;
    private String label_name;
    private String label_index;
    private boolean isCheck;

    public String getId() {
        return id;
    }

    public String getLabel_name() {
        return label_name;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }

    public String getLabel_index() {
        return label_index;
    }

    public void setLabel_index(String label_index) {
        this.label_index = label_index;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
