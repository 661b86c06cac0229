/*
 * Fills a ListView with the companies a person belongs to, one row per CompanyListBean. Every row
 * shows the company name. A department row and a position row appear only when those fields are
 * non-empty. Tapping the department name opens NewOrgMemberActivity for that department's dirId.
 * getItem and getItemId return the bean and its position to the list's callers.
 */
package com.zalralix.ckg.ui.user.info.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.common.bean.account.CompanyListBean;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.organization.orgmember.NewOrgMemberActivity;

import java.util.List;

public class PersonCompanyListAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private List<CompanyListBean> mList;
    private Context context;
    private int textColor;
    public PersonCompanyListAdapter(Context context, List<CompanyListBean> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.mList = list;
        this.textColor = ContextCompat.getColor(context,R.color.dark_gray);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up only when a row is inflated, then kept in the tag. Recycled rows
        // reuse that holder, which is why every visibility below is set in both branches.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_user_company,null);
            holder = new ViewHolder();
            holder.rl_user_org = (RelativeLayout) convertView.findViewById(R.id.rl_user_org);
            holder.rl_user_company = (RelativeLayout) convertView.findViewById(R.id.rl_user_company);
            holder.tv_user_company_name = (TextView) convertView.findViewById(
                    R.id.tv_user_company_name);
            holder.tv_user_org_name = (TextView) convertView.findViewById(R.id.tv_user_org_name);
            holder.view_split_line = convertView.findViewById(R.id.view_split_line);
            holder.rl_user_work = (RelativeLayout) convertView.findViewById(R.id.rl_user_work);
            holder.tv_user_org_work = (TextView) convertView.findViewById(R.id.tv_user_org_work);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CompanyListBean companyListBean = mList.get(position);
        // An empty or null dirName hides the department row and the split line together. A row
        // recycled from one that had a department must be reset here, or the old name would stay
        // visible.
        if(TextUtils.isEmpty(companyListBean.dirName)){
            holder.rl_user_org.setVisibility(View.GONE);
            holder.view_split_line.setVisibility(View.GONE);
        }else {
            holder.rl_user_org.setVisibility(View.VISIBLE);
            holder.view_split_line.setVisibility(View.VISIBLE);
            holder.tv_user_org_name.setText(companyListBean.dirName);
        }
        // The position row follows the same rule on its own, so a company can show a department
        // without a position, or the reverse.
        if(TextUtils.isEmpty(companyListBean.position)){
            holder.rl_user_work.setVisibility(View.GONE);
        }else {
            holder.rl_user_work.setVisibility(View.VISIBLE);
            holder.tv_user_org_work.setText(companyListBean.position);
        }
        holder.tv_user_company_name.setText(companyListBean.companyName);

        // A fresh listener is set on each bind so that it captures this row's bean. It is also set
        // while the department row is hidden, where it cannot be tapped. The intent passes
        // come_in_type 1 and the bean's dirId to the opened screen.
        holder.tv_user_org_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewOrgMemberActivity.class);
                intent.putExtra("come_in_type",1);
                intent.putExtra("dir_id",companyListBean.dirId);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
    private class ViewHolder{
        private RelativeLayout rl_user_org;
        private RelativeLayout rl_user_company;
        private RelativeLayout rl_user_work;
        private TextView tv_user_company_name;
        private TextView tv_user_org_name;
        private View view_split_line;
        private TextView tv_user_org_work;
    }
}
