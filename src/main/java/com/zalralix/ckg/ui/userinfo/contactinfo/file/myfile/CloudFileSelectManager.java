/*
 * Keeps one shared list of selected files and a set of listeners that are told when a send should
 * happen. getInstance creates the instance on first call. Callers change selections through the
 * returned live list, register listeners, trigger them with notifySendFile, and reset everything
 * with clear.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.file.myfile;

import com.quadevo.common.bean.FileGroupDataBean;
import com.zalralix.ckg.ui.shared.file.ShareFileSelectManager;

import java.util.ArrayList;
import java.util.List;

public class CloudFileSelectManager {
    public interface SendListener {
        void onSendChange();
    }

    private static CloudFileSelectManager instance;
    private ArrayList<FileGroupDataBean> selectList = new ArrayList<>();
    private List<ShareFileSelectManager.SendListener> listeners = new ArrayList<>();

    private CloudFileSelectManager() {
    }

    public static CloudFileSelectManager getInstance() {

        if (instance == null) {

            instance = new CloudFileSelectManager();
        }
        return instance;
    }

    /**
     * Returns the field itself, not a copy, so every caller sees and changes the same selections.
     */
    public ArrayList<FileGroupDataBean> getSelectList() {
        return selectList;
    }

    /**
     * Also drops every listener, so screens must register again to keep getting notifications.
     */
    public void clear() {
        selectList.clear();
        listeners.clear();
    }

    /**
     * Skips a listener that is already registered, so it is notified only once per call.
     */
    public void setSendListener(ShareFileSelectManager.SendListener sendlistener) {
        if (listeners.contains(sendlistener) == false) {
            listeners.add(sendlistener);
        }
    }

    public void removeListener(ShareFileSelectManager.SendListener sendlistener) {
        if (listeners.contains(sendlistener)) {
            listeners.remove(sendlistener);
        }
    }

    /**
     * Listeners run in registration order and must not add or remove listeners inside
     * onSendChange, because the ArrayList iterator would then throw
     * ConcurrentModificationException.
     */
    public void notifySendFile() {
        for (ShareFileSelectManager.SendListener listener : listeners) {
            listener.onSendChange();
        }
    }
}
