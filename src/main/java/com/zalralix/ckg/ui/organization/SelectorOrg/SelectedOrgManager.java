/*
 * Keeps one shared list of selected organization beans behind a lazily built singleton. The
 * singleton is created once, under a lock on the class, with the volatile field checked again
 * inside the lock. addOrRemove toggles a bean in the list, contains and getSelectOrgs read that
 * same list, and clear empties it in place without dropping it. Matching depends on
 * OrgSelectBean's equals, through the list's contains and remove.
 */
package com.zalralix.ckg.ui.organization.SelectorOrg;

import com.quadevo.common.bean.OrgSelectBean;

import java.util.ArrayList;
import java.util.List;

public class SelectedOrgManager {
    private static volatile SelectedOrgManager mInstance;
    private List<OrgSelectBean> selectOrgs=new ArrayList<>();

    public static SelectedOrgManager getInstance(){
        if(mInstance==null){
            synchronized(SelectedOrgManager.class){
                if(mInstance==null){
                    mInstance=new SelectedOrgManager();
                }
            }
        }
        return mInstance;
    }

    private SelectedOrgManager(){

    }

    /**
     * Returns true when the bean ends up selected and false when an equal entry was removed, so
     * two calls with the same bean leave the list as it was.
     */
    public boolean addOrRemove(OrgSelectBean orgSelectBean){
        if(selectOrgs==null){
            selectOrgs=new ArrayList<>();
            selectOrgs.add(orgSelectBean);
            return true;
        }else{
            if(contains(orgSelectBean)){
                selectOrgs.remove(orgSelectBean);
                return false;
            }else{
                selectOrgs.add(orgSelectBean);
                return true;
            }
        }
    }

    public boolean contains(OrgSelectBean orgSelectBean){
        if(selectOrgs==null){
            selectOrgs=new ArrayList<>();
            return false;
        }else {
            return selectOrgs.contains(orgSelectBean);
        }
    }

    public List<OrgSelectBean> getSelectOrgs(){
        return selectOrgs;
    }

    public void clear(){
        if(selectOrgs!=null){
            selectOrgs.clear();
        }
    }
}
