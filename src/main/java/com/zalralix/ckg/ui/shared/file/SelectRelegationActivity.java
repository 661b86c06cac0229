/*
 * Loads the user's top-level directories, lets the user filter them by name and returns the chosen
 * one to the caller. initLoad shows a loading dialog and appends the server list to list. Each
 * edit of the search box rebuilds searchList from the names that contain the trimmed keyword and
 * decides which of the full list, the search list and the empty view are visible. Tapping a row in
 * either list sets memberBean and ends the screen at once with RESULT_OK and the entry's dirId and
 * name in the "dirId" and "dirName" extras. The confirm button returns the same extras once an
 * entry is chosen.
 */
package com.zalralix.ckg.ui.shared.file;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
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
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.selector.base.adapter.HorizontalNameAdapter;
import com.zalralix.ckg.ui.shared.file.adapter.SelectRelegationAdapter;
import com.zalralix.imlibrary.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/*
* 选择归属
* */

public class SelectRelegationActivity extends BaseActivity {

    private SecondTitleBarViewTv rl_titleBar;
    private HorizontalListView hlv_member;
    private TextView tv_makeSure;
    private ClearEditText clear_ed_search;
    private ListView lv_select;
    private LinearLayout ll_bottom;
    /**
     * Full directory list from the server; the source that the search filter reads from.
     */
    private List<BaseSelectBean> list;
    /**
     * Names shown in the horizontal strip; tapping one removes it.
     */
    private List<BaseSelectBean> headList;
    /**
     * Entries of list whose name contains the current keyword; emptied and rebuilt on every text
     * change.
     */
    private List<BaseSelectBean> searchList;
    private ListView lv_search;
    private RelativeLayout rl_no_data;
    private HorizontalNameAdapter horizontalNameAdapter;
    private SelectRelegationAdapter relegationAdapter;
    private SelectRelegationAdapter searchAdapter;
    private RecyclerView rc_transfer_msg;
    private RxManager mRxManager;
    private Dialog dialog_loading;
    /**
     * The entry the user picked. It is null until a row is tapped and is set back to null when a
     * strip name is removed, in which case confirm shows a toast instead of returning.
     */
    private BaseSelectBean memberBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_base_select);
    }

    @Override
    public void initData() {
        super.initData();
        list = new ArrayList<>();
        headList = new ArrayList<>();
        searchList = new ArrayList<>();
        mRxManager = new RxManager();
    }

    @Override
    public void initTitleView() {
        super.initTitleView();
        rl_titleBar = findViewById(R.id.rl_titlebar);
        rl_titleBar.setTvLeftOnclickListener(this);
        rl_titleBar.setTitleText(getString(R.string.select_relegation));
    }

    @Override
    public void initView() {
        super.initView();
        // Built here because loadData shows it, so initView has to run before initLoad.
        dialog_loading = DialogUtil.getCenterProgressDialog(this,R.string.processing_prompt,true);
        hlv_member = findViewById(R.id.lv_organization);
        tv_makeSure = findViewById(R.id.tv_confirm);
        clear_ed_search = findViewById(R.id.clear_ed_search);
        lv_search = findViewById(R.id.listView);
        lv_select = findViewById(R.id.lv_select);
        rl_no_data = findViewById(R.id.rl_no_data);

        ll_bottom = findViewById(R.id.ll_bottom);
        // The shared act_base_select layout has a bottom bar and a transfer list, and this screen
        // hides both.
        ll_bottom.setVisibility(View.GONE);
        rc_transfer_msg = findViewById(R.id.rc_transfer_msg);
        rc_transfer_msg.setVisibility(View.GONE);

        initAdapter();
    }

    private void initAdapter() {
        horizontalNameAdapter = new HorizontalNameAdapter(this,headList);
        horizontalNameAdapter.setType(1);
        hlv_member.setAdapter(horizontalNameAdapter);

        // Each adapter is built on the list object itself, so later changes to list or searchList
        // need only notifyDataSetChanged, never a new adapter.
        relegationAdapter = new SelectRelegationAdapter(this,list);
        lv_select.setAdapter(relegationAdapter);

        searchAdapter = new SelectRelegationAdapter(this,searchList);
        lv_search.setAdapter(searchAdapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        tv_makeSure.setOnClickListener(this);

        hlv_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Removing a strip entry also clears the chosen directory id in both adapters and
                // drops memberBean, so a new choice is needed before confirm works.
                headList.remove(position);
                horizontalNameAdapter.notifyDataSetChanged();
                searchAdapter.setChoseDirId("");
                relegationAdapter.setChoseDirId("");
                memberBean = null;
            }
        });

        lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list because lv_select's adapter is built on it; the tap
                // returns the result immediately through delChose.
                memberBean = list.get(position);
                delChose();
            }
        });

        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same as the main list, but indexed into searchList, which backs lv_search.
                memberBean = searchList.get(position);
                delChose();
            }
        });

        clear_ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-reads the box instead of using s. For example, with names "Alpha" and "Beta",
                // the keyword "ph" keeps only Alpha and shows the search list, while "x" matches
                // nothing and shows the empty view; contains is case-sensitive.
                String keyword = clear_ed_search.getText().toString().trim();
                searchList.clear();
                if(!TextUtils.isEmpty(keyword)){
                    for(int i =0;i <list.size();i++){
                        // This local variable hides the memberBean field, so filtering never
                        // changes the current selection.
                        BaseSelectBean memberBean = list.get(i);
                        if(memberBean.name.contains(keyword)){
                            searchList.add(memberBean);
                        }
                    }

                    if(searchList.size()>0){
                        rl_no_data.setVisibility(View.GONE);
                        lv_search.setVisibility(View.VISIBLE);
                    }else{
                        rl_no_data.setVisibility(View.VISIBLE);
                        lv_search.setVisibility(View.GONE);
                    }

                    // Any non-empty keyword hides the full list, whether or not something matched.
                    lv_select.setVisibility(View.GONE);
                }else{
                    // An empty or all-space keyword brings back the full list and hides both the
                    // search list and the empty view.
                    rl_no_data.setVisibility(View.GONE);
                    lv_select.setVisibility(View.VISIBLE);
                    lv_search.setVisibility(View.GONE);
                }
                // The search adapter always gets the keyword, even an empty one, and is refreshed
                // after searchList was rebuilt.
                searchAdapter.setKeyWord(keyword);
                searchAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Expects memberBean to have just been set by a row tap, and puts the same extras as the
     * confirm button.
     */
    private void  delChose(){
        Intent intent = new Intent();
        intent.putExtra("dirId",memberBean.dirId);
        intent.putExtra("dirName",memberBean.name);
        setResult(RESULT_OK,intent);
        onBackPressed();
    }

    @Override
    public void initLoad() {
        super.initLoad();

        loadData();
    }

    private void loadData() {
        // The dialog is cancelled in both onCompleted and onError, so it closes whether the
        // request ends or fails.
        dialog_loading.show();
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getSelectTopDir(NetJsonParameterUtils.getParameterMapToUid(this))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<List<BaseSelectBean>>>() {
                    @Override
                    public void onCompleted() {
                        dialog_loading.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog_loading.cancel();
                    }

                    @Override
                    public void onNext(BaseBean<List<BaseSelectBean>> baseBean) {
                        if(baseBean.result == 1){
                            // Appends to list rather than replacing its contents, then refreshes
                            // the main adapter.
                            list.addAll(baseBean.data);
                            relegationAdapter.notifyDataSetChanged();
                        }else{
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_left) {
            onBackPressed();
        } else if (id == R.id.tv_confirm) {
            // Confirm needs a chosen entry; without one it only shows a toast asking for the
            // owning company to be selected.
            if(memberBean != null){
                Intent intent = new Intent();
                intent.putExtra("dirId",memberBean.dirId);
                intent.putExtra("dirName",memberBean.name);
                setResult(RESULT_OK,intent);
                onBackPressed();
            }else{
                showToast("请选中归属企业");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the subscriptions that loadData added.
        mRxManager.clear();
    }


}
