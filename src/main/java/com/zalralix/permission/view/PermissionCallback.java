package com.zalralix.permission.view;

import java.io.Serializable;

/**
 * 权限申请结果
 */
public interface PermissionCallback extends Serializable {

    /** 用户关闭申请，有权限未授予 */
    void onClose();

    /** 申请的权限全部已授予 */
    void onFinish();

    /** 拒绝了某个权限 */
    void onDeny(String permission, int position);

    /** 授予了某个权限 */
    void onGuarantee(String permission, int position);
}
