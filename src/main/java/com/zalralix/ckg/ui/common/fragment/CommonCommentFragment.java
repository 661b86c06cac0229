/*
 * Shows the paged comment list for a discussion or an event, identified by the "item_id" argument,
 * and lets the user reply to, copy, report or delete a comment. Page 1 loads through initLoad and
 * later pages through the load-more listener. parsData merges each page of up to 20 into the list
 * shared with CommonCommentAdapter. A row tap opens a menu dialog whose actions depend on login
 * state and on whether the stored uid wrote that comment. The host activity's type decides the
 * request type and which activity receives reply and delete notices.
 */
package com.zalralix.ckg.ui.common.fragment;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseFragment;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.recyclerView.LoadMoreRecyclerView;
import com.quadevo.base.views.recyclerView.LoadMoreRecyclerViewFooter;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.bean.home.HomeDetailCommentBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.ui.common.adapter.CommonCommentAdapter;
import com.zalralix.ckg.ui.community.detail.CircleDetailActivity;
import com.zalralix.ckg.ui.community.events.EventDetailActivity;
import com.zalralix.ckg.ui.login.LoginActivity;
import com.zalralix.ckg.ui.message.group.Parser;
import com.zalralix.ckg.ui.userinfo.accountinfo.HomeReportActivity;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscriber;

/**
 * 评论列表
 */
public class CommonCommentFragment extends BaseFragment {
    private LoadMoreRecyclerView recyclerView;
    private CommonCommentAdapter commentAdapter;
    private Dialog sDialog;
    private TextView tv_cancel, tv_reply, tv_report, tv_copy;
    private List<HomeDetailCommentBean> list;
    private View mFooterView;
    private RxManager mRxManager;
    /**
     * Set to false once a page returns fewer than 20 items or none. After that the load-more
     * listener ignores scrolling.
     */
    private boolean hasMore = true;
    /**
     * The next page to request. loadData sets it to the requested page, and parsData advances it
     * after each non-empty page.
     */
    private int intPage = 1;
    private String item_id;
    /**
     * The index of the row tapped last. The delete success handler removes the item at this index.
     */
    private int chosePosition;

    /*
      活动id和讨论id
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_common_recyclerview);
        // The fragment must be created with arguments that hold "item_id", because getArguments is
        // used without a null check.
        item_id = getArguments().getString("item_id");
    }

    @Override
    public void onDestroy() {
        // mRxManager is created in initData, and every request made by loadData and deleteComment
        // is added to it so they are cleared together here.
        mRxManager.clear();//清理RxManager
        super.onDestroy();
    }

    @Override
    public void initData() {
        // The list is created here and handed to the adapter in initView, so initData must run
        // first. The fragment and the adapter then share this one list.
        list = new ArrayList<>();
        mRxManager = new RxManager();
    }

    @Override
    public void initView() {
        recyclerView = (LoadMoreRecyclerView) mContentView.findViewById(R.id.recyclerView);
        commentAdapter = new CommonCommentAdapter(getActivity(), list);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(commentAdapter);
        mFooterView = mContentView.findViewById(R.id.footerView);
    }

    @Override
    public void initListener() {
        // The adapter already exists from initView, so the row-tap callback can be registered on
        // it.
        handlerCallBack();
        recyclerView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Passes intPage, which parsData has already advanced. For example, after page 1
                // returns 20 items, intPage is 2 and page 2 is requested.
                if (hasMore) {
                    LoadMoreRecyclerViewFooter.showLoadMoreView(mFooterView);
                    loadData(intPage);
                }
            }
        });
    }

    @Override
    public void initLoad() {
        loadData(1);
    }

    private void handlerCallBack() {
        commentAdapter.setCallBack(new CommonCommentAdapter.CallBack() {
            @Override
            public void handleDialog(int position) {
                // Remembered so that the delete success handler knows which row to remove.
                chosePosition = position;
                showDialog(position);
            }
        });
    }

    private void showDialog(final int position) {
        // The dialog and its views are built on first use and then reused. The listeners below are
        // set again on every show so they capture the newly tapped position.
        if (sDialog == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_view_home_comment, null);
            sDialog = DialogUtil.getMenuDialog(getActivity(), view);
            tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
            tv_reply = (TextView) view.findViewById(R.id.tv_reply);
            tv_report = (TextView) view.findViewById(R.id.tv_report);
            tv_copy = (TextView) view.findViewById(R.id.tv_copy);

        }
        sDialog.show();
        tv_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sDialog.dismiss();
                // A user who is not logged in is sent to LoginActivity with the extra finish=1
                // instead of replying.
                if (!MyApplication.getInstance().isLogined()) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    intent.putExtra("finish", 1);
                    startActivity(intent);
                } else {
                    // Only an EventDetailActivity or CircleDetailActivity host receives the reply
                    // target (user id, name and item id). Any other host does nothing.
                    if (getActivity() instanceof EventDetailActivity) {
                        ((EventDetailActivity) getActivity()).setReplyUid(list.get(position).getUser_id(), list.get(position).getUser_name(), list.get(position).getItem_id());
                    }else if (getActivity() instanceof CircleDetailActivity){
                    	((CircleDetailActivity)getActivity()).setReplyUid(list.get(position).getUser_id(), list.get(position).getUser_name(), list.get(position).getItem_id());
                    }
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sDialog.dismiss();
            }
        });
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sDialog.dismiss();
                ClipboardManager clip = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the adapter's copy_content, which the row tap set, rather than reading
                // the list at position.
                clip.setText(commentAdapter.copy_content);
                showToast(getString(R.string.over_copy));
            }
        });
        // The menu shows delete when the stored uid equals the comment author's id, and report
        // otherwise. The preference map must contain "uid", because equals is called on its value.
        if (MyApplication.getInstance().getPerferceMap().get("uid").equals(list.get(position).getUser_id())) {
            tv_report.setText(getString(R.string.delete));
        } else {
            tv_report.setText(getString(R.string.report));
        }
        tv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sDialog.dismiss();
                if (!MyApplication.getInstance().isLogined()) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    intent.putExtra("finish", 1);
                    startActivity(intent);
                } else {
                    // The same author check runs again at click time. The author deletes the
                    // comment, while anyone else opens the report screen with the content, the
                    // author's name and id, the comment id and intType 3.
                    if (MyApplication.getInstance().getPerferceMap().get("uid").equals(list.get(position).getUser_id())) {
                        deleteComment(position);
                    } else {
                        Intent intent = new Intent(getActivity(), HomeReportActivity.class);
                        intent.putExtra("msg", list.get(position).getContent());
                        intent.putExtra("name", list.get(position).getUser_name());
                        intent.putExtra("to_uid", list.get(position).getUser_id());
                        intent.putExtra("item_id", list.get(position).getId());
                        intent.putExtra("intType", 3);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void delCopy(String delStr) {
        List<String> stringList = new ArrayList<>(Arrays.asList(delStr.split("</s>")));
    }

    public void loadData(final int page) {
        // The type defaults to "discuss". Only an EventDetailActivity host switches it to
        // "activity", so a CircleDetailActivity host or any other host stays "discuss".
        String type = "discuss";
        if (!(getActivity() instanceof CircleDetailActivity)) {
            if (getActivity() instanceof EventDetailActivity) {
                type = "activity";
            }
        }
        // Set before the request so that parsData can tell whether this response is page 1.
        intPage = page;
        // The page size "20" sent here matches the threshold of 20 that parsData uses to end
        // paging.
        mRxManager.add(NetWorks.getInstance().getCommonApi()
                .getCommentList(NetParameterUtils.commonList(getActivity(), type, item_id, page, "20"))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<JsonObject>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("getCommentList", e);
                        // On failure, only the footer is hidden while intPage and hasMore are left
                        // as they are, so the next load-more scroll requests the same page again.
                        LoadMoreRecyclerViewFooter.hintLoadMoreView(mFooterView);
                        // The toast appears only while the fragment is still attached to an
                        // activity.
                        if (getActivity() != null) {
                            showToast("加载失败");
                        }
                    }

                    @Override
                    public void onNext(BaseBean<JsonObject> jsonObjectBaseBean) {
                        // result 1 means success, and any other value goes to setErrorToast.
                        if (jsonObjectBaseBean.result == 1) {
                            parsData(jsonObjectBaseBean.data);
                        } else {
                            setErrorToast(jsonObjectBaseBean);
                        }
                    }
                }));
    }

    /*
    删除评论
     */
    private void deleteComment(int position) {
        // The comment's own id selects the comment to delete, and item_id names the discussion or
        // event it belongs to.
        String id = list.get(position).getId();
        // The delete type is read from a CircleDetailActivity host, or is "activity" for an
        // EventDetailActivity host.
        String type = "discuss";
        if (getActivity() instanceof CircleDetailActivity) {
            type = ((CircleDetailActivity) getActivity()).type;
        } else if (getActivity() instanceof EventDetailActivity) {
            type = "activity";
        }
        mRxManager.add(NetWorks.getInstance().getCommonApi()
                .deleteComment(NetParameterUtils.deleteComment(getActivity(), id, type, item_id))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("", "", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> info) {
                        if (info.result == 1) {
                            // Removes the row at chosePosition, then notifies the host through
                            // deteleComment and redraws the whole list.
                            list.remove(chosePosition);
                            if (getActivity() instanceof EventDetailActivity) {
                                ((EventDetailActivity) getActivity()).deteleComment();
                            }else if (getActivity() instanceof CircleDetailActivity){
                            	((CircleDetailActivity) getActivity()).deteleComment();
                            }
                            commentAdapter.notifyDataSetChanged();
                        } else {
                            setErrorToast(info);
                        }
                    }
                }));
    }

    private void parsData(JsonObject jsonObject) {
        // Parser turns the response's data object into comment beans.
        List<HomeDetailCommentBean> listData = Parser.parseComment(jsonObject);
        if (listData.size() > 0) {
            // On page 1 the old rows are replaced rather than extended, so reloading from page 1
            // does not duplicate comments.
            if (intPage == 1) {
                list.clear();
            }
            list.addAll(listData);
            // A short page ends paging. For example, 20 items keep hasMore true and move intPage
            // to 2, while 13 items set hasMore to false and no further pages are requested.
            if (listData.size() < 20) {
                hasMore = false;
            }
            LoadMoreRecyclerViewFooter.hintLoadMoreView(mFooterView);
            commentAdapter.notifyDataSetChanged();
            intPage++;
        } else {
            // An empty page also ends paging. The "no more data" toast appears only beyond page 1,
            // and on page 1 the list is cleared so no stale rows remain.
            hasMore = false;
            LoadMoreRecyclerViewFooter.hintLoadMoreView(mFooterView);
            if (intPage > 1) {
                ToastUtils.showTextToast(getActivity(), "没有更多数据", true, 60);
            }
            if (intPage == 1) {
                list.clear();
            }
            commentAdapter.notifyDataSetChanged();
        }
    }
}
