/*
 * Lets the user choose which workbench entries of one category (the "menu_cat" extra) are shown,
 * then saves that choice. initView binds two adapters to the lists and calls loadData. The
 * server's current and available entries are copied into menu_list and more_list, and
 * addWorkMemu/removeWorkMemu move single beans between them, refreshing both views each time.
 * Tapping the right title button opens a confirmation dialog once loading has succeeded;
 * confirming posts the chosen ids through workbenchSave, and on success the activity finishes with
 * RESULT_OK.
 */
package com.zalralix.ckg.ui.workbench;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.UIUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.api.CwkNetParameterUtils;
import com.zalralix.ckg.ui.api.CwkNetWorks;
import com.zalralix.ckg.ui.bean.WorkBean;
import com.zalralix.ckg.ui.bean.WorkDetailMoreBean;
import com.zalralix.ckg.ui.workbench.adapter.WorkMoreAdapter;
import com.zalralix.ckg.utils.CommonVar;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class ActWorkbenchMore extends BaseActivity {

    private SecondTitleBarViewTv rl_titlebar;
    private String title;
    private String menu_cat;
    private TextView tv_all,tv_add;
    ListView lv_workbench_add, lv_workbench_more;
    WorkMoreAdapter addWorkAdapter, moreWorkAdapter;
    Dialog listDialog;
    TextView tv_dialog_hint;
    Button btn_confirm, btn_cancel;
    /**
     * menu_list holds the chosen entries shown in lv_workbench_add and more_list the remaining
     * ones in lv_workbench_more; these same list objects go to the adapters and are afterwards
     * only cleared, refilled or edited in place, never reassigned.
     */
    List<WorkBean.WorkDetailBean> menu_list, more_list;
    private Dialog dialog_loading;
    private RxManager mRxManager;
    // Set once the lists came from the server; saving before that would send an empty selection.
    private boolean loaded;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_workbench_more);
        // title is used in the title bar ("添加" + title) and the save prompt, while menu_cat goes
        // with both the load and the save request.
        title = getIntent().getStringExtra("title");
        menu_cat = getIntent().getStringExtra("menu_cat");
        mRxManager=new RxManager();
        dialog_loading= DialogUtil.getCenterProgressDialog(this,R.string.loading, true);
    }

    @Override
    public void onDestroy() {
        // Clearing mRxManager before super releases the load and save subscriptions added to it,
        // so their callbacks are not tied to an activity that is being destroyed.
        mRxManager.clear();
        super.onDestroy();
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) this.findViewById(R.id.rl_titlebar);
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setTitleText("添加" + title);
        rl_titlebar.setTvRightOnclickListener(this);
        rl_titlebar.setTvRightName("完成");
    }

    @Override
    public void initView() {
        super.initView();
        menu_list = new ArrayList<>();
        more_list = new ArrayList<>();
        lv_workbench_add = (ListView) findViewById(R.id.lv_workbench_add);
        lv_workbench_more = (ListView) findViewById(R.id.lv_workbench_more);
        tv_all= (TextView) findViewById(R.id.tv_all);
        tv_add= (TextView) findViewById(R.id.tv_add);

        addWorkAdapter = new WorkMoreAdapter(menu_list, this, false);
        moreWorkAdapter = new WorkMoreAdapter(more_list, this, true);
        lv_workbench_add.setAdapter(addWorkAdapter);
        lv_workbench_more.setAdapter(moreWorkAdapter);


        // The load starts only after both adapters and the two header TextViews exist, because
        // parserData ends in listNotifyDataChaged, which uses all of them.
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.tv_right:
                if (loaded) {
                    workbenchSaveDialog();
                } else {
                    // Until a load succeeds, the save button only shows this toast, whether the
                    // request is still running or has failed.
                    ToastUtils.showTextToast(getApplicationContext(),"加载失败，请检查网络",true,60);
                }
                break;
        }
    }

    private void loadData(){

        mRxManager.add(CwkNetWorks.getInstance().getCommonApi()
                .getWorkbenchList(CwkNetParameterUtils.getWorkbenchList(this, menu_cat)).compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<WorkDetailMoreBean>>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("getAllMember: ", e);
                        ToastUtils.showTextToast(getApplicationContext(),"加载失败，请检查网络",true,60);
                    }
                    @Override
                    public void onNext(BaseBean<WorkDetailMoreBean> moreBean) {
                        // A result of 1 means success; any other value goes to setErrorToast and
                        // leaves the lists and the loaded flag as they were.
                        int err = moreBean.result;
                        if (err == 1) {
                                parserData(moreBean.data);
                        } else {
                                setErrorToast(moreBean);
                        }
                    }
                }));
    }

    /**
     * The names cross over here: the response's exist_list (entries already chosen) fills
     * menu_list, and its menu_list (entries still available) fills more_list. Both lists are
     * cleared first, so a second successful load replaces them rather than appending duplicates.
     */
    private void parserData(WorkDetailMoreBean moreBean) {
        menu_list.clear();
        menu_list.addAll(moreBean.exist_list);
        more_list.clear();
        more_list.addAll(moreBean.menu_list);
        loaded = true;
        listNotifyDataChaged();
    }

    /**
     * Moves a bean from the available list to the chosen one. If the bean is not in more_list,
     * remove does nothing and the bean is still appended, so menu_list can gain an entry without
     * more_list losing one.
     */
    public void addWorkMemu(WorkBean.WorkDetailBean bean) {
        menu_list.add(bean);
        more_list.remove(bean);
        listNotifyDataChaged();
    }

    /**
     * Mirror of addWorkMemu: the bean leaves the chosen list and is appended to the end of the
     * available list, not returned to its former position.
     */
    public void removeWorkMemu(WorkBean.WorkDetailBean bean) {
        menu_list.remove(bean);
        more_list.add(bean);
        listNotifyDataChaged();
    }

    /**
     * Each header is hidden when its list is empty, so an empty section shows neither title nor
     * rows; then both adapters are notified and UIUtils.setListViewHeight runs on both lists
     * against the updated data.
     */
    private void listNotifyDataChaged(){
        if (menu_list.size()==0){
            tv_add.setVisibility(View.GONE);
        }else {
            tv_add.setVisibility(View.VISIBLE);
        }

        if (more_list.size()==0){
            tv_all.setVisibility(View.GONE);
        }else {
            tv_all.setVisibility(View.VISIBLE);
        }
        addWorkAdapter.notifyDataSetChanged();
        moreWorkAdapter.notifyDataSetChanged();
        UIUtils.setListViewHeight(lv_workbench_add);
        UIUtils.setListViewHeight(lv_workbench_more);
    }

    /**
     * 保存对话框
     */
    public void workbenchSaveDialog() {
        // The dialog and its views are built only on the first call; later calls reuse them and
        // only reset the hint text and color.
        if (listDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_layout, null);
            listDialog = new Dialog(this, R.style.loading_dialog);
            listDialog.setCanceledOnTouchOutside(true);
            listDialog.setCancelable(true);
            tv_dialog_hint = (TextView) view.findViewById(R.id.tv_dialog_hint);
            btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
            btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
            // The dialog width is 80% of the screen width, truncated to an int, e.g. 1080 px gives
            // 864 px; the height wraps its content.
            int width = (int) (CommonVar.getInstance().getScreenWidth()*0.8);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            listDialog.setContentView(view, layoutParams);
        }
        tv_dialog_hint.setText("确认保存" + title + "修改？");
        tv_dialog_hint.setTextColor(ContextCompat.getColor(this, R.color.color_gray_999));
        listDialog.show();
        // Both listeners are replaced on every call, each new one dismissing the same cached
        // dialog; confirm then starts the save request.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listDialog.dismiss();
                workbenchSave();         //调用工作台保存接口
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listDialog.dismiss();
            }
        });
    }

    private void workbenchSave(){
        if (menu_list==null){
            return;
        }
        // The ids of menu_list are joined in order with commas and no trailing comma, e.g. ids 3,
        // 7 and 9 give "3,7,9"; an empty menu_list sends an empty string.
        StringBuilder checkid=new StringBuilder();
        for (int i=0;i<menu_list.size();i++){
            checkid.append(menu_list.get(i).id);
            if (i!=menu_list.size()-1){
                checkid.append(",");
            }
        }
        mRxManager.add(CwkNetWorks.getInstance().getCommonApi()
                .workbenchSave(CwkNetParameterUtils.workbenchSave(this, menu_cat, checkid.toString())).compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("getAllMember: ", e);
                        ToastUtils.showTextToast(getApplicationContext(),"保存失败，请检查网络",true,60);
                    }
                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            ToastUtils.showTextToast(getApplicationContext(),"保存成功",true,60);
                            // RESULT_OK is set before finish so the calling screen can tell that
                            // the saved selection changed.
                            setResult(RESULT_OK);
                            finish();                    //保存成功 直接返回工作台页面
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

}
