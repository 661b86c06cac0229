/*
 * Lets the user tick category tags from a server-loaded list and pick one of two radio options,
 * then hands the choice back to the calling screen. initView builds the list and adapter, selects
 * rb_02 and starts loadData, whose response goes through refreshView into the shared list. Item
 * taps toggle each SortBean's isCheck flag together with its id in listCheck, and the delete row
 * clears both. Tapping the right title text returns RESULT_OK with the ticked ids and an address
 * flag when anything is ticked, otherwise result code 100 with no data.
 */
package com.zalralix.ckg.ui.community.events;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.events.SortBean;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.community.adapter.CommonSortAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 活动筛选页面
 */

public class EventFiltrateActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private int type;
    private SecondTitleBarViewTv rl_titlebar;

    /**
     * Backing list shared with the adapter; refreshView and clearCheck change it in place so the
     * adapter keeps seeing the same list object.
     */
    private List<SortBean> list;
    private ListView mListView;
    private CommonSortAdapter adapter;
    /**
     * Holds the category request subscription added in loadData; onDestroy clears it.
     */
    private RxManager mRxManager = new RxManager();
    /**
     * Ids stay here across reloads, and refreshView uses them to re-tick matching items in new
     * data.
     */
    private ArrayList<String> listCheck;//已选标签ID集合
    private RelativeLayout ll_selector;//已选标签
    private RadioGroup radio_group;
    /**
     * 0 means rb_01 and 1 means rb_02; setResultBack inverts it into the "address" extra.
     */
    private int checkPosition;//记录选择的位置
    private RadioButton rb_01;
    private RadioButton rb_02;
    private RelativeLayout rel_select_delete;
    private RelativeLayout rl_delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_filtrate);
    }


    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so the subscription is released while the activity is
        // still intact.
        mRxManager.clear();
        super.onDestroy();
    }

    @Override
    public void initData() {
        // Read from the "TYPE" extra, defaulting to 0 when the caller sets none.
        type = getIntent().getIntExtra("TYPE", 0);
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("活动筛选");
        rl_titlebar.setTvRightName("完成");
        // Both title bar actions go to this activity's onClick, which switches on the view id.
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setTvRightOnclickListener(this);

    }

    @Override
    public void initView() {
        list = new ArrayList<>();
        mListView = (ListView) findViewById(R.id.listView);
        rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);
        rel_select_delete = (RelativeLayout) findViewById(R.id.rellayout_delete);
        radio_group = (RadioGroup) findViewById(R.id.radio_group);
        ll_selector = (RelativeLayout) findViewById(R.id.ll_selector);
        rb_01 = (RadioButton) findViewById(R.id.rb_01);
        rb_02 = (RadioButton) findViewById(R.id.rb_02);

        adapter = new CommonSortAdapter(this, list);
        mListView.setAdapter(adapter);
        // checkPosition is set directly so it agrees with rb_02 without depending on
        // onCheckedChanged having fired.
        rb_02.setChecked(true);
        checkPosition = 1;
        // Must exist before loadData, because refreshView reads listCheck when the response
        // arrives.
        listCheck = new ArrayList<>();
        loadData();
    }

    @Override
    public void initListener() {
        rel_select_delete.setOnClickListener(this);
        radio_group.setOnCheckedChangeListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //多选功能
                SortBean bean = list.get(position);
                // Toggle: an unticked item (0) becomes 1 and its id is appended; a ticked one
                // becomes 0 and the first equal id is removed from listCheck.
                if (bean.isCheck == 0) {
                    bean.isCheck = 1;
                    listCheck.add(bean.id);
                } else {
                    bean.isCheck = 0;
                    listCheck.remove(bean.id);
                }
                adapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * 数据加载
     */
    private void loadData() {
        // Requests the category list, passing an empty string as the argument to getNewSort, and
        // adds the subscription to mRxManager.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().geNewCats(
                NetJsonParameterUtils.getNewSort(EventFiltrateActivity.this, ""))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<List<SortBean>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(BaseBean<List<SortBean>> baseBean) {
                        // A result of 1 counts as success; any other value is shown through
                        // setErrorToast and leaves the list untouched.
                        if (baseBean.result == 1) {
                            refreshView(baseBean.data);
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    /**
     * Re-applies earlier selections to fresh data. For example, with listCheck ["3"] and incoming
     * ids "1" and "3", only the second item gets isCheck = 1. Items not in listCheck keep whatever
     * isCheck they arrived with. The shown list is then fully replaced.
     */
    private void refreshView(List<SortBean> data_list) {
        if (listCheck.size() > 0) {
            for (int i = 0; i < data_list.size(); i++) {
                if (listCheck.contains(data_list.get(i).id)) {
                    data_list.get(i).isCheck = 1;
                }
            }
        }
        list.clear();
        list.addAll(data_list);
        adapter.notifyDataSetChanged();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.tv_right:
                // With at least one tag ticked, setResultBack returns data. Otherwise the caller
                // gets result code 100 and no intent.
                if (listCheck.size() > 0) {//选择了标签的话，需要返回结果
                    setResultBack();
                } else {
                    setResult(100);
                    onBackPressed();
                }

                break;
            case R.id.rellayout_delete:
                clearCheck();
                break;
            default:
                break;
        }
    }

    /**
     * Unticks only the items whose id is in listCheck, then empties listCheck, so the list and the
     * id set match again.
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


    private void setResultBack() {
        //存 position
        PreferenceUtils.getInstance(this).put("EVENT_POSITION", checkPosition);
        Intent intent = new Intent();
        // Sends listCheck itself as the "cat_id" extra.
        intent.putExtra("cat_id", listCheck);
        // Inverse mapping: checkPosition 1 (rb_02) sends address 0, and checkPosition 0 (rb_01)
        // sends address 1.
        if (checkPosition == 1) {
            intent.putExtra("address", 0);
        } else {
            intent.putExtra("address", 1);
        }
        setResult(RESULT_OK, intent);
        onBackPressed();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other id leaves checkPosition unchanged.
        switch (checkedId) {
            case R.id.rb_01:
                checkPosition = 0;
                break;
            case R.id.rb_02:
                checkPosition = 1;
                break;
        }
    }
}
