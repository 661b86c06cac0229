/*
 * Holds an interest group's id, name, creator and introduction text.
 */
package com.zalralix.ckg.ui.bean;

/**
 * 兴趣群组
 */

public class InterestGroup {

    public String id;
    public String name;
    public String creator;
    public String introduce;
}
