/*
 * Fragment host activity that, on a fresh start, shows a default fragment supplied by the subclass
 * in the container given by getFragContainerId. CommonVar.onAppStart runs on every creation,
 * restored or not. switchToFrag and the tagged swithToFrag add the fragment without a back stack
 * entry. The two-argument swithToFrag replaces the container's content and records the change on
 * the back stack. Back presses play slide animations after the superclass has handled them.
 */
package com.quadevo.base.common;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

public abstract class BaseCommonFragmentActivity extends BaseFragmentActivity implements IFragmentSwitcher{
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  
	  // With saved state, the fragment manager restores earlier fragments itself, so adding the
	  // default again would stack a duplicate.
	  if(savedInstanceState == null){
	   if(getDefaultFragmentTag() != null){
	    // A non-null tag leads to a tagged add, so the default fragment can later be found by that
	    // tag.
	    swithToFrag(getDefaultFragment(), 0 ,getDefaultFragmentTag());
	   }else {
	    switchToFrag(getDefaultFragment());
	   }
	  }
	  CommonVar.getInstance().onAppStart();
	 }

	 @Override
	 public void switchToFrag(BaseFragment frag) {
	  if(frag != null){
	   FragmentManager supportFragmentManager = getSupportFragmentManager();
	   FragmentTransaction transaction = supportFragmentManager
	     .beginTransaction();
	   transaction.add(getFragContainerId(), frag);
	   transaction.commit();
	  }
	 }
	 
	 
	 @Override
	 public void swithToFrag(BaseFragment frag, int direction) {
		  if(frag != null){
		   FragmentManager supportFragmentManager = getSupportFragmentManager();
		   FragmentTransaction transaction = supportFragmentManager
		     .beginTransaction();
		  // A fragment not yet added is committed allowing state loss, so a call after state is
		  // saved does not throw but may be dropped. An already added fragment uses commit, which
		  // throws in that situation.
		  if(!frag.isAdded()) {
			  transaction.replace(getFragContainerId(), frag);
			  transaction.addToBackStack(null);
			  transaction.commitAllowingStateLoss();
		  }else {
			  transaction.replace(getFragContainerId(), frag);
			  transaction.addToBackStack(null);
			  transaction.commit();  
		  }    
		 
		  }
	 }
	 @Override
	 public void swithToFrag(BaseFragment frag, int direction, String tag) {
	  if (frag != null){
	   FragmentManager supportFragmentManager = getSupportFragmentManager();
	   FragmentTransaction transaction = supportFragmentManager
	     .beginTransaction();
	   transaction.add(getFragContainerId(), frag, tag);
	   transaction.commit();
	  }
	 }
	 
	 @Override
	 public void onBackPressed() {
		 super.onBackPressed();
		 // The slide animation is set after super, so it applies to the finish or pop that the
		 // superclass just triggered.
		 overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	 }

	 /**
	  * Subclasses supply the first fragment, its optional tag (null means untagged) and the
	  * container view id.
	  */
	 protected abstract BaseFragment getDefaultFragment();
	 
	 public abstract String getDefaultFragmentTag();
	 
	 public abstract int getFragContainerId();
}
