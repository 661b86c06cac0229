/*
 * Holds one process-wide list of UserBean picks behind a lazily created singleton, with every read
 * and change locked on the class object. The list is created on first use. getcheckedList hands
 * out the live list itself, so callers see later changes. ActSignedMessage empties it on either
 * back path.
 */
package com.zalralix.ckg.ui.message.signed;

import com.quadevo.xmpp.xmpp.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

public class SignedCheckedList {
	private static SignedCheckedList checkedList;
    private ArrayList<UserBean> userBeans;
    private SignedCheckedList(){
    	
    }
    public static SignedCheckedList getInstance(){
		 synchronized (SignedCheckedList.class) {
			 if(checkedList==null){
				 checkedList=new SignedCheckedList();
			 }
			 return checkedList;
		 }
    }
    public ArrayList<UserBean> getcheckedList(){
    	synchronized (SignedCheckedList.class) {
    		if(userBeans==null){
    			userBeans=new ArrayList<UserBean>();
    		}
    		return userBeans;
    	}
    }
    public void addCheckedList(UserBean userBean){
    	synchronized (SignedCheckedList.class) {
    		if(userBeans==null){
    			userBeans=new ArrayList<UserBean>();
    		}
    		userBeans.add(userBean);
    	}
    }

    /**
     * Replaces the contents: the list is cleared, then refilled from the argument.
     */
    public void addAllCheckedList(List<UserBean> userBeans){
		synchronized (SignedCheckedList.class) {
			if(this.userBeans==null){
				this.userBeans=new ArrayList<UserBean>();
			}
			this.userBeans.clear();
			this.userBeans.addAll(userBeans);
		}
	}
    public void removeCheckedList(UserBean userBean){
    	synchronized (SignedCheckedList.class) {
    		if(userBeans==null){
    			userBeans=new ArrayList<UserBean>();
    		}
    		userBeans.remove(userBean);
    	}
    }

	public void removeAllCheckedList(){
		synchronized (SignedCheckedList.class) {
			if(userBeans!=null){
				userBeans.clear();
			}
		}
	}
}
