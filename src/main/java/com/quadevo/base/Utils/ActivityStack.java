/*
 * Process-wide singleton that keeps two separate lists of open Activities: a general one and one
 * for chat screens. Activities add themselves to a list and remove themselves when they close on
 * their own. finishAllStack and finishChatActivity finish each entry in their list that is not
 * already finishing and then empty that list. The lists hold strong references, so an entry that
 * is never removed stays referenced until the next finish call for its list.
 */
package com.quadevo.base.Utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录一组流程中打开的页面，流程结束时一起关闭；聊天页单独记录
 */
public class ActivityStack {

    private static ActivityStack instance;

    private final List<Activity> activityList = new ArrayList<>();
    private final List<Activity> chatActivityList = new ArrayList<>();

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 页面自己关闭时移出
     */
    public void removeAssionAct(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 关闭记录的所有页面
     */
    public void finishAllStack() {
        // Finishing does not remove entries inside the loop; the list is cleared only after every
        // entry has been asked to finish.
        for (Activity activity : activityList) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }

    public void addChatActivity(Activity activity) {
        chatActivityList.add(activity);
    }

    /**
     * 聊天页自己关闭时移出
     */
    public void removeChatActivity(Activity activity) {
        chatActivityList.remove(activity);
    }

    /**
     * 关闭已打开的聊天页
     */
    public void finishChatActivity() {
        for (Activity activity : chatActivityList) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        chatActivityList.clear();
    }
}
