/*
 * Lets the user pick who can see a post from seven visibility modes and returns the chosen mode to
 * the caller with result code 100. It reads the starting mode from the intent and earlier picks of
 * friend groups and organizations from the SelectUser singleton. When nothing is cached, it
 * fetches the groups and top-level organizations from the network and shows each set in an
 * expandable list backed by an adapter whose selectMap holds one value per item, where a value
 * above zero means something is picked. Tapping a row sets the mode, moves the check mark, and
 * leaves at most one list expanded. On the title's left button or the back key, setSelectData
 * writes the adapter choices back into the beans and SelectUser; if the mode needs a pick and none
 * was made, a toast appears and the screen stays open.
 */
package com.zalralix.ckg.ui.community.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.TitleBarView;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.bean.friend.FriendGroupBean;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.common.sqlite.ISQLiteDBService;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.community.adapter.SelectOrganizeAdapter;
import com.zalralix.ckg.ui.community.adapter.VisiblePartfriendAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import rx.Subscriber;

/**
 * The rows register this activity itself as their click listener, and all tap handling lives in
 * click(View).
 */
public class SelectVisibleActivity extends BaseActivity {

    private LinearLayout mLl_select_visible_all, mLl_select_visible_allfriend, mLl_select_visible_onlyme,
            mLl_select_visible_partfriend, mLl_select_visible_notlook, ll_select_visible_org, ll_select_not_org;
    private ImageView mIv_select_visible_all, mIv_select_visible_allfriend, mIv_select_visible_onlyme,
            mIv_select_visible_partfriend, mIv_select_visible_notlook, iv_select_not_org, iv_select_visible_org;
    private ListView mLv_select_visible_partfriend, mLv_select_visible_notlook, lv_select_not_org, lv_select_visible_org;
    /**
     * Holds the current mode, 1 to 7, as listed in the comment inside initTitleView. initData sets
     * it from the intent, and click changes it; it is read by selectVisible, initAdapter and
     * setSelectData.
     */
    private int type;// 1是公开 2是好友可见 3是仅我可见、4是部分好友可见
    public ISQLiteDBService sqliteDBService;
    /**
     * Friend groups shown in both friend lists. initAdapter assigns mNotLookArray the same list
     * object, so both adapters and both save paths work on the same FriendGroupBean instances.
     */
    private List<FriendGroupBean> groupArray, //加载的分组列表
            mNotLookArray; //不给谁看分组列表
    /**
     * Two adapters over the friend groups, created with the tags "part_friend" and "not_look".
     * Each exposes selectMap (group id to selection value) and temp (the tapped row), which
     * onActivityResult uses to find the group a child screen returned for.
     */
    private VisiblePartfriendAdapter mAdapter, mNotLookAdapter;
    private SelectOrganizeAdapter mOrganizeAdapter,mNotOrgAdapter;
    /**
     * Top-level organizations for mode 6; list_notOrganizations backs mode 7. Both stay null until
     * initData or loadOrganization fills them.
     */
    private List<BaseSelectBean> list_organizations;
    private List<BaseSelectBean> list_notOrganizations;
    // 是否展开下拉框
    private boolean isOpenPartfriend = false;// 部分好友可见
    /**
     * Each flag is true exactly while its ListView is VISIBLE. click changes the view and the flag
     * together, so setting one without the other makes the next tap toggle the wrong way.
     */
    private boolean isOpenNotLook = false;// 不给谁看
    private boolean isOpenOrganization = false;// 仅本组织可见
    private boolean isNotOrganization = false;// 本组织不可见


    TitleBarView titleBarView;
    /**
     * Lets the cached-data paths in initLoad call initAdapter at most once between them; the
     * network callbacks call initAdapter without checking this flag.
     */
    boolean isFirst = true;

    /**
     * Binds every row, check mark and list, then marks the current mode. selectVisible reads type,
     * so the mark reflects the incoming mode only if type is already set; with type 0 no case
     * matches and every mark keeps its layout state.
     */
    @Override
    public void initView() {
        mLl_select_visible_all = (LinearLayout) findViewById(R.id.ll_select_visible_all);
        mLl_select_visible_allfriend = (LinearLayout) findViewById(R.id.ll_select_visible_allfriend);
        mLl_select_visible_onlyme = (LinearLayout) findViewById(R.id.ll_select_visible_onlyme);
        mLl_select_visible_partfriend = (LinearLayout) findViewById(R.id.ll_select_visible_partfriend);
        mLl_select_visible_notlook = (LinearLayout) findViewById(R.id.ll_select_visible_notlook);

        mIv_select_visible_all = (ImageView) findViewById(R.id.iv_select_visible_all);
        mIv_select_visible_allfriend = (ImageView) findViewById(R.id.iv_select_visible_allfriend);
        mIv_select_visible_onlyme = (ImageView) findViewById(R.id.iv_select_visible_onlyme);
        mIv_select_visible_partfriend = (ImageView) findViewById(R.id.iv_select_visible_partfriend);
        mIv_select_visible_notlook = (ImageView) findViewById(R.id.iv_select_visible_notlook);

        mLv_select_visible_partfriend = (ListView) findViewById(R.id.lv_select_visible_partfriend);
        mLv_select_visible_notlook = (ListView) findViewById(R.id.lv_select_visible_notlook);
        ll_select_visible_org = (LinearLayout) findViewById(R.id.ll_select_visible_org);
        iv_select_visible_org = (ImageView) findViewById(R.id.iv_select_visible_org);
        lv_select_visible_org = (ListView) findViewById(R.id.lv_select_visible_org);

        ll_select_not_org= (LinearLayout) findViewById(R.id.ll_select_not_org);
        iv_select_not_org= (ImageView) findViewById(R.id.iv_select_not_org);
        lv_select_not_org= (ListView) findViewById(R.id.lv_select_not_org);

        selectVisible(type);

        mLl_select_visible_all.setOnClickListener(this);
        mLl_select_visible_allfriend.setOnClickListener(this);
        mLl_select_visible_onlyme.setOnClickListener(this);
        mLl_select_visible_partfriend.setOnClickListener(this);
        mLl_select_visible_notlook.setOnClickListener(this);
        ll_select_visible_org.setOnClickListener(this);
        ll_select_not_org.setOnClickListener(this);
    }

    @Override
    public void initTitleView() {
        titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        // Shows the right button and sets the screen title; the left button acts like the back
        // key.
        titleBarView.getRightBtn().setVisibility(View.VISIBLE);
        titleBarView.getCenterTitle().setText("选择公开范围");

        titleBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Same exit path as onKeyDown: pack the mode, let setSelectData validate and save,
                // then return result code 100.
                Intent intent = new Intent();
                // 1、全部可见 2、好友可见 3、仅我可见
                // 4、部分联系人可见 5、部分联系人不可见 6、本组织可见 7、本组织不可见
                intent.putExtra("type", type);
                // True means the active mode needs at least one pick and has none; setSelectData
                // has already shown a toast, so returning keeps the screen open with nothing set
                // as the result.
                boolean isNull = setSelectData();
                if (isNull) {
                    return;
                }
                // Code 100 is also what onActivityResult here expects from child screens.
                setResult(100, intent);
                finish();
            }

        });
    }

    @Override
    protected void click(View view) {
        // Modes 1 to 3 have no list, so choosing one collapses whichever list is open. Modes 4 to
        // 7 own a list, so their rows both choose the mode and toggle that list.
        switch (view.getId()) {
            case R.id.ll_select_visible_all:
                // Tapping the row of the mode that is already chosen does nothing at all here, so
                // an open list stays open.
                if (type != 1) {// 1是公开 2是好友可见 3是仅我可见、4是部分好友可见
                    type = 1;
                    selectVisible(type);
                    if (isOpenPartfriend) {
                        mLv_select_visible_partfriend.setVisibility(View.GONE);
                        isOpenPartfriend = !isOpenPartfriend;
                    }
                    if (isOpenNotLook) {
                        mLv_select_visible_notlook.setVisibility(View.GONE);
                        isOpenNotLook = !isOpenNotLook;
                    }
                    if(isNotOrganization){
                        lv_select_not_org.setVisibility(View.GONE);
                        isNotOrganization = !isNotOrganization;
                    }
                    if(isOpenOrganization){
                        lv_select_visible_org.setVisibility(View.GONE);
                        isOpenOrganization = !isOpenOrganization;
                    }
                }
                break;
            case R.id.ll_select_visible_allfriend:
                if (type != 2) {
                    type = 2;
                    selectVisible(type);
                    if (isOpenPartfriend) {
                        mLv_select_visible_partfriend.setVisibility(View.GONE);
                        isOpenPartfriend = !isOpenPartfriend;
                    }
                    if (isOpenNotLook) {
                        mLv_select_visible_notlook.setVisibility(View.GONE);
                        isOpenNotLook = !isOpenNotLook;
                    }
                    if(isNotOrganization){
                        lv_select_not_org.setVisibility(View.GONE);
                        isNotOrganization = !isNotOrganization;
                    }
                    if(isOpenOrganization){
                        lv_select_visible_org.setVisibility(View.GONE);
                        isOpenOrganization = !isOpenOrganization;
                    }
                }
                break;
            case R.id.ll_select_visible_onlyme:
                if (type != 3) {
                    type = 3;
                    selectVisible(type);
                    if (isOpenPartfriend) {
                        mLv_select_visible_partfriend.setVisibility(View.GONE);
                        isOpenPartfriend = !isOpenPartfriend;
                    }
                    if (isOpenNotLook) {
                        mLv_select_visible_notlook.setVisibility(View.GONE);
                        isOpenNotLook = !isOpenNotLook;
                    }
                    if(isNotOrganization){
                        lv_select_not_org.setVisibility(View.GONE);
                        isNotOrganization = !isNotOrganization;
                    }
                    if(isOpenOrganization){
                        lv_select_visible_org.setVisibility(View.GONE);
                        isOpenOrganization = !isOpenOrganization;
                    }
                }
                break;
            // Unlike modes 1 to 3, the toggle below runs even when the mode is already 4. For
            // example, two taps on this row from mode 1 give: first tap, type 4 and the list
            // opens; second tap, type stays 4 and the list closes.
            case R.id.ll_select_visible_partfriend:
                if (type != 4) {
                    type = 4;
                    selectVisible(type);
                }
                // Close the other three lists first, so that only this row's list can end up
                // visible.
                if (isOpenNotLook) {
                    mLv_select_visible_notlook.setVisibility(View.GONE);
                    isOpenNotLook = !isOpenNotLook;
                }
                if(isOpenOrganization){
                    lv_select_visible_org.setVisibility(View.GONE);
                    isOpenOrganization = !isOpenOrganization;
                }
                if(isNotOrganization){
                    lv_select_not_org.setVisibility(View.GONE);
                    isNotOrganization = !isNotOrganization;
                }
                if (isOpenPartfriend){
                    mLv_select_visible_partfriend.setVisibility(View.GONE);
                }else {
                    mLv_select_visible_partfriend.setVisibility(View.VISIBLE);
                }
                // Flipped after the visibility change, so the flag again matches the list's new
                // state.
                isOpenPartfriend=!isOpenPartfriend;
                break;
            // Same pattern for mode 5, toggling the not-look list.
            case R.id.ll_select_visible_notlook:
                if (type != 5) {
                    type = 5;
                    selectVisible(type);
                }
                if (isOpenPartfriend) {
                    mLv_select_visible_partfriend.setVisibility(View.GONE);
                    isOpenPartfriend = !isOpenPartfriend;
                }
                if(isOpenOrganization){
                    lv_select_visible_org.setVisibility(View.GONE);
                    isOpenOrganization = !isOpenOrganization;
                }
                if(isNotOrganization){
                    lv_select_not_org.setVisibility(View.GONE);
                    isNotOrganization = !isNotOrganization;
                }
                if (isOpenNotLook) {
                    mLv_select_visible_notlook.setVisibility(View.GONE);
                }else {
                    mLv_select_visible_notlook.setVisibility(View.VISIBLE);
                }
                isOpenNotLook=!isOpenNotLook;
                break;
            // Same pattern for mode 6, toggling the organization list.
            case R.id.ll_select_visible_org:
                if (type != 6) {
                    type = 6;
                    selectVisible(type);
                }
                if (isOpenPartfriend) {
                    mLv_select_visible_partfriend.setVisibility(View.GONE);
                    isOpenPartfriend = !isOpenPartfriend;
                }
                if (isOpenNotLook) {
                    mLv_select_visible_notlook.setVisibility(View.GONE);
                    isOpenNotLook = !isOpenNotLook;
                }
                if(isNotOrganization){
                    lv_select_not_org.setVisibility(View.GONE);
                    isNotOrganization = !isNotOrganization;
                }
                if (isOpenOrganization) {
                    lv_select_visible_org.setVisibility(View.GONE);
                }else {
                    lv_select_visible_org.setVisibility(View.VISIBLE);
                }
                isOpenOrganization=!isOpenOrganization;
                break;
            // Same pattern for mode 7, toggling the excluded-organization list.
            case R.id.ll_select_not_org:
                if (type != 7) {
                    type = 7;
                    selectVisible(type);
                }
                if (isOpenPartfriend) {
                    mLv_select_visible_partfriend.setVisibility(View.GONE);
                    isOpenPartfriend = !isOpenPartfriend;
                }
                if (isOpenNotLook) {
                    mLv_select_visible_notlook.setVisibility(View.GONE);
                    isOpenNotLook = !isOpenNotLook;
                }
                if(isOpenOrganization){
                    lv_select_visible_org.setVisibility(View.GONE);
                    isOpenOrganization = !isOpenOrganization;
                }
                if(isOpenOrganization){
                    lv_select_visible_org.setVisibility(View.GONE);
                    isOpenOrganization = !isOpenOrganization;
                }
                if (isNotOrganization) {
                    lv_select_not_org.setVisibility(View.GONE);
                }else {
                    lv_select_not_org.setVisibility(View.VISIBLE);
                }
                isNotOrganization=!isNotOrganization;
                break;
        }
    }

    /**
     * Shows exactly one check mark for modes 1 to 7 and hides the other six. INVISIBLE keeps the
     * hidden marks' space, so the rows keep their layout. Any other value leaves every mark
     * unchanged.
     */
    private void selectVisible(int type_) {
        switch (type_) {
            case 1:
                mIv_select_visible_all.setVisibility(View.VISIBLE);
                mIv_select_visible_allfriend.setVisibility(View.INVISIBLE);
                mIv_select_visible_onlyme.setVisibility(View.INVISIBLE);
                mIv_select_visible_partfriend.setVisibility(View.INVISIBLE);
                mIv_select_visible_notlook.setVisibility(View.INVISIBLE);
                iv_select_visible_org.setVisibility(View.INVISIBLE);
                iv_select_not_org.setVisibility(View.INVISIBLE);
                break;
            case 2:
                mIv_select_visible_all.setVisibility(View.INVISIBLE);
                mIv_select_visible_allfriend.setVisibility(View.VISIBLE);
                mIv_select_visible_onlyme.setVisibility(View.INVISIBLE);
                mIv_select_visible_partfriend.setVisibility(View.INVISIBLE);
                mIv_select_visible_notlook.setVisibility(View.INVISIBLE);
                iv_select_visible_org.setVisibility(View.INVISIBLE);
                iv_select_not_org.setVisibility(View.INVISIBLE);
                break;
            case 3:
                mIv_select_visible_all.setVisibility(View.INVISIBLE);
                mIv_select_visible_allfriend.setVisibility(View.INVISIBLE);
                mIv_select_visible_onlyme.setVisibility(View.VISIBLE);
                mIv_select_visible_partfriend.setVisibility(View.INVISIBLE);
                mIv_select_visible_notlook.setVisibility(View.INVISIBLE);
                iv_select_visible_org.setVisibility(View.INVISIBLE);
                iv_select_not_org.setVisibility(View.INVISIBLE);
                break;
            case 4:
                mIv_select_visible_all.setVisibility(View.INVISIBLE);
                mIv_select_visible_allfriend.setVisibility(View.INVISIBLE);
                mIv_select_visible_onlyme.setVisibility(View.INVISIBLE);
                mIv_select_visible_partfriend.setVisibility(View.VISIBLE);
                mIv_select_visible_notlook.setVisibility(View.INVISIBLE);
                iv_select_visible_org.setVisibility(View.INVISIBLE);
                iv_select_not_org.setVisibility(View.INVISIBLE);
                break;
            case 5:
                mIv_select_visible_all.setVisibility(View.INVISIBLE);
                mIv_select_visible_allfriend.setVisibility(View.INVISIBLE);
                mIv_select_visible_onlyme.setVisibility(View.INVISIBLE);
                mIv_select_visible_partfriend.setVisibility(View.INVISIBLE);
                mIv_select_visible_notlook.setVisibility(View.VISIBLE);
                iv_select_visible_org.setVisibility(View.INVISIBLE);
                iv_select_not_org.setVisibility(View.INVISIBLE);
                break;
            case 6:
                mIv_select_visible_all.setVisibility(View.INVISIBLE);
                mIv_select_visible_allfriend.setVisibility(View.INVISIBLE);
                mIv_select_visible_onlyme.setVisibility(View.INVISIBLE);
                mIv_select_visible_partfriend.setVisibility(View.INVISIBLE);
                mIv_select_visible_notlook.setVisibility(View.INVISIBLE);
                iv_select_visible_org.setVisibility(View.VISIBLE);
                iv_select_not_org.setVisibility(View.INVISIBLE);
                break;
            case 7:
                mIv_select_visible_all.setVisibility(View.INVISIBLE);
                mIv_select_visible_allfriend.setVisibility(View.INVISIBLE);
                mIv_select_visible_onlyme.setVisibility(View.INVISIBLE);
                mIv_select_visible_partfriend.setVisibility(View.INVISIBLE);
                mIv_select_visible_notlook.setVisibility(View.INVISIBLE);
                iv_select_visible_org.setVisibility(View.INVISIBLE);
                iv_select_not_org.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every findViewById call in initView and initTitleView looks up ids from this layout.
        setContentView(R.layout.act_select_visible);

    }

    /**
     * Collects the subscriptions made by loadOrganization and loadGroup so that onDestroy can
     * clear them.
     */
    private RxManager mRxManager = new RxManager();

    @Override
    public void initData() {
        super.initData();
        sqliteDBService = SQLiteDBService.getInstance();
        // Falls back to mode 1 when the caller passed no "type" extra.
        type = getIntent().getIntExtra("type", 1);
        // Cached picks from an earlier visit; null or empty lists make initLoad fetch from the
        // network instead.
        groupArray = SelectUser.getInstance().getGroupBeens();
        list_organizations = SelectUser.getInstance().getList_organizations();
        list_notOrganizations = SelectUser.getInstance().getList_organizations();
    }

    @Override
    public void initLoad() {
        super.initLoad();
        if (groupArray != null && groupArray.size() > 0) {
            if (isFirst) {
                isFirst = false;
                initAdapter();
            }
        } else {
            loadGroup();
        }
        // The organizations are fetched again if either list is null or empty.
        if (list_organizations == null || list_organizations.size() == 0 || list_notOrganizations == null || list_notOrganizations.size() == 0) {
            loadOrganization();
        } else {
            if (isFirst) {
                isFirst = false;
                initAdapter();
            }
        }
    }

    /**
     * Requests the top directory level, passing "0" to getDirId, on an IO thread, and delivers the
     * result on the main thread through the io_main transformer.
     */
    private void loadOrganization() {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getSelectTopDir(NetJsonParameterUtils.getDirId(
                this, "0")).compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<List<BaseSelectBean>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Failures are only logged; the organization lists stay as they were and no
                // message reaches the user.
                Mylog.e("loadOrganization", e);
            }

            @Override
            public void onNext(BaseBean<List<BaseSelectBean>> baseBean) {
                // Only result 1 is handled. Any other result is ignored here, whereas loadGroup
                // shows an error toast.
                if (baseBean.result == 1) {
                    if(list_organizations==null){
                        list_organizations= new ArrayList<>();
                    }
                    // Fills a list only when it is empty, so cached selections in a non-empty list
                    // are not replaced by fresh server beans.
                    if (list_organizations.size() == 0)
                        list_organizations.addAll(baseBean.data);
                    if(list_notOrganizations==null){
                        list_notOrganizations= new ArrayList<>();
                    }
                    if (list_notOrganizations.size() == 0)
                        list_notOrganizations.addAll(baseBean.data);
                    // Builds the adapters on first arrival; if they already exist, it swaps in the
                    // data and refreshes the heights.
                    initAdapter();
                }
            }
        }));
    }

    @Override
    protected void onDestroy() {
        // Clearing first stops pending callbacks from running initAdapter against a closing
        // screen.
        if (mRxManager != null)
            mRxManager.clear();
        // Resets SelectUser's stored maps; the caller is expected to have read the result data
        // from SelectUser before this runs.
        SelectUser.getInstance().clearMap();
        super.onDestroy();
    }

    public void loadGroup() {
        mRxManager.add(NetWorks.getInstance().getCommonApi().getFriendGroup(
                NetParameterUtils.getParameterMapToUid(this)).compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<List<FriendGroupBean>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Mylog.e("loadGroup", e);
            }

            @Override
            public void onNext(BaseBean<List<FriendGroupBean>> baseBean) {
                if (baseBean.result == 1) {
                    // Takes the server list as is; a null list returns before any adapter is
                    // touched.
                    groupArray = baseBean.data;
                    if (groupArray == null)
                        return;
                    // 去掉没有成员的分组
                    for (int i = 0; i < groupArray.size(); i++) {
                        // Stepping i back after a removal re-checks the element that shifted into
                        // slot i. For example, user_count [0, 0, 3]: i=0 removes the first entry
                        // giving [0, 3], i returns to 0, the next 0 is removed giving [3], and the
                        // 3 stays.
                        if (groupArray.get(i).user_count == 0) {
                            groupArray.remove(i);
                            i--;
                        }
                    }
                    initAdapter();
                } else {
                    // Non-success results are shown to the user through the base class helper.
                    setErrorToast(baseBean);
                }
            }
        }));
    }

    /**
     * On the first call it creates each adapter and, for the active mode only, moves the saved
     * picks out of the beans into the adapter's selectMap and the SelectUser maps. Later calls
     * only swap in the data and notify. setSelectData moves the picks back into the beans on exit.
     */
    protected void initAdapter() {
        // Same list object, not a copy: both friend lists show and edit the same beans.
        mNotLookArray = groupArray;
        if (mAdapter == null) {
            mAdapter = new VisiblePartfriendAdapter(this, groupArray, "part_friend");
            // Example for type 4: a bean with select_type 2 and a non-null member list puts id→2
            // into selectMap, has select_type reset to 0, and has its members moved into
            // partFriendMap with bean.beans set to null.
            if (type == 4)
                for (FriendGroupBean bean : mNotLookArray) {
                    mAdapter.selectMap.put(bean.id, bean.select_type);
                    bean.select_type = 0;
                    if (bean.beans != null) {
                        SelectUser.getInstance().partFriendMap.put(bean.id, bean.beans);
                        bean.beans = null;
                    }
                }
            mLv_select_visible_partfriend.setAdapter(mAdapter);
            // Called after setAdapter because setListViewHeight reads the adapter from the list.
            setListViewHeight(mLv_select_visible_partfriend);
        } else {
            mAdapter.setData(mNotLookArray);
            mAdapter.notifyDataSetChanged();
            setListViewHeight(mLv_select_visible_partfriend);
        }

        if (mNotLookAdapter == null) {
            mNotLookAdapter = new VisiblePartfriendAdapter(this, mNotLookArray, "not_look");
            // Same move for mode 5, storing member lists in notLookMap instead of partFriendMap.
            if (type == 5)
                for (FriendGroupBean bean : groupArray) {
                    mNotLookAdapter.selectMap.put(bean.id, bean.select_type);
                    bean.select_type = 0;
                    if (bean.beans != null) {
                        SelectUser.getInstance().notLookMap.put(bean.id, bean.beans);
                        bean.beans = null;
                    }
                }
            mLv_select_visible_notlook.setAdapter(mNotLookAdapter);
            setListViewHeight(mLv_select_visible_notlook);
        } else {
            mNotLookAdapter.setData(mNotLookArray);
            mNotLookAdapter.notifyDataSetChanged();
            setListViewHeight(mLv_select_visible_notlook);
        }

        if(mOrganizeAdapter==null){
            mOrganizeAdapter = new SelectOrganizeAdapter(this, list_organizations);
            // For mode 6 each organization's selectType seeds selectMap under its dirId, and
            // notSelectType is set to 0.
            if (type==6)
                for (BaseSelectBean b:list_organizations) {
                    mOrganizeAdapter.selectMap.put(b.dirId,b.selectType);
                    b.notSelectType=0;
                }
            lv_select_visible_org.setAdapter(mOrganizeAdapter);
            setListViewHeight(lv_select_visible_org);
        }else {
            // Skips the refresh while the organization list is still null.
            if (list_organizations != null){
                mOrganizeAdapter.setData(list_organizations);
                mOrganizeAdapter.notifyDataSetChanged();
                setListViewHeight(lv_select_visible_org);
            }
        }
        if(mNotOrgAdapter==null){
            mNotOrgAdapter= new SelectOrganizeAdapter(this, list_notOrganizations);
            // For mode 7 notSelectType seeds selectMap, and selectType is set to 0.
            if (type==7)
                for (BaseSelectBean b:list_notOrganizations) {
                    mNotOrgAdapter.selectMap.put(b.dirId,b.notSelectType);
                    b.selectType=0;
                }
            lv_select_not_org.setAdapter(mNotOrgAdapter);
            setListViewHeight(lv_select_not_org);
        }else {
            if (list_notOrganizations != null){
                mNotOrgAdapter.setData(list_notOrganizations);
                mNotOrgAdapter.notifyDataSetChanged();
                setListViewHeight(lv_select_not_org);
            }
        }
    }

    /**
     * Sets a list's height so that every row shows without inner scrolling. It builds each row
     * through the adapter, measures it with measure(0, 0), which is an unspecified spec of size 0,
     * and sums the heights plus one divider between each pair of rows. For example, 3 rows of 48
     * px with a 1 px divider give 144 + 2 = 146. An empty adapter gives 0, because Math.max keeps
     * the divider term from going negative. With no adapter, the height is left unchanged.
     */
    public void setListViewHeight(ListView listView) {
        // 获取ListView所对应的adapter
        ListAdapter listadapter = listView.getAdapter();

        if (listadapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listadapter.getCount(); i < len; i++) {
            View listItem = listadapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(listadapter.getCount() - 1, 0)); // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child screen for one group returns code 100 with a "type" extra naming the list and a
        // "selectMap" int; its chosen members are read from SelectUser.getChildArrays.
        if (resultCode == 100 && data != null) {
            if (data.getStringExtra("type").equals("part_friend")) {

                // The group is found from the adapter's temp row index, and its members are stored
                // under its id in partFriendMap.
                SelectUser.getInstance().partFriendMap.put(groupArray.get(mAdapter.temp).id,
                        SelectUser.getInstance().getChildArrays());
                mAdapter.selectMap.put(groupArray.get(mAdapter.temp).id, data.getIntExtra("selectMap", 0));
                mAdapter.notifyDataSetChanged();

            } else {
                // Any "type" other than "part_friend" is treated as a not-look result and stored
                // in notLookMap.
                SelectUser.getInstance().notLookMap.put(mNotLookArray.get(mNotLookAdapter.temp).id,
                        SelectUser.getInstance().getChildArrays());
                mNotLookAdapter.selectMap
                        .put(mNotLookArray.get(mNotLookAdapter.temp).id, data.getIntExtra("selectMap", 0));
                mNotLookAdapter.notifyDataSetChanged();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back pass straight to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        Intent intent = new Intent();
        // 1、全部可见 2、好友可见 3、仅我可见
        // 4、部分联系人可见 5、部分联系人不可见 6、本组织可见 7、本组织不可见
        intent.putExtra("type", type);
        // Same validation as the title's left button. Returning true consumes the back key, so the
        // screen stays open after the toast.
        boolean isNull = setSelectData();
        if (isNull) {
            return true;
        }
        // The result is set before super handles back, so the caller receives it when the activity
        // finishes.
        setResult(100, intent);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 保存当前选择，未选择任何项时提示并返回true
     */
    private boolean setSelectData() {
        // Writes each adapter value back into the bean with the matching id and checks that at
        // least one is above zero. Despite its name, isNull ends up true when something is picked,
        // and its inverse triggers the toast. When the relevant adapter was never built, it
        // returns false without saving. Modes 1 to 3 save nothing and also return false.
        if (type == 4) {// 4、部分联系人可见
            if (mAdapter == null)
                return false;
            boolean isNull = false;
            Set<String> s = mAdapter.selectMap.keySet();
            for (String i : s) {
                if (mAdapter.selectMap.get(i) > 0)
                    isNull = true;
                // Every group with this id gets the adapter value, undoing the reset that
                // initAdapter made when it seeded selectMap.
                for (FriendGroupBean bean : groupArray) {
                    if (bean.id.equals(i))
                        bean.select_type = mAdapter.selectMap.get(i);
                }
            }
            if (!isNull) {
                ToastUtils.showTextToast(getApplicationContext(), "请选择分组或联系人", true, 1 * 60);
                return true;
            }
            // Puts back the member lists that initAdapter or onActivityResult parked in
            // partFriendMap. Groups without an entry get null, and the whole list goes back to
            // SelectUser.
            for (FriendGroupBean bean : groupArray) {
                if (SelectUser.getInstance().partFriendMap.containsKey(bean.id))
                    bean.beans = SelectUser.getInstance().partFriendMap.get(bean.id);
                else
                    bean.beans = null;
            }
            SelectUser.getInstance().putGroupBeen(groupArray);
        } else if (type == 5) {// 5、部分联系人不可见
            if (mAdapter == null)
                return false;
            boolean isNull = false;
            // mNotLookArray is the same list as groupArray, so these writes land on the same beans
            // that mode 4 uses.
            Set<String> s = mNotLookAdapter.selectMap.keySet();
            for (String i : s) {
                if (mNotLookAdapter.selectMap.get(i) > 0)
                    isNull = true;
                for (FriendGroupBean bean : mNotLookArray) {
                    if (bean.id.equals(i))
                        bean.select_type = mNotLookAdapter.selectMap.get(i);
                }
            }
            if (!isNull) {
                ToastUtils.showTextToast(getApplicationContext(), "请选择分组或联系人", true, 1 * 60);
                return true;
            }
            // Same restore as mode 4, taking member lists from notLookMap.
            for (FriendGroupBean bean : mNotLookArray) {
                if (SelectUser.getInstance().notLookMap.containsKey(bean.id))
                    bean.beans = SelectUser.getInstance().notLookMap.get(bean.id);
                else
                    bean.beans = null;
            }
            SelectUser.getInstance().putGroupBeen(mNotLookArray);
        } else if (type == 6) {// 6、本组织可见
            if (mOrganizeAdapter == null)
                return false;
            boolean isNull = false;
            Set<String> s = mOrganizeAdapter.selectMap.keySet();
            for (String i : s) {
                if (mOrganizeAdapter.selectMap.get(i) > 0)
                    isNull = true;
                // Stops at the first organization with this dirId, so only one bean per key is
                // updated.
                for (BaseSelectBean bean : list_organizations) {
                    if (bean.dirId.equals(i)) {
                        bean.selectType = mOrganizeAdapter.selectMap.get(i);
                        break;
                    }
                }
            }
            if (!isNull) {
                ToastUtils.showTextToast(getApplicationContext(), "请选择企业", true, 1 * 60);
                return true;
            }
            // Hands the updated organizations to SelectUser for the caller to read.
            SelectUser.getInstance().putOrganization(list_organizations);
        } else if (type == 7) {// 7、本组织不可见
            if (mNotOrgAdapter == null)
                return false;
            boolean isNull = false;
            Set<String> s = mNotOrgAdapter.selectMap.keySet();
            for (String i : s) {
                if (mNotOrgAdapter.selectMap.get(i) > 0)
                    isNull = true;
                // The mode 7 values go into notSelectType, leaving selectType untouched.
                for (BaseSelectBean bean : list_notOrganizations) {
                    if (bean.dirId.equals(i)) {
                        bean.notSelectType = mNotOrgAdapter.selectMap.get(i);
                        break;
                    }
                }
            }
            if (!isNull) {
                ToastUtils.showTextToast(getApplicationContext(), "请选择企业", true, 1 * 60);
                return true;
            }
            // Hands the updated excluded organizations to SelectUser.
            SelectUser.getInstance().putNotOrganization(list_notOrganizations);
        }
        // Reached for modes 1 to 3 and after a successful save for modes 4 to 7, so the caller
        // sets result 100 and closes the screen.
        return false;
    }

}
