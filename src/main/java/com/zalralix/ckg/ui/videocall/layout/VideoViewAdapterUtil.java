/*
 * Keeps the tile list in step with the current uid-to-SurfaceView map, and detaches views from
 * their old parents before reuse. composeDataItem changes the caller's list in place: matching
 * entries are refreshed, new uids are added, and entries whose uid left the map are removed, so
 * the adapter can rebind from the same list.
 */
package com.zalralix.ckg.ui.videocall.layout;

import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.zalralix.ckg.ui.videocall.propeller.UserStatusData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 视频格子数据工具
 */
public class VideoViewAdapterUtil {

    /**
     * 按 uids 更新用户列表：已有的用户更新状态，新用户追加（本地用户放在第一个），不在 uids 中的移除
     */
    public static void composeDataItem(ArrayList<UserStatusData> users, HashMap<Integer, SurfaceView> uids, int localUid,
                                       HashMap<Integer, Integer> status, HashMap<Integer, Integer> volume,
                                       HashMap<Integer, String> videoInfo, HashMap<Integer, String> names) {
        // Each uid is matched by a linear scan of users, so only the first entry with that uid is
        // updated.
        for (Map.Entry<Integer, SurfaceView> entry : uids.entrySet()) {
            int uid = entry.getKey();
            Integer s = status == null ? null : status.get(uid);
            Integer v = volume == null ? null : volume.get(uid);
            String name = names == null ? null : names.get(uid);
            UserStatusData found = null;
            for (UserStatusData user : users) {
                if (user.mUid == uid) {
                    found = user;
                    break;
                }
            }
            if (found == null) {
                // A new entry keeps the status as given, which may be null, but its volume
                // defaults to 0. The local user goes to the front; others are appended in HashMap
                // iteration order, which is not sorted.
                found = new UserStatusData(uid, entry.getValue(), s, v == null ? 0 : v, name);
                if (uid == localUid) {
                    users.add(0, found);
                } else {
                    users.add(found);
                }
            } else {
                // The view is always replaced, even with null. Status and name are kept when their
                // maps lack the uid, but the volume resets to 0.
                found.mView = entry.getValue();
                if (s != null) {
                    found.mStatus = s;
                }
                found.mVolume = v == null ? 0 : v;
                if (name != null) {
                    found.mName = name;
                }
            }
            if (videoInfo != null) {
                // When a videoInfo map is given, a uid missing from it sets mVideoInfo to null.
                found.mVideoInfo = videoInfo.get(uid);
            }
        }
        // Example: users [A, B] and uids {B, C}, with C local, give [C, A, B] after the loop and
        // [C, B] after this removal pass.
        Iterator<UserStatusData> it = users.iterator();
        while (it.hasNext()) {
            if (!uids.containsKey(it.next().mUid)) {
                it.remove();
            }
        }
    }

    /**
     * 一个 View 只能有一个父布局，添加前先从原父布局移除
     */
    public static void stripView(SurfaceView view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        // A null view is ignored above. The parent is cast to ViewGroup before the view is removed
        // from it.
        if (parent != null) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
