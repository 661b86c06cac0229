/*
 * Serializable description of a forwarded item: its thumbnail, title, brief, original author, item
 * id, type and tag, plus the text added when forwarding. It is a plain value holder with two ways
 * to build it and a readable text dump.
 */
package com.quadevo.common.bean.home;

import java.io.Serializable;

public class ForwardBean implements Serializable {

        public String thumb;
        public String title;
        public String brief;
        //原作者id
        public String user_id;
        public String item_id;
        public String item_type;
        //原作者
        public String user_name;
        public String forward_content;
        public String item_tag;

        /**
         * Leaves every field null, for callers that set fields one by one.
         */
        public ForwardBean(){ }

        /**
         * Assigns all nine fields in parameter order; every parameter is a String, so a swapped
         * argument still compiles and silently fills the wrong field.
         */
        public ForwardBean(String thumb, String title, String brief, String user_id, String item_id,
                           String item_type, String user_name, String forward_content, String item_tag) {
            this.thumb = thumb;
            this.title = title;
            this.brief = brief;
            this.user_id = user_id;
            this.item_id = item_id;
            this.item_type = item_type;
            this.user_name = user_name;
            this.forward_content = forward_content;
            this.item_tag = item_tag;
        }

        /**
         * Lists every field; a null field prints as null inside the quotes.
         */
        @Override
        public String toString() {
            return "ForwardBean{" +
                    "thumb='" + thumb + '\'' +
                    ", title='" + title + '\'' +
                    ", brief='" + brief + '\'' +
                    ", user_id='" + user_id + '\'' +
                    ", item_id='" + item_id + '\'' +
                    ", item_type='" + item_type + '\'' +
                    ", user_name='" + user_name + '\'' +
                    ", forward_content='" + forward_content + '\'' +
                    ", item_tag='" + item_tag + '\'' +
                    '}';
        }
    }
