/*
 * Searches enterprise accounts as the user types. Each change of the trimmed text updates the
 * adapter's keyword, and non-empty text sends a request through mRxManager. A reply is used only
 * if the text is still the one it was sent for, and it then replaces the contents of the shared
 * list behind the adapter or shows the no-data view. Tapping a result opens a chat for status "1"
 * and the info screen otherwise.
 */
package com.zalralix.ckg.ui.host.contact.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.ActivityStack;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.enterprise.EnterpriseBean;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.host.contact.enterprise.adapter.EnterpriseAdapter;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.imlibrary.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 搜索企业号
 */
public class EnterpriseSearchActivity extends BaseActivity {
    private TextView tv_cancel;
    private ClearEditText clearEditText;
    private RelativeLayout rl_no_data;
    private ListView lv_enterprise;
    /**
     * The same list object is handed to the adapter, so it is always cleared and refilled in place
     * and followed by notifyDataSetChanged.
     */
    private List<EnterpriseBean> list;
    private EnterpriseAdapter enterpriseAdapter;
    private RxManager mRxManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_enterprise_search);
        // Registers this screen with the ActivityStack that startInfoAct clears through
        // finishAllStack after opening a chat.
        ActivityStack.getInstance().addActivity(this);
        mRxManager = new RxManager();
    }

    @Override
    public void initTitleView() {
        super.initTitleView();
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        clearEditText = (ClearEditText) findViewById(R.id.clear_ed_search);
    }

    @Override
    public void initView() {
        super.initView();
        lv_enterprise = (ListView) findViewById(R.id.lv_enterprise);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        TextView noDataTips = (TextView) findViewById(R.id.tv_tip_msg);
        noDataTips.setText("未搜索到相关企业号");
        initAdapter();
    }

    private void initAdapter() {
        list = new ArrayList<>();
        enterpriseAdapter = new EnterpriseAdapter(this, list);
        lv_enterprise.setAdapter(enterpriseAdapter);
        enterpriseAdapter.setType(1);
    }


    @Override
    public void initListener() {
        super.initListener();
        tv_cancel.setOnClickListener(this);
        lv_enterprise.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                EnterpriseBean enterpriseBean = list.get(position);
                startInfoAct(enterpriseBean);
            }
        });
        clearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimmed, so "  ab " searches "ab" and text of only spaces counts as empty.
                String keyWorld = clearEditText.getText().toString().trim();
                enterpriseAdapter.setKeyWord(keyWorld);
                if (!TextUtils.isEmpty(keyWorld)) {
                    getSearchData(keyWorld);
                } else {
                    // Empty text sends no request; it empties the results and hides the no-data
                    // view.
                    list.clear();
                    rl_no_data.setVisibility(View.GONE);
                    enterpriseAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 判断是否是准备状态的enterpriseList
     *
     * @param enterpriseBean
     */
    private void startInfoAct(EnterpriseBean enterpriseBean) {
        // Status "1" opens a chat with theme_id "0" and CHAT_TYPE 4 and then clears the activity
        // stack; any other status, or none, opens EnterpriseInfoActivity with the uid.
        if (!TextUtil.isEmpty(enterpriseBean.getStatus()) && "1".equals(enterpriseBean.getStatus())) {
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("theme_id", "0");
            intent.putExtra("to_uid", enterpriseBean.getEnterpriseUid());
            intent.putExtra("CHAT_TYPE", 4);
            startActivity(intent);
            ActivityStack.getInstance().finishAllStack();
        } else {
            Intent intent = new Intent(this, EnterpriseInfoActivity.class);
            intent.putExtra("enterpriseUid", enterpriseBean.getEnterpriseUid());
            startActivity(intent);
        }
    }

    private void getSearchData(final String keyWorld) {

        // Earlier requests are not cancelled when the text changes. Typing "a" then "ab" sends
        // both, and the replies are filtered on arrival instead.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getEnterpriseAllList(NetJsonParameterUtils.
                getJsonUserId(this, keyWorld))
                .compose(RxSchedulerHelper.<BaseBean<List<EnterpriseBean>>>io_main())
                .subscribe(new Subscriber<BaseBean<List<EnterpriseBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Drops a reply for a keyword that is no longer in the box, e.g. an error
                        // for "a" arriving after the user typed "ab".
                        if (!keyWorld.equals(clearEditText.getText().toString().trim())) {
                            return;
                        }
                        // Only the list is cleared, and the no-data view keeps its current
                        // visibility.
                        list.clear();
                        enterpriseAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onNext(BaseBean<List<EnterpriseBean>> baseBean) {
                        if (!keyWorld.equals(clearEditText.getText().toString().trim())) {
                            return;
                        }
                        // result 1 means success. An empty or null data list then shows the
                        // no-data view with no rows.
                        if (baseBean.result == 1) {
                            list.clear();
                            if (baseBean.data != null && baseBean.data.size() > 0) {
                                list.addAll(baseBean.data);
                                rl_no_data.setVisibility(View.GONE);
                            } else {
                                rl_no_data.setVisibility(View.VISIBLE);
                            }
                            enterpriseAdapter.notifyDataSetChanged();
                        } else {
                            // On a non-1 result the previous rows stay on screen and only the
                            // error toast is shown.
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.tv_cancel) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the subscriptions that getSearchData added.
        mRxManager.clear();
    }
}
