/*
 * Binds company beans to rows with a name, a verified badge and a check mark. The two flags have
 * different types: isVerify is compared as the number 1 and isShow as the string "1".
 */
package com.zalralix.ckg.ui.user.info.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.common.bean.organization.ShowCompanyBean;
import com.zalralix.ckg.R;

import java.util.List;

/**
 * 选择在名片上展示的企业：公司名，已认证标记，isShow 为 "1" 的打勾
 */
public class ShowCompanyAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ShowCompanyBean> mList;

    public ShowCompanyAdapter(Context context, List<ShowCompanyBean> list) {
        this.inflater = LayoutInflater.from(context);
        this.mList = list;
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
        if (convertView == null) {
            // Child views are found again on every call because nothing is cached in the tag.
            convertView = inflater.inflate(R.layout.item_show_company, null);
        }
        ShowCompanyBean bean = mList.get(position);
        TextView tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
        ImageView iv_verify = (ImageView) convertView.findViewById(R.id.iv_verify);
        ImageView iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
        tv_company_name.setText(bean.name);
        // Both icons are set on every bind because rows are recycled; skipping either branch would
        // leave the previous company's badge or check visible.
        iv_verify.setVisibility(bean.isVerify == 1 ? View.VISIBLE : View.GONE);
        // INVISIBLE keeps the check's space in the layout, unlike GONE. An isShow of null or "0"
        // both count as unchecked.
        iv_check.setVisibility("1".equals(bean.isShow) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
