/*
 * Shows the current user's contact groups in a pull-to-refresh list and returns the tapped group
 * to the calling screen. initView builds the list and starts the first load through the refresh
 * listener. That listener asks the presenter for groups using the uid parameter map. The presenter
 * calls getFriendGroup with the response, which replaces datalist and refreshes the adapter, and
 * it calls onRequestEnd to stop the spinner. The "type" extra only changes the title, and a tap
 * sends the chosen FriendGroupBean back under "CONTACT_GROUP" with RESULT_OK.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.contactgroup;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.base.BaseCommonActivity;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.bean.friend.FriendGroupBean;
import com.zalralix.mylibrary.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联系人分组
 */
public class ChoseGroupActivity extends BaseCommonActivity<GetContactGroupPresenter, GetContactGroupModel>
        implements GetContactGroupContract.View {
    private SecondTitleBarViewTv rl_titlebar;
    private MyGroupingAdapter adapter;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grouping);
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTvLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChoseGroupActivity.this.finish();
            }
        });
        // A missing extra defaults to 0, so only an explicit 1 gets the first title; every other
        // value gets the second.
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            rl_titlebar.setTitleText("选择分组");
        } else {
            rl_titlebar.setTitleText("移至群组");
        }
    }

    /**
     * Shared by the adapter, the row click handler and the response handler; it is created in
     * initView, so none of them may touch it before initView runs.
     */
    List<FriendGroupBean> datalist;

    @Override
    public void initView() {
        datalist = new ArrayList<>();
        lv_grouping = (PullToRefreshListView) findViewById(R.id.lv_grouping);
        adapter = new MyGroupingAdapter();
        lv_grouping.setOnRefreshListener(refreshListener);
        lv_grouping.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_grouping.getRefreshableView().setFooterDividersEnabled(true);
        // The spinner shown here is cleared in onRequestEnd, which the presenter calls on both
        // completion and error.
        lv_grouping.setRefreshing();
        lv_grouping.setAdapter(adapter);
        // 2.1.1's setRefreshing() does not call the listener: the first load is started here
        refreshListener.onPullDownToRefresh(lv_grouping);
        lv_grouping.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Worked example of the header offset: the first group sits at list position 1, so
                // it reads datalist index 0.
                ImageView iv = (ImageView) view.findViewById(R.id.iv_checked);
                if (iv.getVisibility() == View.INVISIBLE) {
                    iv.setVisibility(View.VISIBLE);
                } else {
                    iv.setVisibility(View.INVISIBLE);
                }
                // position counts the pull-to-refresh header
                FriendGroupBean bean = datalist.get(position - 1);
                Intent intent = new Intent();
                // The caller reads the chosen group from the "CONTACT_GROUP" extra of this result.
                intent.putExtra("CONTACT_GROUP", bean);
                setResult(RESULT_OK, intent);
                // The result must be set before onBackPressed closes the screen; the transition
                // call that follows applies the slide animations to that close.
                onBackPressed();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
    }

    /**
     * Reads straight from datalist, so changes appear only after notifyDataSetChanged; item ids
     * are just positions.
     */
    class MyGroupingAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int position) {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // With attachToRoot true, inflate returns the new LinearLayout wrapper, so the row
                // view and the holder's lookups both work through that wrapper.
                convertView = LayoutInflater.from(ChoseGroupActivity.this).inflate(R.layout.view_item_find_recommend_classify,
                        new LinearLayout(ChoseGroupActivity.this), true);
                holder = new ViewHolder(convertView);
                // Caching the holder in the tag lets recycled rows skip the findViewById calls.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(datalist.get(position).name);
            // Only the icon and name are set here; the checkmark's visibility is not reset, so a
            // recycled row keeps the visibility it last had.
            holder.iv.setImageResource(R.drawable.icon_25);
            return convertView;
        }

        public class ViewHolder {
            ImageView iv;
            TextView title;

            public ViewHolder(View view) {
                iv = (ImageView) view.findViewById(R.id.iv_checked);
                title = (TextView) view.findViewById(R.id.tv_classify);
            }

        }
    }


    private PullToRefreshListView lv_grouping;

    /**
     * Only pull-down is handled, which matches the PULL_FROM_START mode; the pull-up callback does
     * nothing.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            mPresenter.getFriendGroup(NetParameterUtils.getParameterMapToUid(ChoseGroupActivity.this));
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        }
    };

    @Override
    public void getFriendGroup(BaseBean<List<FriendGroupBean>> friendGroup) {
        // A non-null response with result 1 counts as success; anything else goes to
        // setErrorToast.
        if (friendGroup != null && friendGroup.result==1) {
            // Clearing before addAll makes each successful load replace the list rather than
            // append to it.
            if (datalist.size() > 0) {
                datalist.clear();
            }
            datalist.addAll(friendGroup.data);
            adapter.notifyDataSetChanged();
        } else {
            setErrorToast(friendGroup);
        }
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestEnd() {
        // Guarded because this callback only needs the list view to exist; it runs on both success
        // and failure paths.
        if (lv_grouping != null) {
            lv_grouping.onRefreshComplete();
        }
    }

    @Override
    public void onRequestError(String msg) {

    }

    @Override
    public void onInternetError() {

    }
}
