/*
 * Lets the user pick friends from one friend group and hands the choice back to the caller. Intent
 * extras set the mode: select_id "G" starts with every member checked, "NoSelect" starts with
 * none, and any other value reuses a list already stored in SelectUser's maps. When no members are
 * at hand, initAllFriend loads them, from the server if the local table is empty, and the handler
 * rebuilds the list. When a result is due on leaving, the current beans go into SelectUser and
 * result code 100 carries selectMap: 0 for none, 1 for all, 2 for some.
 */
package com.zalralix.ckg.ui.community.circle;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.AllMemberBean;
import com.quadevo.common.bean.friend.FriendGroupBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.ui.community.adapter.SelectMyFriendAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;

/**
 * 从好友分组中选择好友的界面
 */
public class MyFriendListActivity extends BaseActivity {
    /**
     * Replaced whenever the handler loads a list object it does not already show; its list is what
     * gets handed to SelectUser on exit.
     */
    SelectMyFriendAdapter adapter;
    private ListView lv_list;
    private List<UserBean> list;
    //文字title
    String title_name;
    private LinearLayout ll_loadfail;
    private Dialog dialog_loading;
    public SecondTitleBarViewTv rl_titlebar;
    private int mTemp_count;
    /**
     * Count of checked beans in list; on exit it is compared with 0 and list.size() to choose
     * selectMap.
     */
    public int select_count = 0;
    private String type;
    private String select_id;
    /**
     * Used as the index into groupArray of the group being edited; it is -1 when the extra is
     * missing, so any path that reads the group needs it passed.
     */
    private int position;//父布局position
    private PreferenceUtils preferences;
    private ArrayList<FriendGroupBean> groupArray;
    private SQLiteDBService sqLiteDBService;
    private RxManager mRxManager = new RxManager();
    /**
     * Built with the looper of the thread that creates the activity, which is the UI thread, so
     * list and views are touched there whatever thread posts. Every message first closes the
     * loading dialog. what 0 reloads the list, 1 shows a timeout toast, 2 shows the "msg" entry of
     * obj, which must then be a HashMap.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (dialog_loading != null) {
                dialog_loading.cancel();
            }
            switch (msg.what) {
                case 0:
                    // Rereads the group from the database instead of using msg.obj, so the same
                    // case serves both the freshly downloaded path and the path where the local
                    // table was already filled.
                    list = sqLiteDBService.getUserBeanListByGroupId(groupArray.get(position).id);
                    if ("G".equals(select_id)) {
                        for (UserBean bean : list) {
                            bean.setSelected(true);
                        }
                        select_count = list.size();
                    } else if ("NoSelect".equals(select_id)) {
                        select_count = 0;
                    } else {
                        // Adds to select_count without resetting it; initLoad reaches this path
                        // only when its list was empty, so the count starts at 0.
                        for (UserBean bean : list) {
                            if (bean.isSelected()) {
                                select_count++;
                            }
                        }
                    }
                    // Compares by reference: a newly read list object gets a new adapter, while
                    // the same object only gets a refresh.
                    if (adapter == null || adapter.list != list) {
                        adapter = new SelectMyFriendAdapter(MyFriendListActivity.this, list);
                        lv_list.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    rl_titlebar.setTvRightName("已选(" + select_count + ")");
                    break;
                case 1:
                    ToastUtils.showTextToast(getApplicationContext(),
                            MyApplication.getInstance().getResources().getString(R.string.net_timeout_reminder),
                            true, 60);
                    break;
                case 2:
                    String msg1 = (String) ((HashMap) msg.obj).get("msg");
                    ToastUtils.showTextToast(getApplicationContext(), msg1, true,
                            60);
                    break;
            }

        }
    };


    @Override
    public void initView() {
        lv_list = (ListView) findViewById(R.id.listView);
        ll_loadfail = (LinearLayout) findViewById(R.id.ll_loadfail);
        ll_loadfail.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_home_send_select);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        sqLiteDBService = SQLiteDBService.getInstance();
        preferences = PreferenceUtils.getInstance(this, "LoginPref_v3");
        // Unchecked cast: the caller must put an ArrayList of FriendGroupBean, or reading the
        // extra fails with a ClassCastException.
        groupArray = (ArrayList<FriendGroupBean>) intent.getSerializableExtra("groupArray");
        select_id = intent.getStringExtra("select_id");
        position = intent.getIntExtra("position", -1);
        type = intent.getStringExtra("type");
        title_name = getIntent().getStringExtra("title_name");


    }

    @Override
    public void initLoad() {
        super.initLoad();
        if ("G".equals(select_id)) {
            if (groupArray != null) {
                // Every member starts checked in this mode, so select_count equals the list size.
                list = sqLiteDBService.getUserBeanListByGroupId(groupArray.get(position).id);
                if (list != null && list.size() > 0) {
                    for (UserBean bean : list) {
                        bean.setSelected(true);
                    }
                    select_count = list.size();
                } else {
                    // Nothing is stored locally for the group: a fresh dialog is made and
                    // initAllFriend fills the list later through the handler.
                    dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.loading, true);
                    initAllFriend();
                }
            }

        } else if ("NoSelect".equals(select_id)) {
            if (groupArray != null) {
                list = sqLiteDBService.getUserBeanListByGroupId(groupArray.get(position).id);
                select_count = 0;
            }
        } else {
            // childArray is the key into SelectUser's maps; the list found there holds the same
            // bean objects, so checking a bean on this screen changes the stored list too.
            String childArray = getIntent().getStringExtra("childArray");
            //取出所有数据源
            if (childArray != null) {
                if ("not_look".equals(type)) {
                    list = SelectUser.getInstance().notLookMap.get(childArray);
                } else {
                    list = SelectUser.getInstance().partFriendMap.get(childArray);
                }
            }


            if (list != null && list.size() > 0) {
                for (UserBean bean : list) {
                    if (bean.isSelected()) {
                        select_count++;
                    }
                }
            } else {
                dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.loading, true);
                initAllFriend();
            }

        }
        mTemp_count = select_count;
        // list may still be empty or null here; the handler swaps in a new adapter once data
        // arrives.
        if (adapter == null) {
            adapter = new SelectMyFriendAdapter(this, list);
            lv_list.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        rl_titlebar.setTvRightName("已选(" + select_count + ")");
    }

    @Override
    public void initTitleView() {
        // Also creates the loading dialog that the handler closes. title_name replaces the default
        // title only if initData has set it before this runs.
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("我的好朋友");
        rl_titlebar.setTvRightName("已选(" + select_count + ")");
        rl_titlebar.setTvLeftOnclickListener(this);
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.loading, true);
        if (!TextUtils.isEmpty(title_name)) {
            rl_titlebar.setTitleText(title_name);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the subscriptions gathered in mRxManager, including the member request from
        // initAllFriend, before the activity is torn down.
        if (mRxManager != null) {
            mRxManager.clear();
        }
        super.onDestroy();
    }

    /**
     * Goes to the server only when the local friend table for this uid is empty. Otherwise the
     * handler at once reads the group from that table and closes the dialog.
     */
    private void initAllFriend() {
        dialog_loading.show();
        // The check covers the whole friend table for the logged-in uid, not just this group.
        List<UserBean> data = sqLiteDBService.getMyFriendsUserBeanList(MyApplication.getInstance().getPerferceMap().get("uid"));
        if (data == null || data.size() == 0) {
            // The subscription is added to mRxManager so onDestroy can clear it.
            mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getAllMember(NetJsonParameterUtils.getParameterMapToUid(getApplicationContext()))
                    .compose(RxSchedulerHelper.io_run())
                    .subscribe(new Subscriber<BaseBean<AllMemberBean>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("getAllFriend", "onError: ", e);
                            // Message 1 closes the dialog and shows the timeout toast.
                            handler.sendEmptyMessage(1);
                        }

                        @Override
                        public void onNext(BaseBean<AllMemberBean> arg) {
                            Mylog.i("Ok---onNext" + android.os.Process.myTid());

                            List<UserBean> data = arg.data.userList;
                            // Only a non-empty list is stored and signalled. An empty list sends
                            // no message.
                            if (data != null && data.size() > 0) {
                                System.currentTimeMillis();
                                SQLiteDBService.getInstance().insertList(data);

                                // Two flags are set: one keyed by the database name, one by the
                                // database name plus uid, both built by plain string
                                // concatenation.
                                preferences.put("is_load_all_friend" + HttpUrls.DB_NAME, true);
                                preferences.put("is_load_all_friend" + HttpUrls.DB_NAME + MyApplication.getInstance().getPerferceMap().get("uid"), true);
                                Mylog.i("Ok---Friend-时间---" + System.currentTimeMillis());
                                Message message = handler.obtainMessage();
                                // obj is set, yet case 0 ignores it and reads the group from the
                                // database that insertList has just filled.
                                message.obj = data;
                                message.what = 0;
                                handler.sendMessage(message);
                            }
                        }

                    }));
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void click(View arg0) {
        Intent intent;
        // Only the left title button is handled. Example in G mode with a group of 5: unchecking
        // two leaves select_count 3, which differs from 5, so selectMap 2 is returned; unchecking
        // all five gives 0; leaving all five checked sets no result.
        switch (arg0.getId()) {
            case R.id.iv_left:
                if ("G".equals(select_id)) {
                    if (select_count != list.size()) {
                        intent = new Intent();
                        // Casts adapter.list, so the adapter must hold an ArrayList; these bean
                        // objects are what the caller reads back with getChildArrays.
                        SelectUser.getInstance().putChildArrays((ArrayList<UserBean>) adapter.list);
                        if (select_count == 0) {
                            intent.putExtra("selectMap", 0);
                        } else {
                            intent.putExtra("selectMap", 2);
                        }
                        intent.putExtra("type", type);
                        setResult(100, intent);

                    }
                } else if ("NoSelect".equals(select_id)) {
                    // Starting with none checked, a result is due only if something was checked:
                    // all members give 1, some give 2.
                    if (select_count != 0) {
                        intent = new Intent();
                        SelectUser.getInstance().putChildArrays((ArrayList<UserBean>) adapter.list);
                        if (select_count == list.size()) {
                            intent.putExtra("selectMap", 1);
                        } else {
                            intent.putExtra("selectMap", 2);
                        }
                        intent.putExtra("type", type);
                        setResult(100, intent);

                    }
                } else if (list != null) {
                    // In the other mode a result is returned once the list has loaded.
                    intent = new Intent();
                    SelectUser.getInstance().putChildArrays((ArrayList<UserBean>) adapter.list);
                    // Size is tested before zero, so an empty list with a count of 0 reports 1
                    // (all), not 0.
                    if (select_count == list.size()) {
                        intent.putExtra("selectMap", 1);
                    } else if (select_count == 0) {
                        intent.putExtra("selectMap", 0);
                    } else {
                        intent.putExtra("selectMap", 2);
                    }
                    intent.putExtra("type", type);
                    setResult(100, intent);

                }
                // Closes the screen whether or not a result was set.
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back go straight to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back repeats the exit logic of the left title button and sets the result before the
        // default back handling runs, so the two paths must be changed together.
        Intent intent;
        if ("G".equals(select_id)) {
            if (select_count != list.size()) {
                intent = new Intent();
                SelectUser.getInstance().putChildArrays((ArrayList<UserBean>) adapter.list);
                if (select_count == 0) {
                    intent.putExtra("selectMap", 0);
                } else {
                    intent.putExtra("selectMap", 2);
                }
                intent.putExtra("type", type);
                setResult(100, intent);

            }
        } else if ("NoSelect".equals(select_id)) {
            if (select_count != 0) {
                intent = new Intent();
                SelectUser.getInstance().putChildArrays((ArrayList<UserBean>) adapter.list);
                if (select_count == list.size()) {
                    intent.putExtra("selectMap", 1);
                } else {
                    intent.putExtra("selectMap", 2);
                }
                intent.putExtra("type", type);
                setResult(100, intent);

            }
        } else if (list != null) {
            intent = new Intent();
            SelectUser.getInstance().putChildArrays((ArrayList<UserBean>) adapter.list);
            if (select_count == list.size()) {
                intent.putExtra("selectMap", 1);
            } else if (select_count == 0) {
                intent.putExtra("selectMap", 0);
            } else {
                intent.putExtra("selectMap", 2);
            }
            intent.putExtra("type", type);
            setResult(100, intent);

        }
        return super.onKeyDown(keyCode, event);
    }
}
