/*
 * Lets the user browse an organization directory one level at a time and pick entries, keeping the
 * picks in the SelectedOrgManager singleton. Selected entries are mirrored in a horizontal strip
 * with a confirm bar. The top level comes from getOneDirs, and each deeper level comes from
 * getChildDirs. Every loaded list is cached in mapList under its directory id. mCount holds the
 * current depth, and dir_map maps each depth to the directory id shown there, so stepping back
 * redraws from the cache without a request. Confirm only sets RESULT_OK, because the chosen
 * entries stay in SelectedOrgManager.
 */
package com.zalralix.ckg.ui.organization.orgmember.chose;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.HorizontalListView;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.OrgSelectBean;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.organization.SelectorOrg.SelectedOrgManager;
import com.zalralix.ckg.ui.organization.orgmember.adapter.ChoseAdapter;
import com.zalralix.ckg.ui.organization.orgmember.adapter.HorizontalAdapter;
import com.zalralix.imlibrary.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;

public class ChoseCpOrDpActivity extends BaseActivity {
    private LinearLayout ll_bottom;
    private TextView tv_close, tv_return, tv_confirm;
    private ListView lv_department;
    private HorizontalListView lv_organization;
    private List<OrgSelectBean> childList, horizontalList;
    private HorizontalAdapter horizontalAdapter;
    private ChoseAdapter choseAdapter;
    private RxManager mRxManager;
    /**
     * Root directory id from the intent; also the mapList key for the top-level list.
     */
    private String top_dir_id;
    /**
     * mCount is the current depth: 0 is the top list, and each drill-in adds one. form_type is
     * handed to ChoseAdapter.
     */
    private int form_type, mCount = 0;
    /**
     * Depth to directory id, e.g. {1: A, 2: B} after drilling into A and then B. Entries deeper
     * than mCount stay after stepping back until a later drill-in overwrites them.
     */
    private HashMap<Integer, String> dir_map;
    /**
     * Directory id to the list last loaded for it, read by delReturn when stepping back.
     */
    private HashMap<String, List<OrgSelectBean>> mapList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chose_cp_or_dp);
    }

    @Override
    public void initData() {
        mRxManager = new RxManager();
        // The top id is read before initView, because initView passes it to loadTopData.
        top_dir_id = getIntent().getStringExtra("top_dir_id");
        form_type = getIntent().getIntExtra("from_type", 0);
        dir_map = new HashMap<>();
        mapList = new HashMap<>();
    }

    @Override
    public void initTitleView() {
        tv_close = findViewById(R.id.tv_close);
        tv_return = findViewById(R.id.tv_return);
    }

    @Override
    public void initView() {
        lv_department = findViewById(R.id.lv_department);
        ll_bottom = findViewById(R.id.ll_bottom);
        lv_organization = findViewById(R.id.lv_organization);
        tv_confirm = findViewById(R.id.tv_confirm);
        // The adapters must exist before loadTopData, since its response handler fills childList
        // through choseAdapter.
        initAdapter();
        loadTopData(top_dir_id);
    }

    private void initAdapter() {
        childList = new ArrayList<>();
        horizontalList = new ArrayList<>();
        choseAdapter = new ChoseAdapter(this, childList, form_type);
        lv_department.setAdapter(choseAdapter);
        horizontalAdapter = new HorizontalAdapter(this, horizontalList);
        lv_organization.setAdapter(horizontalAdapter);
        // Shows any entries already held by SelectedOrgManager, so earlier picks appear as soon as
        // the screen opens.
        initNotifyData();
    }

    @Override
    public void initListener() {
        tv_confirm.setOnClickListener(this);
        tv_close.setOnClickListener(this);
        tv_return.setOnClickListener(this);
        lv_department.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrgSelectBean departMentBean = childList.get(position);
                // Only entries flagged isChild == 1 open a deeper level, and taps on other rows do
                // nothing here. Going from the top, mCount becomes 1 and dir_map[1] holds the
                // tapped id.
                if (departMentBean.isChild == 1) {
                    mCount++;
                    dir_map.put(mCount, departMentBean.dirId);
                    if (mCount > 0) {
                        tv_return.setVisibility(View.VISIBLE);
                    }
                    // A level is always re-requested on entry, even when mapList already holds it.
                    loadChildData(departMentBean.getDirId());
                }
            }
        });
        lv_organization.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps in the strip pass the tapped entry to addOrRemove. Both lists are then
                // redrawn so the main list and the strip match the manager again.
                SelectedOrgManager.getInstance().addOrRemove(horizontalList.get(position));
                choseAdapter.notifyDataSetChanged();
                initNotifyData();
            }
        });

    }

    /**
     * Copies the manager's selection into horizontalList and updates the bottom bar. With 3
     * entries, the confirm label ends in "(3)" and the strip scrolls to index 2. An empty
     * selection hides the bar.
     */
    public void initNotifyData() {
        List<OrgSelectBean> list = SelectedOrgManager.getInstance().getSelectOrgs();
        horizontalList.clear();
        horizontalList.addAll(list);
        horizontalAdapter.notifyDataSetChanged();
        if (list.size() > 0) {
            if (ll_bottom.getVisibility() == View.GONE) {
                ll_bottom.setVisibility(View.VISIBLE);
            }
            tv_confirm.setText("确定" + "(" + list.size() + ")");
            lv_organization.setSelection(list.size() - 1);
        } else {
            ll_bottom.setVisibility(View.GONE);
        }
    }

    private void loadTopData(String dir_id) {
        mRxManager.add(NetWorks.getInstance()
                .getCommonRequestJsonApi()
                .getOneDirs(NetJsonParameterUtils.getOneDirs(this, dir_id))
                .compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<List<OrgSelectBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("加载失败，请稍后重试");
                    }

                    @Override
                    public void onNext(BaseBean<List<OrgSelectBean>> baseBean) {
                        if (baseBean.result == 1) {
                            List<OrgSelectBean> departMentBeans = new ArrayList<>();
                            // If the first returned entry has a non-empty childs list, it is
                            // marked isTopDir and shown first, followed by its children. Otherwise
                            // the returned list is shown as it is. An empty response yields an
                            // empty list, which is still cached and shown.
                            if (baseBean.data.size() > 0) {
                                if (baseBean.data.get(0).childs != null && baseBean.data.get(0).childs.size() > 0) {//下级部门下要有数据
                                    baseBean.data.get(0).isTopDir = 1;
                                    departMentBeans.add(baseBean.data.get(0));
                                    departMentBeans.addAll(baseBean.data.get(0).childs);
                                } else {
                                    departMentBeans.addAll(baseBean.data);
                                }
                            }
                            mapList.put(top_dir_id, departMentBeans);
                            initDataView(departMentBeans);
                        } else {
                            showToast(baseBean.message);
                        }
                    }
                }));
    }

    private void loadChildData(final String dir_id) {
        mRxManager.add(NetWorks.getInstance()
                .getCommonRequestJsonApi()
                .getChildDirs(NetJsonParameterUtils.getDirId(this, dir_id))
                .compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<List<OrgSelectBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean<List<OrgSelectBean>> baseBean) {
                        if (baseBean.result == 1) {
                            // The response is cached whether or not it is shown, so a later step
                            // back can use it.
                            mapList.put(dir_id, baseBean.data);
                            // Shows the result only if this directory is still the current level.
                            // Example: the user drills into A (mCount 1) and returns (mCount 0)
                            // before the reply arrives. The reply is then cached but does not
                            // replace the top list.
                            if (mCount > 0 && dir_id.equals(dir_map.get(mCount))) {
                                initDataView(baseBean.data);
                                choseAdapter.notifyDataSetChanged();
                            }
                        } else {
                            showToast(baseBean.message);
                        }
                    }
                }));
    }

    /**
     * A null list is ignored, leaving the current rows. This happens when delReturn asks for a
     * level whose response never arrived.
     */
    private void initDataView(List<OrgSelectBean> list) {
        if (list != null) {
            childList.clear();
            childList.addAll(list);
            choseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_close) {
            onBackPressed();
        } else if (id == R.id.tv_return) {
            delReturn();
        } else if (id == R.id.tv_confirm) {
            // No data is put on the result; the selection is read from SelectedOrgManager.
            setResult(RESULT_OK);
            onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press of Back steps up one level instead of closing the screen. Repeated key
        // events fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            delReturn();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Steps up one level. Going from 2 to 1 shows the cached list of dir_map[1]. Going from 1 to 0
     * shows the top list and hides the return button. Going from 0 to -1 leaves the screen.
     */
    private void delReturn() {
        mCount--;
        if (mCount == 0) {
            tv_return.setVisibility(View.GONE);
            initDataView(mapList.get(top_dir_id));
        } else if (mCount == -1) {
            onBackPressed();
        } else {
            initDataView(mapList.get(dir_map.get(mCount)));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears mRxManager, which holds the subscriptions added by loadTopData and loadChildData.
        mRxManager.clear();
    }
}
