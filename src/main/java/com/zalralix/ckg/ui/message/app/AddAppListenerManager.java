/*
 * Creates one shared instance lazily under a class lock and holds at most one listener. A later
 * setListener replaces the earlier one, and addAppChange does nothing while no listener is set.
 */
package com.zalralix.ckg.ui.message.app;

/**
 * 添加应用后通知“更多应用”弹窗刷新
 */
public class AddAppListenerManager {

    private static AddAppListenerManager instance;
    private AddAppListener listener;

    public static synchronized AddAppListenerManager getInstance() {
        if (instance == null) {
            instance = new AddAppListenerManager();
        }
        return instance;
    }

    public void setListener(AddAppListener listener) {
        this.listener = listener;
    }

    public void addAppChange() {
        if (listener != null) {
            listener.addAppChange();
        }
    }

    public interface AddAppListener {
        void addAppChange();
    }
}
