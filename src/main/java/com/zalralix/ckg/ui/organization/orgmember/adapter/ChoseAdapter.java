/*
 * Lists companies and departments, each with a tick that adds it to or removes it from the shared
 * SelectedOrgManager selection. The first row uses its own layout. The icon, the arrow and the
 * tick state are all worked out from each bean and the manager every time a row is bound. After a
 * tap the adapter tells the host ChoseCpOrDpActivity to update and then redraws itself, so the
 * context passed in must be that activity.
 */
package com.zalralix.ckg.ui.organization.orgmember.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.common.bean.OrgSelectBean;
import com.zalralix.ckg.ui.organization.SelectorOrg.SelectedOrgManager;
import com.zalralix.ckg.ui.organization.orgmember.chose.ChoseCpOrDpActivity;
import com.zalralix.imlibrary.R;

import java.util.List;

/**
 * 选择 单位 部门
 */

public class ChoseAdapter  extends BaseAdapter {

    private List<OrgSelectBean> list;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * A value of 1 means single selection. Any other value allows several picks.
     */
    private int form_type;
    /**
     * Matches the two values returned by getItemViewType, so a recycled row always has the layout
     * for its position.
     */
    private int VIEW_TYPE = 2;
    public ChoseAdapter(Context context, List<OrgSelectBean> list,int form_type) {
        this.mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.form_type=form_type;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        if(position==0){
            return 0;
        }else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder(getItemViewType(i));
            view = holder.getConvertView();
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final OrgSelectBean childsBean=list.get(i);

        holder.tv_name.setText(childsBean.name);

        // A row counts as a company when its sub-organization id equals its directory id or when
        // it is flagged as the top directory. Every other row gets the department icon.
        if(childsBean.subOrganizeId.equals(childsBean.dirId)||childsBean.isTopDir==1){
            holder.iv_department.setImageResource(R.drawable.icon_org_company);
        }else{
            holder.iv_department.setImageResource(R.drawable.icon_general_department);
        }

        // The arrow is shown only for rows marked as having children.
        if(childsBean.isChild==1) {
            holder.iv_arrow.setVisibility(View.VISIBLE);
        }else {
            holder.iv_arrow.setVisibility(View.GONE);
        }
        // The tick is read back from the manager on every bind, so rows always match the shared
        // selection after notifyDataSetChanged.
        if (SelectedOrgManager.getInstance().contains(childsBean)){
            holder.iv_chose.setImageResource(R.drawable.icon_choose_selected);
        }else{
            holder.iv_chose.setImageResource(R.drawable.icon_choose_default);
        }
        // A new listener is set on each bind so a recycled row acts on the bean it now shows.
        holder.iv_chose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delChose(childsBean);
            }
        });
        return view;
    }
    /**
     * Toggles the bean in the shared selection according to form_type, then refreshes both the
     * activity and this list.
     */
    private void delChose(OrgSelectBean childsBean) {
        // form_type 1: single selection
        if(form_type == 1){
            // In single mode, tapping the picked item removes it and leaves nothing picked.
            // Tapping another item replaces the old pick, e.g. picks [A] plus a tap on B give [B].
            if (SelectedOrgManager.getInstance().contains(childsBean)){
                SelectedOrgManager.getInstance().addOrRemove(childsBean);
            }else{
                SelectedOrgManager.getInstance().clear();
                SelectedOrgManager.getInstance().addOrRemove(childsBean);
            }
        }else{
            SelectedOrgManager.getInstance().addOrRemove(childsBean);
        }
        ((ChoseCpOrDpActivity)mContext).initNotifyData();
        notifyDataSetChanged();//刷新列表
    }

    private class ViewHolder {
        private TextView tv_name;
        private ImageView iv_chose, iv_department,iv_arrow;

        /**
         * Type 0 (position 0) inflates the one-off layout and type 1 the normal row. Both layouts
         * must contain all four view ids.
         */
        private ViewHolder(int viewType) {
            if (viewType == 1) {
                convertView = inflater.inflate(R.layout.item_chose_org, null);
            } else if (viewType == 0) {
                convertView = inflater.inflate(R.layout.item_chose_org_one, null);
            }
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            iv_chose = (ImageView) convertView.findViewById(R.id.iv_chose);
            iv_department = (ImageView) convertView.findViewById(R.id.iv_department);
            iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(this);

        }

        private View convertView;

        public View getConvertView() {
            return convertView;
        }
    }

}
