/*
 * Binds service beans to rows showing a name and an icon, and opens the matching screen when a row
 * is tapped. The list given to the constructor is kept by reference, and setData clears and
 * refills that same object, so the caller sees the change too. Taps dispatch on redirectType to a
 * native screen, a local HTML page or a web view.
 */
package com.zalralix.ckg.ui.services.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.common.bean.CommonServiceBean;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.services.holder.CommonServiceViewHolder;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.MyFileActivity;
import com.zalralix.ckg.ui.work.memo.RemindMemoActivityNew;
import com.zalralix.ckg.utils.CommonVar;

import java.util.List;

/**
 * 二级分类的adapter
 *
 */
public class CommonItemAdapter extends RecyclerView.Adapter<CommonServiceViewHolder> {
    private Context mContext;
    private List<CommonServiceBean> list;
    private LayoutInflater inflater;

    public CommonItemAdapter(Context context, List<CommonServiceBean> list) {
        mContext = context;
        // Stored by reference, not copied. getItemCount treats null as empty, but setData needs a
        // non-null list.
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Copies into the existing list instead of replacing it. Passing the adapter's own list would
     * clear it before the copy, leaving it empty.
     */
    public void setData(List<CommonServiceBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public CommonServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_service_detail_view, parent, false);
        return new CommonServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommonServiceViewHolder holder, int position) {
        // Captured as final so each row's click listener launches the bean bound to that row.
        final CommonServiceBean serviceBean = list.get(position);
        holder.tv_name.setText(serviceBean.name);
        GlideImageLoader.getInstance().displayImage(mContext, serviceBean.icon, holder.iv_service_icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(serviceBean);
            }
        });

    }

    @Override
    public int getItemCount() {
        if (null == list) {
            return 0;
        }
        return list.size();
    }

    private void startActivity(CommonServiceBean serviceBean) {
        Mylog.i("serviceBean === " + serviceBean.toString());
        // url targets open through CommonVar.startWebViewAct, and any other redirectType is
        // ignored.
        String startType = serviceBean.redirectType;
        if ("native".equals(startType)) {
            startWorkNative(serviceBean.key);
        } else if ("h5".equals(startType)) {
            startWorkH5(serviceBean);
        } else if ("url".equals(startType)) {
            mContext.startActivity(CommonVar.getInstance().startWebViewAct(mContext, serviceBean.redirectUrl));
        }
    }

    private void startWorkH5(CommonServiceBean bean) {
        String ReDirUrl = bean.redirectUrl;
        // mContext is cast to Activity, so h5 items need the adapter to be built with an Activity.
        // The "" + turns a null redirectUrl into the text "null", group 0 is passed, and no
        // leading slash is added.
        Intent intent = CommonVar.getInstance().startHtmlPage((Activity) mContext, ("" + ReDirUrl), bean.name, bean.key, 0, bean.id);
        mContext.startActivity(intent);
    }

    private void startWorkNative(String key) {
        // matter only shows a toast, file and memo open their screens, and any other key does
        // nothing.
        if ("matter".equals(key)) {
            ToastUtils.showTextToast(mContext, "事项功能已停止服务", true, 60);
        } else if (key.equals("file")) {
            //文件
            Intent intent = new Intent(mContext, MyFileActivity.class);
            mContext.startActivity(intent);
        } else if (key.equals("memo")) {
            //备忘
            Intent intent = new Intent(mContext, RemindMemoActivityNew.class);
            mContext.startActivity(intent);
        }
    }

}
