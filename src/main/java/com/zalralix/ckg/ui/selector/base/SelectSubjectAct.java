/*
 * Lets the user pick a message topic for a one-to-one or group chat and returns the choice to the
 * caller. initData picks gid or to_uid according to CHAT_TYPE and creates an empty list that the
 * adapter shares. initLoad fetches the topic list, and each response replaces the list with a
 * local default topic followed by the server's topics. Tapping a row sets RESULT_OK with the
 * topic's name and id and goes back.
 */
package com.zalralix.ckg.ui.selector.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.xmpp.xmpp.bean.MessageThemeDataBean;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.selector.base.adapter.SelectSubjectAdapter;
import com.zalralix.imlibrary.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 主题选择页面
 */
public class SelectSubjectAct extends BaseActivity {

    /**
     * 自定义标题栏
     */
    private SecondTitleBarViewTv rl_titlebar;
    private ListView list_view;
    private String to_uid;
    private String gid;
    /**
     * 1 means group chat; any other value, including the default 0, is handled as one-to-one.
     */
    private int chat_type;
    /**
     * The adapter holds this same list instance, so the list is changed in place and never
     * reassigned after initData.
     */
    private List<MessageThemeDataBean> mBeanList;
    private SelectSubjectAdapter subjectAdapter;
    /**
     * Id of the currently chosen topic, passed to the adapter.
     */
    private String select_id;
    private RxManager mRxManager = new RxManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_service_help_header);
    }

    @Override
    public void initData() {
        chat_type = getIntent().getIntExtra("CHAT_TYPE", 0);
        if (chat_type == 1) {
            gid = getIntent().getStringExtra("gid");
        } else {
            // Only one of gid and to_uid is set here; the other stays null when it is passed to
            // getSubjectList.
            to_uid = getIntent().getStringExtra("to_uid");
        }
        select_id = getIntent().getStringExtra("select_id");
        mBeanList = new ArrayList<>();
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("主题");
        rl_titlebar.setTvLeftOnclickListener(this);
    }

    @Override
    public void initView() {
        list_view = (ListView) findViewById(R.id.list_view);
        subjectAdapter = new SelectSubjectAdapter(this, mBeanList, select_id);
        list_view.setAdapter(subjectAdapter);


    }

    @Override
    public void initListener() {
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mBeanList directly, so after a load, row 0 is the default
                // topic.
                delResultData(mBeanList.get(position));
            }
        });
    }

    /**
     * 返回选择的主题
     */
    private void delResultData(MessageThemeDataBean dataBean) {
        Intent intent = new Intent();
        intent.putExtra("subject_name", dataBean.subject);
        intent.putExtra("subject_id", dataBean.id);
        // The caller receives subject_name and subject_id. Picking the default topic returns id
        // "0".
        setResult(RESULT_OK, intent);
        onBackPressed();
    }

    @Override
    public void initLoad() {
        loadData();
    }

    private void loadData() {
        mRxManager.add(NetWorks.getInstance()
                .getCommonRequestJsonApi().getSubjectList(NetJsonParameterUtils
                        .getSubjectList(this, to_uid, gid))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<List<MessageThemeDataBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the list keeps its previous contents; on a first load it stays
                        // empty, without even the default entry.
                        Log.e(TAG, "onError: ", e);
                    }

                    @Override
                    public void onNext(BaseBean<List<MessageThemeDataBean>> baseBean) {
                        // Clearing first keeps repeated loads from duplicating rows, and the
                        // default topic is placed ahead of the server's items.
                        mBeanList.clear();
                        mBeanList.add(addThemeDataBean());
                        mBeanList.addAll(baseBean.data);
                        subjectAdapter.notifyDataSetChanged();
                    }
                }));
    }

    /**
     * Builds the local default-topic entry with id "0"; it does not come from the server response.
     */
    private MessageThemeDataBean addThemeDataBean() {
        MessageThemeDataBean dataBean = new MessageThemeDataBean();
        dataBean.id = "0";
        dataBean.subject = "默认主题";
        return dataBean;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRxManager.clear();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_left) {
            onBackPressed();
        }
    }

}
