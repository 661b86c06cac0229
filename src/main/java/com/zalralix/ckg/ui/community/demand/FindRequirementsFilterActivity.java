/*
 * Lets the user pick requirement categories loaded from the server and hands the choice back to
 * the caller. TYPE 1 is a single-pick mode: the clear row is hidden, and a tap returns the tapped
 * SortBean under DEMANDSORTBEAN. Other values give multi-select with a confirm button, seeded from
 * the LIST_CHECK ids, and confirm returns the id list under infoId. onCreate reads the extras,
 * initTitleView and the item click branch on TYPE, and initView starts getRequireClassify.
 * refreshView merges the preselected ids into the response before showing it.
 */
package com.zalralix.ckg.ui.community.demand;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.bean.events.SortBean;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.community.demand.adapter.RequireSortAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class FindRequirementsFilterActivity extends BaseActivity {

    private RequireSortAdapter adapter;
    private List<SortBean> list;
    private ListView mListView;
    /**
     * Created eagerly, so refreshView and the multi-select paths can use it in either mode; it
     * stays empty unless LIST_CHECK supplies ids or the user checks rows.
     */
    private ArrayList<String> listCheck = new ArrayList<>();
    private SecondTitleBarViewTv rl_titlebar;
    private RelativeLayout rl_delete;
    private RelativeLayout rel_select_delete;
    /**
     * Read from the intent in onCreate; initTitleView and the item click depend on it being set
     * first.
     */
    private int TYPE;

    private RxManager mRxManager = new RxManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_requirements_filter);
        ArrayList<String> list_check = getIntent().getStringArrayListExtra("LIST_CHECK");
        TYPE = getIntent().getIntExtra("TYPE", 0);
        if (list_check != null) {
            listCheck.addAll(list_check);
        }
    }

    @Override
    public void initView() {
        list = new ArrayList<>();

        mListView = (ListView) findViewById(R.id.listView);

        rel_select_delete = (RelativeLayout) findViewById(R.id.rellayout_delete);
        adapter = new RequireSortAdapter(this, list);

        // The clear row is wired here, and its clicks reach the click override.
        rel_select_delete.setOnClickListener(this);
        mListView.setAdapter(adapter);
        getRequireClassify();
    }

    @Override
    public void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                SortBean bean = list.get(position);
                if (TYPE == 1) {
                    Intent intent = new Intent();
                    // The key here is DEMANDSORTBEAN, so the caller must read that exact key.
                    intent.putExtra("DEMANDSORTBEAN", bean);
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                } else {
                    // Toggling keeps isCheck and listCheck consistent; remove takes the id as an
                    // Object and drops its first match.
                    if (bean.isCheck == 0) {
                        bean.isCheck = 1;
                        listCheck.add(bean.id);
                    } else {
                        bean.isCheck = 0;
                        listCheck.remove(bean.id);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

        });
    }

    /**
     * Dispatches on view id for the title bar's left and right buttons and the clear row; the
     * right button gets this listener only when TYPE is not 1.
     */
    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.tv_right:
                // An empty selection is not returned; the user is asked to choose first.
                if (listCheck.size() > 0) {
                    setResultBack();
                } else {
                    showToast("请选择你需要的分类");
                }
                break;
            case R.id.rellayout_delete:
                clearCheck();
                break;
        }
    }

    /**
     * Unchecks the shown items whose ids are selected, then empties listCheck and redraws.
     */
    private void clearCheck() {
        for (int i = 0; i < list.size(); i++) {
            if (listCheck.contains(list.get(i).id)) {
                list.get(i).isCheck = 0;
            }
        }
        listCheck.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);
        if (TYPE == 1) {
            rl_delete.setVisibility(View.GONE);
            rl_titlebar.setTitleText("需求分类");
        } else {
            rl_titlebar.setTvRightOnclickListener(this);
            rl_titlebar.setTvRightName("确认");
            rl_titlebar.setTitleText("需求筛选");
        }
    }

    private void setResultBack() {
        Intent intent = new Intent();
        intent.putExtra("infoId", listCheck);
        setResult(RESULT_OK, intent);
        onBackPressed();
    }

    private void getRequireClassify() {
        mRxManager.add(NetWorks
                .getInstance()
                .getCommonApi()
                .getRemindSortTagList(
                        NetParameterUtils.GroupSortTag(FindRequirementsFilterActivity.this, "2", "20", 1))
                .compose(RxSchedulerHelper.<BaseBean<List<SortBean>>>io_main())
                .subscribe(new Subscriber<BaseBean<List<SortBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, so the list keeps its previous contents, which
                        // are empty on first load.
                        Log.e("getRequireClassify", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<List<SortBean>> baseBean) {
                        // A result of 1 counts as success; other values go to setErrorToast.
                        if (baseBean.result == 1) {
                            refreshView(baseBean.data);
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    /**
     * 填充数据
     *
     * @param data_list
     */
    private void refreshView(List<SortBean> data_list) {
        // Preselected ids are applied again to the fresh beans; for example a saved ["5"] checks
        // only the row whose id is "5".
        if (listCheck.size() > 0) {
            for (int i = 0; i < data_list.size(); i++) {
                if (listCheck.contains(data_list.get(i).id)) {
                    data_list.get(i).isCheck = 1;
                }
            }
        }
        // Refills the list instance held by the adapter so the change is visible after
        // notifyDataSetChanged.
        list.clear();
        list.addAll(data_list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the subscription from getRequireClassify once the activity is destroyed.
        mRxManager.clear();
    }
}
