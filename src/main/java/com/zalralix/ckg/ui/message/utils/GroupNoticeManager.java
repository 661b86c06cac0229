/*
 * Keeps, per group, the latest unread group notice, saving each one through SQLiteDBService and
 * caching one bean per group id in a map loaded on first access. Each public method is
 * synchronized and reaches the map through getNoticeMap, and database writes come before the map
 * update.
 */
package com.zalralix.ckg.ui.message.utils;

import android.text.TextUtils;

import com.quadevo.common.bean.GroupNoticeBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.bean.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群公告通知（extend_type 为 group_notice 的群消息）：保存在tb_group_notice，内存中每个群保留最新一条未读公告，
 * 进入群聊时在顶部显示。
 */
public class GroupNoticeManager {

    private static GroupNoticeManager instance;
    /**
     * 群id -> 该群最新一条未读的公告
     */
    private Map<String, GroupNoticeBean> noticeMap;

    public static synchronized GroupNoticeManager getInstance() {
        if (instance == null) {
            instance = new GroupNoticeManager();
        }
        return instance;
    }

    /**
     * 首次使用时从数据库读出所有未读的公告，后读到的覆盖先读到的
     */
    private Map<String, GroupNoticeBean> getNoticeMap() {
        if (noticeMap == null) {
            noticeMap = new HashMap<>();
            List<GroupNoticeBean> list = SQLiteDBService.getInstance().getAllNotReadGroupNoticeMessage();
            if (list != null) {
                for (GroupNoticeBean bean : list) {
                    // Later rows replace earlier ones for the same gid, so the notice kept depends
                    // on the order the database returns.
                    noticeMap.put(bean.gid, bean);
                }
            }
        }
        return noticeMap;
    }

    /**
     * 收到群公告消息时保存
     */
    public synchronized void addGroupNoticeMessage(Message message) {
        // Only messages whose extend_type is group_notice pass; an empty gid or gid "0" is also
        // skipped.
        if (message == null || !"group_notice".equals(message.extend_type)) {
            return;
        }
        if (TextUtils.isEmpty(message.gid) || "0".equals(message.gid)) {
            return;
        }
        // Loading before saving keeps the new row from being loaded and then put again; either way
        // put replaces the group's previous notice.
        Map<String, GroupNoticeBean> map = getNoticeMap();
        // The cache changes only when the save succeeds.
        if (SQLiteDBService.getInstance().saveGroupNoticeMessage(message)) {
            GroupNoticeBean bean = new GroupNoticeBean();
            bean.messageId = message.message_id;
            bean.gid = message.gid;
            bean.themeId = message.themeId;
            bean.created = String.valueOf(message.created);
            bean.fromUid = message.from_uid;
            bean.fromNick = message.fromNick;
            bean.body = message.body;
            bean.atStatus = "0";
            map.put(bean.gid, bean);
        }
    }

    /**
     * 进入群聊后公告置为已读
     */
    public synchronized void readChatAtMessage(String gid) {
        SQLiteDBService.getInstance().readGroupNotice(gid);
        getNoticeMap().remove(gid);
    }

    /**
     * 公告撤销时删除该群的公告
     */
    public synchronized void deleteGroupNotice(String gid) {
        // Deletion is keyed by gid alone, so no message id is needed.
        SQLiteDBService.getInstance().deleteGroupNoticeToGid(gid);
        getNoticeMap().remove(gid);
    }

    public synchronized boolean isGroupNoticeMessage(String gid) {
        // True while the group has a cached notice, that is, until it is read or deleted.
        return getNoticeMap().containsKey(gid);
    }

    public synchronized GroupNoticeBean getGropNoticeMessage(String gid) {
        // Returns null when the group has no unread notice.
        return getNoticeMap().get(gid);
    }
}
