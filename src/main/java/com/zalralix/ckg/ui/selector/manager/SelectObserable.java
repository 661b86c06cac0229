/*
 * Holds one shared selection state for picking contacts, organization members and groups, and
 * pushes each change to registered SelectObserver listeners. Callers get the shared instance
 * through getInstance, register their screens, then toggle people with notifySelectUser or
 * notifySelectDirAndUser. Each toggle updates several parallel collections (selected users, the
 * choices map, avatar lists, ids) and then calls notifyUI on every observer. organizeSelectBack
 * merges chosen organization entries into the avatar list and calls notifyOBack instead.
 * Selections persist across screens until unregisterAll finishes any observer Activities and wipes
 * the collections.
 */
package com.zalralix.ckg.ui.selector.manager;

import android.app.Activity;

import com.quadevo.common.bean.organization.NormalMemberBean;
import com.quadevo.xmpp.xmpp.bean.Group;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.quadevo.xmpp.xmpp.util.Mylog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectObserable {

    public static final int SELECT_DEFAULT = -1;

    public static final int HOME_A = 9;
    public static final int COULD_FILE = 12;
    /**
     * Single shared instance, created on the first getInstance call and returned on every later
     * one.
     */
    private static SelectObserable observableUpload;
    private ArrayList<SelectObserver> mObservers = new ArrayList<>();
    /**
     * 已选中联系人
     */
    private ArrayList<UserBean> selectUsers = new ArrayList<>();
    /**
     * setNotSelectUsers replaces this reference with the caller's list instead of copying into it,
     * so the caller's later edits show up here.
     */
    private ArrayList<String> notSelectUsers = new ArrayList<>();
    /**
     * 已选择的组织人员
     */
    public ArrayList<NormalMemberBean> selectDir = new ArrayList<>();
    /**
     * 所有选中的人
     */
    private ArrayList<UserBean> avatar_list = new ArrayList<>();
    private List<String> avatar_strs = new ArrayList<>();
    /**
     * 已选中群
     */
    private ArrayList<Group> selectGroups = new ArrayList<>();

    /**
     * false未选,true选择
     */
    public HashMap<String, Boolean> choices = new HashMap<>();
    /**
     * 转发图片视频等消息集合
     */
    private List<Message> forward_msgs = new ArrayList<>();
    public HashMap<String, Boolean> choiceDirUsers = new HashMap<>();
    public HashMap<String, Boolean> choices_dir = new HashMap<>();
    public HashMap<String, Boolean> choices_half_dir = new HashMap<>();
    public List<UserBean> check_group_users = new ArrayList<>();

    private List<String> selectIds = new ArrayList<>();


    private SelectObserable() {
    }


    public static SelectObserable getInstance() {
        SelectObserable observableUpload = SelectObserable.observableUpload;
        if (null == observableUpload) {
            observableUpload = new SelectObserable();
            SelectObserable.observableUpload = observableUpload;
        }
        return SelectObserable.observableUpload;
    }

    /**
     * Null throws, and an observer already in the list is not added again, so it gets one callback
     * per change.
     */
    public void registerObserver(SelectObserver observer) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized (mObservers) {
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }


    public void unregisterObserver(SelectObserver observer) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized (mObservers) {
            int index = mObservers.indexOf(observer);
            if (index == -1) {
                return;
            }
            mObservers.remove(index);
        }
    }

    /**
     * Any observer that is an Activity is finished before the collections are cleared, so this
     * closes the selection screens as well as resetting state; check_group_users is the one
     * collection left untouched.
     */
    public void unregisterAll() {
        synchronized (mObservers) {
            for (int i = 0; i < mObservers.size(); i++) {
                if (mObservers.get(i) != null) {
                    if (mObservers.get(i) instanceof Activity) {
                        Activity act = (Activity) mObservers.get(i);
                        act.finish();
                    }
                }
            }
            mObservers.clear();
            selectDir.clear();
            notSelectUsers.clear();
            selectUsers.clear();
            choices.clear();
            selectGroups.clear();
            selectIds.clear();
            avatar_list.clear();
            avatar_strs.clear();
            choiceDirUsers.clear();
            choices_dir.clear();
            choices_half_dir.clear();
            forward_msgs.clear();
        }

    }


    public List<String> getSelectIds() {
        return selectIds;
    }


    public ArrayList<NormalMemberBean> getSelectDir() {
        return selectDir;
    }


    public ArrayList<String> getNotSelectUsers() {
        return notSelectUsers;
    }

    public ArrayList<UserBean> getSelectUsers() {
        return selectUsers;
    }

    /**
     * Null leaves the selection as it was; otherwise the contents are replaced in place, without
     * updating choices or avatar_list.
     */
    public void setAllSelectUsers(List<UserBean> users) {
        if (users != null) {
            selectUsers.clear();
            selectUsers.addAll(users);
        }
    }


    public ArrayList<UserBean> getAvatar_list() {
        return avatar_list;
    }


    public HashMap<String, Boolean> getChoices() {
        return choices;
    }


    public ArrayList<Group> getSelectGroups() {
        return selectGroups;
    }


    public void setNotSelectUsers(ArrayList<String> users) {
        notSelectUsers = users;
    }


    /**
     * Toggles by userId: a user already selected is removed from selectUsers, avatar_list,
     * avatar_strs and selectIds, choices is set to false, and false is returned; otherwise the
     * user is added to all four, choices is set to true, and true is returned. Calling twice with
     * userId "u1" returns true, then false. Observers get notifyUI either way.
     */
    public synchronized boolean notifySelectUser(UserBean user) {
        for (int i = 0; i < selectUsers.size(); i++) {
            if (user.userId.equals(selectUsers.get(i).userId)) {
                selectUsers.remove(i);
                choices.put(user.userId, false);
                avatar_list.remove(user);
                avatar_strs.remove(user.userId);
                selectIds.remove(user.userId);
                notyfyAllObsever();
                return false;
            }
        }
        selectIds.add(user.userId);
        choices.put(user.userId, true);
        selectUsers.add(user);
        avatar_list.add(user);
        avatar_strs.add(user.userId);
        notyfyAllObsever();
        return true;
    }


    /**
     * @see NormalMemberBean
     */
    public void notifySelectDirAndUser(NormalMemberBean dir) {
        // Member type "4" is an organization unit, as in organizeSelectBack; every other type is
        // toggled as a person.
        if ("4".equals(dir.memberType)) {
            selectDir(dir);
        } else {
            selectUsers(dir);
        }

    }


    private void selectDir(NormalMemberBean dir) {

    }


    /**
     * Toggles a tree member by userId, building a new UserBean from userId and name when adding;
     * selectIds is left unchanged in both branches.
     */
    private void selectUsers(NormalMemberBean dir) {
        for (int i = 0; i < selectUsers.size(); i++) {
            if (dir.userId != null && dir.userId.equals(selectUsers.get(i).userId)) {
                choices.put(selectUsers.get(i).userId, false);
                // The avatar_list entry is removed before selectUsers.remove(i), because that call
                // shifts index i onto the next user.
                avatar_list.remove(selectUsers.get(i));
                selectUsers.remove(i);
                avatar_strs.remove(dir.userId);
                notyfyAllObsever();
                return;
            }
        }
        choices.put(dir.userId, true);
        UserBean user = new UserBean();
        user.userId = dir.userId;
        user.name = dir.name;
        selectUsers.add(user);
        avatar_list.add(user);
        notyfyAllObsever();
    }


    /**
     * Rebuilds avatar_list from selectUsers, then appends each selectDir entry. A type "4" unit
     * becomes a UserBean whose id is "O" plus dirId, so dirId 12 gives "O12". A person uses
     * userName, falling back to name, and also joins selectUsers and choices, unless avatar_list
     * already holds a UserBean equal by UserBean.equals.
     */
    public void organizeSelectBack() {
        avatar_list.clear();
        avatar_list.addAll(selectUsers);
        for (NormalMemberBean dir : selectDir) {
            UserBean user = new UserBean();
            if (dir.memberType.equals("4")) {  //企业
                Mylog.i("打印下进来的企业名字");
                user.name = dir.name;
                user.userId = "O" + dir.dirId;
                avatar_list.add(user);
            } else {
                user.name = dir.userName == null ? dir.name : dir.userName;
                user.userId = dir.userId;
                if (avatar_list.contains(user)) {
                    continue;
                }
                avatar_list.add(user);
                selectUsers.add(user);
                choices.put(user.userId, true);
            }
        }
        notyfyAllObseverOBack();

    }


    private void notyfyAllObsever() {
        for (SelectObserver observer : mObservers) {
            observer.notifyUI();
        }
    }


    private void notyfyAllObseverOBack() {
        for (SelectObserver observer : mObservers) {
            observer.notifyOBack();
        }
    }


    public List<Message> getForward_msgs() {
        return forward_msgs;
    }


    public List<UserBean> getCheck_group_users() {
        return check_group_users;
    }

    public void clearChackGroupUsers() {
        check_group_users.clear();
    }


}
