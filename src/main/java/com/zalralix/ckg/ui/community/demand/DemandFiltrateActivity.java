/*
 * Shows demand categories fetched from the server and returns the user's choice to the calling
 * activity. The integer extra TYPE picks the mode: 0 gives a multi-select list with a confirm
 * button and a clear row, seeded from the LIST_CHECK id list. Any other value hides the clear row,
 * and when TYPE is 1 a tap returns the single tapped SortBean. loadData runs from initView, and
 * its response passes through refreshView, which marks preselected ids before filling the
 * adapter's list. The chosen ids live both in listCheck and in each SortBean's isCheck flag, and
 * the item click and clearCheck keep the two in step.
 */
package com.zalralix.ckg.ui.community.demand;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.bean.events.SortBean;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.api.CwkNetParameterUtils;
import com.zalralix.ckg.ui.api.CwkNetWorks;
import com.zalralix.ckg.ui.community.adapter.CommonSortAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class DemandFiltrateActivity extends BaseActivity {

    private CommonSortAdapter adapter;
    private List<SortBean> list;
    private ListView mListView;
    private SecondTitleBarViewTv rl_titlebar;
    private RelativeLayout rl_delete;
    private RelativeLayout rel_select_delete;
    /**
     * Ids of the checked categories in multi-select mode; it is created only when type is 0 and
     * stays null otherwise.
     */
    private ArrayList<String> listCheck;
    /**
     * Mode from the TYPE extra, set in initData and read by initView and the item click, so
     * initData has to run before those.
     */
    private int type;
    /**
     * Holds the category request's subscription so onDestroy can clear it along with the activity.
     */
    private RxManager mRxManager = new RxManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demand_filtrate);
    }

    @Override
    protected void onDestroy() {
        // Clears the subscription added in loadData when the activity is destroyed.
        mRxManager.clear();
        super.onDestroy();
    }

    @Override
    public void initData() {
        type = getIntent().getIntExtra("TYPE", 0);
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTvLeftOnclickListener(this);
    }

    @Override
    public void initView() {
        list = new ArrayList<>();
        mListView = (ListView) findViewById(R.id.listView);

        rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);
        rel_select_delete = (RelativeLayout) findViewById(R.id.rellayout_delete);
        // The adapter keeps this same list instance, which is why refreshView refills it in place
        // instead of replacing it.
        adapter = new CommonSortAdapter(this, list);
        mListView.setAdapter(adapter);

        if (type == 0) {
            rl_titlebar.setTitleText(getString(R.string.demand_filtrate));
            rl_titlebar.setTvRightOnclickListener(this);
            rl_titlebar.setTvRightName(getString(R.string.confirm));
            listCheck = new ArrayList<String>();
            // A missing LIST_CHECK extra leaves the selection empty.
            ArrayList<String> list_check = getIntent().getStringArrayListExtra("LIST_CHECK");
            if (list_check != null) {
                listCheck.addAll(list_check);
            }
        } else {
            rl_delete.setVisibility(View.GONE);
            rl_titlebar.setTitleText(getString(R.string.demand_type));
        }
        loadData();

    }

    @Override
    public void initListener() {
        rel_select_delete.setOnClickListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position maps straight onto list, which is the adapter's backing list.
                SortBean bean = list.get(position);
                if (type == 1) {
                    Intent intent = new Intent();
                    // Single-select result: the tapped bean goes back under demandSortBean and the
                    // activity closes.
                    intent.putExtra("demandSortBean", bean);
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                } else {
                    // The toggle keeps isCheck and listCheck in step; remove(Object) drops the
                    // first equal id string, so tapping a row twice leaves the list as it was.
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

    /***
     * 获取需求分类
     */
    private void loadData() {

        mRxManager.add(CwkNetWorks
                .getInstance()
                .getCommonApi()
                .getDemandSort(
                        CwkNetParameterUtils.getSort(this, "demand"))
                .compose(RxSchedulerHelper.<BaseBean<List<SortBean>>>io_main())
                .subscribe(new Subscriber<BaseBean<List<SortBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("DemandFiltrateActivity", "getDemandSort failed", e);
                        showToast("加载失败");
                    }

                    @Override
                    public void onNext(BaseBean<List<SortBean>> baseBean) {
                        // A result of 1 is treated as success; any other value is passed to
                        // setErrorToast with the whole response.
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
        // listCheck only exists in multi-select mode
        if (listCheck != null && listCheck.size() > 0) {
            // Marks preselected items before they reach the adapter; for example LIST_CHECK
            // ["3","7"] with a response holding ids 1 to 8 sets isCheck to 1 on items 3 and 7
            // only.
            for (int i = 0; i < data_list.size(); i++) {
                if (listCheck.contains(data_list.get(i).id)) {
                    data_list.get(i).isCheck = 1;
                }
            }
        }
        // Refills the adapter's own list so notifyDataSetChanged sees the new rows.
        list.clear();
        list.addAll(data_list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Unchecks only the shown items whose ids are selected, then empties the selection, which also
     * drops any ids not present in the current list.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.tv_right:
                // Confirm with nothing chosen shows a prompt instead of returning an empty result.
                if (listCheck.size() > 0) {
                    setResultBack();
                } else {
                    ToastUtils.showTextToast(getApplicationContext(), "请选择你需要的分类", true, 60);
                }
                break;
            case R.id.rellayout_delete:
                clearCheck();
                break;
        }
    }

    private void setResultBack() {
        Intent intent = new Intent();
        // The ArrayList goes in through the Serializable overload of putExtra under the key
        // infoId.
        intent.putExtra("infoId", listCheck);
        setResult(RESULT_OK, intent);
        onBackPressed();
    }
}
