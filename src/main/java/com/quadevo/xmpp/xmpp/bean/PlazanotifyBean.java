/*
 * Serializable notification about activity on a posted item, holding the acting user's id, name
 * and avatar, the comment text, the avatar of the user being commented on, and the original post's
 * id, text and image. Every field sits behind a plain getter/setter pair that applies no
 * validation or defaults, so unset strings stay null and number stays 0.
 */
package com.quadevo.xmpp.xmpp.bean;

import java.io.Serializable;
import java.util.Date;

public class PlazanotifyBean implements Serializable {
    /**
     * A fixed serialVersionUID stops Java serialization from deriving one from the class shape.
     */
    private static final long serialVersionUID = 1L;
    private int number;
    /**
     * 评论用户或被赞用户头像
     */
    private String avatar;
    private String type;
    /**
     * 说说id
     */
    private String textid;
    /**
     * 评论用户id
     */
    private String commentuid;
    /**
     * 评论用户名
     */
    private String commentname;
    /**
     * 被评论用户头像
     */
    private String commentavatar;
    /**
     * 评论内容
     */
    private String commenttext;
    /**
     * 被评论的说说内容
     */
    private String resourcetext;
    private String resourceimage;
    /**
     * Held as a mutable Date that getDatetime returns by reference, so a caller changing that Date
     * changes this object too.
     */
    private Date datetime;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTextid() {
        return textid;
    }

    public void setTextid(String textid) {
        this.textid = textid;
    }

    public String getCommentuid() {
        return commentuid;
    }

    public void setCommentuid(String commentuid) {
        this.commentuid = commentuid;
    }

    public String getCommentname() {
        return commentname;
    }

    public void setCommentname(String commentname) {
        this.commentname = commentname;
    }

    public String getCommentavatar() {
        return commentavatar;
    }

    public void setCommentavatar(String commentavatar) {
        this.commentavatar = commentavatar;
    }

    public String getCommenttext() {
        return commenttext;
    }

    public void setCommenttext(String commenttext) {
        this.commenttext = commenttext;
    }

    public String getResourcetext() {
        return resourcetext;
    }

    public void setResourcetext(String resourcetext) {
        this.resourcetext = resourcetext;
    }

    public String getResourceimage() {
        return resourceimage;
    }

    public void setResourceimage(String resourceimage) {
        this.resourceimage = resourceimage;
    }

    public Date getDatetime() {
        return datetime;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }
}
