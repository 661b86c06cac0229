/*
 * Lets the user pick members of one group for a phone meeting that is capped at meetingCount
 * people. The base activity's init hooks read the intent and the shared BaseSelectedManager, then
 * load the group's members from the network into an expandable, letter-indexed list with a name
 * search. Taps pass through delCheck and delChose, which toggle the member in BaseSelectedManager,
 * undo the toggle if the cap would be exceeded, and otherwise notify ObserverManager. The
 * notification comes back through observerUpData, which refreshes the lists, the selected-name
 * strip and the confirm count. Confirming, or an OK result from the user picker, sets RESULT_OK
 * and closes.
 */
package com.zalralix.ckg.ui.selector.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.base.views.HorizontalListView;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.select.BaseGroupUserBean;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.selector.base.adapter.BaseExpandAdapter;
import com.zalralix.ckg.ui.selector.base.adapter.BaseSelectAdapter;
import com.zalralix.ckg.ui.selector.base.adapter.HorizontalNameAdapter;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.ui.selector.base.watcher.ObserverListener;
import com.zalralix.ckg.ui.selector.base.watcher.ObserverManager;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.imlibrary.R;
import com.pinyin.AssortView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class BaseSelectMeetingMemberActivity extends BaseActivity implements ObserverListener {
    private LinearLayout ll_chose_group;

    private RelativeLayout rl_ckg_person;

    /**
     * Full member list from the last successful load; both the expandable adapter and the search
     * filter read it.
     */
    private List<BaseSelectBean> list;
    /**
     * Members chosen on this screen, shown in the horizontal strip; notifyData refills it from
     * BaseSelectedManager.
     */
    private List<BaseSelectBean> headList;
    /**
     * Subset of list whose names contain the search keyword; the search adapter holds this same
     * instance.
     */
    private List<BaseSelectBean> searchList;

    private BaseSelectAdapter searchAdapter;

    private ListView lv_search;//搜索listView
    private RelativeLayout rl_no_data;
    private ClearEditText clear_ed_search;
    private ExpandableListView eListView;
    private AssortView assortView;
    private RelativeLayout rl_expand;
    private HorizontalListView hlv_member;
    private HorizontalNameAdapter horizontalNameAdapter;

    private BaseExpandAdapter baseExpandAdapter;
    //传递数据
    private List<String> notSelectMemberIds;
    /**
     * Sent with the member-list request to choose which group's members are loaded.
     */
    private  String  group_id;

    /**
     * Taken from the "form_type" extra (-1 if absent) and passed to both list adapters.
     */
    private  int chose_type;

    private TextView tv_makeSure;

    private SecondTitleBarViewTv rl_titleBar;
   /**
    * Cap on preset plus newly chosen members; the toast and the confirm label spell out 16 on
    * their own, so they must be kept in step with this value.
    */
   private int  meetingCount = 16;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_select_group_act);
        // Registering here is what makes observerUpData run after each accepted selection change;
        // the matching remove is in onDestroy.
        ObserverManager.getInstance().add(this);
    }

    @Override
    public void initData() {
        super.initData();
        chose_type = getIntent().getIntExtra("form_type",-1);
        group_id = getIntent().getStringExtra("group_id");
        // IDs already present before this screen opened; they count toward the cap and delCheck
        // refuses to toggle them.
        notSelectMemberIds = BaseSelectedManager.getInstance().getMemberIds();
        list = new ArrayList<>();
        headList = new ArrayList<>();
        searchList = new ArrayList<>();
        // Holds the load subscription so onDestroy can clear it.
        mRxManager = new RxManager();
    }

    @Override
    public void initTitleView() {
        super.initTitleView();
        rl_titleBar =  (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titleBar.setTvLeftOnclickListener(this);
        rl_titleBar.setTitleText("选择参会人");
    }

    @Override
    public void initView() {
        super.initView();
        ll_chose_group = (LinearLayout) findViewById(R.id.ll_chose_group);
        ll_chose_group.setVisibility(View.VISIBLE);
        rl_ckg_person = (RelativeLayout) findViewById(R.id.rl_ckg_person);
        hlv_member = (HorizontalListView) findViewById(R.id.lv_organization);
        tv_makeSure = (TextView)findViewById(R.id.tv_confirm);
        tv_makeSure.setOnClickListener(this);
        clear_ed_search = (ClearEditText) findViewById(R.id.clear_ed_search);
        lv_search = (ListView) findViewById(R.id.listView);
        eListView = (ExpandableListView) findViewById(R.id.elist);
        assortView = (AssortView) findViewById(R.id.assort);
        TextView dialog = (TextView) findViewById(R.id.tv_sideBar_str);
        assortView.setTextView(dialog);
        rl_expand = (RelativeLayout) findViewById(R.id.rl_expand);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        // Relies on initData having set notSelectMemberIds; at this point only the preset members
        // are counted.
        tv_makeSure.setText("确定(" + notSelectMemberIds.size() + "/16)");
        initAdapter();
    }

    /**
     * The adapters hold headList and searchList by reference, so later code only clears and
     * refills those lists and then notifies.
     */
    private void initAdapter() {
        horizontalNameAdapter = new HorizontalNameAdapter(this, headList);
        hlv_member.setAdapter(horizontalNameAdapter);
        searchAdapter = new BaseSelectAdapter(this, searchList);
        lv_search.setAdapter(searchAdapter);
        searchAdapter.setChose_type(chose_type);

    }

    /**
     * The first call builds the adapter, expands the groups and wires the sidebar; later calls
     * only refresh and re-expand, because the adapter already wraps the same list instance.
     */
    private void initExpandAdapter() {
        if (baseExpandAdapter == null) {
            if (list == null) {
                list = new ArrayList<>();
            }

            baseExpandAdapter = new BaseExpandAdapter(this, list, notSelectMemberIds);
            eListView.setAdapter(baseExpandAdapter);
            baseExpandAdapter.setChose_type(chose_type);
            //通讯录由于分组的原因默认展开列表
            int groupCount = baseExpandAdapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                eListView.expandGroup(i);
            }
            assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
                @Override
                public void onTouchAssortListener(String str) {
                    // Maps the touched sidebar letter to its group index; -1 means no member falls
                    // under that letter, so the list stays where it is.
                    int position = baseExpandAdapter.getAssort().getHashList()
                            .indexOfKey(str);
                    if (position != -1) {
                        eListView.setSelectedGroup(position);
                    }
                }
            });
        } else {
            baseExpandAdapter.notifyDataSetChanged();
            int groupCount = baseExpandAdapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                eListView.expandGroup(i);
            }
        }

        // Runs on both paths so the sidebar letters match the adapter's current grouping after
        // every reload.
        assortView.setAssort(baseExpandAdapter.getAssort().getHashList());

    }

    @Override
    public void initLoad() {
        loadData();
    }

    @Override
    public void initListener() {
        rl_ckg_person.setOnClickListener(this);
        hlv_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a name in the strip removes it by calling delChose directly, skipping
                // the phone and preset checks, since only chosen members appear there.
                BaseSelectBean groupChat = headList.get(position);
                delChose(groupChat);
            }
        });
        //通讯录点击
        eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The assort index turns the group and child position into the key that userMap
                // uses to look up the member.
                BaseSelectBean memberBean = baseExpandAdapter.userMap.get(baseExpandAdapter.assort.getHashList().getValueIndex(groupPosition, childPosition));
                // Members without a phone number cannot join a phone meeting, so the tap only
                // shows a toast.
                if(TextUtil.isEmpty(memberBean.phone)){
                    showToast("该用户尚未绑定手机号!");
                }else {
                    delCheck(memberBean);
                }
                // Returning true marks the child click as handled.
                return true;
            }
        });
        //搜索 点击
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BaseSelectBean memberBean = searchList.get(position);
                if(TextUtil.isEmpty(memberBean.phone)){
                    showToast("该用户尚未绑定手机号!");
                }else {
                    delCheck(memberBean);
                }
            }
        });
        //搜索框输入
        clear_ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The match is case-insensitive because both sides are uppercased; for example
                // "li" matches a member named "Li Lei".
                String keyWord = clear_ed_search.getText().toString().trim();
                searchList.clear();
                if (!TextUtils.isEmpty(keyWord)) {

                    // The adapter receives the keyword along with the filtered rows.
                    searchAdapter.setKeyWord(keyWord);
                    for (int i = 0; i < list.size(); i++) {
                        BaseSelectBean memberBean = list.get(i);
                        if (memberBean.getName().toUpperCase().contains(keyWord.toUpperCase())) {
                            searchList.add(memberBean);
                        }
                    }
                    if (searchList.size() > 0) {
                        rl_no_data.setVisibility(View.GONE);
                        lv_search.setVisibility(View.VISIBLE);
                    } else {
                        rl_no_data.setVisibility(View.VISIBLE);
                        lv_search.setVisibility(View.GONE);
                    }
                    // While a keyword is present the search results take the place of the grouped
                    // list and the group chooser.
                    rl_expand.setVisibility(View.GONE);
                    ll_chose_group.setVisibility(View.GONE);
                }else {
                    // An empty keyword restores the grouped view and hides both the search list
                    // and the no-data panel.
                    rl_no_data.setVisibility(View.GONE);
                    rl_expand.setVisibility(View.VISIBLE);
                    ll_chose_group.setVisibility(View.VISIBLE);
                    lv_search.setVisibility(View.GONE);
                }

                searchAdapter.notifyDataSetChanged();


            }
        });
    }

    /**
     * 通讯录点击
     * @param memberBean
     */
    private void delCheck(BaseSelectBean memberBean) {
        //已在不可选列表中的成员不做处理
        if(notSelectMemberIds.size()>0&&notSelectMemberIds.contains(memberBean.getId())){
            return;
        }else {
            delChose(memberBean);
        }
    }


    private void delChose(BaseSelectBean memberBean) {
        // addOrRemove is called a second time when the cap check fails, which undoes the toggle;
        // for example 10 preset plus 6 chosen gives 16 and is allowed, while a seventh pick gives
        // 17 > 16 and is reverted. A removal only lowers the total, so it always passes.
        BaseSelectedManager.getInstance().addOrRemove(memberBean);
        //超出人数上限时撤销本次选择
        if ((BaseSelectedManager.getInstance().getSelectNoMembers().size()+notSelectMemberIds.size()) > meetingCount) {
            showToast("电话会议最多支持16人");
            BaseSelectedManager.getInstance().addOrRemove(memberBean);
        } else {
            // Observers are told only when a change is kept, so a reverted pick leaves the views
            // untouched.
            ObserverManager.getInstance().notifyObserver();
        }
    }

    private   RxManager mRxManager;
    /**
     * 加载数据
     */
    private void loadData() {
        //获取群成员
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getGroupMemberList(NetJsonParameterUtils.getGroupDetailInfo(this,group_id,""))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<BaseGroupUserBean>>() {
                    @Override public void onCompleted() {}
                    @Override public void onError(Throwable e) {
                        showToast("加载失败，请稍后重试");
                        initExpandAdapter();
                    }
                    @Override public void onNext(BaseBean<BaseGroupUserBean> baseBean) {
                        // result 1 means success; any other value is reported through
                        // setErrorToast.
                        if(baseBean.result==1){
                            // A successful response with no users leaves list and the adapter as
                            // they were.
                            if(baseBean.data.userList.size()>0){
                                list.clear();
                                list.addAll(baseBean.data.userList);
                                initExpandAdapter();
                            }
                        }else {
                            setErrorToast(baseBean);
                            initExpandAdapter();
                        }
                    }
                }));
    }


    /**
     * 刷新已选列表并滚动到最后一项
     */
    protected void updateListViewWidth() {
        // Refreshes the strip and scrolls it to the last entry, so the newest pick is visible.
        horizontalNameAdapter.notifyDataSetChanged();
        if (headList.size() > 0) {
            hlv_member.setSelection(headList.size() - 1);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.iv_left) {
            onBackPressed();
        } else if (viewId == R.id.rl_ckg_person) {
            Intent intent = new Intent(this, BaseSelectUserActivity.class);
            // Opens the general user picker with form type 8 and request code 100.
            intent.putExtra("form_type",8);
            startActivityForResult(intent,100);
        } else if (viewId == R.id.tv_confirm) {
            // No data Intent is attached; the caller has to read the chosen members from
            // BaseSelectedManager.
            setResult(Activity.RESULT_OK);
            onBackPressed();
        }
    }

    @Override
    public void observerUpData() {
        notifyData();
    }


    private void notifyData() {
        // The manager is the single source of the selection; headList is rebuilt from it on every
        // notification.
        List<BaseSelectBean> selNoMembers = BaseSelectedManager.getInstance().getSelectNoMembers();
        searchAdapter.notifyDataSetChanged();
        baseExpandAdapter.notifyDataSetChanged();
        headList.clear();
        // The count includes the preset IDs, which matches the sum that delChose checks against
        // the cap.
        int size = selNoMembers.size()+notSelectMemberIds.size();
        if (selNoMembers.size() > 0) {
            headList.addAll(selNoMembers);
        }
            tv_makeSure.setText("确定(" + size + "/16)");
        updateListViewWidth();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any OK result from a screen started here closes this
        // one with OK as well.
        if(resultCode==Activity.RESULT_OK){
            setResult(Activity.RESULT_OK);
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate and drops the network subscription held by
        // mRxManager.
        ObserverManager.getInstance().remove(this);
        mRxManager.clear();
    }
}
