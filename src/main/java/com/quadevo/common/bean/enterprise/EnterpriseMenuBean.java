/*
 * Serializable node of an enterprise menu tree. Each item keeps its own id, a parent id, a display
 * name and content settings, and stores its children in enterpriseSubMenuList; that list holds the
 * same type, so menus can nest to any depth. All state is private and is read or changed through
 * paired getters and setters. toString renders the node and, through the list's own toString,
 * every descendant in turn.
 */
package com.quadevo.common.bean.enterprise;

import java.io.Serializable;
import java.util.List;

public class EnterpriseMenuBean implements Serializable {
    /**
     * The item's own id is a String while parentId is an int, so comparing a child's parentId with
     * another item's id needs a conversion first.
     */
    private String id;

    /**
     * Primitive int, so a missing parent id reads as 0.
     */
    private int parentId;

    private String enterpriseId;

    private String name;

    /**
     * menuContentType, msgType and imgTextId are primitive ints and read 0 when they were never
     * set.
     */
    private int menuContentType;

    private int msgType;

    private int imgTextId;

    private String imgContent;

    private String h5Url;

    private String h5Package;

    private String h5PackageName;

    private int h5PackageVersion;

    /**
     * Null until set, so code that walks the tree must handle both a null list and an empty one.
     */
    private List<EnterpriseMenuBean> enterpriseSubMenuList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMenuContentType() {
        return menuContentType;
    }

    public void setMenuContentType(int menuContentType) {
        this.menuContentType = menuContentType;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getImgTextId() {
        return imgTextId;
    }

    public void setImgTextId(int imgTextId) {
        this.imgTextId = imgTextId;
    }

    public String getImgContent() {
        return imgContent;
    }

    public void setImgContent(String imgContent) {
        this.imgContent = imgContent;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getH5Package() {
        return h5Package;
    }

    public void setH5Package(String h5Package) {
        this.h5Package = h5Package;
    }

    public String getH5PackageName() {
        return h5PackageName;
    }

    public void setH5PackageName(String h5PackageName) {
        this.h5PackageName = h5PackageName;
    }

    /**
     * Returns the stored list reference itself, so changes made through it alter this node's
     * children directly.
     */
    public List<EnterpriseMenuBean> getEnterpriseSubMenuList() {
        return enterpriseSubMenuList;
    }

    public void setEnterpriseSubMenuList(List<EnterpriseMenuBean> enterpriseSubMenuList) {
        this.enterpriseSubMenuList = enterpriseSubMenuList;
    }

    /**
     * Returns 0 when no version was set, because the field is a primitive int.
     */
    public int getH5PackageVersion() {
        return h5PackageVersion;
    }

    public void setH5PackageVersion(int h5PackageVersion) {
        this.h5PackageVersion = h5PackageVersion;
    }

    @Override
    public String toString() {
        // Child menus print through the list's toString, which calls this method on each child, so
        // a deep tree gives long output.
        return "EnterpriseMenuBean{" +
                "id='" + id + '\'' +
                ", parentId=" + parentId +
                ", enterpriseId='" + enterpriseId + '\'' +
                ", name='" + name + '\'' +
                ", menuContentType=" + menuContentType +
                ", msgType=" + msgType +
                ", imgTextId=" + imgTextId +
                ", imgContent='" + imgContent + '\'' +
                ", h5Url='" + h5Url + '\'' +
                ", h5Package='" + h5Package + '\'' +
                ", h5PackageName='" + h5PackageName + '\'' +
                ", enterpriseSubMenuList=" + enterpriseSubMenuList +
                '}';
    }
}
