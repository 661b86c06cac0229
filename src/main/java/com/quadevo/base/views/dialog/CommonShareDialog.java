/*
 * Builds a share menu once, at construction: a horizontal list of six fixed share targets, a
 * cancel label and a separate share-app button, all inside a dialog from DialogUtil.getMenuDialog.
 * Taps go to the caller's OnClickLister. A list entry passes its PlatformItem to onItemClick, and
 * the share-app button calls onShareApp; both then cancel the dialog, while cancel only closes it.
 * The item-click handler indexes into the same list given to the adapter, so list positions and
 * adapter positions stay aligned. Call show() to display it.
 */
package com.quadevo.base.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quadevo.base.views.MyHorizontalListView;
import com.quadevo.common.ui.PlatformItem;
import com.quadevo.common.ui.PlatformItemAdapter;
import com.quadevo.utilslibrary.DialogUtil;
import com.zalralix.imlibrary.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class CommonShareDialog {
    private Context context;
    /**
     * Both click paths call this without a null check, so the caller must pass a non-null
     * listener.
     */
    private OnClickLister onClicklister;
    /**
     * Filled by getOtherPlatformList; index i matches row i of the horizontal list.
     */
    private List<PlatformItem> platformItems;
    private Dialog shareDialog;

    public CommonShareDialog(Context context, OnClickLister onClicklister) {
        this.context = context;
        this.onClicklister = onClicklister;
        initDialog();
    }

    /**
     * Creates a new list of six entries in display order; each pairs a label, an icon resource and
     * the SHARE_MEDIA value later handed to the listener.
     */
    private void getOtherPlatformList() {
        platformItems = new ArrayList<>();
        PlatformItem platformItem_friend = new PlatformItem("朋友圈", R.drawable.share_friend, SHARE_MEDIA.WEIXIN_CIRCLE);
        PlatformItem platformItem_wechat = new PlatformItem("微信", R.drawable.share_wechat, SHARE_MEDIA.WEIXIN);
        PlatformItem platformItem_wwx = new PlatformItem("企业微信", R.drawable.share_wwx_icon, SHARE_MEDIA.WXWORK);
        PlatformItem platformItem_weibo = new PlatformItem("微博", R.drawable.share_weibo, SHARE_MEDIA.SINA);
        PlatformItem platformItem_qq = new PlatformItem("QQ", R.drawable.share_qq, SHARE_MEDIA.QQ);
        PlatformItem platformItem_qzone = new PlatformItem("QQ空间", R.drawable.share_qq_space, SHARE_MEDIA.QZONE);

        platformItems.add(platformItem_friend);
        platformItems.add(platformItem_wechat);
        platformItems.add(platformItem_wwx);
        platformItems.add(platformItem_weibo);
        platformItems.add(platformItem_qq);
        platformItems.add(platformItem_qzone);
    }

    private void initDialog() {
        // The null guard makes a repeat call do nothing, so views and listeners are wired only
        // once.
        if (shareDialog == null) {
            View view = View.inflate(context, R.layout.dialog_share_view, null);
            shareDialog = DialogUtil.getMenuDialog(context, view);
            initView();
        }
    }

    private void initView() {
        // The list must be filled before setPlatformItems, otherwise the adapter would receive
        // null.
        getOtherPlatformList();
        // Views are found through the dialog, so the inflated layout must already be its content;
        // if an id is absent, the lookup yields null and the following calls fail.
        MyHorizontalListView listView = (MyHorizontalListView) shareDialog.findViewById(R.id.hl_platform);
        PlatformItemAdapter adapter = new PlatformItemAdapter(context);
        adapter.setPlatformItems(platformItems);
        listView.setAdapter(adapter);
        TextView cancel = (TextView) shareDialog.findViewById(R.id.tv_cancel);
        AppCompatButton shareApp = (AppCompatButton) shareDialog.findViewById(R.id.compat_fyj);
        cancel.setOnClickListener(onClickListener);
        shareApp.setOnClickListener(onClickListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter shows, e.g. tapping the fourth
                // cell (position 3) yields the SHARE_MEDIA.SINA entry.
                PlatformItem item = platformItems.get(position);
                onClicklister.onItemClick(item);
                // The listener runs before the dialog closes.
                shareDialog.cancel();
            }
        });
    }

    /**
     * Shared by the cancel label and the share-app button, which it tells apart by view id; any
     * other id is ignored. As a field initializer it is assigned before the constructor body calls
     * initDialog, so it is non-null when initView attaches it.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.tv_cancel) {
                shareDialog.cancel();
            } else if (viewId == R.id.compat_fyj) {
                onClicklister.onShareApp();
                shareDialog.cancel();
            }
        }
    };

    /**
     * Does nothing if the dialog was never created.
     */
    public void show() {
        if (shareDialog != null)
            shareDialog.show();
    }

    /**
     * onItemClick fires for a chosen share target, onShareApp for the separate button.
     */
    public interface OnClickLister {
        void onItemClick(PlatformItem item);

        void onShareApp();
    }
}
