/*
 * Holds one process-wide list of the organisation members and departments the user has picked. The
 * selection adapters read it while drawing rows to decide which check icon to show. Callers toggle
 * entries through addOrRemove and reset the list with clear. Access goes through a lazily created
 * singleton.
 */
package com.zalralix.ckg.ui.work.orgselect;

import com.quadevo.common.bean.select.OrgDepartmentOrUserBean;

import java.util.ArrayList;
import java.util.List;

public class SelectedManagerOrgs {

    private SelectedManagerOrgs() {
    }

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private volatile static SelectedManagerOrgs mInstance;
    // 选中的成员集合
    private List<OrgDepartmentOrUserBean> selectNoMembers = new ArrayList<>();

    public static SelectedManagerOrgs getInstance() {
        if (mInstance == null) {
            synchronized (SelectedManagerOrgs.class) {
                if (mInstance == null) {
                    mInstance = new SelectedManagerOrgs();
                }
            }
        }
        return mInstance;
    }

    /**
     * 添加或取消这个成员,如果含有这个成员则为取消状态,不含则为添加状态
     *
     * @return boolean 是否在选中集合内
     */
    public boolean addOrRemove(OrgDepartmentOrUserBean bean) {
        // Toggles membership and returns the new state: a bean already present, matched by its
        // equals, is removed and false is returned; otherwise the bean is appended and true is
        // returned. A null list is rebuilt holding just this bean.
        if (selectNoMembers == null) {
            selectNoMembers = new ArrayList<>();
            selectNoMembers.add(bean);
            return true;
        } else {
            if (contains(bean)) {
                selectNoMembers.remove(bean);
                return false;
            } else {
                selectNoMembers.add(bean);
                return true;
            }
        }
    }

    /**
     * 判断某个成员是否含在集合里
     *
     * @return boolean
     */
    public boolean contains(OrgDepartmentOrUserBean bean) {
        // A null list is replaced by an empty one, so later adds have somewhere to go.
        if (selectNoMembers == null) {
            selectNoMembers = new ArrayList<>();
            return false;
        }
        return selectNoMembers.contains(bean);
    }

    public List<OrgDepartmentOrUserBean> getSelectNoMembers() {
        // Returns the live list, so any edits the caller makes change the shared selection.
        return selectNoMembers;
    }

    /**
     * 清空集合
     *
     */
    public void clear() {
        // Empties the list in place rather than dropping it, so references already handed out also
        // see it empty.
        if (selectNoMembers != null)
            selectNoMembers.clear();
    }
}
