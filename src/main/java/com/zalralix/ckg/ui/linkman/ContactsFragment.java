/*
 * Shows the signed-in user's contacts as an expandable list grouped by index letter, with a side
 * letter bar. Above the list is a header of shortcut rows and per-organization rows, and below it
 * a footer with the contact count. Data is loaded in two stages: first from local storage (SQLite
 * contacts and a per-user cached organization list), then from four network requests that replace
 * the data or show and hide header rows. Two fields are shared by every loader: `list`, which
 * backs the adapter and always starts with the user's own entry, and `orgListBean`, which backs
 * the organization rows. initAdapter redraws both after each change. Once members load, the ids of
 * contacts with status 1 are sent over XMPP, and online-status replies come back through
 * userOnline to the adapter.
 */
package com.zalralix.ckg.ui.linkman;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.common.UserOnlineBean;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.base.BaseXmppNoMvpFragment;
import com.quadevo.common.bean.AllMemberBean;
import com.quadevo.common.bean.aiAgent.AiAgentBean;
import com.quadevo.common.bean.black.BlackBean;
import com.quadevo.common.bean.organization.OrgListBean;
import com.quadevo.common.sqlite.DraftAndCacheDao;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.xmpp.XmppNotifyManager;
import com.quadevo.common.xmpp.XmppSmackManager;
import com.quadevo.utilslibrary.LogManager;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.quadevo.xmpp.xmpp.packect.MessageType;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.host.contact.aiagentlist.AiAgentListActivity;
import com.zalralix.ckg.ui.host.contact.enterprise.EnterpriseListActivity;
import com.zalralix.ckg.ui.host.contact.group.MyGroupListActivity;
import com.zalralix.ckg.ui.host.contact.search.MsgSearchActivity;
import com.zalralix.ckg.ui.host.contact.service.ServiceActivity;
import com.zalralix.ckg.ui.label.LabelManageActivity;
import com.zalralix.ckg.ui.linkman.adapter.ContactsAdapter;
import com.zalralix.ckg.ui.organization.list.OrganizationListActivity;
import com.zalralix.ckg.ui.organization.orgmember.NewOrgMemberActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.blacklist.BlackListActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pinyin.AssortView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class ContactsFragment extends BaseXmppNoMvpFragment {

    private SecondTitleBarViewImg rl_titlebar;
    private TextView tv_contacts_count;
    private ExpandableListView eListView;
    private AssortView assortView;
    private RxManager mRxManager;

    private ContactsAdapter adapter;

    private UserBean myUserBean;
    /**
     * Assigned only in getCacheData and used again in initOrg's success handler, so the cache read
     * has to happen before the organization request returns.
     */
    private DraftAndCacheDao cacheDao;
    private String myUid;
    private RelativeLayout rl_aiagentlist, rl_blacklist;
    /**
     * Holds the last non-empty agent list from the server, and stays null until one arrives.
     * onClick passes it to the agent list screen.
     */
    private List<AiAgentBean> aiAgentList;

    /**
     * Backs the organization rows in the header. It is cleared and refilled in place, never
     * replaced, so initAdapter always reads the current contents.
     */
    List<OrgListBean> orgListBean = new ArrayList<>();

    private LinearLayout ll_organization_list;
    private SwipeRefreshLayout swipe_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_contacts);
        // Registers with the XMPP notifier so that userOnline receives contact presence messages.
        // onDestroy undoes this.
        XmppNotifyManager.getInstance().registerListener(this);
    }

    @Override
    public void onDestroy() {
        XmppNotifyManager.getInstance().unRegisterListener(this);
        // The null check covers a fragment destroyed before initData created the manager. Clearing
        // it drops the pending requests, so their callbacks cannot touch views after teardown.
        if (mRxManager != null) {
            mRxManager.clear();
        }
        super.onDestroy();
    }

    /**
     * Handed to the adapter by reference when the adapter is first built. Later loaders mutate
     * this same list and then call initAdapter, which only notifies the adapter. Replacing the
     * list object would leave the adapter showing stale data.
     */
    private List<UserBean> list;

    @Override
    public void initData() {
        list = new ArrayList<>();
        mRxManager = new RxManager();
        // The uid read here prefixes the cache key "orgList" and the organization preference
        // flags. Different accounts on one device therefore keep separate caches.
        myUid = CommonVar.getInstance().getPerferceMap().get("uid");
        myUserBean = CommonVar.getInstance().getUserBean(true);
        // Copies userName into name, so the user's own row shows a name when it is rendered
        // alongside the other contacts.
        myUserBean.name = myUserBean.userName;
    }

    /**
     * Fills the screen from local data before any network reply. An organization cache that is
     * missing or empty leaves orgListBean untouched. The user's own entry is added only when
     * SQLite returns a non-null contact list. In either case the adapter is built here, so the
     * later network callbacks find an existing adapter.
     */
    private void getCacheData() {
        cacheDao = DraftAndCacheDao.getInstance();

        List<UserBean> cacheList = SQLiteDBService.getInstance().findAllContacts();
        // The anonymous TypeToken keeps the generic type BaseBean<List<OrgListBean>>, so the cache
        // layer can deserialize the nested list rather than a raw map.
        Type orgListType = new TypeToken<BaseBean<List<OrgListBean>>>() {
        }.getType();
        BaseBean cachedOrgs = (BaseBean) cacheDao.getData(myUid + "orgList", orgListType);

        if (cachedOrgs != null) {
            List<OrgListBean> orgsBeans = (List<OrgListBean>) cachedOrgs.data;
            if (orgsBeans != null && orgsBeans.size() > 0) {
                orgListBean.clear();
                orgListBean.addAll(orgsBeans);
            }
        }

        if (cacheList != null) {
            list.add(myUserBean);
            list.addAll(cacheList);
        }
        initAdapter();
    }


    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewImg) mContentView.findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText(getString(R.string.linkman));
        rl_titlebar.setCommonTitle(0, 0, 0);
        rl_titlebar.setIvLeft(R.drawable.back_arrow);
        rl_titlebar.setIvRight(R.drawable.icon_extension_addpeople);
        rl_titlebar.setBtnRightOnclickListener(this);
        rl_titlebar.setBtnLeftOnclickListener(this);
    }

    @Override
    public void initView() {
        //SwipeRefresh第一级下拉布局
        swipe_layout = (SwipeRefreshLayout) mContentView.findViewById(R.id.swipe_layout);
        swipe_layout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, android.R.color.holo_green_dark);
        eListView = (ExpandableListView) mContentView.findViewById(R.id.elist);
        assortView = (AssortView) mContentView.findViewById(R.id.assort);
        TextView sideBarStrTV = (TextView) mContentView.findViewById(R.id.tv_sideBar_str);
        assortView.setTextView(sideBarStrTV);
        // Must run before initAdapter. The header inflated here supplies ll_organization_list,
        // rl_blacklist and rl_aiagentlist, which initAdapter and the blacklist and agent callbacks
        // write to.
        setHeaderView(eListView);
    }

    @Override
    public void initLoad() {
        super.initLoad();
        // Cached data is drawn first, then four requests start in parallel. The spinner is
        // switched on once, and the first of the member, blacklist or agent requests to finish
        // switches it off, even if the others are still pending. initOrg never touches the
        // spinner.
        getCacheData();
        swipe_layout.setRefreshing(true);
        initOrg();
        getAllMember();
        getBlackList();
        getAiAgentList();
    }

    /**
     * Uses the blacklist only to decide whether its header row is shown. A result of 1 counts as
     * success: a non-empty list shows the row, and an empty or null list hides it. Any other
     * result shows the server's error toast and leaves the row as it was.
     */
    private void getBlackList() {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getBlackList(NetJsonParameterUtils.getParameterMapToUid(getActivity()))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<List<BlackBean>>>() {
                    @Override
                    public void onCompleted() {
                        swipe_layout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipe_layout.setRefreshing(false);
                        Mylog.e("getAllMember: ", e);
                    }

                    @Override
                    public void onNext(BaseBean<List<BlackBean>> baseBean) {
                        // The result code 1 marks a successful server reply in every request in
                        // this fragment.
                        if (baseBean.result == 1) {
                            List<BlackBean> blackBeans = baseBean.data;
                            if (blackBeans != null && blackBeans.size() > 0) {
                                rl_blacklist.setVisibility(View.VISIBLE);
                            } else {
                                rl_blacklist.setVisibility(View.GONE);
                            }
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    /**
     * Works the same way as getBlackList for the agent row, but also keeps the list for onClick.
     * An empty reply hides the row and leaves any earlier aiAgentList in place.
     */
    private void getAiAgentList() {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getAiagentList(NetJsonParameterUtils.getParameterMapToUid(getActivity()))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<List<AiAgentBean>>>() {
                    @Override
                    public void onCompleted() {
                        swipe_layout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipe_layout.setRefreshing(false);
                        Mylog.e("getAllMember: ", e);
                    }

                    @Override
                    public void onNext(BaseBean<List<AiAgentBean>> baseBean) {
                        if (baseBean.result == 1) {
                            List<AiAgentBean> blackBeans = baseBean.data;
                            if (blackBeans != null && blackBeans.size() > 0) {
                                rl_aiagentlist.setVisibility(View.VISIBLE);
                                aiAgentList = baseBean.data;
                            } else {
                                rl_aiagentlist.setVisibility(View.GONE);
                            }
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    /**
     * Builds the list header and footer once. Every shortcut row routes its click to this
     * fragment's onClick, where the view id selects the destination. The blacklist and agent rows
     * keep the visibility the layout gives them until their requests answer.
     */
    private void setHeaderView(ExpandableListView eListView) {

        View contacts_header = LayoutInflater.from(getActivity()).inflate(R.layout.view_item_contactlist_header, null);
        RelativeLayout rl_search = (RelativeLayout) contacts_header.findViewById(R.id.rl_search);
        rl_search.setOnClickListener(this);
        RelativeLayout rl_contact_group = (RelativeLayout) contacts_header.findViewById(R.id.rl_contact_group);
        rl_contact_group.setOnClickListener(this);
        RelativeLayout rl_friend_label = (RelativeLayout) contacts_header.findViewById(R.id.rl_friend_label);
        rl_friend_label.setOnClickListener(this);
        RelativeLayout rl_phone_friends = (RelativeLayout) contacts_header.findViewById(R.id.rl_phone_contact);
        rl_phone_friends.setOnClickListener(this);
        RelativeLayout rl_manager = (RelativeLayout) contacts_header.findViewById(R.id.ll_manager);
        rl_manager.setOnClickListener(this);
        RelativeLayout rl_mylabel = (RelativeLayout) contacts_header.findViewById(R.id.rl_label);
        rl_mylabel.setOnClickListener(this);
        ll_organization_list = (LinearLayout) contacts_header.findViewById(R.id.ll_organization_list);
        rl_blacklist = (RelativeLayout) contacts_header.findViewById(R.id.rl_blacklist);
        rl_blacklist.setOnClickListener(this);
        rl_aiagentlist = (RelativeLayout) contacts_header.findViewById(R.id.rl_aiagentlist);
        rl_aiagentlist.setOnClickListener(this);
        eListView.addHeaderView(contacts_header);

        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.item_contacts_footer_view, null);
        tv_contacts_count = (TextView) footView.findViewById(R.id.tv_contacts_count);
        // The footer's count view is written only by getAllMember, so it shows nothing until the
        // member request succeeds.
        eListView.addFooterView(footView);

    }
    /**
     * Redraws the organization rows from scratch on every call, so rows from earlier data never
     * pile up. The adapter is created only once, on the shared list. Later calls just notify it
     * and re-expand every group, because new groups would otherwise appear collapsed. The letter
     * index is handed to the side bar on every call, so letters added or removed by the new data
     * are reflected.
     */
    private void initAdapter() {
        ll_organization_list.removeAllViews();
        if (orgListBean != null && orgListBean.size() > 0) {
            for (int i = 0; i < orgListBean.size(); i++) {
                View inflate = getCompanyItem(orgListBean.get(i));
                ll_organization_list.addView(inflate);
            }
        }
        if (adapter == null) {
            adapter = new ContactsAdapter(getActivity(), list);
            eListView.setAdapter(adapter);
            //默认展开列表
            int count = adapter.getGroupCount();
            for (int i = 0; i < count; i++) {
                eListView.expandGroup(i);
            }
            // Touching a letter finds its position among the adapter's group keys and scrolls to
            // that group. A letter with no contacts gives -1 and is ignored.
            assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
                public void onTouchAssortListener(String str) {
                    int index = adapter.getAssort().getHashList().indexOfKey(str);
                    if (index != -1) {
                        eListView.setSelectedGroup(index);
                    }
                }
            });
        } else {
            adapter.notifyDataSetChanged();
            //默认展开列表
            int count = adapter.getGroupCount();
            for (int i = 0; i < count; i++) {
                eListView.expandGroup(i);
            }
        }
        assortView.setAssort(adapter.getAssort().getHashList());
    }

    //创建公司view
    private View getCompanyItem(OrgListBean orgsBean) {
        //创建一个LinearLayout用于填装Item
        LinearLayout linearLayout = new LinearLayout(getContext());
        //设置布局参数
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The bean travels on the view's tag. The click handler reads it back from the clicked
        // view instead of capturing the parameter.
        linearLayout.setTag(orgsBean);
        // Because a root is passed, this inflates item_org into linearLayout and returns
        // linearLayout itself. The returned view therefore carries the tag and the click listener
        // set here.
        View inflate = View.inflate(getActivity(), R.layout.item_org, linearLayout);
        TextView tv_name = (TextView) inflate.findViewById(R.id.tv_name);
        RelativeLayout rl_org = (RelativeLayout) inflate.findViewById(R.id.rl_org);
        View view_split = inflate.findViewById(R.id.view_split);
        TextView tv_org_verify = (TextView) inflate.findViewById(R.id.tv_org_verify);
        tv_name.setText(orgsBean.getName());
        // Verification state picks the badge: 0 or 3 gives the red "未认证" label, 1 gives the yellow
        // two-line "认证审核中" label, and any other value hides the badge.
        if (orgsBean.getIsVerify() == 0 || orgsBean.getIsVerify() == 3) {
            //未认证
            tv_org_verify.setVisibility(View.VISIBLE);
            tv_org_verify.setText("未认证");
            tv_org_verify.setTextColor(getResources().getColor(R.color.red));
            tv_org_verify.setBackgroundResource(R.drawable.bg_stroke_red);
        } else if (orgsBean.getIsVerify() == 1) {
            //认证审核中
            tv_org_verify.setVisibility(View.VISIBLE);
            tv_org_verify.setText("认证\r\n审核中");
            tv_org_verify.setTextColor(getResources().getColor(R.color.verify_yellow));
            tv_org_verify.setBackgroundResource(R.drawable.bg_stroke_waring);
        } else {
            tv_org_verify.setVisibility(View.GONE);
        }
        //设置linearLayout点击事件和获取数据的方法
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag != null && tag instanceof OrgListBean) {
                    OrgListBean bean = (OrgListBean) tag;
                    Intent intent = new Intent(getActivity(), NewOrgMemberActivity.class);
                    // The member screen receives the organization's dir_id and isRight values, and
                    // the flag isLoadData set to true.
                    intent.putExtra("isLoadData", true);
                    intent.putExtra("dir_id", bean.getDirId());
                    intent.putExtra("isRight", bean.getIsRight());
                    startActivity(intent);
                }
            }
        });
        return inflate;
    }

    @Override
    public void initListener() {
        // The scroll listener keeps pull-to-refresh available only when the list is at its very
        // top, so the swipe gesture does not fight with scrolling up through the list.
        eListView.setOnScrollListener(onScrollListener);
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh re-fetches only the members. Organizations, the blacklist and
                // agents are fetched only by initLoad.
                getAllMember();
            }
        });

        eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                //系统显示，通过位置找到item  groupPosition和childPosition分别为int类型，表示被点击的父项组的位置和子项在其子列表中的位置。
                String value = adapter.assort.getHashList().getValueIndex(groupPosition, childPosition);
                //根据value  值从adapter中取出UserBean类型的数据
                UserBean userBean = adapter.userMap.get(value);
                startActivity(CommonVar.getInstance().startGenPersonActivity(getActivity(), userBean.userId));
                return true;
            }
        });
    }

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // When firstVisibleItem is 0 this is the first child on screen. It is null for an
            // empty list, and that case also counts as being at the top.
            View firstVisibleView = absListView.getChildAt(firstVisibleItem);
            if (firstVisibleItem == 0 && (firstVisibleView == null || firstVisibleView.getTop() == 0)) {
                swipe_layout.setEnabled(true);
            } else {
                swipe_layout.setEnabled(false);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                getActivity().finish();
                break;
            case R.id.iv_right:
                // The right title icon opens the recommend-user screen with the same slide-in
                // transition the other shortcuts use.
                Intent intent3 = new Intent(getActivity(), ActRecommendUser.class);
                startActivity(intent3);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.rl_aiagentlist:
                Intent listIntent = new Intent(getActivity(), AiAgentListActivity.class);
                Bundle bundle = new Bundle();
                // Passes aiAgentList as stored by getAiAgentList. It is null if no non-empty agent
                // list has arrived yet.
                bundle.putSerializable("list", (Serializable) aiAgentList);
                listIntent.putExtras(bundle);
                startActivity(listIntent);
                getActivity().overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
                break;
            case R.id.rl_blacklist:
                startBlackList();
                break;
            case R.id.rl_search:
                startActivity(new Intent(getActivity(), MsgSearchActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
                break;
            case R.id.rl_contact_group:
                // Records feature use under the category "通讯录" with the entry's label, before the
                // screen opens.
                LogManager.getInstance().reportFunctionPoint("通讯录", "群聊");
                Intent intent1 = new Intent(getActivity(), MyGroupListActivity.class);
                intent1.putExtra("type", 0);
                startActivity(intent1);
                getActivity().overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
                break;
            case R.id.rl_friend_label:
                startActivity(new Intent(getActivity(), OrganizationListActivity.class));
                break;
            case R.id.rl_label:
                LogManager.getInstance().reportFunctionPoint("通讯录", "标签");
                startActivity(new Intent(getActivity(), LabelManageActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
                break;
            case R.id.rl_phone_contact:
                startActivity(new Intent(getActivity(), EnterpriseListActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
                break;
            case R.id.ll_manager:
                LogManager.getInstance().reportFunctionPoint("通讯录", "消息助手");
                startActivity(new Intent(getActivity(), ServiceActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the full member list and makes it the new contents of `list`, with the user's own
     * entry first. On success it redraws, writes the server contacts (not the own entry) to SQLite
     * for the next cached start, and queries presence. Failures show the server toast or are
     * logged, and the list is left as it was.
     */
    private void getAllMember() {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getAllMember(NetJsonParameterUtils.getParameterMapToUid(getActivity()))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<AllMemberBean>>() {
                    @Override
                    public void onCompleted() {
                        swipe_layout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipe_layout.setRefreshing(false);
                        Mylog.e("getAllMember: ", e);
                    }

                    @Override
                    public void onNext(BaseBean<AllMemberBean> baseBean) {
                        if (baseBean.result == 1) {
                            List<UserBean> userList = baseBean.data.userList;
                            if (userList != null) {
                                list.clear();
                                list.add(myUserBean);
                                list.addAll(userList);
                                initAdapter();
                                SQLiteDBService.getInstance().insertList(userList);
                                sendXUserOnlineMsg(list);
                            } else {
                                list.clear();
                                list.add(myUserBean);
                                initAdapter();
                                sendXUserOnlineMsg(list);
                            }
                            // The count includes the user's own entry. For example, 5 server
                            // contacts make list.size() 6, giving "6个联系人", and a null userList
                            // gives "1个联系人".
                            tv_contacts_count.setText(list.size() + "个联系人");
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    /**
     * 获取公司列表
     */
    public void initOrg() {
        // The reply is saved under uid + "orgList" even when it is empty, so the next cached start
        // does not show organizations the server no longer returns. A non-empty reply also resets
        // the two per-user organization update and delete flags to false. Network errors are
        // ignored silently, while a failed result only shows the server message.
        mRxManager.add(
                NetWorks.getInstance().getCommonRequestJsonApi()
                        .getUserOrgList(NetJsonParameterUtils.getParameterMapToUid(getContext()))
                        .compose(RxSchedulerHelper.io_main())
                        .subscribe(new Subscriber<BaseBean<List<OrgListBean>>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(BaseBean<List<OrgListBean>> baseBean) {
                                if (baseBean.result == 1) {
                                    List<OrgListBean> orgList = baseBean.data;
                                    if (orgList != null && orgList.size() > 0) {
                                        //缓存数据
                                        cacheDao.saveData(myUid + "orgList", baseBean);
                                        PreferenceUtils.getInstance(getContext()).put("organization_isupdate" + myUid, false);
                                        PreferenceUtils.getInstance(getContext()).put("organization_isdelete" + myUid, false);
                                        orgListBean.clear();
                                        orgListBean.addAll(orgList);
                                        initAdapter();
                                    } else {
                                        cacheDao.saveData(myUid + "orgList", baseBean);
                                        orgListBean.clear();
                                        initAdapter();
                                    }
                                } else {
                                    showToast(baseBean.message);
                                }
                            }
                        })
        );
    }

    /**
     * Public entry point for reloading the members from outside the fragment. It runs the same
     * request as a pull refresh.
     */
    public void refreContactList() {
        getAllMember();
    }

    /**
     * Collects the ids of entries whose status is 1, including the own entry if it qualifies, and
     * asks the XMPP layer for their online state. Each userId must parse as an int, or
     * Integer.parseInt throws a NumberFormatException. The replies arrive later through
     * userOnline.
     */
    public void sendXUserOnlineMsg(List<UserBean> list) {
        ArrayList<Integer> userIds = new ArrayList<>();
        for (UserBean bean : list) {
            if (bean.status == 1) {
                userIds.add(Integer.parseInt(bean.userId));
            }
        }
        XmppSmackManager.getInstence().xmppSendContractsOnline(userIds);
    }

    @Override
    public void userOnline(Message message) {
        // Only CONTACTS_ONLINE messages are handled. Their body is a JSON array read into
        // UserOnlineBean items. If a message arrives before the adapter exists, it is dropped
        // rather than stored.
        if (message.getMessageType() == MessageType.CONTACTS_ONLINE) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<UserOnlineBean>>() {
            }.getType();
            List<UserOnlineBean> jsonBean = gson.fromJson(message.body, type);
            if (adapter != null) {
                adapter.addUserOnline(jsonBean);
            }
        }
    }

    private void startBlackList() {
        startActivity(new Intent(getActivity(), BlackListActivity.class));
    }

    @Override
    public boolean XmppIsCallbackEnable() {
        return true;
    }
}
