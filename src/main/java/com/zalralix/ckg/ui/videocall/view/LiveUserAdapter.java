/*
 * Adapter that shows each RtmUser with a name and an avatar fetched through GlideImageLoader from
 * HttpUrls.getAvatarUrl. When currentUserRole is 1, each row gets a button that opens one lazily
 * created TrianglePopupWindow of actions. A chosen action is passed with that row's user to the
 * hosting VideoLiveActivity. adapterType picks which of two labels comes first, and a third label
 * is always added.
 */
package com.zalralix.ckg.ui.videocall.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.views.popuwindow.TrianglePopupWindow;
import com.quadevo.common.bean.PopupItemBean;
import com.zalralix.ckg.ui.videocall.VideoLiveActivity;
import com.zalralix.ckg.ui.videocall.rtm.model.RtmUser;
import com.zalralix.mylibrary.R;

import java.util.ArrayList;
import java.util.List;

public class LiveUserAdapter extends BaseAdapter {

    private Context context;
    private List<RtmUser> messageList;
    /**
     * Created on first use and reused afterwards; its item list is chatGroupLists.
     */
    private TrianglePopupWindow chatGroupPopupWindow;
    private int currentClick;
    /**
     * Shared with the popup window since its construction, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<PopupItemBean> chatGroupLists;
    private int adapterType;
    /**
     * Fixed for the adapter's life; only the value 1 shows the row action button.
     */
    private int currentUserRole;

    public LiveUserAdapter(Context context, List<RtmUser> messageList,
                           int currentUserRole, int adapterType) {
        this.context = context;
        this.messageList = messageList;
        this.currentUserRole = currentUserRole;
        this.adapterType = adapterType;
    }

    @Override
    public int getCount() {
        if (null == messageList) return 0;
        return messageList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder(context);
            view = viewHolder.getRootView();
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        final RtmUser info = messageList.get(position);
        viewHolder.tv_live_user_name.setText(info.name);
        GlideImageLoader.getInstance().displayImage(context, HttpUrls.getAvatarUrl(info.id, 0), viewHolder.iv_live_user);

        // Both branches set visibility on every bind, so a recycled row never keeps the button
        // state from another user.
        if (currentUserRole == 1) {
            viewHolder.iv_live_user_more.setVisibility(View.VISIBLE);
            // A new listener on each bind captures this row's info and replaces the one left from
            // the row's earlier use.
            viewHolder.iv_live_user_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopuMore(v, info);
                }
            });
        } else {
            viewHolder.iv_live_user_more.setVisibility(View.GONE);
        }

        return view;
    }


    private void showPopuMore(View v, final RtmUser info) {
        if (null == chatGroupPopupWindow) {
            chatGroupLists = new ArrayList<PopupItemBean>();
            chatGroupPopupWindow = new TrianglePopupWindow(context, chatGroupLists);
        }
        // Replaced on every open so the callback acts on the user whose button was just pressed,
        // not the one from the first open.
        chatGroupPopupWindow.setPopupOnItemClickListener(new TrianglePopupWindow.PopupOnItemClickListener() {
            @Override
            public void onItemClick(PopupItemBean bean, int select) {
                // Dispatches by exact label text, so these strings must match the labels added
                // below; context must be a VideoLiveActivity.
                if (bean.itemName.equals("邀请上麦")) {
                    ((VideoLiveActivity) context).startMicrophone(info);
                }else if (bean.itemName.equals("关闭连麦")){
                    ((VideoLiveActivity) context).delContributor(info);
                }else if (bean.itemName.equals("请离直播间")){
                    ((VideoLiveActivity)context).showMyDialog(3,info);
                }
            }
        });

        // For example adapterType 0 yields the first and third labels, and adapterType 1 the
        // second and third; LiveDetailDialog passes 1 only for its anchor list.
        chatGroupLists.clear();

        if (0 == adapterType) {
            PopupItemBean item3 = new PopupItemBean("邀请上麦", 0);
            chatGroupLists.add(item3);
        }else {
            PopupItemBean item3 = new PopupItemBean("关闭连麦", 0);
            chatGroupLists.add(item3);
        }

        PopupItemBean item3 = new PopupItemBean("请离直播间", 0);
        chatGroupLists.add(item3);

        // Tells the window its list changed before showing it anchored on the pressed button.
        chatGroupPopupWindow.notifyDataSetChanged();

        chatGroupPopupWindow.show(v);
    }


    /**
     * Holds the row views and tags itself on the root, so getView can recover it from a recycled
     * convertView.
     */
    public class ViewHolder {
        private View rootView;
        private ImageView iv_live_user;
        private ImageView iv_live_user_more;
        private TextView tv_live_user_name;

        public ViewHolder(Context context) {
            rootView = View.inflate(context, R.layout.item_live_user_view, null);
            tv_live_user_name = (TextView) rootView.findViewById(R.id.tv_live_user_name);
            iv_live_user = (ImageView) rootView.findViewById(R.id.iv_live_user);
            iv_live_user_more = (ImageView) rootView.findViewById(R.id.iv_live_user_more);
            rootView.setTag(this);
        }

        public View getRootView() {
            return rootView;
        }
    }
}
