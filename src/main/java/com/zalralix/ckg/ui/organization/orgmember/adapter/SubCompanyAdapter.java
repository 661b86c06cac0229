/*
 * Lists sub-companies, each with its name and a line of its departments. getView reuses row views
 * through a holder and fills the second line with getDepartments. When a company has no
 * departments, its own name fills that line. The adapter keeps the list it was given and expects
 * it to be non-null.
 */
package com.zalralix.ckg.ui.organization.orgmember.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadevo.common.bean.OrgSelectBean;
import com.quadevo.common.bean.organization.SubCompanyBean;
import com.zalralix.imlibrary.R;

import java.util.List;

/**
 * 公司名称及下边部门
 */

public class SubCompanyAdapter  extends BaseAdapter {

    private List<SubCompanyBean> list;
    private LayoutInflater inflater;
    public SubCompanyAdapter(Context context, List<SubCompanyBean> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The size is read straight from the list, so a null list can't be used here.
        return list.size() ;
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.item_sub_company, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_departments = (TextView) view.findViewById(R.id.tv_departments);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        SubCompanyBean subCompanyBean=list.get(i);
        holder.tv_name.setText(subCompanyBean.name);
        // The second line shows the joined department names when there are any. Otherwise it
        // repeats the company name.
        if(subCompanyBean.list!=null&&subCompanyBean.list.size()>0){
            holder.tv_departments.setText(getDepartments(subCompanyBean.list));
        }else{
            //如果本身是公司
            holder.tv_departments.setText(subCompanyBean.name);
        }
        return view;
    }

    /**
     * Joins the names with commas only between items, e.g. ["Sales","HR"] gives "Sales,HR" and a
     * single item gives just its name.
     */
    private String getDepartments(List<OrgSelectBean> selectBeen){
        StringBuilder stringBuilder=new StringBuilder();
        for(int i=0;i<selectBeen.size();i++){
            stringBuilder.append(selectBeen.get(i).name);
            if(i!=selectBeen.size()-1){
                stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }


    private class ViewHolder {
        private TextView tv_name;
        private TextView tv_departments;
    }

}
