/*
 * Holds a territory entry made of an id, a name and a word_key string.
 */
package com.zalralix.ckg.ui.bean;

/**
 * 属地管理
 */

public class TerritoryBean {

    public String id;
    public String name;
    public String word_key;
}
