/*
 * Shows the user's labels in a swipe list, filters them locally as the search text changes, and
 * opens child screens to view or create a label. loadData fetches the whole list from the server
 * into list, which backs lv_label. searchList is refilled from list on each text change and backs
 * listView, and the two views swap visibility. Swiping a row offers a delete that calls the server
 * and, on success, drops the label from list by id and sends a member-refresh broadcast. Returning
 * from either child screen with RESULT_OK reloads the full list.
 */
package com.zalralix.ckg.ui.label;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenuUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.LabelBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.label.adapter.LabelManageAdapter;
import com.zalralix.ckg.ui.label.chaose.user.LabelChoseUserActivity;
import com.zalralix.imlibrary.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 标签管理主页 Activity
 */
public class LabelManageActivity extends BaseActivity {
    /**
     * listView shows the search results while lv_label shows the full list, and only one of them
     * is visible at a time, chosen by whether the trimmed search text is empty.
     */
    private ListView listView;
    private Dialog load_dialog;
    private Button btn_next;
    private SwipeMenuListView lv_label;
    private ClearEditText ed_search;
    private LinearLayout ll_add_new_remind_mome;
    private RelativeLayout rl_no_label_data, rl_no_data;
    private SecondTitleBarViewTv rl_titlebar;

    /**
     * Holds the row index captured when the delete item is tapped. The delete callback removes
     * the label by its id, so list may change order while that request is pending.
     */
    private int select_position;

    /**
     * list holds every label from the last successful load, and searchList holds references to
     * those same LabelBean objects whose names match the keyword.
     */
    private List<LabelBean> list, searchList;
    private LabelManageAdapter adapter, searchAdapter;

    private RxManager mRxManager;
    /**
     * The trimmed search text, also handed to searchAdapter so it knows the current keyword.
     */
    private String strKeyWord;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_label_manage);
    }

    @Override
    public void initData() {
        // The adapters built in initView are given these lists, and later code only clears and
        // refills them in place, never reassigns them, so this must run before initView.
        list = new ArrayList<>();
        searchList = new ArrayList<>();

        mRxManager = new RxManager();
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("标签");
        rl_titlebar.setTvLeftOnclickListener(this);
    }

    @Override
    public void initView() {
        ed_search = (ClearEditText) findViewById(R.id.clear_ed_search);

        rl_no_label_data = (RelativeLayout) findViewById(R.id.rl_no_label_data);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);

        // This view and btn_next both lead to startCreate through onClick.
        ll_add_new_remind_mome = (LinearLayout) findViewById(R.id.ll_add_new_remind_mome);
        ll_add_new_remind_mome.setVisibility(View.VISIBLE);

        btn_next = (Button) findViewById(R.id.btn_next);

        lv_label = (SwipeMenuListView) findViewById(R.id.lv_label);

        listView = (ListView) findViewById(R.id.listView);

        adapter = new LabelManageAdapter(this, list, 0);
        lv_label.setAdapter(adapter);

        searchAdapter = new LabelManageAdapter(this,searchList,0);
        listView.setAdapter(searchAdapter);

        // Shown only in initLoad and cancelled in loadData's onCompleted or onError, so a failed
        // load still hides it.
        load_dialog = DialogUtil.getCenterProgressDialog(this, R.string.loading, true);

        // Each row gets a single swipe item, which is why onMenuItemClick ignores the item index
        // and always deletes.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                menu.addMenuItem(SwipeMenuUtils.createMenu(
                        LabelManageActivity.this,
                        R.color.delete_btn_nor,
                        "删除",
                        0xffffffff,
                        80,
                        16));
            }
        };
        lv_label.setMenuCreator(creator);
    }

    @Override
    public void initLoad() {
        // The dialog is shown only for this first load; reloads from onActivityResult run without
        // showing it.
        load_dialog.show();
        loadData();
    }

    @Override
    public void initListener() {
        btn_next.setOnClickListener(this);
        ll_add_new_remind_mome.setOnClickListener(this);
        lv_label.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The index is used on list directly because lv_label's adapter is built on list.
                startLabelInfo(list.get(i));
            }
        });
        lv_label.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu swipeMenu, int i1) {
                select_position = position;
                // Only the id is passed on, and the row is removed from list after the server
                // confirms the delete.
                deleteLabel(list.get(position).id);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Rows in listView come from searchList, so the tapped index must be resolved
                // there, not in list.
                startLabelInfo(searchList.get(i));
            }
        });

        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing " ab " gives the keyword "ab", which matches a label named "Cab"
                // because both sides are upper-cased before contains.
                strKeyWord = ed_search.getText().toString().trim();
                searchAdapter.setKeyWord(strKeyWord);
                // Cleared before both branches, so an empty keyword leaves searchList empty and
                // brings back the full list.
                searchList.clear();
                if (TextUtils.isEmpty(strKeyWord)) {
                    lv_label.setVisibility(View.VISIBLE);
                    searchAdapter.notifyDataSetChanged();
                    listView.setVisibility(View.GONE);
                    rl_no_data.setVisibility(View.GONE);
                } else {
                    if (searchAdapter != null) {
                        // The filter scans list as it stands at the moment of this text change.
                        int size = list.size();
                        for (int i = 0; i < size; i++) {
                            if (list.get(i).name.toUpperCase().contains(strKeyWord.toUpperCase())) {
                                searchList.add(list.get(i));
                            }
                        }
                        // With no match, rl_no_data takes the place of the result list, while
                        // lv_label stays hidden either way as long as a keyword is present.
                        if (searchList.size() > 0) {
                            rl_no_data.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        } else {
                            listView.setVisibility(View.GONE);
                            rl_no_data.setVisibility(View.VISIBLE);
                        }
                        lv_label.setVisibility(View.GONE);
                        searchAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void startLabelInfo(LabelBean labelBean) {
        Intent intent = new Intent(this, LabelInfoActivity.class);
        intent.putExtra("name", labelBean.name);
        intent.putExtra("user_count", labelBean.userCount);
        intent.putExtra("id", labelBean.id);
        // Request code 1 is matched in onActivityResult to reload after the detail screen returns
        // RESULT_OK.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The title bar's left view is routed here by setTvLeftOnclickListener(this) in
        // initTitleView.
        if (id == R.id.iv_left) {
            onBackPressed();
        } else if (id == R.id.ll_add_new_remind_mome) {
            startCreate();
        } else if (id == R.id.btn_next) {
            startCreate();
        }
    }

    private void startCreate() {
        // Request code 2 tells onActivityResult to reload once the create flow returns RESULT_OK.
        startActivityForResult(new Intent(this, LabelChoseUserActivity.class), 2);
    }

    private void loadData() {
        // The subscription is registered with mRxManager so that onDestroy can clear it together
        // with any pending delete.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getLabelList(NetJsonParameterUtils.getParameterMapToUid(this))
                .compose(RxSchedulerHelper.<BaseBean<List<LabelBean>>>io_main())
                .subscribe(new Subscriber<BaseBean<List<LabelBean>>>() {
                    @Override
                    public void onCompleted() {
                        load_dialog.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        load_dialog.cancel();
                    }

                    @Override
                    public void onNext(BaseBean<List<LabelBean>> baseBean) {
                        // A result of 1 means success; any other value leaves list untouched and
                        // hands the response to setErrorToast.
                        if (baseBean.result == 1) {
                            List<LabelBean> data = baseBean.data;
                            // A non-empty result replaces list's contents and hides
                            // rl_no_label_data, while an empty one clears list and shows it.
                            if (data.size() > 0) {
                                rl_no_label_data.setVisibility(View.GONE);
                                list.clear();
                                list.addAll(data);
                                adapter.notifyDataSetChanged();
                            } else {
                                rl_no_label_data.setVisibility(View.VISIBLE);
                                list.clear();
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    private void deleteLabel(final String label_id) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .delLabel(NetJsonParameterUtils.delLabel(this, label_id))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only a failed request lands here; a response whose result is not 1 goes
                        // to setErrorToast instead.
                        showToast("标签删除失败");
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            // Removes by label id, not by the stored swipe position.
                            for (int i = 0; i < list.size(); i++) {
                                if (label_id.equals(list.get(i).id)) {
                                    // The break stops at the first match, so at most one row is
                                    // removed; if the id is no longer in list, nothing is removed
                                    // but the adapter is still notified.
                                    list.remove(i);
                                    break;
                                }
                            }
                            adapter.notifyDataSetChanged();
                            Intent intent = new Intent();
                            // The GET_ALL_MEMBER broadcast is sent only after the server confirms
                            // the delete.
                            intent.setAction(ConstantReceiver.GET_ALL_MEMBER);
                            sendBroadcast(intent);
                            showToast("标签删除成功");
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen triggers no reload.
        if (resultCode == RESULT_OK) {
            // Both request codes reload the whole list, and any other code is ignored.
            switch (requestCode) {
                case 1:
                    loadData();
                    break;
                case 2:
                    loadData();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both network calls in this class are added to mRxManager, so clearing it here covers a
        // load or delete still in flight.
        mRxManager.clear();
    }
}
