/*
 * Binds rows the same way as the other work list adapter, but inflates item_work_view_new and sets
 * no label text. Each row is only a MyGridView whose WorkDetailAdapter is refilled with the bound
 * BaseWorkBean's menu and the shared dir_id.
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

public class WorkListNewAdapter extends BaseAdapter {
    private List<BaseWorkBean> list;
    private Context mContext;

    /**
     * The value reaches each row's grid adapter only in getView, so setting it takes effect on the
     * next bind.
     */
    public void setDir_id(String dir_id) {
        this.dir_id = dir_id;
    }

    private String dir_id;

    public WorkListNewAdapter(Context activity, List<BaseWorkBean> list) {

        this.list = list;
        mContext = activity;
    }

    @Override
    public int getCount() {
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
            convertView = View.inflate(mContext, R.layout.item_work_view_new,
                    null);
            holder.gv_net_oa = (MyGridView) convertView
                    .findViewById(R.id.gv_net_oa);
            // Created with no data; the setData call in the binding step below supplies the menu
            // for whichever position the row currently shows.
            holder.mWorkDetailAdapter = new WorkDetailAdapter(null, mContext);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BaseWorkBean entity = list.get(position);
        // Rebinding a recycled row swaps the new position's menu and dir_id into the same nested
        // adapter. The notifyDataSetChanged call then makes the grid redraw with them.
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
