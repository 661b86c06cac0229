/*
 * Shows the contact list screen. The activity hosts one ContactsFragment in the fl_linkman
 * container, reusing one the fragment manager has restored if there is one, and registers a
 * receiver for contact and directory change broadcasts. The receiver sends each action to the
 * fragment. Most actions reload the list through refreContactList, while the directory notices and
 * "is_changed_organization" call initOrg. A friend deletion first removes that user's row from the
 * local database by uid. The receiver is registered in onCreate and unregistered in onDestroy, and
 * every refresh is skipped while the fragment is not added.
 */
package com.zalralix.ckg.ui.linkman;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.quadevo.base.Utils.ActivityStack;
import com.quadevo.base.common.BaseFragmentActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;

/**
 * 联系人列表
 */
public class ActLinkman extends BaseFragmentActivity {

    /**
     * Set once in onCreate and read by the receiver, which checks isAdded before each call so no
     * refresh reaches a detached fragment.
     */
    ContactsFragment linkmanFragment;//联系人
    LinkmanReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_man);
        ActivityStack.getInstance().addActivity(this);
        // After a configuration change or process restore, the fragment manager may already hold a
        // ContactsFragment in fl_linkman. Reusing it avoids stacking a second copy on top. A null
        // result or another fragment type falls back to a new instance.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fl_linkman);
        linkmanFragment = restored instanceof ContactsFragment ? (ContactsFragment) restored : new ContactsFragment();
        // A restored fragment is already added, so this call leaves it in place instead of
        // committing a duplicate add.
        addFragment(getSupportFragmentManager(), linkmanFragment);
        //注册广播
        receiver = new LinkmanReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConstantReceiver.DELETE_FRIEND);
        filter.addAction(ConstantReceiver.PERSON_INFO_SETTING);
        filter.addAction(ConstantReceiver.UPDATE_ICON);
        filter.addAction(ConstantReceiver.BLACK_LIST);
        filter.addAction(ConstantReceiver.UPDATE_REMARK);
        filter.addAction(ConstantReceiver.IS_CHANGE_GROUP);
        filter.addAction(ConstantReceiver.REFRESH_MAIN_VIEW);
        filter.addAction(ConstantReceiver.HOME_FRAGMENT_ATTENTION);
        filter.addAction(ConstantReceiver.HOME_DETAIL_ATTENTION);
        filter.addAction(ConstantReceiver.ASSOCIATE_OR_CHANGE_ACCOUNT);
        filter.addAction(ConstantReceiver.OUT_DIR_NOTICE);
        filter.addAction(ConstantReceiver.OUT_All_DIR_NOTICE);
        filter.addAction(ConstantReceiver.CHANGE_DIR_NOTICE);
        filter.addAction(ConstantReceiver.IMPORT_PHONE_USER);
        // This action is a literal string rather than a ConstantReceiver constant, so senders must
        // broadcast exactly this text.
        filter.addAction("is_changed_organization");
        // Registered at runtime, so these broadcasts are delivered only while this activity
        // exists. The matching unregister is in onDestroy.
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        if (null != receiver)
            unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * 添加fragment,已添加时不重复添加
     */
    private void addFragment(FragmentManager fm, Fragment fragment) {
        // The isAdded guard keeps a second add of the same instance from being committed. commit()
        // schedules the transaction rather than running it at once.
        if (!fragment.isAdded()) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.fl_linkman, fragment);
            transaction.commit();
        }
    }

    class LinkmanReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared without a null check. Intents reaching this receiver come
            // through the filter built in onCreate, and the filter lists the actions handled
            // below.
            if (intent.getAction().equals(ConstantReceiver.UPDATE_REMARK)) {
                if (linkmanFragment != null && linkmanFragment.isAdded())
                    linkmanFragment.refreContactList();
            } else if (intent.getAction().equals(ConstantReceiver.HOME_FRAGMENT_ATTENTION)) {
                if (linkmanFragment != null && linkmanFragment.isAdded())
                    linkmanFragment.refreContactList();
            } else if (intent.getAction().equals(ConstantReceiver.HOME_DETAIL_ATTENTION)) {
                if (linkmanFragment != null && linkmanFragment.isAdded())
                    linkmanFragment.refreContactList();
            } else if (intent.getAction().equals(ConstantReceiver.PERSON_INFO_SETTING)) {
                if (linkmanFragment != null && linkmanFragment.isAdded())
                    linkmanFragment.refreContactList();
            } else if (intent.getAction().equals(ConstantReceiver.BLACK_LIST)) {
                if (linkmanFragment != null && linkmanFragment.isAdded())
                    linkmanFragment.refreContactList();
            } else if (intent.getAction().equals(ConstantReceiver.DELETE_FRIEND)) {
                //根据uid删除本地数据库好友数据
                String uid = intent.getStringExtra("uid");
                // A missing or empty uid skips the database delete, but the list below is still
                // refreshed.
                if (!TextUtil.isEmpty(uid))
                    SQLiteDBService.getInstance().deleteUserBeanByUserUId(uid);
                //更新联系人列表
                if (linkmanFragment != null && linkmanFragment.isAdded())
                    linkmanFragment.refreContactList();
            } else if (intent.getAction().equals(ConstantReceiver.IS_CHANGE_GROUP)) {
                if (linkmanFragment != null && linkmanFragment.isAdded())
                    linkmanFragment.refreContactList();
            } else if (intent.getAction().equals(ConstantReceiver.REFRESH_MAIN_VIEW)) {
                if (linkmanFragment != null && linkmanFragment.isAdded())
                    linkmanFragment.refreContactList();
            } else if (intent.getAction().equals(ConstantReceiver.ASSOCIATE_OR_CHANGE_ACCOUNT)) {
                if (linkmanFragment != null && linkmanFragment.isAdded())
                    linkmanFragment.refreContactList();
            } else if (intent.getAction().equals(ConstantReceiver.OUT_DIR_NOTICE)) {
                // The three directory notices reload organisation data with initOrg rather than
                // the contact list.
                if (linkmanFragment != null && linkmanFragment.isAdded())
                    linkmanFragment.initOrg();
            } else if (intent.getAction().equals(ConstantReceiver.OUT_All_DIR_NOTICE)) {
                if (linkmanFragment != null && linkmanFragment.isAdded())
                    linkmanFragment.initOrg();
            } else if (intent.getAction().equals(ConstantReceiver.CHANGE_DIR_NOTICE)) {
                if (linkmanFragment != null && linkmanFragment.isAdded())
                    linkmanFragment.initOrg();
            }

            // This second chain is separate from the first. Each intent carries one action, and
            // neither action here appears above, so at most one branch in the whole method runs
            // per broadcast.
            if (intent.getAction().equals("is_changed_organization")) {
                if (linkmanFragment != null && linkmanFragment.isAdded())
                    linkmanFragment.initOrg();
            } else if (intent.getAction().equals(ConstantReceiver.IMPORT_PHONE_USER)) {
                if (linkmanFragment != null && linkmanFragment.isAdded())
                    linkmanFragment.refreContactList();
            }
        }
    }
}
