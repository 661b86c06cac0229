/*
 * Feeds a list view in which each row shows a category label and a grid of that category's
 * entries. For each row it binds one BaseWorkBean. The bean's type goes into the label. Its menu,
 * together with the shared dir_id, goes to a WorkDetailAdapter kept in the row's holder, and that
 * adapter drives the nested MyGridView.
 */
package com.zalralix.ckg.ui.workbench.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.views.MyGridView;
import com.quadevo.common.bean.workbench.BaseWorkBean;
import com.zalralix.ckg.R;

import java.util.List;

public class WorkListAdapter extends BaseAdapter {
    private List<BaseWorkBean> list;
    private Context mContext;

    /**
     * Only affects rows bound after the call. Rows already on screen keep the previous value until
     * getView runs for them again, for example after notifyDataSetChanged.
     */
    public void setDir_id(String dir_id) {
        this.dir_id = dir_id;
    }

    private String dir_id;

    public WorkListAdapter(Context activity, List<BaseWorkBean> list) {

        this.list = list;
        mContext = activity;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list instead of failing.
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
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

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_work_view, null);
            holder.tv_net_oa = (TextView) convertView
                    .findViewById(R.id.tv_net_oa);
            holder.gv_net_oa = (MyGridView) convertView
                    .findViewById(R.id.gv_net_oa);
            // Each inflated row owns one WorkDetailAdapter, which starts empty and is reused
            // whenever the row is recycled for another position.
            holder.mWorkDetailAdapter = new WorkDetailAdapter(null, mContext);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BaseWorkBean entity = list.get(position);
        holder.tv_net_oa.setText(entity.type);
        holder.gv_net_oa.setAdapter(holder.mWorkDetailAdapter);
        holder.mWorkDetailAdapter.setData(entity.menu);
        holder.mWorkDetailAdapter.setDir_id(this.dir_id);
        holder.mWorkDetailAdapter.notifyDataSetChanged();
        return convertView;
    }

    class ViewHolder {
        private WorkDetailAdapter mWorkDetailAdapter;
        private TextView tv_net_oa;
        private MyGridView gv_net_oa;
        private ImageView iv_head;
    }
}
