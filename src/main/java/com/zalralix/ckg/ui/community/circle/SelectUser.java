/*
 * Keeps friend-selection state in one lazily created instance that screens reach through
 * getInstance. MyFriendListActivity reads its starting list from partFriendMap or notLookMap and
 * stores the edited beans with putChildArrays. The stored lists are the callers' own objects, so
 * the clear methods empty those lists in place rather than dropping the references.
 */
package com.zalralix.ckg.ui.community.circle;

import com.quadevo.common.bean.friend.FriendGroupBean;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.xmpp.xmpp.bean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**仅仅用做保存用户数据
 */
public class SelectUser {
    private static SelectUser instance;
    /**
     * Keyed by the childArray string the friend screen gets from its intent; the value lists are
     * handed out as they are, not copied.
     */
    public Map<String, ArrayList<UserBean>> partFriendMap = new HashMap<>();//部分可见
    public Map<String, ArrayList<UserBean>> notLookMap = new HashMap<>();//不给谁看
    //分组
    private List<FriendGroupBean> mGroupBeen;
    private List<BaseSelectBean> list_organizations;
    private List<BaseSelectBean> list_notOrgizage;
    private ArrayList<UserBean> childArrays;


    private SelectUser() {
    }


    /**
     * Creates the instance on first call and checks again inside the class lock, so two threads
     * racing here still end up with one instance.
     */
    public static SelectUser getInstance() {
        if (instance == null) {
            synchronized (SelectUser.class) {
                if (instance == null) {
                    instance = new SelectUser();
                }
            }
        }
        return instance;
    }

    /**
     * A null list is ignored and the previous one kept; the two organization setters behave the
     * same way.
     */
    public void putGroupBeen(List<FriendGroupBean> mGroupBeen) {
        if (mGroupBeen == null)
            return;
        this.mGroupBeen = mGroupBeen;
    }

    public void putOrganization(List<BaseSelectBean> list_organizations) {
        if (list_organizations == null)
            return;
        this.list_organizations = list_organizations;
    }

    public void putNotOrganization(List<BaseSelectBean> list_organizations) {
        if (list_organizations == null)
            return;
        this.list_notOrgizage = list_organizations;
    }

    /**
     * Unlike the other setters, this one stores null, which drops the reference.
     */
    public void putChildArrays(ArrayList<UserBean> childArrays) {
        this.childArrays = childArrays;
    }

    public List<BaseSelectBean> getList_organizations() {
        return list_organizations;
    }

    public List<BaseSelectBean> getList_notOrgizage() {
        return list_notOrgizage;
    }

    public List<FriendGroupBean> getGroupBeens() {
        return mGroupBeen;
    }

    public ArrayList<UserBean> getChildArrays() {
        return childArrays;
    }

    /**
     * Leaves the two maps untouched; clearMap empties those.
     */
    public void clearAll() {
        clearGroup();
        clearOrganizatin();
        clearChildArrays();
    }

    public void clearGroup() {
        if (mGroupBeen != null) {
            mGroupBeen.clear();
        }
    }

    public void clearOrganizatin() {
        if (list_organizations != null) {
            list_organizations.clear();
        }
        if (list_notOrgizage != null) {
            list_notOrgizage.clear();
        }
    }

    /**
     * Empties the list object itself, which is the adapter list when MyFriendListActivity stored
     * it last.
     */
    public void clearChildArrays() {
        if (childArrays != null) {
            childArrays.clear();
        }
    }

    public void clearMap() {
        partFriendMap.clear();
        notLookMap.clear();

    }
}
