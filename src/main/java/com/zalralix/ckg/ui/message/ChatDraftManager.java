/*
 * Keeps chat drafts in memory, keyed by chat type and chat id, and writes every change through to
 * SQLiteDBService. Call init once to load the stored drafts; after that, getDraftChat reads only
 * the map. save and delete update the map first and then the database.
 */
package com.zalralix.ckg.ui.message;

import android.text.TextUtils;

import com.quadevo.common.bean.cach.DraftChatBean;
import com.quadevo.common.sqlite.DraftCacheNotify;
import com.quadevo.common.sqlite.SQLiteDBService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatDraftManager {
    /**
     * Key format is chatType + "_" + chatId, for example type 1 and id "abc" give "1_abc".
     */
    private Map<String, DraftChatBean> chatDraftMap = new HashMap<>();
    private static ChatDraftManager instance;
    List<DraftCacheNotify> mCacheNotifys = new ArrayList<>();

    public static ChatDraftManager getInstance() {
        // The single instance is created on the first call and reused after that.
        if (instance == null) {
            instance = new ChatDraftManager();
        }
        return instance;
    }

    private ChatDraftManager() {

    }

    public void init() {
        // Rebuilds the map from the database. Any entry missing from storage is dropped, and a
        // null list leaves the map empty.
        chatDraftMap.clear();
        List<DraftChatBean> draftChatBeans = SQLiteDBService.getInstance().getChatDraft();
        if (draftChatBeans != null) {
            for (DraftChatBean draftChatBean : draftChatBeans) {
                String key = getKey(draftChatBean.chatType, draftChatBean.chatId);
                // If two stored drafts share a type and an id, the later one in the list
                // overwrites the earlier one.
                chatDraftMap.put(key, draftChatBean);
            }
        }

    }

    private String getKey(int chatType, String chatId) {
        return chatType + "_" + chatId;
    }

    public void delete(String chatId, int chatType) {

        String key = getKey(chatType, chatId);
        if (chatDraftMap.containsKey(key)) {
            chatDraftMap.remove(key);
        }
        // The database delete runs even when the map held no entry for the key.
        SQLiteDBService.getInstance().deleteDraftChat(chatId, chatType);
    }

    public void save(DraftChatBean draftChatBean) {
        String s = getKey(draftChatBean.chatType, draftChatBean.chatId);
        chatDraftMap.put(s, draftChatBean);
        SQLiteDBService.getInstance().saveDraft(draftChatBean);
    }

    public DraftChatBean getDraftChat(String chatId, int isGroup) {
        // Empty or null ids return null without a lookup. isGroup is used as the chat type in the
        // key.
        if (TextUtils.isEmpty(chatId)) {
            return null;
        }
        String key = getKey(isGroup, chatId);
        return chatDraftMap.get(key);
    }

    public void clear() {
        // Empties memory and the listener list only; stored drafts stay in the database.
        chatDraftMap.clear();
        mCacheNotifys.clear();
    }

    public void registDraftNotify(DraftCacheNotify mCacheNotify) {
        mCacheNotifys.add(mCacheNotify);
    }

    public void unRegistDraftNotify(DraftCacheNotify mCacheNotify) {
        mCacheNotifys.remove(mCacheNotify);
    }

    private void deleteDraftNotify(String uid, String to_uid, String group) {
        for (int i = 0; i < mCacheNotifys.size(); i++) {
            mCacheNotifys.get(i).deleteDraftNotify(uid, to_uid, group);
        }

    }

    private void addDraftNotify(String uid, String to_uid, String group, String info) {
        for (int i = 0; i < mCacheNotifys.size(); i++) {
            mCacheNotifys.get(i).addDraftNotify(uid, to_uid, group, info);
        }
    }


}
