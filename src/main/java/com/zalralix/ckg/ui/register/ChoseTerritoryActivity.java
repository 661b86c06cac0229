/*
 * Shows a list of profession names loaded from the server and hands the tapped name back to the
 * caller. initData creates the RxManager, initLoad starts the request through getProfession, and
 * onNext appends each returned name to the list that backs TerritoryAdapter before refreshing it.
 * An item click sends the name both as a broadcast and as this activity's result, then finishes.
 * onDestroy clears the RxManager.
 */
package com.zalralix.ckg.ui.register;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.utilslibrary.DialogUtil;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.api.CwkNetWorks;
import com.zalralix.ckg.ui.bean.TerritoryBean;
import com.zalralix.ckg.ui.register.adapter.TerritoryAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * Lists professions fetched from the server. Tapping one broadcasts its name under the extra
 * "profession", returns it as the result under "RESULT" and closes this screen.
 */
public class ChoseTerritoryActivity extends BaseActivity {

    /**
     * Created in initData and used by getProfession, so initData must have run before initLoad
     * starts the request.
     */
    private RxManager mRxManager;

    private ListView listView;

    private TerritoryAdapter adapter;

    /**
     * Shared with the adapter and never replaced after initView; getProfession changes it in
     * place, and notifyDataSetChanged makes the new rows appear.
     */
    private List<String> list;

    private SecondTitleBarViewTv rl_titlebar;

    private Dialog dialog_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where the screen is destroyed before initData has created
        // the manager.
        if (null != mRxManager) {
            mRxManager.clear();
        }
        super.onDestroy();
    }

    @Override
    public void initData() {
        super.initData();
        mRxManager = new RxManager();
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setTitleText(getString(R.string.chose_territory));
    }

    @Override
    public void initView() {
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.loading, true);
        listView = (ListView) findViewById(R.id.listView);
        list = new ArrayList<>();
        adapter = new TerritoryAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The broadcast and the result carry the same string, so a registered receiver and
                // a caller using startActivityForResult, such as CompleteInformationActivity, both
                // get the choice.
                Intent intent1 = new Intent(ConstantReceiver.Person_add_territory);
                intent1.putExtra("profession", list.get(position));
                sendBroadcast(intent1);
                setResult(RESULT_OK, new Intent().putExtra("RESULT", list.get(position)));
                finish();
            }
        });
    }

    @Override
    public void initLoad() {
        super.initLoad();
        getProfession();
    }

    @Override
    public void onClick(View view) {
        // Only the title bar's left icon is handled. It acts like the back key, so no result is
        // set.
        switch (view.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
        }
    }

    private void getProfession() {
        Map<String, String> params = NetParameterUtils.getParameterMapToUid(getApplicationContext());
        // The subscription is added to mRxManager so that onDestroy can clear it. The call is
        // composed with RxSchedulerHelper.io_main before subscribing.
        mRxManager.add(CwkNetWorks.getInstance().getCommonApi().getProfession(params).compose(RxSchedulerHelper
                .io_main()).subscribe(new Subscriber<BaseBean<List<TerritoryBean>>>() {
            @Override
            public void onCompleted() {
                // The completed path and the error path both cancel the dialog, so it closes
                // however the request ends.
                if (null != dialog_loading && dialog_loading.isShowing()) {
                    dialog_loading.cancel();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "onError: login", e);
                if (null != dialog_loading && dialog_loading.isShowing()) {
                    dialog_loading.cancel();
                }
            }

            @Override
            public void onNext(BaseBean<List<TerritoryBean>> result) {
                // Only a result code of 1 counts as success. Any other code passes the whole bean
                // to setErrorToast and leaves the list unchanged.
                if (result.result == 1) {
                    if (null != result.data) {
                        // Names are appended without clearing the list first, so a response of 3
                        // entries gives 3 rows on an empty list. A null data field skips the loop,
                        // but the adapter is still refreshed.
                        for (int i = 0; i < result.data.size(); i++) {
                            list.add(result.data.get(i).name);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    setErrorToast(result);
                }
            }
        }));
    }


}
