/*
 * Holds one shared selection state for a picker: a list of selected beans, forwarded messages,
 * member id strings, a single/multi flag and a static maximum count. Callers reach it through
 * getInstance, so whatever one screen selects stays visible to others until cleared. addOrRemove
 * toggles a bean and, in single mode, drops the previous choice. clear empties all three lists and
 * restores maxCount to 9 when the selection list is non-null, and always restores multi mode;
 * clearList keeps forwarded messages and maxCount.
 */
package com.zalralix.ckg.ui.selector.base.watcher;

import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.xmpp.xmpp.bean.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 选人的单例类 这里管理一级目录选中用户的集合
 */

public class BaseSelectedManager {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile BaseSelectedManager mInstance;

    public static final int SELECT_DEFAULT = -1;
    /**
     * 转发类型的场景
     */
    public static final int ADD_GROUP = 1;  //创建群
    public static final int FORWARD_HOME_MSG = 2; //转发首页消息
    public static final int FORWARD_ACTIVITY_MSG = 3; //转发活动消息
    public static final int CREATE_ORG_GROUP = 4; //根据未生成群创建群转发
    public static final int ADD_ORG_GROUP_MEMBER = 5; //根据已生成群创建群转发
    public static final int CALL_MEETING = 8; //视频会议
    public static final int GROUP_SIGN_MSG = 33; //群签消息分享
    public static final int LIVE_SHARE = 34; //直播分享
    public static final int HOME_AT = 9;//首页消息@提醒
    public static final int MESSAGE_AT = 20;//消息@提醒
    public static final int LOCATION_FILE = 11;//定位
    public static final int COULD_FILE = 12;//云盘
    public static final int FROWARD_ALL_MESSAGE = 23;//转发消息
    public static final int FORWARD_SIGNED_MESSAGE = 24;//转发签收通告
    public static final int PERSONAL_WORKBENCH = 25;//个人工作台
    public static final int SHARED_FILE = 26; //共享文件
    public static final int GROUP_FILE = 27;//群文件
    public static final int CHAT_FILE = 28;//聊天文件发送
    public static final int VIDEO_CALL = 29;//视频时，更多界面选择人
    public static final int VIDEO_CALL_ADD = 30;//添加视频会议人员
    public static final int MEETING_SHARE = 31;//邀请加入会议
    public static final int MASS_MANAGER = 32;//群发消息

    public static final int FORWARD_USER = 13; //转发人
    public static final int FORWARD_GROUP_USER = 14; //转发群
    public static final int ORGANIZATION_SELECT_USER = 16; //通讯录选人
    public static final int RECENTLY_FILE = 17;//最近文件


    public static final String IS_CREATE_GROUP = "is_create_group";
    public static final String FROM_TYPE = "form_type";
    public static final String IS_FILE_SHARED = "is_file_shared";
    public static final String IS_FILE_SHARED_TRANSFER = "is_file_shared_transfer";


    /**
     * Mutable static shared by every caller; clearMaxCount puts it back to 9.
     */
    public static int maxCount = 9;
    public static final int maxVideoCount = 16;
    public static final int maxMassCount = 1000;
    private List<String> memberIds = new ArrayList<>();

    private BaseSelectedManager() {
    }

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both passed the first check from building two instances.
     */
    public static BaseSelectedManager getInstance() {
        if (mInstance == null) {
            synchronized (BaseSelectedManager.class) {
                if (mInstance == null) {
                    mInstance = new BaseSelectedManager();
                }
            }
        }
        return mInstance;
    }

    private List<BaseSelectBean> selectNoMembers = new ArrayList<>();
    private List<Message> forward_msgs = new ArrayList<>();   //转发消息的时候 消息的集合

    /**
     * Returns true when the bean ends up selected, false when it was removed, with matching by the
     * bean's equals. Example in single mode: list [A], select B clears A and adds B giving [B] and
     * true; select B again removes it giving [] and false.
     */
    public boolean addOrRemove(BaseSelectBean selectAppMember) {
        // A null list is rebuilt holding only this bean, whatever isMulti is.
        if (selectNoMembers == null) {
            selectNoMembers = new ArrayList<>();
            selectNoMembers.add(selectAppMember);
            return true;
        }
        if (isMulti) {
            if (contains(selectAppMember)) {
                selectNoMembers.remove(selectAppMember);
                return false;
            } else {
                selectNoMembers.add(selectAppMember);
                return true;
            }
        } else {
            if (contains(selectAppMember)) {
                selectNoMembers.remove(selectAppMember);
                return false;
            } else {
                selectNoMembers.clear();  //避免出现多选的情况
                selectNoMembers.add(selectAppMember);
                return true;
            }

        }
    }

    /**
     * Recreates a null list as empty and reports false.
     */
    public boolean contains(BaseSelectBean selectAppMember) {
        if (selectNoMembers == null) {
            selectNoMembers = new ArrayList<>();
            return false;
        }
        return selectNoMembers.contains(selectAppMember);
    }

    /**
     * Returns the live list, so edits by the caller change the shared selection.
     */
    public List<BaseSelectBean> getSelectNoMembers() {
        if (selectNoMembers == null) {
            selectNoMembers = new ArrayList<>();
        }
        return selectNoMembers;
    }

    public List<Message> getForward_msgs() {
        return forward_msgs;
    }

    public void clear() {
        if (null != selectNoMembers) {
            selectNoMembers.clear();
            forward_msgs.clear();
            memberIds.clear();
            clearMaxCount();
        }
        isMulti = true;
    }

    //重置最大分享 条数
    public static void clearMaxCount() {
        maxCount = 9;
    }

    //是否支持单选和多选
    public boolean isMulti = true;

    public List<String> getMemberIds() {
        return memberIds;
    }

    /**
     * Stores the given reference; if it is null, addMemberId silently does nothing.
     */
    public void setMemberIds(List<String> memberIds) {
        this.memberIds = memberIds;
    }

    /**
     * Skips ids already present, so the list holds no duplicates through this path.
     */
    public void addMemberId(String memberId) {
        if (null != memberIds && !memberIds.contains(memberId)) {
            memberIds.add(memberId);

        }
    }

    /**
     * Unlike clear, leaves forwarded messages and maxCount untouched.
     */
    public void clearList() {
        if (null != selectNoMembers) {
            selectNoMembers.clear();
        }
        if (null != memberIds) {
            memberIds.clear();
        }
        isMulti = true;
    }

}
