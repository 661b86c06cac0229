/*
 * Tracks unread group messages that mention the current user, persisting each through
 * SQLiteDBService and mirroring them in memory as lists keyed by group id. The map is loaded from
 * the database on first access; adding, reading, deleting and lookup all go through
 * getAtMessageMap and are synchronized on the single instance. Each change writes the database
 * first and then updates the cached list, and clear drops the cache so the next access reloads.
 */
package com.zalralix.ckg.ui.message.utils;

import android.text.TextUtils;

import com.quadevo.common.bean.AtMessageBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.bean.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 群聊中@我的未读消息：保存在tb_at_message，内存中按群id缓存，进入群聊时提示并可跳转到被@的消息。
 */
public class AtMessageManager {

    private static AtMessageManager instance;
    /**
     * 群id -> 该群未读的@消息，按收到的先后排列
     */
    private Map<String, List<AtMessageBean>> atMessageMap;

    public static synchronized AtMessageManager getInstance() {
        if (instance == null) {
            instance = new AtMessageManager();
        }
        return instance;
    }

    /**
     * 首次使用时从数据库读出所有未读的@消息
     */
    private Map<String, List<AtMessageBean>> getAtMessageMap() {
        // Loading goes through putAtMessage, so the order the database returns decides the order
        // within each group's list.
        if (atMessageMap == null) {
            atMessageMap = new HashMap<>();
            List<AtMessageBean> list = SQLiteDBService.getInstance().getAllNotReadAtMessage();
            if (list != null) {
                for (AtMessageBean bean : list) {
                    putAtMessage(bean);
                }
            }
        }
        return atMessageMap;
    }

    /**
     * Expects the map to exist already; it is reached only while getAtMessageMap is loading or
     * from addAtMessage after that load.
     */
    private void putAtMessage(AtMessageBean bean) {
        List<AtMessageBean> list = atMessageMap.get(bean.gid);
        if (list == null) {
            list = new ArrayList<>();
            atMessageMap.put(bean.gid, list);
        }
        list.add(bean);
    }

    /**
     * 收到@我的群消息时保存
     */
    public synchronized void addAtMessage(Message message) {
        // Only messages whose at flag is "1" are kept; anything else, and messages with an empty
        // gid or gid "0", returns silently.
        if (message == null || !"1".equals(message.at)) {
            return;
        }
        if (TextUtils.isEmpty(message.gid) || "0".equals(message.gid)) {
            return;
        }
        // Loading the map before saving keeps the new row from being read from the database and
        // then added a second time below.
        Map<String, List<AtMessageBean>> map = getAtMessageMap();
        // The cached entry is added only when the save reports success, so memory does not gain a
        // mention the table failed to store.
        if (SQLiteDBService.getInstance().saveAtMessage(message)) {
            AtMessageBean bean = new AtMessageBean();
            bean.messageId = message.message_id;
            bean.gid = message.gid;
            bean.themeId = message.themeId;
            bean.created = String.valueOf(message.created);
            bean.fromUid = message.from_uid;
            bean.fromNick = message.fromNick;
            bean.body = message.body;
            bean.atStatus = "0";
            putAtMessage(bean);
        }
    }

    /**
     * 阅读群里某一主题的@消息
     */
    public synchronized void readThemeAtMessage(String gid, String themeId) {
        // The database is marked first; if the group has no cached list there is nothing more to
        // update.
        SQLiteDBService.getInstance().readAtMessage(gid, themeId);
        List<AtMessageBean> list = getAtMessageMap().get(gid);
        if (list == null) {
            return;
        }
        Iterator<AtMessageBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            // Removes every cached entry of that theme, not only the first, matching a read of the
            // whole theme.
            if (TextUtils.equals(iterator.next().themeId, themeId)) {
                iterator.remove();
            }
        }
        // Empty lists are dropped, so a group key stays in the map only while it has unread
        // mentions.
        if (list.isEmpty()) {
            atMessageMap.remove(gid);
        }
    }

    /**
     * 阅读群里所有主题的@消息
     */
    public synchronized void readChatAtMessage(String gid) {
        SQLiteDBService.getInstance().readChatAtMessage(gid);
        getAtMessageMap().remove(gid);
    }

    /**
     * 消息撤回时删除对应的@记录
     */
    public synchronized void deleteAtMessage(String gid, String themeId, String messageId) {
        // The database row is deleted by message id alone, while the cached entry must also match
        // the theme.
        SQLiteDBService.getInstance().deleteAtMessage(messageId);
        List<AtMessageBean> list = getAtMessageMap().get(gid);
        if (list == null) {
            return;
        }
        Iterator<AtMessageBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            AtMessageBean bean = iterator.next();
            if (TextUtils.equals(bean.themeId, themeId) && TextUtils.equals(bean.messageId, messageId)) {
                iterator.remove();
            }
        }
        if (list.isEmpty()) {
            atMessageMap.remove(gid);
        }
    }

    /**
     * 该群的该主题下是否有未读的@消息
     */
    public synchronized boolean isAtMessageToTheme(String gid, String themeId) {
        return getTopAtMessage(gid, themeId) != null;
    }

    /**
     * 该群该主题下最早一条未读的@消息，没有时返回null
     */
    public synchronized AtMessageBean getTopAtMessage(String gid, String themeId) {
        List<AtMessageBean> list = getAtMessageMap().get(gid);
        if (list == null) {
            return null;
        }
        // Lists are in insertion order, so the first match is the earliest unread mention; with
        // entries for themes A, B, A, asking for A returns the first A.
        for (AtMessageBean bean : list) {
            if (TextUtils.equals(bean.themeId, themeId)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * 退出登录、切换账号时清空缓存，下次使用时从新账号的数据库读取
     */
    public synchronized void clear() {
        // Only the cache is dropped; the next call reloads from whatever database is current then.
        atMessageMap = null;
    }
}
