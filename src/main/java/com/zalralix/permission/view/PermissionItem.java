/*
 * Holds one permission to request, with an optional display name and icon resource for showing it.
 */
package com.zalralix.permission.view;

import java.io.Serializable;

/**
 * 一项要申请的权限：权限、显示名、图标
 */
public class PermissionItem implements Serializable {
    public String PermissionName;
    public String Permission;
    public int PermissionIconRes;

    public PermissionItem(String permission, String permissionName, int permissionIconRes) {
        Permission = permission;
        PermissionName = permissionName;
        PermissionIconRes = permissionIconRes;
    }

    /**
     * Leaves the name null and the icon 0.
     */
    public PermissionItem(String permission) {
        Permission = permission;
    }
}
