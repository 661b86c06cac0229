/*
 * Data holder that pairs a chat group's id and name with a list of strings.
 */
package com.zalralix.ckg.ui.bean;

import java.util.List;

public class ChatGroupBean {

    public String id;
    public String name;
    public List<String> list;

}
