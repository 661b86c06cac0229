/*
 * Shows a group's members in an alphabet-indexed expandable list, with a server-backed search list
 * above it, and lets the group creator rename or remove members. Removal is one at a time by
 * long-press, or in bulk when the screen is opened with the "is_delete" extra. Members come first
 * from a cache keyed by group id and then from the presenter, whose callbacks refill the shared
 * `list` and `listccs` lists and refresh both adapters through initAdapter. Both adapters get the
 * same selectUser map, which click handlers toggle and removeGroupUser consumes. Successful edits
 * reload the list and broadcast a refresh action, while an exit notice naming this group closes
 * the screen.
 */
package com.zalralix.ckg.ui.grouprelated;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.ActivityStack;
import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.UserOnlineBean;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.base.BaseXmppCommonActivity;
import com.quadevo.common.bean.group.GroupMemberList;
import com.quadevo.common.bean.group.GroupMemberUserBean;
import com.quadevo.common.sqlite.DraftAndCacheDao;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.xmpp.XmppSmackManager;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.xmpp.xmpp.bean.Group;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.packect.MessageType;
import com.zalralix.ckg.ui.grouprelated.adapter.GroupMemberListAdapter;
import com.zalralix.ckg.ui.grouprelated.adapter.GroupPermissionSearchAdapter;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pinyin.AssortView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActGroupMemberList extends BaseXmppCommonActivity<GroupMemberListPresenter, GroupMemberListModel> implements GroupMemberListContract.View {

    private String group_id;
    private ClearEditText ed_search;
    private ListView listView;
    private String creator_id;
    private List<GroupMemberUserBean> list;
    private GroupMemberListAdapter adapter;
    private GroupPermissionSearchAdapter gpsAdapter;
    private String uid;
    private ExpandableListView eListView;
    private SecondTitleBarViewTv rl_titlebar;
    private AssortView assortView;
    private Dialog sDialog;
    private Dialog sCreatorDialog;
    private View vSend_pic;
    private View vCreatorSend_pic;
    private GroupMemberUserBean longClickUser;
    private String strNewGroupName;
    ClearEditText ed_set_name;
    private boolean is_delete;
    /**
     * Selected members in delete mode, keyed by uid, or by "O" plus uid when memberType is "2".
     * The same map instance is handed to both adapters, so clearing or toggling it here changes
     * what they show.
     */
    private Map<String, Boolean> selectUser = new HashMap<>();
    private String strKeyWord;
    /**
     * Not read by any code shown here.
     */
    private int count;
    private RelativeLayout rl_no_data;
    private MyReceiver receiver;
    private DraftAndCacheDao dao;
    /**
     * Current search hits backing gpsAdapter and the overlay listView; it is cleared when the
     * search box empties or a search returns nothing.
     */
    private List<GroupMemberUserBean> listccs;
    private Dialog dialog_loading;
    /**
     * Presence list parsed from the last group-online message; kept so loadOrganization can pass
     * it on to the organization screen.
     */
    ArrayList<UserOnlineBean> userOnlines = null;
    private int longClickGroupPosition;// 长按的Group的position
    private int longClickChildPosition;// 长按的Child的position


    /**
     * Registers the exit-notice receiver here and unregisters it in onDestroy, so the receiver
     * lives exactly as long as the activity. is_delete selects bulk-delete mode for the whole
     * screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_member_list);
        ActivityStack.getInstance().addActivity(this);
        receiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter(ConstantReceiver.OUT_DIR_NOTICE);
        registerReceiver(receiver, intentFilter);
        is_delete = getIntent().getBooleanExtra("is_delete", false);

    }


    /**
     * The right title button does double duty: in delete mode it submits the selection; otherwise
     * it opens the group permission screen with request code 1001, which onActivityResult handles.
     */
    @Override
    protected void click(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_left) {
            this.onBackPressed();
        } else if (viewId == R.id.tv_right) {
            if (is_delete) {
                removeGroupUser();
            } else {
                // getList removes the creator from `list` itself before it is passed on, so the
                // displayed list loses the creator entry too.
                startActivityForResult(CommonVar.getInstance().startGroupPermission(this, group_id, creator_id, getList(list)), 1001);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }
    }

    /**
     * Fills `list` from the cache before the network answer arrives. initAdapter runs even when
     * the cache is empty or missing, because it is what creates gpsAdapter, which the search
     * watcher uses.
     */
    private void getCachData() {
        dao = DraftAndCacheDao.getInstance();
        // The cache key is a fixed prefix plus group_id; getGroupMember writes under the same key.
        List<GroupMemberUserBean> modelList = (ArrayList<GroupMemberUserBean>) dao.getCacheObject("群组成员列表" + group_id);
        if (modelList != null && modelList.size() != 0) {
            list.clear();
            // In delete mode the creator is dropped so it can never be selected for removal.
            if (is_delete) {
                List<GroupMemberUserBean> users = getList(modelList);
                list.addAll(users);
            } else {
                list.addAll(modelList);
            }
        }
        initAdapter();
    }

    @Override
    public void initTitleView() {
        uid = PreferenceUtils.getInstance(getApplicationContext(), "LoginPref_v3").getString("uid", "");
        rl_titlebar = findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("群成员列表");
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.getCenterTitle().setEllipsize(TextUtils.TruncateAt.MIDDLE);
        // Shared loading dialog: loadData, setName and kickMember show it, and onRequestEnd or
        // onRequestError cancel it.
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.loading, true);
        group_id = getIntent().getStringExtra("group_id");
        creator_id = getIntent().getStringExtra("creator_id");
        vSend_pic = LayoutInflater.from(this).inflate(R.layout.dialog_view_groud_edit, null);
        vCreatorSend_pic = LayoutInflater.from(this).inflate(R.layout.dialog_view_groud_creator, null);
        // The right title button only exists in delete mode, where it starts grey and says "删除"
        // until something is selected.
        if (!is_delete) {
            rl_titlebar.getTvRight().setVisibility(View.GONE);
        } else {
            rl_titlebar.getTvRight().setVisibility(View.VISIBLE);
            rl_titlebar.getTvRight().setText("删除");
            rl_titlebar.getTvRight().setTextColor(getResources().getColor(R.color.hintColor));
            rl_titlebar.setTvRightOnclickListener(this);
        }
        rl_no_data = findViewById(R.id.rl_no_data);
    }

    @Override
    public void initView() {
        // `list` and `listccs` are created here, and the adapters wrap these same instances later,
        // so callers must clear and refill them rather than replace them.
        eListView = (ExpandableListView) findViewById(R.id.elist);
        list = new ArrayList<>();
        assortView = (AssortView) findViewById(R.id.assort);
        TextView dialog = (TextView) findViewById(R.id.tv_sideBar_str);
        assortView.setTextView(dialog);
        ed_search = (ClearEditText) findViewById(R.id.ed_search);
        listView = (ListView) findViewById(R.id.listView);
        listccs = new ArrayList<>();

    }

    @Override
    public void initListener() {
        // Child rows map to a member through the adapter's alphabet index: the (group, child) pair
        // gives an index into the adapter's user map. Returning true marks the click as consumed.
        eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                GroupMemberUserBean memberUserBean = adapter.userMap.get(adapter.getAssort().getHashList().getValueIndex(groupPosition, childPosition));
                // Delete mode toggles selection and updates the button, for example 3 selected
                // shows "删除(3)" in red, and 0 selected shows plain "删除" in the hint colour.
                if (is_delete) {
                    checkGroupMember(memberUserBean);
                    adapter.notifyDataSetChanged();
                    if (selectUser.size() > 0) {
                        rl_titlebar.getTvRight().setText("删除(" + selectUser.size() + ")");
                        rl_titlebar.getTvRight().setTextColor(getResources().getColor(R.color.red));
                    } else {
                        rl_titlebar.getTvRight().setText("删除");
                        rl_titlebar.getTvRight().setTextColor(getResources().getColor(R.color.hintColor));
                    }
                } else {
                    onItemClickLister(memberUserBean);
                }
                return true;
            }
        });

        // Long-press editing is only wired outside delete mode.
        if (!is_delete) {
            eListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
                    // The flat list position is converted to a packed position so that
                    // long-presses on letter headers, which are group rows, are ignored and only
                    // member rows open the edit dialogs.
                    long pos = eListView.getExpandableListPosition(position);
                    int itemType = ExpandableListView.getPackedPositionType(pos);
                    if (itemType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                        longClickGroupPosition = ExpandableListView.getPackedPositionGroup(pos);
                        longClickChildPosition = ExpandableListView.getPackedPositionChild(pos);
                        longClickUser = adapter.userMap.get(adapter.getAssort().getHashList().getValueIndex(longClickGroupPosition, longClickChildPosition));
                        onItemLongClickLister(longClickUser);
                    }
                    return true;
                }
            });

        }
        ed_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every change to the trimmed keyword sends a new server search. An empty keyword
                // clears and hides the result overlay and the no-data view instead.
                strKeyWord = ed_search.getText().toString().trim();
                if (TextUtils.isEmpty(strKeyWord)) {
                    rl_no_data.setVisibility(View.GONE);
                    listccs.clear();
                    gpsAdapter.notifyDataSetChanged();
                    listView.setVisibility(View.GONE);
                } else {
                    searchGroupMembers();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupMemberUserBean user = gpsAdapter.getItem(position);
                if (is_delete) {
                    checkGroupMember(user);
                    gpsAdapter.notifyDataSetChanged();
                    if (selectUser.size() > 0) {
                        rl_titlebar.getTvRight().setText("删除(" + selectUser.size() + ")");
                        rl_titlebar.getTvRight().setTextColor(getResources().getColor(R.color.red));
                    } else {
                        rl_titlebar.getTvRight().setText("删除");
                        rl_titlebar.getTvRight().setTextColor(getResources().getColor(R.color.hintColor));
                    }
                } else {
                    // Clearing the search text fires the watcher above, which hides the overlay
                    // after the member is opened.
                    onItemClickLister(user);
                    ed_search.setText("");
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Long-press is consumed but does nothing in delete mode, matching the expandable
                // list, which has no long-press handler there.
                if (is_delete) {
                    return true;
                }
                longClickUser = gpsAdapter.getItem(position);
                onItemLongClickLister(longClickUser);
                return true;
            }
        });
        // Cached data is shown first, then loadData replaces it when getGroupMember succeeds.
        getCachData();
        loadData();
    }

    /**
     * Toggles one member in selectUser. Organization-type members ("2") use an "O" prefix on the
     * uid, so the same key format reaches kickMember through removeGroupUser. For example, uid 12
     * of type "2" is stored as "O12".
     */
    private void checkGroupMember(GroupMemberUserBean memberUserBean) {
        if ("2".equals(memberUserBean.memberType)) { // O
            if (selectUser.containsKey("O" + memberUserBean.getUid())) {
                selectUser.remove("O" + memberUserBean.getUid());
            } else {
                selectUser.put("O" + memberUserBean.getUid(), true);
            }
        } else {
            if (selectUser.containsKey(memberUserBean.getUid())) {
                selectUser.remove(memberUserBean.getUid());
            } else {
                selectUser.put(memberUserBean.getUid(), true);
            }
        }
    }

    /**
     * memberType "1" opens the person's profile and "2" opens ActGroupOrgList for that entry; any
     * other type does nothing.
     */
    private void onItemClickLister(GroupMemberUserBean user) {
        if ("1".equals(user.memberType)) {//个人
            startActivity(user.status, user.uid);
        } else if ("2".equals(user.memberType)) {
            loadOrganization(user.uid, user.getShowName());
        }
    }

    /**
     * Only the group creator gets a menu. Long-pressing their own entry offers rename only, while
     * any other member also offers kick.
     */
    private void onItemLongClickLister(GroupMemberUserBean longClickUser) {
        if (!TextUtils.isEmpty(creator_id) && creator_id.equals(uid)) {
            if (creator_id.equals(longClickUser.uid)) {
                showCreatorEditDialog();
            } else {
                showEditDialog();
            }
        }
    }

    /**
     * The status argument is ignored; only uid is used to open the profile.
     */
    private void startActivity(int status, String uid) {
        IntentUtils.gotoPersonInfo(this, uid);
    }

    /**
     * The first call builds the adapter, binds it and attaches the side-bar letter listener; later
     * calls only notify. Both paths re-expand every group, because new data can add letter
     * sections that would otherwise be collapsed.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new GroupMemberListAdapter(this, list, is_delete, selectUser);
            adapter.setCreator_id(creator_id);
            eListView.setAdapter(adapter);
            int groupCount = adapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                eListView.expandGroup(i);
            }
            assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
                @Override
                public void onTouchAssortListener(String str) {
                    // A letter with no section gives -1 and is ignored, so touching an unused
                    // letter leaves the scroll position unchanged.
                    int index = adapter.getAssort().getHashList().indexOfKey(str);
                    if (index != -1) {
                        eListView.setSelectedGroup(index);
                    }

                }

            });
        } else {
            adapter.notifyDataSetChanged();
            int groupCount = adapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                eListView.expandGroup(i);
            }
        }
        // The side bar is only given letters when at least one section exists, so an empty result
        // leaves the previous letters in place.
        if (adapter.getAssort().getHashList().size() > 0) {
            assortView.setAssort(adapter.getAssort().getHashList());
        }
        // The search adapter is created once and reused; later searches refill `listccs` and
        // notify it.
        if (gpsAdapter == null) {
            gpsAdapter = new GroupPermissionSearchAdapter(this, listccs, is_delete, selectUser);
            listView.setAdapter(gpsAdapter);
        }
    }

    private void loadOrganization(String dir_id, String orgName) {
        Intent intent = new Intent(this, ActGroupOrgList.class);
        intent.putExtra("orgId", dir_id);
        intent.putExtra("gid", group_id);
        if (userOnlines != null) {
            // Presence is only forwarded once a group-online message has arrived.
            intent.putExtra("userOnlines", userOnlines);
        }
        intent.putExtra("orgName", orgName);
        startActivity(intent);

    }

    /**
     * Shows the loading dialog and asks the presenter for the full member list; the answer arrives
     * in getGroupMember.
     */
    private void loadData() {
        dialog_loading.show();
        mPresenter.getGroupMember(NetJsonParameterUtils.getGroupDetailInfo(this, group_id, ""));
    }

    private void searchGroupMembers() {
        mPresenter.searchGroupMember(NetJsonParameterUtils.searchGroupMember(this, group_id, strKeyWord));
    }

    /**
     * The dialog is built once from the pre-inflated view and reused. Its listeners are set again
     * on every show, and they read longClickUser when clicked, so they always act on the latest
     * long-pressed member.
     */
    private void showEditDialog() {
        if (sDialog == null) {
            sDialog = DialogUtil.getCenterDialog(this, vSend_pic);
        }
        sDialog.show();
        TextView tv_setname = (TextView) vSend_pic.findViewById(R.id.tv_setname);
        // Renaming is hidden for organization entries ("2").
        if ("2".equals(longClickUser.memberType)) {
            tv_setname.setVisibility(View.GONE);
        } else {
            tv_setname.setVisibility(View.VISIBLE);
        }
        tv_setname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMySteNameDialog();
                sDialog.dismiss();

            }
        });
        TextView tv_kick = (TextView) vSend_pic.findViewById(R.id.tv_kick);
        tv_kick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The creator's own uid is refused with a toast, so the creator is never sent to
                // kickMember.
                if (longClickUser.uid.equals(creator_id)) {//群主不能踢群主出群

                    ToastUtils.showTextToast(getApplicationContext(), "不能踢群主出群", true, 100);
                } else {
                    // Uses the same "O" prefix rule as checkGroupMember for organization entries.
                    if ("2".equals(longClickUser.memberType)) {//O
                        kickMember("O" + longClickUser.uid);
                    } else {
                        kickMember(longClickUser.uid);
                    }
                }

                sDialog.dismiss();

            }
        });

    }


    /**
     * Creator self-menu: built once and offers only the rename action.
     */
    private void showCreatorEditDialog() {
        if (sCreatorDialog == null) {
            sCreatorDialog = DialogUtil.getCenterDialog(this, vCreatorSend_pic);
        }
        sCreatorDialog.show();
        TextView tv_setname_by_creator = (TextView) vCreatorSend_pic.findViewById(R.id.tv_setname);

        tv_setname_by_creator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMySteNameDialog();
                sCreatorDialog.dismiss();

            }
        });
    }


    /**
     * The mark is passed along to the presenter so the success callback can write it onto
     * longClickUser without reading the dialog again.
     */
    private void setName(String to_uid, final String mark) {
        dialog_loading.show();
        mPresenter.setGroupNickNam(NetJsonParameterUtils.setGroupNickName(this, group_id, to_uid, mark), mark);
    }

    /**
     * A new rename dialog is built on every call and prefilled with the member's current display
     * name, with the cursor at the end.
     */
    public void showMySteNameDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.view_set_name_dialog, null);
        Dialog mDialog = DialogUtil.getCenterDialog(this, dialogView, false);
        ed_set_name = (ClearEditText) dialogView.findViewById(R.id.clear_ed_set_name);
        if ("2".equals(longClickUser.memberType)) {
            ed_set_name.setVisibility(View.GONE);
        }
        strNewGroupName = longClickUser.getShowName();
        ed_set_name.setText(strNewGroupName);
        ed_set_name.setSelection(ed_set_name.getText().length());
        ed_set_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String strMsg = ed_set_name.getText().toString();
                // Input is capped at 20 characters while typing. Calling setText re-enters this
                // watcher with exactly 20 characters, so the truncation runs only once.
                if (strMsg.length() > 20) {
                    showToast("群备注应为2-20个字");
                    ed_set_name.setText(strMsg.substring(0, 20));
                    ed_set_name.setSelection(20);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        dialogView.findViewById(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed name must be 2 to 20 characters. For example, " a " trims to "a"
                // with length 1, which shows the hint and keeps the dialog open; only a valid name
                // is sent and closes it.
                strNewGroupName = ed_set_name.getText().toString().trim();
                if (TextUtils.isEmpty(strNewGroupName)) {
                    ToastUtils.showTextToast(getApplicationContext(), getResources().getString(R.string.remark_number_hint), true, 60);
                } else if (strNewGroupName.length() < 2) {
                    ToastUtils.showTextToast(getApplicationContext(), getResources().getString(R.string.remark_number_hint), true, 60);
                } else if (strNewGroupName.length() > 20) {
                    ToastUtils.showTextToast(getApplicationContext(), getResources().getString(R.string.remark_number_hint), true, 60);
                } else {
                    setName(longClickUser.uid, strNewGroupName);
                    mDialog.dismiss();
                }

            }
        });
        mDialog.show();
    }

    /**
     * A kick request reuses the nickname parameter builder with an empty mark. toUid may be a
     * single uid or a comma-joined list from removeGroupUser. The loading dialog is only shown if
     * it is not already up.
     */
    private void kickMember(String toUid) {
        if (!dialog_loading.isShowing()) {
            dialog_loading.show();
        }
        mPresenter.kickMember(NetJsonParameterUtils.setGroupNickName(this, group_id, toUid, ""));
    }

    /**
     * Removes the first entry whose uid equals creator_id from the given list in place and returns
     * that same list. If there is no match, the list is returned unchanged.
     */
    private List<GroupMemberUserBean> getList(List<GroupMemberUserBean> memberUserBeans) {

        for (int i = 0; i < memberUserBeans.size(); i++) {
            if (creator_id.equals(memberUserBeans.get(i).uid)) {
                memberUserBeans.remove(i);
                break;
            }
        }
        return memberUserBeans;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result means nothing changed.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            // Returning from the permission screen can change the creator, so the new creator_id
            // is applied to the adapter before the list is reloaded.
            case 1001:
                creator_id = data.getStringExtra("creator_id");
                adapter.setCreator_id(creator_id);
                loadData();
                break;
        }
    }

    @Override
    public boolean XmppIsCallbackEnable() {
        return true;
    }

    @Override
    public void getGroupMember(BaseBean<GroupMemberList> data) {
        if (data.result == 1) {
            rl_titlebar.setTitleText("群成员列表(" + data.data.userCount + ")");
            list.clear();
            if (is_delete) {
                // In delete mode the cache is written before getList removes the creator from the
                // same list object.
                dao.UpdateCacheObject("群组成员列表" + group_id, data.data.memberList);
                List<GroupMemberUserBean> users = getList(data.data.memberList);
                list.addAll(users);
            } else {
                list.addAll(data.data.memberList);
                dao.UpdateCacheObject("群组成员列表" + group_id, list);
            }
            initAdapter();
            Group group = SQLiteDBService.getInstance().getGroup(group_id);
            SQLiteDBService.getInstance().insertGroupMemberList(data.data, group);
            //发送群上线
            XmppSmackManager.getInstence().xmppSendGroupOnline(group_id);
        } else {
            setErrorToast(data);
        }
    }

    @Override
    public void setGroupNickName(BaseBean<String> data, final String mark) {
        if (data.result == 1) {
            ed_search.setText("");
            listView.setVisibility(View.GONE);
            list.remove(longClickUser);
            longClickUser.mark = mark;
            list.add(longClickUser);
            initAdapter();
            sendBroadCast();
        } else {
            setErrorToast(data);
        }

    }

    @Override
    public void kickMember(BaseBean<String> data) {
        if (data.result == 1) {
            listView.setVisibility(View.GONE);
            ed_search.setText("");
            if (is_delete) {
                showToast("删除成功");
                rl_titlebar.getTvRight().setText("删除");
                rl_titlebar.getTvRight().setTextColor(getResources().getColor(R.color.hintColor));
                loadData();
                sendBroadCast();
            } else {
                loadData();
                sendBroadCast();
            }
        } else {
            setErrorToast(data);
        }
    }

    @Override
    public void searchGroupMember(BaseBean<List<GroupMemberUserBean>> data) {
        if (data.result == 1) {
            if (data.data.size() > 0) {
                rl_no_data.setVisibility(View.GONE);
                listccs.clear();
                if (is_delete) {
                    // In delete mode the creator is removed from the hits too, so it cannot be
                    // selected from search.
                    List<GroupMemberUserBean> users = getList(data.data);
                    listccs.addAll(users);
                } else {
                    listccs.addAll(data.data);
                }
                gpsAdapter.notifyDataSetChanged();
                listView.setVisibility(View.VISIBLE);
            } else {
                // With no hits only the empty view is shown. The earlier results are cleared and
                // hidden.
                listccs.clear();
                gpsAdapter.notifyDataSetChanged();
                listView.setVisibility(View.GONE);
                rl_no_data.setVisibility(View.VISIBLE);
            }
        } else {
            setErrorToast(data);
        }
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestEnd() {
        // Every finished request closes the loading dialog, so the UI callbacks above never need
        // to hide it themselves.
        dialog_loading.cancel();
    }

    @Override
    public void onInternetError() {

    }

    @Override
    public void onRequestError(String msg) {
        dialog_loading.cancel();
    }

    /**
     * Closes this screen when an exit notice arrives whose "group_string" extra contains this
     * screen's group_id as a substring.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConstantReceiver.OUT_DIR_NOTICE)) {
                final String group_id = intent.getStringExtra("group_string");
                if (group_id.contains(ActGroupMemberList.this.group_id)) {
                    finish();
                }
            }
        }
    }


    /**
     * Sends an implicit broadcast with the "groupdetail.notifyMessage" action after a rename or
     * kick so that other screens can reload.
     */
    private void sendBroadCast() {
        Intent it = new Intent();
        it.setAction("groupdetail.notifyMessage");
        sendBroadcast(it);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void userOnline(Message obj) {
        if (obj.getMessageType() == MessageType.GROUP_ONLINE) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<UserOnlineBean>>() {
            }.getType();
            userOnlines = gson.fromJson(obj.body, type);
            if (adapter != null) {
                adapter.addUserOnline(userOnlines);
            }
            if (gpsAdapter != null) {
                gpsAdapter.addUserOnline(userOnlines);
            }
        }
    }
    /**
     * Joins the selected keys with commas and drops the trailing one. For example, the keys
     * {"O12", "34"} become "O12,34", in HashMap iteration order. The selection is cleared before
     * the request is sent, and with nothing selected no request is made.
     */
    private void removeGroupUser() {
        if (selectUser.size() == 0) {
            return;
        }
        String strAll = "";
        for (Map.Entry<String, Boolean> entry : selectUser.entrySet()) {
            strAll = strAll + entry.getKey();
            strAll = strAll + ",";
        }
        selectUser.clear();
        kickMember(strAll.substring(0, strAll.length() - 1));
    }


}
