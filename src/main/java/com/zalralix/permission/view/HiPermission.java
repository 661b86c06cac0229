/*
 * Builds a runtime permission request as a fluent chain: create, then optional title, msg,
 * permissions and animStyle, then checkMutiPermission or checkSinglePermission. Permissions
 * already granted are answered at once without asking the system. The rest go to a headless
 * PermissionFragment added to the Activity, which requests them in onCreate while a tip dialog at
 * the top explains why. When the system answers, the fragment dismisses the tip, passes the
 * results to report, which turns them into PermissionCallback calls, and then removes itself.
 */
package com.zalralix.permission.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限申请：已授予的直接回调，其余向系统申请，结果交给 PermissionCallback。
 * 申请时在顶部显示 title、msg 说明用途。
 */
public class HiPermission {

    private static final String TAG = "HiPermission";

    private final Context mContext;
    private String mTitle;
    private String mMsg;
    /**
     * -1 means no animation style was set, and in that case showTip leaves the window's animations
     * alone.
     */
    private int mAnimStyleId = -1;
    private List<PermissionItem> mCheckPermissions;

    private HiPermission(Context context) {
        mContext = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public HiPermission title(String title) {
        mTitle = title;
        return this;
    }

    public HiPermission msg(String msg) {
        mMsg = msg;
        return this;
    }

    public HiPermission permissions(List<PermissionItem> permissionItems) {
        mCheckPermissions = permissionItems;
        return this;
    }

    public HiPermission animStyle(int styleId) {
        mAnimStyleId = styleId;
        return this;
    }

    public static boolean checkPermission(Context context, String permission) {
        // Below Android 6.0 permissions are granted at install, so any permission counts as held.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 申请 permissions() 给的全部权限；都已授予时直接 onFinish
     */
    public void checkMutiPermission(PermissionCallback callback) {
        // Only the permissions not yet granted are requested. The positions given to the callback
        // therefore index this filtered list, not the items passed to permissions().
        List<String> permissions = new ArrayList<>();
        if (mCheckPermissions != null) {
            for (PermissionItem item : mCheckPermissions) {
                if (!checkPermission(mContext, item.Permission)) {
                    permissions.add(item.Permission);
                }
            }
        }
        // This branch is also reached when permissions() was never called or was given an empty
        // list: onFinish fires with nothing requested.
        if (permissions.isEmpty()) {
            if (callback != null) {
                callback.onFinish();
            }
            return;
        }
        request(permissions.toArray(new String[0]), false, callback);
    }

    /**
     * 申请一个权限；已授予时直接 onGuarantee
     */
    public void checkSinglePermission(String permission, PermissionCallback callback) {
        if (checkPermission(mContext, permission)) {
            if (callback != null) {
                // The position is 0 because a single request has one entry.
                callback.onGuarantee(permission, 0);
            }
            return;
        }
        request(new String[]{permission}, true, callback);
    }

    private void request(String[] permissions, boolean single, PermissionCallback callback) {
        // Without an Activity there is no fragment manager to host the request. Every permission
        // is then reported as denied, and no tip is shown.
        if (!(mContext instanceof Activity)) {
            // 无法接收申请结果，按当前状态回调
            int[] grantResults = new int[permissions.length];
            Arrays.fill(grantResults, PackageManager.PERMISSION_DENIED);
            report(permissions, grantResults, single, callback);
            return;
        }
        Activity activity = (Activity) mContext;
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.single = single;
        fragment.callback = callback;
        // The tip is shown before the fragment is added, so it is visible while the system prompt
        // is up. It is null when there is neither a title nor a message.
        fragment.tipDialog = showTip(activity);
        // commitAllowingStateLoss lets the add go through even after the Activity has saved its
        // state, where commit would throw.
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    /**
     * 顶部的用途说明
     */
    private Dialog showTip(Context context) {
        if (TextUtils.isEmpty(mTitle) && TextUtils.isEmpty(mMsg)) {
            return null;
        }
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(padding, padding, padding, padding);
        if (!TextUtils.isEmpty(mTitle)) {
            TextView title = new TextView(context);
            title.setText(mTitle);
            title.setTextSize(16);
            title.setTextColor(Color.BLACK);
            layout.addView(title);
        }
        if (!TextUtils.isEmpty(mMsg)) {
            TextView msg = new TextView(context);
            msg.setText(mMsg);
            msg.setTextSize(14);
            msg.setTextColor(Color.DKGRAY);
            layout.addView(msg);
        }
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // The dialog cannot be cancelled, so the tip stays until the fragment dismisses it when
        // the result arrives.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.TOP);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The screen behind the tip is not dimmed.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            if (mAnimStyleId != -1) {
                window.setWindowAnimations(mAnimStyleId);
            }
        }
        dialog.show();
        return dialog;
    }

    /**
     * 按申请结果回调：授予的 onGuarantee，拒绝的 onDeny；多个权限时全部授予 onFinish，否则 onClose
     */
    static void report(String[] permissions, int[] grantResults, boolean single, PermissionCallback callback) {
        if (callback == null) {
            return;
        }
        boolean allGranted = true;
        // Grants are reported in index order as they are met. In single mode a denial is reported
        // at once; in multi mode denials wait until the whole array has been scanned.
        for (int i = 0; i < permissions.length; i++) {
            // A result array shorter than the request counts the missing entries as denied. This
            // includes the empty array delivered for an interrupted request.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                callback.onGuarantee(permissions[i], i);
            } else {
                allGranted = false;
                if (single) {
                    callback.onDeny(permissions[i], i);
                }
            }
        }
        if (!single) {
            if (allGranted) {
                callback.onFinish();
            } else {
                // Example: with A granted and B denied, the calls are onGuarantee(A, 0), then
                // onDeny(B, 1), then onClose, and there is no onFinish.
                for (int i = 0; i < permissions.length; i++) {
                    if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        callback.onDeny(permissions[i], i);
                    }
                }
                callback.onClose();
            }
        }
    }

    /**
     * 不显示界面的 Fragment，只负责向系统申请并接收结果
     */
    public static class PermissionFragment extends Fragment {
        /**
         * request sets these fields before the fragment is added. They are plain fields and are
         * not saved, so they are null after the system recreates the fragment.
         */
        String[] permissions;
        boolean single;
        PermissionCallback callback;
        Dialog tipDialog;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // 被系统重建，没有申请内容
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // Request code 1 is not checked when the result comes back.
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (tipDialog != null && tipDialog.isShowing()) {
                tipDialog.dismiss();
            }
            // Reports against the array this fragment asked for, not the array passed in by the
            // system.
            report(this.permissions, grantResults, single, callback);
            // The fragment may already be detached, in which case there is no manager to remove it
            // from.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
