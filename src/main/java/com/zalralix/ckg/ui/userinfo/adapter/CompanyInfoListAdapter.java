/*
 * Supplies the rows of a company list, each showing a name, a service text and an avatar image.
 * The list passed in is used as given, and items are looked up by position. A ViewHolder stored in
 * each row's tag saves the view lookups when a row is reused.
 */
package com.zalralix.ckg.ui.userinfo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.common.bean.account.CompanyInfoInPersonBean;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CompanyInfoListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CompanyInfoInPersonBean> dataCompany;

    public CompanyInfoListAdapter(Context context, ArrayList<CompanyInfoInPersonBean> dataCompany) {
        this.context = context;
        this.dataCompany = dataCompany;
    }

    @Override
    public int getCount() {
        return dataCompany.size();
    }

    @Override
    public Object getItem(int position) {
        return dataCompany.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it changes when the list does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // With attachToRoot true, inflate returns the new LinearLayout that wraps the item
            // layout, so the row view is that wrapper and the holder's lookups search inside it.
            convertView = LayoutInflater.from(context).inflate(R.layout.person_company_list_item, new LinearLayout(context), true);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CompanyInfoInPersonBean companyInfo = dataCompany.get(position);
        viewHolder.tv_company_name.setText(companyInfo.getCompany_name());
        String website = companyInfo.getCompany_service();
        // TextUtils.isEmpty treats null and "" alike. Either way the text is cleared and the hint is set.
        if (!TextUtils.isEmpty(website)) {
            viewHolder.tv_company_website.setText(website);
        } else {
            viewHolder.tv_company_website.setText("");
            // The hint shows only while the text is empty, so a reused row that once had a website
            // still shows the placeholder here.
            viewHolder.tv_company_website.setHint("暂无服务");
        }
        // An empty avatar address is still passed to the loader, but with options that give the
        // default avatar; a non-empty address loads with the loader's default options.
        if (companyInfo.getCompany_avatar().length() > 0) {
            ImageLoader.getInstance().displayImage(companyInfo.getCompany_avatar(), viewHolder.iv_company);
        } else {
            ImageLoader.getInstance().displayImage(companyInfo.getCompany_avatar(), viewHolder.iv_company, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
        }
        return convertView;
    }

    /**
     * Holds the three child views found once when a row is inflated.
     */
    public class ViewHolder {
        TextView tv_company_name;
        TextView tv_company_website;
        ImageView iv_company;

        public ViewHolder(View v) {
            tv_company_name = (TextView) v.findViewById(R.id.tv_company_name);
            tv_company_website = (TextView) v.findViewById(R.id.tv_company_website);
            iv_company = (ImageView) v.findViewById(R.id.iv_company);
        }
    }
}
