/*
 * Process-wide holder of the members picked as directors, shared by the settings screen and both
 * adapters. selectOrgs keeps selected beans in selection order and is matched by NormalMemberBean
 * equality, while choices maps userId to a selected flag for lookups by id. State lives until
 * clear is called, so whoever starts a selection must clear it when done.
 */
package com.zalralix.ckg.ui.organization.newmember;

import com.quadevo.common.bean.organization.NormalMemberBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectorManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private volatile static SelectorManager mInstance;

    private List<NormalMemberBean> selectOrgs;
    /**
     * Entries set to false stay in the map, so contains(String) checks the stored value, not just
     * the key.
     */
    private HashMap<String, Boolean> choices = new HashMap<String, Boolean>();


    private SelectorManager() {
        selectOrgs = new ArrayList<>();
    }

    public static SelectorManager getInstance() {
        if (mInstance == null) {
            synchronized (SelectorManager.class) {
                if (mInstance == null) {
                    mInstance = new SelectorManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Toggles membership: a bean not found is appended and marked true, a found one is removed and
     * marked false; returns true when the member ends up selected.
     */
    public boolean addOrRemove(NormalMemberBean org) {
        if (selectOrgs == null) {
            selectOrgs = new ArrayList<>();
            selectOrgs.add(org);
            choices.put(org.userId, true);
            return true;
        }
        if (!selectOrgs.remove(org)) {
            selectOrgs.add(org);
            choices.put(org.userId, true);
            return true;
        }
        choices.put(org.userId, false);
        return false;
    }

    /**
     * Removes beans equal to those in list, then appends all of list, so an already selected bean
     * moves to the end instead of appearing twice; choices is then rebuilt from the result.
     */
    public void addAllAndCheck(List<NormalMemberBean> list) {
        if (list == null) return;
        if (selectOrgs == null) {
            selectOrgs = list;
        } else {
            for (int i = 0; i < list.size(); i++) {
                selectOrgs.remove(list.get(i));
            }
            selectOrgs.addAll(list);
            if (choices == null) {
                choices = new HashMap<String, Boolean>();
            } else {
                choices.clear();
            }
            for (int i = 0, l = selectOrgs.size(); i < l; i++) {
                choices.put(selectOrgs.get(i).userId, true);
            }
        }
    }

    public void removeOrgBean(NormalMemberBean org) {
        if (selectOrgs != null) {
            selectOrgs.remove(org);
            choices.put(org.userId, false);
        } else {
            selectOrgs = new ArrayList<>();
        }
    }

    /**
     * Unknown ids and ids marked false both return false.
     */
    public boolean contains(String circleId) {
        if (choices == null) {
            return false;
        } else {
            Boolean b = choices.get(circleId);
            if (b == null) {
                return false;
            } else {
                return b;
            }
        }
    }

    public boolean contains(NormalMemberBean org) {
        if (selectOrgs == null) {
            selectOrgs = new ArrayList<>();
            return false;
        } else {
            return selectOrgs.contains(org);
        }
    }

    public List<NormalMemberBean> getSelectOrgs() {
        return selectOrgs;
    }

    public void clear() {
        if (selectOrgs != null) selectOrgs.clear();
        if (choices != null) choices.clear();
    }

    /**
     * Removes each bean of list, then rebuilds choices so only the members still selected map to
     * true.
     */
    public void removeToList(List<NormalMemberBean> list) {
        if (list == null) {
            return;
        }
        if (selectOrgs != null) {
            for (int i = 0; i < list.size(); i++) {
                selectOrgs.remove(list.get(i));
            }
            if (choices == null) {
                choices = new HashMap<String, Boolean>();
            } else {
                choices.clear();
            }
            for (int i = 0, l = selectOrgs.size(); i < l; i++) {
                choices.put(selectOrgs.get(i).userId, true);
            }
        }
    }
}
