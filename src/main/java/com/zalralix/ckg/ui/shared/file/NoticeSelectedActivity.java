/*
 * Screen that loads the members and groups who can be told about a file update, lets the user tick
 * entries, and sends the notice. Two ids from the launching intent drive the two requests: the
 * directory id for loading and the file id for sending. Both requests share one loading dialog and
 * one RxManager, which is cleared on destroy. The list field is shared between loading, item
 * toggling and sending.
 */
package com.zalralix.ckg.ui.shared.file;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.file.ShareNoticeBean;
import com.quadevo.common.bean.file.ShareNoticeDataBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.shared.file.adapter.NoticeSelectedAdapter;
import com.zalralix.imlibrary.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 更新通知设置
 */
public class NoticeSelectedActivity extends BaseActivity {

    /**
     * Created in initView and used by both requests, so initView must run before loadData or
     * noticeUser.
     */
    private Dialog dialog_loading;


    private String mDir_id;
    private String fileId;

    private RxManager mRxManager = new RxManager();


    ListView lv_select;
    NoticeSelectedAdapter selectedAdapter;

    TextView tv_confirm;

    private SecondTitleBarViewTv rl_titleBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_notice_selected);
        // Either extra is null when the intent lacks it; the value is passed to the request
        // builders unchanged.
        fileId = getIntent().getStringExtra("fileId");
        mDir_id = getIntent().getStringExtra("mDirId");
    }


    @Override
    protected void onDestroy() {
        // Clearing the manager ends the pending subscriptions, so their callbacks no longer reach
        // this activity once it is destroyed.
        mRxManager.clear();
        super.onDestroy();
    }

    @Override
    public void initTitleView() {
        rl_titleBar = ((SecondTitleBarViewTv) findViewById(R.id.rl_titlebar));
        rl_titleBar.setTvLeftOnclickListener(this);
        rl_titleBar.setTitleText("更新通知");
    }

    @Override
    public void initView() {
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.processing_prompt, true);
        lv_select = (ListView) findViewById(R.id.lv_select);
        lv_select.setVisibility(View.VISIBLE);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);

        // Clicks only arrive once an adapter is set, so selectedAdapter is not null by then.
        lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the tick on the shared entry itself, and noticeUser later reads that same
                // flag.
                list.get(position).is_check = !list.get(position).is_check;
                selectedAdapter.notifyDataSetChanged();
            }
        });
        tv_confirm.setOnClickListener(this);
    }

    @Override
    protected void click(View v) {
        if (v.getId() == R.id.tv_confirm) {
            noticeUser();

        } else if (v.getId() == R.id.iv_left) {
            onBackPressed();
        }
    }

    /**
     * Entries from the last successful load, members first and then groups; it is cleared and
     * refilled in place on each load.
     */
    List<ShareNoticeBean> list = new ArrayList<>();

    /**
     * Rebuilds the list from the response and attaches a new adapter over it. Missing or empty
     * user and directory lists simply contribute nothing.
     */
    private void initAdapter(ShareNoticeDataBean data) {
        list.clear();
        if (data.userList != null && data.userList.size() > 0) {
            ShareNoticeBean user = new ShareNoticeBean();
            user.userId = -1;
            user.name = "成员";
            list.addAll(data.userList);
        }
        if (data.dirList != null && data.dirList.size() > 0) {
            ShareNoticeBean dir = new ShareNoticeBean();
            dir.userId = -1;
            dir.name = "企业";
            list.addAll(data.dirList);
        }
        selectedAdapter = new NoticeSelectedAdapter(this, list);
        lv_select.setAdapter(selectedAdapter);
    }

    @Override
    public void initLoad() {
        loadData();

    }

    /**
     * Shows the loading dialog, then requests the entries for mDir_id on an IO thread with results
     * delivered on the main thread.
     */
    private void loadData() {
        dialog_loading.show();
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getNoticeSelected(NetJsonParameterUtils.getNoticeSelected(this, mDir_id))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<ShareNoticeDataBean>>() {
                               @Override
                               public void onCompleted() {
                                   dialog_loading.cancel();
                               }

                               @Override
                               public void onError(Throwable e) {
                                   Mylog.e("loadData", e);
                                   dialog_loading.cancel();
                               }

                               @Override
                               public void onNext(BaseBean<ShareNoticeDataBean> baseBean) {
                                   // A result of 1 means success. Any other result shows the
                                   // server's message and leaves the previous list in place.
                                   if (baseBean.result == 1) {
                                       initAdapter(baseBean.data);
                                   } else {
                                       showToast(baseBean.message);
                                   }
                               }
                           }
                )
        );
    }

    /**
     * Collects the recipient ids from the ticked entries and sends them with fileId.
     */
    private void noticeUser() {
        dialog_loading.show();
        List<String> list1 = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).is_check) {
                // An entry with a positive userId is one person and adds its own id. Any other
                // entry adds all of its orgUids. For example, a ticked user 42 and a ticked group
                // with orgUids 7 and 9 give "42", "7", "9". Ids are not de-duplicated, so a person
                // ticked directly and also through a group is sent twice.
                if (list.get(i).userId > 0) {
                    list1.add(list.get(i).userId + "");
                } else {
                    list1.addAll(list.get(i).orgUids);
                }
            }

        }
        // Sent even when nothing is ticked, in which case the id list is empty.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .sendUpdateNotice(NetJsonParameterUtils.sendUpdateNotice(this, list1, fileId))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Object>>() {
                               @Override
                               public void onCompleted() {
                                   dialog_loading.cancel();
                               }

                               @Override
                               public void onError(Throwable e) {
                                   Mylog.e("loadData", e);
                                   dialog_loading.cancel();
                               }

                               @Override
                               public void onNext(BaseBean<Object> baseBean) {
                                   // On success the screen shows a toast and closes. On failure it
                                   // stays open with the ticks kept, so the user can try again.
                                   if (baseBean.result == 1) {
                                       showToast("通知发送成功");
                                       onBackPressed();
                                   } else {
                                       showToast(baseBean.message);
                                   }
                               }
                           }
                )
        );
    }


}
