/*
 * Shows the members of one organisation, taken from the server, in an alphabetic grouped list with
 * a letter side bar and a text filter, and opens a member's profile on tap. initData reads the org
 * id, org name, group id and any online-status list from the Intent. initLoad fetches the members
 * and builds the grouped adapter. initListener wires the filter and the clicks. The activity
 * registers for XMPP callbacks so that GROUP_ONLINE messages refresh online status in both
 * adapters, and when no status list was passed in it asks for one once the members have loaded.
 */
package com.zalralix.ckg.ui.grouprelated;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.UserOnlineBean;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.base.BaseXmppActivity;
import com.quadevo.common.bean.group.GroupMemberUserBean;
import com.quadevo.common.bean.group.GroupOrgMemberBean;
import com.quadevo.common.xmpp.XmppNotifyManager;
import com.quadevo.common.xmpp.XmppSmackManager;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.packect.MessageType;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.grouprelated.adapter.GroupPermissionListAdapter;
import com.zalralix.ckg.ui.grouprelated.adapter.GroupPermissionSearchAdapter;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.imlibrary.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pinyin.AssortView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class ActGroupOrgList extends BaseXmppActivity {
    private RxManager mRxManager;

    private SecondTitleBarViewTv rl_titlebar;
    private String orgId;
    private String name;
    //管理列表（分组）
    private ExpandableListView eListView;
    private AssortView assortView;
    //搜索列表
    private ListView listView;
    //搜索输入框
    private ClearEditText ed_search;
    //搜索关键字
    private String strKeyWord;
    /**
     * Full member list returned by queryOrgInfo; it stays null until the request succeeds, and
     * both the grouped adapter and the text filter read from it.
     */
    private List<GroupMemberUserBean> ubList;
    //搜索列表
    private List<GroupMemberUserBean> listccs;
    private RelativeLayout rl_no_data;

    private GroupPermissionListAdapter gplAdapter;
    private GroupPermissionSearchAdapter gpsAdapter;
    private Dialog load_dialog;
    private String gid;

    /**
     * Online-status list, either from the Intent or from the latest GROUP_ONLINE message; null
     * means none is known yet.
     */
    ArrayList<UserOnlineBean> userOnlines = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_permission);
        // Registering here and unregistering in onDestroy keeps userOnline receiving messages for
        // the activity's whole life.
        XmppNotifyManager.getInstance().registerListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        mRxManager = new RxManager();
        Intent intent = getIntent();
        this.orgId = intent.getStringExtra("orgId");
        this.name = intent.getStringExtra("orgName");
        // Strips the "(组织)" marker from the title, so "Sales(组织)" is shown as "Sales".
        if (!TextUtil.isEmpty(this.name) && this.name.contains("(组织)")) {
            this.name = this.name.replace("(组织)", "");
        }
        this.gid = intent.getStringExtra("gid");
        userOnlines = (ArrayList<UserOnlineBean>) intent.getSerializableExtra("userOnlines");
    }

    @Override
    public void initTitleView() {
        super.initTitleView();
        this.rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        this.rl_titlebar.setTitleText(this.name);
        this.rl_titlebar.setTvLeftOnclickListener(this);
    }

    @Override
    public void initView() {
        super.initView();
        this.load_dialog = DialogUtil.getCenterProgressDialog(this, R.string.loading, true);
        rl_no_data = findViewById(R.id.rl_no_data);
        eListView = findViewById(R.id.elist);
        assortView = findViewById(R.id.assort);
        TextView tv_show = findViewById(R.id.tv_sideBar_str);
        assortView.setTextView(tv_show);//设置首字母展示
        ed_search = findViewById(R.id.ed_search);
        this.listccs = new ArrayList<>();
        listView = findViewById(R.id.listView);
        // Built here with an empty list so the filter always has an adapter; it reads userOnlines,
        // so initData must have run before this.
        gpsAdapter = new GroupPermissionSearchAdapter(this, listccs, false, null);
        gpsAdapter.addUserOnline(userOnlines);
        listView.setAdapter(gpsAdapter);
    }

    @Override
    public void initLoad() {
        super.initLoad();
        loadData();
    }

    /**
     * Shows the progress dialog, queries the org's members on an IO thread and handles the result
     * on the main thread; the subscription is held by mRxManager so that onDestroy can cancel it.
     */
    private void loadData() {
        this.load_dialog.show();
        this.mRxManager.add(NetWorks.getInstance()
                .getCommonRequestJsonApi().queryOrgInfo(NetJsonParameterUtils.queryOrgInfo(this, orgId))
                .compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<GroupOrgMemberBean>>() {
                    @Override public void onCompleted() {
                        load_dialog.cancel();
                    }

                    @Override public void onError(Throwable e) {
                        // A failed request only closes the dialog; ubList stays null and the
                        // filter keeps doing nothing.
                        load_dialog.cancel();

                    }

                    @Override public void onNext(BaseBean<GroupOrgMemberBean> baseBean) {
                        // A result of 1 means success; any other value is passed to setErrorToast
                        // and the list is not built.
                        if (baseBean.result == 1) {
                            ubList = baseBean.data.member;
                            initAdapter();

                            // With no status list from the Intent, a group-online request for gid
                            // is sent; GROUP_ONLINE messages are taken in by userOnline.
                            if (userOnlines == null) {
                                XmppSmackManager.getInstence().xmppSendGroupOnline(gid);
                            }
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    /**
     * Builds the grouped adapter from ubList and expands every group, so a count of 3 expands
     * groups 0, 1 and 2. It then links the side bar to the adapter's letter keys.
     */
    private void initAdapter() {
        gplAdapter = new GroupPermissionListAdapter(this, ubList);
        gplAdapter.addUserOnline(userOnlines);
        eListView.setAdapter(gplAdapter);
        int count = gplAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            eListView.expandGroup(i);
        }
        assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
            @Override public void onTouchAssortListener(String str) {
                // indexOfKey gives -1 for a letter that has no group, and in that case the list
                // does not move.
                int po = gplAdapter.getAssort().getHashList().indexOfKey(str);
                if (po != -1)
                    eListView.setSelectedGroup(po);
            }
        });
        assortView.setAssort(gplAdapter.getAssort().getHashList());
    }

    @Override
    public void initListener() {
        super.initListener();
        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                strKeyWord = ed_search.getText().toString().trim();//搜索关键字
                if (TextUtils.isEmpty(strKeyWord)) {
                    listccs.clear();
                    gpsAdapter.notifyDataSetChanged();
                    listView.setVisibility(View.GONE);
                    rl_no_data.setVisibility(View.GONE);
                } else {
                    // Until the members have loaded ubList is null, so typing changes nothing.
                    if (gpsAdapter != null && ubList != null) {
                        listccs.clear();
                        int ad = ubList.size();
                        for (int i = 0; i < ad; i++) {
                            // Case-insensitive substring match on the name: the keyword "ab"
                            // becomes "AB" and matches "Abc", which becomes "ABC".
                            if (ubList.get(i).name.toUpperCase().contains(strKeyWord.toUpperCase())) {
                                listccs.add(ubList.get(i));
                            }
                        }
                        // The result list and the empty-result view are never visible together; an
                        // empty keyword hides both and the grouped list shows through.
                        if (listccs.size() > 0) {
                            gpsAdapter.notifyDataSetChanged();
                            listView.setVisibility(View.VISIBLE);
                            rl_no_data.setVisibility(View.GONE);
                        } else {
                            rl_no_data.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long pos) {
                GroupMemberUserBean gub = gpsAdapter.getItem(position);
                startActivity(gub.status, gub.userId);
            }
        });
        eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The adapter's assort hash list turns the group and child position into the key
                // that looks up the member in userMap.
                GroupMemberUserBean gub = gplAdapter.userMap.get(gplAdapter.getAssort().getHashList().getValueIndex(groupPosition, childPosition));
                startActivity(gub.status, gub.userId);
                return true;
            }
        });
    }

    private void startActivity(int status, String contactId) {
        IntentUtils.gotoPersonInfo(this, contactId);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.iv_left) {
            onBackPressed();

        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the subscriptions first stops a late response from touching views that are
        // being torn down.
        mRxManager.clear();
        XmppNotifyManager.getInstance().unRegisterListener(this);
        super.onDestroy();
    }

    @Override
    public boolean XmppIsCallbackEnable() {
        return true;
    }

    @Override
    public void userOnline(Message message) {
        // Only GROUP_ONLINE messages are handled; the body is a JSON array parsed into a list of
        // UserOnlineBean, which is then pushed to whichever adapters already exist.
        if (message.getMessageType() == MessageType.GROUP_ONLINE) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<UserOnlineBean>>() {
            }.getType();
            userOnlines = gson.fromJson(message.body, type);
            if (gplAdapter != null)
                gplAdapter.addUserOnline(userOnlines, true);
            if (gpsAdapter != null)
                gpsAdapter.addUserOnline(userOnlines);
        }
    }
}
